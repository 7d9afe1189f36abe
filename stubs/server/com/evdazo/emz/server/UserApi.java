// Stand-in for the app's backend server (replaces the real emz service): accounts, orders, payment, favourites, messages, points.
package com.evdazo.emz.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Endpoints of an account (customerid). Each public method is the endpoint of its name. */
class UserApi extends ShopApi {

	private final Map<String, String> codeTime = new HashMap<>();

	UserApi(String base) {
		super(base);
	}

	@Override
	JSONObject customer(JSONObject r) {
		for (JSONObject o : filter(orders, o -> o.optInt("status") == UNPAID && o.has("locktime"))) {
			put(o, "status", o.optString("locktime").compareTo(minutesFromNow(-LOCK_MINUTES)) < 0 ? CANCELLED : UNPAID); // a seat lock runs out
		}
		return super.customer(r);
	}

	static JSONObject reply(JSONObject payload, Object... kv) {
		return put(put(payload, "result", "1", "notice", ""), kv);
	}

	static boolean mine(JSONObject x, JSONObject c) {
		return x.optLong("customerid") == c.optLong("customerid");
	}

	static String or(String value, String def) {
		return value == null ? def : value;
	}

	// ---- accounts (api.md §2) ----

	public JSONObject getverificationcode(JSONObject r) {
		String msisdn = need(r, "请输入手机号码", "msisdn"), type = or(str(r, "checktype"), "0");
		if (!msisdn.matches("1[3-8]\\d{9}")) {
			throw new Fail("手机号码格式不正确");
		}
		if (type.equals("3")) {
			check(msisdn, str(r, "verificationcode"));
			return ok();
		}
		if (type.equals("1") != (find(customers, "msisdn", msisdn) != null)) {
			throw new Fail(type.equals("1") ? "该手机号码尚未注册" : "该手机号码已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		StubServer.CODES.put(msisdn, code);
		codeTime.put(msisdn, now());
		System.out.println("[StubServer] 验证码 " + msisdn + ": " + code);
		return ok("code", md5(code));
	}

	private void check(String msisdn, String code) {
		String t = codeTime.get(msisdn);
		if (t == null || code == null || !code.equals(StubServer.CODES.get(msisdn))) {
			throw new Fail("验证码不正确");
		}
		if (t.compareTo(minutesFromNow(-30)) < 0) {
			throw new Fail("验证码已过期，请重新获取");
		}
	}

	private JSONObject loginReply(JSONObject c) {
		return reply(userJson(c), "mobileprovincecode", c.optString("provincecode"), "verifypower", false, "poscustomerid", "");
	}

	public JSONObject registerclient(JSONObject r) {
		String msisdn = need(r, "请输入手机号码", "msisdn"), pw = need(r, "请输入密码", "password");
		check(msisdn, str(r, "verificationcode"));
		JSONObject c = find(customers, "msisdn", msisdn);
		boolean register = or(str(r, "type"), "0").equals("0");
		if (register == (c != null)) {
			throw new Fail(register ? "该手机号码已注册" : "该手机号码尚未注册");
		}
		if (register) {
			customers.add(c = o("customerid", newId(), "msisdn", msisdn, "nickname", msisdn.substring(0, 3) + "****" + msisdn.substring(7),
					"sex", 1, "provincecode", "00122", "citycode", "00122001", "customerlevel", 0, "honorscore", 0, "getintegraltime", now(),
					"ishainanmobile", msisdn.matches("1(3[4-9]|47|5[0-27-9]|8[2-478])\\d{8}") ? 1 : 0, "iconurl", "",
					"defaulticonurl", base + "img/avatar.jpg"));
		}
		put(c, "password", pw);
		codeTime.remove(msisdn);
		return loginReply(c);
	}

	public JSONObject login(JSONObject r) {
		JSONObject c = find(customers, "msisdn", need(r, "请输入手机号码", "msisdn"));
		if (c == null || !need(r, "请输入密码", "password").equalsIgnoreCase(c.optString("password"))) {
			throw new Fail("手机号码或密码错误");
		}
		return loginReply(c);
	}

	public JSONObject bindmobile(JSONObject r) {
		JSONObject c = customer(r);
		String msisdn = need(r, "请输入手机号码", "msisdn");
		check(msisdn, str(r, "verificationcode"));
		if (find(customers, "msisdn", msisdn) != null) {
			throw new Fail("该手机号码已注册");
		}
		codeTime.remove(msisdn);
		return loginReply(put(c, "msisdn", msisdn));
	}

	public JSONObject modifypassword(JSONObject r) {
		JSONObject c = customer(r);
		if (!need(r, "请输入原密码", "oldpassword").equalsIgnoreCase(c.optString("password"))) {
			throw new Fail("原密码不正确");
		}
		put(c, "password", need(r, "请输入新密码", "newpassword"));
		return ok();
	}

	public JSONObject getcustomerinfo(JSONObject r) {
		return reply(userJson(customer(r)));
	}

	public JSONObject updatecustomerinfo(JSONObject r) {
		JSONObject c = customer(r);
		if (str(r, "password") != null && !str(r, "password").equalsIgnoreCase(c.optString("password"))) {
			throw new Fail("密码不正确，请重新登录");
		}
		for (String k : new String[] {"nickname", "provincecode", "citycode", "sex"}) {
			put(c, k, k.equals("sex") ? (num(r, k) == 2 ? 2 : num(r, k) == 1 ? 1 : c.optInt(k, 1)) : or(str(r, k), c.optString(k)));
		}
		return ok();
	}

	public JSONObject uploadfile(JSONObject r) {
		JSONObject c = customer(r);
		String name = "u" + c.optString("customerid") + "_" + newId() + ".jpg";
		try {
			images.put(name, Base64.getMimeDecoder().decode(need(r, "请选择图片", "files")));
		} catch (IllegalArgumentException e) {
			throw new Fail("图片格式不正确");
		}
		return ok("iconurl", put(c, "iconurl", base + "img/" + name).optString("iconurl"));
	}

	// ---- orders and payment (api.md §5) ----

	private JSONObject order(JSONObject c, long id) {
		JSONObject o = find(orders, "orderid", id);
		if (o == null || !mine(o, c)) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	public JSONObject createorder(JSONObject r) {
		JSONObject c = customer(r), p = product(id(r, "productid"));
		int count = num(r, "count");
		boolean online = bool(r, "isonline", true);
		double price = p.optDouble(online ? "onlineprice" : "offlineprice", 0);
		if (count < 1 || !onSale(p) || !online && !p.optBoolean("allowofflinepay")) {
			throw new Fail(count < 1 ? "购买数量不正确" : !onSale(p) ? "该商品不在销售期内" : "该商品不支持到店付款");
		}
		JSONObject o = o("orderid", newId(), "customerid", c.optLong("customerid"), "productid", p.optLong("productid"), "count", count,
				"price", price, "isonline", online, "msisdn", or(str(r, "msisdn"), c.optString("msisdn")), "addtime", now(),
				"status", online && price > 0 ? UNPAID : online ? PAID : OFFLINE);
		orders.add(o);
		if (o.optInt("status") != UNPAID) {
			issue(put(o, "paytime", online ? now() : null));
		}
		return ok("orderid", o.optString("orderid"));
	}

	/** Stays unpaid: the reply is a complete pay form that can't complete (api.md §5.2), unless a test switched payments on. */
	public JSONObject payorder(JSONObject r) {
		JSONObject c = customer(r), o = order(c, id(r, "orderid"));
		if (o.optInt("status") != UNPAID || o.optBoolean("bypoint")) {
			throw new Fail(o.optInt("status") == CANCELLED ? "订单已取消" : "该订单无需支付");
		}
		double total = round2(o.optDouble("price", 0) * o.optInt("count")), rest = dbl(r, "orderprice") > 0 ? dbl(r, "orderprice") : total;
		if (StubServer.paymentsSucceed()) {
			double fromWealth = bool(r, "useblance", false) ? Math.min(wealth(c), total) : 0;
			if (fromWealth > 0) {
				wealthRecords.add(o("customerid", c.optLong("customerid"), "amount", -fromWealth, "description", "支付订单", "addtime", now()));
			}
			issue(put(o, "status", PAID, "paytime", now(), "paychannelid", num(r, "paychannelid")));
			return ok("orderid", o.optString("orderid"));
		}
		String subject = product(o.optLong("productid")).optString("productname");
		String trade = "EMZ" + o.optString("orderid") + "T" + System.currentTimeMillis() % 1000000;
		return ok("tradeno", trade, "subject", subject, "totalfee", rest, "notifyurl", base + "paynotify",
				"returnurl", base + "payreturn/" + o.optString("orderid"), "sign", md5(trade + rest), "forminfo", "<html><head><meta charset=\"utf-8\"></head><body><h3>"
						+ subject + "</h3><p>应付 " + rest + " 元</p><p>在线支付暂不可用，订单仍为待付款。</p></body></html>");
	}

	public JSONObject cancelorder(JSONObject r) {
		JSONObject o = order(customer(r), id(r, "orderid"));
		if (o.optInt("status") != UNPAID) {
			throw new Fail("只能取消待付款的订单");
		}
		put(o, "status", CANCELLED);
		return ok();
	}

	public JSONObject getorderdetail(JSONObject r) {
		JSONObject c = customer(r), v = find(coupons, "couponid", id(r, "couponid"));
		JSONObject o = order(c, id(r, "orderid") != 0 || v == null ? id(r, "orderid") : v.optLong("orderid")), p = product(o.optLong("productid"));
		List<JSONObject> cps = new ArrayList<>(), ps = new ArrayList<>(), movie = new ArrayList<>();
		for (JSONObject x : filter(coupons, x -> x.optLong("orderid") == o.optLong("orderid"))) {
			cps.add(pick(o("couponid", x.opt("couponid"), "channelid", p.optInt("channelid"), "status", expired(x) ? 2 : x.optInt("status")),
					x, "couponcode enddate"));
		}
		for (JSONObject pa : partnersOf(p, loc(r))) {
			ps.add(pick(o("partnerid", pa.optString("partnerid")), pa, "partnername address phone longitude latitude"));
		}
		JSONObject play = find(plays, "playid", o.optLong("playid", -1));
		if (play != null) {
			JSONObject m = find(movies, "movienum", play.optString("movienum"));
			movie.add(pick(o("orderid", o.optString("orderid"), "cinemaname", partner(play.optLong("partnerid")).optString("partnername"),
					"moviename", m.optString("moviesname"), "ticketsnum", o.optInt("count"), "playtime", play.optString("starttime"),
					"hallname", play.optString("hallname"), "locktime", o.optString("locktime"), "seatinfo", o.optString("seatinfo")),
					m, "moviesname movienum"));
		}
		JSONObject first = ps.isEmpty() ? new JSONObject() : ps.get(0);
		return pick(pick(ok("orderid", o.optString("orderid"), "partnerid", first.optString("partnerid"),
				"partnername", first.optString("partnername"), "enddate", cps.isEmpty() ? p.optString("enddate") : cps.get(0).optString("enddate"),
				"isofflinepay", !o.optBoolean("isonline"), "sellingprice", o.opt("price"), "coupons", cps, "partners", ps, "moviesinfos", movie),
				p, "productid producttype productname imageurl iconurl category subcategory"), o, "addtime paytime count status msisdn");
	}

	JSONObject couponRow(JSONObject v) {
		JSONObject p = product(v.optLong("productid")), pa = partner(v.optLong("latestpartnerid")), cat = find(categories, "id", p.optInt("category"));
		return pick(pick(o("couponstatus", expired(v) ? 2 : v.optInt("status"), "latestpartnername", pa == null ? "" : pa.optString("partnername"),
				"scorenamelist", cat != null && cat.has("scorenames") ? cat.optJSONArray("scorenames") : new JSONArray(List.of("环境", "服务", "性价比"))),
				p, "producttype productname iconurl imageurl channelid category subcategory"), v,
				"couponid orderid productid enddate couponcode payprice latestusetime commentstatus latestpartnerid transid");
	}

	private JSONObject vouchers(JSONObject r, int status) {
		JSONObject c = customer(r);
		int type = num(r, "producttype");
		long oid = id(r, "orderid"), cid = id(r, "couponid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject v : filter(coupons, v -> mine(v, c) && (oid == 0 || oid == v.optLong("orderid")) && (cid == 0 || cid == v.optLong("couponid")))) {
			JSONObject row = couponRow(v);
			if (row.optInt("couponstatus") == status && (type == 0 || type == row.optInt("producttype"))) {
				rows.add(row);
			}
		}
		return page(r, sorted(rows, x -> status == 1 ? ts(x.optString("latestusetime")) : x.optDouble("couponid", 0), false), "couponcount", rows.size());
	}

	public JSONObject getcouponlist(JSONObject r) {
		return vouchers(r, num(r, "couponstatus"));
	}

	public JSONObject getconsumecouponlist(JSONObject r) {
		return vouchers(r, 1);
	}

	private List<JSONObject> ordersOf(JSONObject r, JSONObject c, boolean paid) {
		return newest(filter(orders, o -> mine(o, c) && (paid ? o.optInt("status") == PAID || o.optInt("status") == OFFLINE
				: o.optInt("status") == UNPAID && !o.optBoolean("bypoint"))
				&& (str(r, "seatselect") == null || bool(r, "seatselect", false) == o.has("playid"))), paid ? "paytime" : "addtime");
	}

	public JSONObject getunpayorderlist(JSONObject r) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : ordersOf(r, customer(r), false)) {
			JSONObject p = product(o.optLong("productid"));
			rows.add(pick(pick(o("orderid", o.optString("orderid"), "productid", p.optString("productid"), "sellingprice", o.opt("price"),
					"pointbuy", p.optBoolean("allowpointbuy"), "phonefeepay", p.optBoolean("allowphonefeepay"), "seatselect", o.has("playid"),
					"mobilewalletpay", p.optBoolean("allowmobilewalletpay")), p,
					"productname point allowpointbuy phonefee allowphonefeepay allowmobilewalletpay imageurl iconurl"), o, "count addtime locktime"));
		}
		return page(r, rows, "couponcount", rows.size());
	}

	public JSONObject getalreadypayorderlist(JSONObject r) {
		JSONObject c = customer(r);
		return page(r, map(ordersOf(r, c, true), o -> pick(pick(o("isonlinpay", o.optBoolean("isonline"), "ordertime", o.optString("paytime", o.optString("addtime")),
				"seatselect", o.has("playid"), "couponcount", filter(coupons, v -> v.optLong("orderid") == o.optLong("orderid")).size()),
				product(o.optLong("productid")), "productid productname producttype category subcategory iconurl"), o, "orderid addtime")), "couponcount", filter(coupons, v -> mine(v, c) && v.optInt("status") == 0 && !expired(v)).size());
	}

	/** Holds seats of a show for LOCK_MINUTES from locktime as an unpaid seat order (seats numbered 10 a row unless seatinfo is sent). */
	public JSONObject lockseat(JSONObject r) {
		JSONObject c = customer(r), play = find(plays, "playid", id(r, "playid"));
		int count = num(r, "seatcount", "count"), left = play == null ? 0 : seatsLeft(play);
		if (play == null || !future(play) || count < 1 || count > 4 || count > left) {
			throw new Fail(play == null || !future(play) ? "该场次已停止售票" : count > left ? "座位不足" : "每次可选1至4个座位");
		}
		StringBuilder seats = new StringBuilder();
		for (int i = play.optInt("seattotalnum") - left, n = i + count; i < n; i++) {
			seats.append(seats.length() > 0 ? "," : "").append(i / 10 + 1).append("排").append(i % 10 + 1).append("座");
		}
		JSONObject o = o("orderid", newId(), "customerid", c.optLong("customerid"), "productid", play.optLong("productid"), "count", count,
				"price", play.opt("price"), "isonline", true, "msisdn", c.optString("msisdn"), "addtime", now(), "status", UNPAID,
				"playid", play.optLong("playid"), "seatinfo", or(str(r, "seatinfo"), seats.toString()), "locktime", now());
		orders.add(o);
		return pick(ok("emzproductid", o.optInt("productid"), "seatcount", count), o, "orderid seatinfo locktime");
	}

	// ---- points (api.md §5.7, 5.8, 7) ----

	public JSONObject createorderuseintegral(JSONObject r) {
		JSONObject c = customer(r), p = product(id(r, "productid"));
		int count = num(r, "count");
		if (!p.optBoolean("allowpointbuy") || !onSale(p) || count < 1) {
			throw new Fail(count < 1 ? "兑换数量不正确" : "该商品不支持积分兑换");
		}
		JSONObject o = o("orderid", newId(), "customerid", c.optLong("customerid"), "productid", p.optLong("productid"), "count", count,
				"price", 0, "points", (long) (count * p.optDouble("point", 0)), "bypoint", true, "isonline", true,
				"msisdn", or(str(r, "msisdn"), c.optString("msisdn")), "addtime", now(), "status", UNPAID);
		orders.add(o);
		return ok("integralorderid", o.optString("orderid"));
	}

	/** Needs the code sent to the mobile; fails (order stays unpaid) unless a test switched payments on; then the points go and the vouchers come. */
	public JSONObject payorderbyintegral(JSONObject r) {
		JSONObject c = customer(r), o = order(c, id(r, "ordereid", "orderid", "integralorderid"));
		check(or(str(r, "msisdn"), c.optString("msisdn")), str(r, "verificationcode"));
		if (!o.optBoolean("bypoint") || o.optInt("status") != UNPAID || points(c) < o.optLong("points") || !StubServer.paymentsSucceed()) {
			throw new Fail(o.optInt("status") != UNPAID ? "该订单无需支付" : points(c) < o.optLong("points") ? "积分不足" : "积分支付暂不可用，订单仍为待支付");
		}
		JSONObject p = product(o.optLong("productid"));
		integralRecords.add(o("customerid", c.optLong("customerid"), "integralvalue", -o.optLong("points"), "productname", p.optString("productname"),
				"description", "积分兑换", "imageurl", p.optString("iconurl"), "addtime", now()));
		issue(put(o, "status", PAID, "paytime", now()));
		return put(ok(), "notice", "兑换成功");
	}

	public JSONObject getintegral(JSONObject r) {
		JSONObject c = customer(r);
		if (bool(r, "isreadtime", false) || !c.has("getintegraltime")) {
			put(c, "getintegraltime", now());
		}
		return ok("integralvalue", String.valueOf(points(c)), "getintegraltime", c.optString("getintegraltime"), "ishainanyidongmobile", c.optInt("ishainanmobile"));
	}

	private JSONObject records(JSONObject r, List<JSONObject> l, String key) {
		JSONObject c = customer(r);
		int type = num(r, "type");
		return page(r, map(newest(filter(l, x -> mine(x, c) && (type == 0 || (type == 1) == x.optDouble(key, 0) > 0)), "addtime"), x -> pick(o("amount", x.opt(key)), x, "productname description addtime imageurl " + key)));
	}

	public JSONObject getintegraldetail(JSONObject r) {
		return records(r, integralRecords, "integralvalue");
	}

	public JSONObject getcustomerwealthdetail(JSONObject r) {
		return records(r, wealthRecords, "amount");
	}

	public JSONObject getcustomerwealth(JSONObject r) {
		double w = wealth(customer(r));
		long cents = Math.round(w * 100);
		return ok("wealth", w, "goldamount", cents / 100, "silveramount", cents / 10 % 10, "copperamount", cents % 10);
	}

	public JSONObject getfeegprs(JSONObject r) {
		return pick(ok(), customer(r), "feevalue gprsvalue");
	}

	public JSONObject gethebaofee(JSONObject r) {
		JSONObject c = customer(r);
		return ok("merbalance", c.optString("merbalance", "0"), "tolbalance", c.optString("tolbalance", "0"));
	}

	public JSONObject getpointuserinfo(JSONObject r) {
		JSONObject c = customer(r);
		return pick(ok("scorevalue", String.valueOf(points(c))), c, "brandcode brand");
	}

	// ---- favourites (api.md §6): type 1 partner, 2 product; optype 1 add, 2 remove ----

	public JSONObject managefavorites(JSONObject r) {
		JSONObject c = customer(r);
		String id = need(r, "缺少收藏对象", "id");
		int type = num(r, "type") == 2 ? 2 : 1;
		List<JSONObject> had = filter(favorites, f -> mine(f, c) && f.optInt("type") == type && f.optString("id").equals(id));
		if (find(type == 1 ? partners : products, type == 1 ? "partnerid" : "productid", id) == null || had.isEmpty() == (num(r, "optype") == 2)) {
			throw new Fail(had.isEmpty() ? "收藏对象不存在或尚未收藏" : "您已经收藏过了");
		}
		if (!had.isEmpty()) {
			favorites.removeAll(had);
		} else {
			favorites.add(o("customerid", c.optLong("customerid"), "type", type, "id", id, "addtime", now()));
		}
		return ok();
	}

	private JSONObject favoriteList(JSONObject r, int type, String key) {
		JSONObject c = customer(r);
		String only = code(r, key);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : newest(filter(favorites, f -> mine(f, c) && f.optInt("type") == type && (only == null || only.equals(f.optString("id")))), "addtime")) {
			rows.add(type == 1 ? partnerRow(partner(f.optLong("id")), loc(r)) : productRow(product(f.optLong("id")), loc(r)));
		}
		// asked about one id: "info" only when it is a favourite (HasLikedManager reads a present info as liked)
		return only != null && rows.isEmpty() ? ok("hasmore", false) : page(r, rows);
	}

