/*
 * Hosts the app's four-tab main screen and keeps process-wide login state in static fields that
 * other screens read. onCreate first posts a version check, then restores the uid and saved user
 * JSON from the "user" preferences. When a uid exists it also refreshes the profile from the
 * server. It then builds the tabs, subscribes to the push channel and loads the instrument list on
 * a worker thread. A profile refresh writes userMap and the preferences back; a not-logged-in
 * error clears them and opens the login screen. A receiver for "newMessage" is registered in
 * onResume and unregistered in onPause, and back presses use a two-step exit.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.PushService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.entity.Instrument;
import com.zenreren.instrumentpracticeteacher.fragment.CoursesFragment;
import com.zenreren.instrumentpracticeteacher.fragment.HomeFragment;
import com.zenreren.practice.fragment.InstrumentFragment;
import com.zenreren.instrumentpracticeteacher.fragment.MineFragment;
import com.zenreren.instrumentpracticeteacher.fragment.SquareFragment;
import com.zenreren.instrumentpracticeteacher.fragment.community.OtherQuestionsFragment;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.instrumentpracticeteacher.service.DownloadService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.utils.ResourcePool;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import android.support.v4.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements com.zenreren.practice.fragment.InstrumentFragment.ChooseInstrument{

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy; the profile callback checks it before using a
	 * response, so a reply that arrives after the activity is gone is dropped.
	 */
	public static MainActivity mainActivity;
	/**
	 * Filled once per process in init from the telephony device id, or from the CPU serial when
	 * that id is null.
	 */
	public static String DEVICEID = null;
	/**
	 * isLogin() needs both this flag and a non-null userMap, unless isLogin_special_for_login is
	 * set.
	 */
	public static boolean isLogin = false;
	public static boolean isLogin_special_for_login = false;
	/**
	 * Stays -1 when no user is saved, and that value is what makes onCreate skip the restore and
	 * profile fetch.
	 */
	public static int uid = -1;
	/**
	 * Parsed user JSON, replaced by the "data" object of each successful profile response.
	 */
	public static Map<String, Object> userMap;
	public static CookieStore cookieStore;
	
	/**
	 * Static so selectTab and getCurrentTab work without an instance; both treat null as "no tabs
	 * built yet".
	 */
	public static FragmentTabHost tabHost;
	/**
	 * Armed by a back press on tab 0 and cleared by exitRunnable two seconds later, so only a
	 * second press inside that window exits.
	 */
	private boolean isExit;
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	/**
	 * Toasts the action of each broadcast it gets; it only receives between onResume and onPause.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {   
        @Override   
        public void onReceive(Context context, Intent intent) {   
            String action = intent.getAction();   
            Toast.makeText(MainActivity.this, "接到广播action==>" + action, Toast.LENGTH_SHORT).show();   
        }   
    }; 
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up the tab host by android.R.id.tabhost.
		setContentView(R.layout.main);
		// 检查版本
		doCheckVersion();
		
		// Assigned before getUserProfile runs, so its callback sees a live activity.
		mainActivity = MainActivity.this;
		SharedPreferences userSP = getSharedPreferences("user", MODE_PRIVATE);
		uid = userSP.getInt("uid", -1);
		if(uid != -1)
		{
			// Falls back to an empty JSON object, so the map is parsed from valid JSON even when
			// only the uid was saved.
			String loginInfo = userSP.getString("user_JSON", "{}");
			isLogin = true;
			userMap = JsonUtil.jsonToMap(loginInfo);
			getUserProfile(MainActivity.this);
		}
		init();
		PushService.setDefaultPushCallback(this, MainActivity.class);
		PushService.subscribe(this, "public", MainActivity.class);
		
		loadInstrument();
	}
	

    /**
     * 版本检测
     */
    private void doCheckVersion() {
		// 检查网络是否可用
		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			// Without a network the check is skipped and only a warning toast appears.
			CustomToast.show(this, R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
		} else {
			final RequestParams params = new RequestParams();
			params.addBodyParameter("type", "android");
			// Shown in onStart and dismissed in both onSuccess and onFailure, so it closes
			// whichever way the request ends.
			final Dialog dialog = Const.createAnimationDailog(MainActivity.this);
			XutilsHttpClient.getInstance(this).send(HttpRequest.HttpMethod.POST,
					com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/student-check-app-version",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							// The activity may finish while the request is in flight, and the
							// update dialog would then attach to a dead window.
							if (isFinishing())
								return;
							if (responseInfo.result != null) {
								try {
									// If "data" is missing, optJSONObject returns null and the
									// chained call throws; the catch below absorbs this along with
									// parse errors, and no prompt is shown.
									String version_server = new JSONObject(responseInfo.result).optJSONObject("data").optString("version");
									String version_name_native = getPackageManager().getPackageInfo("com.zenreren.instrumentpracticestuendtnew", 0).versionName;
									// Any difference triggers the prompt, not just a newer server
									// version: a local "1.2" against a server "1.3" or "1.1" both
									// lead to doUpdate.
									if (!version_name_native.equals(version_server)) {
										doUpdate();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onStart() {
							MyLog.v(TAG, "onStart()");
							dialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * The dialog cannot be cancelled: the negative button finishes this activity and the positive
	 * one starts the download.
	 */
	protected void doUpdate() {
		ConfirmDialog alertDialog = new ConfirmDialog(this);
		alertDialog.builder();
		alertDialog.setCancelable(false);

		alertDialog.setMsg("检测到新版本，是否更新?");
		alertDialog.setNegativeButton(getResources().getString(com.alipay.sdk.app.R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		alertDialog.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpDate_FromServer();
			}
		});

		alertDialog.show();
	}
	
	protected void doUpDate_FromServer() {
		// 开启后台服务下载apk
		String url = "https://download.music-lessons.example/android/student.apk";
		// DownloadService fetches the APK in the background and gets the address as the "url"
		// extra.
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", url);
		startService(intent);
	}
    
    private void loadInstrument() {

		// A fetch runs only while the shared pool has no instrument map; an empty or failed fetch
		// leaves it null, so the next call tries again.
		if (null == ResourcePool.getInstance().getiMap() ) {
			ExecutorService executor = Executors.newCachedThreadPool();
			executor.submit(new Runnable(){
				@Override
				public void run() {
					// The request is made inside the worker task, off the main thread; an empty
					// result skips parsing.
					String result = DataRetrieve.getSearchData(com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/instrument/get-list", new ArrayList<>());
					LogUtil.log.e("TAG",result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject obj = new JSONObject(result);
							// The server signals success with error == 1; any other value logs the
							// errno field instead.
							if (obj.getInt("error") == 1) {
								List<Instrument> mInstruments = JSON.parseObject(
										obj.getString("data"),
										new TypeReference<List<Instrument>>() {
										});
								if (null == mInstruments || mInstruments.size() <= 0) {
									return;
								}
								// Keyed by instrument id; a duplicate id keeps the later entry.
								Map<String,Instrument> map=new HashMap<String, Instrument>();
								for (int i = 0; i < mInstruments.size(); i++) {
									
									map.put(mInstruments.get(i).id, mInstruments.get(i));
									
								}
								// The map is published only after it is fully built, so readers of
								// the pool never see a partial list.
								ResourcePool.getInstance().setiMap(map);
								
							} else {
								LogUtil.log.e("errno",obj.getString("errno"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}
		
	}
    

	@Override
	protected void onPause() {
		// 与onResume里的registerReceiver成对
		unregisterReceiver(myNetReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared so that late network callbacks stop acting on this instance.
		mainActivity = null;
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {

		MyLog.v(TAG, "onBackPressed()");
		MyLog.v(TAG, "isExit = " + isExit);

		// A second press inside the two-second window finishes the activity and then kills the
		// whole process.
		if (isExit) {
			super.onBackPressed();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		else
		{
			// On any tab other than the first, back returns to tab 0 instead of arming the exit.
			if(getCurrentTab() != 0)
			{
				selectTab(0);
				return;
			}
			else
			{
				CustomToast.show(this, R.drawable.toast_worning,getResources().getString(R.string.exit_waining));
				isExit = true;
				// After 2000 ms exitRunnable disarms the exit, so a later press starts over.
				tabHost.postDelayed(exitRunnable, 2 * 1000);
			}
		}
	}

	/**
	 * 重新登录
	 */
	public static void reLoginAction(Activity activity) {

		if (activity != null) {
			SharedPreferences userSP = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
			// Removes every saved key, including uid and user_JSON, so the next onCreate starts
			// logged out.
			userSP.edit().clear().commit();
			isLogin = false;
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	private void init() {
		MyLog.v(TAG, "init()");
		
		/** 动态添加fragment
		 */
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Must run before any addTab; fragments are placed into android.R.id.tabcontent.
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		
		// Tags "0" to "3" match the indices set on the tab views below, so the click listener's
		// tag also serves as the tab index.
		createTab("0" ,R.xml.selector_tab_home,getString(R.string.square),SquareFragment.class);
		createTab("1" ,R.xml.selector_tab_check_home_work,getString(R.string.check_work),HomeFragment.class);
		createTab("2" ,R.xml.selector_tab_send_work,getString(R.string.courses),CoursesFragment.class);
		createTab("3" ,R.xml.selector_tab_mine,getString(R.string.music_ring),OtherQuestionsFragment.class);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				MyLog.v(TAG, "onClickListener tag = " + tag);
				// Clicking the tab that is already current does nothing, so its fragment is not
				// switched again.
				if (!tabHost.getCurrentTabTag().equals(tag)) {
					tabHost.setCurrentTabByTag(tag);
				}
			}
		};
		
		for (int i = 0, len = tabHost.getTabWidget().getChildCount(); i < len; i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			tabView.setOnClickListener(onClickListener);
			// The third view, for example, gets "2", which matches the tag passed to createTab for
			// the courses tab.
			tabView.setTag(String.valueOf(i));
		}
		if (DEVICEID == null) {
			TelephonyManager phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			DEVICEID = phoneMgr.getDeviceId();
			if (DEVICEID == null) {
				// Used when the telephony service gives no device id.
				DEVICEID = Const.getCPUSerial(this);
			}
		}
	}

	/**
	 * 创建Tab
	 * 
	 * @param tabTag
	 * @param bgId
	 * @param name
	 * @param fragmentClass
	 */
	private void createTab(String tabTag, int bgId, String name, Class<? extends Fragment> fragmentClass) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		// 2 dip of padding; the top padding is shifted left once, giving 4 dip on top and 2 dip
		// below.
		int padding = DipUtil.getIntDip(2);
		linearLayout.setPadding(0, padding << 1, 0, padding);

		ImageView tabView = new ImageView(this);
		tabView.setImageResource(bgId);
		tabView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1));
		linearLayout.addView(tabView);

		TextView textView = new TextView(this);
		textView.setText(name);
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, padding, 0, 0);
		textView.setTextColor(getResources().getColorStateList(R.xml.selector_color_tab_text));
		linearLayout.addView(textView);

		// The custom layout is the tab indicator; the tab host creates the fragment class when the
		// tab is first shown.
		tabHost.addTab(tabHost.newTabSpec(tabTag).setIndicator(linearLayout), fragmentClass, null);
	}

	/**
	 * 选择Tab
	 * 
	 * @param index
	 */
	public static void selectTab(int index) {
		MyLog.v(TAG, "selectTab() : index = " + index);
		if(tabHost != null) tabHost.setCurrentTab(index);
	}

	/**
	 * 获取当前选择的Tab号
	 */
	public static int getCurrentTab() {
		// Returns 0 before init, so onBackPressed treats that state as the home tab.
		return tabHost == null ? 0 : tabHost.getCurrentTab();
	}
	
	@Override
	public void onChooseInstrument(String string) {
		
	}
	
	
	/**
	 * 判断是否登录
	 * */
	public static boolean isLogin()
	{
		// The special login flag alone is enough, even with no user map.
		return ((isLogin && userMap != null) || isLogin_special_for_login);
	}
	
	public static void getUserProfile(final MainActivity activity, final MyAccountActivity.MainActiviyRefreshCallBack mainActiviyRefreshCallBack) {
		
		MyLog.v(TAG, "getUserProfile()");
		String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/student-profile";
		url += "?";
		// For example, uid 42 gives ".../user/student-profile?uid=42"; uid -1 is sent as is.
		url += "uid=" + String.valueOf(uid);
		XutilsHttpClient.getInstance(activity).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyLog.v(TAG, responseInfo.result);
				if (mainActivity != null) {
					Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
					if (resultMap != null) {
						// The error field may come back as a string or a number; numbers arrive as
						// Double, so 1.0 is cast to int and becomes "1".
						String error = resultMap.get("error") instanceof String ? (String) resultMap.get("error") : String.valueOf((int)(double)(Double)resultMap.get("error"));
						MyLog.v(TAG, "error = " + error);
						if (error.equals("1")) {
							// userMap is updated even without an activity; saving to preferences
							// and calling the refresh callback only happen when one was passed.
							userMap = (Map<String, Object>) resultMap.get("data");
							if (activity != null) {
								//将个人信息保存
								SharedPreferences userSP = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
								userSP.edit().putString("user_JSON", JsonUtil.objectToJson(userMap)).commit();
								if(mainActiviyRefreshCallBack != null)mainActiviyRefreshCallBack.ReFreshEnd();
							}
							// Refreshes the profile view of the mine screen when that fragment is
							// alive.
							if(MineFragment.mineFragment != null)
								{
							       MineFragment.mineFragment.initUserInfo();
								}
						} else {

							// Only "user_not_login" forces a re-login; other errors leave the
							// stored state untouched.
							if ("user_not_login".equals(resultMap.get("errno"))) {
								reLoginAction(mainActivity);
							}
						}
					}
				}
			}

			@Override
			public void onStart() {
				MyLog.v(TAG, "onStart()");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLog.v(TAG, "onFailure() : msg = " + msg);
				if (mainActivity == null){
				}
			}
		});
	}
	
	public static void getUserProfile(final MainActivity activity)
	{
		// Overload without a refresh callback, used by onCreate.
		getUserProfile(activity, null);
	}
	
	@Override
	    protected void onResume() {
	        super.onResume();
	        // Paired with the unregister in onPause, so each resume/pause cycle registers the
	        // receiver exactly once.
	        IntentFilter mFilter = new IntentFilter();   
	        mFilter.addAction("newMessage");   
	        registerReceiver(myNetReceiver, mFilter);   
	    }
}
