package com.zalvivik.business.httplib;

import org.apache.http.Header;

/**
 * 网络请求结果回调
 */
public interface RequestResultCallback {
	/**
	 * 请求成功
	 * @param result 返回的内容
	 * @param headers 返回的头信息
	 */
	public void onSuccess(Object result, Header[] headers);

	/**
	 * 请求失败
	 * @param e 异常
	 */
	public void onFail(Exception e);
}
