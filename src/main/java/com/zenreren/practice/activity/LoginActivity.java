/*
 * Login screen for the student or teacher role, offering password login, guest login and WeChat or
 * QQ authorization through the Umeng social SDK. Every successful path converges on
 * getUserProfile; doDataSuccessLogic_UserProfile then stores the profile and credentials, and
 * doLoginSuccess posts a "loginSuccess" EventBus event and closes the screen. Third-party logins
 * that the server reports as "not_reg" go through doThirdPartyReg and doRegReadAndPost, which hand
 * the collected data to RegActivity. weichatBean is shared state: the OAuth callbacks fill it in
 * steps and doLoginPost reads it. currentLoginAccount and currentLoginPwd are set before a
 * password request and read only after the profile arrives. The screen can also be entered with
 * intent extras ("fromThird", "reg_login") that start a login immediately.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.NApplication;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.LoginBean;
import com.zenreren.practice.modle.LoginGuestModel;
import com.zenreren.practice.modle.UserModle;
import com.zenreren.practice.modle.WeiChatLoginBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.OauthUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText et_account, et_psd;
    private Button bt_login;
    private Button bt_guest_login;
    private LinearLayout ll_bottom_;
    /**
     * Carries third-party login data across the OAuth callbacks: access token, openid, name,
     * avatar URL and thirdType. When the screen is opened with "fromThird" or "reg_login" extras,
     * the bean from the intent replaces it entirely, including account and pwd.
     */
    private WeiChatLoginBean weichatBean = new WeiChatLoginBean();
    /**
     * Shared Umeng service. initUm must register the platform handlers on the SDK before
     * doweixinlogin or doqqlogin call doOauthVerify and getPlatformInfo on it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.login");
    /**
     * 当前登录的学生/老师账户信息
     */
    private String currentLoginAccount, currentLoginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constant.isStudent()) {
            setContentLayout(R.layout.activity_login_for_student);
        } else {
            setContentLayout(R.layout.activity_login);
        }
        NApplication.getInstance().initRoleDynamic();
        initUm();
        ModeController.ChangeMode();
        initNavBar();
        initView();
        initData();
    }


    @Override
    protected void initNavBar() {
        hideNavBar();
        initSystemBar();
    }

    @Override
    protected void initView() {
        bt_login = (Button) findViewById(R.id.bt_login_logoutview);
        bt_guest_login = (Button) findViewById(R.id.bt_guest_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_psd = (EditText) findViewById(R.id.et_pwd);

        // Stays an empty bean when the role is neither student nor teacher; each role check below
        // replaces it with that role's saved credentials.
        LoginBean bean = new LoginBean();
        if (Constant.isStudent()){
            bean = SpUtil_Global.getLoginBean_Student(context);
            bt_guest_login.setVisibility(View.VISIBLE);
        }

        if (Constant.isTeacher()){
            bt_guest_login.setVisibility(View.GONE);
            bean = SpUtil_Global.getLoginBean_Teacher(context);
        }

        et_account.setText(bean.account);
        et_psd.setText(bean.pwd);
        // Only the saved account is checked here, so a saved account with an empty password still
        // starts with the button enabled. The text watcher applies the stricter both-fields rule
        // on the next edit.
        if(!TextUtils.isEmpty(bean.account)){
            bt_login.setEnabled(true);
            bt_login.setClickable(true);
        }

        // The watchers are attached after the prefill, so the setText calls above do not fire
        // them. The initial button state comes only from the account check.
        et_account.addTextChangedListener(mTextWatcher);
        et_psd.addTextChangedListener(mTextWatcher);


        ImageView iv_log = (ImageView) findViewById(R.id.iv_log);
        ll_bottom_ = (LinearLayout) findViewById(R.id.ll_bottom_);
        if (Constant.isStudent()) {
            iv_log.setImageResource(R.mipmap.icon_logo_student);
            ll_bottom_.setVisibility(View.VISIBLE);
        } else {
            iv_log.setImageResource(R.mipmap.logo_login_teacher);
            ll_bottom_.setVisibility(View.INVISIBLE);
        }

        // Guest login first installs the stored visitor session and marks the user as a visitor.
        // If a visitor account already exists, it reuses that session and fetches the profile
        // directly. Otherwise it registers a new guest through doLogin_PostToServer_Guest.
        bt_guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.setSession(SpUtil_Account_independent
                                .getVistorSession(context),
                        context);
                SpUtil_Account_independent.setIsVistor(context,true);
                if (SpUtil_Account_independent.isHaveVistor(context)) {
                    getUserProfile();
                } else {
                    doLogin_PostToServer_Guest();
                }
            }
        });

    }

    @Override
    protected void initData() {

        // Re-enters a third-party login with the bean passed in the intent: thirdType "qq" posts
        // to the TENCENT endpoint and "weichat" to the WEIXIN endpoint. Any other value starts no
        // request.
        if (getIntent().getBooleanExtra("fromThird", false)) {
            weichatBean = (WeiChatLoginBean) getIntent().getSerializableExtra("bean");
            if ("qq".equals(weichatBean.thirdType)) {
                doLoginPost(SHARE_MEDIA.TENCENT);
            }
            if ("weichat".equals(weichatBean.thirdType)) {
                doLoginPost(SHARE_MEDIA.WEIXIN);
            }
        }

        // Logs in with the account and password carried in the bean, showing the progress dialog.
        if (getIntent().getBooleanExtra("reg_login", false)) {
            weichatBean = (WeiChatLoginBean) getIntent().getSerializableExtra("bean");
            doLogin_PostToServer(weichatBean.pwd, weichatBean.account, true);
        }
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    public void setOnRightBtnClickListener(View v) {
    }


    /**
     * Click handler for the login button. It blocks further clicks for 2000 ms so a double tap
     * cannot send two requests, and restores clickability after that delay whatever the outcome of
     * the request.
     */
    public void doLogin(View view) {
        doLogin_PostToServer();
        if (bt_login != null) {
            bt_login.setClickable(false);
            bt_login.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bt_login.setClickable(true);
                }
            } , 2000);
        }
    }


    /**
     * Registers a guest using only the device type and the push installation id as "token". On a
     * response that passes parseJson.isCommon, it stores peipei and user_id and then fetches the
     * profile. A response that fails the check shows nothing further; the dialog is already
     * hidden.
     */
    public void doLogin_PostToServer_Guest() {
        showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("token", AVInstallation.getCurrentInstallation().getInstallationId());
        ConnectionService.getInstance().serviceConn(
                this, Constant.RequestUrl.GUEST_LOGIN, params, new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        hideDialog();
                        boolean check;
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            check = parseJson.isCommon(jsonObject);
                            if (check) {
                                LoginGuestModel loginGuestModel = (LoginGuestModel)
                                        parseJson.getModelObjectFromJson(jsonObject, LoginGuestModel.class);
                                // The visitor-exists flag is recorded as soon as the common check
                                // passes, before the model is checked for null. The next guest tap
                                // therefore skips this request and goes straight to
                                // getUserProfile.
                                SpUtil_Account_independent.setisHaveVistor(context, true);
                                if (loginGuestModel != null) {
                                    SpUtil.setPeipei(context, loginGuestModel.peipei);
                                    SpUtil.setUserId(context, loginGuestModel.user_id);
                                    getUserProfile();
                                } else {
                                    ToastUtils.showCustomToast(context, "登录失败");
                                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showCustomToast(context, "登录失败");
                            baseHandler.sendEmptyMessage(HIDEDIALOG);
                        }
                    }

                    @Override
                    public void getError() {
                        ToastUtils.show(context, "登录失败");
                        hideDialog();
                    }
                });
    }

    /**
     * 直接post到服务器
     * 正常登陆
     */
    private void doLogin_PostToServer() {
        // The message must be set before SHOWDIALOG is posted so that the handler shows the dialog
        // with this text.
        pd.setMessage("正在登录,请稍候...");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        String account_mobile = et_account.getText().toString().trim(),
                pwd = et_psd.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("role", Constant.role);
        params.put("mobile", account_mobile);
        params.put("pwd", pwd);
        params.put("device", "android");
        params.put("token", AVInstallation.getCurrentInstallation().getInstallationId());
        // Kept so the profile handler can later save these credentials under the role the server
        // reports. The credentials are only known here, when the request is built.
        currentLoginAccount = account_mobile;
        currentLoginPwd = pwd;
        ConnectionService.getInstance().serviceConn(
                this, Constant.RequestUrl.LOGIN_URL, params, new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {
                        doDataSuccessLogic_Login(Result);
                    }

                    @Override
                    public void getError() {
                        ToastUtils.show(context, "登录失败");
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                    }
                });
    }

    /**
     * 离开账户注册返回至本界面
     * 或
     * 新账户注册成功返回至本界面
     * 走的登录流程
     */
    private void doLogin_PostToServer(String pwd, String mobile, boolean showDialog) {
        // The dialog text is set only when a dialog is requested. Both callers in this class pass
        // true.
        if (showDialog) {
            pd.setMessage("正在登录,请稍候...");
            baseHandler.sendEmptyMessage(SHOWDIALOG);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("role", Constant.role);
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        params.put("device", "android");
        params.put("token", AVInstallation.getCurrentInstallation().getInstallationId());
        // Same bookkeeping as the form-based login, so credentials passed in by the registration
        // flow are also saved after a successful profile fetch.
        currentLoginAccount = mobile;
        currentLoginPwd = pwd;
        ConnectionService.getInstance().serviceConn(
                this, Constant.RequestUrl.LOGIN_URL, params, new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {
                        doDataSuccessLogic_Login(Result);
                    }

                    @Override
                    public void getError() {
                        ToastUtils.show(context, "登录失败");
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                    }
                });
    }

    //处理登录返回数据
    private void doDataSuccessLogic_Login(final String result) {
        // ResponseProcessUtil routes to doError0 or doError1_Success. On success the dialog stays
        // open while the profile is fetched, and the profile handler hides it. On error, only the
        // errno values "wrong_pass" and "wrong_role" produce a message; any other errno just
        // closes the dialog.
        ResponseProcessUtil.doProcessResponse(result, new ResponseCallBack() {

            @Override
            public void doError0() {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    // The raw result is parsed again for each errno check. Malformed JSON lands in
                    // the catch block, which shows the generic failure toast.
                    if ("wrong_pass".equals(new JSONObject(result).optString("errno"))) {
                        ToastUtils.showCustomToast(context, "密码错误");
                    }
                    // The message depends on the mode this screen runs in. For example, a
                    // teacher-mode login with a student account gets the teacher-mode warning.
                    if ("wrong_role".equals(new JSONObject(result).optString("errno"))) {
                        if (Constant.isTeacher()) {
                            ToastUtils.showCustomToast(LoginActivity.this, "请别在老师模式下登录学生账号");
                        } else if (Constant.isStudent()) {
                            ToastUtils.showCustomToast(LoginActivity.this, "请别在学生模式下登录老师账号");
                        } else {
                            ToastUtils.showCustomToast(LoginActivity.this, "您尚未选择角色");
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.showCustomToast(context, "登录失败");
                    e.printStackTrace();
                    Log.e("pnl", e.toString());
                }
            }

            @Override
            public void doError1_Success() {
                getUserProfile();
            }
        });

    }

    /**
     * 获得用户信息
     */
    private void getUserProfile() {
        // Sends no parameters. For guest and third-party logins, the session value is written with
        // SpUtil.setSession before this call.
        ConnectionService.getInstance().serviceConn(
                this, Constant.RequestUrl.USER_PROFILE_URL, null, new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        Log.e("pnl", Result);
                        doDataSuccessLogic_UserProfile(Result);
                    }

                    @Override
                    public void getError() {
                        ToastUtils.show(context, "error");
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                    }
                });
    }

    /**
     * 友盟三方登录注册等
     */
    private void initUm() {
        // 微信
        String appID = "YOUR_WEIXIN_APP_ID";  // 填应用的AppID
        String appSecret = "YOUR_WEIXIN_APP_SECRET"; // 填开发者后台注册的AppSecret
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this, appID, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(LoginActivity.this, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // qq
        String qqid = "YOUR_QQ_APP_ID";
        String qqKey = "YOUR_QQ_APP_KEY";

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,
                qqid, qqKey);
        qqSsoHandler.addToSocialSDK();

        // Suppresses the SDK's own toasts, so all user feedback comes from this class.
        mController.getConfig().closeToast();//关闭提示
    }

    private void doDataSuccessLogic_UserProfile(String result) {
        // Both branches hide the dialog. On success, the role is taken from the stored profile
        // (SpUtil.isTeacher), not from the screen's mode. Constant.role is overwritten to "t" or
        // "s", and the credentials are saved under that role's slot. For example, a teacher
        // account logged in from the student screen is saved as the teacher's bean.
        ResponseProcessUtil.doProcessResponse(result, new ResponseCallBack() {
            @Override
            public void doError0() {
                hideDialog();
                ToastUtils.showCustomToast(LoginActivity.this, "网络错误");
            }

            @Override
            public void doError1_Success() {
                hideDialog();
                try {
                    UserModle ums = ParseJson.ParseStudentProfile
                            (new JSONObject(result).optJSONObject("data"));
                    SpUtil.setUserInfo(LoginActivity.this, ums);
                    ToastUtils.showCustomToast(LoginActivity.this, "登录成功");
                    if (SpUtil.isTeacher(context)) {
                        //标记此角色为教师
                        Constant.role = "t";
                        LoginBean bean = new LoginBean();
                        // Credentials are saved only when currentLoginAccount is non-null. A guest
                        // or third-party login leaves it null unless a password login was
                        // attempted earlier on this screen.
                        if (currentLoginAccount != null) {
                            bean.account = currentLoginAccount;
                            bean.pwd = currentLoginPwd;
                            SpUtil_Global.setLoginBean_Teacher(context ,bean);
                        }
                    } else {
                        //标记此角色为学生
                        Constant.role = "s";
                        LoginBean bean = new LoginBean();
                        if (currentLoginAccount != null) {
                            bean.account = currentLoginAccount;
                            bean.pwd = currentLoginPwd;
                            SpUtil_Global.setLoginBean_Student(context ,bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so that the screen still closes and "loginSuccess" is still
                    // posted when parsing or storing the profile throws.
                    doLoginSuccess();
                }
            }
        });
    }


    /**
     * Enables the login button only when both trimmed fields are non-empty. For example, a
     * password of three spaces counts as empty and disables the button.
     */
    private TextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (et_account == null || et_psd == null) {
                return;
            }
            String etAccount = et_account.getText().toString().trim(),
                    etPwd = et_psd.getText().toString().trim();
            if (TextUtils.isEmpty(etAccount) || TextUtils.isEmpty(etPwd)) {
                bt_login.setEnabled(false);
            } else {
                bt_login.setEnabled(true);
                // Clickability is restored explicitly because doLogin may have switched it off;
                // disabling in the other branch leaves clickability as it is.
                bt_login.setClickable(true);
            }
        }
    };

    private void doCheck() {
    }

    public void doReg(View view) {
        // Opens the registration screen without closing this one.
        Utily.go2Activity(context, RegActivity.class, null, null);
    }

    public void doweixinlogin(View view) {
        showDialogWithMessage("请稍候");
        // Authorization counts as successful only when the returned bundle has a non-empty "uid".
        // The access token is then saved and the WeChat profile is fetched in doGetUserInfo. Error
        // and cancel close the dialog.
        mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                hideDialog();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    weichatBean.access_token = value.getString("access_token");
                    ToastUtils.show(context, "微信授权成功");
                    doGetUserInfo(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败" + value, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideDialog();
            }
        });

    }

    public void doqqlogin(View view) {
        // Registers the QQ SSO handler again with the same keys as initUm before authorizing on
        // SHARE_MEDIA.QQ.
        showDialog();
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,
                appId, appKey);
        qqSsoHandler.addToSocialSDK();
        mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                hideDialog();
                Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
                ToastUtils.show(context, "qq授权成功");
                // The token and openid from the authorization bundle are kept for doLoginPost. The
                // nickname and avatar come from the platform info fetched next.
                weichatBean.access_token = bundle.getString("access_token");
                weichatBean.openid = bundle.getString("openid");

                mController.getPlatformInfo(context, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {


                        // Only a status of 200 with a non-null map continues. It picks
                        // "screen_name" and "profile_image_url" from the map and then posts to the
                        // TENCENT endpoint.
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                if ("screen_name".equals(key)) {
                                    weichatBean.name = info.get(key).toString();
                                }

                                if ("profile_image_url".equals(key)) {
                                    weichatBean.imageUrl = info.get(key).toString();
                                }
                            }
                            doLoginPost(SHARE_MEDIA.TENCENT);
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideDialog();
                Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads "openid", "nickname" and "headimgurl" from the WeChat profile map. A missing openid
     * becomes "" and stops the login with a retry message. A missing name or avatar becomes ""
     * without stopping. A non-200 status is shown to the user.
     */
    protected void doGetUserInfo(final SHARE_MEDIA type) {
        mController.getPlatformInfo(this,
                type, new SocializeListeners.UMDataListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {

                            if (weichatBean == null) {
                                weichatBean = new WeiChatLoginBean();
                            }
                            Object openid = info.get("openid");
                            Object nickName = info.get("nickname");
                            Object headimageUrl = info.get("headimgurl");

                            weichatBean.openid = openid == null ? "" : openid.toString();

                            if (TextUtils.isEmpty(weichatBean.openid)) {
                                hideDialog();
                                ToastUtils.showCustomToast(context, "登录失败,请重试");
                            } else {

                                weichatBean.name = nickName == null ? "" : nickName.toString();
                                weichatBean.imageUrl = headimageUrl == null ? "" : headimageUrl.toString();
                                doLoginPost(SHARE_MEDIA.WEIXIN);
                            }

                        } else {
                            hideDialog();
                            Toast.makeText(LoginActivity.this, "数据为" + status,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }


    /**
     * 第三方登录，向服务器post，根据服务器端结果
     * 决定跳转到注册页或者获取用户信息完成登录
     */
    protected void doLoginPost(final SHARE_MEDIA type) {
        // Uses its own HttpUtils_2 instance rather than ConnectionService, so StoreCookie can read
        // this client's cookie store after the response.
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", weichatBean.access_token);
        params.addBodyParameter("openid", weichatBean.openid);
        weichatBean.role = Constant.role;
        params.addBodyParameter("role", weichatBean.role);
        params.addBodyParameter("device", weichatBean.device);
        params.addBodyParameter("token", AVInstallation.getCurrentInstallation().getInstallationId());
        HttpUtils_2 http = new HttpUtils_2();
        // The timeout is 10000 * 3 = 30000 ms. A cache size of 0 stops a cached reply from being
        // reused for a new login.
        http.configTimeout(10000 * 3);
        http.configResponseTextCharset("UTF-8");
        http.configHttpCacheSize(0);
        http.configUserAgent(Utily.getAgent(context));
        // Outside online mode, the client gets the credentials provider from OauthUtil.GetBcp.
        if (!ModeController.ISONLINE) {
            ((DefaultHttpClient) http.getHttpClient()).setCredentialsProvider(
                    OauthUtil.GetBcp());
        }


        String loginUrl = null;
        // Only WEIXIN and TENCENT are mapped to endpoints; doqqlogin and the "qq" intent path both
        // post here with TENCENT.
        if (SHARE_MEDIA.WEIXIN == type) {
            loginUrl = Constant.RequestUrl.WEI_CHAT_LOGIN;
        }
        if (SHARE_MEDIA.TENCENT == type) {
            loginUrl = Constant.RequestUrl.TENCENT_LOGIN;
        }

        http.send(HttpRequest.HttpMethod.POST, loginUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        hideDialog();
                        Toast.makeText(LoginActivity.this, "loginFailure", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> response) {
                        hideDialog();
                        try {
                            // An "error" of "0" is the failure branch: an errno of "not_reg"
                            // records thirdType and starts registration, and the server's
                            // error_message is shown in every case. Any other "error" value except
                            // "auth_error" counts as success.
                            if ("0"
                                    .equals(new JSONObject(response.result)
                                            .optString("error"))) {
                                // 如果是未注册，提醒用户，跳转到注册页
                                if ("not_reg".equals(new JSONObject(response.result)
                                        .optString("errno"))) {
                                    if (type == SHARE_MEDIA.WEIXIN) {
                                        ToastUtils.show(context, "尚未在平台上注册微信账号，跳转到注册页");
                                        weichatBean.thirdType = "weichat";
                                        // Registration starts right after this toast; the
                                        // error_message toast below is still shown.
                                        doThirdPartyReg();
                                    }
                                    if (type == SHARE_MEDIA.TENCENT) {
                                        weichatBean.thirdType = "qq";
                                        ToastUtils.show(context, "尚未在平台上注册qq账号，跳转到注册页");
                                        doThirdPartyReg();
                                    }
                                }
                                ToastUtils.showCustomToast(context, new JSONObject(response.result)
                                        .optString("error_message"));
                            } else {
                                if ("auth_error".equals(new JSONObject(response.result)
                                        .optString("error"))) {
                                    ToastUtils.show(context, "authError");
                                } else {
                                    // 弹出提示语
                                    if (SHARE_MEDIA.WEIXIN == type) {
                                        ToastUtils.show(context, "微信登录成功");
                                    }
                                    if (SHARE_MEDIA.TENCENT == type) {
                                        ToastUtils.show(context, "qq登录成功");
                                    }
                                    // The session cookie must be stored before getUserProfile,
                                    // which sends no credentials of its own.
                                    StoreCookie(http);
                                    getUserProfile();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    /**
     * 将cookie存进本地
     */
    private void StoreCookie(HttpUtils_2 http) {
        // Scans the client's cookie store for "PHPSESSID" and saves its value as the session. If
        // several cookies have that name, each is written in turn and the last one wins.
        DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
        List<Cookie> cookies = dh.getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            if ("PHPSESSID".equals(cookies.get(i).getName())) {
                SpUtil.setSession(cookies.get(i).getValue(), context);
            }

        }
    }

    /**
     * 登录成功
     */
    private void doLoginSuccess() {
        // Posts the "loginSuccess" event for subscribers elsewhere, then closes this screen.
        hideDialog();
        EventBus.getDefault().post(new AnyEventType("loginSuccess"));
        exitThis();
    }

    /**
     * 第三方登录首次登录，跳转到注册页面
     */
    protected void doThirdPartyReg() {
        // Downloads the third-party avatar to a fixed local path before registration. Success
        // records that path in loadImagepath; failure records "". Both outcomes continue to
        // doRegReadAndPost, so registration never waits on the avatar.
        showDialogWithMessage("正在注册");
        HttpUtils_2 http = new HttpUtils_2();
        String target = new File(
                "/mnt/sdcard/pnl/userhead.jpg")
                .getAbsolutePath();
        http.download(weichatBean.imageUrl, target, true,
                true, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        // The dialog is hidden as soon as the download starts, so the user is not
                        // blocked while the avatar loads.
                        hideDialog();

                    }

                    @Override
                    public void onLoading(long total,
                                          long current, boolean isUploading) {
                        hideDialog();

                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<File> responseInfo) {
                        hideDialog();
                        weichatBean.loadImagepath = "/mnt/sdcard/pnl/userhead.jpg";

                        doRegReadAndPost();

                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        hideDialog();
                        // 头像下载失败时不带头像继续注册
                        weichatBean.loadImagepath = "";
                        doRegReadAndPost();
                    }
                });

    }

    /**
     * 跳入到注册页面，读取图片然后向服务器注册
     */
    private void doRegReadAndPost() {
        // Closes this screen, then starts RegActivity with the collected bean under "weichatBean"
        // and the flag "fromthiryparty" (key spelled exactly as RegActivity expects). The bean's
        // thirdType lets a later "fromThird" return pick the right endpoint.
        exitThis();
        // 传入数据，关闭当前页面，启动注册页面
        Intent intent = new Intent(LoginActivity.this, RegActivity.class);
        intent.putExtra("weichatBean", weichatBean);
        intent.putExtra("fromthiryparty", true);
        startActivity(intent);
    }

    protected void doLoginProcessData(
            ResponseInfo<String> response, HttpUtils_2 http) {
    }

    public void doForgetPassword(View view){
        // Opens the password recovery screen.
        Utily.go2Activity(LoginActivity.this , ForgetPwdActivity.class , null , null);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            if (intent.getBooleanExtra("reg_login", false)) {
                weichatBean = (WeiChatLoginBean) intent.getSerializableExtra("bean");
                doLogin_PostToServer(weichatBean.pwd, weichatBean.account, true);
            }
        }
    }
}
