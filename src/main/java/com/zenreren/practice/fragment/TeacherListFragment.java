/*
 * Shows the student's teachers in a single horizontally scrolling row, with a header giving their
 * count. initView fetches up to 500 teachers starting at offset 0. On a successful, non-empty
 * response initData sets the header text, sizes the grid so each teacher gets its own column, and
 * installs the adapter. An empty list or a failed request leaves the grid and header as the layout
 * defines them.
 */
package com.zenreren.practice.fragment;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.TeacherGirdAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TeacherListFragment extends BaseFragment {
    private BaseAdapter adapter;
    private List<Model> modelList;
    private GridView gridView;
    private TextView text_teacherNumber;

    @Override
    protected int getViewId() {
        return R.layout.fragment_teacher_list;
    }

    /**
     * Plain factory: returns a new fragment with no arguments set.
     */
    public static TeacherListFragment getInstance() {
        TeacherListFragment teacherListFragment = new TeacherListFragment();
        return teacherListFragment;
    }

    @Override
    protected void initView() {
        text_teacherNumber = (TextView) findViewById(R.id.text_number);
        gridView = (GridView) findViewById(R.id.grid);
        getDataFromServer();
    }

    /**
     * Must run only with a non-empty modelList; the caller checks this before calling it.
     */
    private void initData() {
        int length = modelList.size();
        text_teacherNumber.setText("我的老师(" + String.valueOf(length) + ")");
        setDataPrepare();
        adapter = new TeacherGirdAdapter(activity, modelList, null, null);
        gridView.setAdapter(adapter);
    }

    /**
     * Turns the grid into one row: it gets one column per teacher, each 100dp wide, and a total
     * width of 104dp per teacher. With 3 teachers at density 2, each column is 200px and the grid
     * is 624px wide.
     */
    public void setDataPrepare() {
        int size = modelList.size();
        int length = 100;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        // Spacing is 5 pixels, not dp, while the width above reserves 4dp per item for gaps.
        gridView.setHorizontalSpacing(5); // 设置列表项水平间距
        // NO_STRETCH keeps columns at exactly itemWidth, so the computed total width fits the row.
        gridView.setStretchMode(GridView.NO_STRETCH);

        gridView.setNumColumns(size); // 设置列数量
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = gridviewWidth;
        gridView.setLayoutParams(params);
    }

    public void getDataFromServer() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("from", "0");
        param.put("limit", "500");
        ConnectionService.getInstance().serviceConn(activity,
                Constant.RequestUrl.TEACHER_LIST_URL, param,
                new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            boolean check = parseJson.isCommon(jsonObject);
                            // A valid response that holds no teachers skips initData, so the
                            // header count is not updated.
                            if (check) {
                                modelList = parseJson.getModelList(jsonObject,
                                        TeacherModel.class);
                                if (modelList != null && modelList.size() > 0) {
                                    initData();
                                }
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
}
