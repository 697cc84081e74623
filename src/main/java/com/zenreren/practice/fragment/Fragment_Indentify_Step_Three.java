/*
 * Shows the three level ranges of test homework (1-3, 4-6, 7-10) for the instrument passed in the
 * "currentInstrument" argument. It sets each row's state from the stored list of teacher
 * instrument applications. A row that is submitted, passed, or blocked for instrument id "25" is
 * disabled and labelled. Tapping an enabled row sends an application for level "1", "2" or "3". On
 * a success response the code reads task_id from the reply, opens CheckHomeworkActivity for that
 * test homework and closes the host activity.
 */
package com.zenreren.practice.fragment;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.CheckHomeworkActivity;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.InstrumentApplyStatus;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Indentify_Step_Three extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;

    private TextView tv_left1;
    private TextView tv_left2;
    private TextView tv_left3;

    private TextView tv_right1;
    private TextView tv_right2;
    private TextView tv_right3;
    /**
     * Read once from the fragment arguments in initView; doApply and doApplyLogic send its id, so
     * initView must run before any click.
     */
    private Instrument mCurrentInstrument;

    @Override
    protected int getViewId() {
        return R.layout.fragment_layout_for_step_three_fragment;
    }

    @Override
    protected void initView() {
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);

        tv_left1 = (TextView) findViewById(R.id.tv_left1);
        tv_left2 = (TextView) findViewById(R.id.tv_left2);
        tv_left3 = (TextView) findViewById(R.id.tv_left3);
        tv_right1 = (TextView) findViewById(R.id.tv_right1);
        tv_right2 = (TextView) findViewById(R.id.tv_right2);
        tv_right3 = (TextView) findViewById(R.id.tv_right3);
        mCurrentInstrument = (Instrument) getArguments().getSerializable("currentInstrument");

        List<TeacherInstrumentApplyModel> mInstruments_Applied = GsonUtil.getBeanListFromString(TeacherInstrumentApplyModel.class, SpUtil.getInstrumentApplyList(activity));
        boolean haveApplied = false;
        // Every stored application whose instrument_id matches the current instrument is applied
        // in turn, so a later match can overwrite labels set by an earlier one. No match falls
        // back to doHavenotApplied.
        for (int i = 0; i < mInstruments_Applied.size(); i++) {
            TeacherInstrumentApplyModel model = mInstruments_Applied.get(i);
            if (model.instrument_id.equals(mCurrentInstrument.id)) {
                haveApplied = true;
                doHaveApplied(model);
            }
        }
        if (!haveApplied) {
            doHavenotApplied(mCurrentInstrument);
        }
    }

    /**
     * Status entries are matched to rows by position: entry 0 drives rows 1, entry 1 row 2 and
     * entry 2 row 3, and any entry past index 2 is ignored. A status of "0" or "1" disables the
     * row and labels it; other values leave it tappable.
     */
    private void doHaveApplied(TeacherInstrumentApplyModel model) {
        String name = model.name;
        tv_left1.setText("1-3级" + name + "测试作业");
        tv_left2.setText("4-6级" + name + "测试作业");
        tv_left3.setText("7-10级" + name + "测试作业");

        for (int i = 0; i < model.mStatus.size(); i++) {
            InstrumentApplyStatus status = model.mStatus.get(i);
            if (i == 0) {
                if ("-1".equals(status.is_accept)) {
                }
                if ("0".equals(status.is_accept)) {
                    rl_1.setEnabled(false);
                    rl_1.setClickable(false);
                    tv_right1.setText("已提交");
                }
                if ("1".equals(status.is_accept)) {
                    rl_1.setEnabled(false);
                    rl_1.setClickable(false);
                    tv_right1.setText("已通过");
                }
                // Checked after the status checks, so for instrument id "25" this label replaces a
                // submitted or passed label on rows 1 and 2 whenever a status entry exists for
                // them.
                if ("25".equals(mCurrentInstrument.id)) {
                    rl_1.setEnabled(false);
                    rl_1.setClickable(false);
                    tv_right1.setText("无等级认证");
                }
            }
            if (i == 1) {
                if ("-1".equals(status.is_accept)) {
                }
                if ("0".equals(status.is_accept)) {
                    rl_2.setEnabled(false);
                    rl_2.setClickable(false);
                    tv_right2.setText("已提交");
                }
                if ("1".equals(status.is_accept)) {
                    rl_2.setEnabled(false);
                    rl_2.setClickable(false);
                    tv_right2.setText("已通过");
                }
                if ("25".equals(mCurrentInstrument.id)) {
                    rl_2.setEnabled(false);
                    rl_2.setClickable(false);
                    tv_right2.setText("无等级认证");
                }
            }
            // Row 3 has no instrument id "25" override, so it keeps its status-based state for
            // every instrument.
            if (i == 2) {
                if ("-1".equals(status.is_accept)) {
                }
                if ("0".equals(status.is_accept)) {
                    rl_3.setEnabled(false);
                    rl_3.setClickable(false);
                    tv_right3.setText("已提交");
                }
                if ("1".equals(status.is_accept)) {
                    rl_3.setEnabled(false);
                    rl_3.setClickable(false);
                    tv_right3.setText("已通过");
                }
            }
        }
    }

    /**
     * Without a stored application all three rows stay tappable, except rows 1 and 2 for
     * instrument id "25", which are disabled and labelled.
     */
    private void doHavenotApplied(Instrument is) {
        String name = is.name;
        tv_left1.setText("1-3级" + name + "测试作业");
        tv_left2.setText("4-6级" + name + "测试作业");
        tv_left3.setText("7-10级" + name + "测试作业");
        if ("25".equals(mCurrentInstrument.id)) {
            rl_1.setEnabled(false);
            rl_1.setClickable(false);
            tv_right1.setText("无等级认证");

            rl_2.setEnabled(false);
            rl_2.setClickable(false);
            tv_right2.setText("无等级认证");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                doApply("1");
                break;
            case R.id.rl_2:
                doApply("2");
                break;
            case R.id.rl_3:
                doApply("3");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stored real name and city id with the instrument id and chosen level.
     * ResponseProcessUtil routes the reply either to a toast saying certification cannot continue
     * or to doApplyLogic; a failed request does nothing.
     */
    private void doApply(final String level) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("name", SpUtil.getUserRealName(activity));
        mMap.put("city", SpUtil.getCityId(activity));
        mMap.put("instrument_id", mCurrentInstrument.id);
        mMap.put("level", level);
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.Teacher_APPLy_Auth, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(activity, "不能继续认证");
                    }

                    @Override
                    public void doError1_Success() {
                        doApplyLogic(Result);
                    }
                });
            }

            @Override
            public void getError() {

            }
        });

    }


    private void doApplyLogic(String Result) {
        Log.e("pnl", Result);
        try {
            JSONObject mJsonObject = new JSONObject(Result);
            // The reply is expected to hold a data object with task_id. For example data
            // {"task_id":"88"} opens the check screen with work_id "88".
            String taskId = mJsonObject.optJSONObject("data").optString("task_id");
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("work_id", taskId);
            param.put("homework_submit", "true");
            param.put("type_code", "homework_test");
            param.put("instrument_id", mCurrentInstrument.id);
            Utily.go2Activity(activity, CheckHomeworkActivity.class, param, null);
            ((BaseActivity) activity).exitThis();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
