/*
 * A map: its type, a backgroup bitmap, width, height and the MapInfo entries drawn on it.
 */
package com.zalvivik.business.data.pojo;

import android.graphics.Bitmap;

import java.util.List;

public class MapEntity {
	/** 0 图片地图, 1 矢量地图 */
	public int type;
	public Bitmap backgroup;
	public int width;
	public int height;
	public List<MapInfo> mapInfos;
}
