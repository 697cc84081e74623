/*
 * Shows a teacher the page of one bound student: a header with the student's avatar, name, prices
 * and practice statistics above a list of that student's homework, split into an uncorrected tab
 * and a corrected tab. The student arrives as the "bind_student" intent extra, and its sid keys
 * the requests made here: the homework list, the two tab counts, the header detail and the price
 * update. Switching tab flips haveCorrect, drops the adapter and reloads, so initData rebuilds the
 * adapter and fetches the header detail again. That fetch fills mStudentDetail and then the header
 * views. The adapter's row 0 is a header placeholder, so click and bind positions are shifted by
 * one. Scroll distance, summed from measured row heights, moves the separate header view
 * rl_rl_stick upward until it reaches a fixed limit.
 */
package com.zenreren.practice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.HomeWorkAdapter;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.base.BaseListActivity;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.CustomScrollListener;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.callbacks_and_listeners.TouchInterFace;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.BindedStudentDetail;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.SetPriceDialog;
import com.zenreren.practice.view.ToastUtils;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已绑定的学生的主页
 */

public class BindStudentActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * The student passed in as the "bind_student" extra. Its sid is the student_id or sid sent in
     * requests here, and the field stays null if there is no intent or no such extra.
     */
    private BindedStudent student;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private RelativeLayout rl_suspend; //准备退出的层
    private TextView tv_left;
    private TextView tv_right;
    private View view_grayline;
    /**
     * Created once by the adapter for row 0 and returned for that row on every later call, so the
     * header row always keeps one view.
     */
    private View head_01;//头布局的内容
    private TextView tv_totolComment;//练琴统计的内容
    private TextView tv_name;
    private TextView tv_single;
    private TextView tv_month;
    /**
     * Set only when the TEACHER_GET_STUDENT_INFO request succeeds. Until then setTitleData draws
     * nothing and doUnbind sends no id.
     */
    private BindedStudentDetail mStudentDetail;
    private TextView tv_practise_day;
    private TextView tv_rank;
    private View view_title;
    /**
     * Measured in dp. doscrollLogic converts it to pixels and uses its negative as the furthest
     * the header may move up.
     */
    private final int stop_distance = 278;//这是到什么高度不移动的距离
    /**
     * Returned as-is to refreshListView through the TouchInterFace set in initmListView.
     */
    private boolean isIntercept = false;//是否让他自己完事，不拦截这个事件
    /**
     * Maps a list position to that row's last measured height in pixels, filled by getScrolly as
     * each row becomes first visible. Hashtable rejects null keys and values, and the map is kept
     * across tab switches, so a position keeps the height last recorded for it.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    private LinearLayout ll_bg;
    private ImageView iv_title;
    private ImageView iv_back;
    private ImageView iv_close;
    private Button bt_gotOutStanding;
    /**
     * Selects the tab: false for uncorrected work, true for corrected. It decides the work_status
     * sent, the check type given to the adapter and which screen a row click opens.
     */
    private boolean haveCorrect = false;
    /**
     * The header view with id R.id.ll_head_ that doscrollLogic moves with setTranslationY. Its
     * child views are bound in initTitle.
     */
    private View rl_rl_stick;
    private View line_left;
    private View line_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //得到从上个页面传过来的数据
        Intent intent = getIntent();
        // Read before super.onCreate runs, so student is already set when any hook of this class
        // is reached during the base class's creation.
        if (intent != null) {
            student = (BindedStudent) intent.getSerializableExtra("bind_student");
        }
        super.onCreate(savedInstanceState);
        initSystemBar();
        hideNavBar();
        initThreeMethod();
    }

    @Override
    public void dataItemClick(int position) {
        // Row 0 of the adapter is the header, so list position p maps to modelList index p − 1
        // (position 3 reads model 2), and a click on position 0 does nothing.
        int click_position = position - 1;
        if (click_position >= 0) {
            HomeWorkModel model = (HomeWorkModel) modelList.get(position - 1);
            // Corrected work opens ReadHomeworkActivity with work_id and course_name. Uncorrected
            // work opens CheckHomeworkActivity, which also gets the student's submit flag.
            if (haveCorrect) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("work_id", model.work_id);
                param.put("course_name", model.courses_name);
                Utily.go2Activity(context, ReadHomeworkActivity.class, param, null);
            } else {
                model = ((HomeWorkModel) modelList.get(click_position));
                // Clears the row's is_notice locally and redraws before leaving, so the change
                // shows in the list at once. Nothing here sends it to the server.
                model.is_notice = "0";
                adapter.notifyDataSetChanged();

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("work_id", model.work_id);
                param.put("course_name", model.courses_name);
                param.put("homework_submit", model.is_student_submit);
                Utily.go2Activity(context, CheckHomeworkActivity.class, param, null);
            }
        }
    }

    @Override
    public void initmListView(ListView listView) {
        if (listView != null) {
            listView.setDividerHeight(0);
            listView.setDivider(null);
        }

        // The header is looked up in the activity layout, not in the list, and it is bound before
        // any data arrives. setTitleData draws nothing if mStudentDetail has not been loaded yet.
        rl_rl_stick = findViewById(R.id.ll_head_);
        initTitle(rl_rl_stick);
        setTitleData();

        //去掉下边的横线,还有往上划和往下划的判断
        if (listView != null) {
            listView.setDividerHeight(0);
            // Each scroll event turns the list's accumulated pixel offset into a negative
            // translation for the header. The header follows the list upward until doscrollLogic
            // clamps it.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int scrollY = getScrollY(); //滚动距离
                    doscrollLogic(scrollY);

                }
            });

            refreshListView.setTouchInterFace(new TouchInterFace() {
                @Override
                public boolean doNotStopEvent() {
                    return isIntercept;
                }
            });

            // Receives the pull-to-refresh view's own offset y. A negative y (pulling down)
            // becomes a positive translation: y = −40 moves the header 40 px down. A positive y is
            // added to the list's scroll: y = 10 with 100 px scrolled gives −110.
            refreshListView.setCustomScrollListener(new CustomScrollListener() {
                @Override
                public void onScroll(int y) {
                    if (y < 0) {
                        doscrollLogic(-y);
                    } else {
                        doscrollLogic(-(getScrolly() + y));
                    }
                }
            });
        }

        // Fetches the two tab counts once, when the list is set up. Switching tabs reloads the
        // list but not these counts.
        getrightData();

    }


    /**
     * Requests the corrected and uncorrected homework totals for the student and writes them into
     * the two tab labels. For example, total_uncorrected 3 gives the left label "未批作业(3)". An
     * error reply leaves the labels as they are.
     */
    private void getrightData() {
        HashMap<String, String> mMap = new HashMap<String, String>();
        if (student != null) {
            mMap.put("student_id", student.sid);
        }

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Teacher_Check_Student_HomeWorkNumber, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            JSONObject obj = new JSONObject(Result);
                            if (obj != null) {
                                String total_corrected = obj.optString("total_corrected");
                                String total_uncorrect = obj.optString("total_uncorrected");
                                if (tv_left != null)
                                    tv_left.setText("未批作业" + "(" + total_uncorrect + ")");
                                if (tv_right != null)
                                    tv_right.setText("已批作业" + "(" + total_corrected + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void getError() {

            }
        });
    }


    /**
     * 初始化顶部信息
     */
    private void initTitle(View rl_rl_stick) {


        // The overlay, its close icon and the send-homework button come from the activity layout.
        // The statistics, name, avatar and background are looked up inside the header view passed
        // in.
        rl_suspend = (RelativeLayout) findViewById(R.id.rl_suspend);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        bt_gotOutStanding = (Button) findViewById(R.id.bt_gotOutStanding);
        bt_gotOutStanding.setText("给TA发作业");


        iv_back = (ImageView) rl_rl_stick.findViewById(R.id.image_head_back);
        tv_totolComment = (TextView) rl_rl_stick.findViewById(R.id.tv_totolComment);
        tv_practise_day = (TextView) rl_rl_stick.findViewById(R.id.tv_practise_day);
        tv_rank = (TextView) rl_rl_stick.findViewById(R.id.tv_rank);
        tv_single = (TextView) rl_rl_stick.findViewById(R.id.tv_single);
        tv_month = (TextView) rl_rl_stick.findViewById(R.id.tv_month);
        tv_name = (TextView) rl_rl_stick.findViewById(R.id.tv_name);
        iv_title = (ImageView) rl_rl_stick.findViewById(R.id.iv_userhead);
        ll_bg = (LinearLayout) rl_rl_stick.findViewById(R.id.ll_bg);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The gray line and the left underline start visible because the page opens on the
        // uncorrected tab, which matches haveCorrect's initial false.
        view_grayline = findViewById(R.id.view_grayline);
        view_grayline.setVisibility(View.VISIBLE);
        line_left = findViewById(R.id.line_left);
        line_left.setVisibility(View.VISIBLE);
        line_right = findViewById(R.id.line_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);

        // Every clickable view here routes to onClick, which tells them apart by id. tv_left and
        // ll_left share one branch, and so do tv_right and ll_right.
        iv_close.setOnClickListener(this);
        bt_gotOutStanding.setOnClickListener(this);

        ll_right.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    /**
     * Fills the header from mStudentDetail and returns without effect while it is null.
     * doGetHeadData calls this again once the detail arrives.
     */
    private void setTitleData() {
        if (mStudentDetail != null) {
            String mImageUrl = mStudentDetail.head_icon;
            // An empty URL, or one containing "default", uses the built-in earth images for both
            // the avatar and the background. Any other URL is handed to loadImage for the avatar.
            if (TextUtils.isEmpty(mImageUrl) || mImageUrl.contains("default")) {
                ll_bg.setBackgroundResource(R.mipmap.bg_earth);
                iv_title.setBackgroundResource(R.mipmap.earth);
            } else {
                loadImage(mImageUrl, iv_title);

            }

            tv_name.setText(mStudentDetail.name);
            // A non-empty note_name replaces the real name.
            if (!TextUtils.isEmpty(mStudentDetail.note_name)) {
                tv_name.setText(mStudentDetail.note_name);
            }
            tv_single.setText("单次:" + mStudentDetail.price_once + "元");
            tv_month.setText("包月:" + mStudentDetail.price_month + "元");
            tv_practise_day.setText("练琴记录" + "\r\n" + mStudentDetail.sign_day + "天");
            tv_rank.setText(mStudentDetail.total_star);
            // total_days, total_tasks and star must be non-null, because the offsets below call
            // length() on each of them.
            String mText = "在过去的" + mStudentDetail.total_days + "天中" + "\r\n" + "TA一共发了" + mStudentDetail.total_tasks +
                    "份作业" + "\r\n" + "平均被评星为" + mStudentDetail.star + "分";
            // Span bounds are counted from the fixed text: 4 characters come before total_days; 10
            // more (天中, \r\n, TA一共发了) come before total_tasks; 11 more (份作业, \r\n, 平均被评星为) come
            // before star. With days "30", tasks "5" and star "4.5", the pairs are 4–6, 16–17 and
            // 28–31.
            int[] mArray = new int[]{4, mStudentDetail.total_days.length() + 4, mStudentDetail.total_days.length() + 14, mStudentDetail.total_days.length() +
                    14 + mStudentDetail.total_tasks.length(), mStudentDetail.total_days.length() +
                    25 + mStudentDetail.total_tasks.length(), mStudentDetail.total_days.length() +
                    25 + mStudentDetail.total_tasks.length() + mStudentDetail.star.length()};
            tv_totolComment.setText(generateSpanText(mText, mArray));
        }

    }

    /**
     * Colours three ranges given as start/end pairs in array[0..5], using fully opaque ARGB
     * colours. Each end is exclusive, and every index must lie within the text or setSpan throws.
     */
    private Spannable generateSpanText(String text, int[] array) {
        Spannable spanned = new SpannableString(text);
        spanned.setSpan(new ForegroundColorSpan(0xFF2A8AF0), array[0], array[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(0xFFF6CA07), array[2], array[3], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(0xFF26DA91), array[4], array[5], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }


    @Override
    public void doImageLoadFinish(Bitmap bm) {
        super.doImageLoadFinish(bm);
        if (ll_bg != null) {
            ll_bg.setBackgroundDrawable(new BitmapDrawable(bm));
        }
        BlurUtil.doBlur(context, bm, 9, new BlurCallBackResult() {
            @Override
            public void getResult(Bitmap bitmap) {
                if (ll_bg != null) {
                    ll_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        });
    }


    /**
     * Clamps the header's translation at −dip2px(stop_distance). With that limit at −556 px,
     * scrollY −200 moves the header to −200 and calls showSecondInnerTop, while scrollY −600 stops
     * it at −556 and calls hideSecondInnerTop. Positive values, from pulling down, pass through
     * unclamped.
     */
    private void doscrollLogic(int scrollY) {
        if (rl_rl_stick != null) {
            int min = -BitmapUtil.dip2px(context, stop_distance);
            int mTranslation = Math.max(scrollY, min);
            if (scrollY < min) {
                hideSecondInnerTop();
            } else {
                showSecondInnerTop();


            }
            rl_rl_stick.setTranslationY(mTranslation);
        }
    }

    //隐藏第二个层
    private void hideSecondInnerTop() {
        if (view_title != null) {
        }

    }

    //显示第二个层
    private void showSecondInnerTop() {
        if (view_title != null) {
            view_title.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the list's scroll distance as a negative number, or 0 when there is no list, so
     * scrolling down the content gives doscrollLogic an upward translation.
     */
    public int getScrollY() {
        if (listView == null) {
            return 0;
        }
        int scrolly = -getScrolly();
        if (scrolly == 0 && refreshListView != null) {
        }
        return scrolly;
    }

    /**
     * Estimates how far the list has scrolled in pixels: the hidden part of the first visible row
     * plus the stored heights of every earlier position. With first visible position 2, its top at
     * −30 and stored heights 400 and 120, it returns 30 + 400 + 120 = 550. Positions never
     * measured as first visible add nothing, so a fast fling can undercount.
     */
    private int getScrolly() {
        View c = listView.getChildAt(0); //this is the first visible row
        int scrollY = 0;
        if (c != null) {
            scrollY = -c.getTop();
            // Records the first visible row's height on each call, so the sum grows as rows pass
            // the top.
            listViewItemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
            }
        }
        return scrollY;
    }

    @Override
    protected void setmContentLayout() {
        setContentLayout(R.layout.layout_bindstudent);
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    /**
     * Chooses the check type string from haveCorrect, using the same values as work_status in
     * generateParams.
     */
    @Override
    public BaseAdapter setAdapter() {
        String correct;
        if (haveCorrect) {
            correct = "corrected";

        } else {
            correct = "not_correct";
        }
        return new AdapterForBindStudent(context, modelList, null, listView, correct);
    }

    @Override
    public String setProcessURL() {

        return Constant.RequestUrl.WORK_LIST_URL_IN_TEACHER;
    }

    @Override
    public HashMap<String, String> setParams() {
        return generateParams();
    }

    /**
     * Builds the list request. work_status follows the tab, and student_id is added only when a
     * student was passed in.
     */
    private HashMap<String, String> generateParams() {
        HashMap<String, String> mMap = new HashMap<String, String>();
        if (haveCorrect) {//如果已批改
            mMap.put("work_status", "corrected");
        } else {
            mMap.put("work_status", "not_correct");
        }
        if (student != null) {
            mMap.put("student_id", student.sid);
        }
        return mMap;
    }

    @Override
    public Class<?> setModelClass() {
        return HomeWorkModel.class;
    }

    @Override
    public List<Model> parseDataJson(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        hideNavBar();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Tab branches recolour the labels, swap the underline, drop the adapter and then reload.
        // Clearing adapter makes initData build a fresh one through setAdapter once index is back
        // at 0.
        switch (v.getId()) {
            case R.id.tv_left:
            case R.id.ll_left://未批改的

                tv_left.setTextColor(getResources().getColor(R.color.text_color_login_green));
                tv_right.setTextColor(getResources().getColor(R.color.main_option));
                line_left.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.INVISIBLE);
                adapter = null;
                showLeft();

                break;

            case R.id.tv_right:
            case R.id.ll_right://已批改的
                tv_right.setTextColor(getResources().getColor(R.color.text_color_login_green));
                tv_left.setTextColor(getResources().getColor(R.color.main_option));
                line_right.setVisibility(View.VISIBLE);
                line_left.setVisibility(View.INVISIBLE);
                adapter = null;
                showRight();
                break;
            case R.id.image_head_back://返回
                exitThis();
                break;
            case R.id.bt_gotOutStanding://发作业
                doArrangeHomeWork(student);
                break;
            case R.id.iv_close://关闭浮层
                if (rl_suspend != null) {
                    rl_suspend.setVisibility(View.GONE);
                }
                break;
        }
    }

    //发布新作业
    private void doArrangeHomeWork(BindedStudent student) {
        // Reads student.sid directly, so this needs the student extra to be present.
        HashMap<String, String> param = new HashMap<>();
        param.put("student_id", student.sid);
        Utily.go2Activity(context, MusicListActivity.class, param, null);
    }

    //显示未批改
    private void showLeft() {
        // haveCorrect must change before doReFresh, since generateParams and setAdapter read it
        // for the new request and adapter.
        haveCorrect = false;
        doReFresh();
    }

    //显示已批改
    private void showRight() {
        haveCorrect = true;
        doReFresh();
    }


    /**
     * Setting index to 0 marks the next load as a first page, which is the branch in initData that
     * can rebuild the adapter.
     */
    public void doReFresh() {
        index = 0;
        getDataFromServer();
    }


    @Override
    public void initData() {
        // After the base class's data step, the adapter is created and attached if none exists on
        // the first page; otherwise it is only notified. The student-info request then runs again,
        // so every load, including later pages, repeats it.
        super.initData();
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
        doGetHeadData();
    }

    private void doGetHeadData() {
        // The progress dialog is hidden in each outcome: error reply, success and connection
        // failure.
        showDialog();
        HashMap<String, String> mMap = new HashMap<String, String>();
        if (student != null) {
            mMap.put("student_id", student.sid);
        }

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.TEACHER_GET_STUDENT_INFO, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        hideDialog();
                    }

                    @Override
                    public void doError1_Success() {
                        hideDialog();
                        try {
                            JSONObject obj = new JSONObject(Result);
                            // The detail sits under the "data" key and is parsed with Gson, then
                            // drawn into the header. Its bind_id is what doUnbind sends later.
                            mStudentDetail = GsonUtil.getBeanFromString(BindedStudentDetail.class, obj.optString("data"));
                            setTitleData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * Passes setCancelable(false) to the confirmation dialog. The negative button's listener does
     * nothing, and only the positive one calls doUnbind.
     */
    public void doRemoveBind(View view) {
        ConfirmDialog alertDialog = new ConfirmDialog(context);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setMsg("确定要解除绑定该学生么?");
        alertDialog.setNegativeButton(context.getResources().getString(com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnbind();
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the binding id from mStudentDetail, or an empty map if the detail never loaded. An
     * error reply is matched on its errno: task_unfinish, in_monthly and class_unfinish each get
     * their own message, and any other code gets a generic failure. Success closes the page.
     */
    private void doUnbind() {
        HashMap<String, String> mMap = new HashMap<>();
        if (mStudentDetail != null) {
            mMap.put("id", mStudentDetail.bind_id);
        }
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.TEACHER_UNBIND_STUDENT, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        try {
                            // Each branch parses Result again. A parse failure prints the stack
                            // trace and shows no message.
                            if ("task_unfinish".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(context, "有作业尚未完成,无法解绑");
                            }//包月中，无法解绑
                            else if ("in_monthly".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(context, "包月中，无法解绑");

                            } else if ("class_unfinish".equals(new JSONObject(Result).optString("errno"))) {
                                ToastUtils.showCustomToast(context, "有课程尚未完成，无法解绑");
                            } else {
                                ToastUtils.showCustomToast(context, "解绑失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(context, "解绑成功");
                        exitThis();
                    }
                });
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context, "解绑失败");
            }
        });

    }


    /**
     * Opens the nickname screen with the student. The page refreshes when a ReFreshNickName event
     * arrives in onEventMainThread.
     */
    public void doSetNickName(View view) {
        Utily.go2Activity(context, SetNickNameActivity.class, student);
    }

    /**
     * Holds the most recent price dialog; each doModifyPrice call replaces it.
     */
    private AlertDialog alertDialog;

    /**
     * Builds the price dialog and fills its avatar, prices and title from student and
     * mStudentDetail. On save it sends the trimmed single and monthly prices to doSavePrice. It
     * reads student.head_icon directly, so it needs the student extra.
     */
    public void doModifyPrice(View v) {
        alertDialog = new SetPriceDialog(context);
        alertDialog.builder();
        final EditText et_month = (EditText) alertDialog.getView().findViewById(R.id.et_month);
        final EditText et_single = (EditText) alertDialog.getView().findViewById(R.id.et_single);
        CircularImage image = (CircularImage) alertDialog.getView().findViewById(R.id.iv_userhead);

        // Copied into a final local so the anonymous save listener can capture it.
        final BindedStudent student = this.student;
        String path = student.head_icon;
        // A null or empty path shows the launcher icon. A path containing "default" uses the earth
        // images and also resets the page background ll_bg. Any other path is loaded into the
        // dialog avatar.
        if (path == null || path.equals("")) {
            image.setImageResource(R.mipmap.ic_launcher);
        } else {
            String mImageUrl = path;
            if (TextUtils.isEmpty(mImageUrl) || mImageUrl.contains("default")) {
                ll_bg.setBackgroundResource(R.mipmap.bg_earth);
                image.setBackgroundResource(R.mipmap.earth);
            } else {
                loadImage(mImageUrl, image);
            }
        }

        // When mStudentDetail is loaded, the fields are prefilled with the current prices.
        if (mStudentDetail != null) {
            et_month.setText(mStudentDetail.price_month);
            et_single.setText(mStudentDetail.price_once);
        }
        alertDialog.setCancelable(false);
        // The title prefers the note name and falls back to the real name, the same rule the
        // header uses.
        String s = (TextUtils.isEmpty(student.note_name) ? student.name : student.note_name);
        alertDialog.setTitle(s);
        alertDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSavePrice(et_single.getText().toString().trim(), et_month.getText().toString().trim(), student);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the progress dialog first, then rejects a single price above 1000 locally and hides
     * the dialog without sending a request: 1200 is refused, while 1000 is sent. The monthly price
     * is sent without a check.
     */
    private void doSavePrice(String single, String month, BindedStudent student) {

        pd.setMessage("正在设置价格");
        showDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", student.sid);
        params.put("price", single);
        params.put("price_month", month);
        double value = NumberUtil.getDoubleValue(single);
        if (value > 1000) {
            ToastUtils.showCustomToast(context, "单次批改价格不能大于一千");
            hideDialog();
        } else {
            ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Teacher_Set_Prize, params, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                    // The finally block hides the dialog whether the reply is accepted, refused or
                    // unparseable. On success the list is refreshed through refreshListView.
                    try {
                        JSONObject jsonObject = new JSONObject(Result);
                        boolean result = parseJson.isCommon(jsonObject);
                        if (result) {
                            ToastUtils.showCustomToast(context, "修改批改价格成功");
                            if (refreshListView != null)
                                refreshListView.setRefreshing();
                        } else {
                            ToastUtils.showCustomToast(context, "修改批改价格失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        hideDialog();
                    }
                }

                @Override
                public void getError() {
                    hideDialog();
                }
            });
        }
    }


    public void dochangeUserHead(View view) {
        ToastUtils.showCustomToast(context, "修改头像");
    }

    /**
     * Puts a header row in front of the homework rows. Position 0 is always the cached header
     * view, and every other position p is handed to HomeWorkAdapter as p − 1, so position 1 binds
     * model 0.
     */
    public class AdapterForBindStudent extends HomeWorkAdapter {
        public AdapterForBindStudent(Context context, List<Model> modelList, MsBaseAdapter.CellButtonClickListener cellButtonClickListener, ListView listView, String check_type) {
            super(context, modelList, cellButtonClickListener, listView, null, null);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (head_01 == null)
                    head_01 = mLayoutInflater.inflate(R.layout.layout_bindstudent_head, parent, false);
                return head_01;
            } else {
                // A recycled view is reused unless its id is R.id.ll_head_. Otherwise a new
                // item_homework row is inflated, and its ViewHolder is stored as its tag.
                if (convertView != null && convertView.getId() != R.id.ll_head_) {
                    return convertView;
                }

                ViewHolder viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_homework, parent, false);
                convertView.findViewById(R.id.heng_view).setVisibility(View.VISIBLE);
                viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.text_state = (TextView) convertView.findViewById(R.id.text_state);
                viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                viewHolder.book_name = (TextView) convertView.findViewById(R.id.text_book);
                viewHolder.music_name = (TextView) convertView.findViewById(R.id.music_name);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                viewHolder.image_hong = (ImageView) convertView.findViewById(R.id.hong_icon);
                viewHolder.text_price = (TextView) convertView.findViewById(R.id.text_price);
                viewHolder.layout_age = (LinearLayout) convertView.findViewById(R.id.layout_age);
                viewHolder.age = (TextView) convertView.findViewById(R.id.text_age);
                viewHolder.music_age = (TextView) convertView.findViewById(R.id.music_age);
                viewHolder.text_age = (TextView) convertView.findViewById(R.id.age);
                viewHolder.text_provience = (TextView) convertView.findViewById(R.id.text_provience);
                viewHolder.text_piano_age = (TextView) convertView.findViewById(R.id.text_piano_age);
                viewHolder.text_sex = (TextView) convertView.findViewById(R.id.text_sex);

                convertView.setTag(viewHolder);
                return convertView;
            }

        }

        @Override
        public void bindData(int position, View convertView, ViewGroup parent) {
            if (position != 0) {
                super.bindData(position - 1, convertView, parent);
            }
        }

        @Override
        public int getCount() {
            // One more than the number of models, to make room for the header, and 1 when
            // modelList is null, so the header shows even with no homework.
            return modelList != null ? modelList.size() + 1 : 1;
        }

        @Override
        public void bindEvent(int position, View convertView, ViewGroup parent) {
            if (position != 0) {
                super.bindEvent(position - 1, convertView, parent);
            }

        }
    }
    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            if ("ReFreshNickName".equals(event.message)) {
                if (refreshListView != null)
                    refreshListView.setRefreshing();
            }
        }
    }
}
