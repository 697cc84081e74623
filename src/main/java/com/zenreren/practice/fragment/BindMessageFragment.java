/*
 * Lists binding requests from BIND_MESSAGE_HISTORY as BindMessageModel rows through
 * BaseListFragment. BindMessageAdapter gets the local handler. Message 1 means accept and message
 * 2 means reject, each with the row position in msg.obj. The handler looks up the row, and
 * bindAction shows a confirmation dialog. Its positive button calls bindActionClick, which posts
 * to the accept or reject endpoint behind a progress dialog and refreshes the list on success.
 * Tapping a row whose is_activity is "1" opens its detail address in WebActivity, and a
 * "bind_message" event also refreshes the list.
 */
package com.zenreren.practice.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.BindMessageAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindMessageModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class BindMessageFragment extends BaseListFragment {

    /**
     * Compared with each row's is_activity; only a match opens the detail page.
     */
    private String is_activity = "1";
    /**
     * Values of msg.what in the handler: 1 asks to accept and 2 asks to reject the row at the
     * position in msg.obj.
     */
    private final int IS_BIND_ACTION_YES = 1;
    private final int IS_BIND_ACTION_NO = 2;
    @Override
    public void dataItemClick(int position) {
        BindMessageModel messageModel= (BindMessageModel) modelList.get(position);
        // equals is called on the field, so a null is_activity on the row simply doesn't match.
        if (is_activity.equals(messageModel.is_activity)){
            HashMap<String,Serializable> params = new HashMap<>();
            ShareBean_ shareBean = new ShareBean_();
            // The detail URL, a "music_info" type and the row itself travel to WebActivity in one
            // ShareBean_ under "mbean".
            shareBean.shareUrl = messageModel.detail_address;
            shareBean.mType = "music_info";
            shareBean.bindMessageModel = messageModel;
            params.put("mbean",shareBean);
            Utily.go2Activity(activity,WebActivity.class,null,params);
        }
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        BaseAdapter adapter = new BindMessageAdapter(activity,modelList,null,listView,handler);
        return adapter;
    }

    /**
     * 绑定事件
     */
    public void bindAction(final BindMessageModel bindMessageModel, final boolean yes){
        // The message and the positive label depend on yes. The negative button has empty text and
        // no listener, and the request is sent only after the positive button is pressed.
        String info ;
        String type ;
        if (yes){
            info = "同意绑定";
            type = "同意";
        }else {
            info = "拒绝绑定";
            type = "拒绝";
        }
        new BaseAlertDialog(activity).builder()
                .setMsg(info)
                .setNegativeButton("", null)
                .setPositiveButton(type, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindActionClick(bindMessageModel, yes);
                    }
                },true)
                .show();

    }

    /**
     * 绑定点击
     */
    public void bindActionClick(BindMessageModel bindMessageModel,boolean yes){
        // The progress dialog is shown through baseHandler before the request; both the success
        // and the error callbacks hide it.
        pd.setMessage("正在操作");
        baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
        String processURL ;
        if (yes) {
            processURL = Constant.RequestUrl.MESSAGE_APPLYING_BIND;
        }else {
            processURL = Constant.RequestUrl.MESSAGE_REJECT_BIND;
        }
        HashMap<String,String> param =new HashMap<>();
        param.put("id", bindMessageModel.id);
        // user_id_to is always the other party. For example, with current uid 7, a row from 7 to 9
        // sends 9, and a row from 9 to 7 also sends 9.
        boolean isMine = false;
        String my_id = SpUtil.getUid(activity);
        if (my_id.equals(bindMessageModel.user_id_from)){
            isMine = true;
        }
        if (isMine){
            param.put("user_id_to", bindMessageModel.user_id_to);
        }else{
            param.put("user_id_to", bindMessageModel.user_id_from);
        }
        // Role "s" sends the current uid as sid; any other role sends it as tid.
        if ("s".equals(Constant.role)){
            param.put("sid", SpUtil.getUid(activity));
        }else {
            param.put("tid", SpUtil.getUid(activity));
        }
        ConnectionService.getInstance().serviceConn(activity, processURL, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check){
                        ToastUtils.showCustomToast(activity,"操作成功");
                        // A successful result reloads the list so that the handled request's new
                        // state appears.
                        pullToReflush(refreshListView);
                    }else {
                        ToastUtils.showCustomToast(activity,"操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure gets the same toast as a rejected response.
                    ToastUtils.showCustomToast(activity,"操作失败");
                }
            }

            @Override
            public void getError() {
                baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
                ToastUtils.showCustomToast(activity,"操作失败");
            }
        });
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        if (event != null) {
            if (event != null && "bind_message".equals(event.message)) {
                pullToReflush(refreshListView);
            }
        }
    }

    /**
     * This no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case IS_BIND_ACTION_YES:
                    // msg.obj's text must parse as an int, or parseInt throws
                    // NumberFormatException. The position indexes modelList as it stands when the
                    // message is handled.
                    int position = Integer.parseInt(msg.obj.toString());
                    BindMessageModel bindMessageModel = (BindMessageModel) modelList.get(position);
                    bindAction(bindMessageModel,true);
                    break;
                case IS_BIND_ACTION_NO:
                    int click_position = Integer.parseInt(msg.obj.toString());
                    BindMessageModel messageModel = (BindMessageModel) modelList.get(click_position);
                    bindAction(messageModel,false);
                    break;
            }
        }
    };

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.BIND_MESSAGE_HISTORY;
    }

    @Override
    public HashMap<String, String> setParams() {
        // No extra parameters are sent with the history request.
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        return BindMessageModel.class;
    }
}
