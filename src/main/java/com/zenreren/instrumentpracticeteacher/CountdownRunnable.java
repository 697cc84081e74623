/*
 * Performs one tick of the verification-code countdown by updating the verify button through the
 * static fields of the registration activity.
 */
package com.zenreren.instrumentpracticeteacher;

import com.zenreren.instrumentpracticestuendtnew.R;

class CountdownRunnable implements Runnable {

	CountdownRunnable() {
	}

	@Override
	public void run() {

		RegisterActivity.registerActivity.verifyBtn
				.setText(RegisterActivity.time + RegisterActivity.registerActivity.getString(R.string.second));
		RegisterActivity.time--;
		// Starting from 60, the button shows 60 down to 0; the tick that shows 0 leaves time at -1
		// and ends the countdown.
		if (RegisterActivity.time < 0) {
			RegisterActivity.timer.cancel();
			RegisterActivity.registerActivity.verifyBtn.setText(RegisterActivity.registerActivity.getString(R.string.verify));
			RegisterActivity.registerActivity.verifyBtn.setBackgroundResource(R.xml.blue_round_bg);
		}
	}
}
