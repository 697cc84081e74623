/*
 * Lets the student pick a teacher for a homework submission, pay by balance, coupon, Alipay or
 * WeChat, and then upload it. initView reads the SendHomeworkModel from the intent and puts
 * ChooseTeacherFragment in the top container. Each time a teacher is picked, changeBottom swaps
 * the bottom container for the fragment that fits that teacher's head_icon. Those fragments call
 * back into the public pay and send methods. Payment results come back through getpayResult, which
 * refreshes the profile before sending. The mSendHomeWorkModel instance is shared by all of these
 * steps and is changed in place before each upload.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseChargeActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.BlankFragment;
import com.zenreren.practice.fragment.ChooseTeacherFragment;
import com.zenreren.practice.fragment.ChooseTeaher_BottmFragmentForBindedTeacher;
import com.zenreren.practice.fragment.ChooseTeaher_BottmFragmentForLevelTeacher;
import com.zenreren.practice.fragment.ChooseTeaher_BottmFragmentForPrimerTeacher;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ShowDialog;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择老师界面
 * 下面变换三种
 *
 */
public class ChooseTeacherActivity extends BaseChargeActivity  {
    /**
     * 是否是发到广场
     */
    private boolean isSendToSquare = false;
    /**
     * Set in initView from the "send_homework" extra. Every later method dereferences it, so it
     * must be present before any teacher is picked.
     */
    public SendHomeworkModel mSendHomeWorkModel ;

    /**
     * 上传作业
     */
    private UploadHomewrok uploadHomewrok;
    /**
     * 是否第一次发送作业
     */
    private boolean isFirstUpload = true;
    /**
     * 上次准备包月的老师
     */
    private TeacherModel mCurrentTeacherModel;
    /**
     * Chooses, after a paid charge, whether the monthly plan is bought before sending. It is kept
     * across recreation through onSaveInstanceState and onCreate.
     */
    private boolean isMonth = false;
    /**
     * Only read in doChargeSuccess, where it may be copied into the model's coupon_id.
     */
    private String couon_id = null;
    /**
     * Holds the pay dialog opened most recently by payThenSend or payMonthSend. Each call replaces
     * the reference with a new dialog.
     */
    private Dialog dialog_pay;


