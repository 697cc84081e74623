// Stand-in of the app's server: money and saplings (balance ledger, top-up orders, gift cards, coupons, teacher income and withdrawals, student sign-in and sapling tasks, teacher heat and its sapling rewards).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Money {
	/** A row of a user's money ledger (top-ups, payments, income, withdrawals). */
	public static class Trade {
		public int id, user_id, user_id_flow;
		public String trade_sn = "", desc = "", detail = "", type = "";
		/** In cents. */
		public long amount;
		/** Income or credit (is_checkout "0"), else a debit. */
		public boolean income;
		/** Teacher income not yet due (is_lock "1"). */
		public boolean locked;
		/** A withdrawal waits for review until this is set. */
		public boolean success = true;
		/** Unix seconds. */
		public long time_created;
	}

	/** A top-up order (Alipay or WeChat Pay). */
	public static class Order {
		public String trade_sn, channel;
		public int user_id;
		/** In cents. */
		public long fee;
		/** Set only by a confirmed notice from the payment provider; no such notice reaches this stand-in. */
		public boolean paid;
		public boolean credited;
		public long time_created;
	}

	public static class Coupon {
		public int id, user_id;
		/** text_1 description, text_2 kind; discount in yuan. */
		public String text_1 = "", text_2 = "", discount = "0";
		/** Unix seconds. */
		public long start_time, end_time, add_time;
		public boolean used;
		public int counts = 1;
	}

	/** A row of a user's sapling (陪陪苗) ledger. */
	public static class Sapling {
		public int user_id;
		public String name = "", rule_id = "";
		public int sapling;
		public boolean plus = true;
		public long time_created;
	}

	/** Heat a teacher earned. */
	public static class Hot {
		public int user_id;
		/** "1" sign-in, "2" shared own page, "3" invited. */
		public String type;
		public int hot;
		public long time;
	}

	public static class Withdrawal {
		public int id, user_id;
		public String alipay, name;
		/** In cents. */
		public long amount;
		public long time_created;
	}

	/** Money and sapling records of one store. */
	public static class Data {
		public final List<Trade> trades = new ArrayList<Trade>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Coupon> coupons = new ArrayList<Coupon>();
		public final List<Sapling> saplings = new ArrayList<Sapling>();
		public final List<Hot> hot = new ArrayList<Hot>();
		public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
		/** Gift card numbers already redeemed. */
		public final Set<String> usedCards = new HashSet<String>();
		/** user id -> {alipay, name} of the last withdrawal. */
		public final Map<Integer, String[]> paySettings = new HashMap<Integer, String[]>();
		/** user id -> ids of heat levels whose saplings were claimed. */
		public final Map<Integer, Set<String>> claimed = new HashMap<Integer, Set<String>>();
		/** user id + "|" + rule id + "|" + day of the sapling rewards given (share and invite: once a day). */
		public final Set<String> rewarded = new HashSet<String>();
	}

	private static final Map<Store, Data> all = new WeakHashMap<Store, Data>();

	/** The money records of that store. */
	public static synchronized Data of(Store s) {
		Data d = all.get(s);
		if (d == null) all.put(s, d = new Data());
		return d;
	}

	/** Saplings for the student's sign-in and for sharing or inviting. */
	static final int SIGN_SAPLING = 5, SHARE_SAPLING = 5;
	/** Heat a teacher gets for sign-in ("1"), sharing the own page ("2") and inviting ("3"), as the heat screen tells. */
	static final Map<String, Integer> HOT = Map.of("1", 50, "2", 100, "3", 30);
	/** Heat levels that a teacher exchanges for saplings: {id, heat, saplings}. */
	static final String[][] HOT_LEVELS = { { "1", "100", "10" }, { "2", "300", "30" }, { "3", "600", "60" }, { "4", "1000", "100" } };

	static void routes() {
		Server.add(Money::balanceList, "/bill/balance-list");
		Server.add(Money::tradeDetail, "/bill/trade-detail");
		Server.add(q -> purchase(q, "alipay"), "/bill/purchase-alipay");
		Server.add(q -> purchase(q, "wechat"), "/bill/purchase-wechat");
		Server.add(Money::payCallback, "/bill/ali-pay-callback", "/bill/wechat-pay-callback");
		Server.add(Money::giftCard, "/bill/gift-card-recharge");
		Server.add(Money::checkPassword, "/user/check-password");
		Server.add(Money::paySetting, "/user/get-pay-setting");
		Server.add(Money::cashOut, "/bill/cash-out");
		Server.add(Money::coupons, "/coupon/get-list");
		Server.add(Money::randomAd, "/ad/random");
		Server.add(Money::saplingDetail, "/user/sapling-detail");
		Server.add(Money::studentSign, "/user/student-sign");
		Server.add(Money::howToGet, "/sapling/how-to-get");
		Server.add(Money::shareSapling, "/user/share-sapling-add");
		Server.add(Money::hot, "/user/hot");
		Server.add(Money::getHot, "/user/get-hot");
		Server.add(Money::hotLevels, "/user/hot-get-list");
		Server.add(Money::saplingByHot, "/user/get-sapling-by-hot");
		Server.add(Money::page, "/html_share/integral-shop/", "/html_share/reports/ranking.html", "/html_share/reports/teacher_rank.html",
				"/html_share/ask-friend.html");
	}

	/** Adds a ledger row (and moves the user's cash by it): income or a debit, in cents; locked income is not yet due. */
	public static Trade trade(Store s, Store.User u, long cents, boolean income, boolean locked, String desc) {
		Trade t = new Trade();
		t.id = s.nextId();
		t.user_id = u.id;
		t.trade_sn = "T" + Store.now() + t.id;
		t.amount = cents;
		t.income = income;
		t.locked = locked;
		t.desc = desc;
		t.time_created = Store.now();
		u.cash += income ? cents : -cents;
		if (locked) u.cash_locked += cents;
		of(s).trades.add(t);
		return t;
	}

	/** Adds saplings (or takes them, negative) with a ledger row. */
	public static void sapling(Store s, Store.User u, int n, String name, String rule) {
		Sapling r = new Sapling();
		r.user_id = u.id;
		r.name = name;
		r.rule_id = rule;
		r.sapling = Math.abs(n);
		r.plus = n >= 0;
		r.time_created = Store.now();
		u.sapling += n;
		of(s).saplings.add(r);
	}

	/** The profile fields kept here (usable coupons) and in Certify (the level tests of each instrument). */
	static void profile(Store s, Store.User u, Map<String, Object> m) {
		m.put("coupon_count", String.valueOf(usable(s, u).size()));
		Certify.profile(s, u, m);
	}

	static boolean expired(Coupon c) {
		return c.end_time != 0 && c.end_time < Store.now();
	}

	static List<Coupon> usable(Store s, Store.User u) {
		List<Coupon> out = new ArrayList<Coupon>();
		for (Coupon c : of(s).coupons) if (c.user_id == u.id && !c.used && !expired(c)) out.add(c);
		return out;
	}

	static Map<String, Object> tradeRow(Trade t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("trade_sn", t.trade_sn);
		m.put("user_id", String.valueOf(t.user_id));
		m.put("user_id_flow", String.valueOf(t.user_id_flow));
		m.put("amount", Account.yuan(t.amount));
		m.put("is_checkout", t.income ? "0" : "1");
		m.put("is_plus", t.income ? "1" : "0");
		m.put("is_lock", t.locked ? "1" : "0");
		m.put("is_success", t.success ? "1" : "0");
		m.put("type", t.type);
		m.put("desc", t.desc);
		m.put("detail", t.detail);
		m.put("time_created", String.valueOf(t.time_created));
		m.put("time_updated", String.valueOf(t.time_created));
		return m;
	}

	static List<Trade> newestFirst(List<Trade> l) {
		Collections.reverse(l);
		return l;
	}

	/** USER_BALANCE: the user's ledger, newest first. */
	static Object balanceList(Req q) throws Exception {
		Store.User u = q.user();
		List<Trade> l = new ArrayList<Trade>();
		for (Trade t : of(q.store).trades) if (t.user_id == u.id) l.add(t);
		List<Object> out = new ArrayList<Object>();
		for (Trade t : q.page(newestFirst(l))) out.add(tradeRow(t));
		return out;
	}

	/** TRADE_DETAIL_TEACHER (type=teacher, is_lock 0|1): the teacher's due (0) or not yet due (1) rows, newest first. */
	static Object tradeDetail(Req q) throws Exception {
		Store.User u = q.user();
		boolean locked = "1".equals(q.p("is_lock"));
		List<Trade> l = new ArrayList<Trade>();
		for (Trade t : of(q.store).trades) if (t.user_id == u.id && t.locked == locked) l.add(t);
		List<Object> out = new ArrayList<Object>();
		for (Trade t : q.page(newestFirst(l))) out.add(tradeRow(t));
		return out;
	}

	/** USER_PURCHASE_ZHIFUBAO / USER_PURCHASE_WEICHAT: a pending top-up order of fee cents. */
	static Object purchase(Req q, String channel) throws Exception {
		Store.User u = q.user();
		long fee = Homework.num(q.p("fee", "0"));
		if (fee <= 0) throw new Server.Fail("operate_error", "金额错误");
		Order o = new Order();
		o.trade_sn = "P" + Store.now() + q.store.nextId();
		o.channel = channel;
		o.user_id = u.id;
		o.fee = fee;
		o.time_created = Store.now();
		of(q.store).orders.add(o);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if ("alipay".equals(channel)) {
			m.put("tradeid", o.trade_sn);
			// Where Alipay would post its signed notice; no notice reaches this stand-in.
			m.put("notifyurl", q.base() + "/bill/alipay-notify");
		} else {
			m.put("out_trade_no", o.trade_sn);
			m.put("prepayid", "");
			m.put("noncestr", Long.toHexString(q.store.random.nextLong() & Long.MAX_VALUE));
			m.put("package", "Sign=WXPay");
			m.put("timestamp", String.valueOf(Store.now()));
			m.put("sign", "");
		}
		return m;
	}

	/**
	 * ALI_PAY_CALLBACK / WEICHAT_PAY_CALLBACK (out_trade_no): the app says it paid. Only an order that the payment provider
	 * confirmed paid is credited (once); the app's word is not a payment, so an unconfirmed order stays unpaid.
	 */
	static Object payCallback(Req q) throws Exception {
		Store.User u = q.user();
		Order o = null;
		for (Order x : of(q.store).orders) if (x.trade_sn.equals(q.p("out_trade_no")) && x.user_id == u.id) o = x;
		if (o == null) throw new Server.Fail("operate_error", "订单不存在");
		if (!o.paid) throw new Server.Fail("not_paid", "订单未支付");
		if (!o.credited) {
			o.credited = true;
			trade(q.store, u, o.fee, true, false, "alipay".equals(o.channel) ? "支付宝充值" : "微信充值");
		}
		return null;
	}

	/** USER_GIFT_CARD_RECHARGE (card_num): a card of data.json's gift_cards, each usable once, into the balance. */
	static Object giftCard(Req q) throws Exception {
		Store.User u = q.user();
		String num = q.p("card_num", "").trim();
		JsonObject card = null;
		for (JsonElement e : q.store.list("gift_cards")) if (e.getAsJsonObject().get("card_num").getAsString().equalsIgnoreCase(num)) card = e.getAsJsonObject();
		if (card == null) throw new Server.Fail("card_not_exist", "兑换码不存在");
		String key = card.get("card_num").getAsString();
		if (of(q.store).usedCards.contains(key)) throw new Server.Fail("card_used", "兑换码已使用");
		of(q.store).usedCards.add(key);
		trade(q.store, u, Homework.cents(card.get("value").getAsString()), true, false, "礼品卡充值");
		return null;
	}

	/** CHECK_PWD (password): the logged-in user's password. */
	static Object checkPassword(Req q) throws Exception {
		if (!q.user().pwd.equals(q.p("password", ""))) throw new Server.Fail("wrong_pass", "密码不正确");
		return null;
	}

	/** USER_GET_PAY_SETTING: the Alipay account of the last withdrawal (agreed 1), or none (agreed 0). */
	static Object paySetting(Req q) throws Exception {
		Store.User u = q.user();
		String[] a = of(q.store).paySettings.get(u.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("agreed", a == null ? 0 : 1);
		m.put("alipay", a == null ? "" : a[0]);
		m.put("name", a == null ? "" : a[1]);
		m.put("is_receive_task", u.is_receive_task);
		return m;
	}

	/** USER_CASH_OUT (pwd, name, alipay, amount in yuan): a withdrawal for review, at most the due balance (cash - cash_locked). */
	static Object cashOut(Req q) throws Exception {
		Store.User u = q.user();
		if (!u.pwd.equals(q.p("pwd", ""))) throw new Server.Fail("wrong_pass", "密码不正确");
		String alipay = q.p("alipay", "").trim(), name = q.p("name", "").trim();
		if (alipay.isEmpty() || name.isEmpty()) throw new Server.Fail("operate_error", "请填写支付宝账号和姓名");
		long cents = Homework.cents(q.p("amount", "0"));
		if (cents <= 0) throw new Server.Fail("operate_error", "金额错误");
		if (cents > u.cash - u.cash_locked) throw new Server.Fail("not_enough_balance", "提现金额不能大于已到期余额");
		Trade t = trade(q.store, u, cents, false, false, "提现");
		t.success = false;
		t.detail = "支付宝 " + alipay;
		Withdrawal w = new Withdrawal();
		w.id = q.store.nextId();
		w.user_id = u.id;
		w.alipay = alipay;
		w.name = name;
		w.amount = cents;
		w.time_created = Store.now();
		of(q.store).withdrawals.add(w);
		of(q.store).paySettings.put(u.id, new String[] { alipay, name });
		return null;
	}

	/** Coupon_list: the user's usable coupons; type=1 the expired ones. */
	static Object coupons(Req q) throws Exception {
		Store.User u = q.user();
		boolean old = "1".equals(q.p("type"));
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : of(q.store).coupons) if (c.user_id == u.id && !c.used && expired(c) == old) l.add(c);
		List<Object> out = new ArrayList<Object>();
		for (Coupon c : q.page(l)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(c.id));
			m.put("user_id", String.valueOf(c.user_id));
			m.put("text_1", c.text_1);
			m.put("text_2", c.text_2);
			m.put("discount", c.discount);
			m.put("counts", String.valueOf(c.counts));
			m.put("start_time", String.valueOf(c.start_time));
			m.put("end_time", String.valueOf(c.end_time));
			m.put("add_time", String.valueOf(c.add_time));
			m.put("is_used", c.used ? "1" : "0");
			m.put("is_expired", expired(c) ? "1" : "0");
			m.put("is_delete", "0");
			out.add(m);
		}
		return out;
	}

	/** RANDOM_AD: one of data.json's adverts. */
	static Object randomAd(Req q) {
		List<JsonElement> ads = new ArrayList<JsonElement>();
		for (JsonElement e : q.store.list("adverts")) ads.add(e);
		JsonObject a = ads.get(q.store.random.nextInt(ads.size())).getAsJsonObject();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", a.get("id").getAsString());
		m.put("image_url", q.url(a.get("image_url").getAsString()));
		m.put("url", q.base() + a.get("url").getAsString());
		m.put("position", a.get("position").getAsString());
		m.put("sort", a.get("sort").getAsString());
		return m;
	}

	/** SAPLING_DETAIL: the user's sapling ledger, newest first. */
	static Object saplingDetail(Req q) throws Exception {
		Store.User u = q.user();
		List<Sapling> l = new ArrayList<Sapling>();
		for (Sapling r : of(q.store).saplings) if (r.user_id == u.id) l.add(0, r);
		List<Object> out = new ArrayList<Object>();
		for (Sapling r : q.page(l)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("name", r.name);
			m.put("rule_id", r.rule_id);
			m.put("is_plus", r.plus ? "1" : "0");
			m.put("time_created", String.valueOf(r.time_created));
			m.put("sapling", String.valueOf(r.sapling));
			out.add(m);
		}
		return out;
	}

	static boolean today(long seconds) {
		return seconds != 0 && Homework.day(seconds).equals(LocalDate.now());
	}

	/** STUDENT_SIGN: once a day; a day after the last sign-in continues the run of days, else it starts anew; earns saplings. */
	static Object studentSign(Req q) throws Exception {
		Store.User u = q.user();
		if (today(u.sign_time)) throw new Server.Fail("operate_error", "今天已签到");
		boolean yesterday = u.sign_time != 0 && Homework.day(u.sign_time).equals(LocalDate.now().minusDays(1));
		u.sign_days = yesterday ? u.sign_days + 1 : 1;
		u.sign_time = Store.now();
		sapling(q.store, u, SIGN_SAPLING, "每日签到", "1");
		return null;
	}

	static Map<String, String> task(String id, String name, String status, int sapling) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", id);
		m.put("name", name);
		m.put("status", status);
		m.put("sapling", String.valueOf(sapling));
		return m;
	}

	/** HOW_TO_GE_PEIPEIMIAO: the ways to earn saplings, with the student's progress today. */
	static Object howToGet(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		Map<String, Object> p = Account.profile(q, u);
		boolean bound = false;
		for (Store.Binding b : s.bindings) bound |= b.sid == u.id;
		int sent = 0, rated = 0;
		for (Store.Task t : s.tasks) if (t.sid == u.id && t.submitted && today(t.add_time)) sent++;
		for (Store.Comment c : s.comments) if (c.student_id == u.id && today(c.add_time)) rated++;
		String day = LocalDate.now().toString();
		List<Object> out = new ArrayList<Object>();
		out.add(task("1", "每日签到", today(u.sign_time) ? "1" : "0", SIGN_SAPLING));
		out.add(task("2", "完善个人资料", "1".equals(p.get("is_perfect")) ? "1" : "0", 10));
		out.add(task("3", "绑定老师", bound ? "1" : "0", 10));
		out.add(task("4", "发作业", String.valueOf(Math.min(sent, 3)), 5));
		out.add(task("5", "给老师评价", String.valueOf(Math.min(rated, 3)), 5));
		out.add(task("6", "分享排名", of(s).rewarded.contains(u.id + "|20|" + day) ? "1" : "0", SHARE_SAPLING));
		out.add(task("7", "邀请小伙伴", of(s).rewarded.contains(u.id + "|21|" + day) ? "1" : "0", SHARE_SAPLING));
		return q.page(out);
	}

	/** Share_PeiPei_ADD (filed, rule_id): saplings for sharing or inviting, once a day per rule. */
	static Object shareSapling(Req q) throws Exception {
		Store.User u = q.user();
		String rule = q.p("rule_id", "21");
		if (of(q.store).rewarded.add(u.id + "|" + rule + "|" + LocalDate.now()))
			sapling(q.store, u, SHARE_SAPLING, "21".equals(rule) ? "邀请小伙伴" : "分享排名", rule);
		return null;
	}

	static int hotOf(Store s, int uid, long since) {
		int n = 0;
		for (Hot h : of(s).hot) if (h.user_id == uid && h.time >= since) n += h.hot;
		return n;
	}

	static int count(Store s, int uid, String type) {
		int n = 0;
		for (Hot h : of(s).hot) if (h.user_id == uid && h.type.equals(type)) n++;
		return n;
	}

	/** What the rankings go by, as it stood before that time (unix seconds): a student's saplings, a teacher's heat. */
	static int score(Store s, Store.User u, long before) {
		if (!"0".equals(u.role)) return hotOf(s, u.id, 0) - hotOf(s, u.id, before);
		int n = u.sapling;
		for (Sapling r : of(s).saplings) if (r.user_id == u.id && r.time_created >= before) n -= r.plus ? r.sapling : -r.sapling;
		return n;
	}

	/** The users ranked with u: students with students, the others together. */
	static boolean peers(Store.User u, Store.User o) {
		return o.id != u.id && "0".equals(o.role) == "0".equals(u.role);
	}

	/** u's place among his peers by score (1: the first), as it stood before that time. */
	static int rank(Store s, Store.User u, long before) {
		int rank = 1, mine = score(s, u, before);
		for (Store.User o : s.users) if (peers(u, o) && score(s, o, before) > mine) rank++;
		return rank;
	}

	/** The share of u's peers whose score is below his, 0 to 1 to two decimals. */
	static double beaten(Store s, Store.User u) {
		int peers = 0, beaten = 0, mine = score(s, u, Long.MAX_VALUE);
		for (Store.User o : s.users) if (peers(u, o)) {
			peers++;
			if (score(s, o, Long.MAX_VALUE) < mine) beaten++;
		}
		return peers == 0 ? 0 : Math.round(100.0 * beaten / peers) / 100.0;
	}

	/** USER_HOT: the teacher's heat today, in three days and in all, what it came from, and the teacher's rank by heat. */
	static Object hot(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		long startOfDay = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		int total = hotOf(s, u.id, 0);
		int corrected = 0, binding = 0;
		for (Store.Task t : s.tasks) if (t.tid == u.id && t.corrected) corrected++;
		for (Store.Binding b : s.bindings) if (b.tid == u.id) binding++;
		boolean signed = false;
		for (Hot h : of(s).hot) signed |= h.user_id == u.id && "1".equals(h.type) && today(h.time);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("today_hot", String.valueOf(hotOf(s, u.id, startOfDay)));
		m.put("sign", signed ? "1" : "0");
		m.put("share", String.valueOf(count(s, u.id, "2")));
		m.put("binding", String.valueOf(binding));
		m.put("work_correct", String.valueOf(Math.min(corrected, 300)));
		m.put("star", String.valueOf(Math.min(Corrected.rating(s, u)[1], 600)));
		m.put("invite", String.valueOf(count(s, u.id, "3")));
		m.put("total_hot", String.valueOf(total));
		m.put("three_day_hot", String.valueOf(hotOf(s, u.id, startOfDay - 2 * 86400L)));
		m.put("ranking", String.valueOf(rank(s, u, Long.MAX_VALUE)));
		return m;
	}

	/** USER_GET_HOT (hot_type): heat for the sign-in (once a day) or a share. */
	static Object getHot(Req q) throws Exception {
		Store.User u = q.user();
		String type = q.p("hot_type", "3");
		if (!HOT.containsKey(type)) throw new Server.Fail("operate_error", "类型错误");
		for (Hot h : of(q.store).hot)
			if (h.user_id == u.id && "1".equals(type) && "1".equals(h.type) && today(h.time)) throw new Server.Fail("operate_error", "今天已签到");
		Hot h = new Hot();
		h.user_id = u.id;
		h.type = type;
		h.hot = HOT.get(type);
		h.time = Store.now();
		of(q.store).hot.add(h);
		return null;
	}

	static String levelStatus(Store s, Store.User u, String[] level) {
		Set<String> c = of(s).claimed.get(u.id);
		if (c != null && c.contains(level[0])) return "2";
		return hotOf(s, u.id, 0) >= Integer.parseInt(level[1]) ? "1" : "0";
	}

	/** USER_HOT_GET_LIST: the heat levels, each claimable ("1") once reached, "2" once claimed. */
	static Object hotLevels(Req q) throws Exception {
		Store.User u = q.user();
		List<Object> out = new ArrayList<Object>();
		for (String[] l : HOT_LEVELS) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", l[0]);
			m.put("hot", l[1]);
			m.put("sapling", l[2]);
			m.put("status", levelStatus(q.store, u, l));
			m.put("status_bit", m.get("status"));
			out.add(m);
		}
		return q.page(out);
	}

	/** GET_SAPLING_BY_HOT (id): the saplings of a reached, unclaimed heat level. */
	static Object saplingByHot(Req q) throws Exception {
		Store.User u = q.user();
		for (String[] l : HOT_LEVELS) {
			if (!l[0].equals(q.p("id"))) continue;
			if (!"1".equals(levelStatus(q.store, u, l))) throw new Server.Fail("operate_error", "不能领取");
			of(q.store).claimed.computeIfAbsent(u.id, k -> new HashSet<String>()).add(l[0]);
			sapling(q.store, u, Integer.parseInt(l[2]), "热度兑换", "hot" + l[0]);
			return null;
		}
		throw new Server.Fail("operate_error", "不能领取");
	}

	/** The points shop, the ranking pages and the invitation page (uid, or the session, names the user). */
	static Object page(Req q) {
		Store.User u = q.p("uid") != null ? q.store.user(Homework.num(q.p("uid"))) : q.userOrNull();
		String body;
		if (q.path.contains("integral-shop")) {
			body = "<h1>积分商城</h1><p>" + (u == null ? "请先登录" : Homework.esc(u.name) + " 的陪陪苗：" + u.sapling) + "</p><a href=\"?action=back\">返回</a>";
		} else if (q.path.contains("ranking") || q.path.contains("teacher_rank")) {
			int rank = 1;
			if (u != null) for (Store.User o : q.store.users)
				if (o.role.equals(u.role) && o.id != u.id && (q.path.contains("teacher_rank") ? hotOf(q.store, o.id, 0) > hotOf(q.store, u.id, 0) : o.sapling > u.sapling)) rank++;
			body = "<h1>排行榜</h1><p>" + (u == null ? "" : Homework.esc(u.name) + " 排名第 " + rank + " 位") + "</p><a href=\"?action=share\">分享</a>";
		} else {
			body = "<h1>陪你练</h1><p>" + (u == null ? "" : "我的陪陪号：" + u.peipei + "，") + "下载陪你练，和我一起练琴吧！</p><a href=\"" + q.base()
					+ "/html_share/download/\">下载</a>";
		}
		return new Server.Raw(200, "text/html; charset=UTF-8",
				("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
