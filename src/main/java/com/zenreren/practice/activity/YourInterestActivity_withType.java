/*
 * A variant of the interest screen built on InterestedListActivity. initNavBar sets the title, and
 * initView places an InterestingListFragment_WithOutRestrictions in my_data with the intent's
 * "list_type" and "keyword" extras as its arguments.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.InterestingListFragment_WithOutRestrictions;

/**
 * 搜索结果 分为 几科 样式
 **/
public class YourInterestActivity_withType extends InterestedListActivity {

    InterestingListFragment_WithOutRestrictions interestingListFragment;


    @Override
    protected void initNavBar() {
        setTitle("你感兴趣");
    }

    @Override
    protected void initView() {
        interestingListFragment = new InterestingListFragment_WithOutRestrictions();

        Intent intent = getIntent();
        if (intent != null) {
            String list_type = intent.getStringExtra("list_type");
            // The key here is "keyword", not the "searchWord" key that YourInterestActivity reads,
            // so a caller must use the key that matches the screen it opens.
            String keyword = intent.getStringExtra("keyword");
            Bundle bundle = new Bundle();
            bundle.putString("list_type", list_type);
            bundle.putString("keyword", keyword);
            interestingListFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data, interestingListFragment).commit();
    }


}
