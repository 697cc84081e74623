/*
 * Builds the horizontal list of reviewing teachers for ChooseTeacherActivity. On setup, the
 * teacher list is requested. On success the server teachers are appended, and then fixed
 * certification-tier entries chosen by the "level" argument are added after them. An "mTeacher"
 * argument replaces the whole list: with that model alone when its isSendToPerformer is "2",
 * otherwise with details fetched from the server for its id. showBottom binds the list and reports
 * the first entry to the activity, and type-7 events select another entry by position. The host
 * must be a ChooseTeacherActivity, because dialogs and selection are delegated to it through
 * casts.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ChooseTeacherActivity;
import com.zenreren.practice.adapter.CustomAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择点评老师界面
 */
public class ChooseTeacherFragment extends BaseFragment {
    private static final int DATASET_COUNT = 60;


    /**
     * Shared list: server teachers come first, then tier entries. It is replaced by a single entry
     * in the "mTeacher" paths, and type-7 event positions index into it.
     */
    List<TeacherModel> teacherModels = new ArrayList<TeacherModel>();


    /**
     * The {@link android.support.v7.widget.RecyclerView} used to show the list of teachers.
     */
    private RecyclerView recyclerView;
    /**
     * The {@link CustomAdapter} that will provide views for the {@link
     * android.support.v7.widget.RecyclerView} and its content.
     */
    protected CustomAdapter mAdapter;
    /**
     * Level parsed from the arguments; it is set in addTeachers.
     */
    private int current_level = 0;

    private String course_level;
    /**
     * Overwritten from the "courses_id" argument. Bundle.getString gives null when that key is
     * absent.
     */
    private String course_id = "";


    @Override
    protected int getViewId() {
        return R.layout.fragment_choose_teacher;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        getTeachers();

    }

    /**
     * 增加老师
     */
    private void addTeachers() {
        // The default "1" applies only when there are no arguments at all.
        String level = "1";
        Bundle bundle = getArguments();
        if (bundle != null) {
            level = bundle.getString("level");
            course_id = bundle.getString("courses_id");
            course_level = bundle.getString("course_level");

        }
        int level_i = NumberUtil.getIntValue(level);
        current_level = level_i;
        doAddLogic(level_i);

    }

    private void doAddLogic(int level_i) {
        // The four tier entries differ in name and head_icon ("1" to "4"). Each carries the course
        // id and course level taken from the arguments.
        TeacherModel model0 = new TeacherModel();
        model0.name = "1-3级作业批改认证";
        model0.head_icon = "1";
        model0.courseId = course_id;
        model0.courseLevel = course_level;

        TeacherModel model1 = new TeacherModel();
        model1.name = "4-6级批改作业认证";
        model1.head_icon = "2";
        model1.courseId = course_id;
        model1.courseLevel = course_level;

        TeacherModel model2 = new TeacherModel();
        model2.name = "7-10级批改作业认证";
        model2.head_icon = "3";
        model2.courseId = course_id;
        model2.courseLevel = course_level;

        TeacherModel model3 = new TeacherModel();
        model3.courseId = course_id;
        model3.name = "他们是国际顶尖级赛事前三名获奖者\r\n以前，你只能在台下仰望\r\n现在，他们给你指点一二";
        model3.head_icon = "4";
        model3.courseLevel = course_level;

        // The ranges do not overlap, so each level adds one set of entries. Level 2 (or 0 or a
        // negative value) adds all four, level 4 or 5 adds model1 to model3, and level 8 adds only
        // model2 and model3.
        if (level_i < 4) {
            teacherModels.add(model0);
            teacherModels.add(model1);
            teacherModels.add(model2);
            teacherModels.add(model3);
        }
        if (level_i >= 4 && level_i <= 6) {
            teacherModels.add(model1);
            teacherModels.add(model2);
            teacherModels.add(model3);
        }
        if (level_i >= 7) {
            teacherModels.add(model2);
            teacherModels.add(model3);
        }

    }

