/*
 * Hosts three tabs through TabManager: two HomeworkFragment instances, set apart by the
 * "homework_check" argument ("corrected" or "not_correct"), and a DraftHomewokFragment. The first
 * two tab labels show counts from GET_STUDENT_HOMEWROK_COUNT, and the draft label counts local
 * DraftHomework rows for the stored uid. Red dots on the first two tabs mirror the static
 * Constant.redPoint, which getDiscovery reloads and every onResume applies again. EventBus
 * messages trigger reloads or a logout reset, and onResume turns the one-shot save_draft and
 * has_sendWork flags into a tab switch. image_info toggles a small popup, and image_down posts a
 * page-change event.
 */
package com.zenreren.practice.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.shinsoft.Model;
import cn.shinsoft.query.Select;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.HomeworkCount;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StudentHomeworkFragment extends BaseFragment {
    private TabHost tabHost;
    private RelativeLayout layout_checked,  layout_checking, layout_draft;
    private TextView checked_text, checking_text, draft_text;
    private HomeworkFragment checkedFragment;
    private HomeworkFragment checkingFragment;
    private DraftHomewokFragment draftFragment;
    private TabManager mTabManager;
    private ImageView image_down,image_info, checked_hong_icon, checking_hong_icon;
    private PopupWindow popupWindow_info;

    @Override
    protected int getViewId() {
        return R.layout.layout_student_tab;
    }

    @Override
    protected void initView() {
        image_down = (ImageView) findViewById(R.id.image_down);
        image_info = (ImageView) findViewById(R.id.image_info);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // All three child fragments must exist before initTab, which hands them to addTab.
        Bundle checkedBundle = new Bundle();
        checkedBundle.putString("homework_check", "corrected");
        checkedFragment = new HomeworkFragment();
        checkedFragment.setArguments(checkedBundle);

        Bundle checkingBundle = new Bundle();
        checkingBundle.putString("homework_check", "not_correct");
        checkingFragment = new HomeworkFragment();
        checkingFragment.setArguments(checkingBundle);

        draftFragment = new DraftHomewokFragment();

        initTab();
        image_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts "student_page_change" with value 0 to any EventBus subscriber.
                AnyEventType eventType = new AnyEventType("student_page_change", 0);
                EventBus.getDefault().post(eventType);
            }
        });
        image_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap closes a popup that is showing; otherwise a new popup is inflated
                // each time.
                if(popupWindow_info != null && popupWindow_info.isShowing()){
                    hidePopWindow();
                }else{
                    showPopWindow();
                }
            }
        });
    }

    private Drawable getDrawable() {
        // A background drawable, here a transparent oval, is set on the popup so that touches
        // outside it can dismiss it.
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(activity.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    public void showPopWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_student_homewrok_dialog, null);
        // 90 by 60 dip are converted to pixels; the final true makes the popup focusable.
        popupWindow_info = new PopupWindow(view, Utily.dip2px(activity, 90), Utily.dip2px(activity, 60), true);
        popupWindow_info.setOutsideTouchable(true);
        popupWindow_info.setBackgroundDrawable(getDrawable());
        popupWindow_info.showAsDropDown(image_info, 0, 0);
    }

    public void hidePopWindow(){
        if(popupWindow_info != null){
            popupWindow_info.dismiss();
        }
    }

    public void onResume() {
        super.onResume();
        // Tab indices follow the order of addTab: 0 checked, 1 checking, 2 drafts. The draft flag
        // wins. If both flags are set, only save_draft is cleared and tab 2 is shown, and
        // has_sendWork is left for the next resume.
        if("s".equals(Constant.role) && Constant.save_draft){
            Constant.save_draft = false;
            tabHost.setCurrentTab(2);
        }else if("s".equals(Constant.role) && Constant.has_sendWork){
            Constant.has_sendWork = false;
            tabHost.setCurrentTab(1);
        }
        // Runs on every resume so the dots follow whatever Constant.redPoint holds at that moment.
        initHongIcon();
    }

    public void initTab() {
        tabHost.setup();
        mTabManager = new TabManager(null, this, tabHost, android.R.id.tabcontent, activity);
        layout_checked = initTabItem(R.string.homework_checked);
        checked_text = (TextView) layout_checked.findViewById(R.id.text_name);
        layout_checking = initTabItem(R.string.homework_checking);
        checking_text = (TextView) layout_checking.findViewById(R.id.text_name);

        // Only the first two tab items have their hong_icon looked up, so the draft tab never gets
        // a dot from this class.
        checking_hong_icon = (ImageView) layout_checking.findViewById(R.id.hong_icon);
        checked_hong_icon = (ImageView) layout_checked.findViewById(R.id.hong_icon);
        layout_draft = initTabItem(R.string.homework_draft);
        draft_text = (TextView) layout_draft.findViewById(R.id.text_name);

        mTabManager.addTab(tabHost.newTabSpec("homework_checked").setIndicator(layout_checked), checkedFragment, null);
        mTabManager.addTab(tabHost.newTabSpec("homework_checking").setIndicator(layout_checking), checkingFragment, null);
        mTabManager.addTab(tabHost.newTabSpec("homework_draft").setIndicator(layout_draft), draftFragment, null);
    }

    public void initHongIcon(){
        // Both dots stay hidden unless redPoint is loaded and the user is logged in; each one
        // shows only for the exact string "1".
        if(Constant.redPoint != null && SpUtil.isLogin(activity)){
            if("1".equals(Constant.redPoint.corrected)){
                checked_hong_icon.setVisibility(View.VISIBLE);
            }else{
                checked_hong_icon.setVisibility(View.GONE);
            }
            if("1".equals(Constant.redPoint.uncorrect)){
                checking_hong_icon.setVisibility(View.VISIBLE);
            }else{
                checking_hong_icon.setVisibility(View.GONE);
            }
        }else{
            checked_hong_icon.setVisibility(View.GONE);
            checking_hong_icon.setVisibility(View.GONE);
        }
    }

    public void getDiscovery() {
        String processURL = Constant.RequestUrl.GET_USER_DISCOVERY;
        HashMap<String, String> param = new HashMap<String, String>();
        ConnectionService.getInstance().serviceConn(activity, processURL, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                // Logs the raw response at error level under the tag "pnl".
                Log.e("pnl", Result);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        // Overwrites the static redPoint and then applies the dots at once.
                        Constant.redPoint = (RedPointModel) parseJson.getModelObjectFromJson(
                                jsonObject, RedPointModel.class);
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

    @SuppressWarnings("unchecked")
    public void getHomeworkCount() {
        HashMap<String, String> param = new HashMap<String, String>();
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_STUDENT_HOMEWROK_COUNT, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        HomeworkCount homeworkCount = (HomeworkCount) parseJson.getModelObjectFromJson(jsonObject, HomeworkCount.class);
                        // A null model leaves the current labels unchanged; getError does nothing.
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

    @Override
    public void onEventMainThread(AnyEventType event) {
        // The count message reloads all three counts and the dots, and the draft message reloads
        // only the local count. logOut zeroes the labels and hides the dots without any request,
        // and loginSuccess reloads the counts but not the dots.
        if (event != null && "flush_homewrok_count".equals(event.message)) {
            getHomeworkCount();
            getDraftCount();
            getDiscovery();
        } else if ("flush_homewrok_draft".equals(event.message)) {
            getDraftCount();
        } else if ("logOut".equals(event.message)) {
            checked_text.setText("已批作业(0)");
            checking_text.setText("未批作业(0)");
            draft_text.setText("草稿作业(0)");
            checked_hong_icon.setVisibility(View.GONE);
            checking_hong_icon.setVisibility(View.GONE);
        }else if ("loginSuccess".equals(event.message)) {
            getDraftCount();
            getHomeworkCount();
        }
    }

    public void setCountTitle(HomeworkCount homeworkCount) {
        // Labels are built by concatenation; for example, total_corrected 5 gives a label ending
        // in "(5)".
        checked_text.setText("已批作业(" + homeworkCount.total_corrected + ")");
        checking_text.setText("未批作业(" + homeworkCount.total_not_correct + ")");
    }

    public void getDraftCount() {
        String username = SpUtil.getUid(activity);
        List<Model> list = null;
        try {
            // With a null or empty uid, a toast is shown and list stays null, so the label reads
            // 0.
            if (username != null && !username.equals("")) {
                // Drafts are matched by their username column against the uid from SpUtil.
                list = new Select().from(DraftHomework.class).where("username = ?", username).execute();
            } else {
                ToastUtils.showCustomToast(activity, "未登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failing query also leaves list null, so the count falls back to 0.
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
        }
        draft_text.setText("草稿作业(" + String.valueOf(count) + ")");
    }

    public RelativeLayout initTabItem(int string_res) {
        // Returns null if inflation or the lookup throws; initTab calls findViewById on the result
        // straight away.
        RelativeLayout layout = null;
        try {
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.item_homework_tab, null);
            TextView index_name = (TextView) layout.findViewById(R.id.text_name);
            index_name.setText(activity.getResources().getString(string_res));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }
}
