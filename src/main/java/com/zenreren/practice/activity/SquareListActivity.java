/*
 * Shows three paged lists (not claimed, claimed, corrected), each a SquareListFragment told its
 * series through the "square_series" argument, under a title strip that tracks the pager. An
 * instrument picker and a search box share two filters: the static type and the trimmed search
 * text. When the keyboard action fires, the search button is clicked or an instrument is chosen,
 * all three fragments get reflushData with the same type and text. initView runs after
 * setContentLayout because it looks up views in that layout.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.FragmentsAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.InstrumentFragment;
import com.zenreren.practice.fragment.SquareListFragment;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import java.util.ArrayList;

public class SquareListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,InstrumentFragment.ChooseInstrument {
	private TitleIndicator title;// 标题
	private ViewPager viewPager;
	protected ArrayList<TabInfo> tabs;// 每个tab的其他信息
	protected FragmentsAdapter adapter;
	private int defaultTab = 0;// 默认为第一个
	private int curTab = 0;// 当前显示的第几个tab

	public SquareListFragment weiFragment,yiFragment,pigaiFragment;
	private EditText text_search;
	/**
	 * Static, so every instance of this activity shares one value; 0 is what onChooseInstrument
	 * uses for an empty uuid.
	 */
	public static int type;
	private String searchStr;
	private Button btn_search;
	@Override
	protected void initNavBar() {
		setTitle(context.getResources().getString(R.string.square));
		hideRightBtn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_course_class);
		initNavBar();
		initView();
	}

	@Override
	protected void initView() {
		Bundle weiBundle = new Bundle();
		weiBundle.putString("square_series", "not_claim");
		Bundle yiBundle = new Bundle();
		yiBundle.putString("square_series", "claimed");
		Bundle pigaiBundle = new Bundle();
		pigaiBundle.putString("square_series", "corrected");
		weiFragment = new SquareListFragment();
		weiFragment.setArguments(weiBundle);
		yiFragment = new SquareListFragment();
		yiFragment.setArguments(yiBundle);
		pigaiFragment = new SquareListFragment();
		pigaiFragment.setArguments(pigaiBundle);
		tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(0, getResources().getString(R.string.not_claim), weiFragment));
		tabs.add(new TabInfo(1, getResources().getString(R.string.is_cliam), yiFragment));
		tabs.add(new TabInfo(2, getResources().getString(R.string.is_corrected), pigaiFragment));
		adapter = new FragmentsAdapter(context, getSupportFragmentManager(),
				tabs);
		// Resets the shared filter each time the screen is built, so a value left by an earlier
		// instance does not carry over.
		type = 0;
		
		this.getSupportFragmentManager().beginTransaction().replace(R.id.instrument, InstrumentFragment.getInstance()).commit();
		text_search= (EditText) findViewById(R.id.text_search);

		viewPager = (ViewPager) findViewById(R.id.vp_content);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.fragment_viewpager_margin));
		viewPager.setPageMarginDrawable(R.color.app_bg);
		btn_search= (Button) findViewById(R.id.btn_search);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this); // 监听页面切换事件
		text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchStr = text_search.getText().toString().trim();
				// All three lists are refreshed, not only the visible one, so switching tabs shows
				// results for the same filters.
				weiFragment.reflushData(String.valueOf(type),searchStr);
				yiFragment.reflushData(String.valueOf(type),searchStr);
				pigaiFragment.reflushData(String.valueOf(type),searchStr);
				// Returning false leaves the event unconsumed, so the default handling of the
				// editor action still runs.
				return false;
			}
		});
		title = (TitleIndicator) findViewById(R.id.vp_title);
		title.init(tabs, viewPager);
		try {
			// With defaultTab 0 and three tabs the first tab is selected; a value outside 0..2
			// throws instead.
			if (this.defaultTab >= 0 && this.defaultTab < tabs.size()) {
				title.setDefaultTab(this.defaultTab); // 设置默认选中
				viewPager.setCurrentItem(this.defaultTab);
			} else {
				throw new IndexOutOfBoundsException();
			}
		} catch (NullPointerException e) {
			throw e;
		}

		text_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = text_search.getText().toString().trim();
				if (string != null) {
					int length = string.length();
					// The visibility checks keep the fade animation from restarting on every
					// keystroke; the button shows only once the trimmed text is non-empty, so
					// spaces alone keep it hidden.
					if (length > 0 && btn_search.getVisibility() == View.GONE) {
						btn_search.setVisibility(View.VISIBLE);
						btn_search.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.fade_in_anim));
					} else if (length == 0
							&& btn_search.getVisibility() == View.VISIBLE) {
						// The fade-out starts before GONE is set, so the button stays hidden
						// rather than reappearing for the animation.
						btn_search.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.fade_out_anim));
						btn_search.setVisibility(View.GONE);

					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStr = text_search.getText().toString().trim();
				weiFragment.reflushData(String.valueOf(type),searchStr);
				yiFragment.reflushData(String.valueOf(type),searchStr);
				pigaiFragment.reflushData(String.valueOf(type),searchStr);
			}
		});
	}

	@Override
	public void rightNavClick() {

	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	@Override
	protected void initData() {

	}

	/**
	 * Contract for reloading a list with an instrument type and search text, both passed as
	 * strings.
	 */
	public interface SquareReflush{
		void reflushData(String type,String searchString);
	}
	/**
	 * 页面滑动、跳转接口
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Scroll offset in pixels across all pages including the gaps, e.g. width 1000, margin 20,
		// position 1 and 300 px into the swipe gives 1000 + 300 + 20 = 1320.
		title.onScroll(viewPager.getWidth() * position + positionOffsetPixels
				+ viewPager.getPageMargin() * position);
	}

	@Override
	public void onPageSelected(int position) {
		title.setCurrentTab(position);
		// curTab is updated only from here.
		curTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int index) {
		// Stores the pager's scroll state, not a page index; defaultTab is read only in initView.
		this.defaultTab = index;
	}


	@Override
	public void onChooseInstrument(String uuid) {
		    if(TextUtils.isEmpty(uuid)){
		    	type=0;
		    }else{
		    	// A uuid that is not integer text makes parseInt throw NumberFormatException, and
		    	// the lists are not refreshed.
		    	type=Integer.parseInt(uuid);
		    }
			searchStr = text_search.getText().toString().trim();
			weiFragment.reflushData(String.valueOf(type),searchStr);
			yiFragment.reflushData(String.valueOf(type),searchStr);
			pigaiFragment.reflushData(String.valueOf(type),searchStr);
	}

}
