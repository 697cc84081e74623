/*
 * Lets a student pay a teacher per homework or by month and submit homework, topping up the cash
 * balance first when it falls short. onCreate reads the SendHomeworkModel, the type code and the
 * cached balance; initChongzhiView then works out the shortfall now_balance for the chosen plan.
 * The buttons go through payOnly or payForHomework, which either start a recharge on one of two
 * channels or go straight to buyTeacherMonth or sendHomeworkToServer. getpayResult receives the
 * recharge outcome, updates the cached balance and resumes the chain through rechargeResult. The
 * model's monthAction flag holds the chosen plan and is flipped by the checkbox listeners.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseChargeActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PayHomeworkActivity extends BaseChargeActivity implements View.OnClickListener {

    private final int PAY_ONLY = 1;
    private final int PAY_HOMEWORK = 2;
    private CheckBox check_square;// 广场

    /**
     * Only the exact value "pay" selects the pay-only path; any other value, null included, is
     * treated as the homework path.
     */
    public String typeCode; // 支付 or 发作业

    private TextView text_name, text_oncePrice, text_monthPrice, text_balance,
            text_order;
    private CircularImage head_icon;
    private TeacherModel teacherModel;
    private ImageView check_once, check_month, check_zhifu, check_weixin;
    private RelativeLayout layout_month, layout_once, layout_chongzhi,
            layout_square, layout_bottom;
    private LinearLayout layout_button;
    private Button btn_order, btn_orderOk, btn_save;
    private SendHomeworkModel sendHomeworkModel;
    /**
     * Recharge channel: 0 calls doZhibuBao and 1 calls doweixin; initView resets it to 0.
     */
    private int chongzhi_type;

    /**
     * Whole-unit cash balance taken from SpUtil.getCash, with the fraction truncated.
     */
    private int my_balance = 0;
    private int price_once = 0;
    private int price_month = 0;
    /**
     * Price of the chosen plan minus my_balance; a positive value is the amount that must be
     * recharged first.
     */
    private int now_balance;
    private UploadHomewrok uploadHomewrok;
    /**
     * The uploader is built on the first submit only; later submits reuse that instance.
     */
    private boolean isFirstUpload = true;
    private boolean isChongzhi = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_send);
        Intent intent = getIntent();
        if (intent != null) {
            sendHomeworkModel = (SendHomeworkModel) intent
                    .getSerializableExtra("send_homework");
            teacherModel = sendHomeworkModel.teacherModel;
            typeCode = intent.getStringExtra("type_code");
        }
        String balance = SpUtil.getCash(context);
        if (balance == null || balance.equals("")) {
            my_balance = 0;
        } else {
            // The cast truncates toward zero: "12.9" becomes 12. Text that is not numeric throws
            // NumberFormatException here.
            my_balance = (int) Float.parseFloat(balance);
        }


        if (teacherModel != null) {
            String monthPrice = teacherModel.price_month;
            String oncePrice = teacherModel.price_once;

            // The once price also rejects the literal string "null"; the month price check below
            // does not.
            if (oncePrice != null && (!oncePrice.equals("")) && (!oncePrice.equals("null"))) {
                price_once = (int) Float.parseFloat(oncePrice);
            }
            if (monthPrice != null && (!monthPrice.equals(""))) {
                price_month = (int) Float.parseFloat(monthPrice);
            }
        }
        // initView has to run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void initNavBar() {
        setTitle(context.getResources().getString(R.string.pay_send));
        setRightBtnBackgroundDrawable(context.getResources().getString(
                R.string.tip));

    }

    @Override
    protected void initView() {
        initNavBar();
        layout_once = (RelativeLayout) findViewById(R.id.layout_once);
        layout_month = (RelativeLayout) findViewById(R.id.layout_month);
        layout_chongzhi = (RelativeLayout) findViewById(R.id.layout_chongzhi);
        layout_square = (RelativeLayout) findViewById(R.id.layout_square);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_button = (LinearLayout) findViewById(R.id.layout_button);
        check_once = (ImageView) findViewById(R.id.checkbox_once);
        check_month = (ImageView) findViewById(R.id.checkbox_month);
        check_zhifu = (ImageView) findViewById(R.id.checkbox_zhifubao);
        check_weixin = (ImageView) findViewById(R.id.checkbox_weixin);
        check_square = (CheckBox) findViewById(R.id.checkbox_square);
        head_icon = (CircularImage) findViewById(R.id.head_icon);
        text_name = (TextView) findViewById(R.id.name);
        text_oncePrice = (TextView) findViewById(R.id.text_oncePrice);
        text_monthPrice = (TextView) findViewById(R.id.text_priceMonth);
        text_balance = (TextView) findViewById(R.id.text_balance);
        text_order = (TextView) findViewById(R.id.text_money);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_orderOk = (Button) findViewById(R.id.btn_zhifu);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_order.setOnClickListener(this);
        btn_orderOk.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        initEvent();

        // The pay path hides sharing, the draft/submit buttons and the per-homework option,
        // leaving the monthly purchase and btn_zhifu.
        if ("pay".equals(typeCode)) {
            // 支付
            layout_square.setVisibility(View.GONE);
            layout_button.setVisibility(View.GONE);
            layout_once.setVisibility(View.GONE);
        } else {
            // 作业划款
            btn_orderOk.setVisibility(View.GONE);
            // The homework path starts with sharing allowed, and the model is set to match the
            // checked box.
            check_square.setChecked(true);
            sendHomeworkModel.is_allow_share = true;
        }
        // The monthly option is offered only when the model says the teacher is bound.
        if (!sendHomeworkModel.isBindTeacher) {
            layout_month.setVisibility(View.GONE);
        }
        if (sendHomeworkModel.monthAction) {
            check_month.setBackgroundResource(R.mipmap.checkbox_press);
        } else {
            check_once.setBackgroundResource(R.mipmap.checkbox_press);
        }
        // The first channel is highlighted by default, matching chongzhi_type = 0 on the next
        // line.
        check_zhifu.setBackgroundResource(R.mipmap.checkbox_press);
        chongzhi_type = 0;

        initChongzhiView();
    }

    /**
     * Recomputes the shortfall for the current plan. For example, price_month 100 and my_balance
     * 30 give now_balance 70, shown as "70元". A balance of 120 gives -20, so the recharge section
     * is hidden.
     */
    public void initChongzhiView() {
        if (sendHomeworkModel.monthAction) {
            now_balance = price_month - my_balance;
        } else {
            now_balance = price_once - my_balance;
        }

        if (now_balance > 0) {
            text_order.setText(String.valueOf(now_balance) + "元");
        } else {// 不需要充值，直接进入下一步
            layout_chongzhi.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the shared model in step with the controls. The once/month images act as a radio pair
     * and only react when the plan actually changes; each change recomputes the shortfall.
     */
    public void initEvent() {
        check_square
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Log.e("pnl", String.valueOf(isChecked));
                        sendHomeworkModel.is_allow_share = isChecked;
                    }
                });
        check_once.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sendHomeworkModel.monthAction) {

                    check_once.setBackgroundResource(R.mipmap.checkbox_press);
                    check_month.setBackgroundResource(R.mipmap.checkbox_normal);
                    sendHomeworkModel.monthAction = false;
                    initChongzhiView();
                }
            }
        });

        check_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!sendHomeworkModel.monthAction) {
                    check_once
                            .setBackgroundResource(R.mipmap.checkbox_normal);
                    check_month.setBackgroundResource(R.mipmap.checkbox_press);
                    sendHomeworkModel.monthAction = true;
                    initChongzhiView();
                }
            }
        });

        // Picking a channel only swaps the highlight images and sets chongzhi_type; no payment
        // starts here.
        check_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_weixin.setBackgroundResource(R.mipmap.checkbox_press);
                check_zhifu.setBackgroundResource(R.mipmap.checkbox_normal);

                chongzhi_type = 1;
            }
        });

        check_zhifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_zhifu.setBackgroundResource(R.mipmap.checkbox_press);
                check_weixin.setBackgroundResource(R.mipmap.checkbox_normal);

                chongzhi_type = 0;
            }
        });
    }

    /**
     * Opens a fixed clause page as an "article" in WebActivity, passing the bean under the "mbean"
     * key.
     */
    @Override
    public void rightNavClick() {
        HashMap<String, Serializable> params = new HashMap<>();
        ShareBean_ shareBean = new ShareBean_();
        shareBean.shareUrl = "http://web.example/html_share/clause/c1/";
        shareBean.mType = "article";
        params.put("mbean", shareBean);
        Utily.go2Activity(context, WebActivity.class, null, params);
    }

    /**
     * The avatar comes from the memory cache when a live bitmap is there; otherwise it loads
     * asynchronously and imageLoadListener fills head_icon. The month price is shown as its raw
     * string, the once price as the truncated int.
     */
    @Override
    protected void initData() {
        if (teacherModel != null) {
            text_name.setText(teacherModel.name);

            final Bitmap bm = syncImageLoader.getBitmapFromMemory(teacherModel.head_icon);
            if (bm != null && !bm.isRecycled()) {
                head_icon.setImageBitmap(bm);
            } else {
                syncImageLoader.loadImage(-1, teacherModel.head_icon,
                        imageLoadListener, head_icon, 1);
            }

            text_monthPrice.setText(teacherModel.price_month + "元");
            text_oncePrice.setText(String.valueOf(price_once) + "元");
        }
        text_balance.setText(String.valueOf(my_balance) + "元");

    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    /**
     * Routes the three action buttons; their click listener was set to this activity in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zhifu: // 仅支付
                payOnly();
                break;
            case R.id.btn_order: // 支付并提交作业
                payForHomework();
                break;
            case R.id.btn_save: // 保存到草稿箱
                saveHomework();
                break;
            default:
                break;
        }
    }

    /**
     * 保存到草稿箱当中去
     */
    public void saveHomework() {
        DraftHomework homework = new DraftHomework();
        homework.book_id = sendHomeworkModel.book_id;
        homework.book_name = sendHomeworkModel.book_name;
        homework.course_id = sendHomeworkModel.courses_id;
        homework.course_name = sendHomeworkModel.course_name;
        homework.save_time = String.valueOf(new Date().getTime());
        String tid = sendHomeworkModel.teacherModel.tid;
        if (tid != null && !tid.equals("")) {
            homework.tid = sendHomeworkModel.teacherModel.tid;
        } else {
            homework.tid = sendHomeworkModel.teacherModel.id;
        }
        homework.type = sendHomeworkModel.type;
        homework.username = SpUtil.getUid(context);
        homework.work_id = "";
        homework.path = sendHomeworkModel.uploadFile.file_sd_path;
        try {
            homework.save();
            HashMap<String, String> param = new HashMap<>();
            param.put("type_code", "save_draft");
            Utily.go2Activity(context, SaveDraftActivity.class, param, null);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showCustomToast(context, "保存失败");
        }

    }

    /**
     * When balance is short, recharges exactly now_balance through the chosen channel, and the
     * chain continues later in getpayResult. Otherwise it buys the month or sends the homework,
     * depending on monthAction.
     */
    public void payForHomework() {
        if (now_balance > 0) {
            // 先充值，再做作业
            if (chongzhi_type == 1) {
                doweixin(String.valueOf(now_balance));
            } else if (chongzhi_type == 0) {
                doZhibuBao(String.valueOf(now_balance));
            }
        } else {
            if (sendHomeworkModel.monthAction) {
                // 包月
                buyTeacherMonth();
            } else {
                // 做作业
                sendHomeworkToServer();
            }
        }
    }

    /**
     * Same recharge step as payForHomework, but with no shortfall it always goes to
     * buyTeacherMonth, whatever monthAction says.
     */
    public void payOnly() {
        if (now_balance > 0) {
            // 先充值，再包月
            if (chongzhi_type == 1) {
                doweixin(String.valueOf(now_balance));
            } else if (chongzhi_type == 0) {
                doZhibuBao(String.valueOf(now_balance));
            }
        } else {
            // 直接去包月
            buyTeacherMonth();
        }
    }

    /**
     * The first call builds the uploader with toast callbacks for success and failure. Every call,
     * including retries, then calls submitHomework on that same instance.
     */
    public void sendHomeworkToServer() {
        if (isFirstUpload) {
            isFirstUpload = false;

            uploadHomewrok = new UploadHomewrok(context, sendHomeworkModel,
                    new UploadHomewrok.UploadHomeworkResult() {

                        @Override
                        public void Success() {
                            ToastUtils
                                    .showCustomToast(
                                            context,
                                            context.getResources().getString(
                                                    R.string.done_homework));
                        }

                        @Override
                        public void Fail() {
                            ToastUtils
                                    .showCustomToast(
                                            context,
                                            context.getResources().getString(
                                                    R.string.done_check_fail));
                        }
                    }, false);

            uploadHomewrok.submitHomework();
        } else {
            uploadHomewrok.submitHomework();
        }

    }

    /**
     * Shows the progress dialog through baseHandler and posts teacher_id from teacherModel.tid.
     * Unlike saveHomework, this has no fallback to id.
     */
    public void buyTeacherMonth() {
        pd.setMessage("购买包月中");
        baseHandler.sendEmptyMessage(SHOWDIALOG);

        HashMap<String, String> params = new HashMap<>();
        params.put("teacher_id", teacherModel.tid);
        ConnectionService.getInstance().serviceConn(context,
                Constant.RequestUrl.STUDNET_BUY_MONTH, params, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        // The dialog is hidden before parsing, so it closes whatever the outcome.
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            boolean check = parseJson.isCommon(jsonObject);
                            // Success is decided by parseJson.isCommon; on success the model is
                            // marked as monthly before the path splits on typeCode.
                            if (check) {
                                sendHomeworkModel.isMonth = true;
                                if ("pay".equals(typeCode)) {
                                    // 进入精品音乐
                                    HashMap<String, Serializable> seriParam = new HashMap<>();
                                    seriParam.put("send_homework", sendHomeworkModel);

                                    // The pay path closes this screen and posts
                                    // "flush_teacher_info" so other screens refresh. It then opens
                                    // MusicListActivity with the updated model.
                                    exitThisOnly();
                                    ToastUtils.show(context, "包月成功");
                                    AnyEventType eventType = new AnyEventType("flush_teacher_info");
                                    EventBus.getDefault().post(eventType);
                                    Utily.go2Activity(context, MusicListActivity.class, null, seriParam);
                                } else {
                                    // The homework path goes on to upload right after the month
                                    // purchase succeeds.
                                    sendHomeworkToServer();
                                }
                            } else {
                                ToastUtils.show(context, "包月失败");
                            }
                        } catch (Exception e) {
                            ToastUtils.show(context, "包月失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getError() {
                        ToastUtils.show(context, "包月失败");
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                    }
                });
    }

    /**
     * Type 0 succeeds when the result contains "resultStatus={9000}". Type 1 succeeds on "0" and
     * fails on "-1"; any other type-1 value does nothing. On success the shortfall is added to the
     * balance (30 + 70 = 100), saved, and now_balance is recomputed (100 - 100 = 0). Any exception
     * is reported as a failed recharge.
     */
    @Override
    public void getpayResult(int Type, String result) {
        try {
            //支付宝充值
            if (Type == 0) {
                if (result.contains("resultStatus={9000}")) {
                    my_balance = now_balance + my_balance;
                    text_balance.setText(String.valueOf(my_balance) + "元");
                    SpUtil.setCash(context, String.valueOf(my_balance));
                    initChongzhiView();
                    rechargeResult(true);
                } else {
                    rechargeResult(false);
                }
            } else if (Type == 1) { // 微信充值
                if ("-1".equals(result)) {
                    rechargeResult(false);
                } else if ("0".equals(result)) {
                    my_balance = now_balance + my_balance;
                    text_balance.setText(String.valueOf(my_balance) + "元");
                    SpUtil.setCash(context, String.valueOf(my_balance));
                    initChongzhiView();
                    rechargeResult(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rechargeResult(false);
        }

    }

    /**
     * After a successful recharge, resumes what the user asked for: the month purchase on the pay
     * path or when monthAction is set, the upload otherwise. It also refreshes the profile, then
     * posts "refreshMoney" and hides the dialog.
     */
    public void rechargeResult(boolean result) {
        if (result) {
            if ("pay".equals(typeCode)) {
                buyTeacherMonth();
            } else {
                if (sendHomeworkModel.monthAction) {// 充值成功后包月
                    buyTeacherMonth();
                } else {
                    sendHomeworkToServer();
                }
            }
            doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                @Override
                public void doReFreshSuccess() {
                    AnyEventType type = new AnyEventType("refreshMoney", 0);
                    EventBus.getDefault().post(type);
                    hideDialog();
                }
            });
        } else {
            ToastUtils
                    .showCustomToast(
                            context,
                            context.getResources().getString(
                                    R.string.rechargeFail));
        }
    }

    /**
     * Any of these three message strings closes only this activity; they must match the senders
     * exactly, spelling included.
     */
    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            String msg = event.message;
            if ("sendhomwrok_close_all".equals(msg)) {
                exitThisOnly();
            } else if ("sendhomework_close_normal".equals(msg)) {
                exitThisOnly();
            } else if ("sendhomwork_close_recode".equals(msg)) {
                exitThisOnly();
            }
        }
    }

    /**
     * 设置 ImageLoader 加载图片后的回调， 并设置ImageView上的属性
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bm, View parent) {
            // The parent is cast to ImageView, so the listener expects an ImageView parent. A
            // missing or recycled bitmap falls back to the launcher icon.
            if (parent != null) {
                if (bm == null || bm.isRecycled()) {
                    ((ImageView) parent)
                            .setImageResource(R.mipmap.ic_launcher);
                } else {
                    ((ImageView) parent).setImageBitmap(bm);
                }
            }
        }

        @Override
        public void onError(Integer t, View parent) {
            // A failed load also shows the launcher icon, so the avatar never stays blank.
            if (parent != null) {
                ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
            }
        }
    };

}
