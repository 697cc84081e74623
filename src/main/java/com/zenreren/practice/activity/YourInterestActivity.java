/*
 * Hosts InterestListFragment_Sub in the my_data container under the title "你感兴趣". It passes the
 * launching intent's "searchWord" extra to the fragment as an argument. The arguments are attached
 * before the replace transaction adds the fragment.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.fragment.InterestListFragment_Sub;

/**
 * 搜索结果，单一样式
 **/
public class YourInterestActivity extends SystemBarTintBaseActivity {

    private InterestListFragment_Sub interestingListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_frame_list);
        initThreeMethod();
    }



    @Override
    protected void initView() {
        setTitle("你感兴趣");
        interestingListFragment = new InterestListFragment_Sub();

        Intent intent = getIntent();
        // With no intent, the fragment is added without arguments. A missing extra is passed on as
        // a null string.
        if (intent != null) {
            String keyWord = intent.getStringExtra("searchWord");
            Bundle bundle = new Bundle();
            bundle.putString("searchWord", keyWord);
            interestingListFragment.setArguments(bundle);
        }
        // A plain commit throws IllegalStateException if it runs after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data, interestingListFragment).commit();
    }


    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }


}
