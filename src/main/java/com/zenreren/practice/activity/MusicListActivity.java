/*
 * Hosts a two-tab screen where a student picks material from a course list or from a collect or
 * history list, with a popup filter for the course tab. onCreate reads the homework model, student
 * id and type code from the intent, and initView packs the first two into one Bundle shared by the
 * course and collect fragments. The tabs are built through TabManager, which reports tab switches
 * back through getChangeTitle. Event-bus messages can close the screen or jump to the course tab.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MusicChooseAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.BookNewFragment;
import com.zenreren.practice.fragment.HistoryHomeworkFragment;
import com.zenreren.practice.fragment.MyCollectFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

public class MusicListActivity extends BaseActivity implements TabManager.ChangeTable {
    private ImageView back_image, image_info;
    /**
     * True while the filter popup is taken to be open; the icon's click handler uses it to choose
     * between showing and hiding.
     */
    private boolean isChooseType;
    private PopupWindow info_popWindows;
    private BookNewFragment courseClassFragment;
    private MyCollectFragment collectFragment;
    private HistoryHomeworkFragment historyHomeworkFragment;
    private SendHomeworkModel homeWorkModel;
    private RelativeLayout layout_title;
    private TextView text_title;
    private String student_id, typeCode;
    private RelativeLayout layout_collect, layout_course;
    private TabHost tabHost;
    private TabManager mTabManager;
    /**
     * Tab tags; getChangeTitle compares the reported title against these, so they must match the
     * tags given to newTabSpec in initTab.
     */
    private String collect = "collect", course = "course";
    private View view_line;
    /**
     * Index of the last chosen filter row, kept across popups so a newly built list highlights the
     * earlier choice; 0, the first row, until the user picks.
     */
    private int click_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_back_tabhost);
        Intent intent = getIntent();
        if (intent != null) {
            homeWorkModel = (SendHomeworkModel) intent.getSerializableExtra("send_homework");
            student_id = intent.getStringExtra("student_id");
            typeCode = intent.getStringExtra("type_code");
        }
        // A missing type_code extra leaves typeCode null, and "".equals(null) is false, so this
        // test passes for null as well as for any non-empty code; only an explicit empty string
        // skips it.
        if (!"".equals(typeCode)) {
            String music_type = SpUtil_Account_independent.getUserCourseType(context);
            // With no stored course type, the instrument verification screen is opened with
            // fromStudent set; this activity still goes on with its own setup below.
            if (music_type == null || music_type.equals("")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("fromStudent", "student_music_type");
                Utily.go2Activity(context, InstrumentVerifyActivity.class, params, null);
            }
        }
        initNavBar();
        initView();
    }

    @Override
    protected void initNavBar() {
        hideNavBar();
    }

    @Override
    protected void initView() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // One Bundle instance becomes the arguments of both the course and collect fragments; the
        // history fragment gets no arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_homework", homeWorkModel);
        bundle.putString("student_id", student_id);
        courseClassFragment = new BookNewFragment();
        courseClassFragment.setArguments(bundle);
        collectFragment = new MyCollectFragment();
        collectFragment.setArguments(bundle);
        historyHomeworkFragment = new HistoryHomeworkFragment();
        view_line = findViewById(R.id.view_line);
        image_info = (ImageView) findViewById(R.id.image_info);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        text_title = (TextView) findViewById(R.id.text_title);
        back_image = (ImageView) findViewById(R.id.image_back);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitThis();
            }
        });
        layout_title.setVisibility(View.VISIBLE);
        if (!"".equals(typeCode)) {
            text_title.setText("请选择您使用的教材");
        }
        initTab();
        image_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChooseType) {
                    hideChooseWindows();
                } else {
                    showMusicChoice();
                }
            }
        });
    }


    /**
     * Clears the flag even when no popup was ever created, so the next icon tap always shows one.
     */
    public void hideChooseWindows() {
        isChooseType = false;
        if (info_popWindows != null) {
            info_popWindows.dismiss();
        }
    }


    /**
     * A new PopupWindow and adapter are built on each call; the window is 120 by 190 dp converted
     * to pixels and is created non-focusable.
     */
    public void showMusicChoice() {
        isChooseType = true;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_music_choose, null);
        info_popWindows = new PopupWindow(view, Utily.dip2px(context, 120), Utily.dip2px(context, 190), false);
        String[] arrays = {"全部", "考级", "练习", "流行"};
        ListView listView = (ListView) view.findViewById(R.id.listview);
        final MusicChooseAdapter adapter = new MusicChooseAdapter(context, null, null, null, click_position, arrays);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the fourth label stores 3, refreshes the highlight, closes the popup
                // and sends "3" to the course fragment.
                click_position = position;
                adapter.setCurrent_position(position);
                adapter.notifyDataSetChanged();
                hideChooseWindows();
                courseClassFragment.reflushData(String.valueOf(position));
            }
        });
        info_popWindows.showAsDropDown(image_info, 0, 0);
    }

    public interface BookReflush {
        void flush();

        void reflushData(String data);
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    /**
     * The collect or history tab is added first, at index 0, and the course tab second, at index
     * 1, which is the index the set_tabMusic event selects.
     */
    public void initTab() {
        tabHost.setup();
        mTabManager = new TabManager(this, null, tabHost, android.R.id.tabcontent, context, this);
        layout_course = initTabItem(R.string.course, false);
        if ("homework_history".equals(typeCode)) {
            layout_collect = initTabItem(R.string.my_history, true);
        } else {
            layout_collect = initTabItem(R.string.my_collect, true);
        }
        if ("homework_history".equals(typeCode)) {
            mTabManager.addTab(tabHost.newTabSpec(collect).setIndicator(layout_collect), historyHomeworkFragment, null);
        } else {
            mTabManager.addTab(tabHost.newTabSpec(collect).setIndicator(layout_collect), collectFragment, null);
        }
        mTabManager.addTab(tabHost.newTabSpec(course).setIndicator(layout_course), courseClassFragment, null);
    }

    /**
     * isLeft true inflates course_tabitem and false inflates course_tabitem_left. Any exception is
     * printed and swallowed, so the caller gets null when inflation itself failed.
     */
    public RelativeLayout initTabItem(int string_res, boolean isLeft) {
        RelativeLayout layout = null;
        try {
            if (isLeft) {
                layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_tabitem, null);
            } else {
                layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_tabitem_left, null);
            }
            TextView index_name = (TextView) layout.findViewById(R.id.text_name);
            index_name.setText(context.getResources().getString(string_res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            String msg = event.message;
            // close_all closes unconditionally; close_normal closes only when Constant.SEND_TYPE
            // is homework_teacher or homework_teacher_info, so any other send type keeps the
            // screen open.
            if ("sendhomwrok_close_all".equals(msg)) {
                exitThisOnly();
            } else if ("sendhomework_close_normal".equals(msg)) {
                if ("homework_teacher".equals(Constant.SEND_TYPE)) {
                    exitThisOnly();
                } else if ("homework_teacher_info".equals(Constant.SEND_TYPE)) {
                    exitThisOnly();
                }
            } else if ("set_tabMusic".equals(event.message)) {
                // Index 1 is the course tab given the order in initTab; tabHost is still null
                // before initView runs.
                if (tabHost != null) {
                    tabHost.setCurrentTab(1);

                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by TabManager with the tag of the tab just shown. The divider ends up hidden for
     * either tab, and the filter icon is visible only on the course tab, so the popup can only be
     * opened from there.
     */
    @Override
    public void getChangeTitle(String title) {
        if (collect.equals(title)) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        if (course.equals(title)) {
            image_info.setVisibility(View.VISIBLE);
        } else {
            image_info.setVisibility(View.GONE);
        }
    }

}
