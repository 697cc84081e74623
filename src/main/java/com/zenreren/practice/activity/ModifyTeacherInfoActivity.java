/*
 * Shows the teacher's profile screen with the stored avatar and user name, plus entry points to
 * message settings, password, name, avatar and logout. Tapping the avatar opens the crop popup
 * from CropImageActivity. The cropped file is uploaded, the profile is refreshed through
 * doReFreshProfile, and only then is the avatar reloaded from SpUtil and an event posted on
 * EventBus. Logout asks for confirmation, calls the logout endpoint, clears the login flag and
 * posts a logOut event before closing. The layout goes through the overridable setmConentLayout so
 * a subclass can reuse the rest of this flow.
 */
package com.zenreren.practice.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.CropImageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 修改老师信息
 *
 */
public class ModifyTeacherInfoActivity extends CropImageActivity {

	/**
	 * Avatar view, found in showHeadView and reused by doImageLoadError and reFreshheadView; it is
	 * null until showHeadView runs, which is why reFreshheadView checks it.
	 */
	private ImageView iv_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before initThreeMethod so a subclass override of setmConentLayout can install its
		// own layout while the rest of onCreate stays shared.
		setmConentLayout();
		initThreeMethod();
	}

	// 设置布局
	protected void setmConentLayout() {
		setContentLayout(R.layout.activity_modifyteacherinfo);
	}

	@Override
	protected void initView() {
		showHeadView();
	}

	private void showHeadView() {
		iv_head = (ImageView) findViewById(R.id.iv_userhead);
		String head_path = SpUtil.getHeadUrl(context);
		// With no stored head URL, the bundled animal_head image is shown and no load is
		// attempted.
		if (TextUtils.isEmpty(head_path)) {
			iv_head.setImageResource(R.mipmap.animal_head);
		} else {
			loadImage(head_path, iv_head);
		}
	}

	/**
	 * Overrides the base failure hook so a failed avatar download falls back to the same default
	 * image used when no URL is stored.
	 */
	public void doImageLoadError() {
		super.doImageLoadError();
		iv_head.setImageResource(R.mipmap.animal_head);
	}

	/**
	 * Left empty, so this screen's right nav button does nothing; the subclass gives it a target.
	 */
	public void rightNavClick() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle(SpUtil.getUserName(context));
	}

	public void doModifyMessageSetting(View view) {
		Utily.go2Activity(context, MessageSettingActivity.class, null, null);
	}

	public void doModifyPassword(View view) {
		Utily.go2Activity(context, ModifyPasswordActivity.class, null, null);
	}

	public void doModifyUserName(View view) {
		Utily.go2Activity(context, ModifyUserName.class, null, null);
	}

	/**
	 * 修改用户头像
	 *
	 * @param view
	 */
	public void doModifyUserHead(View view) {
		showCropPhotoPopwindow(view);
	}

	@Override
	public void doHandleCropedResult(Bitmap cropBitmap, String cropedPath) {
		// The progress dialog shown here is hidden on every outcome: a server error, a network
		// error, and on success only after the profile refresh.
		showDialog();
		// The cropped image file is sent as a single upload under the form field name photo, with
		// no extra parameters.
		File file = new File(cropedPath);
		// 修改头像
		ConnectionService.getInstance().serviceConnWithSingleFile(context,
				Constant.RequestUrl.USER_MODIFY_USER_AVATAR, null, "photo",
				file, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {
									@Override
									public void doError0() {
										// A server-side failure only dismisses the dialog and
										// shows no message.
										hideDialog();
									}

									@Override
									public void doError1_Success() {
										// The profile is refreshed before the avatar is redrawn,
										// so reFreshheadView reads whatever head URL the refresh
										// left in SpUtil.
										doReFreshProfile(new ReFreshProfileSuccessCallBack() {
											@Override
											public void doReFreshSuccess() {
												hideDialog();
												ToastUtils
														.showCustomToast(
																context,
																"修改头像成功");
												// Screens subscribed to EventBus receive a
												// refreshMoney event with value 0 as the signal that
												// the avatar changed.
												AnyEventType type = new AnyEventType(
														"refreshMoney", 0);
												EventBus.getDefault()
														.post(type);
												reFreshheadView();
											}
										});
									}
								});
					}

					@Override
					public void getError() {
						hideDialog();
					}
				});
	}

	/**
	 * 修改头像成功之后刷新头像显示
	 */
	private void reFreshheadView() {
		if (iv_head != null) {
			loadImage(SpUtil.getHeadUrl(this), iv_head);
		}
	}

	public void doLogOut(View view) {
		// The dialog is built and then set non-cancelable before its buttons are added; the cancel
		// listener does nothing of its own.
		ConfirmDialog alertDialog = new ConfirmDialog(context);
		alertDialog.builder();
		alertDialog.setCancelable(false);
		alertDialog.setMsg("退出当前账户?");
		alertDialog.setNegativeButton(
				context.getResources().getString(
						com.alipay.sdk.app.R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		alertDialog.setPositiveButton(
				context.getResources()
						.getString(R.string.confirm_exit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doExitBody();
					}
				});
		alertDialog.show();

	}

	/**
	 * 退出当前帐号
	 */
	private void doExitBody() {
		showDialog();
		ConnectionService.getInstance().serviceConn(this,
				Constant.RequestUrl.USER_LOGOUT, null, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {
									@Override
									public void doError0() {
										ToastUtils.showCustomToast(context,
												"退出登录失败");
										hideDialog();
									}

									@Override
									public void doError1_Success() {
										hideDialog();
										// The login flag is cleared before the logOut event is
										// posted, so anything reading SpUtil while handling that
										// event already sees the user as logged out.
										SpUtil.setLogin(context,
												false);
										AnyEventType eventType = new AnyEventType(
												"logOut", 0);
										EventBus.getDefault()
												.post(eventType);
										ToastUtils.showCustomToast(context,
												"退出登录成功");
										exitThis();
									}
								});
					}

					@Override
					public void getError() {
						// A network failure ends the same way as a server failure: the dialog is
						// dismissed and the failure toast is shown.
						hideDialog();
						ToastUtils.showCustomToast(context,
								"退出登录失败");
					}
				});
	}
}
