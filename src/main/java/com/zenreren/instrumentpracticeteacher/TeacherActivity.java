/*
 * Shows one teacher's detail screen, built from the TeacherInfo passed as the "info" extra, with
 * name, id, lesson price and monthly price, and offers buying a monthly package or unbinding.
 * Buying is a chain of calls: doBuyMouthLogic shows a loading dialog, getPaySetting fetches the
 * pay setting, and a successful reply with a data object leads doBuyMoth to request the purchase
 * for this teacher. Unbinding posts the record id; on success it sets
 * StudentsListActivity.needRefresh so the list reloads when it resumes, then closes this screen.
 * The public setPrice and setStudentNote update the held TeacherInfo and its labels. The static
 * studentActivity reference lets unbind callbacks skip their work after onDestroy.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.modle.AccountBindInfo;
import com.zenreren.practice.modle.TeacherInfo;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends BaseBackActivity {

private static final String TAG = TeacherActivity.class.getSimpleName();
    
    private LinearLayout instrumentLayout = null;
	/**
	 * The teacher record being shown; it supplies tid for buying and id for unbinding, and
	 * setPrice and setStudentNote modify it in place.
	 */
	private TeacherInfo mStudentInfo = null;
	private TextView name;
	private TextView peipeiId;
	private TextView beizhu;
	private TextView timePrice;
	private TextView monthPrice;
	private boolean isBinded;
	/**
	 * Loads the head image, showing default_head while loading or when loading fails.
	 */
	public BitmapUtils bitmapUtils;
	
	/**
	 * Static handle to the live instance, cleared in onDestroy; unbind callbacks check it before
	 * touching the dialog.
	 */
	public static TeacherActivity studentActivity = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.v(TAG, "onCreate()");
        setContentView(R.layout.student);
        studentActivity = this;
        instrumentLayout = (LinearLayout) findViewById(R.id.instrument_layout);
        name = (TextView) findViewById(R.id.name);
        peipeiId = (TextView) findViewById(R.id.peipei_id);
        beizhu = (TextView) findViewById(R.id.beizhu);
        timePrice = (TextView) findViewById(R.id.time_price);
        monthPrice = (TextView) findViewById(R.id.month_price);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.student_remark).setOnClickListener(this);
        findViewById(R.id.history_record).setOnClickListener(this);
        findViewById(R.id.defined_price).setOnClickListener(this);
        findViewById(R.id.unbind_student).setOnClickListener(this);
        
        Intent intent = getIntent();
        if(intent != null){
        	bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
            // The "info" extra must be present and hold a TeacherInfo, because every following
            // line dereferences it.
            mStudentInfo = (TeacherInfo) getIntent().getSerializableExtra("info");
            
            bitmapUtils.display(findViewById(R.id.head), mStudentInfo.head_icon);
            ((TextView) findViewById(R.id.title)).setText(R.string.student_detail);
            name.setText(mStudentInfo.name);
            // The string resources carry a "#" placeholder that is replaced with the value.
            peipeiId.setText(getString(R.string.pei_pei_id).replace("#", mStudentInfo.peipei + ""));
            timePrice.setText(getString(R.string.time_price_1).replace("#", mStudentInfo.price));
            // price_month must be a numeric string, since Double.parseDouble throws on null or
            // non-numeric text. A value such as "0.00" parses to 0 and shows the not-set text,
            // while "150" is inserted into the price template.
            double mp = Double.parseDouble(mStudentInfo.price_month);
            monthPrice.setText((mp == 0) ? getString(R.string.month_price_not_set) : getString(R.string.time_price_1).replace("#", mStudentInfo.price_month));
            
        }
        
    }
    
    @Override
    protected void onDestroy() {
    	studentActivity = null;
    	super.onDestroy();
    }
    
    /**
     * Both values are stored on the held TeacherInfo and the labels are rebuilt with the same
     * rules as in onCreate, so month_price must again be numeric.
     */
    public void setPrice(String price, String month_price){
    	mStudentInfo.price = price;
    	mStudentInfo.price_month = month_price;
    	timePrice.setText(getString(R.string.time_price_1).replace("#", mStudentInfo.price));
        double mp = Double.parseDouble(mStudentInfo.price_month);
        monthPrice.setText((mp == 0) ? getString(R.string.month_price_not_set) : getString(R.string.time_price_1).replace("#", mStudentInfo.price_month));
    }
    
    @Override
    public void onClick(View v) {
    	new Intent();
        switch(v.getId()){
        case R.id.back:
            finish();
            break;
        // The remark button starts the monthly purchase chain.
        case R.id.student_remark:
        	doBuyMouthLogic();
            break;
        case R.id.unbind_student:
        	unbindAction();
        	break;
        }
        // Clicks on ids not matched above, such as history_record and defined_price, reach only
        // the base activity's handler.
        super.onClick(v);
    }

    Dialog dialog_for_pay;
    /**
     * The dialog is kept in a field because the pay-setting success callback dismisses it.
     */
    private void doBuyMouthLogic() {
		dialog_for_pay = Const.createAnimationDailog(this);
		dialog_for_pay.show();
		
		getPaySetting();
	}
    /**
     * A success reply with a data object leads to the purchase request; an error reply with
     * user_not_login triggers re-login.
     */
    private void getPaySetting() {
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			CustomToast.show(this, R.drawable.toast_worning, getResources()
					.getString(R.string.please_check_network));
		} else {

			DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/get-pay-setting",
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							if (dialog_for_pay != null) {
								dialog_for_pay.dismiss();
							}

							if (!TextUtils.isEmpty(arg0.result)) {

								try {
									JSONObject jsonObject = new JSONObject(arg0.result);
									AccountBindInfo info = null;
									int error = jsonObject.getInt("error");
									if (error == 1) {
										JSONObject js = jsonObject.optJSONObject("data");
										if (js != null) {
											int agreed = js.optInt("agreed", -1);
											// Both branches call doBuyMoth, so the value of
											// "agreed" (-1 when absent) does not change the
											// outcome.
											if (agreed < 0) {
												doBuyMoth();
											}else {
												doBuyMoth();
											}
										}

										info = JSON.parseObject(
												jsonObject.getString("data"),
												AccountBindInfo.class);

										if (info != null && !TextUtils.isEmpty(info.alipay)) {
											
										}

										// Returning here ends the success path; only the else
										// branch below inspects errno.
										return;
									} else {
										String errorInfo = "";
										try {
											errorInfo = jsonObject.getString("errno");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (errorInfo.equals("user_not_login")) {
											MainActivity.reLoginAction(TeacherActivity.this);
										}
									}
								} catch (JSONException e) {
									// A missing "error" key or a malformed body lands here, and
									// the callback ends after logging.
									e.printStackTrace();
								}
							}

						}
					});
		}

	}
    
    /**
     * Sends the held teacher's tid to the buy-monthly endpoint and reports the outcome through
     * toasts keyed on the reply's errno.
     */
    protected void doBuyMoth() {
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacher_id", mStudentInfo.tid);
		final Dialog dialog = Const.createAnimationDailog(this);
		DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/bill/buy-monthly", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}

						if (!TextUtils.isEmpty(arg0.result)) {

							try {

								JSONObject jsonObject = new JSONObject(arg0.result);
								AccountBindInfo info = null;
								int error = jsonObject.getInt("error");
								if (error == 1) {
									JSONObject js = jsonObject.optJSONObject("data");
									if (js != null) {
										js.optInt("agreed", -1);
										doBuyMoth();
									}

									info = JSON.parseObject(
											jsonObject.getString("data"),
											AccountBindInfo.class);

									if (info != null
											&& !TextUtils.isEmpty(info.alipay)) {
										
									}

									
									// optString returns an empty string when errno is absent, so
									// the success toast shows when the reply has no errno or an
									// empty one.
									if("".equals(jsonObject.optString("errno"))){
										
										CustomToast.show(TeacherActivity.this,"购买包月成功");
									}

								} else {
									// Only two errno values get their own toast; user_not_login
									// leads to re-login, and any other value gets no feedback.
									String errorInfo = "";
									try {
										errorInfo = jsonObject.getString("errno");
										if("no_set_monthly".equals(errorInfo)){
											CustomToast.show(TeacherActivity.this,"老师尚未设置包月");
										}
										if("not_enough_balance".equals(errorInfo)){
											CustomToast.show(TeacherActivity.this,"账户余额不足");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (errorInfo.equals("user_not_login")) {
										MainActivity
												.reLoginAction(TeacherActivity.this);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
    
    /**
     * Stores the new display name on the held record and updates the name label.
     */
    public void setStudentNote(String name){
    	mStudentInfo.name = name;
    	((TextView) findViewById(R.id.name)).setText(mStudentInfo.name);
    }
    
	/**
	 * Unbinding posts the record's id, not its tid, as a form body field.
	 */
	private void unbindAction(){
		if(!XutilsHttpClient.isNetWorkAvaiable(this)){
			CustomToast.show(TeacherActivity.this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", mStudentInfo.id);
			final Dialog dialog = Const.createAnimationDailog(this);
			XutilsHttpClient.getInstance(TeacherActivity.this).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/unbinding-teacher", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MyLog.v(TAG, responseInfo.result);
					if(studentActivity != null){
						dialog.dismiss();
						Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
						if(resultMap != null){
							// "error" may come back either as a string or as a number
							String error;
							if(resultMap.get("error") instanceof String){
								error = (String) resultMap.get("error");
							}else{
								// A non-string value is cast to Double and truncated to an int, so
								// 1.0 becomes "1"; this path needs the key to be present and
								// numeric.
								error = String.valueOf(((Double)resultMap.get("error")).intValue());
							}
							MyLog.v(TAG, "error = " + error);
							if(error.equals("1")){
								CustomToast.show(TeacherActivity.this, R.drawable.toast_right, getString(R.string.unbind_success));
								// Marks the list screen for a reload on its next onResume before
								// this screen closes.
								StudentsListActivity.needRefresh = true;
								finish();
							}else{
								String errorInfo = (String) resultMap.get("errno");
								// Putting the constant first keeps a missing errno from throwing;
								// such a reply falls through to the generic unbind_failed toast.
								if("user_not_login".equals(errorInfo)){
									MainActivity.reLoginAction(studentActivity);
								}else if("task_unfinish".equals(errorInfo)){
									CustomToast.show(TeacherActivity.this, R.drawable.toast_right, "有作业尚未完成，不能解绑");
								} else {
									CustomToast.show(TeacherActivity.this, R.drawable.toast_right, getString(R.string.unbind_failed));
								}
							}
						}
					}
				}
				
				@Override
				public void onStart() {
					MyLog.v(TAG, "onStart()");
					// The dialog is shown only while the activity exists; onSuccess and onFailure
					// dismiss it under the same check.
					if(studentActivity != null) dialog.show();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					MyLog.v(TAG, "onFailure() : msg = " + msg);
					if(studentActivity != null) dialog.dismiss();
				}
			});
		}
	}

}
