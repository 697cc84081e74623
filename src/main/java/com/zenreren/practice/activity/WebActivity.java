/*
 * Shows a web page whose URL and screen mode come from a ShareBean_ passed in the "mbean" extra,
 * and offers a few server-backed actions around it. onCreate fills mBean and its two models first,
 * then shows the progress dialog and runs initNavBar, initView and initData in that order, because
 * the nav bar reads mBean.mType and initData needs the WebView found in initView. Navigation from
 * the page is intercepted, so back and share links drive the activity instead of loading. The
 * collect action and both teacher lookups post through ConnectionService, toggle the shared pd
 * dialog through baseHandler, and the lookups end by opening MusicListActivity with a
 * SendHomeworkModel. onStart and onStop reload or blank the page as the activity becomes visible
 * or hidden.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.BindMessageModel;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class WebActivity extends SystemBarTintBaseActivity implements
		View.OnClickListener {

	/**
	 * Default instance, replaced in onCreate by the "mbean" extra when an intent is present; later
	 * code reads its shareUrl, mType and musicEventModel.
	 */
	private ShareBean_ mBean = new ShareBean_();
	private WebView webView;
	private ViewGroup webViewError;
	private LinearLayout layout_one;
	private RelativeLayout layout_button;
	/**
	 * Copied from mBean at creation; sendHomework reads its user_id_from and user_id_to to pick
	 * the teacher.
	 */
	private BindMessageModel bindMessageModel;
	/**
	 * Also copied from mBean; when non-null, its teacher_id decides whether layout_button is shown
	 * and is the id the info dialog looks up.
	 */
	private MusicEventModel musicEventModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.webpage);
		Intent intent = getIntent();
		if (intent != null) {
			mBean = (ShareBean_) intent.getSerializableExtra("mbean");
			bindMessageModel = mBean.bindMessageModel;
			musicEventModel=mBean.musicEventModel;
		}
		// The dialog opened here stays up until the page finishes or fails to load, and meanwhile
		// onProgressChanged writes the load percentage into it as its message.
		showDialog();
		initNavBar();
		initView();
		initData();

	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		// The right button always gets the share label and is enabled first; the mType branches
		// below then hide it, hide both buttons, or show it. An mType matching none of the four
		// strings keeps the button as set here and the default title.
		setRightBtnBackgroundDrawable("分享");
		rightButton.setEnabled(true);
		rightButton.setClickable(true);
		if ("article".equals(mBean.mType)) {
			setTitle(context.getResources().getString(R.string.article));
			hideRightBtn();
		}else if("type_ad".equals(mBean.mType)){
			setTitle("音乐资讯");
			hideTwoBtn();
		}else if("music_info".equals(mBean.mType)){
			setTitle("活动");
			hideRightBtn();
		}else if("music_like".equals(mBean.mType)){
			showRightBtn();
		}
		MusicEventModel model=mBean.musicEventModel;
	}
	
	@Override
	public void navTwoClick() {
		// The status becomes "1" once a collect call succeeds (see the success branch in
		// collection), so a second tap after success sends nothing.
		if(!"1".equals(mBean.musicEventModel.status)){
			MusicEventModel model=mBean.musicEventModel;
			collection(model.code, model.picture, model.detail_address);
		}
	}
	
	/**
	 * Posts activity_id, picture and detail_address to the collect endpoint. Both callbacks hide
	 * the dialog before anything else, so it closes on success, server rejection, an unparsable
	 * reply or a network error alike.
	 */
	public void collection(String activity_id,String picture,String detail_address) {
		pd.setMessage("正在收藏");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("activity_id", activity_id);
		param.put("picture", picture);
		param.put("detail_address", detail_address);
		ConnectionService.getInstance().serviceConn(context,Constant.RequestUrl.COLLECT_MY_ACTIVITY, param, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							// parseJson.isCommon decides success from the reply; only then is the
							// local status set and the second button hidden, while any other
							// outcome shows the failure toast and leaves the button for a retry.
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								ToastUtils.showCustomToast(context, "收藏成功");
								mBean.musicEventModel.status="1";
								hideTwoBtn();
							} else {
								ToastUtils.showCustomToast(context, "收藏失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(context, "收藏失败");
						}
					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						ToastUtils.showCustomToast(context, "收藏失败");

					}
				});
	}

	private void doMyGrowLogic() {

	}

	@Override
	protected void initView() {
		// webpage's own title bar (返回) serves WebPageActivity; here the navigation bar is the title bar.
		((View) findViewById(R.id.back).getParent()).setVisibility(View.GONE);
		layout_button = (RelativeLayout) findViewById(R.id.layout_button);
		layout_one = (LinearLayout) findViewById(R.id.layout_one);
		// The booking bar is shown only when the event model exists and its teacher_id parses to a
		// number above zero; for example "12" shows it, while "0" leaves the layout's own
		// visibility.
		if(musicEventModel!=null){
			if(NumberUtil.getIntValue(musicEventModel.teacher_id)>0){
				layout_button.setVisibility(View.VISIBLE);
			}
		}
		layout_one.setOnClickListener(this);

		// The page and the error panel start in known states here; the WebViewClient callbacks
		// swap them after each load.
		webViewError = (ViewGroup) findViewById(R.id.webView_error);
		webViewError.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.VISIBLE);
		webViewError.setVisibility(View.GONE);

		WebSettings webSettings = webView.getSettings();
		initWebViewSettings(webSettings);
	}

	private void initWebViewSettings(WebSettings webSettings) {

		// Scripts may open windows automatically, file access from the page and from file URLs is
		// off, and pinch zoom works without on-screen controls.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Default zoom follows the screen density: 240, XHIGH and TV use FAR, 120 uses CLOSE, and
		// 160 plus every other value use MEDIUM; for example a 480 dpi screen matches none of the
		// branches and gets MEDIUM.
		int mDensity = metrics.densityDpi;

		if (mDensity == 240) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		} else if (mDensity == 160) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		} else if (mDensity == 120) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		} else if (mDensity == DisplayMetrics.DENSITY_TV) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		} else {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		}

		// This later call replaces the SINGLE_COLUMN algorithm set above, so pages are laid out
		// with NARROW_COLUMNS.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	public void rightNavClick() {
		doRightNavClick();
	}

	/**
	 * Reached both from the nav bar button and from a page link containing action=share; in both
	 * cases it opens ShareActivity with the whole mBean.
	 */
	private void doRightNavClick() {
		Intent intent = getIntent();
		if (intent != null) {
			String isFromGroupShopping = intent.getStringExtra("isFromActivity");
			if ("1".equals(isFromGroupShopping)) {
				String url = mBean.shareUrl;

			}
		}
		Utily.go2Activity(context, ShareActivity.class, mBean);
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
	}

	@Override
	protected void initData() {
		// The clients are attached before the first loadUrl, so link interception and the progress
		// messages apply to that first load.
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (pd != null) {
					pd.setMessage("" + newProgress);
				}
			}

		});
		// The URL is loaded one second after setup; onStart, which runs right after onCreate, also
		// loads mBean.shareUrl, so the first visit requests the page from both places.
		webView.postDelayed(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(mBean.shareUrl);

				Log.i("aaaddddaaa", "loadurl====>" + mBean.shareUrl);
			}
		}, 1000);
	}

	/**
	 * WebViewClient
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("action=back")) {
					exitThis();
				} else if (url.contains("action=share")) {
					doRightNavClick();
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Restoring both views here means a successful load after an earlier error hides the
			// error panel again.
			webView.setVisibility(View.VISIBLE);
			webViewError.setVisibility(View.GONE);
			hideDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Unlike onPageFinished this hides the page, so the error panel stays until a later
			// load finishes.
			hideDialog();
			webView.setVisibility(View.GONE);
			webViewError.setVisibility(View.VISIBLE);
			ToastUtils.showCustomToast(context,
					getString(R.string.load_web_page_failed));
		}

	}

	@Override
	public void onClick(View v) {
		// Only layout_one has an action; clicks on the error panel also reach this method but fall
		// to the default case.
		switch (v.getId()) {
		case R.id.layout_one:
			showInfoDialog();
			break;
		default:
			break;
		}
	}

	/** 显示信息对话框 */
	public void showInfoDialog() {
		// Builds the sign-up dialog prefilled with the stored name and phone number, so a
		// returning user only confirms them.
		View view = getLayoutInflater().inflate(R.layout.music_event_dialog,
				null);
		final EditText edit_userName = (EditText) view.findViewById(R.id.et_username);
		final EditText edit_phoneNumber = (EditText) view.findViewById(R.id.tv_phoneNumber);
		String username = SpUtil_Account_independent
				.getUserName(context);
		String phoneNumber = SpUtil_Account_independent
				.getPhoneNumber(context);
		edit_userName.setText(username);
		edit_phoneNumber.setText(phoneNumber);
		TextView text_times = (TextView) view.findViewById(R.id.text_free_times_count);
		String times_free = SpUtil.getFreeTimes(context);
		// The text depends on the stored count: "3" gives the remaining-count message with 3,
		// while "0", a negative number, or an empty or null value gives the used-up message.
		if (times_free != null && times_free.length() > 0) {
			int count = Integer.parseInt(times_free);
			if (count > 0) {
				text_times.setText("您还有" + times_free + "次免费机会");
			} else {
				text_times.setText("您已用完免费次数，再次参加：20元/次");
			}
		} else {
			text_times.setText("您已用完免费次数，再次参加：20元/次");
		}
		BaseAlertDialog dialog = new BaseAlertDialog(context)
				.builder();
		dialog.addView(view)
				.setNegativeButton("", null)
				.setPositiveButton("开始", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userName = edit_userName.getText().toString()
								.trim();
						String phoneNumber = edit_phoneNumber.getText()
								.toString().trim();
						// Both trimmed fields must be non-empty; they are then saved back to
						// account storage before the teacher lookup, so the next dialog is
						// prefilled with them.
						boolean check = true;
						if (userName == null || userName.equals("")) {
							check = false;
						}
						if (phoneNumber == null || phoneNumber.equals("")) {
							check = false;
						}
						if (check) {
							SpUtil_Account_independent.setUserName(context,
									userName);
							SpUtil_Account_independent.setPhoneNumber(context,
									phoneNumber);
							SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
							sendHomeworkModel.name = userName;
							sendHomeworkModel.contact = phoneNumber;
							// The lookup uses the teacher_id of the event shown on this page.
							getTeacherDetail(musicEventModel.teacher_id, sendHomeworkModel);
						} else {
							ToastUtils
									.showCustomToast(context, "请输入姓名和联系方式");
						}

					}

				}, false).show();
		dialog.getView().invalidate();
	}

	/** 查询老师详情 */
	public void getTeacherDetail(String teacher_id,final SendHomeworkModel sendHomeworkModel) {
		pd.setMessage("正在操作中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("teacher_id", teacher_id);
		param.put("is_bind_teacher", "0");
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.GET_TEACHER_DETAIL, param,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								Model model = parseJson.getModelObjectFromJson(
										jsonObject, TeacherModel.class);
								if (model != null) {
									TeacherModel teacherModel = (TeacherModel) model;
									if (teacherModel != null) {
										HashMap<String, Serializable> seriParams = new HashMap<String, Serializable>();
										// The map holds the same object, so teacherModel and
										// isYueke set after put are still present when go2Activity
										// receives the map.
										seriParams.put("send_homework",sendHomeworkModel);
										sendHomeworkModel.teacherModel = teacherModel;
										sendHomeworkModel.isYueke=true;
										Utily.go2Activity(context,MusicListActivity.class, null, seriParams);
									}
								}
							} else {
								ToastUtils.showCustomToast(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(context, "操作失败");
						}
					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						ToastUtils.showCustomToast(context, "操作失败");
					}
				});
	}
	/** 发给老师 */
	public void sendHomework() {
		// The teacher is the other side of the bound message: with my uid "5", user_id_from "5"
		// and user_id_to "9", isMine is true and "9" is looked up; if user_id_from is "9" instead,
		// "9" is used as well.
		String my_id = SpUtil.getUid(context);
		boolean isMine = false;
		if (my_id.equals(bindMessageModel.user_id_from)) {
			isMine = true;
		}
		String teacher_id;
		if (isMine)
			teacher_id = bindMessageModel.user_id_to;
		else
			teacher_id = bindMessageModel.user_id_from;
		getTeacherDetail(teacher_id);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Loading a blank page while stopped halts the current page's scripts and media; onStart
		// loads mBean.shareUrl again when the activity returns.
		if (webView != null) {
			webView.loadUrl("about:blank");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (webView != null) {
			webView.loadUrl(mBean.shareUrl);
		}
	}

	/**
	 * On success the teacher id is forced to the requested one, and an empty times_free is filled
	 * from the locally stored count. Failures show a toast; the dialog is already
	 * dismissed.
	 */
	public void getTeacherDetail(final String teacher_id) {
		pd.setMessage("正在操作中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("teacher_id", teacher_id);
		param.put("is_bind_teacher", "0");
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.GET_TEACHER_DETAIL, param,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								Model model = parseJson.getModelObjectFromJson(
										jsonObject, TeacherModel.class);
								if (model != null) {
									TeacherModel teacherModel = (TeacherModel) model;
									teacherModel.id = teacher_id;
									if (TextUtils
											.isEmpty(teacherModel.times_free)) {
										teacherModel.times_free = SpUtil
												.getFreeTimes(context);
									}
									if (teacherModel != null) {
										sendToCourse(teacherModel);
									}
								}
							} else {
								ToastUtils.showCustomToast(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(context, "操作失败");
						}
					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						ToastUtils.showCustomToast(context, "操作失败");
					}
				});
	}

	/** 发给老师 */
	public void sendToCourse(TeacherModel teacherModel) {
		HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
		teacherModel.isSendToPerformer = "2";
		SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
		sendHomeworkModel.teacherModel = teacherModel;
		sendHomeworkModel.isBindTeacher = true;
		sendHomeworkModel.isYueke = true;
		seriParam.put("send_homework", sendHomeworkModel);
		Utily.go2Activity(context, MusicListActivity.class, null, seriParam);
		exitThis();
	}

}
