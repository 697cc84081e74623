/*
 * Shows the student's points screen on the balance layout. It fills the titles and the balance
 * from stored preferences and places a PeiPeiMiaoFragment in the detail container. The right nav
 * button opens the points shop in WebActivity, with uid and session added as an encoded query
 * string.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.PeiPeiMiaoFragment;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyintegralActivity extends BalanceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_balance);
		initThreeMethod();
	}
	@Override
	protected void setmContentLayout() {
		setContentLayout(R.layout.activity_balance);
	}

	@Override
	protected void initView() {
		setTitle("积分");
		showAndEnableRightButton();
		if (rightButton != null) {
			rightButton.setText("积分商城");
		}
		tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);
		tv_middle_title.setText("积分明细");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// The stored points value goes through NumberUtil.getDoubleValue and is concatenated with
		// "" to make the display string.
		tv_balance.setText(""+NumberUtil.getDoubleValue(SpUtil.getsapling(context)));

		// commitAllowingStateLoss lets the fragment swap go through even after the activity state
		// has been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.fr_detail, new PeiPeiMiaoFragment())
				.commitAllowingStateLoss();
	}
	@Override
	public void rightNavClick() {
		ShareBean_ mbean=new ShareBean_();
		// Only students get the shop URL; otherwise the query is appended to whatever shareUrl
		// ShareBean_ starts with.
		if(Constant.isStudent()){
			mbean.shareUrl= Constant.RequestUrl.Integral_SHOP;
			mbean.shareContent = "";
		}
		BasicNameValuePair valuePair=new BasicNameValuePair("uid",SpUtil.getUid(context));
		BasicNameValuePair valuePair2=new BasicNameValuePair("session",SpUtil.getSession(context));
		List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
		valuePairs.add(valuePair);
		valuePairs.add(valuePair2);
		// Gives "uid=…&session=…", with both values percent-encoded as UTF-8.
		String params= URLEncodedUtils.format(valuePairs, "utf-8");
		mbean.shareUrl=mbean.shareUrl +"?"+params;
		// For students shareContent starts as "", so it ends up equal to the full URL with its
		// query.
		mbean.shareContent=mbean.shareContent+mbean.shareUrl;
		Utily.go2Activity(context,WebActivity.class,mbean);

	}

	@Override
	protected void doIntegralOrBalanceLogic() {

	}

	@Override
	protected void initData() {

	}



}
