/*
 * Two-step screen for binding students: a header with two clickable step rows above a frame whose
 * fragment is swapped between step one and step two. showStep enables one step's labels and shows
 * its underline while disabling the other's. doStep2 tags its fragment "step2" so that
 * onActivityResult can forward scan results to it. The right nav button switches to step two
 * before starting the scanner, so a fragment is there to receive the result. Each share handler
 * first dismisses the share dialog if doShare has created it.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseShareActivity;
import com.zenreren.practice.fragment.BindStudentFragment_step1;
import com.zenreren.practice.fragment.BindStudentFragment_step2;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ShareContentProvider;
import com.zenreren.practice.utily.ShowDialog;
import com.zenreren.practice.utily.SmsUtil;
import com.zenreren.practice.utily.SpUtil;

public class BindStudentActivity_New extends BaseShareActivity implements View.OnClickListener {

    private LinearLayout ll_step1;
    private TextView tv_step1;
    private TextView tv_step1_sub1;
    private View view_step1_sub2;
    private LinearLayout ll_step2;
    private TextView tv_step2;
    private TextView tv_step2_sub1;
    private View view_step2_sub2;
    /**
     * Null until doShare runs, which is why every share handler checks it before dismissing.
     */
    private Dialog dialog_Share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_for_bindstudent_new);
        initThreeMethod();
    }

    @Override
    protected void initView() {

        showAndEnableRightButton();
        if(rightButton!=null){
            rightButton.setText("扫一扫");
        }
        // Must run before any showStep call, since showStep uses these fields without null checks.
        initSteps();

        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        ll_step2.setOnClickListener(this);
        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        ll_step1.setOnClickListener(this);

        setTitle("绑定学生");
        // The header is not set through showStep here, so its first look comes from the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new BindStudentFragment_step1()).commitAllowingStateLoss();
    }

    @Override
    public void rightNavClick() {
        // Switching to step two first puts the tagged fragment in place to receive the scan result
        // forwarded by onActivityResult.
        doStep2();
        Intent intent = new Intent(context,ScanActivity.class);
        startActivityForResult(intent,202);
    }

    @Override
    protected void initData() {

    }

    public void doShare() {
        dialog_Share = ShowDialog.getShareDialog_ForBindStudent(this);
        dialog_Share.show();
    }

    public void doaskQQ(View view){
        if(dialog_Share != null) dialog_Share.dismiss();
        doShareqq();
    }

    public void doaskWeiChat(View view) {
        if(dialog_Share != null) dialog_Share.dismiss();
        doShareWeiChat();
    }

    public void doSendSms(View view){
        if(dialog_Share != null) dialog_Share.dismiss();
        // No recipient is passed, unlike the lookup path in BindRelativity, which prefills the
        // phone number.
        SmsUtil.sendSmsWithBody(context,null, ShareContentProvider.getShareContentAskFriend(context));
    }

    public void doShareWeichatFriend(View view){
        if(dialog_Share != null) dialog_Share.dismiss();
        doShareWeiChat_friend_circle();
    }

    @Override
    public void initShareContent() {
        bean = new ShareBean_();
        bean.shareUrl = Constant.RequestUrl.AskFriend;
        String role = "";
        if (Constant.isTeacher())
            role = "老师";
        else
            role = "同学";
        if (Constant.isStudent()) {
            bean.shareTitle = "";
            bean.shareContent = SpUtil.getUserName(context) + role + "邀请您载陪你练音乐，"
                    + SpUtil.getPeipei(context) + "这是我的陪陪号哟。下载后马上与我绑定吧.下载地址："
                    + bean.shareUrl;
        } else {
            bean.shareTitle = "";
            bean.shareContent = SpUtil.getUserName(context) + role
                    + "邀请您下载陪你练音乐，每天帮你进步，注册后请点击右上角，获得你的陪陪号告诉老师，即可绑定，下载地址："
                    + bean.shareUrl;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_step1:
                showStep(1);
                // Each tap builds a new fragment instance, so the content is not kept across
                // switches.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new BindStudentFragment_step1()).commitAllowingStateLoss();
                break;
            case R.id.ll_step2:
                doStep2();
                break;
        }
    }

    private void doStep2(){
        showStep(2);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new BindStudentFragment_step2(),"step2").commitAllowingStateLoss();
    }

    private void initSteps(){
        tv_step1 = (TextView) findViewById(R.id.tv_step1);
        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step1_sub1 = (TextView) findViewById(R.id.tv_step1_sub1);
        tv_step2_sub1 = (TextView) findViewById(R.id.tv_step2_sub1);
        view_step1_sub2 = findViewById(R.id.view_step1_sub2);
        view_step2_sub2 = findViewById(R.id.view_step2_sub2);
    }

    private void showStep(int step){
        // Only values 1 and 2 change anything; each sets all six views, so the header always shows
        // exactly one step as active.
        if (step == 2){
            tv_step1.setEnabled(false);
            tv_step1_sub1.setEnabled(false);
            view_step1_sub2.setVisibility(View.GONE);
            tv_step2.setEnabled(true);
            tv_step2_sub1.setEnabled(true);
            view_step2_sub2.setVisibility(View.VISIBLE);
        }
        if (step == 1){
            tv_step1.setEnabled(true);
            tv_step1_sub1.setEnabled(true);
            view_step1_sub2.setVisibility(View.VISIBLE);
            tv_step2.setEnabled(false);
            tv_step2_sub1.setEnabled(false);
            view_step2_sub2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment tagged in doStep2 gets results; once step one has replaced it, the
        // lookup finds nothing and the result is dropped.
        Fragment f = getSupportFragmentManager().findFragmentByTag("step2");
        if (f != null) {
            f.onActivityResult(requestCode,resultCode,data);
        }
    }
}
