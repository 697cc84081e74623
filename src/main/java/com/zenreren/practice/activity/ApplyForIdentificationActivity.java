/*
 * A teacher certification flow built on a crop-image activity. On creation it reads the stored
 * applications. If an application exists, it either submits a new application at the level given
 * by the intent's "posi" extra and opens a homework check, or redirects to ShowIndentifyActivity,
 * unless the "dontjump" extra is "1". Otherwise it runs a three-step wizard: an intro fragment, an
 * instrument choice that requires an avatar, real name and address, and a final fragment that
 * receives the chosen instrument. currentPosition tracks the visible step for the right navigation
 * button. Cropped avatars are uploaded, the profile is refreshed, and EventBus messages are
 * posted; the screen closes itself when a "flush_homewrok" event arrives.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.Fragment_Identify_FirstStep;
import com.zenreren.practice.fragment.Fragment_Indentify_Step_Three;
import com.zenreren.practice.fragment.Fragment_Teacher_Choose_Indentified_Instrument;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.CropImageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForIdentificationActivity extends CropImageActivity implements View.OnClickListener {
	private LinearLayout ll_step1, ll_step2, ll_step3;
	private TextView tv_step1, tv_step2, tv_step3;
	private TextView tv_step1_sub1, tv_step2_sub1, tv_step3_sub1;
	private View view_step1_sub2, view_step2_sub2, view_step3_sub2;
	/**
	 * Holds the visible step, from 1 to 3. rightNavClick reads it to pick the next step, and step
	 * 3 has no next step.
	 */
	private int currentPosition = 1;
	private List<TeacherInstrumentApplyModel> mModels;
	/**
	 * dostep3 refuses to continue while this is null. doOtherThings fills in only its id, taken
	 * from the intent's model.
	 */
	public Instrument currentInstrument;
	private TeacherInstrumentApplyModel mCurrentTeacherModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	 
		super.onCreate(savedInstanceState);
		// doOtherThings may start another screen and return before any layout is set.
		// doReFreshProfile still runs in that case, with a callback that does nothing.
		doOtherThings();
		doReFreshProfile(new ReFreshProfileSuccessCallBack() {
			
			@Override
			public void doReFreshSuccess() {
				
			}
		});
	}

	private void doOtherThings() {
		Class<TeacherInstrumentApplyModel> c=TeacherInstrumentApplyModel.class;
		String instruments=SpUtil.getInstrumentApplyList(context);
		// This local variable shadows the field mModels, so the field is untouched here and is
		// first set in dostep2.
		List<TeacherInstrumentApplyModel> mModels=GsonUtil.getBeanListFromString(c, instruments);
		/**已有认证申请时 直接跳转至对应界面*/
		if (mModels!=null&&mModels.size()>0) {
			Intent intent=getIntent();
			String dontjumo="";
			if (intent != null) {
				// A "dontjump" value of "1" keeps the user on this screen and shows the wizard
				// even though applications already exist.
				dontjumo=intent.getStringExtra("dontjump");
				mCurrentTeacherModel=(TeacherInstrumentApplyModel) intent.getSerializableExtra("model");
				if (mCurrentTeacherModel!=null) {
					currentInstrument=new Instrument();
					currentInstrument.id=mCurrentTeacherModel.instrument_id;
					String posi = intent.getStringExtra("posi");
					// Any posi other than "-1", including a missing extra (null), submits an
					// application. For example, posi "2" calls doApply("2", instrument_id) and
					// then closes this screen.
					if (!"-1".equals(posi)) {
						doJump(posi, currentInstrument);
						exitThis();
						return;
					}
				}
			}
			// A missing extra leaves dontjumo null, and "1".equals(null) is false, so the user is
			// redirected to ShowIndentifyActivity.
			if (!"1".equals(dontjumo)) {
				Utily.go2Activity(context, ShowIndentifyActivity.class, null);
				finish();
				return;
			}
		}
		setContentLayout(R.layout.activity_layout_apply_for_identification);
		initThreeMethod();
	}

	private void doJump(String posi, Instrument currentInstrument) {
		doApply(posi, currentInstrument.id);
	}

	/**
	 * Sends the stored user name and city along with the instrument and level. The outcome is
	 * routed through ResponseProcessUtil: success moves on to doApplyLogic, the error-0 case shows
	 * a toast, and a connection error does nothing.
	 */
	private void doApply(final String level, final String instrumentId) { 
		HashMap<String, String> mMap=new HashMap<String, String>();
		mMap.put("name", SpUtil.getUserName(context));
		mMap.put("city", SpUtil.getCityId(context));
		mMap.put("instrument_id", instrumentId);
		mMap.put("level", level);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Teacher_APPLy_Auth, mMap, new StringCallBack() {
			
			@Override
			public void getSuccessString(final String Result) {
				ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
					
					@Override
					public void doError1_Success() {
						doApplyLogic(Result, instrumentId);
					}
					
					@Override
					public void doError0() {
						ToastUtils.showCustomToast(context, "不能认证更多");
					}
				});
			}
			
			@Override
			public void getError() {
				
			}
		});
	}

	/**
	 * Reads data.task_id from the response and opens CheckHomeworkActivity as a "homework_test"
	 * submission for that task and instrument, then leaves this screen.
	 */
	private void doApplyLogic(String Result, String instrumentId) {
		 Log.e("jdoe",Result);
		try {
			JSONObject object=new JSONObject(Result);
			JSONObject dataObj=object.optJSONObject("data");
			String taskId =dataObj.optString("task_id");
			HashMap<String, String> param=new HashMap<String, String>();
			param.put("work_id", taskId);
			param.put("homework_submit", "true");
			param.put("type_code", "homework_test");
			param.put("instrument_id", instrumentId);
			Utily.go2Activity(context, CheckHomeworkActivity.class, param, null);
			exitThis();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAndEnableRightButton() {
		super.showAndEnableRightButton();
	}

	@Override
	protected void initView() {
		// The step views must be looked up before dostep1, because showStep uses them.
		initSteps();
		setTitle("我的认证");
		setRightBtnBackgroundDrawable("下一步");
		dostep1();
	}

	private void dostep1() {
		currentPosition = 1;
		showStep(1);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new Fragment_Identify_FirstStep())
				.commitAllowingStateLoss();
	}

	/**
	 * Step 1 advances to step 2 and step 2 advances to step 3. Step 3 ignores the button.
	 */
	@Override
	public void rightNavClick() {
			if (currentPosition == 1) { 
				dostep2();
			} else if (currentPosition == 2) {
				dostep3();
			}
	}

	/**
	 * Requires a non-empty avatar URL, user name and address, plus a chosen instrument. If any is
	 * missing, a toast is shown and the step stays as it was.
	 */
	private void dostep3() {
		if (!TextUtils.isEmpty(SpUtil.getHeadUrl(context)) && !TextUtils.isEmpty(SpUtil.getUserName(context))
				&& !TextUtils.isEmpty(SpUtil.getAddRess(context))) {
			if (currentInstrument == null) {
				ToastUtils.showCustomToast(context, "请先选择乐器");
			}else{
				currentPosition=3;
				showStep(3);
				Bundle bundle = new Bundle();  
				bundle.putSerializable("currentInstrument", currentInstrument);
				Fragment_Indentify_Step_Three  instrument = new  Fragment_Indentify_Step_Three();  
		        // The fragment receives the instrument through its arguments under the key
		        // "currentInstrument".
		        instrument.setArguments(bundle);
		        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
		         instrument).commitAllowingStateLoss();
			}

		} else {
			ToastUtils.showCustomToast(context, "请先完善个人资料");
		}
	}

	/**
	 * Unlike dostep3, this step checks the real name rather than the user name.
	 */
	private void dostep2() {
		boolean haveRealName=CheakHaveRealName();
		if (TextUtils.isEmpty(SpUtil.getHeadUrl(context)) || !haveRealName || TextUtils.isEmpty(SpUtil.getAddRess(context))) {
			ToastUtils.showCustomToast(context,"请先完善个人资料");
		}else{
			  mModels = GsonUtil.getBeanListFromString(TeacherInstrumentApplyModel.class, SpUtil.getInstrumentApplyList(context));
				// With four or more stored applications the instrument choice is skipped. For
				// example, with four stored, control goes straight to dostep3, which still needs
				// currentInstrument.
				if (mModels != null && mModels.size() >= 4) {
					dostep3();
				} else{
					currentPosition=2;
					showStep(2);
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
							new Fragment_Teacher_Choose_Indentified_Instrument()).commitAllowingStateLoss();
				}
		}
	}

	private boolean CheakHaveRealName() {
		return !TextUtils.isEmpty(SpUtil.getUserRealName(context));
	}

	private void initSteps() {
		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);
		ll_step1.setOnClickListener(this);
		ll_step2.setOnClickListener(this);
		ll_step3.setOnClickListener(this);
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		tv_step1_sub1 = (TextView) findViewById(R.id.tv_step1_sub1);
		tv_step2_sub1 = (TextView) findViewById(R.id.tv_step2_sub1);
		tv_step3_sub1 = (TextView) findViewById(R.id.tv_step3_sub1);
		view_step1_sub2 = findViewById(R.id.view_step1_sub2);
		view_step2_sub2 = findViewById(R.id.view_step2_sub2);
		view_step3_sub2 = findViewById(R.id.view_step3_sub2);
	}

	/**
	 * For i from 1 to 3, exactly that step's label and sub-label are enabled and only its
	 * indicator is visible. Any other value changes nothing.
	 */
	private void showStep(int i) {
		if (i == 2) {
			tv_step1.setEnabled(false);
			tv_step1_sub1.setEnabled(false);
			view_step1_sub2.setVisibility(View.GONE);

			tv_step3.setEnabled(false);
			tv_step3_sub1.setEnabled(false);
			view_step3_sub2.setVisibility(View.GONE);

			tv_step2.setEnabled(true);
			tv_step2_sub1.setEnabled(true);
			view_step2_sub2.setVisibility(View.VISIBLE);
		}
		if (i == 1) {
			tv_step1.setEnabled(true);
			tv_step1_sub1.setEnabled(true);
			view_step1_sub2.setVisibility(View.VISIBLE);

			tv_step3.setEnabled(false);
			tv_step3_sub1.setEnabled(false);
			view_step3_sub2.setVisibility(View.GONE);

			tv_step2.setEnabled(false);
			tv_step2_sub1.setEnabled(false);
			view_step2_sub2.setVisibility(View.GONE);

		}
		if (i == 3) {
			tv_step1.setEnabled(false);
			tv_step1_sub1.setEnabled(false);
			view_step1_sub2.setVisibility(View.GONE);
			tv_step3.setEnabled(true);
			tv_step3_sub1.setEnabled(true);
			view_step3_sub2.setVisibility(View.VISIBLE);
			tv_step2.setEnabled(false);
			tv_step2_sub1.setEnabled(false);
			view_step2_sub2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		 
	}

	/**
	 * Uploads the cropped file as the "photo" part. The progress dialog is hidden on the error-0
	 * path, on connection errors, and after the profile refresh succeeds.
	 */
	@Override
	public void doHandleCropedResult(Bitmap cropBitmap, String cropedPath) {
		showDialog();
		File file = new File(cropedPath);
		ConnectionService.getInstance().serviceConnWithSingleFile(context, Constant.RequestUrl.USER_MODIFY_USER_AVATAR, null,
				"photo", file, new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {
						ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

							@Override
							public void doError1_Success() {
								doReFreshProfile(new ReFreshProfileSuccessCallBack() {
									
									@Override
									public void doReFreshSuccess() {
										hideDialog();
										ToastUtils.showCustomToast(context, "修改头像成功");
										// After the refresh, "refreshMoney" with 0 and then
										// "reFreshTeacherHead" are posted on the default EventBus
										// for subscribers elsewhere.
										AnyEventType type=new AnyEventType("refreshMoney", 0);
										EventBus.getDefault().post(type);
										reFreshheadView();
									}
								});
							}
							 
							@Override
							public void doError0() {
								hideDialog();
							}
						});
					}

					@Override
					public void getError() { 
						hideDialog();
					}
				});

	}

	private void reFreshheadView() {
		AnyEventType type=new AnyEventType("reFreshTeacherHead");
		EventBus.getDefault().post(type);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		// The message must match "flush_homewrok" exactly as spelled.
		if (event!=null && "flush_homewrok".equals(event.message)) {
			exitThisOnly();
		}
	}
	public void doModifyUserName(View view) { 
		Utily.go2Activity(context, ModifyUserName.class, null, null);
	}

	public void doModifyPosition(View v) { 
		HashMap<String, String> mMap=new HashMap<String, String>();
		// The "isFromStudent" extra is passed to ModifyLocationActivity as "1".
		mMap.put("isFromStudent", "1");
		Utily.go2Activity(context, ModifyLocationActivity.class,mMap,null);
	}

	@Override
	public void onClick(final View v) {
		// The tapped view is disabled for 1500 ms so repeated taps cannot start the same step
		// twice. The postDelayed runnable on the same view re-enables it.
		v.setEnabled(false);
		v.setClickable(false);
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				v.setEnabled(true);
				v.setClickable(true);
			}
		}, 1500);
		switch (v.getId()) {
		case R.id.ll_step1:
			dostep1();
			break;
		case R.id.ll_step2:
			dostep2();
			break;
		case R.id.ll_step3:
			dostep3();
			break;
		}
	}
}
