/*
 * Loads the teacher-list URL into TeacherModel rows and shows them through
 * Teacher_LevelTwo_Adapter without dividers. Taps and long presses do nothing, and a
 * "refreshTeacher" event reloads the list.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import com.zenreren.practice.adapter.Teacher_LevelTwo_Adapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;

public class MyTeacherFragment_LevelTwo extends BaseListFragment {
	@Override
	public void dataItemClick(int position) {

	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
		// Dividers are cleared only if the list view already exists when the adapter is created.
		if (listView != null) {
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}
		return new Teacher_LevelTwo_Adapter(activity, modelList, null, listView);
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

	@Override
	public void onEventMainThread(AnyEventType event) {
		// The base class handles the event before the reload check.
		super.onEventMainThread(event);
		if (event != null) {
			if ("refreshTeacher".equals(event.message)) {
				pullToReflush(refreshListView);
			}
		}
	}
}
