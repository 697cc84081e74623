/*
 * Lists the students bound to the teacher and serves two purposes, chosen by the fragment
 * arguments. When a type code is present, tapping a student asks for confirmation and then sends
 * homework to that student. The book, course and type for that homework come from the arguments.
 * After a successful send, it posts a homework refresh event and leaves the screen. A long press
 * on any row offers to unbind the student, a successful unbind reloads the list, and specific
 * server error codes map to specific toasts. An empty list shows the error layout, and two refresh
 * event names reload the list.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.R;
import com.zenreren.practice.activity.BindStudentActivity_New;
import com.zenreren.practice.adapter.BindedStudentAdapter_ForMyStudentFragment;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStudentFragment extends BaseListFragment {
	/**
	 * Taken from the arguments in initView and used only when sending homework.
	 */
	private String course_id;
	private String book_id;
	private TextView tv_add;
	/**
	 * Its presence switches row taps into homework-assigning mode.
	 */
	private String typeCode;
	private String type;

	@Override
	protected void initView() {
		// The arguments are read before the base initView is called, so typeCode, book_id,
		// course_id and type are already set when the base setup runs.
		Bundle bundle = getArguments();
		if (bundle != null) {
			typeCode = bundle.getString("type_code");
			book_id = bundle.getString("book_id");
			course_id = bundle.getString("course_id");
			type = bundle.getString("type");
		}

		super.initView();
	}

	

	@Override
	public void dataItemClick(final int position) {
		// Without a type code, taps do nothing; homework can only be sent in assigning mode.
		if (typeCode != null) {
			// The row is looked up when the dialog opens, so the tapped student is the one
			// confirmed even if the list changes meanwhile.
			final BindedStudent student = (BindedStudent) modelList.get(position);
			new BaseAlertDialog(activity).builder().setMsg("是否确认布置作业？").setNegativeButton("", null)
			.setPositiveButton("布置作业", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendWorkToStudent(student.sid);
				}
			}, true).show();

		}

	}

	@Override
	public void nodataClick() {
		Utily.go2Activity(activity, BindStudentActivity_New.class, null, null);
	}
	
	/**
	 * Posts book, course, student and type to the teacher-to-student homework URL. All values
	 * except sid come from the arguments and stay null if none were given.
	 */
	public void sendWorkToStudent(String sid) {
		pd.setMessage("正在发送作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("book_id", book_id);
		params.put("courses_id", course_id);
		params.put("sid", sid);
		params.put("type", type);
		
		ConnectionService.getInstance().serviceConn(activity,
				Constant.RequestUrl.HOMEWORK_TEACHER_TO_STUDENT, params,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						Log.e("pnl",Result);
						baseHandler
						.sendEmptyMessage(2);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								// The homework refresh event, with its "not_correct" extra, is
								// posted before this screen closes.
								AnyEventType anyEventType = new AnyEventType("flush_homewrok","not_correct");
								EventBus.getDefault().post(anyEventType);
								
								// The screen is left only after a confirmed send. A rejected or
								// unparsable response keeps the screen open and shows the failure
								// toast.
								exitThis();
								ToastUtils.showCustomToast(activity, "作业布置成功");
								
							} else {
								ToastUtils.showCustomToast(activity, "作业发送失败");
							}

						} catch (Exception e1) {
							ToastUtils.showCustomToast(activity, "作业发送失败");
							e1.printStackTrace();
						}
					}

					@Override
					public void getError() {
						ToastUtils.showCustomToast(activity, "作业发送失败");
						// On a network error the failure toast is shown and the progress dialog is
						// hidden.
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
					}
				});
	}
	
	
	@Override
	public void showNodataView() {
		// Replaces the base empty view. isShowError is set to 2, the loading and list views are
		// hidden, and the error layout is shown.
		isShowError = 2;
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		error_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public BaseAdapter setAdapter() {
		BaseAdapter adapter = new BindedStudentAdapter_ForMyStudentFragment(
				activity, modelList, null, listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.Binded_STUDENT_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		// The bound-student list is requested with null parameters.
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return BindedStudent.class;
	}

	@Override
	protected int getViewId() {
		// Uses its own layout rather than a shared one.
		return com.zenreren.instrumentpracticestuendtnew.R.layout.base_layout_mystudent;
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		// The base class handles the event first. After that, either of two message names reloads
		// the list if it exists.
		super.onEventMainThread(event);
		if (event != null) {
			if ("ReFreshMyStudentFragment".equals(event.message)) {
				if (refreshListView != null) {
					pullToReflush(refreshListView);
				}
			}else if("refreshMyStudent".equals(event.message)){
				if (refreshListView != null) {
					pullToReflush(refreshListView);
				}
			}
		}
	}

	
	/**
	 * 删除学生
	 */
	public void doRemoveBind(final BindedStudent student) {
		// The dialog cannot be cancelled, and its negative listener is empty, so unbinding runs
		// only from the positive button.
		ConfirmDialog alertDialog = new ConfirmDialog(activity);
		alertDialog.builder();
		alertDialog.setCancelable(false);
		alertDialog.setMsg("确定与" + student.name + "解除绑定？");
		alertDialog.setNegativeButton(activity.getResources().getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		alertDialog.setPositiveButton(activity.getResources().getString(com.zenreren.instrumentpracticestuendtnew.R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doUnbind(student);
			}
		});
		alertDialog.show();
	}
	 
	@Override
	public void dataLongItemClick(final int position) {
		// The row's student is captured here and shown by name in the confirmation message.
		BindedStudent student = (BindedStudent) modelList.get(position);
		doRemoveBind(student);
	}
	 
	 /**
	  * Sends the binding record's id, not the student's sid. A null bean leaves the map empty.
	  */
	 private void doUnbind(BindedStudent bean) {
			HashMap<String, String> mMap = new HashMap<String, String>();
			if(bean != null) {
				mMap.put("id", bean.id);
			}
			ConnectionService.getInstance().serviceConn(activity,
					Constant.RequestUrl.TEACHER_UNBIND_STUDENT, mMap, new StringCallBack() {

						@Override
						public void getSuccessString(final String Result) {
							// ResponseProcessUtil routes the result either to doError0, which
							// reads the errno field, or to doError1_Success, which reloads the
							// list.
							ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
								
								@Override
								public void doError0() {
									JSONObject mJsonObject;
									try {
										mJsonObject = new JSONObject(Result);
										// The errno values task_unfinish, in_monthly and
										// class_unfinish each get their own reason toast. Any
										// other value gives the generic failure toast; optString
										// yields an empty string when the field is absent.
										String errno = mJsonObject.optString("errno");
										if("task_unfinish".equals(errno)){
											ToastUtils.showCustomToast(activity, "有作业尚未完成,无法解绑");
										}else if("in_monthly".equals(errno)){
											ToastUtils.showCustomToast(activity, "包月中，无法解绑");
										}else if("class_unfinish".equals(errno)){
											ToastUtils.showCustomToast(activity, "有课程尚未完成，无法解绑");
										}else{
											ToastUtils.showCustomToast(activity, "解绑失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void doError1_Success() {
									ToastUtils.showCustomToast(activity, "解绑成功");
									pullToReflush(refreshListView);
								}
							});
						}

						@Override
						public void getError() {
							// Only a toast is shown here; no dialog was opened for the unbind
							// request.
							ToastUtils.showCustomToast(activity, "解绑失败");
						}

					});

		}
	
	/**
	 * An empty override, so this list gets no extra list view setup.
	 */
	@Override
	protected void initListView(ListView listView) {

	}

}
