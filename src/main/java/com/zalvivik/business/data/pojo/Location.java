/*
 * Integer map coordinates kept in public fields with matching getters.
 */
package com.zalvivik.business.data.pojo;

public class Location {
	public int mapXCord;
	public int mapYCord;

	public int getMapXCord() {
		return mapXCord;
	}

	public int getMapYCord() {
		return mapYCord;
	}
}
