// Stand-in for the app's backend server (replaces the real emz service): reference data, partners, products, movies, comments.
package com.evdazo.emz.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/** Endpoints that need no account. Each public method is the endpoint of its name. */
class ShopApi extends Store {

	final Map<String, byte[]> images = new HashMap<>();

	ShopApi(String base) {
		super(base);
	}

	// ---- reference data (api.md §3) ----

	public JSONObject getwelcome(JSONObject r) {
		String city = find(cities, "citycode", code(r, "citycode")) != null ? code(r, "citycode") : "00122001";
		int w = num(r, "width"), h = num(r, "height");
		return ok("imageurl", base + "img/welcome_" + city + ".png" + (w > 0 && h > 0 ? "?w=" + w + "&h=" + h : ""));
	}

	public JSONObject getcitylist(JSONObject r) {
		String province = code(r, "provincecode");
		return ok("info", filter(cities, c -> province == null || province.equals(c.optString("provincecode"))));
	}

	public JSONObject getcategorylist(JSONObject r) {
		return ok("info", map(categories, c -> pick(new JSONObject(), c, "id parentid ordernum name")));
	}

	public JSONObject getdistrictlist(JSONObject r) {
		String city = code(r, "citycode");
		if (city == null) {
			throw new Fail("请先选择城市");
		}
		List<JSONObject> ds = filter(districts, d -> d.optString("parentid").equals(city));
		return ok("districtinfo", ds, "bizzoneinfo", filter(zones, z -> find(ds, "code", z.optString("parentid")) != null));
	}

	public JSONObject getnewadlist(JSONObject r) {
		String area = str(r, "adarea");
		return ok("info", filter(ads, a -> area == null || area.equals(a.optString("adarea"))));
	}

	public JSONObject getpayway(JSONObject r) {
		return pick(ok(), seed.optJSONObject("payways"), "alipayclient alipaybrower pointpay phonefeepay mobilepay");
	}

	public JSONObject getmaylikeapplist(JSONObject r) {
		return page(r, apps);
	}

	public JSONObject checkclientversion(JSONObject r) {
		JSONObject v = seed.optJSONObject("version");
		return versionKey(str(r, "version")) < versionKey(v.optString("version")) ? ok("info", List.of(v)) : ok();
	}

	static double versionKey(String version) {
		double key = 0, scale = 1e9;
		for (String part : String.valueOf(version).split("\\.")) {
			key += scale * num(o("v", part.replaceAll("\\D", "")), "v");
			scale /= 1000;
		}
		return key;
	}

	// ---- partners (api.md §4.1-4.3) ----

	/** City and zone filters; a zone code may name a district or a business zone under any of its keys. */
	static boolean inArea(JSONObject p, JSONObject r) {
		for (String k : new String[] {"citycode", "bigzone", "Bigzonecode", "bigzonecode", "districtcode"}) {
			String z = code(r, k);
			if (z != null && !z.equals(p.optString(k.equals("citycode") ? k : "districtcode")) && !z.equals(p.optString("bizzonecode"))) {
				return false;
			}
		}
		return true;
	}

	static boolean matches(JSONObject p, JSONObject r, boolean useKeyword) {
		int cat = num(r, "category"), sub = num(r, "subcategory");
		String group = code(r, "groupid"), kw = useKeyword ? str(r, "keyword", "keywords") : null;
		double min = dbl(r, "minavgprice"), max = dbl(r, "maxavgprice"), avg = p.optDouble("avgprice", 0);
		double x1 = dbl(r, "upleftlongitude"), y1 = dbl(r, "upleftlatitude"), x2 = dbl(r, "lowrightlongitude"),
				y2 = dbl(r, "lowrightlatitude"), x = p.optDouble("longitude", 0), y = p.optDouble("latitude", 0);
		boolean box = x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0
				|| x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
		return inArea(p, r) && box && (cat == 0 || cat == p.optInt("category")) && (sub == 0 || sub == p.optInt("subcategory"))
				&& (group == null || group.equals(p.optString("groupid"))) && (min <= 0 || avg >= min) && (max <= 0 || avg <= max)
				&& (kw == null || (p.optString("partnername") + p.optString("address") + p.optString("partnershow")).contains(kw));
	}

	static double ts(String date) {
		String d = date.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Double.parseDouble(d);
	}

	List<JSONObject> partnerRows(List<JSONObject> l, double[] loc) {
		return map(l, p -> partnerRow(p, loc));
	}

