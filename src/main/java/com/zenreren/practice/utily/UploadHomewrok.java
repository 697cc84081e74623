/*
 * Sends a recorded homework file in a chain of callbacks: an optional confirm dialog, a server
 * request for an upload token and remote key, an upload of the local file with the Qiniu
 * UploadManager, then a request that posts the homework to one of three server endpoints. Progress
 * is kept on the shared uploadVoiceFile, whose file_url_path and isUploadSuccess let
 * uploadHomework resume at the first unfinished step when called again. A spinner is shown through
 * the handler at the start and hidden from the failure branches of the callbacks or once the final
 * request answers, and UploadHomeworkResult receives Fail or Success. After a send the server
 * accepts, the homework is stored as a local draft, the user's drafts are trimmed, and a share
 * page is opened.
 */
package com.zenreren.practice.utily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.shinsoft.Model;
import cn.shinsoft.query.Delete;
import cn.shinsoft.query.Select;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.GetPathRequest;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.view.BaseAlertDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadHomewrok {
	
	public Context context;
	public SendHomeworkModel sendHomeworkModel;
	public UploadHomeworkResult uploadResult;
	/**
	 * Same object as sendHomeworkModel.uploadFile, so the token, remote path and upload flag
	 * written during a send stay on the model.
	 */
	public FileUploadModel uploadVoiceFile;
	public ParseJson parseJson;
	private ProgressDialog pd;
	/**
	 * Message codes for the handler; the dialog is shown and hidden only by posting these, so the
	 * network callbacks never touch pd directly.
	 */
	private final int SHOWDIALOG = 1;
	private final int HIDEDIALOG = 2;
	
	private boolean isShowSquare = true;
	
	/**
	 * Built with the no-argument constructor, so its messages run on the Looper of the thread that
	 * created this object.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWDIALOG:
				pd.show();
				break;
			case HIDEDIALOG:
				pd.dismiss();
			default:
				break;
			}
		}
	};
	
	/**
	 * The dialog is not cancelable, so this listener lets the back key close it; returning false
	 * leaves the key event unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	
	/**
	 * The context is later cast to Activity in dismissDialog, and sendHomeworkModel.uploadFile is
	 * read without a check, so both are expected to be in place.
	 */
	public UploadHomewrok(Context context,SendHomeworkModel sendHomeworkModel,
			UploadHomeworkResult uploadHomeworkResult,boolean isShowSquare){
		this.context = context;
		this.sendHomeworkModel = sendHomeworkModel;
		this.uploadResult = uploadHomeworkResult;
		this.uploadVoiceFile = sendHomeworkModel.uploadFile;
		this.isShowSquare = isShowSquare;
		parseJson = new ParseJson(context);
		//加载dialog
		pd = new ProgressDialog(context);
		pd.setMessage("作业正在发送中");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.setOnKeyListener(onKeyListener);
	}
	
	public interface UploadHomeworkResult{
		public void Success();
		public void Fail();
	}
	
	/************************************************************
	 * 上传作业的入口
	 */
	public void submitHomework() {
		// 加载视图
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_is_share_to_square,null);
		CheckBox box = (CheckBox) layout.findViewById(R.id.checkbox_selected);
		// The checked state is written into is_allow_share, which sendCheckComment later sends as
		// 1 or 0.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				sendHomeworkModel.is_allow_share = isChecked;
			}
		});
		
		BaseAlertDialog builder = new BaseAlertDialog(context).builder();
		builder.setCancelable(false);
		// With isShowOkDialog set, the upload starts only from the confirm button; otherwise it
		// starts at once.
		if(sendHomeworkModel.isShowOkDialog){
			builder.setMsg("是否确定发送作业")
			.setPositiveButton("发送", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadHomework();
				}
			},true).setNegativeButton("", null);
			builder.show();
		}else{
			uploadHomework();
		}
	}
	
	/************************************************************
	 * 上传作业
	 */
	public void uploadHomework() {
		// The spinner is shown before any branch, so every step after this must end by hiding it.
		handler.sendEmptyMessage(SHOWDIALOG);
		String filePathStr = uploadVoiceFile.file_url_path;
		boolean fileUploadSuccess = uploadVoiceFile.isUploadSuccess;
		// Resume order: an uploaded file goes straight to the homework request; a file with a
		// remote path but no finished upload retries only the upload, reusing the stored token; a
		// file with no remote path begins by asking the server for one.
		if (fileUploadSuccess) {
			//语音已经上传完成，调起口语批改接口
			sendCheckComment(sendHomeworkModel.is_allow_share);
		}else{
			if (filePathStr == null || filePathStr.equals("")) {
				//第一步，先询问要上传的语音文件
				getQingniuFile();
			}else{
				//获取完要上传的文件信息，第二步，上传七牛文件
				 uploadFileToServer();
			}
		}
	}
	
	public void dismissDialog(){
		// Dismissing while the Activity is finishing is skipped, so only a live window's dialog is
		// closed.
		if(!((Activity) context).isFinishing()){
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
	
	/************************************************************
	 * 获取七牛的 token
	 */
	public void getQingniuFile(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The type comes from whether the local path contains ".mp4" anywhere; for example, a path
		// ending "clip.mp4" asks for task_video, while a null path or "a.mp3" asks for task_audio.
		boolean isMp4 = uploadVoiceFile.file_sd_path==null?false:uploadVoiceFile.file_sd_path.contains(".mp4")?true:false;
		if(isMp4){
			params.put("type", "task_video");
		}else{
			params.put("type", "task_audio");
		}
		// Asks for a single file name; only file_name_list[0] is used below.
		params.put("count", "1");
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.GET_QINGNIU_FILEPATH, params, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						try {
							JSONObject optjson = new JSONObject(Result);
							// Only a reply that isCommon accepts yields a token; any other reply,
							// or a parse exception, fails the send and hides the spinner.
							boolean result = parseJson.isCommon(optjson);
							if(result){
								GetPathRequest pathRequest = parseJson.getPathRequestFromJson(optjson);
								uploadVoiceFile.token = pathRequest.token;
								boolean isMp4 = uploadVoiceFile.file_sd_path==null?false:uploadVoiceFile.file_sd_path.contains(".mp4")?true:false;
								if(isMp4){
									// The key is the server path plus the first name plus the
									// extension; with path "p/" and name "n" this gives
									// file_url_path "p/n.mp4" and fileName "n.mp4", and fileName
									// is what sendCheckComment later sends.
									uploadVoiceFile.file_url_path = pathRequest.path+ pathRequest.file_name_list[0] +".mp4";
									uploadVoiceFile.fileName = pathRequest.file_name_list[0] +".mp4";
								}else{
									uploadVoiceFile.file_url_path = pathRequest.path+ pathRequest.file_name_list[0] +".mp3";
									uploadVoiceFile.fileName = pathRequest.file_name_list[0] +".mp3";
								}
								uploadFileToServer();
							}else{
								uploadResult.Fail();
								handler.sendEmptyMessage(HIDEDIALOG);
							}
						} catch (Exception e) {
							e.printStackTrace();
							uploadResult.Fail();
							handler.sendEmptyMessage(HIDEDIALOG);
						}
					}
					
					@Override
					public void getError() {
						uploadResult.Fail();
						handler.sendEmptyMessage(HIDEDIALOG);
					}
				});
	}
	
	/************************************************************
	 * 向七牛服务器上传数据
	 */
	public void uploadFileToServer() {
		// The key is the full remote path set in getQingniuFile, so the remote object name is
		// decided by the server's reply, not by the local file.
		File data = new File(uploadVoiceFile.file_sd_path);
		String key = uploadVoiceFile.file_url_path;
		String token = uploadVoiceFile.token;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo resInfo,JSONObject response) {
				// Only status code 200 counts as success; any other code fails the send.
				String code = String.valueOf(resInfo.statusCode);
				if (code != null && code.equals("200")) {
					// Setting this flag first means a retry after a failed homework request skips
					// the upload.
					uploadVoiceFile.isUploadSuccess = true;
					sendCheckComment(sendHomeworkModel.is_allow_share);
				} else {
					uploadResult.Fail();
					handler.sendEmptyMessage(HIDEDIALOG);
				}
			}
		}, null);
	}
	
	/**
	 * Picks one endpoint, with isSendToSquare taking priority over isPigai and the
	 * student-to-teacher request as the fallback; the parameters shared by all three are added
	 * first.
	 */
	public void sendCheckComment(final boolean is_to_square) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file_name", uploadVoiceFile.fileName);
		params.put("courses_id", sendHomeworkModel.courses_id);
		params.put("type", sendHomeworkModel.type);
		params.put("book_id", sendHomeworkModel.book_id);
		// A coupon_id or level_prefer that is empty or "-1" is left out of the request; price_fix
		// is left out only when empty.
		if(!(TextUtils.isEmpty(sendHomeworkModel.coupon_id)) && !"-1".equals(sendHomeworkModel.coupon_id)){
			params.put("coupon_id", sendHomeworkModel.coupon_id);
		}
		if(!(TextUtils.isEmpty(sendHomeworkModel.level_prefer)) && !"-1".equals(sendHomeworkModel.level_prefer)){
			params.put("level_prefer", sendHomeworkModel.level_prefer);
		}
		if(!(TextUtils.isEmpty(sendHomeworkModel.price_fix))){
			params.put("price_fix", sendHomeworkModel.price_fix);
		}
		String processURL;
		// This branch sends neither is_allow_share nor tid, so is_to_square has no effect here.
		if(sendHomeworkModel.isSendToSquare){
			processURL = Constant.RequestUrl.ADD_TASK_BY_TEACHER;
			params.put("work_id", sendHomeworkModel.work_id);
			params.put("is_back_task", sendHomeworkModel.is_back_task);
		}else if(sendHomeworkModel.isPigai){ //老师批改作业
			params.put("work_id", sendHomeworkModel.work_id);
			if(is_to_square){
				params.put("is_allow_share",String.valueOf(1));
			}else{
				params.put("is_allow_share",String.valueOf(0));
			}
			params.put("is_back_task", sendHomeworkModel.is_back_task);
			processURL = Constant.RequestUrl.TASK_SEND_TEACHER_TO_STUDENT_CORRECTING;
		}else{//点评老师的作业和点评作品
			String tid = sendHomeworkModel.teacherModel.tid;
			// When tid is null or empty, the teacher's id is sent as tid instead.
			if(tid == null || tid.equals("")){
				params.put("tid", sendHomeworkModel.teacherModel.id);
			}else{
				params.put("tid", sendHomeworkModel.teacherModel.tid);
			}
			params.put("work_id", sendHomeworkModel.work_id);
			params.put("is_back_task", sendHomeworkModel.is_back_task);
			// is_to_performer is sent whenever the value is not exactly "0", including when it is
			// null.
			if(!"0".equals(sendHomeworkModel.teacherModel.isSendToPerformer)){
				//紅人的ID，只有有點選推薦時傳
				params.put("is_to_performer", sendHomeworkModel.teacherModel.isSendToPerformer);
			}
			if(is_to_square){
				params.put("is_allow_share",String.valueOf(1));
			}else{
				params.put("is_allow_share",String.valueOf(0));
			}
			params.put("name", sendHomeworkModel.name);
			params.put("contact", sendHomeworkModel.contact);
			processURL = Constant.RequestUrl.TASK_SEND_STUDENT_TO_TEACHER;
		}
		ConnectionService.connectionService.serviceConn(context, processURL,
				params, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						Log.e("pnl", Result);
						// The spinner is hidden as soon as any reply arrives, before it is parsed.
						handler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject obj = new JSONObject(Result);
							JSONObject optJson = obj.optJSONObject("data");
							// task_id is read before the isCommon check; if the reply has no data
							// object, optJson is null and the exception path reports Fail.
							String task_id = optJson.optString("task_id");
							boolean check = parseJson.isCommon(obj);
							if (check) {
								uploadResult.Success();
								// Broadcasts an AnyEventType with this tag to EventBus
								// subscribers.
								EventBus.getDefault().post(new AnyEventType("sendhomwrok_close_all", 0));
								Constant.has_sendWork = true;		//用于主页次是否要刷新
								
								//保存作业到草稿箱中
								saveHomeworkToDraft(sendHomeworkModel);
								getDraftCount();
								
								//喜欢作业链接
								String shareUrl = Constant.RequestUrl.HOMEWORK_LIKE_URL+"?";
								String name = SpUtil.getUserName(context);
								BasicNameValuePair bnv1 = new BasicNameValuePair("task_id", task_id);
								BasicNameValuePair bnv2 = new BasicNameValuePair("name",name);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(bnv1);
								params.add(bnv2);
								shareUrl = shareUrl + URLEncodedUtils.format(params, "utf-8");
								HashMap<String, Serializable> serla = new HashMap<String, Serializable>();
								String content = "我的演奏《（"+sendHomeworkModel.course_name+"）》，陪你练音乐，帮你每天进步“多”一点"+shareUrl;
								ShareBean_ mbean = new ShareBean_();
								mbean.shareUrl = shareUrl;
								mbean.shareContent = content;
								mbean.mType = "music_like";
								serla.put("mbean", mbean);
								// Opens WebActivity with the share bean passed as a serializable
								// extra.
								Utily.go2Activity(context, WebActivity.class, null, serla);
							}else{
								uploadResult.Fail();
							}
						} catch (Exception e) {
							e.printStackTrace();
							uploadResult.Fail();
						}
					}
					
					@Override
					public void getError() {
						uploadResult.Fail();
						handler.sendEmptyMessage(HIDEDIALOG);
					}
				});
	}
	
	/**
	 * 保存数据库最新20个草稿
	 */
	public void getDraftCount(){
		//得到新草稿箱的总数
		List<Model> execute = null;
		String username = SpUtil.getUid(context);
		try {
			// Without a stored uid no query runs, execute stays null and the count is 0.
			if(username != null && !username.equals("")){
				execute = new Select().from(DraftHomework.class).where("username = ?",username).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int newCount = 0;
		if(execute != null){
			newCount = execute.size();
		}
		// Past 20 drafts, the one with the smallest save_time is found and deleted; only one row
		// goes per call, so 21 drafts become 20.
		if(newCount > 20){
			DraftHomework homeWork = (DraftHomework) execute.get(0);
			for(Model m : execute){
				DraftHomework d = (DraftHomework) m;
				// save_time holds epoch milliseconds as a string, so comparing strings matches
				// time order while the values have the same number of digits.
				if(d.save_time != null && homeWork.save_time != null && d.save_time.compareTo(homeWork.save_time) < 0){
					homeWork = d;
				}
			}
			String strID = String.valueOf(homeWork.mId);
			new Delete().from(DraftHomework.class).where("Id = ?",strID).executeSingle();
		}
	}
	
	/**
	 * 保存作业到草稿箱
	 */
	public void saveHomeworkToDraft(SendHomeworkModel sendHomeworkModel){
		DraftHomework mCurNewHome = new DraftHomework();
		mCurNewHome.book_id = sendHomeworkModel.book_id;
		mCurNewHome.book_name = sendHomeworkModel.book_name;
		mCurNewHome.course_id = sendHomeworkModel.courses_id;
		mCurNewHome.course_name = sendHomeworkModel.course_name;
		// Stored as a millisecond timestamp string, which getDraftCount compares to find the
		// oldest draft.
		mCurNewHome.save_time = String.valueOf(new Date().getTime());
		mCurNewHome.is_back = sendHomeworkModel.is_back_task;
		mCurNewHome.type = sendHomeworkModel.type;
		String uid = SpUtil.getUid(context);
		mCurNewHome.username = uid;
		mCurNewHome.work_id = sendHomeworkModel.work_id;
		if(uploadVoiceFile != null){
			mCurNewHome.path = uploadVoiceFile.file_sd_path;
		}
		try {
			// A failed save is only printed, so a send still reports Success without a draft.
			mCurNewHome.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
