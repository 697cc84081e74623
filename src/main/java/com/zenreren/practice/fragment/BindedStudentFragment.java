/*
 * Lists the students bound to the current user, with BaseListFragment loading from
 * Binded_STUDENT_LIST. doExposeDataToludanyang turns each JSON response into BindedStudent
 * objects, and tapping a row opens BindStudentActivity with that student. A "refresh"
 * AnyEventType, like the one BindStudentFragment_step2 posts after a successful bind, starts a
 * pull-to-refresh. initListView also wires a dismissible banner whose button opens
 * GoodHomeworkActivity.
 */
package com.zenreren.practice.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.shinsoft.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindStudentActivity;
import com.zenreren.practice.activity.GoodHomeworkActivity;
import com.zenreren.practice.adapter.BindedStudentAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindedStudentFragment extends BaseListFragment implements CourseClassFragment.BookReflush {


    private RelativeLayout rl_suspend;
    private Button bt_gotOutStanding;
    private ImageView iv_close;
    /**
     * Holds the list from the last parsed response; each parse replaces it instead of appending to
     * it.
     */
    private List<Model> mBindedStudents = new ArrayList<>();

    @Override
    public void dataItemClick(int position) {

        // The cast relies on the list holding BindedStudent items, as doExposeDataToludanyang
        // produces. The student is passed as a Serializable extra under "bind_student".
        final BindedStudent mBindedStudent = (BindedStudent) modelList.get(position);
        HashMap<String, Serializable> maps = new HashMap<>();
        maps.put("bind_student", mBindedStudent);
        Utily.go2Activity(activity, BindStudentActivity.class, null, maps);


    }

    @Override
    public void dataLongItemClick(int position) {

    }


    @Override
    protected int getViewId() {
        return R.layout.layout_for_bindstudent;
    }

    @Override
    public BaseAdapter setAdapter() {
        // Zero divider height removes the separators between rows.
        listView.setDividerHeight(0);
        BaseAdapter adapter = new BindedStudentAdapter(activity, modelList, null, listView);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.Binded_STUDENT_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {
        // No request parameters are sent for this list.
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        return null;
    }

    @Override
    public void reflushData(String type) {

    }

    @Override
    protected List<Model> doExposeDataToludanyang(JSONObject jsonObject) {


        // A response without a "data" array is treated as an empty one, so the parse below yields
        // an empty list instead of failing.
        JSONArray mCommentSArray = jsonObject.optJSONArray("data");
        if (mCommentSArray == null)
            mCommentSArray = new JSONArray();

        Gson gson = new Gson();


        // The TypeToken keeps the element type so that Gson builds BindedStudent objects and not
        // generic maps.
        mBindedStudents = gson.fromJson(mCommentSArray.toString(), new TypeToken<ArrayList<BindedStudent>>() {
        }.getType());

        return mBindedStudents;
    }


    /**
     * If refreshListView is still null, the call does nothing.
     */
    public void RefreshData() {
        if (refreshListView != null)
            refreshListView.setRefreshing();
    }


    @Override
    public void onEventMainThread(AnyEventType am) {

        // A null event, or any message other than "refresh", is ignored.
        if (am != null && "refresh".equals(am.message)) {
            RefreshData();
        }
    }

    @Override
    protected void initListView(ListView listView) {
        // The base list setup runs first; the banner views are then looked up in the same layout.
        super.initListView(listView);
        rl_suspend = (RelativeLayout) findViewById(R.id.rl_suspend);
        bt_gotOutStanding = (Button) findViewById(R.id.bt_gotOutStanding);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the banner; its state is not stored anywhere.
                if (rl_suspend != null)
                    rl_suspend.setVisibility(View.GONE);
            }
        });
        bt_gotOutStanding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utily.go2Activity(activity, GoodHomeworkActivity.class, null, null);
            }
        });
    }
}