	public JSONObject getpartnerlist(JSONObject r) {
		double[] loc = loc(r);
		int ot = num(r, "ordertype");
		List<JSONObject> l = sorted(filter(partners, p -> matches(p, r, true)), p -> {
			JSONObject s = score(p);
			return ot == 1 ? p.optDouble("recommend", 0) : ot == 2 ? likes(p) + productsOf(p).stream().mapToInt(this::sold).sum()
					: ot == 3 ? ts(p.optString("addtime")) : ot == 4 ? likes(p) : ot == 7 ? p.optDouble("avgprice", 0)
					: ot == 6 ? s.optDouble("goodcommentnum", 0) / Math.max(1, s.optInt("commentnum")) : dist(loc, p);
		}, ot == 0 || bool(r, "isasc", ot == 5 || ot == 7));
		return page(r, partnerRows(l, loc));
	}

	public JSONObject onshake(JSONObject r) {
		List<String> exclude = List.of(String.valueOf(str(r, "excludeid")).split(","));
		List<JSONObject> l = filter(partners, p -> matches(p, r, false) && !exclude.contains(p.optString("partnerid")));
		Collections.shuffle(l, random);
		int size = num(r, "pagesize") > 0 ? num(r, "pagesize") : 2;
		return ok("hasmore", l.size() > size, "info", partnerRows(l.subList(0, Math.min(size, l.size())), loc(r)));
	}

	public JSONObject getpartnerdetail(JSONObject r) {
		JSONObject p = partner(id(r, "partnerid"));
		if (p == null) {
			throw new Fail("商户不存在");
		}
		double[] loc = loc(r);
		List<JSONObject> comment = new ArrayList<>(), product = new ArrayList<>(), recent = new ArrayList<>();
		for (JSONObject c : newest(filter(comments, c -> c.optLong("partnerid") == p.optLong("partnerid")), "addtime")) {
			if (comment.size() < 4) {
				comment.add(commentRow(c));
			}
		}
		List<JSONObject> own = productsOf(p);
		for (JSONObject pr : own) {
			product.add(put(productRow(pr, loc), "productid", pr.optString("productid")));
		}
		for (JSONObject pr : sorted(filter(products, x -> onSale(x) && !own.contains(x)), x -> x.optInt("category") == p.optInt("category") ? 1 : 0, false)) {
			if (recent.size() < 4) {
				recent.add(pick(o("title", pr.optString("productname")), pr, "productid producttype"));
			}
		}
		String group = p.optString("groupid", "0");
		return put(pick(partnerRow(p, loc), p, "groupid others partnershow description"), "result", "1", "notice", "", "comment", comment,
				"chainstorecount", group.equals("0") ? 0 : filter(partners, x -> group.equals(x.optString("groupid"))).size() - 1,
				"property", filter(properties, x -> has(p.optJSONArray("props"), x.optString("id"))), "product", product, "recentproductlist", recent);
	}

	// ---- products (api.md §4.4-4.6, §9a) ----

