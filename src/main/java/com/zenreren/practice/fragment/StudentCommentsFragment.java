/*
 * List of student comments on a teacher, loaded from STUDENT_COMMENT_ON_TEACHER with no request
 * parameters. Rows are StudentCommentOnTeacherBean shown by StudentCommentsAdapter.
 * doExposeDataToludanyang copies the star counts into the host activity, and RefreshData starts a
 * reload.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import cn.shinsoft.Model;

import com.zenreren.practice.activity.StudentCommentActivity;
import com.zenreren.practice.adapter.StudentCommentsAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.CommentTotalBean;
import com.zenreren.practice.modle.StudentCommentOnTeacherBean;
import com.zenreren.practice.utily.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StudentCommentsFragment extends BaseListFragment {

	@Override
	public void dataItemClick(int position) {
	}

	@Override
	public void dataLongItemClick(int position) {

	}

	@Override
	public BaseAdapter setAdapter() {
		// Sets the divider height to zero so rows sit flush.
		listView.setDividerHeight(0);
		BaseAdapter adapter = new StudentCommentsAdapter(activity, modelList,
				null, listView);

		return adapter;

	}

	@Override
	public String setProcessURL() {

		return Constant.RequestUrl.STUDENT_COMMENT_ON_TEACHER;
	}

	@Override
	public HashMap<String, String> setParams() {

		return null;
	}

	@Override
	public Class<?> setModelClass() {

		return StudentCommentOnTeacherBean.class;
	}

	@Override
	protected List<Model> doExposeDataToludanyang(JSONObject j) {
		// 读取评价数量交给StudentCommentActivity显示
		if(j!=null){
			JSONObject d = j.optJSONObject("data");
			if(d!=null){
				CommentTotalBean b = new CommentTotalBean();
				b.comment3=d.optString("star_3_count");
				b.comment2=d.optString("star_2_count");
				b.comment_star_total=d.optString("star_total_count");	
				((StudentCommentActivity)activity).showCount(b);
			}
			
		}
		return null;
	}

	/**
	 * Does nothing before refreshListView exists; otherwise puts it into its refreshing state.
	 */
	public void RefreshData() {
		if (refreshListView != null) {
			refreshListView.setRefreshing();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}
}
