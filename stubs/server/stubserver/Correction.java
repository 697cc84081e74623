// Stand-in of the app's server: the teacher's side of homework (the correction with its marks, comment and voice, recall for re-correction, returning a homework, reminders, assigning a piece, the square's claim rules, and the review of verification tests and complaints).
package stubserver;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Correction {
	/** Seconds a teacher has to correct a homework claimed from the square. */
	static final long CLAIM_TIME = 3600;
	/** Timeouts within 30 days that suspend claiming. */
	static final int MAX_TIMEOUTS = 3;

	/** A reviewer's ruling on a verification test (PASS_AUTH) or a complaint (PASS_COMPLAIN). */
	public static class Review {
		public int task_id, reviewer;
		public String is_pass, content;
		public long time;
	}

	/** A square homework a teacher claimed and did not correct in time. */
	public static class Timeout {
		public int task_id, tid;
		public long time;
	}

	public static class Data {
		/** Teachers who review verification tests and complaints. */
		public final Set<Integer> reviewers = new HashSet<Integer>();
		/** task id -> the ruling on it. */
		public final Map<Integer, Review> reviews = new HashMap<Integer, Review>();
		public final List<Timeout> timeouts = new ArrayList<Timeout>();
		/** Tasks whose correction income went to the teacher (once per task, also after a re-correction). */
		public final Set<Integer> paid = new HashSet<Integer>();
		/** task id -> when its teacher last opened it to correct (unix seconds); newer homework shows a red dot. */
		public final Map<Integer, Long> opened = new HashMap<Integer, Long>();
		/** task id -> the teacher's last reminder to submit it. */
		public final Map<Integer, Long> reminded = new HashMap<Integer, Long>();
	}

	private static final Map<Store, Data> all = new WeakHashMap<Store, Data>();

	public static synchronized Data of(Store s) {
		Data d = all.get(s);
		if (d == null) all.put(s, d = new Data());
		return d;
	}

	static void routes() {
		Server.add(Correction::correct, "/task/teacher-correct-task");
		Server.add(Correction::backCorrect, "/task/back-correct");
		Server.add(Correction::backSubmitted, "/task/back-submit-work");
		Server.add(Correction::backUnsubmitted, "/task/back-unsubmit-work");
		Server.add(Correction::exit, "/task/exit-correcting");
		Server.add(Correction::remind, "/task/notice-submit-task");
		Server.add(Correction::assign, "/task/send-teacher-to-student");
		Server.add(Correction::passAuth, "/task/pass-auth");
		Server.add(Correction::passComplain, "/task/pass-complain");
	}

	/** The certification application whose test homework this is, or null. */
	static Certify.Application test(Store s, Store.Task t) {
		for (Certify.Application a : Certify.of(s)) if (a.task_id == t.id) return a;
		return null;
	}

	static boolean reviewer(Store s, Store.User u) {
		return u != null && of(s).reviewers.contains(u.id);
	}

	/** A task a reviewer rules on: a corrected verification test, or a complained correction. */
	static boolean underReview(Store s, Store.Task t) {
		return (test(s, t) != null && t.corrected) || t.complained;
	}

	/** The teacher's task of that id (param name); fails with task_not_exist. */
	static Store.Task mine(Req q, Store.User u, String param) throws Exception {
		Store.Task t = Homework.task(q.store, q.p(param, ""));
		if (t == null || t.tid != u.id || t.deleted) throw new Server.Fail("task_not_exist", "作业不存在");
		return t;
	}

	/** Claims past their time go back to the square; each counts as a timeout of the teacher. */
	static void expire(Store s) {
		long now = Store.now();
		for (Store.Task t : s.tasks) {
			if (!t.in_square || !t.claimed || t.corrected || t.tid == 0 || t.time_claimed + CLAIM_TIME > now) continue;
			Timeout o = new Timeout();
			o.task_id = t.id;
			o.tid = t.tid;
			o.time = t.time_claimed + CLAIM_TIME;
			of(s).timeouts.add(o);
			t.tid = 0;
			t.claimed = false;
			t.correcting = false;
			t.time_claimed = 0;
		}
	}

	/** CLAIM_HOMEWORK's rules beyond certification: not a task the teacher let time out, not after MAX_TIMEOUTS within 30 days. */
	static void claimRules(Store s, Store.User u, Store.Task t) throws Server.Fail {
		expire(s);
		int recent = 0;
		for (Timeout o : of(s).timeouts) {
			if (o.tid != u.id) continue;
			if (o.task_id == t.id) throw new Server.Fail("has_claimed", "已认领过该作业");
			if (o.time > Store.now() - 30 * 86400L) recent++;
		}
		if (recent >= MAX_TIMEOUTS) throw new Server.Fail("can_not_claim", "超时过多，暂停认领");
	}

	/** The profile's wait_for_claim and have_claimed: the homework in the square the teacher may claim. */
	static int claimable(Store s, Store.User u) {
		expire(s);
		Set<String> mine = Square.certified(u);
		int n = 0;
		for (Store.Task t : s.tasks) if (t.in_square && !t.claimed && !t.deleted && mine.contains(Square.instrument(s, t))) n++;
		return n;
	}

	/** The tasks a reviewer has waiting (not corrected) or has ruled on (corrected), newest first. */
	static List<Store.Task> reviewTasks(Store s, Store.User u, boolean corrected) {
		List<Store.Task> out = new ArrayList<Store.Task>();
		if (!reviewer(s, u)) return out;
		for (int i = s.tasks.size() - 1; i >= 0; i--) {
			Store.Task t = s.tasks.get(i);
			if (t.tid == u.id || t.deleted || !underReview(s, t)) continue;
			Review r = of(s).reviews.get(t.id);
			if (corrected ? r != null && r.reviewer == u.id : r == null) out.add(t);
		}
		return out;
	}

	/** Came in or changed since the teacher last opened it. */
	static boolean fresh(Store s, Store.Task t) {
		Long opened = of(s).opened.get(t.id);
		return !t.corrected && (opened == null || opened < t.time_updated);
	}

	/** A task as the teacher's list reads it: the student's age, city, sex and playing months, test and review flags, the claim countdown, the red dot. */
	static void teacherRow(Req q, Store.Task t, Store.User u, Map<String, Object> m) {
		Store s = q.store;
		Store.User st = s.user(t.sid);
		Store.Binding b = Homework.binding(s, t.sid, t.tid);
		ZoneId zone = ZoneId.systemDefault();
		m.put("note_name", b == null ? "" : b.note_name);
		m.put("age", st == null || st.birthday == 0 ? "" : String.valueOf(Period.between(
				Instant.ofEpochSecond(st.birthday).atZone(zone).toLocalDate(), LocalDate.now(zone)).getYears()));
		JsonObject[] city = st == null ? null : s.city(st.city);
		m.put("city", city == null ? "" : city[0].get("name").getAsString());
		m.put("sex", st == null ? "" : st.sex);
		long experience = 0;
		if (st != null) for (Store.Instr i : st.instruments) if (i.instrument_id.equals(t.type) && i.experience != 0) experience = (Store.now() - i.experience) / (30 * 86400L);
		m.put("experience", String.valueOf(experience));
		boolean test = test(s, t) != null;
		m.put("is_auth", test);
		m.put("is_auth_teacher", test && reviewer(s, u) && t.tid != u.id);
		if (t.in_square && t.claimed && !t.corrected) m.put("time_claimed_left", String.valueOf(Math.max(0, t.time_claimed + CLAIM_TIME - Store.now())));
		m.put("is_notice", fresh(s, t) ? "1" : "0");
	}

	/** GET_USER_DISCOVERY for a teacher: "uncorrect" while a homework waits that he has not opened since it came in. */
	static void redPoints(Store s, Store.User u, Map<String, String> out) {
		if ("0".equals(u.role)) return;
		for (Store.Task t : Start.teacherTasks(s, u, false)) if (fresh(s, t)) out.put("uncorrect", "1");
	}

	/** WORK_DETAIL_URL with is_correct=1: the teacher opens his homework to correct (it stays locked against the student's recall until he leaves), or a reviewer one under review. */
	static Object detail(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = Homework.task(q.store, q.p("id", ""));
		if (t == null || t.deleted || (t.tid != u.id && !(reviewer(q.store, u) && underReview(q.store, t)))) throw new Server.Fail("task_not_exist", "作业不存在");
		if (t.tid == u.id && t.submitted && !t.corrected) t.correcting = true;
		of(q.store).opened.put(t.id, Store.now());
		Map<String, Object> m = Homework.row(q, t);
		teacherRow(q, t, u, m);
		return m;
	}

	/**
	 * TEACHER_CORRECT_HOMEWORK: the teacher's correction of a submitted homework: the marks (correct_result, Base64 JSON as
	 * sent, their voice files already uploaded under the keys it names), the marked pages ("photo" files), the written comment
	 * and star, the voice comment (vcomment_file_name, uploaded before). The student gets it as corrected; a paid one
	 * credits the teacher.
	 */
	static Object correct(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		Store.Task t = mine(q, u, "work_id");
		if (t.corrected) throw new Server.Fail("has_corrected", "作业已批改");
		if (!t.submitted || !"0".equals(t.is_back)) throw new Server.Fail("not_submit", "该学生还未提交作业");
		String result = q.p("correct_result", "").trim();
		if (result.isEmpty()) throw new Server.Fail("operate_error", "批改数据为空");
		List<String> photos = new ArrayList<String>();
		for (Map.Entry<String, List<Req.Part>> e : q.files.entrySet())
			if (e.getKey().startsWith("photo")) for (Req.Part p : e.getValue()) photos.add(q.keep(p));
		t.correct_result = result;
		t.error_num = Homework.num(q.p("error_num", "0"));
		String comment = q.p("comment", "").trim();
		t.comment = "null".equals(comment) ? "" : comment;
		t.star = q.p("star", "").matches("[1-5]") ? q.p("star") : "";
		t.vcomment = Homework.uploaded(s, q.p("vcomment_file_name"));
		t.correct_photos = photos;
		t.corrected = true;
		t.correcting = false;
		t.student_view = false;
		t.done_time = t.time_updated = Store.now();
		if (t.sid != 0) s.mark(t.sid, "corrected");
		if (t.price > 0 && of(s).paid.add(t.id)) {
			JsonObject[] cb = Books.findCourse(s, t.courses_id);
			Money.trade(s, u, t.price, true, false, "作业批改：" + (cb == null ? "" : cb[0].get("name").getAsString()));
		}
		return null;
	}

	/** BACK_CORRECT: the teacher takes back a correction the student has not read; the homework waits for his correction again. */
	static Object backCorrect(Req q) throws Exception {
		Store.Task t = mine(q, q.user(), "task_id");
		if (!t.corrected) throw new Server.Fail("not_corrected", "作业尚未批改");
		if (t.student_view) throw new Server.Fail("is_viewed", "学生已查阅");
		t.corrected = false;
		t.correct_result = t.comment = t.star = t.vcomment = "";
		t.error_num = 0;
		t.correct_photos = new ArrayList<String>();
		t.done_time = 0;
		t.time_updated = Store.now();
		return null;
	}

	/** BACK_SUBMIT_HOMEWORK: the teacher returns a submitted homework with a reason (not tests, complaints, monthly plans); the student gets the price back. */
	static Object backSubmitted(Req q) throws Exception {
		Store s = q.store;
		Store.Task t = mine(q, q.user(), "work_id");
		String reason = q.p("comment", "").trim();
		if (reason.isEmpty()) throw new Server.Fail("operate_error", "请输入退回原因");
		if (!t.submitted || t.corrected || !"0".equals(t.is_back)) throw new Server.Fail("operate_error", "作业不可退回");
		if (test(s, t) != null || t.complained || t.monthly) throw new Server.Fail("operate_error", "该作业不可以被退回");
		t.is_back = "1";
		t.back_reason = reason;
		t.correcting = false;
		Store.User st = s.user(t.sid);
		if (t.price > 0 && st != null) Money.trade(s, st, t.price, true, false, "作业退回退款");
		t.price = 0;
		t.time_updated = Store.now();
		if (st != null) s.mark(st.id, "uncorrect");
		return null;
	}

	/** BACK_UNSUBMIT_HOMEWORK: the teacher takes back a homework he assigned that the student has not submitted. */
	static Object backUnsubmitted(Req q) throws Exception {
		Store.Task t = mine(q, q.user(), "task_id");
		if (t.submitted) throw new Server.Fail("has_submit", "学生已提交作业");
		t.is_back = "1";
		t.time_updated = Store.now();
		return null;
	}

	/** EXIT_PIGAI: the teacher leaves the correction screen; the student may recall the homework again. */
	static Object exit(Req q) throws Exception {
		mine(q, q.user(), "task_id").correcting = false;
		return null;
	}

	/** HOMEWORK_NOTICE_TEACHER: the teacher reminds the student to submit an assigned homework, once a day. */
	static Object remind(Req q) throws Exception {
		Store.Task t = mine(q, q.user(), "task_id");
		if (t.submitted) throw new Server.Fail("has_submit", "学生已提交作业");
		Long last = of(q.store).reminded.get(t.id);
		if (last != null && Homework.day(last).equals(Homework.day(Store.now()))) throw new Server.Fail("time_limit", "发送频繁");
		of(q.store).reminded.put(t.id, Store.now());
		q.store.mark(t.sid, "uncorrect");
		return null;
	}

	/** HOMEWORK_TEACHER_TO_STUDENT: the teacher assigns a course of a book to a bound student. */
	static Object assign(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		if ("0".equals(u.role)) throw new Server.Fail("wrong_role", "仅老师可以布置作业");
		Store.User st = s.user(Homework.num(q.p("sid", "")));
		if (st == null || Homework.binding(s, st.id, u.id) == null) throw new Server.Fail("not_binding", "未绑定该学生");
		JsonObject[] cb = Books.findCourse(s, q.p("courses_id", ""));
		if (cb == null) throw new Server.Fail("operate_error", "曲目不存在");
		Store.Task t = new Store.Task();
		t.id = s.nextId();
		t.sid = st.id;
		t.tid = u.id;
		t.book_id = cb[1].get("id").getAsString();
		t.courses_id = cb[0].get("id").getAsString();
		t.type = q.p("type", cb[1].get("type").getAsString());
		t.claimed = true;
		t.add_time = t.time_updated = Store.now();
		s.tasks.add(t);
		s.mark(st.id, "uncorrect");
		return null;
	}

	/** A reviewer's task of that id under review and not ruled on yet. */
	static Store.Task reviewed(Req q, Store.User u) throws Exception {
		if (!reviewer(q.store, u)) throw new Server.Fail("no_permission", "没有审核权限");
		Store.Task t = Homework.task(q.store, q.p("task_id", ""));
		if (t == null || t.deleted || !underReview(q.store, t)) throw new Server.Fail("task_not_exist", "作业不存在");
		if (of(q.store).reviews.containsKey(t.id)) throw new Server.Fail("has_checked", "已审核");
		return t;
	}

	static void rule(Store s, Store.Task t, Store.User u, String isPass, String content) {
		Review r = new Review();
		r.task_id = t.id;
		r.reviewer = u.id;
		r.is_pass = isPass;
		r.content = content;
		r.time = Store.now();
		of(s).reviews.put(t.id, r);
	}

	/** PASS_AUTH: a reviewer passes (is_pass 1) or rejects with a reason a verification test; the application and the applicant's instrument follow. */
	static Object passAuth(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		Store.Task t = reviewed(q, u);
		Certify.Application a = test(s, t);
		if (a == null) throw new Server.Fail("task_not_exist", "不是测试作业");
		boolean pass = "1".equals(q.p("is_pass"));
		String content = q.p("content", "").trim();
		if (!pass && content.isEmpty()) throw new Server.Fail("operate_error", "请输入内容");
		a.status = pass ? "1" : "2";
		Store.User applicant = s.user(a.user_id);
		if (applicant != null) for (Store.Instr i : applicant.instruments) {
			if (!i.instrument_id.equals(a.instrument_id) || "1".equals(i.is_accept)) continue;
			i.is_accept = pass ? "1" : "2";
			if (pass) i.level = a.level;
		}
		rule(s, t, u, pass ? "1" : "0", content);
		return null;
	}

	/** PASS_COMPLAIN: a reviewer upholds (is_pass 1: the student gets the price back, the teacher gives his income back) or dismisses a complaint, with a note. */
	static Object passComplain(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		Store.Task t = reviewed(q, u);
		if (!t.complained) throw new Server.Fail("task_not_exist", "不是投诉作业");
		String content = q.p("content", "").trim();
		if (content.isEmpty()) throw new Server.Fail("operate_error", "请输入内容");
		boolean upheld = "1".equals(q.p("is_pass"));
		Store.User st = s.user(t.sid), teacher = s.user(t.tid);
		if (upheld && t.price > 0 && st != null) Money.trade(s, st, t.price, true, false, "投诉成立退款");
		if (upheld && teacher != null && of(s).paid.remove(t.id)) Money.trade(s, teacher, t.price, false, false, "投诉成立扣回收入");
		rule(s, t, u, upheld ? "1" : "0", content);
		return null;
	}
}
