// Stand-in of the app's server: the course library (books, their courses with score pages, collected books, score mails, tier prices).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Books {
	static void routes() {
		Server.add(Books::list, "/book/get-list");
		Server.add(Books::detail, "/book/detail");
		Server.add(Books::course, "/book/courses-detail");
		Server.add(Books::collected, "/user/collect-book-list");
		Server.add(Books::collectedCount, "/user/get-collect-book");
		Server.add(Books::sendMail, "/book/sendmail");
		Server.add(Books::levelPrice, "/book/prize-level-teacher");
		Server.add(Books::performers, "/book/performer-detail");
	}

	/** BOOK_LIST_URL: books of a series ("0" any), of the instrument types listed ("-1" or "0" any), whose name or author holds s. */
	static Object list(Req q) {
		String series = q.p("series", "0"), s = q.p("s", "");
		List<String> types = Arrays.asList(q.p("type", "-1").split(","));
		boolean anyType = types.contains("-1") || types.contains("0");
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonElement e : q.store.list("books")) {
			JsonObject b = e.getAsJsonObject();
			if (!"0".equals(series) && !series.equals(b.get("series").getAsString())) continue;
			if (!anyType && !types.contains(b.get("type").getAsString())) continue;
			if (!b.get("name").getAsString().contains(s) && !b.get("author").getAsString().contains(s)) continue;
			out.add(book(q, b));
		}
		return q.page(out);
	}

	static Map<String, String> book(Req q, JsonObject b) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", b.get("id").getAsString());
		m.put("book_id", b.get("id").getAsString());
		m.put("name", b.get("name").getAsString());
		m.put("book_name", b.get("name").getAsString());
		m.put("author", b.get("author").getAsString());
		m.put("logo", q.url(b.get("logo").getAsString()));
		m.put("type", b.get("type").getAsString());
		return m;
	}

	static Store.Collect collect(Store s, int userId, String bookId) {
		for (Store.Collect c : s.collects) if (c.user_id == userId && c.book_id.equals(bookId)) return c;
		return null;
	}

	/** BOOK_DETAIL_URL: a book with one page of its courses, and whether the user collected it. */
	static Object detail(Req q) throws Exception {
		JsonObject b = q.store.find(q.store.list("books"), q.p("bid", ""));
		if (b == null) throw new Server.Fail("operate_error", "教材不存在");
		Store.User u = q.userOrNull();
		int count = 0;
		for (Store.Collect c : q.store.collects) if (c.book_id.equals(b.get("id").getAsString())) count++;
		Map<String, Object> m = new LinkedHashMap<String, Object>(book(q, b));
		m.put("is_collect", u != null && collect(q.store, u.id, b.get("id").getAsString()) != null ? "1" : "0");
		m.put("collect_num", String.valueOf(count));
		List<Map<String, String>> courses = new ArrayList<Map<String, String>>();
		for (JsonElement e : b.getAsJsonArray("courses")) {
			JsonObject c = e.getAsJsonObject();
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("id", c.get("id").getAsString());
			r.put("name", c.get("name").getAsString());
			r.put("level", c.get("level").getAsString());
			courses.add(r);
		}
		m.put("courses_arr", q.page(courses));
		return m;
	}

	/** The course with that id and its book, or null. */
	static JsonObject[] findCourse(Store s, String courseId) {
		for (JsonElement e : s.list("books")) {
			JsonObject c = s.find(e.getAsJsonObject().getAsJsonArray("courses"), courseId);
			if (c != null) return new JsonObject[] { c, e.getAsJsonObject() };
		}
		return null;
	}

	/** The score pages of a course as [{image_url}]. */
	static List<Map<String, String>> pages(Req q, JsonObject course) {
		List<Map<String, String>> pages = new ArrayList<Map<String, String>>();
		for (JsonElement p : course.getAsJsonArray("pages")) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("image_url", q.url(p.getAsString()));
			pages.add(m);
		}
		return pages;
	}

	/** BOOK_COURSES_DETAIL_URL: one course with its score pages and sample recording. */
	static Object course(Req q) throws Exception {
		JsonObject[] cb = findCourse(q.store, q.p("id", ""));
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		JsonObject c = cb[0], b = cb[1];
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.get("id").getAsString());
		m.put("courses_id", c.get("id").getAsString());
		m.put("name", c.get("name").getAsString());
		m.put("level", c.get("level").getAsString());
		m.put("book_id", b.get("id").getAsString());
		m.put("book_name", b.get("name").getAsString());
		m.put("type", b.get("type").getAsString());
		m.put("mp3", c.get("mp3").getAsString().isEmpty() ? "" : q.url(c.get("mp3").getAsString()));
		m.put("comment", c.get("comment").getAsString());
		m.put("photo_arr_origin", pages(q, c));
		m.put("music_score", m.get("photo_arr_origin")); // the old teacher package's name for the pages
		return m;
	}

	/** GET_COLLECT_BOOK_LIST: the user's collected books. */
	static Object collected(Req q) throws Exception {
		Store.User u = q.user();
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Store.Collect c : q.store.collects) {
			if (c.user_id != u.id) continue;
			Map<String, String> m = book(q, q.store.find(q.store.list("books"), c.book_id));
			m.put("collect_id", String.valueOf(c.id));
			out.add(m);
		}
		return q.page(out);
	}

	/** GET_COLLECT_BOOK: how many books the user collected, as "total". */
	static Object collectedCount(Req q) throws Exception {
		Store.User u = q.user();
		int n = 0;
		for (Store.Collect c : q.store.collects) if (c.user_id == u.id) n++;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("total", String.valueOf(n));
		return m;
	}

	/** USER_SENDEMAIL: mails the score pages of a course, or of a task of the user (cid), to email; 5 a day. The gateway stand-in keeps the mail. */
	static Object sendMail(Req q) throws Exception {
		Store.User u = q.user();
		String email = q.p("email", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Server.Fail("operate_error", "邮箱不合法");
		ZoneId zone = ZoneId.systemDefault();
		long dayStart = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
		int today = 0;
		for (Store.Mail m : q.store.mails) if (m.user_id == u.id && m.time >= dayStart) today++;
		if (today >= 5) throw new Server.Fail("can_not_send", "每天只能发送5份");
		String cid = q.p("cid", "");
		Store.Task t = Homework.task(q.store, cid);
		JsonObject[] cb = findCourse(q.store, t != null && (t.sid == u.id || t.tid == u.id) ? t.courses_id : cid);
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		Store.Mail mail = new Store.Mail();
		mail.user_id = u.id;
		mail.to = email;
		mail.subject = "乐谱：" + cb[0].get("name").getAsString();
		StringBuilder body = new StringBuilder(cb[1].get("name").getAsString() + " · " + cb[0].get("name").getAsString() + "\n");
		for (Map<String, String> p : pages(q, cb[0])) body.append(p.get("image_url")).append("\n");
		mail.body = body.toString();
		mail.time = Store.now();
		q.store.mails.add(mail);
		System.out.println("[mail stand-in] to " + email + ": " + mail.subject);
		return null;
	}

	/** Price in yuan of a correction by a teacher of that tier ("1" 1-3级, "2" 4-6级, "3" 7-10级). */
	static String tierPrice(Store s, String tier) {
		JsonObject prices = s.data.getAsJsonObject("tier_prices");
		return prices.has(tier) ? prices.get(tier).getAsString() : "0";
	}

	/** Prize_Level_Teacher: the price of a tier for a course, the coupon (the one named, else the user's largest; "-1" none) and what the balance covers. */
	static Object levelPrice(Req q) throws Exception {
		Store.User u = q.user();
		JsonObject[] cb = findCourse(q.store, q.p("courses_id", ""));
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		String price = tierPrice(q.store, q.p("level", "1"));
		long cents = Homework.cents(price);
		Money.Coupon c = Homework.coupon(q.store, u, q.p("coupon_id"));
		long need = c == null ? cents : Math.max(0, cents - Homework.cents(c.discount));
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("course_level", cb[0].get("level").getAsString());
		m.put("times_free", String.valueOf(u.times_free));
		m.put("price_fix", price);
		m.put("cash_pay", Account.yuan(Math.min(need, u.cash)));
		m.put("cash_dead", Account.yuan(Math.max(0, need - u.cash)));
		m.put("coupon_id", c == null ? "-1" : String.valueOf(c.id));
		// In tenths of the price: "8" is 80%, 0 a free coupon.
		m.put("coupon_value", cents == 0 ? "10" : String.valueOf(need * 10.0 / cents));
		return m;
	}

	/** Performer_Detail: the performers who correct the instrument of this course, with their price and slots left. */
	static Object performers(Req q) throws Exception {
		JsonObject[] cb = findCourse(q.store, q.p("courses_id", ""));
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Store.Performer p : q.store.performers) {
			Store.User t = q.store.user(p.tid);
			if (t == null || !p.instrument_type.equals(cb[1].get("type").getAsString())) continue;
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("tid", String.valueOf(t.id));
			m.put("name", t.name);
			m.put("head_icon", t.head_icon);
			m.put("price", p.price);
			m.put("times_left", String.valueOf(p.times_left));
			m.put("comment", p.comment);
			m.put("instrument_type", p.instrument_type);
			out.add(m);
		}
		return out;
	}
}
