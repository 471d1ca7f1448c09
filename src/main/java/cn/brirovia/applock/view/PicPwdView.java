/*
 * Draws a 3x3 pattern-lock grid and records the cells a finger passes over. The constructors load
 * the cell and arrow bitmaps. onSizeChanged then derives spacing from the view size and calls
 * initCells, which lays out nine ScreenRegion cells in row-major order with indexes 0 to 8. Touch
 * events add cells through setClickPoint to the parallel lists mPoints and indexes, and onDraw
 * joins their centres with lines and direction arrows. On release, fewer than four cells are
 * painted as an error; otherwise the PatternListener is notified, and callers read the cells
 * through getIndex and may call showError.
 */
package cn.brirovia.applock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.model.ScreenRegion;
import cn.brirovia.applock.system.VibrateHelper;

import java.util.ArrayList;

public class PicPwdView extends View {
	private Bitmap normalBitmap, errorBitmap, rightBitmap, dirRightBitmap,
			dirErrorBitmap;
	private ArrayList<ScreenRegion> regions = new ArrayList<ScreenRegion>();
	/**
	 * Centres of the selected cells in the order they were chosen; same length and order as
	 * indexes.
	 */
	private ArrayList<android.graphics.Point> mPoints = new ArrayList<android.graphics.Point>();
	private ArrayList<Integer> indexes = new ArrayList<Integer>();
	private Paint paint = new Paint();
	/**
	 * End of the trailing line: it follows the finger during a move and snaps back to the last
	 * centre on release or in showError.
	 */
	private android.graphics.Point lastPoint = new android.graphics.Point();
	// 密码正确错误状态
	private boolean rightState = true;
	/**
	 * When false, onTouchEvent ignores every event but still returns true.
	 */
	private boolean canTouch = true;
	private boolean isShowPath = true;
	private boolean vibrate;
	/**
	 * Number of cell heights taken from the view height before spacingY is split. The default is 4
	 * although the grid has only 3 rows.
	 */
	private int reservedRows = 4;
	private int spacingX, spacingY, strokeWidth, arrowHalfHeight;
	private PatternListener listener;

	/**
	 * Returns the live list, which initCells clears at the next ACTION_DOWN, so copy it to keep
	 * the pattern.
	 */
	public ArrayList<Integer> getIndex() {
		return this.indexes;
	}
	
	public void setReservedRows(int reservedRows) {
		this.reservedRows = reservedRows;
	}

	public void setPath(boolean showPath) {
		this.isShowPath = showPath;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public interface PatternListener {
		void onPatternComplete();
	}

	/**
	 * Both constructors load the bitmaps that layout and drawing rely on.
	 */
	public PicPwdView(Context context) {
		super(context);
		loadBitmaps();
	}

	public PicPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}

	/**
	 * 密码错误时，调用该方法
	 */
	public void showError() {
		paint.setColor(Color.RED);
		rightState = false;
		// Moving lastPoint to the last centre removes the trailing segment toward the finger;
		// selected cells switch to the error bitmap.
		int count = mPoints.size();
		if (count > 0) {
			lastPoint.set(mPoints.get(count - 1).x, mPoints.get(count - 1).y);
			invalidate();
		}
		for (int i = 0; i < regions.size(); i++) {
			ScreenRegion cell = regions.get(i);
			if (cell.isSelected()) {
				cell.setBitmap(errorBitmap);
			}
		}
		invalidate();
	}

	/**
	 * 禁止运行手势密码
	 */
	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	/*
	 * 取得手势密码图片的Bitmap
	 */
	public Bitmap getBitmap() {
		// Renders the grid into a fixed 300x300 bitmap with each cell's index written at its
		// centre. Calling onSizeChanged(300, 300, 0, 0) re-runs initCells, so the current pattern
		// is cleared. The cells are laid out for 300x300 with the ctemp bitmap until the next real
		// size change.
		normalBitmap = BitmapFactory
				.decodeResource(getResources(),R.drawable.ctemp);
		onSizeChanged(300, 300, 0, 0);
		Bitmap temp = Bitmap.createBitmap(300, 300, Config.RGB_565);
		Canvas canvas = new Canvas(temp);
		canvas.drawColor(Color.BLACK);
		Paint pp = new Paint();
		pp.setColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(25);
		paint.setAntiAlias(true);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline sits at centerY + height/4 so that the digit appears roughly centred in the
		// cell.
		float height = (fm.bottom - fm.ascent);
		for (int index = 0; index < (regions.size()); index++) {
			float textWidth = paint.measureText(String.valueOf(index));
			ScreenRegion cell = regions.get(index);
			canvas.drawBitmap(cell.getBitmap(), cell.getX(), cell.getY(), null);
			canvas.drawText(String.valueOf(index),
					cell.getCenterX() - textWidth / 2, cell.getCenterY()+(height/4),
					paint);
		}
		return temp;
	}

