/*
 * Shows the notice layout for opening a score that is not yet collected, and closes when its ok
 * button is tapped; it keeps no state.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 打开还没收藏的乐谱时的提示
 */
public class CollectedNoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collected_notice);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
