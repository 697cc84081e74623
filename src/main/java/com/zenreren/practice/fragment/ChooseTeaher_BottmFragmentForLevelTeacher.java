/*
 * Shows the price panel for sending homework to a teacher level rather than a bound teacher,
 * optionally with a coupon. initView reads the TeacherModel argument, binds views in setTvTop and
 * requests the level price from the server, sending the level, the course id and any chosen coupon
 * id. The parsed LevelTeacherModel is copied into the host ChooseTeacherActivity's pending send
 * model and rendered by doSetData, which also wires the pay button through
 * BaseChargeActivity.doSetMoneyReady. Choosing another coupon starts MyCouponActivity; a returned
 * coupon updates the teacher model's coupon id and reruns initView, so the price is fetched again.
 */
package com.zenreren.practice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ChooseTeacherActivity;
import com.zenreren.practice.activity.MyCouponActivity;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.base.BaseChargeActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.CallBackForPrepareMoney;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.CouponModel;
import com.zenreren.practice.modle.LevelTeacherModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择老师页ui处理的第三层展示页面
 */
public class ChooseTeaher_BottmFragmentForLevelTeacher extends BaseFragment {
    /**
     * Kept across initView calls so that a coupon id set in onActivityResult survives the new
     * request instead of being reloaded from the arguments.
     */
    TeacherModel mTeacherModel = null;
    private TextView tv_do_change_coupon;
    private Button bt_pay_then_send;
    private TextView tv_level;
    private TextView tv_total;
    private TextView tv_teacher_indicat;
    private TextView tv_deduction;
    /**
     * Holds the latest parsed price response; the model field below is the one currently
     * displayed.
     */
    private LevelTeacherModel mLevelTeacherModel;
    private TextView tv_cost;
    private TextView coupon_value;
    private LinearLayout ll_container_2;
    private LinearLayout ll_bottom_container;
    private RelativeLayout rl_coupon;
    private LevelTeacherModel model = new LevelTeacherModel();

    @Override
    protected int getViewId() {
        return R.layout.chooseteaher_bottmfragmentforlevelteacher;
    }

    @Override
    protected void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the first call reads the argument; later calls reuse the stored model with its
            // changed coupon id.
            if (mTeacherModel == null) {
                mTeacherModel = (TeacherModel) bundle.getSerializable("model");
            }
            setTvTop(mTeacherModel.head_icon);


            HashMap<String, String> mMap = new HashMap<String, String>();
            // head_icon is sent as the level parameter and is also passed to setTvTop.
            mMap.put("level", mTeacherModel.head_icon);// 老师的级别
            mMap.put("courses_id", mTeacherModel.courseId);
            // The coupon_id parameter is left out of the request when the teacher model has no
            // coupon id.
            if (!TextUtils.isEmpty(mTeacherModel.coupon_id)) {
                mMap.put("coupon_id", mTeacherModel.coupon_id);
            }

            ((BaseActivity) activity).showDialog();
            // The progress dialog is hidden on a network error, on error code 0 and on success; a
            // parse failure after success only prints the stack trace.
            ConnectionService.getInstance().serviceConnUseGet(activity, Constant.RequestUrl.Prize_Level_Teacher, mMap, new StringCallBack() {

                @Override
                public void getError() {
                    ((BaseActivity) activity).hideDialog();
                }

                @Override
                public void getSuccessString(String Result) {
                    ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

                        @Override
                        public void doError0() {
                            ((BaseActivity) activity).hideDialog();
                            //处理错误码0的情况
                        }

                        @Override
                        public void doError1_Success() {
                            ((BaseActivity) activity).hideDialog();

                            try {
                                // Only the "data" object of the response is mapped to
                                // LevelTeacherModel.
                                mLevelTeacherModel = GsonUtil.getBeanFromString(LevelTeacherModel.class, new JSONObject(Result).optJSONObject("data").toString());
                                doChangeData(mLevelTeacherModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });

        }
    }

    private void doChangeData(LevelTeacherModel model) {
        // Copies the server's fixed price and coupon id into the activity's pending send model,
        // when one exists, so the later send carries the values shown here.
        if (((ChooseTeacherActivity) activity).mSendHomeWorkModel != null) {
            ((ChooseTeacherActivity) activity).mSendHomeWorkModel.price_fix = model.price_fix;
            ((ChooseTeacherActivity) activity).mSendHomeWorkModel.coupon_id = model.coupon_id;
        }

        doSetData(model);
    }

    private void setTvTop(String head_icon) {
        // Runs on every initView, rebinding the views and replacing the coupon click listener.
        tv_do_change_coupon = (TextView) findViewById(R.id.tv_do_change_coupon);
        tv_do_change_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doChangeCoupon();
            }
        });
        coupon_value = (TextView) findViewById(R.id.tv_coupon_value);

