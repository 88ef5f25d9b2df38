/*
 * Order record: receiver, contact, address with region ids, ordering user, goods list and invoice
 * choice.
 */
package com.zalvivik.business.data.pojo;

public class Order {
	public String address;
	public String provinceId;
	public String cityId;
	public String districtId;
	public String desc;
	public String phone;
	public String receiver;
	public String userId;
	/** id,count| 每件商品 */
	public String goodsInfo;
	/** 0 不要发票, 1 要发票 */
	public int invoice;
}
