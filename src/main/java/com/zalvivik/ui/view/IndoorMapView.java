/*
 * Draws an indoor map on a SurfaceView, either as one background bitmap or as vector lines and
 * polygons, with icon marks on top, and turns touches into panning, pinch zoom, double-tap zoom,
 * mark dragging and mark clicks. Its methods share one view window: mCenterX/mCenterY and
 * mCurrentScale pick the part of the image shown (mRectSrc), calcRect and adjustCenter derive and
 * clamp it, and validata redraws, recomputing the image-to-screen factor scale. surfaceChanged
 * supplies the surface size and initMap supplies the image size, and init needs both before its
 * window is meaningful. Animated zooms and scrolls run on background threads that change the same
 * fields and redraw through validata, which locks on the class object.
 */
package com.zalvivik.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.zalvivik.business.data.pojo.IMark;
import com.zalvivik.business.data.pojo.Line;
import com.zalvivik.business.data.pojo.Location;
import com.zalvivik.business.data.pojo.MapEntity;
import com.zalvivik.business.data.pojo.MapInfo;
import com.zalvivik.business.data.pojo.MarkInfo;
import com.zalvivik.business.data.pojo.Position;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the surface callback and the touch listener in initView, so one object
 * owns the drawing state and the gesture state.
 */
public class IndoorMapView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener {

	/** 模式设置 */
	public static final int MODE_COLLECT = 5;
	public static final int MODE_NONE = 6;
	/** 定位中心 */
	public static final int CENTER_LOCATION = 7;
	public static final int CENTER_DEFAULT = 8;

	final String TAG = "IndoorMapView";
	// 模式常量
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int CLICK = 3;
	private static final int DRAG_MARK = 4;
	private static final float FLOAT_TYPE = 1.0f;

	// 最大放大倍数
	private static final float MAX_ZOOM_SCALE = 100f;
	private static final float MIN_ZOOM_SCALE = 1f;
	private int mStatus = NONE;
	/**
	 * Set only by stop(); every animation loop checks it and ends early.
	 */
	boolean isStop = false;
	/** 中心点类型 */
	private int curCenterType = CENTER_DEFAULT;

	/** 显示模式 */
	private int mMode = MODE_NONE;

	// 地图实体
	private MapEntity map;
	// 比例尺
	private float scale = FLOAT_TYPE;
	// 地图显示缩放比例
	private float curZoomLevel = 2.0f;

	// 标注地图中采点的图标
	private MarkInfo markStart = null;
	private MarkInfo markEnd = null;
	private MarkInfo markSelf = null;

	// 地图初始化成功为true，反之为false
	private boolean isInitSuccess = false;
	// 采点状态为真，反之为假
	private boolean isCollecting = false;
	/**
	 * Set by the animation threads; onTouch drops every event while either is true, so gestures
	 * cannot fight an animation.
	 */
	private boolean isMoving = false;
	private boolean isZooming = false;

	// 地图图片高度
	int mImageHeight;
	// 地图图片宽度
	int mImageWidth;
	// 地图控件高度，即实际SurfaceView控件的显示信息
	int mSurfaceHeight;
	// 地图控件宽度，即实际SurfaceView控件的显示信息
	int mSurfaceWidth;
	// 当前放地图放大比例
	private float mCurrentMaxScale = MAX_ZOOM_SCALE;
	// 当前缩放比例
	private float mCurrentScale = MIN_ZOOM_SCALE;
	// 图片中心点，坐标为图片的比例，随着图片比例变化而变化
	private int mCenterX;
	private int mCenterY;
	// 存放显示的图片对象
	private Rect mRectSrc = new Rect();
	// 存放显示框的控件对象
	private Rect mRectDes = new Rect();
	private Rect mRectSrcMark = new Rect();
	// 图片移动起始点
	private PointF mStartPoint = new PointF();
	// 两点之间的距离
	private float mStartDistance = 0;

	private SurfaceHolder mSurHolder = null;

	/**
	 * Marks keyed by id; addMark updates an entry with the same id instead of adding a second one.
	 */
	private List<MarkInfo> markList = new ArrayList<MarkInfo>();

