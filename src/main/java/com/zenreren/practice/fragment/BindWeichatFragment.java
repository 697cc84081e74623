/*
 * Reuses the layout_weichat layout as an invite screen, changing only its button label and logo
 * image in initView.
 */
package com.zenreren.practice.fragment;

import android.widget.Button;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;

public class BindWeichatFragment extends BaseFragment {
    @Override
    protected int getViewId() {
        return R.layout.layout_weichat;
    }

    @Override
    protected void initView() {

        Button load_we_chat = (Button)findViewById(R.id.load_we_chat);
        // The label and image are set in code, so they override whatever the layout defines for
        // these two views.
        load_we_chat.setText("邀请微信好友");
        ImageView iv_log =(ImageView)findViewById(R.id.iv_log);
        iv_log.setImageResource(R.mipmap.ic_we_chat_large);
    }
}
