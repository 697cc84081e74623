package com.zenreren.practice.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 页面外框：顶部导航条（左按钮、标题、第二个按钮、右按钮）、分隔线、下面放页面内容的mainLinearLayout
 */
public class NavigationBar extends LinearLayout {
	private RelativeLayout navBarLayout;
	private LinearLayout navLeftLayout;
	private LinearLayout navCenterLayout;
	private LinearLayout navTitleLayout;
	private LinearLayout navRightLayout;
	private LinearLayout navTwoLayout;
	private LinearLayout mainLinearLayout;
	private ImageView leftButton;
	private TextView titleTextView;
	public TextView rightButton;
	public TextView twoButton;
	/** 导航条下的分隔线，默认隐藏 */
	public View view_topline;
	private ButtonListener buttonListener;

	public NavigationBar(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		int padding = dip(10);

		navBarLayout = new RelativeLayout(context);
		addView(navBarLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(48)));

		navLeftLayout = newLayout(context);
		leftButton = new ImageView(context);
		leftButton.setImageResource(R.mipmap.icon_back_login);
		leftButton.setPadding(padding, padding, padding, padding);
		navLeftLayout.addView(leftButton, new LinearLayout.LayoutParams(dip(44), dip(44)));
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		navBarLayout.addView(navLeftLayout, leftParams);

		navRightLayout = newLayout(context);
		navRightLayout.setId(View.generateViewId());
		rightButton = newButton(context, padding);
		navRightLayout.addView(rightButton);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		navBarLayout.addView(navRightLayout, rightParams);

		navTwoLayout = newLayout(context);
		twoButton = newButton(context, padding);
		navTwoLayout.addView(twoButton);
		RelativeLayout.LayoutParams twoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		twoParams.addRule(RelativeLayout.LEFT_OF, navRightLayout.getId());
		navBarLayout.addView(navTwoLayout, twoParams);
		// The second button is shown on demand (showTwoBtn, after its word is set).
		navTwoLayout.setVisibility(View.GONE);

		navCenterLayout = newLayout(context);
		navTitleLayout = newLayout(context);
		titleTextView = new TextView(context);
		titleTextView.setTextSize(18);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setSingleLine(true);
		navTitleLayout.addView(titleTextView);
		navCenterLayout.addView(navTitleLayout);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		navBarLayout.addView(navCenterLayout, centerParams);

		view_topline = new View(context);
		view_topline.setId(R.id.view_topline);
		view_topline.setBackgroundColor(Color.parseColor("#e5e5e5"));
		view_topline.setVisibility(View.GONE);
		addView(view_topline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

		mainLinearLayout = new LinearLayout(context);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mainLinearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	private LinearLayout newLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}

	private TextView newButton(Context context, int padding) {
		TextView button = new TextView(context);
		button.setTextSize(15);
		button.setTextColor(Color.BLACK);
		button.setPadding(padding, 0, padding, 0);
		return button;
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setButtonListener(ButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public RelativeLayout getNavBarLayout() {
		return navBarLayout;
	}

	public LinearLayout getNavLeftLayout() {
		return navLeftLayout;
	}

	public LinearLayout getNavCenterLayout() {
		return navCenterLayout;
	}

	public LinearLayout getNavTitleLayout() {
		return navTitleLayout;
	}

	public LinearLayout getNavRightLayout() {
		return navRightLayout;
	}

	public LinearLayout getNavTwoLayout() {
		return navTwoLayout;
	}

	public LinearLayout getMainLinearLayout() {
		return mainLinearLayout;
	}

	public ImageView getLeftButton() {
		return leftButton;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}
}
