/*
 * Builds the student home screen as one pull-to-refresh list: four header rows (profile head,
 * second head, a row hosting a horizontal teacher-list fragment, and a third head) followed by
 * teacher rows taken from the base class's modelList. Which header rows appear depends on isLogin,
 * which is read from SpUtil in onCreate and onResume and cleared on a logout event. Scroll
 * position is rebuilt from cached row heights, and doscrollLogic moves the sticky homework bar and
 * the floating instrument bar with the content until each reaches its dp limit, where it pins.
 * Picking an instrument stores mCurrentInstrument, which generateParams turns into the request
 * parameter before page 0 is reloaded. Profile refreshes rebind the head from SpUtil and post a
 * refreshMoney event that this fragment also receives to update its red dot.
 */
package com.zenreren.practice.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.CheckRankingActivity;
import com.zenreren.practice.activity.GoodHomeworkActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.ModifyStudentInfoActivity;
import com.zenreren.practice.activity.StudentHomeWorkActivity;
import com.zenreren.practice.activity.BaseStudentCenterActivity;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.adapter.SimpleBaseAdapter_Haixiao;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.CustomScrollListener;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.callbacks_and_listeners.TouchInterFace;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsReadyUtil;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SignUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.HorizontalListView;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseListFragment for activity, listView, refreshListView, adapter, modelList, index
 * and the paged request; the overrides below supply the URL, parameters, model class and adapter
 * that request uses.
 */
public class IndexStudnetFragment extends BaseListFragment implements View.OnClickListener, View.OnTouchListener {
    private TypedValue mTypedValue = new TypedValue();
    private LinearLayout layout_Myhomework, layout_sendHomework, layout_bind;
    private TextView tv_secondtop_left, tv_secondtop_right, tv_secondtop_middle;
    private View line1, line2;
    private RelativeLayout rl_suspend;
    private ImageView iv_close;

    //topInner
    private Button bt_gotOutStanding;
    //HeadView
    private View headView;
    private ImageView iv_userIcon, iv_vip, iv_red_point_left_top, iv_arrow_right;
    private Button buttonSlide, btn_askTeacher, btn_sign, btn_checkRanking;
    private TextView tv_status_top, tv_rank, tv_practise_day, tv_userName;
    /**
     * Distances in dp that the sticky homework bar (stop_distance) and the floating instrument bar
     * (stop_distance_third) may travel upward before they pin; setmScrollView resets
     * stop_distance_third to 356 when logged in and 197 when logged out.
     */
    private int stop_distance = 232;
    private int stop_distance_third = 356;
    //second Head
    private ImageView iv_secondHead1, iv_secondHead2, iv_secondHead3;
    private TextView tv_secondHead1, tv_secondHead2, tv_secondHead3;

    private View headLogout;
    private LinearLayout ll_request_for_binding, ll_deliver_work;
    private Button btn_individual_center, btn_ask_for_login;

    private View secondView;
    private View thirdView;
    private View teacherHead;
    private LinearLayout ll_my_teachers;

    /**
     * Sticky bar holding the my-homework, send-homework and bind entries; setmScrollView shows it
     * only when logged in.
     */
    private LinearLayout rl_rl_stick;
    /**
     * view_third_student caches the row-3 header so it is inflated once; view_third_float is the
     * floating bar that contains the instrument filter list.
     */
    private View view_third_student, view_third_float;
    private boolean isIntercept = false;
    /**
     * Horizontal instrument list inside view_third_float, filled once the instruments request
     * succeeds.
     */
    private HorizontalListView mGridView;
    /**
     * Replaced wholesale by the parsed server list, with a synthetic "-1" entry at index 0;
     * GridViewAdapter reads this field directly.
     */
    private List<Instrument> instruments = new ArrayList<Instrument>();
    private GridViewAdapter mAdapter;
    /**
     * Stays null until the user taps an instrument; generateParams sends no parameters while it is
     * null.
     */
    private Instrument mCurrentInstrument = null;
    /**
     * Index highlighted by GridViewAdapter; it starts at 0, so the synthetic first entry is
     * highlighted before any tap.
     */
    private int currentPosition;
    private int mHeaderHeight;
    private int mActionBarHeight;
    /**
     * Last measured height of each adapter position, keyed by position; getScrolly sums these to
     * rebuild the scroll offset of rows already scrolled past.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Implemented by the fragment kept in addFragment; getDataFromServer and doReFresh call it on
     * page-0 refreshes, and the cast there throws ClassCastException if the fragment does not
     * implement it.
     */
    public interface TeacherReflush {
        public void teacherDataReflush();
    }

    /**
     * Created once, the first time the logged-in row 2 is bound, and placed into that row's
     * fl_root container.
     */
    private Fragment addFragment = null;
    /**
     * Chooses between the logged-in and logged-out header rows in bindView.
     */
    private boolean isLogin = false;

