/*
 * Drives a two-page student registration held in a ViewFlipper: the first page checks mobile,
 * verification code and password, and the second submits name, avatar and instrument choice. The
 * verify button posts the mobile number, keeps the returned code hash in codeMd5, and starts a
 * Timer whose ticks go through mHandler to CountdownRunnable, which reads the static time, timer
 * and registerActivity fields. The avatar goes from camera or gallery to the system crop screen,
 * and the cropped bitmap is saved and its path kept for the final multipart POST. When launched
 * with the third-party flag, the activity jumps to the second page and registers with the login
 * bean from the intent instead. The static registerActivity reference is cleared in onDestroy, and
 * the callbacks of registerAction and checkMobileCode check it before touching the dialog.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.avos.avoscloud.AVInstallation;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.config.TeacherConfig;
import com.zenreren.practice.modle.WeiChatLoginBean;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends BaseBackActivity {
	final static String TAG = RegisterActivity.class.getSimpleName();
	
	/**
	 * Message code posted once per second by the countdown TimerTask; handleMessage ignores any
	 * other value.
	 */
	private final static int VERIFY_TIMER = 0;
	// 每秒在主线程刷新一次验证码倒计时
	public final static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Timer runs on its own thread, so each tick is forwarded to the UI thread; ticks
			// that arrive after onDestroy cleared registerActivity are dropped.
			if (msg.what == VERIFY_TIMER && registerActivity != null) {
				registerActivity.runOnUiThread(new CountdownRunnable());
			}
		}
	};
	// 注册界面对象
	static RegisterActivity registerActivity;
	/**
	 * Shared with CountdownRunnable, which cancels it once the countdown passes zero; a new Timer
	 * replaces it after each successful code request.
	 */
	static Timer timer;
	/**
	 * Package-visible so CountdownRunnable can rewrite its text and background on each tick.
	 */
	Button verifyBtn;
	// 文件名前缀
	public static String FILE_NAME_PREFIX = "temp";
	// 图片文件后缀
	private static final String FILE_NAME_IMAGE_SUFFIX = ".png";
	// 选择图片请求码
	private static final int REQUEST_IMAGE = 1;
	// 相机拍照请求码
	private static final int REQUEST_CAMERA_IMAGE = 2;
	// 裁剪图片请求码
	private static final int REQUEST_CUT_IMAGE = 3;
	// 照相机所存图片路径
	private static Uri imageUri = null;
	/**
	 * At most one avatar-source popup exists, because showChangeHeadPopWin dismisses the previous
	 * one before building a new one.
	 */
	private PopupWindow headPopupWindow;
	/**
	 * Cropped avatar taken from the crop result extras; recycled in onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * File path of the saved cropped avatar; registerAction refuses to submit while it is null or
	 * empty.
	 */
	private String headPath;
	private ImageView head_image;
	/**
	 * Toggle flags for the four instrument buttons, flipped in onClick and turned into the type
	 * parameter by registerAction.
	 */
	private boolean selectPiano;
	private boolean selectViolin;
	private boolean selectAccordion;
	private boolean selectZheng;
	/**
	 * MD5 of the verification code as returned by the server; the ok step compares it with the
	 * hash of the typed code, so it stays null until a code request succeeds.
	 */
	private String codeMd5;
	/**
	 * Seconds left before another code may be requested; set to 60 on success and counted down per
	 * tick, and any value above zero blocks the verify button.
	 */
	public static int time = 0;
	public BitmapUtils bitmapUtils;
	private ViewFlipper vf;
	private View verify_phone_next;
	private TextView tv_name;
	/**
	 * Replaced by the bean from the intent extra weichatBean on the third-party path.
	 */
	private WeiChatLoginBean weichatbean = new WeiChatLoginBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.v(TAG, "onCreate()");
		setContentView(R.layout.register);
		// Published statically so the handler, CountdownRunnable and the HTTP callbacks can reach
		// this instance; it must be set before any timer tick arrives.
		registerActivity = this;

		vf = (ViewFlipper) findViewById(R.id.vf);
		// Starts on page 0; the ok step moves to page 1, where registration is finished.
		vf.setDisplayedChild(0);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.verify_phone).setOnClickListener(this);
		verify_phone_next = findViewById(R.id.verify_phone_next);
		verify_phone_next.setOnClickListener(this);
		findViewById(R.id.write_info).setOnClickListener(this);
		findViewById(R.id.write_info_next).setOnClickListener(this);
		findViewById(R.id.verify).setOnClickListener(this);
		head_image = (ImageView) findViewById(R.id.head_image);
		tv_name = (TextView) findViewById(R.id.name);
		head_image.setOnClickListener(this);
		findViewById(R.id.piano).setOnClickListener(this);
		findViewById(R.id.violin).setOnClickListener(this);
		findViewById(R.id.accordion).setOnClickListener(this);
		findViewById(R.id.zheng).setOnClickListener(this);
		findViewById(R.id.ok_next).setOnClickListener(this);
		// The same view already got this activity as click listener above; the field keeps it for
		// the countdown.
		verifyBtn = (Button) findViewById(R.id.verify);
		selectPiano = false;
		selectViolin = false;
		selectAccordion = false;
		selectZheng = false;

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.touxiang);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.touxiang);

		// The third-party entry runs only after every view and listener above is set up, because
		// the routed click reads vf, verify_phone_next, tv_name and head_image.
		if (getIntent().getBooleanExtra("fromthiryparty", false)) {
			doClickOk_ThirdParty();
		}

	}

	@Override
	protected void onDestroy() {
		// Cleared first so late HTTP callbacks and timer ticks see null and skip UI work on the
		// destroyed activity.
		registerActivity = null;
		if (timer != null) {
			timer.cancel();
			// Resetting the static counter lets the verify button work again if the activity is
			// recreated while a countdown was running.
			time = 0;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
		}
		
		super.onDestroy();
	}

	public void doClickOk_ThirdParty() {
		// A throwaway view carrying the ok id plus a marker tag routes through onClick to
		// doFromThirdPartyLogic without a real button press.
		TextView textview = new TextView(this);
		textview.setTag("fromthirdParty");
		textview.setId(R.id.ok);
		onClick(textview);
	}

	@Override
	public void onClick(View view) {
		// Cases that return early skip the super.onClick call at the end of the method.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// Only the view built in doClickOk_ThirdParty carries this tag, so a real ok press
			// goes on to validation.
			if ("fromthirdParty".equals(view.getTag())) {
				doFromThirdPartyLogic();
				return;
			}
			String mobile = ((EditText) findViewById(R.id.phone)).getText()
					.toString().trim();
			MyLog.v(TAG, "mobile = " + mobile);
			// Fields are checked in order mobile, code, password, and the first blank one shows
			// its own message.
			if (mobile == null || "".equals(mobile)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.mobile_not_null));
				return;
			}

			String code = ((EditText) findViewById(R.id.verify_code)).getText()
					.toString().trim();
			if (code == null || "".equals(code)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.code_not_null));
				return;
			}
			String password = ((EditText) findViewById(R.id.set_psd))
					.getText().toString().trim();
			if (password == null || "".equals(password)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.psd_not_null));
				return;
			}
			// Also fails while codeMd5 is still null, that is before any code request has
			// succeeded, since equals with null returns false.
			if (!Const.getMD5Str(code).equals(codeMd5)) {
				Const.showDialog(this, null,
						getString(R.string.get_md5_fail));
				return;
			}
			// Three filled fields plus a matching code hash are the only way this button moves on
			// to page 1.
			vf.setDisplayedChild(1);
			break;
		case R.id.cancel:
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			break;
		case R.id.verify:
			// A running countdown blocks a second request; after the last tick time sits at -1, so
			// the button works again.
			if (time > 0) {
				return;
			}
			checkMobileCode();
			break;
		case R.id.camero:
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			// 调用手机摄像头
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			imageUri = setOutFileUri(1);
			// The Uri points at a file named from the prefix setOutFileUri just stored, and
			// onActivityResult rebuilds the same path from that prefix.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(getImageByCamera, REQUEST_CAMERA_IMAGE);

			break;
		case R.id.alumn:
			if (headPopupWindow != null) {
				headPopupWindow.dismiss();
			}
			// 使用Android自带图片选取器
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addCategory(Intent.CATEGORY_OPENABLE);
			// The picked content Uri comes back in data.getData() under REQUEST_IMAGE.
			getImage.setType("image/*");
			startActivityForResult(getImage, REQUEST_IMAGE);

			break;
		case R.id.piano:
			// Each instrument button toggles its flag and swaps between two drawables; the four
			// cases follow the same pattern.
			if (selectPiano) {
				selectPiano = false;
				((ImageView) findViewById(R.id.piano))
						.setBackgroundResource(R.drawable.gangqin);
			} else {
				selectPiano = true;
				((ImageView) findViewById(R.id.piano))
						.setBackgroundResource(R.drawable.gangqin_d);
			}
			break;
		case R.id.violin:
			if (selectViolin) {
				selectViolin = false;
				((ImageView) findViewById(R.id.violin))
						.setBackgroundResource(R.drawable.xiaotiqin);
			} else {
				selectViolin = true;
				((ImageView) findViewById(R.id.violin))
						.setBackgroundResource(R.drawable.xiaotiqin_d);
			}
			break;
		case R.id.accordion:
			if (selectAccordion) {
				selectAccordion = false;
				((ImageView) findViewById(R.id.accordion))
						.setBackgroundResource(R.drawable.shoufengqin);
			} else {
				selectAccordion = true;
				((ImageView) findViewById(R.id.accordion))
						.setBackgroundResource(R.drawable.shoufengqin_d);
			}
			break;
		case R.id.zheng:
			if (selectZheng) {
				selectZheng = false;
				((ImageView) findViewById(R.id.zheng))
						.setBackgroundResource(R.drawable.guzheng);
			} else {
				selectZheng = true;
				((ImageView) findViewById(R.id.zheng))
						.setBackgroundResource(R.drawable.guzheng_d);
			}
			break;
		case R.id.verify_phone:
		// Both controls jump back to page 0 with no checks.
		case R.id.verify_phone_next:
			vf.setDisplayedChild(0);
			break;
		case R.id.write_info:
		case R.id.write_info_next:
			// Same blank checks as the ok button, but silent and with no comparison against
			// codeMd5.
			String mobil = ((EditText) findViewById(R.id.phone)).getText()
					.toString().trim();
			MyLog.v(TAG, "mobile = " + mobil);
			if (mobil == null || "".equals(mobil)) {
				return;
			}

			String newcode = ((EditText) findViewById(R.id.verify_code))
					.getText().toString().trim();
			if (newcode == null || "".equals(newcode)) {
				return;
			}
			String newpassword = ((EditText) findViewById(R.id.set_psd))
					.getText().toString().trim();
			if (newpassword == null || "".equals(newpassword)) {
				return;
			}
			vf.setDisplayedChild(1);
			break;
		case R.id.head_image:
			showChangeHeadPopWin(view);
			break;
		case R.id.ok_next:
			// An IOException from registerAction is only printed; the user sees no message.
			try {
				registerAction();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
		// Reached by every case that breaks out of the switch, including default.
		super.onClick(view);
	}

	private void doFromThirdPartyLogic() {
		// The third-party path starts on page 1, hides the instrument choice and makes the control
		// for page 0 unclickable.
		vf.setDisplayedChild(1);
		findViewById(R.id.tv_instrument_title).setVisibility(View.GONE);
		findViewById(R.id.ll_instrument).setVisibility(View.GONE);
		verify_phone_next.setClickable(false);
		weichatbean = (WeiChatLoginBean) getIntent().getSerializableExtra(
				"weichatBean");
		// Name and avatar come from the bean; the avatar is decoded from loadImagepath, and that
		// same file is uploaded later.
		tv_name.setText(weichatbean.name);
		head_image.setImageBitmap(BitmapFactory
				.decodeFile(weichatbean.loadImagepath));

		// Replaces the listener set in onCreate, so ok_next now runs the third-party registration
		// and never reaches registerAction.
		findViewById(R.id.ok_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doRegActionFromThirdParty_Last();
					}
				});

	}
	
	protected void doRegActionFromThirdParty_Last() {
		// Re-reads the bean from the intent rather than relying on the field set in
		// doFromThirdPartyLogic.
		weichatbean = (WeiChatLoginBean) getIntent()
				.getSerializableExtra("weichatBean");
		final Dialog dialog = Const.createAnimationDailog(this);

		// Multipart body with access token, openid, name, device and avatar file; type is the
		// fixed value 100 here instead of the instrument list used on the normal path.
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("access_token", weichatbean.access_token);
		params.addBodyParameter("openid", weichatbean.openid);
		params.addBodyParameter("name", weichatbean.name);
		params.addBodyParameter("type", "100");
		params.addBodyParameter("device", weichatbean.device);

		params.addBodyParameter("photo",
				new File(weichatbean.loadImagepath));
		// Sent through DataRetrieve rather than XutilsHttpClient, and these callbacks do not check
		// registerActivity.
		DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/wechat-student-register", params,
				new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.cancel();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Map<String, Object> resultMap = JsonUtil
						.jsonToMap(response.result);
				// The error field may arrive as the string 1 or as a JSON number parsed to Double
				// 1.0; either counts as success, while a null map counts as failure.
				Object error = resultMap == null ? null : resultMap.get("error");
				if (!"1".equals(error)
						&& !(error instanceof Double && (Double) error == 1)) {
					dialog.cancel();
					Const.showDialog(RegisterActivity.this, null,
							getString(R.string.register_failed));
					return;
				}
				// On success the bean and a thirdpartyreg flag go to LoginActivity; this activity
				// is not finished here.
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				intent.putExtra("weichatBean", weichatbean);
				intent.putExtra("thirdpartyreg", true);
				startActivity(intent);
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		MyLog.v(TAG, "requestCode = " + requestCode);
		MyLog.v(TAG, "resultCode = " + resultCode);
		MyLog.v(TAG, "data = " + data);
		boolean isExist = true;
		Uri uri = null;
		if (data != null) {
			uri = data.getData();
		}
		if (uri != null) {
			isExist = !uri.getPath()
					.substring(0, uri.getPath().lastIndexOf(File.separator))
					.equalsIgnoreCase(TeacherConfig.DIR);
		}
		MyLog.v(TAG, "isExist = " + isExist);
		// Each request code moves the avatar chain on: a pick or capture leads to the crop screen,
		// and the crop result is saved and shown.
		switch (requestCode) {
		// 如果是直接从相册获取
		case REQUEST_IMAGE:
			// A cancelled gallery pick returns no data and stops here.
			if (data != null) {
				// 得到图片的全路径
				Uri uri1 = data.getData();
				startPhotoZoom(uri1);
			}
			break;
		// 如果是调用相机拍照时
		case REQUEST_CAMERA_IMAGE:
			if (resultCode != RESULT_CANCELED) {
				// 得到图片的全路径
				File picture = new File(TeacherConfig.DIR + File.separator + FILE_NAME_PREFIX
						+ FILE_NAME_IMAGE_SUFFIX);
				// The capture file is rebuilt from the static prefix written by setOutFileUri, not
				// read from data, so both must build the same path.
				Uri uri2 = Uri.fromFile(picture);
				startPhotoZoom(uri2);
			}
			break;
		// 取得裁剪后的图片
		case REQUEST_CUT_IMAGE:
			if (data != null) {
				Bundle extras = data.getExtras();
				// Works because startPhotoZoom asks for return-data, which puts the cropped bitmap
				// in the data extra.
				bitmap = extras.getParcelable("data");
				// Saved under a fresh millisecond name in TeacherConfig.DIR, and the returned path
				// becomes the avatar sent at registration.
				headPath = BitmapUtil.saveBitmap(bitmap, TeacherConfig.DIR + File.separator
						+ String.valueOf(System.currentTimeMillis())
						+ FILE_NAME_IMAGE_SUFFIX);
				// Shows the saved file rather than the in-memory bitmap, so the preview matches
				// what will be uploaded.
				bitmapUtils.display(findViewById(R.id.head_image), headPath);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		MyLog.v(TAG, "startPhotoZoom(Uri uri):uri:::::::::::::::::::" + uri);

		// Gallery content Uris and camera file Uris are both turned into an absolute path and back
		// into a file Uri before cropping.
		String path = Const.getImageAbsolutePath(this, uri);
		MyLog.v(TAG, "imagePath = " + path);
		uri = Uri.fromFile(new File(path));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		// A 1:1 aspect with 300 by 300 output makes the crop result a square 300-pixel avatar
		// bitmap.
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CUT_IMAGE);
	}

	/**
	 * pop, 来源圆形头像
	 * 
	 * @param parent
	 */
	private void showChangeHeadPopWin(View parent) {
		MyLog.v(TAG, "showChangeHeadPopWin()");
		View view = View.inflate(this, R.layout.pop_change_head, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Dropping the old popup first keeps headPopupWindow pointing at the one on screen, which
		// the camero, alumn and cancel cases dismiss.
		if (headPopupWindow != null) {
			headPopupWindow.dismiss();
			headPopupWindow = null;
		}
		// 创建一个PopupWindow
		// 参数1:contentView 指定PopupWindow的内容
		// 参数2:width 指定PopupWindow的width
		// 参数3:height 指定PopupWindow的height
		headPopupWindow = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		headPopupWindow.setAnimationStyle(R.style.popupAnimation);
		// 显示PopupWindow
		headPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// Returning false leaves the back key to normal handling after the popup has been
		// dismissed.
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (headPopupWindow != null && headPopupWindow.isShowing()) {
						headPopupWindow.dismiss();
					}
				}
				return false;
			}
		});

		// All three popup buttons reuse the activity's onClick, which dismisses the popup before
		// acting.
		View camera = view.findViewById(R.id.camero);
		// 照相
		camera.setOnClickListener(this);
		View alumn = view.findViewById(R.id.alumn);
		alumn.setOnClickListener(this);
		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	/**
	 * 设置图片保存路径
	 * 
	 * @param typeFlag
	 *            未使用
	 * @return
	 */
	public static Uri setOutFileUri(int typeFlag) {
		// Returns null when external storage is not mounted, and the camera intent then gets a
		// null EXTRA_OUTPUT.
		Uri imageFileUri = null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			// The timestamp is kept in the static prefix because onActivityResult later rebuilds
			// the same path from it.
			FILE_NAME_PREFIX = String.valueOf(System.currentTimeMillis());
			String FILE_PATH = TeacherConfig.DIR + File.separator + FILE_NAME_PREFIX;
			FILE_PATH += FILE_NAME_IMAGE_SUFFIX;
			File out = new File(FILE_PATH);

			File outDir = out.getParentFile();
			if (!outDir.exists()) {
				// Creates TeacherConfig.DIR when missing so the camera has a folder to write into.
				outDir.mkdirs();
			}
			imageFileUri = Uri.fromFile(out);
		}
		return imageFileUri;
	}

	private void registerAction() throws IOException {
		MyLog.v(TAG, "registerAction()");

		// Without a network only a toast is shown; nothing is validated or sent.
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			CustomToast.show(this, R.drawable.toast_worning, getResources()
					.getString(R.string.please_check_network));
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();

			String mobile = ((EditText) findViewById(R.id.phone)).getText()
					.toString().trim();
			MyLog.v(TAG, "mobile = " + mobile);
			if (mobile == null || "".equals(mobile)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.mobile_not_null));
				return;
			}

			String code = ((EditText) findViewById(R.id.verify_code)).getText()
					.toString().trim();
			if (code == null || "".equals(code)) {
				// Unlike the mobile and name checks, a blank code or password returns with no
				// message.
				return;
			}
			String password = ((EditText) findViewById(R.id.set_psd))
					.getText().toString().trim();
			if (password == null || "".equals(password)) {
				return;
			}

			String name = ((EditText) findViewById(R.id.name)).getText()
					.toString().trim();
			MyLog.v(TAG, "name = " + name);

			if (name == null || "".equals(name)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.name_cannot_null));
				return;
			}

			if (headPath == null || "".equals(headPath)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.head_image_cannot_null));
				return;
			}
			// At least one instrument must be selected, and the message here is a fixed string
			// rather than a resource.
			if (!selectPiano && !selectViolin && !selectAccordion
					&& !selectZheng) {
				Const.showDialog(this, null, "请选择乐器");
				return;
			}
			// Selected instruments are joined in fixed order: piano and violin give 1,2, piano and
			// zheng give 1,4, zheng alone gives 4.
			String type = "";
			if (selectPiano) {
				type += "1,";
			}
			if (selectViolin) {
				type += "2,";
			}
			if (selectAccordion) {
				type += "3,";
			}
			if (selectZheng) {
				type += "4";
			}

			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("code", code);
			params.addBodyParameter("pwd", password);
			params.addBodyParameter("name", name);
			params.addBodyParameter("type", type);
			params.addBodyParameter("device", "android");
			// The AVInstallation id is sent as token, alongside the fixed device value android.
			params.addBodyParameter("token", AVInstallation
					.getCurrentInstallation().getInstallationId());
			File file = new File(headPath);
			// The saved crop file goes up as a multipart file part.
			params.addBodyParameter("photo", file);

			final Dialog dialog = Const.createAnimationDailog(this);
			XutilsHttpClient
					.getInstance(this)
					.send(HttpRequest.HttpMethod.POST,
							com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/student-register", params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									MyLog.v(TAG, responseInfo.result);
									// A response that arrives after onDestroy is ignored, leaving
									// the dialog untouched.
									if (registerActivity == null) {
										return;
									}
									dialog.dismiss();

									Map<String, Object> resultMap = JsonUtil
											.jsonToMap(responseInfo.result);
									// An unparsable body closes the dialog and shows the user
									// nothing.
									if (resultMap == null) {
										return;
									}

									// A numeric error parses as Double, so 1.0 is cast to int and
									// becomes 1 before the string check.
									String error = null;
									if (resultMap.get("error") instanceof String) {
										error = (String) resultMap.get("error");
									} else {
										error = String
												.valueOf((int) ((double) (Double) resultMap
														.get("error")));
									}
									MyLog.v(TAG, "error = " + error);

									if (error.equals("1")) {
										MainActivity.isLogin = true;

										CustomToast
												.show(RegisterActivity.this,
														R.drawable.toast_right,
														getString(R.string.register_success));

										// The new id is read from data.sid, again a Double cast to
										// int, then stored under uid in the user preferences.
										MainActivity.uid = (int) ((double) (Double) ((Map<String, Object>) resultMap
												.get("data")).get("sid"));
										SharedPreferences userSP = getSharedPreferences(
												"user", 0);
										userSP.edit()
												.putInt("uid",
														MainActivity.uid)
												.commit();

										// The profile is loaded through the main activity before
										// this screen closes.
										MainActivity
												.getUserProfile(MainActivity.mainActivity);

										finish();

									} else {
										// Any errno other than these four shows no dialog, and
										// three of them share the register-failed text.
										String errorInfo = (String) resultMap
												.get("errno");
										if (errorInfo.equals("upload_failed")) {
											Const.showDialog(
													RegisterActivity.this,
													null,
													getString(R.string.upload_failed));
										} else if (errorInfo
												.equals("mobile_exist")) {
											Const.showDialog(
													RegisterActivity.this,
													null,
													getString(R.string.register_failed));
										} else if (errorInfo
												.equals("verify_code")) {
											Const.showDialog(
													RegisterActivity.this,
													null,
													getString(R.string.register_failed));
										} else if (errorInfo
												.equals("ver_too_low")) {
											Const.showDialog(
													RegisterActivity.this,
													null,
													getString(R.string.register_failed));
										}

									}
								}

								@Override
								public void onStart() {
									MyLog.v(TAG, "onStart()");
									dialog.show();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									MyLog.v(TAG, "onFailure() : msg = " + msg);
									// On failure only the dialog is closed; no message is shown.
									if (registerActivity == null) {
										return;
									}
									dialog.dismiss();
								}
							});
		}
	}

	/**
	 * 验证手机号和验证码
	 */
	private void checkMobileCode() {
		// Requests a verification code for the typed mobile with fixed role and usage values and,
		// on success, starts the 60-second countdown that blocks repeat requests.
		MyLog.v(TAG, "checkMobileCode()");
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			CustomToast.show(this, R.drawable.toast_worning, getResources()
					.getString(R.string.please_check_network));
		} else {
			String mobile = ((EditText) findViewById(R.id.phone)).getText()
					.toString().trim();
			MyLog.v(TAG, "mobile = " + mobile);
			if (mobile == null || "".equals(mobile)) {
				Const.showDialog(this, null,
						getResources().getString(R.string.mobile_not_null));
				return;
			}

			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("role", "s");
			params.addBodyParameter("usage", "reg");

			final Dialog dialog = Const.createAnimationDailog(this);
			XutilsHttpClient
					.getInstance(this)
					.send(HttpRequest.HttpMethod.POST,
							com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/check-mobile-code", params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									MyLog.v(TAG, responseInfo.result);
									if (registerActivity == null) {
										return;
									}
									dialog.dismiss();

									Map<String, Object> resultMap = JsonUtil
											.jsonToMap(responseInfo.result);
									if (resultMap == null) {
										return;
									}

									String error = null;
									if (resultMap.get("error") instanceof String) {
										error = (String) resultMap.get("error");
									} else {
										error = String
												.valueOf((int) ((double) (Double) resultMap
														.get("error")));
									}
									MyLog.v(TAG, "error = " + error);
									if (error.equals("1")) {
										// Only the md5 is kept; the ok step checks the hash of the
										// typed code against it.
										codeMd5 = (String) ((Map<String, Object>) resultMap
												.get("data")).get("md5");
										// Any earlier timer is cancelled so that two timers never
										// tick the same counter.
										if (timer != null) {
											timer.cancel();
										}
										timer = new Timer();
										time = 60;
										// The first tick fires at once and then every 1000 ms, so
										// the button shows 60 immediately and reaches 0 after
										// about 60 seconds.
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												Message msg = new Message();
												msg.what = VERIFY_TIMER;
												mHandler.sendMessage(msg);
											}
										}, 0, 1000);
										// Changes the button background for the countdown through
										// the static reference checked non-null above;
										// CountdownRunnable restores it at the end.
										registerActivity.verifyBtn
												.setBackgroundResource(R.xml.button_white_corner_press_bg);
									} else {
										// Only already_reg produces a dialog; bad_role and not_reg
										// are matched but do nothing.
										String errorInfo = (String) resultMap
												.get("errno");
										if (errorInfo.equals("already_reg")) {
											Const.showDialog(
													RegisterActivity.this,
													null,
													getString(R.string.registered));
										} else if (errorInfo
												.equals("bad_role")) {
										} else if (errorInfo
												.equals("not_reg")) {
										}
									}
								}

								@Override
								public void onStart() {
									MyLog.v(TAG, "onStart()");
									dialog.show();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									MyLog.v(TAG, "onFailure() : msg = " + msg);
									// Mirrors the success callback: after onDestroy the dialog is
									// left alone.
									if (registerActivity == null) {
										return;
									}
									dialog.dismiss();
								}
							});
		}
	}
}
