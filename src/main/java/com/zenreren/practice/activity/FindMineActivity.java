/*
 * Shows the user's own posts in three tabs (square, wechat, musicevent), each a list fragment told
 * through its arguments to list only the user's items. onCreate reads type_code, then initView
 * builds the fragments and initTab registers them with TabManager, which calls getChangeTitle when
 * the tab changes. The right button, which opens ChatReplyActivity, is hidden on the square and
 * musicevent tabs and shown on the wechat tab. Red dots on the first two tabs follow
 * Constant.redPoint.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.MusicEventFragmentList;
import com.zenreren.practice.fragment.SquareListFragment;
import com.zenreren.practice.fragment.WeChatListFragment;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.TabManager;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

/**
 * 我的
 */
public class FindMineActivity extends BaseActivity implements TabManager.ChangeTable{
	private TabHost tabHost;
	private TabManager mTabManager;
	private RelativeLayout layout_square, layout_wechat,layout_musicevent;
	private ImageView square_hong_icon, wechat_hong_icon;
	/**
	 * Tab tags; getChangeTitle compares the title it receives against them.
	 */
	private String square = "square";
	private String wechat = "wechat";
	private String musicevent = "musicevent";
	private SquareListFragment squareFragment;
	private WeChatListFragment weChatListFragment;
	private MusicEventFragmentList musicEventFragment;
    /**
     * Launch extra; "type_ad" selects the musicevent tab first.
     */
    private String typeCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_tab);
		Intent intent=getIntent();
	if(intent!=null){
		typeCode=intent.getStringExtra("type_code");
	}
		initNavBar();
		initView();
	}

	@Override
	protected void initNavBar() {
		setTitle("我的");
		setRightBtnBackgroundDrawable("发一条");
	}

	@Override
	protected void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		findViewById(R.id.view_topline).setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		// Each fragment reads its own argument key, all set to "is_mine".
		bundle.putString("is_my_square", "is_mine");
		squareFragment = new SquareListFragment();
		squareFragment.setArguments(bundle);

		Bundle bundle2 = new Bundle();
		bundle2.putString("is_my_question", "is_mine");
		weChatListFragment = new WeChatListFragment();
		weChatListFragment.setArguments(bundle2);

		Bundle bundle3 = new Bundle();
		bundle3.putString("IS_MY_EVENT", "is_mine");
		musicEventFragment = new MusicEventFragmentList();
		musicEventFragment.setArguments(bundle3);
		// initTab needs the fragments built above.
		initTab();
	}

	public void initHongPoint() {
		// Each dot shows only when redPoint is loaded and its flag is "1"; the musicevent tab has
		// no dot.
		if (Constant.redPoint != null
				&& "1".equals(Constant.redPoint.my_square)) {
			square_hong_icon.setVisibility(View.VISIBLE);

		} else {
			square_hong_icon.setVisibility(View.GONE);
		}
		if (Constant.redPoint != null && "1".equals(Constant.redPoint.talk)) {
			wechat_hong_icon.setVisibility(View.VISIBLE);
		} else {
			wechat_hong_icon.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void rightNavClick() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Opens ChatReplyActivity with type_code CHAT_AGAIN to post a new item.
		param.put("type_code", "CHAT_AGAIN");
		Utily.go2Activity(context, ChatReplyActivity.class, param, null);
	}
   
	
	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}

	public void initTab() {
		// setup() must run before tabs are added because this TabHost is found by id rather than
		// supplied by a TabActivity.
		tabHost.setup();
		mTabManager = new TabManager(this, null, tabHost,
				android.R.id.tabcontent, context, this);
		layout_square = initTabItem(R.string.square);
		square_hong_icon = (ImageView) layout_square
				.findViewById(R.id.hong_icon);
		layout_wechat = initTabItem(R.string.wechat_name);
		wechat_hong_icon = (ImageView) layout_wechat
				.findViewById(R.id.hong_icon);
		layout_musicevent=initTabItem(R.string.music_name);
		mTabManager.addTab(tabHost.newTabSpec(square).setIndicator(
				layout_square), squareFragment, null);
		mTabManager.addTab(tabHost.newTabSpec(wechat).setIndicator(
				layout_wechat), weChatListFragment, null);
		mTabManager.addTab(tabHost.newTabSpec(musicevent).setIndicator(
				layout_musicevent),musicEventFragment,null);
		initHongPoint();
		if("type_ad".equals(typeCode)){
		// Index 2 is the musicevent tab, the third one added.
		tabHost.setCurrentTab(2);
		}
	}

	public RelativeLayout initTabItem(int string_res) {
		RelativeLayout layout = null;
		// Returns null if inflation or the cast fails; the caller's findViewById on it would then
		// throw.
		try {
			layout = (RelativeLayout) (getLayoutInflater().inflate(
					R.layout.item_homework_tab, null));
			TextView index_name = (TextView) layout.findViewById(R.id.text_name);
			index_name.setText(context.getResources().getString(string_res));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;

	}

	@Override
	public void getChangeTitle(String title) {
		if (square.equals(title)) {
			hideRightBtn();
		} else if (wechat.equals(title)) {
			showRightBtn();
		}else if (musicevent.equals(title)) {
			hideRightBtn();
		}
	}
	

}
