/*
 * Shows the student's homework in three tabs: corrected, not yet corrected and drafts. Each tab
 * label carries a count. The two corrected/uncorrected tabs reuse one fragment type and differ
 * only in a "homework_check" argument. Their counts come from a server request whose callback
 * rewrites the labels. The draft count comes from a local query of DraftHomework rows for the
 * logged-in uid. Event-bus messages trigger either refresh again later.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.shinsoft.Model;
import cn.shinsoft.query.Select;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.DraftHomewokFragment;
import com.zenreren.practice.fragment.HomeworkFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.HomeworkCount;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StudentHomeWorkActivity extends BaseActivity {

    /**
     * Tab indicator views built by initTabItem; the matching TextViews below are their labels,
     * which the count methods overwrite.
     */
    private RelativeLayout layout_checked;
    private RelativeLayout layout_checking;
    private RelativeLayout layout_draft;

    private TextView checked_text;
    private TextView checking_text;
    private TextView draft_text;

    private TabHost tabHost;
    private TabManager mTabManager;
    /**
     * Same fragment class for both tabs; the "homework_check" argument set in initView decides
     * which set each one shows.
     */
    private HomeworkFragment checkingFragment;
    private HomeworkFragment checkedFragment;
    private DraftHomewokFragment draftFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_tab);
        initNavBar();
        initView();
    }

    /**设置标题栏*/
    @Override
    protected void initNavBar(){
        setTitle("我的作业");
        setRightBtnBackgroundDrawable("历史记录");
    }


    /**初始化布局*/
    @Override
    protected void initView(){
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        findViewById(R.id.view_topline).setVisibility(View.VISIBLE);

        // "corrected" feeds the first tab and "not_correct" the second.
        Bundle checkedFragmentBundle = new Bundle();
        checkedFragmentBundle.putString("homework_check", "corrected");
        checkedFragment = new HomeworkFragment();
        checkedFragment.setArguments(checkedFragmentBundle);

        Bundle checkingFragmentBundle = new Bundle();
        checkingFragmentBundle.putString("homework_check", "not_correct");
        checkingFragment = new HomeworkFragment();
        checkingFragment.setArguments(checkingFragmentBundle);

        draftFragment = new DraftHomewokFragment();

        // Order matters: initTab needs the fragments created above, and both count methods write
        // into the label views that initTab creates. The server count arrives later through its
        // callback.
        initTab();
        getHomeworkCount();
        getDraftCount();
    }


    @Override
    protected void initData(){

    }

    @Override
    public void rightNavClick(){
        // Opens the history screen with no extras.
        Utily.go2Activity(context, HistoryHomeworkActivity.class, null, null);
    }
    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    /**Tab*/
    public void initTab(){
        // setup() must run before tabs are added when a TabHost is found by id rather than hosted
        // by a TabActivity.
        tabHost.setup();
        mTabManager = new TabManager(this, null, tabHost, android.R.id.tabcontent, context);

        // Each indicator starts with the plain string resource; the count methods later replace
        // this text with a label plus a number.
        layout_checked = initTabItem(R.string.homework_checked);
        checked_text = (TextView)layout_checked.findViewById(R.id.text_name);
        layout_checking = initTabItem(R.string.homework_checking);
        checking_text = (TextView)layout_checking.findViewById(R.id.text_name);
        layout_draft = initTabItem(R.string.homework_draft);
        draft_text = (TextView)layout_draft.findViewById(R.id.text_name);

        // The order of these addTab calls fixes the tab order: corrected, not corrected, then
        // drafts.
        mTabManager.addTab(tabHost.newTabSpec("homework_checked")
                        .setIndicator(layout_checked),
                checkedFragment, null);
        mTabManager.addTab(tabHost.newTabSpec("homework_checking")
                        .setIndicator(layout_checking),
                checkingFragment, null);
        mTabManager.addTab(tabHost.newTabSpec("homework_draft")
                        .setIndicator(layout_draft),
                draftFragment, null);
    }

    /**刷新各种作业数量的请求*/
    public void getHomeworkCount(){
        // The count request sends no parameters.
        HashMap<String ,String > map = new HashMap<>();
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.GET_STUDENT_HOMEWROK_COUNT, map, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl", Result);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    // The labels change only when the common check passes and a model is parsed.
                    // Parse errors are printed, and the old labels stay.
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check){
                        HomeworkCount homeworkCount = (HomeworkCount)parseJson.getModelObjectFromJson(jsonObject, HomeworkCount.class);
                        if (homeworkCount != null){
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

    /**接受Event，刷新作业的信息*/
    @Override
    public void onEventMainThread(AnyEventType event){
        // "flush_homewrok_count" refreshes the two server counts, and "flush_homewrok_draft"
        // refreshes the local draft count.
        if (event != null && "flush_homewrok_count".equals(event.message)){
            getHomeworkCount();
        } else if ("flush_homewrok_draft".equals(event.message)){
            getDraftCount();
        }
    }

    public void setCountTitle(HomeworkCount homeworkCount){
        // For example, total_corrected 4 and total_not_correct 2 give "已批作业(4)" and "未批作业(2)". The
        // draft label is left untouched.
        checked_text.setText("已批作业(" + homeworkCount.total_corrected + ")");
        checking_text.setText("未批作业(" + homeworkCount.total_not_correct + ")");
    }

    /**获得草稿作业*/
    public void getDraftCount(){
        // Drafts are counted locally by uid, with no network call.
        String username = SpUtil.getUid(context);
        List<Model> list = null;
        try{
            // A null or empty uid shows a toast, leaves list null and so yields a count of 0.
            if(username != null && !username.equals("")){
                list = new Select().from(DraftHomework.class).where("username = ?", username).execute();
            } else {
                ToastUtils.showCustomToast(context, "未登录");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Stays 0 for a null or empty list. For example, 3 matching rows give "草稿作业(3)".
        int number = 0;
        if (list != null && list.size() > 0){
            number = list.size();
        }
        draft_text.setText("草稿作业(" + String.valueOf(number) + ")");
    }

    /**初始化Tab子项*/
    public RelativeLayout initTabItem(int string_res){
        RelativeLayout layout = null;
        try{
            // Inflated without a parent. If inflation or the lookup throws, the method returns
            // null.
            layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_homework_tab, null);
            TextView index_name = (TextView) layout.findViewById(R.id.text_name);
            index_name.setText(context.getResources().getString(string_res));

        } catch (Exception e){
            e.printStackTrace();
        }
        return layout;


    }


}
