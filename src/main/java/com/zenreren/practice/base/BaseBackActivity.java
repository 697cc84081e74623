/*
 * Base activity for screens without a navigation bar. It also holds the shared per-screen tools: a
 * JSON parser, an image loader and a non-cancelable spinner ProgressDialog that is shown and
 * hidden through Handler messages. onCreate registers the activity with EventBus and onDestroy
 * undoes that and clears pending dialog messages. The back key finishes a LoginActivity, needs a
 * second press within exitTime on a MainNewActivity, and goes through leftNavClick everywhere
 * else. Type 7 events that arrive while the activity is resumed open a confirm dialog with the
 * JSON "alert" text.
 */
package com.zenreren.practice.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.NApplication;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.callbacks_and_listeners.CallBackForConFirmDialog;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ConfirmDialogBean;
import com.zenreren.practice.utily.ConfirmDialogUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle 不显示导航条的基类Activity 注意状态栏是否显示用图片解决
 */
public class BaseBackActivity extends FragmentActivity implements View.OnClickListener {
	public ParseJson parseJson;
	public Context context;
	public ProgressDialog pd;
	/**
	 * The what values baseHandler accepts; any other value is ignored.
	 */
	public static final int SHOWDIALOG = 1;
	public static final int HIDEDIALOG = 2;
	public SyncImageLoader syncImageLoader;
	/**
	 * Time of the last first back press on the main screen; starting at 0 means the first press
	 * always only shows the toast.
	 */
	long lastPressedTime=0;
	/**
	 * Window in milliseconds for the second back press that exits the main screen.
	 */
	long exitTime=1000;

