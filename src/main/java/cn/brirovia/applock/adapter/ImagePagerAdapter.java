/*
 * Supplies image pages to a ViewPager. The page count comes from the list filled by addImage, but
 * each page's drawable is chosen by position through getImageResource rather than taken from that
 * list.
 */
package cn.brirovia.applock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brirovia.applock.international.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<Integer> images;

	public ImagePagerAdapter(final Context context) {
		this.context = context;
		images = new ArrayList<>();
	}

	public void addImage(final Integer image) {
		images.add(image);
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(getImageResource(position));
		container.addView(imageView);
		return imageView;
	}

	/**
	 * Positions 0 to 2 map to the three first-run drawables; any other position, such as 5, falls
	 * back to the first one.
	 */
	public static int getImageResource(int position) {
		switch (position) {
			case 0:
				return R.drawable.first01;
			case 1:
				return R.drawable.first02;
			case 2:
				return R.drawable.first03;
			default:
				return R.drawable.first01;
		}
	}

	/**
	 * The object is the ImageView that instantiateItem added and returned, so removing it undoes
	 * that step.
	 */
	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override public int getCount() {
		return images.size();
	}

	/**
	 * instantiateItem uses the ImageView itself as the page key, so a page matches its view by
	 * identity.
	 */
	@Override public boolean isViewFromObject(View view, Object object) {
		return view == (ImageView) object;
	}
}
