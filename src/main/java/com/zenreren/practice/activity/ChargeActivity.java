/*
 * Account top-up screen with two paths: an amount paid through the payment method picked by radio
 * button, and a redeem code sent straight to the server. The payment path shows a dialog in
 * doCharge and hides it only in getpayResult. That happens after the profile refresh succeeds and
 * a "refreshMoney" event has been posted on EventBus.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseChargeActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends BaseChargeActivity{
	private Button bt_recharge;
	private EditText et_recharge;
	private RadioButton rb_zhifubao;
	private RadioButton rb_weixin;
	private Button bt_charge;
	private EditText et_chargemoney;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentLayout( R.layout.activity_charge );
		initThreeMethod();
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle( "账户充值" );
	}

	@Override
	protected void initView() {
		bt_recharge = ( Button ) findViewById( R.id.bt_recharge );
		et_recharge = ( EditText ) findViewById( R.id.et_recharge );
		rb_zhifubao = ( RadioButton ) findViewById( R.id.rb_zhifubao );
		rb_weixin = ( RadioButton ) findViewById( R.id.rb_weixin );
		bt_charge = ( Button ) findViewById( R.id.bt_charge );
		et_chargemoney = ( EditText ) findViewById( R.id.et_chargemoney );

		et_chargemoney.addTextChangedListener( new SimpleTextWatcher() {
			@Override
			public void onTextChanged( CharSequence s , int start , int before , int count ) {
				super.onTextChanged( s, start, before, count );
			}
		} );
		et_recharge.addTextChangedListener( new SimpleTextWatcher() {
			@Override
			public void onTextChanged( CharSequence s , int start , int before , int count ) {
				super.onTextChanged( s, start, before, count );
			}
		} );
	}

	@Override
	protected void initData() {

	}

	@Override
	public void rightNavClick() {

	}

	/**
	 * Takes a View so it fits a layout onClick attribute. A blank or all-space amount only shows a
	 * toast. Otherwise the dialog is shown and the trimmed text is passed on unparsed, as a
	 * string, to the inherited payment method.
	 */
	public void doCharge(View view){
		if(et_chargemoney!=null&& TextUtils.isEmpty(et_chargemoney.getText().toString().trim())){
			ToastUtils.showCustomToast(context,"请输入充值金额");
		}else{
			showDialog();
			String chargeMoney=et_chargemoney.getText().toString().trim();
			// The two checks are separate ifs rather than else-if, so each checked button starts
			// its own payment with the same amount.
			if (rb_zhifubao.isChecked()){
				doZhibuBao(chargeMoney);
			}
			if (rb_weixin.isChecked()){
				doweixin(chargeMoney);
			}
		}
	}
    /**
     * Type and result are not read. Every reported outcome triggers a profile refresh, and the
     * dialog opened in doCharge is hidden only inside that refresh's success callback, after the
     * event is posted.
     */
    @Override
    public void getpayResult(int Type,String result){
			doReFreshProfile(new ReFreshProfileSuccessCallBack() {
				@Override
				public void doReFreshSuccess() {
					AnyEventType type=new AnyEventType("refreshMoney",0);
					EventBus.getDefault().post(type);
					hideDialog();
				}
			});
    }
	/**
	 * Redeems a code by sending the trimmed text as card_num to the gift-card endpoint.
	 * ResponseProcessUtil then routes the reply to doError0 or doError1_Success. Unlike doCharge,
	 * no dialog is shown here.
	 */
	public void doReCharge(View view){
		if(et_recharge!=null&& TextUtils.isEmpty(et_recharge.getText().toString().trim())){
			ToastUtils.showCustomToast(context,"请输入兑换码");
		}else{
			HashMap<String,String> mMap=new HashMap<>();
			mMap.put("card_num",et_recharge.getText().toString().trim());
			ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_GIFT_CARD_RECHARGE, mMap, new StringCallBack() {
				@Override
				public void getSuccessString(final String Result) {
					ResponseProcessUtil.doProcessResponse(Result,new ResponseCallBack() {
						@Override
						public void doError0() {
							try {
								// The errno "card_used" gets a readable message, and any other
								// errno value is shown as it stands. A reply that is not valid
								// JSON is only printed.
								if("card_used".equals(new JSONObject(Result).optString("errno"))){
									ToastUtils.showCustomToast(context, "兑换码已使用");
								}else{
									ToastUtils.showCustomToast(context, new JSONObject(Result).optString("errno"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void doError1_Success() {
							ToastUtils.showCustomToast(context,"充值成功");
						}
					} );

				}

				@Override
				public void getError() {
					ToastUtils.showCustomToast(ChargeActivity.this.context,"充值失败");
				}
			});
		}
	}
}
