package com.zalvivik.business.data.pojo;

public class Good {
	public int id;
	public String name;
	public String def_img;
	public double marketPrice;
	public double memberPrice;
	public String specifications;
	public int status;
	public int types;
	public int count;
}
