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
	List<String> calls = new ArrayList<String>();

	@Before
	public void showMap() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new IndoorMapView(activity);
		activity.setContentView(view);
		view.setOnMarkListener(new IndoorMapView.IMarkInfoListener() {
			public boolean onMarkClick(IMark mark) {
				calls.add("click");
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

	MapEntity map(int type) {
		MapEntity map = new MapEntity();
		map.type = type;
		map.width = 1000;
		map.height = 800;
		return map;
	}

	MarkInfo mark(int x, String name) {
		MarkInfo mark = new MarkInfo();
		mark.id = 5;
		mark.x = x;
		mark.name = name;
		return mark;
	}

	void tap() {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
	}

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
		tap();
		view.collectEnd();
		assertFalse(view.isCollecting());
		tap();
		assertEquals("[init, begin, end, click]", calls.toString());
		view.setMode(IndoorMapView.CENTER_LOCATION);
		assertEquals(IndoorMapView.MODE_NONE, view.getCurMode());
	}

	@Test
	public void bubbleShowsItsLayoutAtTheLocation() {
		TextView layout = new TextView(activity);
		BubbleView bubble = new BubbleView(activity, layout, android.R.style.Theme_Dialog);
		bubble.setLocation(40, 60);
		bubble.show();
		assertTrue(layout.isShown());
		assertSame(bubble.getWindow().getDecorView(), layout.getRootView());
		assertEquals(40, bubble.getWindow().getAttributes().x);
		assertEquals(60, bubble.getWindow().getAttributes().y);
	}
}
