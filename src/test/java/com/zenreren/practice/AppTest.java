package com.zenreren.practice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.Button;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.SpUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import stubserver.Server;
import stubserver.Store;

/**
 * Base of the job tests and the launcher: starts the stand-in server once per run and points the app at it
 * (the "practice.server" setting), and drives the app as its host would.
 */
public abstract class AppTest {
	public static Server server;

	static {
		if (System.getProperty("practice.server") == null) {
			try {
				server = Server.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("practice.server", "http://localhost:" + server.port());
		}
	}

	/** Activities of an earlier test stay alive in the host: a fresh EventBus keeps them from hearing the next test's events. */
	@After
	public void freshEventBus() throws Exception {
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
		((Button) login.findViewById(R.id.bt_login_logoutview)).performClick();
		waitFor(() -> login.isFinishing());
		return u;
	}
}
