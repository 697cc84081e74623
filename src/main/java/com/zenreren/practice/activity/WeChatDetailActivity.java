/*
 * Shows one chat question with its replies. initView stores the question fields from the intent
 * extras. The class gives its base the WECHAT_DETAIL URL, a qid equal to wechat_id, and
 * WeChatModel as the parse target. initDataView takes the parsed modelObject, sets the author,
 * time and text from the extras, and hands it to ChatReplyFragment. onResume refetches once each
 * time the static Constant.isWechatFlush flag is set, then clears it.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseReflushActivity;
import com.zenreren.practice.fragment.ChatReplyFragment;
import com.zenreren.practice.modle.WeChatModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

public class WeChatDetailActivity extends BaseReflushActivity {

    private String wechat_id;
    private String name;
    private String add_time;
    private String content;
    private String question_id;
    private ChatReplyFragment chatReplyFragment;

    @Override
    protected void initView() {
        // Extras not present stay null, and a null wechat_id becomes the qid sent to the server.
        Intent data = getIntent();
        if(data != null){
            this.wechat_id = data.getStringExtra("wechat_id");
            this.name = data.getStringExtra("chat_author_name");
            this.add_time = data.getStringExtra("add_time");
            this.content = data.getStringExtra("content");
            this.question_id = data.getStringExtra("question_id");
        }
        setContentLayoutView(R.layout.activity_frame_list);
    }
    /**
     * Shows the refresh dialog before fetching; initDataView hides it again. Clearing the flag
     * afterwards limits this to one reload per request.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if(Constant.isWechatFlush){
            pd.setMessage("正在刷新");
            baseHandler.sendEmptyMessage(SHOWDIALOG);
            getDataFromServer();
            Constant.isWechatFlush = false;
        }
    }
    /**
     * A reply needs login; wechat_id goes along so the reply screen knows which question it
     * answers.
     */
    @Override
    public void rightNavClick() {

        if(SpUtil.isLogin(context)){
            HashMap<String,String> param = new HashMap<>();
            param.put("type_code", "CHAT_REPLY");
            param.put("wechat_id", wechat_id);

            Utily.go2Activity(context, ChatReplyActivity.class, param, null);
        }else{
            Utily.go2Activity(context, LoginActivity.class, null, null);
        }
    }
    @Override
    protected void initNavBar() {

        setTitle("问题详情");
        setRightBtnBackgroundDrawable("回复");
    }

    @Override
    public String getProcessURL() {

        return Constant.RequestUrl.WECHAT_DETAIL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {

        HashMap<String,String> param = new HashMap<>();
        param.put("qid",wechat_id);
        return param;
    }

    @Override
    public Class<?> setModelClass() {
        return WeChatModel.class;
    }

    /**
     * selfModel and modelObject are the same object, so the intent values replace the server's
     * name, time and content in what the fragment receives.
     */
    @Override
    public void initDataView() {
        if(pd != null) baseHandler.sendEmptyMessage(HIDEDIALOG);
        chatReplyFragment = new ChatReplyFragment();
        Bundle bundle = new Bundle();
        WeChatModel selfModel = ((WeChatModel)modelObject);
        selfModel.name = this.name;
        selfModel.add_time = this.add_time;
        selfModel.content = this.content;
        bundle.putSerializable("wechat_model", (WeChatModel) modelObject);
        chatReplyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data, chatReplyFragment).commit();
    }
}