	public JSONObject getpartnerproduct(JSONObject r) {
		double[] loc = loc(r);
		int type = num(r, "producttype"), ot = num(r, "ordertype");
		String kw = str(r, "keyword", "keywords");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : filter(partners, p -> matches(p, r, false))) {
			List<JSONObject> prods = new ArrayList<>();
			for (JSONObject pr : productsOf(p)) {
				if ((type == 0 || type == pr.optInt("producttype"))
						&& (kw == null || (p.optString("partnername") + pr.optString("productname") + pr.optString("summary")).contains(kw))) {
					prods.add(productRow(pr, loc));
				}
			}
			if (!prods.isEmpty()) {
				rows.add(pick(o("partnerid", p.optString("partnerid"), "distance", String.valueOf(dist(loc, p)), "partnerproductlist", prods,
						"productname", prods.get(0).optString("productname")), p, "partnername iconurl address latitude longitude recommend"));
			}
		}
		return page(r, sorted(rows, x -> x.optDouble(ot == 1 ? "distance" : "recommend", 0), ot == 1));
	}

	public JSONObject searchproduct(JSONObject r) {
		return getpartnerproduct(r);
	}

	public JSONObject getproductlist(JSONObject r) {
		double[] loc = loc(r);
		int type = num(r, "producttype"), cat = num(r, "category"), sub = num(r, "subcategory"), ot = num(r, "ordertype");
		String kw = str(r, "keyword", "keywords");
		long partner = id(r, "partnerid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : filter(products, p -> onSale(p) && (type == 0 || type == p.optInt("producttype"))
				&& (cat == 0 || cat == p.optInt("category")) && (sub == 0 || sub == p.optInt("subcategory")))) {
			List<JSONObject> ps = filter(partnersOf(p, loc), pa -> inArea(pa, r) && (partner == 0 || pa.optLong("partnerid") == partner));
			if (!ps.isEmpty() && (kw == null || (p.optString("productname") + p.optString("summary") + ps.get(0).optString("partnername")).contains(kw))) {
				rows.add(put(productRow(p, loc), "recommend", p.opt("recommend")));
			}
		}
		String key = ot == 2 ? "ordernumber" : ot == 5 ? "distance" : ot == 7 ? "saleprice" : "recommend";
		return page(r, sorted(rows, x -> ot == 3 ? ts(x.optString("begindate")) : ot == 4 ? favoured(2, x.optString("productid"))
				: x.optDouble(key, 0), bool(r, "isasc", ot == 5 || ot == 7)));
	}

	public JSONObject getcouponproductlist(JSONObject r) {
		return getproductlist(put(r, "producttype", 1));
	}

	JSONObject recentPartner(JSONObject pa, double[] loc) {
		return pick(o("partnerid", pa.optInt("partnerid"), "distance", String.valueOf(dist(loc, pa)),
				"locationimage", base + "img/loc_" + pa.optString("partnerid") + ".png"), pa, "partnername address phone longitude latitude");
	}

	public JSONObject getpartnerbyproductid(JSONObject r) {
		double[] loc = loc(r);
		return page(r, map(filter(partnersOf(product(id(r, "productid")), loc), pa -> inArea(pa, r)), pa -> recentPartner(pa, loc)));
	}

	public JSONObject getproductdetail(JSONObject r) {
		JSONObject p = product(id(r, "productid", "id"));
		double[] loc = loc(r);
		List<JSONObject> recent = new ArrayList<>(), other = new ArrayList<>();
		for (JSONObject pa : partnersOf(p, loc)) {
			recent.add(recentPartner(pa, loc));
		}
		for (JSONObject x : products) {
			if (x != p && onSale(x) && other.size() < 4 && (x.optInt("category") == p.optInt("category")
					|| !filter(partnersOf(x, loc), pa -> has(p.optJSONArray("partners"), pa.optString("partnerid"))).isEmpty())) {
				other.add(pick(o("title", x.optString("productname")), x, "productid producttype"));
			}
		}
		List<JSONObject> cs = filter(comments, c -> c.optLong("productid") == p.optLong("productid"));
		return put(pick(productRow(p, loc), p, "offlineprice isrefund isexpiredrefund allowofflinepay allowmobilewalletpay seatselect"
				+ " detail tips productshow imgdetailurl phonefee allowordertype channelid"), "result", "1", "notice", "",
				"supportpartnercount", recent.size(), "commentcount", cs.size(), "onsale", onSale(p), "recentpartner", recent,
				"goodcommentcount", filter(cs, c -> c.optDouble("overallassess", 0) >= 4).size(), "otherproductlist", other);
	}

	// ---- comments ----

	JSONObject commentRow(JSONObject c) {
		JSONObject who = find(customers, "customerid", c.optLong("customerid")), pa = partner(c.optLong("partnerid"));
		JSONObject pr = find(products, "productid", c.optLong("productid"));
		return pick(o("customerid", c.optString("customerid"), "photoid", who == null ? "" : who.optString("iconurl"),
				"customernickname", c.optString("nickname"), "commenttext", c.optString("content"),
				"partnername", pa == null ? "" : pa.optString("partnername"), "productname", pr == null ? "" : pr.optString("productname")),
				c, "commentid nickname content overallassess scores addtime partnerid productid");
	}

	public JSONObject getcommentlist(JSONObject r) {
		String key = "2".equals(str(r, "type")) || id(r, "productid") != 0 && id(r, "partnerid") == 0 ? "productid" : "partnerid";
		long id = id(r, "id", key);
		return page(r, map(newest(filter(comments, c -> c.optLong(key) == id), "addtime"), c -> commentRow(c)));
	}

	// ---- movies ----

	boolean future(JSONObject play) {
		return play.optString("starttime").compareTo(now()) > 0;
	}

	public JSONObject getmoviedetail(JSONObject r) {
		JSONObject m = find(movies, "movienum", str(r, "movienum"));
		m = m != null ? m : find(movies, "moviesid", id(r, "moviesid"));
		if (m == null) {
			throw new Fail("影片不存在");
		}
		List<JSONObject> carousel = new ArrayList<>();
		JSONArray urls = m.optJSONArray("carousel");
		for (int i = 0; urls != null && i < urls.length(); i++) {
			carousel.add(o("url", urls.optString(i)));
		}
		return ok("info", pick(o("detailcontent", m.optString("content"), "carousel", carousel), m,
				"movienum moviesid area dimensional timelength performdate moviesname director moviestype grademark moviesimg"));
	}

	public JSONObject getmoviecinemalist(JSONObject r) {
		String movie = str(r, "movienum");
		double[] loc = loc(r);
		List<JSONObject> l = filter(partners, p -> p.optInt("subcategory") == 33 && inArea(p, r) && (movie == null || !filter(plays,
				pl -> future(pl) && pl.optLong("partnerid") == p.optLong("partnerid") && movie.equals(pl.optString("movienum"))).isEmpty()));
		return page(r, partnerRows(sorted(l, p -> dist(loc, p), true), loc));
	}

	/** Seats not held by a paid order or by an unpaid one whose lock still runs. */
	int seatsLeft(JSONObject play) {
		int taken = 0;
		for (JSONObject o : filter(orders, o -> o.optLong("playid") == play.optLong("playid"))) {
			taken += o.optInt("status") == PAID || o.optInt("status") == UNPAID && o.optString("locktime").compareTo(minutesFromNow(-LOCK_MINUTES)) > 0 ? o.optInt("count") : 0;
		}
		return play.optInt("seattotalnum") - taken;
	}

	public JSONObject getmoviesession(JSONObject r) {
		JSONObject cinema = partner(id(r, "partnerid", "cinemaid"));
		if (cinema == null) {
			throw new Fail("影院不存在");
		}
		String movie = str(r, "movienum"), today = now().substring(0, 10), tomorrow = minutesFromNow(24 * 60).substring(0, 10);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : filter(movies, m -> movie == null || movie.equals(m.optString("movienum")))) {
			List<JSONObject> day0 = new ArrayList<>(), day1 = new ArrayList<>();
			List<JSONObject> shows = filter(plays, pl -> pl.optLong("partnerid") == cinema.optLong("partnerid")
					&& pl.optString("movienum").equals(m.optString("movienum")));
			for (JSONObject pl : shows) {
				String day = pl.optString("starttime").substring(0, 10);
				int left = seatsLeft(pl);
				JSONObject s = pick(o("moviename", m.optString("moviesname"), "moviedimensional", m.optString("dimensional"),
						"seatavailablenum", left, "lowestprice", pl.optString("price"), "allowbook", future(pl) && left > 0 ? 1 : 0), pl,
						"playid starttime endtime movielanguage moviesubtitle hallname hallid seattotalnum marketprice price buypoint buytelfee");
				(day.equals(today) ? day0 : day.equals(tomorrow) ? day1 : new ArrayList<JSONObject>()).add(s);
			}
			if (day0.size() + day1.size() > 0) {
				rows.add(o("movienum", m.optString("movienum"), "moviename", m.optString("moviesname"), "pid", m.optInt("moviesid"),
						"productid", shows.get(0).optInt("productid"), "cinemaid", cinema.optInt("partnerid"),
						"iconimg", m.optString("moviesimg"), "today", day0, "tomorrow", day1));
			}
		}
		return page(r, rows);
	}

	// ---- images: uploaded ones, else a plain picture coloured after the name ----

	byte[] image(String name, String query) throws IOException {
		if (images.containsKey(name)) {
			return images.get(name);
		}
		Matcher m = Pattern.compile("w=(\\d{1,4})&h=(\\d{1,4})").matcher(String.valueOf(query));
		boolean sized = m.find();
		BufferedImage im = new BufferedImage(sized ? Math.max(1, Integer.parseInt(m.group(1))) : 160,
				sized ? Math.max(1, Integer.parseInt(m.group(2))) : 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(name.hashCode() | 0x606060));
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		g.setColor(Color.WHITE);
		g.fillOval(im.getWidth() / 4, im.getHeight() / 4, im.getWidth() / 2, im.getHeight() / 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
