package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.CheckHomeworkDetailsActivity;
import com.zenreren.instrumentpracticeteacher.ComplainActivity;
import com.zenreren.instrumentpracticeteacher.HomeworkCheckDetailsActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.ModifyNameActivity;
import com.zenreren.instrumentpracticeteacher.ModifyPsdActivity;
import com.zenreren.instrumentpracticeteacher.SquareDetailsActivity;
import com.zenreren.instrumentpracticeteacher.VerifyInstrumentActivity;
import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs J60-J64: the old teacher package's screens (com.zenreren.instrumentpracticeteacher), each started as the host would. */
@RunWith(RobolectricTestRunner.class)
public class OldTeacherJobsTest extends AppTest {

	/** Logs in (session in SpUtil) and keeps the uid where the old package reads it (shared preferences "user"). */
	static Store.User oldLogin(String mobile, boolean teacher) {
		Store.User u = teacher ? loginTeacher(mobile) : loginStudent(mobile);
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putInt("uid", u.id).commit();
		return u;
	}

	/** The old home, started as the host would; waits for the profile it loads. */
	static MainActivity oldHome() {
		MainActivity.userMap = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		waitFor(() -> MainActivity.userMap != null && MainActivity.userMap.get("name") != null);
		return main;
	}

	/** A student's take of course 1 (book 1) sent to the square. */
	static Store.Task squareTask(String mobile) {
		synchronized (server.store) {
			Store.User s = server.store.newUser("0");
			s.mobile = mobile;
			s.name = "广场学生";
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = s.id;
			t.book_id = "1";
			t.courses_id = "1";
			t.type = "1";
			t.submitted = true;
			t.in_square = true;
			t.add_time = t.time_updated = Store.now();
			server.store.tasks.add(t);
			return t;
		}
	}

	/** A student's task of course 1 sent to and corrected by that teacher. */
	static Store.Task correctedTask(Store.User student, Store.User teacher) {
		synchronized (server.store) {
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = student.id;
			t.tid = teacher.id;
			t.book_id = "1";
			t.courses_id = "1";
			t.type = "1";
			t.submitted = t.claimed = t.corrected = true;
			t.add_time = t.time_updated = Store.now();
			server.store.tasks.add(t);
			return t;
		}
	}

	/** The old home's square, its list loaded. */
	static ListView square(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_square);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Gives the work's student that name, which the square's row shows, and returns it. */
	static String named(Store.Task t, String name) {
		synchronized (server.store) {
			server.store.user(t.sid).name = name;
		}
		return name;
	}

	/** The student names on the square's rows, in order. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_student_name)).getText().toString());
		return out;
	}

	/** The square's 查看更多 footer, the list scrolled to its end. */
	static TextView footer(ListView list) {
		int end = list.getAdapter().getCount() - 1;
		list.setSelection(end - 1);
		pass(0);
		return (TextView) list.getAdapter().getView(end, null, list);
	}

	/** Taps 查看更多 and waits until the square lists more works. */
	static void more(ListView list) {
		int shown = names(list).size();
		tap(footer(list));
		waitFor(() -> names(list).size() > shown);
	}

	/** The receivers registered now. */
	static List<BroadcastReceiver> receivers() {
		List<BroadcastReceiver> out = new ArrayList<BroadcastReceiver>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			out.add(w.broadcastReceiver);
		return out;
	}

