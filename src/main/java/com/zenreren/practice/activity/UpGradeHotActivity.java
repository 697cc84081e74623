/*
 * Shows the user's heat score screen and the ways to raise it. onCreate sets the layout, runs the
 * base set-up through initThreeMethod, then requests USER_HOT. A successful reply's "data" object
 * is parsed into the shared model field, and doSetmView fills the sign button, heat figures,
 * progress bar, rank and role-based layout from it. Signing in posts hot_type "1" to USER_GET_HOT;
 * on success it reloads the user profile, then shows a toast and fetches the screen data again.
 * The "refreshHowToGetPeiPei" event also triggers a fetch, and the other click handlers open
 * screens or share.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HotCenterModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShareUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提升热度
 */
public class UpGradeHotActivity extends SystemBarTintBaseActivity {


    /**
     * Caps are shown as text suffixes, and each button is disabled only when the server value
     * equals the cap string exactly.
     */
    private Button btn_star;
    private TextView tv_hot_all;
    private TextView tv_second_middle;
    private TextView tv_rank;
    private LinearLayout ll_white_line;
    private TextView tv_hot_three;
    private TextView tv_hot_today;
    private ImageView iv_green_line;
    private TextView tv_item_01;
    private TextView tv_item_02;
    private TextView tv_item_03;
    private TextView tv_item_04;
    private TextView tv_item_05;
    private TextView tv_item_06;
    private Button bt_sign;
    private LinearLayout ll_content;
    /**
     * Holds the last parsed server reply; stays null until a request succeeds, so initData skips
     * the rank text when it runs earlier.
     */
    private HotCenterModel model;
    private Button btn_correct;
    /**
     * Block shown for users whose role is not "3" in place of the rank line.
     */
    private LinearLayout ll_notverified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_howto_get_hot);
        initThreeMethod();
        getDataFromServer();
    }

    /**
     * Only the exact "refreshHowToGetPeiPei" message refetches; null events and other messages
     * just go to the base handler.
     */
    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if(event != null){
            if("refreshHowToGetPeiPei".equals(event.message)){

                getDataFromServer();
            }
        }
    }

    /**
     * Both error callbacks are empty, so a failed request or error status leaves the views showing
     * their previous values.
     */
    private void getDataFromServer() {

        ConnectionService.getInstance().serviceConn(context,
                Constant.RequestUrl.USER_HOT, null, new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        // 服务器状态回调
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {

                            }

                            @Override
                            public void doError1_Success() {

                                try {
                                    // A missing or non-object "data" field yields null, and then
                                    // nothing is parsed or refreshed.
                                    JSONObject jobj = new JSONObject(Result).optJSONObject("data");
                                    if (jobj != null) {
                                        String jstring = jobj.toString();
                                        model = GsonUtil.getBeanFromString(HotCenterModel.class, jstring);
                                        doSetmView(model);
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged; model keeps its previous
                                    // value.
                                    e.printStackTrace();
                                }
                            }

                        });


                    }

                    @Override
                    public void getError() {

                    }

                });
    }

    /**
     * Order matters little here, but initData must run after model is set so the rank text uses
     * the new ranking.
     */
    private void doSetmView(HotCenterModel model) {
        setSign(model);
        setHotRelative(model);
        initData();
    }

    /**
     * Example: work_correct "120" shows "120/300" and stays enabled, while "300" disables the
     * button.
     */
    private void setHotRelative(HotCenterModel model) {

        tv_hot_three.setText(model.three_day_hot);
        tv_hot_today.setText(model.today_hot);
        tv_hot_all.setText(model.total_hot);
        btn_correct.setText(model.work_correct+"/300");
        if("300".equals(model.work_correct)){
            btn_correct.setEnabled(false);
        }

        btn_star.setText(model.star + "/600");
        if ("600".equals(model.star)) {

            btn_star.setEnabled(false);
        }

        // 绿色进度条宽度按三日热度占总热度的比例计算
        Double d = NumberUtil.getDoubleValue(model.three_day_hot) / NumberUtil.getDoubleValue(model.total_hot);
        // Example: three_day_hot "30" and total_hot "120" give d = 0.25, so a 400 px white line
        // yields a 100 px green bar. The width is the one measured at the last layout pass.
        int width = ll_white_line.getMeasuredWidth();
        int iv_width = (int) (width * d);
        ViewGroup.LayoutParams lp = iv_green_line.getLayoutParams();
        lp.width = iv_width;
        // Reassigning the params makes the view apply the new width.
        iv_green_line.setLayoutParams(lp);


    }

    /**
     * Sign "0" means not yet signed today and enables the button; any other value, including null,
     * disables it and shows the signed-in label. A null model changes nothing.
     */
    private void setSign(HotCenterModel model) {
        if (model != null) {
            if ("0".equals(model.sign)){
                if (bt_sign != null) {
                    bt_sign.setEnabled(true);
                    bt_sign.setClickable(true);
                }
            }else {
                if (bt_sign != null) {
                    bt_sign.setEnabled(false);
                    bt_sign.setClickable(false);
                    bt_sign.setText("已签到");
                }
            }
        }
    }

    /**
     * Also writes fixed rich-text captions and a placeholder rank of 1 that initData replaces once
     * a model arrives.
     */
    @Override
    protected void initView() {

        btn_correct = (Button)findViewById(R.id.bt_correct);
        btn_star = (Button) findViewById(R.id.bt_star);
        ll_notverified = (LinearLayout)findViewById(R.id.ll_notverified);

        tv_hot_all = (TextView) findViewById(R.id.tv_hot_all);
        tv_second_middle = (TextView) findViewById(R.id.tv_second_middle);
        tv_second_middle.setText(Html.fromHtml("将决定您在非绑定学生<font color='#ff7c59'>发作业</font>时出现的<font color='#ff7c59'>排名</font>"));
        tv_rank = (TextView) findViewById(R.id.tv_current_rank);
        tv_rank.setText(Html.fromHtml("当前排名:<font color='#ff7c59'>1</font>"));
        ll_white_line = (LinearLayout) findViewById(R.id.ll_white_line);
        tv_hot_three = (TextView) findViewById(R.id.tv_hot_threeday);
        tv_hot_today = (TextView) findViewById(R.id.tv_hot_today);
        iv_green_line = (ImageView) findViewById(R.id.iv_green_line);
        initItems();
        initButtons();
        ll_content = (LinearLayout) findViewById(R.id.ll_content);


    }

    private void initButtons() {
        bt_sign = (Button) findViewById(R.id.bt_sign);
    }

    /**
     * The six captions list the heat each action earns, with the amount highlighted in green.
     */
    private void initItems() {
        tv_item_01 = (TextView) findViewById(R.id.tv_item01);
        tv_item_02 = (TextView) findViewById(R.id.tv_item02);
        tv_item_03 = (TextView) findViewById(R.id.tv_item03);
        tv_item_04 = (TextView) findViewById(R.id.tv_item04);
        tv_item_05 = (TextView) findViewById(R.id.tv_item05);
        tv_item_06 = (TextView) findViewById(R.id.tv_item06);
        tv_item_01.setText(Html.fromHtml("每日签到<font color='#26da8f'>+50</font>热度"));
        tv_item_02.setText(Html.fromHtml("每日邀请小伙伴<font color='#26da8f'>+30</font>热度"));
        tv_item_03.setText(Html.fromHtml("分享你的个人主页<font color='#26da8f'>+100</font>热度"));
        tv_item_04.setText(Html.fromHtml("每天成功绑定一位学生<font color='#26da8f'>+100</font>热度"));
        tv_item_05.setText(Html.fromHtml("每批改一份作业<font color='#26da8f'>+5</font>热度"));
        tv_item_06.setText(Html.fromHtml("每获得一次3星以上学生评价<font color='#26da8f'>+10</font>热度"));
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initNavBar() {

        super.initNavBar();
        setTitle("提升热度");
    }

    /**
     * Runs from the base set-up with model still null and again after every successful fetch. Role
     * "3" shows the rank and hides the verify block; every other role, including null, does the
     * reverse.
     */
    @Override
    protected void initData() {
        if (model != null) {
            //设置排名
            if (tv_rank != null){
                String rank = model.ranking;
                tv_rank.setText(Html.fromHtml("当前排名:<font color='#ff7c59'>" + rank + "</font>"));
            }
        }

        //根据返回的role兼用二个布局的逻辑
        String role = SpUtil.getRolel_ConsideringVerifiedInstrument(context);
        if ("3".equals(role)) {
            // Only ll_notverified is null-checked before both views are toggled.
            if (ll_notverified != null) {
                ll_notverified.setVisibility(View.GONE);
                tv_rank.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_notverified != null) {
                ll_notverified.setVisibility(View.VISIBLE);
                tv_rank.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 签到
     *
     * @param view
     */
    public void dosign(View view) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("hot_type", "1");
        ConnectionService.getInstance().serviceConn(context,
                Constant.RequestUrl.USER_GET_HOT, map, new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        // 服务器状态回调
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {


                            }

                            @Override
                            public void doError1_Success() {
                                //更新数据
                                UserProfileUtil.doGetUserProfile(context, new StringCallBack() {
                                    @Override
                                    public void getSuccessString(String Result) {
                                        ToastUtils.showCustomToast(context,"签到成功");
                                        getDataFromServer();
                                    }

                                    @Override
                                    public void getError() {

                                    }

                                });

                            }
                        });

                    }

                    @Override
                    public void getError() {

                    }

                });

    }

    /**
     * 跳转验证
     *
     * @param view
     */
    public void gotoVeryfy(View view) {

        Utily.go2Activity(this, ApplyingforcertificateActivity.class, null, null);
    }


    /**
     * Opens the teacher guide screen with isHide "1" as its parameter.
     */
    public void doGetPeipei(View view) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isHide", "1");
        Utily.go2Activity(context, HowToGetPeipei_Teacher.class, map, null);
    }

    /**
     * Action linked to the +30 invite item; the share itself is handled by ShareUtil.
     */
    public void doaskFriendThirtyHot(View view) {

       ShareUtil.doAskFriend(context);
    }

    public void doaskFriendOnehundredHot(View view) {

       ShareUtil.ShareTeacherMainPage(context);
    }

    /**
     * Opens the binding screen, the action linked to the +100 bind-a-student item.
     */
    public void dogotoBind(View view) {

        Utily.go2Activity(context,BindRelativity.class,null,null);
    }

}
