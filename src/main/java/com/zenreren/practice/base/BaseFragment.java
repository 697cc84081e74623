/*
 * Base class for the app's fragments. onAttach stores the host activity. onCreate registers with
 * EventBus and builds the JSON parser, the image loader and a spinner dialog from that activity.
 * onCreateView inflates getViewId() and calls initView() only the first time; after that it hands
 * back the same view. showDialog and hideDialog post messages to baseHandler rather than touching
 * the dialog directly. loadImage uses the memory cache when it can and otherwise loads in the
 * background; the cache path and a completed load both end in doImageLoadFinish.
 */
package com.zenreren.practice.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.UserProfileUtil;

import de.greenrobot.event.EventBus;

/**
 * @describle Fragment基类：布局由getViewId()给出，initView()里初始化；
 *            提供进度框、图片加载、EventBus事件接收
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set in onAttach. onCreate builds everything from it, so it must not be null by then.
	 */
	public Activity activity;
	public View view;
	public ProgressDialog pd;
	public ParseJson parseJson;
	public SyncImageLoader syncImageLoader;
	/**
	 * 显示/隐藏进度框 1显示 2隐藏
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseBackActivity.SHOWDIALOG:
				// The dialog is shown only while the host activity exists and is not finishing.
				if (pd != null && activity != null && !activity.isFinishing()) {
					pd.show();
				}
				break;
			case BaseBackActivity.HIDEDIALOG:
				if (pd != null) {
					// hide keeps the dialog so it can be shown again. It is dismissed in
					// onDestroy.
					pd.hide();
				}
				break;
			}
		}
	};

	private SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer id, Bitmap bm, View parent) {
			if (parent instanceof ImageView) {
				if (bm == null || bm.isRecycled()) {
					((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
				} else {
					((ImageView) parent).setImageBitmap(bm);
				}
			}
			// This is also called when bm is null or recycled, so doImageLoadFinish must accept an
			// unusable bitmap.
			doImageLoadFinish(bm);
		}

		@Override
		public void onError(Integer id, View parent) {
			// A failed load shows the fallback icon but does not call doImageLoadFinish.
			if (parent instanceof ImageView) {
				((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. AnyEventType events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		parseJson = new ParseJson(activity);
		syncImageLoader = new SyncImageLoader(activity);
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled by the user; only hideDialog, hidemDialog or onDestroy
		// close it.
		pd.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 切换tab回来时沿用原来的view（列表保留它的adapter），先从旧的父view上取下
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}
		view = inflater.inflate(getViewId(), container, false);
		initView();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (pd != null) {
			pd.dismiss();
		}
	}

	/** 布局id */
	protected abstract int getViewId();

	/** 初始化界面，view已经创建 */
	protected abstract void initView();

	public View findViewById(int id) {
		// view is null until onCreateView has run, so this works only after that.
		return view.findViewById(id);
	}

	/** 子类按需接收事件 */
	public void onEventMainThread(AnyEventType event) {

	}

	public void showDialog() {
		// Only a message is posted, so the dialog appears later rather than within this call.
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
	}

	public void hideDialog() {
		baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
	}

	/** 立即关闭进度框 */
	public void hidemDialog() {
		if (pd != null && pd.isShowing()) {
			// Unlike hideDialog, this dismisses at once and without going through the handler.
			pd.dismiss();
		}
	}

	/** 关闭所在的Activity */
	public void exitThis() {
		// A BaseBackActivity uses its own exitThis; any other activity is just finished.
		if (activity instanceof BaseBackActivity) {
			((BaseBackActivity) activity).exitThis();
		} else if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 加载头像等图片，加载完成后回调doImageLoadFinish
	 */
	public void loadImage(String path, ImageView iv) {
		Bitmap bm = syncImageLoader.getBitmapFromMemory(path);
		if (bm == null || bm.isRecycled()) {
			// The id -1 marks loads that are not tied to a list position. imageLoadListener puts
			// the bitmap on iv.
			syncImageLoader.loadImage(-1, path, imageLoadListener, iv, 1);
		} else {
			iv.setImageBitmap(bm);
			// On a cache hit, doImageLoadFinish runs during this call, before loadImage returns.
			doImageLoadFinish(bm);
		}
	}

	public void doImageLoadFinish(Bitmap bm) {

	}

	public void doReFreshProfile(final ReFreshProfileSuccessCallBack callBack) {
		// On success only the callback runs. On error the dialog is hidden and the callback is
		// never called.
		UserProfileUtil.doGetUserProfile(activity, new StringCallBack() {
			public void getSuccessString(String Result) {
				if (callBack != null) {
					callBack.doReFreshSuccess();
				}
			}

			public void getError() {
				hideDialog();
			}
		});
	}
}
