/*
 * Shows a discussion thread from a WeChatModel passed in the arguments. The original post is
 * copied into a ReplyModel at index 0 of its reply list, and everything is shown through
 * ChatReplyAdapter with pull-to-refresh disabled and no URL, parameters or model class for
 * loading. A like travels from the adapter to this fragment's Handler as a GOTO_ZAN message
 * carrying the row position. The handler looks up the reply id and calls doZanQuestion, which
 * posts to the like endpoint and, on a successful response, marks the row as liked and raises its
 * count in place.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.zenreren.practice.adapter.ChatReplyAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.ReplyModel;
import com.zenreren.practice.modle.WeChatModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChatReplyFragment extends BaseListFragment {
    /**
     * Value matched against msg.what. msg.obj must hold the row position as something whose
     * toString parses as an int.
     */
    private final int GOTO_ZAN = 1;

    private WeChatModel weChatModel;

    private int click_position;

    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOTO_ZAN:

                    // The position indexes modelList, where index 0 is the original post rather
                    // than a reply.
                    int position = Integer.parseInt(msg.obj.toString());
                    ReplyModel replyModel = ((ReplyModel) modelList.get(position));
                    String reply_id = replyModel.reply_id;

                    doZanQuestion(reply_id, position);
                    break;

            }
        }
    };

    @Override
    protected void initView() {
        // Set before super.initView. The list is filled from the arguments rather than from a
        // request, since setProcessURL returns null.
        IsloadingData = true;

        Bundle bundle = getArguments();
        if (bundle != null) {
            weChatModel = (WeChatModel) bundle.getSerializable("wechat_model");

            // modelList refers to the same list object as weChatModel.replyModelList, so inserting
            // the post at index 0 also changes the model's own reply list.
            modelList = weChatModel.replyModelList;

            ReplyModel replyModel = new ReplyModel();
            replyModel.add_time = weChatModel.add_time;
            replyModel.content = weChatModel.content;
            replyModel.photo_arr = weChatModel.photo_arr;
            replyModel.name = weChatModel.name;
            replyModel.head_icon = weChatModel.head_icon;
            // A null or empty reply list is replaced with a new list that holds only the post.
            if (modelList != null && modelList.size() > 0) {
                modelList.add(0, replyModel);
            } else {
                modelList = new ArrayList<>();
                modelList.add(replyModel);
            }


        }


        // Runs after modelList is built, because setAdapter hands modelList to ChatReplyAdapter.
        super.initView();

        //讨论区取消刷新
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void dataItemClick(int position) {


    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {

        BaseAdapter adapter = new ChatReplyAdapter(activity, modelList, null, listView, handler);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return null;

    }

    @Override
    public HashMap<String, String> setParams() {
        return null;

    }

    @Override
    public Class<?> setModelClass() {
        return null;

    }


    public void doZanQuestion(String reply_id, final int position) {


        // The progress dialog is shown and hidden through baseHandler messages instead of being
        // called directly.
        pd.setMessage("正在赞");
        baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);

        HashMap<String, String> param = new HashMap<String, String>();

        param.put("reply_id", reply_id);

        ConnectionService.getInstance().serviceConn(activity,
                Constant.RequestUrl.ZAN_QUESTION_REPLY, param, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {

                        Log.e("pnl", Result);
                        baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);

                        try {
                            JSONObject jsonObject = new JSONObject(Result);

                            boolean check = parseJson
                                    .isCommon(jsonObject);
                            // Only the local row changes, with no reload. good_num is parsed as an
                            // int, so "5" becomes "6"; a count that does not parse throws, is
                            // caught below and shows the failure toast.
                            if (check) {
                                ((ReplyModel) modelList.get(position)).is_good = "1";
                                String times = ((ReplyModel) modelList.get(position)).good_num;
                                ((ReplyModel) modelList.get(position)).good_num = String.valueOf(Integer.parseInt(times) + 1);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showCustomToast(activity, "失败");
                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                            ToastUtils.showCustomToast(activity, "失败");

                        }

                    }

                    @Override
                    public void getError() {
                        // Hides the dialog on network failure as well, so it never stays open
                        // after a failed like.
                        baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
                        ToastUtils.showCustomToast(activity, "失败");

                    }

                });

    }


}
