/*
 * Builds HTTP requests against one fixed server base and turns the JSON replies into Response
 * objects. Each endpoint method appends a path to URL, goes through get or post, and ends in
 * start. start wraps the request in a BaseRequest, records it in the caller's list when one is
 * given, and runs it on a new thread, so the body later arrives at the caller's
 * RequestResultCallback. The converTo methods take that body: each calls parse to check errcode,
 * then maps the objs array or the obj object into pojo fields with opt getters, so missing keys
 * become defaults rather than exceptions.
 */
package com.zalvivik.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.GoodDetail;
import com.zalvivik.business.data.pojo.Message;
import com.zalvivik.business.data.pojo.Order;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.business.httplib.BaseRequest;
import com.zalvivik.business.httplib.RequestResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口
 */
public class NetBusiness {
	/**
	 * Base for every endpoint path; get and post append paths such as getProvinces.htm directly,
	 * so it has to keep its trailing slash.
	 */
	static final String URL = "http://www.shop-server.example/appInterface/";

	/**
	 * 检查网络状态
	 * @return 没有连接的网络时为"close"，否则为网络类型名
	 */
	public static String checkNetStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager, no active network, and an active network that is not connected all
		// return "close".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "close";
		}
		// Type name of the active, connected network as NetworkInfo reports it, for example WIFI
		// or MOBILE.
		return info.getTypeName();
	}

	/**
	 * Common end of get and post. The request is added to requestList before it starts, so an
	 * owner that later aborts every listed request also reaches one still in flight; a null list
	 * only skips the tracking.
	 */
	static void start(HttpUriRequest request, RequestResultCallback callback, List<BaseRequest> requestList) {
		BaseRequest req = new BaseRequest(request, callback);
		if (requestList != null) {
			requestList.add(req);
		}
		req.start();
	}

	/**
	 * path must already hold its query string with any encoding done, because nothing is added to
	 * it here.
	 */
	static void get(String path, RequestResultCallback callback, List<BaseRequest> requestList) {
		start(new HttpGet(URL + path), callback, requestList);
	}

	/**
	 * params is a flat array of alternating keys and values, with keys at even indexes, sent as a
	 * UTF-8 form body; its length has to be even.
	 */
	static void post(String path, String[] params, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2) {
			// Null values are sent as empty strings so the pair is still present;
			// {"userName","a","passWord",null} posts userName=a&passWord=.
			list.add(new BasicNameValuePair(params[i], params[i + 1] == null ? "" : params[i + 1]));
		}
		HttpPost request = new HttpPost(URL + path);
		request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		start(request, callback, requestList);
	}

	/**
	 * Null becomes the empty string before URL encoding, so an absent query value such as an empty
	 * search is sent as search= rather than search=null.
	 */
	static String encode(String s) throws Exception {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	/** 省 */
	public static void getShengValues(RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getProvinces.htm", callback, requestList);
	}

	/** 市 */
	public static void getShiValues(int provinceId, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getCities.htm?provinceId=" + provinceId, callback, requestList);
	}

	/** 区 */
	public static void getQuValues(int cityId, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getDistricts.htm?cityId=" + cityId, callback, requestList);
	}

	/** 注册 */
	public static void regist(User user, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		// Every User field except userId is sent as a form pair; types is the only int and is
		// turned into text by concatenation.
		post("regist.htm", new String[] { "address", user.address, "bank", user.bank, "bankCard", user.bankCard,
				"cityId", user.cityId, "cityName", user.cityName, "companyName", user.companyName,
				"districtId", user.districtId, "districtName", user.districtName, "passWord", user.passWord,
				"phone", user.phone, "provinceId", user.provinceId, "provinceName", user.provinceName,
				"realName", user.realName, "types", "" + user.types, "userName", user.userName }, callback, requestList);
	}

	/** 登录 */
	public static void login(String userName, String passWord, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		// The credentials travel in the POST form body rather than in the query string.
		post("login.htm", new String[] { "userName", userName, "passWord", passWord }, callback, requestList);
	}

	/** 首页图片 */
	public static void getHomepageImageList(RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getHomepageImages.htm", callback, requestList);
	}

	/** 商品列表，type 4 为搜索 */
	public static void getGoodsList(int type, String search, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getGoodsList.htm?type=" + type + "&search=" + encode(search), callback, requestList);
	}

	/** 商品详情 */
	public static void getGooddetail(int goodsId, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getGoodsDetail.htm?goodsId=" + goodsId, callback, requestList);
	}

	/** 分销商查询 */
	public static void getMerchants(String provinceId, String cityId, String districtId, String companyName,
			RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getMerchants.htm?provinceId=" + encode(provinceId) + "&cityId=" + encode(cityId) + "&districtId="
				+ encode(districtId) + "&companyName=" + encode(companyName), callback, requestList);
	}

	/** 消息，type 1 公告，0 个人消息 */
	public static void getMessage(String userId, int type, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		get("getMessages.htm?userId=" + encode(userId) + "&type=" + type, callback, requestList);
	}

	/** 创建订单 */
	public static void createOrder(Order order, RequestResultCallback callback, List<BaseRequest> requestList) throws Exception {
		// Concatenating with "" turns invoice into text whatever its type; null string fields are
		// sent empty by post.
		post("createOrder.htm", new String[] { "address", order.address, "provinceId", order.provinceId,
				"cityId", order.cityId, "districtId", order.districtId, "desc", order.desc, "phone", order.phone,
				"receiver", order.receiver, "userId", order.userId, "goodsInfo", order.goodsInfo,
				"invoice", "" + order.invoice }, callback, requestList);
	}

	/**
	 * 解析返回内容，errcode为0时返回json，否则把errmsg放入resp
	 */
	static JSONObject parse(Object o, Response resp) {
		// Concatenating with "" turns any payload into a string, so a null o becomes the text
		// null, which fails to parse and lands in the catch. A reply without errcode counts as
		// success because optInt defaults to 0. isSuccess is set only on success, so a fresh
		// Response stays false on every other path.
		try {
			JSONObject json = new JSONObject("" + o);
			if (json.optInt("errcode") == 0) {
				resp.isSuccess = true;
				return json;
			}
			// On failure the server's message is kept and null is returned; every converter treats
			// null as "leave resp as the error".
			resp.errorMessage = json.optString("errmsg");
		} catch (JSONException e) {
			resp.errorMessage = "数据解析错误";
		}
		return null;
	}

	/**
	 * A reply without objs gives an empty array, so the list converters return an empty list
	 * rather than none.
	 */
	static JSONArray objs(JSONObject json) {
		JSONArray array = json.optJSONArray("objs");
		return array == null ? new JSONArray() : array;
	}

	/**
	 * On success resp.array holds each objs entry as text; on failure array stays null and
	 * errorMessage is set.
	 */
	public static Response converToImageList(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			ArrayList<String> list = new ArrayList<String>();
			JSONArray array = objs(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
			resp.array = list;
		}
		return resp;
	}

	/**
	 * Maps each objs element to a Good: prices fall back to 0 when absent or not numeric, ints to
	 * 0, and strings to empty.
	 */
	public static Response converToGoodsList(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			ArrayList<Good> list = new ArrayList<Good>();
			JSONArray array = objs(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				Good good = new Good();
				good.id = jo.optInt("id");
				good.name = jo.optString("name");
				good.def_img = jo.optString("def_img");
				good.marketPrice = jo.optDouble("marketPrice", 0);
				good.memberPrice = jo.optDouble("memberPrice", 0);
				good.specifications = jo.optString("specifications");
				good.status = jo.optInt("status");
				good.types = jo.optInt("types");
				list.add(good);
			}
			resp.array = list;
		}
		return resp;
	}

	/**
	 * A single product taken from the obj object of the reply.
	 */
	public static Response converToGoodDetail(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			JSONObject jo = json.optJSONObject("obj");
			// A successful errcode with no obj object is turned into a failure here, overriding
			// the true that parse set.
			if (jo == null) {
				resp.isSuccess = false;
				resp.errorMessage = "商品不存在";
				return resp;
			}
			GoodDetail detail = new GoodDetail();
			detail.name = jo.optString("name");
			detail.model = jo.optString("model");
			detail.specificDec = jo.optString("specificDec");
			detail.pkImg = jo.optString("pkImg");
			detail.memberPrice = jo.optDouble("memberPrice", 0);
			detail.marketPrice = jo.optDouble("marketPrice", 0);
			JSONArray images = jo.optJSONArray("imageList");
			// imageList is optional: the null check in the loop condition leaves the detail's
			// preset empty list as it is.
			for (int i = 0; images != null && i < images.length(); i++) {
				GoodDetail.Image image = new GoodDetail.Image();
				image.imgUrl = images.optJSONObject(i).optString("imgUrl");
				detail.imageList.add(image);
			}
			resp.obj = detail;
		}
		return resp;
	}

	/**
	 * Shared by converToUser and converToUserList so both read the same keys; every field, userId
	 * included, comes back as a string that is empty when missing, and types defaults to 0.
	 */
	static User toUser(JSONObject jo) {
		User user = new User();
		user.address = jo.optString("address");
		user.bank = jo.optString("bank");
		user.bankCard = jo.optString("bankCard");
		user.cityId = jo.optString("cityId");
		user.cityName = jo.optString("cityName");
		user.companyName = jo.optString("companyName");
		user.districtId = jo.optString("districtId");
		user.districtName = jo.optString("districtName");
		user.passWord = jo.optString("passWord");
		user.phone = jo.optString("phone");
		user.provinceId = jo.optString("provinceId");
		user.provinceName = jo.optString("provinceName");
		user.realName = jo.optString("realName");
		user.userId = jo.optString("userId");
		user.userName = jo.optString("userName");
		user.types = jo.optInt("types");
		return user;
	}

	/** 登录返回的用户 */
	public static Response converToUser(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			JSONObject jo = json.optJSONObject("obj");
			// Success without obj is turned into a failure with its own message, as in
			// converToGoodDetail.
			if (jo == null) {
				resp.isSuccess = false;
				resp.errorMessage = "用户信息为空";
				return resp;
			}
			resp.obj = toUser(jo);
		}
		return resp;
	}

	/**
	 * Each objs element goes through toUser, so the list holds complete User records.
	 */
	public static Response converToUserList(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			ArrayList<User> list = new ArrayList<User>();
			JSONArray array = objs(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toUser(array.optJSONObject(i)));
			}
			resp.array = list;
		}
		return resp;
	}

	/**
	 * title, content and time are all read as strings and are empty when absent.
	 */
	public static Response converToMessageList(Object o) {
		Response resp = new Response();
		JSONObject json = parse(o, resp);
		if (json != null) {
			ArrayList<Message> list = new ArrayList<Message>();
			JSONArray array = objs(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				Message message = new Message();
				message.title = jo.optString("title");
				message.content = jo.optString("content");
				message.time = jo.optString("time");
				list.add(message);
			}
			resp.array = list;
		}
		return resp;
	}
}
