/*
 * Lets the user enter a remark name for the student passed in the intent, and saves it to the
 * server. Pressing the right nav button validates the trimmed text, and then doSaveNickName posts
 * the name and sid. On a success response it refreshes the profile, posts a "ReFreshNickName"
 * event on the default EventBus and closes the screen. The loading dialog stays up until an error
 * response, a failed connection or a finished refresh hides it.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.BindedStudentDetail;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SetNickNameActivity extends SystemBarTintBaseActivity {

    private BindedStudentDetail studentDetail;
    private BindedStudent mStudent;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The student arrives as a Serializable extra under "mbean"; if it is absent, mStudent
            // stays null and rightNavClick never sends a request.
            mStudent = (BindedStudent) getIntent().getSerializableExtra("mbean");
        }
        setContentLayout(R.layout.activity_setnickname);
        initThreeMethod();

    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.et_name);
    }

    @Override
    public void rightNavClick() {
        // mEditText is only set in initView, so a click before that does nothing.
        if (mEditText != null) {
            String mName = mEditText.getText().toString().trim();
            // Trimming happens first, so input of only spaces counts as empty and is rejected with
            // a toast.
            if (TextUtils.isEmpty(mName)) {
                ToastUtils.showCustomToast(context, "请输入名字");
                return;
            }
            // The length is counted in chars of the trimmed text, so an 8-char name passes and a
            // 9-char name is rejected.
            if (mName.length() > 8) {
                ToastUtils.showCustomToast(context, "备注名不能大于8个字符");
                return;
            }
            if (mStudent != null) {
                doSaveNickName(mName, mStudent.sid);
            }
        }
    }

    @Override
    protected void initData() {

    }

    public void doSaveNickName(String nickName, String sid) {
        showDialog();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("name", nickName);
        mMap.put("sid", sid);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.TEACHER_MODIFY_STUDENT_NICKNAME, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                // ResponseProcessUtil picks the branch: doError0 only hides the dialog, while
                // doError1_Success starts the refresh-then-exit path.
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        hideDialog();
                    }

                    @Override
                    public void doError1_Success() {
                        // The dialog stays up through the profile refresh; if the refresh never
                        // reports success, the dialog is not hidden and the screen does not close.
                        doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                            @Override
                            public void doReFreshSuccess() {
                                hideDialog();
                                AnyEventType type = new AnyEventType("ReFreshNickName");
                                EventBus.getDefault().post(type);
                                exitThis();
                            }
                        });
                    }
                });
            }

            @Override
            public void getError() {
                hideDialog();

            }
        });
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("修改备注名");
        // The visible right button is what triggers rightNavClick, and its label is only set if
        // the base class has created it.
        showAndEnableRightButton();
        if (rightButton != null) {
            rightButton.setText("保存");
        }

    }

}
