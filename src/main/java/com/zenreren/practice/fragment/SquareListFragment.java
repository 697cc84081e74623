/*
 * A paged list of square entries built on BaseListFragment: it requests GET_SQUARE_LIST with
 * filters taken from its arguments and fields, shows the results through SquareAdapter, and opens
 * SquareDetailActivity on tap. Tapping an entry whose if_notice is "1" also calls CLOSE_HONG_ICON,
 * and when the response passes parseJson.isCommon it clears the flag and redraws. The adapter is
 * given this fragment's handler; a ZAN message carrying a SquareModel starts squareZan, which
 * posts task_id to SQUARE_ZAN and, on success, bumps that row's count. The host activity calls
 * reflushData to reset paging, store new filters and pull to refresh.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.SquareDetailActivity;
import com.zenreren.practice.activity.SquareListActivity;
import com.zenreren.practice.adapter.SquareAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class SquareListFragment extends BaseListFragment implements SquareListActivity.SquareReflush {

    /**
     * Message code that item views must put in msg.what to request squareZan; msg.obj must then be
     * a SquareModel.
     */
    private final int ZAN = 1;
    public String searchStr;

    public String homeworkType;
    public String is_my_square;

    /**
     * Sent as instrument_id; it starts at "0" until reflushData replaces it.
     */
    public String type = "0";

    @Override
    protected void initView() {
        // With no arguments bundle, is_my_square stays null and is sent as null by setParams.
        Bundle bundle = getArguments();
        if (bundle != null) {
            is_my_square = bundle.getString("is_my_square");
        }
        super.initView();
    }

    public static SquareListFragment newInstance(Bundle args) {
        SquareListFragment fragment = new SquareListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dataItemClick(int position) {
        // The position indexes modelList directly, and the cast relies on every element being a
        // SquareModel, the class named in setModelClass.
        SquareModel square = (SquareModel) modelList.get(position);
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("square_homework", square);
        // The detail screen opens without waiting for this request, so the dot clears only after a
        // later response.
        if ("1".equals(square.if_notice)) {
            closeHongIcon(position);
        }
        Utily.go2Activity(activity, SquareDetailActivity.class, null, params);
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @SuppressWarnings("unchecked")
    public void closeHongIcon(final int position) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "1");
        // The entry's code is sent as notice_id, together with type "1".
        String notice_id = ((SquareModel) modelList.get(position)).code;
        param.put("notice_id", notice_id);
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.CLOSE_HONG_ICON, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    // The flag is cleared only for an accepted response; parse errors and getError
                    // leave the dot as it was.
                    if (check) {
                        ((SquareModel) modelList.get(position)).if_notice = "0";
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {

            }
        });
    }

    @Override
    public BaseAdapter setAdapter() {
        // Passing handler lets item views post ZAN messages back to this fragment.
        BaseAdapter adapter = new SquareAdapter(activity, modelList, null, listView,handler);
        return adapter;
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler  = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case ZAN:
                SquareModel model = ((SquareModel) msg.obj);
                String task_id = model.task_id;
                // model.position is the row index that zanSuccess later updates.
                squareZan(task_id,model.position);
                break;

            default:
                break;
            }
        }
    };

    public void squareZan(final String task_id,final int position){
        pd.setMessage("正在赞");
        // Both the success and error paths send HIDEDIALOG, so the dialog does not stay open after
        // the request ends.
        baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("task_id", task_id);
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.SQUARE_ZAN, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                JSONObject jsonObject;
                // The dialog is hidden before parsing, so it closes even when parsing throws.
                baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
                try {
                    jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        zanSuccess(position);
                    } else {
                        ToastUtils.showCustomToast(activity, "赞失败");
                    }
                } catch (Exception e) {
                    ToastUtils.showCustomToast(activity, "赞失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(activity, "赞失败");
                baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
            }
        });
    }

    public void zanSuccess(final int i){
        String countStr = ((SquareModel) modelList.get(i)).zan_times;
        // zan_times must be a decimal integer string, for example "12" becomes "13"; otherwise
        // parseInt throws, and squareZan's catch shows the failure toast.
        int count = Integer.parseInt(countStr);
        count++;
        ((SquareModel) modelList.get(i)).zan_times = String.valueOf(count);
        ((SquareModel) modelList.get(i)).if_zan = "1";
        adapter.notifyDataSetChanged();
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.GET_SQUARE_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {

        // Unlike initView, this assumes the arguments bundle is present.
        homeworkType = getArguments().getString("square_series");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("work_status", homeworkType);
        params.put("instrument_id", type);
        // searchStr stays null until reflushData sets it.
        params.put("keyword", searchStr);
        params.put("is_my_square", is_my_square);
        return params;
    }

    @Override
    public Class<?> setModelClass() {
        return SquareModel.class;
    }

    @Override
    public void reflushData(String type, String searchStr) {
        // Resets the base class's paging index to 0 before the reload.
        this.index = 0;
        this.type = type;
        this.searchStr = searchStr;
        // The returned map is discarded; the call only re-reads homeworkType from the arguments.
        setParams();
        // If the list view does not exist yet, only the stored filters change and no reload
        // starts.
        if (refreshListView != null) {
            pullToReflush(refreshListView);
        }
    }
}
