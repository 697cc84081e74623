/*
 * Shows a fixed withdrawal-success message with the back and right title buttons hidden, leaving
 * doGotoMyAccount as the on-screen way forward; it opens MyAccountActivity and closes this screen.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;

public class WithDrawSuccessActivity extends Activity {

	private TextView tv_main;
	private final String success_word = "您已提现成功，账户余额已清零，您本次提现的金额将在3天内转入您的账户，请注意查收。\r\n" +
			"\r\n如有问题，请联系我们电话：\r\n" +
			"\r\n010-55550100（10：00-19：00）\r\n" +
			"\r\n邮箱：support@practice-app.exampleQQ群：\r\n" +
			"\r\n100000000\r\n" +
			"\r\n" +
			"感谢您使用乐享。";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_success);
		initViews();
	}

	private void initViews(){
		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_main.setText(success_word);

		findViewById(R.id.back).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText("提现成功");
	}

	/**
	 * Has the public single-View signature Android needs for a layout onClick handler; finishing
	 * after startActivity keeps this screen off the back stack.
	 */
	public void doGotoMyAccount(View v){
		Intent intent = new Intent(WithDrawSuccessActivity.this, MyAccountActivity.class);
		startActivity(intent);
		finish();
	}

}
