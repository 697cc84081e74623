/*
 * A variant of the teacher profile screen that uses its own layout and also shows the real name,
 * falling back to the user name, and the stored address. Its right nav button leads to password
 * change. The name and address views are filled in initView and again in onResume, so values
 * changed while another screen was open appear on return. Name editing is blocked once canModify
 * reports the teacher as verified.
 */
package com.zenreren.practice.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 老师修改个人信息的页面
 */
public class ModifyTeacherInfoActivity_New extends ModifyTeacherInfoActivity {

	private TextView tv_location, tv_user_name;

	@Override
	protected void setmConentLayout() {
		setContentLayout(R.layout.activity_modifyteacherinfo_new);
	}
	
	@Override
	protected void initView() {
		super.initView();
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		// The real name is preferred; when it is empty, the login user name is shown instead.
		if (!TextUtils.isEmpty(SpUtil.getUserRealName(context))) {
			tv_user_name.setText(SpUtil.getUserRealName(context));
		}else {
			tv_user_name.setText(SpUtil.getUserName(context));
		}
		tv_location.setText(SpUtil.getAddRess(context));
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
	protected void onResume() {
		super.onResume();

		// Repeated from initView so that a name or address stored while another screen was in
		// front is shown when this one resumes.
		if (!TextUtils.isEmpty(SpUtil.getUserRealName(context))) {
			tv_user_name.setText(SpUtil.getUserRealName(context));
		}else {
			tv_user_name.setText(SpUtil.getUserName(context));
		}
		if (tv_location != null) {
			tv_location.setText(SpUtil.getAddRess(context));
		}

	}

	/**
	 * 修改用户地址
	 * 
	 * @param view
	 */
	public void doModifyUserLocation(View view) {
		HashMap<String, String> mMap=new HashMap<>();
		mMap.put("isFromStudent", "1");
		Utily.go2Activity(context, ModifyLocationActivity.class,mMap, null);

	}

	@Override
	public void doModifyUserName(View view) {
		if (canModify()) {
			Utily.go2Activity(context, ModifyUserName.class, null, null);
		}else {
			ToastUtils.showCustomToast(context, "你已通过认证，不可以修改");
		}
	}
	
	// 没有乐器申请信息或还没有真实姓名时才允许修改姓名
	private boolean canModify() {
		// The stored instrument application list is parsed from its JSON string in SpUtil on every
		// call.
		List<TeacherInstrumentApplyModel> mModels=GsonUtil.getBeanListFromString(TeacherInstrumentApplyModel.class, SpUtil.getInstrumentApplyList(context));
		// Editing is allowed when there are no applications or no real name. For example, two
		// applications and a stored real name give false, which leads doModifyUserName to show the
		// already-verified toast.
		return mModels.size()<=0||TextUtils.isEmpty(SpUtil.getUserRealName(context));
	}

}
