/*
 * Horizontal pager: every child is measured to the layout's own size and laid side by side, and
 * the view scrolls so that one child fills it. onInterceptTouchEvent claims a drag once it is
 * horizontal and past the touch slop; onTouchEvent then moves the content and, on release, picks
 * the previous, next or nearest page by fling velocity. Page changes animate through a Scroller
 * that computeScroll advances each frame, and every snapToScreen call reports the new index to the
 * listener.
 */
package com.zalvivik.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页控件，每页与控件同宽，左右滑动翻页
 */
public class ScrollLayout extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000); a faster release
	 * turns the page whatever the current offset.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page that is current or being scrolled to; onLayout scrolls back to it.
	 */
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private OnScreenChangeListener onScreenChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Children get EXACTLY the parent's measured size, so each page is one view wide
			// whatever it asks for.
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children take no slot, so page n starts at n times the width only while no
			// earlier child is gone.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Skipped while an animation runs so a relayout does not cut it short; otherwise the view
		// is put back on the current page.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/** 根据当前滑动位置，移到最近的一页 */
	private void snapToDestination() {
		int screenWidth = getWidth();
		// Rounds to the nearest page: with width 480 and scrollX 700, (700 + 240) / 480 = 1; at
		// scrollX 720 it gives 2.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/** 移到指定的一页 */
	public void snapToScreen(int whichScreen) {
		// Clamped into 0..childCount-1; with no children, min gives -1 and max raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			// Two milliseconds per pixel, so a 480-pixel move takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The index and the listener update even when delta is 0, so snapping to the current page
		// still fires the listener.
		mCurScreen = whichScreen;
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Schedules another frame so computeScroll runs again until the Scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag is claimed, later moves go straight to onTouchEvent without being checked
		// again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running animation is claimed at once so the finger can catch the
			// moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastMotionX - x);
			int yDiff = (int) Math.abs(mLastMotionY - y);
			// The drag has to pass the slop and be more horizontal than vertical; vertical moves
			// stay with the children.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a 30-pixel move to the left gives deltaX 30, and
			// scrollX grows by 30 toward the next page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右滑，上一页
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// 向左滑，下一页
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Consumes every event so the rest of the gesture stays with this view.
		return true;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
		this.onScreenChangeListener = onScreenChangeListener;
	}

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}
}
