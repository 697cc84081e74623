/*
 * Collects a teacher's certification application and uploads it as a multipart request. The
 * application holds a name, phone, city, age, sex, chosen instrument and up to four cropped
 * qualification photos. Most answers live in a shared VerifyBean read and written through
 * SpUtil_Global: onCreate seeds it from the saved profile, and the sex dialog and city picker
 * update it. A "refreshInstrument" event makes the screen reread the bean. When the nav button is
 * pressed, verifiedChecked and then doVeriFy read the bean. The index field records which of the
 * four photo slots opened the crop popup, so the cropped result lands in the matching view and
 * path field.
 */
package com.zenreren.practice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.callbacks_and_listeners.ViewListenerCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ApplyVerityModel;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.VerifyBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsReadyUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.DialogUtil;
import com.zenreren.practice.view.PopWindowUtil;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyingforcertificateActivity extends CropImageActivity implements View.OnClickListener { 

	private TextView tv_age;
	/**
	 * Holds the city code and name returned by the city picker; they are copied into the bean and
	 * shown in tv_city.
	 */
	private ApplyVerityModel mVerifyModel = new ApplyVerityModel();
	private TextView tv_sex;
	private EditText et_telephone;
	private EditText et_name;
	private TextView tv_instrument_status;
	private TextView tv_instrument_verify;
	private PopupWindow headPopupWindow;
	private BitmapUtils bitmapUtils;
	private TextView tv_city;
	private Dialog dialog_selectSex;
	private PopupWindow sexPopupWindow;
	/**
	 * path1 to path4 hold local files of the cropped photos for slots 1 to 4; an empty path means
	 * that slot has no photo.
	 */
	private String path1;
	private String path2;
	private String path3;
	private String path4;
	//标记当前上传的是哪一项
	private int index;
	private ImageView iv_add_01;
	private ImageView iv_add_02;
	private ImageView iv_add_03;
	private ImageView iv_add_04;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_verify);
		bitmapUtils=new BitmapUtils(context);

		// 这里将年龄和姓名也放在仓库里
		VerifyBean bean=SpUtil_Global.getVerifyBean(context);
		// Each time the screen opens, age, name, mobile and city are overwritten from the saved
		// profile, while instrument_id and sex keep whatever the bean already held.
		bean.age=SpUtil.getAge(context);
		bean.name=SpUtil.getUserName(context);
		bean.mobile=SpUtil.getMobilePhone(context);
		bean.city=SpUtil.getCityId(context);
		bean.cityName=SpUtil.getCityName(context);
		SpUtil_Global.setVerifyBean(context, bean);
		
		initThreeMethod();

	}

	@Override
	protected void initNavBar() {
		
		super.initNavBar();
		setTitle("申请认证");
		showAndEnableRightButton();
		setRightBtnBackgroundDrawable("确认申请");
	}

	@Override
	protected void initView() {
		
		tv_instrument_status = (TextView) findViewById(R.id.tv_instrument_status);
		tv_instrument_verify = (TextView) findViewById(R.id.tv_instrument_verify);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city=(TextView)findViewById(R.id.tv_city);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_name = (EditText) findViewById(R.id.et_name);
		iv_add_01=(ImageView) findViewById(R.id.add1);
		iv_add_02=(ImageView) findViewById(R.id.add2);
		iv_add_03=(ImageView) findViewById(R.id.add3);
		iv_add_04=(ImageView) findViewById(R.id.add4);
		// 渲染页面
		setViewData();
	}

	/**
	 * Fills the form from the bean and builds the status line from the saved apply list: names
	 * with is_accept "1" go after the accepted prefix, names with "0" after the pending prefix,
	 * and other values are left out.
	 */
	private void setViewData() {
		
		VerifyBean bean=SpUtil_Global.getVerifyBean(context);
		et_name.setText(bean.name);
		et_telephone.setText(bean.mobile);
		tv_city.setText(bean.cityName);
		tv_age.setText(bean.age);
		
		//这里的集合只包含申请中和已申请的
		List<Instrument> mInstruments = GsonUtil.getBeanListFromString(Instrument.class, SpUtil.getInstrumentApplyList(context));
		String mText="已认证:";
		String mText_in="审核中:";
		for (int i = 0; i < mInstruments.size(); i++) {
			Instrument ms = mInstruments.get(i);
			if ("1".equals(ms.is_accept)) {
				mText+=ms.name+" ";
			}
			if ("0".equals(ms.is_accept)) {
				mText_in+=ms.name+" ";
			}
		}
		
		// The pending prefix is 4 characters, so a longer string means at least one name was
		// added; with no accepted and one pending "钢琴" the text becomes "已认证:  审核中:钢琴 ".
		if (mText_in.length()>4) {
			mText+="  "+mText_in;
		}
		
		tv_instrument_status.setText(mText);
		
	}

	@Override
	// 确认申请事件
	public void rightNavClick() {
		
		// Nothing is sent unless every required field passes the checks.
		if (verifiedChecked()) {
			doVeriFy();
		}

	}

	private void doVeriFy() {
		
		List<Instrument> mInstruments = InstrumentsReadyUtil.getApplyingOrAppliedInstruments(context);
		// Four or more applied or pending instruments block a new application; a null list counts
		// as none.
		if (mInstruments==null||mInstruments.size()<4) {
			HashMap<String, String> map = new HashMap<String, String>();
			VerifyBean bean=SpUtil_Global.getVerifyBean(this);
			// Rejects the instrument chosen in the bean if it matches one already in the list;
			// null entries and null ids are skipped.
			for (int i = 0; mInstruments != null && i < mInstruments.size(); i++) {
				Instrument is=mInstruments.get(i);
				if (is!=null&&is.instrument_id!=null&&is.instrument_id.equals(bean.instrument_id)) {
					ToastUtils.showCustomToast(context, "您已申请过该乐器");
					return;
				}
			}		
			// Name, phone and age come from the visible widgets, while instrument, sex and city
			// come from the bean.
			map.put("mobile", et_telephone.getText().toString().trim());
			
			map.put("name", et_name.getText().toString().trim());
			
			map.put("instrument_id", bean.instrument_id);
			map.put("age", tv_age.getText().toString().trim());
			map.put("sex", bean.sex);
			map.put("city", bean.city);

			// Only slots with a path become files, added in slot order and sent under the part
			// name "photo"; verifiedChecked has already ensured at least one.
			List<File> files = new ArrayList<File>();
			if (!TextUtils.isEmpty(path1)) {
				files.add(new File(path1));
			}
			if (!TextUtils.isEmpty(path2)) {
				files.add(new File(path2));
			}
			if (!TextUtils.isEmpty(path3)) {
				files.add(new File(path3));

			}
			if (!TextUtils.isEmpty(path4)) {
				files.add(new File(path4));
			}

			map.put("mobile", et_telephone.getText().toString().trim());

			// The progress dialog shown here is hidden on every callback path below.
			showDialog();
			ConnectionService.getInstance().serviceConnWithFileArray(this, Constant.RequestUrl.Teacher_APPLy_Auth, map, "photo", files, new StringCallBack() {
				@Override
				public void getSuccessString(String Result) {
					
					ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
						@Override
						public void doError0() {
							// On this error outcome the bean is cleared and the screen closed, so
							// a new attempt starts from a fresh bean.
							hideDialog();
							ToastUtils.showCustomToast(context, "申请认证失败");
							exitThis();
							SpUtil_Global.clearVerifyBean(ApplyingforcertificateActivity.this);
						}

						@Override
						public void doError1_Success() {
							// The bean is cleared at once, but the dialog stays up and the screen
							// stays open until the profile refresh reports success.
							SpUtil_Global.clearVerifyBean(ApplyingforcertificateActivity.this);
							doReFreshProfile(new ReFreshProfileSuccessCallBack() {
								@Override
								public void doReFreshSuccess() {
									hideDialog();
									ToastUtils.showCustomToast(context, "申请认证成功");
									exitThis();
								}
							});

						}
					});
				}

				@Override
				public void getError() {
					// A network error only hides the dialog; the bean and chosen photos stay so
					// the user can submit again.
					hideDialog();
				}
			});
		}else {
			ToastUtils.showCustomToast(context, "您已认证过4种乐器，不能再认证了");
		}
		
	}

	/**
	 * Checks run in a fixed order and only the first missing item is toasted; the result is true
	 * only when name, phone, at least one photo, and the bean's instrument, age and sex are all
	 * present.
	 */
	private boolean verifiedChecked() {
		
		boolean checked = false;

		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			ToastUtils.showCustomToast(this, "请输入姓名");
		} else if (TextUtils.isEmpty(et_telephone.getText().toString().trim())) {
			ToastUtils.showCustomToast(this, "请输入手机号");
		} else if (TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2) && TextUtils.isEmpty(path3) && TextUtils.isEmpty(path4)) {
			ToastUtils.showCustomToast(this, "请上传资质照片");
		}else {
			VerifyBean bean=SpUtil_Global.getVerifyBean(this);
			if (TextUtils.isEmpty(bean.instrument_id)) {
				ToastUtils.showCustomToast(this, "请选择要认证的乐器");
			}else if (TextUtils.isEmpty(bean.age)) {
				ToastUtils.showCustomToast(this, "请输入年龄");
			}else if (TextUtils.isEmpty(bean.sex)) {
				ToastUtils.showCustomToast(this, "请输入性别");
			}else {
				checked=true;
			}
		}

		return checked;
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}

	@Override
	protected void initData() {
		
	}

	// 点击选择性别
	public void doSelectSex(View view) {
		
		// The three options in the sex dialog are routed to this activity's onClick.
		dialog_selectSex = DialogUtil.showDialog(R.layout.layout_select_sex, this, new ViewListenerCallBack() {
			@Override
			public void SetViewListener(View view) {
				
				if (view != null) {
					view.findViewById(R.id.tv_female).setOnClickListener(ApplyingforcertificateActivity.this);
					view.findViewById(R.id.tv_male).setOnClickListener(ApplyingforcertificateActivity.this);
					view.findViewById(R.id.tv_giveUp).setOnClickListener(ApplyingforcertificateActivity.this);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void doHandleCropedResult(Bitmap cropBitmap, String cropedPath) {
		// Writes the cropped image into the slot chosen by showAddVerify_PopwindowN; cropping the
		// same slot again replaces its path, and an index of 0 leaves every slot unchanged.
		if (index == 1) {
			findViewById(R.id.add1).setBackgroundDrawable(new BitmapDrawable(cropBitmap));
			path1 = cropedPath;
		} else if (index == 2) {
			findViewById(R.id.add2).setBackgroundDrawable(new BitmapDrawable(cropBitmap));
			path2 = cropedPath;
		} else if (index == 3) {
			findViewById(R.id.add3).setBackgroundDrawable(new BitmapDrawable(cropBitmap));
			path3 = cropedPath;
		} else if (index == 4) {
			findViewById(R.id.add4).setBackgroundDrawable(new BitmapDrawable(cropBitmap));
			path4 = cropedPath;
		}
	}

	@Override
	public void showCropPhotoPopwindow(View v) {

		// Each source choice first dismisses this popup, then starts the album or camera crop
		// flow.
		headPopupWindow = PopWindowUtil.showChangeHeadPopWin(v, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel:
					docancelLogic();
					break;
				case R.id.camero:
					docameroLogic();
					break;
				case R.id.alumn:
					doalbumLogic();
					break;
				default:
					break;
				}
			}
		});
	}

	private void docancelLogic() {

		if (headPopupWindow != null) {
			headPopupWindow.dismiss();
		}
	}

	private void doalbumLogic() {

		if (headPopupWindow != null) {
			headPopupWindow.dismiss();
		}
		
		doCropImageFromAlbum();
	}

	private void docameroLogic() {

		if (headPopupWindow != null) {
			headPopupWindow.dismiss();
		}

		doCropImageFromCamera();
	}

	public void showAddVerify_Popwindow1(View view) {

		// index must be set before the popup opens, since the crop result is routed by it.
		index = 1;
		showCropPhotoPopwindow(view);
	}

	public void showAddVerify_Popwindow2(View view) {

		index = 2;
		showCropPhotoPopwindow(view);
	}

	public void showAddVerify_Popwindow3(View view) {

		index = 3;
		showCropPhotoPopwindow(view);
	}

	public void showAddVerify_Popwindow4(View view) {

		index = 4;
		showCropPhotoPopwindow(view);
	}

	// 点击选择城市
	public void doChooseposition(View view) {
		Intent intent = new Intent(this, ModifyLocationActivity.class);
		// Request code 200 is the one onActivityResult matches to read the chosen city.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 200 with returned data is handled; the city is read from the "cityid" and
		// "cityname" extras.
		if (requestCode == 200 && data != null) {
			mVerifyModel.cityCode = data.getStringExtra("cityid");
			mVerifyModel.cityName = data.getStringExtra("cityname");
			// doVeriFy sends the bean's city, so the chosen city goes into the bean too.
			VerifyBean bean = SpUtil_Global.getVerifyBean(this);
			bean.city = mVerifyModel.cityCode;
			bean.cityName = mVerifyModel.cityName;
			SpUtil_Global.setVerifyBean(this, bean);

			RefreshCity();
		} 

	}

	private void RefreshCity() {

		((TextView) findViewById(R.id.tv_city)).setText(mVerifyModel.cityName);
	}

	// 点击申请乐器认证的按钮
	public void doapplyInstrumentVerify(View view) {

		Utily.go2Activity(context, InstrumentVerifyActivity.class, null, null);
	}

	// 注册事件监听
	@Override
	public void onEventMainThread(AnyEventType event) {

		super.onEventMainThread(event);
		if (event != null) {
			// Only events of Type 0 with the message "refreshInstrument" reload the instrument
			// name and age from the bean.
			if (event.Type == 0) {
				if ("refreshInstrument".equals(event.message)) {
					doReFreshInstrument();
				}
			}
		}

	}

	private void doReFreshInstrument() {

		VerifyBean bean = SpUtil_Global.getVerifyBean(this);
		tv_instrument_verify.setText(bean.verifyIngInstrumentName);
		tv_age.setText(bean.age);
	}

	public void doSetAge(View view) {
		// The age screen's result is shown back through doReFreshInstrument, which rereads
		// bean.age.
		Utily.go2Activity(context, ModifyAgeActivity.class, null, null);
	}

	public void selectGiveup(View view) {

		dismissSelectSexDialog();
	}

	private void dismissSelectSexDialog() {

		if (dialog_selectSex != null) {
			dialog_selectSex.dismiss();
		}
	}

	public void selectMale(View view) {
		dismissSelectSexDialog();
		if (tv_sex != null) {
			tv_sex.setText("男");
			VerifyBean bean=SpUtil_Global.getVerifyBean(this);
			// Sex is stored as "0" for male and "1" for female in the bean, while the view shows
			// the Chinese label.
			bean.sex="0";
			SpUtil_Global.setVerifyBean(this, bean);
		}

	}

	public void selectFemale(View view) {
		dismissSelectSexDialog();
		if (tv_sex != null) {
			tv_sex.setText("女");
			VerifyBean bean=SpUtil_Global.getVerifyBean(this);
			bean.sex="1";
			SpUtil_Global.setVerifyBean(this, bean);
		}
	}

	// 点击性别选项事件
	@Override
	public void onClick(View v) {
		
		// These ids come from the sex dialog wired in doSelectSex; other clicks are ignored.
		switch (v.getId()) {
		case R.id.tv_giveUp:
			selectGiveup(v);
			break;
		case R.id.tv_male:
			selectMale(v);
			break;
		case R.id.tv_female:
			selectFemale(v);
			break;
		}
	}
}
