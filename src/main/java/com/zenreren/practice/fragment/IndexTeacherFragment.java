/*
 * Builds a teacher's home screen: an avatar header with a blurred background, counts of students
 * who viewed the teacher or asked to bind, verified instruments, homework and price prompts, and a
 * child list fragment of students. initView binds the views and then chooses a path from the login
 * state. With a login but no cached profile it fetches one; otherwise it renders at once. A
 * fetched profile is written to the shared static Constant.loginUser and to SpUtil before
 * initDataView picks the logged-in or logged-out rendering. Pull-to-refresh and EventBus messages
 * delivered to onEventMainThread re-enter that same fetch-and-render path.
 */
package com.zenreren.practice.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.CheckRankingTeacherActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.MyIncomeActivityForTeacher;
import com.zenreren.practice.activity.SquareListActivity;
import com.zenreren.practice.activity.TeacherHomeworkActivity;
import com.zenreren.practice.activity.TeacherUserCenterActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.UserModle;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师首页fragment
 */
public class IndexTeacherFragment extends BaseFragment implements View.OnClickListener {
	private CircularImage icon;
	private ImageView hong_icon;
	private TextView name;
	private TextView text_single,text_request; // 输单  申请关联
	private TextView text_seeNumber,text_left,text_seeCount,text_right;
	private TextView text_bindCount,text_bindInfo;
	private LinearLayout layout_teacher_info;
	private RelativeLayout layout_bind,layout_numberRight;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private LinearLayout layout_header,layout_info,layout_myHomework,layout_myBalance,layout_renlinHomework;
	private LinearLayout layout_numberLeft;
	private BaseHorListFragment addFragment;
	private LinearLayout layout_myhomework_text,layout_renlingHomewrok_text,layout_mybalance_text;
	private TextView checked_count,checking_count,renling_count;
	private TextView  set_price_left,set_price_count,set_price_right, set_price_below;// 设置的人数
	private TextView text_login;
	private ImageView image_next;
	private LinearLayout layout_instrument;
	/**
	 * Filled by doRefreshText from the profile's instrument JSON. It keeps its previous value if
	 * parsing throws, so a stale list can still drive visibility.
	 */
	private List<Instrument> mInstruments;   //乐器信息
	private TextView tv_status_top;//未开通会员权限
	private ImageView iv_vip;

