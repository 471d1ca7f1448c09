/*
 * Holds one key's label, bounds and faces, and draws it. The owner sets the bounds and bitmaps,
 * updates pressed and switch state from touches, and calls draw on each redraw.
 */
package cn.brirovia.applock.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One key of KeyboardView. Type 0 is a digit, 1 a letter, 2 the case switch and 3 delete. The
 * bitmaps are the normal and pressed faces; the switch key has a third, its pressed face, and
 * shows its second one while upper case is on.
 */
public class Key {
	private String text;
	private Paint paint;
	private Rect bounds;
	private int type;
	private Bitmap[] bitmaps;
	private boolean pressed;
	private boolean switched;

	public Key(String text, Paint paint, Rect bounds, int type) {
		this.text = text;
		this.paint = paint;
		this.bounds = bounds;
		this.type = type;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		// Changes the Rect given to the constructor in place, so whoever shares that Rect sees the
		// new bounds.
		bounds.set(left, top, right, bottom);
	}

	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
	}

	public boolean contains(float x, float y) {
		// Floats are cut toward zero, so x = 10.9 tests as 10. Rect.contains counts left and top
		// as inside and right and bottom as outside.
		return bounds.contains((int) x, (int) y);
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void toggleSwitch() {
		switched = !switched;
	}

	public void toggleCase() {
		// A digit equals its own lower case and goes through toUpperCase unchanged. For example,
		// "a" becomes "A" and "1" stays "1".
		text = text.equals(text.toLowerCase()) ? text.toUpperCase() : text.toLowerCase();
	}

	public void draw(Canvas canvas) {
		if (bitmaps != null) {
			// The last bitmap is always the pressed face: index 1 on a two-face key, index 2 on
			// the switch key.
			Bitmap face = pressed ? bitmaps[bitmaps.length - 1] : bitmaps[type == 2 && switched ? 1 : 0];
			canvas.drawBitmap(face, bounds.left, bounds.top, null);
		}
		// The switch and delete keys have no label of their own; their placeholder faces get a word.
		String label = type == 3 ? "Del" : type == 2 ? (switched ? "abc" : "ABC") : text;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Taking (ascent + descent) / 2 from the centre y puts the text's middle on the key's
		// middle, since ascent is negative. Horizontally it is centred only when the paint's
		// alignment is CENTER.
		canvas.drawText(label, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
	}
}
