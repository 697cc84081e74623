/*
 * Withdraws the user's balance to an Alipay account. initView wires the three inputs and keeps the
 * right button disabled, then fetches USER_GET_PAY_SETTING to prefill account and name.
 * rightNavClick checks the amount against cash minus not-yet-due cash, both stored in SpUtil.
 * doWithDraw then sends the intent's "pwd" extra and the fields to USER_CASH_OUT. On success the
 * profile is refreshed, "refreshMoneyMyIncome" is posted, and a non-cancelable dialog closes the
 * screen.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AccountBindInfo;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutActivity extends SystemBarTintBaseActivity implements TextWatcher {
    private EditText et_alipay_account,et_alipay_name,et_withdraw_money;
    /**
     * Starts as an empty instance and is replaced by the parsed pay settings when they arrive.
     */
    private AccountBindInfo info=new AccountBindInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_layout_for_cash_out);
        initThreeMethod();
    }

    @Override
    protected void initView() {
        et_alipay_account= (EditText) findViewById(R.id.et_account);
        et_alipay_name= (EditText) findViewById(R.id.et_alipayname);
        et_withdraw_money= (EditText) findViewById(R.id.et_withdraw_money);
        et_alipay_account.addTextChangedListener(this);
        et_alipay_name.addTextChangedListener(this);
        et_withdraw_money.addTextChangedListener(this);
        setTitle("提现");
        // The button is shown but disabled right away; onTextChanged enables it once every field
        // has text.
        showAndEnableRightButton();
        if (rightButton!=null)
        {
            rightButton.setText("确认提现");
            rightButton.setEnabled(false);
        }
        checkBindInfo();
    }

    private void checkBindInfo() {
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_GET_PAY_SETTING, null, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                // Only the doError1_Success branch acts. On doError0 or a network error, the
                // fields stay empty for manual entry.
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            // getJSONObject throws JSONException when "data" is missing or not an
                            // object, which is caught below.
                            info= GsonUtil.getBeanFromString(AccountBindInfo.class, new JSONObject(Result).getJSONObject("data").toString());
                            doProcessAccountBindInfo(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void getError() {

            }
        });
    }

    /**
     * Only non-empty values are written, so blank server fields leave the inputs untouched. Each
     * setText also fires onTextChanged, which re-evaluates the button.
     */
    private void doProcessAccountBindInfo(AccountBindInfo info) {
        if (!TextUtils.isEmpty(info.alipay))
        {
            et_alipay_account.setText(info.alipay);
        }
        if (!TextUtils.isEmpty(info.name))
        {
            et_alipay_name.setText(info.name);
        }
    }

    @Override
    public void rightNavClick() {
        Double cash= NumberUtil.getDoubleValue(SpUtil.getCash(this));
        Double unReach=NumberUtil.getDoubleValue(SpUtil.getCashUnReachDeadLine(this));
        // The available amount is cash minus the not-yet-due part. For example, cash 100.5 and
        // unReach 20 give "80.5": an entered 90 is rejected with a toast, while 80 goes on to
        // doWithDraw.
        String reach=""+(cash-unReach);
        if (NumberUtil.getDoubleValue(et_withdraw_money.getText().toString().trim())>NumberUtil.getDoubleValue(reach))
        {
            ToastUtils.showCustomToast(context, "提现金额不能大于已到期余额");
        }else {
            doWithDraw();
        }
    }

    private void doWithDraw() {
        Intent intent=getIntent();
        String pwd="";
        if (intent!=null)
        {
            // getStringExtra returns null when the extra is absent, so pwd can be sent as null.
            pwd=intent.getStringExtra("pwd");
        }
        String s_account=et_alipay_account.getText().toString().trim();
        String s_name=et_alipay_name.getText().toString().trim();
        String s_amount=et_withdraw_money.getText().toString().trim();
        // The progress dialog is hidden as the first step of both the success and the error
        // callback.
        showDialog();
        HashMap<String,String> map=new HashMap<>();
        map.put("pwd",pwd);
        map.put("name",s_name);
        map.put("alipay",s_account);
        map.put("amount",s_amount);
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_CASH_OUT, map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                hideDialog();
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(context,"提现失败");
                    }

                    @Override
                    public void doError1_Success() {
                    // The result dialog is shown only from this refresh callback, so it never
                    // appears unless doReFreshProfile reports success.
                    doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                        @Override
                        public void doReFreshSuccess() {

                            doCashOutEndThenShowDialog();
                        }
                    });
                    }
                });
            }

            @Override
            public void getError() {
                hideDialog();
                ToastUtils.showCustomToast(context,"提现失败");
            }
        });
    }

    private void doCashOutEndThenShowDialog() {
        // Lets other screens subscribed on EventBus reload the income figures before the dialog is
        // shown.
        AnyEventType type = new AnyEventType("refreshMoneyMyIncome");
        EventBus.getDefault().post(type);
        final ConfirmDialog alertDialog = new ConfirmDialog(CashOutActivity.this);
        alertDialog.builder();
        // The dialog cannot be dismissed by back or an outside tap. Cancel calls finish, and
        // confirm calls exitThis.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("提现审核中,需要1到2个工作日\r\n请耐心等待");
        alertDialog.setNegativeButton(getResources().getString(com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitThis();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One listener serves all three fields, so every field is reread instead of using s. The
        // null check covers calls that come before initView has assigned the views.
        if (et_alipay_account!=null){
            String s_account=et_alipay_account.getText().toString().trim();
            String s_name=et_alipay_name.getText().toString().trim();
            String s_amount=et_withdraw_money.getText().toString().trim();
            // The button is enabled only while all three fields are filled in.
            if (rightButton!=null)
            {
                rightButton.setEnabled(!TextUtils.isEmpty(s_account)&&!TextUtils.isEmpty(s_name)&&!TextUtils.isEmpty(s_amount));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
