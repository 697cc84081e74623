/*
 * Teacher income screen built on the trade-detail list: it swaps in its own layout, shows the
 * stored cash balance and turns the right navigation button into a withdraw action. On start it
 * fetches the account's payment binding. Pressing withdraw opens a dialog showing the bound alipay
 * value, checks the entered password through UserProfileUtil, and on success opens the cash-out
 * screen with that password. A refreshMoneyMyIncome event reruns the whole view setup.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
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
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivityForTeacher extends TradeDetailActivity_Teacher {

    private TextView tv_balance;
    private TextView tv_middle_title;

    private Dialog mConfrimDilog;

    /**
     * Payment binding from the pay-setting request; it stays null until that request succeeds, and
     * ShowWithDrawDialog substitutes an empty instance in that case.
     */
    private AccountBindInfo info;

    @Override
    protected void setmLayout() {
        setContentLayout(R.layout.activity_myincome_for_teacher);
    }

    @Override
    protected void initView() {

        super.initView();
        setmView();
    }

    /**
     * Also rerun by the refresh event, so each call re-reads the balance, re-evaluates the button
     * and fetches the binding again.
     */
    private void setmView() {
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);

        tv_balance.setText(SpUtil.getCash(context));


        tv_middle_title.setText("收入明细   ");

        tv_middle_title.setBackgroundColor(Color.WHITE);


        setTitle("我的收入（元）");

        doRightButtonLogic();
        checkBindInfo();

    }


    private void doRightButtonLogic() {
        showAndEnableRightButton();
        if (rightButton != null) {
            rightButton.setText("提现");
        }
        // Enabled only for a positive balance: stored cash "12.50" parses to 12.5 and enables the
        // button, "0.00" parses to 0 and disables it.
        if (NumberUtil.getDoubleValue(SpUtil.getCash(context)) > 0) {
            if (rightButton != null) {
                rightButton.setEnabled(true);

            }
        } else {
            if (rightButton != null) {
                rightButton.setEnabled(false);

            }
        }
    }

    @Override
    public void rightNavClick() {
        super.rightNavClick();
        ShowWithDrawDialog();
    }

    private void checkBindInfo() {
        // The progress dialog is hidden on every outcome: error status, success or connection
        // failure.
        showDialog();
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_GET_PAY_SETTING, null,
                new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

                            @Override
                            public void doError0() {
                                hideDialog();

                            }

                            @Override
                            public void doError1_Success() {
                                hideDialog();
                                try {
                                    // info is replaced only when a data object is present; a
                                    // response without one leaves the earlier value.
                                    JSONObject data = new JSONObject(Result).optJSONObject("data");
                                    if (data != null) {
                                        info = GsonUtil.getBeanFromString(AccountBindInfo.class, data.toString());
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                    @Override
                    public void getError() {
                        hideDialog();

                    }
                });

    }

    private void ShowWithDrawDialog() {
        if (info == null) {
            info = new AccountBindInfo();
        }
        // The dialog opens whether or not the binding fetch has finished.
        mConfrimDilog = CustomDialog.ShowBindAccount(info.alipay, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field is looked up before the dialog is dismissed below.
                final EditText et = (EditText) mConfrimDilog.getWindow().getDecorView().findViewById(R.id.pass_edit);

                SystemBarTintBaseActivity.hideKeyboard(v);

                // The dialog closes on any button press, and the password-check error callback is
                // empty, so a rejected password needs the dialog reopened.
                if (mConfrimDilog != null) {
                    mConfrimDilog.dismiss();
                }

                switch (v.getId()) {
                    case R.id.ok:
                        final String pwd = et.getText().toString().trim();

                        UserProfileUtil.doCheckPwdCallBack(context, pwd, new StringCallBack() {

                            @Override
                            public void getSuccessString(String Result) {
                                // The password is passed on only after the check reports success.
                                doWithDraw(pwd);
                            }

                            @Override
                            public void getError() {

                            }
                        });

                        break;


                    case R.id.forget_pass:
                        Utily.go2Activity(context, ForgetPwdActivity.class, null, null);
                        break;


                    default:
                        break;
                }

            }
        });
        TextView tv_title = (TextView) mConfrimDilog.getWindow().getDecorView().findViewById(R.id.tv_title);

        // The title is changed only when an alipay account is bound; otherwise the layout's own
        // title stays.
        if (!TextUtils.isEmpty(info.alipay)) {

            tv_title.setText("提现账户");
        }
    }

    /**
     * The password reaches CashOutActivity as the pwd parameter.
     */
    private void doWithDraw(String pwd) {
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("pwd", pwd);
        Utily.go2Activity(context, CashOutActivity.class, mMap, null);
    }



    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            if ("refreshMoneyMyIncome".equals(event.message)) {
                setmView();
            }

        }
    }
}
