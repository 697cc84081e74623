/*
 * Shows a dialog whose window takes the fixed width and height set on the root of the given
 * layout. It then hands the inflated view and the dialog to a callback, so the caller can fill in
 * the content and wire up the buttons.
 */
package com.zenreren.practice.utily;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.CallBackForDialog;

public class CommonDialogUtil {
	/**
	 * 
	 * 统一通用的显示对话框的方法，接受了dialog布局的id。如果需要改动对话框的内容或者对话框按钮的响应，就在callback中进行就可以了。
	 * 
	 * 如需要改动dialog的长宽。就在对话框的layout.xml文件中的外层容器的layout_param中设置。然后在这个方法中，就会自动获取到根布局容器的大小并设置为dialog
	 * window的大小。
	 * 
	 * 使用时一定要注意：
	 * 
	 * dialog的外层layout_param必须给出明确的width和height。不能为wrap_content或者match
	 * _parent
	 * 
	 * @param mActivity
	 *            传入当前的activity，就是要显示dialog的上一个activity
	 * @param resIdForDialogLayout
	 *            dialog的布局id
	 * @param callBackForDialog
	 *            callBack的回调，已实现CallBackForDialog接口的对象，
	 * 
	 * */

	public static void showDialog(Activity mActivity, int resIdForDialogLayout,
			CallBackForDialog callBackForDialog) {
		// 初始化dialog
		Dialog dialog = new Dialog(mActivity, R.style.AlertDialogStyle);

		// The wrapper frame serves as the parent for inflate, so the layout root keeps its
		// layout_width and layout_height as FrameLayout.LayoutParams. Without a parent,
		// getLayoutParams would return no params to cast.
		FrameLayout _frameLayout_outterMost = new FrameLayout(mActivity);

		View _dialogView = mActivity.getLayoutInflater().inflate(
				resIdForDialogLayout, _frameLayout_outterMost, false);

		_frameLayout_outterMost.addView(_dialogView);

		// 得到dialog根布局的lp参数
		FrameLayout.LayoutParams _lp_FrameLayout = (FrameLayout.LayoutParams) _dialogView
				.getLayoutParams();

		// 得到dialog对应的window的lp参数
		WindowManager.LayoutParams _LayoutParams_window_dialog = dialog
				.getWindow().getAttributes();

		// These are the raw root sizes. A root set to match_parent or wrap_content gives -1 or -2
		// here, and the window reads those as the matching modes rather than as a fixed size.
		_LayoutParams_window_dialog.height = _lp_FrameLayout.height;

		_LayoutParams_window_dialog.width = _lp_FrameLayout.width;

		dialog.setContentView(_frameLayout_outterMost);

		dialog.getWindow().setAttributes(_LayoutParams_window_dialog);

		dialog.show();

		if (callBackForDialog != null) {
			// This runs after show(), so the callback works on views that are already on screen.
			callBackForDialog.getDialogViewAndDialog(_dialogView, dialog);
		}
	}
}
