/*
 * Lets the user type an age and save it into the locally stored VerifyBean, showing a toast
 * instead when the field is empty. A save writes the trimmed text back through SpUtil_Global,
 * posts a "refreshInstrument" event on the default EventBus so subscribers can reload, and then
 * closes the screen.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.VerifyBean;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

public class ModifyAgeActivity extends SystemBarTintBaseActivity {
    private EditText et_age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_modify_age);
        initThreeMethod();
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        showAndEnableRightButton();
        setRightBtnBackgroundDrawable("保存");
        setTitle("修改年龄");
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initView() {
        et_age=(EditText) findViewById(R.id.et_age);
    }
    @Override
    public void rightNavClick() {
        // The text is trimmed before the check, so input that is only spaces counts as empty and
        // nothing is stored.
        if (TextUtils.isEmpty(et_age.getText().toString().trim())){
            ToastUtils.showCustomToast(context,"请输入年龄");
        }else{
            // Loads the whole stored bean, changes only age and writes it back, so the bean's
            // other fields keep their stored values.
            VerifyBean bean= SpUtil_Global.getVerifyBean(this);
            bean.age=et_age.getText().toString().trim();
            SpUtil_Global.setVerifyBean(this,bean);
            AnyEventType type=new AnyEventType("refreshInstrument",0);
            EventBus.getDefault().post(type);
            exitThis();
        }
    }
}
