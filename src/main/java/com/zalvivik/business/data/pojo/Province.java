/*
 * Plain record for a province entry: numeric id, level, display name and pid.
 */
package com.zalvivik.business.data.pojo;

public class Province {
	public int id;
	public int level;
	public String names;
	public int pid;
}
