/*
 * Shows the videos of one folder. It handles the intent like PhotoListActivity, taking "path"
 * minus its last segment as the folder and the folder's name as the title. Type "video_hider"
 * builds a FolderVideoMenu on the shared grid, and any other type builds a VideoHiderDialog. The
 * activity also hosts a banner ad and a back button wired to VideoListCloseListener.
 */
package cn.brirovia.applock.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.applock.international.R;

import com.menue.adlibs.admob.AdMob;

public class VideoListActivity extends Activity{
	private AdMob adMob ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medialist);
		//パラメタを取得する
		Intent intent = this.getIntent() ;
		String path = intent.getStringExtra("path") ;
		String type = intent.getStringExtra("type") ;
		//フォルダ名を取得する、フォルダの絶対パスがわかる
		if( path.equals("")){
			Toast.makeText(this, "フォルダ無し", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		String[] pathes = path.split("/" , 0);
		//フォルダパスの親激を取得する
		String parentPath = "" ;
		//フォルダの一つ上の親パスを合成
		for( int i=0 ; i<pathes.length-1 ; i++){
			if( i==0 ){
				parentPath += pathes[i] ;
			}
			else{
				parentPath += "/"+pathes[i] ;
			}
		}
		
		
		//共用レイアウトより、タイトル 一つの動画障碍物 リスト
		TextView tv_head = (TextView )this.findViewById(R.id.main_title) ;
		// The second-to-last segment is the folder name: "/sdcard/Movies/clip.mp4" gives "Movies",
		// while parentPath above is "/sdcard/Movies".
		tv_head.setText(pathes[pathes.length-2]) ;
		if( type.equals("video_hider")){
			FolderVideoMenu fvm = new FolderVideoMenu( this , R.id.gv_show , parentPath) ;
		}else{
			VideoHiderDialog fvm = new VideoHiderDialog( this , R.id.gv_show , parentPath) ;
		}
		
		adMob = new AdMob(this);
		adMob.set("ca-app-pub-0000000000000000/0000000000");
		adMob.buildAd();
		LinearLayout adLayout =(LinearLayout) findViewById(R.id.openxad);
        adMob.start(adLayout) ;
		
		ImageView iv_close = (ImageView )this.findViewById(R.id.main_back) ;
		iv_close.setOnClickListener(new VideoListCloseListener(this)) ;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		if (adMob != null)adMob.resume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		if(adMob != null)adMob.pause();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adMob != null)adMob.destroy();
	}
}
