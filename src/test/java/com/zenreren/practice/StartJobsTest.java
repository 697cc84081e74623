package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.service.DownloadService;
import com.zenreren.practice.activity.FirstIntroActivity;
import com.zenreren.practice.activity.IndexActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.fragment.CourseFragment;
import com.zenreren.practice.fragment.HomeworkTabFragment;
import com.zenreren.practice.fragment.MyStudentFragment;
import com.zenreren.practice.fragment.RenlFragment;
import com.zenreren.practice.fragment.StudentHomeworkFragment;
import com.zenreren.practice.fragment.StudentIndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** J1 and the start: IndexActivity -> MainNewActivity for a new install, a stored student and a stored teacher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

	/** Launches the app as the launcher does and lets the splash pass. */
	private static MainNewActivity start() {
		Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		pass(1100);
		return next(MainNewActivity.class);
	}

	private static boolean shown(MainNewActivity main, int id) {
		View v = main.findViewById(id);
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
	}

	private static Fragment fragment(MainNewActivity main, Class<? extends Fragment> type) {
		if (main.getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f)) return f;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A task from the student to the teacher, corrected or not. */
	private static Store.Task task(Store.User student, Store.User teacher, boolean corrected) {
		synchronized (server.store) {
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = student.id;
			t.tid = teacher == null ? 0 : teacher.id;
			t.book_id = "1";
			t.courses_id = "1";
			t.submitted = true;
			t.corrected = corrected;
			t.add_time = t.time_updated = Store.now();
			server.store.tasks.add(t);
			return t;
		}
	}

	@Test
	public void newInstallShowsRoleChooser() {
		MainNewActivity main = start();
		assertTrue(shown(main, R.id.layout_chooseRole));
		assertTrue(shown(main, R.id.image_stu));
		assertTrue(shown(main, R.id.image_tea));
		assertNull(fragment(main, StudentIndexFragment.class));
		assertNull(fragment(main, HomeworkTabFragment.class));
	}

	/** J1: the first pick hides the chooser, shows that role's pages and opens the intro once. */
	@Test
	public void pickRoleShowsItsPagesAndIntroOnce() {
		MainNewActivity main = start();
		tap(main.findViewById(R.id.image_stu));
		pass(600);
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		assertTrue(shown(main, R.id.verticalViewPager));
		assertNotNull(fragment(main, StudentIndexFragment.class).getView());
		next(FirstIntroActivity.class);
		// Not logged in: the inbox asks for a login.
		tap(fragment(main, StudentIndexFragment.class).getView().findViewById(R.id.image_mail));
		next(LoginActivity.class);

		// Not logged in, the next start shows the chooser again; picking teacher shows the tabs behind the login cover, no intro.
		main = start();
		assertTrue(shown(main, R.id.layout_chooseRole));
		tap(main.findViewById(R.id.image_tea));
		pass(600);
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_teacher).getVisibility());
		assertTrue(shown(main, R.id.layout_cover_login));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Teacher picked again on the next start: the tabs show again.
		main = start();
		tap(main.findViewById(R.id.image_tea));
		pass(600);
		assertTrue(shown(main, R.id.layout_cover_login));
		// Student picked on the next start (teacher stored): his pages show, not the teacher's cover.
		main = start();
		tap(main.findViewById(R.id.image_stu));
		pass(600);
		assertFalse(main.findViewById(R.id.layout_cover_login).isShown());
		assertTrue(shown(main, R.id.verticalViewPager));
	}

	@Test
	public void storedStudentShowsStudentPages() {
		Store.User student = loginStudent("13800000011");
		task(student, null, true);
		task(student, null, false).is_back = "1";
		task(student, null, false);
		final MainNewActivity main = start();
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		assertTrue(shown(main, R.id.verticalViewPager));
		final View index = fragment(main, StudentIndexFragment.class).getView();
		assertTrue(index.isShown());
		// The featured events come in and the carousel names one of them.
		waitFor(() -> text(index, R.id.text_activity).length() > 0);
		assertTrue(text(index, R.id.text_activity).matches("少儿钢琴公开课|小提琴夏令营"));
		// The banner counts the returned one.
		waitFor(() -> text(index, R.id.homework_count).equals("有1条作业被退回"));
		// The homework page, one swipe down, counts the student's tasks.
		final View homework = fragment(main, StudentHomeworkFragment.class).getView();
		tap(index.findViewById(R.id.image_up));
		pass(500);
		TabHost tabs = (TabHost) homework.findViewById(android.R.id.tabhost);
		waitFor(() -> text(tabs.getTabWidget().getChildTabViewAt(0), R.id.text_name).equals("已批作业(1)"));
		assertEquals("未批作业(2)", text(tabs.getTabWidget().getChildTabViewAt(1), R.id.text_name));
	}

	@Test
	public void storedTeacherShowsTeacherTabs() {
		Store.User teacher = loginTeacher("13900000011");
		synchronized (server.store) {
			Store.User student = server.store.newUser("0");
			student.name = "小明";
			task(student, teacher, true);
			Store.Binding b = new Store.Binding();
			b.id = server.store.nextId();
			b.sid = student.id;
			b.tid = teacher.id;
			server.store.bindings.add(b);
		}
		final MainNewActivity main = start();
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		assertFalse(main.findViewById(R.id.layout_cover_login).isShown());
		assertTrue(shown(main, R.id.layout_teacher));
		final TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Tab 0: the homework tabs, counting the task he corrected.
		final TabHost homework = (TabHost) fragment(main, HomeworkTabFragment.class).getView().findViewById(android.R.id.tabhost);
		waitFor(() -> text(homework.getTabWidget().getChildTabViewAt(1), R.id.text_name).equals("已批作业(1)"));
		assertEquals("未批作业(0)", text(homework.getTabWidget().getChildTabViewAt(0), R.id.text_name));
		// Tab 1: his students.
		tap(tabs.getTabWidget().getChildTabViewAt(1));
		pass(100);
		assertEquals("我的学生", text(main.getWindow().getDecorView(), R.id.title));
		assertTrue(((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.item_name)).getCurrentTextColor() != ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.item_name)).getCurrentTextColor());
		final MyStudentFragment students = (MyStudentFragment) fragment(main, MyStudentFragment.class);
		waitFor(() -> students.modelList.size() == 1);
		// Tab 2: without a certified instrument there is nothing to claim.
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		pass(100);
		final View claim = fragment(main, RenlFragment.class).getView();
		waitFor(() -> claim.findViewById(R.id.textview_error).isShown());
		assertEquals("暂时没有可认领的作业", text(claim, R.id.textview_error));
		// Tab 3: the books, without the top bar.
		tap(tabs.getTabWidget().getChildTabViewAt(3));
		pass(100);
		assertTrue(fragment(main, CourseFragment.class).getView().isShown());
		assertFalse(main.findViewById(R.id.layout_top).isShown());
	}

	/** J1: a newer version on the server brings the update dialog, which can't be cancelled. */
	@Test
	public void newerVersionShowsUpdateDialog() {
		JsonObject app = server.store.data.getAsJsonObject("app").getAsJsonObject("android");
		String version = app.get("version").getAsString();
		try {
			app.addProperty("version", "1.1");
			MainNewActivity main = start();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			View root = dialog.getWindow().getDecorView();
			assertNotNull(findText(root, "检测到新版本，是否更新?"));
			assertNotNull(findText(root, "修复了一些问题"));
			// Confirming downloads the update in the background and closes the main screen; the downloaded package goes to the installer.
			tap(findText(root, "确认"));
			assertTrue(main.isFinishing());
			Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
		} finally {
			app.addProperty("version", version);
		}
	}
}
