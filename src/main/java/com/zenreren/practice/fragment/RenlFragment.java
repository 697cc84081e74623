/*
 * Shows a list of square homework items from GET_SQUARE_LIST, but only after refreshing the user
 * profile and checking the saved instrument and claim state. On each onResume for a logged-in
 * user, it shows the loading view and refreshes the profile. On success it calls initInfoView,
 * which either loads the list or picks one of two empty states through empty_status.
 * showNodataView and nodataClick both branch on that shared value, so it must be set before
 * showNodataView runs. A failed profile refresh clears getUserProfile, so later retries redo the
 * profile fetch instead of the list load.
 */
package com.zenreren.practice.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ApplyForIdentificationActivity;
import com.zenreren.practice.activity.BindStudentActivity_New;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.RenlingDetailActivity;
import com.zenreren.practice.adapter.RenlingHomewrokAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.utily.Utily;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

public class RenlFragment extends BaseListFragment implements View.OnClickListener {

    private RelativeLayout layout_info;

    /**
     * 说明：列表为空时，显示的内容
     * 1：没有绑定信息
     * 2：有学生绑定信息
     */

    private int empty_status;

    /**
     * Starts true; the error path in doReFreshProfile sets it to false, after which retryClick
     * calls getProfile again instead of the base list retry.
     */
    private boolean getUserProfile = true;

    private ImageView image_point;
    private TextView text_info;
    private RelativeLayout layout_info_title;
    private RelativeLayout layout_renzheng;


    @Override
    protected int getViewId() {
        return R.layout.fragment_renling;
    }

    @Override
    protected void initView() {
        initViewNormal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user gets no profile refresh here, so neither the list nor the empty states
        // are updated on resume.
        if (SpUtil.isLogin(activity)) {
            getProfile();// 获取到最新的用户信息
        }
    }


    /**
     * 说明：获取更新数据
     */


    public void getProfile() {

        showLoadingView();

        doReFreshProfile(new ReFreshProfileSuccessCallBack() {
            @Override
            public void doReFreshSuccess() {
                showContentView();

                initInfoView();
            }
        });
    }

    /**
     * There are three outcomes. Valid instrument info plus the claimed flag loads the list through
     * getDataView. Valid info without a claim sets status 2, and no valid info sets status 1. For
     * example, hasInfo true and have_claimed false shows the check image with layout_info visible.
     */
    public void initInfoView() {

        String instruments = SpUtil.getInstrumentApplyList(activity);
        boolean hasInfo = Utily.hasCorrectInfo(activity, instruments);
        boolean have_claimed = SpUtil.getClaimed(activity);

        if (hasInfo) {
            if (!have_claimed) {
                empty_status = 2;
                showNodataView();
            } else {
                getDataView();
            }
        } else {
            empty_status = 1;
            showNodataView();
        }
    }

    @Override
    public void nodataClick() {
        // Status 2 posts a "go_homework" event on the EventBus for a subscriber to act on. Status
        // 1, and the initial 0, open the student binding screen.
        if (empty_status == 2) {
            // 通知前往作业页面查看作业
            AnyEventType eventType = new AnyEventType("go_homework", 0);
            EventBus.getDefault().post(eventType);
        } else {
            Utily.go2Activity(activity, BindStudentActivity_New.class, null, null);
        }

    }

    @Override
    public void retryClick() {

        if (getUserProfile) {
            super.retryClick();
        } else {
            getProfile();// 重新获取到最新的用户信息
        }
    }

