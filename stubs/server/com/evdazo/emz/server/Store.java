// Stand-in for the app's backend server (replaces the real emz service): the in-memory state and shared helpers.
package com.evdazo.emz.server;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** State seeded from seed.json (system property emz.seed, else class-path /seed.json, else stubs/server/seed.json). */
class Store {

	static class Fail extends RuntimeException {
		Fail(String notice) {
			super(notice);
		}
	}

	static final ZoneId ZONE = ZoneId.systemDefault();
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final double[] HAIKOU = {20.02702, 110.31913};
	static final int UNPAID = 0, PAID = 1, OFFLINE = 2, CANCELLED = 3, LOCK_MINUTES = 16;

	final String base;
	final Random random = new Random();
	final JSONObject seed;
	final List<JSONObject> cities, districts, zones, categories, properties, partners, products, customers, orders,
			coupons, comments, favorites, messages, integralRecords, wealthRecords, ads, movies, plays, apps;
	int nextId = 10000;

	Store(String base) {
		this.base = base;
		try {
			String text = readSeed();
			Matcher m = Pattern.compile("\\$\\{d([+-]?\\d+)(?: (\\d\\d:\\d\\d))?\\}").matcher(text.replace("${base}", base));
			StringBuilder sb = new StringBuilder();
			while (m.find()) {
				String day = LocalDateTime.now(ZONE).plusDays(Long.parseLong(m.group(1))).format(DATE);
				m.appendReplacement(sb, m.group(2) == null ? day : day.substring(0, 11) + m.group(2) + ":00");
			}
			seed = new JSONObject(m.appendTail(sb).toString());
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		cities = list("cities"); districts = list("districts"); zones = list("bizzones");
		categories = list("categories"); properties = list("properties"); partners = list("partners");
		products = list("products"); customers = list("customers"); orders = list("orders"); coupons = list("coupons");
		comments = list("comments"); favorites = list("favorites"); messages = list("messages");
		integralRecords = list("integralrecords"); wealthRecords = list("wealthrecords"); ads = list("ads");
		movies = list("movies"); plays = list("plays"); apps = list("apps");
		for (JSONObject c : customers) {
			String pw = c.optString("password");
			put(c, "password", pw.isEmpty() ? "" : md5(pw));
		}
	}

	private static String readSeed() throws Exception {
		String path = System.getProperty("emz.seed");
		if (path == null) {
			try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
				if (in != null) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			path = "stubs/server/seed.json";
		}
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = seed.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	// ---- replies ----

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1] instanceof List ? new JSONArray((List<?>) kv[i + 1]) : kv[i + 1]);
			}
			return j;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject pick(JSONObject into, JSONObject src, String keys) {
		for (String k : keys.split(" ")) {
			if (src.has(k)) {
				put(into, k, src.opt(k));
			}
		}
		return into;
	}

	static JSONObject ok(Object... kv) {
		return put(o("result", "1", "notice", ""), kv);
	}

	static JSONObject fail(String notice) {
		return o("result", "0", "notice", notice, "hasmore", false);
	}

	static JSONObject page(JSONObject req, List<JSONObject> rows, Object... kv) {
		int size = num(req, "pagesize") > 0 ? num(req, "pagesize") : 10;
		int from = Math.min(rows.size(), (Math.max(1, num(req, "pageindex")) - 1) * size);
		int to = Math.min(rows.size(), from + size);
		return put(ok("hasmore", to < rows.size(), "info", rows.subList(from, to)), kv);
	}

	// ---- request values, coerced (api.md §0.1) ----

	static String str(JSONObject r, String... keys) {
		for (String k : keys) {
			Object v = r.opt(k);
			String s = v == null || v == JSONObject.NULL ? "" : v.toString().trim();
			if (!s.isEmpty() && !s.equals("null")) {
				return s;
			}
		}
		return null;
	}

	static String code(JSONObject r, String... keys) {
		String s = str(r, keys);
		return s == null || s.equals("0") ? null : s;
	}

	static double dbl(JSONObject r, String... keys) {
		try {
			String s = str(r, keys);
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int num(JSONObject r, String... keys) {
		return (int) dbl(r, keys);
	}

	static long id(JSONObject r, String... keys) {
		return (long) dbl(r, keys);
	}

	static boolean bool(JSONObject r, String key, boolean def) {
		String s = str(r, key);
		return s == null ? def : s.equalsIgnoreCase("true") || s.equals("1");
	}

	static String need(JSONObject r, String notice, String... keys) {
		String s = str(r, keys);
		if (s == null) {
			throw new Fail(notice);
		}
		return s;
	}

	// ---- small utilities ----

	static String now() {
		return LocalDateTime.now(ZONE).format(DATE);
	}

	static String minutesFromNow(long minutes) {
		return LocalDateTime.now(ZONE).plusMinutes(minutes).format(DATE);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static long dist(double[] from, JSONObject to) {
		double r = Math.PI / 180, lat1 = from[0] * r, lat2 = to.optDouble("latitude", 0) * r;
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin((to.optDouble("longitude", 0) - from[1]) * r / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	static double[] loc(JSONObject r) {
		double lat = dbl(r, "latitude"), lng = dbl(r, "longitude", "longtitude");
		return lat == 0 && lng == 0 ? HAIKOU : new double[] {lat, lng};
	}

	static List<JSONObject> filter(List<JSONObject> l, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject j : l) {
			if (p.test(j)) {
				out.add(j);
			}
		}
		return out;
	}

	static List<JSONObject> map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject j : l) {
			out.add(f.apply(j));
		}
		return out;
	}

	static JSONObject find(List<JSONObject> l, String key, Object value) {
		for (JSONObject j : l) {
			if (j.optString(key).equals(String.valueOf(value))) {
				return j;
			}
		}
		return null;
	}

	static <T> List<T> sorted(List<T> l, ToDoubleFunction<T> key, boolean asc) {
		Comparator<T> c = Comparator.comparingDouble(key);
		l.sort(asc ? c : c.reversed());
		return l;
	}

	static List<JSONObject> newest(List<JSONObject> l, String key) {
		l.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return l;
	}

	static boolean has(JSONArray a, Object v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optString(i).equals(String.valueOf(v))) {
				return true;
			}
		}
		return false;
	}

	int newId() {
		return ++nextId;
	}

	// ---- entities ----

	JSONObject customer(JSONObject r) {
		JSONObject c = find(customers, "customerid", id(r, "customerid", "cusotmerid"));
		if (c == null || c.optString("msisdn").isEmpty()) {
			throw new Fail("请先登录");
		}
		return c;
	}

	JSONObject product(long id) {
		JSONObject p = find(products, "productid", id);
		if (p == null) {
			throw new Fail("商品不存在");
		}
		return p;
	}

	JSONObject partner(long id) {
		return find(partners, "partnerid", id);
	}

	static boolean onSale(JSONObject p) {
		return p.optString("begindate").compareTo(now()) <= 0 && p.optString("enddate").compareTo(now()) >= 0;
	}

	List<JSONObject> productsOf(JSONObject partner) {
		return filter(products, p -> onSale(p) && has(p.optJSONArray("partners"), partner.optString("partnerid")));
	}

	List<JSONObject> partnersOf(JSONObject product, double[] loc) {
		return sorted(filter(partners, pa -> has(product.optJSONArray("partners"), pa.optString("partnerid"))), pa -> dist(loc, pa), true);
	}

	int sold(JSONObject p) {
		return p.optInt("sold") + filter(coupons, c -> c.optLong("productid") == p.optLong("productid")).size();
	}

	int likes(JSONObject partner) {
		return partner.optInt("likes") + favoured(1, partner.optString("partnerid"));
	}

	/** How many keep it among their favourites (type 1 partner, 2 product). */
	int favoured(int type, String id) {
		return filter(favorites, f -> f.optInt("type") == type && f.optString("id").equals(id)).size();
	}

	boolean expired(JSONObject coupon) {
		return coupon.optInt("status") == 0 && coupon.optString("enddate").compareTo(now()) < 0;
	}

	JSONObject score(JSONObject p) {
		List<JSONObject> cs = filter(comments, c -> c.optLong("partnerid") == p.optLong("partnerid"));
		JSONObject j = o("avgprice", p.opt("avgprice"), "commentnum", cs.size(), "likednum", likes(p), "downloadnum", p.optInt("downloads"),
				"goodcommentnum", filter(cs, c -> c.optDouble("overallassess", 0) >= 4).size());
		double sum = 0;
		for (JSONObject c : cs) {
			sum += c.optDouble("overallassess", 0);
		}
		return put(j, "score1", cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0);
	}

	static JSONObject first(List<JSONObject> products, int type) {
		List<JSONObject> l = filter(products, p -> p.optInt("producttype") == type);
		return l.isEmpty() ? null : l.get(0);
	}

	JSONObject partnerRow(JSONObject p, double[] loc) {
		List<JSONObject> own = productsOf(p);
		JSONObject sc = score(p), group = first(own, 2), coupon = first(own, 1);
		return pick(o("partnerid", p.optString("partnerid"), "distance", String.valueOf(dist(loc, p)), "grouppurchase", group != null,
				"grouppurchaseid", group == null ? "0" : group.optString("productid"), "couponid", coupon == null ? "0" : coupon.optString("productid"),
				"distinct", p.optString("districtcode"), "partnerscore", sc, "PartnerScore", sc, "commentnum", sc.optInt("commentnum"),
				"goodcommentnum", sc.optInt("goodcommentnum"), "pointbuy", !filter(own, x -> x.optBoolean("allowpointbuy")).isEmpty(),
				"minproductprice", own.stream().mapToDouble(x -> x.optDouble("onlineprice", 0)).min().orElse(0), "minpointvalue",
				String.valueOf(own.stream().filter(x -> x.optBoolean("allowpointbuy")).mapToDouble(x -> x.optDouble("point", 0)).min().orElse(0))), p,
				"partnername address phone iconurl coupondiscount partnerlevel category subcategory districtcode bizzonecode latitude longitude avgprice seatselect");
	}

	JSONObject productRow(JSONObject p, double[] loc) {
		List<JSONObject> ps = partnersOf(p, loc);
		JSONObject j = pick(o("saleprice", p.opt("onlineprice"), "ordernumber", sold(p)), p, "productid productname producttype coupontype"
				+ " couponvalue onlineprice primeprice summary iconurl imageurl point allowpointbuy allowphonefeepay category subcategory begindate enddate");
		return ps.isEmpty() ? j : pick(put(j, "distance", String.valueOf(dist(loc, ps.get(0))), "partnerid", ps.get(0).optString("partnerid")),
				ps.get(0), "partnername address latitude longitude");
	}

	void issue(JSONObject order) {
		int channel = product(order.optLong("productid")).optInt("channelid");
		for (int i = 0; i < order.optInt("count", 1); i++) {
			// password (3001) and movie seat (3004) vouchers carry "code|password"
			String code = String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000))
					+ (channel == 3001 || channel == 3004 ? String.format("|%06d", random.nextInt(1000000)) : "");
			coupons.add(pick(o("couponid", newId(), "couponcode", code,
					"status", 0, "enddate", product(order.optLong("productid")).optString("enddate"), "payprice", order.opt("price"),
					"commentstatus", 0), order, "orderid productid customerid"));
		}
	}

	double wealth(JSONObject c) {
		double sum = 0;
		for (JSONObject w : filter(wealthRecords, w -> w.optLong("customerid") == c.optLong("customerid"))) {
			sum += w.optDouble("amount", 0);
		}
		return round2(sum);
	}

	long points(JSONObject c) {
		long sum = 0;
		for (JSONObject w : filter(integralRecords, w -> w.optLong("customerid") == c.optLong("customerid"))) {
			sum += w.optLong("integralvalue");
		}
		return sum;
	}

	JSONObject userJson(JSONObject c) {
		long id = c.optLong("customerid");
		int[] n = new int[4];
		double[] saved = new double[2];
		for (JSONObject v : filter(coupons, v -> v.optLong("customerid") == id)) {
			JSONObject p = product(v.optLong("productid"));
			int coupon = p.optInt("producttype") == 1 ? 1 : 0;
			n[(expired(v) ? 2 : 0) + coupon] += v.optInt("status") == 0 ? 1 : 0;
			saved[coupon] += v.optInt("status") == 1 ? p.optDouble("primeprice", 0) - v.optDouble("payprice", 0) : 0;
		}
		return pick(o("screenname", c.optString("nickname"), "grouppurchasenum", n[0], "couponnum", n[1], "groupexpirednum", n[2],
				"couponexpirednum", n[3], "grouppurchasesavemoney", round2(saved[0]), "couponsavemoney", round2(saved[1]),
				"letternum", filter(messages, m -> m.optLong("touserid") == id && !m.optBoolean("read") && !m.optBoolean("deleted")).size(),
				"unpaynum", filter(orders, o -> o.optLong("customerid") == id && o.optInt("status") == UNPAID && !o.optBoolean("bypoint")).size(),
				"commentnum", filter(comments, m -> m.optLong("customerid") == id).size()), c,
				"customerid msisdn nickname iconurl defaulticonurl sex provincecode citycode customerlevel honorscore ishainanmobile");
	}
}
