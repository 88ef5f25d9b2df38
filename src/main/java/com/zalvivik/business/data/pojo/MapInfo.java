/*
 * One map element: name, colors, fill flag, an Android Path, and its points or Line segments.
 */
package com.zalvivik.business.data.pojo;

import android.graphics.Path;

import java.util.List;

public class MapInfo {
	/** 0 线条, 1 区域 */
	public int type;
	public String name;
	public int color;
	public int textColor;
	public boolean isFill;
	public Path path;
	public List<Position> positions;
	public List<Line> lines;
}
