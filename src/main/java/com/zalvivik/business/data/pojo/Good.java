/*
 * Serializable product record with its two prices; count also carries the quantity when a good is
 * read back from the cart.
 */
package com.zalvivik.business.data.pojo;

import java.io.Serializable;

public class Good implements Serializable {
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
