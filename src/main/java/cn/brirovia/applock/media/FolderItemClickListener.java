/*
 * Opens a folder's media list on a grid tap, unless the folder view's layout is VISIBLE. It stores
 * the tapped position first, because getSelectedItem reads it. It then starts PhotoListActivity
 * when this listener's type is "photo" and VideoListActivity for any other type, passing the
 * item's path and the view's getType() as extras. Last, it empties the folder grid.
 */
package cn.brirovia.applock.media;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener{
	final MediaFolderView folderView ;
	final String type;
	FolderItemClickListener(MediaFolderView folderview,String type){
		this.folderView = folderview ;
		this.type = type ;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if( folderView.layout.getVisibility() != View.VISIBLE ){
			this.folderView.selectedPosition = position;	
			if(type.equals("photo")){
				Intent i = new Intent(this.folderView.context.getApplicationContext(), PhotoListActivity.class) ;
				i.putExtra("path", folderView.getSelectedItem().getPath());
				i.putExtra("type", folderView.getType()) ;
				this.folderView.context.startActivity(i) ;
			}else{
				Intent i = new Intent(this.folderView.context.getApplicationContext(), VideoListActivity.class) ;
				i.putExtra("path", folderView.getSelectedItem().getPath());
				i.putExtra("type", folderView.getType()) ;
				this.folderView.context.startActivity(i) ;
			}
			this.folderView.clearItems();
		}
	}
}
