/*
 * Hosts the course tab, which shows either a login prompt or a TabHost with two tabs managed by
 * TabManager: "collect" with MyCollectFragment and "course" with CourseClassFragment. initView
 * creates the fragments and views and then calls initTab. onResume re-checks the login state each
 * time the fragment comes back. An event with message "set_tabMusic" switches to the course tab,
 * and TabManager reports tab changes through getChangeTitle, which hides a divider line on the
 * collect tab.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;

/**
 * 课程//进入时显示登录按钮
 */
public class CourseFragment extends BaseFragment implements TabManager.ChangeTable {
    private TabHost tabHost;
    private TabManager mTabManager;

    private CourseClassFragment courseClassFragment;    //课程
    private MyCollectFragment collectFragment;
    private View view_line;
    private View view_white; //用于遮挡底下的线
    private RelativeLayout layout_collect;
    private RelativeLayout layout_course;

    private RelativeLayout layout_login;
    private Button btn_login;//登录按钮
    private String collect = "collect";//我的收藏
    private String course = "course";//课程

    @Override
    protected int getViewId() {
        return R.layout.layout_course_tab;
    }

    @Override
    protected void initView() {

        layout_login = (RelativeLayout) findViewById(R.id.layout_login);
        btn_login = (Button) findViewById(R.id.to_logoin);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        courseClassFragment = new CourseClassFragment();
        collectFragment = new MyCollectFragment();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utily.go2Activity(activity, LoginActivity.class, null, null);
            }
        });
        view_white = findViewById(R.id.view_white);
        view_line = findViewById(R.id.view_line);
        view_white.setVisibility(View.VISIBLE);

        initTab();
    }

    public void showLoginLayout() {
        // The prompt shows only when the user is not logged in and Constant.role equals "t". Any
        // other role, or a logged-in user, gets the tabs.
        if (!SpUtil.isLogin(activity) && "t".equals(Constant.role)) {
            layout_login.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
        } else
            showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume lets a return from LoginActivity after logging in replace the
        // prompt with the tabs.
        showLoginLayout();
    }

    public void showContent() {
        layout_login.setVisibility(View.GONE);
        tabHost.setVisibility(View.VISIBLE);
    }

    public void initTab() {
        tabHost.setup();
        // setup() has to run before tabs are added. This fragment fills two argument positions,
        // one being the ChangeTable listener that receives getChangeTitle.
        mTabManager = new TabManager(null, this, tabHost, android.R.id.tabcontent, activity, this);

        layout_course = initTabItem(R.string.course, false);
        layout_collect = initTabItem(R.string.my_collect, true);

        // Add order sets the indices: collect is 0 and course is 1, which is why "set_tabMusic"
        // selects index 1.
        mTabManager.addTab(tabHost.newTabSpec(collect).setIndicator(layout_collect), collectFragment, null);
        mTabManager.addTab(tabHost.newTabSpec(course).setIndicator(layout_course), courseClassFragment, null);
    }

    /**
     * isLeft true inflates course_tabitem and false inflates course_tabitem_left. If inflating or
     * setting the label throws, the trace is printed and null or the unlabelled layout is
     * returned.
     */
    public RelativeLayout initTabItem(int string_res, boolean isLeft) {
        RelativeLayout layout = null;
        try {
            if (isLeft)
                layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.course_tabitem, null);
            else
                layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.course_tabitem_left, null);
            TextView index_name = (TextView) layout.findViewById(R.id.text_name);
            index_name.setText(activity.getResources().getString(string_res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // The tabHost null check covers events that arrive before initView has run.
        if (event != null && "set_tabMusic".equals(event.message) && tabHost != null) {
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    public void getChangeTitle(String str) {
        // Compares against the tag string given to the collect tab spec. Every other tag shows the
        // line.
        if (collect.equals(str)) {
            view_line.setVisibility(View.GONE);
        } else
            view_line.setVisibility(View.VISIBLE);
    }
}
