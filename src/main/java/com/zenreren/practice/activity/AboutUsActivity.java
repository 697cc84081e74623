/*
 * A static contact screen with two tappable images. One copies a fixed string to the clipboard and
 * confirms with a custom toast. The other starts an ACTION_CALL intent for a fixed phone number.
 * onCreate sets the layout, then runs initNavBar, initView and initData in that order.
 */
package com.zenreren.practice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.view.ToastUtils;

public class AboutUsActivity extends SystemBarTintBaseActivity {
	private ImageView image_call,image_cut;
	private TextView text_call,text_cut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.about_us);
		initNavBar();
		initView();
		initData();
	}
	@Override
	protected void initNavBar() {
		super.initNavBar();
		setTitle("关于我们");
	}
	@Override
	protected void initData() {
		 
	}

	@Override
	protected void initView() {
		image_call=(ImageView)findViewById(R.id.image_call);
		image_cut=(ImageView)findViewById(R.id.image_cut);
		text_cut=(TextView)findViewById(R.id.text_cut);
		image_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The android.text.ClipboardManager variant takes plain text through setText,
				// which replaces whatever the clipboard held before.
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("jdoekefu".trim());
				ToastUtils.showCustomToast(context, "已经复制到剪切板");
			}
		});
		image_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "021-55500100"));
				AboutUsActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * This screen has no right navigation action, so the override is empty.
	 */
	@Override
	public void rightNavClick() {
		
	}
	@Override
	public void setOnRightBtnClickListener(View v) {
		 
	}

}
