/*
 * Hosts InterestingListFragment in the my_data container and turns the right nav button into a
 * refresh trigger. onCreate calls initNavBar and initView directly after setting the layout, and
 * initData does nothing.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.InterestingListFragment;
import com.zenreren.practice.modle.AnyEventType;

import de.greenrobot.event.EventBus;

public class InterestedListActivity extends BaseActivity {

    private InterestingListFragment interestingListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_frame_list);
        initNavBar();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNavBar() {
        setTitle("你感兴趣");
        setRightBtnBackgroundDrawable("换一批");
        showRightBtn();
    }

    @Override
    protected void initView() {
        interestingListFragment = new InterestingListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data, interestingListFragment).commit();
    }

    @Override
    public void setOnRightBtnClickListener(View v) {
    }

    /**
     * Posts a flush_interested event on the default EventBus rather than calling the fragment
     * directly, so any registered subscriber can reload.
     */
    @Override
    public void rightNavClick() {
        AnyEventType mEventType = new AnyEventType("flush_interested", 0);
        EventBus.getDefault().post(mEventType);
    }
}