	private BitmapFactory.Options options;
	private DisplayMetrics dm = null;

	// 点击的时间間距
	long lastClickTime = 0;

	// 按下时的位置
	float oldX = 0;
	float oldY = 0;

	/** 点击回調 */
	private IMarkInfoListener callback;

	public MarkInfo getMarkSelf() {
		return markSelf;
	}

	public void setMarkSelf(MarkInfo markSelf) {
		this.markSelf = markSelf;
	}

	public void stop() {
		isStop = true;
	}

	public MapEntity getMap() {
		return map;
	}

	public void setCenterType(int type) {
		this.curCenterType = type;
	}

	public int getCenterType() {
		return curCenterType;
	}

	/**
	 * Acts only after initMap and outside collection, and needs markSelf to exist.
	 */
	private void setLocation(Location location) throws Exception {
		if (isInitSuccess && !isCollecting) {
			markSelf.x = location.getMapXCord();
			markSelf.y = location.getMapYCord();
			// markSelf always has id -101, so repeated locations update the same list entry.
			addMark(markSelf);
			if (curCenterType == CENTER_LOCATION)
				scollTo(markSelf.x, markSelf.y);
			validata();
		}
	}

	public int getSelfX() {
		return markSelf.x;
	}

	public int getSelfY() {
		return markSelf.y;
	}

