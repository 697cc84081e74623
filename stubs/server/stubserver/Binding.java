// Stand-in of the app's server: binding teacher and student (look-up by 陪陪号 or mobile, bind requests and their answers, the phone book query, unbinding), a teacher's prices and note names for his students, one student's detail and homework for his teacher, and a music school's teachers.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Binding {
	/** A bind request (the bind message): from one user to another, with the prices a teacher proposes. */
	public static class Request {
		public int id, from, to;
		/** "0" pending, "1" agreed, "2" refused. */
		public String status = "0";
		/** Yuan as typed, "" when not given; times_free -1 when not given. */
		public String price = "", price_month = "";
		public int times_free = -1;
		/** Unix seconds. */
		public long time;
	}

	static void routes() {
		Server.add(Binding::userInfo, "/user/get-binding-user-info");
		Server.add(q -> request(q, "1"), "/user/teacher-bind-student");
		Server.add(q -> request(q, "0"), "/user/student-bind-teacher");
		Server.add(q -> request(q, "4"), "/user/bind-group");
		Server.add(Binding::history, "/user/bind-message-history");
		Server.add(q -> answer(q, true), "/message/applying-bind");
		Server.add(q -> answer(q, false), "/message/reject-bind");
		Server.add(Binding::contacts, "/user/batch-query-contacts");
		Server.add(q -> unbind(q, false), "/user/unbinding-teacher");
		Server.add(q -> unbind(q, true), "/user/unbinding-student");
		Server.add(Binding::setPrice, "/user/teacher-set-price");
		Server.add(Binding::noteName, "/user/teacher-student-name-edit");
		Server.add(Binding::studentInfo, "/user/teacher-get-student-info");
		Server.add(Binding::studentWorkCount, "/task/teacher-student-work-count");
		Server.add(Binding::studentWorks, "/task/teacher-student-work-list");
		Server.add(Homework::myTeachers, "/user/get-binded-teacher");
		Server.add(q -> null, "/user/student-see-teacher");
		Server.add(Binding::schoolTeachers, "/user/group-teacher-list");
	}

	static boolean student(Store.User u) {
		return "0".equals(u.role);
	}

	/** Whether u may bind with v: a student with a teacher or music school, a teacher with a student or a music school. */
	static boolean canBind(Store.User u, Store.User v) {
		if (u.id == v.id) return false;
		if (student(u)) return !student(v);
		if ("4".equals(u.role)) return !student(v) && !"4".equals(v.role);
		return student(v) || "4".equals(v.role);
	}

	/** The user named by the param mobile or peipei, or null. */
	static Store.User target(Req q) {
		if (!q.p("peipei", "").isEmpty()) return q.store.userByPeipei(Homework.num(q.p("peipei")));
		return q.store.userByMobile(q.p("mobile", ""));
	}

	/** The binding between the two users, whichever is the student; null when none. */
	static Store.Binding between(Store s, Store.User a, Store.User b) {
		for (Store.Binding x : s.bindings) if ((x.sid == a.id && x.tid == b.id) || (x.sid == b.id && x.tid == a.id)) return x;
		return null;
	}

	/** GET_BINDING_USER_INFO: the user with that mobile or 陪陪号, if the caller may bind with him. */
	static Object userInfo(Req q) throws Exception {
		Store.User u = q.user(), t = target(q);
		if (t == null || t.guest) throw new Server.Fail("user_not_exists", "用户不存在");
		if (!canBind(u, t)) throw new Server.Fail("wrong_role", "角色错误");
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("name", t.name);
		m.put("role", t.role);
		m.put("isreg", "1");
		m.put("head_icon", t.head_icon);
		m.put("peipei", String.valueOf(t.peipei));
		m.put("mobile", t.mobile);
		return m;
	}

	/**
	 * TEACHER_BIND_STUDENT / STUDENT_BIND_TEACHER / BIND_GROUP: a pending bind request from the caller (a teacher, a student,
	 * a teacher to a music school) to the user named by peipei or mobile, with the teacher's proposed prices.
	 */
	static Object request(Req q, String kind) throws Exception {
		Store.User u = q.user();
		if ("0".equals(kind) != student(u)) throw new Server.Fail("wrong_role", "角色错误");
		Store.User t = target(q);
		if (t == null) throw new Server.Fail("user_not_exists", "用户不存在");
		if (t.guest) throw new Server.Fail("not_reg", "用户尚未注册");
		if (!canBind(u, t) || (!student(u) && "4".equals(kind) != "4".equals(t.role))) throw new Server.Fail("wrong_role", "角色错误");
		if (between(q.store, u, t) != null) throw new Server.Fail("is_binded", "已绑定");
		for (Request r : q.store.bindRequests) {
			if ("0".equals(r.status) && ((r.from == u.id && r.to == t.id) || (r.from == t.id && r.to == u.id)))
				throw new Server.Fail("is_binding", "申请绑定中");
		}
		Request r = new Request();
		r.id = q.store.nextId();
		r.from = u.id;
		r.to = t.id;
		r.price = q.p("price", "");
		r.price_month = q.p("price_month", "");
		r.times_free = Homework.num(q.p("times_free", "-1"));
		r.time = Store.now();
		q.store.bindRequests.add(r);
		return null;
	}

	/** BIND_MESSAGE_HISTORY: the bind requests the user sent or received, newest first. */
	static Object history(Req q) throws Exception {
		Store.User u = q.user();
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (int i = q.store.bindRequests.size() - 1; i >= 0; i--) {
			Request r = q.store.bindRequests.get(i);
			if (r.from != u.id && r.to != u.id) continue;
			Store.User f = q.store.user(r.from), t = q.store.user(r.to);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(r.id));
			m.put("is_activity", "0");
			m.put("user_id_from", String.valueOf(r.from));
			m.put("user_id_to", String.valueOf(r.to));
			m.put("fname", f.name);
			m.put("fhead_icon", f.head_icon);
			m.put("frole", f.role);
			m.put("tname", t.name);
			m.put("thead_icon", t.head_icon);
			m.put("trole", t.role);
			m.put("status", r.status);
			m.put("time", String.valueOf(r.time));
			out.add(m);
		}
		return q.page(out);
	}

	/** MESSAGE_APPLYING_BIND / MESSAGE_REJECT_BIND: the receiver answers a pending request; agreeing binds the two with the proposed prices. */
	static Object answer(Req q, boolean yes) throws Exception {
		Store.User u = q.user();
		Request r = null;
		for (Request x : q.store.bindRequests) if (String.valueOf(x.id).equals(q.p("id"))) r = x;
		if (r == null || r.to != u.id || !"0".equals(r.status)) throw new Server.Fail("operate_error", "操作失败");
		Store.User f = q.store.user(r.from);
		if (yes && between(q.store, u, f) == null) {
			Store.Binding b = new Store.Binding();
			b.id = q.store.nextId();
			boolean fromTeacher = !student(f) && !"4".equals(f.role);
			// A music school's teachers: the school stands where the teacher does, the teacher where the student does.
			b.sid = student(u) || "4".equals(f.role) ? u.id : f.id;
			b.tid = b.sid == u.id ? f.id : u.id;
			if (fromTeacher) {
				b.price = r.price;
				if (!r.price_month.isEmpty()) b.price_month = r.price_month;
				b.times_free = Math.max(0, r.times_free);
			}
			q.store.bindings.add(b);
		}
		r.status = yes ? "1" : "2";
		return null;
	}

	/** USER_BATCH_QUERY_CONTACTS: for each phone-book number its role ("-1" not registered) and state with the caller (0 can invite, 1 waiting, 2 bound). */
	static Object contacts(Req q) throws Exception {
		Store.User u = q.user();
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		for (String mobile : q.p("mobile", "").split("[,;\\s]+")) {
			if (mobile.isEmpty()) continue;
			Store.User c = q.store.userByMobile(mobile);
			int status = 0;
			if (c != null && between(q.store, u, c) != null) status = 2;
			else if (c != null) for (Request r : q.store.bindRequests) {
				if ("0".equals(r.status) && ((r.from == u.id && r.to == c.id) || (r.from == c.id && r.to == u.id))) status = 1;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("role", c == null || c.guest ? "-1" : c.role);
			m.put("status", status);
			out.put(mobile, m);
		}
		return out;
	}

	/** A task sent to the teacher and not yet corrected (nor returned or withdrawn). */
	static boolean unfinished(Store.Task t) {
		return t.submitted && !t.corrected && !t.deleted && "0".equals(t.is_back);
	}

	/** UNBINDTEACHER (student) / TEACHER_UNBIND_STUDENT (teacher): id is the binding's; refused while homework waits, and for the teacher while a monthly plan runs. */
	static Object unbind(Req q, boolean byTeacher) throws Exception {
		Store.User u = q.user();
		Store.Binding b = null;
		for (Store.Binding x : q.store.bindings) if (String.valueOf(x.id).equals(q.p("id")) && (byTeacher ? x.tid : x.sid) == u.id) b = x;
		if (b == null) throw new Server.Fail("not_allow", "未绑定");
		for (Store.Task t : q.store.tasks) if (t.sid == b.sid && t.tid == b.tid && unfinished(t)) throw new Server.Fail("task_unfinish", "有作业尚未完成");
		if (byTeacher && b.monthly_until > Store.now()) throw new Server.Fail("in_monthly", "包月中");
		q.store.bindings.remove(b);
		return null;
	}

	/** The teacher's binding with the student named by the param; fails when they are not bound. */
	static Store.Binding mine(Req q, Store.User teacher, String param) throws Exception {
		Store.Binding b = Homework.binding(q.store, Homework.num(q.p(param, "")), teacher.id);
		if (b == null) throw new Server.Fail("not_allow", "未绑定该学生");
		return b;
	}

	/** Teacher_Set_Prize: sid, price (at most 1000), price_month, and times_free when sent. */
	static Object setPrice(Req q) throws Exception {
		Store.Binding b = mine(q, q.user(), "sid");
		if (Homework.cents(q.p("price", "0")) > 100000) throw new Server.Fail("operate_error", "单次批改价格不能大于一千");
		b.price = q.p("price", "0");
		b.price_month = q.p("price_month", "0");
		if (q.p("times_free") != null) b.times_free = Math.max(0, Homework.num(q.p("times_free")));
		return null;
	}

	/** TEACHER_MODIFY_STUDENT_NICKNAME: the teacher's note name (1 to 8 characters) for a bound student. */
	static Object noteName(Req q) throws Exception {
		Store.Binding b = mine(q, q.user(), "sid");
		String name = q.p("name", "").trim();
		if (name.isEmpty() || name.length() > 8) throw new Server.Fail("operate_error", "备注名为1到8个字符");
		b.note_name = name;
		return null;
	}

	/** TEACHER_GET_STUDENT_INFO: one bound student as his teacher sees him, with the binding's prices. */
	static Object studentInfo(Req q) throws Exception {
		Store.User t = q.user();
		Store.Binding b = mine(q, t, "student_id");
		Store.User s = q.store.user(b.sid);
		int tasks = 0, uncorrected = 0;
		for (Store.Task k : q.store.tasks) {
			if (k.sid != s.id || k.deleted) continue;
			if (k.tid == t.id && k.submitted) tasks++;
			if (k.tid == t.id && unfinished(k)) uncorrected++;
		}
		long now = Store.now();
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", String.valueOf(s.id));
		m.put("bind_id", String.valueOf(b.id));
		m.put("name", s.name);
		m.put("note_name", b.note_name);
		m.put("head_icon", s.head_icon);
		m.put("mobile", s.mobile);
		m.put("peipei", String.valueOf(s.peipei));
		m.put("role", s.role);
		m.put("add_time", String.valueOf(s.add_time));
		m.put("price_once", b.price.isEmpty() ? t.price_once : b.price);
		m.put("price_month", b.price_month);
		m.put("monthly_left", String.valueOf(Math.max(0, b.monthly_until - now)));
		m.put("sign_day", String.valueOf(s.sign_days));
		m.put("sapling", String.valueOf(s.sapling));
		m.put("total_tasks", String.valueOf(tasks));
		m.put("total_uncorrect", String.valueOf(uncorrected));
		m.put("total_days", String.valueOf((now - s.add_time) / 86400));
		int[] stars = Corrected.stars(q.store, s);
		m.put("star", Corrected.average(stars[1], stars[0]));
		m.put("total_star", String.valueOf(stars[1]));
		return m;
	}

	/** The tasks the student sent to this teacher, newest first, corrected or not. */
	static List<Store.Task> studentTasks(Req q, Store.User teacher, boolean corrected) {
		List<Store.Task> out = new ArrayList<Store.Task>();
		int sid = Homework.num(q.p("student_id", ""));
		for (Store.Task t : Start.teacherTasks(q.store, teacher, corrected)) if (t.sid == sid) out.add(t);
		return out;
	}

	/** Teacher_Check_Student_HomeWorkNumber: the counts at the top level of the reply (where the app reads them), and in data. */
	static Object studentWorkCount(Req q) throws Exception {
		Store.User t = q.user();
		Map<String, Object> counts = new LinkedHashMap<String, Object>();
		counts.put("total_corrected", String.valueOf(studentTasks(q, t, true).size()));
		counts.put("total_uncorrected", String.valueOf(studentTasks(q, t, false).size()));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", 1);
		m.putAll(counts);
		m.put("data", counts);
		return new Server.Raw(200, "application/json; charset=UTF-8", Server.gson.toJson(m).getBytes(StandardCharsets.UTF_8));
	}

	/** WORK_LIST_URL_IN_TEACHER: the student's tasks to this teacher of work_status (corrected / not_correct), with the note name. */
	static Object studentWorks(Req q) throws Exception {
		Store.User t = q.user();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Task k : studentTasks(q, t, "corrected".equals(q.p("work_status")))) {
			Map<String, Object> m = Homework.row(q, k);
			Correction.teacherRow(q, k, t, m);
			Store.User s = q.store.user(k.sid);
			Store.Binding b = Homework.binding(q.store, k.sid, t.id);
			m.put("head_icon", s == null ? "" : s.head_icon);
			m.put("note_name", b == null ? "" : b.note_name);
			out.add(m);
		}
		return q.page(out);
	}

	/** GET_TEACHER_LIST: the teachers of the music school group_id (a role "4" user), those bound to it through agreed bind requests. */
	static Object schoolTeachers(Req q) throws Exception {
		Store.User g = q.store.user(Homework.num(q.p("group_id", "")));
		if (g == null || !"4".equals(g.role)) throw new Server.Fail("user_not_exists", "机构不存在");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Binding b : q.store.bindings) {
			Store.User t = q.store.user(b.sid);
			if (b.tid == g.id && t != null && !student(t)) out.add(Homework.teacherRow(q, t, null));
		}
		return q.page(out);
	}
}
