/*
 * Draws a vertical picker that shows adapter items as centered text rows around a highlighted band
 * and changes the selected index as the user drags. The constructors call initData, which builds
 * the paints and a density-scaled row height. setAdapter and setCurrentItem feed state that
 * onMeasure and onDraw read. onTouchEvent turns each move delta into doScroll, which adds to a
 * pixel offset, moves currentItem by whole rows and keeps the remaining offset within half a row.
 * Releasing the touch resets the offset to zero, and listeners hear each index change plus the
 * start and end of each drag.
 */
package com.zalvivik.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件，上下拖动选择条目
 */
public class WheelView extends View {
	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 条目高度 dp */
	private static final int ITEM_HEIGHT = 40;
	/** 文字大小 sp */
	private static final int TEXT_SIZE = 18;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int CENTER_COLOR = 0x22000000;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int itemHeight;
	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint centerPaint;
	private Paint linePaint;

	/** 拖动偏移 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private float lastTouchedY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * Row height converts dp to pixels, so density 2 gives 80px rows, while text size goes through
	 * sp so it follows the user's font scale; the divider stroke is one dp wide.
	 */
	private void initData(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				TEXT_SIZE, context.getResources().getDisplayMetrics());
		itemHeight = (int) (ITEM_HEIGHT * density);

		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);

		centerPaint = new Paint();
		centerPaint.setColor(CENTER_COLOR);

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clearing the offset stops a half-finished drag from shifting rows of the new data, and a
		// relayout is needed because the measured width depends on the adapter's maximum length.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前条目，超出范围时取边界 */
	public void setCurrentItem(int index) {
		// With no adapter or no items the index is left unchanged; otherwise out-of-range input is
		// clamped, so with 10 items 12 becomes 9 and -3 becomes 0, and listeners fire only when
		// the index actually differs.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= adapter.getItemsCount()) {
			index = adapter.getItemsCount() - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		// Estimates width as the maximum length times text size plus one row height and padding,
		// e.g. 4 at 36px text and 80px rows gives 224px; resolveSize then applies the parent's
		// constraints.
		int width = (int) (maxLength * valuePaint.getTextSize()) + itemHeight
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerX = width / 2;
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;
		int bottom = centerY + itemHeight / 2;

		// 当前条目的背景和上下两条线
		canvas.drawRect(0, top, width, bottom, centerPaint);
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);

		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// Ascent is negative, so this moves the baseline down by half the glyph height and centers
		// text on the row's y.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		// Draws one row beyond the visible five on each side (i from -3 to 3) so rows sliding in
		// during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		int count = adapter.getItemsCount();
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from center plus the drag offset, e.g. i=1, 80px rows and offset
			// 20 puts it 100px below center before the text adjustment.
			float y = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemsPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Truncating to whole pixels and advancing lastTouchedY by that same amount keeps
			// fractional movement for the next event instead of losing it.
			int delta = (int) (event.getY() - lastTouchedY);
			if (delta != 0) {
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					notifyScrollingListenersAboutStart();
				}
				lastTouchedY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在最近的条目上
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				notifyScrollingListenersAboutEnd();
			}
			break;
		}
		return true;
	}

	/** 拖动delta像素，向下拖动显示前面的条目 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Example with 80px rows, currentItem 5 and offset 50: round(0.625) is 1, pos is 4, moved
		// is 1, and the offset becomes -30, so item 4 is centered but drawn 30px higher.
		int count = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - count;
		if (pos < 0) {
			pos = 0;
		} else if (pos >= adapter.getItemsCount()) {
			pos = adapter.getItemsCount() - 1;
		}
		// pos is clamped before this line, so moved equals the change setCurrentItem actually
		// makes; at either end moved shrinks and the offset keeps growing until the limit below
		// caps it at half a row.
		int moved = currentItem - pos;
		setCurrentItem(pos);
		scrollingOffset -= moved * itemHeight;
		// 到头时不再继续偏移
		if (scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
		} else if (scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
		}
		invalidate();
	}
}
