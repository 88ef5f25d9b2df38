/*
 * Product detail as filled by NetBusiness.converToGoodDetail; imageList starts empty, so images
 * can be added without a null check.
 */
package com.zalvivik.business.data.pojo;

import java.util.ArrayList;

public class GoodDetail {
	public String name;
	public String model;
	public String specificDec;
	public String pkImg;
	public double memberPrice;
	public double marketPrice;
	public ArrayList<Image> imageList = new ArrayList<Image>();

	public static class Image {
		public String imgUrl;
	}
}