	@Test
	public void j60_oldHomeShowsTheSquare() {
		squareTask("13960000001");
		Store.Collect c = new Store.Collect();
		c.user_id = oldLogin("13960000002", true).id;
		c.book_id = "1";
		synchronized (server.store) { server.store.collects.add(c); }
		MainActivity main = oldHome();
		ListView list = square(main);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("小星星", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("广场学生", ((TextView) row.findViewById(R.id.tv_student_name)).getText().toString());
		assertEquals("未认领", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		TextView count = (TextView) list.findViewById(R.id.text_peipeiCount);
		waitFor(() -> count.getText().length() > 0);
		int sent = 0;
		for (Store.Task k : server.store.tasks) if (k.submitted) sent++;
		assertEquals(String.valueOf(sent), count.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// 小提琴 in the instrument picker: no violin works in the square.
		ViewGroup pager = main.findViewById(R.id.instruments).findViewById(R.id.pager);
		waitFor(() -> pager.getChildCount() > 0);
		tap(((GridView) pager.getChildAt(0)).getChildAt(2));
		waitFor(() -> list.getAdapter().getCount() == 3);
		// 25 newer works, 学生24 newest; every fifth is claimed.
		List<String> all = new ArrayList<String>(), unclaimed = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			Store.Task t = squareTask("139600001" + (10 + i));
			t.claimed = i % 5 == 0;
			all.add(0, named(t, "学生" + i));
			if (!t.claimed) unclaimed.add(0, "学生" + i);
		}
		// All instruments again after the empty violin list: 查看更多 brings the next page.
		tap(((GridView) pager.getChildAt(0)).getChildAt(0));
		waitFor(() -> names(list).size() == 10);
		more(list);
		// 未认领 picked after paging: the list starts at the newest unclaimed work.
		tap(main.findViewById(R.id.square_screen));
		waitFor(() -> names(list).size() == 10);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_2));
		waitFor(() -> !names(list).equals(all.subList(0, 10)));
		assertEquals(unclaimed.subList(0, 10), names(list));
		// The network drops for one page: the footer stops loading, and the next try brings that page.
		String up = Constant.RequestUrl.SERVER;
		Constant.RequestUrl.SERVER = "http://localhost:1";
		try {
			tap(footer(list));
		} finally {
			Constant.RequestUrl.SERVER = up;
		}
		waitFor(() -> main.getString(R.string.please_check_network).equals(toast()));
		assertEquals("查看更多", footer(list).getText().toString());
		more(list);
		assertEquals(unclaimed.subList(0, 20), names(list));
		// 筛选 opened and closed unpicked reloads the first page; 查看更多 then brings the second, none skipped.
		tap(main.findViewById(R.id.square_screen));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		waitFor(() -> names(list).size() == 10);
		more(list);
		assertEquals(unclaimed.subList(0, 20), names(list));
		// The courses tab: his collected book opens its page.
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		ListView books = (ListView) main.findViewById(R.id.list);
		waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 1);
		tapRow(books, 0);
		TextView title = (TextView) next(BookDetailActivity.class).findViewById(R.id.book_title);
		waitFor(() -> "钢琴考级曲集（第一册）".contentEquals(title.getText()));
		// Back on the courses tab after the square, the book is still listed.
		tap(tabs.getTabWidget().getChildTabViewAt(0));
		// The square shown again lists its first page again.
		ListView shownAgain = (ListView) main.findViewById(R.id.lv_square);
		waitFor(() -> shownAgain.getAdapter() != null && names(shownAgain).equals(unclaimed.subList(0, 10)));
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		ListView again = (ListView) main.findViewById(R.id.list);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1 && again.getChildCount() > 0);
		// A home paused, shown again and left before its answers (the server holds them till then): no crash, and none
		// of its receivers stays registered.
		List<BroadcastReceiver> receivers = receivers();
		synchronized (server.store) {
			Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
					.setup().pause().resume().pause().stop().destroy();
		}
		long later = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(receivers, receivers());
		// A home turned (made again) while on the courses tab, then left: no crash.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		tap(((TabHost) turned.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		turned.recreate().pause().stop().destroy();
	}

	@Test
	public void j61_openASquareWorkLikeAndComment() {
		Store.Task t = squareTask("13960000011");
		oldLogin("13960000012", true);
		ListView list = square(oldHome());
		tapRow(list, 2 - list.getHeaderViewsCount());
		SquareDetailsActivity a = next(SquareDetailsActivity.class);
		tap(a.findViewById(R.id.iv_zan_squaredetail));
		TextView zans = (TextView) a.findViewById(R.id.tv_zan_time);
		waitFor(() -> "1".contentEquals(zans.getText()));

		tap(a.findViewById(R.id.iv_show_eva));
		EditText eva = (EditText) a.findViewById(R.id.tv_eva);
		shadowOf(a).setCurrentFocus(eva); // the user taps into the box
		eva.setText("节奏很稳");
		tap(a.findViewById(R.id.button_sendComment));
		TextView comments = (TextView) a.findViewById(R.id.tv_feed_num);
		waitFor(() -> "1".contentEquals(comments.getText()));
		ListView evas = (ListView) a.findViewById(R.id.lv_work_detail_eva);
		waitFor(() -> evas.getAdapter() != null && evas.getAdapter().getCount() == 1);
		// One tap on the comment icon opens the box again for a second comment.
		tap(a.findViewById(R.id.iv_show_eva));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_input).getVisibility());
		assertEquals(String.valueOf(t.id), a.getIntent().getStringExtra("workId"));
	}

	@Test
	public void j62_complainAboutACorrection() {
		Store.User teacher;
		synchronized (server.store) {
			teacher = server.store.newUser("1");
			teacher.name = "批改老师";
		}
		Store.User student = oldLogin("13960000021", false);
		Store.Task t = correctedTask(student, teacher);
		ComplainActivity a = Robolectric.buildActivity(ComplainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class).putExtra("task_id", String.valueOf(t.id))
						.putExtra("reply_id", String.valueOf(teacher.id)).putExtra("teacher_code", teacher.name)).setup().get();
		tap(a.findViewById(R.id.button_complain));
		assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.text_content)).setText("批改太简单");
		tap(a.findViewById(R.id.button_complain));
		waitFor(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.Complain c = server.store.complains.get(server.store.complains.size() - 1);
		assertEquals(t.id, c.task_id);
		assertEquals(teacher.id, c.user_id_to);
		assertEquals("批改太简单", c.content);

		// The student rates the correction three stars.
		HomeworkCheckDetailsActivity d = Robolectric.buildActivity(HomeworkCheckDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeworkCheckDetailsActivity.class).putExtra("workId", String.valueOf(t.id))
						.putExtra("type_code", "home_see")).setup().get();
		tap(d.findViewById(R.id.layout_modify));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RatingBar) pop.findViewById(R.id.ratingbar_word)).setRating(3);
		((EditText) pop.findViewById(R.id.content)).setText("讲得清楚");
		tap(pop.findViewById(R.id.button_ok));
		waitFor(() -> "评分成功".equals(toast()));
		Store.Comment r = server.store.comments.get(server.store.comments.size() - 1);
		assertEquals("讲得清楚", r.comment);
		assertEquals("3", r.star);
	}

	/** Taps "send by e-mail", types the address into the dialog and taps its send button. */
	static void sendEmail(CheckHomeworkDetailsActivity a, String address) {
		tap(a.findViewById(R.id.send_email));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_email)).setText(address);
		tap(findText(d.getWindow().getDecorView(), "发送"));
	}

	@Test
	public void j63_emailACourseScore() {
		Store.User u = oldLogin("13960000031", false);
		oldHome();
		CheckHomeworkDetailsActivity a = Robolectric.buildActivity(CheckHomeworkDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CheckHomeworkDetailsActivity.class).putExtra("workId", "1")
						.putExtra("type", 1).putExtra("instrument_type", "1").putExtra("collected", true)).setup().get();
		tap(a.findViewById(R.id.play_layout)); // a tap on play before the course has come
		TextView title = (TextView) a.findViewById(R.id.title);
		waitFor(() -> "小星星".contentEquals(title.getText()));
		sendEmail(a, "no-mail");
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

		int before = server.store.mails.size();
		sendEmail(a, "j63@example.com");
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.Mail m = server.store.mails.get(before);
		assertEquals("j63@example.com", m.to);
		assertEquals(u.id, m.user_id);
	}

	@Test
	public void j64_changeTheName() {
		Store.User u = oldLogin("13960000041", false);
		oldHome();
		ModifyNameActivity a = Robolectric.buildActivity(ModifyNameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyNameActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.modify_et)).setText("新名字");
		tap(a.findViewById(R.id.ok));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals("新名字", u.name);

		// The password, from the old settings.
		ModifyPsdActivity p = Robolectric.buildActivity(ModifyPsdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyPsdActivity.class)).setup().get();
		((EditText) p.findViewById(R.id.old_et)).setText(PASSWORD);
		((EditText) p.findViewById(R.id.new_et)).setText("654321");
		tap(p.findViewById(R.id.ok));
		waitFor(() -> "密码修改成功".equals(toast()));
		assertEquals("654321", u.pwd);

		// Saving the instruments after the session ran out: a failure toast, and the screen stays.
		VerifyInstrumentActivity v = Robolectric.buildActivity(VerifyInstrumentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VerifyInstrumentActivity.class)).setup().get();
		synchronized (server.store) { server.store.sessions.remove(SpUtil.getSession(RuntimeEnvironment.getApplication())); }
		tap(v.findViewById(R.id.btn_right));
		waitFor(() -> v.isFinishing() || "提交失败，请重试".equals(toast()));
		assertFalse(v.isFinishing());
	}
}
