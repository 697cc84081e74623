/*
 * Runs the second binding step: the user types a number, the server is asked for the matching
 * user, and that user's name and avatar are shown with price fields and bind and back buttons. The
 * search click goes through doGetInfo and doShowBindDialog to a lookup request. On success,
 * doShowInfo swaps the input for an inflated info panel, and its bind button calls doBind with the
 * teacher or student URL. After a successful bind, an AnyEventType "refresh" is posted on
 * EventBus, and doBindSuccess resets the form through doStepBack before opening
 * BindSuccessActivity. mCurrentAddUserInfo holds the user being shown and is shared by the lookup,
 * activity-result and success paths.
 */
package com.zenreren.practice.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindSuccessActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AddUserInfo;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindStudentFragment_step2 extends BaseFragment {
    private EditText et_left1;
    private EditText et_left2;
    private EditText et_left3;
    private EditText et_peipei;
    private Button btn_bind;
    private ImageView iv_head;
    private TextView tv_userName;
    private Button bt_bottom;
    private Button Bind;
    private Button bt_be_wrong;
    private LinearLayout ll_content;
    private LinearLayout ll_goSeePrice;

    /**
     * Null until a lookup or an activity result sets it; doBindSuccess reads its name to pass on
     * to BindSuccessActivity.
     */
    private AddUserInfo mCurrentAddUserInfo = null;


    @Override
    protected int getViewId() {
        return R.layout.fragment_bindstudent_step2;
    }

    @Override
    protected void initView() {

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        et_peipei = (EditText) findViewById(R.id.et_peipei);
        bt_bottom = (Button) findViewById(R.id.bt_bottom);
        bt_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped before the checks, so input made only of spaces
                // counts as empty.
                String datas = et_peipei.getText().toString().trim();

                if (TextUtils.isEmpty(datas)) {
                    ToastUtils.showCustomToast(activity, "请输入陪陪号");
                } else {
                    // Only lengths 8 and 11 reach the server; for example, a 6-character entry is
                    // rejected here with a toast and no request is sent.
                    if (datas.length() == 8 || datas.length() == 11) {


                        doGetInfo(datas);

                    } else {
                        ToastUtils.showCustomToast(activity, "请输入正确的陪陪号");
                    }
                }
            }
        });
    }

    private void doGetInfo(String string) {
        //1 8位 2 手机号

        doShowBindDialog(string);


    }

    private void doShowBindDialog(String string) {

        final HashMap<String, String> params = new HashMap<>();


        // The length decides the key: 11 characters are sent as "mobile", and anything else (here
        // only 8) as "peipei".
        if (string.length() == 11) {
            params.put("mobile", (string));
        } else {
            params.put("peipei", string);
        }


        // All three outcomes below (failure reply, success reply, request error) call hideDialog,
        // so whichever arrives dismisses the dialog.
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_BINDING_USER_INFO, params, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                // The raw response is handed to ResponseProcessUtil, which picks one of the two
                // callbacks; both parse the same Result string again themselves.
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        hideDialog();
                        try {
                            JSONObject msg = new JSONObject(Result);
                            // Only the "user_not_exists" errno gets its own message; any other or
                            // missing errno gets the generic lookup-failed toast, and text that is
                            // not JSON only prints the stack trace.
                            if ("user_not_exists".equals(msg.optString("errno")))
                                ToastUtils.showCustomToast(activity, "用户不存在,请查证后输入");
                            else
                                ToastUtils.showCustomToast(activity, "查找用户失败");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doError1_Success() {
                        hideDialog();
                        try {
                            JSONObject aa = new JSONObject(Result);
                            // The "data" member is taken as JSON text and deserialized into
                            // AddUserInfo, which is stored in mCurrentAddUserInfo before the panel
                            // is built from it.
                            String info = aa.optString("data").toString();
                            mCurrentAddUserInfo = GsonUtil.getBeanFromString(AddUserInfo.class, info);

                            doShowInfo(mCurrentAddUserInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });


            }

            @Override
            public void getError() {
                hideDialog();
            }
        });
    }

    private void doShowInfo(final AddUserInfo info_obj) {

        // Hiding the search button and field leaves only the info panel on screen; doStepBack
        // makes both visible again.
        bt_bottom.setVisibility(View.GONE);
        et_peipei.setVisibility(View.GONE);
        // ll_content is passed only for layout parameters (attachToRoot false); the panel is
        // attached later with addView.
        View content_linearLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_for_show_bind_student_info, ll_content, false);
        et_left1 = (EditText) content_linearLayout.findViewById(R.id.et_left1);
        et_left2 = (EditText) content_linearLayout.findViewById(R.id.et_left2);
        et_left3 = (EditText) content_linearLayout.findViewById(R.id.et_left3);
        ll_goSeePrice= (LinearLayout) content_linearLayout.findViewById(R.id.ll_goSeePrice);
        // Opens a fixed article page in WebActivity, passing the address inside a ShareBean_.
        ll_goSeePrice.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String loadUrl="http://mp.weixin.qq.com/s?__biz=MzA3MDE4NDI3OA==&mid=208413166&idx=1&sn=7a5142b475b3dc8f3b9589b46e8a1a7b#rd";
                ShareBean_ mShareBean_=new ShareBean_();
                mShareBean_.shareUrl=loadUrl;
                Utily.go2Activity(activity,WebActivity.class,mShareBean_);
            }
        });

        btn_bind = (Button) content_linearLayout.findViewById(R.id.bt_bind);
        iv_head = (ImageView) content_linearLayout.findViewById(R.id.iv_userhead);
        tv_userName = (TextView) content_linearLayout.findViewById(R.id.tv_user_name);
        bt_be_wrong = (Button) content_linearLayout.findViewById(R.id.bt_be_wrong);
        // The avatar is loaded only if the inflated layout has an iv_userhead view; tv_userName is
        // used without such a check.
        if (iv_head != null)
            loadImage(info_obj.head_icon, iv_head);
        tv_userName.setText(info_obj.name);

        // Each call adds a new panel to ll_content; doStepBack empties it with removeAllViews when
        // the user goes back.
        ll_content.addView(content_linearLayout);
        bt_be_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStepBack();
            }
        });
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The per-session price in et_left1 is required; the monthly price and free-times
                // fields are optional and are handled in doBind.
                if (TextUtils.isEmpty(et_left1.getText().toString().trim())) {
                    ToastUtils.showCustomToast(activity, "请至少输入一个单次线上陪练费用");
                } else {
                    // The parsed price must not be above 1000; exactly 1000 passes, while 1500
                    // stops here with no request sent.
                    if (NumberUtil.getDoubleValue(et_left1.getText().toString().trim()) > 1000) {
                        ToastUtils.showCustomToast(activity, "单次批改价格不能大于一千");
                        hideDialog();
                        return;
                    }
                    doBind(info_obj);
                }
            }
        });
    }


    /**
     * Returns the form to its search state: the info panel is removed, and the input field is
     * shown again and cleared. mCurrentAddUserInfo is left as it is.
     */
    private void doStepBack() {
        bt_bottom.setVisibility(View.VISIBLE);
        ll_content.removeAllViews();
        et_peipei.setVisibility(View.VISIBLE);
        et_peipei.setText("");
    }

    private void doBind(AddUserInfo info_obj) {

        String bindUrl = "";
        // The same request body goes to a different endpoint depending on Constant.isTeacher(), so
        // one screen serves both roles.
        if (Constant.isTeacher()) {


            bindUrl = Constant.RequestUrl.TEACHER_BIND_STUDENT;

        } else {
            bindUrl = Constant.RequestUrl.STUDENT_BIND_TEACHER;
        }


        final HashMap<String, String> map = new HashMap<>();


        // The user is identified by peipei when the lookup returned one, and by the mobile number
        // otherwise.
        if (TextUtils.isEmpty(info_obj.peipei)) {


            map.put("mobile", (info_obj.mobile));
        } else
            map.put("peipei", info_obj.peipei);


        // Prices are sent as values from NumberUtil.getIntValue; an empty price field is left out
        // of the request.
        if (!TextUtils.isEmpty(et_left1.getText().toString().trim())) {
            map.put("price", NumberUtil.getIntValue(et_left1.getText().toString().trim()) + "");
        }

        if (!TextUtils.isEmpty(et_left2.getText().toString().trim())) {
            map.put("price_month", NumberUtil.getIntValue(et_left2.getText().toString().trim()) + "");

        }
        if (!TextUtils.isEmpty(et_left3.getText().toString().trim())) {
            map.put("times_free", NumberUtil.getIntValue(et_left3.getText().toString().trim()) + "");

        } else {
            // An empty free-times field is sent as "-1" instead of being omitted, unlike the two
            // price fields.
            map.put("times_free", "-1");
        }


        ConnectionService.getInstance().serviceConn(activity, bindUrl, map, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {

                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                        // Each known errno maps to its own toast; any other errno falls through to
                        // the generic bind-failed message, and text that is not JSON only prints
                        // the stack trace.
                        try {
                            JSONObject msg = new JSONObject(Result);
                            if (msg != null) {

                                if ("is_binding".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "申请绑定中，请等待回应");
                                else if ("wrong_role".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "角色错误");
                                else if ("is_binded".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "已绑定");
                                else if ("user_not_login".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "尚未登录");
                                else if ("not_reg".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "用户尚未注册");
                                else if ("user_not_exists".equals(msg.optString("errno")))
                                    ToastUtils.showCustomToast(activity, "用户不存在");
                                else
                                    ToastUtils.showCustomToast(activity, "申请绑定失败");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(activity, "绑定成功");
                        // BindedStudentFragment.onEventMainThread checks for the "refresh" message
                        // before reloading its list; here both the constructor argument and the
                        // message field carry it.
                        AnyEventType am = new AnyEventType("refresh");

                        am.message = "refresh";
                        EventBus.getDefault().post(am);
                        // Runs after the event is posted, so the form reset and the opening of
                        // BindSuccessActivity come last.
                        doBindSuccess();

                    }
                });

            }

            @Override
            public void getError() {
                // A request-level failure gets the same generic toast as an unknown errno.
                ToastUtils.showCustomToast(activity, "申请绑定失败");
            }
        });

    }

    private void doBindSuccess() {
        doStepBack();
        HashMap<String, String> mMap = new HashMap<>();
        // The user name is added only when a user is held; otherwise BindSuccessActivity is
        // started with an empty map.
        if (mCurrentAddUserInfo != null)
            mMap.put("userName", mCurrentAddUserInfo.name);
        Utily.go2Activity(activity, BindSuccessActivity.class, mMap, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 209 with non-null data is handled: the returned "studentInfo" extra
        // replaces the current user, and the info panel is built from it as it is after a lookup.
        if (resultCode == 209 && data != null) {
            mCurrentAddUserInfo = (AddUserInfo) data.getSerializableExtra("studentInfo");
            doShowInfo(mCurrentAddUserInfo);
        }
    }
}
