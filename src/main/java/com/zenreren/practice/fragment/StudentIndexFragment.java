/*
 * Drives the student home screen: a strip of up to three promoted events fetched from the server,
 * and a rotating homework status line plus an inbox red dot, both read from SpUtil preferences. A
 * java.util.Timer fires every 2 seconds off the UI thread, advances the shared index and posts
 * FLUSH_VIEW to handler, which then refreshes the homework line and moves the highlighted event.
 * The event list arrives asynchronously through getActivityFromServer, so changeActivityView does
 * nothing until initActivityView has built baseAdapter. Button clicks open other activities or
 * post EventBus messages, and a "loginSuccess" event forces an immediate refresh.
 */
package com.zenreren.practice.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.InterestedListActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.MyMessageActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.MusicActivityAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.HorizontalListView;
import com.zxinsight.MarketingHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StudentIndexFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_red_point;//收件箱红点

    @Override
    protected int getViewId() {
        return R.layout.fragment_student_index;
    }

    /**
     * Message code the timer task sends and handler matches; it is the only case handler acts on.
     */
    private final int FLUSH_VIEW = 0;
    /**
     * Full event list from the last successful server response, replaced on each success; stays
     * null until then.
     */
    private List<Model> modelList;
    /**
     * Position of the highlighted event inside the adapter's list, cycled by changeActivityView.
     */
    private int activity_index = 0;
    private ImageView image_menu, image_email, image_recorde, image_like, image_fav;
    private TextView text_activity, text_homework_cont;
    private HorizontalListView listView_activity;
    /**
     * Which homework message initHomeworkCount shows: 0 unchecked, 1 returned, 2 history. The
     * timer task advances it.
     */
    private int index = 0;
    /**
     * How many homework messages the rotation cycles through; initHomeworkCount lowers it to 1 or
     * 2 depending on the counts and login state.
     */
    private int index_count = 3;
    private LinearLayout layout_count;
    private ImageView image_up;
    /**
     * When true, the homework bar gets a red background with white text and the white up arrow.
     */
    private boolean isShowRed = false;
    private Timer timer, activity_timer;
    private TimerTask timerTask, activity_timerTask;
    private MusicActivityAdapter baseAdapter;

    @Override
    protected void initView() {
        tv_red_point = (TextView) findViewById(R.id.tv_red_point);
        image_menu = (ImageView) findViewById(R.id.image_menu);
        image_email = (ImageView) findViewById(R.id.image_mail);
        image_recorde = (ImageView) findViewById(R.id.image_recorde);
        text_activity = (TextView) findViewById(R.id.text_activity);
        listView_activity = (HorizontalListView) findViewById(R.id.grid);
        image_like = (ImageView) findViewById(R.id.btn_like);
        image_fav = (ImageView) findViewById(R.id.btn_fav);
        text_homework_cont = (TextView) findViewById(R.id.homework_count);
        image_up = (ImageView) findViewById(R.id.image_up);
        layout_count = (LinearLayout) findViewById(R.id.layout_count);
        image_up.setOnClickListener(this);


        image_fav.setOnClickListener(this);
        image_like.setOnClickListener(this);
        image_recorde.setOnClickListener(this);
        image_menu.setOnClickListener(this);
        image_email.setOnClickListener(this);
        initTimer();
        getActivityFromServer();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the view updates below run there rather than on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLUSH_VIEW:
                    initHomeworkCount();
                    changeActivityView();
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_menu://菜单
                AnyEventType eventType = new AnyEventType("menu_slide", 1);
                EventBus.getDefault().post(eventType);
                break;
            case R.id.image_mail://收件箱
                if (SpUtil.isLogin(activity)) {
                    Utily.go2Activity(activity, MyMessageActivity.class, null, null);
                } else {
                    Utily.go2Activity(activity, LoginActivity.class, null, null);
                }

                break;
            case R.id.image_recorde://历史作业
                SendHomeworkModel homework = new SendHomeworkModel();
                HashMap<String, Serializable> params = new HashMap<>();
                params.put("send_homework", homework);
                params.put("type_code", "homework_history");
                Utily.go2Activity(activity, MusicListActivity.class, null, params);
                break;
            case R.id.btn_like://感兴趣
                Utily.go2Activity(activity, InterestedListActivity.class, null, null);
                break;
            case R.id.btn_fav:
                SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
                HashMap<String, Serializable> param = new HashMap<>();
                param.put("send_homework", sendHomeworkModel);
                param.put("type_code", "");
                Utily.go2Activity(activity, MusicListActivity.class, null, param);
                break;
            case R.id.image_up:
                AnyEventType event = new AnyEventType("student_page_change", 1);
                EventBus.getDefault().post(event);
                break;
        }

    }

    /**
     * Moves the highlight to the next of the first min(size, 3) events, wrapping to 0 after the
     * last. With 5 events the index runs 1, 2, 0, 1...; with one event it stays at 0. The title
     * text is only replaced when the new event has a non-empty title.
     */
    public void changeActivityView() {//activity 变化
        if (modelList != null && modelList.size() > 0) {
            if (baseAdapter != null) {
                int size = modelList.size();
                if (size > 3) {
                    size = 3;
                }
                if (activity_index == size - 1) {
                    activity_index = 0;
                } else {
                    activity_index++;
                }
                baseAdapter.setIndex(activity_index);
                baseAdapter.notifyDataSetChanged();
                // The adapter shows at most modelList's first three entries, so activity_index
                // also indexes modelList directly.
                MusicEventModel musicEventModel = (MusicEventModel) modelList.get(activity_index);
                String name = musicEventModel.title;
                if (name != null && !name.equals("")) {
                    text_activity.setText(name);
                }


            }

        }
    }

    /**
     * Builds the event strip once the server list arrives: it sizes the horizontal list, installs
     * an adapter over at most the first three events, and wires item clicks. It creates
     * baseAdapter, which changeActivityView waits for.
     */
    public void initActivityView() {//类似于推广的modelList
        if (modelList != null && modelList.size() > 0) {
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) listView_activity.getLayoutParams();
            layoutParams.height = Utily.dip2px(activity, 80);
            // Width is 90dp per event in the full list, not the capped three; with 5 events it is
            // 450dp converted to pixels.
            layoutParams.width = (Utily.dip2px(activity, 90)) * modelList.size();
            listView_activity.setLayoutParams(layoutParams);
        }
        // Only the first three events are shown; a list of three or fewer goes to the adapter
        // unchanged.
        if (modelList != null && modelList.size() > 3) {//取前3个
            List<Model> activityList = new ArrayList<>();
            activityList.add(modelList.get(0));
            activityList.add(modelList.get(1));
            activityList.add(modelList.get(2));
            baseAdapter = new MusicActivityAdapter(activity, activityList, null, null);
        } else {
            baseAdapter = new MusicActivityAdapter(activity, modelList, null, null);
        }
        listView_activity.setAdapter(baseAdapter);
        listView_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is used in modelList; this works because the adapter's list
                // is modelList's first entries in the same order.
                MusicEventModel model = (MusicEventModel) modelList.get(position);
                // A magic_key_android longer than one character hands the click to
                // MarketingHelper; otherwise the event opens in WebActivity with its share data.
                if (model.magic_key_android != null && model.magic_key_android.length() > 1) {//魔吧
                    MarketingHelper.currentMarketing(view.getContext()).click(
                            view.getContext(), model.magic_key_android);
                } else {
                    HashMap<String, Serializable> params = new HashMap<>();
                    ShareBean_ shareBean = new ShareBean_();
                    shareBean.shareUrl = model.detail_address;
                    // The share text ends with the link itself, so the shared message carries the
                    // URL even if share_content is empty.
                    shareBean.shareContent = model.share_content + shareBean.shareUrl;
                    shareBean.shareTitle = model.share_title;
                    shareBean.showWeiChat = true;
                    shareBean.share_pic = model.share_picture;
                    shareBean.mType = "type_ad";
                    String teacher_id = model.teacher_id;
                    // The literal string "null" counts as no teacher; only events with a real
                    // teacher_id pass the whole model on to WebActivity.
                    if (teacher_id != null && !teacher_id.equals("null") && teacher_id.length() > 0) {
                        shareBean.musicEventModel = model;
                    }
                    params.put("isFromActivity", "1");
                    params.put("mbean", shareBean);
                    Utily.go2Activity(activity, WebActivity.class, null, params);
                }
            }
        });
    }

    /**
     * Schedules the rotation: the first tick comes 1 second after initView, then one every 2
     * seconds. Each tick advances index on the Timer thread and leaves all view work to handler.
     */
    public void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Wraps at index_count - 1: with index_count 3 the index goes 0, 1, 2, 0; with 1
                // it stays 0. The >= test also pulls index back to 0 when index_count has just
                // shrunk below it.
                if (index >= (index_count - 1)) {
                    index = 0;
                } else {
                    index++;
                }
                handler.sendEmptyMessage(FLUSH_VIEW);

            }
        };
        timer.schedule(timerTask, 1000, 2000);

    }

    /**
     * Reads the stored homework counts, sets the inbox dot, chooses index_count and the highlight
     * state, then writes the message selected by index. Runs on every timer tick and after a login
     * event.
     */
    public void initHomeworkCount() {
        String wait_for_check = SpUtil.getWaitForCheck(activity);//未检查作业数
        String total_send_task = SpUtil.getTotalCount(activity);//总共任务数
        String back_task = SpUtil.getBackTask(activity);//回退作业数
        doSetDataView();
        int wait_forCheck_count = 0;
        int back_taskCount = 0;
        int total_sendCount = 0;
        // Empty strings and the literal "null" keep a count at 0. The parses run in order, so one
        // bad value leaves it and every later count at 0; a bad total, for example, also zeroes
        // back_taskCount.
        try {
            if (wait_for_check != null && !wait_for_check.equals("") && !wait_for_check.equals("null")) {
                wait_forCheck_count = Integer.parseInt(wait_for_check);
            }
            if (total_send_task != null && !total_send_task.equals("") && !total_send_task.equals("null")) {
                total_sendCount = Integer.parseInt(total_send_task);
            }
            if (back_task != null && !back_task.equals("") && !back_task.equals("null")) {
                back_taskCount = Integer.parseInt(back_task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending checks or returned homework each narrow the rotation to a single message and
        // turn the bar red.
        if (wait_forCheck_count > 0) {
            isShowRed = true;
            index_count = 1;
        }
        if (back_taskCount > 0) {
            isShowRed = true;
            index_count = 1;
        }
        // With both kinds pending the rotation covers two messages, unchecked (0) and returned
        // (1).
        if (wait_forCheck_count > 0 && back_taskCount > 0) {
            index_count = 2;
        }
        // Logged out, the rotation uses two messages with zero counts and never shows the red
        // state, whatever the stored counts say.
        if (!SpUtil.isLogin(activity)) {//未登录
            index_count = 2;
            isShowRed = false;
        }
        switch (index) {//轮循
            case 0:
                if (SpUtil.isLogin(activity)) {
                    // With a single message, returned homework takes priority: with 2 returned and
                    // 4 unchecked items only the returned line appears here.
                    if (index_count == 1) {
                        if (back_taskCount > 0) {
                            text_homework_cont.setText("有" + back_task + "条作业被退回");
                        } else {
                            text_homework_cont.setText("有" + wait_for_check + "条作业未查阅");
                        }
                    } else {
                        if (wait_for_check != null && !wait_for_check.equals("") && !wait_for_check.equals("null")) {
                            text_homework_cont.setText("有" + wait_for_check + "条作业未查阅");
                        } else {
                            text_homework_cont.setText("有0份未查阅作业");
                        }

                        text_homework_cont.setTextColor(activity.getResources().getColor(
                                R.color.theme_color));
                    }
                } else {
                    text_homework_cont.setText("有0份未查阅作业");
                    text_homework_cont.setTextColor(activity.getResources().getColor(
                            R.color.theme_color));
                }
                break;
            case 1://退回
                if (SpUtil.isLogin(activity)) {
                    if (back_task != null && !back_task.equals("") && !back_task.equals("null")) {
                        text_homework_cont.setText("有" + back_task + "条作业被退回");
                    } else {
                        text_homework_cont.setText("有0份作业被退回");
                    }
                    text_homework_cont.setTextColor(activity.getResources().getColor(
                            R.color.text_red));
                } else {
                    text_homework_cont.setText("有0份作业被退回");
                    text_homework_cont.setTextColor(activity.getResources().getColor(
                            R.color.text_red));
                }
                break;
            case 2:
                if (SpUtil.isLogin(activity)) {

                    if (total_send_task != null && !total_send_task.equals("") && !total_send_task.equals("null")) {
                        text_homework_cont.setText("历史作业" + total_send_task + "份");
                    } else {
                        text_homework_cont.setText("历史作业0份");
                    }
                    text_homework_cont.setTextColor(activity.getResources().getColor(
                            R.color.text_lower_black));
                } else {
                    text_homework_cont.setText("历史作业0份");
                    text_homework_cont.setTextColor(activity.getResources().getColor(
                            R.color.text_lower_black));
                }
                break;
        }
        // Applied last, so the red state overrides any text colour set in the switch above.
        if (isShowRed) {
            layout_count.setBackgroundResource(R.color.text_red);
            text_homework_cont.setTextColor(activity.getResources().getColor(
                    R.color.white));
            image_up.setBackgroundResource(R.mipmap.btn_up_whitw);
        } else {
            layout_count.setBackgroundResource(R.color.transparent);
            image_up.setBackgroundResource(R.mipmap.btn_up);
        }


    }

    /**
     * Shows the inbox dot when the stored unread count is above zero. INVISIBLE keeps the dot's
     * layout space, so the header does not shift when it toggles.
     */
    private void doSetDataView() {//收件箱是否有新消息
        if (tv_red_point != null) {
            int unable = NumberUtil.getIntValue(SpUtil.getUnRead(activity));
            if (unable > 0) {
                tv_red_point.setVisibility(View.VISIBLE);
            } else {
                tv_red_point.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the homework line right after login instead of waiting for the next timer tick.
     */
    @Override
    public void onEventMainThread(AnyEventType event) {
        if (event != null) {
            if ("loginSuccess".equals(event.message)) {
                initHomeworkCount();
            }
        }

    }

    /**
     * Cancelling the Timer stops further ticks, so no new FLUSH_VIEW messages are posted once the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    /**
     * Requests events with is_special set to "1". On a response that passes parseJson.isCommon,
     * the list replaces modelList and the strip is rebuilt; errors and parse failures leave the
     * previous state untouched.
     */
    public void getActivityFromServer() {
        String url = Constant.RequestUrl.GET_ACTIVITY_LIST;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("is_special", "1");
        ConnectionService.getInstance().serviceConn(activity, url, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl", Result);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        modelList = parseJson.getModelList(jsonObject, MusicEventModel.class);
                        initActivityView();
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


}