	private void loadBitmaps() {
		try {
			// If an OutOfMemoryError occurs here, that bitmap and those after it stay null.
			normalBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cnormal);
			errorBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cerror);
			rightBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cright);
			dirRightBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dirright);
			dirErrorBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.direrror);
		} catch (OutOfMemoryError e) {
			Log.i("View", "Bitmap OutOfMemoryError");
		}
	}

	/**
	 * Clears the pattern. Each cell also stores its centre for the pattern lines. With w=480 and a
	 * bitmap width of 100, spacingX=45 and the columns start at 45, 190 and 335.
	 */
	public void initCells() {
		mPoints.clear();
		indexes.clear();
		regions.clear();
		rightState = true;
		int index = 0;
		for (int j = 0; j < 3; j++) {
			float y = normalBitmap.getHeight() * j + (j + 1) * spacingY;
			for (int i = 0; i < 3; i++) {
				ScreenRegion cell = new ScreenRegion();
				float x = normalBitmap.getWidth() * i + (i + 1) * spacingX;
				cell.setIndex(index);
				cell.setBitmap(normalBitmap);
				cell.setSelected(false);
				cell.setX(x);
				cell.setY(y);
				cell.setCenterX(x + normalBitmap.getWidth() / 2);
				cell.setCenterY(y + normalBitmap.getHeight() / 2);
				cell.setBounds(new Rect((int) x, (int) y, (int) x
						+ normalBitmap.getWidth(), (int) y
						+ normalBitmap.getHeight()));
				regions.add(cell);
				index++;
			}
		}
	}

	/**
	 * 设置View以及元素尺寸
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Three cells across leave four equal gaps, hence the shift right by 2 (divide by 4).
		spacingX = (w - normalBitmap.getWidth() * 3) >> 2;
		// For example, h=800 with a cell height of 100 gives spacingY=(800-400)/4=100, so the rows
		// start at y=100, 300 and 500.
		spacingY = (h - (reservedRows) * normalBitmap.getHeight()) >> 2;
		strokeWidth = normalBitmap.getWidth() / 2;
		if (dirRightBitmap != null) {
			arrowHalfHeight = dirRightBitmap.getHeight() / 2;
		}
		initCells();
		paint.setAntiAlias(true);
		paint.setARGB(255, 155, 155, 155);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPattern(canvas);
	}

	/**
	 * 绘制手势密码布局图
	 */
	private void drawPattern(Canvas canvas) {
		int count = mPoints.size();
		android.graphics.Point p1, p2;
		if (!isShowPath) {
			paint.setAlpha(0);
		}
		// Segments join consecutive centres, then one more runs from the last centre to lastPoint.
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (i + 1 < count) {
					canvas.drawLine(mPoints.get(i).x, mPoints.get(i).y,
							mPoints.get(i + 1).x, mPoints.get(i + 1).y, paint);
				}
			}
			canvas.drawLine(mPoints.get(count - 1).x, mPoints.get(count - 1).y,
					lastPoint.x, lastPoint.y, paint);
			for (int i = 0; i < count; i++) {
				if (i + 1 < count) {
					p1 = mPoints.get(i);
					p2 = mPoints.get(i + 1);
					int x1 = p1.x, y1 = p1.y, x2 = p2.x, y2 = p2.y;
					canvas.save();
					// distance is never zero, because consecutive points are centres of different
					// cells and a cell can be selected only once.
					double distance = Math.sqrt(((y2 - y1) * (y2 - y1)) + ((x2 - x1) * (x2 - x1)));
					double angle;
					// acos alone gives only 0 to 180 degrees. Screen y grows downward, so upward
					// moves take 360 minus that angle. For example, (0,0) to (0,-100) gives
					// acos(0)=90, then 270.
					if (y2 >= y1) {
						angle = Math.toDegrees(Math.acos((x2 - x1) / distance));
					} else {
						angle = 360 - Math.toDegrees(Math.acos((x2 - x1) / distance));
					}
					double arc = Math.toRadians(angle);
					// Rotates about a point half a cell from p1 toward p2. The arrow is drawn
					// there, raised by arrowHalfHeight so it is centred on the line.
					canvas.rotate((float) (angle), x1
							+ (float) Math.cos(arc)
							* (normalBitmap.getWidth() / 2), y1
							+ (float) Math.sin(arc)
							* (normalBitmap.getHeight() / 2));
					// The arrow colour follows rightState; when the path is hidden only the
					// rotation and restore run.
					if (isShowPath) {
						canvas.drawBitmap(rightState ? dirRightBitmap : dirErrorBitmap,
								x1
										+ (float) Math.cos(arc)
										* (normalBitmap.getWidth() / 2), y1
										+ (float) Math.sin(arc)
										* (normalBitmap.getWidth() / 2) - arrowHalfHeight
										, null);
					}
					canvas.restore();
				}
			}
		}
		// Cells are drawn after the lines so that they cover the line ends.
		for (int index = 0; index < (regions.size()); index++) {
			ScreenRegion cell = regions.get(index);
			canvas.drawBitmap(cell.getBitmap(), cell.getX(), cell.getY(), null);
		}
	}

	private void setClickPoint(MotionEvent e) {
		for (int i = 0; i < regions.size(); i++) {
			ScreenRegion cell = regions.get(i);
			// Takes the first unselected cell under the touch; the break below limits each event
			// to one cell.
			if (!cell.isSelected()
					&& cell.getBounds().contains((int) e.getX(),
							(int) e.getY())) {
				// The listed pairs are cells with exactly one cell between them on a row, column
				// or diagonal. Their middle index is the average, e.g. 0 and 8 give 4, and 1 and 7
				// give 4. An unselected middle cell is added before the target.
				if (indexes.size() > 0) {
					int lastIndex = indexes.get(indexes.size() - 1);
					// 跳过一点的逻辑，CASE1
					if ((lastIndex == 0 && cell.getIndex() == 2)
							|| (lastIndex == 2 && cell.getIndex() == 0)
							|| (lastIndex == 2 && cell.getIndex() == 8)
							|| (lastIndex == 8 && cell.getIndex() == 2)
							|| (lastIndex == 6 && cell.getIndex() == 8)
							|| (lastIndex == 8 && cell.getIndex() == 6)
							|| (lastIndex == 0 && cell.getIndex() == 6)
							|| (lastIndex == 6 && cell.getIndex() == 0)
							|| (lastIndex == 0 && cell.getIndex() == 8)
							|| (lastIndex == 8 && cell.getIndex() == 0)
							|| (lastIndex == 2 && cell.getIndex() == 6)
							|| (lastIndex == 6 && cell.getIndex() == 2)
							|| (lastIndex == 1 && cell.getIndex() == 7)
							|| (lastIndex == 7 && cell.getIndex() == 1)
							|| (lastIndex == 3 && cell.getIndex() == 5)
							|| (lastIndex == 5 && cell.getIndex() == 3)) {
						ScreenRegion cellBetween = regions.get((lastIndex + cell
								.getIndex()) / 2);
						if (!cellBetween.isSelected()) {
							android.graphics.Point pointBetween = new android.graphics.Point(
									(int) cellBetween.getCenterX(),
									(int) cellBetween.getCenterY());
							mPoints.add(pointBetween);
							indexes.add(cellBetween.getIndex());
							cellBetween.setBitmap(rightBitmap);
							cellBetween.setSelected(true);
						}
					}
				}
				// CASE2
				android.graphics.Point point = new android.graphics.Point(
						(int) cell.getCenterX(), (int) cell.getCenterY());
				mPoints.add(point);
				indexes.add(cell.getIndex());
				cell.setBitmap(rightBitmap);
				cell.setSelected(true);
				lastPoint.set((int) cell.getCenterX(), (int) cell
						.getCenterY());
				// Vibrates only for the touched cell, not for a middle cell that was added
				// automatically.
				if (vibrate) {
					new VibrateHelper(getContext()).vibrate();
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (canTouch) {
			// Every event resets the line colour to grey, undoing the red set by showError or a
			// short pattern.
			paint.setARGB(255, 155, 155, 155);
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A new press discards the previous pattern and error state before the first cell
				// is checked.
				initCells();
				invalidate();
				setClickPoint(e);
				invalidate();
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				setClickPoint(e);
				lastPoint.set((int) e.getX(), (int) e.getY());
				invalidate();
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				int count = mPoints.size();
				if (count > 0) {
					lastPoint.set(mPoints.get(count - 1).x, mPoints.get(count - 1).y);
					invalidate();
				}
				// 密码输入格数小于4个
				if (count < 4) {
					for (int i = 0; i < regions.size(); i++) {
						ScreenRegion cell = regions.get(i);
						if (cell.isSelected()) {
							cell.setBitmap(errorBitmap);
						}
					}
					paint.setColor(Color.RED);
					rightState = false;
					invalidate();
				} else {
					// The listener must be set before a pattern of four or more cells can end
					// here, since it is called without a null check.
					listener.onPatternComplete();
				}
			}
		}
		// Returning true on ACTION_DOWN is what makes the view keep receiving the MOVE and UP
		// events of the gesture.
		return true;
	}
}
