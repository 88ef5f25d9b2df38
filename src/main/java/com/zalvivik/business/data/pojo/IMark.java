/*
 * Base for map marks: integer x and y plus an isMove flag, extended by MarkInfo.
 */
package com.zalvivik.business.data.pojo;

public class IMark {
	public int x;
	public int y;
	public boolean isMove;
}
