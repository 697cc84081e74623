/*
 * Shows a teacher's profile to a student who is sending homework. The launching intent picks one
 * of two modes: a teacher the student is bound to, whose prices and monthly status are fetched
 * from the server, or an unbound teacher shown only from the model passed in. onCreate reads the
 * SendHomeworkModel, sets isBind and isSendWork, builds the views and fills them from the passed
 * TeacherModel. In bound mode getTeacherInfo later overwrites the price rows through initDataView.
 * The same SendHomeworkModel goes on to the course, payment and upload paths, with its
 * isBindTeacher, isMonth, monthAction and price fields set here first, and pull-to-refresh,
 * unbinding and a "flush_teacher_info" event all lead back to getTeacherInfo.
 */
package com.zenreren.practice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseExtendTitleActivity;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.IBlurCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：   老师界面有两种情况 一种是已经绑定老师的情况，一种是未绑定老师的情况
 */

public class TeacherInfoActivity extends BaseExtendTitleActivity implements View.OnClickListener {
    /**
     * Pass counter for doBlurBody: doBlur sets it to 9 and each finished blur pass lowers it by
     * one, and the background is replaced only when it reaches 0.
     */
    private int time = 0;
    private TextView text_renzheng, text_peilian, text_right, text_bind, text_count, text_info,
            text_one_left, text_one_right, text_two_left, text_two_right, text_name, text_rating, tv_above_ll_head;
    private TextView text_login;
    private RelativeLayout layout_goToLogin;
    private RelativeLayout layout_function;
    private RelativeLayout layout_bottom;
    private LinearLayout layout_bg, layout_instrument, layout_star, layout_button;
    private ImageView image_vip;
    private SyncImageLoader syncImageLoader;
    private ImageView image_left;
    private ImageView image_delete;
    private CircularImage head_icon;
    /**
     * Teacher passed in through the intent's SendHomeworkModel; the send, chat and unbind paths
     * read its tid, id, name and prices, and initDataView replaces it with the fetched model in
     * the unbound branch.
     */
    private TeacherModel teacher;
    private RatingBar ratingBar;
    private PullToRefreshScrollView scrollView;
    /**
     * Teacher as returned by getTeacherInfo; it stays null until a reply passes isCommon, and the
     * month button and the unbind dialog read from it.
     */
    private TeacherModel info_teacher;
    private SendHomeworkModel sendHomeworkModel;
    private String typeCode;
    private Button button_sendOnce, button_sendMonth, button_sendToTeacher;
    /**
     * Value of is_in_monthly that marks a teacher as inside the monthly plan; calling equals on
     * this constant means a null is_in_monthly simply counts as not monthly.
     */
    private String in_month = "1";
    /**
     * isBind chooses the bound or unbound layout and turns false after a successful unbind;
     * isInMonth follows the fetched is_in_monthly; isSendWork is true when a recorded file came
     * with the model and decides whether buttons send the homework or open the course list first.
     */
    private boolean isBind, isInMonth = false, isSendWork = false;
    private List<Instrument> mInstruments;
    private FileUploadModel voiceFile;
    private UploadHomewrok uploadHomewrok;
    /**
     * Only the first sendWork call builds the UploadHomewrok; every later call reuses that
     * instance.
     */
    private boolean isFirstUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_teacher_info);
        // The intent is expected to carry a SendHomeworkModel under "send_homework"; teacher and
        // voiceFile are both taken from it.
        Intent intent = getIntent();
        syncImageLoader = new SyncImageLoader(context);
        if (intent != null) {
            typeCode = intent.getStringExtra("type_code");
            sendHomeworkModel = (SendHomeworkModel) intent.getSerializableExtra("send_homework");
            teacher = sendHomeworkModel.teacherModel;
            voiceFile = sendHomeworkModel.uploadFile;
        }
        // Only the "identification_teacher" type code gives the unbound layout; any other code, or
        // none, is treated as a bound teacher.
        if ("identification_teacher".equals(typeCode)) {
            isBind = false;
        } else {
            isBind = true;
        }
        if (voiceFile != null) {
            isSendWork = true;
        }

        // isBind must already be set because initView hides the button row for unbound teachers,
        // and initView must bind the views before initData writes into them.
        initView();
        initData();
        // Unbound teachers have no server refresh, so pull-to-refresh is turned off and the unbind
        // text hidden; bound teachers start the fetch whose result later overwrites the price rows
        // written by initData.
        if (!isBind) {
            sendHomeworkModel.isBindTeacher = false;
            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            layout_bottom.setVisibility(View.VISIBLE);
            text_bind.setVisibility(View.GONE);
        } else {
            sendHomeworkModel.isBindTeacher = true;
            getTeacherInfo();
            text_bind.setVisibility(View.VISIBLE);
        }
        seeTeacher();
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        // The base navigation bar is hidden because this layout has its own back image and
        // right-hand text.
        hideNavBar();
    }

    /**
     * Posts the teacher's tid to STUDENT_SEE_TEACHER for both modes; both callbacks are empty, so
     * nothing on screen depends on the reply.
     */
    public void seeTeacher() {
        HashMap<String, String> param = new HashMap<>();
        param.put("teacher_id", teacher.tid);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.STUDENT_SEE_TEACHER, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
            }

            @Override
            public void getError() {
            }
        });

    }

    @Override
    protected void initView() {
        initNavBar();
        tv_above_ll_head = (TextView) findViewById(R.id.tv_above_ll_head);
        tv_above_ll_head.setText("该老师的认证乐器");
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        layout_bg = (LinearLayout) findViewById(R.id.ll_bg);
        layout_button = (LinearLayout) findViewById(R.id.layout_button);
        layout_function = (RelativeLayout) findViewById(R.id.layout_function);
        layout_star = (LinearLayout) findViewById(R.id.ll_star);
        layout_instrument = (LinearLayout) findViewById(R.id.ll_instrument);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_goToLogin = (RelativeLayout) findViewById(R.id.layout_goLogin);
        text_count = (TextView) findViewById(R.id.text_count);
        text_one_left = (TextView) findViewById(R.id.text_one_left);
        text_one_right = (TextView) findViewById(R.id.text_one_right);
        text_two_left = (TextView) findViewById(R.id.text_two_left);
        text_two_right = (TextView) findViewById(R.id.text_two_right);
        text_name = (TextView) findViewById(R.id.name);
        text_rating = (TextView) findViewById(R.id.text_rating);
        text_right = (TextView) findViewById(R.id.text_head_right);
        text_peilian = (TextView) findViewById(R.id.tv_status_top);
        text_login = (TextView) findViewById(R.id.text_goLogin);
        text_bind = (TextView) findViewById(R.id.text_bind);
        // text_renzheng is looked up by the same id as tv_above_ll_head, so both fields hold one
        // TextView and the label set in initData replaces the text set above.
        text_renzheng = (TextView) findViewById(R.id.tv_above_ll_head);
        text_info = (TextView) findViewById(R.id.info_text);
        image_vip = (ImageView) findViewById(R.id.iv_vip);
        image_left = (ImageView) findViewById(R.id.image_head_back);
        image_delete = (ImageView) findViewById(R.id.image_delete);
        head_icon = (CircularImage) findViewById(R.id.iv_userhead);
        button_sendMonth = (Button) findViewById(R.id.btn_sendMonth);
        button_sendOnce = (Button) findViewById(R.id.btn_sendOnce);
        button_sendToTeacher = (Button) findViewById(R.id.btn_sendToTeacher);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // The star row and function bar start hidden in both modes.
        layout_star.setVisibility(View.GONE);
        layout_function.setVisibility(View.GONE);

        text_right.setText("向他提问");
        text_bind.setVisibility(View.VISIBLE);
        button_sendMonth.setOnClickListener(this);
        button_sendOnce.setOnClickListener(this);
        button_sendToTeacher.setOnClickListener(this);

        text_right.setOnClickListener(this);
        image_left.setOnClickListener(this);
        text_bind.setOnClickListener(this);
        text_login.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        if (!isBind) {
            layout_button.setVisibility(View.GONE);
        }
        // The login prompt shows only while the student is logged out; tapping image_delete hides
        // it for this visit.
        if (SpUtil.isLogin(context)) {
            layout_goToLogin.setVisibility(View.GONE);
        } else {
            layout_goToLogin.setVisibility(View.VISIBLE);
        }
        // Each pull reloads the teacher from the server; releaseBound and the flush event start
        // this same listener by calling setRefreshing.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTeacherInfo();

            }
        });
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {
        // An empty url, or one containing "default", gets the local earth background and icon; any
        // other url is handed to loadImage.
        String mImageUrl = teacher.head_icon;
        if (TextUtils.isEmpty(mImageUrl) || mImageUrl.contains("default")) {
            layout_bg.setBackgroundResource(R.mipmap.bg_earth);
            head_icon.setBackgroundResource(R.mipmap.earth);
        } else {
            loadImage(mImageUrl, head_icon);
        }

        // Only the instruments kept by doRemoveUnverified are listed; having at least one turns on
        // the VIP icon and the status text.
        mInstruments = InstrumentsRemoveUtil.doRemoveUnverified(teacher.instrument_apply_list);
        if (mInstruments != null && mInstruments.size() > 0) {
            showInstrument();
            image_vip.setVisibility(View.VISIBLE);
            text_peilian.setVisibility(View.VISIBLE);
            text_renzheng.setText("认证乐器");
        } else {
            image_vip.setVisibility(View.GONE);
            text_peilian.setVisibility(View.GONE);
            text_renzheng.setText("暂无认证乐器");
        }
        text_name.setText(teacher.name);
        // Unbound teachers show the once price for non-bound students and the grading time here;
        // for bound teachers initBindInfo fills these rows after the fetch.
        if (!isBind) {
            text_one_left.setText("非绑定学生单次批改价格");
            text_two_left.setText("批改耗时");
            text_one_right.setText(Html.fromHtml(getPriceStr(teacher.price_once)));
            String timeout = teacher.timeout;
            if (timeout == null || timeout.equals("")) {

            } else {
                // timeout is whole seconds and getTimeOut divides by 3600, so "7200" shows 2 hours
                // and "5400" shows 1.
                int times = Integer.parseInt(timeout);
                text_two_right.setText(Html.fromHtml(getTimeOut(times)));
            }
            button_sendToTeacher.setVisibility(View.VISIBLE);
        }

        text_count.setText(Html.fromHtml(getHomeworkCount(teacher.total_corrected)));
        String star_percent = teacher.star_percent;
        if (star_percent == null || star_percent.equals("")) {

        } else {
            // star_percent is a fraction: "0.875" times 100 is 87.5, cut to 87 and shown as 87%.
            float num = Float.parseFloat(star_percent);
            int count = (int) (num * 100);
            text_rating.setText(count + "%五星评价");
        }
        String rating = teacher.star;
        if (rating == null || rating.equals("")) {

        } else {
            // The rating is truncated to an int and used as star count, maximum and value at once,
            // so "4.6" draws a bar of exactly 4 stars, all filled.
            int ratingCount = (int) Float.parseFloat(rating);
            ratingBar.setNumStars(ratingCount);
            ratingBar.setMax(ratingCount);
            ratingBar.setRating(ratingCount);
        }
        // For an unbound teacher, is_receive_task "1" means the teacher takes work, so the bottom
        // bar and send button stay; any other value shows the info text and hides the bottom bar
        // and send button.
        if (!isBind) {
            if ("1".equals(teacher.is_receive_task)) {
                text_peilian.setText("陪练中");
                image_vip.setVisibility(View.VISIBLE);
                text_info.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.VISIBLE);
            } else {
                text_info.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.GONE);
                text_peilian.setText("");
                image_vip.setVisibility(View.GONE);
                button_sendToTeacher.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs after each successful fetch. When isBind is false, the fetched teacher replaces the
     * passed one, the month flags reset and the unbound layout is rebuilt through initData;
     * otherwise only the bound rows are refreshed.
     */
    public void initDataView() {
        if (!isBind) {
            teacher = info_teacher;
            sendHomeworkModel.isBindTeacher = false;
            isInMonth = false;
            sendHomeworkModel.isMonth = false;
            layout_button.setVisibility(View.GONE);
            // The instrument list is emptied first because initData adds one view per instrument
            // and would otherwise list each one twice.
            layout_instrument.removeAllViews();
            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            layout_bottom.setVisibility(View.VISIBLE);
            text_bind.setVisibility(View.GONE);
            initData();
        } else {
            initBindInfo();
        }
    }

    /**
     * Fills the bound layout from info_teacher and sets isInMonth, which later decides whether the
     * send button uploads directly or goes to payment.
     */
    public void initBindInfo() {
        if (info_teacher != null) {
            String is_in_monthly = info_teacher.is_in_monthly;
            if (in_month.equals(is_in_monthly)) {
                isInMonth = true;
                sendHomeworkModel.isMonth = true;
            } else {
                isInMonth = false;
                sendHomeworkModel.isMonth = false;
            }
            if (isInMonth) { //在包月期内
                text_one_left.setText("包月剩余");
                text_two_left.setText("包月批改价格");
                // time_monthly_left is in seconds and getTimeDay divides by 86400, so "2592000"
                // shows 30 days.
                String monthLeft = info_teacher.time_monthly_left;

                if (monthLeft == null || monthLeft.equals("")) {

                } else {
                    int monthCount = Integer.parseInt(monthLeft);
                    text_one_right.setText(Html.fromHtml(getTimeDay(monthCount)));
                }

                String monthPriceStr = info_teacher.price_month;
                int price_month = 0;
                // The literal text "null" counts as unset. "88.5" becomes 88, and any price below
                // 1 becomes 0 and shows 未设置.
                if (monthPriceStr == null || monthPriceStr.equals("") || monthPriceStr.equals("null")) {
                    price_month = 0;
                } else {
                    float month_price = Float.parseFloat(monthPriceStr);
                    price_month = (int) month_price;
                }

                if (price_month == 0) {
                    text_two_right.setText(Html.fromHtml(noSet()));
                } else {
                    text_two_right.setText(Html.fromHtml(getPriceStr(info_teacher.price_month)));
                }

                // Monthly members send homework without paying per task, so the pay buttons are
                // hidden.
                layout_button.setVisibility(View.GONE);
            } else {//单次收费的方式
                text_one_left.setText("单次批改价格");
                text_two_left.setText("包月批改价格");
                // The fetched prices are copied into both the model and teacher, so sendOnceClick
                // and the payment screen use the server values rather than those from the intent.
                sendHomeworkModel.priceOnce = info_teacher.price;
                sendHomeworkModel.priceMonth = info_teacher.price_month;
                teacher.price_once = info_teacher.price;
                teacher.price_month = info_teacher.price_month;
                text_one_right.setText(Html.fromHtml(getPriceStr(info_teacher.price)));
                // Here NumberUtil.getDoubleValue decides whether the monthly price counts as zero,
                // while the monthly branch above parses the same field itself.
                if (NumberUtil.getDoubleValue(info_teacher.price_month) == 0) {
                    text_two_right.setText(Html.fromHtml(noSet()));
                } else {
                    text_two_right.setText(Html.fromHtml(getPriceStr(info_teacher.price_month)));
                }
                button_sendToTeacher.setVisibility(View.GONE);
            }
            String star_percent = info_teacher.star_percent;
            if (star_percent == null || star_percent.equals("")) {

            } else {
                float num = Float.parseFloat(star_percent);
                int count = (int) (num * 100);
                text_rating.setText(count + "%五星评价");
            }
            layout_bottom.setVisibility(View.VISIBLE);
            text_peilian.setText("陪练中");
            text_info.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds HTML for Html.fromHtml, with the amount in orange and the yuan unit in grey. The
     * price string is inserted unchanged, so a null price prints as "null".
     */
    public String getPriceStr(String price) {
        return "<font color='#ff7c59'>" + price + "</font>" + "<font color='#a4adb7'>元</font>";
    }

    /**
     * Integer division drops partial hours, so 3599 seconds shows 0.
     */
    public String getTimeOut(int times) {
        String count = String.valueOf((times / 3600));
        return "<font color='#ff7c59'>" + count + "</font>" + "<font color='#a4adb7'>小时</font>";
    }

    /**
     * Only whole days are shown: 86399 seconds gives 0.
     */
    public String getTimeDay(int time) {
        String day = String.valueOf((time / 86400));
        return "<font color='#ff7c59'>" + day + "</font>" + "<font color='#a4adb7'>天</font>";
    }

    public String noSet() {
        return "<font color='#ff7c59'>未设置</font>";
    }

    public String getHomeworkCount(String count) {
        return "<font color='#26db90'>" + count + "</font>" + "<font color='#3e464e'>份</font>";
    }


    /**
     * Sets the shared counter to 9 and starts the chain, which gives nine successive blur passes.
     */
    private void doBlur(Bitmap bm) {
        time = 9;
        doBlurBody(bm);
    }

    @Override
    public void doImageLoadFinish(Bitmap bm) {
        super.doImageLoadFinish(bm);
        // Skips the blur when the header view has not been bound.
        if (layout_bg != null) {
            BlurUtil.doBlur(context, bm, 9, new BlurCallBackResult() {
                @Override
                public void getResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        layout_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });

        }

    }

    /**
     * Each pass blurs the output of the pass before it. Only when the counter reaches 0 is the
     * last bitmap set as background, so a counter of 9 means nine passes and a single visible
     * update.
     */
    private void doBlurBody(Bitmap bm) {
        BlurUtil.doBlur(context, bm, new IBlurCallBack() {
            @Override
            public void BlurFinished(Bitmap bitmap) {
                time--;
                if (time <= 0) {
                    layout_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));

                } else {
                    doBlurBody(bitmap);
                }

            }
        });

    }


    private void showInstrument() {
        if (mInstruments != null) {
            for (int i = 0; i < mInstruments.size(); i++) {
                Instrument instrument = mInstruments.get(i);
                String image_url_2 = instrument.image_url_2;
                // Inflated with the container as parent but not attached, so the item gets the
                // container's layout params; addView attaches it below.
                LinearLayout item_instrument = (LinearLayout) getLayoutInflater().inflate(R.layout.item_instrument, layout_instrument, false);
                SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument.findViewById(R.id.iv_instrument);
                TextView tv_instrument = (TextView) item_instrument.findViewById(R.id.tv_instrument);
                tv_instrument.setText(instrument.name);
                // image_url_2 is the picture shown for each instrument.
                Uri uri = Uri.parse(image_url_2);
                iv_instrument.setImageURI(uri);
                layout_instrument.addView(item_instrument);
            }
        }
    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the login prompt only; the student stays logged out.
            case R.id.image_delete:

                layout_goToLogin.setVisibility(View.GONE);
                break;

            // Without a login, every action in this switch opens LoginActivity. With an uploaded
            // recording, a monthly member submits at once and anyone else goes to the paid send
            // screen with the teacher; without a recording, the student first picks a course.
            case R.id.btn_sendToTeacher:
                if (SpUtil.isLogin(context)) {
                    if (isSendWork) {//上传了作业
                        if (isInMonth) {
                            sendWork();
                            // 1，包月的时候直接发送作业，
                        } else {
                            sendToTeacher();
                        }

                    } else {
                        sendToCourse();
                    }
                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }

                break;
            case R.id.btn_sendMonth:
                if (SpUtil.isLogin(context)) {
                    // info_teacher is read here, so this path relies on a finished fetch. The
                    // price is parsed as in initBindInfo, and only a whole price of 1 or more
                    // opens monthly payment.
                    String monthPriceStr = info_teacher.price_month;
                    int price_month = 0;
                    if (monthPriceStr == null || monthPriceStr.equals("") || monthPriceStr.equals("null")) {
                        price_month = 0;
                    } else {
                        float month_price = Float.parseFloat(monthPriceStr);
                        price_month = (int) month_price;
                    }
                    if (price_month > 0) {

                        // 老师设置了包月价格，跳转到包月支付界面
                        sendHomeworkModel.monthAction = true;
                        sendMonthClick();
                    } else {
                        ToastUtils.showCustomToast(context, "未设置包月");
                    }
                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }
                break;
            case R.id.btn_sendOnce:
                if (SpUtil.isLogin(context)) {
                    // With a recording, sendOnceClick uses the once price to choose payment or a
                    // free upload; without one, the course list opens first.
                    if (isSendWork) {
                        sendOnceClick();
                    } else {
                        sendToCourse();

                    }
                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }

                break;
            case R.id.text_goLogin:
                Utily.go2Activity(context, LoginActivity.class, null, null);
                break;
            case R.id.image_head_back:
                exitThis();
                break;
            case R.id.text_head_right:
                if (SpUtil.isLogin(context)) {
                    askToTeacher();
                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }
                break;
            // In the monthly plan the dialog shows the days left, e.g. "864000" seconds gives 10
            // days, plus the bind info layout; if that field is blank the message stays empty.
            // Outside the plan it only asks for confirmation. Either way the positive button calls
            // releaseBound.
            case R.id.text_bind:
                if (SpUtil.isLogin(context)) {
                    BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_bindinfo, null);
                    String days;
                    int monthCount;
                    String messageTitle = "";
                    if (isInMonth) {
                        days = info_teacher.time_monthly_left;
                        if (days == null || days.equals("") || days.equals("null")) {

                        } else {
                            monthCount = Integer.parseInt(days);
                            messageTitle = "包月有效期剩余" + String.valueOf((monthCount / 86400)) + "天";
                            dialog.addView(view);
                        }
                    } else {
                        messageTitle = "确定解除绑定";
                    }
                    dialog.setCancelable(true)
                            .setMsg(messageTitle)
                            .setNegativeButton("", null)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    releaseBound();
                                }
                            }, true);
                    dialog.show();
                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }
                break;
        }

    }

    /**
     * Unbinds with teacher.id, not tid, as the key. On success it posts "flush_teacher" on
     * EventBus, sets isBind to false and starts a refresh, so the new data goes through the
     * unbound branch of initDataView.
     */
    public void releaseBound() {
        pd.setMessage("正在解除");
        // 1: show the progress dialog, 2: dismiss it
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String, String> param = new HashMap<>();
        param.put("id", teacher.id);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.UNBINDTEACHER, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        ToastUtils.showCustomToast(context, "解除成功");
                        AnyEventType eventType = new AnyEventType("flush_teacher");
                        EventBus.getDefault().post(eventType);
                        isBind = false;
                        text_bind.setVisibility(View.GONE);
                        scrollView.setRefreshing();

                    } else {
                        // Known error codes get their own messages; an empty or unknown code shows
                        // the general failure text.
                        String errorMsg = parseJson.getErrorInfo(jsonObject);
                        if (errorMsg == null || errorMsg.equals("")) {
                            ToastUtils.showCustomToast(context, "解除失败");
                        } else {
                            if ("task_unfinish".equals(errorMsg)) {
                                ToastUtils.showCustomToast(context, "有作业未完成");
                            } else if ("class_unfinish".equals(errorMsg)) {
                                ToastUtils.showCustomToast(context, "有未完成的课程");
                            } else if ("not_allow".equals(errorMsg)) {
                                ToastUtils.showCustomToast(context, "不是解绑对象");
                            } else {
                                ToastUtils.showCustomToast(context, "解除失败");
                            }

                        }

                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON, or that fails while being read, is reported
                    // as a failed unbind.
                    e.printStackTrace();
                    ToastUtils.showCustomToast(context, "解除失败");
                }
            }

            @Override
            public void getError() {
                // The progress dialog is hidden on a network error as well as on a reply.
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                ToastUtils.showCustomToast(context, "解除失败");
            }
        });
    }

    /**
     * Loads the teacher by tid with a GET, and the "my_teacher" type code also sends
     * is_bind_teacher=1. Both callbacks end the refresh spinner. Only a reply that passes isCommon
     * is parsed into info_teacher and drawn, and parse errors are only logged.
     */
    public void getTeacherInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("teacher_id", teacher.tid);
        if ("my_teacher".equals(typeCode)) {
            params.put("is_bind_teacher", "1");
        }
        ConnectionService.getInstance().serviceConnUseGet(context, Constant.RequestUrl.GET_TEACHER_INFO, params, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                scrollView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        info_teacher = (TeacherModel) parseJson.getModelObjectFromJson(jsonObject, TeacherModel.class);
                        initDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {
                scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * The first call builds one UploadHomewrok for sendHomeworkModel, with toasts for success and
     * failure; each later call reuses that uploader instead of creating a new one.
     */
    public void sendWork() {
        if (isFirstUpload) {
            isFirstUpload = false;
            uploadHomewrok = new UploadHomewrok(context, sendHomeworkModel, new UploadHomewrok.UploadHomeworkResult() {
                @Override
                public void Success() {
                    ToastUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.done_homework));
                }

                @Override
                public void Fail() {
                    ToastUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.done_check_fail));
                }
            }, true);
            uploadHomewrok.submitHomework();
        } else {
            uploadHomewrok.submitHomework();
        }
    }

    /**
     * Opens the course list with the model so the student can pick a course to record for.
     */
    public void sendToCourse() {
        HashMap<String, Serializable> seriParam = new HashMap<>();
        seriParam.put("send_homework", sendHomeworkModel);
        Utily.go2Activity(context, MusicListActivity.class, null, seriParam);
    }

    /**
     * Opens PayHomeworkActivity in send_homework mode with both the teacher and the model;
     * monthAction is passed on unchanged.
     */
    public void sendToTeacher() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type_code", "send_homework");
        HashMap<String, Serializable> seriParam = new HashMap<>();
        seriParam.put("teacher_info", teacher);
        seriParam.put("send_homework", sendHomeworkModel);
        Utily.go2Activity(context, PayHomeworkActivity.class, params, seriParam);
    }

    /**
     * A missing or "null" price defaults to 3, so it still leads to payment. The price is cut to
     * an int: "2.9" gives 2 and opens payment, while "0.5" or "0" gives 0 and uploads at once
     * through sendWork.
     */
    public void sendOnceClick() {
        String price_once = teacher.price_once;
        int price = 3;
        if (price_once == null || price_once.equals("") || price_once.equals("null")) {
            price = 3;
        } else {
            float float_price_once = Float.parseFloat(price_once);
            price = (int) float_price_once;
        }
        if (price > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type_code", "send_homework");
            HashMap<String, Serializable> seriParam = new HashMap<>();
            sendHomeworkModel.monthAction = false;
            seriParam.put("send_homework", sendHomeworkModel);
            Utily.go2Activity(context, PayHomeworkActivity.class, params, seriParam);
        } else {
            sendWork();
        }
    }

    /**
     * type_code "pay" is sent only when no recording came with the model, so the monthly plan is
     * paid without sending homework; with a recording no type code is passed.
     */
    public void sendMonthClick() {
        HashMap<String, String> params = new HashMap<>();
        if (!isSendWork) {
            params.put("type_code", "pay");
        }
        sendHomeworkModel.monthAction = true;
        HashMap<String, Serializable> seriParam = new HashMap<>();
        seriParam.put("send_homework", sendHomeworkModel);
        Utily.go2Activity(context, PayHomeworkActivity.class, params, seriParam);
    }


    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            String msg = event.message;
            if ("sendhomwrok_close_all".equals(msg)) {
                exitThisOnly();
            } else if ("sendhomework_close_normal".equals(msg)) {
                if ("homework_book".equals(Constant.SEND_TYPE)) {
                    exitThisOnly();
                } else if ("homework_teacher".equals(Constant.SEND_TYPE)) {
                    exitThisOnly();
                }
            } else if ("sendhomwork_close_recode".equals(msg)) {
                exitThisOnly();
            } else if ("flush_teacher_info".equals(msg)) {//刷新数据
                scrollView.setRefreshing();
            }
        }
    }

    /**
     * The chat user_id is tid when present and id otherwise; the session then opens in
     * PnlSecretaryActivity.
     */
    public void askToTeacher() {
        HashMap<String, Serializable> seriParam = new HashMap<>();
        SessionModel mModel = new SessionModel();
        if (TextUtils.isEmpty(teacher.tid)) {
            mModel.user_id = teacher.id;
        } else {
            mModel.user_id = teacher.tid;
        }
        mModel.user_name = teacher.name;
        seriParam.put("session", mModel);
        Utily.go2Activity(context, PnlSecretaryActivity.class, null, seriParam);
    }
}
