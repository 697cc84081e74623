/*
 * Shows the user's wallet totals, points, coupons and cash balance, and opens the matching detail
 * screens from click handlers. onCreate waits for doReFreshProfile to report success before
 * calling initThreeMethod, so the views are found only after the profile refresh, and onResume
 * rereads the stored values each time the screen returns. All three figures come from values kept
 * in SpUtil.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

public class MyWalletActivity extends SystemBarTintBaseActivity{
	private TextView tv_myintegral;
	private TextView tv_coupleon;
	private TextView tv_balance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mywallet);
		// If the success callback never runs, initView is never reached and initData keeps doing
		// nothing.
		doReFreshProfile(new ReFreshProfileSuccessCallBack() {
			@Override
			public void doReFreshSuccess() {
				MyWalletActivity.this.initThreeMethod();
			}
		});
	}

	@Override
	protected void initView() {
		setTitle("我的钱包");
		tv_myintegral = (TextView)findViewById(R.id.tv_myintegral);
		tv_coupleon = (TextView) findViewById(R.id.tv_couple_on);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
	}

	@Override
	public void rightNavClick() {

	}

	@Override
	protected void initData() {
		// onResume can run before the profile refresh has found the views, so this check skips the
		// update until then; one view stands for all three because initView sets them together.
		if(tv_myintegral!=null){
			tv_myintegral.setText(""+NumberUtil.getIntValue(SpUtil.getsapling(context)));
			// The coupon count gets the 张 unit and the cash value gets 元 appended.
			tv_coupleon.setText(NumberUtil.getIntValue(SpUtil.getCoupOn(context))+"张");
			tv_balance.setText(NumberUtil.getDoubleValue(SpUtil.getCash(context))+"元");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	/**
	 * 跳转到余额界面
	 * @param view
	 */
	public void gotobalanceActivity(View view){
		Utily.go2Activity(context, BalanceActivity.class,null,null);
	}
	/**
	 * Public and taking a View, the form Android needs for a layout onClick handler, as are the
	 * other two navigation methods.
	 */
	public void gotoMyIntegral(View view){
		Utily.go2Activity(context, MyintegralActivity.class,null,null);
	}
	public void gotomycoupon(View view){
		Utily.go2Activity(context, MyCouponActivity.class,null,null);
	}
}
