// Stand-in of the app's server: the endpoints of screens that joined the build but nothing starts (students' comments on the teacher with their counts, the performance search in three groups and its full lists, feedback).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Extra {
	/** Rows each group of the search shows before "show all". */
	static final int PREVIEW = 3;

	static void routes() {
		Server.add(Extra::commentsOnMe, "/user/student-comment-on-teacher");
		Server.add(Extra::search, "/search/interest");
		Server.add(Extra::searchList, "/search/interest-list");
		Server.add(Extra::feedback, "/user/feedback");
	}

	/** STUDENT_COMMENT_ON_TEACHER: the counts of the students' comments on the logged-in teacher (star 3, star 2, all) and one page of them as "list", newest first, with the piece and the teacher's note name for the student. */
	static Object commentsOnMe(Req q) throws Exception {
		Store.User me = q.user();
		List<Map<String, String>> all = Profile.comments(q, me);
		int helpful = 0, some = 0;
		for (Map<String, String> c : all) {
			if ("3".equals(c.get("star"))) helpful++;
			else if ("2".equals(c.get("star"))) some++;
		}
		List<Map<String, String>> list = q.page(all);
		for (Map<String, String> c : list) {
			Store.Task t = Homework.task(q.store, c.get("work_id"));
			JsonObject[] cb = t == null ? null : Books.findCourse(q.store, t.courses_id);
			Store.Binding b = Homework.binding(q.store, Homework.num(c.get("student_id")), me.id);
			c.put("book_name", cb == null ? "" : cb[1].get("name").getAsString());
			c.put("course_name", cb == null ? "" : cb[0].get("name").getAsString());
			c.put("note_name", b == null ? "" : b.note_name);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("star_3_count", String.valueOf(helpful));
		m.put("star_2_count", String.valueOf(some));
		m.put("star_total_count", String.valueOf(all.size()));
		m.put("list", list);
		return m;
	}

	/** The performances open to a search, newest first: sent takes their students allowed to share, of the instruments in "type" (comma list; all when empty). */
	static List<Store.Task> performances(Req q) {
		List<String> types = new ArrayList<String>();
		for (String t : q.p("type", "").split(",")) if (!t.trim().isEmpty()) types.add(t.trim());
		List<Store.Task> out = new ArrayList<Store.Task>();
		for (int i = q.store.tasks.size() - 1; i >= 0; i--) {
			Store.Task t = q.store.tasks.get(i);
			if (!t.submitted || !t.allow_share || t.deleted || t.mp3.isEmpty()) continue;
			if (!types.isEmpty() && !types.contains(Square.instrument(q.store, t))) continue;
			out.add(t);
		}
		return out;
	}

	/** Whether a performance falls in a group for the keyword: "1" the student's name, "3" the course or book name, "4" the course's grade ("3" or "3级"). An empty keyword matches all. */
	static boolean matches(Req q, Store.Task t, String listType, String keyword) {
		if (keyword.isEmpty()) return true;
		JsonObject[] cb = Books.findCourse(q.store, t.courses_id);
		if ("1".equals(listType)) {
			Store.User s = q.store.user(t.sid);
			return s != null && s.name.contains(keyword);
		}
		if (cb == null) return false;
		if ("3".equals(listType)) return cb[0].get("name").getAsString().contains(keyword) || cb[1].get("name").getAsString().contains(keyword);
		if ("4".equals(listType)) return keyword.replace("级", "").trim().equals(cb[0].get("level").getAsString());
		return false;
	}

	/** A performance as the search rows read it (YourInterestSearchResult and HomeWorkModel): the homework row with its view count. */
	static Map<String, Object> row(Req q, Store.Task t) {
		Map<String, Object> m = Homework.row(q, t);
		Integer views = q.store.square.views.get(t.id);
		m.put("view_times", String.valueOf(views == null ? 0 : views));
		return m;
	}

	static List<Store.Task> group(Req q, List<Store.Task> tasks, String listType) {
		String keyword = q.p("keyword", "").trim();
		List<Store.Task> out = new ArrayList<Store.Task>();
		for (Store.Task t : tasks) if (matches(q, t, listType, keyword)) out.add(t);
		return out;
	}

	/** YOUR_INTEREST_SEARCH: the performances matching keyword by student (userBeans), by course (operns) and by grade (levelBeans), each group's count and its first rows. */
	static Object search(Req q) {
		List<Store.Task> tasks = performances(q);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String[] g : Arrays.asList(new String[] { "1", "userCount", "userBeans" }, new String[] { "3", "courseCount", "operns" },
				new String[] { "4", "levelCount", "levelBeans" })) {
			List<Store.Task> found = group(q, tasks, g[0]);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Store.Task t : found.subList(0, Math.min(PREVIEW, found.size()))) rows.add(row(q, t));
			m.put(g[1], String.valueOf(found.size()));
			m.put(g[2], rows);
		}
		return m;
	}

	/** YOUR_INTEREST_SEARCH_LIST: one page of the performances of one search group (list_type "1" student, "3" course, "4" grade). */
	static Object searchList(Req q) throws Exception {
		String listType = q.p("list_type", "");
		if (!Arrays.asList("1", "3", "4").contains(listType)) throw new Server.Fail("operate_error", "类型错误");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Task t : q.page(group(q, performances(q), listType))) out.add(row(q, t));
		return out;
	}

	/** USER_FEEDBACK_URL: the user's feedback (content) goes to the secretary, as a message in their thread. */
	static Object feedback(Req q) throws Exception {
		Store.User me = q.user();
		String content = q.p("content", "").trim();
		if (content.isEmpty()) throw new Server.Fail("operate_error", "内容为空");
		Messages.keep(q.store, me.id, Messages.SECRETARY, content);
		return null;
	}
}
