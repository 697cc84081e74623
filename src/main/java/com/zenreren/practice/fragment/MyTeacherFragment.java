/*
 * Lists teachers from the teacher-list URL as TeacherModel rows. Tapping a teacher attaches it to
 * the homework model from the arguments and marks that model as not sent to the square. It then
 * opens the teacher info screen with the model. Long presses do nothing.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.adapter.IdentificationTeacherAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;

public class MyTeacherFragment extends BaseListFragment {
	private SendHomeworkModel sendHomeworkModel;
	@Override
	protected void initView() {
		// Unlike the other list fragments, the arguments are read after the base initView.
		super.initView();
		Bundle bundle =  getArguments();
		if(bundle !=null){
			sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
		}
	}

	@Override
	public void dataItemClick(int position) {
		TeacherModel teacherModel =  (TeacherModel) modelList.get(position);
		// The chosen teacher and isSendToSquare=false are set on the homework model from the
		// arguments. The model is then passed on under the same "send_homework" key.
		sendHomeworkModel.teacherModel = teacherModel;
		sendHomeworkModel.isSendToSquare = false;
		
		HashMap<String, Serializable> seriaPrams = new HashMap<String, Serializable>();
		seriaPrams.put("send_homework", sendHomeworkModel);
		
		Utily.go2Activity(activity, TeacherInfoActivity.class, null,seriaPrams);
	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
		BaseAdapter adapter = new IdentificationTeacherAdapter(activity, modelList,
				null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.TEACHER_LIST_URL;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return TeacherModel.class;
	}

}
