/*
 * Robolectric tests that drive the wallet, top-up, teacher income and withdrawal, sapling, heat
 * and certification screens against a stub server running in the same process. Each test seeds
 * `server.store` under the store's lock, logs in through the `AppTest` helpers, moves between
 * screens with `tap` and `next`, and then asserts on both the views and the store records. The
 * checks use `waitFor` to poll until the screen or the store shows the server's answer. At the
 * end, `menu` opens a side-menu item, and `tapRow`/`find` search the view tree for a list row
 * holding a given text and tap it. `listText`, `collect` and `texts` flatten every list row into
 * one '|'-separated string, which the tests check with `contains`.
 */
package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticestuendtnew.wxapi.WXPayEntryActivity;
import com.zenreren.practice.activity.ApplyForIdentificationActivity;
import com.zenreren.practice.activity.ApplyingforcertificateActivity;
import com.zenreren.practice.activity.BalanceActivity;
import com.zenreren.practice.activity.CashOutActivity;
import com.zenreren.practice.activity.ChargeActivity;
import com.zenreren.practice.activity.CheckHomeworkActivity;
import com.zenreren.practice.activity.CheckRankingActivity;
import com.zenreren.practice.activity.CheckRankingTeacherActivity;
import com.zenreren.practice.activity.HowToGetPeipeiActivity;
import com.zenreren.practice.activity.HowToGetPeipei_Teacher;
import com.zenreren.practice.activity.InstrumentVerifyActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.ModifyAgeActivity;
import com.zenreren.practice.activity.ModifyUserName;
import com.zenreren.practice.activity.MyAccountActivity;
import com.zenreren.practice.activity.MyCouponActivity;
import com.zenreren.practice.activity.MyIncomeActivityForTeacher;
import com.zenreren.practice.activity.MyWalletActivity;
import com.zenreren.practice.activity.MyintegralActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.activity.ShowIndentifyActivity;
import com.zenreren.practice.activity.UpGradeHotActivity;
import com.zenreren.practice.modle.MenuItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Certify;
import stubserver.Money;
import stubserver.Store;

