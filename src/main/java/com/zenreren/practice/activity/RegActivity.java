/*
 * Runs the sign-up screen, which has two pages held in a ViewFlipper. Page 0 takes a mobile
 * number, an SMS code and a password, and page 1 takes a display name, an avatar and agreement to
 * the protocol. doGetCode asks the server to send a code and stores the MD5 the server returns.
 * The shared text watcher compares that MD5 with the typed code to enable the first confirm
 * button. doClickConfirmLeft checks the password and flips to page 1, where doRegToServer uploads
 * the fields with the optional cropped avatar in headPath. When the intent marks a third-party
 * login, the screen jumps straight to page 1 and the confirm button calls doRegThirdParty instead.
 * The avatar goes through a popup, then the camera or gallery, then the system crop.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.avos.avoscloud.AVInstallation;
import com.intel.yxapp.utils.MD5;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.WeiChatLoginBean;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.RegTool;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	private ViewFlipper vp_main;
	private ImageView iv_blackPointleft;
	private ImageView iv_blackPointRight;
	private TextView tv_left_top;
	private TextView tv_right_top;
	private ImageView iv_userHead;
	private String thirdParty_url;
	private EditText et_userName;
	private WeiChatLoginBean bean;
	private Bitmap bitmap;
	private String headPath;
	private CheckBox cb_protocol;
	private EditText et_account;
	private EditText et_code;
	private EditText et_pwd;
	private Button bt_getcode;
	private Button bt_confirm_left;
	private TextView tv_hint;
	private Button bt_confirm_right;
	private String typeCode;
	private PopupWindow headPopupWindow;
	public static int time = 0;
	private static final int REQUEST_IMAGE = 1;
	private static final int REQUEST_CAMERA_IMAGE = 2;// 调用系统相机获得图片
	private static final int REQUEST_CUT_IMAGE = 3;
	/**
	 * Holds the output Uri handed to the camera; it is rewritten on every camera request from
	 * setOutFileUri.
	 */
	private static Uri imageUri = null;
	private static final String FILE_NAME_IMAGE_SUFFIX = ".png";// 头像图片名称后缀
	/**
	 * Time-based name of the latest camera file, set by setOutFileUri and read back in
	 * onActivityResult to rebuild that file's path. It is saved and restored through the instance
	 * state so the path survives the activity being recreated while the camera app is in front.
	 */
	public static String FILE_NAME_PREFIX = "temp"; // 文件名前缀
	/**
	 * True while the 60-second countdown runs, so the watcher cannot re-enable the get-code button
	 * mid-countdown.
	 */
	private boolean isWait = false;
	/**
	 * One watcher is attached to the account, code, password and name fields, so a keystroke in
	 * any of them re-evaluates all three buttons and the hint at once.
	 */
	private TextWatcher watcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (et_account != null) {
				// The get-code button is enabled only when the trimmed account passes
				// RegTool.isMobileNO_Low and no countdown is running.
				if (RegTool.isMobileNO_Low(et_account.getText().toString()
						.trim())
						&& !isWait) {
					bt_getcode.setEnabled(true);
					bt_getcode.setClickable(true);
				} else {
					bt_getcode.setEnabled(false);
				}

				// Confirm-left needs a fetched code, a non-empty password and a typed code whose
				// MD5 equals the server's. Before any fetch, haveGotTheCode is false, so the check
				// fails without comparing against the empty mCurrent_code_md5.
				if (haveGotTheCode
						&& !TextUtils.isEmpty(et_pwd.getText().toString()
								.trim())
						&& MD5.getMD5(et_code.getText().toString().trim())
								.equals(mCurrent_code_md5)) {
					bt_confirm_left.setEnabled(true);
					bt_confirm_left.setClickable(true);
				} else {
					bt_confirm_left.setEnabled(false);
					bt_confirm_left.setClickable(false);
				}
				// An empty code field leaves the hint unchanged. A matching code shows the success
				// text. A wrong 6-character code shows a toast and the error hint. Any other
				// length, for example 4 wrong digits, shows the length hint.
				if (et_code.getText().toString().length() > 0) {
					if (MD5.getMD5(et_code.getText().toString().trim()).equals(
							mCurrent_code_md5)) {
						tv_hint.setText("验证码正确");
					} else {
						if (et_code.getText().toString().length() == 6) {
							ToastUtils.showCustomToast(context, "验证码错误");
							tv_hint.setText("验证码错误");
						}
						if (et_code.getText().toString().length() != 6) {
							tv_hint.setText("验证码长度不正确");
						}
					}
				}

				// Confirm-right needs a non-blank name and a checked protocol box; the checkbox
				// listener applies the same rule when the box is toggled.
				if (!TextUtils
						.isEmpty(et_userName.getText().toString().trim())
						&& cb_protocol.isChecked()) {
					bt_confirm_right.setEnabled(true);
					bt_confirm_right.setClickable(true);
				} else {
					bt_confirm_right.setEnabled(false);
					bt_confirm_right.setClickable(false);
				}
			}
		}
	};
	/**
	 * MD5 of the code sent by SMS, taken from data.md5 in the server reply; only the hash is
	 * compared, never a plain code.
	 */
	private String mCurrent_code_md5 = "";

	private boolean haveGotTheCode = false;

	/**
	 * The saved prefix is restored before anything else so a camera result arriving after
	 * recreation finds its file. A type_code of "guest_bind_user" makes doRegToServer send the
	 * stored user id. initView must run before initData because the third-party branch fills and
	 * flips views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString("file_name_prefix") != null) {
			FILE_NAME_PREFIX = savedInstanceState.getString("file_name_prefix");
		}
		setContentLayout(R.layout.activity_reg);
		Intent intent = getIntent();
		if (intent != null) {
			typeCode = intent.getStringExtra("type_code");
		}
		initNavBar();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("file_name_prefix", FILE_NAME_PREFIX);
	}

	protected void initNavBar() {
		hideNavBar();
		fillStatusBar();
		setLeftBtnBackgroundResource(R.mipmap.icon_back_login);
	}

	protected void initView() {
		vp_main = (ViewFlipper) findViewById(R.id.vp_main);
		iv_blackPointleft = (ImageView) findViewById(R.id.iv_blackPointLeft);
		iv_blackPointRight = (ImageView) findViewById(R.id.iv_blackPointRight);
		tv_left_top = (TextView) findViewById(R.id.tv_left_top);
		tv_right_top = (TextView) findViewById(R.id.tv_right_top);
		// Page 0 (account, code and password) is shown first.
		vp_main.setDisplayedChild(0);

		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_confirm_left = (Button) findViewById(R.id.bt_confirm_left);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		et_account.addTextChangedListener(watcher);
		et_code.addTextChangedListener(watcher);
		et_pwd.addTextChangedListener(watcher);

		iv_userHead = (ImageView) findViewById(R.id.iv_userhead);
		et_userName = (EditText) findViewById(R.id.et_username);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		// Toggling the box fires no text change, so this listener repeats the watcher's
		// confirm-right rule. bt_confirm_right is assigned only after this call, which the null
		// check covers.
		cb_protocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (bt_confirm_right != null) {
							if (!isChecked) {
								bt_confirm_right.setEnabled(false);
								bt_confirm_right.setClickable(false);
							} else {
								if (TextUtils.isEmpty(et_userName.getText()
										.toString().trim())) {
									bt_confirm_right.setEnabled(false);
									bt_confirm_right.setClickable(false);
								} else {
									bt_confirm_right.setEnabled(true);
									bt_confirm_right.setClickable(true);
								}
							}
						}
					}
				});
		bt_confirm_right = (Button) findViewById(R.id.bt_confirm_right);
		et_userName.addTextChangedListener(watcher);
	}

	@Override
	public void rightNavClick() {// nothing
	}

	protected void initData() {
		knowifThirdPartyReg(getIntent());
	}

	/***
	 * 判断是否是第三方登录注册跳转而来
	 * 
	 * @param intent
	 */
	private void knowifThirdPartyReg(Intent intent) {
		// Reads the activity's own intent. The thirdType "qq" or "weichat" selects which
		// registration URL doRegThirdParty posts to.
		boolean isThirdparty = getIntent().getBooleanExtra("fromthiryparty",
				false);
		if (isThirdparty) {
			bean = (WeiChatLoginBean) getIntent().getSerializableExtra(
					"weichatBean");
			if ("qq".equals(bean.thirdType)) {
				thirdParty_url = Constant.RequestUrl.TENCENT_Reg;
			}
			if ("weichat".equals(bean.thirdType)) {
				thirdParty_url = Constant.RequestUrl.WEICHAT_REG;
			}
			// Prefills the avatar from the path supplied by the third-party login, so that file is
			// uploaded unless the user picks a new one.
			if (!TextUtils.isEmpty(bean.loadImagepath)) {
				headPath = bean.loadImagepath;
				iv_userHead.setImageBitmap(BitmapFactory.decodeFile(headPath));
			}
			((TextView) findViewById(R.id.et_username)).setText(bean.name);// 设置名字
			// Skips page 0 entirely, since the third-party token replaces the mobile, code and
			// password.
			displayChild1(null);
			// Replaces the button's click handling, so in this mode tapping confirm-right
			// registers through doRegThirdParty.
			findViewById(R.id.bt_confirm_right).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// To 注册去服务器
							doRegThirdParty();
						}
					});
		}
	}

	/**
	 * 去第三方快速注册
	 */
	private void doRegThirdParty() {
		// Sends the third-party access token and openid, the typed name, the role, the device type
		// and the push installation id; the photo file stays null when no avatar path is set.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", bean.access_token);
		params.put("openid", bean.openid);
		params.put("name", et_userName.getText().toString().trim());
		params.put("role", Constant.role);
		params.put("device", "android");
		params.put("token",
				AVInstallation.getCurrentInstallation().getInstallationId());
		File file = null;
		if (!TextUtils.isEmpty(headPath)) {
			file = new File(headPath);
		}
		ConnectionService.getInstance().serviceConnWithSingleFile(this,
				thirdParty_url, params, "photo", file, new StringCallBack() {
					@Override
					public void getSuccessString(final String Result) {
						// Switches to the UI thread before showing toasts or starting activities
						// from the network callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ResponseProcessUtil.doProcessResponse(Result,
										new ResponseCallBack() {

											@Override
											public void doError0() {
												ToastUtils.show(context, "注册失败");
											}

											// On success the bean is passed on to LoginActivity
											// with fromThird set, and this screen finishes so Back
											// does not return to it.
											@Override
											public void doError1_Success() {
												Intent intent = new Intent(context,
														LoginActivity.class);
												intent.putExtra("bean", bean);

												intent.putExtra("fromThird", true);
												startActivity(intent);
												finish();
											}
										});
							}
						});
					}

					@Override
					public void getError() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(context, "注册失败");
							}
						});
					}
				});

	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	/***
	 * 点击切换显示
	 * 
	 * @param view
	 */
	public void displayChild0(View view) {
		// Shows page 0, moves the dot indicator left and bolds and disables the left tab, so the
		// tab for the current page cannot be tapped again.
		if (vp_main != null) {
			vp_main.setDisplayedChild(0);
			iv_blackPointRight.setVisibility(View.INVISIBLE);
			iv_blackPointleft.setVisibility(View.VISIBLE);
			tv_left_top.getPaint().setFakeBoldText(true);// 加粗
			tv_left_top.setEnabled(false);
			tv_right_top.getPaint().setFakeBoldText(false);
			tv_right_top.setEnabled(true);
		}
	}

	/**
	 * Mirror of displayChild0 for page 1; the left tab is made clickable so the user can go back
	 * to the account page.
	 */
	public void displayChild1(View view) {
		if (vp_main != null) {
			vp_main.setDisplayedChild(1);
			iv_blackPointleft.setVisibility(View.INVISIBLE);
			iv_blackPointRight.setVisibility(View.VISIBLE);
			tv_left_top.getPaint().setFakeBoldText(false);
			tv_left_top.setEnabled(true);
			tv_left_top.setClickable(true);
			tv_right_top.getPaint().setFakeBoldText(true);
			tv_right_top.setEnabled(false);

		}
	}

	/*****
	 * 获取验证码后的60秒倒计时
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			isWait = true;
			bt_getcode.setEnabled(false);
			if (bt_getcode != null) {
				bt_getcode.setText(millisUntilFinished / 1000 + "s");
			}
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button is re-enabled only if the account field still
			// holds a valid mobile number.
			isWait = false;
			bt_getcode.setText("获取验证码");
			if (!RegTool.isMobileNO_Low(et_account.getText().toString().trim())) {
				bt_getcode.setEnabled(false);
			} else {
				bt_getcode.setEnabled(true);
				bt_getcode.setClickable(true);
				bt_getcode.setText("获取验证码");
			}
		}
	};

	/*****
	 * To 去服务器获取验证码
	 * 
	 * @param view
	 */
	public void doGetCode(View view) {
		// The progress dialog is shown through baseHandler and hidden in every reply branch.
		pd.setMessage("正在获取验证码");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		final String account_mobile = et_account.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("role", Constant.role);
		params.put("mobile", account_mobile);
		params.put("usage", "reg");
		// usage "reg" asks for a code meant for registration; the server replies with errno on
		// failure or data.md5 on success.
		ConnectionService.getInstance().serviceConn(this,
				Constant.RequestUrl.CHECK_MOBILE_CODE_URL, params,
				new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {
						// The countdown starts on any server reply before it is parsed; the error
						// branch then cancels it and restores the button.
						doTimerLogic();// 开启计时器
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {

									@Override
									public void doError0() {
										hideDialog();
										try {
											if (timer != null) {
												timer.cancel();
												enableButton();
											}
											JSONObject jo = new JSONObject(
													Result);
											String errorInfo = jo
													.optString("errno");
											// Only the errno values already_reg, bad_role and
											// not_reg produce a toast; any other errno just closes
											// the dialog.
											if (errorInfo
													.equals("already_reg")) {
												ToastUtils.show(
														RegActivity.this,
														"该手机号已注册");
											} else if (errorInfo
													.equals("bad_role")) {
												ToastUtils.show(
														RegActivity.this,
														"账号角色错误");
											} else if (errorInfo
													.equals("not_reg")) {
												ToastUtils.show(
														RegActivity.this,
														"账号尚未注册");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void doError1_Success() {
										hideDialog();
										try {
											// Captures the number the code was sent to;
											// doRegToServer sends this value, not the current
											// account text, so later edits to the field do not
											// change the registered mobile.
											mTelePhone = account_mobile;
											JSONObject joo = new JSONObject(
													Result);
											mCurrent_code_md5 = joo
													.optJSONObject("data")
													.optString("md5");
											// The buttons are not re-evaluated here; confirm-left
											// reflects the new hash on the next text change.
											haveGotTheCode = true;// 已经获取到验证码
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

					}

					@Override
					public void getError() {
						hideDialog();
						if (timer != null) {
							timer.cancel();
							enableButton();
						}
					}
				});
	}

	/**
	 * Ends the waiting state and makes the get-code button tappable again after a failed or
	 * rejected request.
	 */
	private void enableButton() {
		isWait = false;
		if (bt_getcode != null) {
			bt_getcode.setEnabled(true);
			bt_getcode.setClickable(true);
			bt_getcode.setText("验证");
		}
	}

	private void doTimerLogic() {
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no further ticks touch the button after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	private String mTelePhone;

	/***
	 * 校验密码后切换到填写用户名的页面
	 * 
	 * @param view
	 */
	public void doClickConfirmLeft(View view) {
		// The password must be non-empty and at least 6 characters after trimming; for example,
		// "12345" is rejected and the page does not flip.
		if (et_pwd != null) {
			String pwd = et_pwd.getText().toString().trim();

			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showCustomToast(context, "密码不能为空");
				return;
			} else if (pwd.length() < 6) {
				ToastUtils.showCustomToast(context, "密码不能低于六位");
				return;
			}
		}
		displayChild1(view);
	}

	/**
	 * 向服务器注册账号
	 * 
	 * @param view
	 */
	public void doRegToServer(View view) {
		// All fields are re-read at submit time, and doRegToServer repeats the password rule
		// because page 1 can be reached through the tab.
		final String code = et_code.getText().toString().trim();
		final String pwd = et_pwd.getText().toString().trim();
		final String name = et_userName.getText().toString().trim();
		final String mobile = mTelePhone;
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showCustomToast(context, "密码不能为空");
			return;
		} else if (pwd.length() < 6) {
			ToastUtils.showCustomToast(context, "密码不能低于六位");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("type", "100");// 普通注册
		params.put("device", "android");
		// For a guest converting to a full account, the stored user id is sent so the server can
		// bind the new account to it.
		if ("guest_bind_user".equals(typeCode)) {
			String user_id = SpUtil.getUserId(context);
			params.put("user_id", user_id);
		}
		File file = null;
		if (!TextUtils.isEmpty(headPath)) {
			file = new File(headPath);
		}
		ConnectionService.getInstance().serviceConnWithSingleFile(this,
				Constant.RequestUrl.REGISTER_URL, params, "photo", file,
				new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ResponseProcessUtil.doProcessResponse(Result,
										new ResponseCallBack() {

											@Override
											public void doError0() {
												ToastUtils.show(context, "注册失败");

											}

											@Override
											public void doError1_Success() {
												ToastUtils.show(context, "注册成功");
												// Clears the guest flags so the app stops treating
												// this install as a visitor once the guest account
												// is converted.
												if ("guest_bind_user".equals(typeCode)) {// 游客已转为正式账号
													SpUtil_Account_independent.setIsVistor(context, false);
													SpUtil_Account_independent.setisHaveVistor(context, false);
												}

												// 注册后返回到主界面
												Utily.go2Activity(context,
														MainActivity.class,
														null, null);
												// LoginActivity is started after MainActivity, so it
												// ends up on top and logs in with the new mobile and
												// password passed in the bean.
												Intent intent = new Intent(
														context,
														LoginActivity.class);
												WeiChatLoginBean mBean = new WeiChatLoginBean();
												mBean.pwd = pwd;
												mBean.account = mobile;
												intent.putExtra("bean", mBean);
												intent.putExtra("reg_login",
														true);
												startActivity(intent);
												finish();
											}

										});
							}
						});
					}

					@Override
					public void getError() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(context, "注册失败");
							}
						});
					}
				});
	}

	/******
	 * To 增加用户头像
	 * 
	 * @param view
	 */
	public void doaddUserHead(View view) {
		showChangeHeadPopWin(view);
	}

	/***
	 * To 弹出修改头像PopupWindow
	 * 
	 * 
	 * @param v
	 */
	private void showChangeHeadPopWin(View v) {
		// Builds a fresh popup each time and dismisses any previous one first, so only one is ever
		// showing.
		View view = View.inflate(this, R.layout.pop_change_head, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		if (headPopupWindow != null) {
			headPopupWindow.dismiss();
			headPopupWindow = null;
		}
		headPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		headPopupWindow.setAnimationStyle(R.style.popupAnimation);
		headPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// The back key closes the popup; returning false lets the event continue to other
		// handlers.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					if (headPopupWindow != null && headPopupWindow.isShowing()) {
						headPopupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// All three popup buttons are routed to this activity's onClick.
		view.findViewById(R.id.camero).setOnClickListener(this);
		view.findViewById(R.id.alumn).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:// 取消
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			break;
		case R.id.camero:// 拍照
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// setOutFileUri returns null when external storage is not mounted, in which case the
			// EXTRA_OUTPUT extra is null.
			imageUri = setOutFileUri(1);// 系统拍照,得把图片另存到指定文件
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(getImageByCamera, REQUEST_CAMERA_IMAGE);
			break;
		case R.id.alumn:// 相册
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			// Opens any app that can return an openable image; the chosen Uri comes back under
			// REQUEST_IMAGE.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			getImage.setType("image/*");
			startActivityForResult(getImage, REQUEST_IMAGE);
			break;
		default:
			break;
		}

	}

	// 在外部存储的指定目录下生成拍照图片的Uri,存储不可用时返回null
	public static Uri setOutFileUri(int fileType) {
		// Builds Constant.DIR/<millis>.png, for example DIR/12345.png when the clock reads 12345,
		// and creates missing parent directories. It also overwrites the static FILE_NAME_PREFIX
		// that onActivityResult reads. fileType is not read.
		Uri uri = null;
		String extr = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 如果SDCard 不可用
			return null;
		}

		FILE_NAME_PREFIX = String.valueOf(System.currentTimeMillis());// 时间毫秒数
		extr = FILE_NAME_IMAGE_SUFFIX;
		String filePath = Constant.DIR + File.separator + FILE_NAME_PREFIX;
		filePath += extr;
		File out = new File(filePath);
		File outDir = out.getParentFile();
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		uri = Uri.fromFile(out);
		return uri;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri originalUri = null;
		if (data != null) {
			originalUri = data.getData();
		}
		if (originalUri != null) {
			String path = originalUri.getPath();
			path = path.substring(0, originalUri.getPath().lastIndexOf(
					File.separator));
			if (path.equalsIgnoreCase(Constant.DIR)) {
			}
		}
		// Dispatches by request code: gallery and camera results both go to the crop step, and the
		// crop result becomes the avatar.
		switch (requestCode) {
		case REQUEST_IMAGE:// 相册
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case REQUEST_CAMERA_IMAGE:// 相机
			Uri uri = null;
			// A cancelled capture does nothing. Any other result rebuilds the file path from
			// FILE_NAME_PREFIX instead of reading data, because the photo was written to the
			// EXTRA_OUTPUT file.
			switch (resultCode) {
			case RESULT_CANCELED:
				originalUri = null;
				break;
			default:
				String path = Constant.DIR + File.separator + FILE_NAME_PREFIX
						+ FILE_NAME_IMAGE_SUFFIX;
				File file = new File(path);
				uri = Uri.fromFile(file);
				startPhotoZoom(uri);
				break;
			}
			break;
		case REQUEST_CUT_IMAGE:// 裁剪
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop was requested with return-data, so the 300x300 bitmap arrives in
					// the "data" extra. It is saved under DIR/pnl/<millis>.png, and that path in
					// headPath is what both registration paths upload.
					bitmap = extras.getParcelable("data");
					headPath = BitmapUtil
							.saveBitmap(
									bitmap,
									Constant.DIR
											+ File.separator
											+ "pnl"
											+ File.separator
											+ String.valueOf(System
													.currentTimeMillis())
											+ ".png");
					iv_userHead
							.setImageBitmap(BitmapFactory.decodeFile(headPath));

				}
			}
			break;
		default:
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Resolves the picked Uri to an absolute file path through Const.getImageAbsolutePath and
		// wraps it as a file Uri for the crop intent.
		String path = Const.getImageAbsolutePath(this, uri);
		Uri imageuri = Uri.fromFile(new File(path));// 转换url
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageuri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 1:1 crop scaled to 300x300, with the bitmap returned in the result
		// extras rather than written to a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CUT_IMAGE);
	}

}
