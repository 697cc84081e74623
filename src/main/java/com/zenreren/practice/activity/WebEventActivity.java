/*
 * Shows a marketing image for the key passed in the "magic_key" extra, using the zxinsight
 * MarketingHelper for the current context. The image view is bound to the key and then loaded from
 * the URL the helper returns for it; the nav bar has a fixed title and a hidden right button, and
 * there is no data step.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

public class WebEventActivity extends BaseActivity{

	private String magic_key;
	private MWImageView imageView;
	private MarketingHelper marketingHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_web_event);
		Intent intent=getIntent();
		if(intent!=null){
			magic_key=intent.getStringExtra("magic_key");
		}
		// initView only runs initNavBar, so the nav bar is set before the image is bound.
		initView();
		marketingHelper = MarketingHelper.currentMarketing(context);
		imageView=(MWImageView) findViewById(R.id.bottom_img);
		imageView.bindEvent(magic_key);
		String path =marketingHelper.getImageURL(magic_key);
	 	loadImage(path, imageView);
	}
	@Override
	protected void initNavBar() {
		setTitle("音乐资讯");
		hideRightBtn();
	}
	@Override
	protected void initView() {
		initNavBar();
	}
	@Override
	protected void initData() {
	}
	@Override
	public void rightNavClick() {
	}
	@Override
	public void setOnRightBtnClickListener(View v) {
	}
}
