package com.zenreren.practice;

import static com.zenreren.practice.HomeworkJobsTest.frames;
import static com.zenreren.practice.HomeworkJobsTest.homeworkPage;
import static com.zenreren.practice.HomeworkJobsTest.list;
import static com.zenreren.practice.HomeworkJobsTest.opened;
import static com.zenreren.practice.HomeworkJobsTest.record;
import static com.zenreren.practice.HomeworkJobsTest.sentTask;
import static com.zenreren.practice.HomeworkJobsTest.start;
import static com.zenreren.practice.HomeworkJobsTest.studentWithTeacher;
import static com.zenreren.practice.HomeworkJobsTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ChooseTeacherActivity;
import com.zenreren.practice.activity.GoodHomeworkActivity;
import com.zenreren.practice.activity.HowToGetPeipeiActivity;
import com.zenreren.practice.activity.InterestedListActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.MyTeacherActivity;
import com.zenreren.practice.activity.ReadHomeworkActivity;
import com.zenreren.practice.activity.SendHomeworkActivity;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Store;

/** Jobs J20-J24: a student's corrected homework, history, excellent corrections, recommended works, and the old home's teacher search. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkMoreJobsTest extends AppTest {

	/** The app starts afresh (see HomeworkJobsTest.freshStart). */
	@Before
	public void freshStart() {
		Constant.save_draft = Constant.has_sendWork = false;
	}

	/** Marks that task corrected as the teacher's correction stores it: one error on the first page, a written comment and a voice comment. */
	static void corrected(Store.Task t, String comment) throws Exception {
		Files.write(server.store.dir.resolve("vc" + t.id + ".spx"), new byte[2000]);
		synchronized (server.store) {
			t.corrected = true;
			t.done_time = Store.now();
			t.comment = comment;
			t.star = "3";
			t.vcomment = "http://localhost:" + server.port() + "/files/vc" + t.id + ".spx";
			t.correct_result = Base64.getMimeEncoder().encodeToString(("{\"width\":\"720\",\"height\":\"810\",\"page0\":[{\"error_type\":\"1\","
					+ "\"start_x\":\"100\",\"start_y\":\"120\",\"end_x\":\"160\",\"end_y\":\"150\",\"off_x\":\"0\",\"off_y\":\"0\",\"time\":\"3\","
					+ "\"error\":\"节奏不稳\",\"mp3\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** J20: the corrected homework shows the teacher's mark, written and voice comments; on leaving, "upset" without a reason is refused, "helpful" is sent. */
	@Test
	public void readCorrectionAndRateTeacher() throws Exception {
		Store.User[] st = studentWithTeacher("13800002001", 0);
		Store.Task task = sentTask(st[0], st[1], Store.now());
		corrected(task, "音准不错，注意节奏");
		TabHost tabs = homeworkPage(start());
		waitFor(() -> list(tabs.getTabContentView()) != null);
		tapRow(list(tabs.getTabContentView()), 0);
		ReadHomeworkActivity read = opened(ReadHomeworkActivity.class);
		waitFor(() -> read.pageAdapter != null);
		assertEquals("节奏不稳", read.drawViewList.get(0).getPigai_elementList().get(0).error);

		tap(read.layout_left);
		tap(dialog().findViewById(R.id.word_controller));
		assertEquals("音准不错，注意节奏", ((EditText) dialog().findViewById(R.id.edit_comment)).getText().toString());
		tap(read.layout_left);
		tap(dialog().findViewById(R.id.video_controller));
		assertEquals(View.VISIBLE, read.findViewById(R.id.layout_voiceComment).getVisibility());
		tap(read.findViewById(R.id.comment_playing));
		waitFor(() -> new File(FileHelper.downloadVoicePath, "vc" + task.id + ".spx").length() == 2000);

		tap(read.navigationBar.getLeftButton()); // closes the voice comment
		tap(read.navigationBar.getLeftButton()); // asks for the rating
		Dialog rating = dialog();
		tap(rating.findViewById(R.id.image_upset));
		tap(withText(rating.getWindow().getDecorView(), "确定"));
		assertEquals("请输入评论内容和联系方式", toast());
		tap(rating.findViewById(R.id.image_helpful));
		tap(withText(rating.getWindow().getDecorView(), "确定"));
		waitFor(() -> "打分成功".equals(toast()));
		assertTrue(task.thanked);
		Store.Comment c = server.store.comments.get(server.store.comments.size() - 1);
		assertEquals(st[1].id, c.teacher_id);
		assertEquals("3", c.star);
		assertTrue(read.isFinishing());
	}

	/** J21: the history button lists the pieces sent before; one opens its score to record again, a long press hides another. */
	@Test
	public void recordAgainFromHistory() {
		Store.User[] st = studentWithTeacher("13800002101", 0);
		Store.Task old = sentTask(st[0], st[1], Store.now() - 100);
		old.courses_id = "3";
		Store.Task last = sentTask(st[0], st[1], Store.now());
		MainNewActivity main = start();
		pass(500);
		tap(main.findViewById(R.id.image_recorde));
		MusicListActivity history = next(MusicListActivity.class);
		waitFor(() -> list(history.getWindow().getDecorView()) != null && list(history.getWindow().getDecorView()).getAdapter().getCount() == 2);
		ListView l = list(history.getWindow().getDecorView());
		longPressRow(l, 1);
		tapDialog("删除");
		waitFor(() -> "删除成功".equals(toast()));
		assertTrue(old.history_hidden && !old.deleted);
		tapRow(l, 0);
		SendHomeworkActivity score = opened(SendHomeworkActivity.class);
		waitFor(() -> score.pageAdapter != null);
		assertEquals(last.courses_id, score.getIntent().getStringExtra("course_id"));
	}

	/** J22: the teacher's homework tab banner opens the excellent corrections; one opens read-only with its marks. */
	@Test
	public void browseExcellentCorrections() throws Exception {
		Store.User[] st = studentWithTeacher("13800002201", 0);
		Store.Task task = sentTask(st[0], st[1], Store.now());
		corrected(task, "示范级的演奏");
		task.good = true;
		loginTeacher("13800002202");
		MainNewActivity main = start();
		pass(500);
		tap(main.findViewById(R.id.layout_good_homework));
		GoodHomeworkActivity good = next(GoodHomeworkActivity.class);
		waitFor(() -> list(good.getWindow().getDecorView()) != null);
		ListView l = list(good.getWindow().getDecorView());
		assertNotNull(withText(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), "批改老师:" + st[1].name));
		tapRow(l, 0);
		ReadHomeworkActivity read = opened(ReadHomeworkActivity.class);
		waitFor(() -> read.pageAdapter != null);
		assertEquals(1, read.drawViewList.get(0).getPigai_elementList().size());
		assertEquals(View.GONE, read.layout_right.getVisibility());
		// A student, from the old home's 优秀作业 box: it isn't his to rate, so back leaves it.
		loginStudent("13800002203");
		tap(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.bt_gotOutStanding);
		GoodHomeworkActivity box = next(GoodHomeworkActivity.class);
		waitFor(() -> list(box.getWindow().getDecorView()) != null);
		tapRow(list(box.getWindow().getDecorView()), 0);
		ReadHomeworkActivity other = opened(ReadHomeworkActivity.class);
		waitFor(() -> other.pageAdapter != null);
		tap(other.navigationBar.getLeftButton());
		assertTrue(other.isFinishing());
	}

	/** J23: "你感兴趣" lists other students' shared performances; one opens its page. */
	@Test
	public void listenToRecommendedHomework() {
		Store.User[] other = { user("0", "13800002301", "学生2301"), user("1", "13800002303", "王老师"), user("0", "13800002302", "学生2302") };
		Store.Task shared = sentTask(other[0], other[1], Store.now());
		shared.allow_share = true;
		for (int i = 0; i < 11; i++) sentTask(other[2], other[1], Store.now()).allow_share = true;
		// Logged out, the pool of twelve works shows ten, 换一批 the last two; back from a row's page, the first ten, each once, and 换一批 the two again.
		MainNewActivity out = start();
		tap(out.findViewById(R.id.image_stu));
		pass(600);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(out.findViewById(R.id.btn_like));
		ActivityController<InterestedListActivity> host = Robolectric.buildActivity(InterestedListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		InterestedListActivity pool = host.get();
		waitFor(() -> list(pool.getWindow().getDecorView()) != null);
		tap(pool.rightButton);
		waitFor(() -> list(pool.getWindow().getDecorView()) != null && list(pool.getWindow().getDecorView()).getCount() == 2);
		ListAdapter two = list(pool.getWindow().getDecorView()).getAdapter();
		tapRow(list(pool.getWindow().getDecorView()), 0);
		host.pause();
		tap(opened(WebActivity.class).navigationBar.getLeftButton());
		host.resume();
		waitFor(() -> list(pool.getWindow().getDecorView()) != null && list(pool.getWindow().getDecorView()).getAdapter() != two);
		ListView back = list(pool.getWindow().getDecorView());
		Set<String> works = new HashSet<String>();
		for (int i = 0; i < back.getCount(); i++) works.add(((HomeWorkModel) back.getItemAtPosition(i)).work_id);
		assertEquals(10, works.size());
		tap(pool.rightButton);
		waitFor(() -> list(pool.getWindow().getDecorView()) != null && list(pool.getWindow().getDecorView()).getCount() == 2);
		loginStudent("13800002302");
		MainNewActivity main = start();
		pass(500);
		tap(main.findViewById(R.id.btn_like));
		InterestedListActivity like = next(InterestedListActivity.class);
		waitFor(() -> list(like.getWindow().getDecorView()) != null);
		ListView l = list(like.getWindow().getDecorView());
		assertEquals(1, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		assertNotNull(withText(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), "演奏者：" + other[0].name));
		tapRow(l, 0);
		WebActivity page = opened(WebActivity.class);
		assertNotNull(page);
	}

	/** The old home's "go to teacher" (SendWorkFragment) screen, on its certified teachers' tab once it shows. */
	static MyTeacherActivity certifiedTeachers() {
		MyTeacherActivity teachers = Robolectric.buildActivity(MyTeacherActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyTeacherActivity.class).putExtra("send_homework", new SendHomeworkModel())).setup().get();
		tap(((TabHost) teachers.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		waitFor(() -> teachers.findViewById(R.id.btn_sendSquare).isShown());
		return teachers;
	}

	/** J24: the old home's teacher search lists certified teachers; "send to the square" with 50 saplings offers how to get more, with 150 a take of a piece goes to the square for 100. */
	@Test
	public void findTeacherOrSendToSquare() throws Exception {
		Store.User u;
		synchronized (server.store) {
			Store.User t = server.store.newUser("1");
			t.name = "认证老师";
			t.is_receive_task = "1";
			Store.Instr piano = new Store.Instr();
			piano.instrument_id = "1";
			piano.is_accept = "1";
			t.instruments.add(piano);
			Store.Instr guitar = new Store.Instr();
			guitar.instrument_id = "4";
			guitar.is_accept = "1";
			t.instruments.add(guitar);
			u = server.store.newUser("0");
			u.mobile = "13800002401";
			u.pwd = PASSWORD;
			u.sapling = 50;
		}
		loginStudent(u.mobile);
		// A phone's screen is in touch mode as a finger uses it (the host's starts out of it).
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MyTeacherActivity teachers = certifiedTeachers();
		waitFor(() -> withText(teachers.getWindow().getDecorView(), "认证老师") != null);
		// A swipe brings 吉他 into view and the screen settles (the header's instruments and the list once took the focus from
		// each other at every frame).
		View grid = teachers.findViewById(R.id.grid);
		waitFor(() -> withText(grid, "吉他") != null);
		dragSideways((View) grid.getParent(), .9f, .1f);
		if (!settles()) {
			grid.setFocusable(false); // lets the host stop, so the test ends
			fail("the screen does not settle after a swipe of the instruments");
		}
		frames(teachers.getWindow().getDecorView(), 500);
		// The list dragged up till the header leaves the screen, then back down (its instruments once took no tap after it).
		ListView all = list(teachers.getWindow().getDecorView());
		for (int i = 0; i < 5 && all.getFirstVisiblePosition() == 0; i++) drag(all, .9f, .1f);
		assertTrue("the header stays on the screen", all.getFirstVisiblePosition() > 0);
		for (int i = 0; i < 5 && all.getFirstVisiblePosition() > 0; i++) drag(all, .3f, .7f);
		// Each instrument picked filters the teachers (认证老师 plays 吉他 too, 周老师 小提琴), 全部 shows them all again;
		// each row shows just its teacher's instruments, though the list reuses rows.
		for (String[] pick : new String[][] { { "吉他", "认证老师", "周老师" }, { "小提琴", "周老师", "认证老师" }, { "钢琴", "认证老师", "周老师" }, { "全部", "周老师", "无此人" } }) {
			waitFor(() -> withText(grid, pick[0]) != null);
			tap(withText(grid, pick[0]));
			waitFor(() -> holds(list(teachers.getWindow().getDecorView()), pick[1]) && !holds(list(teachers.getWindow().getDecorView()), pick[2]));
			assertTrue(pick[0], ownInstruments(list(teachers.getWindow().getDecorView())));
		}
		// A name that finds nobody: the no-data picture shows under the header, which stays in use.
		EditText search = (EditText) teachers.findViewById(R.id.text_search);
		search.setText("无此人");
		tap(teachers.findViewById(R.id.btn_search));
		waitFor(() -> shown(teachers.getWindow().getDecorView(), R.id.image_errorView) != null);
		tap(teachers.findViewById(R.id.btn_sendSquare));
		tapDialog("获取陪陪苗");
		next(HowToGetPeipeiActivity.class);
		search.setText("认证");
		tap(teachers.findViewById(R.id.btn_search));
		waitFor(() -> list(teachers.getWindow().getDecorView()) != null);
		// From his page, a take is offered to him.
		ListView l = list(teachers.getWindow().getDecorView());
		int i = 0;
		while (findText(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l), "认证老师") == null) i++;
		tapRow(l, i);
		tap(opened(TeacherInfoActivity.class).findViewById(R.id.btn_sendToTeacher));
		take();
		ChooseTeacherActivity choose = next(ChooseTeacherActivity.class);
		waitFor(() -> withText(choose.getWindow().getDecorView(), "认证老师") != null);

		u.sapling = 150;
		loginStudent(u.mobile);
		tap(certifiedTeachers().findViewById(R.id.btn_sendSquare));
		take();
		tapDialog("发送");
		waitFor(() -> HomeworkJobsTest.lastTask() != null && HomeworkJobsTest.lastTask().sid == u.id);
		assertTrue(HomeworkJobsTest.lastTask().in_square);
		assertEquals(50, u.sapling);
	}

	/** Whether each teacher's row on the list's screen shows just the instruments the server holds him certified for. */
	static boolean ownInstruments(ListView l) {
		for (int i = 0; i < l.getChildCount(); i++) {
			View row = l.getChildAt(i);
			TextView name = row.findViewById(R.id.head_name);
			if (name == null) continue;
			List<String> shown = new ArrayList<String>(), certified = new ArrayList<String>();
			for (int id : new int[] { R.id.instrument_one, R.id.instrument_two, R.id.instrument_three, R.id.instrument_four })
				if (row.findViewById(id).getVisibility() == View.VISIBLE) shown.add(((TextView) row.findViewById(id)).getText().toString());
			synchronized (server.store) {
				Store.User t = server.store.users.stream().filter(u -> u.name.equals(name.getText().toString())).findFirst().get();
				for (Store.Instr in : t.instruments)
					if ("1".equals(in.is_accept)) certified.add(server.store.find(server.store.list("instruments"), in.instrument_id).get("name").getAsString());
			}
			if (!shown.equals(certified)) return false;
		}
		return true;
	}

	/** Whether a row of the list (shown or not) shows name. */
	static boolean holds(ListView l, String name) {
		for (int i = l == null ? 0 : l.getHeaderViewsCount(); l != null && i < l.getCount() - l.getFooterViewsCount(); i++)
			if (findText(l.getAdapter().getView(i, null, l), name) != null) return true;
		return false;
	}

	/** A take of the first book's first piece, sent on. */
	static void take() throws Exception {
		SendHomeworkActivity score = HomeworkJobsTest.openPiece();
		record(score);
		tap(score.rightButton);
	}
}
