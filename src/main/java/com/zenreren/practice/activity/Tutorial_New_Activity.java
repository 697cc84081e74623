/*
 * Tutorial menu screen whose three public handlers each open WebActivity with a ShareBean_ that
 * holds a tutorial page address. Constant.isTeacher picks the teacher or student page in two of
 * them, and the third always opens the plan tutorial. initView relabels two rows for students, so
 * the text matches the student pages those handlers choose.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

public class Tutorial_New_Activity extends SystemBarTintBaseActivity {
    private TextView tv_left2;
    private TextView tv_left3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_tutorial);
        initThreeMethod();
    }

    @Override
    protected void initView() {
        setTitle("使用教程");
        tv_left2 = (TextView) findViewById(R.id.tv_left2);
        tv_left3 = (TextView) findViewById(R.id.tv_left3);
        // Teachers keep the labels from the layout, and only students get these texts.
        if (Constant.isStudent()) {
            tv_left2.setText("如何绑定自己的老师");
            tv_left3.setText("如何发作业和查看作业");
        }
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    /**
     * A public void method with a single View parameter is the shape Android needs for a handler
     * named in a layout's onClick attribute. Teachers get the fee-setting page and everyone else
     * gets the bind-a-teacher page.
     */
    public void howtoSetFee(View v) {
        ShareBean_ model = new ShareBean_();
        if (Constant.isTeacher()) {
            model.shareUrl = "http://tutorial.example/teacher/set-fee";
        } else {
            model.shareUrl = "http://tutorial.example/student/bind-teacher";
        }
        // The title is blank and the content is reset to an empty string before the URL is
        // appended, so the content ends up equal to the URL alone.
        model.shareTitle = "";
        model.shareContent = "";
        model.shareContent += model.shareUrl;
        Utily.go2Activity(context, WebActivity.class, model);
    }

    public void HowToSendHomeWork(View v) {
        ShareBean_ model = new ShareBean_();
        if (Constant.isTeacher()) {
            model.shareUrl = "http://tutorial.example/teacher/homework";
        } else {
            model.shareUrl = "http://tutorial.example/student/homework";
        }
        model.shareTitle = "";
        model.shareContent = "";
        model.shareContent += model.shareUrl;
        Utily.go2Activity(context, WebActivity.class, model);
    }

    /**
     * Unlike the other two handlers, this one does not check the user's role.
     */
    public void doHowTwoDoAPlan(View v) {
        ShareBean_ model = new ShareBean_();
        model.shareUrl = "http://tutorial.example/teacher/plan";
        model.shareTitle = "";
        model.shareContent = "";
        model.shareContent += model.shareUrl;
        Utily.go2Activity(context, WebActivity.class, model);
    }
}
