/*
 * Plain record for a district entry: numeric id, level, display name and pid.
 */
package com.zalvivik.business.data.pojo;

public class District {
	public int id;
	public int level;
	public String names;
	public int pid;
}