	/**
	 * The self mark has fixed id -101 and a 100 px size; isLIve makes resetMark keep that size on
	 * screen at every zoom. If the asset cannot be opened the mark still exists with a null
	 * bitmap, which drawMark simply does not draw.
	 */
	public void initMySelf() {
		if (markSelf == null) {
			markSelf = new MarkInfo();
			markSelf.id = -101;
			markSelf.height = 100;
			markSelf.width = 100;
			markSelf.isLIve = true;
			markSelf.type = 1;
			InputStream is = null;
			try {
				is = getContext().getAssets().open("location_marker.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null) {
				markSelf.bitmap = BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public IndoorMapView(Context context) {
		super(context);
		initView();
	}

	public IndoorMapView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		initView();
	}

	/**
	 * options must be built before initMySelf, because the icon is decoded with it.
	 */
	void initView() {
		mSurHolder = getHolder();
		mSurHolder.addCallback(this);
		setOnTouchListener(this);
		dm = getContext().getResources().getDisplayMetrics();
		options = new BitmapFactory.Options();
		// ARGB_4444 uses two bytes per pixel instead of four, trading colour depth for memory.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		initMySelf();
	}

	/** 开始采点 */
	public void collectStart() throws Exception {
		isCollecting = true;
		if (callback != null)
			callback.onCollectBegin();
		validata();
	}

	/** 结束采点 */
	public void collectEnd() throws Exception {
		isCollecting = false;
		if (callback != null)
			callback.onCollectEnd();
		validata();
	}

	public boolean isCollecting() {
		return isCollecting;
	}

	/**
	 * 设置模式
	 * 
	 * @param mode
	 *            MODE_COLLECT,MODE_NONE
	 */
	public void setMode(int mode) throws Exception {
		if (mode == MODE_COLLECT) {
			mMode = MODE_COLLECT;
		} else {
			mMode = MODE_NONE;
		}
		validata();
	}

	public int getCurMode() {
		return mMode;
	}

	/**
	 * 点击回調
	 * 
	 * @param callback
	 */
	public void setOnMarkListener(IMarkInfoListener callback) {
		this.callback = callback;
	}

	/**
	 * 地图显示的放大，缩小比例
	 * 
	 * @param level
	 *            大于0且小于等于1
	 */
	public void setZoomLevel(float level) {
		if (level > 1) {
			curZoomLevel = 1;
		} else if (level <= 0) {
			curZoomLevel = 0.1f;
		} else {
			curZoomLevel = level;
		}
	}

	/**
	 * 重新初始化最大缩放比例、当前缩放比例和中心点
	 */
	private void init() {
		mCurrentMaxScale = Math.max(
				MIN_ZOOM_SCALE,
				MAX_ZOOM_SCALE
						* Math.min(mImageHeight * 1.0f / mSurfaceHeight,
								mImageWidth * 1.0f / mSurfaceWidth));
		mCurrentScale = MIN_ZOOM_SCALE;
		mCenterX = mImageWidth / 2;
		mCenterY = mImageHeight / 2;
		calcRect();
	}

	/**
	 * 如果图片的中心点在四角，做偏移处理
	 */
	private void adjustCenter() {
		int w = mRectSrc.right - mRectSrc.left;
		int h = mRectSrc.bottom - mRectSrc.top;

		if (mCenterX - w / 2 < 0) {
			mCenterX = w / 2;
			mRectSrc.left = 0;
			mRectSrc.right = w;
			mRectSrcMark.left = 0;
			mRectSrcMark.right = w;
		} else if (mCenterX + w / 2 >= mImageWidth) {
			mCenterX = mImageWidth - w / 2;
			mRectSrc.right = mImageWidth;
			mRectSrc.left = mRectSrc.right - w;
			mRectSrcMark.right = mImageWidth;
			mRectSrcMark.left = mRectSrc.right - w;
		} else {
			mRectSrc.left = mCenterX - w / 2;
			mRectSrc.right = mRectSrc.left + w;
			mRectSrcMark.left = mCenterX - w / 2;
			mRectSrcMark.right = mRectSrc.left + w;
		}

		if (mCenterY - h / 2 < 0) {
			mCenterY = h / 2;
			mRectSrc.top = 0;
			mRectSrc.bottom = h;
			mRectSrcMark.top = 0;
			mRectSrcMark.bottom = h;
		} else if (mCenterY + h / 2 >= mImageHeight) {
			mCenterY = mImageHeight - h / 2;
			mRectSrc.bottom = mImageHeight;
			mRectSrc.top = mRectSrc.bottom - h;
			mRectSrcMark.top = mRectSrc.bottom - h;
			mRectSrcMark.bottom = mImageHeight;
		} else {
			mRectSrc.top = mCenterY - h / 2;
			mRectSrc.bottom = mRectSrc.top + h;
			mRectSrcMark.top = mCenterY - h / 2;
			mRectSrcMark.bottom = mRectSrc.top + h;
		}
	}

	/**
	 * 校准对应的边框信息
	 */
	private void calcRect() {

		// 保证显示图片的完整性
		float imageRatio = mImageWidth * 1.0f / mImageHeight;
		float surfaceRatio = mSurfaceWidth * 1.0f / mSurfaceHeight;
		int w, h;

		// 使展示的图片在框的中央
		if (imageRatio < surfaceRatio) {
			h = mSurfaceHeight;
			w = (int) (h * imageRatio);
		} else {
			w = mSurfaceWidth;
			h = (int) (w / imageRatio);
		}

		if (mCurrentScale > MIN_ZOOM_SCALE) {
			w = Math.min(mSurfaceWidth, (int) (w * mCurrentScale));
			h = Math.min(mSurfaceHeight, (int) (h * mCurrentScale));
		} else {
			// A zoom at or below 1 is pinned to 1, so fitting the whole image is the smallest
			// view.
			mCurrentScale = MIN_ZOOM_SCALE;
		}
		mRectDes.left = (mSurfaceWidth - w) / 2;
		mRectDes.top = (mSurfaceHeight - h) / 2;
		mRectDes.right = mRectDes.left + w;
		mRectDes.bottom = mRectDes.top + h;
		float curImageRatio = w * 1.0f / h;

		// Derives the source height or width from the zoom, whichever keeps the source aspect
		// equal to the destination's.
		if (curImageRatio > imageRatio) {
			h = (int) (mImageHeight / mCurrentScale);
			w = (int) (h * curImageRatio);
		} else {
			w = (int) (mImageWidth / mCurrentScale);
			h = (int) (w / curImageRatio);
		}

		mRectSrc.left = mCenterX - w / 2;
		mRectSrc.top = mCenterY - h / 2;
		mRectSrc.right = mRectSrc.left + w;
		mRectSrc.bottom = mRectSrc.top + h;

		mRectSrcMark.left = mCenterX - w / 2;
		mRectSrcMark.top = mCenterY - h / 2;
		mRectSrcMark.right = mRectSrc.left + w;
		mRectSrcMark.bottom = mRectSrc.top + h;
	}

	/**
	 * 修改最大放大比例
	 * 
	 * @param value
	 */
	public void setMaxZoom(float value) {
		mCurrentMaxScale = value;
	}

	/**
	 * 初始化该地图
	 * 
	 * @param map
	 */
	public void initMap(MapEntity map) throws Exception {
		if (map == null)
			throw new Exception("地图信息异常");
		synchronized (IndoorMapView.class) {
			this.map = map;
			if (map.type == 0) {
				if (map.backgroup == null)
					throw new Exception("地图显示图片为空");
				if (mImageHeight != map.backgroup.getHeight()
						|| mImageWidth != map.backgroup.getWidth()) {
					mImageHeight = map.backgroup.getHeight();
					mImageWidth = map.backgroup.getWidth();
					init();
				}
			} else {
				mImageHeight = map.height;
				mImageWidth = map.width;
				init();
			}
			// Runs on every call; the marks' fixed ids make addMark replace the old start and end
			// marks.
			addColectMark();
			validata();
			isInitSuccess = true;
			if (callback != null) {
				callback.onMapInit();
			}
		}
	}

	/**
	 * 增加一个标注
	 * 
	 * @param mark
	 */
	public void addMark(MarkInfo mark) throws Exception {
		boolean exists = false;
		for (int i = 0; i < markList.size(); i++) {
			if (markList.get(i).id == mark.id) {
				exists = true;
				markList.get(i).bitmap = mark.bitmap;
				markList.get(i).height = mark.height;
				markList.get(i).isLIve = mark.isLIve;
				markList.get(i).name = mark.name;
				markList.get(i).rect = mark.rect;
				markList.get(i).x = mark.x;
				markList.get(i).width = mark.width;
				markList.get(i).y = mark.y;
			}
		}
		if (!exists)
			markList.add(mark);
		validata();
	}

	/**
	 * 去除一个标注，一个地图标注是唯一的(凭ID)
	 * 
	 * @param mark
	 */
	public void removeMark(MarkInfo mark) throws Exception {
		for (int i = 0; i < markList.size(); i++) {
			if (markList.get(i).id == mark.id)
				markList.remove(i);
		}
		validata();
	}

	/**
	 * Converts the mark's image position into a screen rectangle: x becomes (x - source left) *
	 * scale, e.g. (600 - 200) * 0.5 = 200. When the window top is within 10 px of the image top, y
	 * is offset by the destination top instead. Live marks are centred on the point at a fixed
	 * pixel size; others hang from it and scale with the map.
	 */
	private void resetMark(MarkInfo mark) {
		if (mark == null)
			return;
		if (mark.rect == null)
			mark.rect = new Rect();
		mark.rect.left = (int) ((mark.x - mRectSrc.left) * scale);
		if (mRectSrc.top <= 10)
			mark.rect.top = (int) (mRectDes.top + mark.y * scale);
		else
			mark.rect.top = (int) ((mark.y - mRectSrc.top) * scale);
		if (mark.isLIve) {
			mark.rect.left -= (mark.width / 2);
			mark.rect.top -= (mark.height / 2);
			mark.rect.right = mark.rect.left + mark.width;
			mark.rect.bottom = mark.rect.top + mark.height;
		} else {
			mark.rect.right = mark.rect.left + (int) (mark.width * scale);
			mark.rect.bottom = mark.rect.top + (int) (mark.height * scale);
		}

	}

	/**
	 * Same image-to-screen transform as resetMark, applied to every vertex and stored as floats.
	 */
	private void resetMapInfo(MapInfo mark) {
		if (mark == null || mark.positions == null)
			return;
		for (Position position : mark.positions) {
			position.screenX = (position.x - mRectSrc.left) * scale;
			if (mRectSrc.top <= 10)
				position.screenY = mRectDes.top + position.y * scale;
			else
				position.screenY = (position.y - mRectSrc.top) * scale;
		}
	}

	/**
	 * 刷新地图展示
	 */
	private void validata() throws Exception {
		synchronized (IndoorMapView.class) {
			Canvas c = getHolder().lockCanvas();
			if (c != null) {
				if (map == null) {
					getHolder().unlockCanvasAndPost(c);
					throw new Exception("地图信息异常：地图实体为空");
				}
				c.drawColor(Color.WHITE);
				if (map.type == 0) {
					if (map.backgroup == null) {
						getHolder().unlockCanvasAndPost(c);
						throw new Exception("地图信息异常：背景图片为空");
					}
					c.drawBitmap(map.backgroup, mRectSrc, mRectDes, null);
				} else {
					drawMap(c);
				}
				// scale is refreshed here, before the marks are placed with it.
				scale = (mCurrentScale * dm.widthPixels) / mImageWidth;
				drawMap(c);
				drawMark(c);
				getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Info type 0 is a set of coloured lines; type 1 is a closed polygon, filled or outlined, with
	 * its name drawn at the first vertex, so it needs at least one position. The Path is rebuilt
	 * from the current screen positions on every draw.
	 */
	private void drawMap(Canvas c) {
		if (map == null || map.mapInfos == null)
			return;
		for (MapInfo info : map.mapInfos) {
			if (c != null && info != null) {
				resetMapInfo(info);
				if (info.type == 0) {
					Paint paint = new Paint();
					for (Line line : info.lines) {
						paint.setColor(line.color);
						c.drawLine(line.begin.screenX, line.begin.screenY,
								line.end.screenX, line.end.screenY, paint);
					}
				} else if (info.type == 1) {
					Paint paint = new Paint();
					paint.setColor(info.color);
					if (info.isFill) {
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
					} else {
						paint.setStyle(Paint.Style.STROKE);
					}
					info.path = new Path();
					for (int i = 0; i < info.positions.size(); i++) {
						if (i == 0)
							info.path.moveTo(info.positions.get(i).screenX,
									info.positions.get(i).screenY);
						else
							info.path.lineTo(info.positions.get(i).screenX,
									info.positions.get(i).screenY);
					}
					info.path.close();
					c.drawPath(info.path, paint);
					Paint p = new Paint();
					p.setColor(info.textColor);
					p.setTextSize(40);
					c.drawText(info.name, info.positions.get(0).screenX,
							info.positions.get(0).screenY, p);
				}
			}
		}
	}

	/**
	 * Type 2 marks are never drawn from the list; a type 1 mark at (0, 0) counts as having no
	 * position yet. Type 3 is drawn as a grey rectangle and the others as their bitmap.
	 */
	private void drawMark(Canvas c) {

		for (MarkInfo mark : markList) {
			if (c != null && mark != null) {
				if (mark != null && mark.type == 2)
					continue;
				else if (mMode == MODE_COLLECT && mark != null) {
					if (mark.type != 2&& mark.type != 0 && mark.type != 3)
						continue;
				}
				if (mark.type == 1 && mark.x == 0 && mark.y == 0)
					continue;
				resetMark(mark);
				if (mark.type == 3) {
					Paint paint = new Paint();
					paint.setColor(Color.GRAY);
					c.drawRect(mark.rect, paint);
				} else {
					if (mark.bitmap != null) {
						c.drawBitmap(mark.bitmap, null, mark.rect, null);
					}
				}
				if (mark.isShowText) {
					Paint p = new Paint();
					p.setColor(Color.RED);
					p.setTextSize(50);
					c.drawText(mark.name, mark.rect.left + mark.width / 2
							* scale, mark.rect.top + mark.height / 2 * scale, p);
				}

			}
		}
		// In collect mode the start and end icons are drawn last, joined by a red line between
		// their bottom centres.
		if (mMode == MODE_COLLECT) {
			resetMark(markStart);
			resetMark(markEnd);
			if (c != null) {
				c.drawBitmap(markStart.bitmap, null, markStart.rect, null);
				c.drawBitmap(markEnd.bitmap, null, markEnd.rect, null);
			}
		}
		if (mMode == MODE_COLLECT && markStart != null && markEnd != null) {
			Paint p = new Paint();
			p.setColor(Color.RED);
			p.setStrokeWidth(20);
			c.drawLine(markStart.rect.left + markStart.width / 2,
					markStart.rect.bottom, markEnd.rect.left + markEnd.width / 2,
					markEnd.rect.bottom, p);
		}

	}

	/**
	 * Mark hit on ACTION_DOWN; it follows the finger while mStatus is DRAG_MARK.
	 */
	IMark lastMark;

	/**
	 * A finger offset in screen pixels divided by scale gives image pixels, and the centre moves
	 * the opposite way: 100 px right at scale 0.5 moves the centre 200 px left. The compound
	 * assignment truncates to int. Only adjustCenter runs because the window size does not change.
	 */
	private void dragAction(MotionEvent event) throws Exception {
		synchronized (IndoorMapView.class) {
			PointF currentPoint = new PointF();
			currentPoint.set(event.getX(), event.getY());

			int offsetX = (int) currentPoint.x - (int) mStartPoint.x;
			int offsetY = (int) currentPoint.y - (int) mStartPoint.y;

			mStartPoint = currentPoint;

			mCenterX -= offsetX / scale;
			mCenterY -= offsetY / scale;

			adjustCenter();
			validata();
		}
	}

	/**
	 * Multiplies the zoom by the ratio of the new to the previous finger distance, e.g. 200 px to
	 * 220 px gives x1.1, then clamps it to [MIN_ZOOM_SCALE, mCurrentMaxScale]. The local scale
	 * hides the field.
	 */
	private void zoomAcition(MotionEvent event) throws Exception {
		synchronized (IndoorMapView.class) {
			float newDist = spacing(event);
			float scale = newDist / mStartDistance;
			mStartDistance = newDist;
			mCurrentScale *= scale;
			mCurrentScale = Math.max(MIN_ZOOM_SCALE,
					Math.min(mCurrentScale, mCurrentMaxScale));
			calcRect();
			adjustCenter();

			validata();
		}

	}

	boolean isStartLocation = false;

	/**
	 * Returns true so the view keeps receiving the gesture, except after a single tap, where the
	 * listener's answer is returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		if (!isInitSuccess)
			return result;
		if (isCollecting || isMoving || isZooming)
			return result;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// 单点触控，按下
		case MotionEvent.ACTION_DOWN: {
			// Pressing on a movable mark starts a mark drag; anywhere else starts a possible click
			// and records the drag start.
			lastMark = findMark(event.getX(), event.getY());
			if (lastMark != null && lastMark.isMove) {
				mStatus = DRAG_MARK;
			} else {
				mStartPoint.set(event.getX(), event.getY());
				mStatus = CLICK;
			}
			oldX = event.getX();
			oldY = event.getY();
			break;
		}
		/** 监听手指移动 */
		case MotionEvent.ACTION_MOVE: {
			// A move leaving the 100 px box turns the click into a pan; the next move then pans by
			// the full distance from the down point.
			if (mStatus == CLICK || mStatus == NONE) {
				if (Math.abs(event.getX() - oldX) < 100
						&& Math.abs(event.getY() - oldY) < 100) {
					mStatus = CLICK;
				} else {
					mStatus = DRAG;
				}
			} else if (mStatus == DRAG_MARK) {
				if (lastMark != null) {
					// Inverts resetMark's y mapping; in the near-top case the result is kept
					// within 0..mImageHeight.
					if (mRectSrc.top <= 10) {
						// 如果地图高度小于控件高度
						lastMark.y = (int) ((event.getY() - mRectDes.top) / scale);
						// 如果当前点高度小于0
						if (lastMark.y <= 0)
							lastMark.y = 0;
						else if (lastMark.y > mImageHeight) // 如果当前点高度大于实际图片高度
							lastMark.y = mImageHeight;
					} else
						lastMark.y = (int) (mRectSrc.top + event.getY() / scale);
					lastMark.x = (int) (mRectSrc.left + event.getX() / scale);
					try {
						validata();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (mStatus == ZOOM) {
				// Pinch steps need at least two pointers, because spacing reads pointers 0 and 1.
				if (event.getPointerCount() != 1) {
					try {
						zoomAcition(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (mStatus == DRAG) {
				try {
					dragAction(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		/** 监听第二个手指按下 */
		case MotionEvent.ACTION_POINTER_DOWN: {
			float distance = spacing(event);
			// Zoom starts only when the fingers are more than 10 px apart, which keeps the first
			// ratio's divisor away from zero.
			if (distance > 10f) {
				mStatus = ZOOM;
				mStartDistance = distance;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A second tap within 200 ms zooms in around the tapped image point; otherwise the tap
			// time is recorded and the hit mark, possibly null, goes to onMarkClick.
			if (mStatus == CLICK) {
				if (lastClickTime > 0
						&& System.currentTimeMillis() - lastClickTime < 200) {
					zoomAdd((int) (mRectSrc.left + event.getX() / scale),
							(int) (mRectSrc.top + event.getY() / scale));
					break;
				} else {
					lastClickTime = System.currentTimeMillis();
					if (callback != null) {
						result = callback.onMarkClick(findMark(
								event.getX(), event.getY()));
						break;
					}
				}

			} else
				mStatus = NONE;
			oldX = 0;
			oldY = 0;
			lastMark = null;
			break;
		}
		// Lifting a second finger ends the pinch.
		case MotionEvent.ACTION_POINTER_UP: {
			mStatus = NONE;
			oldX = 0;
			oldY = 0;
			lastMark = null;
			break;
		}
		default:
			oldX = 0;
			oldY = 0;
			lastMark = null;
		}
		return result;
	}

	/**
	 * Uses the same filters as drawMark, and adds the start and end marks in collect mode. Only
	 * clickable marks count, and the last hit in list order wins, matching the mark drawn on top.
	 */
	IMark findMark(float x, float y) {
		List<MarkInfo> drawn = new ArrayList<MarkInfo>();
		for (MarkInfo mark : markList) {
			if (mark == null || mark.type == 2)
				continue;
			if (mMode == MODE_COLLECT && mark.type != 0 && mark.type != 3)
				continue;
			if (mark.type == 1 && mark.x == 0 && mark.y == 0)
				continue;
			drawn.add(mark);
		}
		if (mMode == MODE_COLLECT) {
			drawn.add(markStart);
			drawn.add(markEnd);
		}
		IMark found = null;
		for (MarkInfo mark : drawn) {
			if (mark == null || !mark.isClickable)
				continue;
			resetMark(mark);
			if (mark.rect.contains((int) x, (int) y))
				found = mark;
		}
		return found;
	}

	/**
	 * 计算两个手指之间的距离。
	 * 
	 * @param event
	 * @return 两个手指之间的距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * init recomputes the window for the new size; validata is skipped without a map because it
	 * would throw.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		synchronized (IndoorMapView.class) {
			mRectDes.set(0, 0, width, height);
			mSurfaceHeight = height;
			mSurfaceWidth = width;
			init();
			if (map != null) {
				try {
					validata();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Ten steps each add a tenth of (current zoom + level), so the total gain equals the starting
	 * zoom plus the level: zoom 1 with level 0.5 steps by 0.15 to 2.5, within the clamp. The
	 * centre is set to the tapped point on every step before clamping.
	 */
	void zoomAdd(final int x, final int y) {
		new Thread(new Runnable() {
			public void run() {
				isZooming = true;
				float ds = mCurrentScale + curZoomLevel;
				int count = 0;
				while (count < 10 && !isStop) {
					count++;
					mCurrentScale += ds / 10;
					mCurrentScale = Math.max(MIN_ZOOM_SCALE,
							Math.min(mCurrentScale, mCurrentMaxScale));
					mCenterX = x;
					mCenterY = y;
					calcRect();
					adjustCenter();
					try {
						validata();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isZooming = false;
			}

		}).start();

	}

	/**
	 * Adds curZoomLevel in ten equal steps around the current centre.
	 */
	void zoomAdd() {
		new Thread(new Runnable() {
			public void run() {
				isZooming = true;
				int count = 0;
				while (count < 10 && !isStop) {
					count++;
					mCurrentScale += curZoomLevel / 10;
					mCurrentScale = Math.max(MIN_ZOOM_SCALE,
							Math.min(mCurrentScale, mCurrentMaxScale));
					calcRect();
					adjustCenter();
					try {
						validata();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isZooming = false;
			}

		}).start();

	}

	/**
	 * Subtracts curZoomLevel in ten steps, never going below MIN_ZOOM_SCALE.
	 */
	void zoomMin() {
		new Thread(new Runnable() {
			public void run() {
				isZooming = true;
				int count = 0;
				while (count < 10 && !isStop) {
					count++;
					mCurrentScale -= curZoomLevel / 10;
					mCurrentScale = Math.max(MIN_ZOOM_SCALE,
							Math.min(mCurrentScale, mCurrentMaxScale));
					calcRect();
					adjustCenter();
					try {
						validata();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isZooming = false;
			}

		}).start();

	}

	public MarkInfo getStartMark() {
		return markStart;
	}

	public MarkInfo getEndMark() {
		return markEnd;
	}

	/**
	 * Creates the start (-99) and end (-100) marks as type 2, so they appear only in collect mode.
	 * Their image position is the screen centre divided by the current scale, which is still
	 * FLOAT_TYPE before the first draw: width 1080 at scale 0.5 gives x = 1080. Each is a tenth of
	 * the screen width in size.
	 */
	void addColectMark() throws Exception {
		InputStream is = null;

		try {
			is = getContext().getAssets()
					.open("collection_task_icon.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The start mark is created only when its asset opened.
		if (is != null) {
			markStart = new MarkInfo();
			markStart.bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			markStart.id = -99;
			markStart.type = 2;
			if (dm != null) {
				markStart.x = (int) ((dm.widthPixels / 2) / scale);
				markStart.y = (int) ((dm.heightPixels / 2) / scale);
				markStart.width = dm.widthPixels / 10;
				markStart.height = dm.widthPixels / 10;
			} else {
				markStart.x = 300;
				markStart.y = 300;
				markStart.width = 100;
				markStart.height = 100;
			}
			markStart.name = "开始";
			markStart.isLIve = true;
			markStart.isMove = true;
			markStart.isClickable = true;
			markStart.focusable = true;
			addMark(markStart);
		}
		try {
			is = getContext().getAssets().open(
					"collection_task_icon2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			markEnd = new MarkInfo();
			markEnd.bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			if (dm != null) {
				// The end mark starts 200 screen pixels to the right of the start mark.
				markEnd.x = (int) ((dm.widthPixels / 2) / scale + (200 / scale));
				markEnd.y = (int) ((dm.heightPixels / 2) / scale);
				markEnd.width = dm.widthPixels / 10;
				markEnd.height = dm.widthPixels / 10;
			} else {
				markEnd.x = 300;
				markEnd.y = 350;
				markEnd.width = 100;
				markEnd.height = 100;
			}
			markEnd.id = -100;
			markEnd.type = 2;
			markEnd.name = "结束";
			markEnd.isLIve = true;
			markEnd.isMove = true;
			markEnd.isClickable = true;
			addMark(markEnd);
		}

	}

	/**
	 * Removes the start and end marks by id and redraws.
	 */
	void removeColectMark() throws Exception {
		if (markStart != null)
			removeMark(markStart);
		if (markEnd != null)
			removeMark(markEnd);
	}

	/**
	 * Moves the centre a tenth of the starting offset per step: from 500 to 300 the step is 20. It
	 * reaches the target unless adjustCenter clamps it at an image edge.
	 */
	void scollTo(final int x, final int y) {
		new Thread(new Runnable() {

			public void run() {
				isMoving = true;
				float dx2 = mCenterX - x;
				float dy2 = mCenterY - y;
				int count = 0;

				while (count < 10 && !isStop) {
					count++;
					mCenterX -= dx2 / 10;
					mCenterY -= dy2 / 10;
					calcRect();

					adjustCenter();

					try {
						validata();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isMoving = false;
			}

		}).start();

	}

	public boolean isStartLocation() {
		return isStartLocation;
	}

	/**
	 * Shows a short toast for every message it receives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getContext(), "指纹加载完成", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	/** 外部标注监听 */
	public interface IMarkInfoListener {
		boolean onMarkClick(IMark mark);

		void onMapInit();

		void onCollectBegin();

		void onCollectEnd();

		void onModeChange(int mode);

		void onLocationStatusChange(boolean isStart);
	}

}
