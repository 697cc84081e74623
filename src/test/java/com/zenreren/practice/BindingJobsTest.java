package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.BindStudentActivity;
import com.zenreren.practice.activity.BindStudentActivity_New;
import com.zenreren.practice.activity.BindSuccessActivity;
import com.zenreren.practice.activity.BindTeacherActivity;
import com.zenreren.practice.activity.CheckHomeworkActivity;
import com.zenreren.practice.activity.IndexActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.MyMusicComplany;
import com.zenreren.practice.activity.MyQrCodeActivity;
import com.zenreren.practice.activity.MyTeacherActivity;
import com.zenreren.practice.activity.PayHomeworkActivity;
import com.zenreren.practice.activity.ScanActivity;
import com.zenreren.practice.activity.SetPrizeActivity;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.fragment.BaseHorListFragment;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.SendHomeworkModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Binding;
import stubserver.Store;

/** Jobs J31-J39: binding teacher and student, the teacher's students and prices, a teacher's page, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest extends AppTest {

	@Before
	public void clear() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
	}

	/** The newest bind request on the server. */
	static Binding.Request lastRequest() {
		synchronized (server.store) {
			return server.store.bindRequests.isEmpty() ? null : server.store.bindRequests.get(server.store.bindRequests.size() - 1);
		}
	}

	/** Taps the view with this text on the dialog shown last. */
	static void tapDialog(String text) {
		View b = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on the dialog", b);
		tap(b);
	}

	/** J31: from the "+" on the start screen's "my students" tab the teacher invites by SMS, scans a student's 陪陪号 (the scan tab's stand-in), gives prices and sends the bind request; the success page names him. */
	@Test
	public void teacherBindsStudentByScan() {
		Store.User st = user("0", "13800003102", "小明");
		Store.User t = loginTeacher("13800003101");
		MainNewActivity main = start();
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		pass(100);
		View add = main.findViewById(R.id.btn_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		tap(add);
		BindStudentActivity_New bind = next(BindStudentActivity_New.class);
		pass(100);
		// Step 1: the invite, sent by SMS.
		tap(bind.findViewById(R.id.bt_ask_student));
		tapDialog("短信");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(String.valueOf(t.peipei)));

		// "扫一扫": the scan tab reads the student's 陪陪号 and hands the student back to step 2.
		tap(bind.rightButton);
		scan(bind, st);
		pass(100);
		assertEquals("小明", ((TextView) bind.findViewById(R.id.tv_user_name)).getText().toString());

		((EditText) bind.findViewById(R.id.et_left1)).setText("1200");
		tap(bind.findViewById(R.id.bt_bind));
		assertEquals("单次批改价格不能大于一千", toast());
		((EditText) bind.findViewById(R.id.et_left1)).setText("30");
		((EditText) bind.findViewById(R.id.et_left2)).setText("200");
		tap(bind.findViewById(R.id.bt_bind));
		waitFor(() -> "绑定成功".equals(toast()));
		assertEquals("小明", ((TextView) next(BindSuccessActivity.class).findViewById(R.id.tv_user_name)).getText().toString());
		Binding.Request r = lastRequest();
		assertEquals(t.id, r.from);
		assertEquals(st.id, r.to);
		assertEquals("30", r.price);
		assertEquals("200", r.price_month);
	}

	/** The phone book: rows of Robolectric's contacts provider (name, number). */
	static void phoneBook(String... nameAndNumber) {
		final MatrixCursor rows = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER });
		for (int i = 0; i < nameAndNumber.length; i += 2) rows.addRow(new Object[] { nameAndNumber[i], nameAndNumber[i + 1] });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new BaseCursor() {
					@Override
					public boolean moveToNext() {
						return rows.moveToNext();
					}

					@Override
					public String getString(int column) {
						return rows.getString(column);
					}

					@Override
					public void close() {
						rows.close();
					}
				});
	}

	/** J32: a student types a wrong number, then binds a teacher from the phone book and another from the QR tab's scan; the server keeps the requests. */
	@Test
	public void studentBindsTeacherFromContacts() {
		Store.User t = user("1", "13800003202", "李老师");
		phoneBook("李老师", "138 0000-3202", "张三", "13800003299");
		Store.User st = loginStudent("13800003201");
		BindRelativity bind = Robolectric.buildActivity(BindRelativity.class).setup().get();
		((EditText) bind.findViewById(R.id.phone)).setText("12345");
		tap(bind.findViewById(R.id.add));
		assertEquals("请输入正确的陪陪号/手机号", toast());
		// An unknown 陪陪号 is no phone number to invite by SMS.
		((EditText) bind.findViewById(R.id.phone)).setText("12345678");
		tap(bind.findViewById(R.id.add));
		waitFor(() -> "用户不存在".equals(toast()));
		((EditText) bind.findViewById(R.id.phone)).setText("");

		ListView contacts = (ListView) bind.findViewById(R.id.contacts_list);
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2
				&& "老师".equals(((TextView) row(contacts, 0).findViewById(R.id.tv_status_top)).getText().toString()));
		assertEquals("未注册", ((TextView) row(contacts, 1).findViewById(R.id.tv_status_top)).getText().toString());
		// The unregistered one is invited by an SMS addressed to that number.
		tap(row(contacts, 1).findViewById(R.id.contact_click_askFriend));
		assertEquals("smsto:13800003299", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tap(row(contacts, 0).findViewById(R.id.contact_click_askFriend));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		waitFor(() -> "申请绑定成功，请等待回应".equals(toast()));
		Binding.Request r = lastRequest();
		assertEquals(st.id, r.from);
		assertEquals(t.id, r.to);

		// The QR tab: the scanner hands the scanned teacher back to the bind dialog.
		Store.User t2 = user("1", "13800003203", "周老师");
		tap(findText(bind.getWindow().getDecorView(), "扫描二维码"));
		scan(bind, t2);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		waitFor(() -> lastRequest().to == t2.id);
	}

	/** On the scanner just opened from that screen, types the user's 陪陪号 and hands the scan's result back to the screen. */
	static void scan(Activity from, Store.User u) {
		ScanActivity scan = next(ScanActivity.class);
		pass(100);
		((EditText) scan.findViewById(R.id.et_code)).setText(String.valueOf(u.peipei));
		tap(scan.findViewById(R.id.btn_ok));
		waitFor(() -> scan.isFinishing());
		shadowOf(from).receiveResult(new Intent(from, ScanActivity.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
	}

	/** Binds the student to the teacher on the server, as an agreed request would. */
	static Store.Binding bind(Store.User student, Store.User teacher) {
		synchronized (server.store) {
			Store.Binding b = new Store.Binding();
			b.id = server.store.nextId();
			b.sid = student.id;
			b.tid = teacher.id;
			server.store.bindings.add(b);
			return b;
		}
	}

	/** A task the student sent to the teacher, not yet corrected. */
	static Store.Task sentTask(Store.User student, Store.User teacher) {
		synchronized (server.store) {
			Store.Task k = new Store.Task();
			k.id = server.store.nextId();
			k.sid = student.id;
			k.tid = teacher.id;
			k.courses_id = "2";
			k.book_id = "1";
			k.submitted = k.claimed = true;
			k.add_time = k.time_updated = Store.now();
			server.store.tasks.add(k);
			return k;
		}
	}

	/** The first ListView under the view that has rows, or null. */
	static ListView list(View root) {
		if (root instanceof ListView && ((ListView) root).getAdapter() != null && ((ListView) root).getAdapter().getCount() > 0) return (ListView) root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = list(((ViewGroup) root).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** The row of the list at position (after the headers), where it stands on screen after scrolling the list to it. */
	static View row(ListView l, int position) {
		int p = position + l.getHeaderViewsCount();
		pass(0);
		if (p < l.getFirstVisiblePosition() || p > l.getLastVisiblePosition()) {
			l.setSelection(p);
			pass(0);
		}
		assertNotNull("row " + p + " is not on screen", l.getChildAt(p - l.getFirstVisiblePosition()));
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	/** J33: the student sees his 陪陪号 and his teachers, shares the invite, and unbinds one (not the one with homework waiting). */
	@Test
	public void studentSeesAndUnbindsTeachers() {
		Store.User st = loginStudent("13800003301");
		Store.User busy = user("1", "13800003302", "赵老师"), free = user("1", "13800003303", "钱老师");
		bind(st, busy);
		Store.Binding b = bind(st, free);
		sentTask(st, busy);
		BindTeacherActivity a = Robolectric.buildActivity(BindTeacherActivity.class).setup().get();
		assertEquals(String.valueOf(st.peipei), ((TextView) a.findViewById(R.id.tv_balance)).getText().toString());
		tap(a.findViewById(R.id.doSendPeipeiToTeacher));
		tapDialog("微信好友");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		waitFor(() -> list(a.getWindow().getDecorView()) != null);
		ListView l = list(a.getWindow().getDecorView());
		assertEquals(2, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		assertEquals("赵老师", ((TextView) row(l, 0).findViewById(R.id.tv_teacher_name)).getText().toString());
		tap(row(l, 0).findViewById(R.id.tv_unbind));
		tapDialog(a.getString(R.string.ok));
		waitFor(() -> "有作业未完成".equals(toast()));
		tap(row(l, 1).findViewById(R.id.tv_unbind));
		tapDialog(a.getString(R.string.ok));
		waitFor(() -> "解除成功".equals(toast()));
		assertFalse(server.store.bindings.contains(b));
	}

	/** A pending bind request on the server, as the bind screens send it. */
	static Binding.Request request(Store.User from, Store.User to, String price, String priceMonth) {
		synchronized (server.store) {
			Binding.Request r = new Binding.Request();
			r.id = server.store.nextId();
			r.from = from.id;
			r.to = to.id;
			r.price = price;
			r.price_month = priceMonth;
			r.time = Store.now();
			server.store.bindRequests.add(r);
			return r;
		}
	}

	/** J34: the student agrees to one teacher's request (bound with the teacher's prices) and refuses another's. */
	@Test
	public void studentAnswersBindRequests() {
		Store.User st = loginStudent("13800003401");
		Store.User yes = user("1", "13800003402", "孙老师"), no = user("1", "13800003403", "周老师");
		Binding.Request agreed = request(yes, st, "25", "150"), refused = request(no, st, "", "");
		MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		waitFor(() -> list(a.getWindow().getDecorView()) != null);
		ListView l = list(a.getWindow().getDecorView());
		// Newest first: 周老师's request, then 孙老师's.
		tap(row(l, 1).findViewById(R.id.button_yes));
		tapDialog("同意");
		waitFor(() -> "操作成功".equals(toast()));
		assertEquals("1", agreed.status);
		Store.Binding b = server.store.bindings.get(server.store.bindings.size() - 1);
		assertEquals(st.id, b.sid);
		assertEquals(yes.id, b.tid);
		assertEquals("25", b.price);
		assertEquals("150", b.price_month);

		ShadowToast.reset();
		tap(row(list(a.getWindow().getDecorView()), 0).findViewById(R.id.button_no));
		tapDialog("拒绝");
		waitFor(() -> "操作成功".equals(toast()));
		assertEquals("2", refused.status);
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

	/** J35: on the "my students" tab the teacher sets a student's prices and note name, opens the chat, and unbinds him by a long press. */
	@Test
	public void teacherManagesStudents() {
		Store.User t = loginTeacher("13800003501");
		Store.User st = user("0", "13800003502", "吴小明");
		Store.Binding b = bind(st, t);
		MainNewActivity main = start();
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		pass(100);
		android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.my_student);
		waitFor(() -> list(tab.getView()) != null);
		tap(row(list(tab.getView()), 0).findViewById(R.id.tv_setprize));
		android.app.Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.et_single)).setText("40");
		((EditText) price.findViewById(R.id.et_month)).setText("300");
		((EditText) price.findViewById(R.id.et_free)).setText("2");
		tapDialog("保存");
		waitFor(() -> "修改批改价格成功".equals(toast()));
		assertEquals("40", b.price);
		assertEquals("300", b.price_month);
		assertEquals(2, b.times_free);

		waitFor(() -> "单次:40元".equals(((TextView) row(list(tab.getView()), 0).findViewById(R.id.tv_singleprize)).getText().toString()));
		tap(row(list(tab.getView()), 0).findViewById(R.id.iv_edit));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_single)).setText("小明");
		tapDialog("保存");
		waitFor(() -> "小明".equals(((TextView) row(list(tab.getView()), 0).findViewById(R.id.tv_studentname)).getText().toString()));
		assertEquals("小明", b.note_name);

		tap(row(list(tab.getView()), 0).findViewById(R.id.tv_send_message));
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(chat.getComponent().getClassName().endsWith("PnlSecretaryActivity"));

		// Held on the name, not on the row's buttons.
		longPress(row(list(tab.getView()), 0).findViewById(R.id.tv_studentname));
		tapDialog(main.getString(R.string.ok));
		waitFor(() -> "解绑成功".equals(toast()));
		assertFalse(server.store.bindings.contains(b));
	}

	/** A teacher with a certified instrument (the profile's role "3"), logged in. */
	static Store.User loginCertifiedTeacher(String mobile) {
		Store.User t = user("1", mobile, "郑老师");
		Store.Instr i = new Store.Instr();
		i.instrument_id = server.store.list("instruments").get(0).getAsJsonObject().get("id").getAsString();
		i.is_accept = "1";
		t.instruments.add(i);
		return loginTeacher(mobile);
	}

	/** J37: the teacher sets a bound student's price (over 1000 refused) and, on the other tab, his price for other students. */
	@Test
	public void teacherSetsPrices() {
		Store.User t = loginCertifiedTeacher("13800003701");
		Store.Binding b = bind(user("0", "13800003702", "冯小红"), t);
		SetPrizeActivity a = Robolectric.buildActivity(SetPrizeActivity.class).setup().get();
		waitFor(() -> list(a.getWindow().getDecorView()) != null);
		tap(row(list(a.getWindow().getDecorView()), 0).findViewById(R.id.tv_setprize));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_single)).setText("2000");
		tapDialog("保存");
		assertEquals("单次批改价格不能大于一千", toast());
		tap(row(list(a.getWindow().getDecorView()), 0).findViewById(R.id.tv_setprize));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_single)).setText("50");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_month)).setText("400");
		tapDialog("保存");
		waitFor(() -> "修改批改价格成功".equals(toast()));
		assertEquals("50", b.price);
		assertEquals("400", b.price_month);

		tap(findText(a.findViewById(R.id.vp_title), "其他学生"));
		((EditText) a.findViewById(R.id.et_single)).setText("12.5");
		tap(a.rightButton);
		waitFor(() -> "设置陪练价格失败".equals(toast()));
		((EditText) a.findViewById(R.id.et_single)).setText("35");
		((EditText) a.findViewById(R.id.et_time)).setText("");
		((CheckBox) a.findViewById(R.id.cb_setpractise)).setChecked(true);
		tap(a.rightButton);
		waitFor(() -> "设置陪练价格成功".equals(toast()));
		assertEquals("35", t.price_once);
		assertEquals("0", t.timeout);
		assertEquals("1", t.is_receive_task);
	}

	/** J36: from the bound students' tab the teacher opens one student: his name, prices and homework count, his homework with its new-homework dot (a row opens its check screen), and an unbind refused while homework waits. */
	@Test
	public void teacherOpensStudent() {
		Store.User t = loginCertifiedTeacher("13800003601");
		Store.User st = user("0", "13800003602", "陈小刚");
		Store.Binding b = bind(st, t);
		b.note_name = "小刚";
		b.price = "30";
		sentTask(st, t);
		SetPrizeActivity prices = Robolectric.buildActivity(SetPrizeActivity.class).setup().get();
		waitFor(() -> list(prices.getWindow().getDecorView()) != null);
		ListView l = list(prices.getWindow().getDecorView());
		tapRow(l, 0);
		BindStudentActivity a = next(BindStudentActivity.class);
		waitFor(() -> "小刚".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("单次:30元", ((TextView) a.findViewById(R.id.tv_single)).getText().toString());
		waitFor(() -> "未批作业(1)".equals(((TextView) a.findViewById(R.id.tv_left)).getText().toString()));
		waitFor(() -> list(a.getWindow().getDecorView()).getCount() == 2);
		assertEquals("小刚", ((TextView) row(list(a.getWindow().getDecorView()), 1).findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, row(list(a.getWindow().getDecorView()), 1).findViewById(R.id.hong_icon).getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.tv_totolComment)).getText().toString().contains("TA一共发了1份作业"));

		tap(a.findViewById(R.id.doRemoveBind));
		tapDialog(a.getString(R.string.ok));
		waitFor(() -> "有作业尚未完成,无法解绑".equals(toast()));
		assertTrue(server.store.bindings.contains(b));
		tapRow(list(a.getWindow().getDecorView()), 1);
		next(CheckHomeworkActivity.class);
		TextView left = (TextView) a.findViewById(R.id.tv_left), right = (TextView) a.findViewById(R.id.tv_right);
		assertEquals(a.getResources().getColor(R.color.main_option), right.getCurrentTextColor());
		ListView works = list(a.getWindow().getDecorView());
		tap(right); // the unpicked tab's word is grey, not green as the picked one
		assertNotEquals(left.getCurrentTextColor(), right.getCurrentTextColor());
		waitFor(() -> works.getAdapter().getCount() == 1); // 已批作业 is empty: only the room under the header
		assertEquals(1, works.getCount());
		tap(left);
		assertNotEquals(left.getCurrentTextColor(), right.getCurrentTextColor());
		waitFor(() -> works.getCount() == 2);
		assertEquals("小刚", ((TextView) row(works, 1).findViewById(R.id.name)).getText().toString());
	}

	/** J38: from "my teachers" the student opens a bound teacher's page, buys his monthly plan from the balance, opens the chat, and unbinds him. */
	@Test
	public void studentBuysMonthlyPlanAndUnbinds() {
		Store.User t = user("1", "13800003802", "黄老师");
		synchronized (server.store) {
			Store.User st = server.store.newUser("0");
			st.mobile = "13800003801";
			st.pwd = PASSWORD;
			st.name = "学生3801";
			st.cash = 50000;
		}
		Store.User st = loginStudent("13800003801");
		Store.Binding b = bind(st, t);
		b.price_month = "300";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyTeacherActivity.class).putExtra("send_homework", new SendHomeworkModel());
		MyTeacherActivity mine = Robolectric.buildActivity(MyTeacherActivity.class, open).setup().get();
		waitFor(() -> list(mine.getWindow().getDecorView()) != null);
		ListView l = list(mine.getWindow().getDecorView());
		tapRow(l, 0);
		TeacherInfoActivity page;
		synchronized (server.store) { // his info is still on its way: no send buttons yet
			page = next(TeacherInfoActivity.class);
			assertFalse(page.findViewById(R.id.btn_sendMonth).isShown());
		}
		waitFor(() -> page.findViewById(R.id.btn_sendMonth).isShown());
		assertEquals("黄老师", ((TextView) page.findViewById(R.id.name)).getText().toString());

		tap(page.findViewById(R.id.btn_sendMonth));
		PayHomeworkActivity pay = next(PayHomeworkActivity.class);
		tap(pay.findViewById(R.id.btn_zhifu));
		waitFor(() -> "包月成功".equals(toast()));
		assertTrue(b.monthly_until > Store.now());
		assertEquals(20000, st.cash);

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(page.findViewById(R.id.text_head_right));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("PnlSecretaryActivity"));

		tap(page.findViewById(R.id.text_bind));
		tapDialog("确定");
		waitFor(() -> "解除成功".equals(toast()));
		assertFalse(server.store.bindings.contains(b));
	}

	/** J38: a student who brought a recording unbinds his teacher during the monthly plan; 发送作业 then goes to payment. */
	@Test
	public void studentUnbindsInMonthlyPlanThenPays() {
		Store.User st = loginStudent("13800003821"), t = user("1", "13800003822", "周老师");
		t.is_receive_task = "1";
		bind(st, t).monthly_until = System.currentTimeMillis() / 1000 + 86400;
		SendHomeworkModel send = new SendHomeworkModel();
		send.uploadFile = new FileUploadModel();
		send.uploadFile.file_sd_path = "/sdcard/take.mp3";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyTeacherActivity.class).putExtra("send_homework", send);
		MyTeacherActivity mine = Robolectric.buildActivity(MyTeacherActivity.class, open).setup().get();
		waitFor(() -> list(mine.getWindow().getDecorView()) != null);
		tapRow(list(mine.getWindow().getDecorView()), 0);
		TeacherInfoActivity page = next(TeacherInfoActivity.class);
		waitFor(() -> page.findViewById(R.id.text_bind).isShown());
		tap(page.findViewById(R.id.text_bind));
		tapDialog("确定");
		waitFor(() -> "解除成功".equals(toast()));
		waitFor(() -> "非绑定学生单次批改价格".equals(ProfileJobsTest.text(page, R.id.text_one_left)));
		tap(page.findViewById(R.id.btn_sendToTeacher));
		next(PayHomeworkActivity.class);
	}

	/** J38, a music school (role "4"): from the old home's "my teachers" row the student opens his school: its teachers, one teacher's card, then unbinds it. */
	@Test
	public void studentOpensMusicSchool() {
		Store.User st = loginStudent("13800003811");
		Store.User school = user("4", "13800003812", "星海琴行"), t = user("1", "13800003813", "林老师");
		Store.Binding b = bind(st, school);
		bind(t, school);
		MyMusicComplany page = openSchool();
		assertEquals("星海琴行", ((TextView) page.findViewById(R.id.name)).getText().toString());
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		tap(grid.getChildAt(0));
		assertEquals("林老师", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
		tapDialog("确定");

		tap(page.findViewById(R.id.btn_byMonth));
		assertEquals("未设置包月", toast());
		tap(page.findViewById(R.id.text_bind));
		tapDialog("确定");
		waitFor(() -> "解除成功".equals(toast()));
		assertFalse(server.store.bindings.contains(b));

		// While the school's monthly plan runs, its page offers only 发送作业, which leads to the courses.
		bind(st, school).monthly_until = System.currentTimeMillis() / 1000 + 86400;
		tap(openSchool().findViewById(R.id.btn_send));
		next(MusicListActivity.class);
	}

	/** The student closes the old home's 优秀作业 box, scrolls down to its "my teachers" row and opens his school there. */
	static MyMusicComplany openSchool() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(home, R.id.iv_close);
		row(list(home.getSupportFragmentManager().findFragmentByTag("student_index").getView()), 2);
		waitFor(() -> horList(home) != null && horList(home).gridView.getAdapter() != null && horList(home).gridView.getAdapter().getCount() == 1);
		tap(horList(home).gridView.getChildAt(0).findViewById(R.id.icon));
		MyMusicComplany page = next(MyMusicComplany.class);
		pass(100);
		return page;
	}

	/** The old home's row of the student's teachers. */
	static BaseHorListFragment horList(MainActivity home) {
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseHorListFragment && f.getView() != null) return (BaseHorListFragment) f;
		}
		return null;
	}

	/** J39: the student opens his QR code from the start screen's QR icon: it reads back as his 陪陪号, shown beside it; the share opens the invite page. */
	@Test
	public void studentShowsQrCode() throws Exception {
		Store.User st = loginStudent("13800003901");
		MainNewActivity main = start();
		tap(main, R.id.image_menu);
		pass(600);
		tap(main.findViewById(R.id.image_code));
		MyQrCodeActivity a = next(MyQrCodeActivity.class);
		assertEquals("我的陪陪号：" + st.peipei, ((TextView) a.findViewById(R.id.peipei)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.my_two_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(String.valueOf(st.peipei), read);

		tap(a.rightButton);
		next(WebActivity.class);
	}
}
