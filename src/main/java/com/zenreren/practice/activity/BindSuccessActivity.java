/*
 * Confirmation screen shown after a bind. On creation it posts a "refreshMyStudent" event on the
 * default EventBus and shows the name passed in the "userName" extra, and its button closes the
 * screen through exitThis. The two help handlers each build a ShareBean_ around a fixed article
 * address and open WebActivity with it.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import de.greenrobot.event.EventBus;

public class BindSuccessActivity extends SystemBarTintBaseActivity {

    private Button bt_goOnBind;
    private TextView tv_userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bind_success);
        initThreeMethod();
        // Posted on each onCreate, so a recreated activity posts the refresh again.
        AnyEventType type = new AnyEventType("refreshMyStudent");
        EventBus.getDefault().post(type);
    }

    @Override
    protected void initView() {
        String userName = "";
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra leaves userName null, and the text view then shows nothing.
            userName = intent.getStringExtra("userName");
        }
        tv_userName = (TextView) findViewById(R.id.tv_user_name);
        tv_userName.setText(userName);
        bt_goOnBind = (Button) findViewById(R.id.bt_goOnBind);
        bt_goOnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen so the user can go back and bind again.
                exitThis();
            }
        });
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    public void howtomodifyfee(View view) {
        ShareBean_ bean_ = new ShareBean_();
        bean_.shareUrl = "http://mp.weixin.qq.com/s?__biz=MzA5NTExOTY1NA==&mid=210484443&idx=2&sn=ba811831e567a20de67046f00e8b7770#rd";
        // Both branches set the same empty title and content, so after the append below the
        // content is just the article address.
        if(Constant.isStudent()){
            bean_.shareTitle = "";
            bean_.shareContent = "";
        }else{
            bean_.shareTitle = "";
            bean_.shareContent = "";
        }
        // Appends the address to the content, which is then passed to WebActivity.
        bean_.shareContent+=bean_.shareUrl;
        Utily.go2Activity(context,WebActivity.class,bean_);
    }

    /**
     * Same flow as howtomodifyfee but opens a different article.
     */
    public void howtobuzhihomework(View view) {
        ShareBean_ bean_ = new ShareBean_();
        bean_.shareUrl = "http://mp.weixin.qq.com/s?__biz=MzA5NTExOTY1NA==&mid=210484443&idx=1&sn=225004fd79221fcd94d0235b8216b1e6#rd";
        if(Constant.isStudent()){
            bean_.shareTitle = "";
            bean_.shareContent = "";
        }else{
            bean_.shareTitle = "";
            bean_.shareContent = "";
        }
        bean_.shareContent+=bean_.shareUrl;
        Utily.go2Activity(context,WebActivity.class,bean_);
    }
}
