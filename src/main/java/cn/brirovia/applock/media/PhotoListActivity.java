/*
 * Shows the photos of one folder. The folder is the intent's "path" minus its last segment, and
 * the title is the folder's own name. Type "pic_hider" builds a PhotoListHider on the shared grid,
 * and any other type builds a PhotoListShow; neither is kept after construction. The activity also
 * hosts a banner ad and a back button.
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

public class PhotoListActivity extends Activity{
	private AdMob adMob ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medialist);
		//パラメタを取得する
		Intent intent = this.getIntent() ;
		String path = intent.getStringExtra("path") ;
		String type = intent.getStringExtra("type") ;
		if( path.equals("")){
			Toast.makeText(this, "フォルダ無し", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		//フォルダ名を取得する、フォルダの絶対パスがわかる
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
		
		//共用レイアウトより、タイトル 一つの写真障碍物 リスト
		TextView tv_head = (TextView )this.findViewById(R.id.main_title) ;
		tv_head.setText(pathes[pathes.length-2]) ;
		if( type.equals("pic_hider")){
			PhotoListHider pls = new PhotoListHider( this , R.id.gv_show , parentPath) ;
		}
		else{
			PhotoListShow pls = new PhotoListShow( this , R.id.gv_show , parentPath) ;
		}
		// adMob stays null when onCreate returned early on an empty path, which is why the
		// lifecycle methods check it for null.
		adMob = new AdMob(this);
		adMob.set("ca-app-pub-0000000000000000/0000000000");
		adMob.buildAd();
		LinearLayout adLayout =(LinearLayout) findViewById(R.id.openxad);
        adMob.start(adLayout) ;
		
		ImageView iv_close = (ImageView )this.findViewById(R.id.main_back) ;
		iv_close.setOnClickListener(new FinishClickListener(this)) ;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		if (adMob != null)adMob.resume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		if (adMob != null)adMob.pause();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (adMob != null)adMob.destroy();
	}
}
