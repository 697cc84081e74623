/*
 * Shows a homework list on top of BaseListFragment, where the "homework_check" argument chooses
 * both the work_status sent to the server and how taps and long presses behave. Constant.role
 * picks the list URL, the empty-list image and which actions are offered: "s" for one side, "t"
 * for the teacher-only branches. Each action (recall, remind, return, re-correct, delete) sets the
 * pd message, shows the progress dialog through baseHandler, and posts a request through
 * ConnectionService. It hides the dialog in the callbacks, checks the reply with
 * parseJson.isCommon, and on success reloads the list or patches one model in modelList. Row
 * events reach the fragment through studentHandler, which is handed to HomeWorkAdapter, while
 * EventBus events keep sibling list instances and counters in step.
 */
package com.zenreren.practice.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindStudentActivity_New;
import com.zenreren.practice.activity.CheckHomeworkActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.ReadHomeworkActivity;
import com.zenreren.practice.activity.StudentCheckHomeworkActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.HomeWorkAdapter;
import com.zenreren.practice.adapter.MusicChooseAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Constant.RequestUrl;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeworkFragment extends BaseListFragment{

	/**
	 * List status from the fragment arguments; it is sent as work_status and also selects the
	 * click branches ("not_correct", "corrected"). It stays null if no arguments were given.
	 */
	private String homework_check;
	/**
	 * What-values that studentHandler dispatches on.
	 */
	private final int BACK_HOMEWORK = 1;
	private final int HOMEWROK_NOTICE = 2;
	/**
	 * Kept so the item listener in chooseAction can close the menu dialog before opening the next
	 * one.
	 */
	private BaseAlertDialog alertDialog;
	//退回作业时记录退回的原因
	private String backReason;



	@Override
	protected int getViewId() {
		return R.layout.layout_inner_base;
	}
	/**
	 * Reads homework_check before calling super.initView() so the value is in place when the base
	 * setup runs.
	 */
	@Override
	protected void initView() {
		Bundle bundle=getArguments();
		if(bundle!=null)
			homework_check=bundle.getString("homework_check");
		super.initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, but only when a user is logged in and the list view already
		// exists.
		if(SpUtil.isLogin(activity)&&refreshListView!=null)
			pullToReflush(refreshListView);
	}
	/**
	 * Copies the model's fields into string extras for the next screen. Only the "not_correct"
	 * list splits by role: "t" goes to CheckHomeworkActivity and any other role to
	 * StudentCheckHomeworkActivity. Every other list opens ReadHomeworkActivity for both roles.
	 */
	@Override
	public void dataItemClick(int position) {
		HomeWorkModel model=(HomeWorkModel) modelList.get(position);
		HashMap<String,String>params=new HashMap<String, String>();
		params.put("work_id",model.work_id);
		params.put("course_name",model.courses_name);
		params.put("homework_submit",model.is_student_submit);
		params.put("homework_isBack",model.is_back);
		params.put("teacher_id",model.tid);
		params.put("music_type", model.type);
		params.put("homework_inSquare",model.is_in_square);
		params.put("book_name",model.book_name);
		params.put("is_binding",model.is_binding);
		params.put("is_complain",model.is_complain);
		params.put("is_auth",model.is_auth);
		params.put("is_auth_teacher",model.is_auth_teacher);
		params.put("price_month",model.price_month);
		params.put("student_id",model.sid);
		params.put("level",model.level);
		params.put("music_type", model.type);
		if("not_correct".equals(homework_check)){
			((HomeWorkModel)modelList.get(position)).is_notice = "0";//修改对应站内信图片信息并且具体页面加载
			adapter.notifyDataSetChanged();
			if("t".equals(Constant.role))
				Utily.go2Activity(activity, CheckHomeworkActivity.class,params, null);
			else
				Utily.go2Activity(activity, StudentCheckHomeworkActivity.class,params,null);
		}else{
			if("s".equals(Constant.role)){
					String is_student_view = model.is_student_view;
				Utily.go2Activity(activity, ReadHomeworkActivity.class, params, null);
			}else{
				Utily.go2Activity(activity, ReadHomeworkActivity.class, params, null);
			}
		}
	}

	/**
	 * Lets the base view show first, then swaps the empty-list image by role.
	 */
	@Override
	public void showNodataView() {
		super.showNodataView();
		if("s".equals(Constant.role)){
			image_error.setBackgroundResource(R.mipmap.btn_student_homework);			
		}else{
			image_error.setBackgroundResource(R.mipmap.btn_teacher_homework);			
		}
	}
	/**
	 * On an empty list, "s" users start a new submission: MusicListActivity gets an empty
	 * SendHomeworkModel and an empty type_code as serializable extras. Other roles go to student
	 * binding.
	 */
	@Override
	public void nodataClick() {
		if("s".equals(Constant.role)){
			SendHomeworkModel homework=new SendHomeworkModel();
			HashMap<String, Serializable>params=new HashMap<String, Serializable>();
			params.put("send_homework", homework);
			params.put("type_code", "");
			Utily.go2Activity(activity, MusicListActivity.class, null, params);
			
		}else{
			Utily.go2Activity(activity, BindStudentActivity_New.class,null, null);
		}
	}
	@Override
	public void reflushThis() {
		// Posts a counter-refresh event with the fixed message "flush_homewrok_count" and value 0.
		AnyEventType eventType=new AnyEventType("flush_homewrok_count", 0);
		EventBus.getDefault().post(eventType);
	}
	
	/**
	 * Recalls a submitted task by task_id, reached from studentHandler's BACK_HOMEWORK case. On
	 * success it reloads the list; on failure it maps the server's error code to a message, and
	 * unknown codes or unparsable replies get the generic failure toast.
	 */
	public void backStudentHomework(String task_id){
		pd.setMessage("正在撤回作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String>param=new HashMap<String, String>();
		param.put("task_id", task_id);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.STUDENT_BACK_HOMEWORK, param, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				// The dialog is hidden first in both callbacks, so it closes whatever the reply
				// holds.
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity,"成功撤回");
						pullToReflush(refreshListView);
					}else{
						String errorMsg=parseJson.getErrorInfo(jsonObject);
						if("has_corrected".equals(errorMsg))
							ToastUtils.showCustomToast(activity,"作业已删除");
						else if("task_not_exist".equals(errorMsg))
							ToastUtils.showCustomToast(activity,"作业已被删除");
						else if("correcting".equals(errorMsg))
							ToastUtils.showCustomToast(activity,"作业正在批改");
						else if("performer_task".equals(errorMsg))
							ToastUtils.showCustomToast(activity,"演奏家作业不可撤回");
						else
							ToastUtils.showCustomToast(activity,"撤回失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(activity,"撤回失败");
				}
			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				ToastUtils.showCustomToast(activity,"撤回失败,网络连接异常");
			}
		});
	}
	
	/**
	 * Sends a reminder for the task at position. On success it sets is_noticed_today to "1" on
	 * that model and redraws instead of reloading, so position must still index the same item in
	 * modelList when the reply arrives.
	 */
	public void noticeClick(String task_id, final int position){
		pd.setMessage("正在提醒");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String,String>params=new HashMap<String, String>();
		Log.e("pnl",task_id);
		params.put("task_id",task_id);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.HOMEWORK_NOTICE_STUDENT, params, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				Log.e("pnl",Result);
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity,"成功提醒");

						((HomeWorkModel)modelList.get(position)).is_noticed_today = "1";
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}else{
						String errorMsg=parseJson.getErrorInfo(jsonObject);
						// "time_limit" gets its own message; any other error code falls back to
						// the generic failure.
						if("time_limit".equals(errorMsg))
							ToastUtils.showCustomToast(activity,"发送频繁");
						else
							ToastUtils.showCustomToast(activity,"提醒失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(activity,"提醒失败");
				}
			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				ToastUtils.showCustomToast(activity,"提醒失败");
			}
		});
	}
	
	/**
	 * Asks the server to mark a work as viewed by its wid. Only after success does it set
	 * is_student_view to "true" on the model at position and open ReadHomeworkActivity with
	 * homework_status "1".
	 */
	public void sendPurchase(final HomeWorkModel model, final int position){
		HashMap<String,String>param=new HashMap<String, String>();
		param.put("wid", model.work_id);
		pd.setMessage("正在查阅");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.GET_PURCHASE, param, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				Log.e("pnl", Result);
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						((HomeWorkModel)modelList.get(position)).is_student_view = "true";
						adapter.notifyDataSetChanged();
						HashMap<String, String>params=new HashMap<String, String>();
						 params.put("work_id",model.work_id);
						 params.put("course_name",model.courses_name);
						 params.put("homework_submit",model.is_student_submit);
						 params.put("homework_status", "1");
						 params.put("teacher_id",model.tid);
						Utily.go2Activity(activity, ReadHomeworkActivity.class, params, null);
					}else{
						ToastUtils.showCustomToast(activity, "查阅失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(activity, "查阅失败");
				}
			}
			
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				ToastUtils.showCustomToast(activity, "查阅失败");
			}
		});
	}
	
	/**
	 * Chooses a long-press action from the list status, the role and the model's flags.
	 * price_month is parsed as a float and truncated, so "12.5" gives 12 (in a monthly plan) and
	 * "0.5" gives 0 (not in one); null or "" also gives 0.
	 */
	@Override
	public void dataLongItemClick(final int position) {
		String isBack=((HomeWorkModel)modelList.get(position)).is_back;
		String price = ((HomeWorkModel)modelList.get(position)).price_month;
		int month_price = 0;
		if(price != null && !price.equals("")){
			 month_price = (int) Float.parseFloat(price);
		}
		boolean isInMonth = false;
		if(month_price > 0){
			isInMonth = true;
		}
		String student_view = ((HomeWorkModel)modelList.get(position)).is_student_view;
		String student_id = ((HomeWorkModel)modelList.get(position)).sid;
		final String task_id=((HomeWorkModel)modelList.get(position)).work_id;
		// Boolean.parseBoolean ignores case, so after the exact "true" check above, isView is true
		// only for case variants such as "TRUE".
		boolean isView = Boolean.parseBoolean(((HomeWorkModel)modelList.get(position)).is_student_view);
		if("corrected".equals(homework_check)){
			// In the corrected list, a viewed work gets the share/delete menu. A teacher's
			// unviewed work gets share only when is_auth or is_complain is true, and otherwise the
			// share/recall-for-re-correction menu. Any other role only gets share.
			if("true".equals(student_view)){
				chooseAction(task_id,position,true);
			}else if("t".equals(Constant.role)){
				if(isView){
					shareHomework(task_id, position);
				}else{
					boolean is_auth = Boolean.parseBoolean(((HomeWorkModel)modelList.get(position)).is_auth);
					boolean is_complain = Boolean.parseBoolean(((HomeWorkModel)modelList.get(position)).is_complain);
					if(is_auth || is_complain){
						shareHomework(task_id, position);
					}else{
						chooseAction(task_id,position,false);
					}
				}
			}else{
				shareHomework(task_id, position);
			}
		
		}else if("not_correct".equals(homework_check)){
			// In the uncorrected list, a teacher may return a work only when neither is_auth nor
			// is_complain is true and month_price is 0 or less.
			if("t".equals(Constant.role)){
				try {
					boolean is_auth = Boolean.parseBoolean(((HomeWorkModel)modelList.get(position)).is_auth);
					boolean is_complain = Boolean.parseBoolean(((HomeWorkModel)modelList.get(position)).is_complain);
					if(is_auth || is_complain){
						//认证用户投诉的老师不能退回作业；
					}else{
						if(!isInMonth){
							showBackDialog(task_id,student_id,position);
						}else{
							ToastUtils.showCustomToast(activity, "包月中的作业不可以被退回");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else{
				// For other roles, only works whose is_back is "1" or "2" can be deleted; other
				// values do nothing.
				if("1".equals(isBack)||"2".equals(isBack)){
					new BaseAlertDialog(activity).builder()
					.setMsg("删除此作业吗?")
					.setNegativeButton("", null)
					.setPositiveButton("删除", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteHomework(task_id, position);
						}
					},true).show();
				}
			}
		}
	}
	
	/**
	 * Shows a two-row menu whose first row always shares. The second row deletes when isDelete is
	 * true, and otherwise sends the work back for re-correction. Row indexes map directly to the
	 * switch cases, so the order of arrays must match them.
	 */
	public void chooseAction(final String task_id, final int position, final boolean isDelete){
		String [] arrays=new String[2];
		if(isDelete){
			arrays[0]="分享";
			arrays[1]="删除";			
		}else{
			arrays[0]="分享";
			arrays[1]="撤回重批";
		}
		View view=LayoutInflater.from(activity).inflate(R.layout.layout_music_choose,null);
		view.setBackgroundResource(R.drawable.alert_bg);
		ListView listView=(ListView)view.findViewById(R.id.listview);
		MusicChooseAdapter adapter=new MusicChooseAdapter(activity, null, null, null, 0, arrays);
		adapter.setChoose(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				switch (which) {
				case 0:
					if(alertDialog!=null)
						alertDialog.close();
					shareHomework(task_id, position);
					break;
				case 1:
					if(alertDialog!=null)
						alertDialog.close();
					if(isDelete){
						deleteThisHomework(task_id, position);
					}else{
						backCorrectHomework(task_id);
					}
					break;
				}
			}
		});
		// Stored in the field before show() so the item listener above can close this same dialog.
		alertDialog=new BaseAlertDialog(activity).builder()
				.addView(view)
				.setNegativeButton("取消", null);
		alertDialog.show();
	}

	public void deleteThisHomework(final String task_id, final int position){
		new BaseAlertDialog(activity).builder()
		.setMsg("删除此作业吗?")
		.setNegativeButton("", null)
		.setPositiveButton("删除", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteHomework(task_id, position);
			}
		},true).show();
	}
	
	/**
	 * Asks for confirmation, then opens WebActivity with a ShareBean_ of type "music_like". The
	 * URL uses the work_id of the model at position rather than the task_id argument.
	 */
	public void shareHomework(final String task_id, final int position){
		new BaseAlertDialog(activity).builder()
		.setMsg("分享此作业吗?")
		.setNegativeButton("", null)
		.setPositiveButton("分享", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeWorkModel model = (HomeWorkModel)modelList.get(position);
				HashMap<String, Serializable>params=new HashMap<String, Serializable>();
				String url = RequestUrl.HOMEWORK_LIKE_URL + "?";
				String task_id = model.work_id;
				
				String name;
				// "s" users share under their stored user name, others under the model's name.
				// Uri.encode escapes it, e.g. "Li Ming" becomes "Li%20Ming".
				if("s".equals(Constant.role)){
					name = SpUtil.getUserName(activity);
				}else{
					name = model.name;
				}
				url = url + "task_id=" +task_id+"&name="+Uri.encode(name);
				ShareBean_ shareBean = new ShareBean_();
				shareBean.shareUrl = url;
				shareBean.mType = "music_like";
				params.put("mbean", shareBean);
				Utily.go2Activity(activity, WebActivity.class, null, params);
			}
		},true).show();
	}

	/**
	 * Recalls a corrected work for re-correction. On success it reloads this list and posts
	 * "flush_homewrok" with "not_correct", so the uncorrected list instance reloads as well (see
	 * onEventMainThread).
	 */
	public void backCorrectHomework(final String task_id){
		pd.setMessage("正在撤回重批中");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String>params=new HashMap<String, String>();
		params.put("task_id", task_id);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.BACK_CORRECT, params, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						pullToReflush(refreshListView);
						AnyEventType type=new AnyEventType("flush_homewrok", "not_correct");
						EventBus.getDefault().post(type);
						ToastUtils.showCustomToast(activity, "撤回成功");
					}else{
						ToastUtils.showCustomToast(activity, "撤回失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(activity, "撤回失败");
				}
			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				ToastUtils.showCustomToast(activity, "撤回失败");
			}
		});
	}

	/**
	 * Returns a work that was not submitted, sending only task_id; success reloads the list.
	 */
	public void backHomework(final String task_id){
		pd.setMessage("正在退回作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String>param=new HashMap<String, String>();
		param.put("task_id", task_id);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.BACK_UNSUBMIT_HOMEWORK, param, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity,"退回成功");
						pullToReflush(refreshListView);
					}else{
						ToastUtils.showCustomToast(activity,"退回失败");

					}
				} catch (Exception e) {
					ToastUtils.showCustomToast(activity,"退回失败");
				}
			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
			}
		});
	}
	
	/**
	 * Shows the return confirmation. A comment box is added only when is_student_submit is "true",
	 * because that path sends a reason. A reason left from an earlier attempt is filled in with
	 * the cursor at the end.
	 */
	public void showBackDialog(final String task_id,final String student_id,final int position){
		View view = LayoutInflater.from(activity).inflate(R.layout.word_comment, null);
		final EditText et_comment = (EditText)view.findViewById(R.id.edit_comment);
		if(backReason != null && !backReason.equals("")){
			et_comment.setText(backReason);
			et_comment.setSelection(backReason.length());
		}
		RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
		TextView textView = (TextView)view.findViewById(R.id.starComment);
		ratingBar.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		// Captured once when the dialog opens, so the click handler branches on the value the
		// dialog was built for.
		final String isSubmit = ((HomeWorkModel)modelList.get(position)).is_student_submit;
		final BaseAlertDialog dialog= new BaseAlertDialog(activity)
		.builder();
		if("true".equals(isSubmit)){
			dialog.addView(view);
		}
		dialog.setMsg("确认要退回")
		.setNegativeButton("", null)
		.setPositiveButton("退回", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("true".equals(isSubmit)){
					String comment = et_comment.getText().toString().trim();
					// An empty reason sends nothing and leaves the dialog open. The reason is
					// saved first so a failed request can be retried with the text still in the
					// box.
					if(comment != null && !comment.equals("")){
						backReason = comment;
						backSubmitHomework(task_id, student_id, comment);
						dialog.close();
					}
				}else{
					backHomework(task_id);
					dialog.close();
				}
			}
		},false).show();
	}
	
	/**
	 * Returns a submitted work with the teacher's reason, sending work_id, sid and comment. Only
	 * success clears backReason, so after a failure the next dialog keeps the text.
	 */
	public void backSubmitHomework(String task_id, String student_id, String comment){
		pd.setMessage("正在退回作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String>param=new HashMap<String, String>();
		param.put("work_id", task_id);
		param.put("sid", student_id);
		param.put("comment", comment);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.BACK_SUBMIT_HOMEWORK, param, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity,"退回成功");
						// Reloads through the pull-to-refresh view's own refreshing state rather
						// than pullToReflush.
						refreshListView.setRefreshing();
						backReason = null;
					}else{
						ToastUtils.showCustomToast(activity,"退回失败");							
					}
				} catch (Exception e) {
					ToastUtils.showCustomToast(activity,"退回失败");
				}
			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
			}
		});
	}
	/**
	 * Deletes the task by task_id after the user confirms, then reloads through the refresh view
	 * on success. The position parameter is not used in the request.
	 */
	public void deleteHomework(String task_id, final int position){
		pd.setMessage("正在删除作业");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String>params=new HashMap<String, String>();
		params.put("task_id", task_id);
		ConnectionService.getInstance().serviceConn(activity, RequestUrl.DELETE_HOMEWORK, params, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
				try {
					JSONObject jsonObject=new JSONObject(Result);
					boolean check=parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(activity, "删除成功");
						refreshListView.setRefreshing();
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

	/**
	 * After the base class loads data, the uncorrected list scans every model for is_notice "1".
	 * It posts "flush_homewrok_hong" with Type 1 if any match and 2 otherwise. For example,
	 * notices "0","1","0" give Type 1, and an empty or null list gives Type 2.
	 */
	@Override
	public void initData() {
		super.initData();
		if("not_correct".equals(homework_check)){
			boolean isShow = false;
			if(modelList!=null&&modelList.size()>0){
				for(int i=0,length=modelList.size();i<length;i++){
					String notice = ((HomeWorkModel)modelList.get(i)).is_notice;
					if("1".equals(notice)){
						isShow = true;
					}
				}
			}
			if(isShow){
				AnyEventType eventType=new AnyEventType("flush_homewrok_hong", "");
				eventType.Type=1;//待批改页面有新通知
				EventBus.getDefault().post(eventType);
			}else{
				AnyEventType eventType=new AnyEventType("flush_homewrok_hong", "");
				eventType.Type=2;//待批改页面没有新通知
				EventBus.getDefault().post(eventType);
			}
		}	
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		// "flush_homewrok" reloads only the uncorrected list instance; the poster has already
		// reloaded itself.
		if(event!=null && "flush_homewrok".equals(event.message)){
			if("not_correct".equals(homework_check)&&refreshListView!=null)
				pullToReflush(refreshListView);
		}else if(event!=null){
			// A login reloads the list if its view exists; a logout shows the empty view in place
			// of stale rows.
			if("loginSuccess".equals(event.message)){
				if(refreshListView!=null)
					pullToReflush(refreshListView);	
			}else if("logOut".equals(event.message)){
				showNodataView();
			}
		}
	}
	/**
	 * Gives the adapter the list status and studentHandler so row controls can send recall and
	 * reminder messages back here.
	 */
	@Override
	public BaseAdapter setAdapter() {
		HomeWorkAdapter adapter=new HomeWorkAdapter(activity, modelList,null,listView, 
				homework_check,studentHandler);
		return adapter;
	}
	@Override
	public String setProcessURL() {
		// "s" users load from WORK_LIST_URL; every other role loads from GET_HOMEWORK_LIST.
		return "s".equals(Constant.role)?RequestUrl.WORK_LIST_URL:RequestUrl.GET_HOMEWORK_LIST;
	}
	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String>params=new HashMap<String, String>();
		// For either role, work_status carries homework_check; when it is null, the value put is
		// null.
		if("s".equals(Constant.role))
			params.put("work_status", homework_check);
		else
			params.put("work_status", homework_check);
		return params;
	}
	@Override
	public Class<?> setModelClass() {
		return HomeWorkModel.class;
	}
	
	/**
	 * Created with the Looper of the thread that builds the fragment. BACK_HOMEWORK expects
	 * msg.obj to be a HomeWorkModel. HOMEWROK_NOTICE expects an obj whose toString() is an integer
	 * position, e.g. "3" reminds about item 3 of modelList.
	 */
	Handler studentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BACK_HOMEWORK:
				HomeWorkModel homeWorkModel = (HomeWorkModel)msg.obj;
				String task_id = homeWorkModel.work_id;
				backStudentHomework(task_id);
				break;
			case HOMEWROK_NOTICE:
				int position = Integer.parseInt(msg.obj.toString());
				HomeWorkModel homework = (HomeWorkModel) modelList.get(position);
				String work_id = homework.work_id;
				noticeClick(work_id, position);
			}
		};
	};
}
