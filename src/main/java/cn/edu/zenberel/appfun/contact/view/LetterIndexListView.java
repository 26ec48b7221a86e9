/*
 * Draws the letters A to Z and "#" evenly down a vertical strip and reports the letter under the
 * finger. The touch's y position picks a slot, and the listener is told only when that slot
 * differs from the current selection. Lifting the finger clears the selection, and the selected
 * letter is drawn in the highlight color.
 */
package cn.edu.zenberel.appfun.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义的 字母索引View
 * 
 * 
 */
public class LetterIndexListView extends View {

	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	int selectedIndex = -1; // 选中的值的下标，如果没选中则为-1
	Paint paint = new Paint(); // 画笔
	boolean touching = false;
	LetterChangeListener listener; // 事件处理监听器

	public LetterIndexListView(Context context) {
		super(context);
	}

	public LetterIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterIndexListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnLetterChangedListener(LetterChangeListener letterChangeListener) {
		this.listener = letterChangeListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex;
		LetterChangeListener pl = this.listener;
		// Maps y to a slot by its share of the height. Example: height 540 and y 130 give 130 /
		// 540 * 27 = 6.5, truncated to 6, which is "G". A y past the bottom gives a slot of 27 or
		// more, which the range check ignores.
		int c = (int) (y / this.getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;

			// With no listener set, or with the finger outside the strip, the selection and
			// highlight stay as they are.
			if (oldSelectedIndex != c && pl != null) {

				if (c >= 0 && c < letters.length) {
					pl.onLetterChanged(letters[c]);
					selectedIndex = c;
					this.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (oldSelectedIndex != c && pl != null) {

				if (c >= 0 && c < letters.length) {
					pl.onLetterChanged(letters[c]);
					selectedIndex = c;
					this.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			this.invalidate();
			break;
		}

		// Returning true consumes the down event, so this view keeps getting the move and up
		// events that follow.
		return true;
	}

	public int viewHeight;

	/**
	 * Called when the view should render its content.
	 * 
	 * @param canvas
	 *            The Canvas to which the View is rendered.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		viewHeight = getHeight();
		// Integer slot height: a 540-pixel view gives 20 per letter, and each baseline sits at the
		// bottom of its slot, so at 20, 40 and so on.
		int itemHeight = viewHeight / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setTextSize(20f);
			paint.setColor(Color.parseColor("#484848"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);

			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2.0f;
			float yPos = itemHeight * i + itemHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting stops the selected color and fake bold from carrying over to the next
			// letter; the defaults are set again at the top of the loop.
			paint.reset();
		}

	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
