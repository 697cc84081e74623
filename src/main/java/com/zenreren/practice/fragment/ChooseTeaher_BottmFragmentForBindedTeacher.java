/*
 * Shows the payment panel for sending homework to a teacher passed in through the "model"
 * argument. It offers a single-send price and, when one is set, a monthly package. initView binds
 * the views and registers this fragment as click and check listener, then setmView fills in the
 * prices and swaps in a panel for remaining monthly time or remaining free sends. Checking a radio
 * button recomputes the deduction and total labels from the cached cash balance. Pressing a button
 * compares that balance with the chosen price and either sends at once, buys the monthly package
 * first, or hands the shortfall to the hosting ChooseTeacherActivity, which this fragment must be
 * attached to.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.shinsoft.util.Log;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ChooseTeacherActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择老师页ui处理的第三层展示页面
 */
public class ChooseTeaher_BottmFragmentForBindedTeacher extends BaseFragment implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {
	private TextView tv_userName;
	/**
	 * Read from the "model" argument in initView and used by every price check; it stays null when
	 * no arguments were given.
	 */
	private TeacherModel mTeacherModel;
	private TextView tv_total;
	private TextView tv_single_prize;
	private RadioButton rb_month;
	private TextView tv_month;
	private LinearLayout ll_content;
	private TextView tv_deduction;
	private Button bt_pay_and_send;
	private RadioButton rb_single;

	@Override
	protected int getViewId() {
		return R.layout.chooseteaher_bottmfragmentforbindedteacher;
	}

