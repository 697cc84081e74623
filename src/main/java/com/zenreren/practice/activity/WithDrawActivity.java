/*
 * Withdrawal screen that shows stored cash split into amounts past and not yet past their
 * deadline, shows the bound account from the "mBean" extra, and sends a cash-out request. The
 * withdrawable figure is stored cash minus the not-yet-reached amount, computed the same way for
 * the label and for the request. Two handlers open TradeDetailActivity_Teacher with a
 * ReachDeadLine flag, and a successful withdrawal posts a RefreshData event on EventBus before
 * closing.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AccountBindInfo;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class WithDrawActivity extends SystemBarTintBaseActivity {
	private TextView tv_ReachDeadLine;
	private TextView tv_unReachDeadLine;
	private TextView tv_alipayAccount;
	private TextView tv_alipayName;
	/**
	 * Replaced in initView by the "mBean" extra, which may be null; dowithDraw reads its name and
	 * alipay fields.
	 */
	private AccountBindInfo info=new AccountBindInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_withdraw);
		initThreeMethod();
	}
	@Override
	protected void initView() {
		tv_ReachDeadLine = (TextView) findViewById(R.id.tv_reachDeadline);
		tv_unReachDeadLine = (TextView) findViewById(R.id.tv_unreachDeadline);

		tv_alipayAccount = (TextView) findViewById(R.id.tv_alipayAccount);
		tv_alipayName = (TextView) findViewById(R.id.tv_alipayName);

		Double cash = NumberUtil.getDoubleValue(SpUtil.getCash(this));
		Double unReach = NumberUtil.getDoubleValue(SpUtil
				.getCashUnReachDeadLine(this));
		// The figure is the double difference turned into a string: cash "100" and unReach "20"
		// give "80.0", with the ".0" kept.
		String reach = "" + (cash - unReach);
		tv_unReachDeadLine.setText("" + unReach);
		tv_ReachDeadLine.setText(reach);

		info=(AccountBindInfo) getIntent().getSerializableExtra("mBean");
		if(info!=null){
			tv_alipayAccount.setText(info.alipay);
			tv_alipayName.setText(info.name);
		}
	}

	@Override
	public void rightNavClick() {
		
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("提现");
	}
	public void doReachDeadLine(View view){
		HashMap<String, String> map=new HashMap<String, String>();
		// The flag is "1" here and "0" in doUnReachDeadLine; nothing else differs between the two
		// handlers.
		map.put("ReachDeadLine", "1");
		Utily.go2Activity(this, TradeDetailActivity_Teacher.class, map, null);
	}
	public void doUnReachDeadLine(View view){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("ReachDeadLine", "0");
		Utily.go2Activity(this, TradeDetailActivity_Teacher.class, map, null);
	}
	public void dowithDraw(View view){
		showDialog();
		HashMap<String, String> map=new HashMap<String, String>();
		// The request carries the stored cash password, the name and alipay values from info, and
		// an amount recomputed from storage at tap time with the same formula as the label.
		map.put("pwd", SpUtil_Global.getPWD_CASH(this));
		map.put("name", info.name);
		map.put("alipay", info.alipay);
		Double cash = NumberUtil.getDoubleValue(SpUtil.getCash(this));
		Double unReach = NumberUtil.getDoubleValue(SpUtil
				.getCashUnReachDeadLine(this));
		String reach = "" + (cash - unReach);
		map.put("amount",reach);
		ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_CASH_OUT, map, new StringCallBack() {
			// Both callbacks hide the dialog first; ResponseProcessUtil then routes the reply to
			// doError0 or doError1_Success.
			public void getError() {
				hideDialog();
				ToastUtils.showCustomToast(WithDrawActivity.this,"提现失败");
			};
			public void getSuccessString(String Result) {
				hideDialog();
				ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack(){
					@Override
					public void doError0() {
						ToastUtils.showCustomToast(WithDrawActivity.this,"提现失败");
					}
					@Override
					public void doError1_Success() {
						ToastUtils.showCustomToast(WithDrawActivity.this,"提现成功");
						// The RefreshData event with value 0 reaches any EventBus subscriber
						// before this screen exits.
						AnyEventType type=new AnyEventType("RefreshData", 0);
						EventBus.getDefault().post(type);
						exitThis();
					}
				});
			};
		});
	}
}