	public JSONObject getfavoritepartner(JSONObject r) {
		return favoriteList(r, 1, "partnerid");
	}

	public JSONObject getfavoriteproduct(JSONObject r) {
		return favoriteList(r, 2, "productid");
	}

	// ---- comments ----

	public JSONObject getmycommentlist(JSONObject r) {
		JSONObject c = customer(r);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : newest(filter(comments, x -> mine(x, c)), "addtime")) {
			rows.add(commentRow(x));
		}
		return page(r, rows);
	}

	public JSONObject addcomment(JSONObject r) {
		JSONObject c = customer(r);
		long tid = id(r, "transid", "consumeid"), cid = id(r, "couponid");
		List<JSONObject> used = filter(coupons, x -> mine(x, c) && x.optInt("status") == 1
				&& (tid != 0 && x.optLong("transid") == tid || cid != 0 && x.optLong("couponid") == cid));
		JSONObject v = used.isEmpty() ? new JSONObject() : used.get(0);
		long partner = id(r, "partnerid") != 0 ? id(r, "partnerid") : v.optLong("latestpartnerid");
		long product = id(r, "productid") != 0 ? id(r, "productid") : v.optLong("productid");
		double assess = dbl(r, "overallassess");
		if (partner(partner) == null && find(products, "productid", product) == null || str(r, "content") == null || assess < 0 || assess > 5
				|| v.optInt("commentstatus") == 1) {
			throw new Fail(v.optInt("commentstatus") == 1 ? "已经点评过了" : str(r, "content") == null ? "请填写点评内容" : "点评对象或评分不正确");
		}
		comments.add(o("commentid", newId(), "customerid", c.optLong("customerid"), "nickname", c.optString("nickname"), "partnerid", partner,
				"productid", product, "content", str(r, "content"), "overallassess", assess,
				"scores", r.opt("scores") instanceof JSONArray ? r.opt("scores") : str(r, "scores") == null ? List.of() : List.of(str(r, "scores").split(",")), "addtime", now()));
		put(v, "commentstatus", 1);
		return ok();
	}

	// ---- messages (api.md §8) ----

	public JSONObject cogetmessagelist(JSONObject r) {
		JSONObject c = customer(r);
		int type = num(r, "msgtype");
		return page(r, map(newest(filter(messages, m -> type == 8 ? m.optInt("msgtype") == 8 && mine(m, c) && !m.optBoolean("senderdeleted")
				: m.optLong("touserid") == c.optLong("customerid") && !m.optBoolean("deleted") && (type == 0 || m.optInt("msgtype") == type)), "addtime"), m -> pick(o("customerid", m.optString("customerid"), "isread", m.optBoolean("read"), "status", m.optInt("status", 1)), m,
				"msgid msgtype nickname iconurl title content addtime touserid tonickname")));
	}

	public JSONObject cosendmessage(JSONObject r) throws Exception {
		JSONObject c = customer(r);
		String content = need(r, "请输入内容", "content");
		Object to = r.opt("touser");
		JSONArray users = to instanceof JSONArray ? (JSONArray) to : new JSONArray(to == null ? "[]" : to.toString());
		List<JSONObject> sent = new ArrayList<>();
		for (int i = 0; i < users.length(); i++) {
			JSONObject who = find(customers, "customerid", id(users.optJSONObject(i), "touserId", "touserid"));
			if (who == null) {
				throw new Fail("收件人不存在");
			}
			sent.add(o("msgid", newId(), "msgtype", num(r, "msgtype") == 0 ? 1 : num(r, "msgtype"), "customerid", c.optLong("customerid"),
					"nickname", or(str(r, "customernickname"), c.optString("nickname")), "iconurl", c.optString("iconurl"),
					"touserid", who.optLong("customerid"), "tonickname", who.optString("nickname"), "title", or(str(r, "title"), ""),
					"content", content, "addtime", now(), "status", 1, "read", false));
		}
		if (sent.isEmpty()) {
			throw new Fail("请选择收件人");
		}
		messages.addAll(sent);
		return ok();
	}

	public JSONObject comanagemessage(JSONObject r) {
		long me = customer(r).optLong("customerid");
		JSONObject m = find(messages, "msgid", id(r, "messageid", "msgid"));
		if (m == null || m.optLong("touserid") != me && m.optLong("customerid") != me) {
			throw new Fail("消息不存在");
		}
		boolean received = m.optLong("touserid") == me, delete = num(r, "optype") == 2;
		put(m, delete ? (received ? "deleted" : "senderdeleted") : "read", delete || received || m.optBoolean("read"));
		return put(ok(), "notice", delete ? "删除成功" : "已读");
	}
}