    @Override
    public void rightNavClick() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is restored before the layout is set, so it is in place before any payment
        // callback can read it.
        if (savedInstanceState!=null){
            isMonth = savedInstanceState.getBoolean("isMonth");

        }
        setContentLayout(R.layout.activity_chooseteacher);
        initThreeMethod();
    }
    @Override
    protected void initView() {
        setTitle("支付发送");
        hideRightBtn();
        Intent it = getIntent();
        if (it != null){
            mSendHomeWorkModel = (SendHomeworkModel) it.getSerializableExtra("send_homework");
            // A bound teacher counts as this teacher, so the preset teacher is always passed down
            // for bound students.
            boolean isThisTeacher = mSendHomeWorkModel.isThisTeacher;
            if (mSendHomeWorkModel.isBindTeacher){
                isThisTeacher = true;
            }

            String level = mSendHomeWorkModel.level;
            ChooseTeacherFragment chooseTeacherFragment = new ChooseTeacherFragment();
            Bundle be = new Bundle();
            be.putString("level", level);
            // The same level value is sent under two keys, "level" and "course_level", for the
            // fragment to read.
            be.putString("course_level",mSendHomeWorkModel.level);
            be.putString("courses_id", mSendHomeWorkModel.courses_id);

            if (isThisTeacher) {
                be.putSerializable("mTeacher", mSendHomeWorkModel.teacherModel);
            }

            chooseTeacherFragment.setArguments(be);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of possibly losing it on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chooseteacher, chooseTeacherFragment).commitAllowingStateLoss();
        }
    }


    /**
     * 改变布局
     */
    public void changeBottom(TeacherModel teaherModel) {
        // A null pick leaves the bottom container as it is.
        if (teaherModel!=null){
            // 如果不是演奏家也不是一级老师,那肯定是绑定的老师
            if (!"1".equals(teaherModel.head_icon)&&!"2".equals(teaherModel.head_icon)&& !"3".equals(teaherModel.head_icon)){
                if ("4".equals(teaherModel.head_icon)){
                    //演奏家
                    int level = NumberUtil.getIntValue(mSendHomeWorkModel.level);
                    // Performers only review homework of level 7 or above. For example "7" shows
                    // the performer panel, while "6" clears the panel and shows a toast.
                    if (level>=7){
                        mSendHomeWorkModel.level_prefer = teaherModel.head_icon;
                        Bundle b = new Bundle();
                        b.putSerializable("model", teaherModel);
                        b.putSerializable("send_homework", mSendHomeWorkModel);

                        ChooseTeaher_BottmFragmentForPrimerTeacher primerTeacherFragment = new ChooseTeaher_BottmFragmentForPrimerTeacher();
                        primerTeacherFragment.setArguments(b);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom, primerTeacherFragment).commitAllowingStateLoss();
                    }else{
                        //将下面的容器清空
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom, new BlankFragment()).commitAllowingStateLoss();
                        // A BlankFragment replaces the panel above, so an earlier teacher's pay
                        // panel cannot stay usable.
                        ToastUtils.showCustomToast(context, "演奏家只批七级及以上的作业");
                    }

                }else{
                    //绑定的老师
                    mSendHomeWorkModel.isSendToSquare = false;
                    // A bound-teacher send drops any level preference and any square flag left
                    // over from an earlier pick.
                    mSendHomeWorkModel.level_prefer = null;
                    Bundle b = new Bundle();
                    b.putSerializable("model", teaherModel);
                    ChooseTeaher_BottmFragmentForBindedTeacher myTeacherFragment = new ChooseTeaher_BottmFragmentForBindedTeacher();

                    myTeacherFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom, myTeacherFragment).commitAllowingStateLoss();
                }
            }else{
                //一级老师
                mSendHomeWorkModel.level_prefer = teaherModel.head_icon;
                Bundle b = new Bundle();
                b.putSerializable("model", teaherModel);
                ChooseTeaher_BottmFragmentForLevelTeacher levelTeaherFragment = new ChooseTeaher_BottmFragmentForLevelTeacher();
                levelTeaherFragment.setArguments(b);
                // The "levelteacher" tag is how onActivityResult later finds this fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_bottom, levelTeaherFragment, "levelteacher").commitAllowingStateLoss();
            }
        }
    }
    /** 用余额发布作业 */
    public void doSendHomeWorkWithEnoughMoney(TeacherModel teaherModel) {
        // The chosen teacher is written into the shared model before the upload is built or
        // reused.
        mSendHomeWorkModel.teacherModel = teaherModel;
        sendWork(mSendHomeWorkModel);
    }
    /**
     * 用余额发布作业到广场
     */
    public void doSendHomeWorkToSquareWithEnoughMoney() {
        // These flags are set on the shared model before the uploader is created. The Fail path
        // below hides the dialog without showing the failure toast that sendWork shows.
        mSendHomeWorkModel.isSendToSquare = true;
        mSendHomeWorkModel.isShowOkDialog = false;
        // sendWork uses the same isFirstUpload flag and uploader field. Whichever path runs first
        // builds the uploader, and retries from either path reuse it with its first callbacks.
        if (isFirstUpload) {
            isFirstUpload = false;
            uploadHomewrok = new UploadHomewrok(context,
                    mSendHomeWorkModel, new UploadHomewrok.UploadHomeworkResult() {

                        @Override
                        public void Success() {
                            // The profile is refreshed first, so the balance and state are current
                            // before the success toast.
                            doReFreshProfile(new ReFreshProfileSuccessCallBack() {

                                @Override
                                public void doReFreshSuccess() {
                                    hideDialog();
                                    ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_homework));
                                }

                            });
                        }

                        @Override
                        public void Fail() {
                            hideDialog();
                        }
                    }, true);
            uploadHomewrok.submitHomework();
        } else {
            uploadHomewrok.submitHomework();
        }
    }
    /** 用优惠券发布作业 */
    public void doSendHomeWorkWithCoupon(String couponid) {
        mSendHomeWorkModel.coupon_id = couponid;
        sendWork(mSendHomeWorkModel);
    }
    /**
     * 发送作业
     */
    public void sendWork(SendHomeworkModel sendModel) {
        // The uploader is only built on the first call. Later calls resubmit through the same
        // instance, and a different sendModel argument is not picked up.
        if (isFirstUpload) {
            isFirstUpload = false;
            uploadHomewrok = new UploadHomewrok(context,
                    sendModel, new UploadHomewrok.UploadHomeworkResult() {

                        @Override
                        public void Success() {
                            doReFreshProfile(new ReFreshProfileSuccessCallBack() {

                                @Override
                                public void doReFreshSuccess() {
                                    hideDialog();
                                    ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_homework));
                                }

                            });
                        }

                        @Override
                        public void Fail() {
                            hideDialog();
                            // Unlike the square path, a failed upload here also shows a toast.
                            ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_check_fail));
                        }
                    }, true);
            uploadHomewrok.submitHomework();
        } else {
            uploadHomewrok.submitHomework();
        }
    }

    @Override
    public void getpayResult(int Type, String result) {
        try {
            if (Type == 0) {// 这是支付宝支付回来的
                // Alipay counts only a result string containing "resultStatus={9000}" as success.
                // Any other status does nothing.
                if (result.contains("resultStatus={9000}")) {
                    doChargeSuccess();
                }
            } else if (Type == 1) {//微信支付
                // For WeChat, "0" is success and "-1" is ignored. Any exception from parsing the
                // result is caught and only printed.
                if ("-1".equals(result)) {// 错误
                } else if ("0".equals(result)) {// 成功
                    doChargeSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //支付成功后刷新数据再发送
    private void doChargeSuccess() {
        // The profile is refreshed first so the new charge is visible before the balance-based
        // send runs.
        doReFreshProfile(new ReFreshProfileSuccessCallBack() {

            @Override
            public void doReFreshSuccess() {
                // The branches are checked in order: square first, then the monthly plan, then a
                // plain send to the teacher stored by payThenSend or payMonthSend.
                if (isSendToSquare) {
                    if (TextUtils.isEmpty(couon_id)) {
                        mSendHomeWorkModel.coupon_id = couon_id;
                    }
                    doSendHomeWorkToSquareWithEnoughMoney();
                } else if (isMonth){
                    buyMonthThenSend(mCurrentTeacherModel);
                } else {
                    doSendHomeWorkWithEnoughMoney(mCurrentTeacherModel);
                }
            }

        });
    }


    //购买包月
    private void buyMonthThenSend(final TeacherModel model){

        isMonth = true;
        pd.setMessage("购买包月中");
        // The progress dialog is shown through baseHandler. Every response path below hides it
        // again.
        baseHandler.sendEmptyMessage(SHOWDIALOG);

        HashMap<String, String> params = new HashMap<>();
        // The teacher id comes from the model's current teacherModel, not from the model
        // parameter. The parameter is only used for the send after success.
        params.put("teacher_id", mSendHomeWorkModel.teacherModel.tid);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.STUDNET_BUY_MONTH, params, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    // Only a response that passes parseJson.isCommon goes on to the refresh and
                    // send. A failed check, a JSON error or a network error each end with the same
                    // "包月失败" toast.
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check){
                        doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                            @Override
                            public void doReFreshSuccess() {
                                // The send goes through doSendHomeWorkWithEnoughMoney, so the
                                // model's teacher is set to the parameter before uploading.
                                doSendHomeWorkWithEnoughMoney(model);
                            }
                        });
                    }else{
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the only field saved. mCurrentTeacherModel and the model are not written here.
        outState.putBoolean("isMonth", isMonth);
    }
    /** 老师不是包月的支付接口*/
    public void payThenSend(final double value,TeacherModel teaherModel) {
        // The teacher is stored so that doChargeSuccess can send to it once the charge succeeds.
        mCurrentTeacherModel = teaherModel;
        dialog_pay = ShowDialog.getPayDialog(this);
        dialog_pay.show();
        dialog_pay.getWindow().getDecorView().findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is turned into text, read back through NumberUtil.getDoubleValue, and
                // intValue drops the fraction. So a parsed 29.9 is charged as "29".
                doZhibuBao(new Double(NumberUtil.getDoubleValue(value + "")).intValue() + "");
            }
        });
        dialog_pay.getWindow().getDecorView().findViewById(R.id.ll_weichat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doweixin(new Double(NumberUtil.getDoubleValue(value + "")).intValue() + "");

            }
        });
    }

    /** 老师是包月的支付接口*/
    public void payMonthSend(final double value, TeacherModel teaherModel) {
        // Apart from the comment above it, this method matches payThenSend, and it does not set
        // isMonth itself.
        mCurrentTeacherModel = teaherModel;
        dialog_pay = ShowDialog.getPayDialog(this);
        dialog_pay.show();
        dialog_pay.getWindow().getDecorView().findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doZhibuBao(new Double(NumberUtil.getDoubleValue(value + "")).intValue() + "");
            }
        });
        dialog_pay.getWindow().getDecorView().findViewById(R.id.ll_weichat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doweixin(new Double(NumberUtil.getDoubleValue(value + "")).intValue() + "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment added under the "levelteacher" tag. Performer
        // and bound-teacher panels do not receive them.
        Fragment f = getSupportFragmentManager().findFragmentByTag("levelteacher");
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 收到关闭事件时退出当前界面
     */
    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);

        // Only the "sendhomwrok_close_all" message closes this screen. Other events are left to
        // the base class.
        if (event != null && "sendhomwrok_close_all".equals(event.message)) {
            exitThisOnly();
        }
    }

}
