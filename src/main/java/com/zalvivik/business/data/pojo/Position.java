/*
 * A point with integer x and y, plus float screenX and screenY stored beside them.
 */
package com.zalvivik.business.data.pojo;

public class Position {
	public int x;
	public int y;
	public float screenX;
	public float screenY;
}
