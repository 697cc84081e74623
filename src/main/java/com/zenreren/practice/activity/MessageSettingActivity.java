/*
 * Lets the user switch message sound and vibration on or off. initView restores each checkbox from
 * the account's stored SystemConfigBean and then attaches listeners. Every later toggle stores the
 * new value locally and posts it to the server config endpoint, and a toast reports the result. A
 * box counts as checked only when its stored value is exactly "1".
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.SystemConfigBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

/**
 * 设置声音，震动
 */
public class MessageSettingActivity extends SystemBarTintBaseActivity {

    private CheckBox cb_sound, cb_virbrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_message_setting);
        initThreeMethod();
    }

    /**
     * Both listeners map the checked state to "1" or "0" and send it with a type of "sound" or
     * "vibration". The local copy is written regardless of the request's outcome, so a failed post
     * does not roll the stored value back.
     */
    private void doSetSwitchListener() {
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> map = new HashMap<String, String>();
                String s = "0";
                if (isChecked) {
                    s = "1";
                }
                map.put("value", s);
                map.put("type", "sound");
                doPosttoServer(map);
                SystemConfigBean bean = new SystemConfigBean();
                bean.type = "sound";
                bean.value = s;
                SpUtil_Account_independent.setSystemConfig_Sound(context, bean);
            }
        });
        cb_virbrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> map = new HashMap<String, String>();
                String s = "0";
                if (isChecked) {
                    s = "1";
                }
                map.put("value", s);
                map.put("type", "vibration");
                SystemConfigBean bean = new SystemConfigBean();
                bean.type = "vibration";
                bean.value = s;
                SpUtil_Account_independent.setSystemConfig_Virbrate(context,
                        bean);
                doPosttoServer(map);
            }
        });
    }

    /**
     * Shows the progress dialog and posts the given type and value pair. ResponseProcessUtil
     * routes the reply to doError0 or doError1_Success; each branch hides the dialog and shows a
     * toast, and so does a network error.
     */
    private void doPosttoServer(HashMap<String, String> map) {
        showDialog();
        if (map != null) {
            ConnectionService.getInstance().serviceConn(context,
                    Constant.RequestUrl.USER_POST_SYSTEM_CONFIG, map,
                    new StringCallBack() {
                        @Override
                        public void getSuccessString(String Result) {
                            ResponseProcessUtil.doProcessResponse(Result,
                                    new ResponseCallBack() {
                                        @Override
                                        public void doError0() {
                                            hideDialog();
                                            ToastUtils.showCustomToast(context,
                                                    "状态修改失败");
                                        }

                                        @Override
                                        public void doError1_Success() {
                                            hideDialog();
                                            ToastUtils.showCustomToast(context,
                                                    "状态修改成功");
                                        }
                                    });
                        }

                        @Override
                        public void getError() {
                            hideDialog();
                            ToastUtils.showCustomToast(context, "状态修改失败");
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        cb_virbrate = (CheckBox) findViewById(R.id.cb_virbrate);
        SystemConfigBean bean_sound = SpUtil_Account_independent
                .getSystemConfig_Sound(context);
        SystemConfigBean bean_virbrate = SpUtil_Account_independent
                .getSystemConfig_Virbrate(context);
        // Any value other than "1", including null, leaves the box unchecked.
        if ("1".equals(bean_sound.value)) {
            cb_sound.setChecked(true);
        } else {
            cb_sound.setChecked(false);
        }
        if ("1".equals(bean_virbrate.value)) {
            cb_virbrate.setChecked(true);
        } else {
            cb_virbrate.setChecked(false);
        }
        // Listeners are attached only after the initial states are set, so restoring the stored
        // values does not fire a server post or rewrite preferences.
        doSetSwitchListener();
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
        setTitle("消息设置");
    }

}
