/*
 * Lets the user find another user by phone number or peipei number and send that user a bind
 * request, inside a four-tab pager whose scrolling is frozen. Each edit of the search field
 * toggles the add button and posts a Type 5 event on the default EventBus carrying the typed text.
 * A numeric entry of 8 or 11 digits, or a Type 4 event, asks the server for the user. A found
 * user, or one returned by the scanner, is shown in a ScannDialog whose OK sends a bind request to
 * a URL chosen by role. The second tab and "goToQrCode" events both start the scanner.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseTwoFragmentActivity;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.BindQQFragment;
import com.zenreren.practice.fragment.BindWeichatFragment;
import com.zenreren.practice.fragment.ContactFragment;
import com.zenreren.practice.fragment.QrCodeFragment;
import com.zenreren.practice.modle.AddUserInfo;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShareContentProvider;
import com.zenreren.practice.utily.SmsUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BindRelativityTabInfo;
import com.zenreren.practice.view.CustomViewpager;
import com.zenreren.practice.view.ScannDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRelativity extends BaseTwoFragmentActivity {

    /**
     * Search field; its text drives the add button's visibility, the local search events and the
     * invite lookup.
     */
    private EditText phoneEdit;
    /**
     * Visible only while the trimmed search text is non-empty; toggled in doTextchange.
     */
    private Button bt_add;

    @Override
    protected void addmTabs() {
        tabs.add(new BindRelativityTabInfo(0, "", new ContactFragment()));
        tabs.add(new BindRelativityTabInfo(1, "", new QrCodeFragment()));
        tabs.add(new BindRelativityTabInfo(2, "",
                new BindWeichatFragment()));
        tabs.add(new BindRelativityTabInfo(3, "", new BindQQFragment()));
    }

    @Override
    protected void setmLayout() {
        setContentLayout(R.layout.activity_bind_relativity);
    }

    @Override
    protected void initView() {
        super.initView();
        // The null check skips pager setup when the base class created none; the cast requires the
        // layout's pager to be a CustomViewpager.
        if (viewPager != null) {
            ((CustomViewpager) viewPager).setIsSrollFroze(true);
        }
        bt_add = (Button) findViewById(R.id.add);
        findViewById(R.id.view_topline).setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.phone);
        // The keyboard's search action hides the keyboard and runs the same path as tapping the
        // invite button; returning true for every action consumes all of them, not just search.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        SystemBarTintBaseActivity.hideKeyboard(phoneEdit);
                        doClickInviteButton(null);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Runs on every edit, so each keystroke toggles the button and posts one search event.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                doTextchange(s);
            }
        });
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void doTextchange(CharSequence s) {
        // Visibility uses the trimmed field text, but the search below uses the raw sequence:
        // typing "  " hides the button yet still posts a search for "  ".
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            bt_add.setVisibility(View.VISIBLE);
        } else {
            bt_add.setVisibility(View.GONE);
        }


        if (phoneEdit != null) {
            String nativeContent = s.toString();
            doSearchNative(nativeContent);
        }

    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        // Putting the literal first keeps a null role from throwing; only role "s" gets the
        // teacher title, and every other value gets the student title.
        if ("s".equals(Constant.role))
            setTitle("绑定老师");
        else
            setTitle("绑定学生");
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

        bean.shareTitle = "";
        bean.shareContent = SpUtil.getUserName(context) + role + "邀请您下载陪你练，"
                + SpUtil.getPeipei(context) + "这是我的陪陪号哟。下载后马上与我绑定吧.下载地址："
                + bean.shareUrl;

    }

    @Override
    public void onPageSelected(int position) {
        title.setCurrentTab(position);
        curTab = position;
        if(position == 1){
            doGotoQrCodeActivity();
        }
    }

    private void doGotoQrCodeActivity() {
        // Request code 202; onActivityResult does not check it and reacts only to result code 209.
        startActivityForResult(new Intent(context,ScanActivity.class),202);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns 209 with data opens the confirmation dialog with its
        // "studentInfo" extra.
        if (resultCode == 209 && data != null) {
            doShowInfo((AddUserInfo) data.getSerializableExtra("studentInfo"));
        }
    }

    /**
     * Click handlers for the layout; both delegate to share methods inherited from the base class.
     */
    public void doaskQQ(View view) {
        doShareqq();
    }

    public void doaskWeiChat(View view) {
        doShareWeiChat();
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // The two checks are independent, so one event could both start a lookup and open the
        // scanner; a Type 4 event's message is looked up just like a typed number.
        if(event!=null&&event.Type == 4){
            doShowBindDialog(event.message);
        }
        if(event!=null&&"goToQrCode".equals(event.message)){
            doGotoQrCodeActivity();
        }
    }


    /**
     * Looks the user up first. If the server says a phone number does not exist, an SMS invitation
     * is sent to it; otherwise the found user is shown for confirmation.
     */
    private void doShowBindDialog(final String message) {
        // The progress dialog shown here is hidden on every reply path below, including network
        // errors.
        showDialog();
        HashMap<String, String> params = new HashMap<>();
        // 11 digits is a phone number, anything else is treated as a peipei number
        if (message.length() == 11){
            params.put("mobile", message);
        }else{
            params.put("peipei", message);
        }
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.GET_BINDING_USER_INFO, params, new StringCallBack() {

            @Override
            public void getSuccessString(final String Result) {
                // The raw body goes to ResponseProcessUtil, which calls back one of the two
                // handlers; both re-parse Result themselves.
                ResponseProcessUtil.doProcessResponse(Result,new ResponseCallBack(){
                    @Override
                    public void doError0() {
                        hideDialog();
                        try {
                            JSONObject msg = new JSONObject(Result);
                            // An 11-character message that is not found gets an SMS invitation, an
                            // 8-character one gets the not-exists toast, and any other errno gets
                            // the generic failure toast; a body that is not JSON only prints a
                            // stack trace.
                            if("user_not_exists".equals(msg.optString("errno")) && message.length() == 11){
                                doSendShortMessage(message);
                            }else if("user_not_exists".equals(msg.optString("errno"))){
                                ToastUtils.showCustomToast(context,"用户不存在");
                            }else {
                                ToastUtils.showCustomToast(context,"邀请失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doError1_Success() {
                        hideDialog();
                        try {
                            Class<AddUserInfo> c = AddUserInfo.class;
                            // The "data" object is re-read as a string and mapped by Gson into
                            // AddUserInfo before the confirmation dialog opens.
                            String info = new JSONObject(Result).optString("data").toString();
                            final AddUserInfo info_obj = GsonUtil.getBeanFromString(c, info);
                            doShowInfo(info_obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void getError() {
                // Transport failures only close the progress dialog; no message is shown.
                hideDialog();
            }
        });

    }

    private void doSendShortMessage(String phone) {
        // The recipient is prefilled with the looked-up phone number, and the body comes from
        // ShareContentProvider.
        SmsUtil.sendSmsWithBody(context,phone, ShareContentProvider.getShareContentAskFriend(context));
    }

    private void doShowInfo(final AddUserInfo info_obj) {
        // The dialog shows the user's mobile number; the bind request is sent only when the user
        // confirms with OK.
        ScannDialog dialog = new ScannDialog(this, info_obj.mobile,info_obj, new ScannDialog.OnClickOk() {
            @Override
            public void onClickOk() {
                doBind(info_obj);
            }
        });
        dialog.show();

    }
    private void doBind(final AddUserInfo info_obj) {
        // Teachers and students hit different bind endpoints; the target is sent by peipei number
        // when present, otherwise by mobile.
        String bindUrl;
        if(Constant.isTeacher()){
            bindUrl = Constant.RequestUrl.TEACHER_BIND_STUDENT;
        }else{
            bindUrl = Constant.RequestUrl.STUDENT_BIND_TEACHER;
        }
        HashMap<String,String> map = new HashMap<>();
        if(TextUtils.isEmpty(info_obj.peipei)){
            map.put("mobile",info_obj.mobile);
        }else{
            map.put("peipei",info_obj.peipei);
        }
        // No progress dialog is shown for this request, so none is hidden in the callbacks.
        ConnectionService.getInstance().serviceConn(this, bindUrl, map, new StringCallBack() {

            @Override
            public void getSuccessString(final String result) {
                ResponseProcessUtil.doProcessResponse(result,new ResponseCallBack(){

                    @Override
                    public void doError0() {
                        try {
                            JSONObject msg = new JSONObject(result);
                            if(msg != null){
                                if("is_binding".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"申请绑定中，请等待回应");
                                }else if("wrong_role".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"角色错误");
                                }else if("is_binded".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"已绑定");
                                }else if("user_not_login".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"尚未登录");
                                }else if("not_reg".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"用户尚未注册");
                                }else if("user_not_exists".equals(msg.optString("errno"))){
                                    ToastUtils.showCustomToast(context,"用户不存在");
                                }else{
                                    ToastUtils.showCustomToast(context,"申请绑定失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void doError1_Success() {
                        // A successful reply means the request was sent, not that the users are
                        // bound yet; the "refresh" event lets other subscribers reload.
                        ToastUtils.showCustomToast(context,"申请绑定成功，请等待回应");
                        AnyEventType eventType = new AnyEventType("refresh");
                        eventType.message = "refresh";
                        EventBus.getDefault().post(eventType);
                    }
                });


            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context,"申请绑定失败");

            }
        });

    }


    /**
     * Reads the trimmed field; Long.valueOf throws for empty, non-numeric or too-large input,
     * which falls back to a local search.
     */
    public void doClickInviteButton(View view){
        String et_content = phoneEdit.getText().toString().trim();
        try {
            Long number = Long.valueOf(et_content);
            new AddUserInfo();
            // Length is measured on the reparsed number, so leading zeros are dropped:
            // "0012345678" becomes 12345678, has 8 digits, and is looked up as a peipei number.
            if(("" + number).length() == 8 || ("" + number).length() == 11){
                doShowBindDialog("" + number);
            }else{
                ToastUtils.showCustomToast(this,"请输入正确的陪陪号/手机号");
                return;
            }
        } catch (Exception e) {
            // not a number: search the local contacts instead
            doSearchNative(et_content);
        }
    }

    private void doSearchNative(String et_content) {
        // The text is handed to the AnyEventType constructor, and Type 5 marks it for subscribers
        // listening for local searches.
        AnyEventType type = new AnyEventType(et_content);
        type.Type = 5;
        EventBus.getDefault().post(type);
    }

    public void doGOtoAskNotification(View view) {
        // Opens the message list with no extras.
        Utily.go2Activity(context,MessageListActivity.class,null,null);
    }

}
