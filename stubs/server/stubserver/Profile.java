// Stand-in of the app's server: editing the profile (avatar, name, sex / birthday / city, instruments and their start dates, password, message settings, teacher's work settings), the province and city lists, and the teacher's own home page with students' comments.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Profile {
	static void routes() {
		Server.add(Profile::headIcon, "/user/update-head-icon");
		Server.add(Profile::editName, "/user/student-edit-name", "/user/teacher-edit-name");
		Server.add(Profile::editInfo, "/user/student-edit-info");
		Server.add(Profile::setInstruments, "/user/set-student-instrument");
		Server.add(Profile::editExperience, "/user/student-edit-instrument-experience");
		Server.add(Profile::editPwd, "/user/student-edit-pwd", "/user/teacher-edit-pwd");
		Server.add(Profile::systemConfig, "/user/set-system-config");
		Server.add(Profile::practiceInfo, "/user/set-practice-info");
		Server.add(Profile::provinces, "/city/get-provinces");
		Server.add(Profile::cities, "/city/get-cities");
		Server.add(Profile::teacherMainPage, "/user/teacher-main-page");
		Server.add(Profile::comments, "/user/student-comment-teacher-list");
		Server.add(Profile::homePage, "/html_share/student/mainpage.html", "/html_share/teacher/main_page.html");
	}

	/** USER_MODIFY_USER_AVATAR: keeps the "photo" file and makes it the avatar. */
	static Object headIcon(Req q) throws Exception {
		Store.User u = q.user();
		if (q.file("photo") == null) throw new Server.Fail("upload_failed", "上传失败");
		u.head_icon = q.keep(q.file("photo"));
		return null;
	}

	/** STUDENT_MODIFY_NAME / TEACHER_MODIFY_NAME: name, and true_name when sent. */
	static Object editName(Req q) throws Exception {
		Store.User u = q.user();
		String name = q.p("name", "").trim();
		if (name.isEmpty()) throw new Server.Fail("operate_error", "请输入姓名");
		u.name = name;
		if (q.p("true_name") != null) u.true_name = q.p("true_name").trim();
		return null;
	}

	/** Student_Modify_Age_address: one of birthday (unix seconds), sex ("0" male, "1" female), address (a city id). */
	static Object editInfo(Req q) throws Exception {
		Store.User u = q.user();
		if (q.p("birthday") != null) {
			u.birthday = Long.parseLong(q.p("birthday"));
		}
		if (q.p("sex") != null) {
			if (!"0".equals(q.p("sex")) && !"1".equals(q.p("sex"))) throw new Server.Fail("operate_error", "性别错误");
			u.sex = q.p("sex");
		}
		if (q.p("address") != null) {
			if (q.store.city(q.p("address")) == null) throw new Server.Fail("operate_error", "城市不存在");
			u.city = q.p("address");
		}
		return null;
	}

	/** STUDENT_MODIFY_INSTRUMENT: instrument[N] (or the old app's instrument_list[N]) replace the learned instruments; a kept one keeps its start date. */
	static Object setInstruments(Req q) throws Exception {
		Store.User u = q.user();
		List<Store.Instr> now = new ArrayList<Store.Instr>();
		for (int i = 0; q.p("instrument[" + i + "]") != null || q.p("instrument_list[" + i + "]") != null; i++) {
			String id = q.p("instrument[" + i + "]", q.p("instrument_list[" + i + "]"));
			if (q.store.find(q.store.list("instruments"), id) == null) throw new Server.Fail("operate_error", "乐器不存在");
			if (instr(now, id) != null) continue;
			Store.Instr in = instr(u.instruments, id);
			if (in == null) {
				in = new Store.Instr();
				in.instrument_id = id;
			}
			now.add(in);
		}
		u.instruments = now;
		return null;
	}

	static Store.Instr instr(List<Store.Instr> list, String id) {
		for (Store.Instr i : list) if (i.instrument_id.equals(id)) return i;
		return null;
	}

	/** Student_Modify_Instrument_Experience: instrument (one the student learns), experience (unix seconds of the start). */
	static Object editExperience(Req q) throws Exception {
		Store.User u = q.user();
		Store.Instr in = instr(u.instruments, q.p("instrument", ""));
		if (in == null) throw new Server.Fail("operate_error", "未学习该乐器");
		in.experience = Long.parseLong(q.p("experience", "0"));
		return null;
	}

	/** STUDENT_MODIFY_PWD / TEACHER_MODIFY_PWD: pwd_old must be the password; pwd becomes it. */
	static Object editPwd(Req q) throws Exception {
		Store.User u = q.user();
		if (!u.pwd.equals(q.p("pwd_old", ""))) throw new Server.Fail("pwd_old_error", "旧密码错误");
		String pwd = q.p("pwd", "");
		if (pwd.length() < 6) throw new Server.Fail("operate_error", "密码不符合要求");
		u.pwd = pwd;
		return null;
	}

	/** USER_POST_SYSTEM_CONFIG: type "sound" or "vibration", value "1"/"0". */
	static Object systemConfig(Req q) throws Exception {
		Store.User u = q.user();
		String value = "1".equals(q.p("value")) ? "1" : "0";
		if ("sound".equals(q.p("type"))) u.sound = value;
		else if ("vibration".equals(q.p("type"))) u.vibration = value;
		else throw new Server.Fail("operate_error", "未知设置");
		return null;
	}

	/** TEACHER_PEILIAN_INFO: is_receive_task "1"/"0", price_once (whole yuan, else refused), timeout in hours (kept in seconds). */
	static Object practiceInfo(Req q) throws Exception {
		Store.User u = q.user();
		if (q.p("price_once") != null && !q.p("price_once").matches("\\d+")) throw new Server.Fail("operate_error", "价格错误");
		u.is_receive_task = "1".equals(q.p("is_receive_task")) ? "1" : "0";
		if (q.p("price_once") != null) u.price_once = String.valueOf(Integer.parseInt(q.p("price_once", "0")));
		if (q.p("timeout") != null) u.timeout = String.valueOf(Integer.parseInt(q.p("timeout", "0")) * 3600);
		return null;
	}

	/** CITY_GET_PROVINCES_URL: {"list":[{id, name}]}. */
	static Object provinces(Req q) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement e : q.store.list("provinces")) list.add(idName(e.getAsJsonObject()));
		return listOf(list);
	}

	/** CITY_GET_CITIES_URL: the cities of the province param, {"list":[{id, name}]}. */
	static Object cities(Req q) throws Exception {
		JsonObject p = q.store.find(q.store.list("provinces"), q.p("province", ""));
		if (p == null) throw new Server.Fail("operate_error", "省份不存在");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement e : p.getAsJsonArray("cities")) list.add(idName(e.getAsJsonObject()));
		return listOf(list);
	}

	static Map<String, String> idName(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", o.get("id").getAsString());
		m.put("name", o.get("name").getAsString());
		return m;
	}

	static Map<String, Object> listOf(Object list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", list);
		return m;
	}

	/** TEACHER_MAIN_PAGE: teacher_id's profile (as TeacherInfo reads it), instrument_apply_list and student_comment_list. */
	static Object teacherMainPage(Req q) throws Exception {
		q.user();
		Store.User t = q.store.user(Integer.parseInt(q.p("teacher_id", "0")));
		if (t == null || "0".equals(t.role)) throw new Server.Fail("user_not_exists", "老师不存在");
		Map<String, Object> m = Account.profile(q, t);
		m.put("peipei", t.peipei);
		m.put("past_day", Integer.parseInt((String) m.get("past_day")));
		m.put("beated_teacher", Double.parseDouble((String) m.get("beated_teacher")));
		m.put("student_comment_list", comments(q, t));
		return m;
	}

	/** STUDNET_COMMENT_TEACHER: one page of the students' comments on the logged-in teacher, newest first. */
	static Object comments(Req q) throws Exception {
		return q.page(comments(q, q.user()));
	}

	static List<Map<String, String>> comments(Req q, Store.User teacher) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Store.Comment c : q.store.comments) {
			if (c.teacher_id != teacher.id) continue;
			Store.User s = q.store.user(c.student_id);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(c.id));
			m.put("work_id", c.work_id);
			m.put("student_id", String.valueOf(c.student_id));
			m.put("student_name", s == null ? "" : s.name);
			m.put("student_head_icon", s == null ? "" : s.head_icon);
			m.put("star", c.star);
			m.put("comment", c.comment);
			m.put("add_time", String.valueOf(c.add_time));
			out.add(0, m);
		}
		return out;
	}

	/** STUDENT_MAINPAGE_HTML / TEACHER_SHARE_PAGE: the shared home page of user uid (name, avatar, instruments). */
	static Object homePage(Req q) {
		Store.User u = q.p("uid", "").matches("\\d{1,9}") ? q.store.user(Integer.parseInt(q.p("uid"))) : null;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>陪你练</title></head><body>");
		if (u == null) {
			b.append("<h1>用户不存在</h1>");
		} else {
			if (!u.head_icon.isEmpty()) b.append("<img src=\"").append(esc(u.head_icon)).append("\">");
			b.append("<h1>").append(esc(u.name)).append("</h1><ul>");
			for (Store.Instr i : u.instruments) {
				JsonObject c = q.store.find(q.store.list("instruments"), i.instrument_id);
				if (c != null && ("0".equals(u.role) || "1".equals(i.is_accept))) b.append("<li>").append(esc(c.get("name").getAsString())).append("</li>");
			}
			b.append("</ul>");
		}
		return new Server.Raw(200, "text/html; charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
