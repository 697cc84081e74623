/*
 * Main screen activity that shows either a student view or a teacher view, plus a slide-in side
 * menu shared by both. onCreate starts a version check and binds the views. It then calls init,
 * which copies the stored role into the global Constant.role and builds one of three things: a
 * two-page vertical pager of student fragments, a four-tab TabHost of teacher fragments, or a role
 * chooser when no role is stored. The side menu is rebuilt from login state, visitor state and
 * role, and its click handler maps list positions back to actions, so the order in which
 * initMenuList and initLoginMenu add entries is part of the contract. Login, logout and page
 * events arrive through EventBus on the main thread and rerun the same init, menu and cover
 * methods.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.service.DownloadService;
import com.zenreren.practice.adapter.MenuAdapter;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.adapter.StudentIndexAdapter;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.CallBackForConFirmDialog;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.CourseFragment;
import com.zenreren.practice.fragment.HomeworkTabFragment;
import com.zenreren.practice.fragment.MyStudentFragment;
import com.zenreren.practice.fragment.RenlFragment;
import com.zenreren.practice.fragment.StudentHomeworkFragment;
import com.zenreren.practice.fragment.StudentIndexFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ConfirmDialogBean;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.BroadCastSendUtil;
import com.zenreren.practice.utily.CacheClearUtil;
import com.zenreren.practice.utily.CompareVersionUtil;
import com.zenreren.practice.utily.ConfirmDialogUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.HardWareUtil;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.CustomerVerticalViewPager;
import com.zenreren.practice.view.PagerAdapter;
import com.zenreren.practice.view.SildingFinishLayout;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.view.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in initView, as the page listener of the student
 * pager, and as the TabManager.ChangeTable callback through which the teacher tabs report the
 * selected tab tag to getChangeTitle.
 */
