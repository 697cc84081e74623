// Stand-in of the app's server: what the app asks at its start (app version and its update package, switches, instruments, red points) and what the start pages load on opening (featured events, the teacher's homework counts and list, his students).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Start {
	static final String[] SECTIONS = { "my", "my_square", "talk", "task_mine", "task_other", "corrected", "uncorrect" };

	static void routes() {
		Server.add(Start::version, "/user/check-app-version", "/user/student-check-app-version");
		Server.add(Start::apk, "/android/student.apk");
		Server.add(Start::switches, "/service/switch");
		Server.add(Start::instruments, "/instrument/get-list");
		Server.add(Start::discovery, "/user/get-discovery");
		Server.add(Start::activities, "/activity/get-list");
		Server.add(Start::teacherCount, "/task/teacher-work-count");
		Server.add(Start::teacherTasks, "/task/teacher-work-list");
		Server.add(Start::myStudents, "/user/my-student-list");
	}

	/** USER_CHECK_APP_VERSION_URL: the current app version for the client type (type, default android). */
	static Object version(Req q) throws Exception {
		JsonObject app = q.store.data.getAsJsonObject("app").getAsJsonObject(q.p("type", "android"));
		if (app == null) throw new Server.Fail("operate_error", "unknown type " + q.p("type"));
		return app;
	}

	/** downLoad_url: the update package of the current Android version, made here: a zip holding that version and its notes. */
	static Object apk(Req q) throws Exception {
		JsonObject app = q.store.data.getAsJsonObject("app").getAsJsonObject("android");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write((app.get("version").getAsString() + "\n" + app.get("info").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return new Server.Raw(200, "application/vnd.android.package-archive", b.toByteArray());
	}

	/** SWITCH_S: the values of the switches whose numbers the key names (e.g. "{[7,8,14]}"). */
	static Object switches(Req q) {
		JsonObject all = q.store.data.getAsJsonObject("switches");
		Map<String, String> out = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("\\d+").matcher(q.p("key", ""));
		while (m.find()) out.put(m.group(), all.has(m.group()) ? all.get(m.group()).getAsString() : "0");
		return out;
	}

	/** INSTRUMENT_LIST_URL: the instrument catalogue in sort order, image names made URLs. */
	static Object instruments(Req q) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : q.store.list("instruments")) out.add(instrument(q, e.getAsJsonObject()));
		out.sort((a, b) -> Integer.parseInt(a.get("sort").getAsString()) - Integer.parseInt(b.get("sort").getAsString()));
		return out;
	}

	static JsonObject instrument(Req q, JsonObject in) {
		JsonObject o = in.deepCopy();
		o.addProperty("instrument_id", o.get("id").getAsString());
		o.addProperty("image_url", q.url(o.get("image_url").getAsString()));
		o.addProperty("image_url_2", q.url(o.get("image_url_2").getAsString()));
		return o;
	}

	/** GET_USER_DISCOVERY: "1" for each section with unseen activity for the user. */
	static Object discovery(Req q) throws Exception {
		Set<String> unseen = q.store.unseen.getOrDefault(q.user().id, Collections.<String>emptySet());
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String s : SECTIONS) out.put(s, unseen.contains(s) ? "1" : "0");
		Correction.redPoints(q.store, q.user(), out);
		return out;
	}

	/** GET_ACTIVITY_LIST: the music events in sort order; is_special "1" only the featured ones, city_id only that city's (and the nationwide "0"). is_my_activity only those the user collected (status "1"). */
	static Object activities(Req q) {
		String city = q.p("city_id", "");
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<String> mine = Community.collectedEvents(q.store, q.userOrNull());
		for (JsonElement e : q.store.list("activities")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			if (q.p("is_my_activity") != null && !mine.contains(a.get("id").getAsString())) continue;
			if ("1".equals(q.p("is_special")) && !"1".equals(a.get("is_special").getAsString())) continue;
			if (!city.isEmpty() && !city.equals(a.get("city_id").getAsString()) && !"0".equals(a.get("city_id").getAsString())) continue;
			a.addProperty("picture", q.url(a.get("picture").getAsString()));
			a.addProperty("share_picture", q.url(a.get("share_picture").getAsString()));
			a.addProperty("detail_address", q.base() + a.get("detail_address").getAsString());
			a.addProperty("share_detail_address", a.get("detail_address").getAsString());
			a.addProperty("status", mine.contains(a.get("id").getAsString()) ? "1" : "0");
			a.addProperty("activity_id", a.get("id").getAsString());
			out.add(a);
		}
		out.sort((a, b) -> Integer.parseInt(a.get("sort").getAsString()) - Integer.parseInt(b.get("sort").getAsString()));
		return "1".equals(q.p("is_special")) ? out : q.page(out);
	}

	/** The teacher's tasks (assigned by him, sent to him or claimed from the square, not returned or withdrawn), corrected or not, and those he reviews. */
	static List<Store.Task> teacherTasks(Store s, Store.User u, boolean corrected) {
		Correction.expire(s);
		List<Store.Task> out = new ArrayList<Store.Task>();
		for (int i = s.tasks.size() - 1; i >= 0; i--) {
			Store.Task t = s.tasks.get(i);
			if (t.tid == u.id && !t.deleted && !t.teacher_deleted && "0".equals(t.is_back) && t.corrected == corrected) out.add(t);
		}
		out.addAll(Correction.reviewTasks(s, u, corrected));
		return out;
	}

	/** GET_TEACHER_HOMEWORK_COUNT: the teacher's corrected and not yet corrected tasks. */
	static Object teacherCount(Req q) throws Exception {
		Store.User u = q.user();
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		m.put("total_corrected", teacherTasks(q.store, u, true).size());
		m.put("total_not_correct", teacherTasks(q.store, u, false).size());
		return m;
	}

	/** GET_HOMEWORK_LIST: the teacher's tasks of work_status (not_correct or corrected), newest first, with the student's data. */
	static Object teacherTasks(Req q) throws Exception {
		Store.User u = q.user();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Task t : teacherTasks(q.store, u, "corrected".equals(q.p("work_status")))) {
			Map<String, Object> m = Homework.row(q, t);
			Store.User student = q.store.user(t.sid);
			m.put("logo", student == null ? "" : student.head_icon);
			Correction.teacherRow(q, t, u, m);
			out.add(m);
		}
		return q.page(out);
	}

	/** Binded_STUDENT_LIST: the students bound to the teacher, with his prices for each. */
	static Object myStudents(Req q) throws Exception {
		Store.User u = q.user();
		long now = Store.now();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Binding b : q.store.bindings) {
			Store.User st = q.store.user(b.sid);
			if (b.tid != u.id || st == null) continue;
			int tasks = 0;
			for (Store.Task t : q.store.tasks) if (t.sid == st.id && t.tid == u.id) tasks++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(b.id));
			m.put("sid", String.valueOf(st.id));
			m.put("name", st.name);
			m.put("note_name", b.note_name);
			m.put("head_icon", st.head_icon);
			m.put("mobile", st.mobile);
			m.put("peipei", st.peipei);
			m.put("price", b.price.isEmpty() ? u.price_once : b.price);
			m.put("price_month", b.price_month);
			m.put("times_free", String.valueOf(b.times_free));
			m.put("total_tasks", String.valueOf(tasks));
			m.put("is_in_monthly", b.monthly_until > now ? "1" : "0");
			m.put("time_monthly_left", String.valueOf(Math.max(0, b.monthly_until - now)));
			out.add(m);
		}
		return q.page(out);
	}
}