    @Override
    public void showNodataView() {

        // The base empty view is shown first, so the text, image and layout changes below override
        // whatever it sets.
        super.showNodataView();
        if (empty_status == 1) {
            text_error.setText(activity.getResources().getString(R.string.renling_no_data));
            text_error.setTextSize(14);
            image_error.setVisibility(View.GONE);
            text_error.setVisibility(View.VISIBLE);
            layout_info.setVisibility(View.GONE);
        } else if (empty_status == 2) {
            image_error.setBackgroundResource(R.mipmap.btn_check);
            image_error.setVisibility(View.VISIBLE);
            text_error.setVisibility(View.GONE);
            layout_info.setVisibility(View.VISIBLE);
        } else {
            image_error.setBackgroundResource(R.mipmap.btn_invite);
            image_error.setVisibility(View.VISIBLE);
            text_error.setVisibility(View.GONE);
            layout_info.setVisibility(View.VISIBLE);
        }
        // Applied after every branch, so the empty view gets the gray background whatever the
        // status.
        error_layout.setBackgroundResource(R.color.main_gray_color);
    }

    @Override
    public void showContentView() {
        super.showContentView();
        // layout_info is hidden by the status-1 empty view and by showErrorView, so it is shown
        // again whenever content is displayed.
        layout_info.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorView() {
        // Hidden before the base error view appears, so the info panel is not left showing beside
        // the error.
        layout_info.setVisibility(View.GONE);
        super.showErrorView();
    }

    @Override
    public void initViewNormal() {
        super.initViewNormal();

        layout_info = (RelativeLayout) findViewById(R.id.layout_info);
        layout_renzheng = (RelativeLayout) findViewById(R.id.layout_renzheng);
        image_point = (ImageView) findViewById(R.id.arrow_point);
        text_info = (TextView) findViewById(R.id.renling_info);
        layout_info_title = (RelativeLayout) findViewById(R.id.layout_info_title);
        // layout_info is registered here, but onClick has no case for its id, so taps on it fall
        // to the default branch.
        layout_info.setOnClickListener(this);
        layout_renzheng.setOnClickListener(this);
        layout_info_title.setOnClickListener(this);

    }

    @Override
    public void dataItemClick(int position) {

        // Assumes modelList holds SquareModel objects, as setModelClass declares. The item is
        // handed to the detail screen under "square_homework".
        SquareModel square = (SquareModel) modelList.get(position);

        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("square_homework", square);
        Utily.go2Activity(activity, RenlingDetailActivity.class, null, params);
    }

    @Override
    public void dataLongItemClick(int position) {

    }


    @Override
    public void doReFreshProfile(final ReFreshProfileSuccessCallBack callBack) {
        UserProfileUtil.doGetUserProfile(activity, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                // With a null callback, the profile is refreshed and nothing follows.
                if (callBack != null) {
                    callBack.doReFreshSuccess();
                }
            }

            @Override
            public void getError() {
                // Only this error path hides the dialog; on success the callback is left to switch
                // the view.
                showErrorView();
                getUserProfile = false;
                hideDialog();
            }
        });
    }


    @Override
    public BaseAdapter setAdapter() {
        BaseAdapter adapter = new RenlingHomewrokAdapter(activity, modelList, null, null);
        return adapter;
    }


    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.GET_SQUARE_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {

        return null;
    }


    @Override
    public Class<?> setModelClass() {
        return SquareModel.class;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_renzheng:

                // Identification needs a logged-in user, so a logged-out tap opens the login
                // screen instead.
                if (!SpUtil.isLogin(activity)) {
                    Utily.go2Activity(activity, LoginActivity.class, null, null);
                } else {
                    Utily.go2Activity(activity, ApplyForIdentificationActivity.class, null, null);

                }

                break;

            case R.id.layout_info_title:

                // Toggles the explanation text and swaps the arrow to match: visible text gets the
                // up arrow, hidden text the down arrow.
                if (text_info.getVisibility() == View.VISIBLE) {
                    text_info.setVisibility(View.GONE);
                    image_point.setBackgroundResource(R.mipmap.jiantou_down);
                } else {
                    text_info.setVisibility(View.VISIBLE);
                    image_point.setBackgroundResource(R.mipmap.jiantou_up);
                }

                break;

            default:
                break;
        }

    }
}
