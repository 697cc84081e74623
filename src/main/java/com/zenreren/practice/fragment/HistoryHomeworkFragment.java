/*
 * Lists history homework, requested with is_history=1 and work_status=0, through BaseListFragment.
 * A tap re-sends the homework: it copies the book and course fields into a SendHomeworkModel and
 * opens SendHomeworkActivity with both string and serializable extras. A long press asks for
 * confirmation, deletes the item through DELETE_HOMEWORK and then reloads the list. When the list
 * has no data, an AnyEventType "set_tabMusic" event with value 0 is posted on the default
 * EventBus.
 */
package com.zenreren.practice.fragment;

import android.view.View;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.SendHomeworkActivity;
import com.zenreren.practice.adapter.HistoryHomewrokAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class HistoryHomeworkFragment extends BaseListFragment {

	@Override
	public void dataItemClick(int position) {
		HomeWorkModel model = (HomeWorkModel)modelList.get(position);
		// The serializable model carries the book, course, type and level fields, while
		// course_name travels only among the string parameters.
		SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
		sendHomeworkModel.book_id = model.book_id;
		sendHomeworkModel.courses_id = model.courses_id;
		sendHomeworkModel.type = model.type;
		sendHomeworkModel.book_name = model.book_name; 
		sendHomeworkModel.level = model.level;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("book_id", model.book_id);
		param.put("course_id", model.courses_id);
		param.put("type", model.type);
		param.put("course_name", model.courses_name);//先把课程名的值作为course_name传输
		// type_code "type_course" is the value passed for a history item, in contrast to
		// "homewrok_good" on the featured-homework list.
		param.put("type_code", "type_course");
		HashMap<String, Serializable> seriParam =new HashMap<String, Serializable>();
		seriParam.put("send_homework", sendHomeworkModel);
		Utily.go2Activity(activity, SendHomeworkActivity.class, param, seriParam);
	}

	@Override
	public void dataLongItemClick(int position) {
			// The item's work_id is captured as final so the dialog's click listener can pass it
			// on as task_id.
			final String task_id = ((HomeWorkModel)modelList.get(position)).work_id;
			new BaseAlertDialog(activity).builder().setMsg("删除此作业吗?").setNegativeButton("", null)
			.setPositiveButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteHomework(task_id);
				}
			}, true).show();
	}

	@Override
	public void showNodataView() {
		super.showNodataView();
		// Any subscriber to AnyEventType on the default bus receives this event each time the base
		// class reports an empty list.
		AnyEventType eventType=new AnyEventType("set_tabMusic", 0);
		EventBus.getDefault().post(eventType);
	}
	/**
	 * 删除作业
	 * @param task_id
	 */
	public void deleteHomework(String task_id){
		// The message is set on pd before the handler shows the dialog, so the dialog opens
		// already showing the delete text.
		pd.setMessage("正在删除作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("task_id", task_id);
		// is_history "1" matches the flag used by setParams to load this list.
		params.put("is_history", "1");
		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.DELETE_HOMEWORK, params, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				// The dialog is hidden before parsing so it closes whatever the outcome.
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity, "删除成功");
						// Reloading the list makes the deleted item disappear from view.
						pullToReflush(refreshListView);
					}else{
						ToastUtils.showCustomToast(activity, "删除失败");
					}
						
				} catch (Exception e) {
					ToastUtils.showCustomToast(activity, "删除失败");
				}
			}
			
			@Override
			public void getError() {
				ToastUtils.showCustomToast(activity, "删除失败");
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
			}
		});
	}

	@Override
	public BaseAdapter setAdapter() {
		BaseAdapter adapter=new HistoryHomewrokAdapter(activity, modelList, null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.WORK_LIST_URL;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> params =new HashMap<String, String>();
		// These two values select the history list from WORK_LIST_URL.
		params.put("is_history", "1");
		params.put("work_status", "0");
		return params;
	}

	@Override
	public Class<?> setModelClass() {
		return HomeWorkModel.class;
	}


}
