package com.zenreren.practice;

import static com.zenreren.practice.HomeworkJobsTest.list;
import static com.zenreren.practice.HomeworkJobsTest.opened;
import static com.zenreren.practice.HomeworkJobsTest.settle;
import static com.zenreren.practice.HomeworkJobsTest.start;
import static com.zenreren.practice.HomeworkJobsTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.CheckHomeworkActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MyStudentActivity;
import com.zenreren.practice.activity.RenlingDetailActivity;
import com.zenreren.practice.activity.SendHomeworkActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.view.DrawView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Certify;
import stubserver.Correction;
import stubserver.Store;

/** Jobs J25-J30: the teacher's homework lists, correcting, returning, claiming from the square, reviewing, assigning. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionJobsTest extends AppTest {

	@Before
	public void clear() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
	}

	static void bind(Store.User student, Store.User teacher) {
		synchronized (server.store) {
			Store.Binding b = new Store.Binding();
			b.id = server.store.nextId();
			b.sid = student.id;
			b.tid = teacher.id;
			server.store.bindings.add(b);
		}
	}

	/** The student's take of 欢乐颂 (two score pages) sent to the teacher for 20 yuan a minute ago; corrected when asked. */
	static Store.Task task(Store.User student, Store.User teacher, boolean corrected) {
		synchronized (server.store) {
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = student == null ? 0 : student.id;
			t.tid = teacher.id;
			t.book_id = "1";
			t.courses_id = "2";
			t.type = "1";
			t.mp3 = "http://localhost/files/task/audio/take.mp3";
			t.price = 2000;
			t.submitted = t.claimed = true;
			t.add_time = t.time_updated = Store.now() - 60;
			if (corrected) {
				t.corrected = true;
				t.correct_result = Base64.encodeToString("{\"width\":\"320\",\"height\":\"360\",\"page0\":[]}".getBytes(), Base64.DEFAULT);
				t.star = "5";
			}
			server.store.tasks.add(t);
			return t;
		}
	}

	/** The teacher's homework tab on the start screen. */
	static TabHost homeworkTabs(MainNewActivity main) {
		pass(100);
		android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.my_homework);
		return (TabHost) tab.getView().findViewById(android.R.id.tabhost);
	}

	/** Taps the entry of the menu dialog shown last. */
	static void menu(int which) {
		settle();
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), which);
	}

	/** Drags a selection on a score page, as the teacher circles an error; the error types pop up. */
	static View circle(DrawView page, float x, float y) {
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0));
		// The screen shows the selection as it draws the page; the host draws no frames, so it is drawn here.
		page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
		pass(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** J25: counts, red dots and rows of both lists; a corrected one the student has not read is recalled, a read one shared and deleted. */
	@Test
	public void seeHomeworkShareRecallDelete() {
		Store.User t = loginTeacher("13800002501");
		Store.User st = user("0", "13800002502", "林小雨");
		bind(st, t);
		task(st, t, false);
		Store.Task read = task(st, t, true);
		read.student_view = true;
		Store.Task unread = task(st, t, true);
		TabHost tabs = homeworkTabs(start());
		waitFor(() -> "未批作业(1)".equals(tabText(tabs, 0)) && "已批作业(2)".equals(tabText(tabs, 1)));
		waitFor(() -> tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.hong_icon).getVisibility() == View.VISIBLE);
		waitFor(() -> list(tabs.getTabContentView()) != null);
		View row = list(tabs.getTabContentView()).getAdapter().getView(0, null, list(tabs.getTabContentView()));
		assertEquals("林小雨", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("已提交", ((TextView) row.findViewById(R.id.text_state)).getText().toString());
		assertEquals("作业价格：单次20.00元", ((TextView) row.findViewById(R.id.text_price)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.hong_icon).getVisibility());

		tap(tabs.getTabWidget().getChildTabViewAt(1));
		waitFor(() -> list(tabs.getTabContentView()) != null && list(tabs.getTabContentView()).getAdapter().getCount() >= 2);
		ListView l = list(tabs.getTabContentView());
		assertEquals("未查阅", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.text_state)).getText().toString());
		longPressRow(l, 0);
		menu(1);
		waitFor(() -> "撤回成功".equals(toast()));
		assertFalse(unread.corrected);

		waitFor(() -> l.getAdapter().getCount() == 1);
		longPressRow(l, 0);
		menu(0);
		tapDialog("分享");
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), share.getComponent().getClassName());
		longPressRow(l, 0);
		menu(1);
		tapDialog("删除");
		waitFor(() -> "删除成功".equals(toast()));
		assertTrue(read.teacher_deleted);
		assertFalse(read.deleted);
	}

	/** J26: the teacher circles two errors (one praised, one with a recorded voice note), writes a comment with 4 stars and sends; the student's correction and the teacher's income are on the server. */
	@Test
	public void correctHomework() throws Exception {
		Store.User t = loginTeacher("13800002601");
		Store.User st = user("0", "13800002602", "周小舟");
		bind(st, t);
		Store.Task k = task(st, t, false);
		TabHost tabs = homeworkTabs(start());
		waitFor(() -> list(tabs.getTabContentView()) != null);
		settle();
		tapRow(list(tabs.getTabContentView()), 0);
		CheckHomeworkActivity a = opened(CheckHomeworkActivity.class);
		waitFor(() -> a.pageAdapter != null);
		pass(500);
		assertTrue(k.correcting);
		DrawView page = a.drawViewList.get(0);
		tap(circle(page, 40, 60).findViewById(R.id.flower_error));
		tap(circle(page, 120, 200).findViewById(R.id.defineAudio_error));
		View record = ShadowDialog.getLatestDialog().findViewById(R.id.image_playing);
		tap(record);
		// The teacher speaks for about a second and a half before he stops the recording.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; pass(100)) {
			Thread.sleep(100);
		}
		tap(record);
		tapDialog("确定");
		assertEquals(2, page.checkDatas.size());

		tap(a.layout_left);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.word_controller));
		pass(100);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_comment)).setText("节奏稳定，第二段再慢一点");
		dragSideways(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar), 0.5f, -0.5f); // down to no star
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
		tapDialog("确定");

		tap(a.rightButton);
		tapDialog("发送");
		waitFor(() -> k.corrected);
		assertEquals("节奏稳定，第二段再慢一点", k.comment);
		assertEquals("4", k.star);
		assertEquals(2, k.error_num);
		assertFalse(k.correct_photos.isEmpty());
		assertFalse(k.correcting);
		JSONArray marks = new JSONObject(new String(Base64.decode(k.correct_result, Base64.DEFAULT))).getJSONArray("page0");
		assertEquals(2, marks.length());
		String voice = marks.getJSONObject(0).optString("mp3", marks.getJSONObject(1).optString("mp3"));
		assertTrue(voice.endsWith(".spx") && server.store.files.containsKey(voice));
		assertEquals(2000, t.cash);

		// Another one: he records a voice note, leaves (the marks are kept on the phone), comes back and sends; the note goes too.
		Store.Task k2 = task(st, t, false);
		TabHost tabs2 = homeworkTabs(start());
		waitFor(() -> list(tabs2.getTabContentView()) != null);
		settle();
		tapRow(list(tabs2.getTabContentView()), 0);
		CheckHomeworkActivity a2 = opened(CheckHomeworkActivity.class);
		waitFor(() -> a2.pageAdapter != null);
		pass(500);
		tap(circle(a2.drawViewList.get(0), 120, 200).findViewById(R.id.defineAudio_error));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.image_playing));
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; pass(100)) {
			Thread.sleep(100);
		}
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.image_playing));
		tapDialog("确定");
		tap(a2.getLeftButton());
		tapDialog("退出");
		waitFor(() -> a2.isFinishing());
		tapRow(list(tabs2.getTabContentView()), 0);
		CheckHomeworkActivity a3 = opened(CheckHomeworkActivity.class);
		waitFor(() -> a3.pageAdapter != null);
		pass(500);
		tap(a3.rightButton);
		tapDialog("发送");
		waitFor(() -> k2.corrected);
		voice = new JSONObject(new String(Base64.decode(k2.correct_result, Base64.DEFAULT))).getJSONArray("page0").getJSONObject(0).optString("mp3");
		assertTrue(voice, server.store.files.containsKey(voice));
	}

	/** J27: returning a submitted homework needs a reason (the dialog stays without one); the student gets it back with the reason and the price. */
	@Test
	public void returnHomework() {
		Store.User t = loginTeacher("13800002701");
		Store.User st = user("0", "13800002702", "吴小北");
		bind(st, t);
		Store.Task k = task(st, t, false);
		TabHost tabs = homeworkTabs(start());
		waitFor(() -> list(tabs.getTabContentView()) != null);
		longPressRow(list(tabs.getTabContentView()), 0);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		tapDialog("退回");
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit_comment)).setText("录音有杂音，请重录");
		tapDialog("退回");
		waitFor(() -> "退回成功".equals(toast()));
		assertEquals("1", k.is_back);
		assertEquals("录音有杂音，请重录", k.back_reason);
		assertEquals(2000, st.cash);
		waitFor(() -> "未批作业(0)".equals(tabText(tabs, 0)) || list(tabs.getTabContentView()) == null);
	}

	/** J28: a certified piano teacher opens the claim tab, claims a square homework and finds it on his homework tab. */
	@Test
	public void claimFromSquare() {
		Store.User t = user("1", "13800002801", "钱老师");
		Store.Instr piano = new Store.Instr();
		piano.instrument_id = "1";
		piano.is_accept = "1";
		t.instruments.add(piano);
		Store.User st = user("0", "13800002802", "孙小月");
		Store.Task k = task(st, t, false);
		k.tid = 0;
		k.claimed = false;
		k.in_square = true;
		loginTeacher("13800002801");
		MainNewActivity main = start();
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		pass(100);
		android.support.v4.app.Fragment claim = main.getSupportFragmentManager().findFragmentByTag(main.renl_homework);
		waitFor(() -> list(claim.getView()) != null);
		settle();
		tapRow(list(claim.getView()), 0);
		RenlingDetailActivity detail = opened(RenlingDetailActivity.class);
		waitFor(() -> detail.modelObject != null);
		pass(200);
		tap(detail.rightButton);

		tapDialog("确定");
		waitFor(() -> k.claimed);
		assertEquals(t.id, k.tid);
		tapDialog("我已知晓批改规则");
		assertTrue(detail.isFinishing());
	}

	/** J29: a reviewer opens a teacher's corrected verification test; rejecting without a reason is refused, then he passes it and the teacher is certified. */
	@Test
	public void reviewVerificationTest() {
		Store.User applicant = user("1", "13800002901", "冯老师");
		Store.Instr piano = new Store.Instr();
		piano.instrument_id = "1";
		applicant.instruments.add(piano);
		Store.Task test = task(null, applicant, true);
		Certify.Application app = new Certify.Application();
		app.user_id = applicant.id;
		app.instrument_id = "1";
		app.level = "1";
		app.task_id = test.id;
		Certify.of(server.store).add(app);
		Store.User reviewer = loginTeacher("13800002902");
		Correction.of(server.store).reviewers.add(reviewer.id);
		TabHost tabs = homeworkTabs(start());
		waitFor(() -> list(tabs.getTabContentView()) != null);
		ListView l = list(tabs.getTabContentView());
		assertEquals("测试作业", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.text_state)).getText().toString());
		settle();
		tapRow(l, 0);
		CheckHomeworkActivity a = opened(CheckHomeworkActivity.class);
		waitFor(() -> a.pageAdapter != null);
		tap(a.rightButton);
		tapDialog("确定");
		assertEquals("请输入内容", toast());
		ShadowDialog.getLatestDialog().dismiss();
		tap(a.twoButton);
		tapDialog("确定");
		waitFor(() -> "感谢您的审核".equals(toast()));
		assertEquals("1", app.status);
		assertEquals("1", piano.is_accept);
	}

	/** J30: from a piece's score the teacher picks a bound student and assigns it; the student has it waiting. */
	@Test
	public void assignPiece() {
		Store.User t = loginTeacher("13800003001");
		Store.User st = user("0", "13800003002", "郑小林");
		bind(st, t);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendHomeworkActivity.class);
		i.putExtra("type_code", "type_course").putExtra("book_id", "1").putExtra("course_id", "2").putExtra("type", "1")
				.putExtra("has_collected", "0").putExtra("course_name", "欢乐颂").putExtra("send_homework", new SendHomeworkModel());
		SendHomeworkActivity score = Robolectric.buildActivity(SendHomeworkActivity.class, i).setup().get();
		waitFor(() -> score.pageAdapter != null);
		tap(score.rightButton);
		MyStudentActivity students = next(MyStudentActivity.class);
		waitFor(() -> list(students.getWindow().getDecorView()) != null);
		settle();
		tapRow(list(students.getWindow().getDecorView()), 0);
		tapDialog("布置作业");
		waitFor(() -> HomeworkJobsTest.lastTask() != null && HomeworkJobsTest.lastTask().sid == st.id);
		Store.Task k = HomeworkJobsTest.lastTask();
		assertEquals(t.id, k.tid);
		assertEquals("2", k.courses_id);
		assertFalse(k.submitted);
	}
}
