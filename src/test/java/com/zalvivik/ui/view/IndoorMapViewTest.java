/*
 * Exercises IndoorMapView inside a bare Activity, and records the listener calls in calls in the
 * order they arrive. initMap must run before marks, modes or touches mean anything. A picture map
 * needs a picture, while a vector map (type 1) only needs its size. showVectorMap also sends the
 * surface size, so touch points line up with the map, and marks are then hit-tested by their 32 ×
 * 32 box. The tests cover mark bookkeeping by id, the collect mode listener calls, tapping marks
 * and dragging the start mark. A last test checks that BubbleView places its window.
 */
package com.zalvivik.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalvivik.business.data.pojo.IMark;
import com.zalvivik.business.data.pojo.MapEntity;
import com.zalvivik.business.data.pojo.MarkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndoorMapViewTest {
	Activity activity;
	IndoorMapView view;
	/**
	 * Each listener method appends its name here, so the order of calls can be asserted as one
	 * string.
	 */
	List<String> calls = new ArrayList<String>();
	/**
	 * Set on every onMarkClick, including a null mark for a tap that hits no clickable mark.
	 */
	IMark clicked;

	@Before
	public void showMap() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new IndoorMapView(activity);
		activity.setContentView(view);
		view.setOnMarkListener(new IndoorMapView.IMarkInfoListener() {
			public boolean onMarkClick(IMark mark) {
				calls.add("click");
				clicked = mark;
				// Returns true, so the view treats every click as handled.
				return true;
			}

			public void onMapInit() {
				calls.add("init");
			}

			public void onCollectBegin() {
				calls.add("begin");
			}

			public void onCollectEnd() {
				calls.add("end");
			}

			public void onModeChange(int mode) {
			}

			public void onLocationStatusChange(boolean isStart) {
			}
		});
	}

	/**
	 * Type 0 is a picture map and is rejected when no picture is set. Type 1 is a vector map and
	 * needs only its size.
	 */
	MapEntity map(int type) {
		MapEntity map = new MapEntity();
		map.type = type;
		map.width = 1000;
		map.height = 800;
		return map;
	}

	MarkInfo mark(int x, String name) {
		MarkInfo mark = new MarkInfo();
		// Every mark made here has id 5, so two calls produce marks that the view treats as the
		// same mark.
		mark.id = 5;
		mark.x = x;
		mark.name = name;
		return mark;
	}

	void touch(int action, float x, float y) {
		// The event has down time 0, event time 10 and meta state 0. It goes through
		// dispatchTouchEvent, so the view handles it as real input would.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, x, y, 0));
	}

	void tap(float x, float y) {
		// Resetting lastClickTime before each tap keeps earlier taps in the test from carrying
		// over into this one.
		view.lastClickTime = 0;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void showVectorMap() throws Exception {
		// The surface is sized to match the map (600 × 400), so screen points line up with map
		// points one to one.
		view.surfaceChanged(view.getHolder(), 0, 600, 400);
		MapEntity map = map(1);
		map.width = 600;
		map.height = 400;
		view.initMap(map);
	}

	MarkInfo clickableMark(int id, int x, int y, boolean clickable) throws Exception {
		MarkInfo mark = mark(x, null);
		mark.id = id;
		mark.y = y;
		// The 32 × 32 box is the area a tap must fall in. A mark at (100, 100) covers points up to
		// (132, 132).
		mark.width = 32;
		mark.height = 32;
		mark.isClickable = clickable;
		view.addMark(mark);
		return mark;
	}

	/**
	 * Both bad maps throw with a message, and the listener is never called, not even onMapInit.
	 */
	@Test
	public void initMapRejectsNoMapAndAPictureMapWithoutPicture() {
		try {
			view.initMap(null);
			fail();
		} catch (Exception e) {
			assertEquals("地图信息异常", e.getMessage());
		}
		try {
			view.initMap(map(0));
			fail();
		} catch (Exception e) {
			assertEquals("地图显示图片为空", e.getMessage());
		}
		assertTrue(calls.isEmpty());
	}

	@Test
	public void vectorMapInitialisesAndCallsOnMapInit() throws Exception {
		MapEntity map = map(1);
		view.initMap(map);
		assertSame(map, view.getMap());
		assertEquals("[init]", calls.toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void addMarkKeepsOneMarkAnIdAndRemoveMarkDropsIt() throws Exception {
		view.initMap(map(1));
		Field field = IndoorMapView.class.getDeclaredField("markList");
		field.setAccessible(true);
		List<MarkInfo> marks = (List<MarkInfo>) field.get(view);
		MarkInfo first = mark(10, "旧");
		view.addMark(first);
		view.addMark(mark(30, "新"));
		assertEquals(3, marks.size());
		assertEquals(30, first.x);
		assertEquals("新", first.name);
		view.removeMark(mark(0, null));
		assertEquals(2, marks.size());
		assertFalse(marks.contains(first));
	}

	@Test
	public void collectMarksComeFromTheAssetsAndCollectingCallsTheListener() throws Exception {
		view.initMap(map(1));
		assertEquals(32, view.getStartMark().bitmap.getWidth());
		assertEquals(32, view.getEndMark().bitmap.getWidth());
		view.setMode(IndoorMapView.MODE_COLLECT);
		assertEquals(IndoorMapView.MODE_COLLECT, view.getCurMode());
		view.collectStart();
		assertTrue(view.isCollecting());
		// Tapping while collecting adds no listener call. The only click recorded is from the tap
		// after collectEnd.
		tap(50, 50);
		view.collectEnd();
		assertFalse(view.isCollecting());
		tap(50, 50);
		assertEquals("[init, begin, end, click]", calls.toString());
		// Asking for CENTER_LOCATION as a mode is expected to leave the current mode at MODE_NONE.
		view.setMode(IndoorMapView.CENTER_LOCATION);
		assertEquals(IndoorMapView.MODE_NONE, view.getCurMode());
	}

	@Test
	public void aTapOnAClickableMarkHandsThatMarkToOnMarkClick() throws Exception {
		showVectorMap();
		MarkInfo mark = clickableMark(1, 100, 100, true);
		clickableMark(2, 300, 100, false);
		tap(110, 110);
		assertSame(mark, clicked);
		tap(400, 300);
		assertEquals(null, clicked);
		tap(310, 110);
		assertEquals(null, clicked);
		MarkInfo over = clickableMark(3, 110, 110, true);
		tap(120, 120);
		assertSame(over, clicked);
	}

	@Test
	public void theStartMarkIsDraggedOnlyInCollectMode() throws Exception {
		showVectorMap();
		MarkInfo start = view.getStartMark();
		int x = start.x;
		int y = start.y;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, 300, 300);
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertEquals(x, start.x);
		assertEquals(y, start.y);
		view.setMode(IndoorMapView.MODE_COLLECT);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, 300, 300);
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertEquals(300, start.x);
		assertEquals(300, start.y);
	}

	@Test
	public void bubbleShowsItsLayoutAtTheLocation() {
		TextView layout = new TextView(activity);
		// The TextView is the bubble's whole content. It must become the window's root view and be
		// shown at the window position given by setLocation.
		BubbleView bubble = new BubbleView(activity, layout, android.R.style.Theme_Dialog);
		bubble.setLocation(40, 60);
		bubble.show();
		assertTrue(layout.isShown());
		assertSame(bubble.getWindow().getDecorView(), layout.getRootView());
		assertEquals(40, bubble.getWindow().getAttributes().x);
		assertEquals(60, bubble.getWindow().getAttributes().y);
	}
}
