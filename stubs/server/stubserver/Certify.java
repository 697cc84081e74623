// Stand-in of the app's server: teacher certification (applications for an instrument, by level with a test homework, or with certificate photos).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Certify {
	/** A teacher's application to be certified for an instrument. */
	public static class Application {
		public int id, user_id;
		/** The test homework the teacher corrects (level applications), 0 for a photo application. */
		public int task_id;
		/** Level "1" (grades 1-3), "2" (4-6), "3" (7-10); "" for a photo application. */
		public String instrument_id, level = "", name = "", city = "", mobile = "", age = "", sex = "";
		/** "0" waiting for review, "1" passed, "2" refused. */
		public String status = "0";
		public List<String> photos = new ArrayList<String>();
		public long time_created;
	}

	private static final Map<Store, List<Application>> all = new WeakHashMap<Store, List<Application>>();

	/** The certification applications of that store, oldest first. */
	public static synchronized List<Application> of(Store s) {
		List<Application> l = all.get(s);
		if (l == null) all.put(s, l = new ArrayList<Application>());
		return l;
	}

	/** Instruments a teacher may apply for at most. */
	static final int MAX = 4;

	static void routes() {
		Server.add(Certify::apply, "/user/teacher-apply-auth");
	}

	/** Teacher_APPLy_Auth: with certificate photos (mobile, name, instrument_id, age, sex, city, photo files), else by level (name, city, instrument_id, level) with a test homework. */
	static Object apply(Req q) throws Exception {
		Store.User u = q.user();
		Store s = q.store;
		if ("0".equals(u.role)) throw new Server.Fail("wrong_role", "仅老师可以认证");
		String id = q.p("instrument_id", "");
		if (s.find(s.list("instruments"), id) == null) throw new Server.Fail("operate_error", "请先选择乐器");
		List<Req.Part> photos = new ArrayList<Req.Part>();
		for (Map.Entry<String, List<Req.Part>> e : q.files.entrySet()) if (e.getKey().startsWith("photo")) photos.addAll(e.getValue());
		boolean withPhotos = !photos.isEmpty() || q.p("mobile") != null;
		Store.Instr in = null;
		for (Store.Instr i : u.instruments) if (i.instrument_id.equals(id)) in = i;
		if (in == null && u.instruments.size() >= MAX) throw new Server.Fail("operate_error", "不能认证更多");

		Application a = new Application();
		a.user_id = u.id;
		a.instrument_id = id;
		a.name = q.p("name", "").trim();
		a.city = q.p("city", "");
		if (withPhotos) {
			if (a.name.isEmpty() || q.p("mobile", "").isEmpty() || q.p("age", "").isEmpty() || q.p("sex", "").isEmpty())
				throw new Server.Fail("operate_error", "请填写完整信息");
			if (photos.isEmpty() || photos.size() > 4) throw new Server.Fail("operate_error", "请上传资质照片");
			if (in != null) throw new Server.Fail("is_applied", "您已申请过该乐器");
			a.mobile = q.p("mobile");
			a.age = q.p("age");
			a.sex = q.p("sex");
			for (Req.Part p : photos) a.photos.add(q.keep(p));
		} else {
			a.level = q.p("level", "");
			if (!a.level.matches("[123]")) throw new Server.Fail("operate_error", "等级错误");
			for (Application o : of(s))
				if (o.user_id == u.id && o.instrument_id.equals(id) && o.level.equals(a.level) && !"2".equals(o.status))
					throw new Server.Fail("operate_error", "不能继续认证");
			a.task_id = testTask(s, u, id, a.level).id;
		}
		if (in == null) {
			in = new Store.Instr();
			in.instrument_id = id;
			u.instruments.add(in);
		}
		if (!"1".equals(in.is_accept)) in.level = a.level;
		a.id = s.nextId();
		a.time_created = Store.now();
		of(s).add(a);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (a.task_id != 0) m.put("task_id", String.valueOf(a.task_id));
		return m;
	}

	/** A student's take of a course of that instrument and grade band, given to the teacher to correct as a test. */
	static Store.Task testTask(Store s, Store.User u, String instrumentId, String level) {
		int lo = level.equals("1") ? 1 : level.equals("2") ? 4 : 7, hi = level.equals("1") ? 3 : level.equals("2") ? 6 : 10;
		String[] pick = null;
		for (JsonElement be : s.list("books")) {
			JsonObject b = be.getAsJsonObject();
			if (!b.get("type").getAsString().equals(instrumentId)) continue;
			for (JsonElement ce : b.getAsJsonArray("courses")) {
				int l = Homework.num(ce.getAsJsonObject().get("level").getAsString());
				String[] c = { b.get("id").getAsString(), ce.getAsJsonObject().get("id").getAsString() };
				if (pick == null || (l >= lo && l <= hi)) pick = c;
				if (l >= lo && l <= hi) break;
			}
		}
		if (pick == null) {
			JsonObject b = s.list("books").get(0).getAsJsonObject();
			pick = new String[] { b.get("id").getAsString(), b.getAsJsonArray("courses").get(0).getAsJsonObject().get("id").getAsString() };
		}
		Store.Task t = new Store.Task();
		t.id = s.nextId();
		t.tid = u.id;
		t.book_id = pick[0];
		t.courses_id = pick[1];
		t.type = instrumentId;
		t.submitted = true;
		t.claimed = true;
		t.add_time = t.time_updated = t.time_claimed = Store.now();
		s.tasks.add(t);
		return t;
	}

	/** The profile's instrument_apply_list gets each instrument's three level tests as "apply" [{level, is_accept "-1" none, "0" waiting, "1" passed}]. */
	@SuppressWarnings("unchecked")
	static void profile(Store s, Store.User u, Map<String, Object> m) {
		if ("0".equals(u.role) || !(m.get("instrument_apply_list") instanceof List)) return;
		List<Object> out = new ArrayList<Object>();
		for (Object o : (List<Object>) m.get("instrument_apply_list")) {
			Map<String, Object> e = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			List<Object> apply = new ArrayList<Object>();
			for (String level : new String[] { "1", "2", "3" }) {
				String st = "-1";
				for (Application a : of(s))
					if (a.user_id == u.id && a.instrument_id.equals(e.get("instrument_id")) && a.level.equals(level) && !"2".equals(a.status)) st = a.status;
				Map<String, String> x = new LinkedHashMap<String, String>();
				x.put("level", level);
				x.put("is_accept", st);
				apply.add(x);
			}
			e.put("apply", apply);
			out.add(e);
		}
		m.put("instrument_apply_list", out);
	}
}
