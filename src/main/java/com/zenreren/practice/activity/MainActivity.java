/*
 * Hosts the app's home screen: a slide-out side menu beside a tab host whose three tabs depend on
 * the stored role ("s" gives the student set, anything else the teacher set). On creation it
 * checks the server for a newer app version, then runs init(), which restores the role into
 * Constant.role, binds views, creates the fragments and, once a role exists, builds the tabs.
 * Tapping a role image stores the role, rebuilds the tabs and hides the role chooser with an
 * animation. Later state changes arrive as EventBus messages handled in onEventMainThread. Logging
 * out clears the cache and reruns init() so the chooser appears again.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.service.DownloadService;
import com.zenreren.practice.adapter.IndexMenuAdapter;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.base.GpsActivity;
import com.zenreren.practice.callbacks_and_listeners.CallBackForConFirmDialog;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.CourseFragment;
import com.zenreren.practice.fragment.FindFragment;
import com.zenreren.practice.fragment.IndexStudnetFragment;
import com.zenreren.practice.fragment.IndexTeacherFragment;
import com.zenreren.practice.fragment.SendWorkFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ConfirmDialogBean;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.CacheClearUtil;
import com.zenreren.practice.utily.CompareVersionUtil;
import com.zenreren.practice.utily.ConfirmDialogUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.HardWareUtil;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.SystemBarTintManager;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.SlideMenu;
import com.zenreren.practice.view.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments are created once in initData() and reused whenever initTab() rebuilds the tabs; the
 * six tab_* views are recreated on each rebuild, but only three of them are attached.
 */
public class MainActivity extends GpsActivity implements View.OnClickListener, TabManager.ChangeTable {
	private List<Model> menuDataList;
	private FindFragment findFragment;
	private CourseFragment courseFragment;
	private SendWorkFragment sendWorkFragment;
	private View add_view;
	private TabHost tabHost;
	private TabManager mTabManager;
	private Button btn_register;
	private Button btn_login;
	private ListView menuList;
	private LinearLayout layout_grow;
	private RelativeLayout layout_header, layout_footer;
	private RelativeLayout tab_student_index, tab_recode, tab_student_find,
			tab_teacher_index, tab_course, tab_teacher_find;
	/**
	 * These six strings are the tab spec tags, and getChangeTitle() receives them back when a tab
	 * changes.
	 */
	public String student_index = "student_index";
	public String recode = "recode";
	public String student_find = "student_find";
	public String teacher_index = "teacher_index";
	public String course = "course";
	public String teacher_find = "teacher_find";
	private IndexStudnetFragment indexStudnetFragment;
	private IndexTeacherFragment indexTeacherFragment;
	private SlideMenu slideMenu;
	private ImageView image_stu, image_tea, teacher_find_hong,
			student_find_hong;
	private TextView tv_Mygrowup;

	private RelativeLayout layout_chooseRole, layout_login, layout_menu;
	private Button btn_logout;

	private MsBaseAdapter adapter;

	/**
	 * The call order matters: doCheckVersion() only needs the context, but init() needs the layout
	 * set by setContentLayout() for its findViewById calls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_main);
		// 获取CPU信息
		HardWareUtil.getCpuName(MainActivity.this);
		doCheckVersion();
		init();
	}

	/**
	 * Sends type=android to the version URL and reads data.version and data.info from the reply;
	 * any parse or package-lookup failure is caught and printed, so no update prompt is shown.
	 */
	private void doCheckVersion() {
		final HashMap<String, String> map = new HashMap<>();
		map.put("type", "android");
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.USER_CHECK_APP_VERSION_URL, map,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						try {
							final JSONObject version_obj = new JSONObject(
									Result);
							final JSONObject version_obj_ = version_obj.optJSONObject("data");
							final String version_server = version_obj_
									.optString("version");
							final String info = version_obj_.optString("info");
							final PackageInfo packageInfo = getPackageManager()
									.getPackageInfo(
											"com.zenreren.instrumentpracticestuendtnew",
											0);
							final String version_name_native = packageInfo.versionName;
							// A positive result from CompareVersionUtil.compareValue(server,
							// installed) is the only case that opens the update dialog; zero or a
							// negative result does nothing.
							final int value = CompareVersionUtil.compareValue(
									version_server, version_name_native);

							if (value > 0) {
								doUpdate(info);
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void getError() {

					}
				});

	}

