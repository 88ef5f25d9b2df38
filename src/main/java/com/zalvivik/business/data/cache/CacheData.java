/*
 * Holds app-wide state in static fields that any screen can read or replace, and builds one shared
 * image display setup on first use.
 */
package com.zalvivik.business.data.cache;

import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalvivik.R;
import com.zalvivik.business.data.pojo.Message;
import com.zalvivik.business.data.pojo.User;

import java.util.ArrayList;

/**
 * 全局缓存
 */
public class CacheData {
	/** 登录的用户 */
	public static User user;
	/** 屏幕尺寸，启动时设置 */
	public static DisplayMetrics dm;
	/** 当前显示的消息 */
	public static ArrayList<Message> messageList;
	/**
	 * Built on the first getOption call and reused afterwards; the same default_image covers
	 * loading, an empty URI and failure, and images are cached in memory.
	 */
	private static DisplayImageOptions option;

	/** 图片显示设置，带占位图 */
	public static DisplayImageOptions getOption() {
		if (option == null) {
			option = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.build();
		}
		return option;
	}
}
