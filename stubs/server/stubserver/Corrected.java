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
		String instrument = q.p("instrument_id", null), keyword = q.p("keyword", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.User t : q.store.users) {
			if (!certified(t, "-1".equals(instrument) ? null : instrument) || !t.name.contains(keyword)) continue;
			out.add(Homework.teacherRow(q, t, null));
		}
		return q.page(out);
	}

	/** A teacher's ratings by his students: {ratings, their stars, helpful ones (star "3")}. */
	static int[] rating(Store s, Store.User t) {
		int[] r = new int[3];
		for (Store.Comment c : s.comments) {
			if (c.teacher_id != t.id) continue;
			r[0]++;
			r[1] += Homework.num(c.star);
			if ("3".equals(c.star)) r[2]++;
		}
		return r;
	}

	/** The stars teachers gave a student's corrected homework: {rated tasks, their stars}. */
	static int[] stars(Store s, Store.User st) {
		int[] r = new int[2];
		for (Store.Task t : s.tasks) {
			if (t.sid != st.id || !t.corrected || t.star.isEmpty()) continue;
			r[0]++;
			r[1] += Homework.num(t.star);
		}
		return r;
	}

	/** sum / n to one decimal, "0" when n is 0. */
	static String average(int sum, int n) {
		return n == 0 ? "0" : String.format("%.1f", (double) sum / n);
	}

	/** GET_TEACHER_COUNT: the number of certified teachers. */
	static Object teacherCount(Req q) {
		int n = 0;
		for (Store.User u : q.store.users) if (certified(u, null)) n++;
		return n;
	}
}