	private ImageView iv_arrow;
	private boolean isSlideOut = true;
	
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_index_teacher;
	}

	@Override
	protected void initView() {
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_status_top = (TextView) findViewById(R.id.tv_status_top);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		layout_header = (LinearLayout) findViewById(R.id.layout_header);
		layout_teacher_info = (LinearLayout) findViewById(R.id.layout_teacher_info);
		layout_bind = (RelativeLayout) findViewById(R.id.layout_bind);
		layout_myHomework = (LinearLayout) findViewById(R.id.layout_myHomework);
		layout_myBalance = (LinearLayout) findViewById(R.id.layout_myBalance);
		layout_renlinHomework = (LinearLayout) findViewById(R.id.layout_renlin_homework);
		layout_myhomework_text = (LinearLayout) findViewById(R.id.layout_my_homework_text);
		layout_renlingHomewrok_text=(LinearLayout)findViewById(R.id.layout_rlhomewrok_text);
		layout_mybalance_text=(LinearLayout)findViewById(R.id.layout_mybalance_text);
		layout_info = (LinearLayout) findViewById(R.id.layout_info);
		layout_instrument = (LinearLayout) findViewById(R.id.ll_instrument);
		layout_numberLeft = (LinearLayout) findViewById(R.id.layout_numberLeft);
		layout_numberRight = (RelativeLayout) findViewById(R.id.layout_number_right);
		
		icon = (CircularImage) findViewById(R.id.icon);
		hong_icon = (ImageView) findViewById(R.id.hong_icon);
		name = (TextView) findViewById(R.id.name);
		
		text_single = (TextView) findViewById(R.id.text_single);
		text_request = (TextView) findViewById(R.id.text_request);
		
		text_seeNumber = (TextView) findViewById(R.id.text_seeNumber);
		text_left = (TextView) findViewById(R.id.text_left);
		text_seeCount = (TextView) findViewById(R.id.see_count);
		text_right = (TextView) findViewById(R.id.text_right);
		
		text_bindCount = (TextView) findViewById(R.id.text_bindCount);
		text_bindInfo = (TextView) findViewById(R.id.text_bindInfo);
		text_seeNumber = (TextView) findViewById(R.id.text_seeNumber);
		set_price_below = (TextView) findViewById(R.id.set_price_below);
		checking_count=(TextView)findViewById(R.id.checking_count);
		checked_count=(TextView)findViewById(R.id.checked_count);
		renling_count=(TextView)findViewById(R.id.renling_count);
		set_price_left = (TextView) findViewById(R.id.set_price_left);
		set_price_count=(TextView)findViewById(R.id.set_price_count);
		set_price_right=(TextView)findViewById(R.id.set_price_right);
		text_login = (TextView) findViewById(R.id.text_login);
		image_next = (ImageView) findViewById(R.id.image_next);
		
		layout_bind.setOnClickListener(this);
		layout_myHomework.setOnClickListener(this);
		layout_renlinHomework.setOnClickListener(this);
		layout_myBalance.setOnClickListener(this);
		text_single.setOnClickListener(this);
		text_request.setOnClickListener(this);
		layout_numberRight.setOnClickListener(this);
		layout_numberLeft.setOnClickListener(this);
		layout_teacher_info.setOnClickListener(this);
		image_next.setOnClickListener(this);
		
		
		// The cached user is reloaded only when a role is set, so the login check below can find a
		// profile without a network call.
		syncImageLoader = new SyncImageLoader(activity);
		if (Constant.role != null && !Constant.role.equals("")) {
			Constant.loginUser = SpUtil.getUserInfo(activity);
		}
		
		//判断用户是否登录
		if(SpUtil.isLogin(activity)){
			//判断全局变量是否有个人信息
			if(Constant.loginUser==null){
				// A login with no profile in memory must fetch one first; initDataView runs later,
				// from the request callback.
				getUserProfile();
			}else{
				initDataView(true);
			}
		}else{
			initDataView(false);
		}
		
		// A pull re-fetches the profile and asks the child list to reload its own data. The two
		// requests are independent of each other.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getUserProfile();
				if (addFragment != null) {
					addFragment.studentDataReflush();
				}
			}
		});
		
		// The child list is created after the first initDataView call. That means a logged-out
		// first render finds addFragment null and skips clearing it. replace() swaps out any
		// fragment already in the container rather than stacking a second one.
		addFragment = new BaseHorListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("role_type", "type_student");
		addFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction().replace(R.id.my_studentOrTeacher, addFragment).commit();
	}
	
	/**
	 * Posts an empty parameter map to the profile endpoint. The refresh spinner is stopped on both
	 * success and error. A response that fails the common check, or any parsing exception, falls
	 * back to the logged-out rendering.
	 */
	public void getUserProfile() {
		HashMap<String, String> param = new HashMap<String, String>();

		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.USER_PROFILE_URL, param, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				pullToRefreshScrollView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						// The parsed model is stored both globally and in preferences.
						// doRefreshText later re-reads it from preferences, so both copies must
						// agree.
						UserModle ums = ParseJson.ParseStudentProfile(jsonObject.optJSONObject("data"));
						Constant.loginUser = ums;
						SpUtil.setUserInfo(activity, ums);
						initDataView(true);
					}else{
						initDataView(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					initDataView(false);
				}
			}
			
			@Override
			public void getError() {
				initDataView(false);
				pullToRefreshScrollView.onRefreshComplete();
			}
		});

	}
	
	/**
	 * Single switch between the two renderings. Every profile path ends here.
	 */
	public void initDataView(boolean isLogin){
		if(isLogin){
			initProfileData();
		}else{
			initNotLoginInfo();
		}
	}
	
	/**
	 * Resets every profile-driven view to placeholders. It also hides the homework, claim and
	 * balance counters, so no stale numbers remain after a logout.
	 */
	public void initNotLoginInfo(){
		//未登录设置信息
		icon.setImageResource(R.mipmap.earth);
		layout_header.setBackgroundResource(R.mipmap.bg_earth);
		name.setText("");
		text_login.setVisibility(View.VISIBLE);
		layout_info.setVisibility(View.GONE);
		layout_instrument.setVisibility(View.GONE);
		image_next.setVisibility(View.GONE);
		
		text_left.setText("暂无学生看到您");
		text_seeCount.setVisibility(View.GONE);
		text_right.setVisibility(View.GONE);
		
		text_bindCount.setVisibility(View.GONE);
		text_bindInfo.setText("暂无学生请求绑定");
		text_seeNumber.setText("完善资料");

		tv_status_top.setVisibility(View.GONE);
		iv_vip.setVisibility(View.INVISIBLE);
		hong_icon.setVisibility(View.INVISIBLE);

		layout_renlingHomewrok_text.setVisibility(View.GONE);//人领作业
		layout_mybalance_text.setVisibility(View.GONE);//我的课时
		layout_myhomework_text.setVisibility(View.GONE);//我的作业

		  //未登录设置学生信息列表信息
		if(addFragment!=null){
			addFragment.setuendtDataNone();
		}
	
	}

	/**
	 * Fills the text first, then the avatar, VIP badge and red dot. doVipLogic runs after
	 * doRefreshText, so it has the final say on tv_status_top's visibility.
	 */
	public void initProfileData() {
		UserModle model=doRefreshText();
		// 获得URL
		String mImageUrl = model.head_icon;
		// An empty URL, or one containing "default", uses the bundled earth images. Any other URL
		// is loaded into the avatar, and its bitmap later becomes the blurred header.
		if (TextUtils.isEmpty(mImageUrl) || mImageUrl.contains("default")) {
			layout_header.setBackgroundResource(R.mipmap.bg_earth);
			icon.setImageResource(R.mipmap.earth);
		} else {
			//有头像加载模糊背景头像
			loadImage(mImageUrl,icon);
		}

		doVipLogic();
		doRedPointLogic();
	}

	@Override
	public void doImageLoadFinish(Bitmap bm) {
		super.doImageLoadFinish(bm);
		BlurUtil.doBlur(activity, bm, 9, new BlurCallBackResult() {
			@Override
			public void getResult(final Bitmap bitmap) {
				if(layout_header!=null){
					layout_header.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		});
	}

	/**
	 * 刷新状态显示
	 */
	private UserModle doRefreshText() {
		// Reloads the user from preferences and overwrites the global. This makes the saved copy
		// the source for every field rendered below.
		Constant.loginUser=SpUtil.getUserInfo(activity);
		UserModle model=Constant.loginUser;
		
		// 名字
		name.setText(model.name);

		//是否显示登录机制  如果已经登录就不显示
		text_login.setVisibility(View.GONE);
		//显示下箭头
		image_next.setVisibility(View.VISIBLE);
		
		//被学生查阅
		String see_count=model.is_check_by_student;
		// A null or empty count is treated like zero. For example, "5" shows "您已被 5 位学生查阅", while
		// "0" or "" shows only the "nobody has seen you" text.
		if(see_count!=null&&!see_count.equals("")){
			int count = Integer.parseInt(see_count);
			if (count > 0) {
				text_left.setText("您已被");
				text_seeCount.setText(see_count);
				text_seeCount.setVisibility(View.VISIBLE);
				text_right.setText("位学生查阅");
				text_right.setVisibility(View.VISIBLE);
			} else {
				text_left.setText("暂无学生看到您");
				text_seeCount.setVisibility(View.GONE);
				text_right.setVisibility(View.GONE);
			}
		}else{
			text_left.setText("暂无学生看到您");
			text_seeCount.setVisibility(View.GONE);
			text_right.setVisibility(View.GONE);
		}
		
		//申请/邀请绑定
		String bindCount=model.student_apply_binding;
		// A positive count switches the text to orange (0xffff7c59) with an orange arrow, and zero
		// switches back to grey (0xff5f6872). A null or empty value changes only the text, keeping
		// the previous colour and arrow.
		if(bindCount!=null&&!bindCount.equals("")){
			int count = Integer.parseInt(bindCount);
			if (count > 0) {
				text_bindCount.setText(bindCount);
				text_bindCount.setVisibility(View.VISIBLE);
				text_bindInfo.setText("位学生请求绑定");
				text_bindInfo.setTextColor(0xffff7c59);
				iv_arrow.setImageResource(R.mipmap.icon_right_orange);
			} else {
				text_bindCount.setVisibility(View.GONE);
				text_bindInfo.setText("暂无学生请求绑定");
				text_bindInfo.setTextColor(0xff5f6872);
				iv_arrow.setImageResource(R.mipmap.arrow_common);
			}
		}else{
			text_bindCount.setVisibility(View.GONE);
			text_bindInfo.setText("暂无学生请求绑定");
		}
		
		
		//显示乐器
		String instrument = model.instrument_apply_list;
		// The field holds a JSON array string, and "[]" counts as empty. Any non-empty value hides
		// layout_info even if parsing later yields no instruments.
		if (instrument != null && !instrument.equals("") && !"[]".equals(instrument)) {
			try {
				JSONArray array = new JSONArray(instrument);
				if (array != null) {
					List<Instrument> instruments=GsonUtil.getBeanListFromString(Instrument.class, array.toString());
					// The Gson-parsed list is filtered through
					// InstrumentsRemoveUtil.doRemoveUnverified. If nothing remains, the instrument
					// row is hidden and the non-member label is shown.
					mInstruments=InstrumentsRemoveUtil.doRemoveUnverified(instruments);
					if(mInstruments!=null&&mInstruments.size()>0){
						showInstrument();
					}else{
						layout_instrument.setVisibility(View.GONE);
						tv_status_top.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Visibility is recomputed here from mInstruments, outside the try block, so the row
			// is still set after a parsing exception.
			layout_instrument.setVisibility(mInstruments!=null&&mInstruments.size()>0 ? View.VISIBLE : View.GONE);
			layout_info.setVisibility(View.GONE);
		} else {
			layout_instrument.setVisibility(View.GONE);
			layout_info.setVisibility(View.VISIBLE);
		}
		
		//查看排名
		text_seeNumber.setText("查看排名");
		//作业右边数据
		layout_myhomework_text.setVisibility(View.VISIBLE);
		checked_count.setText(model.total_corrected);//已批
		checking_count.setText(model.total_not_correct);//未批
		// 人领作业,我的课时
		layout_renlingHomewrok_text.setVisibility(View.VISIBLE);//人领作业
		renling_count.setText(model.wait_for_claim);
		layout_mybalance_text.setVisibility(View.VISIBLE);//我的课时

		String priceSet=model.no_price_student;
		// A missing value shows a "click to set" prompt with the count hidden. Any number shows "有
		// N 位" with the count visible. A count that is not positive, for example "-1", displays as
		// "0".
		if(priceSet!=null&&!priceSet.equals("")){
			int count = Integer.parseInt(priceSet);
			set_price_count.setVisibility(View.VISIBLE);
			set_price_right.setVisibility(View.VISIBLE);
			if(count>0){
				set_price_left.setText("有");
				set_price_count.setText(priceSet);
				set_price_right.setText("位");
				set_price_below.setText("学生未设置价格");

			}else{
				set_price_left.setText("有");
				set_price_count.setText("0");
				set_price_right.setText("位");
				set_price_below.setText("学生未设置价格");
			}
		}else{
			set_price_left.setText("点击设置");
			set_price_count.setVisibility(View.GONE);
			set_price_right.setVisibility(View.GONE);
			set_price_below.setText("学生课程价格");

		}

		return model;
	}
	
	/**
	 * Shows the red dot when SpUtil holds any non-empty unread value, and hides it otherwise. It
	 * keeps the dot's space with INVISIBLE.
	 */
	private void doRedPointLogic(){
		if(hong_icon!=null){
			if(!TextUtils.isEmpty(SpUtil.getUnRead(activity))){
				hong_icon.setVisibility(View.VISIBLE);
			}else{
				hong_icon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Role "3", as computed by SpUtil with instrument verification taken into account, shows the
	 * VIP badge and hides the non-member label. Every other role shows the reverse.
	 */
	private void doVipLogic(){
		if("3".equals(SpUtil.getRolel_ConsideringVerifiedInstrument(getActivity()))){
			tv_status_top.setVisibility(View.INVISIBLE);
			iv_vip.setVisibility(View.VISIBLE);
		}else{
			tv_status_top.setVisibility(View.VISIBLE);
			iv_vip.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clears the container before inflating, so repeated refreshes never duplicate rows. Each item
	 * is inflated with attachToRoot false and added explicitly. Its icon is loaded by Fresco from
	 * image_url_2.
	 */
	private void showInstrument(){
		layout_instrument.removeAllViews();
		if(mInstruments!=null){
			for(int i=0;i<mInstruments.size();i++){
				Instrument instrument=mInstruments.get(i);
				String image_url_2=instrument.image_url_2;

				LinearLayout item_instrument = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_instrument, layout_instrument, false);
				SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument.findViewById(R.id.iv_instrument);
				TextView tv_instrument = (TextView) item_instrument.findViewById(R.id.tv_instrument);
				tv_instrument.setText(instrument.name);
				Uri uri = Uri.parse(image_url_2);
				iv_instrument.setImageURI(uri);
				layout_instrument.addView(item_instrument);
			}
		}
	}

	/**
	 * Countdown of blur passes that remain for doBlurBody, shared across its recursive callbacks.
	 */
	private int time = 0;
	/**
	 * Starts a chain of nine blur passes, and only the last result reaches the header.
	 */
	private void doBlur(Bitmap bm) {
		time = 9;
		doBlurBody(bm);
	}

	/**
	 * Each pass feeds its output into the next one. Trace: time 9 becomes 8 after the first
	 * result, which triggers another pass. After the ninth result time is 0, and that bitmap is
	 * set as the header background.
	 */
	private void doBlurBody(Bitmap bm) {
		BlurUtil.doBlur(activity, bm, 9, new BlurCallBackResult() {
			@Override
			public void getResult(Bitmap bitmap) {
				time--;
				if (time <= 0) {
					layout_header.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					doBlurBody(bitmap);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_next:
			if(SpUtil.isLogin(activity)){
				Utily.go2Activity(activity, TeacherUserCenterActivity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.text_single:
			 // Instead of navigating, it broadcasts a "slide" event with type 0 over EventBus for
			 // any subscriber to handle.
			 AnyEventType eventType=new AnyEventType("slide", 0);
			 EventBus.getDefault().post(eventType);
			break;
		case R.id.text_request://申请关联
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, BindRelativity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.layout_teacher_info:
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, TeacherUserCenterActivity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.layout_number_right://排行
			Utily.go2Activity(getActivity(), CheckRankingTeacherActivity.class, null, null);
			break;
		case R.id.layout_bind: //绑定
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, MessageListActivity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.layout_myHomework:
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, TeacherHomeworkActivity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.layout_renlin_homework://人领作业
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, SquareListActivity.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		case R.id.layout_myBalance://我的课时
			if (SpUtil.isLogin(activity)) {
				Utily.go2Activity(activity, MyIncomeActivityForTeacher.class, null, null);
			}else{
				Utily.go2Activity(activity, LoginActivity.class, null, null);
			}
			break;
		}
		
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		if(event!=null&&"loginSuccess".equals(event.message)){
			//登录成功
			pullToRefreshScrollView.setRefreshing();
		}
		if(event!=null&&"logOut".equals(event.message)){
			//退出了登录
			initDataView(false);
		}
		if(event!=null&& "TeacherFirstPagepartlyReFresh".equals(event.message)){
			doPartLyRefresh();
		}

		if(event!=null&&event.Type==0&&"refreshMoney".equals(event.message)){
			pullToRefreshScrollView.setRefreshing();
		}
	}

	/**
	 * Refreshes through the base class's profile reload, then redraws only the text sections. The
	 * avatar, VIP badge and red dot are left unchanged.
	 */
	private void doPartLyRefresh(){
		doReFreshProfile(new ReFreshProfileSuccessCallBack() {
			@Override
			public void doReFreshSuccess() {
				doRefreshText();
			}
		});

	}
	
	/**
	 * 刷新用户数据接口
	 */
	public interface StudentReflush {
		public void studentDataReflush();
		public void setuendtDataNone();
	}

}
