/*
 * Lists homework drafts stored in the local database for the current user, using BaseListFragment
 * with server loading turned off so getDataFromLocal supplies the rows. Tapping a draft opens
 * DraftHomewrokActivity with its id and the model itself. A long press asks for confirmation, then
 * deletes the row from the database and the list. Each resume reloads the list when logged in and
 * posts a "flush_homewrok_draft" event.
 */
package com.zenreren.practice.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;
import cn.shinsoft.query.Delete;
import cn.shinsoft.query.Select;

import com.zenreren.practice.activity.DraftHomewrokActivity;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 草稿箱下的草稿作业
 */
public class DraftHomewokFragment extends BaseListFragment {


    @Override
    protected void initView() {
        // Set before super.initView so the base setup already runs in local mode.
        IsDataFromServer = false;
        super.initView();
        // Only pull-down from the top is allowed; there is no pull-up to load more.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SpUtil.isLogin(activity)) {
            pullToReflush(refreshListView);
        }

        // Posted on every resume, whether or not the user is logged in.
        AnyEventType msg = new AnyEventType("flush_homewrok_draft", 0);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void dataItemClick(int position) {
        DraftHomework draftHomework = (DraftHomework) modelList.get(position);
        HashMap<String, Serializable> seriParams = new HashMap<String, Serializable>();
        seriParams.put("homework_draft", draftHomework);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("homework_id", String.valueOf(draftHomework.getId()));
        Utily.go2Activity(activity, DraftHomewrokActivity.class, params, seriParams);

    }

    @Override
    public void retryClick() {
        showLoadingView();
        initDataFromLocal();
    }

    @Override
    public void nodataClick() {
        showLoadingView();
        initDataFromLocal();
    }

    @Override
    public void dataLongItemClick(final int position) {
        new BaseAlertDialog(activity).builder()
                .setMsg("确定删除 ?")
                .setNegativeButton("", null)
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // position is captured when the dialog opens, and the row is read again
                        // from modelList only on confirm.
                        DraftHomework draftHomework = (DraftHomework) modelList.get(position);
                        String id = String.valueOf(draftHomework.getId());
                        try {
                            // The database row is deleted first. The list entry is removed only if
                            // that does not throw, so a failure leaves the list as it was and
                            // shows a toast.
                            new Delete().from(DraftHomework.class).where("Id = ?", id).executeSingle();
                            modelList.remove(position);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showCustomToast(activity, "删除失败");
                        }

                    }
                }, true).show();

    }

    /**
     * No URL, parameters or model class are given, because rows come from getDataFromLocal.
     */
    @Override
    public String setProcessURL() {
        return null;
    }

    @Override
    public HashMap<String, String> setParams() {
        return null;
    }

    @Override
    public BaseAdapter setAdapter() {
        DraftHomeworkAdapter draftHomeworkAdapter = new DraftHomeworkAdapter(activity, modelList, null, listView);
        return draftHomeworkAdapter;
    }

    @Override
    public Class<?> setModelClass() {
        return null;
    }

    @Override
    public List<Model> getDataFromLocal() {
        // Drafts are matched on the username column against the stored uid. A null or empty uid
        // shows a "not logged in" toast and returns null, and a query error prints its trace and
        // also returns null.
        String username = SpUtil.getUid(activity);
        List<Model> result = null;
        try {
            if (username != null && !username.equals("")) {
                result = new Select().from(DraftHomework.class).where("username = ?", username).execute();

            } else {
                ToastUtils.showCustomToast(activity, "未登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

}
