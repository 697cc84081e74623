/*
 * Shows a teacher a one-page demo homework without loading anything from the network. initView
 * reveals layout_view, clears getDataNet, shows the content and then builds the page locally
 * through initDataView. That method sets a temporary HomeWorkModel with an audio URL as the
 * current model and wraps a single full-size DrawView in the pager adapter. The right nav button
 * leaves for TeachingHomeworkEndActivity, and the left one either closes the voice-comment panel
 * or finishes the screen.
 */
package com.zenreren.practice.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.IntroHomeWrokPageAdapter;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.DrawView;

import java.util.ArrayList;

public class TeacherIntoHomewrok extends CheckHomeworkActivity{
	
	public RelativeLayout layout_view;
	
	@Override
	protected void initView() {
		super.initView();
		layout_view = (RelativeLayout) findViewById(R.id.layout_view);
		layout_view.setVisibility(View.VISIBLE);
		//老师进入
		getDataNet = false;
		showContentView();
		initDataView();
	}
	
	@Override
	public void rightNavClick() {
		// This screen is closed before the end screen is opened.
		exitThisOnly();
		Utily.go2Activity(context, TeachingHomeworkEndActivity.class, null, null);
	}
	@Override
	public void showErrorView() {
		showContentView();
	}
	
	@Override
	public void initDataView() {
		//临时添加对象
		HomeWorkModel homework = new HomeWorkModel();
		homework.mp3 = "http://audio.media.example/mp3_other/launch.mp3";
		modelObject = homework;
		voice_state = 2;

		imageViewList = new ArrayList<>();
		drawViewList = new ArrayList<>();
		// The model's type was never assigned here, so the DrawView gets whatever default
		// HomeWorkModel gives it.
		DrawView drawView = new DrawView(context, ((HomeWorkModel) modelObject).type);
		drawView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		drawViewList.add(drawView);
		
		viewPager.removeAllViews();
		PagerAdapter pageAdapter = new IntroHomeWrokPageAdapter(context, drawViewList,getPageWidth(), getPageHeight());
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);
		// Only one DrawView is added, so this check is false and page_right keeps its current
		// visibility.
		if (drawViewList != null && drawViewList.size() > 1) {
			page_right.setVisibility(View.VISIBLE);
		}
		
		hideTwoBtn();
		setTitle("教你使用");
	}
		
	@Override
	public int getPageHeight() {
		// The page height is taken from Utily.getWidth rather than from the pager's own size.
		return Utily.getWidth(context);
	}
	
	@Override
	public void navTitleClick() {
	}
	
	@Override
	public void leftNavClick() {
		// The first press only finishes and hides an open voice-comment panel; a later press, with
		// the panel gone, stops media and finishes the activity.
		if (layout_voiceComment.getVisibility() == View.VISIBLE) {
			doneCommentVoice();
			layout_voiceComment.setVisibility(View.GONE);
		}else {
			closeMedia();
			finishActivity(this);
		}
	}
}
