/*
 * Renders the profile header from values stored through SpUtil: avatar, name, VIP badge,
 * accompanist status, a row of stars and the verified instruments. initView binds the views, pulls
 * the instrument row upward and calls reFreshData, which wires the clicks and fills every part.
 * When an avatar bitmap arrives in doImageLoadFinish, it is blurred and used as the header
 * background. Clicks close the screen or open the name-change or certificate-application screens.
 */
package com.zenreren.practice.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.NApplication;
import com.zenreren.practice.activity.ApplyingforcertificateActivity;
import com.zenreren.practice.activity.ModifyUserName;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心信息头部
 */
public class HeadFragment extends BaseFragment implements View.OnClickListener {
	private ImageView iv_userhead;// 头像
	/** 返回 */
	private ImageView iv_back;
	/** vip标志 */
	private ImageView iv_vip;
	/** 状态(陪练) */
	private TextView tv_status_ispei;
	/** V星标签及已验证乐器标签 start*/
	private TextView tv_above_ll_head;
	private TextView tv_modifyName;
	private TextView tv_userName;
	private TextView text_head_right;
	private LinearLayout ll_bg;
	private LinearLayout ll_instrument;
	private TextView tv_total;
	/** V星标签及已验证乐器标签 end*/

	private LinearLayout ll_star;
	/** 修改显示名称 */
	private TextView tv_modify_name;
	/** 已验证乐器 */
	private TextView tv_verified_instrument;
	/** 已验证乐器集合 */
	private List<Instrument> mInstruments=new ArrayList<Instrument>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.layout_info_header;
	}

	@Override
	protected void initView() {
		ll_star = (LinearLayout) findViewById(R.id.ll_star);
		tv_modify_name = (TextView) findViewById(R.id.tv_modify_name);
		tv_verified_instrument = (TextView) findViewById(R.id.tv_modify_instrument_veryfy);
		iv_back = (ImageView) findViewById(R.id.image_head_back);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_status_ispei = (TextView) findViewById(R.id.tv_status_top);
		iv_userhead=(ImageView)findViewById(R.id.iv_userhead);
		ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
		tv_userName=(TextView)findViewById(R.id.name);
		text_head_right=(TextView)findViewById(R.id.text_head_right);
		ll_instrument = (LinearLayout) findViewById(R.id.ll_instrument);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) ll_instrument.getLayoutParams();
		// The negative top margin pulls the instrument row 12dp up into the view above it; dip2px
		// converts that amount to pixels for the screen density.
		lp.setMargins(0, -BitmapUtil.dip2px(getActivity(), 12), 0, 0);
		tv_above_ll_head = (TextView) findViewById(R.id.tv_above_ll_head);
		tv_above_ll_head.setVisibility(View.INVISIBLE);
		reFreshData();
	}

	private void reFreshData() {
		tv_verified_instrument.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_modify_name.setOnClickListener(this);
		String headUrl = SpUtil.getHeadUrl(activity);
		// An empty URL, or one containing "default", uses the bundled earth images for both the
		// avatar and the background, and loadImage is skipped.
		if (TextUtils.isEmpty(headUrl) || headUrl.contains("default")) {
			//默认的图片
			ll_bg.setBackgroundResource(R.mipmap.bg_earth);
			iv_userhead.setBackgroundResource(R.mipmap.earth);
		}else{
			loadImage(SpUtil.getHeadUrl(activity), iv_userhead);
		}
		
		tv_userName.setText(SpUtil.getUserName(getActivity()));
		text_head_right.setVisibility(View.GONE);

		// This parses the same stored application list that the instrument-choice grid reads, then
		// filters out the unverified entries.
		mInstruments = GsonUtil.getBeanListFromString(Instrument.class,
				SpUtil.getInstrumentApplyList(getActivity()));
		//剔除为验证的乐器
		mInstruments=InstrumentsRemoveUtil.doRemoveUnverified(mInstruments);
		//vip身份
		if ("3".equals(SpUtil.getRolel_ConsideringVerifiedInstrument(getActivity()))) {
			iv_vip.setVisibility(View.VISIBLE);
		} else {
			iv_vip.setVisibility(View.INVISIBLE);
		}
		if (SpUtil.getIsPei(getActivity())) {
			tv_status_ispei.setVisibility(View.VISIBLE);
		} else {
			tv_status_ispei.setVisibility(View.INVISIBLE);
		}
		Double star = NumberUtil.getDoubleValue(SpUtil.getAverageStar(getActivity()));
		// intValue truncates, so an average of 4.7 draws 4 stars, and 0 or a negative value draws
		// none.
		int star_i = star.intValue();
		// Clearing the row first keeps repeated refreshes from stacking extra stars.
		ll_star.removeAllViews();
		for (int i = 0; i < star_i; i++) {
			ImageView iv=new ImageView(activity);
			// Each star is a 20dp by 20dp square converted to pixels.
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(BitmapUtil.dip2px(activity, 20), BitmapUtil.dip2px(activity, 20));
			iv.setLayoutParams(lp);
			iv.setImageResource(R.mipmap.star_yellow);
			ll_star.addView(iv);
		}
		// 显示乐器
		showInstrument();
	}

	@Override
	public void doImageLoadFinish(Bitmap bm) {
		super.doImageLoadFinish(bm);
		// The avatar is blurred with radius 9; a null result from the callback leaves the current
		// background in place.
		BlurUtil.doBlur(getActivity(), bm, 9, new BlurCallBackResult() {
			@Override
			public void getResult(Bitmap bitmap) {
				if(bitmap!=null){
					ll_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		});
	}

	private void showInstrument() {
		// 显示乐器
		if (mInstruments != null) {
			for (int i = 0; i < mInstruments.size(); i++) {
				final Instrument instrument = mInstruments.get(i);
				String image_url_2 = instrument.image_url_2;

				// Inflating with attachToRoot false takes layout params from ll_instrument, while
				// the row itself is attached by the addView call below.
				LinearLayout item_instrument = (LinearLayout) getActivity()
						.getLayoutInflater().inflate(R.layout.item_instrument,
								ll_instrument, false);
				SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument
						.findViewById(R.id.iv_instrument);
				TextView tv_instrument = (TextView) item_instrument
						.findViewById(R.id.tv_instrument);
				tv_instrument.setText(instrument.name);
				// image_url_2 is parsed into a Uri and handed to the SimpleDraweeView, which loads
				// the image itself.
				Uri uri = Uri.parse(image_url_2);
				iv_instrument.setImageURI(uri);
				ll_instrument.addView(item_instrument);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_head_back:
			// The activity is finished through the application first, and then the slide-out
			// animation is applied to that finish.
			NApplication.getInstance().finishActivity(activity);
			activity.overridePendingTransition(0,R.anim.base_slide_right_out);
			break;
		case R.id.tv_modify_name:// 修改用户名
			Utily.go2Activity(activity, ModifyUserName.class, null, null);
			break;
		case R.id.tv_modify_instrument_veryfy://乐器验证
			Utily.go2Activity(activity, ApplyingforcertificateActivity.class, null, null);
			break;
		default:
			break;
		}

	}


}