	@Override
	protected void initView() {
		tv_userName = (TextView) findViewById(R.id.tv_teacher_name);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTeacherModel = (TeacherModel) bundle.getSerializable("model");// 老师的类
			tv_userName.setText(mTeacherModel.name);
		}
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_single_prize = (TextView) findViewById(R.id.tv_single_prize);
		tv_deduction = (TextView) findViewById(R.id.tv_deduction);
		rb_month = (RadioButton) findViewById(R.id.rb_month);
		rb_single = (RadioButton) findViewById(R.id.rb_single);
		tv_month = (TextView) findViewById(R.id.tv_month);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		bt_pay_and_send = (Button) findViewById(R.id.bt_pay_and_send);
		bt_pay_and_send.setOnClickListener(this);
		rb_single.setOnCheckedChangeListener(this);
		rb_month.setOnCheckedChangeListener(this);
		// Runs after the listeners are set, so the single-send preselection inside setmView
		// already fills the deduction and total labels.
		setmView(mTeacherModel);
	}

	private void setmView(TeacherModel model) {
		// 默认选单次支付
		docheckSingle(true);
		Log.i("aaa", model.toString());
		// A monthly price that parses to zero both as int and as double means no package is
		// offered, so the monthly option is disabled and shown as unset.
		if (NumberUtil.getIntValue(model.price_month) == 0
				&& NumberUtil.getDoubleValue(model.price_month) == 0.0) {
			rb_month.setEnabled(false);
			rb_month.setClickable(false);
			tv_month.setText("未设置");
		} else if (NumberUtil.getIntValue(model.time_monthly_left) == 0
				&& NumberUtil.getDoubleValue(model.time_monthly_left) == 0.0) {
			// 说明还没购买过包月
			rb_month.setEnabled(true);
			rb_month.setClickable(true);
			tv_month.setText(model.price_month);
		}
		// Remaining monthly time takes precedence over free sends; each branch clears ll_content
		// first so repeated calls do not stack panels.
		if (NumberUtil.getIntValue(model.time_monthly_left) > 0) {
			// 包月还剩余的有的情况
			ll_content.removeAllViews();
			LinearLayout contentView = (LinearLayout) activity
					.getLayoutInflater().inflate(R.layout.item_month_left,
							ll_content, false);
			Button button = (Button) contentView
					.findViewById(R.id.bt_send_in_month);
			// Both inflated panels use the id bt_send_in_month, so onClick sends directly from
			// either one without any payment step.
			button.setOnClickListener(this);
			ll_content.addView(contentView);
		} else if (NumberUtil.getIntValue(model.times_free) > 0) {
			// 剩余次数不为零-->有免费次数
			ll_content.removeAllViews();
			LinearLayout contentView = (LinearLayout) activity
					.getLayoutInflater().inflate(R.layout.item_free_left,
							ll_content, false);
			Button button = (Button) contentView
					.findViewById(R.id.bt_send_in_month);
			button.setOnClickListener(this);
			TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
			tv_left.setText("剩余免费次数" + model.times_free);
			ll_content.addView(contentView);
		}

		// Shows the single price as a double, so a price of "30" is displayed as "30.0".
		tv_single_prize.setText("" + NumberUtil.getDoubleValue(model.price));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay_and_send:
			// The two checks are independent; whichever radio button is checked decides the
			// payment path.
			if (rb_single.isChecked()) {
				doSingleLogic();
			}
			if (rb_month.isChecked()) {
				ToastUtils.showCustomToast(activity, "包月发送");
				doMonthLogic();
			}
			break;
		case R.id.bt_send_in_month:
			doSendSingleWithEnoughMoney();
			break;

		default:
			break;
		}

	}

	// 发包月函数
	private void doMonthLogic() {
		// 获取缓存中的钱数并且转为double
		double cash = NumberUtil.getDoubleValue(SpUtil.getCash(activity));
		// With price_month 100 and cash 60, the first test fails and payMonthSend receives the
		// shortfall 40.0 together with the teacher model.
		if (mTeacherModel != null) {
			if (cash >= NumberUtil.getDoubleValue(mTeacherModel.price_month)) {
				// 够钱
				doBuyMonthWithEnoughMoney();
			}
			if (cash < NumberUtil.getDoubleValue(mTeacherModel.price_month)) {
				// 不够钱
				((ChooseTeacherActivity) activity).payMonthSend(
						NumberUtil.getDoubleValue(mTeacherModel.price_month)
								- cash, mTeacherModel);
			}

		}
	}

	private void doBuyMonthWithEnoughMoney() {
		pd.setMessage("购买包月中");
		// The dialog is shown through baseHandler and is hidden in both the success and the error
		// callback before any toast appears.
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacher_id", mTeacherModel.tid);
		ConnectionService.getInstance().serviceConn(activity,
				Constant.RequestUrl.STUDNET_BUY_MONTH, params,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							// The homework is sent only after the server reports success and the
							// profile refresh calls back, so the send always follows the refresh.
							if (check) {
								doReFreshProfile(new ReFreshProfileSuccessCallBack() {

									@Override
									public void doReFreshSuccess() {
										
										doSendSingleWithEnoughMoney();
									}
								});
							} else {
								ToastUtils.show(activity, "包月失败");
							}
						} catch (Exception e) {
							ToastUtils.show(activity, "包月失败");
							e.printStackTrace();
						}
					}

					@Override
					public void getError() {
						ToastUtils.show(activity, "包月失败");
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
					}
				});
	}

	// 单次发送函数
	private void doSingleLogic() {
		// 获取缓存中的钱数并且转为double
		double cash = NumberUtil.getDoubleValue(SpUtil.getCash(activity));
		if (mTeacherModel != null) {
			// Cash equal to the price counts as enough; with price 30 and cash 20, payThenSend
			// receives 10.0.
			if (cash >= NumberUtil.getDoubleValue(mTeacherModel.price)) {
				// 够钱
				doSendSingleWithEnoughMoney();
			}
			if (cash < NumberUtil.getDoubleValue(mTeacherModel.price)) {
				// 不够钱
				((ChooseTeacherActivity) activity).payThenSend(
						NumberUtil.getDoubleValue(mTeacherModel.price) - cash,
						mTeacherModel);
			}

		}
	}

	// 调用单次发送函数
	private void doSendSingleWithEnoughMoney() {
		((ChooseTeacherActivity) activity)
				.doSendHomeWorkWithEnoughMoney(mTeacherModel);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.rb_month) {
			// The listener fires on both checking and unchecking, and only the checked state
			// updates the labels. The deduction shows the lesser of cash and monthly price (cash
			// 60 against price 100 gives "60.0"), while the total always shows the full monthly
			// price.
			if (rb_month.isChecked() && isChecked) {
				// 获取缓存中的钱数并且转为double
				double cash = NumberUtil.getDoubleValue(SpUtil.getCash(activity));
				if (mTeacherModel != null) {
					if (cash >= NumberUtil.getDoubleValue(mTeacherModel.price_month)) {
						// 够钱
						tv_deduction.setText(""+mTeacherModel.price_month);
					}
					if (cash < NumberUtil.getDoubleValue(mTeacherModel.price_month)) {
						// 不够钱
						tv_deduction.setText(""+cash);
					}
					tv_total.setText(mTeacherModel.price_month+"元");
				}
			}
			
		} 
		if (buttonView.getId() == R.id.rb_single) {
			docheckSingle(isChecked);
		}
	}

	/**
	 * Unchecking leaves the labels as they are. When checked, the deduction is the full price if
	 * the cached cash covers it and otherwise the whole cash, and tv_total shows the price
	 * followed by 元.
	 */
	private void docheckSingle(boolean isChecked) {
		if (isChecked) {
			// 获取缓存中的钱数并且转为double
			double cash = NumberUtil.getDoubleValue(SpUtil.getCash(activity));
			if (mTeacherModel != null) {
				if (cash >= NumberUtil.getDoubleValue(mTeacherModel.price)) {
					// 够钱
					tv_deduction.setText(""+mTeacherModel.price);
				}
				if (cash < NumberUtil.getDoubleValue(mTeacherModel.price)) {
					// 不够钱
					tv_deduction.setText(""+cash);
				}
				tv_total.setText(mTeacherModel.price+"元");
			}
		}
	}

}
