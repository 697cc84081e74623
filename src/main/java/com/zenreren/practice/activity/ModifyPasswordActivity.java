/*
 * Changes the signed-in user's password. Watchers on both fields enable the confirm button only
 * while the old and new passwords are both non-empty after trimming. Pressing it validates the
 * fields again, picks the teacher or student endpoint and posts pwd_old and pwd through
 * ConnectionService. Success shows a toast and closes the screen; on failure only the
 * "pwd_old_error" code gets its own message.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

public class ModifyPasswordActivity extends SystemBarTintBaseActivity {
    private EditText et_oldpwd,et_newpwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_modify_pwd);
        initThreeMethod();
    }
    @Override
    protected void initView() {
        et_oldpwd= (EditText) findViewById(R.id.et_pwd_old);
        et_newpwd= (EditText) findViewById(R.id.et_pwd_new);
        et_oldpwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every edit to either field re-runs checkEdt, so the button state follows the
                // current text.
                checkEdt();
            }
        });
        et_newpwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                checkEdt();
            }
        });
    }
    private void  checkEdt(){
        // Returns early if either field has not been looked up yet.
        if (et_newpwd==null||et_oldpwd==null){
            return;
        }
        // Text that is only spaces counts as empty, so typing spaces alone keeps the button
        // disabled.
        if (TextUtils.isEmpty(et_newpwd.getText().toString().trim())||TextUtils.isEmpty(et_oldpwd.getText().toString().trim())){
            if (rightButton!=null){
                rightButton.setEnabled(false);
            }
        }else{
            if (rightButton!=null){
                rightButton.setEnabled(true);
                // Both enabled and clickable are set when enabling, while the empty branch clears
                // only enabled.
                rightButton.setClickable(true);
            }
        }
    }

    @Override
    public void rightNavClick() {
        String modify_pwd_url;
        HashMap<String,String> params=new HashMap<>();
        // The endpoint follows Constant.isTeacher(); only the teacher request adds "tid" from
        // SpUtil.getUid, while the student request carries just the two passwords.
        if (Constant.isTeacher()){
            modify_pwd_url=Constant.RequestUrl.TEACHER_MODIFY_PWD;
            params.put("tid", SpUtil.getUid(context));
        }else{
            modify_pwd_url=Constant.RequestUrl.STUDENT_MODIFY_PWD;
        }
        String pwd_old=et_oldpwd.getText().toString().trim();
        String pwd=et_newpwd.getText().toString().trim();
        // The checks run in order: old empty, new empty, then equal. For example, old "abc" and
        // new " abc " are equal after trimming and are rejected before any request is sent.
        if (TextUtils.isEmpty(pwd_old)){
            ToastUtils.showCustomToast(context, "旧密码不能为空");
        }else if (TextUtils.isEmpty(pwd)){
            ToastUtils.showCustomToast(context, "新密码不能为空");
        }else if (pwd_old.equals(pwd)){
            ToastUtils.showCustomToast(context, "两次密码不能相同");
        }else {
            params.put("pwd_old",pwd_old);
            params.put("pwd",pwd);
            ConnectionService.getInstance().serviceConn(context, modify_pwd_url, params, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                    ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                        @Override
                        public void doError0() {
                            // The raw Result is parsed again to read "errno"; any errno other than
                            // "pwd_old_error" produces no message here.
                            try {
                                JSONObject json = new JSONObject(Result);
                                String errno = json.optString("errno");
                                if ("pwd_old_error".equals(errno)) {
                                    ToastUtils.showCustomToast(context, "旧密码错误");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void doError1_Success() {
                            ToastUtils.showCustomToast(context,"密码修改成功");
                            exitThis();
                        }
                    });

                }

                @Override
                public void getError() {

                }
            });
        }
    }
    @Override
    protected void initNavBar() {
        super.initNavBar();
        setRightBtnBackgroundDrawable("确认修改");
        // Starts disabled because both fields start empty; checkEdt turns the button on once both
        // fields hold text.
        rightButton.setEnabled(false);
        setTitle("修改密码");
        findViewById(R.id.view_topline).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }
}
