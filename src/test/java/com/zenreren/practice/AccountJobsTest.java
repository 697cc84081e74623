package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ForgetPwdActivity;
import com.zenreren.practice.activity.GoodHomeworkActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.RegActivity;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

/** Start and account jobs J2-J8: phone login, guest, WeChat/QQ sign-in, registration, guest to account, forgotten password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** J2: from the side menu's login button; a wrong password and a teacher account in student mode are refused, then the login holds. */
	@Test
	public void logInWithPhoneAndPassword() {
		Store.User u = account("13800000201", "1", "abc123");
		account("13800000202", "0", "abc123").name = "小明";
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		pickRole(main, R.id.image_stu);
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_login);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.et_account, "13800000202");
		assertFalse(login.findViewById(R.id.bt_login_logoutview).isEnabled());
		type(login, R.id.et_pwd, "abc124");
		assertToastAfterTap(login, R.id.bt_login_logoutview, "密码错误");
		type(login, R.id.et_account, u.mobile);
		type(login, R.id.et_pwd, "abc123");
		assertToastAfterTap(login, R.id.bt_login_logoutview, "请别在学生模式下登录老师账号");
		type(login, R.id.et_account, "13800000202");
		tap(login, R.id.bt_login_logoutview);
		waitFor(() -> login.isFinishing());
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	/** J3: the guest button makes a visitor account; after the visitor logs out, the next guest login reuses it. */
	@Test
	public void tryTheAppAsAGuest() {
		LoginActivity login = studentLogin();
		tap(login, R.id.bt_guest_login);
		waitFor(() -> login.isFinishing());
		Store.User guest = server.store.user(Integer.parseInt(SpUtil.getUid(app)));
		assertTrue(guest.guest);
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		assertEquals(guest.name, ((TextView) main.findViewById(R.id.text_guest_name)).getText().toString());
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_logout);
		confirm("确认退出");
		assertFalse(SpUtil.isLogin(app));
		int users = server.store.users.size();
		LoginActivity again = studentLogin();
		tap(again, R.id.bt_guest_login);
		waitFor(() -> again.isFinishing());
		assertEquals(String.valueOf(guest.id), SpUtil.getUid(app));
		assertEquals(users, server.store.users.size());
	}

	/** J4: a first WeChat sign-in is not registered, downloads the WeChat head image, goes through the registration form (name required) with it and then logs in. */
	@Test
	public void logInWithWeChatFirstTime() {
		LoginActivity login = studentLogin();
		tap(login, R.id.doweixinlogin);
		waitFor(() -> login.isFinishing());
		RegActivity reg = next(RegActivity.class);
		EditText name = reg.findViewById(R.id.et_username);
		assertTrue(name.getText().toString().startsWith("微信用户"));
		name.setText("王老五");
		assertFalse(reg.findViewById(R.id.bt_confirm_right).isEnabled());
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		tap(reg, R.id.bt_confirm_right);
		waitFor(() -> reg.isFinishing());
		LoginActivity back = next(LoginActivity.class);
		waitFor(() -> back.isFinishing());
		Store.User u = server.store.user(Integer.parseInt(SpUtil.getUid(app)));
		assertEquals("王老五", u.name);
		assertTrue(u.wechat != null && !u.wechat.isEmpty());
		assertTrue(u.head_icon.contains("/files/"));
		assertEquals("王老五", SpUtil.getUserName(app));
	}

	/** J5: registration with a phone number, the SMS code (a wrong one is refused), a password, a name and an avatar; the app then logs in. */
	@Test
	public void registerWithPhone() throws Exception {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		pickRole(main, R.id.image_stu);
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_register);
		RegActivity reg = next(RegActivity.class);
		String code = askCode(reg, "13800000501");
		type(reg, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_code, code);
		type(reg, R.id.et_pwd, "pass501");
		tap(reg, R.id.bt_confirm_left);
		pickAvatar(reg);
		type(reg, R.id.et_username, "李雷");
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		tap(reg, R.id.bt_confirm_right);
		waitFor(() -> reg.isFinishing());
		// The old home opens beneath the login, which logs in. Back on the home: no role chooser; the floating bar's
		// first line lies clear of the instrument strip, 绑定请求 of the 优秀作业 box's close icon.
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
		waitFor(() -> login.isFinishing());
		home.resume();
		pass(100);
		assertFalse(home.get().findViewById(R.id.layout_chooseRole).isShown());
		for (int[] ids : new int[][] { { R.id.rl_stick_third, R.id.tv_secondHead_right }, { R.id.iv_close, R.id.layout_bind } }) {
			Rect over = new Rect(), under = new Rect();
			home.get().findViewById(ids[0]).getGlobalVisibleRect(over);
			home.get().findViewById(ids[1]).getGlobalVisibleRect(under);
			assertFalse(over + " over " + under, Rect.intersects(over, under));
		}
		Store.User u = server.store.userByMobile("13800000501");
		assertEquals("李雷", u.name);
		assertEquals("pass501", u.pwd);
		assertFalse(u.head_icon.isEmpty());
		assertEquals(String.valueOf(u.id), SpUtil.getUid(app));
	}

	/** J6: a guest binds the visitor account to a phone number: the same account becomes a real one. */
	@Test
	public void guestBecomesRealAccount() {
		LoginActivity login = studentLogin();
		tap(login, R.id.bt_guest_login);
		waitFor(() -> login.isFinishing());
		int guestId = Integer.parseInt(SpUtil.getUid(app));
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_bindUser);
		RegActivity reg = next(RegActivity.class);
		type(reg, R.id.et_code, askCode(reg, "13800000601"));
		type(reg, R.id.et_pwd, "pass601");
		tap(reg, R.id.bt_confirm_left);
		type(reg, R.id.et_username, "韩梅梅");
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		tap(reg, R.id.bt_confirm_right);
		waitFor(() -> reg.isFinishing());
		LoginActivity relogin = next(LoginActivity.class);
		waitFor(() -> relogin.isFinishing());
		Store.User u = server.store.user(guestId);
		assertFalse(u.guest);
		assertEquals("13800000601", u.mobile);
		assertEquals("韩梅梅", u.name);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_userInfo).getVisibility());
		assertEquals("韩梅梅", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	/** J7: a forgotten password is reset with the code sent by SMS. */
	@Test
	public void resetForgottenPassword() {
		Store.User u = account("13800000701", "0", "old701");
		LoginActivity login = studentLogin();
		tap(login, R.id.doForgetPassword);
		ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.et_phone, u.mobile);
		tap(forget, R.id.bt_confirm);
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.et_code, server.store.codes.get(u.mobile + "|pass"));
		// The old password again is refused and the spinner goes.
		type(forget, R.id.et_pwd_new, "old701");
		tap(forget.rightButton);
		waitFor(() -> "请不要设置与原密码相同的密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.pd.isShowing());
		type(forget, R.id.et_pwd_new, "new701");
		assertTrue(forget.rightButton.isEnabled());
		tap(forget.rightButton);
		waitFor(() -> forget.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new701", u.pwd);
	}

	/** J8: a logged-in student logs out from the side menu, then switches to the teacher role. */
	@Test
	public void logOutAndSwitchRole() {
		loginStudent("13800000801");
		String session = SpUtil.getSession(app);
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_logout);
		confirm("确认退出");
		waitFor(() -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.sessions.get(session));
		assertFalse(SpUtil.isLogin(app));
		// The menu, closed by a tap beside it, uncovers the chooser: student picked again, the student's pages show again.
		closeMenu(main);
		pickRole(main, R.id.image_stu);
		assertFalse(main.findViewById(R.id.layout_chooseRole).isShown());
		assertTrue(main.findViewById(R.id.image_up).isShown());
		tap(main, R.id.image_menu);
		ListView menu = main.findViewById(R.id.menu_list);
		tapRow(menu, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_chooseRole).getVisibility());
		closeMenu(main);
		pickRole(main, R.id.image_tea);
		assertEquals("1", SpUtil.getRolel(app));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_cover_login).getVisibility());
		// The cover lies under the top bar: its menu button opens the menu.
		tap(main, R.id.image_menu);
		assertTrue(main.findViewById(R.id.menu_list).isShown());
		closeMenu(main);
		// 学生, then 老师 again on the same home.
		for (int role : new int[] { R.id.image_stu, R.id.image_tea }) {
			tap(main, R.id.image_menu);
			tapRow(main.findViewById(R.id.menu_list), 3);
			closeMenu(main);
			pickRole(main, role);
		}
		// The teacher logs in from the cover: his home shows its content, which he taps.
		Store.User t = account("13800000802", "1", "abc802");
		tap(main, R.id.to_logoin);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.et_account, t.mobile);
		type(login, R.id.et_pwd, "abc802");
		tap(login, R.id.bt_login_logoutview);
		waitFor(() -> login.isFinishing());
		tap(main, R.id.layout_good_homework);
		next(GoodHomeworkActivity.class);
		// The four tabs stay in the bottom bar, 首页 keeps its own two, and the bar's mark follows a tap.
		TabHost home = main.findViewById(android.R.id.tabhost);
		TabWidget bar = home.getTabWidget();
		Rect at = new Rect(), page = new Rect();
		bar.getGlobalVisibleRect(at);
		home.getGlobalVisibleRect(page);
		assertEquals(page.bottom, at.bottom);
		assertEquals(4, bar.getTabCount());
		TabHost inner = home.getTabContentView().findViewById(android.R.id.tabhost);
		assertTrue(inner.getTabWidget().isShown());
		assertTrue(tabText(inner, 0).startsWith("未批作业") && tabText(inner, 1).startsWith("已批作业"));
		tap(bar.getChildTabViewAt(1));
		assertTrue(bar.getChildTabViewAt(1).isSelected() && !bar.getChildTabViewAt(0).isSelected());
	}

	/** A user of the role ("0" student, "1" teacher) on the server. */
	private static Store.User account(String mobile, String role, String pwd) {
		synchronized (server.store) {
			Store.User u = server.store.newUser(role);
			u.mobile = mobile;
			u.pwd = pwd;
			return u;
		}
	}

	/** LoginActivity in student mode, as the side menu opens it after the student role is picked. */
	private LoginActivity studentLogin() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		pickRole(main, R.id.image_stu);
		tap(main, R.id.image_menu);
		tap(main, R.id.btn_login);
		return next(LoginActivity.class);
	}

	/** Types the mobile, asks for the code and reads the code the SMS stand-in sent. */
	private static String askCode(RegActivity reg, String mobile) {
		type(reg, R.id.et_account, mobile);
		assertTrue(reg.findViewById(R.id.bt_getcode).isEnabled());
		tap(reg, R.id.bt_getcode);
		waitFor(() -> server.store.codes.containsKey(mobile + "|reg"));
		pass(100);
		return server.store.codes.get(mobile + "|reg");
	}

	/** Avatar: album in the head popup, a picture from the gallery, then the crop's result. */
	private void pickAvatar(RegActivity reg) throws Exception {
		tap(reg, R.id.iv_userhead);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.alumn));
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		File file = new File(app.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowActivity shadow = shadowOf(reg);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** Taps the button of the latest confirm dialog whose text is given. */
	private static void confirm(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(findText(dialog.getWindow().getDecorView(), button));
	}

	private static void assertToastAfterTap(Activity a, int id, String toast) {
		ShadowToast.reset();
		tap(a, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		pass(2000);
	}


	/** Closes the side menu by a tap beside it, and waits while it slides out. */
	private static void closeMenu(Activity main) {
		tap(main, R.id.add_view);
		pass(400);
	}

	/** Picks the role on the chooser and waits while it slides away, and till the blur it then draws on another thread is on the menu. */
	private static void pickRole(Activity main, int id) {
		View menu = main.findViewById(R.id.layout_menu);
		Drawable before = menu.getBackground();
		tap(main, id);
		pass(600);
		waitFor(() -> menu.getBackground() != before);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
