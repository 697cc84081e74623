// Stand-in of the app's server: the calls only the old teacher package (com.zenreren.instrumentpracticeteacher) makes (ignore a work, view a correction, resend a take, rate a correction, complain, the task count); its other calls share the main app's routes. The main app's ReadHomeworkActivity rates and complains through these too, and its StudentCheckHomeworkActivity answers an assigned homework ("提问") through the resend.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class OldTeacher {
	static void routes() {
		Server.add(OldTeacher::ignore, "/task/teacher-ignore-work");
		Server.add(OldTeacher::purchase, "/task/purchase");
		Server.add(OldTeacher::resend, "/task/send-student-to-teacher-correcting");
		Server.add(OldTeacher::rate, "/task/student-comment-teacher-with-task");
		Server.add(OldTeacher::complain, "/user/add-complain");
		Server.add(OldTeacher::count, "/data-share/get-count");
	}

	/** The task (param) the user sent or corrects, and not corrected yet; fails with task_not_exist / has_corrected. */
	static Store.Task open(Req q, Store.User u, String param) throws Exception {
		Store.Task t = Homework.own(q, u, param);
		if (t.corrected) throw new Server.Fail("has_corrected", "作业已批改");
		return t;
	}

	/** Drops an uncorrected work (work_id) from the user's pending list. */
	static Object ignore(Req q) throws Exception {
		open(q, q.user(), "work_id").deleted = true;
		return null;
	}

	/** The student opens a corrected work (wid): it counts as seen. */
	static Object purchase(Req q) throws Exception {
		Store.Task t = Homework.own(q, q.user(), "wid");
		if (t.corrected) t.student_view = true;
		return null;
	}

	/** TASK_SEND_TEACHER_TO_STUDENT_CORRECTING: the student answers a homework his teacher assigned (work_id) with an uploaded take, sent and paid as TASK_SEND_STUDENT_TO_TEACHER sends it; a work being corrected gets a new take (file_name). */
	static Object resend(Req q) throws Exception {
		Store.Task t = open(q, q.user(), "work_id");
		if (!t.submitted) {
			q.params.put("tid", String.valueOf(t.tid));
			q.params.putIfAbsent("courses_id", t.courses_id);
			return Homework.send(q, false);
		}
		String mp3 = Homework.uploaded(q.store, q.p("file_name"));
		if (mp3.isEmpty()) throw new Server.Fail("operate_error", "录音文件不存在");
		t.mp3 = mp3;
		t.allow_share = "1".equals(q.p("is_allow_share"));
		t.time_updated = Store.now();
		if (t.tid != 0) q.store.mark(t.tid, "task_mine");
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("task_id", String.valueOf(t.id));
		return m;
	}

	/** The student rates the teacher's correction of a work (task_id): comment and star. */
	static Object rate(Req q) throws Exception {
		Store.User u = q.user();
		Store.Task t = Homework.own(q, u, "task_id");
		if (t.sid != u.id || t.tid == 0) throw new Server.Fail("operate_error", "作业尚未批改");
		if (!t.corrected) throw new Server.Fail("have_back", "老师已撤回重批");
		Store.Comment c = new Store.Comment();
		c.id = q.store.nextId();
		c.teacher_id = t.tid;
		c.student_id = u.id;
		c.work_id = String.valueOf(t.id);
		c.star = q.p("star", "5");
		c.comment = q.p("comment", "").trim();
		c.add_time = Store.now();
		q.store.comments.add(c);
		t.thanked = true;
		return null;
	}

	/** The student complains about the teacher (user_id_to) who corrected a work (task_id). */
	static Object complain(Req q) throws Exception {
		Store.User u = q.user();
		String content = q.p("content", "").trim();
		if (content.isEmpty()) throw new Server.Fail("operate_error", "请输入投诉内容");
		Store.Task t = Homework.own(q, u, "task_id");
		if (t.sid == u.id && t.tid != 0 && !t.corrected) throw new Server.Fail("have_back", "老师已撤回重批");
		Store.Complain c = new Store.Complain();
		c.id = q.store.nextId();
		c.user_id = u.id;
		c.user_id_to = Homework.num(q.p("user_id_to", String.valueOf(t.tid)));
		c.task_id = t.id;
		c.content = content;
		c.time = Store.now();
		q.store.complains.add(c);
		t.complained = t.thanked = true;
		return null;
	}

	/** The number of homework tasks sent on the platform (type "task"). */
	static Object count(Req q) {
		int n = 0;
		for (Store.Task t : q.store.tasks) if (t.submitted) n++;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("task", String.valueOf(n));
		return m;
	}
}
