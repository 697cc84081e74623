/*
 * Lists a teacher's remarks on a student through StudentRemarkAdapter, which shares the remarks
 * list, and deletes one on request. The static studentRemarkActivity points at the live instance
 * from onCreate to onDestroy, so code holding only that reference can call deleteRemark. It is
 * null at other times and must be checked. A deletion posts the remark id to the server and
 * removes the row only after a success reply.
 */
package com.zenreren.instrumentpracticeteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.adapter.StudentRemarkAdapter;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 老师对一个学生写的备注列表,长按删除
 */
public class StudentRemarkActivity extends BaseBackActivity {
	/**
	 * Cleared in onDestroy so no reference to a finished activity is kept.
	 */
	public static StudentRemarkActivity studentRemarkActivity;
	private List<Map<String, Object>> remarks = new ArrayList<Map<String, Object>>();
	private StudentRemarkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_remark);
		studentRemarkActivity = this;
		findViewById(R.id.back).setOnClickListener(this);
		adapter = new StudentRemarkAdapter(this, remarks);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		studentRemarkActivity = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/** 删除一条备注 */
	public void deleteRemark(String id, final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		DataRetrieve.post(this, Constant.RequestUrl.SERVER + "/user/student-remark-delete", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
				// error may arrive as 1 or as 1.0; dropping ".0" lets both equal "1". A failed or
				// unparsable reply leaves the list as it was.
				if (resultMap != null && "1".equals(String.valueOf(resultMap.get("error")).replace(".0", ""))) {
					remarks.remove(position);
					adapter.refreshData(remarks);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