	/**
	 * 显示/隐藏进度框
	 */
	public Handler baseHandler = new Handler() {
		// Created as a field while the activity is being constructed, so messages run on that
		// thread's looper. Posting SHOWDIALOG and HIDEDIALOG instead of calling pd directly lets
		// showDialog and hideDialog be called from other threads.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWDIALOG:
				if (pd != null) {
					if (!isFinishing()) {
						pd.show();
					}
				}
				break;
			case HIDEDIALOG:
				if (pd != null) {
					// hide keeps the dialog attached to the window for reuse; onDestroy dismisses
					// it.
					pd.hide();
				}
				break;

			}
		}
	};
	/**
	 * 如果dialog keyevent返回键隐藏
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The dialog is non-cancelable, so this is the only way the back key closes it.
			// Returning false lets the key event continue as usual.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer id, Bitmap bm, View parent) {
			if (parent != null){
				// parent is cast to ImageView without a check, so callers must pass an ImageView.
				// A null or recycled bitmap falls back to the launcher icon.
				if (bm == null || bm.isRecycled()) {
					((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
				}else{
					((ImageView) parent).setImageBitmap(bm);
				}
            }


		}

		@Override
		public void onError(Integer id, View parent) {
			if (parent != null)
				((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
		}
	};

	/**
	 * 一、页面初始化
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens here. onDestroy unregisters.
		EventBus.getDefault().register(this);
		// context is this activity; it is assigned before the parser, loader and dialog that are
		// built from it.
		context = this;
		parseJson = new ParseJson(context);
		syncImageLoader=new SyncImageLoader(context);
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so a touch outside or a back press does not cancel it; back is handled
		// by onKeyListener instead.
		pd.setCancelable(false);
		pd.setOnKeyListener(onKeyListener);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void fillStatusBar() {
	    	// On API 19 and above this makes both the status bar and the navigation bar
	    	// translucent; older versions are left unchanged.
	    	if (Build.VERSION.SDK_INT >= 19) {
	    	    Window window=getWindow();
	    	    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    	}
	}
	/***
	 * 设置成Android 4.4透明状态栏
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTransLucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}
	}

	public void showDialog() {
		baseHandler.sendEmptyMessage(SHOWDIALOG);
	}

	public void hideDialog() {
		baseHandler.sendEmptyMessage(HIDEDIALOG);
	}

	public void dismissDialog() {
		// Dismisses only when the activity is not finishing and the dialog is actually showing.
		if (!isFinishing() && pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// 按下键盘上的返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Only the first down event of the back key is handled here; held-key repeats and
			// other keys go to the superclass. A LoginActivity finishes directly.
			if(this instanceof LoginActivity){
				finish();
				flag = super.onKeyDown(keyCode, event);
			}else{
				if(this instanceof MainNewActivity){
					// mainExit returns true unless a subclass overrides it; when it returns false,
					// back does nothing on the main screen.
					if(mainExit()){
						long currentPressedTime = System.currentTimeMillis();
						// With a press at 5000 ms, a second press at 5600 ms (600 < 1000) exits; a
						// second press at 6200 ms only moves lastPressedTime to 6200 and toasts
						// again.
						if(currentPressedTime-lastPressedTime<exitTime){
							exitThisOnly();
							ToastUtils.cancel();
							flag = super.onKeyDown(keyCode, event);
						}else{
							lastPressedTime=currentPressedTime;
							ToastUtils.showCustomToast(context, "再按一次退出程序");
						}
					}
				}else{
					// Other screens close through exitThis, which calls leftNavClick, and the
					// event is reported as handled.
					exitThis();
					flag = true;
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Override to return false to stop the back key from exiting the main screen.
	 */
	public boolean mainExit() {
		return true;
	}

	/** 点击事件由子类处理(老师版的子类会调用super.onClick) */
	@Override
	public void onClick(View v) {
	}
	/**
	 * 加载每个界面统一的头像
	 * 
	 * @param path
	 * @param iv
	 */
	public void loadImage(String path, ImageView iv) {
		Bitmap bm=syncImageLoader.getBitmapFromMemory(path);
		if (bm==null||bm.isRecycled()){
			syncImageLoader.loadImage(-1, path, imageLoadListener, iv,1);
		}else {
			iv.setImageBitmap(bm);
		}
	}
	public void finishActivity(Activity activity) {
		NApplication.getInstance().finishActivity(activity);
		// Hands the activity to NApplication.finishActivity, then sets no enter animation and the
		// slide-right exit animation.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
    public void onlyExit(Activity activity) {
		// Same as finishActivity but without overriding the transition animation.
		NApplication.getInstance().finishActivity(activity);
	}
	public void exitThisOnly() {
		finishActivity(BaseBackActivity.this);
	}
	public void exitThis() {
		// Goes through leftNavClick so a subclass that overrides it changes what the back key does
		// too.
		leftNavClick();
	}
	public void leftNavClick() {
		finishActivity(BaseBackActivity.this);
	}
	public void doReFreshProfile(final ReFreshProfileSuccessCallBack callBack) {
		UserProfileUtil.doGetUserProfile(context, new StringCallBack() {
			public void getSuccessString(String Result) {
				if (callBack != null) {
					callBack.doReFreshSuccess();
				}
			};

			public void getError() {
				hideDialog();
			}
		});
		
	}

	/**
	 * Set true after super.onResume and false after super.onPause; it controls whether incoming
	 * events open an alert.
	 */
	private boolean isResume = false;
	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when registered, so this is safe even if registration never happened.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Drops pending SHOWDIALOG and HIDEDIALOG messages so the dialog cannot be shown after the
		// activity is destroyed.
		baseHandler.removeCallbacksAndMessages(null);
		if (pd != null) {
			// Dismissing here releases the dialog window along with the activity.
			pd.dismiss();
		}
		super.onDestroy();
	}

    public void onEventMainThread(AnyEventType baseEvent) {
		// Events are shown only while resumed and only when Type is 7; there is no delay here,
		// unlike BaseActivity's override.
		if (isResume && baseEvent != null && 7 == baseEvent.Type) {
			String message = baseEvent.message;
			showAlertDialog(message);
		}
	}
    
    /**
	 * 弹出消息中"alert"字段的提示内容
	 */
	private void showAlertDialog(String message) {
		try {
			// Invalid JSON is caught below and only printed, so no dialog appears; a missing
			// "alert" key gives an empty message.
			JSONObject obj = new JSONObject(message);
			if (obj != null) {
					String alertMessage = obj.optString("alert"); // consider it may be a empty message
					ConfirmDialogBean bean = new ConfirmDialogBean();
					bean.message = alertMessage;
					bean.positiveButtonString = "确定";
					ConfirmDialogUtil.showConfirmDialog(this, bean, new CallBackForConFirmDialog() {
						@Override
						public void doNeg() {
						}

						@Override
						public void doPos() {

						}
					});


				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
