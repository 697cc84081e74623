/*
 * Splits homework into two tabs, each a HomeworkFragment told by its "homework_check" argument
 * whether to list "not_correct" or "corrected" work, and labels the tabs with counts fetched from
 * the server. initView builds both fragments before initTab hands them to the TabManager, and only
 * then asks for the counts, because setCountTitle writes into the tab labels that initTab
 * inflates. Red dots on the tabs follow the shared Constant.redPoint model, which getDiscovery
 * refreshes. Event-bus messages and a shared Constant flag read in onResume trigger fresh fetches,
 * so the titles follow changes made elsewhere in the app.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.GoodHomeworkActivity;
import com.zenreren.practice.activity.TeacherIntoHomewrok;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HomeworkCount;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeworkTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fragment for the "not_correct" tab; it is added first, so it sits at tab index 0.
     */
    private HomeworkFragment checkingFragment;
    /**
     * Fragment for the "corrected" tab, added second at index 1.
     */
    private HomeworkFragment checkedFragment;
    private RelativeLayout layout_checking;
    private RelativeLayout layout_checked;
    private TabHost tabHost;
    private TextView checked_text;
    private TextView checking_text;
    private ImageView checking_hong_icon;
    private ImageView checked_hong_icon;
    private RelativeLayout layout_good_homework;
    private RelativeLayout layout_teaching;
    private TabManager mTabManager;
    private ImageView image_good_delete;
    private ImageView image_teaching_deltet;

    @Override
    protected int getViewId() {
        return R.layout.layout_tab;
    }

    @Override
    protected void initView() {
        layout_teaching = (RelativeLayout) findViewById(R.id.layout_teaching);
        layout_good_homework = (RelativeLayout) findViewById(R.id.layout_good_homework);
        image_good_delete = (ImageView) findViewById(R.id.good_delete);
        image_teaching_deltet = (ImageView) findViewById(R.id.teaching_delete);
        layout_good_homework.setOnClickListener(this);
        layout_teaching.setOnClickListener(this);
        image_teaching_deltet.setOnClickListener(this);
        image_good_delete.setOnClickListener(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        getArguments();
        Bundle checked_bundle = new Bundle();
        checked_bundle.putString("homework_check", "corrected");
        checkedFragment = new HomeworkFragment();
        checkedFragment.setArguments(checked_bundle);
        Bundle checking_bundle = new Bundle();
        checking_bundle.putString("homework_check", "not_correct");
        checkingFragment = new HomeworkFragment();
        checkingFragment.setArguments(checking_bundle);
        // Order matters: initTab needs both fragments to exist already, and the count callback
        // writes into the label views that initTab creates.
        initTab();
        getTeacherHomeworkCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 点击了认领，系统默认显示第一个TAB
        if (Constant.renling_success && tabHost != null) {
            tabHost.setCurrentTab(0);
            // The flag is cleared so that later resumes keep whatever tab the user picked; index 0
            // is the not-corrected tab because it was added first.
            Constant.renling_success = false;
            getTeacherHomeworkCount();
        }
    }

    /*
     * 初始化红点
     */
    public void initHongIcon() {
        // A dot shows only when its field is exactly the string "1"; with no red-point data or no
        // login both dots are hidden. The icon views come from initTab, so this must not run
        // before it.
        if (Constant.redPoint != null && SpUtil.isLogin(activity)) {
            if ("1".equals(Constant.redPoint.corrected)) {
                checked_hong_icon.setVisibility(View.VISIBLE);
            } else {
                checked_hong_icon.setVisibility(View.GONE);
            }
            if ("1".equals(Constant.redPoint.uncorrect)) {
                checking_hong_icon.setVisibility(View.VISIBLE);
            } else {
                checking_hong_icon.setVisibility(View.GONE);
            }
        } else {
            checked_hong_icon.setVisibility(View.GONE);
            checking_hong_icon.setVisibility(View.GONE);
        }

    }

    public void getDiscovery() {
        String processURL = Constant.RequestUrl.GET_USER_DISCOVERY;
        HashMap<String, String> param = new HashMap<String, String>();
        // Sends no parameters; when the response passes isCommon, the parsed model replaces the
        // shared Constant.redPoint for every reader and the dots are redrawn at once. A parse
        // error is printed and leaves the old model in place.
        ConnectionService.getInstance().serviceConn(activity, processURL, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        Constant.redPoint = (RedPointModel) parseJson.getModelObjectFromJson(jsonObject,
                                RedPointModel.class);
                        initHongIcon();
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

    public void initTab() {
        // setup() must run before tabs are added when the TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        mTabManager = new TabManager(null, this, tabHost, android.R.id.tabcontent, activity);
        layout_checked = this.initTabItem(R.string.homework_checked);
        checked_text = (TextView) layout_checked.findViewById(R.id.text_name);
        layout_checking = this.initTabItem(R.string.homework_checking);
        checking_text = (TextView) layout_checking.findViewById(R.id.text_name);
        checking_hong_icon = (ImageView) layout_checking.findViewById(R.id.hong_icon);
        checked_hong_icon = (ImageView) layout_checked.findViewById(R.id.hong_icon);
        // Each tab's indicator is the inflated item layout, so its text and dot views stay
        // reachable through the fields set just above.
        mTabManager.addTab(tabHost.newTabSpec("homework_checking").setIndicator(layout_checking), checkingFragment, null);
        mTabManager.addTab(tabHost.newTabSpec("homework_checked").setIndicator(layout_checked), checkedFragment, null);
    }

    public void getTeacherHomeworkCount() {
        HashMap<String, String> param = new HashMap<String, String>();
        // Posts an empty parameter map; a failed request, a null parsed model or any exception
        // leaves the titles unchanged.
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_TEACHER_HOMEWORK_COUNT, param,
                new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            boolean check = parseJson.isCommon(jsonObject);
                            if (check) {
                                HomeworkCount homeworkCount = (HomeworkCount) parseJson.getModelObjectFromJson(
                                        jsonObject, HomeworkCount.class);
                                if (homeworkCount != null) {
                                    setCountTitle(homeworkCount);
                                }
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

    public void setCountTitle(HomeworkCount homeworkCount) {
        // Counts are appended in brackets, so a total_corrected of 3 and a total_not_correct of 5
        // give "已批作业(3)" and "未批作业(5)".
        checked_text.setText("已批作业" + "(" + homeworkCount.total_corrected + ")");
        checking_text.setText("未批作业" + "(" + homeworkCount.total_not_correct + ")");
    }

    // eventbus在主线程里开始监听
    @Override
    public void onEventMainThread(AnyEventType event) {
        // The count message refreshes both the tab titles and the red dots; the dot message
        // reaches showIcon only when its Type is 1, and any other message is ignored.
        if (event != null) {
            // 监听这个是因为刚好，通知拉取作业信息
            if ("flush_homewrok_count".equals(event.message)) {
                getTeacherHomeworkCount();
                getDiscovery();
            } else if ("flush_homewrok_hong".equals(event.message)) {
                int type = event.Type;
                if (type == 1) {
                    String info = event.info;
                    showIcon(info);
                }
            }
        }
    }

    public void showIcon(String info){
    }

    public RelativeLayout initTabItem(int string_res) {
        RelativeLayout layout = null;
        try {
            // Inflated with no parent so it can serve as a tab indicator; if any step throws, the
            // error is printed and the layout is returned as far as it got, which is null when
            // inflation itself failed.
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.item_homework_tab, null);
            TextView index_name = (TextView) layout.findViewById(R.id.text_name);
            index_name.setText(activity.getResources().getString(string_res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        // The delete icons only set their banner to GONE on this view; this class stores that
        // choice nowhere, so a newly built view shows both banners as its layout defines them.
        switch (v.getId()) {
            case R.id.layout_teaching:
                Utily.go2Activity(activity, TeacherIntoHomewrok.class, null, null);
                break;
            case R.id.teaching_delete:
                layout_teaching.setVisibility(View.GONE);
                break;
            case R.id.layout_good_homework:
                Utily.go2Activity(activity, GoodHomeworkActivity.class, null, null);
                break;
            case R.id.good_delete:
                layout_good_homework.setVisibility(View.GONE);
                break;
        }
    }
}
