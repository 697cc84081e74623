/*
 * Adds a navigation bar on top of BaseBackActivity's dialog, image and event handling. onCreate
 * builds a NavigationBar, caches its layouts and buttons in public fields, and routes the left,
 * right, title and second-button clicks to overridable hooks. It then makes the bar the whole
 * window content. Subclasses put their own layout into the bar's main area with setContentLayout
 * and can drive setup through initThreeMethod. Event-bus messages of Type 7 are shown as a confirm
 * dialog built from the JSON "alert" field; on a LoginActivity this is delayed by one second.
 * Avatars load through a listener that first sets a placeholder and then reports to two empty
 * hooks.
 */
package com.zenreren.practice.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.NApplication;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.callbacks_and_listeners.CallBackForConFirmDialog;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ConfirmDialogBean;
import com.zenreren.practice.utily.ConfirmDialogUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.SystemBarTintManager;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.view.ButtonListener;
import com.zenreren.practice.view.NavigationBar;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle 显示导航条的基类Activity 注意导航条上按钮是否设定都要根据具体的情况来 供使用者调用的方法都是获得导航条上的view
 *            或者设置隐藏显示 文字颜色等
 */
public abstract class BaseActivity extends BaseBackActivity implements
		ButtonListener {
	public RelativeLayout navBarLayout;
	public LinearLayout navLeftLayout;
	public LinearLayout navRightLayout;
	public LinearLayout navCenterLayout;
	public LinearLayout navTitleLayout;
	public LinearLayout navTwoLayout;

	public LinearLayout mainLinearLayout;
	private SystemBarTintManager mTintManager;

	public NavigationBar navigationBar;
	public View view_topline;
	private ImageView leftButton;
	public TextView rightButton;
	public TextView twoButton;

	public TextView titleTextView;
	private View contentView;
	public static String TOKEN;

	// 1.返回事件
	public View.OnClickListener leftNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// leftNavClick is the same hook the back key reaches through exitThis on screens that
			// are not the main screen, so overriding it changes both paths.
			leftNavClick();
		}
	};
	// 2.右侧按钮事件 content 可能需要我们重写这个方法的 内容
	public View.OnClickListener rightNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// rightNavClick is abstract, so every concrete subclass must decide what the right
			// button does.
			rightNavClick();
		}
	};
	// 3.导航条中间标题事件
	public View.OnClickListener titleNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			navTitleClick();
		}
	};
	// 4.导航条第二个按钮事件
	public View.OnClickListener twoNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			navTwoClick();
		}
	};


	/**
	 * 一 导航条初始化和数据的初始化
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first: it registers with EventBus and creates context, the
		// progress dialog and syncImageLoader, which later methods use.
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this comes before the
		// setContentView call at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The bar's views are read once here; the null checks in the setters below only matter if
		// the bar leaves one of them unset.
		navigationBar = new NavigationBar(this);
		view_topline=navigationBar.view_topline;
		navBarLayout = navigationBar.getNavBarLayout();

		navLeftLayout = navigationBar.getNavLeftLayout();
		navCenterLayout = navigationBar.getNavCenterLayout();
		navTitleLayout = navigationBar.getNavTitleLayout();
		navRightLayout = navigationBar.getNavRightLayout();
		mainLinearLayout = navigationBar.getMainLinearLayout();
		navTwoLayout = navigationBar.getNavTwoLayout();

		rightButton = navigationBar.rightButton;
		leftButton = navigationBar.getLeftButton();
		titleTextView = navigationBar.getTitleTextView();
		twoButton = navigationBar.twoButton;

		leftButton.setOnClickListener(leftNavClickListener);
		rightButton.setOnClickListener(rightNavClickListener);
		titleTextView.setOnClickListener(titleNavClickListener);
		twoButton.setOnClickListener(twoNavClickListener);
		// init registers this activity as the bar's ButtonListener and sets up the status bar tint
		// before the bar becomes the content view.
		init();
		setContentView(navigationBar);

	}
    @TargetApi(Build.VERSION_CODES.KITKAT)
	protected void initSystemBar() {
    	// On API 19 and above this makes the status and navigation bars translucent and pads the
    	// content bottom by the navigation bar inset. It uses getContentView, which stays null
    	// until setContentLayout(int) has run, so call it after that.
    	if (android.os.Build.VERSION.SDK_INT>=19){
				setTransLucentStatus();
    		SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			getContentView().setPadding(0, 0, 0, config.getPixelInsetBottom());
    	}
	}

	/**
	 * 2.初始化操作 各项可以从布局上展示出来的元素的显示初始化
	 */
	private void init() {
		navigationBar.setButtonListener(BaseActivity.this);
		mTintManager=new SystemBarTintManager(this);
		// The status bar tint is enabled and set to opaque white.
		mTintManager.setStatusBarTintEnabled(true);
		int actionBarColor = Color.parseColor("#FFFFFF");
		mTintManager.setStatusBarTintColor(actionBarColor);

	}

	/**
	 * 供使用者调用操作的方法 传入自定义的contentview 公用的方法
	 *
	 * @param layoutId
	 */
	public void setContentLayout(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so its root layout params are dropped; the
		// explicit MATCH_PARENT params make it fill the bar's main area.
		contentView = inflater.inflate(layoutId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The activity is registered with NApplication only here, and only when the container
		// exists. setContentLayout(View) neither registers it nor sets contentView.
		if (mainLinearLayout != null) {
			mainLinearLayout.addView(contentView, params);
			NApplication.getInstance().addActivity(this);
		}
	}

	// 二 供使用者调用的隐藏显示不同按钮样式的相关方法
	/**
	 * 1 初始化设置 充值 右按钮侦听方法
	 *
	 */
	public abstract void rightNavClick();
	/**
	 * 导航条第二个按钮点击
	 */
	public void navTwoClick() {

	}
	/**
	 * 2 初始化设置 充值 中间标题按钮侦听方法
	 *
	 */
	public void navTitleClick() {

	}

	/**
	 * 3 初始化设置 重写左按钮侦听方法
	 *
	 */
	@Override
	public void setOnLeftBtnClickListener(View v) {
		// Called through ButtonListener; closes this screen via finishActivity, which also plays
		// the slide-right exit animation.
		finishActivity(BaseActivity.this);
	}

	/**
	 * 添加contentview布局
	 *
	 * @param view
	 */
	public void setContentLayout(View view) {
		if (mainLinearLayout != null) {
			mainLinearLayout.addView(view);
		}
	}

	/**
	 * 获得contentview
	 *
	 * @return
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 获得左按钮
	 *
	 * @return
	 */
	public ImageView getLeftButton() {
		return leftButton;
	}

	/**
	 * 获得右按钮
	 *
	 * @return
	 */
	public TextView getRightButton() {
		return rightButton;
	}

	/**
	 * 左按钮背景
	 *
	 * @param id
	 */
	public void setLeftBtnBackgroundResource(int id) {
		if (leftButton != null) {
			leftButton.setImageResource(id);
		}
	}

	/**
	 * 左按钮背景
	 *
	 * @param drawable
	 */
	public void setLeftBtnBackgroundDrawable(Drawable drawable) {
		if (leftButton != null) {
			leftButton.setImageDrawable(drawable);
		}
	}

	/**
	 * 右按钮文字 参数为字符串资源id
	 *
	 */
	public void setRightBtnBackgroundResource(int resId) {
		if (rightButton != null) {

			// Despite its name, this sets the right button's text, not its background, from a
			// string resource id.
			rightButton.setText(context.getResources().getString(resId));
		}
	}

	/**
	 * 右按钮文字
	 *
	 * @param right_title
	 */
	public void setRightBtnBackgroundDrawable(String right_title) {
		if (rightButton != null) {
			rightButton.setText(right_title);
		}
	}

	public void setTwoBtnBackground(String right_title) {
		if (twoButton != null) {
			twoButton.setText(right_title);
		}
	}

	public void hideTwoBtn() {
		if (twoButton != null) {
			navTwoLayout.setVisibility(View.GONE);
		}
	}

	public void showTwoBtn() {
		if (twoButton != null) {
			navTwoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏左边按钮
	 */

	public void hideLeftBtn() {
		if (leftButton != null) {
			leftButton.setVisibility(View.GONE);
		}
	}

	public void showLeftBtn() {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏右边按钮
	 */

	public void hideRightBtn() {
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
		}
	}

	public void showRightBtn() {
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	public void unEnableRightBtn() {
		if (rightButton != null) {
			rightButton.setEnabled(false);
		}
	}

	/**
	 * Removes whatever the right area held, including the default right button, before adding the
	 * given view; setNavTitleView and setNavLeftView do the same for their areas.
	 */
	public void setNavRightView(View view) {
		if (navRightLayout != null) {
			navRightLayout.removeAllViews();
			navRightLayout.addView(view);
		}
	}

	public void setNavTitleView(View view) {
		if (navTitleLayout != null) {
			navTitleLayout.removeAllViews();
			navTitleLayout.addView(view);
		}
	}

	public void setNavLeftView(View view) {
		if (navLeftLayout != null) {
			navLeftLayout.removeAllViews();
			navLeftLayout.addView(view);
		}
	}

	/**
	 * 导航条中间标题
	 *
	 */
	public void setTitle(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	@Override
	public void setTitle(int resId) {
		if (titleTextView != null) {
			titleTextView.setText(getString(resId));
		}
	}

	public void hideTitle() {
		if (titleTextView != null) {
			titleTextView.setVisibility(View.GONE);
		}
	}

	public void showTitle() {
		if (titleTextView != null) {
			titleTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setNavBarBg(Drawable drawable) {
		if (navBarLayout != null) {
			navBarLayout.setBackgroundDrawable(drawable);
		}
	}

	public void setNavBarBg(int resid) {
		if (navBarLayout != null) {
			navBarLayout.setBackgroundResource(resid);
		}
	}

	public void hideNavBar() {
		if (navBarLayout != null) {
			navBarLayout.setVisibility(View.GONE);
		}
	}

	public void showNavBar() {
		if (navBarLayout != null) {
			navBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断字符串是否为空
	 *
	 * @param string
	 * @return true 字符串为空 false 字符串内容不为空
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isNull(String string) {
		// Returns true for null, "" and the literal text "null"; the check is case-sensitive, so
		// "NULL" or " " returns false. The equals calls are on literals, so a null argument throws
		// nothing.
		if (("").equals(string) || string == null || ("null").equals(string)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置导航文字颜色
	 */
	public void setTitleTextColor(int resourceColor) {
		if (titleTextView != null) {
			titleTextView.setTextColor(resourceColor);
		}
	}

	// 三 抽象的方法
	/**
	 * PS:在有导航条的Activity中写一个方法控制流程
	 * layout的inflate initData
	 */
	protected void initThreeMethod() {
		// Nothing in this class calls initThreeMethod; a subclass calls it to run its setup in
		// this order: bar, views, data.
		initNavBar();
		initView();
		initData();
	}

	/**
	 * 抽象方法最外层控制流程 initNavBar()控制导航条的显示情况
	 */
	protected abstract void initNavBar();

	/**
	 * this method is used to extract layout outside initData process
	 */
	protected abstract void initView();

	/**
	 * 获取数据的方法
	 */
	protected abstract void initData();

	/**
	 * This private flag is separate from the base class's flag of the same name; it is set after
	 * the super calls in onResume and onPause and read only by doAlertLogic.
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

	public void showDialogWithMessage(String message) {
		// The message is set at once, but the dialog appears only when baseHandler handles
		// SHOWDIALOG, and not if the activity is finishing by then.
		pd.setMessage(message);
		baseHandler.sendEmptyMessage(SHOWDIALOG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Shows the button and undoes unEnableRightBtn by making it enabled and clickable again.
	 */
	public void showAndEnableRightButton() {
		showRightBtn();
		if (rightButton != null) {
			rightButton.setEnabled(true);
			rightButton.setClickable(true);
		}
	}

	/**
	 * This field hides the base class's imageLoadListener of the same name, so loadImage in this
	 * class uses this listener.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer id, Bitmap bm, View parent) {
			// The bitmap is set only when the target is an ImageView. doImageLoadFinish then runs
			// in every case, even with a null parent or bitmap.
			if (parent != null){
				if ( parent instanceof ImageView) {
					((ImageView) parent).setImageBitmap(bm);
				}
			}
			doImageLoadFinish(bm);
		}

		@Override
		public void onError(Integer id, View parent) {
			// The view is not touched on error, so the placeholder set in loadImage stays.
			doImageLoadError();
		}
	};
	/**
	 * 加载每个界面统一的头像
	 *
	 * @param path
	 * @param iv
	 */
	@Override
	public void loadImage(String path, ImageView iv) {
		Bitmap bm=syncImageLoader.getBitmapFromMemory(path);
		if (bm==null||bm.isRecycled()){
			// The placeholder is shown at once so a recycled ImageView does not keep an old
			// picture while the load runs.
			iv.setImageResource(R.mipmap.ic_launcher);
			syncImageLoader.loadImage(-1, path, imageLoadListener, iv,1);
		}else {
			iv.setImageBitmap(bm);
		}
	}

	public void doImageLoadFinish(Bitmap bm){

	}

	public void doImageLoadError(){

	}
	@Override
	public void onEventMainThread(AnyEventType baseEvent) {
		//登录界面会有异步操作的问题，所以要延迟一秒再做弹窗;
		//这里可能会出现第一次打开的时候没有弹窗的问题，就是异步的问题
		if (context != null && context instanceof LoginActivity) {
			// context is this activity, so the delay applies only on a LoginActivity screen. If
			// setContentLayout(int) was never used, contentView is null and the event is dropped.
			if (contentView != null) {
				final AnyEventType event = baseEvent;
				contentView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						doAlertLogic(event);
					}
				}, 1000);
			}
		} else {
			// On every other screen the alert logic runs at once on the main thread.
			doAlertLogic(baseEvent);
		}
	}

	/**
	 * Only events of Type 7 become dialogs, and only while this activity is resumed; an event that
	 * arrives while paused is discarded, not queued.
	 */
	private void doAlertLogic(AnyEventType baseEvent) {
		//用isResume的状态控制弹窗是被叠加起来，通过json获取弹窗的消息，然后弹出。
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
			// A message that is not valid JSON throws JSONException, which is caught below, so no
			// dialog appears.
			JSONObject obj = new JSONObject(message);
			if (obj != null) {
				// optString returns an empty string when "alert" is missing, so the dialog can
				// show with no text.
				String alertMessage = obj.optString("alert"); // consider it may be a empty message
				ConfirmDialogBean bean = new ConfirmDialogBean();
				bean.message = alertMessage;
				bean.positiveButtonString = "确定";
				// Both callbacks are empty, so either button only closes the dialog.
				ConfirmDialogUtil.showConfirmDialog(BaseActivity.this, bean, new CallBackForConFirmDialog() {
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
	
	@Override
	public void doReFreshProfile(final ReFreshProfileSuccessCallBack callBack) {
		UserProfileUtil.doGetUserProfile(context, new StringCallBack() {
			public void getSuccessString(String Result) {
				// On success the callback runs only if one was given; the progress dialog is not
				// hidden on this path.
				if (callBack != null) {
					callBack.doReFreshSuccess();
				}
			};

			public void getError() {
				// On failure the progress dialog is hidden by posting HIDEDIALOG.
				hideDialog();
			}
		});
		
	}

	/**
	 * 供子类重写，重置界面显示或界面数据
	 */
	public void doResetViewOrViewData() {

	}
}
