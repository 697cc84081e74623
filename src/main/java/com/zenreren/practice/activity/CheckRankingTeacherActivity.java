/*
 * Shows a teacher's ranking page. It builds a three-line summary of days, student praise and
 * stars, then the percentage of teachers beaten with a matching encouragement line, and offers
 * buttons to open an upgrade screen or share the ranking. Every figure is read from values stored
 * through SpUtil. onCreate sets the layout, puts the HeadFragment header into its container and
 * calls initThreeMethod; initData's setters write into the views that initView binds, so those
 * must be bound first. Each text is built as a plain string with coloured spans placed by
 * character offsets.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.HeadFragment;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.modle.SpanModel;
import com.zenreren.practice.modle.TeacherBeatInfoModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpanTextUtil;
import com.zenreren.practice.utily.Utily;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CheckRankingTeacherActivity extends BaseActivity{
	/**
	 * Holds the summary text, although it is bound to the view with id tv_title_middle.
	 */
	private TextView tv_total;
	private TextView tv_beat;
	private TextView tv_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_checkranking_forteacher);		
		HeadFragment frg = new HeadFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_forfragment, frg, "Head").commit();
		initThreeMethod();
	}
	@Override
	protected void initView() {
		tv_total = (TextView) findViewById(R.id.tv_title_middle);
		tv_beat = (TextView) findViewById(R.id.tv_beat);
		tv_status = (TextView) findViewById(R.id.tv_condition);
	}

	@Override
	public void rightNavClick() {
		
	}

	@Override
	protected void initData() {
		setOverAllText();
		doGetBeatInformation();
	}
	
	
	
	private void doGetBeatInformation() {
		TeacherBeatInfoModel theModel_a = new TeacherBeatInfoModel();
		// Moves the decimal point of the stored beaten value two places to the right, e.g. 0.8567
		// becomes 85.67, so it can be shown as a percentage; the string form of the double is what
		// gets displayed.
		theModel_a.more_than = ""+BigDecimal.valueOf(NumberUtil.getDoubleValue(SpUtil.getBeated(context))).movePointRight(2).doubleValue();//more_than
		doSetBeatData(theModel_a);
	}

	private void doSetBeatData(TeacherBeatInfoModel model){
		
		if (TextUtils.isEmpty(model.more_than)) {
			model.more_than = "0";
		}
		String morethan = model.more_than + "%";
		String text = "击败了" + morethan+ "的老师";
	     SpanModel spanmodel = new SpanModel();
	     spanmodel.foreGroundColor = 0xFF26DB90;
		 spanmodel.textSize = 18;
		 // The span starts after the three-character prefix 击败了 and covers the number plus the
		 // percent sign; for "85.67%" that is characters 3 to 9.
		 spanmodel.from = 3;
		 spanmodel.to = 3 + morethan.length();			
		 List<SpanModel> models = new ArrayList<SpanModel>();
		 models.add(spanmodel);
		tv_beat.setText(SpanTextUtil.generateSpanText(models, text, context));
		
		String rank = model.more_than;
		double rank_i = NumberUtil.getDoubleValue(rank);
		final String show_text;
		// The thresholds are strict, so exactly 90 gets the second message and exactly 40 falls to
		// the last one; 85.67 picks the second.
		if ( rank_i > 90.0) {
			show_text = "神一样存在的老师，接受我们的膜拜吧！";
		}else if (rank_i > 60.0) {
			show_text = "认真负责好老师，快来找TA陪你练吧！";
		}else if (rank_i > 40.0) {
			show_text = "不错哟，这位老师超厉害的哟！";
		}else {
			show_text = "还要努力喔！要知道，烈火见真金，逆境出英雄啊！";
		}
		tv_status.setText(show_text);
	}
	
	private void setOverAllText() {
		/*总天数*/
		String passedDays = SpUtil.getPassedDays(context);
		// Empty stored values become "0" so the text always has a number and the span lengths
		// below stay non-zero.
		if(TextUtils.isEmpty(passedDays)){
			passedDays = "0";
		}
		/*好评总数*/
		String praise = SpUtil.getPraise(context);
		if(TextUtils.isEmpty(praise)){
			praise = "0";
		}
		/*获得的星星总数*/
		String overallStarString = SpUtil.getOverAllStar(context);
		if(TextUtils.isEmpty(overallStarString)){
			overallStarString = "0";
		}
		// Truncates the star total to a whole number, e.g. "12.7" shows as 12.
		overallStarString = NumberUtil.getDoubleValue(overallStarString).intValue() + "";
		String mText ="在过去的"+ passedDays +"天中\r\n" + "我收到了"+ praise +"次学生好评\r\n" + "累计"+ overallStarString +"颗星";
		List<SpanModel> models = new ArrayList<SpanModel>();
		SpanModel model1 = new SpanModel();
		model1.foreGroundColor = 0xFF26DB90;
		// Offsets are counted against mText: 4 for 在过去的, then 8 more for 天中, the two-character
		// line break and 我收到了, then 9 for 次学生好评, the line break and 累计. With 12 days and 3 praises
		// the spans start at 4, 14 and 24; changing any fixed text needs these numbers changed
		// too.
		model1.from = 4;
		model1.to = 4 + passedDays.length();
		models.add(model1);
		SpanModel model2 = new SpanModel();
		model2.foreGroundColor = 0xFFFF7C59;
		model2.from = model1.to + 8;
		model2.to = model2.from + praise.length();
		models.add(model2);
		SpanModel model3 = new SpanModel();
		model3.foreGroundColor = 0xFFFFCD69;
		model3.from = model2.to + 9;
		model3.to = model3.from + overallStarString.length();
		models.add(model3);
		Spannable spannable = SpanTextUtil.generateSpanText(models, mText, this);
		tv_total.setText(spannable);
	}
	@Override
	protected void initNavBar() {
		hideNavBar();
		initSystemBar();
	}
	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}
	public void doupGrade(View view) {
		Utily.go2Activity(context, UpGradeHotActivity.class, null, null);
	}
	public void doShareRank(View view) {
		ShareBean_ bean = new ShareBean_();
		// The share link is the teacher-rank URL with the user's uid as a query parameter, and the
		// same link is appended to the share text.
		bean.shareUrl = Constant.RequestUrl.TEACHER_RANK;
		bean.shareUrl += "?uid=" + SpUtil.getUid(context);
		bean.shareTitle = SpUtil.getUserName(context) + "真是一个好老师，大家快来找他吧";
		bean.shareContent = "谢谢陪你练，我会继续做一个好老师，给学生一盏明灯";
		bean.shareContent += bean.shareUrl;
		Utily.go2Activity(context, ShareActivity.class, bean);
	}
}
