/*
 * Search result page that shows matches for a keyword in three sections: levels, courses and
 * users. setParams builds the request from the "searchWord" argument, the search box text and the
 * stored course type. The response given to childHandleEveryThing is parsed into one total bean.
 * setmData then rebuilds each section's rows and count label. Tapping a section header opens the
 * full list of that type for the current keyword. Tapping a row opens WebActivity with a share
 * bean for that performance, and doSearch re-requests using the box text.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.activity.YourInterestActivity_withType;
import com.zenreren.practice.modle.SearchResult_ToTal_Bean;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.modle.YourInterestSearchResult;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterestListFragment_Sub extends InterestingListFragment {
	private LinearLayout ll_add_user;
	private LinearLayout ll_add_course;
	private LinearLayout ll_add_level;
	private TextView tv_user_count;
	private TextView tv_course_count;
	private TextView tv_level_count;
	/**
	 * Keyword last placed in the request, read by the header click handlers when they fire. It
	 * stays null until setParams runs with arguments.
	 */
	private String CurrentKeyWord = null;
	private RelativeLayout rl_level;
	private RelativeLayout rl_course;
	private RelativeLayout rl_user;

	@Override
	protected void initView() {
		super.initView();
		ll_add_user = (LinearLayout) findViewById(R.id.ll_add_user);
		ll_add_course = (LinearLayout) findViewById(R.id.ll_add_course);
		ll_add_level = (LinearLayout) findViewById(R.id.ll_add_level);
		tv_user_count = (TextView) findViewById(R.id.tv_user_count);
		tv_course_count = (TextView) findViewById(R.id.tv_course_count);
		tv_level_count = (TextView) findViewById(R.id.tv_level_count);

		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		rl_course = (RelativeLayout) findViewById(R.id.rl_course);
		rl_user = (RelativeLayout) findViewById(R.id.rl_user);

	}

	@Override
	protected int getViewId() {
		return R.layout.base_layout_with_search_result;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		Bundle mBundle = getArguments();
		// Without arguments no keyword is sent and CurrentKeyWord keeps its old value; only "type"
		// goes out.
		if (mBundle != null) {
			String keyWord = mBundle.getString("searchWord");
			CurrentKeyWord = keyWord;
			mMap.put("keyword", keyWord);
			// Non-empty box text replaces the argument. For example, argument "piano" with box
			// text " violin " sends "violin".
			if (et_search_interest!=null) {
				String mkeyWord = et_search_interest.getText().toString().trim();
				if (!TextUtils.isEmpty(mkeyWord)) {
					CurrentKeyWord = mkeyWord;
					mMap.put("keyword", mkeyWord);
				}
			}
		}
		// The course type is added whether or not arguments exist.
		String types = SpUtil_Account_independent.getUserCourseType(activity);
		mMap.put("type", types);
		return mMap;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.YOUR_INTEREST_SEARCH;
	}

	@Override
	protected boolean childHandleEveryThing(String result) {
		// Returns true in every case. An empty or unparsable result leaves the current rows and
		// counts untouched.
		if (!TextUtils.isEmpty(result)) {

			SearchResult_ToTal_Bean bean = parseJson
					.getSearchTotalBean(result);
			if (bean != null) {
				setmData(bean);
			}
		}
		return true;
	}

	private void setmData(SearchResult_ToTal_Bean bean) {
		// Each container is emptied before refilling, so repeated searches replace rows instead of
		// stacking them. Only ll_add_level is checked because initView assigns all three together.
		if (ll_add_level != null) {
			ll_add_level.removeAllViews();
			ll_add_course.removeAllViews();
			ll_add_user.removeAllViews();

			if (bean.levelBeans != null) {
				addView(ll_add_level, bean.levelBeans);
			}

			if (bean.operns != null) {
				addView(ll_add_course, bean.operns);
			}
			if (bean.userBeans != null) {
				addView(ll_add_user, bean.userBeans);
			}

			// Each count is shown with a trailing ">" as a hint that the header opens a full list.
			if (tv_user_count != null) {
				tv_user_count.setText(NumberUtil.getIntValue(bean.userCount)
						+ ">");
				tv_course_count.setText(NumberUtil.getIntValue(bean.courseCount)
						+ ">");
				tv_level_count.setText(NumberUtil.getIntValue(bean.levelCount)
						+ ">");
				// list_type: 1是用户，3是课程，4是曲级
				rl_level.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doShowAll("4", CurrentKeyWord);
					}

				});
				rl_course.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doShowAll("3", CurrentKeyWord);
					}

				});
				rl_user.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doShowAll("1", CurrentKeyWord);
					}

				});

			}
		}
	}

	/**
	 * The keys "list_type" and "keyword" match those read by
	 * InterestingListFragment_WithOutRestrictions.setParams.
	 */
	private void doShowAll(String listType, String currentKeyWord) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("list_type", listType);
		mMap.put("keyword", currentKeyWord);
		Utily.go2Activity(activity, YourInterestActivity_withType.class, mMap,
				null);
	}

	/**
	 * Inflates one item_interested row per result, fills the icon, performer, course name and view
	 * count, then appends it to ll_add. An empty list adds nothing.
	 */
	private void addView(LinearLayout ll_add,
			List<YourInterestSearchResult> levelBeans) {
		for (int i = 0; i < levelBeans.size(); i++) {
			// Held as final so each row's click listener keeps its own result.
			final YourInterestSearchResult bean = levelBeans.get(i);
			View view = activity.getLayoutInflater().inflate(
					R.layout.item_interested, ll_add_level, false);
			ImageView iv_userHead = (ImageView) view.findViewById(R.id.icon);

			TextView tv_autherName = (TextView) view
					.findViewById(R.id.author_name);
			TextView tv_courseName = (TextView) view
					.findViewById(R.id.course_name);
			TextView see_count = (TextView) view.findViewById(R.id.see_count);
			loadImage(bean.student_head_icon, iv_userHead);
			tv_autherName.setText("演奏者:" + bean.student_name);
			tv_courseName.setText(bean.course_name);
			see_count.setText(bean.view_times);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doItemClick( bean);

				}

			});

			ll_add.addView(view);
		}

	}

	private void doItemClick( YourInterestSearchResult bean) {
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		// Builds the share link as HOMEWORK_LIKE_URL + "?" + form-encoded pairs. For example, id
		// "7" and name "Li" give "...?task_id=7&name=Li".
		String url = Constant.RequestUrl.HOMEWORK_LIKE_URL + "?";
		String task_id = bean.id;
		String name = bean.student_name;

		BasicNameValuePair paramsPair_1 = new BasicNameValuePair("task_id",
				task_id);
		BasicNameValuePair paramsPair_2 = new BasicNameValuePair("name", name);
		List<NameValuePair> paremsList = new ArrayList<NameValuePair>();
		paremsList.add(paramsPair_1);
		paremsList.add(paramsPair_2);
		String format = URLEncodedUtils.format(paremsList, "utf-8");
		url = url + format;

		ShareBean_ mbean = new ShareBean_();
		mbean.shareUrl = url;
		mbean.mType = "music_like";
		mbean.shareContent = "我的演奏《（" + bean.course_name
				+ "）》，陪你练音乐，帮你每天进步“多”一点" + url;

		mbean.workid = task_id;

		mbean.isForShowCorrect = true;
		mbean.courseName = bean.course_name;
		// The bean travels as a Serializable extra, alongside the flag "showCheckCurrect" = "1".
		params.put("mbean", mbean);
		params.put("showCheckCurrect", "1");
		Utily.go2Activity(activity, WebActivity.class, null, params);

	}

	@Override
	protected void doSearch(String trim) {
		// 关键字由setParams从输入框读取
		getDataFromServer();
	}
}
