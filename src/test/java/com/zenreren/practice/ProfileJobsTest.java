/*
 * Robolectric tests that drive the student's and the teacher's profile screens and check the stub
 * server's Store after each change. Each test logs in a user with its own mobile number, opens a
 * screen from the home side menu, acts on it, then waits for a toast or a view's text before it
 * asserts on the stored user fields. The helpers chain in a fixed order: openMenu builds the home
 * and opens the menu, menu taps an item by title, next picks up the screen that tap started, and
 * tapRow, pickDate, typeName and newAvatar act on that screen. Seeding in loginTeacherWithPrice
 * changes server.store under its lock.
 */
package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.InstrumentVerifyActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MessageSettingActivity;
import com.zenreren.practice.activity.ModifyLocationActivity;
import com.zenreren.practice.activity.ModifyPasswordActivity;
import com.zenreren.practice.activity.ModifyStudentInfoActivity_Level2;
import com.zenreren.practice.activity.ModifyTeacherInfoActivity_New;
import com.zenreren.practice.activity.ModifyUserName;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.activity.TeacherUserCenterActivity;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.modle.ShareBean_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs J9-J13: the student's learning profile, the teacher's profile and message settings, the password, the city, the teacher's home page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTest {

	/** The home screen after a login, its side menu opened. */
	static MainNewActivity openMenu() {
		// setup() runs the home through create, start and resume, so its views exist before the
		// menu button is tapped.
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		pass(0);
		tap(main, R.id.image_menu);
		return main;
	}


	/** Taps the side menu item with that title; returns the home. */
	static MainNewActivity menu(String title) {
		// The item is matched by its MenuItemModel title rather than by position, so a reordered
		// menu still finds it.
		MainNewActivity main = openMenu();
		ListView list = (ListView) main.findViewById(R.id.menu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItemModel) list.getAdapter().getItem(i)).title)) {
				tapRow(list, i);
				return main;
			}
		}
		// Reached only when no row has that title, so the test fails and names the missing item.
		throw new AssertionError("no menu item " + title);
	}

	/** Taps the avatar, picks "camera" in the popup and hands back a taken picture; waits for the app's answer. */
	static void newAvatar(Activity a, View head) {
		tap(head);
		// The avatar tap shows a popup, and the one shown last is that chooser; R.id.camero is its
		// camera choice.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camero));
		// A camera thumbnail result carries its bitmap in the "data" extra; an 8x8 bitmap is
		// enough to go through the upload.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The result answers the very intent the screen started for result, so onActivityResult
		// gets the request code it expects.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		// The upload reply comes back asynchronously, so the test goes on only once the success
		// toast has shown.
		waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a date in the date picker that is showing and confirms it. */
	static void pickDate(int year, int month, int day) {
		// The cast fails with ClassCastException if the latest dialog is not a date picker.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, as in Calendar, so 0 means January.
		d.updateDate(year, month, day);
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the name into ModifyUserName and saves it. */
	static void typeName(String name) {
		ModifyUserName n = next(ModifyUserName.class);
		((EditText) n.findViewById(R.id.et_name)).setText(name);
		tap(n.rightButton);
		// The name screen finishes only after the save is answered, so the caller's asserts see
		// the stored name.
		waitFor(() -> n.isFinishing());
	}

	/**
	 * Taps the row showing that text in a list or grid, once it has come (a list is scrolled to it). A list answers a
	 * tap when the row's pressed state ends (125 ms), after tap() has returned: the test waits on for it.
	 */
	static void tapRow(final AbsListView list, final String text) {
		// Rows arrive asynchronously; row() returns -1 until the text is there.
		waitFor(() -> row(list, text) >= 0);
		// A grid's child index is its adapter position minus the first visible position: position
		// 5 with 3 first visible is child 2.
		if (list instanceof ListView) tapRow((ListView) list, row(list, text));
		else tap(list.getChildAt(row(list, text) - list.getFirstVisiblePosition()));
	}

	static int row(AbsListView list, String text) {
		// The adapter is checked on every pass, so a list with no adapter yet yields -1 rather
		// than a NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so rows that are off screen
			// are checked too.
			View v = list.getAdapter().getView(i, null, list);
			// Rows with a remark view are read there, other rows at tv_kind, so one helper serves
			// both row layouts.
			TextView t = (TextView) v.findViewById(v.findViewById(R.id.remark) != null ? R.id.remark : R.id.tv_kind);
			if (text.equals(t.getText().toString())) return i;
		}
		return -1;
	}

	@Test
	public void j9StudentEditsLearningProfile() {
		final Store.User u = loginStudent("13900000901");
		menu("学琴信息");
		final ModifyStudentInfoActivity_Level2 a = next(ModifyStudentInfoActivity_Level2.class);

		newAvatar(a, a.findViewById(R.id.iv_userhead));
		// The stored icon path holds "/files/" only once the picture has gone through the upload.
		assertTrue(u.head_icon.contains("/files/"));

		tap(a.findViewById(R.id.domModifyUserName));
		typeName("小明");
		assertEquals("小明", u.name);
		waitFor(() -> "小明".equals(text(a, R.id.tv_username)));

		// The tap goes to the parent row, which takes the tap, not to the sex label inside it.
		tap((View) a.findViewById(R.id.tv_sex).getParent());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_female));
		waitFor(() -> "女".equals(text(a, R.id.tv_sex)));

		tap(a.findViewById(R.id.ll_setAge));
		// Born on 1 January ten years before the current year gives a shown age of "10".
		pickDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10, 0, 1);
		waitFor(() -> "10".equals(text(a, R.id.tv_age)));

		tap(a.findViewById(R.id.tv_modifyinstrument_low_level));
		InstrumentVerifyActivity v = next(InstrumentVerifyActivity.class);
		GridView grid = (GridView) v.findViewById(R.id.gv_main);
		tapRow(grid, "钢琴");
		tapRow(grid, "古筝");
		tap(v.rightButton);
		waitFor(() -> "修改所学乐器成功".equals(ShadowToast.getTextOfLatestToast()));
		// Two instruments tapped in the grid give two instrument entries for the user.
		assertEquals(2, u.instruments.size());

		final LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_content);
		// ll_content holds one row per instrument and is rebuilt after the save, so the test waits
		// for both rows.
		waitFor(() -> rows.getChildCount() == 2);
		tap(rows.getChildAt(0));
		// A start date of 1 January two years back must give a non-zero experience and a month
		// label other than "0个月".
		pickDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2, 0, 1);
		waitFor(() -> u.instruments.get(0).experience != 0);
		// The row count is checked again because the rows may be rebuilt while the label changes.
		waitFor(() -> rows.getChildCount() == 2
				&& !"0个月".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_month)).getText().toString()));
	}

	@Test
	public void j10TeacherEditsProfileAndMessageSettings() {
		final Store.User u = loginTeacher("13900001001");
		// The home is kept so that its side menu can be checked after the logout.
		MainNewActivity main = menu("个人信息");
		final ModifyTeacherInfoActivity_New a = next(ModifyTeacherInfoActivity_New.class);

		newAvatar(a, a.findViewById(R.id.iv_userhead));
		assertTrue(u.head_icon.contains("/files/"));

		tap(a.findViewById(R.id.tv_user_name));
		typeName("王老师");
		assertEquals("王老师", u.name);

		tap(a.findViewById(R.id.doModifyMessageSetting));
		MessageSettingActivity m = next(MessageSettingActivity.class);
		tap(m.findViewById(R.id.cb_sound));
		waitFor(() -> "状态修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Checking the sound box stores "1" in the user's sound field.
		assertEquals("1", u.sound);

		// Logged out from 个人信息: the home's side menu shows the logged-out state.
		tap(a.findViewById(R.id.doLogOut));
		// The confirm button is found by its text on the dialog's decor view.
		tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认退出"));
		waitFor(() -> a.isFinishing());
		// After the logout the menu shows the login layout and hides the logout button.
		assertTrue(main.findViewById(R.id.layout_login).isShown());
		assertFalse(main.findViewById(R.id.btn_logout).isShown());
	}

	@Test
	public void j11ChangePasswordChecksTheOldOne() {
		final Store.User u = loginStudent("13900001101");
		menu("学琴信息");
		// On the student info screen the right button opens the password change.
		tap(next(ModifyStudentInfoActivity_Level2.class).rightButton);
		final ModifyPasswordActivity p = next(ModifyPasswordActivity.class);
		EditText old = (EditText) p.findViewById(R.id.et_pwd_old), pwd = (EditText) p.findViewById(R.id.et_pwd_new);

		old.setText("wrong1");
		pwd.setText("654321");
		tap(p.rightButton);
		waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password leaves the stored password as it was.
		assertEquals(PASSWORD, u.pwd);

		old.setText(PASSWORD);
		// Only the old field is changed; the new one still holds "654321" from the first try.
		tap(p.rightButton);
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", u.pwd);
	}

	@Test
	public void j12SetMyCityFromTheLists() {
		final Store.User u = loginStudent("13900001201");
		menu("学琴信息");
		final ModifyStudentInfoActivity_Level2 a = next(ModifyStudentInfoActivity_Level2.class);
		tap(a.findViewById(R.id.ll_modify_location));
		ModifyLocationActivity l = next(ModifyLocationActivity.class);

		tapRow((ListView) l.findViewById(R.id.province_list), "广东省");
		// The city list is filled from the province picked first, so the province must be tapped
		// before the city.
		tapRow((ListView) l.findViewById(R.id.city_list), "深圳市");
		assertEquals("深圳市", text(l, R.id.selected_city));
		tap(l.rightButton);
		waitFor(() -> "深圳市".equals(text(a, R.id.tv_city)));
		// The store keeps the city as a code, not as the name that is shown.
		assertEquals("10302", u.city);
	}

	@Test
	public void j13TeacherHomePageAvatarTakingWorkShare() {
		final Store.User u = loginTeacherWithPrice("13900001301");
		// The avatar in the side menu opens the teacher's home page.
		tap(openMenu().findViewById(R.id.iv_head));
		TeacherUserCenterActivity c = next(TeacherUserCenterActivity.class);
		// Each step is checked for null so the wait goes on while the instrument row is still
		// being inflated.
		waitFor(() -> c.findViewById(R.id.ll_instrument) != null
				&& ((LinearLayout) c.findViewById(R.id.ll_instrument)).getChildCount() == 1
				&& ((LinearLayout) c.findViewById(R.id.ll_instrument)).getChildAt(0).findViewById(R.id.tv_instrument) != null);
		assertEquals("钢琴", ((TextView) c.findViewById(R.id.ll_instrument).findViewById(R.id.tv_instrument)).getText().toString());
		assertEquals(u.name, text(c, R.id.name));

		newAvatar(c, c.findViewById(R.id.iv_userhead));
		assertTrue(u.head_icon.contains("/files/"));

		CheckBox taking = (CheckBox) c.findViewById(R.id.cb_setStatus);
		assertTrue(taking.isShown());
		tap(taking);
		waitFor(() -> "陪练状态修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Taking work is stored as "1" and shows as 正在工作.
		assertEquals("1", u.is_receive_task);
		assertEquals("正在工作", text(c, R.id.tv_wrok_status_middle));

		tap(c.findViewById(R.id.text_head_right));
		// The share screen is started without a result, so it is read from the application's
		// started activities.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(((ShareBean_) share.getSerializableExtra("mbean")).shareUrl.endsWith("/html_share/teacher/main_page.html?uid=" + u.id));
	}

	/** A certified teacher (piano accepted) who has set a price and a time limit, logged in. */
	static Store.User loginTeacherWithPrice(String mobile) {
		// The store is changed under the same lock the other seeding helpers take.
		synchronized (server.store) {
			Store.User t = server.store.newUser("1");
			t.mobile = mobile;
			t.pwd = PASSWORD;
			t.name = "李老师";
			t.price_once = "30";
			// 2 * 3600 = 7200, kept as a string like the other fields.
			t.timeout = String.valueOf(2 * 3600);
			Store.Instr piano = new Store.Instr();
			piano.instrument_id = "1";
			// is_accept "1" marks the piano as accepted, which makes this teacher certified for
			// it.
			piano.is_accept = "1";
			t.instruments.add(piano);
		}
		// The seeded user is logged in through loginTeacher by the same mobile number.
		return loginTeacher(mobile);
	}
}