        bt_pay_then_send = (Button) findViewById(R.id.bt_pay_then_send);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_deduction = (TextView) findViewById(R.id.tv_deduction);

        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        ll_container_2 = (LinearLayout) findViewById(R.id.ll_container_2);
        ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
        tv_cost = (TextView) findViewById(R.id.tv_cost);

        tv_level = (TextView) findViewById(R.id.tv_homework_level);// 作业的级别
        tv_teacher_indicat = (TextView) findViewById(R.id.tv_indicator);
        tv_teacher_indicat.setText(mTeacherModel.name);// 老师的名字
        tv_level.setText(mTeacherModel.courseLevel + "级");// 作业的级别
    }
    private void doChangeCoupon() {
        Intent intent = new Intent(activity, MyCouponActivity.class);
        intent.putExtra("forChoose", true);
        // Request code 123; onActivityResult compares the result code against the same number.
        startActivityForResult(intent, 123);
    }

    public void doSetData(LevelTeacherModel model) {

        this.model = model;
        // tv_cost always shows the undiscounted fixed price.
        tv_cost.setText(model.price_fix + "元");

        tv_deduction = (TextView) findViewById(R.id.tv_deduction);
        // cash_pay is turned into a string before parsing, so the deduction shows as a double; 20
        // becomes "20.0元".
        tv_deduction.setText(NumberUtil.getDoubleValue(model.cash_pay + "") + "元");

        tv_level.setText(model.course_level + "级");

        // A coupon id of -1 means no coupon: the coupon row is hidden and the full fixed price is
        // charged.
        if (NumberUtil.getIntValue(model.coupon_id) == -1) {
            // 没有可用优惠券
            rl_coupon.setVisibility(View.GONE);
            // doSetMoneyReady receives the fixed price, and its doMoneyEnough callback sends the
            // homework to the square.
            bt_pay_then_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseChargeActivity) activity).doSetMoneyReady("" + model.price_fix, new CallBackForPrepareMoney() {

                        @Override
                        public void doMoneyEnough() {
                            ((ChooseTeacherActivity) activity).doSendHomeWorkToSquareWithEnoughMoney();
                        }
                    });
                }

            });

            String money_have = SpUtil.getCash(activity);
            String money_need = model.price_fix;

            // tv_total shows only the amount still to pay: price_fix 50 with cash 30 gives 20 and
            // "20.00元", and any zero or negative difference shows "0.00元".
            double money_d = NumberUtil.getDoubleValue(money_need) - NumberUtil.getDoubleValue(money_have);
            DecimalFormat df = new DecimalFormat("0.00");
            if (money_d <= 0) {
                tv_total.setText("0.00元");
            } else {
                tv_total.setText(df.format(money_d) + "元");
            }
        } else {
            rl_coupon.setVisibility(View.VISIBLE);
            String money_have = SpUtil.getCash(activity);
            // The coupon value is read as tenths of the price: price_fix 50 with coupon_value 8
            // gives 50 × 0.8 = 40.0, and with cash 30 the total shows "10.00元".
            final String money_need = "" + (NumberUtil.getDoubleValue(model.price_fix) * (NumberUtil.getDoubleValue(model.coupon_value) / 10));


            double money_d = NumberUtil.getDoubleValue(money_need) - NumberUtil.getDoubleValue(money_have);
            DecimalFormat df = new DecimalFormat("0.00");
            if (money_d <= 0) {
                tv_total.setText("0.00元");
            } else {
                tv_total.setText(df.format(money_d) + "元");
            }
            // The coupon value truncated to an int labels the row: 0 gives the free-coupon text,
            // and 8 gives "8折券".
            if (new Double(NumberUtil.getDoubleValue(model.coupon_value)).intValue() == 0) {
                coupon_value.setText("免费券");
            } else {
                coupon_value.setText(new Double(NumberUtil.getDoubleValue(model.coupon_value)).intValue() + "折券");
            }
            // money_need is final, so the click listener charges the discounted amount computed
            // above rather than the fixed price.
            bt_pay_then_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseChargeActivity) activity).doSetMoneyReady(money_need, new CallBackForPrepareMoney() {

                        @Override
                        public void doMoneyEnough() {
                            // 有优惠券的情况 走发布作业
                            ((ChooseTeacherActivity) activity).doSendHomeWorkToSquareWithEnoughMoney();
                        }
                    });
                }
            });

        }

    }

    private void doDeductionLogic(TextView tv_deduction2, LevelTeacherModel model) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 123 and data is present; the chosen coupon comes back
        // as the "mBean" extra.
        if (resultCode == 123 && data != null)
        {
            CouponModel model = (CouponModel) data.getSerializableExtra("mBean");
            if (mTeacherModel != null) {
                mTeacherModel.coupon_id = model.id;
            }
            // Reruns the whole setup, which requests the price again with the new coupon id.
            initView();
        }
    }

}
