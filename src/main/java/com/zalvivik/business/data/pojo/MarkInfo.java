/*
 * A mark that adds to IMark's x, y and isMove an id, type, size, name, bitmap, a Rect and several
 * display flags.
 */
package com.zalvivik.business.data.pojo;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class MarkInfo extends IMark {
	public int id;
	public int type;
	public int width;
	public int height;
	public String name;
	public Bitmap bitmap;
	public Rect rect;
	public boolean isLIve;
	public boolean isClickable;
	public boolean focusable;
	public boolean isShowText;
}
