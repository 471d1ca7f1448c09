/*
 * Draws a four-row on-screen keyboard and reports taps to a KeyListener. The rows are digits, two
 * full letter rows, and a bottom row with a case switch, letters and delete. The constructor
 * builds 38 Key objects in a fixed order. onSizeChanged loads and scales the key bitmaps and gives
 * each key its bounds by list index. onDraw asks each key to draw itself, and onTouchEvent
 * hit-tests keys on touch-down.
 */
package cn.brirovia.applock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.brirovia.applock.model.Key;
import cn.brirovia.applock.international.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends View {

	/**
	 * Order is layout. Entries 0-9 become the second row and 10-18 the third, and the rest fill
	 * the bottom row. "SWITCH" and "DEL" are markers turned into empty-text keys, not labels that
	 * are shown.
	 */
	private static final String[] keyLabels = new String[] { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "SWITCH", "z", "x", "c", "v", "b", "n", "m",
			"DEL" };
	private Bitmap switchUpBitmap;
	private Bitmap switchLowBitmap;
	private Bitmap normalBitmap;
	private Bitmap normalOnBitmap;
	private Bitmap switchOnBitmap;
	private Bitmap delBitmap;
	private Bitmap delOnBitmap;

	private Paint paint;
	/**
	 * Holds 38 keys: 0-9 digits, 10-28 the two upper letter rows, 29 the switch, 30-36 the bottom
	 * letters and 37 delete. onSizeChanged addresses keys by these positions.
	 */
	private List<Key> keys = new ArrayList<Key>();
	private Key pressedKey;
	private KeyListener keyListener;
	private int rowGap = 4;
	private int columnGap = 2;
	private int keyHeight;
	private int keyWidth;

	public KeyboardView(Context context) {
		this(context, null);
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		pressedKey = null;

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		// key types: 0 digit, 1 letter, 2 case switch, 3 delete
		for (int i = 0; i < 10; i++) {
			keys.add(new Key(String.valueOf(i), paint, new Rect(), 0));
		}
		for (int i = 0; i < keyLabels.length; ++i) {
			if ("SWITCH".equals(keyLabels[i])) {
				keys.add(new Key("", paint, new Rect(), 2));
			} else if ("DEL".equals(keyLabels[i])) {
				keys.add(new Key("", paint, new Rect(), 3));
			} else {
				keys.add(new Key(keyLabels[i], paint, new Rect(), 1));
			}
		}
	}

	private static void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.BLACK);
		for (int i = 0; i < keys.size(); ++i) {
			keys.get(i).draw(canvas);
		}
	}

	/**
	 * Because this view maybe in a limited space, this method make all
	 * components fit in the screen by scale the keyboard and etc.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		/* Release all resource */
		recycleBitmap(normalBitmap);
		recycleBitmap(switchUpBitmap);
		recycleBitmap(switchLowBitmap);
		recycleBitmap(delBitmap);
		recycleBitmap(normalOnBitmap);
		recycleBitmap(switchOnBitmap);
		recycleBitmap(delOnBitmap);

		/* Begin to do re-layout */
		normalBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_normal));
		switchUpBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_switch_up));
		switchLowBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_switch_low));
		delBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_del));
		normalOnBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_normal_on));
		switchOnBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_switch_on));
		delOnBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.drawable.key_del_on));

		// The plain key image's natural size is the starting point. The checks below either widen
		// the gaps to use spare space or shrink the keys to fit.
		keyWidth = normalBitmap.getWidth();
		keyHeight = normalBitmap.getHeight();

		rowGap = 4;
		columnGap = 2;

		if (w < 0 || h < 0) {
			return;
		}

		// Ten keys and nine gaps fill a row with no outer margin. With w = 480 and a 44-pixel
		// image, 480 - 440 - 18 > 0, so columnGap becomes 40 / 9 = 4. With w = 300 the keys shrink
		// to (300 - 18) / 10 = 28.
		if (w - keyWidth * 10 - columnGap * 9 > 0) {
			columnGap = (w - keyWidth * 10) / 9;
		} else {
			keyWidth = (w - columnGap * 9) / 10;
		}

		// Four rows and five gaps, one above each row and one below the last. With h = 300 and a
		// 60-pixel image, rowGap becomes 60 / 5 = 12 and the bottom row ends at 4 * 72 = 288.
		if (h - keyHeight * 4 - rowGap * 5 > 0) {
			rowGap = (h - keyHeight * 4) / 5;
		} else {
			keyHeight = (h - rowGap * 5) >> 2;
		}

		normalBitmap = Bitmap.createScaledBitmap(normalBitmap, keyWidth, keyHeight, true);
		normalOnBitmap = Bitmap.createScaledBitmap(normalOnBitmap, keyWidth, keyHeight, true);

		// This is the width left on the bottom row after seven letter keys and eight gaps, split
		// between the switch and delete keys. With w = 480, keyWidth 44 and columnGap 4 it is (480
		// - 308 - 32) / 2 = 70, so the switch spans 0-70, the letters 74-406 and delete 410-480.
		int dx = (w - keyWidth * 7 - columnGap * 8) / 2;
		switchUpBitmap = Bitmap.createScaledBitmap(switchUpBitmap, dx, keyHeight, true);
		switchLowBitmap = Bitmap.createScaledBitmap(switchLowBitmap, dx, keyHeight, true);
		switchOnBitmap = Bitmap.createScaledBitmap(switchOnBitmap, dx, keyHeight, true);
		delBitmap = Bitmap.createScaledBitmap(delBitmap, dx, keyHeight, true);
		delOnBitmap = Bitmap.createScaledBitmap(delOnBitmap, dx, keyHeight, true);

		// Row n, counted from 1, has its top at rowGap * n + keyHeight * (n - 1) and its bottom at
		// (rowGap + keyHeight) * n.
		for (int i = 0; i < 10; ++i) {
			keys.get(i).setBounds(i * (columnGap + keyWidth), rowGap, i * (columnGap + keyWidth) + keyWidth, rowGap + keyHeight);
			keys.get(i).setBitmaps(new Bitmap[] { normalBitmap, normalOnBitmap });
		}
		for (int i = 10; i < 20; ++i) {
			keys.get(i).setBounds((i - 10) * (columnGap + keyWidth), rowGap * 2 + keyHeight, (i - 10) * (columnGap + keyWidth) + keyWidth, (rowGap + keyHeight) * 2);
			keys.get(i).setBitmaps(new Bitmap[] { normalBitmap, normalOnBitmap });
		}
		for (int i = 20; i < 29; ++i) {
			// The third row is shifted right by half a key pitch, (columnGap + keyWidth) / 2.
			keys.get(i).setBounds((i - 20) * (columnGap + keyWidth) + (columnGap + keyWidth) / 2, rowGap * 3 + keyHeight * 2, (i - 20) * (columnGap + keyWidth) + keyWidth + (columnGap + keyWidth) / 2,
					(rowGap + keyHeight) * 3);
			keys.get(i).setBitmaps(new Bitmap[] { normalBitmap, normalOnBitmap });
		}
		keys.get(29).setBounds(0, rowGap * 4 + keyHeight * 3, switchUpBitmap.getWidth() + 0, (rowGap + keyHeight) * 4);
		keys.get(29).setBitmaps(new Bitmap[] { switchUpBitmap, switchLowBitmap, switchOnBitmap });
		for (int i = 30; i < 37; ++i) {
			keys.get(i).setBounds((i - 30) * (columnGap + keyWidth) + switchUpBitmap.getWidth() + columnGap, rowGap * 4 + keyHeight * 3,
					(i - 30) * (columnGap + keyWidth) + keyWidth + switchUpBitmap.getWidth() + columnGap, (rowGap + keyHeight) * 4);
			keys.get(i).setBitmaps(new Bitmap[] { normalBitmap, normalOnBitmap });
		}
		// Delete is anchored to the right edge rather than placed by pitch, so any rounding slack
		// falls between the last letter and delete.
		keys.get(37).setBounds(w - delBitmap.getWidth(), rowGap * 4 + keyHeight * 3, w, (rowGap + keyHeight) * 4);
		keys.get(37).setBitmaps(new Bitmap[] { delBitmap, delOnBitmap });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (Key key : keys) {
				if (key.contains(event.getX(), event.getY())) {
					key.setPressed(true);
					pressedKey = key;

					// The switch flips its own state and toggles case on every type-1 key; it
					// sends nothing to the listener.
					if (key.getType() == 2) { // switch keyboard status
						key.toggleSwitch();
						for (Key _key : keys) {
							if (_key.getType() == 1) {
								_key.toggleCase();
							}
						}
					} else if (key.getType() == 3) { // DEL Key pressed
						if (keyListener != null) {
							keyListener.deleteLast();
						}
					} else if (key.getType() == 0 || key.getType() == 1) { // NORMAL Key pressed
						if (keyListener != null) {
							keyListener.appendDigit(key.getText());
						}
					}
					break;
				}
			}
			invalidate();
			// Returning true on touch-down keeps the matching touch-up coming to this view, so the
			// highlight can be cleared.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (pressedKey != null) {
				pressedKey.setPressed(false);
				pressedKey = null;
			}
			invalidate();
		}
		return true;
	}

	/**
	 * Set the KeyListener of this view
	 * 
	 * @param listener
	 *          the KeyListener
	 */
	public void setKeyListener(KeyListener listener) {
		this.keyListener = listener;
	}
}
