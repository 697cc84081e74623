/*
 * Hosts two pager tabs, one for bound students and one for other students, under a white nav bar
 * with a translucent status bar. initView builds the tabs, ties the TitleIndicator to the
 * ViewPager and picks the starting page from the "index" extra. onPageSelected keeps curTab in
 * step and restyles the right nav button. Tab 0 gets an icon; tab 1 gets a text button, but only
 * for role "3", and the button is hidden for other roles. Pressing the button on tab 1 posts
 * "savePrizeOtherStudent" on EventBus, and "showDialog" and "DisMissDialog" events toggle the
 * loading dialog.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.FragmentsAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.BindedStudentFragment;
import com.zenreren.practice.fragment.OtherStudentFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SystemBarTintManager;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SetPrizeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    protected ArrayList<TabInfo> tabs;
    PagerTabStrip tabStrip;
    private TitleIndicator title;
    private FragmentsAdapter adapter;
    private Fragment[] Fragments;
    private int defaultTab = 0;
    /**
     * curTab holds the last selected page index, 0 or 1; initNavBar and rightNavClick branch on
     * it.
     */
    private int curTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_prizesetting);
        // The nav bar is built before initView, so curTab is still 0 here and the else label is
        // set first; onPageSelected later overwrites the button.
        initNavBar();
        initView();
        initData();

    }

    @Override
    protected void initNavBar() {
        navigationBar.setClipToPadding(true);
        navigationBar.setFitsSystemWindows(true);
        navigationBar.setBackgroundResource(android.R.color.white);
        navBarLayout.setBackgroundResource(android.R.color.transparent);
        initSystemBar();
        setTitle("价格设置");
        if(curTab==1){
            setRightBtnBackgroundDrawable("保存");
        }else{
            setRightBtnBackgroundDrawable("帮助");
        }
    }

    @Override
    protected void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTransLucentStatus();
            final SystemBarTintManager tintManager = new SystemBarTintManager(this);
            final SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            // On KitKat and later the status bar turns translucent, and bottom padding equal to
            // the navigation bar inset keeps the content above that bar.
            getContentView().setPadding(0, 0, 0, config.getPixelInsetBottom());
        }
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_main);

        title = (TitleIndicator) findViewById(R.id.vp_title);

        tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, "已绑定学生", new BindedStudentFragment()));
        tabs.add(new TabInfo(1, "其他学生", new OtherStudentFragment()));

        adapter = new FragmentsAdapter(context, getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);

        // The indicator gets the same tab list as the adapter, so tab positions match page
        // indices.
        title.init(tabs, viewPager);
        viewPager.setOnPageChangeListener(this);

        Intent intent= getIntent();
        if(intent!=null) {
            String index = intent.getStringExtra("index");
            if("1".equals(index)){
                viewPager.setCurrentItem(1);
                // onPageSelected is called directly so that the indicator, curTab and button match
                // the starting page. With "1" the pager also moves to page 1; any other value or a
                // missing extra leaves it on page 0. If there is no intent, neither call happens.
                onPageSelected(1);
            }else{
                onPageSelected(0);
            }

        }


    }

    @Override
    public void rightNavClick() {
        if(curTab==0){
        }
        if(curTab==1){
            // This activity saves nothing itself; the save is left to whichever subscriber handles
            // this event.
            AnyEventType anyEventType=new AnyEventType("savePrizeOtherStudent");
            EventBus.getDefault().post(anyEventType);
        }

    }

    @Override
    public void setOnRightBtnClickListener(View v) {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // Matching calls equals on the literal, so a null message triggers neither action.
        if ("showDialog".equals(event.message)) {
            showDialog();
        }
        if ("DisMissDialog".equals(event.message)) {
            dismissDialog();
        }
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Turns the page position into an absolute scroll offset: (page width + margin) per page,
        // plus the pixels into the current page. For example, width 1080, margin 0, position 1 and
        // 200 pixels give 1280.
        title.onScroll((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        title.setCurrentTab(position);
        curTab = position;
        if (position == 0) {
            // The label is cleared before the icon background takes over, giving a 30dp square
            // with a 15dp right margin, converted to pixels by dip2px.
            setRightBtnBackgroundDrawable("");
            if (rightButton != null) {
                rightButton.setBackgroundResource(R.mipmap.bangzhu);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
                lp.setMargins(0, 0, BitmapUtil.dip2px(context, 15), 0);
                lp.gravity = Gravity.CENTER;
                lp.width = BitmapUtil.dip2px(context, 30);
                lp.height = BitmapUtil.dip2px(context, 30);
                rightButton.setLayoutParams(lp);
            }
        }

        if (position == 1) {
            if (rightButton != null) {
                // New wrap-content params replace the fixed 30dp size from tab 0, and the
                // transparent background removes the icon.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, BitmapUtil.dip2px(context, 15), 0);
                lp.gravity = Gravity.CENTER;
                rightButton.setLayoutParams(lp);
                rightButton.setBackgroundColor(Color.TRANSPARENT);
                rightButton.setBackgroundColor(Color.TRANSPARENT);
            }
            // Only a stored role of "3" gets the text button on tab 1; for other roles it is
            // hidden, so rightNavClick cannot be reached from this tab.
            if ("3".equals(SpUtil.getRolel_ConsideringVerifiedInstrument(context))) {
                setRightBtnBackgroundDrawable("保存");
            } else {
                hideRightBtn();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int index) {
        // This stores the ViewPager scroll state (idle, dragging or settling), not a tab index.
        defaultTab = index;
    }


}
