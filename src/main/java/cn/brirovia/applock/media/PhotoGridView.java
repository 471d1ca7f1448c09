/*
 * Base for a grid of photo thumbnails inside an Activity. The constructor binds the GridView, a
 * PhotoAdapter and a PhotoItemClickListener, then calls the subclass's loadItems, which fills the
 * grid through addItems. A tap only stores selectedPosition and shows the dialog given to
 * setDialog. getSelectedItem and removeSelected then act on that position.
 */
package cn.brirovia.applock.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.util.ArrayList;

public abstract class PhotoGridView{
	private GridView gridView;
	private PhotoAdapter adapter;
	protected Context context;
	int selectedPosition;
	/**
	 * Stays null until setDialog is called; taps are ignored while it is null.
	 */
	Dialog dialog;
	public boolean loading = false;
	public PhotoGridView(Context context, int resId){
		this.context = context;
		// The context must be an Activity whose content view already holds resId; otherwise the
		// cast or the lookup fails.
		this.gridView = (GridView)((Activity) this.context).findViewById(resId);
		this.gridView.setNumColumns(this.context.getResources().getInteger(R.integer.media_photo_column_count));
		this.gridView.setOnItemClickListener(new PhotoItemClickListener(this));
		
		this.adapter = new PhotoAdapter(context);
		this.gridView.setAdapter(adapter);
		// Runs before any subclass field initializers or constructor body, so a loadItems override
		// must not depend on them.
		loadItems();
	}
	
	public void removeSelected(){
		adapter.removeItem(selectedPosition);
		adapter.notifyDataSetChanged();
	}

	protected void addItems(PhotoItem... photodata){
		for(PhotoItem photoitem:photodata){
			adapter.addItem(photoitem);
			adapter.notifyDataSetChanged();
		
		}
	}

	public PhotoItem getSelectedItem(){
		return adapter.getMediaItem(selectedPosition);
	}

	protected void setDialog(ShowToHideDialog dialog){
		this.dialog = dialog;
	}

	public abstract void loadItems();

	class PhotoAdapter extends BaseAdapter {
		private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		private LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			PhotoGridView.this.context = context;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.template_photo_item,
						null);
				holder = new PhotoViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.cover);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}

			// Listのポジションの値を持ってるデータを表示させる
			try{
				// On IndexOutOfBoundsException or IllegalStateException the cell keeps its earlier
				// image, which for a recycled view is another photo's.
				holder.thumbnail.setImageBitmap(items.get(position).getThumbnail());
			}catch(IndexOutOfBoundsException e){
				
			}catch(IllegalStateException e){
				
			}
			return convertView;
		}
		
		class PhotoViewHolder {
			ImageView thumbnail;
		}
    }

	//画面密度を取得する
	public float getDensity(Context context){
		// Density converts dp to pixels, e.g. 2.0 on a 320 dpi screen, so 100 dp becomes 200 px.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
	}
}
