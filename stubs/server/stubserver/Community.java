// Stand-in of the app's server: the "大家聊" questions and replies, the roasts (吐槽), collected music events with their cities, banner ads, book search words and collecting books.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Community {
	public static class Question {
		public int id, uid;
		public String content;
		public List<String> photos = new ArrayList<String>();
		public long add_time;
	}

	public static class Reply {
		public int id, qid, uid;
		public String content;
		public List<String> photos = new ArrayList<String>();
		public long add_time;
	}

	public static class Roast {
		public int id, user_id;
		public String content;
		public long time_created, time_update;
	}

	static void routes() {
		Server.add(Community::questions, "/question/get-list");
		Server.add(Community::question, "/question/detail");
		Server.add(Community::ask, "/question/student-add", "/question/teacher-add");
		Server.add(Community::reply, "/question/reply");
		Server.add(Community::zanReply, "/question/zan-reply");
		Server.add(Community::roasts, "/roast/get-list");
		Server.add(Community::roast, "/roast/add");
		Server.add(Community::roastZan, "/roast/zan");
		Server.add(Community::cities, "/activity/get-city-list");
		Server.add(Community::collectEvent, "/activity/collect");
		Server.add(Community::cancelEvent, "/activity/cancel-collect");
		Server.add(Community::adverts, "/adv/get-list");
		Server.add(Community::advert, "/adv/get-one");
		Server.add(Community::searchWords, "/book/get-search-word");
		Server.add(Community::collectBook, "/user/collect-book");
		Server.add(Community::uncollectBook, "/user/uncollect-book");
		Server.add(Community::download, "/html_share/download/");
	}

	/** The images of a multipart request (fields "photo", "photo[]", "photo[N]"), kept, as URLs. */
	static List<String> photos(Req q) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, List<Req.Part>> e : q.files.entrySet())
			if (e.getKey().startsWith("photo")) for (Req.Part p : e.getValue()) out.add(q.keep(p));
		return out;
	}

	static List<Map<String, String>> photoArr(List<String> urls) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (String u : urls) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("photo", u);
			out.add(m);
		}
		return out;
	}

	static Question findQuestion(Store s, String id) throws Server.Fail {
		for (Question x : s.square.questions) if (String.valueOf(x.id).equals(id)) return x;
		throw new Server.Fail("operate_error", "问题不存在");
	}

	/** A question as WeChatModel reads it; with its replies for the detail. */
	static Map<String, Object> questionRow(Req q, Question x, Store.User me, boolean withReplies) {
		Store s = q.store;
		Store.User u = s.user(x.uid);
		List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
		for (Reply r : s.square.replies) {
			if (r.qid != x.id) continue;
			Store.User ru = s.user(r.uid);
			Set<Integer> zans = s.square.replyZans.get(r.id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(r.id));
			m.put("reply_id", String.valueOf(r.id));
			m.put("uid", String.valueOf(r.uid));
			m.put("name", ru == null ? "" : ru.name);
			m.put("head_icon", ru == null ? "" : ru.head_icon);
			m.put("role", ru == null ? "0" : ru.role);
			m.put("type", "1");
			m.put("content", r.content);
			m.put("add_time", String.valueOf(r.add_time));
			m.put("good_num", String.valueOf(zans == null ? 0 : zans.size()));
			m.put("is_good", me != null && zans != null && zans.contains(me.id) ? "1" : "0");
			m.put("photo_arr", photoArr(r.photos));
			replies.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(x.id));
		m.put("question_id", String.valueOf(x.id));
		m.put("uid", String.valueOf(x.uid));
		m.put("name", u == null ? "" : u.name);
		m.put("head_icon", u == null ? "" : u.head_icon);
		m.put("note_name", "");
		m.put("content", x.content);
		m.put("accept_id", "0");
		m.put("status", "0");
		m.put("type", "1");
		m.put("add_time", String.valueOf(x.add_time));
		m.put("reply_num", String.valueOf(replies.size()));
		m.put("if_notice", me != null && Square.notices(s, me.id).contains("2:" + x.id) ? "1" : "0");
		m.put("photo_arr", photoArr(x.photos));
		if (withReplies) m.put("reply_arr", replies);
		return m;
	}

	/** WECHAT_LIST_URL: the questions, newest first (is_my_question: only mine). */
	static Object questions(Req q) throws Exception {
		Store.User me = q.p("is_my_question") != null ? q.user() : q.userOrNull();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Question> all = q.store.square.questions;
		for (int i = all.size() - 1; i >= 0; i--) {
			Question x = all.get(i);
			if (q.p("is_my_question") != null && x.uid != me.id) continue;
			out.add(questionRow(q, x, me, false));
		}
		return q.page(out);
	}

	/** WECHAT_DETAIL: one question (qid) with its replies. */
	static Object question(Req q) throws Exception {
		return questionRow(q, findQuestion(q.store, q.p("qid", "")), q.userOrNull(), true);
	}

	static String content(Req q) throws Server.Fail {
		String c = q.p("content", "").trim();
		if (c.isEmpty()) throw new Server.Fail("operate_error", "请输入内容");
		return c;
	}

	/** STUDENT_QUESTION_UPLOAD / TEACHER_QUESTION_UPLOAD: a new question with up to 3 images. */
	static Object ask(Req q) throws Exception {
		Store.User u = q.user();
		Question x = new Question();
		x.content = content(q);
		x.id = q.store.nextId();
		x.uid = u.id;
		x.photos = photos(q);
		x.add_time = Store.now();
		q.store.square.questions.add(x);
		return null;
	}

	/** REPAY_QUESTION: a reply with up to 3 images on question qid; the asker gets a red dot on it. */
	static Object reply(Req q) throws Exception {
		Store.User u = q.user();
		Question x = findQuestion(q.store, q.p("qid", ""));
		Reply r = new Reply();
		r.content = content(q);
		r.id = q.store.nextId();
		r.qid = x.id;
		r.uid = u.id;
		r.photos = photos(q);
		r.add_time = Store.now();
		q.store.square.replies.add(r);
		if (x.uid != u.id) {
			Square.notices(q.store, x.uid).add("2:" + x.id);
			q.store.mark(x.uid, "talk");
			q.store.mark(x.uid, "my");
		}
		return null;
	}

	/** ZAN_QUESTION_REPLY: the user likes a reply, once. */
	static Object zanReply(Req q) throws Exception {
		Store.User u = q.user();
		int id = Homework.num(q.p("reply_id", ""));
		boolean found = false;
		for (Reply r : q.store.square.replies) found |= r.id == id;
		if (!found) throw new Server.Fail("operate_error", "回复不存在");
		Set<Integer> z = q.store.square.replyZans.get(id);
		if (z == null) q.store.square.replyZans.put(id, z = new HashSet<Integer>());
		if (!z.add(u.id)) throw new Server.Fail("is_zaned", "已赞过");
		return null;
	}

	/** GET_ROAST_LIST: the roasts, newest first, with like and dislike counts and my votes. */
	static Object roasts(Req q) {
		Store s = q.store;
		Store.User me = q.userOrNull();
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (int i = s.square.roasts.size() - 1; i >= 0; i--) {
			Roast r = s.square.roasts.get(i);
			Store.User u = s.user(r.user_id);
			Map<Integer, String> votes = s.square.roastVotes.get(r.id);
			int zan = 0, down = 0;
			if (votes != null) for (String v : votes.values()) if ("1".equals(v)) zan++;
			else down++;
			String mine = me == null || votes == null ? null : votes.get(me.id);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(r.id));
			m.put("user_id", String.valueOf(r.user_id));
			m.put("name", u == null ? "" : u.name);
			m.put("head_icon", u == null ? "" : u.head_icon);
			m.put("content", r.content);
			m.put("zan", String.valueOf(zan));
			m.put("down", String.valueOf(down));
			m.put("is_zan", "1".equals(mine) ? "1" : "0");
			m.put("is_down", "0".equals(mine) ? "1" : "0");
			m.put("time_created", String.valueOf(r.time_created));
			m.put("time_update", String.valueOf(r.time_update));
			out.add(m);
		}
		return q.page(out);
	}

	/** SET_ROAST: the user's roast. */
	static Object roast(Req q) throws Exception {
		Store.User u = q.user();
		Roast r = new Roast();
		r.content = content(q);
		r.id = q.store.nextId();
		r.user_id = u.id;
		r.time_created = r.time_update = Store.now();
		q.store.square.roasts.add(r);
		return null;
	}

	/** SET_ROAST_ZAN: one like (is_zan "1") or dislike ("0") per user and roast. */
	static Object roastZan(Req q) throws Exception {
		Store.User u = q.user();
		int id = Homework.num(q.p("complain_id", ""));
		Roast found = null;
		for (Roast r : q.store.square.roasts) if (r.id == id) found = r;
		if (found == null) throw new Server.Fail("operate_error", "吐槽不存在");
		Map<Integer, String> votes = q.store.square.roastVotes.get(id);
		if (votes == null) q.store.square.roastVotes.put(id, votes = new HashMap<Integer, String>());
		if (votes.containsKey(u.id)) throw new Server.Fail("is_zaned", "已评价过");
		votes.put(u.id, "1".equals(q.p("is_zan")) ? "1" : "0");
		found.time_update = Store.now();
		return null;
	}

	/** The ids of the events the user collected (none when logged out). */
	static Set<String> collectedEvents(Store s, Store.User u) {
		if (u == null) return new HashSet<String>();
		Set<String> e = s.square.events.get(u.id);
		if (e == null) s.square.events.put(u.id, e = new HashSet<String>());
		return e;
	}

	/** GET_ACTIVITY_CITY_LIST: the cities that have music events of their own. */
	static Object cities(Req q) {
		Set<String> ids = new HashSet<String>();
		for (JsonElement e : q.store.list("activities")) ids.add(e.getAsJsonObject().get("city_id").getAsString());
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonElement p : q.store.list("provinces")) for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
			JsonObject city = c.getAsJsonObject();
			if (!ids.contains(city.get("id").getAsString())) continue;
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", city.get("id").getAsString());
			m.put("name", city.get("name").getAsString());
			out.add(m);
		}
		return q.page(out);
	}

	/** COLLECT_MY_ACTIVITY: the user collects an event. */
	static Object collectEvent(Req q) throws Exception {
		Store.User u = q.user();
		String id = q.p("activity_id", "");
		if (q.store.find(q.store.list("activities"), id) == null) throw new Server.Fail("operate_error", "活动不存在");
		collectedEvents(q.store, u).add(id);
		return null;
	}

	/** CANCLE_MY_COLLECT: the user drops a collected event. */
	static Object cancelEvent(Req q) throws Exception {
		collectedEvents(q.store, q.user()).remove(q.p("activity_id", ""));
		return null;
	}

	static Map<String, String> advertRow(Req q, JsonObject a) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", a.get("id").getAsString());
		m.put("image_url", q.url(a.get("image_url").getAsString()));
		m.put("url", q.base() + a.get("url").getAsString());
		m.put("position", a.get("position").getAsString());
		m.put("sort", a.get("sort").getAsString());
		return m;
	}

	/** GET_ADV_LIST: the banner ads of a position, in sort order. */
	static Object adverts(Req q) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonElement e : q.store.list("adverts"))
			if (q.p("position", "1").equals(e.getAsJsonObject().get("position").getAsString())) out.add(advertRow(q, e.getAsJsonObject()));
		out.sort((a, b) -> Integer.parseInt(a.get("sort")) - Integer.parseInt(b.get("sort")));
		return out;
	}

	/** GET_ADV_ONE: one ad, picked at random. */
	static Object advert(Req q) {
		int n = q.store.list("adverts").size();
		return advertRow(q, q.store.list("adverts").get(q.store.random.nextInt(n)).getAsJsonObject());
	}

	/** GET_SEARCH_WORD: suggested search words: the books most collected first, then the others. */
	static Object searchWords(Req q) {
		List<JsonObject> books = new ArrayList<JsonObject>();
		for (JsonElement e : q.store.list("books")) books.add(e.getAsJsonObject());
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (Store.Collect c : q.store.collects) count.merge(c.book_id, 1, Integer::sum);
		books.sort((a, b) -> count.getOrDefault(b.get("id").getAsString(), 0) - count.getOrDefault(a.get("id").getAsString(), 0));
		List<String> out = new ArrayList<String>();
		for (JsonObject b : books) out.add(b.get("name").getAsString());
		return out;
	}

	/** USER_COLLECT_BOOK_URL: the user collects a book (bid); answers its new collect_num. */
	static Object collectBook(Req q) throws Exception {
		Store.User u = q.user();
		String bid = q.p("bid", "");
		if (q.store.find(q.store.list("books"), bid) == null) throw new Server.Fail("operate_error", "教材不存在");
		if (Books.collect(q.store, u.id, bid) == null) {
			Store.Collect c = new Store.Collect();
			c.id = q.store.nextId();
			c.user_id = u.id;
			c.book_id = bid;
			q.store.collects.add(c);
		}
		int n = 0;
		for (Store.Collect c : q.store.collects) if (c.book_id.equals(bid)) n++;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("collect_num", String.valueOf(n));
		return m;
	}

	/** USER_UNCOLLECT_BOOK_URL: the user drops a collected book (id: the collect id, else bid). */
	static Object uncollectBook(Req q) throws Exception {
		Store.User u = q.user();
		String id = q.p("id", ""), bid = q.p("bid", "");
		boolean removed = q.store.collects.removeIf(c -> c.user_id == u.id && (String.valueOf(c.id).equals(id) || c.book_id.equals(bid)));
		if (!removed) throw new Server.Fail("operate_error", "未收藏");
		return null;
	}

	/** SHARED_URL_DOWNLOAD: the app's download page. */
	static Object download(Req q) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载陪陪</title></head><body><h1>下载陪陪</h1><p>"
				+ q.store.data.getAsJsonObject("app").getAsJsonObject("android").get("version").getAsString() + "</p></body></html>";
		return new Server.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
