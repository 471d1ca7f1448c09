/*
 * Base for a grid of media folders inside a given root view. The constructor binds the GridView, a
 * FolderAdapter and a FolderItemClickListener, and subclasses feed PhotoItem entries through
 * addItems. The click listener writes selectedPosition, which getSelectedItem and removeSelected
 * then read. clearItems drops every entry by installing a fresh adapter. getType decides the
 * folder icon each row shows and the type passed on to the list activities.
 */
package cn.brirovia.applock.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.util.ArrayList;

public abstract class MediaFolderView {
	/**
	 * Kept apart from the adapter's own list; clearItems empties both.
	 */
	public ArrayList<String> items = new ArrayList<String>();
	protected Context context;
	protected LinearLayout layout;
	private GridView gridView;
	private FolderAdapter adapter;
	int selectedPosition;
	private View rootView;
	public MediaFolderView(Context context, int resId,
			View rootView, String type) {
		this.context = context;
		this.rootView = rootView;
		this.gridView = (GridView)rootView.findViewById(resId);
		this.gridView.setNumColumns(this.context.getResources().getInteger(R.integer.media_folder_column_count));
		this.gridView.setOnItemClickListener(new FolderItemClickListener(this, type));
		this.adapter = new FolderAdapter(context);
		this.gridView.setAdapter(adapter);
	}
	public void removeSelected(){
		// selectedPosition must still index an entry; an out-of-range value makes the list throw
		// IndexOutOfBoundsException.
		adapter.removeItem(selectedPosition);
		adapter.notifyDataSetChanged();
	}
	protected void clearItems(){
		items.clear();
		adapter = null;
		// A new empty adapter set on the grid makes it show no cells; the old adapter's entries
		// are dropped with it.
		adapter = new FolderAdapter(context);
		gridView.setAdapter(adapter);
	}
	protected void addItems(PhotoItem... photodata){
		for(PhotoItem photoitem:photodata){
			adapter.addItem(photoitem);
			// Notifies once per added item, so adding n items sends n change notifications.
			adapter.notifyDataSetChanged();
		}
	}
	public PhotoItem getSelectedItem(){
		return adapter.getMediaItem(selectedPosition);
	}
	public int getItemCount(){
		return adapter.getCount();
	}
	class FolderAdapter extends BaseAdapter {
		private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		private LayoutInflater inflater;

		public FolderAdapter(Context context) {
			MediaFolderView.this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void addItem(PhotoItem item){
			items.add(item);
		}

		public void removeItem(int position){
			items.remove(position);
		}
		
		public PhotoItem getMediaItem(int position){
			return items.get(position) ;
		} 
		@Override
		public int getCount() {
			return items.size(); // カスタムクラスに追加したListの数
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so after removeSelected the same id names a different item.
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FolderViewHolder holder;
			if (convertView == null) {
				// With a null parent, the layout params on the item layout's root are ignored.
				convertView = inflater.inflate(R.layout.template_mediafolder_item,
						null);
				holder = new FolderViewHolder();
				holder.cover = (ImageView) convertView
						.findViewById(R.id.cover);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
				
			}
			//非表示フォルダには鍵付きアイコンを表示する
			if(getType().equals("pic_hider")||getType().equals("video_hider")){
				ImageView iv = (ImageView)convertView.findViewById(R.id.folderimage) ;
				iv.setImageResource(R.drawable.folder_icon_lock);
			}else{
				ImageView iv = (ImageView)convertView.findViewById(R.id.folderimage) ;
				iv.setImageResource(R.drawable.folder_icon);
			}
			// Listのポジションの値を持ってるデータを表示させる
			try{
				// If either call throws one of the two caught exceptions, the row keeps its
				// earlier cover and title, which for a recycled view belong to another item.
				holder.cover.setImageBitmap(items.get(position).getThumbnail());
				holder.title.setText(items.get(position).getTitle());
			}catch(IndexOutOfBoundsException e){
				
			}catch(IllegalStateException e){
				
			}
			
			return convertView;
		}
		
		class FolderViewHolder {
			ImageView cover;
			TextView title;
		}
	}
	public abstract void refreshItems();
	public abstract void loadItems();
	public abstract int getTabIconRes();
	public abstract void onItemSelected(int position);
	/**
	 * The values "pic_hider" and "video_hider" give the locked folder icon in getView; the list
	 * activities compare this same value, received as the "type" extra.
	 */
	public abstract String getType();
	public abstract void release();
}
