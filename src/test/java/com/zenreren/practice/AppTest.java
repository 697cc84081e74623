package com.zenreren.practice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.SpUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import stubserver.Server;
import stubserver.Store;

/**
 * Base of the job tests and the launcher: starts the stand-in server once per sandbox and points the app at it
 * (the "practice.server" setting), and drives the app as its host would.
 */
public abstract class AppTest {
	public static Server server;

	// Once in each of the host's sandboxes (a test in another graphics mode has its own), before the app reads the setting there.
	static {
		try {
			server = Server.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("practice.server", "http://localhost:" + server.port());
	}

	/**
	 * Activities of an earlier test stay alive in the host: replies still under way land now, within their own test, and
	 * a fresh EventBus keeps those activities from hearing the next test's events.
	 */
	@After
	public void freshEventBus() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException leftover) {
				// a finished screen's late reply: nothing of this test depends on it
			}
		}
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper (and the server's and HTTP threads' replies) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// A server reply seen half made is let finish before the test reads on.
			synchronized (server.store) {
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper's clock run on, as the user waits. */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that the app asked to start last, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The password of the accounts loginStudent / loginTeacher make. */
	public static final String PASSWORD = "123456";

	/**
	 * A student with this mobile (made on the server store if there is none, password PASSWORD), logged in as the
	 * user does it: student picked on the role chooser, then mobile and password typed into LoginActivity. Afterwards
	 * SpUtil holds the session and the profile, and Constant.role is "s", as in the app after a login.
	 */
	public static Store.User loginStudent(String mobile) {
		return login(mobile, "0");
	}

	/** As loginStudent, for a teacher (role "t"). */
	public static Store.User loginTeacher(String mobile) {
		return login(mobile, "1");
	}

	private static Store.User login(String mobile, String role) {
		Store.User u;
		synchronized (server.store) {
			u = server.store.userByMobile(mobile);
			if (u == null) {
				u = server.store.newUser(role);
				u.mobile = mobile;
				u.pwd = PASSWORD;
				u.name = ("0".equals(role) ? "学生" : "老师") + mobile.substring(Math.max(0, mobile.length() - 4));
			}
		}
		// The role chooser's choice (MainNewActivity image_stu / image_tea).
		SpUtil.setRole(RuntimeEnvironment.getApplication(), role);
		Constant.role = "0".equals(role) ? "s" : "t";
		ModeController.ChangeMode();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText(u.pwd);
		tap(login.findViewById(R.id.bt_login_logoutview));
		waitFor(() -> login.isFinishing());
		return u;
	}

	/** A user of that role ("0" student, "1" teacher) made on the server, not logged in. */
	static Store.User user(String role, String mobile, String name) {
		synchronized (server.store) {
			Store.User u = server.store.newUser(role);
			u.mobile = mobile;
			u.pwd = PASSWORD;
			u.name = name;
			return u;
		}
	}

	/** The visible view showing this text under root, or null. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) return v;
		}
		return null;
	}

	/** The text of the latest toast, or null. */
	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The view under v that shows text (shown or not), or null. */
	public static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Taps v as a finger does: brings it into sight (as the user scrolls), fails unless it is shown with an area inside
	 * its window, and sends a touch down and up at the centre of that area through the window's root view.
	 */
	public static void tap(View v) {
		touch(v, 10);
	}

	/** Holds a finger on v past the long-press time, as tap() does otherwise. */
	public static void longPress(View v) {
		touch(v, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	private static void touch(View v, long hold) {
		Rect r = new Rect();
		// A screen still filling in can move v after the scroll: the user looks again and scrolls again.
		for (int tries = 1; ; tries++) {
			pass(0);
			v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
			pass(0);
			if (v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty()) break;
			if (tries == 3) {
				fail("no finger reaches " + name(v) + " (shown " + v.isShown() + ", area " + r.toShortString() + ")");
			}
			pass(20);
		}
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0);
			root.dispatchTouchEvent(e);
			e.recycle();
			pass(action == MotionEvent.ACTION_DOWN ? hold : 10);
		}
		// A list answers a row's tap once the row has shown pressed (the host's pressed-state time, 125 ms).
		pass(250);
	}

	/** Drags a finger slowly over v, from and to these fractions of its height, as the user scrolls. */
	public static void drag(View v, float fromPart, float toPart) {
		drag(v, fromPart, toPart, false);
	}

	/**
	 * Swipes a finger across v, from and to these fractions of its width, lifting it as it still moves so the row flings
	 * on; what the screen does after the finger is left to the caller.
	 */
	public static void dragSideways(View v, float fromPart, float toPart) {
		drag(v, fromPart, toPart, true);
	}

	private static void drag(View v, float fromPart, float toPart, boolean sideways) {
		pass(0);
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		float from = sideways ? r.left + r.width() * fromPart : r.top + r.height() * fromPart;
		float to = sideways ? r.left + r.width() * toPart : r.top + r.height() * toPart;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float at = from + (to - from) * Math.min(i, 9) / 9;
			MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, sideways ? at : r.exactCenterX(), sideways ? r.exactCenterY() : at, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
			if (!sideways || i < 10) pass(sideways ? 10 : i == 9 ? 500 : 50);
		}
		if (!sideways) pass(500);
	}

	/** Whether the main looper runs out of tasks within 500 of them, as it does once the screen has settled (a screen that lays itself out again at every frame never lets it). */
	public static boolean settles() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500; i++) {
			if (looper.getNextScheduledTaskTime().isZero()) return true;
			looper.runOneTask();
		}
		return false;
	}

	private static String name(View v) {
		try {
			return v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return v.toString();
		}
	}

	/** Taps the list's row at position (after its headers) where it stands, after scrolling the list to it. */
	public static void tapRow(ListView l, int position) {
		tap(shownRow(l, position));
	}

	/** Long-presses the list's row at position (after its headers) where it stands. */
	public static void longPressRow(ListView l, int position) {
		longPress(shownRow(l, position));
	}

	private static View shownRow(ListView l, int position) {
		int p = position + l.getHeaderViewsCount();
		pass(0);
		if (p < l.getFirstVisiblePosition() || p > l.getLastVisiblePosition()) {
			l.setSelection(p);
			pass(0);
		}
		View row = l.getChildAt(p - l.getFirstVisiblePosition());
		if (row == null) {
			fail("row " + p + " of " + name(l) + " is not on screen");
		}
		return row;
	}

	/** The label of the tab at i (its text_name). */
	public static String tabText(TabHost tabs, int i) {
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.text_name)).getText().toString();
	}

	/** The view with that id that is shown under v, or null (the home holds the student page's and the teacher bar's). */
	static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the shown view with that id on the activity's screen (else the one findViewById gives). */
	static void tap(Activity a, int id) {
		View v = shown(a.getWindow().getDecorView(), id);
		tap(v != null ? v : a.findViewById(id));
	}
}
