/*
 * Collects free-text feedback and posts it together with the stored user id. The nav-bar submit
 * button is enabled only while the text field is non-empty. A successful reply shows a toast and
 * closes the screen, and a network failure shows an error toast.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

public class GiveAdviceActivity extends SystemBarTintBaseActivity{

    private EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.give_advice);
		initThreeMethod();
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("意见反馈");
		setRightBtnBackgroundDrawable("提交");
        // Submit starts disabled until the watcher sees text.
        rightButton.setEnabled(false);
	}

	@Override
	protected void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Checks the untrimmed text, while rightNavClick trims the content before sending
                // it.
                if (!TextUtils.isEmpty(s)) {
                    if (rightButton != null) {
                        rightButton.setEnabled(true);
                        rightButton.setClickable(true);
                    }
                } else {
                    if (rightButton != null) {
                        rightButton.setEnabled(false);
                    }
                }
            }
        });
	}

	@Override
	protected void initData() {
	}

    /**
     * Sends uid and the trimmed content. An error-code reply does nothing visible, and a transport
     * failure shows the network-or-server toast.
     */
    @Override
    public void rightNavClick() {
        String content=et_content.getText().toString().trim();
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("uid", SpUtil.getUid(context));
        map.put("content", content);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_FEEDBACK_URL,map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result,new ResponseCallBack() {
                    @Override
                    public void doError0() {
                    }

                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(context,"反馈成功");
                        exitThis();
                    }
                });
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context,"网络或服务器异常");
            }
        });
    }

}
