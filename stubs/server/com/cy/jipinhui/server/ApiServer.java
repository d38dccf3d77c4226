// Replaces the app's own backend (its web API "api.php" at the production host), which is not available here.
// A loopback server for tests, StartApp and people: it answers every URL of ApiInterface from its own state,
// the catalogue coming from data.json beside this class; every picture (GET /img/...) is img.png beside it.
// Run alone: ApiServer [port] (default 8080), then start the app with -Djipinhui.host=http://127.0.0.1:<port>.
package com.cy.jipinhui.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer implements HttpHandler {
	private static final int PAGE = 20;
	private static ApiServer instance;

	private final HttpServer http;
	private final byte[] image;
	private final SecureRandom random = new SecureRandom();
	// 商品目录（只读）: lists "ch1".."ch4" and "cate<cid>", newest first
	private final JSONArray categories = new JSONArray();
	private final Map<String, List<JSONObject>> lists = new HashMap<>();
	private final Map<String, JSONObject> items = new HashMap<>();
	private final Map<String, Integer> daysAgo = new HashMap<>(); // item id -> added this many days before today
	// 状态
	private final Map<String, JSONObject> users = new HashMap<>(); // phone -> {uid, password, uname}
	private final Map<String, String> sessions = new HashMap<>(); // PHPSESSID -> phone
	private final Map<String, List<String>> keeps = new HashMap<>(); // uid -> item ids, oldest first
	private final List<JSONObject> reports = new ArrayList<>();
	private int nextUid;

	public ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		load(); // the picture addresses name this server's own host
		image = readAll(open("img.png"));
		reset();
		http.createContext("/", this);
		http.start();
	}

	public String host() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts the one server of this JVM unless jipinhui.host is already set; returns the host. */
	public static synchronized String ensureStarted() {
		if (System.getProperty("jipinhui.host") == null) {
			try {
				instance = new ApiServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("jipinhui.host", instance.host());
		}
		return System.getProperty("jipinhui.host");
	}

	public static synchronized ApiServer instance() {
		return instance;
	}

	public static void main(String[] args) throws IOException {
		synchronized (ApiServer.class) {
			instance = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		}
		System.out.println(instance.host());
	}

	// ---- read access for tests ----
	public synchronized String password(String phone) {
		return field(phone, "password");
	}

	public synchronized String nickname(String phone) {
		return field(phone, "uname");
	}

	public synchronized String uid(String phone) {
		return field(phone, "uid");
	}

	public synchronized List<String> favourites(String uid) {
		List<String> l = keeps.get(uid);
		return l == null ? new ArrayList<String>() : new ArrayList<>(l);
	}

	public synchronized JSONObject lastDeviceReport() {
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}

	/** Back to the data file's state: no users, sessions, favourites or reports. */
	public synchronized void reset() {
		users.clear();
		sessions.clear();
		keeps.clear();
		reports.clear();
		nextUid = 1001;
	}

	private String field(String phone, String key) {
		JSONObject u = users.get(phone);
		return u == null ? null : u.getString(key);
	}

	private List<String> kept(String uid) {
		List<String> l = keeps.get(uid);
		if (l == null)
			keeps.put(uid, l = new ArrayList<>());
		return l;
	}

	private void load() throws IOException {
		JSONObject d = JSON.parseObject(new String(readAll(open("data.json")), StandardCharsets.UTF_8));
		String chs = d.getString("channels"), days = d.getString("days");
		JSONArray prices = d.getJSONArray("prices"), tags = d.getJSONArray("tags");
		for (int c = 1; c <= 4; c++)
			lists.put("ch" + c, new ArrayList<JSONObject>());
		int k = 0;
		for (Object o : d.getJSONArray("cates")) {
			JSONObject c = (JSONObject) o;
			JSONArray t = c.getJSONArray("t");
			String cid = c.getString("id");
			JSONObject cat = new JSONObject(true);
			cat.put("id", cid);
			cat.put("name", c.getString("name"));
			cat.put("img_url", host() + "/img/cate_" + cid + ".png");
			categories.add(cat);
			List<JSONObject> cl = new ArrayList<>();
			lists.put("cate" + cid, cl);
			for (int i = 0; i < c.getIntValue("n"); i++, k++) {
				int id = 101 + k, ch = chs.charAt(k % chs.length()) - '0';
				int coupon = prices.getIntValue(ch - 1) - id % 3 * 100;
				JSONObject it = new JSONObject(true);
				it.put("id", "" + id);
				it.put("num_iid", "" + (5230000 + id));
				it.put("title", tags.getString(i / t.size() % tags.size()) + t.getString(i % t.size()));
				it.put("price", money(coupon + (id % 5 + 1) * 1000));
				it.put("coupon_price", money(coupon));
				it.put("ems", id % 5 == 0 ? "0" : "1");
				it.put("volume", "" + (id * 37 % 5000 + 100));
				it.put("pic_url", host() + "/img/item_" + id + ".png");
				it.put("channel_id", "" + ch);
				it.put("cid", cid);
				items.put("" + id, it);
				daysAgo.put("" + id, days.charAt(k % days.length()) - '0');
				cl.add(it);
				lists.get("ch" + ch).add(it);
			}
		}
		for (List<JSONObject> l : lists.values())
			Collections.sort(l, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = daysAgo.get(a.getString("id")) - daysAgo.get(b.getString("id"));
					return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
				}
			});
	}

	private static InputStream open(String name) throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream(name);
		if (in == null) // not a test resource (img.png, or a run from the repo): the file itself
			in = new FileInputStream("stubs/server/com/cy/jipinhui/server/" + name);
		return in;
	}

	private static String money(int cents) {
		return cents / 100 + "." + (cents % 100 < 10 ? "0" : "") + cents % 100;
	}

	// ---- HTTP ----
	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/img/")) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, image.length);
			ex.getResponseBody().write(image);
			ex.close();
			return;
		}
		String reply;
		int code = 200;
		try {
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			Map<String, String> p = new HashMap<>(q);
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			JSONObject json = null;
			if (body.startsWith("{")) {
				json = JSON.parseObject(body);
				for (String key : json.keySet())
					if (json.get(key) != null)
						p.put(key, json.getString(key));
			} else {
				p.putAll(parse(body));
			}
			if (!"/api.php".equals(ex.getRequestURI().getPath())) {
				code = 404;
				reply = result(0, "not found", null);
			} else {
				synchronized (this) {
					reply = answer(q.get("a"), p, json, sessions.get(cookie(ex)), ex);
				}
			}
		} catch (Exception e) {
			reply = result(0, "服务器错误: " + e, null);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private String answer(String a, Map<String, String> p, JSONObject json, String phone, HttpExchange ex) {
		String name = p.get("username"), pw = p.get("password");
		JSONObject user = users.get(name), d = new JSONObject(true);
		switch (a == null ? "" : a) {
		case "category":
			return result(1, "获取成功", categories);
		case "channel":
			return page(lists.get("ch" + p.get("channel_id")), p, phone, "频道不存在");
		case "cate":
			return page(lists.get("cate" + p.get("cid")), p, phone, "分类不存在");
		case "checkMobile":
			d.put("registered", user != null);
			return result(1, "查询成功", d);
		case "register":
			if (empty(name) || empty(pw))
				return result(0, "手机号和密码不能为空", null);
			if (user != null)
				return result(0, "该手机号已注册", null);
			user = new JSONObject();
			user.put("uid", "" + nextUid++);
			user.put("password", pw);
			user.put("uname", name);
			users.put(name, user);
			d.put("uid", user.getString("uid"));
			return result(1, "注册成功", d);
		case "login":
			if (user == null || !user.getString("password").equals(pw))
				return result(0, "用户名或密码错误", null);
			String sid = new BigInteger(128, random).toString(16);
			sessions.put(sid, name);
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
			d.put("uid", user.getString("uid"));
			d.put("uname", user.getString("uname"));
			return result(1, "登录成功", d);
		case "forgetPassword":
			if (user == null)
				return result(0, "该手机号未注册", null);
			if (empty(pw))
				return result(0, "密码不能为空", null);
			user.put("password", pw);
			return result(1, "密码重置成功", null);
		case "uploadDeviceInfo":
			if (json == null) {
				json = new JSONObject(new HashMap<String, Object>(p));
				json.remove("a");
			}
			reports.add(json);
			return result(1, "上传成功", null);
		case "changePassword":
		case "changeUserInfo":
		case "addKeep":
		case "deleteKeep":
		case "queryKeep":
			break;
		default:
			return result(0, "未知接口: " + a, null);
		}
		// the calls below need a login session
		user = phone == null ? null : users.get(phone);
		if (user == null)
			return result(-1, "请先登录", null);
		List<String> kept = kept(user.getString("uid"));
		String iid = p.get("iid");
		switch (a) {
		case "changePassword":
			if (!user.getString("password").equals(p.get("oldpassword")))
				return result(0, "原密码错误", null);
			if (empty(pw))
				return result(0, "密码不能为空", null);
			user.put("password", pw);
			return result(1, "密码修改成功", null);
		case "changeUserInfo":
			if (empty(name))
				return result(0, "昵称不能为空", null);
			user.put("uname", name);
			return result(1, "修改成功", null);
		case "addKeep":
			if (!items.containsKey(iid))
				return result(0, "商品不存在", null);
			if (kept.contains(iid))
				return result(0, "商品已收藏", null);
			kept.add(iid);
			return result(1, "收藏成功", null);
		case "deleteKeep":
			if (!kept.remove(iid))
				return result(0, "商品已取消收藏", null);
			return result(1, "取消收藏成功", null);
		default: // queryKeep, newest first
			List<JSONObject> l = new ArrayList<>();
			for (int i = kept.size() - 1; i >= 0; i--)
				l.add(items.get(kept.get(i)));
			return result(1, "获取成功", slice(l, p, kept));
		}
	}

	/** One page of a list: {"count","todayItem","list"}, costatus for the uid given or else the session user. */
	private String page(List<JSONObject> list, Map<String, String> p, String phone, String missing) {
		if (list == null)
			return result(0, missing, null);
		String uid = p.get("uid");
		if (empty(uid))
			uid = phone == null || !users.containsKey(phone) ? null : users.get(phone).getString("uid");
		int today = 0;
		for (JSONObject it : list)
			if (daysAgo.get(it.getString("id")) == 0)
				today++;
		JSONObject d = new JSONObject(true);
		d.put("count", list.size());
		d.put("todayItem", today);
		d.put("list", slice(list, p, keeps.get(uid)));
		return result(1, "获取成功", d);
	}

	private JSONArray slice(List<JSONObject> list, Map<String, String> p, List<String> kept) {
		int pg = 1;
		try {
			pg = Math.max(1, Integer.parseInt(p.get("p").trim()));
		} catch (Exception e) {
			// no or bad page: the first
		}
		JSONArray out = new JSONArray();
		for (int i = (pg - 1) * PAGE; i < Math.min(list.size(), pg * PAGE); i++) {
			JSONObject it = new JSONObject(new LinkedHashMap<String, Object>(list.get(i)));
			it.put("costatus", kept != null && kept.contains(it.getString("id")) ? 1 : 0);
			out.add(it);
		}
		return out;
	}

	private static String result(int status, String msg, Object data) {
		JSONObject r = new JSONObject(true);
		r.put("status", status);
		r.put("msg", msg);
		r.put("data", data);
		return JSON.toJSONString(r, SerializerFeature.WriteMapNullValue);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String cookie(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		for (String h : hs == null ? Collections.<String>emptyList() : hs)
			for (String part : h.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("PHPSESSID"))
					return kv[1];
			}
		return null;
	}

	private static Map<String, String> parse(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; )
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
