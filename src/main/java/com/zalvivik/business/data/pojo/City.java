/*
 * Plain record for a city entry: numeric id, level, display name and pid.
 */
package com.zalvivik.business.data.pojo;

public class City {
	public int id;
	public int level;
	public String names;
	public int pid;
}
