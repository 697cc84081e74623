/*
 * A second layout of the student profile screen that reuses the parent's data loading and pickers
 * and changes how the screen is entered and shown. It gives a white navigation bar whose right
 * button opens password change. It empties the parent's name and instrument label wiring and
 * instead exposes public methods taking a View, the signature android:onClick handlers use. It
 * adds a hint when no age is set, and a sex picker dialog that posts "0" or "1" and redraws the
 * sex label after the profile refresh.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.callbacks_and_listeners.ViewListenerCallBack;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.DialogUtil;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

public class ModifyStudentInfoActivity_Level2 extends ModifyStudentInfoActivity {

	private TextView tv_modifyinstrument_low_level;
	private TextView tv_age_instru;
	private TextView tv_sex;
	/**
	 * Kept so onClick can dismiss the dialog after one of its options is tapped.
	 */
	private Dialog dialog_selectSex;

	@Override
	protected void setmContentLayout() {
		ModeController.ChangeMode();
		setContentLayout(R.layout.modifystudentinfo_level_2);
	}
	@Override
	protected void initNavBar()
	{
		// isTitlePad decides whether the nav bar fits system windows, which pads it below the
		// status bar.
		if (isTitlePad()) {
			navigationBar.setClipToPadding(true);
			navigationBar.setFitsSystemWindows(true);
		} else {
			navigationBar.setClipToPadding(false);
			navigationBar.setFitsSystemWindows(false);
		}
		navigationBar.setBackgroundResource(android.R.color.white);
		navBarLayout.setBackgroundResource(android.R.color.transparent);
		initSystemBar();
		
		setTitle("修改个人信息");
		showAndEnableRightButton();
		if (rightButton != null) {
			rightButton.setText("修改密码");
		}
	}
	@Override
	public void rightNavClick() {
		Utily.go2Activity(context, ModifyPasswordActivity.class, null, null);
	}
	@Override
	public void doImageLoadFinish(Bitmap bm) {
		
	}
	@Override
	protected void doBgLogic(String mImageUrl) {
		// A remote header image is loaded only when the URL is non-empty and does not contain
		// "default"; otherwise a bundled earth image is used.
		if (!TextUtils.isEmpty(mImageUrl) && !mImageUrl.contains("default")) {
			loadImage(mImageUrl, ivHead);
		} else {
			ivHead.setBackgroundResource(R.mipmap.earth);
		}
	}
	/**
	 * Empty so the parent's initChildView leaves tv_modifyName and tv_modifyInstrument unset and
	 * unwired in this layout.
	 */
	@Override
	protected void doModifyUserNameLogic() {
	}

	@Override
	protected void doModifyInstrumentLogic() {
	}
	@Override
	protected void domodifyUserName() {
	}
	public void dosetInstrument(View view) {
		goModifyStudentInstrument();
	}
	@Override
	protected void initView() {
		// These are assigned before super.initView, so they are set if the base init leads to
		// hideInstrumentExperience or doShowAgeData, which use them without null checks.
		tv_modifyinstrument_low_level = (TextView) findViewById(R.id.tv_modifyinstrument_low_level);
		tv_age_instru = (TextView) findViewById(R.id.tv_age_instru);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		super.initView();
	}

	@Override
	protected void hideInstrumentExperience() {
		super.hideInstrumentExperience();
		tv_modifyinstrument_low_level.setText("乐器/琴龄设置");
	}

	@Override
	protected void showInstrumentExperience() {
		super.showInstrumentExperience();
		tv_modifyinstrument_low_level.setText("更换/添加乐器");
	}

	public void domModifyUserName(View view) {
		goModifyStudentName();
	}
	@Override
	protected void doShowAgeData() {
		super.doShowAgeData();
		// The age hint shows when the stored age is empty or "0" and is otherwise hidden;
		// INVISIBLE keeps its space.
		if (TextUtils.isEmpty(SpUtil.getAge(context))|| "0".equals(SpUtil.getAge(context))) {
			tv_age_instru.setVisibility(View.VISIBLE);
		} else {
			tv_age_instru.setVisibility(View.INVISIBLE);
		}
		// Sex is redrawn with age, so every reload through loadInstruments_and_experiences also
		// updates it.
		showSexData();
	}
	
	public void doSelectSex(View view) {
		// All three options send clicks to this activity's onClick, which sets or skips the value
		// and then closes the dialog.
		dialog_selectSex= DialogUtil.showDialog(R.layout.layout_select_sex, this, new ViewListenerCallBack() {
			
			@Override
			public void SetViewListener(View view) {
				if (view!=null) {
					view.findViewById(R.id.tv_female).setOnClickListener(ModifyStudentInfoActivity_Level2.this);
					view.findViewById(R.id.tv_male).setOnClickListener(ModifyStudentInfoActivity_Level2.this);
					view.findViewById(R.id.tv_giveUp).setOnClickListener(ModifyStudentInfoActivity_Level2.this);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// After the parent's handling, any click that reaches here closes and forgets an open sex
		// dialog; the null check skips this when none is open.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_giveUp:
			// Giving up only shows a toast; nothing is sent.
			ToastUtils.showCustomToast(context, "放弃");
			break;
		case R.id.tv_male:
			doSetSex("0");
			break;
		case R.id.tv_female:
			doSetSex("1");
			break;
			
		default:
			break;
		}
		if (dialog_selectSex!=null) {
			dialog_selectSex.dismiss();
			dialog_selectSex=null;
		}
	}
	public void showSexData() {
		if (tv_sex!=null) {
			SpUtil.getSex(context);
			// "1" shows 女, "0" shows 男, and any other stored value clears the label.
			if ("1".equals(SpUtil.getSex(context))) {
				tv_sex.setText("女");
			}else if("0".equals(SpUtil.getSex(context))){
				tv_sex.setText("男");
			}else {
				tv_sex.setText("");
			}
		}
	}
	/**
	 * Sex uses the same endpoint as the birthday, sent under the key "sex". After the profile
	 * refresh only the sex label is redrawn.
	 */
	private void doSetSex(String sex) {
		showDialog();
		HashMap<String, String> map=new HashMap<>();
		map.put("sex", sex);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Student_Modify_Age_address, map, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

					@Override
					public void doError0() {
						hideDialog();
					}

					@Override
					public void doError1_Success() {
						doReFreshProfile(new ReFreshProfileSuccessCallBack() {
							
							@Override
							public void doReFreshSuccess() {
								showSexData();
								hideDialog();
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

	public void domodifySex(View view) {
		doSelectSex(view);
	}

}
