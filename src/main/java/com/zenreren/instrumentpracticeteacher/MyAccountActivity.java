/*
 * Shows the user's account page: the balance and sapling count from MainActivity.userMap, plus
 * whether a payout account is bound. onCreate and onNewIntent both go through
 * MainActivity.getUserProfile, and only inside the MainActiviyRefreshCallBack's ReFreshEnd are
 * views looked up, texts filled, listeners attached and getPaySetting called. getPaySetting
 * fetches the pay settings, sets isBinded and the static name and account fields, and shows the
 * bound account. doWithDraw uses isBinded and the cash value to decide whether to open the
 * withdrawal screen. The static fields are cleared in onDestroy.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.practice.activity.ChargeActivity;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.CashOutActivity;
import com.zenreren.practice.activity.WithDrawActivity;
import com.zenreren.practice.activity.TradeDetailActivity_Teacher;
import com.zenreren.practice.activity.HowToGetPeipei_Teacher;
import com.zenreren.practice.modle.AccountBindInfo;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseBackActivity {

	private static final String TAG = MyAccountActivity.class.getSimpleName();
	/**
	 * Static handle to the live instance; it is assigned inside the profile callback rather than
	 * in onCreate, and reset to null in onDestroy.
	 */
	public static MyAccountActivity myAccountActivity;

	private TextView btnRight;
	private TextView peipeiMiao;
	private TextView balance;
	private TextView title;

	private TextView tv_doCharege;
	/**
	 * Starts false and changes only when a pay-setting reply carries agreed 0 or 1; withdrawals
	 * are refused while it is false.
	 */
	private boolean isBinded = false;
	/**
	 * Static copies of the bound account's holder name and account from the last pay-setting
	 * reply, cleared in onDestroy.
	 */
	public static String name;
	public static String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyLog.v(TAG, "onCreate()");

		setContentView(R.layout.my_account);

		refreshmData();
	}

	/**
	 * Views and listeners are set up only after the profile call has returned, so userMap is read
	 * afterwards. Each call repeats the lookups and registers the same listeners again.
	 */
	private void refreshmData() {

		MainActivity.getUserProfile(MainActivity.mainActivity,
				new MainActiviyRefreshCallBack() {
					@Override
					public void ReFreshEnd() {
						myAccountActivity = MyAccountActivity.this;
						tv_doCharege = (TextView) findViewById(R.id.tv_doCharege);
						title = (TextView) findViewById(R.id.title);
						peipeiMiao = ((TextView) findViewById(R.id.peipei_miao));
						balance = ((TextView) findViewById(R.id.balance));
						balance.setText((String) MainActivity.userMap.get("cash"));

						peipeiMiao.setText(((String) MainActivity.userMap
								.get("sapling")));

						title.setText(R.string.my_account);

						btnRight = (TextView) findViewById(R.id.btn_right);
						btnRight.setText(R.string.submit_withdraw);
						// Labelled and given a click listener but left GONE here.
						btnRight.setVisibility(View.GONE);
						btnRight.setClickable(true);
						btnRight.setOnClickListener(MyAccountActivity.this);
						tv_doCharege.setOnClickListener(MyAccountActivity.this);
						findViewById(R.id.peipei_get).setOnClickListener(
								MyAccountActivity.this);
						findViewById(R.id.back).setOnClickListener(
								MyAccountActivity.this);
						findViewById(R.id.bind_account).setOnClickListener(
								MyAccountActivity.this);
						findViewById(R.id.translate_history)
								.setOnClickListener(MyAccountActivity.this);

						// Requested after the views are bound, since a successful reply writes
						// into account_name.
						getPaySetting();

					}

				});

	}

	@Override
	protected void onDestroy() {
		MyLog.v(TAG, "onDestroy()");
		myAccountActivity = null;
		name=null;
		account=null;
		super.onDestroy();
	}

	/** 获取支付设置，是否绑定账户 */
	private void getPaySetting() {
		MyLog.v(TAG, "getPaySetting()");

		// With no network a warning toast is shown and isBinded keeps its current value.
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {

			CustomToast.show(this, R.drawable.toast_worning,
					getResources().getString(R.string.please_check_network));
			return;
		}
		DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/get-pay-setting",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// A failed request is only logged, so binding state and the account text
						// stay as they were.
						Log.e(TAG, "" + msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						boolean empty = TextUtils.isEmpty(responseInfo.result);
						try {
							if (!empty) {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								int error = jsonObject.getInt("error");
								if (error == 1) {

									JSONObject optJSONObject = jsonObject.optJSONObject("data");
									if (optJSONObject!=null) {
										// agreed defaults to -1 when absent. A value of 0 marks
										// the account unbound; 1 marks it bound and stores the
										// name and account; any other value leaves isBinded
										// unchanged.
										int agreed = optJSONObject.optInt("agreed",-1);
										if (agreed==0) {
											isBinded=false;
										}
										if (1==agreed) {
											isBinded=true;
											name=optJSONObject.optString("name");
											account=optJSONObject.optString("alipay");
										}
									}
									

									// The same data object is parsed again with fastjson to show
									// the account text; a missing object or an empty account field
									// leaves account_name unchanged.
									AccountBindInfo parseObject = JSON.parseObject(
											jsonObject.getString("data"),
											AccountBindInfo.class);
									if (parseObject != null
											&& !TextUtils
													.isEmpty(parseObject.alipay)) {
										((TextView) findViewById(R.id.account_name))
												.setText(parseObject.alipay);
									}

								} else {

									// Defaults to an empty string, so the comparison below still
									// works when getString throws for a missing errno.
									String errno = "";
									try {
										errno = jsonObject.getString("errno");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (errno.equals("user_not_login")) {
										MainActivity.reLoginAction(MyAccountActivity.this);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.btn_right:
			doWithDraw();
			break;

		case R.id.peipei_get:
			Intent intent1 = new Intent(MyAccountActivity.this,
					HowToGetPeipei_Teacher.class);
			startActivity(intent1);
			break;

		case R.id.bind_account:
			Intent intent2 = new Intent(MyAccountActivity.this,
					CashOutActivity.class);
			startActivity(intent2);

			break;

		case R.id.translate_history:
			Intent intent3 = new Intent(MyAccountActivity.this,
					TradeDetailActivity_Teacher.class);
			startActivity(intent3);

			break;

		case R.id.tv_doCharege:

			doChargeLogic();
			break;

		default:
			break;
		}

		// The base class also receives every click after the switch.
		super.onClick(v);
	}

	private void doChargeLogic() {
		Intent intent=new Intent(this, ChargeActivity.class);
		startActivity(intent);
	}

	/** 提交提现申请 */
	private void doWithDraw() {
		if (!isBinded) {
			CustomToast.show(this, R.drawable.toast_worning, "请绑定账户");
		} else {
			// Cash is held as a string in userMap. For example, "0.00" parses to 0.0 and shows the
			// zero-balance toast, while "12.5" opens WithDrawActivity. A non-numeric string makes
			// Double.valueOf throw NumberFormatException.
			String cash = (String) MainActivity.userMap.get("cash");
			Double d_cash = Double.valueOf(cash);
			if (d_cash == 0) {
				CustomToast.show(this, R.drawable.toast_worning, "您的账余额为0");
			} else {
				Intent intent = new Intent(MyAccountActivity.this,
						WithDrawActivity.class);
				startActivity(intent);
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An arriving Intent reloads the profile and pay settings and rebinds the page.
		reFreshData();
	}

	/**
	 * Shows a loading dialog during one profile fetch, then calls refreshmData, which fetches the
	 * profile again before rebinding views and querying pay settings.
	 */
	private void reFreshData() {
		final Dialog createAnimationDailog = Const
				.createAnimationDailog(MyAccountActivity.this);
		createAnimationDailog.show();
		MainActivity.getUserProfile(MainActivity.mainActivity,
				new MainActiviyRefreshCallBack() {

					@Override
					public void ReFreshEnd() {
						createAnimationDailog.dismiss();
						refreshmData();
					}
				});
	}

	/** 刷新主界面回调接口 **/
	public interface MainActiviyRefreshCallBack {

		/**
		 * Called when MainActivity.getUserProfile finishes; both refresh paths continue their UI
		 * work from here.
		 */
		void ReFreshEnd();

	}
}
