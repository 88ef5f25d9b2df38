/*
 * Account record filled from login and list replies and sent on registration; location ids are
 * strings, and types is the only numeric field.
 */
package com.zalvivik.business.data.pojo;

public class User {
	public String address;
	public String bank;
	public String bankCard;
	public String cityId;
	public String cityName;
	public String companyName;
	public String districtId;
	public String districtName;
	public String passWord;
	public String phone;
	public String provinceId;
	public String provinceName;
	public String realName;
	public String userId;
	public String userName;
	/** 1 分销, 2 直销 */
	public int types;
}
