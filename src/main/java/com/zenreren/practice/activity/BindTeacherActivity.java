/*
 * Shows the student's teacher screen and lets them invite others to bind with them. initView sets
 * the titles, shows the stored Peipei value as an integer, and puts MyTeacherFragment_LevelTwo
 * into fr_detail. doSendPeipeiToTeacher opens a share dialog. Its QQ, doaskWeiChat and SMS
 * handlers each close that dialog, if one was created, before they share. initShareContent fills
 * the inherited share bean with the stored user name, a role word picked by Constant.isTeacher(),
 * the Peipei value and the AskFriend URL.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.MyTeacherFragment_LevelTwo;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ShareContentProvider;
import com.zenreren.practice.utily.ShowDialog;
import com.zenreren.practice.utily.SmsUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

public class BindTeacherActivity extends BalanceActivity {
    protected TextView tv_middle_title;
    protected TextView tv_balance;
    private Dialog dialog_Share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setmContentLayout() {
        setContentLayout(R.layout.activity_bindteacher);
    }

    @Override
    protected void initView() {
        setTitle("绑定老师");
        tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);
        tv_middle_title.setText("我的老师");
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        // Concatenating with an empty string passes a String to setText; an int argument would be
        // read as a string resource id.
        tv_balance.setText(""+NumberUtil.getIntValue(SpUtil.getPeipei(context)));
        // commitAllowingStateLoss does not throw if the activity state has already been saved. In
        // that case the fragment change can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, new MyTeacherFragment_LevelTwo()).commitAllowingStateLoss();
    }

    @Override
    public void rightNavClick() {
        Utily.go2Activity(context, AboutUsActivity.class, null, null);
    }

    @Override
    protected void initData() {
    }

    public void doSendPeipeiToTeacher(View view) {
        dialog_Share = ShowDialog.getShareDialog(this);
        dialog_Share.show();
    }

    @Override
    public void initShareContent() {
        bean = new ShareBean_();
        bean.shareUrl = Constant.RequestUrl.AskFriend;
        String role = "同学";
        if (Constant.isTeacher()) {
            role = "老师";
        }
        bean.shareTitle ="";
        // The SMS path does not use this bean text; it takes its body from ShareContentProvider
        // instead.
        bean.shareContent =SpUtil.getUserName(context) +role+"邀请您下载陪你练，"+SpUtil.getPeipei(context)+ "这是我的陪陪号哟。下载后马上与我绑定吧.下载地址：" + bean.shareUrl;

    }

    public void doaskQQ(View view) {
        // dialog_Share stays null until doSendPeipeiToTeacher has run once, so each handler checks
        // it before dismissing.
        if ((dialog_Share!=null)) {
            dialog_Share.dismiss();
        }
        doShareqq();
    }
    public void doaskWeiChat(View view) {
        if ((dialog_Share!=null)) {
            dialog_Share.dismiss();
        }
        doShareWeiChat();
    }
    public void doSendSms(View view)
    {
        if ((dialog_Share!=null)) {
            dialog_Share.dismiss();
        }
        SmsUtil.sendSmsWithBody(context,null, ShareContentProvider.getShareContentAskFriend(context));
    }
}
