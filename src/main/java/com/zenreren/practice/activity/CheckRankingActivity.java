/*
 * Shows the user's practice record, built from values read through SpUtil. It includes a sentence
 * with three colored numbers, the current rank, total practice days, the overall star text, the
 * change since last week, and an icon shown only when isStudentPerfect holds. Blank values fall
 * back to "0" before any span offsets are computed from their lengths. The avatar is either the
 * bundled earth image or a URL load whose finished bitmap is blurred into the header background.
 * The share button opens WebActivity with a ShareBean_ whose URL carries the uid.
 */
package com.zenreren.practice.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckRankingActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back ;
	private TextView tv_rank ;
	private TextView tv_current_rank ;
	private ImageView iv_userhead ;
	private RelativeLayout rl_head ;
	private TextView tv_peinilian ;
	private TextView tv_practise_day ;
	private TextView tv_condition ;
	private ImageView iv_vip ;
	private TextView tv_title ;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setmLayout();
		initThreeMethod();
	}

	protected void setmLayout() {
		setContentLayout(R.layout.activity_checkranking);
	}

	@Override
	protected void initNavBar() {
		// The navigation bar is hidden, so the layout's own icon_back view is the way to close the
		// screen.
		hideNavBar();
		initSystemBar();
	}

	@Override
	protected void initView() {
		iv_vip = ( ImageView ) findViewById( R.id.iv_vip );
		tv_peinilian = ( TextView ) findViewById( R.id.tv_peinilian );
		iv_back = ( ImageView ) findViewById( R.id.icon_back );
		iv_back.setOnClickListener( this );
		tv_rank = ( TextView ) findViewById( R.id.tv_rank );
		iv_userhead = ( ImageView ) findViewById( R.id.iv_userhead );
		rl_head = ( RelativeLayout ) findViewById( R.id.rl_head );
		tv_current_rank = ( TextView ) findViewById( R.id.tv_current_rank );
		tv_practise_day = ( TextView ) findViewById( R.id.tv_practise_day );
		tv_title = ( TextView ) findViewById( R.id.tv_title_middle );
		tv_condition = ( TextView ) findViewById( R.id.tv_condition );
		// All data is filled in here while the views are bound, from stored values only, which
		// leaves initData empty.
		doSetmData();
	}

	/**
	 * 给相关控件设置数据
	 */
	private void doSetmData() {
		//设置用户名
		tv_peinilian.setText( SpUtil.getUserName(  context ) );
		//获取保存的数据
		String passedDays = SpUtil.getPassedDays(context);
		String totalWorkTimes = SpUtil.getTotalWorkTimes(context);
		String avarageStar= SpUtil.getAverageStar(this);
		//防止这些字段为空
		if(TextUtils.isEmpty( passedDays )){
			int passDay_i = NumberUtil.getIntValue( "0" );
			passedDays = passDay_i+"";
		}
		if(TextUtils.isEmpty( totalWorkTimes )){
			totalWorkTimes = "0";
		}
		if(TextUtils.isEmpty( avarageStar )){
			avarageStar = "0";
		}
		// Only the integer part of the average is kept, so "4.7" becomes "4".
		avarageStar=""+ NumberUtil.getDoubleValue( avarageStar ).intValue();
		//文字合成
		String mText = "在过去的"+passedDays+"天"+"中"+"\r\n"+"我一共发了"+
		totalWorkTimes +"次作业"+"\r\n"+"评价被评星为"+avarageStar+"分";
		//设置数字的颜色
		int[] mArray = {4,4+passedDays.length(),4+passedDays.length()+9,4+passedDays.length()
				+9+totalWorkTimes.length(),4+passedDays.length()+9+totalWorkTimes.length()+11,4+passedDays.length()+9+totalWorkTimes.length()+11+avarageStar.length()};
		Spannable spanned = generateSpanText( mText, mArray );
		tv_title.setText( spanned );

		//目前排名
		String currentRank = SpUtil.getStudentCurrentRank(this);
		if(TextUtils.isEmpty( currentRank )){
			currentRank = "0";
		}
		String mText_second = "我的目前排名"+currentRank+"名";
		Spannable spanned_third = new SpannableString(mText_second);
		// 6 is the length of the fixed prefix before the rank number. Only the number is enlarged,
		// sized by BitmapUtil.dip2px with 24, and colored.
		spanned_third.setSpan( new AbsoluteSizeSpan( BitmapUtil.dip2px( context, 24.0F )), 6,6+currentRank.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		spanned_third.setSpan( new ForegroundColorSpan( 0xff84feb7 ), 6,6+currentRank.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		tv_current_rank.setText(spanned_third);

		//设置用户的头像
		String mImageUrl = SpUtil.getHeadUrl(this);
		// A blank URL, or one containing "default", keeps the bundled earth images in both views.
		// Any other URL is handed to loadImage for the avatar.
		if(TextUtils.isEmpty( mImageUrl ) || mImageUrl.contains( "default" )){
			rl_head.setBackgroundResource( R.mipmap.bg_earth );
			iv_userhead.setBackgroundResource( R.mipmap.earth );
		}else{
			loadImage( mImageUrl, iv_userhead );
		}
		
		//设置总的练习天数
		String practise_day = SpUtil.getPractiseDay(this);
		if(TextUtils.isEmpty( practise_day )){
			practise_day = "0";
		}
		String text_day = "练琴记录"+"\r\n"+ practise_day +"天";
		Spannable spanned_last = new SpannableString(text_day);
		// The prefix before the day count is also 6 characters, since \r\n counts as two.
		spanned_last.setSpan( new AbsoluteSizeSpan( BitmapUtil.dip2px( context, 16.0F ) ), 6,6+practise_day.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		spanned_last.setSpan( new ForegroundColorSpan( 0xffffffff ), 6,6+practise_day.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		
		tv_practise_day.setText(spanned_last);
		
		//排名
		tv_rank.setText( SpUtil.getOverAllStar(context) );
		
		// The three checks cover every int. For example, 3 gives a rise of 3 places, -3 is negated
		// and shown as a drop of 3, and 0 gives the unchanged message.
		int change = NumberUtil.getIntValue( SpUtil.getRankingChange(this) );
		String changeS = "";
		if(change >0){
			changeS = "比上周提升"+change+"名";
		}
		
		if (change<0) {
			changeS = "比上周下降"+(-change)+"名";
		}
		
		if(change==0){
			changeS = "和上周一样呢，保持的不错";
		}
		tv_condition.setText(changeS);
		
		if(SpUtil.isStudentPerfect(context)){
			iv_vip.setVisibility( View.VISIBLE );
		}else{
			iv_vip.setVisibility( View.INVISIBLE );
		}
	}

	/**
	 * 产生彩色字体
	 */
	private Spannable generateSpanText( String mText , int[] mArray ) {
		Spannable spanned = new SpannableString( mText );
		spanned.setSpan( new ForegroundColorSpan( 0xff84feb7 ), mArray[0], mArray[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		spanned.setSpan( new ForegroundColorSpan( 0xffff7c59 ), mArray[2], mArray[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		spanned.setSpan( new ForegroundColorSpan( 0xffffcd69 ), mArray[4], mArray[5], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		return spanned;
	}

	@Override
	public void doImageLoadFinish(Bitmap bm){
		super.doImageLoadFinish(bm);
		// The loaded bitmap is passed to BlurUtil with 9, and the blurred result comes back
		// through the callback, which sets it as rl_head's background.
		BlurUtil.doBlur(context,bm,9,new BlurCallBackResult() {
			@Override
			public void getResult(Bitmap bitmap) {
				rl_head.setBackgroundDrawable( new BitmapDrawable(bitmap));

			}
		});
	}

	@Override
	public void rightNavClick() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void setOnRightBtnClickListener(View view) {

	}

	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
			case R.id.icon_back:
				// 关闭
				finish();
				break;
			default:
				break;
		}
	}

	public void doshare_checkRanking(View view){
		ShareBean_ bean = new ShareBean_();
		// Title, content and base URL are filled only for students, but the uid query is appended
		// for every user.
		if(Constant.isStudent()){
			bean.shareTitle = "我在用陪你练，让进步更快一点";
			bean.shareContent = "谢谢陪你练，进步超级快，大家快点看过来";
			bean.shareUrl = Constant.RequestUrl.STUDENT_CHECK_RANKING;
		}
		BasicNameValuePair uidNameValuePair = new BasicNameValuePair("uid", SpUtil.getUid(context));
		List<NameValuePair> weixinParArrayList = new ArrayList<>();
		weixinParArrayList.add( uidNameValuePair );
		//此格式化方式会把中文字转换成浏览器可识别的形式
		String weixinParString = URLEncodedUtils.format(weixinParArrayList, "utf-8");
		bean.shareUrl = bean.shareUrl+"?"+weixinParString;
		bean.shareContent = bean.shareContent+bean.shareUrl ;
		Utily.go2Activity(context,WebActivity.class,bean);
	}

}
