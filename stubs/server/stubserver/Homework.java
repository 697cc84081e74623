// Stand-in of the app's server: a student's homework (upload keys, sending to a teacher or the square with the charge, lists and counts, detail, recall, reminders, deletion), bound teachers as the student sees them, the monthly plan, and the share page.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Homework {
	static void routes() {
		Server.add(Homework::uploadToken, "/service/get-upload-token");
		Server.add(q -> send(q, false), "/task/send-student-to-teacher");
		Server.add(q -> send(q, true), "/task/add-task-by-teacher");
		Server.add(Homework::count, "/task/student-work-count");
		Server.add(Homework::list, "/task/student-work-list");
		Server.add(Homework::detail, "/task/work-detail");
		Server.add(Homework::recall, "/task/student-back-task");
		Server.add(Homework::remind, "/task/notice-correct-task");
		Server.add(Homework::delete, "/task/delete-work");
		Server.add(Homework::myTeachers, "/user/my-teacher-list");
		Server.add(Homework::teacher, "/user/teacher-info", "/user/teacher-detail");
		Server.add(Homework::buyMonthly, "/bill/buy-monthly");
		Server.add(Homework::sharePage, "/html_share/homework-like.html");
	}

	static Store.Task task(Store s, String id) {
		for (Store.Task t : s.tasks) if (String.valueOf(t.id).equals(id)) return t;
		return null;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static long cents(String yuan) {
		try {
			return Math.round(Double.parseDouble(yuan) * 100);
		} catch (Exception e) {
			return 0;
		}
	}

	static Store.Binding binding(Store s, int sid, int tid) {
		for (Store.Binding b : s.bindings) if (b.sid == sid && b.tid == tid) return b;
		return null;
	}

	static Store.Performer performer(Store s, int tid) {
		for (Store.Performer p : s.performers) if (p.tid == tid) return p;
		return null;
	}

	/** The user's usable coupon of that id, else (id absent or unusable) the usable one taking most off; null when none. */
	static Money.Coupon coupon(Store s, Store.User u, String id) {
		Money.Coupon best = null;
		for (Money.Coupon c : Money.usable(s, u)) {
			if (String.valueOf(c.id).equals(id)) return c;
			if (best == null || cents(c.discount) > cents(best.discount)) best = c;
		}
		return best;
	}

	/** GET_QINGNIU_FILEPATH: count fresh names under a dated key prefix for the upload stand-in, with a token. */
	static Object uploadToken(Req q) throws Exception {
		q.user();
		String type = q.p("type", "task_audio");
		String ext = type.endsWith("video") ? ".mp4" : type.contains("comment") ? ".spx" : ".mp3";
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < Math.max(1, num(q.p("count", "1"))); i++) names.add("n" + q.store.nextId() + "_" + Long.toHexString(q.store.random.nextLong() & 0xffffffL));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", type);
		m.put("path", type.replace('_', '/') + "/" + LocalDate.now().toString().replace("-", "") + "/");
		m.put("file_exten", ext);
		m.put("token", Long.toHexString(q.store.random.nextLong() & Long.MAX_VALUE));
		m.put("file_name_list", names);
		return m;
	}

	/** The URL of the upload kept under a key that ends with "/" + name, or "". */
	static String uploaded(Store s, String name) {
		if (name == null || name.isEmpty()) return "";
		for (Map.Entry<String, String> e : s.files.entrySet()) if (e.getKey().endsWith("/" + name) || e.getKey().equals(name)) return e.getValue();
		return "";
	}

	/**
	 * TASK_SEND_STUDENT_TO_TEACHER / ADD_TASK_BY_TEACHER (square): the student's uploaded take of a course goes to teacher tid
	 * (claimed at once) or to the square for teachers of tier level_prefer (none: for 100 saplings). A bound teacher's monthly plan or free times are used
	 * first, else the price is taken from the balance. work_id names the student's own returned or assigned task, sent again.
	 */
	static Object send(Req q, boolean square) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		JsonObject[] cb = Books.findCourse(s, q.p("courses_id", ""));
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		String mp3 = uploaded(s, q.p("file_name"));
		if (mp3.isEmpty()) throw new Server.Fail("operate_error", "录音文件不存在");
		Store.User teacher = null;
		Store.Binding b = null;
		Store.Performer performer = null;
		boolean monthly = false;
		boolean bySapling = square && q.p("level_prefer", "").isEmpty(); // the old home's square option costs 100 saplings
		long price;
		if (bySapling) {
			if (u.sapling < 100) throw new Server.Fail("operate_error", "陪陪苗不足");
			price = 0;
		} else if (square) {
			price = cents(Books.tierPrice(s, q.p("level_prefer", "1")));
		} else {
			teacher = s.user(num(q.p("tid", "")));
			if (teacher == null || "0".equals(teacher.role)) throw new Server.Fail("operate_error", "老师不存在");
			b = binding(s, u.id, teacher.id);
			monthly = b != null && b.monthly_until > Store.now();
			price = monthly || (b != null && b.times_free > 0) ? 0 : cents(b != null && !b.price.isEmpty() ? b.price : teacher.price_once);
			if ("1".equals(q.p("is_to_performer"))) {
				performer = performer(s, teacher.id);
				if (performer == null || performer.times_left <= 0) throw new Server.Fail("operate_error", "演奏家名额已满");
				b = null;
				monthly = false;
				price = cents(performer.price);
			}
		}
		Money.Coupon coupon = price > 0 ? coupon(s, u, q.p("coupon_id", "-")) : null;
		if (coupon != null && !String.valueOf(coupon.id).equals(q.p("coupon_id"))) coupon = null;
		if (coupon != null) price = Math.max(0, price - cents(coupon.discount));
		if (u.cash < price) throw new Server.Fail("not_enough_cash", "余额不足");
		if (coupon != null) coupon.used = true;
		if (price > 0) Money.trade(s, u, price, false, false, (square ? "广场作业：" : "作业批改：") + cb[0].get("name").getAsString());
		if (b != null && !monthly && b.times_free > 0) b.times_free--;
		if (bySapling) Money.sapling(s, u, -100, "发作业到广场", "");
		if (performer != null) performer.times_left--;

		Store.Task t = task(s, q.p("work_id", ""));
		if (t == null || t.sid != u.id || t.corrected) {
			t = new Store.Task();
			t.id = s.nextId();
			t.sid = u.id;
			t.add_time = Store.now();
			s.tasks.add(t);
		}
		t.tid = square ? 0 : teacher.id;
		t.book_id = q.p("book_id", cb[1].get("id").getAsString());
		t.courses_id = cb[0].get("id").getAsString();
		t.type = q.p("type", cb[1].get("type").getAsString());
		t.mp3 = mp3;
		t.is_back = "0";
		t.back_reason = "";
		t.submitted = true;
		t.in_square = square;
		t.claimed = !square;
		t.level_prefer = square ? q.p("level_prefer", "1") : "";
		t.performer = performer != null;
		t.allow_share = "1".equals(q.p("is_allow_share"));
		t.monthly = monthly;
		t.price = price;
		t.sapling = bySapling ? 100 : 0;
		t.noticed = 0;
		t.deleted = false;
		t.time_updated = Store.now();
		t.time_claimed = square ? 0 : Store.now();
		if (!square) s.mark(teacher.id, "task_mine");
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("task_id", String.valueOf(t.id));
		return m;
	}

	/** GET_STUDENT_HOMEWROK_COUNT: the student's corrected and waiting tasks. */
	static Object count(Req q) throws Exception {
		Store.User u = q.user();
		int corrected = 0, waiting = 0;
		for (Store.Task t : q.store.tasks) {
			if (t.sid != u.id || t.deleted) continue;
			if (t.corrected) corrected++;
			else waiting++;
		}
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		m.put("total_corrected", corrected);
		m.put("total_not_correct", waiting);
		return m;
	}

	/** WORK_LIST_URL: the student's tasks, corrected or not_correct (work_status), or the history (is_history=1), newest first; to a teacher (the old teacher package), the tasks sent to him. */
	static Object list(Req q) throws Exception {
		Store.User u = q.user();
		boolean history = "1".equals(q.p("is_history"));
		String status = q.p("work_status", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (!"0".equals(u.role)) {
			for (Store.Task t : Start.teacherTasks(q.store, u, "corrected".equals(status))) out.add(row(q, t));
			return q.page(out);
		}
		for (int i = q.store.tasks.size() - 1; i >= 0; i--) {
			Store.Task t = q.store.tasks.get(i);
			if (t.sid != u.id) continue;
			if (history ? t.history_hidden || t.mp3.isEmpty() : t.deleted || t.corrected != "corrected".equals(status)) continue;
			out.add(row(q, t));
		}
		out.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time_updated")), Long.parseLong((String) a.get("time_updated"))));
		return q.page(out);
	}

	/** A task as the student's lists and the detail read it. */
	static Map<String, Object> row(Req q, Store.Task t) {
		Store s = q.store;
		JsonObject[] cb = Books.findCourse(s, t.courses_id);
		Store.User student = s.user(t.sid), teacher = t.tid == 0 ? null : s.user(t.tid);
		Store.Binding b = binding(s, t.sid, t.tid);
		long now = Store.now();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(t.id));
		m.put("work_id", String.valueOf(t.id));
		m.put("book_id", t.book_id);
		m.put("book_name", cb == null ? "" : cb[1].get("name").getAsString());
		m.put("logo", cb == null ? "" : q.url(cb[1].get("logo").getAsString()));
		m.put("courses_id", t.courses_id);
		m.put("courses_name", cb == null ? "" : cb[0].get("name").getAsString());
		m.put("course_name", m.get("courses_name"));
		m.put("level", cb == null ? "" : cb[0].get("level").getAsString());
		m.put("comment", t.corrected ? t.comment : "");
		m.put("type", t.type);
		m.put("mp3", t.mp3);
		m.put("photo_arr_origin", cb == null ? new ArrayList<Object>() : Books.pages(q, cb[0]));
		m.put("sid", String.valueOf(t.sid));
		m.put("user_id_from", String.valueOf(t.sid));
		m.put("name", student == null ? "" : student.name);
		m.put("head_icon", teacher != null ? teacher.head_icon : "");
		m.put("student_name", student == null ? "" : student.name);
		m.put("student_head_icon", student == null ? "" : student.head_icon);
		m.put("tid", t.tid == 0 ? "" : String.valueOf(t.tid));
		m.put("teacher_name", teacher == null ? "" : teacher.name);
		m.put("teacher_head_icon", teacher == null ? "" : teacher.head_icon);
		m.put("teacher_peipei", teacher == null ? "" : String.valueOf(teacher.peipei));
		m.put("price_once", Account.yuan(t.price));
		m.put("price_month", b != null && t.monthly ? b.price_month : "0");
		m.put("sapling", String.valueOf(t.sapling));
		m.put("add_time", String.valueOf(t.add_time));
		m.put("time_updated", String.valueOf(t.time_updated));
		m.put("time_claimed", String.valueOf(t.time_claimed));
		m.put("done_time", String.valueOf(t.done_time));
		m.put("time_claimed_left", "0");
		m.put("is_back", t.is_back);
		m.put("send_back_comment", t.back_reason);
		m.put("is_student_submit", t.submitted);
		m.put("is_submit", t.submitted);
		m.put("is_claimed", t.claimed);
		m.put("is_in_square", t.in_square);
		m.put("is_corrected", t.corrected);
		m.put("is_student_view", t.student_view);
		m.put("is_binding", b != null);
		m.put("is_complain", t.complained);
		m.put("is_thanks", t.thanked ? "1" : "0");
		m.put("reply_id", t.tid == 0 ? "" : String.valueOf(t.tid));
		m.put("vcomment", t.vcomment);
		m.put("is_auth", false);
		m.put("is_auth_teacher", false);
		m.put("is_noticed_today", t.noticed != 0 && day(t.noticed).equals(day(now)) ? "1" : "0");
		m.put("is_notice", "0");
		// Paid ("1") or not ("0"), bit 128 paid by the monthly plan.
		m.put("status", String.valueOf((t.submitted && "0".equals(t.is_back) ? 1 : 0) + (t.monthly ? 128 : 0)));
		m.put("star", t.corrected ? t.star : "0");
		List<Map<String, String>> corrections = new ArrayList<Map<String, String>>();
		if (t.corrected && !t.correct_result.isEmpty()) {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("id", String.valueOf(t.id));
			c.put("teacher_id", String.valueOf(t.tid));
			c.put("correct_result", t.correct_result);
			c.put("task_id", String.valueOf(t.id));
			c.put("time_created", String.valueOf(t.done_time));
			corrections.add(c);
		}
		m.put("correct_result_list", corrections);
		return m;
	}

	static LocalDate day(long seconds) {
		return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The task of that id (param name) that the user sent or corrects; fails with task_not_exist. */
	static Store.Task own(Req q, Store.User u, String param) throws Exception {
		Store.Task t = task(q.store, q.p(param, ""));
		if (t == null || (t.sid != u.id && t.tid != u.id)) throw new Server.Fail("task_not_exist", "作业不存在");
		return t;
	}

	/** WORK_DETAIL_URL: one task with its score pages, recording and correction. */
	static Object detail(Req q) throws Exception {
		if ("0".equals(q.p("status"))) return Square.detail(q); // the square's detail screens
		if ("1".equals(q.p("is_correct"))) return Correction.detail(q); // the teacher's correction screen
		Store.User u = q.user();
		Store.Task t = task(q.store, q.p("id", ""));
		if (t != null && t.good && t.corrected && t.sid != u.id) return row(q, t); // excellent corrections are open to all
		t = own(q, u, "id");
		if (t.sid == u.id && t.corrected) t.student_view = true; // the student reads the correction
		return row(q, t);
	}

	/** STUDENT_BACK_HOMEWORK: the student withdraws a sent, uncorrected task; the price goes back to the balance. */
	static Object recall(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = task(q.store, q.p("task_id", ""));
		if (t == null || t.sid != u.id || t.deleted || !t.submitted || !"0".equals(t.is_back)) throw new Server.Fail("task_not_exist", "作业不存在");
		if (t.corrected) throw new Server.Fail("has_corrected", "作业已批改");
		if (t.correcting) throw new Server.Fail("correcting", "作业正在批改");
		if (t.performer) throw new Server.Fail("performer_task", "演奏家作业不可撤回");
		t.is_back = "2";
		t.submitted = false;
		t.claimed = false;
		t.in_square = false;
		if (t.price > 0) Money.trade(q.store, u, t.price, true, false, "撤回作业退款");
		t.price = 0;
		t.time_updated = Store.now();
		return null;
	}

	/** HOMEWORK_NOTICE_STUDENT: the student reminds the teacher of a sent task, once a day. */
	static Object remind(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = own(q, u, "task_id");
		long now = Store.now();
		if (t.noticed != 0 && day(t.noticed).equals(day(now))) throw new Server.Fail("time_limit", "发送频繁");
		t.noticed = now;
		if (t.tid != 0) q.store.mark(t.tid, "task_mine");
		return null;
	}

	/** DELETE_HOMEWORK: removes a task from the student's lists (is_history=1: from the history only), or from the teacher's corrected list. */
	static Object delete(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = own(q, u, "task_id");
		if ("1".equals(q.p("is_history"))) t.history_hidden = true;
		else if (t.tid == u.id) t.teacher_deleted = true;
		else t.deleted = true;
		return null;
	}

	/** A teacher as the student sees him: profile, pricing for this student, monthly plan and free times. */
	static Map<String, Object> teacherRow(Req q, Store.User t, Store.Binding b) {
		long now = Store.now();
		int corrected = 0, good = 0;
		for (Store.Task k : q.store.tasks) if (k.tid == t.id && k.corrected) corrected++;
		for (Store.Task k : q.store.tasks) if (k.tid == t.id && k.corrected && k.good) good++;
		int[] rating = Corrected.rating(q.store, t);
		List<Map<String, String>> instruments = new ArrayList<Map<String, String>>();
		for (Store.Instr i : t.instruments) {
			JsonObject c = q.store.find(q.store.list("instruments"), i.instrument_id);
			Map<String, String> e = new LinkedHashMap<String, String>();
			e.put("id", i.instrument_id);
			e.put("instrument_id", i.instrument_id);
			e.put("name", c == null ? "" : c.get("name").getAsString());
			e.put("is_accept", i.is_accept);
			e.put("level", i.level);
			e.put("image_url_2", c == null ? "" : q.url(c.get("image_url_2").getAsString()));
			instruments.add(e);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b == null ? String.valueOf(t.id) : String.valueOf(b.id));
		m.put("tid", String.valueOf(t.id));
		m.put("peipei", String.valueOf(t.peipei));
		m.put("name", t.name);
		m.put("head_icon", t.head_icon);
		m.put("role", t.role);
		m.put("is_receive_task", t.is_receive_task);
		m.put("price_once", t.price_once);
		m.put("price", b != null && !b.price.isEmpty() ? b.price : t.price_once);
		m.put("price_month", b == null ? "0" : b.price_month);
		boolean monthly = b != null && b.monthly_until > now;
		m.put("is_in_monthly", monthly ? "1" : "0");
		m.put("time_monthly_left", monthly ? String.valueOf(b.monthly_until - now) : "0");
		m.put("times_free", b == null ? "0" : String.valueOf(b.times_free));
		m.put("total_corrected", String.valueOf(corrected));
		m.put("total_good_task", String.valueOf(good));
		m.put("star_percent", rating[0] == 0 ? "0" : String.valueOf((double) rating[2] / rating[0]));
		m.put("star", Corrected.average(rating[1], rating[0]));
		m.put("timeout", t.timeout);
		m.put("instrument_apply_list", instruments);
		return m;
	}

	/** TEACHER_LIST_URL: the teachers bound to the student. */
	static Object myTeachers(Req q) throws Exception {
		Store.User u = q.user();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Binding b : q.store.bindings) {
			Store.User t = q.store.user(b.tid);
			if (b.sid == u.id && t != null) out.add(teacherRow(q, t, b));
		}
		return q.page(out);
	}

	/** GET_TEACHER_INFO / GET_TEACHER_DETAIL: a teacher (teacher_id: his user id, or the id of the student's binding with him). */
	static Object teacher(Req q) throws Exception {
		Store.User u = q.user();
		int id = num(q.p("teacher_id", ""));
		Store.User t = q.store.user(id);
		if (t == null || "0".equals(t.role)) {
			for (Store.Binding b : q.store.bindings) if (b.id == id && b.sid == u.id) t = q.store.user(b.tid);
		}
		if (t == null || "0".equals(t.role)) throw new Server.Fail("user_not_exists", "老师不存在");
		return teacherRow(q, t, binding(q.store, u.id, t.id));
	}

	/** STUDNET_BUY_MONTH: a month of a bound teacher's plan, paid from the balance. */
	static Object buyMonthly(Req q) throws Exception {
		Store.User u = q.user();
		Store.Binding b = binding(q.store, u.id, num(q.p("teacher_id", "")));
		if (b == null || cents(b.price_month) <= 0) throw new Server.Fail("no_set_monthly", "未设置包月");
		if (b.monthly_until > Store.now()) throw new Server.Fail("in_monthly", "包月中");
		long price = cents(b.price_month);
		if (u.cash < price) throw new Server.Fail("not_enough_balance", "余额不足");
		Money.trade(q.store, u, price, false, false, "包月：" + q.store.user(b.tid).name);
		b.monthly_until = Store.now() + 30 * 86400L;
		return ""; // the old TeacherActivity buys again on an object and shows its success only when data is there
	}

	/** HOMEWORK_LIKE_URL: the public page of one performance (task_id, name). */
	static Object sharePage(Req q) {
		Store.Task t = task(q.store, q.p("task_id", ""));
		JsonObject[] cb = t == null ? null : Books.findCourse(q.store, t.courses_id);
		String title = cb == null ? "作品不存在" : cb[0].get("name").getAsString();
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1><p>" + esc(q.p("name", "")) + "</p>" + (t == null ? "" : "<audio controls src=\"" + esc(t.mp3) + "\"></audio>")
				+ "</body></html>";
		return new Server.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
