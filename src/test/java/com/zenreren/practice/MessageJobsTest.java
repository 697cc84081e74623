package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.AboutUsActivity;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.ReplayActivity;
import com.zenreren.practice.activity.StudentIntoHomewrok;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.MyMessageActivity;
import com.zenreren.practice.activity.PnlSecretaryActivity;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/** Jobs J56-J59, J65, J66: private messages, cache / about / feedback, the tutorial, the old home screen, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTest {
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clear() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
	}

	static boolean shows(Activity a, String text) {
		return withText(a.getWindow().getDecorView(), text) != null;
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The first ListView under root, or null. */
	static ListView list(View root) {
		if (root instanceof ListView) return (ListView) root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = list(((ViewGroup) root).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** The row of the list at position, as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the row showing text in that view, or -1. */
	static int rowWith(ListView list, int id, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return i;
		}
		return -1;
	}

	/** A message from one user to another, kept on the server as SENDMESSAGE keeps it. */
	static void message(Store.User from, Store.User to, String content) {
		synchronized (server.store) {
			stubserver.Messages.keep(server.store, from.id, to.id, content);
		}
	}

	/** J56: a teacher opens the messages from the home screen's mail icon, reads a student's message and answers; an empty text can't be sent. */
	@Test
	public void j56_privateMessages() {
		Store.User st = user("0", "13956000002", "小红");
		Store.User t = loginTeacher("13956000001");
		message(st, t, "老师好，这周的作业交了");
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		tap(main.findViewById(R.id.image_mail));
		MyMessageActivity sessions = next(MyMessageActivity.class);
		ListView list = list(sessions.getWindow().getDecorView());
		waitFor(() -> rowWith(list, R.id.tv_user_name, "小红") >= 0);
		assertTrue(rowWith(list, R.id.tv_user_name, "陪你练小秘书") >= 0);
		int i = rowWith(list, R.id.tv_user_name, "小红");
		assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.hong_icon).getVisibility());

		tapRow(list, i);
		PnlSecretaryActivity chat = next(PnlSecretaryActivity.class);
		assertTrue(shows(chat, "小红"));
		ListView thread = list(chat.getWindow().getDecorView());
		waitFor(() -> rowWith(thread, R.id.content_l, "老师好，这周的作业交了") >= 0);
		TextView send = chat.findViewById(R.id.send);
		assertFalse(send.isEnabled());
		((EditText) chat.findViewById(R.id.InputText)).setText("收到，今晚批改");
		assertTrue(send.isEnabled());
		tap(send);
		waitFor(() -> rowWith(thread, R.id.content_r, "收到，今晚批改") >= 0);
		assertEquals("", ((EditText) chat.findViewById(R.id.InputText)).getText().toString());
		synchronized (server.store) {
			assertEquals(0, stubserver.Messages.unread(server.store, t));
			assertEquals(1, stubserver.Messages.unread(server.store, st));
		}
	}

	/** Opens the home screen's side menu and taps the item with that title. */
	static MainNewActivity menu(String title) {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		tap(main, R.id.image_menu);
		ListView list = (ListView) main.findViewById(R.id.menu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItemModel) list.getAdapter().getItem(i)).title)) {
				tapRow(list, i);
				return main;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** J57: from the side menu, clear the cache, read About us (copy the account name, call), open the feedback. */
	@Test
	public void j57_cacheAboutFeedback() throws Exception {
		loginStudent("13957000001");
		File voice = new File(FileHelper.downloadVoicePath, "old.mp3");
		voice.getParentFile().mkdirs();
		new FileOutputStream(voice).close();
		menu(app.getString(R.string.clear_cash));
		waitFor(() -> "缓存清理成功".equals(toast()));
		assertFalse(voice.exists());

		menu(app.getString(R.string.about_us));
		AboutUsActivity about = next(AboutUsActivity.class);
		assertTrue(shows(about, "关于我们"));
		tap(about.findViewById(R.id.image_cut));
		assertEquals("已经复制到剪切板", toast());
		assertEquals("jdoekefu", ((android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		tap(about.findViewById(R.id.image_call));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-55500100", call.getDataString());

		// Feedback goes to umeng's feedback service (its stand-in): the app opens none of its own screens.
		MainNewActivity main = menu("问题反馈");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	/** Events the app posts on EventBus while a test listens. */
	public static class Events {
		final List<AnyEventType> got = new ArrayList<AnyEventType>();

		public void onEvent(AnyEventType e) {
			got.add(e);
		}
	}

	/** Sends the broadcast the push service sends for a payload, and returns the notification it leaves (null: none). */
	android.app.Notification push(String action, String json) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		app.sendBroadcast(new Intent(action).putExtra("com.avos.avoscloud.Data", json));
		pass(100);
		return shadowOf(nm).getNotification(10086);
	}

	/** The screen a notification opens when tapped. */
	static Intent opens(android.app.Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** J65: teacher pushes open the messages, the secretary, the home screen; a push without its text is dropped; logout clears the account. */
	@Test
	public void j65_teacherPush() throws Exception {
		loginTeacher("13965000001");
		Events events = new Events();
		EventBus.getDefault().register(events);
		try {
			String action = "com.miaoke.helpteacher";
			android.app.Notification n = push(action, "{\"type\":\"secretary_msg\",\"alert\":\"小秘书给你发来一条消息\"}");
			assertEquals("小秘书给你发来一条消息", shadowOf(n).getContentText().toString());
			assertTrue(events.got.stream().anyMatch(e -> e.Type == 7 && e.message.contains("secretary_msg")));
			n.contentIntent.send();
			PnlSecretaryActivity chat = next(PnlSecretaryActivity.class);
			assertTrue(shows(chat, "陪你练小秘书"));

			assertEquals(MessageListActivity.class.getName(), opens(push(action, "{\"type\":\"add_msg\",\"alert\":\"有新的绑定申请\"}")).getComponent().getClassName());
			assertEquals(MyMessageActivity.class.getName(), opens(push(action, "{\"type\":\"send_msg\",\"alert\":\"你有一条私信\"}")).getComponent().getClassName());
			assertEquals(MainNewActivity.class.getName(), opens(push(action, "{\"type\":\"new_work\",\"alert\":\"你有新作业\"}")).getComponent().getClassName());
			assertNull(push(action, "{\"type\":\"new_work\"}"));

			// The opened screens' replies land first: a profile reply stores the login again.
			Thread.sleep(500);
			pass(100);
			assertTrue(SpUtil.isLogin(app));
			push(action, "{\"type\":\"logout\",\"alert\":\"账号在别处登录\"}");
			assertFalse(SpUtil.isLogin(app));
			assertTrue(events.got.stream().anyMatch(e -> "userlogout".equals(e.message)));
		} finally {
			EventBus.getDefault().unregister(events);
		}
	}

	/** J66: student pushes open a teacher's chat, the homework page of the home screen; logout clears the account. */
	@Test
	public void j66_studentPush() throws Exception {
		Store.User t = user("1", "13966000002", "王老师");
		Store.User st = loginStudent("13966000001");
		message(t, st, "明天记得练音阶");
		String action = "com.miaoke.helpstudent";
		android.app.Notification n = push(action, new JSONObject().put("type", "send_msg").put("alert", "王老师给你发来一条私信")
				.put("user_id", String.valueOf(t.id)).put("user_name", "王老师").toString());
		n.contentIntent.send();
		PnlSecretaryActivity chat = next(PnlSecretaryActivity.class);
		assertTrue(shows(chat, "王老师"));
		ListView thread = list(chat.getWindow().getDecorView());
		waitFor(() -> rowWith(thread, R.id.content_l, "明天记得练音阶") >= 0);

		Intent home = opens(push(action, "{\"type\":\"work_sent\",\"alert\":\"作业已发送\"}"));
		assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("seeHomeWork"));
		assertEquals(MyMessageActivity.class.getName(), opens(push(action, "{\"type\":\"new_msg\",\"alert\":\"新消息\"}")).getComponent().getClassName());

		push(action, "{\"type\":\"logout\",\"alert\":\"账号在别处登录\"}");
		assertFalse(SpUtil.isLogin(app));
	}

	/** The old home screen, as the app opens it after a phone registration. */
	static MainActivity oldMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the old home's word that slides its side menu out (the student's 个人中心, the teacher's text_single). */
	static void openMenu(MainActivity main, int id) {
		tap(main.findViewById(id));
		pass(300);
	}

	/** J58: a student replays the tutorial from the old home's menu: the step pictures, the sample homework with its sample recording, back to the home screen. */
	@Test
	public void j58_replayTutorial() {
		loginStudent("13958000001");
		String sample = "http://audio.media.example/test_task_low.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(sample)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MainActivity main = oldMain();
		openMenu(main, R.id.bt_slide);
		ListView menu = main.findViewById(R.id.menu_list);
		int i = 0;
		while (!(menu.getAdapter().getItem(i) instanceof MenuItemModel) || !app.getString(R.string.replay_turorial).equals(((MenuItemModel) menu.getAdapter().getItem(i)).title)) i++;
		tapRow(menu, i);
		ReplayActivity step = next(ReplayActivity.class);
		for (int k = 0; k < 2; k++) {
			tap(step.findViewById(R.id.iv_main));
			step = next(ReplayActivity.class);
		}
		tap(step.findViewById(R.id.iv_main));
		StudentIntoHomewrok sampleWork = next(StudentIntoHomewrok.class);
		tap(sampleWork.findViewById(R.id.playing));
		pass(100);
		assertTrue(shadowOf(sampleWork.player).isReallyPlaying());
		tap(sampleWork.findViewById(R.id.text_next));
		assertTrue(sampleWork.isFinishing());
		step = next(ReplayActivity.class);
		assertEquals("4", step.getIntent().getStringExtra("kind"));
		tap(step.findViewById(R.id.iv_main));
		next(MainNewActivity.class);
	}

	/** J59: the old home screen: logged out it asks for the role and sends to the login; a logged-in student gets the student tabs, the position upload, a drag down to the certified teachers, 发现 with its rows on return and the growth page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void j59_oldHome() {
		SpUtil.clearCache(app);
		MainActivity out = oldMain();
		assertEquals(View.VISIBLE, out.findViewById(R.id.layout_chooseRole).getVisibility());
		tap(out.findViewById(R.id.image_tea));
		assertTrue(shows(out, app.getString(R.string.course)));
		pass(1000);
		openMenu(out, R.id.text_single);
		tap(out.findViewById(R.id.btn_login));
		next(LoginActivity.class);

		Store.User st = loginStudent("13959000001");
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(121.47);
		here.setLatitude(31.23);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Store.Instr piano = new Store.Instr();
		piano.instrument_id = "1";
		piano.is_accept = "1";
		for (int i = 0; i < 2; i++) user("1", "1395900001" + i, "陈老师").instruments.add(piano);
		Store.User wu = user("1", "13959000012", "吴老师");
		for (String id : new String[] { "1", "2", "3" }) {
			Store.Instr instrument = new Store.Instr();
			instrument.instrument_id = id;
			instrument.is_accept = "1";
			wu.instruments.add(instrument);
		}
		MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		MainActivity main = oldMain();
		assertEquals(View.GONE, main.findViewById(R.id.layout_chooseRole).getVisibility());
		assertTrue(shows(main, app.getString(R.string.recode_homework)));
		// The bound-teacher row stands clear of the floating instrument band: a finger on its 邀请老师 opens the invitation
		// once the row's teachers have come (its count shows).
		waitFor(() -> shows(main, "邀请老师") && shows(main, "我的老师(0)"));
		tap(withText(main.getWindow().getDecorView(), "邀请老师"));
		next(BindRelativity.class);
		dragToTeacher(main);
		waitFor(() -> {
			synchronized (server.store) {
				String[] p = stubserver.Messages.position(server.store, st);
				return p != null && "121.47".equals(p[0]) && "31.23".equals(p[1]);
			}
		});
		// 发现 shows its rows again after another tab was shown.
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		tap(tabs.getTabWidget().getChildTabViewAt(0));
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		ListView find = tabs.getTabContentView().findViewById(R.id.menu_list);
		waitFor(() -> rows(find) > 0 && find.getChildCount() > 0);
		tap(tabs.getTabWidget().getChildTabViewAt(0));

		shadowOf(app).clearNextStartedActivities();
		openMenu(main, R.id.bt_slide);
		tap(main.findViewById(R.id.layout_grow));
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		ShareBean_ bean = (ShareBean_) web.getSerializableExtra("mbean");
		assertTrue(bean.shareUrl, bean.shareUrl.endsWith("/html_share/reports/statistics_s_1.html?uid=" + st.id + "&name=" + URLEncoder.encode(st.name, StandardCharsets.UTF_8)));
		// Logging out drops the stored login too.
		tap(main.findViewById(R.id.btn_logout));
		tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认退出"));
		waitFor(() -> !SpUtil.isLogin(app));
		// The menu slides back in; the home beneath shows its logged-out menu; the chooser's 学生 is in reach.
		assertEquals(View.GONE, home.findViewById(R.id.btn_logout).getVisibility());
		pass(300);
		tap(main.findViewById(R.id.image_stu));
		pass(1000);
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		tap(main, R.id.iv_close);
		ListView l = dragToTeacher(main);
		// The first teacher's row starts below the floating instrument row: a tap on its top line opens his page.
		tap(l.getChildAt(4).findViewById(R.id.homewrok_all));
		next(TeacherInfoActivity.class);
		// The header's 登录 is clear of the floating instrument row.
		tap(main, R.id.bt_login_logoutview);
		next(LoginActivity.class);
		// Picks made on the pinned band leave the header live once the list is back at its top.
		for (int k = 0; k < 10 && l.getFirstVisiblePosition() < 5; k++) drag(l, .97f, .03f);
		View band = (View) withText(main.getWindow().getDecorView(), "全部").getParent().getParent();
		for (String pick : new String[] { "古筝", "全部" }) {
			tap(findText(band, pick));
			HomeworkJobsTest.settle();
		}
		for (int k = 0; k < 10 && (l.getFirstVisiblePosition() > 0 || l.getChildAt(0).getTop() < 0); k++) drag(l, l.getFirstVisiblePosition() > 0 ? .6f : .03f, .97f);
		tap(main, R.id.bt_login_logoutview);
		next(LoginActivity.class);
	}

	/**
	 * Drags the old home's student list up to the certified teachers' rows, picks 小提琴 and 全部 on the floating instrument row
	 * (each row shows just its teacher's instruments, though the list reuses rows), taps a teacher (his page opens), and drags
	 * back to the header.
	 */
	static ListView dragToTeacher(MainActivity main) {
		View home = main.getSupportFragmentManager().findFragmentByTag("student_index").getView();
		ListView l = list(home);
		int second = 5 + l.getHeaderViewsCount();
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > second);
		for (int k = 0; k < 10 && l.getLastVisiblePosition() < second; k++) drag(l, .97f, .03f);
		assertTrue(HomeworkMoreJobsTest.ownInstruments(l));
		// The band fills once the instruments have come from the server.
		waitFor(() -> withText(home, "全部") != null);
		View band = (View) withText(home, "全部").getParent().getParent();
		for (String[] pick : new String[][] { { "小提琴", "吴老师", "林老师" }, { "全部", "林老师", "无此人" } }) {
			tap(findText(band, pick[0]));
			waitFor(() -> HomeworkMoreJobsTest.holds(l, pick[1]) && !HomeworkMoreJobsTest.holds(l, pick[2]));
			HomeworkJobsTest.settle();
			assertTrue(pick[0], HomeworkMoreJobsTest.ownInstruments(l));
		}
		tap(l.getChildAt(second - l.getFirstVisiblePosition()));
		next(TeacherInfoActivity.class);
		for (int k = 0; k < 10 && (l.getFirstVisiblePosition() > 0 || l.getChildAt(0).getTop() < 0); k++) drag(l, l.getFirstVisiblePosition() > 0 ? .6f : .03f, .97f);
		assertEquals(0, l.getFirstVisiblePosition());
		assertEquals(0, l.getChildAt(0).getTop());
		// As it recycles rows, the list may hand the top header back for a teacher's row.
		assertNotNull(l.getAdapter().getView(second, l.getChildAt(0), l).findViewById(R.id.head_name));
		return l;
	}
}