/** Jobs J49-J55: wallet, top-up and gift cards, teacher income and withdrawal, saplings, heat, certification. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppTest {

	/** J49: the wallet shows balance, saplings and coupons; the balance, points and coupon lists come from the server. */
	@Test
	public void j49_wallet() {
		// `u` is the store's own record, so later reads of its fields, such as `cash` or
		// `sapling`, see whatever the server has changed.
		Store.User u = loginStudent("13900490001");
		// Seeding happens under the store's monitor, the same lock the polling checks take, so
		// these additions do not interleave with other code holding it.
		synchronized (server.store) {
			// Amounts are kept in hundredths: 3550 here is shown as "35.5元" on the wallet and as
			// "35.5" on the balance screen.
			Money.trade(server.store, u, 3550, true, false, "礼品卡充值");
			Money.sapling(server.store, u, 12, "每日签到", "1");
			Money.Coupon c = new Money.Coupon(), old = new Money.Coupon();
			c.user_id = old.user_id = u.id;
			c.text_1 = "作业优惠";
			c.text_2 = "代金券";
			// 86400 seconds is one day. `c` is still valid for a day and `old` expired a day ago,
			// so only `c` should count toward "1张" and appear in the coupon list.
			c.end_time = Store.now() + 86400;
			old.text_1 = "过期券";
			old.end_time = Store.now() - 86400;
			money().coupons.add(c);
			money().coupons.add(old);
		}
		menu("我的钱包");
		MyWalletActivity wallet = next(MyWalletActivity.class);
		// The view may not exist yet while the screen loads, so the null check comes before the
		// text comparison. The wait ends only once the server's balance is shown.
		waitFor(() -> wallet.findViewById(R.id.tv_balance) != null && "35.5元".equals(((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString()));
		assertEquals("12", ((TextView) wallet.findViewById(R.id.tv_myintegral)).getText().toString());
		assertEquals("1张", ((TextView) wallet.findViewById(R.id.tv_couple_on)).getText().toString());

		// Each wallet field opens its own detail screen, and `next` returns the activity that the
		// tap started.
		tap(wallet.findViewById(R.id.tv_balance));
		BalanceActivity balance = next(BalanceActivity.class);
		assertEquals("35.5", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
		waitFor(() -> listText(balance).contains("礼品卡充值"));

		tap(wallet.findViewById(R.id.tv_myintegral));
		MyintegralActivity points = next(MyintegralActivity.class);
		waitFor(() -> listText(points).contains("每日签到"));

		tap(wallet.findViewById(R.id.tv_couple_on));
		MyCouponActivity coupons = next(MyCouponActivity.class);
		waitFor(() -> listText(coupons).contains("作业优惠"));
		// The expired coupon is kept off the list as well as out of the count.
		assertFalse(listText(coupons).contains("过期券"));
	}

	/** J50: an Alipay or WeChat top-up ends unpaid (nothing credited); a gift card from the server's list adds its value once. */
	@Test
	public void j50_chargeAndGiftCard() {
		Store.User u = loginStudent("13900500001");
		// The balance is recorded before any charge, so each later check can prove that nothing
		// was credited.
		long before = u.cash;
		menu("我的钱包");
		MyWalletActivity wallet = next(MyWalletActivity.class);
		waitFor(() -> wallet.findViewById(R.id.tv_balance) != null);
		tap(wallet.findViewById(R.id.tv_balance));
		tap(next(BalanceActivity.class).findViewById(R.id.tv_charge));
		ChargeActivity charge = next(ChargeActivity.class);

		((EditText) charge.findViewById(R.id.et_chargemoney)).setText("36.8");
		tap(charge.findViewById(R.id.rb_zhifubao));
		tap(charge.findViewById(R.id.bt_charge));
		// The charge counts as sent once the newest order belongs to `u`. The check runs under the
		// lock because the server appends orders from its own side.
		waitFor(() -> {
			synchronized (server.store) {
				return !money().orders.isEmpty() && money().orders.get(money().orders.size() - 1).user_id == u.id;
			}
		});
		Money.Order o = money().orders.get(money().orders.size() - 1);
		// "36.8" typed on screen becomes a fee of 3680 hundredths.
		assertEquals(3680, o.fee);
		// Lets the app run on for a while, so that a credit, had one come, would show before the
		// checks below.
		pass(500);
		assertFalse(o.credited);
		assertEquals(before, u.cash);
		// WeChat: the user backs out there; its answer closes the wait, the order stays unpaid.
		waitFor(() -> !charge.pd.isShowing());
		tap(charge.findViewById(R.id.rb_weixin));
		tap(charge.findViewById(R.id.bt_charge));
		// A WeChat payment starts another activity, so the test waits until that start is recorded
		// before taking it with `next`.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		next(WXPayEntryActivity.class);
		waitFor(() -> !charge.pd.isShowing());
		Money.Order w = money().orders.get(money().orders.size() - 1);
		assertTrue("wechat".equals(w.channel) && !w.credited && before == u.cash);

		((EditText) charge.findViewById(R.id.et_recharge)).setText("PP2016000002");
		// Redeeming the card code adds its value: 10000 hundredths, that is 100 yuan.
		tap(charge.findViewById(R.id.bt_recharge));
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 10000, u.cash);
		// The same card again: the server refuses it.
		tap(charge.findViewById(R.id.bt_recharge));
		// A second redemption of the same code is answered with a refusal toast, and `cash` stays
		// at `before + 10000`.
		waitFor(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 10000, u.cash);
	}

	/** J51: the teacher sees due and not yet due income, confirms the password and withdraws at most the due part. */
	@Test
	public void j51_incomeAndWithdraw() {
		Store.User t = loginTeacher("13900510001");
		synchronized (server.store) {
			Money.trade(server.store, t, 10000, true, false, "批改收入");
			// The second trade differs only by its last flag and is the not-yet-due part. Due
			// 10000 plus not-due 3000 make 13000 hundredths.
			Money.trade(server.store, t, 3000, true, true, "未到期收入");
		}
		loginTeacher("13900510001");
		menu("我的余额");
		MyIncomeActivityForTeacher income = next(MyIncomeActivityForTeacher.class);
		// The balance sums both parts with two decimals: 13000 hundredths gives "130.00".
		assertEquals("130.00", ((TextView) income.findViewById(R.id.tv_balance)).getText().toString());
		waitFor(() -> listText(income).contains("批改收入"));
		assertTrue(income.rightButton.isEnabled());

		tap(income.rightButton);
		// The password dialog is the latest one shown. Only after its `ok` tap and the server's
		// answer does `CashOutActivity` start, hence the wait below.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.pass_edit)).setText(PASSWORD);
		tap(d.findViewById(R.id.ok));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		CashOutActivity out = next(CashOutActivity.class);
		((EditText) out.findViewById(R.id.et_account)).setText("teacher@example.com");
		((EditText) out.findViewById(R.id.et_alipayname)).setText("王老师");
		((EditText) out.findViewById(R.id.et_withdraw_money)).setText("120");
		assertTrue(out.rightButton.isEnabled());
		((EditText) out.findViewById(R.id.et_withdraw_money)).setText("");
		// The submit button follows the amount field: it is disabled while the field is empty and
		// enabled again once an amount is typed.
		assertFalse(out.rightButton.isEnabled());
		((EditText) out.findViewById(R.id.et_withdraw_money)).setText("120");
		// More than the due 100 yuan: refused on the screen.
		tap(out.rightButton);
		// No wait is needed because the check happens on the screen: 120 yuan exceeds the due 100
		// yuan, so nothing reaches the server.
		assertEquals("提现金额不能大于已到期余额", ShadowToast.getTextOfLatestToast());
		((EditText) out.findViewById(R.id.et_withdraw_money)).setText("80");
		tap(out.rightButton);
		waitFor(() -> {
			synchronized (server.store) {
				// 80 yuan is 8000 hundredths, so 13000 − 8000 leaves 5000.
				return t.cash == 5000;
			}
		});
		Money.Withdrawal w = money().withdrawals.get(money().withdrawals.size() - 1);
		assertEquals(8000, w.amount);
		assertEquals("teacher@example.com", w.alipay);
	}

	/** J52 (old home): the student opens "how to get saplings" from the account screen, signs in there, shares the invite (+5 saplings), then views the ranking, which counts his two sent homework. */
	@Test
	public void j52_signInAndRanking() {
		Store.User u = user("0", "13900520001", "小明"), t = user("1", "13900520002", "王老师");
		// Two tasks are sent to the teacher, one of them with `is_back` "1". Both count in the
		// ranking's "我一共发了2次作业".
		HomeworkJobsTest.sentTask(u, t, Store.now()).is_back = "1";
		HomeworkJobsTest.sentTask(u, t, Store.now());
		loginStudent("13900520001");
		// Baseline saplings: signing in adds 5 and sharing the invite adds 5 more, giving
		// `saplings + 10` at the wait below.
		int saplings = u.sapling;
		// The old home is built directly rather than started from another screen.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MessageJobsTest.openMenu(home, R.id.bt_slide);
		tap(home.findViewById(R.id.dogotoMyAccount));
		MyAccountActivity account = next(MyAccountActivity.class);
		tap(account.findViewById(R.id.howtogetpeipei));
		HowToGetPeipeiActivity tasks = next(HowToGetPeipeiActivity.class);
		waitFor(() -> listText(tasks).contains("每日签到"));
		tapRow(tasks, "签到");
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, u.sign_days);
		assertEquals(saplings + 5, u.sapling);
		waitFor(() -> listText(tasks).contains("今日已签到"));
		tapRow(tasks, "分享");
		tap(next(ShareActivity.class).findViewById(R.id.doshareWeichat));
		// The share reward is granted by the server, so the test polls the store instead of
		// asserting at once.
		waitFor(() -> u.sapling == saplings + 10);
		tapRow(tasks, "查看");
		assertTrue(ProfileJobsTest.text(next(CheckRankingActivity.class), R.id.tv_title_middle).contains("我一共发了2次作业"));
		// Reopened after the invite was rewarded today, its "分享" still opens the share screen.
		tap(account.findViewById(R.id.howtogetpeipei));
		HowToGetPeipeiActivity again = next(HowToGetPeipeiActivity.class);
		waitFor(() -> listText(again).contains("今日已签到"));
		// After today's sign-in and invite reward, the share row must still open `ShareActivity`,
		// which `next` would fail on otherwise.
		tapRow(again, "分享");
		next(ShareActivity.class);
	}

	/** J53 (old home): the teacher's ranking counts his students' good ratings; he signs in on the heat screen and claims the saplings of a reached heat level. */
	@Test
	public void j53_heatAndSaplings() {
		Store.User t = user("1", "13900530001", "王老师");
		synchronized (server.store) {
			// A heat record of 100 for this teacher, which the heat screen shows as its starting
			// total.
			Money.Hot shared = new Money.Hot();
			shared.user_id = t.id;
			shared.type = "2";
			shared.hot = 100;
			shared.time = Store.now();
			money().hot.add(shared);
			// One comment carrying the teacher's id is the single good rating, giving
			// "我收到了1次学生好评".
			Store.Comment good = new Store.Comment();
			good.teacher_id = t.id;
			server.store.comments.add(good);
		}
		loginTeacher("13900530001");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> home.findViewById(R.id.layout_number_right) != null);
		tap(home.findViewById(R.id.layout_number_right));
		CheckRankingTeacherActivity rank = next(CheckRankingTeacherActivity.class);
		assertTrue(ProfileJobsTest.text(rank, R.id.tv_title_middle).contains("我收到了1次学生好评"));
		tap(rank.findViewById(R.id.doupGrade));
		UpGradeHotActivity hot = next(UpGradeHotActivity.class);
		waitFor(() -> "100".equals(((TextView) hot.findViewById(R.id.tv_hot_all)).getText().toString()));
		tap(hot.findViewById(R.id.bt_sign));
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signing in on the heat screen raises the total from 100 to 150.
		waitFor(() -> "150".equals(((TextView) hot.findViewById(R.id.tv_hot_all)).getText().toString()));
		tap(hot.findViewById(R.id.doGetPeipei));
		HowToGetPeipei_Teacher levels = next(HowToGetPeipei_Teacher.class);
		waitFor(() -> listText(levels).contains("领取"));
		int saplings = t.sapling;
		tapRow(levels, "领取");
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Claiming the reached level adds 10 saplings.
		assertEquals(saplings + 10, t.sapling);
	}

	/** J54: a teacher with avatar, real name and city (修改姓名 beside the name on step 1 only) picks an instrument and a grade band; the server records the application and hands a test homework to correct. */
	@Test
	public void j54_certifyByLevel() {
		Store.User t = loginTeacher("13900540001");
		synchronized (server.store) {
			// Avatar, real name and city are filled in beforehand, since the certification flow
			// here expects a complete profile.
			t.head_icon = "http://localhost/files/advert.png";
			t.true_name = "李老师";
			t.city = "10101";
			Store.Instr verified = new Store.Instr(); // a verified second instrument can't be picked again
			// The id of the second entry in the store's instrument list, which is grid child 1 on
			// the picker below.
			verified.instrument_id = server.store.list("instruments").get(1).getAsJsonObject().get("id").getAsString();
			verified.is_accept = "1";
			t.instruments.add(verified);
		}
		loginTeacher("13900540001");
		menu("老师认证");
		next(ApplyForIdentificationActivity.class); // with an instrument on record it opens the list of them
		ShowIndentifyActivity applied = next(ShowIndentifyActivity.class);
		waitFor(() -> applied.findViewById(R.id.bt_goonforIdentify) != null);
		tap(applied.findViewById(R.id.bt_goonforIdentify));
		ApplyForIdentificationActivity apply = next(ApplyForIdentificationActivity.class);
		// On step 1 the modify-name link opens `ModifyUserName`. The assertion further down shows
		// the link is gone on step 2.
		tap(apply.findViewById(R.id.doModifyUserName));
		next(ModifyUserName.class);
		tap(apply.rightButton);
		waitFor(() -> apply.findViewById(R.id.gv_main) != null && ((GridView) apply.findViewById(R.id.gv_main)).getAdapter().getCount() > 0);
		assertEquals(null, apply.findViewById(R.id.doModifyUserName));
		// Child 1 is the instrument already verified, so picking it leaves the next button
		// disabled.
		tap(((GridView) apply.findViewById(R.id.gv_main)).getChildAt(1));
		assertFalse(apply.rightButton.isEnabled());
		tap(((GridView) apply.findViewById(R.id.gv_main)).getChildAt(0));
		tap(apply.rightButton);
		waitFor(() -> apply.findViewById(R.id.rl_1) != null);
		// Choosing grade band `rl_1` records the application with level "1" and starts the test
		// homework screen.
		tap(apply.findViewById(R.id.rl_1));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Certify.Application a = Certify.of(server.store).get(Certify.of(server.store).size() - 1);
		assertEquals(t.id, a.user_id);
		assertEquals("1", a.level);
		// The new instrument entry is added as pending, with `is_accept` "0".
		assertEquals("0", t.instruments.get(t.instruments.size() - 1).is_accept);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(CheckHomeworkActivity.class.getName(), i.getComponent().getClassName());
		// The application's `task_id` is passed as the string extra "work_id", with type code
		// "homework_test".
		assertEquals(String.valueOf(a.task_id), i.getStringExtra("work_id"));
		assertEquals("homework_test", i.getStringExtra("type_code"));
	}

	/** J55 (older form): from the heat screen the teacher fills in the certificate form (an empty name is refused first), picks instrument, age, sex and a photo; the server keeps the application with its photo. */
	@Test
	public void j55_certifyWithPhotos() {
		Store.User t = loginTeacher("13900550001");
		UpGradeHotActivity hot = Robolectric.buildActivity(UpGradeHotActivity.class).setup().get();
		tap(hot.findViewById(R.id.ll_notverified));
		ApplyingforcertificateActivity form = next(ApplyingforcertificateActivity.class);
		((EditText) form.findViewById(R.id.et_name)).setText("");
		// An empty name is refused by a toast before anything is sent.
		tap(form.rightButton);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("张老师");

		tap(form.findViewById(R.id.tv_instrument_verify));
		InstrumentVerifyActivity instruments = next(InstrumentVerifyActivity.class);
		GridView grid = (GridView) instruments.findViewById(R.id.gv_main);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		tap(grid.getChildAt(0));
		tap(instruments.rightButton);
		tap(form.findViewById(R.id.tv_age));
		ModifyAgeActivity age = next(ModifyAgeActivity.class);
		((EditText) age.findViewById(R.id.et_age)).setText("35");
		tap(age.rightButton);
		assertEquals("35", ((TextView) form.findViewById(R.id.tv_age)).getText().toString());
		tap(form.findViewById(R.id.tv_sex));
		// Choosing male in the sex dialog is stored as sex "0".
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_male));
		tap(form.findViewById(R.id.add1));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camero));
		// An 8×8 bitmap under "data" acts as the camera's result.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The result is fed back against the exact request the form started, so the form's own
		// result handling adds the photo.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);

		tap(form.rightButton);
		waitFor(() -> "申请认证成功".equals(ShadowToast.getTextOfLatestToast()));
		Certify.Application a = Certify.of(server.store).get(Certify.of(server.store).size() - 1);
		assertEquals(t.id, a.user_id);
		assertEquals("张老师", a.name);
		assertEquals("35", a.age);
		assertEquals("0", a.sex);
		// Exactly one photo reaches the server with the application.
		assertEquals(1, a.photos.size());
	}

	/** Opens the home screen's side menu and taps the item with that title. */
	static void menu(String title) {
		// A fresh `MainNewActivity` is built on each call, so its menu reflects the current login.
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		tap(main, R.id.image_menu);
		ListView list = (ListView) main.findViewById(R.id.menu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItemModel) list.getAdapter().getItem(i)).title)) {
				// The adapter index counts header rows. The position handed to `tapRow` has the
				// header count subtracted.
				tapRow(list, i - list.getHeaderViewsCount());
				return;
			}
		}
		// Fails the test when no item carries that title.
		throw new AssertionError("no menu item " + title);
	}

	static Money.Data money() {
		// The money records that `Money` keeps in the same store.
		return Money.of(server.store);
	}

	/** Taps the view showing that text in a row of the screen's lists, where the row stands. */
	static void tapRow(Activity a, String text) {
		// On a miss, the message includes every list row's text to show what the screen held.
		if (!find(a.getWindow().getDecorView(), text)) throw new AssertionError("no row with " + text + " in " + listText(a));
	}

	/**
	 * Depth-first search of the view tree. The first list, and within it the first row in adapter
	 * order containing the text, is tapped, and the search stops with true.
	 */
	static boolean find(View v, String text) {
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				// `getView(i, null, l)` builds a throwaway row only to test for the text, so rows
				// that are off-screen are found as well.
				if (findText(l.getAdapter().getView(i, null, l), text) != null) {
					l.setSelection(i);
					pass(0);
					// `setSelection` scrolls row `i` into view and `pass(0)` lets layout run. The
					// row's live child, at `i` minus the first visible position, is then the one
					// tapped. For example, with the first visible row at 3, row 5 is child 2.
					tap(findText(l.getChildAt(i - l.getFirstVisiblePosition()), text));
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (find(g.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** The texts of every row of the screen's list views. */
	static String listText(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	static void collect(View v, StringBuilder b) {
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			// Each adapter row is built fresh, so the text covers the whole list and not just the
			// visible rows.
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
				texts(l.getAdapter().getView(i, null, l), b);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}

	static void texts(View v, StringBuilder b) {
		// Any `TextView`, including subclasses such as `EditText` or `Button`, adds its text and a
		// '|'. Two rows showing "A" and "B" give "A|B|".
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
		}
	}
}
