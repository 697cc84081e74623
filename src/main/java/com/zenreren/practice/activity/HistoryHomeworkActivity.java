/*
 * Lists history homework through BaseListActivity, requesting WORK_LIST_URL with is_history=1 and
 * work_status=0 and using HomeWorkModel as the model class. Tapping an item opens
 * SendHomeworkActivity, prefilled with string extras and a serialized SendHomeworkModel built from
 * the item. A long press asks for confirmation, deletes the homework, and then refreshes the list.
 */
package com.zenreren.practice.activity;

import android.view.View;
import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.HistoryHomewrokAdapter;
import com.zenreren.practice.base.BaseListActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HistoryHomeworkActivity extends BaseListActivity{

	@Override
	public void dataItemClick(int position) {
		// The cast relies on list entries being HomeWorkModel, matching setModelClass.
		HomeWorkModel model = (HomeWorkModel)modelList.get(position);
        SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
        sendHomeworkModel.book_id = model.book_id;
        sendHomeworkModel.courses_id = model.courses_id;
        sendHomeworkModel.type = model.type;
        sendHomeworkModel.book_name = model.book_name;

        // The extra keys differ from the model fields: courses_id is sent as course_id and
        // courses_name as course_name, and type_code is fixed to type_course.
        HashMap<String,String> param = new HashMap<>();
        param.put("book_id",model.book_id);
        param.put("course_id",model.courses_id);
        param.put("type",model.type);
        param.put("course_name",model.courses_name);
        param.put("type_code","type_course");

        // The SendHomeworkModel goes out as a serializable extra under send_homework.
        HashMap<String,Serializable> seriParam = new HashMap<String,Serializable>();
        seriParam.put("send_homework",sendHomeworkModel);
        Utily.go2Activity(context,SendHomeworkActivity.class,param,seriParam);
	}

	@Override
	public void dataLongItemClick(int position) {
        // The work id is read before the dialog opens, so the click handler captures a final value
        // instead of a list position.
        final String task_id = ((HomeWorkModel)modelList.get(position)).work_id;
        new BaseAlertDialog(context).builder().setMsg("删除此作业吗?")
                .setNegativeButton("", null).setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteHomework(task_id);
                    }
                }, true).show();
	}

    /**
     * Shows a progress message through baseHandler, posts task_id with is_history=1, and hides the
     * dialog on every outcome. A reply that passes parseJson.isCommon shows a success toast and
     * refreshes the list. A failed check, a parse exception or a network error all show the same
     * failure toast.
     */
    public void deleteHomework(String  task_id){
        pd.setMessage("正在删除作业");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("task_id",task_id);
        params.put("is_history", "1");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.DELETE_HOMEWORK, params, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                // The dialog is hidden before parsing, so it closes even if the JSON parsing
                // throws.
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try{
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if(check){
                        ToastUtils.showCustomToast(context,"删除成功");
                        doRefresh(refreshListView);
                    }else{
                        ToastUtils.showCustomToast(context,"删除失败");
                    }
                }catch(Exception e){
                    ToastUtils.showCustomToast(context,"删除失败");
                }
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context,"删除失败");
                baseHandler.sendEmptyMessage(HIDEDIALOG);
            }
        });
    }

	@Override
	public BaseAdapter setAdapter() {
		// The adapter is built on the shared modelList that the base class fills.
		BaseAdapter adapter = new HistoryHomewrokAdapter(context, modelList,null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.WORK_LIST_URL;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_history", "1");
        // These fixed filters select history items with work_status 0.
        params.put("work_status","0"); 
		return params;
	}

	@Override
	public Class<?> setModelClass() {
		return HomeWorkModel.class;
	}

	@Override
	public List<Model> parseDataJson(JSONObject jsonObject) {
		return null;
	}

	@Override
    protected void initView(){
        initNavBar();
        // Adds the gray header layout above the list rows.
        setListViewHeader(R.layout.layout_gray);
    }

    @Override
    protected void initNavBar(){
        setTitle("历史作业");
    }
}