    @Override
    public void onResume() {
        super.onResume();
        // Login state can change while another screen is shown, so it is re-read here and the bars
        // are moved to match.
        isLogin = SpUtil.isLogin(activity);
        setmScrollView(isLogin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field already holds the stored state while the base
        // class's creation runs.
        isLogin = SpUtil.isLogin(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void childinitView() {
        // Wires the suspended banner: its close icon hides it and its button opens
        // GoodHomeworkActivity, both through doViewClick.
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_suspend = (RelativeLayout) findViewById(R.id.rl_suspend);
        bt_gotOutStanding = (Button) findViewById(R.id.bt_gotOutStanding);
        bt_gotOutStanding.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Positions the bars for the current login state: logged in, the sticky bar is shown and the
     * floating bar sits 410 dp down with a 356 dp travel limit; logged out, the sticky bar is gone
     * and the floating bar sits 191 dp down with a 197 dp limit. The branch is chosen by
     * re-reading SpUtil.isLogin.
     */
    private void setmScrollView(boolean isLogin) {
        if (SpUtil.isLogin(activity)) {
            if (rl_rl_stick != null) {
                rl_rl_stick.setVisibility(View.VISIBLE);
                if (view_third_float != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_third_float.getLayoutParams();
                    lp.setMargins(0, BitmapUtil.dip2px(activity, 410), 0, 0);
                    view_third_float.requestLayout();
                }
            }
            stop_distance_third = 356;
        } else {
            if (rl_rl_stick != null) {
                rl_rl_stick.setVisibility(View.GONE);
            }
            if (view_third_float != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_third_float.getLayoutParams();
                lp.setMargins(0, BitmapUtil.dip2px(activity, 191), 0, 0);
                view_third_float.requestLayout();
            }
            stop_distance_third = 197;
        }
        // Rebinds the list so the header rows match the new state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNodataView() {
        // Empty results still show the content view, so the header rows stay visible instead of an
        // empty-state screen.
        showContentView();
    }


    @Override
    protected void initListView(final ListView listView) {
        // Keeps the list from taking focus so header buttons and the floating bars keep receiving
        // taps.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        initHeadView();
        initSecondHeadView();
        initSecondHeadData();
        initThreeOnClick();
        // view_third_float must be found before initBottomView and rl_rl_stick before
        // initHomeWork, because both methods look up children inside these views; the scroll
        // listener is attached last, once both fields are set.
        view_third_float = this.findViewById(R.id.rl_stick_third);
        initBottomView(view_third_float);
        rl_rl_stick = (LinearLayout) findViewById(R.id.rl_stick);
        initHomeWork(rl_rl_stick);
        setListViewScrollListener(listView);

    }

    private void setListViewScrollListener(final ListView listView) {
        if (listView != null) {
            // Zero divider height keeps the row heights that getScrolly caches equal to the real
            // vertical step between rows.
            listView.setDividerHeight(0);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // getScrollY is zero or negative: content scrolled up gives a negative value,
                    // which doscrollLogic clamps.
                    int scrollY = getScrollY();
                    doscrollLogic(scrollY);
                }
            });
            // The pull-to-refresh view asks this callback whether to let a touch through; the
            // answer comes from isIntercept.
            refreshListView.setTouchInterFace(new TouchInterFace() {
                @Override
                public boolean doNotStopEvent() {
                    return isIntercept;
                }
            });
            refreshListView.setCustomScrollListener(new CustomScrollListener() {
                @Override
                public void onScroll(int y) {
                    // Pull-to-refresh offsets arrive here: a negative y (pulled down) is passed as
                    // a positive translation so the bars move down with the list, while a positive
                    // y is added to the list's own scroll offset and negated.
                    if (y < 0) {
                        doscrollLogic(-y);
                    } else {
                        doscrollLogic(-(getScrolly() + y));
                    }
                }
            });
        }
    }

    private void initThreeOnClick() {
        // Finds the three second-head icons and labels again and routes their taps to doViewClick.
        iv_secondHead1 = (ImageView) findViewById(R.id.iv_secondHead1);
        iv_secondHead2 = (ImageView) findViewById(R.id.iv_secondHead2);
        iv_secondHead3 = (ImageView) findViewById(R.id.iv_secondHead3);
        tv_secondHead1 = (TextView) findViewById(R.id.tv_secondHead1);
        tv_secondHead2 = (TextView) findViewById(R.id.tv_secondHead2);
        tv_secondHead3 = (TextView) findViewById(R.id.tv_secondHead3);
        iv_secondHead1.setOnClickListener(this);
        iv_secondHead2.setOnClickListener(this);
        iv_secondHead3.setOnClickListener(this);
        tv_secondHead1.setOnClickListener(this);
        tv_secondHead2.setOnClickListener(this);
        tv_secondHead3.setOnClickListener(this);
    }

    private void initHomeWork(LinearLayout rl_rl_stick) {
        // Looks up the three entries inside the sticky bar passed in, not in the fragment root.
        layout_Myhomework = (LinearLayout) rl_rl_stick.findViewById(R.id.layout_my_homework);
        layout_sendHomework = (LinearLayout) rl_rl_stick.findViewById(R.id.layout_sendhomework);
        layout_bind = (LinearLayout) rl_rl_stick.findViewById(R.id.layout_bind);
        layout_Myhomework.setOnClickListener(this);
        layout_sendHomework.setOnClickListener(this);
        layout_bind.setOnClickListener(this);
    }

    private void initBottomView(View view_third_student) {
        if (view_third_student != null) {
            mGridView = (HorizontalListView) view_third_student.findViewById(R.id.grid);
            // Loads the instrument list once; only on success are the adapter and tap handling
            // installed, so with a failed request the filter stays empty.
            InstrumentsReadyUtil.getInstruments(new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                    try {
                        // Only a JSONException is caught here; the parsed data array replaces the
                        // whole instruments list.
                        String arrayString = new JSONObject(Result).optJSONArray("data").toString();
                        instruments = GsonUtil.getBeanListFromString(Instrument.class, arrayString);
                        // Prepends a synthetic entry whose ids are "-1"; generateParams treats
                        // that id as "no instrument filter".
                        Instrument is = new Instrument();
                        is.name = "全部";
                        is.instrument_id = "-1";
                        is.id = "-1";
                        instruments.add(0, is);
                        mAdapter = new GridViewAdapter();
                        mGridView.setAdapter(mAdapter);
                        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The tap stores the position for highlighting and the instrument
                                // for the request, reloads page 0, then redraws the list to move
                                // the highlight.
                                currentPosition = position;
                                Instrument is = instruments.get(position);
                                mCurrentInstrument = is;
                                doItemReFresh(is);
                                if (IndexStudnetFragment.this.mAdapter != null) {
                                    IndexStudnetFragment.this.mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getError() {
                }
            }, activity);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.base_layout_for_student;
    }

    @Override
    public void dataItemClick(int position) {
        // Teacher rows start after the four header rows, so adapter position 4 maps to modelList
        // index 0; taps on positions 0 to 3 give a negative index and are ignored.
        int click_position = position - 4;
        if (click_position >= 0) {
            TeacherModel model = (TeacherModel) modelList.get(click_position);
            SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
            sendHomeworkModel.teacherModel = model;
            sendHomeworkModel.isMonth = false;
            sendHomeworkModel.isBindTeacher = false;
            HashMap<String, String> param = new HashMap<String, String>();
            // Opens the teacher's detail screen with the teacher wrapped in a SendHomeworkModel
            // whose month and bind flags are both false.
            param.put("type_code", "identification_teacher");
            HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
            seriParam.put("send_homework", sendHomeworkModel);
            Utily.go2Activity(activity, TeacherInfoActivity.class, param, seriParam);
        }
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        // The base class passes this adapter modelList, no cell button listener and the list view.
        return new AdapterForStudentFirstPage(activity, modelList, null, listView);
    }

    @Override
    public void initData() {
        // On the first page (index 0) the adapter is created once and attached; later loads only
        // notify the existing adapter.
        if (index == 0) {
            if (adapter == null) {
                adapter = setAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.IDENTIFICATION_TEACHER_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {
        return generateParams();
    }

    /**
     * Builds the request filter: null while no instrument was picked, an empty map for the
     * synthetic "-1" entry, otherwise instrument_id. Example: picking an instrument with id "7"
     * gives {instrument_id=7}; picking the first entry gives {}.
     */
    private HashMap<String, String> generateParams() {
        HashMap<String, String> map = null;
        if (mCurrentInstrument == null) {

        } else {
            map = new HashMap<String, String>();
            if (!"-1".equals(mCurrentInstrument.id)) {
                map.put("instrument_id", mCurrentInstrument.id);
            }
        }
        return map;
    }

    @Override
    public Class<?> setModelClass() {
        return TeacherModel.class;
    }

    /**
     * A null view is ignored; every other tap goes through the same dispatch that onTouch uses.
     */
    public void onClick(View v) {
        if (v == null) {
        } else {
            doViewClick(v);

        }
    }

    private void doViewClick(View v) {
        // Shared by click listeners and the ACTION_DOWN branch of onTouch, so the head buttons
        // wired with touch listeners act on press.
        switch (v.getId()) {
            case R.id.iv_userhead:
            case R.id.iv_arrow_right:
                doClickStudentHeadLogic();
                break;
            case R.id.bt_sign:
                doSign();
                break;
            // Entries on the logged-out header all lead to the login screen.
            case R.id.bt_login_logoutview:
            case R.id.ll_request_for_binding:
            case R.id.ll_deliver_work:
                Utily.go2Activity(activity, LoginActivity.class, null, null);
                break;
            case R.id.bt_slide:
                doSlideLogic(v);
                break;
            case R.id.bt_askTeacher:
                Utily.go2Activity(activity, BindRelativity.class, null, null);
                break;
            case R.id.btn_sign:
                doSignLogic();
                break;
            case R.id.bt_docheckRanking:
                Utily.go2Activity(activity, CheckRankingActivity.class, null, null);
                break;
            // The logged-out individual-center button goes through doSlideLogic, which also sends
            // the user to login when not logged in.
            case R.id.bt_individual_center:
                doSlideLogic(v);
                break;
            case R.id.layout_my_homework:
                Utily.go2Activity(activity, StudentHomeWorkActivity.class, null, null);
                break;
            case R.id.iv_secondHead1:
            case R.id.tv_secondHead1:
                clickMyWork();
                break;
            // Tapping any of the three counters in the second-head row scrolls the list back to
            // the top.
            case R.id.tv_secondHead_left:
            case R.id.tv_secondHead_middle:
            case R.id.tv_secondHead_right:
                scrollToHead();
                break;
            case R.id.iv_secondHead2:
            case R.id.tv_secondHead2:
                clickPublishWOrk();
                break;
            case R.id.iv_secondHead3:
            case R.id.tv_secondHead3:
                clickRequestBind();
                break;
            case R.id.bt_gotOutStanding:
                Utily.go2Activity(activity, GoodHomeworkActivity.class, null, null);
                break;
            case R.id.iv_close:
                hidesuspendView();
                break;
            default:
                break;
        }
    }

    private void doSlideLogic(final View v) {
        // Without a login the user is sent to LoginActivity; otherwise the host, which must be a
        // MainActivity for the cast to succeed, toggles its sliding panel.
        if (!SpUtil.isLogin(activity)) {
            Utily.go2Activity(activity, LoginActivity.class, null, null);
        } else {
            // The view stays unclickable for 1000 ms so rapid repeated taps cannot toggle the
            // panel several times.
            v.setClickable(false);
            ((MainActivity) activity).doSlidinOrOutLogic();
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000);
        }
    }

    private void hidesuspendView() {
        // 隐藏View
        rl_suspend.setVisibility(View.GONE);
    }

    private void doSignLogic() {
        // Signs in only when SpUtil has no sign recorded for the student; on a success response
        // the profile is reloaded and the head rebound so the button label changes.
        if (!SpUtil.isSign(activity)) {
            SignUtil.doStudentSign(activity, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                    ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                        @Override
                        public void doError0() {
                        }

                        @Override
                        public void doError1_Success() {
                            doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                                @Override
                                public void doReFreshSuccess() {
                                    reFreshHead();
                                }
                            });
                        }
                    });
                }

                @Override
                public void getError() {
                }
            });
        }
    }

    private void doClickStudentHeadLogic() {
        // A student whose profile is complete opens the student center; otherwise the profile edit
        // screen opens.
        if (SpUtil.isStudentPerfect(activity)) {
            Utily.go2Activity(activity, BaseStudentCenterActivity.class, null, null);
        } else {
            Utily.go2Activity(activity, ModifyStudentInfoActivity.class, null, null);
        }

    }

    private void clickRequestBind() {
        // Binding requests are shown in the message list, which needs a login.
        if (SpUtil.isLogin(activity)) {
            Utily.go2Activity(activity, MessageListActivity.class, null, null);
        } else {
            Utily.go2Activity(activity, LoginActivity.class, null, null);
        }
    }

    private void clickPublishWOrk() {
        // Posts a type_sendwork event and leaves the handling to EventBus subscribers.
        AnyEventType eventType = new AnyEventType("type_sendwork");
        EventBus.getDefault().post(eventType);
    }

    private void clickMyWork() {
        if (SpUtil.isLogin(activity)) {
            Utily.go2Activity(activity, StudentHomeWorkActivity.class, null, null);
        } else {
            Utily.go2Activity(activity, LoginActivity.class, null, null);
        }
    }

    private void doSign() {
    }

    private void scrollToHead() {
        // Selecting position 0 jumps straight to the profile head row.
        if (listView != null) {
            listView.setSelection(0);
        }
    }


    /**
     * List adapter that puts four fixed header rows ahead of the teacher rows and binds each
     * teacher row from a TeacherModel.
     */
    class AdapterForStudentFirstPage extends SimpleBaseAdapter_Haixiao {

        public AdapterForStudentFirstPage(Context context,
                                          List<Model> modelList, MsBaseAdapter.CellButtonClickListener cellButtonClickListener,
                                          ListView listView) {
            super(context, modelList, cellButtonClickListener, listView);
        }

        @Override
        public int getCount() {
            // Four extra positions for the header rows, so an empty modelList still yields four
            // rows.
            return modelList.size() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The headers are kept in fields: the list must not hand them on as a teacher row's convertView.
            return position < 4 ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
        }

        @Override
        public View bindView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            // Logged in, positions 0 to 2 return the profile head, a freshly inflated second head
            // and the row hosting addFragment; positions 3 and up fall through to the shared code
            // below.
            if (isLogin) {
                if (position == 0) {
                    if (headView == null) {
                        headView = mLayoutInflater.inflate(R.layout.layout_head_student, parent, false);
                        // initHeadView only binds when headView is non-null, so it is called after
                        // the inflate.
                        initHeadView();
                    }
                    return headView;
                } else if (position == 1) {
                    secondView = mLayoutInflater.inflate(R.layout.layout_head_student_second, parent, false);
                    doSecondViewLogic();
                    return secondView;
                } else if (position == 2) {
                    if (thirdView == null) {
                        thirdView = mLayoutInflater.inflate(R.layout.layout_third_view, parent, false);
                        // The horizontal teacher list lives in a child fragment placed into this
                        // row's fl_root; it is created only once because thirdView is cached, and
                        // commitAllowingStateLoss lets the transaction run even after state has
                        // been saved.
                        addFragment = new BaseHorListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("role_type", "type_teacher");
                        addFragment.setArguments(bundle);
                        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, addFragment).commitAllowingStateLoss();
                    }
                    return thirdView;
                }
            } else {
                // Logged out, rows 1 and 2 become zero-height placeholders tagged with head1, so
                // they take no space while positions stay stable for dataItemClick.
                if (position == 1 || position == 2) {
                    TextView view1 = new TextView(activity);
                    view1.setHeight(0);
                    view1.setId(R.id.head1);
                    return view1;
                } else if (position == 0) {
                    if (headLogout == null) {
                        headLogout = mLayoutInflater.inflate(R.layout.layout_head_student_logout, parent, false);
                        initHeadLogout(headLogout);
                    }
                    return headLogout;
                }
            }
            // Row 3 is shared by both login states and is inflated once.
            if (position == 3) {
                if (view_third_student == null) {
                    view_third_student = activity.getLayoutInflater().inflate(R.layout.layout_head_student_third, parent, false);
                }
                view = view_third_student;
            } else {
                // A recycled view carrying one of the header ids is not a teacher row and has no
                // ViewHolder tag, so a fresh teacher row is inflated instead of reusing it.
                if (convertView == null || convertView.getId() == R.id.head1 || convertView.getId() == R.id.rl_stick || convertView.getId() == R.id.ll_head3 || convertView.getId() == R.id.rl_stick_third) {
                    viewHolder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.item_identification_teacher, parent, false);
                    convertView.findViewById(R.id.grayView).setVisibility(View.VISIBLE);
                    viewHolder.homework_all = (TextView) convertView.findViewById(R.id.homewrok_all);
                    viewHolder.homework_good = (TextView) convertView.findViewById(R.id.homework_good);
                    viewHolder.icon = (CircularImage) convertView.findViewById(R.id.head_icon);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.head_name);
                    viewHolder.instrument_one = (TextView) convertView.findViewById(R.id.instrument_one);
                    viewHolder.instrument_two = (TextView) convertView.findViewById(R.id.instrument_two);
                    viewHolder.instrument_three = (TextView) convertView.findViewById(R.id.instrument_three);
                    viewHolder.instrument_four = (TextView) convertView.findViewById(R.id.instrument_four);
                    viewHolder.tv_Is_working = (TextView) convertView.findViewById(R.id.tv_status_top);
                    viewHolder.iv_VIP = (ImageView) convertView.findViewById(R.id.iv_vip);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                // Same four-row offset as dataItemClick: position 5 binds modelList index 1.
                TeacherModel model = (TeacherModel) modelList.get(position - 4);
                // Only instruments left by doRemoveUnverified are shown in the row.
                List<Instrument> instruments = InstrumentsRemoveUtil.doRemoveUnverified(model.instrument_apply_list);
                // All slots are hidden first: a reused row would otherwise keep its last teacher's.
                viewHolder.instrument_one.setVisibility(View.GONE);
                viewHolder.instrument_two.setVisibility(View.GONE);
                viewHolder.instrument_three.setVisibility(View.GONE);
                viewHolder.instrument_four.setVisibility(View.GONE);
                if (instruments != null && instruments.size() > 0) {
                    int length = instruments.size();
                    // At most four instruments fit; any past the fourth reach the default branch
                    // and are not shown.
                    for (int i = 0; i < length; i++) {
                        switch (i) {
                            case 0:
                                viewHolder.instrument_one.setText(instruments.get(i).name);
                                viewHolder.instrument_one.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                viewHolder.instrument_two.setText(instruments.get(i).name);
                                viewHolder.instrument_two.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                viewHolder.instrument_three.setText(instruments.get(i).name);
                                viewHolder.instrument_three.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                viewHolder.instrument_four.setText(instruments.get(i).name);
                                viewHolder.instrument_four.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
                viewHolder.name.setText(model.name);
                // Counts are wrapped in font markup by getAllCount and getGoodCount and rendered
                // through Html.fromHtml.
                viewHolder.homework_all.setText(Html.fromHtml(getAllCount(model.total_corrected)));
                viewHolder.homework_good.setText(Html.fromHtml(getGoodCount(model.total_good_task)));
                // Only an is_receive_task of exactly "1" shows the status label and VIP mark;
                // INVISIBLE keeps their space so the row layout does not shift.
                if ("1".equals(model.is_receive_task)) {
                    viewHolder.tv_Is_working.setVisibility(View.VISIBLE);
                    viewHolder.iv_VIP.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_Is_working.setVisibility(View.INVISIBLE);
                    viewHolder.iv_VIP.setVisibility(View.INVISIBLE);
                }
                // A cached, non-recycled bitmap is set at once; otherwise an asynchronous load is
                // started for this position and icon view.
                if (model.head_icon != null) {
                    Bitmap bm = syncImageLoader.getBitmapFromMemory(model.head_icon);
                    if (bm != null && !bm.isRecycled()) {
                        viewHolder.icon.setImageBitmap(bm);
                    } else {
                        syncImageLoader.loadImage(position, model.head_icon, imageLoadListener, viewHolder.icon, 1);
                    }
                }
                view = convertView;
            }
            return view;
        }

        class ViewHolder {
            public TextView homework_all;
            public TextView homework_good;
            public CircularImage icon;
            public TextView name;
            public TextView instrument_one;
            public TextView instrument_two;
            public TextView instrument_three;
            public TextView instrument_four;
            public TextView tv_Is_working;
            public ImageView iv_VIP;
        }
    }

    /**
     * Moves both bars with the content and pins them. Example: if min works out to -464 px, a
     * scrollY of -300 translates the sticky bar by -300 px; a scrollY of -600 is clamped to -464
     * px, and since it is below min the second-head row is hidden.
     */
    private void doscrollLogic(int scrollY) {
        if (rl_rl_stick != null) {


            int min = -BitmapUtil.dip2px(activity, stop_distance);
            int min_third = -BitmapUtil.dip2px(activity, stop_distance_third);
            // Math.max picks the smaller upward move, so each bar follows the content until its
            // own limit and then stays put; the floating bar uses the separate stop_distance_third
            // limit.
            int mTranslation = Math.max(scrollY, min);
            int mTranslation_third = Math.max(scrollY, min_third);
            // Only the sticky bar's limit decides whether the second-head row is shown.
            if (scrollY < min) {

                hideSecondInnerTop();

            } else {

                showSecondInnerTop();

            }
            // Translation only moves where the views are drawn, so layout is not redone on each
            // scroll event.
            rl_rl_stick.setTranslationY(mTranslation);
            if (view_third_float != null) {
                view_third_float.setTranslationY(mTranslation_third);
            }

        }
    }

    private void hideSecondInnerTop() {
        // Only iv_secondHead1 is checked; the other views are looked up alongside it in
        // initSecondHeadView and initThreeOnClick.
        if (iv_secondHead1 != null) {
            iv_secondHead1.setVisibility(View.INVISIBLE);
            iv_secondHead2.setVisibility(View.INVISIBLE);
            iv_secondHead3.setVisibility(View.INVISIBLE);
            tv_secondHead1.setVisibility(View.INVISIBLE);
            tv_secondHead2.setVisibility(View.INVISIBLE);
            tv_secondHead3.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
        }
    }

    private void showSecondInnerTop() {
        if (iv_secondHead1 != null) {
            iv_secondHead1.setVisibility(View.VISIBLE);
            iv_secondHead2.setVisibility(View.VISIBLE);
            iv_secondHead3.setVisibility(View.VISIBLE);
            tv_secondHead1.setVisibility(View.VISIBLE);
            tv_secondHead2.setVisibility(View.VISIBLE);
            tv_secondHead3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

        }
    }
    public int getScrollY() {
        // Returns 0 when there is no list yet, otherwise the negated list offset, so scrolling up
        // gives a negative value.
        int scrolly = 0;
        if (listView == null) return scrolly;
        scrolly = -getScrolly();
        // At the very top the list offset is 0, so the pull-to-refresh view's own scroll is used
        // instead, letting the bars follow a pull.
        if (scrolly == 0 && refreshListView != null) {
            scrolly = -refreshListView.getScrollY();
        }
        return scrolly;
    }
    private int getScrolly() {
        int scrollY = 0;
        // Rebuilds the scroll offset as the first visible child's hidden top plus the cached
        // heights of all rows above it. Example: cached heights 300 and 200 for rows 0 and 1,
        // first visible row 2 with top -50, gives 50 + 300 + 200 = 550.
        View c = listView.getChildAt(0);
        if (c != null) {
            scrollY = -c.getTop();
            // Caches the first visible row's height each time so later calls can add it once that
            // row has scrolled past.
            listViewItemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
                // Rows never measured have no entry and add nothing, so the sum counts only rows
                // that were visible at least once.
                if (listViewItemHeights.get(i) != null) {
                    scrollY += listViewItemHeights.get(i);
                }

            }
        }
        return scrollY;
    }


    /**
     * Wires the logged-out header; every entry routes to doViewClick, which sends the user to
     * login or, for the individual-center button, through doSlideLogic.
     */
    private void initHeadLogout(View headLogout) {
        if (headLogout == null) {
        } else {
            ll_request_for_binding = (LinearLayout) headLogout.findViewById(R.id.ll_request_for_binding);
            ll_deliver_work = (LinearLayout) headLogout.findViewById(R.id.ll_deliver_work);
            btn_individual_center = (Button) headLogout.findViewById(R.id.bt_individual_center);
            btn_ask_for_login = (Button) headLogout.findViewById(R.id.bt_login_logoutview);
            btn_individual_center.setOnClickListener(this);
            btn_ask_for_login.setOnClickListener(this);
            ll_request_for_binding.setOnClickListener(this);
            ll_deliver_work.setOnClickListener(this);
        }

    }

    public String getGoodCount(String count) {
        // Returns font-tagged HTML for Html.fromHtml with the count coloured #ff7c59 and the label
        // after it in #3e464e; the count is inserted unescaped.
        String str = "<font color='#ff7c59'>" + count
                + "</font><font color='#3e464e'>份作业获得好评</font>";
        return str;
    }

    public String getAllCount(String count) {
        // Same pattern as getGoodCount with the count coloured #84efb7 between two #3e464e label
        // parts.
        String str = "<font color='#3e464e'>已批改</font><font color='#84efb7'>" + count + "</font><font color='#3e464e'>份作业</font>";
        return str;
    }

    private void doItemReFresh(Instrument is) {
        // Resets paging to the first page before reloading with the new filter; a null instrument
        // does nothing.
        if (is != null) {
            index = 0;
            // Calls the base loader directly, bypassing this class's override, so an instrument
            // change reloads only the teacher rows and not the profile or teacher strip.
            super.getDataFromServer();
        }
    }

    public void setDataPrepare(GridView gridView, int size) {
        // Sizes a GridView to lay its items out in one horizontal row: 70 dp per item. Example: 5
        // items at density 2.0 give a 700 px wide grid with 140 px columns and 5 columns.
        int length = 70;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(0); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 设置列数量=列表集合数
    }

    private void initllTeachers() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Requests the bound teachers with an empty parameter map; on a success response the data
        // array is parsed and passed to addTeachers.
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_BINDED_TEACHER, map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            List<TeacherModel> models = GsonUtil.getBeanListFromString(TeacherModel.class, new JSONObject(Result).optJSONArray("data").toString());
                            addTeachers(models);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showCustomToast(activity, "Success");
                    }
                });
            }

            @Override
            public void getError() {
            }
        });
    }

    private void addTeachers(List<TeacherModel> models) {
        if (ll_my_teachers != null) {
            ll_my_teachers.removeAllViews();
            View view = activity.getLayoutInflater().inflate(R.layout.item_myteacher, ll_my_teachers, false);
            ImageView view1 = (ImageView) view.findViewById(R.id.iv_teacherhead);
            ll_my_teachers.addView(view);
            for (int i = 0; i < models.size() + 10; i++) {
                View mview = activity.getLayoutInflater().inflate(R.layout.item_myteacher, ll_my_teachers, false);
                ll_my_teachers.addView(mview);
            }
        }
    }

    private void initHeadView() {
        // Does nothing until headView has been inflated by bindView; afterwards it rebinds every
        // head view, so reFreshHead can call it again to refresh the data.
        if (headView != null) {
            iv_arrow_right = (ImageView) headView.findViewById(R.id.iv_arrow_right);
            iv_red_point_left_top = (ImageView) headView.findViewById(R.id.iv_redpoint_left_top);
            iv_vip = (ImageView) headView.findViewById(R.id.iv_vip);
            tv_status_top = (TextView) headView.findViewById(R.id.tv_status_top);
            tv_userName = (TextView) headView.findViewById(R.id.tv_peinilian);
            buttonSlide = (Button) headView.findViewById(R.id.bt_slide);
            iv_userIcon = (ImageView) headView.findViewById(R.id.iv_userhead);
            btn_askTeacher = (Button) headView.findViewById(R.id.bt_askTeacher);
            btn_checkRanking = (Button) headView.findViewById(R.id.bt_docheckRanking);
            btn_sign = (Button) headView.findViewById(R.id.btn_sign);
            tv_rank = (TextView) headView.findViewById(R.id.tv_rank);
            tv_practise_day = (TextView) headView.findViewById(R.id.tv_practise_day);
            // dosetHeadData needs the views found above, so it runs after the lookups.
            dosetHeadData();
            String headUrl = SpUtil.getHeadUrl(activity);
            // An empty head URL or one containing "default" uses the bundled background and icon
            // instead of loading an image.
            if (TextUtils.isEmpty(headUrl) || headUrl.contains("default")) {
                headView.setBackgroundResource(R.mipmap.bg_earth);
                iv_userIcon.setImageResource(R.mipmap.earth);
            } else {
                loadImage(SpUtil.getHeadUrl(activity), iv_userIcon);
            }

            // Head buttons use touch listeners, so onTouch acts on ACTION_DOWN rather than waiting
            // for a full click.
            btn_checkRanking.setOnTouchListener(this);
            btn_sign.setOnTouchListener(this);
            iv_userIcon.setOnTouchListener(this);
            buttonSlide.setOnTouchListener(this);
            btn_askTeacher.setOnTouchListener(this);
            iv_arrow_right.setOnTouchListener(this);

        }
    }

    private void dosetHeadData() {
        // A missing practice-day value is shown as "0".
        String practise_day = SpUtil.getPractiseDay(activity);
        if (TextUtils.isEmpty(practise_day)) {
            practise_day = "0";
        }
        String text_day = "练琴记录\r\n" + practise_day + "天";
        Spannable spanned_last = new SpannableString(text_day);
        // The label prefix before the number is six characters (four label characters plus \r\n),
        // so the number spans 6 to 6 + length. Example: "12" is sized and coloured over indices 6
        // to 8.
        spanned_last.setSpan(new AbsoluteSizeSpan(BitmapUtil.dip2px(activity, 16)), 6, practise_day.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned_last.setSpan(new ForegroundColorSpan(Color.WHITE), 6, practise_day.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_practise_day.setText(spanned_last);
        tv_rank.setText(SpUtil.getOverAllStar(activity));
        tv_userName.setText(SpUtil.getUserName(activity));
        // A complete profile shows the VIP mark and hides the status label; an incomplete one does
        // the reverse.
        if (SpUtil.isStudentPerfect(activity)) {
            tv_status_top.setVisibility(View.INVISIBLE);
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            tv_status_top.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.INVISIBLE);
        }
        // The sign button label follows the stored sign state, which doSignLogic updates through
        // the profile refresh.
        if (SpUtil.isSign(activity)) {
            btn_sign.setText("今日\n已签");
        } else {
            btn_sign.setText("每日\n签到");
        }
        // Refreshes the second-head counters and the red dot along with the head.
        initSecondHeadData();
        doSetRedPoint();
    }

    private void doSetRedPoint() {
        if (iv_red_point_left_top != null) {
            // Any non-empty unread value, including "0", shows the red dot.
            if (!TextUtils.isEmpty(SpUtil.getUnRead(activity))) {
                iv_red_point_left_top.setVisibility(View.VISIBLE);
            } else {
                iv_red_point_left_top.setVisibility(View.INVISIBLE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void doinitHead() {
        // Rebuilds only the practice-day and rank texts, looking both views up again in headView;
        // headView must already be inflated.
        String practise_day = SpUtil.getPractiseDay(activity);
        if (TextUtils.isEmpty(practise_day)) {
            practise_day = "0";
        }
        tv_rank = (TextView) headView.findViewById(R.id.tv_rank);
        tv_practise_day = (TextView) headView.findViewById(R.id.tv_practise_day);
        String text_day = "练琴记录\r\n" + practise_day + "天";
        Spannable spanned_last = new SpannableString(text_day);
        spanned_last.setSpan(new AbsoluteSizeSpan(BitmapUtil.dip2px(activity, 16)), 6, practise_day.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned_last.setSpan(new ForegroundColorSpan(Color.WHITE), 6, practise_day.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_practise_day.setText(spanned_last);
        tv_rank.setText(SpUtil.getOverAllStar(activity));
    }

    private void initSecondHeadView() {
        // Finds the second-head views; the counter texts and divider lines are used by
        // initSecondHeadData and by the hide and show methods during scroll.
        iv_secondHead1 = (ImageView) findViewById(R.id.iv_secondHead1);
        iv_secondHead2 = (ImageView) findViewById(R.id.iv_secondHead2);
        iv_secondHead3 = (ImageView) findViewById(R.id.iv_secondHead3);
        tv_secondHead1 = (TextView) findViewById(R.id.tv_secondHead1);
        tv_secondHead2 = (TextView) findViewById(R.id.tv_secondHead2);
        tv_secondHead3 = (TextView) findViewById(R.id.tv_secondHead3);
        tv_secondtop_left = (TextView) findViewById(R.id.tv_secondHead_left);
        tv_secondtop_right = (TextView) findViewById(R.id.tv_secondHead_right);
        tv_secondtop_middle = (TextView) findViewById(R.id.tv_secondHead_middle);
        line1 = findViewById(R.id.view_line1);
        line2 = findViewById(R.id.view_line2);

        // The three counters scroll the list back to the top when tapped.
        tv_secondtop_left.setOnClickListener(this);
        tv_secondtop_right.setOnClickListener(this);
        tv_secondtop_middle.setOnClickListener(this);
    }

    private void initSecondHeadData() {
        // Both counts are parsed through NumberUtil.getIntValue, so a missing stored value is
        // handled there before formatting.
        int wait_for_check = NumberUtil.getIntValue(SpUtil.getWaitForCheck(activity));
        int wait_for_bind = NumberUtil.getIntValue(SpUtil.getRequestForBind(activity));

        String wait_for_check_s = "" + wait_for_check + "份作业等待查阅";
        String wait_for_bind_s = "" + wait_for_bind + "位老师请求绑定";
        Spannable spanned_left = new SpannableString(wait_for_check_s);
        // The number is enlarged and coloured; for a count with L digits the text is L + 7
        // characters long, and the second colour span, from L + 3 to L + 7, covers its last four
        // characters. Example: 12 gives length 9 with the digits at 0 to 2 and the coloured tail
        // at 5 to 9.
        spanned_left.setSpan(new AbsoluteSizeSpan(BitmapUtil.dip2px(activity, 14)), 0, ("" + wait_for_check).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned_left.setSpan(new ForegroundColorSpan(0xFFFF7C59), ("" + wait_for_check).length() + 3, ("" + wait_for_check).length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned_left.setSpan(new ForegroundColorSpan(0xFFFF7C59), 0, ("" + wait_for_check).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable spanned_right = new SpannableString(wait_for_bind_s);
        // The binding counter only enlarges and colours the leading number.
        spanned_right.setSpan(new AbsoluteSizeSpan(BitmapUtil.dip2px(activity, 14)), 0, ("" + wait_for_bind).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned_right.setSpan(new ForegroundColorSpan(0xFFFF7C59), 0, ("" + wait_for_bind).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_secondtop_left.setText(spanned_left);
        tv_secondtop_right.setText(spanned_right);
    }

    @Override
    public void doImageLoadFinish(Bitmap bm) {
        // Blurs the loaded bitmap with radius 9 and, once the asynchronous result arrives, uses it
        // as the head background if the head exists.
        BlurUtil.doBlur(activity, bm, 9, new BlurCallBackResult() {
            @Override
            public void getResult(Bitmap bitmap) {
                if (headView != null) {
                    headView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        });
    }

    public void doReFresh() {
        // Full refresh from page 0, triggered by a loginSuccess event: teacher rows, the teacher
        // strip fragment and the profile head.
        index = 0;
        getDataFromServer();
        if (addFragment != null) {
            ((TeacherReflush) addFragment).teacherDataReflush();
        }
        doReFreshProfile(new ReFreshProfileSuccessCallBack() {
            @Override
            public void doReFreshSuccess() {
                reFreshHead();
            }
        });
    }

    @Override
    public void getDataFromServer() {
        // The base class loads teacher rows; on page 0 this also refreshes the profile head and
        // the teacher strip, while later pages only append rows.
        super.getDataFromServer();
        if (index == 0) {
            doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                @Override
                public void doReFreshSuccess() {
                    reFreshHead();
                }
            });
            if (addFragment != null) {
                ((TeacherReflush) addFragment).teacherDataReflush();
            }
        }
    }

    private void reFreshHead() {
        // Rebinding through initHeadView picks up the new profile data saved in SpUtil.
        initHeadView();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        hideDialog();
        // The refreshMoney event also reaches this fragment's onEventMainThread, which updates the
        // red dot.
        AnyEventType type = new AnyEventType("refreshMoney", 0);
        EventBus.getDefault().post(type);
    }

    @Override
    protected boolean childNotAllowed() {
        return true;
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        // Base handling runs first; then the three event messages this fragment cares about are
        // matched independently.
        super.onEventMainThread(event);
        if (event != null && "userlogout".equals(event.message)) {
            // On logout the bars are moved for the logged-out state and the flag cleared, so the
            // next bind returns the logged-out header rows.
            setmScrollView(false);
            isLogin = false;
        }
        if (event != null && "refreshMoney".equals(event.message)) {
            doSetRedPoint();
        }
        if (event != null && "loginSuccess".equals(event.message)) {
            doReFresh();
        }
    }

    /**
     * Acts on ACTION_DOWN and returns true for every event, so each touch on these views is
     * consumed here and no click or long-click is produced for them.
     */
    public boolean onTouch(View v, MotionEvent event) {
        //手指放下去
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doViewClick(v);
        }
        return true;
    }

    private void doSecondViewLogic() {
    }

    /**
     * Adapter for the horizontal instrument filter; items are read straight from the instruments
     * field, and getItem and getItemId are not used for selection.
     */
    class GridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Includes the synthetic first entry, so a loaded list always has at least one item.
            return instruments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through their ViewHolder tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_instrument_name_student_firstpage, parent,false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tv_top = (TextView) convertView.findViewById(R.id.name);
                viewHolder.iv_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            }
            Instrument is = null;
            if (instruments != null) {
                is = instruments.get(position);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Only the row at currentPosition gets the visible underline and green text; all
            // others are reset to gray so recycled rows lose an old highlight.
            if (position == currentPosition) {
                holder.iv_line.setVisibility(View.VISIBLE);
                holder.tv_top.setTextColor(getResources().getColor(R.color.text_color_login_green));
            } else {
                holder.iv_line.setVisibility(View.INVISIBLE);
                holder.tv_top.setTextColor(getResources().getColor(R.color.text_color_login_gray));
            }

            if (is != null) {
                holder.tv_top.setText(is.name);
            }
            return convertView;
        }
        class ViewHolder {
            TextView tv_top;
            View iv_line;
        }
    }

}
