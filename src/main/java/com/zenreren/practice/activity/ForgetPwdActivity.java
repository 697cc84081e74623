/*
 * Resets a forgotten password in two network steps: first a verification code is requested for the
 * typed phone number, then the code and the new password are submitted. Sending the request starts
 * a 60-second countdown on the code button and stores the MD5 hash that the server returns. Text
 * watchers compare the hash of the typed code against that stored hash to enable or disable the
 * confirm button in the nav bar. The stored hash and the phone number used for the request are
 * kept in the saved-state bundle across recreation. The reset request sends that saved number, not
 * the field's current text.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.intel.yxapp.utils.MD5;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends SystemBarTintBaseActivity{

	/**
	 * 手机号码
	 */
	private EditText et_phone;

	/**
	 * 验证码
	 */
	private EditText et_code;

	/**
	 * 新密码
	 */
	private EditText et_newPwd;

	/**
	 * 获取验证码按钮
	 */
	private Button bt_confirm;

    /**
     * Counts down 60000 ms in 1000 ms ticks. Each tick keeps the code button disabled and shows
     * the whole seconds left; for example, 45300 ms left shows "45s". On finish the button is
     * re-enabled and its label restored.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bt_confirm.setEnabled(false);
            bt_confirm.setClickable(false);
            bt_confirm.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            bt_confirm.setEnabled(true);
            bt_confirm.setClickable(true);
            bt_confirm.setText("验证");
        }
    };


	/**已发送的验证码的md5**/
	private String mCode_md5=null;

    /**发送验证码时的手机号**/
    private String mobilePhone_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Restored before the layout and listeners are set up, so the code check still works after
        // recreation without requesting a new code.
        if(savedInstanceState!=null){
            mCode_md5=savedInstanceState.getString("md5");
            mobilePhone_code=savedInstanceState.getString("mobilePhone");
        }
		setContentLayout(R.layout.activity_forget_pwd);
		initThreeMethod();
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
        showRightBtn();
        setRightBtnBackgroundDrawable("确定");
		setTitle("忘记密码");
        // The confirm button starts disabled, and only doTextChangeLogic enables it.
        if(rightButton!=null){
            rightButton.setEnabled(false);
            rightButton.setClickable(false);
        }
	}

	@Override
	protected void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_newPwd = (EditText) findViewById(R.id.et_pwd_new);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Prefills the stored phone number and enables the code button only if such a number
		// exists.
		et_phone.setText(SpUtil.getMobilePhone(this));
        if(!TextUtils.isEmpty(SpUtil.getMobilePhone(this))){
            bt_confirm.setEnabled(true);
        }else{
            bt_confirm.setEnabled(false);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTimerLogic();
			}
		});
        // The code button is enabled only while the phone field holds exactly 11 characters.
        et_phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if(et_phone!=null&&et_phone.getText().length()==11){
                    bt_confirm.setEnabled(true);
                }else{
                    bt_confirm.setEnabled(false);
                }
            }
        });
        et_newPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                doTextChangeLogic();
            }
        });
        et_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                doTextChangeLogic();
            }
        });
        // A second watcher on the phone field also re-runs the confirm-button check.
        et_phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                doTextChangeLogic();
            }
        });
	}

	@Override
	protected void initData() {
	}

    /**
     * Enables the confirm button only when the MD5 of the trimmed code equals the stored hash and
     * the trimmed new password is non-empty. Otherwise it disables the button and, once a hash is
     * held and six or more characters are typed, shows a wrong-code toast; shorter partial codes
     * stay silent.
     */
    private void doTextChangeLogic(){
        if(et_code==null||et_newPwd==null){
            return;
        }
        String code=et_code.getText().toString().trim();
        String pwdNew=et_newPwd.getText().toString().trim();
        if(MD5.getMD5(code).equals(mCode_md5)&&!TextUtils.isEmpty(pwdNew)){
            if(rightButton!=null){
                rightButton.setEnabled(true);
                rightButton.setClickable(true);
            }
        }else{
            if(rightButton!=null){
                rightButton.setEnabled(false);
                rightButton.setClickable(false);
                if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(mCode_md5)){
                    if(code.length()>=6&&!MD5.getMD5(code).equals(mCode_md5)){
                        ToastUtils.showCustomToast(context, "验证码错误");
                    }
                }
            }
        }
    }

	/**
	 * Starts the countdown before sending so the button cannot be pressed again while waiting.
	 * Both failure paths cancel the countdown and restore the button through doenablebtnlogic.
	 */
	private void doTimerLogic() {
        timer.start();
        HashMap<String, String> map = new HashMap<String, String>();
        mobilePhone_code=et_phone.getText().toString().trim();
        // The request carries the purpose "pass", the trimmed phone number and the role from
        // Constant.
        map.put("usage", "pass");
        map.put("mobile", mobilePhone_code);
        map.put("role", Constant.role);
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.SEND_CONFIRM_CODE, map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        if (timer != null) {
                            timer.cancel();
                            doenablebtnlogic();
                        }
                        try {
                            // The errno field picks the message: bad_role and not_reg get their
                            // own texts, and anything else gets the generic send-failure text.
                            if ("bad_role".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(ForgetPwdActivity.this, "手机号与角色不一致");
                            } else if ("not_reg".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(ForgetPwdActivity.this, "用户尚未注册");
                            } else {
                                ToastUtils.showCustomToast(ForgetPwdActivity.this, "验证码发送失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(ForgetPwdActivity.this, "验证码发送成功");
                        try {
                            // Only data.md5 from the reply is kept; doTextChangeLogic matches
                            // typed codes against it.
                            mCode_md5 = new JSONObject(Result).optJSONObject("data").optString("md5");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(ForgetPwdActivity.this, "验证码发送失败");
                if (timer != null) {
                    timer.cancel();
                }
                doenablebtnlogic();
            }
        });
	}

    /**
     * Puts the code button back into the same state that the countdown's onFinish produces, for
     * use when the countdown is cancelled early.
     */
    private void doenablebtnlogic() {
        if(bt_confirm!=null) {
            bt_confirm.setEnabled(true);
            bt_confirm.setClickable(true);
            bt_confirm.setText("验证");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the hash and phone number under the same keys that onCreate reads back.
        if(outState!=null){
            outState.putString("md5",mCode_md5);
            outState.putString("mobilePhone",mobilePhone_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop updating the button once the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Shows the progress dialog and posts the saved phone number, the trimmed code and the trimmed
     * new password. Every outcome hides the dialog, and only success closes the screen.
     */
    @Override
    public void rightNavClick() {
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobilePhone_code);
        map.put("code", et_code.getText().toString().trim());
        map.put("pwd", et_newPwd.getText().toString().trim());
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.FORGET_PWD, map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        hideDialog();
                        try {
                            // Only operate_error gets a message, the same-as-old-password text;
                            // other error replies just hide the dialog.
                            if ("operate_error".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(context, "请不要设置与原密码相同的密码");
                                return;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void doError1_Success() {
                        hideDialog();
                        ToastUtils.showCustomToast(ForgetPwdActivity.this, "密码重置成功");
                        exitThis();
                    }
                });
            }

            @Override
            public void getError() {
                hideDialog();
            }
        });
    }
}
