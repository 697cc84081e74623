/*
 * Hosts the chat list fragment in the frame layout and opens a new post from the nav button.
 * onCreate calls initNavBar and initView itself after setting the layout.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.WeChatListFragment;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

public class WeChatActivity extends BaseActivity {

    private WeChatListFragment chatListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_frame_list);
        initNavBar();
        initView();
    }

    @Override
    protected void initNavBar() {
        setTitle("大家聊");
        setRightBtnBackgroundDrawable("发一条");
    }

    /**
     * The type_code argument "wechat_list" tells the fragment which list to show; replace swaps
     * out any fragment already in the frame.
     */
    @Override
    protected void initView() {
        chatListFragment = new WeChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_code", "wechat_list");
        chatListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data, chatListFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    /**
     * A logged-in user gets the post screen with type_code "CHAT_AGAIN"; anyone else is sent to
     * login.
     */
    @Override
    public void rightNavClick() {

        if(SpUtil.isLogin(context)){
            HashMap<String,String> param = new HashMap<>();
            param.put("type_code", "CHAT_AGAIN");

            Utily.go2Activity(context, ChatReplyActivity.class, param, null);
        }else{
            Utily.go2Activity(context, LoginActivity.class, null, null);
        }
    }
}
