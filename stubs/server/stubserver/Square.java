// Stand-in of the app's server: the homework square (homework sent to the square by Homework.send: lists, detail, likes, comments, red dots, a teacher's claim).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Square {
	/** What the square, the "大家聊" questions, the roasts and the collected events keep (Store.square). */
	public static class Data {
		/** task id -> ids of the users who liked it. */
		public final Map<Integer, Set<Integer>> zans = new HashMap<Integer, Set<Integer>>();
		/** task id -> times its detail was opened. */
		public final Map<Integer, Integer> views = new HashMap<Integer, Integer>();
		/** Comments on square tasks, oldest first. */
		public final List<Comment> comments = new ArrayList<Comment>();
		/** user id -> red dots: "1:" + square row id, "2:" + question id. */
		public final Map<Integer, Set<String>> notices = new HashMap<Integer, Set<String>>();
		public final List<Community.Question> questions = new ArrayList<Community.Question>();
		public final List<Community.Reply> replies = new ArrayList<Community.Reply>();
		/** reply id -> ids of the users who liked it. */
		public final Map<Integer, Set<Integer>> replyZans = new HashMap<Integer, Set<Integer>>();
		public final List<Community.Roast> roasts = new ArrayList<Community.Roast>();
		/** roast id -> (user id -> "1" liked, "0" disliked). */
		public final Map<Integer, Map<Integer, String>> roastVotes = new HashMap<Integer, Map<Integer, String>>();
		/** user id -> ids of the events collected. */
		public final Map<Integer, Set<String>> events = new HashMap<Integer, Set<String>>();
	}

	public static class Comment {
		public int id, task_id, user_id;
		public String content, comment_type;
		public long time_created;
	}

	static void routes() {
		Server.add(Square::list, "/square/get-list");
		Server.add(Square::zan, "/task/zan");
		Server.add(Square::comments, "/task/get-comment-list");
		Server.add(Square::comment, "/task/comment");
		Server.add(Square::claim, "/task/teacher-claim-work");
		Server.add(Square::closeNotice, "/user/close-notice");
	}

	/** The instrument (the book's type) of a task, "" when its course is gone. */
	static String instrument(Store s, Store.Task t) {
		JsonObject[] cb = Books.findCourse(s, t.courses_id);
		return cb == null ? "" : cb[1].get("type").getAsString();
	}

	static String status(Store.Task t) {
		return t.corrected ? "corrected" : t.claimed ? "claimed" : "not_claim";
	}

	/** The instruments a teacher is certified for. */
	static Set<String> certified(Store.User u) {
		Set<String> out = new HashSet<String>();
		for (Store.Instr i : u.instruments) if ("1".equals(i.is_accept)) out.add(i.instrument_id);
		return out;
	}

	static Set<Integer> zans(Store s, int taskId) {
		Set<Integer> z = s.square.zans.get(taskId);
		if (z == null) s.square.zans.put(taskId, z = new HashSet<Integer>());
		return z;
	}

	static Set<String> notices(Store s, int userId) {
		Set<String> n = s.square.notices.get(userId);
		if (n == null) s.square.notices.put(userId, n = new HashSet<String>());
		return n;
	}

	/** A square task as SquareModel reads it (list rows and the detail): the homework row and the square's counts; photo_arr: the teacher's marked pages where there are any, else the score pages. */
	static Map<String, Object> row(Req q, Store.Task t, Store.User me) {
		Store s = q.store;
		Map<String, Object> m = Homework.row(q, t);
		Store.User teacher = t.tid == 0 ? null : s.user(t.tid);
		int comments = 0;
		for (Comment c : s.square.comments) if (c.task_id == t.id) comments++;
		Integer views = s.square.views.get(t.id);
		m.put("task_id", String.valueOf(t.id));
		m.put("student_note_name", "");
		m.put("note_name", "");
		m.put("instrument_type", instrument(s, t));
		m.put("cash", Account.yuan(t.price));
		m.put("work_status", status(t));
		m.put("time_created", String.valueOf(t.time_updated));
		m.put("zan_times", String.valueOf(zans(s, t.id).size()));
		m.put("comment_times", String.valueOf(comments));
		m.put("view_times", String.valueOf(views == null ? 0 : views));
		m.put("if_zan", me != null && zans(s, t.id).contains(me.id) ? "1" : "0");
		m.put("if_notice", me != null && notices(s, me.id).contains("1:" + t.id) ? "1" : "0");
		m.put("is_correct_public", t.allow_share ? "1" : "0");
		m.put("thead_icon", teacher == null ? "" : teacher.head_icon);
		List<Map<String, String>> marked = new ArrayList<Map<String, String>>();
		for (String url : t.correct_photos) marked.add(Collections.singletonMap("image_url", url));
		m.put("photo_arr", marked.isEmpty() ? m.get("photo_arr_origin") : marked);
		return m;
	}

	/**
	 * GET_SQUARE_LIST: square tasks of a state (work_status), an instrument ("0" all) and a keyword (course, book or student
	 * name), newest first; is_my_square: only mine. Without work_status and is_my_square (the teacher's claim list): the
	 * unclaimed tasks of the instruments the teacher is certified for.
	 */
	static Object list(Req q) throws Exception {
		Store s = q.store;
		Store.User me = q.userOrNull();
		boolean mine = q.p("is_my_square") != null, claimList = !mine && q.p("work_status") == null;
		if (mine || claimList) q.user();
		String status = q.p("work_status", ""), instrument = q.p("instrument_id", "0"), keyword = q.p("keyword", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = s.tasks.size() - 1; i >= 0; i--) {
			Store.Task t = s.tasks.get(i);
			if (!t.in_square || t.deleted) continue;
			if (mine && t.sid != me.id) continue;
			if (claimList && (t.claimed || !certified(me).contains(instrument(s, t)))) continue;
			if (!status.isEmpty() && !status.equals(status(t))) continue;
			if (!"0".equals(instrument) && !instrument.equals(instrument(s, t))) continue;
			Map<String, Object> m = row(q, t, me);
			if (!keyword.isEmpty() && !(m.get("courses_name") + " " + m.get("book_name") + " " + m.get("student_name")).contains(keyword)) continue;
			out.add(m);
		}
		return q.page(out);
	}

	static Store.Task squareTask(Req q, String param) throws Exception {
		Store.Task t = Homework.task(q.store, q.p(param, ""));
		if (t == null || !t.in_square || t.deleted) throw new Server.Fail("task_not_exist", "作业不存在");
		return t;
	}

	/** WORK_DETAIL_URL with status "0" (the square's detail screens): one square task, counted as viewed. */
	static Object detail(Req q) throws Exception {
		Store.Task t = squareTask(q, "id");
		Integer v = q.store.square.views.get(t.id);
		q.store.square.views.put(t.id, v == null ? 1 : v + 1);
		return row(q, t, q.userOrNull());
	}

	/** SQUARE_ZAN: the user likes a square task, once. */
	static Object zan(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = squareTask(q, "task_id");
		if (!zans(q.store, t.id).add(u.id)) throw new Server.Fail("is_zaned", "已赞过");
		return null;
	}

	/** GET_SQUARE_COMMENT: the comments on a square task, oldest first. */
	static Object comments(Req q) throws Exception {
		Store s = q.store;
		Store.Task t = squareTask(q, "task_id");
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Comment c : s.square.comments) {
			if (c.task_id != t.id) continue;
			Store.User u = s.user(c.user_id);
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", String.valueOf(c.id));
			m.put("user_id", String.valueOf(c.user_id));
			m.put("user_name", u == null ? "" : u.name);
			m.put("user_head_icon", u == null ? "" : u.head_icon);
			m.put("note_name", "");
			m.put("content", c.content);
			m.put("comment_type", c.comment_type);
			m.put("time_created", String.valueOf(c.time_created));
			out.add(m);
		}
		return q.page(out);
	}

	/** SEND_SQUARE_COMMENT: a text comment on a square task; the owner gets a red dot on it. */
	static Object comment(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = squareTask(q, "task_id");
		String content = q.p("content", "").trim();
		if (content.isEmpty()) throw new Server.Fail("operate_error", "请输入评论内容");
		Comment c = new Comment();
		c.id = q.store.nextId();
		c.task_id = t.id;
		c.user_id = u.id;
		c.content = content;
		c.comment_type = q.p("comment_type", "1");
		c.time_created = Store.now();
		q.store.square.comments.add(c);
		if (t.sid != u.id) {
			notices(q.store, t.sid).add("1:" + t.id);
			q.store.mark(t.sid, "my_square");
			q.store.mark(t.sid, "my");
		}
		return null;
	}

	/** CLAIM_HOMEWORK: a certified teacher takes an unclaimed square task of his instrument to correct. */
	static Object claim(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = squareTask(q, "work_id");
		Correction.claimRules(q.store, u, t);
		if (t.claimed) throw new Server.Fail(t.tid == u.id ? "has_claimed" : "other_claimed", "已被认领");
		Set<String> mine = certified(u);
		if (mine.isEmpty()) throw new Server.Fail("not_auth", "未认证");
		if (!mine.contains(instrument(q.store, t))) throw new Server.Fail("instrument_not_match", "乐器不匹配");
		t.tid = u.id;
		t.claimed = true;
		t.time_claimed = Store.now();
		t.time_updated = Store.now();
		q.store.mark(u.id, "task_mine");
		return null;
	}

	/** CLOSE_HONG_ICON: clears the red dot of a square task (type "1") or a question (type "2"). */
	static Object closeNotice(Req q) throws Exception {
		Store.User u = q.user();
		String type = q.p("type", "1");
		Set<String> n = notices(q.store, u.id);
		n.remove(type + ":" + q.p("notice_id", ""));
		boolean square = false, talk = false;
		for (String k : n) {
			square |= k.startsWith("1:");
			talk |= k.startsWith("2:");
		}
		if (!square) q.store.seen(u.id, "my_square");
		if (!talk) q.store.seen(u.id, "talk");
		if (n.isEmpty()) q.store.seen(u.id, "my");
		return null;
	}
}
