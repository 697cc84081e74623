// Stand-in of the app's server: what a student reads beyond his own homework: the excellent corrections, the recommended performances ("你感兴趣"), and the certified teachers (list and count) of the old home.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Corrected {
	static void routes() {
		Server.add(Corrected::good, "/task/get-good-work");
		Server.add(Corrected::interested, "/task/my-interested");
		Server.add(Corrected::teachers, "/user/identification-teacher-list");
		Server.add(Corrected::teacherCount, "/user/get-teacher-count");
	}

	/** GET_GOOD_HOMEWROK: the corrections featured as excellent, newest correction first. */
	static Object good(Req q) {
		List<Store.Task> tasks = new ArrayList<Store.Task>();
		for (Store.Task t : q.store.tasks) if (t.good && t.corrected) tasks.add(t);
		tasks.sort((a, b) -> Long.compare(b.done_time, a.done_time));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Task t : q.page(tasks)) out.add(Homework.row(q, t));
		return out;
	}

	/** MY_INTERESTED: other students' sent performances they allowed to share, a new random batch each time, with their view counts. */
	static Object interested(Req q) {
		Store.User me = q.userOrNull();
		List<Store.Task> tasks = new ArrayList<Store.Task>();
		for (Store.Task t : q.store.tasks) {
			if (t.submitted && t.allow_share && !t.deleted && !t.mp3.isEmpty() && (me == null || t.sid != me.id)) tasks.add(t);
		}
		Collections.shuffle(tasks, q.store.random);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Task t : q.page(tasks)) {
			Map<String, Object> m = Homework.row(q, t);
			Integer views = q.store.square.views.get(t.id);
			m.put("view_times", String.valueOf(views == null ? 0 : views));
			out.add(m);
		}
		return out;
	}

	/** A teacher certified for at least one instrument (for instrument_id when given). */
	static boolean certified(Store.User u, String instrumentId) {
		if ("0".equals(u.role)) return false;
		for (Store.Instr i : u.instruments) if ("1".equals(i.is_accept) && (instrumentId == null || instrumentId.equals(i.instrument_id))) return true;
		return false;
	}

	/** IDENTIFICATION_TEACHER_LIST: the certified teachers, of an instrument (instrument_id) and a name (keyword), with their corrections and ratings. */
	static Object teachers(Req q) {
		Store s = q.store;
		String instrument = q.p("instrument_id", null), keyword = q.p("keyword", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.User t : s.users) {
			if (!certified(t, "-1".equals(instrument) ? null : instrument) || !t.name.contains(keyword)) continue;
			Map<String, Object> m = Homework.teacherRow(q, t, null);
			int good = 0, rated = 0, helpful = 0, stars = 0;
			for (Store.Task k : s.tasks) if (k.tid == t.id && k.corrected && k.good) good++;
			for (Store.Comment c : s.comments) {
				if (c.teacher_id != t.id) continue;
				rated++;
				stars += Homework.num(c.star);
				if ("3".equals(c.star)) helpful++;
			}
			m.put("total_good_task", String.valueOf(good));
			m.put("star_percent", rated == 0 ? "0" : String.valueOf((double) helpful / rated));
			m.put("star", rated == 0 ? "0" : String.format("%.1f", (double) stars / rated));
			out.add(m);
		}
		return q.page(out);
	}

	/** GET_TEACHER_COUNT: the number of certified teachers. */
	static Object teacherCount(Req q) {
		int n = 0;
		for (Store.User u : q.store.users) if (certified(u, null)) n++;
		return n;
	}
}
