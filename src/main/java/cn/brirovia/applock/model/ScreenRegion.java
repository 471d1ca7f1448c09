package cn.brirovia.applock.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Plain holder for one on-screen area: its bounds, position, centre, index, bitmap and selection
 * flag. There are no derived values; every field is whatever was last set.
 */
public class ScreenRegion {

	private Rect bounds;
	private boolean selected;
	private Bitmap bitmap;
	private float x;
	private float y;
	private int index;
	private float centerX;
	private float centerY;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

}
