/*
 * Shows the first step of an identification flow hosted by ApplyForIdentificationActivity: the
 * stored address, real name and head image, each with a tap target. Values come from SpUtil and
 * are re-read on every onResume and when a "reFreshTeacherHead" event arrives. This way edits made
 * in other screens show up here. Taps on the head image and the position row are passed to methods
 * of the host activity. The name row opens ModifyUserName only while canModify allows it. Once
 * head URL, real name and address are all stored, the host's right button is shown and enabled.
 */
package com.zenreren.practice.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ApplyForIdentificationActivity;
import com.zenreren.practice.activity.ModifyUserName;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class Fragment_Identify_FirstStep extends BaseFragment implements View.OnClickListener {
    private TextView tv_position;
    private TextView tv_username;
    private ImageView iv_userhead;
    private RelativeLayout rl_modify_user_name;
    private RelativeLayout rl_modify_user_position;

    private List<TeacherInstrumentApplyModel> mModels;

    @Override
    protected int getViewId() {
        return R.layout.fragment_layout_apply_identify_firststep;
    }

    @Override
    protected void initView() {
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_username = (TextView) findViewById(R.id.tv_username);
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
        iv_userhead.setOnClickListener(this);
        rl_modify_user_name = (RelativeLayout) findViewById(R.id.rl_modify_user_name);
        rl_modify_user_name.setOnClickListener(this);
        rl_modify_user_position = (RelativeLayout) findViewById(R.id.rl_modify_user_position);
        rl_modify_user_position.setOnClickListener(this);
        setmData();
    }

    /**
     * Reloads the stored instrument application list on each call. Editing is refused only when
     * that list has at least one entry and a real name is already stored; an empty list or empty
     * name both allow editing.
     */
    private boolean canModify() {
        mModels = GsonUtil.getBeanListFromString(TeacherInstrumentApplyModel.class, SpUtil.getInstrumentApplyList(activity));
        if (mModels.size() > 0 && !TextUtils.isEmpty(SpUtil.getUserRealName(activity))) {
            return false;
        }
        return true;
    }

    private void setmData() {
        // Skips the update when initView has not bound the text views yet; tv_username and
        // iv_userhead are bound in the same pass.
        if (tv_position != null) {
            tv_position.setText(SpUtil.getAddRess(activity));
            tv_username.setText(SpUtil.getUserRealName(activity));
            loadImage(SpUtil.getHeadUrl(activity), iv_userhead);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        setmData();
        // All three stored values must be non-empty before the host activity's right button is
        // shown and enabled; missing any one leaves it as it was.
        if (!TextUtils.isEmpty(SpUtil.getHeadUrl(activity)) && !TextUtils.isEmpty(SpUtil.getUserRealName(activity)) && !TextUtils.isEmpty(SpUtil.getAddRess(activity))) {
            ((ApplyForIdentificationActivity) getActivity()).showAndEnableRightButton();
        }

    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // Only the head image is reloaded for this event; name and address wait for the next
        // onResume.
        if (event != null && "reFreshTeacherHead".equals(event.message)) {
            if (iv_userhead != null) {
                loadImage(SpUtil.getHeadUrl(activity), iv_userhead);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_userhead) {
            ((ApplyForIdentificationActivity) getActivity()).showCropPhotoPopwindow(v);
        }
        if (v.getId() == R.id.rl_modify_user_name) {
            // The "modifyRealName" flag of "1" is passed to ModifyUserName as a string extra.
            if (canModify()) {
                HashMap<String, String> mMap = new HashMap<>();
                mMap.put("modifyRealName", "1");
                Utily.go2Activity(activity, ModifyUserName.class, mMap, null);
            } else {
                ToastUtils.showCustomToast(activity, "你已通过认证，不可以修改");
            }

        }
        if (v.getId() == R.id.rl_modify_user_position) {
            ((ApplyForIdentificationActivity) activity).doModifyPosition(v);

        }
    }
}
