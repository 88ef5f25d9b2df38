/*
 * A stand-in for the shop's server (www.shop-server.example, goods images also on
 * www.aircon-shop.example), which cannot be had. The tests and the launcher start it in-process
 * on a free loopback port; the app reaches it through the http.proxyHost/http.proxyPort setting,
 * so its own URLs stay as they are, and it answers by path whatever the host.
 * The seed catalogue (areas, goods, banners, notices) is shop-data.json beside this file;
 * users, orders and messages are kept in memory.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {
	public static final String HOST = "http://www.shop-server.example";
	/** 注册的用户：提交的所有字段加上 userId */
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	/** 创建的订单：提交的所有字段加上 orderId、total */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** 每个用户自己的消息，按 userId */
	final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
	public JSONObject data;
	HttpServer server;

	public static ShopServer start() throws IOException {
		ShopServer s = new ShopServer();
		String json = new String(Files.readAllBytes(Paths.get("stubs/shopserver/shop-data.json")), StandardCharsets.UTF_8);
		try {
			s.data = new JSONObject(json);
		} catch (JSONException e) {
			throw new IOException("shop-data.json: " + e.getMessage());
		}
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	/** A solid 300×200 picture whose colour follows from its path, so that one image tells from the next. */
	static byte[] png(String path) throws IOException {
		int rgb = Color.HSBtoRGB((float) (path.hashCode() * 0.618033988749895 % 1), 0.5f, 0.85f);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/upload/")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			Map<String, String> p = params(ex);
			String name = path.startsWith("/appInterface/") ? path.substring("/appInterface/".length()) : "";
			Object reply = null;
			if (name.equals("getProvinces.htm")) {
				reply = ok("objs", areas(0));
			} else if (name.equals("getCities.htm")) {
				reply = ok("objs", areas(num(p.get("provinceId"))));
			} else if (name.equals("getDistricts.htm")) {
				reply = ok("objs", areas(num(p.get("cityId"))));
			} else if (name.equals("regist.htm")) {
				reply = regist(p);
			} else if (name.equals("login.htm")) {
				reply = login(p);
			} else if (name.equals("getHomepageImages.htm")) {
				reply = ok("objs", data.getJSONArray("banners"));
			} else if (name.equals("getGoodsList.htm")) {
				reply = goodsList(num(p.get("type")), get(p, "search"));
			} else if (name.equals("getGoodsDetail.htm")) {
				reply = goodsDetail(good(num(p.get("goodsId"))));
			} else if (name.equals("showGoodsDetailImg.htm")) {
				reply = detailPage(good(num(p.get("goodsId"))));
			} else if (name.equals("showGoodsSpecifications.htm")) {
				reply = specificationsPage(good(num(p.get("goodsId"))));
			} else if (name.equals("getMerchants.htm")) {
				reply = merchants(p);
			} else if (name.equals("getMessages.htm")) {
				reply = messages(get(p, "userId"), num(p.get("type")));
			} else if (name.equals("createOrder.htm")) {
				reply = createOrder(p);
			} else if (name.equals("pay.htm")) {
				reply = payPage(get(p, "orderId"));
			}
			if (reply instanceof JSONObject) {
				send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof String) {
				send(ex, 200, "text/html;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", ("找不到 " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", ("" + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	JSONArray areas(int pid) throws JSONException {
		JSONArray all = data.getJSONArray("areas");
		JSONArray objs = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("pid") == pid) {
				objs.put(all.getJSONObject(i));
			}
		}
		return objs;
	}

	JSONObject regist(Map<String, String> p) throws JSONException {
		int types = num(p.get("types"));
		List<String> need = new ArrayList<String>(List.of("userName", "用户名", "passWord", "密码", "realName", "真实姓名",
				"phone", "手机号码", "address", "详细地址"));
		if (types == 1) {
			need.addAll(List.of("companyName", "公司名称", "provinceId", "省份", "cityId", "城市", "districtId", "区县"));
		} else if (types == 2) {
			need.addAll(List.of("bankCard", "银行卡号", "bank", "开户银行"));
		}
		for (int i = 0; i < need.size(); i += 2) {
			if (get(p, need.get(i)).trim().isEmpty()) {
				return err(need.get(i + 1) + "不能为空");
			}
		}
		if (user("userName", p.get("userName")) != null) {
			return err("用户名已存在");
		}
		JSONObject u = new JSONObject(p);
		u.put("types", types);
		u.put("userId", "" + (users.size() + 1));
		users.add(u);
		messages.put(u.getString("userId"), new ArrayList<JSONObject>());
		addMessage(u.getString("userId"), "欢迎注册", u.getString("realName") + "（" + u.getString("userName") + "），欢迎您注册成为本店用户！");
		return ok(null, null);
	}

	JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject u = user("userName", p.get("userName"));
		if (u == null || !u.getString("passWord").equals(get(p, "passWord"))) {
			return err("用户名或密码错误");
		}
		return ok("obj", u);
	}

	JSONObject goodsList(int type, String search) throws JSONException {
		JSONArray all = data.getJSONArray("goods");
		JSONArray objs = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (type == 4 ? g.getString("name").contains(search) : g.getInt("types") == type) {
				JSONObject o = new JSONObject();
				for (String key : new String[] { "id", "name", "def_img", "marketPrice", "memberPrice", "specifications", "status", "types" }) {
					o.put(key, g.get(key));
				}
				objs.put(o);
			}
		}
		return ok("objs", objs);
	}

	JSONObject goodsDetail(JSONObject g) throws JSONException {
		if (g == null) {
			return err("商品不存在");
		}
		JSONObject o = new JSONObject();
		for (String key : new String[] { "name", "model", "specificDec", "pkImg", "memberPrice", "marketPrice" }) {
			o.put(key, g.get(key));
		}
		JSONArray images = g.getJSONArray("images");
		JSONArray imageList = new JSONArray();
		for (int i = 0; i < images.length(); i++) {
			imageList.put(new JSONObject().put("imgUrl", images.getString(i)));
		}
		o.put("imageList", imageList);
		return ok("obj", o);
	}

	String detailPage(JSONObject g) throws JSONException {
		if (g == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<h3>" + g.getString("name") + "</h3><p>" + g.getString("specificDec") + "</p>");
		JSONArray images = g.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			sb.append("<img src=\"" + images.getString(i) + "\" style=\"width:100%\"/>");
		}
		return page(g.getString("name"), sb.toString());
	}

	String specificationsPage(JSONObject g) throws JSONException {
		if (g == null) {
			return null;
		}
		return page(g.getString("name"), "<h3>" + g.getString("name") + "</h3><table><tr><td>型号</td><td>" + g.getString("model")
				+ "</td></tr><tr><td>规格</td><td>" + g.getString("specifications") + "</td></tr></table>");
	}

	JSONObject merchants(Map<String, String> p) throws JSONException {
		JSONArray objs = new JSONArray();
		for (JSONObject u : users) {
			if (u.getInt("types") != 1 || !u.optString("companyName").contains(get(p, "companyName"))) {
				continue;
			}
			boolean match = true;
			for (String key : new String[] { "provinceId", "cityId", "districtId" }) {
				if (!get(p, key).isEmpty() && !get(p, key).equals(u.optString(key))) {
					match = false;
				}
			}
			if (match) {
				JSONObject o = new JSONObject(u.toString());
				o.remove("passWord");
				objs.put(o);
			}
		}
		return ok("objs", objs);
	}

	JSONObject messages(String userId, int type) throws JSONException {
		if (type == 1) {
			return ok("objs", data.getJSONArray("notices"));
		}
		List<JSONObject> list = messages.get(userId);
		return ok("objs", new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
	}

	JSONObject createOrder(Map<String, String> p) throws JSONException {
		if (user("userId", p.get("userId")) == null) {
			return err("用户不存在");
		}
		double total = 0;
		int n = 0;
		for (String item : get(p, "goodsInfo").split("\\|")) {
			if (item.isEmpty()) {
				continue;
			}
			String[] a = item.split(",");
			JSONObject g = good(num(a[0]));
			if (g == null) {
				return err("商品不存在");
			}
			int count = a.length > 1 ? num(a[1]) : 0;
			if (count < 1) {
				return err("商品数量错误");
			}
			total += g.getDouble("memberPrice") * count;
			n++;
		}
		if (n == 0) {
			return err("请选择商品");
		}
		JSONObject order = new JSONObject(p);
		order.put("orderId", "" + (orders.size() + 1));
		order.put("total", total);
		orders.add(order);
		addMessage(p.get("userId"), "订单已创建", "您的订单 " + order.getString("orderId") + " 已创建，合计 ￥" + money(total) + "，请尽快付款。");
		JSONObject r = new JSONObject();
		r.put("errcode", 0);
		r.put("errmsg", HOST + "/appInterface/pay.htm?orderId=" + order.getString("orderId"));
		return r;
	}

	String payPage(String orderId) throws JSONException {
		JSONObject order = null;
		for (JSONObject o : orders) {
			if (o.getString("orderId").equals(orderId)) {
				order = o;
			}
		}
		if (order == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<h3>订单 " + orderId + "</h3>");
		sb.append("<p>收货人：" + order.optString("receiver") + " " + order.optString("phone") + "</p>");
		sb.append("<p>地址：" + order.optString("address") + "</p><table>");
		for (String item : order.getString("goodsInfo").split("\\|")) {
			if (!item.isEmpty()) {
				String[] a = item.split(",");
				JSONObject g = good(num(a[0]));
				sb.append("<tr><td>" + g.getString("name") + "</td><td>￥" + money(g.getDouble("memberPrice")) + "</td><td>× " + a[1] + "</td></tr>");
			}
		}
		sb.append("</table><p>合计：￥" + money(order.getDouble("total")) + "</p>");
		return page("订单支付", sb.toString());
	}

	JSONObject good(int id) throws JSONException {
		JSONArray all = data.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject user(String key, String value) {
		for (JSONObject u : users) {
			if (u.optString(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	void addMessage(String userId, String title, String content) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("title", title);
		m.put("content", content);
		m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		messages.get(userId).add(m);
	}

	static JSONObject ok(String key, Object value) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("errcode", 0);
		r.put("errmsg", "");
		if (key != null) {
			r.put(key, value);
		}
		return r;
	}

	static JSONObject err(String msg) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("errcode", 1);
		r.put("errmsg", msg);
		return r;
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String get(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 查询串和 POST 表单（application/x-www-form-urlencoded，UTF-8）合在一起 */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : new String[] { ex.getRequestURI().getRawQuery(), body }) {
			if (s == null) {
				continue;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
