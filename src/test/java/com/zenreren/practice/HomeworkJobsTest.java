package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticestuendtnew.wxapi.WXPayEntryActivity;
import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.activity.ChooseTeacherActivity;
import com.zenreren.practice.activity.DraftHomewrokActivity;
import com.zenreren.practice.activity.HomeWorkActivity;
import com.zenreren.practice.activity.IndexActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.SendHomeworkActivity;
import com.zenreren.practice.activity.StudentCheckHomeworkActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.shinsoft.query.Select;
import stubserver.Money;
import stubserver.Store;

/** Jobs J14-J19: a student's homework (course library, recording and sending, choosing a teacher, drafts, following it). */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest extends AppTest {

	/** The app starts afresh: no take of an earlier test was just sent or kept (the start would open on the homework page). */
	@Before
	public void freshStart() {
		Constant.save_draft = Constant.has_sendWork = false;
	}

	/** The start screen, as the app opens it for the logged-in user. */
	static MainNewActivity start() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zenreren.instrumentpracticestuendtnew", IndexActivity.class.getName());
		Robolectric.buildActivity(IndexActivity.class, launch).setup();
		pass(1100);
		return next(MainNewActivity.class);
	}

	/** The first ListView with rows under root, once it has laid them out (a row just added can't be tapped before), or null. */
	static ListView list(View root) {
		if (root instanceof ListView && ((ListView) root).getAdapter() != null && !root.isLayoutRequested()
				&& ((ListView) root).getAdapter().getCount() > ((ListView) root).getHeaderViewsCount() + ((ListView) root).getFooterViewsCount())
			return (ListView) root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = list(((ViewGroup) root).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** A student with this balance (cents) and a teacher bound to him at 20 yuan a task (300 a month), logged in. */
	static Store.User[] studentWithTeacher(String mobile, long cash) {
		Store.User u, t;
		synchronized (server.store) {
			u = server.store.newUser("0");
			u.mobile = mobile;
			u.pwd = PASSWORD;
			u.name = "学生" + mobile.substring(7);
			u.cash = cash;
			t = server.store.newUser("1");
			t.name = "王老师";
			t.price_once = "20";
			Store.Binding b = new Store.Binding();
			b.id = server.store.nextId();
			b.sid = u.id;
			b.tid = t.id;
			b.price_month = "300";
			server.store.bindings.add(b);
		}
		loginStudent(mobile);
		return new Store.User[] { u, t };
	}

	/** The score screen of a course, as the library's book page opens it (J14). */
	static SendHomeworkActivity openScore(String bookId, String courseId, String courseName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendHomeworkActivity.class);
		i.putExtra("type_code", "type_course").putExtra("book_id", bookId).putExtra("course_id", courseId).putExtra("type", "1")
				.putExtra("has_collected", "0").putExtra("course_name", courseName).putExtra("send_homework", new SendHomeworkModel());
		SendHomeworkActivity a = Robolectric.buildActivity(SendHomeworkActivity.class, i).setup().get();
		waitFor(() -> a.pageAdapter != null);
		return a;
	}

	/** Records a take of about 8 s: "录音" -> the audio choice -> the count-in sound -> "done". */
	static void record(HomeWorkActivity a) throws Exception {
		// The host's media: every sound (the count-in "ready") lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		tap(a.findViewById(R.id.layout_right));
		tap(a.layout_music);
		pass(1100);
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			pass(100);
		}
		tap(a.findViewById(R.id.image_done));
		pass(100);
	}

	/** Taps the button with this text on the dialog shown last. */
	static void tapDialog(String text) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		pass(100);
	}

	static Store.Task lastTask() {
		synchronized (server.store) {
			return server.store.tasks.isEmpty() ? null : server.store.tasks.get(server.store.tasks.size() - 1);
		}
	}

	/** J14: from the start screen's book button to a course's score pages, through the library's "教材" tab and a book. */
	@Test
	public void pickPieceFromLibrary() {
		loginStudent("13800001401");
		MainNewActivity main = start();
		pass(500);
		tap(main.findViewById(R.id.btn_fav));
		assertEquals(2, openPiece().pageAdapter.getCount());
	}

	/** From the library just opened, the first book's second row (a piece): its score, once its pages are loaded. */
	static SendHomeworkActivity openPiece() {
		MusicListActivity books = next(MusicListActivity.class);
		tap(((TabHost) books.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		waitFor(() -> list(books.getWindow().getDecorView()) != null);
		tapRow(list(books.getWindow().getDecorView()), 0);
		BookDetailActivity book = opened(BookDetailActivity.class);
		waitFor(() -> list(book.getWindow().getDecorView()) != null);
		tapRow(list(book.getWindow().getDecorView()), 1);
		SendHomeworkActivity score = opened(SendHomeworkActivity.class);
		waitFor(() -> score.pageAdapter != null);
		return score;
	}

	/** J15: records "欢乐颂", e-mails its score, sends the take (an MP3) to the bound teacher; the price comes off the balance and a draft copy is kept. */
	@Test
	public void recordAndSend() throws Exception {
		Store.User[] st = studentWithTeacher("13800001502", 5000);
		SendHomeworkActivity score = openScore("1", "2", "欢乐颂");
		tap(score.findViewById(R.id.layout_left));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email)).setText("xiaoming@example.com");
		tapDialog("发送");
		waitFor(() -> "乐谱发送成功".equals(toast()));
		assertEquals("xiaoming@example.com", server.store.mails.get(server.store.mails.size() - 1).to);
		// 示范演奏 plays the piece's sample, a 2 s MP3 that this server serves.
		String sample = ((HomeWorkModel) score.modelObject).mp3;
		double seconds = mp3Seconds(new java.net.URL(sample).openStream().readAllBytes());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample), new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
		tap(score.layout_middle);
		waitFor(() -> "00:02".equals(score.text_allTime.getText().toString()));
		pass(2500);

		record(score);
		tap(score.rightButton);
		ChooseTeacherActivity choose = next(ChooseTeacherActivity.class);
		waitFor(() -> choose.findViewById(R.id.bt_pay_and_send) != null);
		tap(choose.findViewById(R.id.bt_pay_and_send));
		tapDialog("发送");
		waitFor(() -> lastTask() != null && lastTask().sid == st[0].id);
		Store.Task task = lastTask();
		assertEquals(st[1].id, task.tid);
		assertEquals(3000, st[0].cash);
		assertTrue(task.mp3.endsWith(".mp3"));
		// The take of record() (about 8 s), kept by the server as MP3 frames from its first byte.
		assertEquals(8, mp3Seconds(Files.readAllBytes(server.store.dir.resolve(task.mp3.substring(task.mp3.indexOf("/files/") + 7)))), 1.5);
		waitFor(() -> new Select().from(DraftHomework.class).where("course_id = ?", "2").execute().size() == 1);
	}

	/** Seconds of sound in MPEG-2/2.5 layer III frames (576 samples each) walked from the first byte to the last; -1 if they don't fill it. */
	static double mp3Seconds(byte[] b) {
		int[] kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}, hz = {11025, 12000, 8000};
		int i = 0, frames = 0, rate = 0;
		while (i + 2 < b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xEE) == 0xE2 && (b[i + 2] & 0xF0) != 0) {
			rate = hz[(b[i + 2] >> 2) & 3] << ((b[i + 1] >> 4) & 1);
			i += 72000 * kbps[(b[i + 2] >> 4) & 15] / rate + ((b[i + 2] >> 1) & 1);
			frames++;
		}
		return frames > 0 && i == b.length ? frames * 576.0 / rate : -1;
	}

	/** The card of the teacher chooser at this position (bound teachers first, then the tiers and the performers). */
	static View card(ChooseTeacherActivity a, int position) {
		java.util.List<View> heads = new java.util.ArrayList<View>();
		collect(a.findViewById(R.id.recyclerView), R.id.iv_userhead, heads);
		return heads.get(position);
	}

	static void collect(View v, int id, java.util.List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** J16: for a level-2 piece the performer card refuses, the 1-3级 tier costs 30 yuan, and a 10 yuan balance opens the pay dialog; WeChat there ends unpaid, nothing is sent. */
	@Test
	public void chooseCorrectorAndPay() {
		Store.User[] st = studentWithTeacher("13800001601", 1000);
		SendHomeworkModel send = new SendHomeworkModel();
		send.book_id = "1";
		send.courses_id = "2";
		send.course_name = "欢乐颂";
		send.level = "2";
		ChooseTeacherActivity choose = Robolectric.buildActivity(ChooseTeacherActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseTeacherActivity.class).putExtra("send_homework", send)).setup().get();
		waitFor(() -> choose.findViewById(R.id.bt_pay_and_send) != null);
		assertEquals("王老师", ((TextView) choose.findViewById(R.id.tv_teacher_name)).getText().toString());
		tap(card(choose, 4));
		pass(100);
		assertEquals("演奏家只批七级及以上的作业", toast());
		tap(card(choose, 1));
		waitFor(() -> choose.findViewById(R.id.tv_cost) != null && "30元".equals(((TextView) choose.findViewById(R.id.tv_cost)).getText().toString()));
		assertEquals("20.00元", ((TextView) choose.findViewById(R.id.tv_total)).getText().toString());
		tap(choose.findViewById(R.id.bt_pay_then_send));
		pass(100);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_zhifubao));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// WeChat from the pay dialog: the user backs out there, the order stays unpaid.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_weichat));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		next(WXPayEntryActivity.class);
		pass(100);
		Money.Order o = Money.of(server.store).orders.get(Money.of(server.store).orders.size() - 1);
		assertTrue(o.user_id == st[0].id && "wechat".equals(o.channel) && !o.credited);
		assertEquals(1000, st[0].cash);
		assertTrue(lastTask() == null || lastTask().sid != st[0].id);
	}

	/** A task of course 2 (欢乐颂) the student sent to the teacher for 20 yuan, updated at time_updated. */
	static Store.Task sentTask(Store.User student, Store.User teacher, long time_updated) {
		synchronized (server.store) {
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = student.id;
			t.tid = teacher.id;
			t.book_id = "1";
			t.courses_id = "2";
			t.type = "1";
			t.mp3 = "http://localhost/files/task/audio/take.mp3";
			t.price = 2000;
			t.submitted = t.claimed = true;
			t.add_time = t.time_updated = time_updated;
			server.store.tasks.add(t);
			return t;
		}
	}

	/** The start screen's homework page (page 2), with its lists' tabs, once it has slid up (after a take is sent or kept, the start opens on it). */
	static TabHost homeworkPage(MainNewActivity main) {
		if (main.findViewById(R.id.image_up).getGlobalVisibleRect(new Rect())) {
			tap(main.findViewById(R.id.image_up));
			frames(main.getWindow().getDecorView(), 500);
		}
		return (TabHost) main.findViewById(R.id.verticalViewPager).findViewById(android.R.id.tabhost);
	}

	/** Lets that time pass with the screen drawing its frames, as a slide moves on at each frame (the host draws none). */
	static void frames(View root, long millis) {
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			pass(16);
			root.draw(screen);
		}
	}

	/** Lets the screen settle as the user reads it: replies still on their way land and the list lays them out (a row tapped while its list reloads opens nothing). */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			pass(50);
		}
	}

	/** The screen that the tap just made opens, once the app has started it (a row opens it a moment after the finger lifts). */
	static <T extends Activity> T opened(Class<T> expected) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& expected.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
		return next(expected);
	}

	/** The row view at position of the list shown under the tabs, where it stands on screen. */
	static View row(ListView l, int position) {
		int p = position + l.getHeaderViewsCount();
		pass(0);
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	/** J18: the homework page counts corrected and waiting work; the student reminds, recalls (refunded), deletes a returned one and shares a corrected one. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the words as the device does
	public void followMyHomework() throws Exception {
		Store.User[] st = studentWithTeacher("13800001801", 0);
		st[1].name = "上官云起小提琴古筝双语工作室";
		long now = System.currentTimeMillis() / 1000;
		Store.Task corrected = sentTask(st[0], st[1], now - 300);
		corrected.corrected = true;
		Store.Task returned = sentTask(st[0], st[1], now - 200);
		returned.is_back = "1";
		Store.Task waiting = sentTask(st[0], st[1], now - 100);
		TabHost tabs = homeworkPage(start());
		waitFor(() -> "未批作业(2)".equals(tabText(tabs, 1)));
		assertEquals("已批作业(1)", tabText(tabs, 0));

		tap(tabs.getTabWidget().getChildTabViewAt(1));
		waitFor(() -> list(tabs.getTabContentView()) != null && list(tabs.getTabContentView()).getAdapter().getCount() == 2);
		ListView l = list(tabs.getTabContentView());
		// A long teacher name ends in "…"; the time and the state label beside it show whole.
		assertTrue(((TextView) row(l, 0).findViewById(R.id.name)).getLayout().getEllipsisCount(0) > 0);
		for (int id : new int[] { R.id.text_time, R.id.text_state }) {
			TextView t = row(l, 0).findViewById(id);
			assertTrue(t.getText().length() > 0 && t.getWidth() > 0 && t.getLayout().getEllipsisCount(0) == 0);
		}
		tap(row(l, 0).findViewById(R.id.text_notice));
		waitFor(() -> "成功提醒".equals(toast()));
		assertTrue(waiting.noticed > 0);
		tap(row(l, 0).findViewById(R.id.text_backHomework));
		waitFor(() -> "成功撤回".equals(toast()));
		assertEquals("2", waiting.is_back);
		assertEquals(2000, st[0].cash);
		longPressRow(l, 1);
		synchronized (server.store) {
			tapDialog("删除");
		}
		// Through the reload after the delete, a layout between any two tasks finds the count the adapter holds.
		ListAdapter shown = l.getAdapter();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		while (l.getAdapter() == shown && System.currentTimeMillis() < end) {
			if (main.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			main.runOneTask();
			assertEquals(l.getAdapter().getCount(), l.getCount());
		}
		assertTrue(l.getAdapter() != shown);
		waitFor(() -> "删除成功".equals(toast()));
		assertTrue(returned.deleted);

		tap(tabs.getTabWidget().getChildTabViewAt(0));
		waitFor(() -> list(tabs.getTabContentView()) != null && String.valueOf(corrected.id).equals(
				((HomeWorkModel) list(tabs.getTabContentView()).getItemAtPosition(list(tabs.getTabContentView()).getHeaderViewsCount())).work_id));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		longPressRow(list(tabs.getTabContentView()), 0);
		tapDialog("分享");
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), share.getComponent().getClassName());
	}

	/** J17: "存草稿" with no take says "请先录音"; a take of "致爱丽丝" saved as a draft is sent later from the drafts tab to the bound teacher. */
	@Test
	public void saveDraftAndSendLater() throws Exception {
		Store.User[] st = studentWithTeacher("13800001701", 5000);
		SendHomeworkActivity score = openScore("1", "3", "致爱丽丝");
		tap(score.twoButton);
		assertEquals("请先录音", toast());
		record(score);
		tap(score.twoButton);
		assertEquals("保存成功", toast());

		TabHost tabs = homeworkPage(start());
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		waitFor(() -> "草稿作业(1)".equals(tabText(tabs, 2)) && list(tabs.getTabContentView()) != null);
		tapRow(list(tabs.getTabContentView()), 0);
		DraftHomewrokActivity draft = opened(DraftHomewrokActivity.class);
		waitFor(() -> draft.pageAdapter != null);
		tap(draft.rightButton);
		ChooseTeacherActivity choose = next(ChooseTeacherActivity.class);
		waitFor(() -> choose.findViewById(R.id.bt_pay_and_send) != null);
		tap(choose.findViewById(R.id.bt_pay_and_send));
		tapDialog("发送");
		waitFor(() -> lastTask() != null && lastTask().sid == st[0].id);
		assertEquals("3", lastTask().courses_id);
		assertEquals(3000, st[0].cash);
	}

	/** J19: a returned homework opened from the waiting list shows the teacher's reason; a new take is sent to the bound teacher again. The teacher's assigned homework is answered ("提问") the same way. */
	@Test
	public void openReturnedHomeworkAndResend() throws Exception {
		Store.User[] st = studentWithTeacher("13800001901", 5000);
		Store.Task assigned = sentTask(st[0], st[1], System.currentTimeMillis() / 1000 - 60);
		assigned.submitted = false;
		assigned.mp3 = "";
		Store.Task returned = sentTask(st[0], st[1], System.currentTimeMillis() / 1000);
		returned.is_back = "1";
		returned.back_reason = "节奏不稳，请重录";
		TabHost tabs = homeworkPage(start());
		tap(tabs.getTabWidget().getChildTabViewAt(1));
		waitFor(() -> list(tabs.getTabContentView()) != null && list(tabs.getTabContentView()).getAdapter().getCount() == 2);
		tapRow(list(tabs.getTabContentView()), 0);
		StudentCheckHomeworkActivity work = opened(StudentCheckHomeworkActivity.class);
		waitFor(() -> work.pageAdapter != null);
		tap(work.findViewById(R.id.layout_left));
		assertEquals("节奏不稳，请重录", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_comment)).getText().toString());

		record(work);
		tap(work.rightButton);
		ChooseTeacherActivity choose = next(ChooseTeacherActivity.class);
		waitFor(() -> choose.findViewById(R.id.bt_pay_and_send) != null);
		tap(choose.findViewById(R.id.bt_pay_and_send));
		tapDialog("发送");
		waitFor(() -> "0".equals(returned.is_back));
		assertTrue(returned.submitted && !returned.mp3.contains("take.mp3"));
		assertEquals(3000, st[0].cash);

		settle();
		tapRow(list(tabs.getTabContentView()), 1);
		StudentCheckHomeworkActivity ask = opened(StudentCheckHomeworkActivity.class);
		waitFor(() -> ask.pageAdapter != null);
		record(ask);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(ask.rightButton);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ChooseTeacherActivity pay = next(ChooseTeacherActivity.class);
		waitFor(() -> pay.findViewById(R.id.bt_pay_and_send) != null);
		tap(pay.findViewById(R.id.bt_pay_and_send));
		tapDialog("发送");
		waitFor(() -> assigned.submitted);
		assertEquals(1000, st[0].cash);
	}
}
