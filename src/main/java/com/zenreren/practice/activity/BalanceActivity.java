/*
 * Shows the user's cash balance above a detail list hosted in BalanceFragment. The layout depends
 * on whether the current account is a visitor. The balance is reread from SpUtil on every resume.
 * A "refreshMoney" event swaps in a fresh fragment so the list reloads. The right nav button opens
 * AboutUsActivity.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseShareActivity;
import com.zenreren.practice.fragment.BalanceFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;

public class BalanceActivity extends BaseShareActivity {

	protected TextView tv_balance;
	private TextView tv_charge;
	protected TextView tv_middle_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setmContentLayout();
		initThreeMethod();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Rereading on each resume shows a new balance after returning from ChargeActivity.
		doIntegralOrBalanceLogic();
	}

	/**
	 * Protected so subclasses can show a different figure in the same view; the null check covers
	 * a view that was never found.
	 */
	protected void doIntegralOrBalanceLogic() {

		if (tv_balance != null) {
			tv_balance.setText("" + NumberUtil.getDoubleValue(SpUtil.getCash(context)));
		}
	}

	protected void setmContentLayout() {
		// 游客与正式用户使用不同的余额布局
		if (SpUtil_Account_independent.isNowVistor(context)) {
			setContentLayout(R.layout.activity_balance);
		} else {
			setContentLayout(R.layout.activity_balance_new);
		}
	}

	@Override
	protected void initView() {

		setTitle("余额 （元）");
		showAndEnableRightButton();
		if (rightButton != null) {
			rightButton.setText("联系客服");
		}

		tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);
		tv_middle_title.setText("余额明细");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_charge = (TextView) findViewById(R.id.tv_charge);
		// The charge action is wired only when the layout in use contains this view.
		if (tv_charge != null) {
			tv_charge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doCharge();
				}
			});
		}

		tv_balance.setText("" + NumberUtil.getDoubleValue(SpUtil.getCash(context)));
		// commitAllowingStateLoss lets the replace go through even after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, new BalanceFragment()).commitAllowingStateLoss();
	}

	private void doCharge() {

		Utily.go2Activity(context, ChargeActivity.class, null, null);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void initShareContent() {

	}

	@Override
	public void rightNavClick() {
		Utily.go2Activity(context, AboutUsActivity.class, null, null);
	}

	// 注册事件监听
	@Override
	public void onEventMainThread(AnyEventType event) {

		super.onEventMainThread(event);
		if (event != null) {
			if ("refreshMoney".equals(event.message)) {
				// A new fragment instance is used so the detail list is loaded again.
				getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, new BalanceFragment()).commitAllowingStateLoss();
			}
		}
	}
}
