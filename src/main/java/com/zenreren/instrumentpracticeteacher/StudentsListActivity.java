/*
 * Shows a paged, searchable list of the user's teachers, ten rows per page, fetched from the
 * server's my-teacher-list endpoint. Every reload path ends in getStudents: first load, pull-down,
 * pull-up, search, return from the message list, resume with needRefresh set, and refreshData.
 * getStudents sends from, limit and search, and on a successful reply replaces or extends
 * studentData depending on whether index is 0. index and noMore carry the paging state between
 * requests: pull-up increments index, while every full reload resets both first. The static
 * studentsActivity reference is set in onCreate and cleared in onDestroy so late network callbacks
 * can tell whether the screen still exists.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.adapter.StudentsAdapter;
import com.zenreren.practice.modle.TeacherInfo;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;
import com.zenreren.instrumentpracticeteacher.widget.SearchDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull listeners so one PullToRefreshView drives both the reload from the top and
 * the load of the next page.
 */
public class StudentsListActivity extends BaseBackActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private static final String TAG = StudentsListActivity.class.getSimpleName();
	/**
	 * Static handle to the live instance; it is null once destroyed, and the request callbacks
	 * check it before touching dialogs or views.
	 */
	public static StudentsListActivity studentsActivity = null;
	
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView = null;
	private StudentsAdapter studentsAdapter = null;
	private List<TeacherInfo> studentData = null;
	/**
	 * Zero-based number of the last page requested; the next page's offset is index * 10, and a
	 * value of 0 also means the reply replaces studentData instead of appending to it.
	 */
	private int index = 0;
	/**
	 * Set when a reply returns fewer rows than requested; pull-up then only shows a "no more"
	 * toast instead of sending a request.
	 */
	private boolean noMore;
	/**
	 * Static flag another screen can set (TeacherActivity does after an unbind) so the list
	 * reloads from the first page on the next onResume.
	 */
	public static boolean needRefresh = false;
	/**
	 * Current search text; when it is empty, no search parameter is sent.
	 */
	private String word = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.v(TAG, "onCreate()");
		setContentView(R.layout.students);
		studentsActivity = this;
		needRefresh = false;
		((TextView) findViewById(R.id.title)).setText("老师列表");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add_student).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.list);
		findViewById(R.id.invite_notice).setOnClickListener(this);
		// When the user is not logged in, only the re-login flow runs, no request is sent and the
		// not-login page stays visible.
		if(!MainActivity.isLogin){
			MainActivity.reLoginAction(this);
		}else{
			findViewById(R.id.not_login_page).setVisibility(View.GONE);
			getStudents(0, 10);
		}
    }
    
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work runs after a one-second delay on the view's handler; noMore decides between
		// fetching the next page and showing a toast.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if(!noMore){
					index ++;
					// For example, with index 1 before the pull, index becomes 2 and the request
					// asks for rows from offset 20 with limit 10.
					getStudents(index * 10, 10);
				}
				else
					CustomToast.show(StudentsListActivity.this, R.drawable.toast_worning, getResources().getString(R.string.request_data_nomore));
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete(getString(R.string.update_time) + Const.convert((System.currentTimeMillis() / 1000)));
				mPullToRefreshView.onHeaderRefreshComplete();
				// Paging state is reset before the request so the reply replaces the list instead
				// of appending to it.
				index = 0;
				noMore = false;
				getStudents(0, 10);
			}
		}, 1000);
	}
    
	@Override
	protected void onResume() {
		// Paging is reset before the reload, and the flag is cleared afterwards so a later resume
		// reloads again only if another screen sets it.
		if(needRefresh){
			index = 0;
			noMore = false;
			getStudents(0, 10);
			needRefresh = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static reference makes any still-pending getStudents callback skip its
		// dialog and list updates.
		studentsActivity = null;
		if(studentsAdapter != null) studentsAdapter.bitmapUtils.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// 1001 is the request code the invite_notice click passes to startActivityForResult; only
		// an OK result reloads the list.
		case 1001:
			if(resultCode == RESULT_OK){
				index = 0;
				noMore = false;
				getStudents(0, 10);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.invite_notice:
			Intent iit = new Intent(StudentsListActivity.this, MessageListActivity.class);
			startActivityForResult(iit, 1001);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// The confirmed text becomes the new search word and the list reloads from the first
			// page; the dialog opens prefilled with the current word.
			SearchDialog dialg = new SearchDialog(this, new SearchDialog.CheckResult() {
				@Override
				public void onCheckOk(String text) {
					word = text;
					index = 0;
					noMore = false;
					getStudents(index * 10, 10);
				}
			});
			dialg.setEditText(word);
			dialg.show();
			break;
		case R.id.add_student:
			// Adding requires login; without it the re-login flow runs and the click returns
			// before super.onClick.
			if(!MainActivity.isLogin){
				MainActivity.reLoginAction(this);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(StudentsListActivity.this, BindRelativity.class);
			startActivity(intent);
			break;
		case R.id.goto_login:
			Intent loginIntent = new Intent();
			loginIntent.setClass(StudentsListActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		}
		// Every click that reaches this point, matched above or not, is then passed to the base
		// activity.
		super.onClick(v);
	}

	/**
	 * Reloads everything already shown in one request starting at offset 0.
	 */
	public void refreshData() {
		MyLog.v(TAG , "refreshData()");
		if(studentData == null || studentData.size() == 0){
			index = 0;
			noMore = false;
			getStudents(0, 10);
		}else{
			index = 0;
			noMore = false;
			// Asking for one more than the current row count lets the reply show whether more rows
			// exist. With 23 rows shown the limit is 24, and a reply of 23 rows sets noMore.
			getStudents(0, studentData.size() + 1);
		}
	}

	/**
	 * from is the row offset and limit the page size; limit is final because the callback compares
	 * the reply's size with it.
	 */
	private void getStudents(int from , final int limit){
		// Without a network, only a toast is shown and the paging state is left as it is.
		if(!XutilsHttpClient.isNetWorkAvaiable(this)){
			CustomToast.show(StudentsListActivity.this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("from", String.valueOf(from));
			params.put("limit", String.valueOf(limit));
			if(!TextUtils.isEmpty(word)){
				params.put("search", word);
			}
			// The loading dialog is shown in onStart and dismissed on success or failure, but only
			// while the activity still exists.
			final Dialog dialog = Const.createAnimationDailog(this);
			DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/my-teacher-list", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					if(studentsActivity != null){
						dialog.dismiss();
						Log.e("TAG", responseInfo.result);
						if(!TextUtils.isEmpty(responseInfo.result)){
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that can't be parsed ends the callback with the list
								// unchanged.
								return;
							}
							// A missing "error" key leaves 0, so the reply falls into the failure
							// branch below; only 1 means success.
							int error = 0;
							try {
								error = jsonObject.getInt("error");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							MyLog.v(TAG, "error = " + error);
							if(error == 1){
								List<TeacherInfo> newStudentData = null;
								try {
									newStudentData = JSON.parseObject(jsonObject.getString("data"), new TypeReference<List<TeacherInfo>>(){});
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A missing or unparsable data field counts as an empty page,
								// which also sets noMore because 0 is below any positive limit.
								if(newStudentData == null) newStudentData = new ArrayList<TeacherInfo>();
								// a page shorter than the requested size means the list is exhausted
								if(newStudentData.size() < limit){
									noMore = true;
								}
								// The first page replaces the list; later pages are appended to
								// it.
								if(index == 0) studentData = new ArrayList<TeacherInfo>();
								if(studentData == null) studentData = new ArrayList<TeacherInfo>();
								studentData.addAll(newStudentData);
								// An empty later page steps the counter back, so the next pull-up
								// asks again for the same offset.
								if(index > 0 && (newStudentData == null || (newStudentData != null && newStudentData.size() == 0))) index--;
								// The adapter is created once; each later reply hands it the
								// updated list.
								if(studentsAdapter == null){
									studentsAdapter = new StudentsAdapter(StudentsListActivity.this, studentData);
									mListView.setAdapter(studentsAdapter);
								}else{
									studentsAdapter.refreshData(studentData);
								}
							}else{
								// A server error steps the page counter back by one, undoing the
								// increment made by a pull-up.
								index--;
								String errorInfo = "";
								try {
									errorInfo = jsonObject.getString("errno");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The session-expired code sends the user through re-login; any
								// other error code produces no message.
								if(errorInfo.equals("user_not_login")){
									MainActivity.reLoginAction(studentsActivity);
								}
							}
						}
					}
				}
				
				@Override
				public void onStart() {
					MyLog.v(TAG, "onStart()");
					if(studentsActivity != null) dialog.show();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					MyLog.v(TAG, "onFailure() : msg = " + msg);
					if(studentsActivity != null) dialog.dismiss();
				}
			});
		}
	}

}
