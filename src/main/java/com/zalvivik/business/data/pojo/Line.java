/*
 * A colored segment between two Position endpoints, held in MapInfo.lines.
 */
package com.zalvivik.business.data.pojo;

public class Line {
	public int color;
	public Position begin;
	public Position end;
}
