/*
 * Shows a paged list of teachers fetched from the server and sends the student's recorded voice
 * file to the teacher the user taps. A tap runs choiceSendCheckToServer, which asks for
 * confirmation only once, then sendChekWordToServer. That method picks one of three steps: fetch
 * an upload path and token, upload the file with the Qiniu UploadManager, or send the review
 * request. Each step moves on to the next, with server replies arriving through the handler as
 * GET_QINGNIU_PATH or UPLOAD_INFO. uploadVoiceFile, teacher_id and isShare_checked are shared
 * across these steps, while index and noMore drive paging.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.instrumentpracticeteacher.adapter.SendWorkAdapter;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.GetPathRequest;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.instrumentpracticeteacher.widget.PullToRefreshView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**发送作业*/
public class SendWorkActivity extends BaseBackActivity implements
	PullToRefreshView.OnHeaderRefreshListener,
	PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Log tag used by the MyLog calls in getStudents and its callbacks.
	 */
	private static final String TAG = SendWorkActivity.class.getSimpleName();
	/**
	 * Set only by the confirm dialog's checkbox; later sends reuse the last value and pass it as
	 * is_allow_share 1 or 0.
	 */
	private boolean isShare_checked = false;  //是否勾选了 是否分享到微社区
	/**
	 * Teacher rows from the server, each read for its "tid" on tap; replaced when index is 0 and
	 * appended to otherwise.
	 */
	private List<Map<String, Object>> studentData;
	private ListView mListView;
	private SendWorkAdapter sendWorkAdapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Becomes true when a page returns fewer rows than asked for; only a header refresh resets it.
	 */
	private boolean noMore;
	/**
	 * Page number with a fixed page size of 10, so the offset is index * 10, for example index 2
	 * gives from=20.
	 */
	private int index = 0;
	/**
	 * Cleared in onDestroy so that late network callbacks can tell the screen is gone and skip
	 * touching the dialog.
	 */
	private SendWorkActivity sendWorkActivity;
	/**
	 * Keeps the confirm dialog showing until the user confirms once; after that, taps send
	 * straight away.
	 */
	private boolean isFirstSend = true;
	private String teacher_id;
	private String instrument_type;
	private String course_id;
	private String book_id;
	
	/**
	 * Filled in step by step: the handler sets file_url_path, token and fileName, and a successful
	 * upload sets isUploadSuccess, so a retry skips steps already done.
	 */
	private FileUploadModel uploadVoiceFile;  //上传的语音文件实体类
	private AlertDialog alertDialog;
	
	/**
	 * what codes that ConnectionService replies carry into handler.
	 */
	private static final int GET_QINGNIU_PATH = 3;
	private static final int UPLOAD_INFO = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_work);
		sendWorkActivity = this;
		
		// The extra key "courses_id" is stored in course_id and later sent under that same key.
		Intent intent = getIntent();
		if(null != intent){
			instrument_type = intent.getStringExtra("instrument_type");
			book_id = intent.getStringExtra("book_id");
			course_id = intent.getStringExtra("courses_id");
			uploadVoiceFile = (FileUploadModel) intent.getSerializableExtra("voice_file");  //待上传的语音文件
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as an index into studentData, the same list
				// the adapter shows.
				Map<String, Object> map = studentData.get(position);
				teacher_id = map.get("tid").toString();
				choiceSendCheckToServer();
			}
        });
        
        // First page: offset 0, 10 rows.
        getStudents(0, 10);
	}
	
	public void go2SharePage(){
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second, then ends the footer animation and loads the next page unless the last
		// page was short.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if(!noMore){
	        		index++;
	        		getStudents(index * 10, 10);
	        	} else {
	        		CustomToast.show(SendWorkActivity.this, R.drawable.toast_worning, getResources().getString(R.string.request_data_nomore));
	        	}
			}
		}, 1000);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// Resetting index to 0 makes getStudents replace studentData rather than append to
				// it.
				index = 0;
				noMore = false;
				getStudents(0, 10);
			}
		}, 1000);
	}

	public  void choiceSendCheckToServer() {  //发送给老师点评
		if (isFirstSend) {
			alertDialog = new AlertDialog(context);
			alertDialog.builder();
			alertDialog.setCancelable(false);
			alertDialog.setMsg("是否发送?");
			alertDialog.setNegativeButton(context.getResources().getString(
					R.string.ok), new View.OnClickListener() {
				public void onClick(View v) {
					// Cleared only on this button, so closing with the other button shows the
					// dialog again on the next tap.
					isFirstSend = false;
					sendChekWordToServer();
				}
			});
			alertDialog.setPositiveButton(
					context.getResources().getString(com.alipay.sdk.app.R.string.cancel),
					new View.OnClickListener() {
						public void onClick(View v) {
							
						}
					});
			// The dialog's checkbox decides whether the work may be shared.
			alertDialog.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				isShare_checked = isChecked;
    			}
    		});
			alertDialog.show();
		}else{
			sendChekWordToServer();
		}
	}
	
	public void sendChekWordToServer(){  //发送给老师点评
		// Shows the progress dialog through baseHandler; each branch below must end with
		// HIDEDIALOG or with the activity closing.
		pd.setMessage("正在上传中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		
		String filePathStr = uploadVoiceFile.file_url_path;  //七牛服务器上的全路径
		boolean fileUploadSuccess = uploadVoiceFile.isUploadSuccess;  //文件是否上传成功
		
		// Already uploaded: only the review request is left to send.
		if(fileUploadSuccess){  //文件已经成功的上传到七牛服务器上了。
			if(isShare_checked ){
				sendCheckComment(1);
			}else{
				sendCheckComment(0);
			}
		}else{ //文件还未上传到七牛服务器上
			// A non-empty remote path means a token was fetched earlier, for example before a
			// failed upload, so the same key and token are reused.
			if(null != filePathStr && !filePathStr.equals("")){
				uploadFileToServer();   //上传语音文件到七牛服务器上
			}else{   //从我们服务器上获取七牛的可上传的路径
				getQingniuFile();
			}
		}
	}

	public void getQingniuFile() {   //从服务器上获取七牛的可上传的路径
		// Asks for one task_audio upload slot; the reply comes back to handler as
		// GET_QINGNIU_PATH.
		String processUrl = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/service/get-upload-token";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "task_audio");
		params.put("count", "1");
		ConnectionService.getInstance().serviceConn(context, processUrl, params, handler, GET_QINGNIU_PATH);
	}
	
	public void uploadFileToServer() {
		// Uploads the local file from file_sd_path under the remote key file_url_path, using the
		// token stored with it.
		File data = new File(uploadVoiceFile.file_sd_path);
		String key = uploadVoiceFile.file_url_path;
		String token = uploadVoiceFile.token;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			public void complete(String key, ResponseInfo resInfo, JSONObject response) {
				// Only status 200 counts as success; the string is built from an int, so it is
				// never null.
				String code = String.valueOf(resInfo.statusCode);
				if (null != code && code.equals("200")) {
					uploadVoiceFile.isUploadSuccess = true;
					if(isShare_checked ){
						sendCheckComment(1);
					}else{
						sendCheckComment(0);
					}
				} else {
					// isUploadSuccess stays false here, so the next tap retries the upload with
					// the same key and token.
					baseHandler.sendEmptyMessage(HIDEDIALOG);
					CustomToast.show((Activity) context, 
							context.getResources().getString(R.string.done_check_fail));
				}
			}
		}, null);
	}

	public void sendCheckComment(int is_to_square) {  //发送给老师点评
		// Sends the last tapped teacher's tid together with the course, type, book and uploaded
		// file name; the reply arrives as UPLOAD_INFO.
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/send-student-to-teacher";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("courses_id", course_id);
		params.put("type", instrument_type);
		params.put("book_id", book_id);
		params.put("tid", teacher_id);
		params.put("file_name", uploadVoiceFile.fileName);
		params.put("is_allow_share", String.valueOf(is_to_square));
		ConnectionService.connectionService.serviceConn(context, processURL, params, handler, UPLOAD_INFO);
	}

	/**
	 * Created on the thread that builds the activity, so server replies are handled there and can
	 * update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_QINGNIU_PATH:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result == true) { 
						GetPathRequest pathRequest = parseJson.getPathRequestFromJson(jsonObject);
						// The remote key is the path plus the first returned name plus ".spx", for
						// example path "a/" and name "x" give key "a/x.spx" and fileName "x.spx".
						uploadVoiceFile.file_url_path = pathRequest.path+pathRequest.file_name_list[0]+".spx";
						uploadVoiceFile.token = pathRequest.token;
						uploadVoiceFile.fileName = pathRequest.file_name_list[0] + ".spx";
						uploadFileToServer();
					} else {
						CustomToast.show((Activity) context, 
								context.getResources().getString(R.string.done_check_fail));
						baseHandler.sendEmptyMessage(HIDEDIALOG);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show((Activity) context, 
							context.getResources().getString(R.string.done_check_fail));
					baseHandler.sendEmptyMessage(HIDEDIALOG);;
				}
				break;
			case UPLOAD_INFO:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result == true) { 
						CustomToast.show((Activity) context, 
								context.getResources().getString(R.string.done_voice));
						
						// On success, opens the share page, broadcasts "com.homework.finish" and
						// leaves this screen.
						go2SharePage();
						
						Intent intent = new Intent();
						intent.setAction("com.homework.finish");
						context.sendBroadcast(intent);
						SendWorkActivity.this.onBackPressed();
					}else{
						// Known server error codes get their own message; anything else gets the
						// generic failure text.
						String errorMsg = parseJson.getErrorInfo(jsonObject);
						if(errorMsg != null && errorMsg.equals("not_enough_cash")){
							CustomToast.show((Activity)context, "余额不足以支付");
						}else if(errorMsg != null && errorMsg.equals("task_add_error")){
							CustomToast.show((Activity)context,"作业创建失败");
						}else if(errorMsg != null && errorMsg.equals("no_practice")){
							CustomToast.show((Activity)context,"非陪练状态");
						}else if(errorMsg != null && errorMsg.equals("instrument_not_match")){
							CustomToast.show((Activity)context,"音乐类型不符");
						}else if(errorMsg != null && errorMsg.equals("has_claimed")){
							CustomToast.show((Activity)context,"已认领");
						}else{
							CustomToast.show((Activity) context, 
									context.getResources().getString(R.string.done_check_fail));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show((Activity) context, 
							context.getResources().getString(R.string.done_check_fail));
				}
				// Runs after success, failure or exception alike, so the progress dialog is always
				// closed.
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulling this makes pending getStudents callbacks skip their UI work.
		sendWorkActivity = null;
		if(sendWorkAdapter != null){
			// The adapter exists only after a page has loaded, so the cache is cleared only then.
			sendWorkAdapter.bitmapUtils.clearCache();
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		// The back button finishes here, and the base class still gets every click.
		super.onClick(v);
	}
	
	/**
	 * Builds a GET URL with from, limit and tid=MainActivity.uid, for example from=20&limit=10,
	 * and shows a loading dialog while the request runs.
	 */
	private void getStudents(int from, final int limit) {
		MyLog.v(TAG, "getStudents()");
		// With no network only a toast is shown and no request is made.
		if(!XutilsHttpClient.isNetWorkAvaiable(this)){
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
		}else{
			String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/my-teacher-list";
			url += "?";
			url += "from=" + String.valueOf(from) + "&";
			url += "limit=" + String.valueOf(limit) + "&";
			url += "tid=" + String.valueOf(MainActivity.uid);
			final Dialog dialog = Const.createAnimationDailog(this);
			XutilsHttpClient.getInstance(this).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
							// Skips all UI work if the activity has already been destroyed.
							if(sendWorkActivity != null){
								dialog.dismiss();
								
								@SuppressWarnings("unchecked")
								Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
								if(null != resultMap){
									String error;
									// The error field may arrive as text or as a number parsed to
									// a Double, for example 1.0, which becomes "1".
									if(resultMap.get("error") instanceof String){
										error = (String) resultMap.get("error");
									}else{
										error = String.valueOf(((Double)resultMap.get("error")).intValue());
									}
									MyLog.v(TAG, "error = " + error);
									// "1" means success; any other value shows nothing unless
									// errno is "user_not_login".
									if(error.equals("1")){
										@SuppressWarnings("unchecked")
										List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("data");
										if(null != dataList){
											// A short page, for example 7 rows when 10 were asked
											// for, marks the end of the list.
											if(dataList.size() < limit){
												noMore = true;
											}
											if(index == 0){
												studentData = new ArrayList<Map<String, Object>>();
											}
											JsonUtil.addList(studentData, dataList);
											// The adapter is created once and then given the same
											// growing list.
											if(sendWorkAdapter == null){
												sendWorkAdapter = new SendWorkAdapter(SendWorkActivity.this, studentData);
											}
											if(index > 0){
												sendWorkAdapter.refreshData(studentData);
											}else{
												sendWorkAdapter.refreshData(studentData);
												// Only the first page attaches the adapter to the
												// ListView; later pages just refresh its data.
												mListView.setAdapter(sendWorkAdapter);
												sendWorkAdapter.notifyDataSetInvalidated();
											}
										}
									}else if("user_not_login".equals(resultMap.get("errno"))){
										// An expired login sends the user back through
										// MainActivity's relogin flow.
										MainActivity.reLoginAction(sendWorkActivity);
									}
								}
							}
						}

						@Override
						public void onStart() {
							MyLog.v(TAG, "onStart()");
							if(sendWorkActivity != null){
								dialog.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MyLog.v(TAG, "onFailure() : msg = " + msg);
							// A failed request only closes the loading dialog; no message is
							// shown.
							if(sendWorkActivity != null){
								dialog.dismiss();
							}
						}
					});
		}
	}

}