public class MainNewActivity extends BaseBackActivity implements View.OnClickListener
        ,VerticalViewPager.OnPageChangeListener ,TabManager.ChangeTable{

    /**
     * Adapter of the student pager; initStudentLayout replaces it on each call.
     */
    private PagerAdapter pagerAdapter;
    private CustomerVerticalViewPager verticalViewPager;
    private RelativeLayout layout_header;
    private RelativeLayout layout_footer;
    private ImageView image_stu;
    private ImageView image_tea;
    private StudentIndexFragment studentIndexFragment;
    private StudentHomeworkFragment studentHomeworkFragment;
    /**
     * Student fragments in page order: index 0 is the index fragment and index 1 the homework
     * fragment, which is why page 1 is used elsewhere to reach homework.
     */
    private List<Fragment> fragmentList;
    private TabHost tabHost;
    private ImageView image_menu;
    private ImageView image_message;
    private ImageView image_add;
    private View add_view;
    private ImageView teacher_find_hong;
    /**
     * Created on the first initTeacherTab call and reused afterwards; its tabs are cleared and
     * added again on each later call.
     */
    private TabManager mTabManager;
    /**
     * Tab tags of the teacher TabHost; getChangeTitle compares its argument against these same
     * strings, so both methods must keep using matching values.
     */
    public String my_homework="my_homework";
    public String my_student="my_student";
    public String renl_homework="renl_homework";
    public String course="course";
    private RelativeLayout layout_chooseRole;
    private RelativeLayout tab_teacher_index;
    private RelativeLayout tab_teacher_student;
    private RelativeLayout tab_renling;
    private RelativeLayout tab_course;
    private HomeworkTabFragment indexTeacherFragment;
    private TextView teacher_title;
    private RelativeLayout layout_top;
    private MyStudentFragment myStudentFragment;
    private RenlFragment renlFragment;
    private CourseFragment courseFragment;
    private ImageView image_code;
    private RelativeLayout layout_menu;
    private SildingFinishLayout slide_layout;
    /**
     * Creates new teacher fragments. init calls it every time a teacher layout is built, while
     * initTeacherorStudent calls it only when indexTeacherFragment is still null.
     */
    protected void initTeacherData() {
         indexTeacherFragment=new HomeworkTabFragment();
         myStudentFragment=new MyStudentFragment();
         renlFragment=new RenlFragment();
         courseFragment=new CourseFragment();
    }
    /**
     * Creates new student fragments; initStudentLayout reads these fields, so this must run before
     * it.
     */
    public void initStudentData() {
        studentIndexFragment = new StudentIndexFragment();
        studentHomeworkFragment = new StudentHomeworkFragment();
    }
    /**
     * Width in pixels of the side menu and of the snapshot bitmap used for its blurred background;
     * it is 0 until initView sizes the menu.
     */
    private int mBlurWidth=0;
    private ListView menuList;
    private MsBaseAdapter adapter;
    /**
     * Entries of the side menu. The same list object is cleared and refilled on each rebuild, and
     * positions in it drive the menu click handler.
     */
    private List<Model> menuDataList;

    private TextView tv_red_point;
    private RelativeLayout layout_userInfo;
    private LinearLayout layout_guest;
    private TextView text_guest_name;
    private CircularImage user_icon;
    private TextView text_user_name;
    private TextView tv_peipei;
    private TextView text_guest_peipei;
    private Button btn_login;
    private Button btn_register;
    private LinearLayout layout_login;
    private Button btn_logout;
    private LinearLayout layout_teacher;
    private RelativeLayout layout_all_login;
    private Button btn_all_login;
    private Button btn_bindUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound before init uses them, and the notification intent
        // is handled after init so the student pager already has its adapter. The version check is
        // asynchronous, so its dialog can appear after the screen is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        HardWareUtil.getCpuName(this);
        doCheckVersion();
        initView();
        init();
        Intent intent=getIntent();
        doHandeNotification(intent);
        getInstrumentFromServer();
    }

    protected void doHandeNotification(Intent intent) {
        // Only the exact value "1" under the extra "seeHomeWork" jumps to the homework page; a
        // null intent or any other value leaves the page unchanged. onNewIntent reuses this for
        // intents delivered to the running activity.
        if(intent!=null&&"1".equals(intent.getStringExtra("seeHomeWork"))){
            doShowBottom();
        }
    }
    protected void doShowBottom(){
        // Page 1 is the homework fragment, following the list order set in initStudentLayout.
        if(verticalViewPager!=null){

            verticalViewPager.setCurrentItem(1);
        }
    }

    private void init(){
        // The app-wide role is reloaded from preferences before any layout is built, and
        // ModeController is switched to match.
        Constant.role= SpUtil.getRole_T_S_Mode(this);
        ModeController.ChangeMode();

        // An empty or null role leads to the chooser. "s" builds the student pager, and any other
        // non-empty value builds the teacher tabs. In both built cases the chooser is hidden
        // first.
        if(Constant.role!=null&&!Constant.role.equals("")){
            layout_chooseRole.setVisibility(View.GONE);
            if("s".equals(Constant.role)){
                initStudentData();
                initStudentLayout();
                layout_teacher.setVisibility(View.GONE);
                verticalViewPager.setVisibility(View.VISIBLE);

            }else{

                layout_teacher.setVisibility(View.VISIBLE);
                verticalViewPager.setVisibility(View.GONE);
                initTeacherData();
                initTeacherTab();
            }
        }else{
            initChooseRole();
        }
        // Red-point data is fetched only for a logged-in user. When no one is logged in, the role
        // chooser is shown again even if a stored role hid it above.
        if(SpUtil.isLogin(context)){
            getDiscovery();
        }else{
            layout_chooseRole.setVisibility(View.VISIBLE);
        }
        // The menu is rebuilt last so it reflects the role and login state set above.
        initMenuList();
    }
    protected void initView() {
        tv_red_point=(TextView) findViewById(R.id.tv_red_point);
        layout_chooseRole = (RelativeLayout) findViewById(R.id.layout_chooseRole);
        layout_header = (RelativeLayout)findViewById(R.id.student_layout);
        layout_footer = (RelativeLayout)findViewById(R.id.teacher_layout);
        layout_userInfo=(RelativeLayout) findViewById(R.id.layout_userInfo);
        layout_guest=(LinearLayout) findViewById(R.id.layout_guest);
        btn_login=(Button) findViewById(R.id.btn_login);
        btn_register=(Button) findViewById(R.id.btn_register);
        text_guest_name=(TextView) findViewById(R.id.text_guest_name);
        text_guest_peipei=(TextView) findViewById(R.id.tv_guest_peipei);
        btn_bindUser=(Button) findViewById(R.id.btn_bindUser);
        user_icon=(CircularImage) findViewById(R.id.iv_head);
        text_user_name=(TextView) findViewById(R.id.tv_user_name);
        tv_peipei=(TextView) findViewById(R.id.tv_peipei);
        image_code=(ImageView) findViewById(R.id.image_code);
        tabHost=(TabHost)findViewById(android.R.id.tabhost);

        verticalViewPager = (CustomerVerticalViewPager) findViewById(R.id.verticalViewPager);
        layout_teacher=(LinearLayout) findViewById(R.id.layout_teacher);
        layout_top=(RelativeLayout) findViewById(R.id.layout_top);
        teacher_title=(TextView) findViewById(R.id.title);
        image_menu=(ImageView) findViewById(R.id.image_menu);
        image_message=(ImageView) findViewById(R.id.image_mail);
        image_add=(ImageView) findViewById(R.id.btn_add);
        slide_layout=(SildingFinishLayout) findViewById(R.id.slide_layout);
        layout_login=(LinearLayout) findViewById(R.id.layout_login);
        layout_menu=(RelativeLayout) findViewById(R.id.layout_menu);
        menuList=(ListView) findViewById(R.id.menu_list);
        btn_logout=(Button) findViewById(R.id.btn_logout);
        image_stu=(ImageView) findViewById(R.id.image_stu);
        image_tea=(ImageView) findViewById(R.id.image_tea);
        layout_all_login=(RelativeLayout) findViewById(R.id.layout_cover_login);
        btn_all_login=(Button) findViewById(R.id.to_logoin);
        add_view = findViewById(R.id.add_view);

        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        image_tea.setOnClickListener(this);
        image_stu.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        image_code.setOnClickListener(this);
        image_menu.setOnClickListener(this);
        image_message.setOnClickListener(this);
        image_add.setOnClickListener(this);


        // The side menu fills the full screen height and three quarters of the width. For example,
        // a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels, which is also stored in
        // mBlurWidth as the snapshot width.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) layout_menu.getLayoutParams();
        params.height= Utily.getHeight(context);
        params.width= Utily.getWidth(context) * 3 / 4;
        mBlurWidth=params.width;
        layout_menu.setLayoutParams(params);

        // The menu starts hidden, and slide_in and slide_out toggle it. Taps on the menu body
        // reach onClick, where no case matches, so they are absorbed without any action.
        layout_menu.setVisibility(View.GONE);
        layout_menu.setOnClickListener(this);
        // add_view is the overlay shown beside the open menu; tapping it closes the menu.
        add_view.setOnClickListener(this);
        btn_bindUser.setOnClickListener(this);
        user_icon.setOnClickListener(this);

        // The full-screen login cover has its own listener that always opens the login screen.
        btn_all_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utily.go2Activity(context, LoginActivity.class, null, null);
            }
        });
    }
    public void getInstrumentFromServer(){
        // Requests the instrument list with no parameters.
        String processURL=Constant.RequestUrl.INSTRUMENT_LIST_URL;
        ConnectionService.getInstance().serviceConn(context, processURL,
                null, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        Log.e("pnl" ,Result);
                        // Empty responses are ignored. The raw response is saved to
                        // account-independent preferences and parsed into Constant.instruments
                        // only when parseJson.isCommon accepts it. A JSONException is printed, and
                        // nothing is stored.
                        if(!TextUtils.isEmpty(Result)){
                            try {
                                JSONObject  obj=new JSONObject(Result);
                                boolean check=parseJson.isCommon(obj);
                                if(check){
                                    SpUtil_Account_independent.setInstrument(context, Result);
                                    Constant.instruments=parseJson.getInstrumentFromJson(obj);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void getError() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The cover and the red point are refreshed on every resume, because login state and
        // unread counts can change while another screen is in front.
        initCoverLoginLayout();
        setDataView();
        //回到homework
        if("s".equals(Constant.role)&&Constant.save_draft){
            // The checks run in order and the first true flag wins. Students go to the homework
            // page after save_draft or has_sendWork, and teachers go to tab 0 after
            // renling_success. This method reads the flags but does not reset them.
            verticalViewPager.setCurrentItem(1);
        }else if("s".equals(Constant.role)&&Constant.has_sendWork){
            verticalViewPager.setCurrentItem(1);
        }else if("t".equals(Constant.role)&&Constant.renling_success){
            tabHost.setCurrentTab(0);
        }
        // The profile is refreshed only when logged in. The callback passed here is empty, so only
        // the refreshed stored profile matters.
        if(SpUtil.isLogin(context)){
            doReFreshProfile(new ReFreshProfileSuccessCallBack() {

                @Override
                public void doReFreshSuccess() {
                }
            });
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
    //刷新本地用户信息
    @Override
    public void doReFreshProfile(final ReFreshProfileSuccessCallBack callBack){
        // The caller's callback runs only on success and may be null. On error, only the progress
        // dialog is hidden.
        UserProfileUtil.doGetUserProfile(context, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl",Result);
                if(callBack!=null){
                    callBack.doReFreshSuccess();
                }
            }

            @Override
            public void getError() {
                hideDialog();
            }
        });
    }
    public void initCoverLoginLayout(){
        // The login cover (under the top bar) appears only for a teacher who is not logged in. A student
        // who is not logged in can still use the screen.
        if(!SpUtil.isLogin(context)&&"t".equals(Constant.role)){
            layout_all_login.setVisibility(View.VISIBLE);
        }else{
            layout_all_login.setVisibility(View.GONE);
        }
    }
    /* 刚开始未选择身份，  首先需要选择老师学生*/
    private void initChooseRole(){
        // Reads the stored role rather than Constant.role. While it is empty, the chooser stays
        // visible until image_stu or image_tea is tapped.
        if(!TextUtils.isEmpty(SpUtil.getRole_T_S_Mode(context))){
            layout_chooseRole.setVisibility(View.GONE);
        }else{
            layout_chooseRole.setVisibility(View.VISIBLE);
        }
    }
    /*选择老师身份和学生身份后 切换主界面*/
    private void initTeacherorStudent(){
        // Fragments are created only when missing, so switching roles keeps existing fragment
        // instances, while the tabs or the pager are always rebuilt.
        if(Constant.isTeacher()){
            if(indexTeacherFragment==null){
                initTeacherData();
            }
            layout_teacher.setVisibility(View.VISIBLE);
            verticalViewPager.setVisibility(View.GONE);
            initTeacherTab();
        }else{
            if(studentIndexFragment==null){
                initStudentData();
            }
            layout_teacher.setVisibility(View.GONE);
            verticalViewPager.setVisibility(View.VISIBLE);
            initStudentLayout();
        }
        // The cover is re-evaluated because a teacher who is not logged in gets the login cover.
        initCoverLoginLayout();
    }
    /**
     * 选择身份后生成
     */
    public void initMenuList(){
        // Refreshes the red point and avatar before the menu list is rebuilt.
        setDataView();
        if(menuDataList==null){
            menuDataList=new ArrayList<Model>();
        }
        // The list is cleared before every rebuild so repeated calls do not duplicate entries.
        menuDataList.clear();
        if(SpUtil.isLogin(context)){

            if("s".equals(Constant.role)){
                // A logged-in visitor student gets the guest header and a four-entry menu in this
                // order: my_wallet 0, about_us 1, yaoqing 2, clear_cash 3.
                if(SpUtil_Account_independent.isNowVistor(context)){

                    layout_guest.setVisibility(View.VISIBLE);
                    layout_login.setVisibility(View.GONE);
                    layout_userInfo.setVisibility(View.GONE);
                    btn_logout.setVisibility(View.VISIBLE);
                    loadImage(SpUtil.getHeadUrl(context), user_icon);
                    text_guest_peipei.setVisibility(View.INVISIBLE);
                    text_guest_name.setText(SpUtil.getUserName(context));
                    //guest student menu
                    menuDataList.add(new MenuItemModel(R.mipmap.icon_wallet, context.getResources().getString(R.string.my_wallet), null,MyWalletActivity.class));
                    menuDataList.add(new MenuItemModel(R.mipmap.icon_about, context.getResources().getString(R.string.about_us), null,AboutUsActivity.class));
                    menuDataList.add(new MenuItemModel(R.mipmap.icon_friends, context.getResources().getString(R.string.yaoqing), null,null));
                    menuDataList.add(new MenuItemModel(R.mipmap.icon_trash, context.getResources().getString(R.string.clear_cash), null,null));


                }else{
                    //student but NOT guest IS THE SAME WITH TEACHER
                    initLoginMenu();
                }

            }else{//teacher
                initLoginMenu();
            }
        }else{
            // The menu for a user who is not logged in has four entries: feedback at 0, about_us
            // at 1, clear_cash at 2, and the role switch at 3, whose click runs doExit.
            layout_login.setVisibility(View.VISIBLE);
            layout_guest.setVisibility(View.GONE);
            layout_userInfo.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);

            menuDataList.add(new MenuItemModel(R.mipmap.icon_qa, "问题反馈", null,null));
            menuDataList.add(new MenuItemModel(R.mipmap.icon_about, context.getResources().getString(R.string.about_us), null,AboutUsActivity.class));
            menuDataList.add(new MenuItemModel(R.mipmap.icon_trash, context.getResources().getString(R.string.clear_cash), null,null));
            //多角色切换
            menuDataList.add(new MenuItemModel(R.mipmap.icon_changerole, "切换角色", null,null));

        }

        // The adapter is recreated on each rebuild around the same list object.
        adapter = new MenuAdapter(context, menuDataList, null, menuList);

        menuList.setFocusable(false);
        menuList.setFocusableInTouchMode(false);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Entries with a target activity open it directly; all others are resolved by
                // position, so the positions below must match the order of the adds. For example,
                // a logged-in teacher's list is my_balance 0, my_info 1, identifine_teacher 2,
                // yaoqing 3, feedback 4, about_us 5, clear_cash 6, so position 3 opens sharing and
                // 6 clears the cache.
                MenuItemModel model=(MenuItemModel) menuDataList.get(position);
                if(model!=null&&model.targetActivity!=null){
                    Utily.go2Activity(context, model.targetActivity,null,null);
                }else{
                    if(SpUtil.isLogin(context)){
                        //student
                        if("s".equals(Constant.role)){
                            if(SpUtil_Account_independent.isNowVistor(context)){
                                // In the visitor list, position 3 is clear_cash and position 2 is
                                // yaoqing; positions 0 and 1 have targets and never reach here.
                                if(position == 3){
                                    doClearCache();
                                }
                                if(position == 2){
                                    doAskFriend();
                                }
                            }else{
                                // The non-visitor student list has three role entries first, so
                                // the common entries start at 3: yaoqing 3, feedback 4, clear_cash
                                // 6. about_us at 5 has a target and never reaches here.
                                if(position == 3){
                                    doAskFriend();
                                }else if(position == 6){
                                    doClearCache();
                                }else if(position == 4){
                                    FeedbackAgent agent = new FeedbackAgent(context);
                                    agent.startFeedbackActivity();
                                }
                            }
                        }else{
                            //teacher
                            if(position == 3){
                                doAskFriend();
                            }else if(position == 6){
                                doClearCache();
                            }else if(position == 4){
                                FeedbackAgent agent = new FeedbackAgent(context);
                                agent.startFeedbackActivity();
                            }
                        }
                    }else{
                        // In the logged-out list, position 0 is feedback, 2 is clear_cash and 3 is
                        // the role switch; about_us at 1 has a target.
                        if(position==0){
                            FeedbackAgent agent = new FeedbackAgent(context);
                            agent.startFeedbackActivity();
                        }
                        if(position == 2){
                            doClearCache();
                        }
                        if(position == 3){
                            doExit();
                        }
                    }
                }

            }
        });
    }

    private void setDataView() {
        if(tv_red_point!=null){
            // The stored unread count is converted by NumberUtil, and only a value above zero
            // shows the dot. INVISIBLE rather than GONE keeps the dot's space in the layout.
            if(NumberUtil.getIntValue(SpUtil.getUnRead(context))>0){
                tv_red_point.setVisibility(View.VISIBLE);

            }else{
                tv_red_point.setVisibility(View.INVISIBLE);
            }
            loadImage(SpUtil.getHeadUrl(context), user_icon);
        }
    }

    private void doExit(){
        // The role switch for a user who is not logged in reuses the visitor logout. That path
        // stores role "-1" and reruns init, which brings the chooser back.
        doVisitorLogOut();
    }


    /**
     * 设置菜单内容 根据角色不同书记不同
     */
    public void initLoginMenu(){
        // Appends to menuDataList without clearing it, so callers must clear it first, as
        // initMenuList does. The header switches to the logged-in user view.
        layout_guest.setVisibility(View.GONE);
        layout_login.setVisibility(View.GONE);
        layout_userInfo.setVisibility(View.VISIBLE);
        btn_logout.setVisibility(View.VISIBLE);
        loadImage(SpUtil.getHeadUrl(context), user_icon);

        //student
        if("s".equals(Constant.role)){
            // Students get the peipei text and the QR code button; for teachers both are hidden.
            tv_peipei.setVisibility(View.VISIBLE);
            tv_peipei.setText("陪陪号:"+SpUtil.getPeipei(context));
            image_code.setVisibility(View.VISIBLE);
            menuDataList.add(new MenuItemModel(R.mipmap.icon_teacher, context.getResources().getString(R.string.bind_teacher), null,BindTeacherActivity.class));

            menuDataList.add(new MenuItemModel(R.mipmap.icon_wallet, context.getResources().getString(R.string.my_wallet), null,MyWalletActivity.class));
            menuDataList.add(new MenuItemModel(R.mipmap.icon_profile, context.getResources().getString(R.string.learn_qin), null,ModifyStudentInfoActivity_Level2.class));

        }else{
            //teacher
            tv_peipei.setVisibility(View.GONE);
            image_code.setVisibility(View.GONE);
            menuDataList.add(new MenuItemModel(R.mipmap.icon_wallet, context.getResources().getString(R.string.my_balance),null,MyIncomeActivityForTeacher.class));
            menuDataList.add(new MenuItemModel(R.mipmap.icon_profile, context.getResources().getString(R.string.my_info), null,ModifyTeacherInfoActivity_New.class));
            menuDataList.add(new MenuItemModel(R.mipmap.icon_teacher, context.getResources().getString(R.string.identifine_teacher), null,ApplyForIdentificationActivity.class));
        }
        // Teachers see their real name when one is stored and their user name otherwise; students
        // always see the user name.
        if(Constant.isTeacher()){
            if(TextUtils.isEmpty(SpUtil.getUserRealName(context))){
                text_user_name.setText(SpUtil.getUserName(context));
            }else{
                text_user_name.setText(SpUtil.getUserRealName(context));
            }}else{
            //STUDENT
            text_user_name.setText(SpUtil.getUserName(context));
                }
        //common to teacher and student
        menuDataList.add(new MenuItemModel(R.mipmap.icon_friends, context.getResources().getString(R.string.yaoqing), null,null));
        // With three role-specific entries before them, these four common entries sit at positions
        // 3 to 6 for both roles, which the click handler relies on.
        menuDataList.add(new MenuItemModel(R.mipmap.icon_qa, "问题反馈", null,null));
        menuDataList.add(new MenuItemModel(R.mipmap.icon_about, context.getResources().getString(R.string.about_us), null,AboutUsActivity.class));
        menuDataList.add(new MenuItemModel(R.mipmap.icon_trash, context.getResources().getString(R.string.clear_cash), null,null));
    }
    private void doAskFriend() {
        // Share title and content depend on the role. ShareAddHot is set to 1, and the share URL
        // is also appended to the content text before WebActivity opens with the bean.
        ShareBean_ bean=new ShareBean_();
        bean.ShareAddHot=1;
        bean.shareUrl=Constant.RequestUrl.AskFriend;
        if(Constant.isStudent()){
            bean.shareTitle="我在用陪你练练琴，你呢？让进步更快一点";
            bean.shareContent="用了陪你练，音乐水平”Duang\"一下就提高了，爸爸妈妈超开心，让进步来得更迅猛一点吧！";
        }else{
            bean.shareTitle="我为陪你练代言，陪你练，你口袋中的音乐神器。";
            bean.shareContent="用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
        }
        bean.shareContent+=bean.shareUrl;
        Utily.go2Activity(context, WebActivity.class, bean);
    }
    private void doClearCache() {
        // The progress dialog is shown before the asynchronous clear starts.
        showDialog();
        CacheClearUtil.doClearCache(new StringCallBack() {

            @Override
            public void getSuccessString(String  Result) {
                // The progress dialog is hidden on success and on error.
                hideDialog();
                ToastUtils.showCustomToast(context, "缓存清理成功");
            }

            @Override
            public void getError() {
                hideDialog();
                ToastUtils.showCustomToast(context, "缓存清理失败");
            }
        });
    }
    /*initstudent and change role  need*/
    public void initStudentLayout(){
        // Builds a new fragment list and adapter on each call, so a role switch replaces the
        // previous pager content. It needs initStudentData to have created the fragments first.
        FragmentManager fm=getSupportFragmentManager();
        fragmentList=new ArrayList<Fragment>();
        fragmentList.add(studentIndexFragment);
        fragmentList.add(studentHomeworkFragment);
        pagerAdapter=new StudentIndexAdapter(fm, fragmentList);
        verticalViewPager.setAdapter(pagerAdapter);
        // This activity receives page changes so it can lock or unlock pager scrolling in
        // onPageSelected.
        verticalViewPager.setOnPageChangeListener(this);

        // Always starts on the index page; doShowBottom or onResume may move to page 1 afterwards.
        verticalViewPager.setCurrentItem(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_stu:
                // The role is set both in Constant and in preferences (stored as "0") before the
                // main area is rebuilt. Then the mode is switched and the chooser animates away.
                // The intro screen opens only on the first choice, because the first-run flag is
                // set right after it opens.
                Constant.role="s";
                SpUtil.setRole(this, "0");
                initTeacherorStudent();
                ModeController.ChangeMode();
                viewAnimation();
                if(SpUtil_Account_independent.getIsFirst(context)){
                    Utily.go2Activity(context, FirstIntroActivity.class, null,null);
                    SpUtil_Account_independent.setIsFirst(context);
                }
                break;
            case R.id.image_tea:
                // Mirrors the student case with role "t", stored as "1".
                Constant.role="t";
                SpUtil.setRole(this, "1");
                initTeacherorStudent();
                ModeController.ChangeMode();
                viewAnimation();
                if(SpUtil_Account_independent.getIsFirst(context)){
                    Utily.go2Activity(context, FirstIntroActivity.class, null,null);
                    SpUtil_Account_independent.setIsFirst(context);
                }
                break;
            case R.id.image_menu:
                // Opens only when hidden, so a second tap does not restart the animation and blur.
                if(layout_menu.getVisibility() != View.VISIBLE){
                    slide_in();
                }
                break;
            case R.id.image_mail://message
                // The message screen needs a login; otherwise the login screen opens instead.
                if(SpUtil.isLogin(context)){
                    Utily.go2Activity(context, MyMessageActivity.class,null,null);
                }else{
                    Utily.go2Activity(context, LoginActivity.class,null,null);
                }
                break;
            case R.id.btn_add://binduser
                // Binding a student also needs a login and falls back to the login screen.
                if(SpUtil.isLogin(context)){
                    Utily.go2Activity(context, BindStudentActivity_New.class,null,null);
                }else{
                    Utily.go2Activity(context, LoginActivity.class,null,null);
                }
                break;
            case R.id.add_view:
                if(layout_menu.getVisibility() == View.VISIBLE){
                    slide_out();
                }
                break;
            case R.id.iv_head:
                // goto userDetails
                doGoToTeacherUserCenter();
                break;
            case R.id.btn_login:
                toLogin();
                break;
            case R.id.btn_register:
                toRegister();
                break;
            case R.id.btn_logout:
                doBtnLogout(v);
                break;
            case R.id.btn_bindUser:
                // Opens registration with type_code set to guest_bind_user; this button sits in
                // the guest header shown to visitor students.
                HashMap<String, String> params=new HashMap<String, String>();
                params.put("type_code", "guest_bind_user");
                Utily.go2Activity(context, RegActivity.class, params, null);
                break;
            case R.id.image_code:
                goToErWeiMa();
                break;
            default:
                break;
        }
    }
    private void doBlur(){
        // onPreExecute runs on the UI thread, where views can be drawn, so the snapshot and blur
        // start there. doInBackground does no work.
        new AsyncTask<String, Void, Void>(){
            @Override
            protected void onPreExecute() {
                    // The snapshot is taken on the UI thread from whichever root is visible for
                    // the role: the pager for students, the TabHost for teachers.
                    if("s".equals(Constant.role)){
                        getBitmapByView(verticalViewPager);
                    }else{
                        getBitmapByView(tabHost);
                    }
            }
            @Override
            protected Void doInBackground(String... params) {
                return null;
            }
        }.execute("");
    }
    // 获取一个View的缓存视图  
    public synchronized Bitmap getBitmapByView(View view) {
        // The bitmap is mBlurWidth wide and as tall as the view, and the view is drawn from its
        // top-left corner, so only its left part within that width is captured. A width or height
        // of 0 makes Bitmap.createBitmap throw IllegalArgumentException, and this happens before
        // the try block.
        int height = view.getHeight();  
        Bitmap bitmap = Bitmap.createBitmap(mBlurWidth, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);  
        view.draw(canvas);
        try {
            // Blurs with radius 9. The result is set as the menu background through runOnUiThread,
            // so it lands on the UI thread whichever thread delivers the callback.
            BlurUtil.doBlur_lowlevel(context,bitmap,9, new BlurCallBackResult() {
                @Override
                public void getResult(final Bitmap bitmap) {
                    MainNewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_menu.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns the unblurred snapshot; doBlur ignores the return value.
        return bitmap;
    }
    public void goToErWeiMa(){
            Utily.go2Activity(context, MyQrCodeActivity.class,null,null);
    }
    public void doGoToTeacherUserCenter(){
            Utily.go2Activity(context, TeacherUserCenterActivity.class,null,null);
    }
    public void toLogin(){
        Utily.go2Activity(context, LoginActivity.class,null,null);
    }
    public void toRegister() {
        Utily.go2Activity(context, RegActivity.class,null,null);
    }
    public void doBtnLogout(View view) {
        // Only the texts of the confirm dialog are set here; doLogOut supplies the actions.
        ConfirmDialogBean bean=new ConfirmDialogBean();
        bean.message="退出当前账户?";
        bean.negativeButtonString="取消";
        bean.positiveButtonString="确认退出";
        doLogOut(bean);
    }
    @Override
    public boolean mainExit(){  //stop mainExit only when the menu is visible
        // Returning false tells the caller not to exit; an open menu is closed instead.
        boolean result=true;
        if(layout_menu.getVisibility() == View.VISIBLE){
            slide_out();
            result=false;
        }
        return result;
    }
    private void doLogOut(ConfirmDialogBean bean) {
        ConfirmDialogUtil.showConfirmDialog(this, bean, new CallBackForConFirmDialog() {
            @Override
            public void doPos() {
                // The service shutdown broadcast is sent before either logout path runs.
                BroadCastSendUtil.doAvosServiceShutDown(context);
                // Visitors are logged out locally only. Other users go through the server logout
                // under a progress dialog, which that method's callbacks hide.
                if(SpUtil_Account_independent.isNowVistor(context)){
                    doVisitorLogOut();
                }else{
                    showDialog();
                    doLogOut();
                }
            }
            @Override
            public void doNeg() {

            }
        });
    }
    /**
     * 游客退出登录 本地清理
     */
    private void doVisitorLogOut() {
        // Clears the visitor and login flags and stores role "-1".
        SpUtil_Account_independent.setIsVistor(context, false);
        SpUtil.setLogin(context,false);
        SpUtil.setRole(context, "-1");

        // The current session is saved as the visitor session only when none is stored yet, so an
        // existing visitor session is never overwritten. Then the active session is blanked.
        if(TextUtils.isEmpty(SpUtil_Account_independent.getVistorSession(context))){
            SpUtil_Account_independent.setVistorSession(context, SpUtil.getSession(context));
        }
        SpUtil.setSession("",context);
        // init rebuilds the screen from the new state. Then a "logOut" event with type 0 is
        // posted, which onEventMainThread handles by stopping the service and rebuilding the menu
        // and cover.
        init();
        AnyEventType eventType=new AnyEventType("logOut", 0);
        EventBus.getDefault().post(eventType);
  }
    public void getDiscovery() {
        // Sends an empty parameter map. A response accepted by parseJson.isCommon replaces the
        // global Constant.redPoint.
        String processURL=Constant.RequestUrl.GET_USER_DISCOVERY;
        HashMap<String,String> param=new HashMap<String, String>();
        ConnectionService.getInstance().serviceConn(context, processURL, param,new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl", Result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Result);
                    boolean check=parseJson.isCommon(jsonObject);
                    if(check){
                        //init constant
                        Constant.redPoint=(RedPointModel) parseJson.getModelObjectFromJson(jsonObject, RedPointModel.class);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void getError() {

            }
        });
    }
    /*  退出登录 */
    private void doLogOut() {
        ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_LOGOUT,
                null, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        // ResponseProcessUtil decides which callback runs. On success, "logOut"
                        // (type 0) and then "logoutSuccess" are posted, a toast is shown, and
                        // local state is refreshed. Every outcome, including a network error,
                        // hides the progress dialog.
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError1_Success() {
                                hideDialog();
                                AnyEventType eventType=new AnyEventType("logOut", 0);
                                EventBus.getDefault().post(eventType);
                                ToastUtils.showCustomToast(context, "退出登录成功");
                                EventBus.getDefault().post(new AnyEventType("logoutSuccess"));
                                doReFresh();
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
    /**
     * 刷新
     */
    private void doReFresh() {
        // Local data is cleared through SpUtil.clearCache before init runs, so init rebuilds from
        // the cleared state. The chooser is then forced visible, because init may have hidden it.
        SpUtil.clearCache(this);
        init();
        layout_chooseRole.setVisibility(View.VISIBLE);
    }
    public void slide_in() {
        // The overlay and menu become visible before the slide-in animation starts, and the blur
        // snapshot is taken afterwards.
        add_view.setVisibility(View.VISIBLE);
        layout_menu.setVisibility(View.VISIBLE);
        layout_menu.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.menu_slide_in));
        doBlur();
    }
    public void slide_out() {
        layout_menu.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.menu_slide_out));
        // The menu stays visible for 300 ms while the slide-out animation plays, then it is hidden
        // and slide_layout's scroller is reset. The overlay is hidden immediately.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                layout_menu.setVisibility(View.GONE);
                slide_layout.scroller_normal();
            }
        }, 300);
        add_view.setVisibility(View.GONE);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 passes false to setIsSrollFroze, and every other page passes true.
        if(position==0){
            verticalViewPager.setIsSrollFroze(false);
        }else{
            verticalViewPager.setIsSrollFroze(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    public void initTeacherTab(){
        // TabHost.setup must run before tabs are added. clearTab stops a repeated call, such as on
        // a role switch, from adding duplicate tabs.
        tabHost.setup();
        if(mTabManager==null){
            mTabManager=new TabManager(this, null, tabHost, android.R.id.tabcontent, context,this);
        }
        mTabManager.clearTab();
        tab_teacher_index=initTabItem(R.drawable.index_tabstyle,R.string.index);
        tab_teacher_student=initTabItem(R.drawable.my_student_tabstyle,R.string.my_student);
        tab_renling=initTabItem(R.drawable.renling_tabstyle,R.string.renling_homewrok);
        tab_course=initTabItem(R.drawable.course_tabstyle,R.string.course);

        // Tab order is my_homework 0, my_student 1, renl_homework 2, course 3; index 0 is the tab
        // that onResume and the go_homework event select.
        mTabManager.addTab(tabHost.newTabSpec(my_homework).setIndicator(tab_teacher_index),indexTeacherFragment, null);
        mTabManager.addTab(tabHost.newTabSpec(my_student).setIndicator(tab_teacher_student),myStudentFragment, null);
        mTabManager.addTab(tabHost.newTabSpec(renl_homework).setIndicator(tab_renling),renlFragment, null);

        mTabManager.addTab(tabHost.newTabSpec(course).setIndicator(tab_course),courseFragment, null);
       
    }
    public RelativeLayout initTabItem(int drawable_res,int string_res){
 
        // Returns null when inflating or filling the tab view throws; the exception is only
        // printed.
        RelativeLayout layout = null;
        try {
            layout=(RelativeLayout) getLayoutInflater().inflate(R.layout.tab_item, null);
            ImageView index_icon=(ImageView) layout.findViewById(R.id.item_icon);
            TextView index_name=(TextView) layout.findViewById(R.id.item_name);
            index_name.setText(context.getResources().getString(string_res));
            index_icon.setBackgroundResource(drawable_res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;

    }

    private void doCheckVersion() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends type=android and reads data.version and data.info from the reply. A reply without
        // a data object throws inside the try, and the exception is printed.
        map.put("type", "android");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_CHECK_APP_VERSION_URL,
                map, new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {
                        try {

                            JSONObject version_obj = new JSONObject(
                                    Result).optJSONObject("data");

                            String version_server = version_obj
                                    .optString("version");// 获得服务器版本号
                            String info = version_obj.optString("info");
                            // The installed versionName is read for the fixed package name shown,
                            // not taken from the running context.
                            String version_name_native=getPackageManager().getPackageInfo(
                                    "com.zenreren.instrumentpracticestuendtnew", 0).versionName;
                            int value = CompareVersionUtil.compareValue(
                                    version_server, version_name_native);
                            // Only a positive result from CompareVersionUtil.compareValue(server,
                            // installed) leads to the update path; zero or a negative result does
                            // nothing.
                            if (value > 0) {
                                doGetSwitch(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getError() {

                    }
                });
    }
    private void doGetSwitch(final String info){
        HashMap<String,String> mParam=new HashMap<String, String>();
        // The switch response is only logged. doUpdate runs right after the request is issued,
        // without waiting for or reading that response.
        mParam.put("key","{[7,8,14]}");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.SWITCH_S,
                mParam, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        Log.i("aaaddd",Result);
                    }

                    @Override
                    public void getError() {
                    }
                });
        doUpdate(info);
    }
    protected void doUpdate(String info) {
        // The dialog cannot be cancelled, and only a positive button is set; pressing it starts
        // the download.
        ConfirmDialog alertDialog=new ConfirmDialog(this);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("检测到新版本，是否更新?");
        alertDialog.setMsg(info);
        alertDialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doUpDate_FromServer();
            }
        });
        alertDialog.show();
    }

    protected void doUpDate_FromServer() {
        ToastUtils.showCustomToast(context, "正在后台进行更新，请耐心等待。。。");
        // The download service receives the download URL under the extra "url". The activity then
        // finishes while the service keeps running.
        Intent intent=new Intent(this,DownloadService.class);
        intent.putExtra("url", Constant.RequestUrl.downLoad_url);
        startService(intent);
        finish();
    }
    public void viewAnimation(){
        // The chooser's header slides up and its footer slides down. After a 500 ms delay the
        // chooser is hidden and the menu background snapshot is refreshed.
        layout_header.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
        layout_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_chooseRole.setVisibility(View.GONE);
                doBlur();
            }
        }, 500);
    }
    @Override
    public void getChangeTitle(String title) {
        // Empty titles change nothing. The course tab hides the top bar. renl_homework and
        // my_student set their own titles, and any other tag clears the title. The add button
        // appears only on my_student.
        if(!TextUtils.isEmpty(title)){
            if(course.equals(title)){
                layout_top.setVisibility(View.GONE);
            }else{
                layout_top.setVisibility(View.VISIBLE);
            }
            if(renl_homework.equals(title)){
                teacher_title.setText(context.getResources().getString(R.string.renling_homewrok));
            }else if(my_student.equals(title)){
                teacher_title.setText(context.getResources().getString(R.string.my_student));
            }else{
                teacher_title.setText("");
            }

            if(my_student.equals(title)){
                image_add.setVisibility(View.VISIBLE);
            }else{
                image_add.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if(event!=null){
            // For student_page_change, event.Type is used directly as the pager index.
            if("student_page_change".equals(event.message)){
                verticalViewPager.setCurrentItem(event.Type);
            }else if("loginSuccess".equals(event.message)){
                // After a login the menu, the cover and the red-point data are refreshed.
                initMenuList();
                initCoverLoginLayout();
                getDiscovery();
            }else if("menu_slide".equals(event.message)){
                if(layout_menu.getVisibility() == View.VISIBLE){
                    slide_out();
                }else{
                    slide_in();
                }
            }else if("can_slide".equals(event.message)){
            } else if("logOut".equals(event.message)){
                // "logOut" and "userlogout" are handled the same way. "can_slide" and
                // "changeRoleAndSoOn" are accepted and ignored.
                doStopService();
                initMenuList();
                initCoverLoginLayout();
            }else if("changeRoleAndSoOn".equals(event.message)){

            }else if("go_homework".equals(event.message)){
                // go_homework selects teacher tab 0.
                tabHost.setCurrentTab(0);
            }else if("userlogout".equals(event.message)){
                doStopService();
                initMenuList();
                initCoverLoginLayout();
            }
        }
    }

    private void doStopService() {
        // Sends the same shutdown broadcast that doLogOut sends when logout is confirmed.
        BroadCastSendUtil.doAvosServiceShutDown(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents for the running activity arrive here and get the same notification handling
        // as in onCreate.
        super.onNewIntent(intent);
        doHandeNotification(intent);
    }
}