	/**
	 * The dialog cannot be cancelled, so the user either starts the download or closes this
	 * activity with the negative button.
	 */
	protected void doUpdate(final String info) {
		final ConfirmDialog alertDialog = new ConfirmDialog(MainActivity.this);
		alertDialog.builder();
		alertDialog.setCancelable(false);
		alertDialog.setTitle("检测到新版本，是否更新?");
		alertDialog.setMsg(info);
		alertDialog.setNegativeButton(getResources().getString(com.alipay.sdk.app.R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						MainActivity.this.finish();

					}
				});

		alertDialog.setPositiveButton("确认", new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				doUpDate_FromServer();
			}
		});
		alertDialog.show();
	}

	/**
	 * DownloadService gets the fixed download URL in the "url" extra; this activity does not
	 * follow the download's progress.
	 */
	protected void doUpDate_FromServer() {
		final Intent intent = new Intent(MainActivity.this,
				DownloadService.class);
		intent.putExtra("url", Constant.RequestUrl.downLoad_url);
		startService(intent);
	}

	@Override
	protected void getLocation(final Location location) {
		final HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("longitude", "" + location.getLongitude());
		mMap.put("latitude", location.getLatitude() + "");

		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.USER_SET_POSITION, mMap,
				new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {

									@Override
									public void doError0() {
									}

									@Override
									public void doError1_Success() {

									}

								});
					}

					@Override
					public void getError() {

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		doLeftMenuLogic();
		if (adapter != null) {

			adapter.notifyDataSetChanged();

		}
		MobclickAgent.onResume(this);
	}

	private void doLeftMenuLogic() {
		if (SpUtil.isLogin(context)) {

		}
	}

	/**
	 * Runs after a "loginSuccess" event: a logged-in user never sees the role chooser, and a
	 * logged-out user always does.
	 */
	private void hideorShowChooseRoleView() {
		if (SpUtil.isLogin(context)) {
			layout_chooseRole.setVisibility(View.GONE);
		} else {
			layout_chooseRole.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Steps are ordered by need: initView() must bind the views before anything changes their
	 * visibility, and initData() must create the fragments before initTab() adds them. With an
	 * empty or null role the tabs are skipped, because no role has been chosen yet.
	 */
	private void init() {
		Constant.role = SpUtil.getRole_T_S_Mode(MainActivity.this);
		ModeController.ChangeMode();
		this.initNavBar();
		this.initView();
		

		this.initData();
		if (Constant.role == null || Constant.role.equals("")) {
		} else {
			this.initTab();

		}
		// view区别
		initChooseRole();
		layout_menu.setVisibility(View.GONE);

		layout_login.setVisibility(View.VISIBLE);
		initMenuList();
		// A logged-out user sees the chooser even if a role is stored; a logged-in user gets the
		// account menu panel instead of the login panel.
		if (SpUtil.isLogin(context)) {
			showMainMenu();
		} else {
			layout_chooseRole.setVisibility(View.VISIBLE);
		}
		doGetInstrumentList();
	}

	private void initChooseRole() {
		if (!TextUtils.isEmpty(SpUtil.getRole_T_S_Mode(context))) {
			layout_chooseRole.setVisibility(View.GONE);	
		} else {
			layout_chooseRole.setVisibility(View.VISIBLE);
		}
		
		
	
	}

	/**
	 * Caches the raw instrument list JSON in preferences only when its "error" field reads "1"; an
	 * empty reply, another error value or bad JSON leaves the earlier cache as it was.
	 */
	private void doGetInstrumentList() {
		final String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
		ConnectionService.getInstance().serviceConn(this, processURL, null,
				new StringCallBack() {
					@Override
					public void getSuccessString(final String Result) {
						if (!TextUtils.isEmpty(Result)) {
							try {
								final JSONObject object = new JSONObject(Result);
								if ("1".equals(object.get("error").toString())) {
									SpUtil.setInstruments(context,
											Result);

								}
							} catch (final JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void getError() {

					}
				});

	}

	@Override
	public boolean isTitlePad() {
		return super.isTitlePad();
	}

	@Override
	protected void initNavBar() {

		hideNavBar();
		navigationBar.setClipToPadding(false);
		navigationBar.setFitsSystemWindows(false);
		navigationBar.setBackgroundResource(R.color.text_main_black);
		navBarLayout.setBackgroundResource(R.color.text_main_black);
		initSystemBar();
	}

	@Override
	protected void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTransLucentStatus();
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			getContentView().setPadding(0, 0, 0, config.getPixelInsetBottom());
		}
	}
	/**
	 * Does the same as initSystemBar(): there is no top padding, so content runs under the
	 * translucent status bar.
	 */
	public void changeTopToFull(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTransLucentStatus();
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			getContentView().setPadding(0, 0, 0, config.getPixelInsetBottom());
		}
	}
	/**
	 * Unlike changeTopToFull(), this adds top padding equal to the status bar height, so content
	 * starts below the status bar.
	 */
	public void changeTopToNotFull(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTransLucentStatus();
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			getContentView().setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
	}
	@Override
	protected void setTransLucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			final Window window = getWindow();

			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void initView() {
		tv_Mygrowup = (TextView) findViewById(R.id.tv_Mygrowup);

		slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		
		slideMenu.setCanSlide(false);
		layout_chooseRole = (RelativeLayout) findViewById(R.id.layout_chooseRole);
		
		layout_header = (RelativeLayout) findViewById(R.id.student_layout);
		layout_footer = (RelativeLayout) findViewById(R.id.teacher_layout);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		add_view = findViewById(R.id.view_add);
		// 获取TabHost对象
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		layout_login = (RelativeLayout) findViewById(R.id.layout_login);
		layout_menu = (RelativeLayout) findViewById(R.id.layout_menu);
		menuList = (ListView) findViewById(R.id.menu_list);

		layout_grow = (LinearLayout) findViewById(R.id.layout_grow);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		image_stu = (ImageView) findViewById(R.id.image_stu);
		image_tea = (ImageView) findViewById(R.id.image_tea);
		this.btn_register.setOnClickListener(this);
		this.btn_login.setOnClickListener(this);
		this.image_tea.setOnClickListener(this);
		this.image_stu.setOnClickListener(this);
		layout_grow.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

		add_view.setVisibility(View.GONE);

		add_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				doSlidinOrOutLogic();
			}
		});
		initTeacherorStudent();
	}

	/**
	 * Toggles the side menu, with a debounce: a toggle clears canSlide and starts the 750 ms
	 * timer, and further calls are ignored until onFinish sets canSlide back to true. The overlay
	 * add_view is shown and made clickable while the menu is out, so tapping it closes the menu
	 * again.
	 */
	public synchronized void doSlidinOrOutLogic() {
		if (canSlide) {
			timer.start();
			canSlide = false;
			if (null != slideMenu) {
				if (slideMenu.isSlideOut()) {
					add_view.setVisibility(View.GONE);
					add_view.setEnabled(false);
					add_view.setClickable(false);
					slideMenu.slideInMenu();
				} else {
					add_view.setVisibility(View.VISIBLE);
					add_view.setEnabled(true);
					add_view.setClickable(true);
					slideMenu.slideOutMenu();
				}
			}
		}
	}

	private void initTeacherorStudent() {
		if (Constant.isTeacher()) {
			doTeacherLayout();
		} else {
			doStudentLayout();
		}

	}

	private void doTeacherLayout() {

	}

	private void doStudentLayout() {

	}

	@Override
	public void rightNavClick() {
	}

	/**
	 * True when a menu toggle is allowed; cleared by doSlidinOrOutLogic() and restored by the
	 * timer below.
	 */
	public boolean canSlide = true;;
	/**
	 * A 750 ms countdown with 250 ms ticks; only onFinish does anything, so this works as a
	 * one-shot delay for the slide debounce.
	 */
	CountDownTimer timer = new CountDownTimer(750, 250) {

		@Override
		public void onTick(final long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			canSlide = true;
		}
	};

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void initData() {
		indexStudnetFragment = new IndexStudnetFragment();
		indexTeacherFragment = new IndexTeacherFragment();
		courseFragment = new CourseFragment();
		findFragment = new FindFragment();
		sendWorkFragment = new SendWorkFragment();

	}

	/**
	 * Rebuilds the side menu rows in a fixed order, and onItemClick relies on those positions: 0
	 * and 1 and the last row hold null, 2 is personal info, 3 change password, 4 messages, 5
	 * invite, 6 about, 7 role switch, 8 tutorial replay, 9 clear cache. Adding or moving a row
	 * shifts every case in the switch below.
	 */
	public void initMenuList() {
		if (menuDataList == null) {
			menuDataList = new ArrayList<Model>();
		}
		menuDataList.clear();
		menuDataList.add(null);
		menuDataList.add(null);
		menuDataList.add(new MenuItemModel(R.mipmap.single_info, context.getResources().getString(R.string.single_info), null, ModifyStudentInfoActivity.class));
		menuDataList.add(new MenuItemModel(R.mipmap.change_password, context.getResources().getString(R.string.change_password), null,ModifyPasswordActivity.class));
		menuDataList.add(new MenuItemModel(R.mipmap.system_info, "我的消息", null, MyMessageActivity.class));
		menuDataList.add(new MenuItemModel(R.mipmap.yaoqing, context.getResources().getString(R.string.yaoqing), context.getResources().getString(R.string.add_peipeiTree), null));
		menuDataList.add(new MenuItemModel(R.mipmap.icon_about, context.getResources().getString(R.string.about_us), null, AboutUsActivity.class));
		// The role-switch row's label offers the other role: a stored "s" shows the
		// switch-to-teacher text, and any other value shows the switch-to-student text.
		if("s".equals(SpUtil.getRole_T_S_Mode(context)))
		{
			menuDataList.add(new MenuItemModel(R.mipmap.btn_change_tea, context.getResources().getString(R.string.change_teacher), null, null));			
		}else{
			menuDataList.add(new MenuItemModel(R.mipmap.btn_change_tea, context.getResources().getString(R.string.change_student), null, null));			
		}
		menuDataList.add(new MenuItemModel(R.mipmap.replay_turorial, context.getResources().getString(R.string.replay_turorial), null, ReplayActivity.class));
		menuDataList.add(new MenuItemModel(R.mipmap.clear_cash, context.getResources().getString(R.string.clear_cash), null, null));

		menuDataList.add(null);
		adapter = new IndexMenuAdapter(context, menuDataList, null,menuList);
		menuList.setFocusable(false);
		menuList.setFocusableInTouchMode(false);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Null rows cast to null without error and fail the check below, so the header and
				// footer positions open nothing.
				final MenuItemModel model = (MenuItemModel) menuDataList
						.get(position);
				// Rows with a target activity open it directly; rows whose target is null (invite,
				// role switch, clear cache) are handled only by the switch.
				if (model != null && model.targetActivity != null) {
					if (position == 7)
					{
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("kind", "0");
						Utily.go2Activity(context, ReplayActivity.class, map, null);						
						
					} else {
						Utily.go2Activity(context, model.targetActivity, null,
								null);

					}

				}

				switch (position) {
					case 2:
						break;
					case 3:
						break;
					case 4:
						break;
					case 5:
						doAskFriend();
						break;
					case 6:
						break;
					// Switching role goes through the same confirm-then-logout flow as the logout
					// button; only the dialog text differs.
					case 7:
						final ConfirmDialogBean bean = new ConfirmDialogBean();
						bean.message = "确认切换角色?";
						bean.negativeButtonString = "取消";
						bean.positiveButtonString = "确认";
						doLogOut(bean);
						break;
					case 8:
						break;
					case 9:
						doClearCache();
						break;
					case 10:
						break;
	
					default:
						break;
				}

			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * The share text depends on the role, and the invite URL is appended to the end of the
	 * content, so the shared message carries the link.
	 */
	private void doAskFriend() {
		final ShareBean_ bean_ = new ShareBean_();
		bean_.ShareAddHot = 1;
		bean_.shareUrl = Constant.RequestUrl.AskFriend;
		if (Constant.isStudent()) {
			bean_.shareTitle = "我在用陪你练练琴，你呢？让进步更快一点";
			bean_.shareContent = "用了陪你练，音乐水平”Duang\"一下就提高了，爸爸妈妈超开心，让进步来得更迅猛一点吧！";
		} else {
			bean_.shareTitle = "我为陪你练代言，陪你练，你口袋中的音乐神器。";
			bean_.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
		}
		bean_.shareContent = bean_.shareContent + bean_.shareUrl;
		Utily.go2Activity(context, WebActivity.class, bean_);
	}

	/**
	 * A progress dialog stays up until the clear-cache callback fires. On success the menu is
	 * toggled through the debounced doSlidinOrOutLogic(), so within 750 ms of an earlier toggle it
	 * stays where it is.
	 */
	private void doClearCache() {
		showDialog();
		CacheClearUtil.doClearCache(new StringCallBack() {

			@Override
			public void getSuccessString(final String Result) {
				hideDialog();
				ToastUtils.showCustomToast(context, "缓存清理成功");
				doSlidinOrOutLogic();
			}

			@Override
			public void getError() {
				hideDialog();
				ToastUtils.showCustomToast(context, "缓存清理失败");
			}
		});

	}

	/**
	 * tabHost.setup() must run before tabs are added. The TabManager is created once and cleared
	 * on every call, so calling this again after a role change replaces the tabs instead of adding
	 * to them. The red-dot views are taken from the new find indicators before getDiscovery() may
	 * update them.
	 */
	public void initTab() {

		tabHost.setup();
		if (mTabManager == null) {
			mTabManager = new TabManager(this, null, tabHost,
					android.R.id.tabcontent, context, this);
		}
		mTabManager.clearTab();

		tab_teacher_index = initTabItem(R.drawable.index_tabstyle, R.string.index);
		tab_student_index = initTabItem(R.drawable.index_tabstyle, R.string.index);
		tab_course = initTabItem(R.drawable.course_tabstyle, R.string.course);
		tab_recode = initTabItem(R.drawable.course_tabstyle, R.string.recode_homework);
		tab_teacher_find = initTabItem(R.drawable.find_tabstyle, R.string.find);
		teacher_find_hong = (ImageView) tab_teacher_find
				.findViewById(R.id.hong_icon);
		tab_student_find = initTabItem(R.drawable.find_tabstyle, R.string.find);
		student_find_hong = (ImageView) tab_student_find
				.findViewById(R.id.hong_icon);
		// Only "s" selects the student tabs; a null, "t" or other role falls through to the
		// teacher tabs.
		if ("s".equals(Constant.role)) {
			mTabManager.addTab(
					tabHost.newTabSpec(student_index).setIndicator(
							tab_student_index), indexStudnetFragment, null);
			mTabManager.addTab(
					tabHost.newTabSpec(recode)
							.setIndicator(tab_recode), sendWorkFragment, null);
			mTabManager.addTab(
					tabHost.newTabSpec(student_find).setIndicator(
							tab_student_find), findFragment, null);

		} else {
			mTabManager.addTab(
					tabHost.newTabSpec(teacher_index).setIndicator(
							tab_teacher_index), indexTeacherFragment, null);
			mTabManager.addTab(
					tabHost.newTabSpec(course).setIndicator(tab_course),
					courseFragment, null);

			mTabManager.addTab(
					tabHost.newTabSpec(teacher_find).setIndicator(
							tab_teacher_find), findFragment, null);
		}
		// Called last so that initFindHong(), run from the reply, finds the red-dot views of the
		// tabs just built.
		getDiscovery();

	}

	/**
	 * 初始化tabItem view
	 * 
	 * @param drawable_res
	 * @param string_res
	 * @return
	 */
	public RelativeLayout initTabItem(final int drawable_res, final int string_res) {
		// If inflation or a lookup throws, the exception is printed and the result may be null or
		// a partly filled view, which is then passed to setIndicator.
		RelativeLayout layout = null;
		try {
			layout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.tab_item, null);
			final ImageView index_icon = (ImageView) layout
					.findViewById(R.id.item_icon);
			final TextView index_name = (TextView) layout
					.findViewById(R.id.item_name);
			index_name.setText(context.getResources().getString(string_res));
			index_icon.setBackgroundResource(drawable_res);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	@Override
	public void setOnRightBtnClickListener(final View v) {

	}

	/**
	 * The header and footer slide out while the menu fades in; the chooser is hidden only after
	 * 1000 ms, so the animations can play on top of it.
	 */
	public void viewAnimation() {
		layout_header.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_to_top));
		layout_footer.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_to_bottom));
		slideMenu.startAnimation(AnimationUtils
				.loadAnimation(context, R.anim.fade_in_anim));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layout_chooseRole.setVisibility(View.GONE);
			}
		}, 1000);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.image_stu:
			// The student choice stores "s" in Constant.role but "0" in preferences, and the
			// teacher choice stores "t" and "1"; SpUtil maps between the two forms. The menu is
			// rebuilt here so that the role-switch label follows the new role.
			Constant.role = "s";
			SpUtil.setRole(MainActivity.this, "0");
			ModeController.ChangeMode();
			initTab();
			initMenuList();
			viewAnimation();
			// The intro screen opens only on the first role choice; setIsFirst() records that it
			// has been shown.
			if(SpUtil_Account_independent.getIsFirst(context))
			{
				Utily.go2Activity(context, FirstIntroActivity.class, null, null);
				SpUtil_Account_independent.setIsFirst(context);
			}
			break;
		case R.id.image_tea:
			Constant.role = "t";
			SpUtil.setRole(MainActivity.this, "1");
			initTab();
			viewAnimation();
			ModeController.ChangeMode();
			if(SpUtil_Account_independent.getIsFirst(context))
			{
				Utily.go2Activity(context, FirstIntroActivity.class, null, null);
				SpUtil_Account_independent.setIsFirst(context);
			}
			break;
		// The side menu is slid in before the new screen opens, so it is closed on return.
		case R.id.btn_login:
			toLogin();
			slideMenu.slideInMenu();
			break;
		case R.id.btn_register:
			toRegister();
			slideMenu.slideInMenu();
			break;
		case R.id.layout_grow:
			toGrowUp();
			break;
		case R.id.btn_logout:
			doBtnLogout(v);
			break;

		default:
			break;
		}
	}

	public void toLogin() {
		Utily.go2Activity(context, LoginActivity.class, null, null);
	}

	public void toRegister() {
		Utily.go2Activity(context, RegActivity.class, null, null);
	}

	/**
	 * Builds a share bean for the growth page. The URL gets a UTF-8 form-encoded query: uid
	 * always, plus name for students. For uid 12 and name "A B" the suffix is "?uid=12&name=A+B",
	 * and that full URL is also appended to the share content.
	 */
	public void toGrowUp() {
		final ShareBean_ bean = new ShareBean_();
		bean.mType="TYPE_MYGROW";
		if (Constant.isTeacher()) {
			bean.shareTitle = "认真负责好老师，快来找TA陪你练吧!";
			bean.shareContent = "自打用了陪你练音乐神器，学生进步越来越快了";
			bean.shareUrl = Constant.RequestUrl.MY_GROW_TEACHER;
		}
		if (Constant.isStudent()) {
			bean.shareTitle = "我在用陪你练，让进步更快一点!";
			bean.shareContent = "谢谢陪你练，进步超级快，大家快点看过来";
			bean.shareUrl = Constant.RequestUrl.MY_GROW_STUDENT;
		}
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		final BasicNameValuePair pair1 = new BasicNameValuePair("uid",
				SpUtil.getUid(context));
		pairs.add(pair1);
		if (Constant.isStudent()) {
			final BasicNameValuePair pair2 = new BasicNameValuePair("name",
					SpUtil.getUserName(context));
			pairs.add(pair2);
		}
		final String format = URLEncodedUtils.format(pairs, "utf-8");
		bean.shareUrl += "?" + format;
		bean.shareContent += bean.shareUrl;
		Utily.go2Activity(context, WebActivity.class, bean);
	}

	public void logout() {
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tag", tabHost.getCurrentTabTag());
	}

	/**
	 * The null checks let this run from an event before initView() has bound the two layouts;
	 * otherwise nothing happens.
	 */
	public void showMainMenu() {
		if (layout_login != null && layout_menu != null) {
			layout_login.setVisibility(View.GONE);
			layout_menu.setVisibility(View.VISIBLE);
		}
	}

	public void hideMainMenu() {
		if (layout_login != null && layout_menu != null) {
			layout_login.setVisibility(View.VISIBLE);
			layout_menu.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
	}

	@Override
	public void onEventMainThread(final AnyEventType event) {
		if (event != null && event.Type == 0
				&& "refreshMoney".equals(event.message)) {
			reFreshLeftMenu();
		}
		if (event != null && "loginSuccess".equals(event.message)) {
			showMainMenu();
			hideorShowChooseRoleView();
		}

		if (event != null && "slide".equals(event.message)) {
			doSlidinOrOutLogic();
		}

		// Switches to tab index 1, the second tab: the homework tab for students and the course
		// tab for teachers.
		if (event != null && "type_sendwork".equals(event.message)) {
			slideMenu.slideAction = false;
			tabHost.setCurrentTab(1);
		}

		if (event != null && "can_slide".equals(event.message)) {
			slideMenu.slideAction = false;

		}

		// With the menu open this only closes it; with the menu closed it opens the login screen.
		if (event != null && "LogOutslidOutInLogic".equals(event.message)) {
			if (slideMenu != null) {
				if (slideMenu.isSlideOut()) {
					slideMenu.slideInMenu();
				} else {
					Utily.go2Activity(context, LoginActivity.class, null, null);
				}
			}
		}

		if (event != null && "userlogout".equals(event.message)) {
			hideMainMenu();
		}

		if (event != null && "changeRoleAndSoOn".equals(event.message)) {
			ResetView();
		}

	}

	/**
	 * Gives the growth button its role-specific icon; when neither role check holds, the current
	 * background stays.
	 */
	private void ResetView() {
		if(tv_Mygrowup!=null)
		{
			if(Constant.isStudent())
			{
				tv_Mygrowup.setBackgroundResource(R.mipmap.icon_my_grow);
			}
			if(Constant.isTeacher())
			{
				tv_Mygrowup.setBackgroundResource(R.mipmap.icon_taoli_);
			}
		}
	}

	private void reFreshLeftMenu() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void doSlidingMenuLogic() {
		if (null != slideMenu) {
			if (slideMenu.isSlideOut()) {
				slideMenu.slideInMenu();
				Constant.isSlidingOut = false;
				add_view.setVisibility(View.GONE);
			} else {

				slideMenu.slideOutMenu();
				Constant.isSlidingOut = true;
				add_view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void goToErWeiMa(final View view) {
		Utily.go2Activity(context, MyQrCodeActivity.class, null, null);
	}

	public void dogotoMyAccount(final View view) {
		Utily.go2Activity(context, MyAccountActivity.class, null, null);
	}

	public void doBtnLogout(final View view) {
		final ConfirmDialogBean bean = new ConfirmDialogBean();
		bean.message = "退出当前账户?";
		bean.negativeButtonString = "取消";
		bean.positiveButtonString = "确认退出";
		doLogOut(bean);

	}

	/**
	 * Only the positive button proceeds; it shows the progress dialog, which every branch of the
	 * logout request hides again.
	 */
	private void doLogOut(final ConfirmDialogBean bean) {
		ConfirmDialogUtil.showConfirmDialog(this, bean,
				new CallBackForConFirmDialog() {

					@Override
					public void doPos() {
						showDialog();
						doLogOut();
					}

					@Override
					public void doNeg() {
						return;

					}
				});
	}

	/**
	 * On a successful server logout the login flag is cleared and both "logOut" (type 0) and
	 * "logoutSuccess" are posted before the screen is reset. An error response only hides the
	 * dialog and leaves the user logged in.
	 */
	private void doLogOut() {
		ConnectionService.getInstance().serviceConn(this,
				Constant.RequestUrl.USER_LOGOUT, null, new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {

									@Override
									public void doError0() {
										hideDialog();
									}

									@Override
									public void doError1_Success() {
										hideDialog();
										SpUtil.setLogin(context, false);
										final AnyEventType eventType = new AnyEventType(
												"logOut", 0);
										EventBus.getDefault()
												.post(eventType);
										ToastUtils.showCustomToast(MainActivity.this, "退出登录成功");
										EventBus.getDefault().post(
												new AnyEventType("logoutSuccess"));
										doReFresh();
									}

								});
					}

					@Override
					public void getError() {
						hideDialog();
						ToastUtils.showCustomToast(MainActivity.this, "退出登录失败");
					}
				});
	}

	@SuppressWarnings("unchecked")
	public void getDiscovery() {

		final String processURL = Constant.RequestUrl.GET_USER_DISCOVERY;

		final HashMap<String, String> param = new HashMap<String, String>();
		ConnectionService.getInstance().serviceConn(context, processURL, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(final String Result) {

						try {
							final JSONObject jsonObject = new JSONObject(
									Result);
							final boolean check = parseJson
									.isCommon(jsonObject);
							if (check) {
								Constant.redPoint = (RedPointModel) parseJson
										.getModelObjectFromJson(jsonObject,
												RedPointModel.class);
								initFindHong();
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void getError() {

					}
				});
	}

	/**
	 * The dot on the current role's find tab is visible only when redPoint.my equals "1"; a null
	 * model or any other value hides it. The views come from initTab(), so this must run after the
	 * tabs are built.
	 */
	public void initFindHong() {
		if ("s".equals(Constant.role)) {
			if (Constant.redPoint != null) {
				if ("1".equals(Constant.redPoint.my)) {
					student_find_hong.setVisibility(View.VISIBLE);
				} else {
					student_find_hong.setVisibility(View.GONE);
				}
			} else {
				student_find_hong.setVisibility(View.GONE);
			}
		} else {
			if (Constant.redPoint != null) {
				if ("1".equals(Constant.redPoint.my)) {
					teacher_find_hong.setVisibility(View.VISIBLE);
				} else {
					teacher_find_hong.setVisibility(View.GONE);
				}
			} else {
				teacher_find_hong.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The menu is closed first, then cached data is cleared and init() rebuilds the whole screen;
	 * the chooser is then forced visible whatever init() decided.
	 */
	private void doReFresh() {
		if (slideMenu.isSlideOut()) {
			slideMenu.slideInMenu();
		}
		SpUtil.clearCache(this);
		init();
		layout_chooseRole.setVisibility(View.VISIBLE);
	}

	public void doGoToUserCenterStudent(final View view) {

		Utily.go2Activity(MainActivity.this,
				BaseStudentCenterActivity.class, null, null);
	}

	public void doGoToTeacherUserCenter(final View v) {
		Utily.go2Activity(MainActivity.this,
				TeacherUserCenterActivity.class, null, null);
	}

	@Override
	public void getChangeTitle(final String title) {
		if (!TextUtils.isEmpty(title)) {
			if ("student_index".equals(title)) {
				final AnyEventType type = new AnyEventType(
						"StudentFirstPagepartlyReFresh");
				EventBus.getDefault().post(type);
			}
			if ("recode".equals(title)) {
			}
			if ("student_find".equals(title)) {
			}

			if ("teacher_index".equals(title)) {
				final AnyEventType type = new AnyEventType(
						"TeacherFirstPagepartlyReFresh");
				EventBus.getDefault().post(type);
			}
			if ("course".equals(title)) {
			}

			if ("teacher_find".equals(title)) {
			}

		}

	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
