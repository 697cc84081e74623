/*
 * Horizontal strip of the user's bound students or teachers; the "role_type" argument picks the
 * mode, and "type_student" means students. When logged in, setData chooses the endpoint and paging
 * parameters, and getDataFromServer fetches. parseJsonData then builds BindedStudent or
 * TeacherModel entries, and setAllData plus initData redraw the title count, the "all" link, the
 * adapter and the invite icon. When logged out, an empty list is drawn immediately. Reloads come
 * from the "flush_teacher" event and the two index-fragment refresh interfaces, and a Type 6 event
 * carries an item position to open.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.BindStudentActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MyMusicComplany;
import com.zenreren.practice.activity.MyStudentActivity;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.adapter.MyTyperoleAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.HorizontalListView;
import com.zenreren.practice.view.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学生/我的老师栏目
 * 横向listview
 */
public class BaseHorListFragment extends BaseFragment implements IndexStudnetFragment.TeacherReflush,
        IndexTeacherFragment.StudentReflush{
    /**
     * Any value other than "type_student", including null when there are no arguments, selects
     * teacher mode.
     */
    private String type_role;
    /**
     * processURL and requestParams are set only by setData, so setData must run before every
     * getDataFromServer.
     */
    private String processURL;
    private HashMap<String,String> requestParams;
    /**
     * Null until a parse or setAllData; initData needs it non-null.
     */
    private List<Model> modelList;
    public HorizontalListView gridView;
    private TextView tv_role;
    public TextView text_type,text_all;
    private ImageView iv_ad_t_or_s;
    private BaseAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.fragment_horlist;
    }


    @Override
    protected void initView() {
        iv_ad_t_or_s = (ImageView) findViewById(R.id.icon);
        tv_role = ((TextView) findViewById(R.id.name));
        Bundle bundle = getArguments();
        if (bundle!=null){
            type_role=bundle.getString("role_type");
        }
        text_type = ((TextView) findViewById(R.id.text_type));
        text_all = ((TextView) findViewById(R.id.text_all));
        gridView = (com.zenreren.practice.view.HorizontalListView) findViewById(R.id.grid);


        if ("type_student".equals(type_role)){
            text_type.setText("我的学生");
        }else {
            text_type.setText("我的老师");
        }

        // Logged in: fetch from the server. Logged out: draw an empty strip with a count of 0 and
        // make no request.
        if (SpUtil.isLogin(activity)){
            setData();
            getDataFromServer();

        }else {
            setAllData();
            initData();
        }

        text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens MyStudentActivity in either mode, but initData makes the link visible
                // only for students.
                Utily.go2Activity(activity, MyStudentActivity.class,null,null);
            }
        });

        // ARGB colour with full alpha.
        tv_role.setTextColor(0xff26db90);//设置颜色
        // The invite label follows Constant.isStudent(), not type_role, so it can differ from the
        // strip's mode.
        if (Constant.isStudent()){
            tv_role.setText("邀请老师");
        }else {
            tv_role.setText("邀请学生");
        }
        iv_ad_t_or_s.setImageResource(R.mipmap.index_request);
    }


        /**
         * from=0 and limit=1000 ask for up to 1000 entries in one page; the endpoint follows
         * type_role.
         */
        public  void setData(){
            requestParams=new HashMap<>();
            requestParams.put("from", "0");
            requestParams.put("limit", "1000");
            if ("type_student".equals(type_role)){//学生
                processURL=Constant.RequestUrl.Binded_STUDENT_LIST;
            }else{
                processURL=Constant.RequestUrl.TEACHER_LIST_URL;
            }

        }
        public void initData(){

            // The count goes into the title; for example, 3 students in student mode gives
            // "我的学生(3)".
            int length=modelList.size();
            if ("type_student".equals(type_role)){//学生
                text_type.setText("我的学生(" + String.valueOf(length) + ")");
            }else{
                text_type.setText("我的老师(" + String.valueOf(length) + ")");
            }
         // Shown only for students with at least one entry; hidden again otherwise.
         if ((length>0)&&"type_student".equals(type_role)){
                text_all.setVisibility(View.VISIBLE);
            }else {
                text_all.setVisibility(View.GONE);
            }
            // A new adapter replaces the previous one on every redraw.
            adapter = new MyTyperoleAdapter(activity,modelList,null ,null,type_role);
            gridView.setAdapter(adapter);

            // The touch listener acts on ACTION_DOWN: it opens binding when logged in and login
            // otherwise. Returning true consumes every event, so no click listener on the icon
            // would fire.
            iv_ad_t_or_s.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN://按下
                            if (SpUtil.isLogin(activity)){
                                Utily.go2Activity(activity, BindRelativity.class, null, null);
                            }else{
                                Utily.go2Activity(activity, LoginActivity.class, null, null);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });


        }

    /**
     * An entry whose id is null or empty leads to binding, or to login when signed out, instead of
     * a detail page. Students open BindStudentActivity with "bind_student". A teacher with role
     * "4" opens MyMusicComplany, and any other teacher opens TeacherInfoActivity. Both teacher
     * screens receive "send_homework" and "teacher_info".
     */
    private void doItemClick(int position) {
        if (modelList.get(position) instanceof BindedStudent){
            BindedStudent student = (BindedStudent) modelList.get(position);
            if (student.id==null || student.id.equals("")){
                if (SpUtil.isLogin(activity)){
                    Utily.go2Activity(activity, BindRelativity.class, null, null);
                }else {
                    Utily.go2Activity(activity, LoginActivity.class, null, null);
                }

            }else {
                HashMap<String, Serializable> seriParam = new HashMap<>();
                seriParam.put("bind_student",student);
                Utily.go2Activity(activity,BindStudentActivity.class,null,seriParam);
            }
        }else if (modelList.get(position) instanceof TeacherModel){
            TeacherModel teacherModel = (TeacherModel) modelList.get(position);
            if (teacherModel.id==null || teacherModel.id.equals("")){
                if (SpUtil.isLogin(activity)){
                    Utily.go2Activity(activity, BindRelativity.class, null, null);
                }else {
                    Utily.go2Activity(activity, LoginActivity.class, null, null);
                }
            }else {
                SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
                sendHomeworkModel.teacherModel = teacherModel;
                HashMap<String, Serializable> seriParam = new HashMap<>();
                seriParam.put("send_homework",sendHomeworkModel);
                seriParam.put("teacher_info",teacherModel);
                // Static shared state; it stays set for later readers until something else changes
                // it.
                Constant.SEND_TYPE = "homework_teacher_info";
                if ("4".equals(teacherModel.role)){
                    Utily.go2Activity(activity,MyMusicComplany.class,null,seriParam);
                }else {
                    Utily.go2Activity(activity,TeacherInfoActivity.class,null,seriParam);
                }

            }
        }
    }

    public void getDataFromServer() {
            ConnectionService.getInstance().serviceConn(activity, processURL, requestParams, new StringCallBack() {
                @Override
                public void getSuccessString(String Result){
                    parseJsonData(Result);
                }

                @Override
                public void getError() {
                    // On failure modelList and the views stay as they were; only a toast is shown.
                    ToastUtils.showCustomToast(activity,"获取数据失败");
                }
            });

    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        if (event != null) {
            // Refetches in either mode, not only for teachers.
            if("flush_teacher".equals(event.message)){
                setData();
                getDataFromServer();
            }
            // The event message holds the item position as text. The parsed position must be
            // within modelList or get throws.
            if (event.Type==6){
                int position= NumberUtil.getIntValue(event.message);
                doItemClick(position);
            }

        }
    }

    /**
     * Both the success and the JSON-failure paths end in setAllData and initData, so the strip is
     * always redrawn. On failure the assignment never happens, so the previous list, or an empty
     * one, is shown.
     */
    public void parseJsonData(String Result) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(Result);
            if ("type_student".equals(type_role)) {// 请求的数据是学生，则解析学生
                modelList = parseJson.getModelList(obj, BindedStudent.class);
            } else {
                modelList = parseJson.getModelList(obj, TeacherModel.class);
            }
            setAllData();

            initData();
        } catch (JSONException e) {
            e.printStackTrace();
            //JSON解析异常
            setAllData();
            initData();
        }
    }
    /**
     * Guarantees a non-null list before initData reads its size.
     */
    public void setAllData(){
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
    }

    @Override
    public void studentDataReflush() {
        setData();
        getDataFromServer();
    }

    @Override
    public void setuendtDataNone() {
        // Clears the strip and redraws it with a count of 0, without any request.
        modelList=new ArrayList<>();
        initData();
    }

    @Override
    public void teacherDataReflush() {
        setData();
        getDataFromServer();
    }
}