    private void getTeachers() {
        ((ChooseTeacherActivity) getActivity()).showDialog();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Asks for up to 1000 teachers starting at offset 0, in a single request.
        requestParams.put("from", "0");
        requestParams.put("limit", "1000");

        ConnectionService.getInstance().serviceConn(getActivity(), Constant.RequestUrl.TEACHER_LIST_URL, requestParams, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {

                // The dialog is hidden in both outcome callbacks and in getError, so it closes
                // whatever the result.
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ((ChooseTeacherActivity) activity).hideDialog();

                    }

                    @Override
                    public void doError1_Success() {

                        ((ChooseTeacherActivity) activity).hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            List<TeacherModel> teacherModels = GsonUtil.getBeanListFromString(TeacherModel.class,
                                    jsonObject.optJSONArray("data").toString());
                            // Server teachers are appended first; addTeachers must run after this
                            // so that the tier entries follow them.
                            ChooseTeacherFragment.this.teacherModels.addAll(teacherModels);

                            addTeachers();

                            // An "mTeacher" argument overrides the list built above; both branches
                            // below clear it.
                            TeacherModel model = getArguments() == null ? null : (TeacherModel) getArguments().getSerializable("mTeacher");
                            if (model != null) {
                                if ("2".equals(model.isSendToPerformer)) {
                                    //发给演出者不用选老师
                                    doYueKelogic(model);
                                } else {
                                    //获取已有老师信息
                                    doGetTeacherInfo(model);
                                }

                            } else {
                                //常规流程
                                showBottom();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void getError() {
                ((ChooseTeacherActivity) activity).hideDialog();

            }
        });

    }

    /**
     * 预客老师逻辑
     *
     * @param model
     */
    private void doYueKelogic(TeacherModel model) {
        // No request is made on this path: the list is cut down to the given model only.
        teacherModels.clear();
        teacherModels.add(model);
        showBottom();
    }

    /**
     * 获取已有老师
     */
    private void doGetTeacherInfo(final TeacherModel model) {
        ((ChooseTeacherActivity) activity).showDialog();
        HashMap<String, String> mMap = new HashMap<String, String>();
        // Looks the teacher up by the given model's id. The single entry parsed from the response
        // replaces the list.
        mMap.put("teacher_id", model.id);
        mMap.put("is_bind_teacher", "1");

        ConnectionService.getInstance().serviceConn(activity,
                Constant.RequestUrl.GET_TEACHER_INFO, mMap, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {
                                ((ChooseTeacherActivity) activity).hideDialog();

                            }

                            @Override
                            public void doError1_Success() {
                                ((ChooseTeacherActivity) activity).hideDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(Result);
                                    String _data = jsonObject.optString("data");
                                    TeacherModel mModel = GsonUtil.getBeanFromString(TeacherModel.class, _data);
                                    teacherModels.clear();
                                    teacherModels.add(mModel);

                                    showBottom();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void getError() {
                        ((ChooseTeacherActivity) activity).hideDialog();
                    }
                });

    }

    private void showBottom() {
        mAdapter = new CustomAdapter(teacherModels, getActivity());

        recyclerView.setAdapter(mAdapter);


        // The first entry is reported only when the list is not empty, giving the activity a
        // default selection; with an empty list nothing is reported.
        if (teacherModels.size() > 0) {

            changeBottom(0);

        }

    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);

        // Type 7 events carry the chosen position as message text. NumberUtil parses it, and the
        // result is used as an index into teacherModels.
        if (event != null && event.Type == 7) {
            changeBottom(NumberUtil.getIntValue(event.message));
        }
    }

    private void changeBottom(Integer intValue) {

        // Passes the model at that position to the host activity, which handles the selection.
        TeacherModel model = teacherModels.get(intValue);
        ((ChooseTeacherActivity) getActivity()).changeBottom(model);

    }


}
