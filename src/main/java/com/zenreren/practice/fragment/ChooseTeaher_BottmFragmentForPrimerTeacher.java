/*
 * Fetches the primer models for the teacher's course from the server and shows them as pages of up
 * to 15 grid cells in a ViewPager, with a row of dot indicators below. initView reads the teacher
 * and homework models from the arguments and starts the request. On success the parsed list goes
 * into modelList, and mHandler's message 0 computes the page count, builds the dots and then
 * builds the grids. Tapping a cell maps its page and position back to a modelList index and opens
 * ChoosePerformerTeacherActivity with that primer and the homework model. An empty or unparsable
 * reply shows the no-data text instead.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ChoosePerformerTeacherActivity;
import com.zenreren.practice.adapter.PrimerAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.PrimerModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTeaher_BottmFragmentForPrimerTeacher extends BaseFragment {
	private TextView tv_nodata;
	// 显示的pagerview
	private ViewPager mPager = null;
	// 显示点的线性布局
	private LinearLayout mPointLayout = null;
	// 每页显示多少条数据
	private final int PAGESIZE = 15;
	// 页码
	private int page = 0, current = 0;
	// 点集合
	private List<ImageView> points = null;
	/**
	 * One GridView per page, indexed by page number; it is kept parallel to points, so index i of
	 * both refers to the same page.
	 */
	private List<GridView> views = null;
	public TeacherModel mTeacherModel;
	public SendHomeworkModel sendHomeworkModel;
	public List<Model> modelList;

	@Override
	protected int getViewId() {
		return R.layout.chooseteaher_bottmfragmentforprimerteacher;
	}

	@Override
	protected void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTeacherModel = (TeacherModel) bundle.getSerializable("model");
			sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
			// 请求启蒙教材列表
		}
		getModelListFromServer();
	}

	/**
	 * init dian
	 */
	private void initPoint() {
		if (getActivity() != null) {
			int leftMargin = Utily.dip2px(getActivity(), 5);
			points = new ArrayList<ImageView>();
			// Builds one dot per page; current is still 0 on the first build, so the first dot
			// starts highlighted.
			for (int i = 0; i < page; i++) {
				ImageView img = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
				params.leftMargin = leftMargin;
				img.setImageResource(current == i ? R.mipmap.ic_point_p : R.mipmap.ic_point_n);
				points.add(img);
				mPointLayout.addView(img, params);
			}
		}
	}

	/**
	 * @param size
	 * @Description:初始化显示数据
	 */
	private void initViewPager(int size) {
		views = new ArrayList<GridView>();
		for (int i = 0; i < page; i++) {
			// Captures the page index so each click listener computes offsets for its own page.
			final int p = i;
			GridView gridView = (GridView) View.inflate(activity,
					R.layout.primer_grid, null);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Converts a page-local cell into a list index, e.g. page 1, position 3 gives
					// 1 * 15 + 3 = 18.
					PrimerModel primerModel = (PrimerModel) modelList.get(p * PAGESIZE + position);
					HashMap<String, Serializable> params = new HashMap<String, Serializable>();
					params.put("primer", primerModel);
					params.put("homeWorkModel", sendHomeworkModel);
					Utily.go2Activity(activity,
							ChoosePerformerTeacherActivity.class, null, params);
				}
			});
			// Each grid's adapter receives the whole list plus its page index p.
			BaseAdapter adapter = new PrimerAdapter(activity, modelList, p);
			gridView.setAdapter(adapter);
			views.add(gridView);
		}

		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are built once up front, so destroying a page only detaches its GridView
				// and does not discard it.
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns the GridView itself as the page key, which lets isViewFromObject match
				// by identity.
				container.addView(views.get(position));
				return views.get(position);
			}

		});

		// 注册一个监听器
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// 滑动监听器
			@Override
			public void onPageSelected(int position) {
				// Switches the old dot off before current moves, so exactly one dot stays
				// highlighted.
				points.get(current).setImageResource(R.mipmap.ic_point_n);
				current = position;
				points.get(current).setImageResource(R.mipmap.ic_point_p);
				GridView listView = views.get(position);
				BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
				// Redraws the selected page's grid from its adapter each time that page is shown.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * @param size
	 * @return
	 * @Description:计算有多少页
	 */
	private int getPage(int size) {
		// Ceiling division of size by 15: 15 gives 14 / 15 + 1 = 1, 16 gives 15 / 15 + 1 = 2, and
		// 30 gives 2.
		return (size - 1) / PAGESIZE + 1;
	}

	/**
	 * @Description:获取老师详情
	 */
	public void getModelListFromServer() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		// Needs mTeacherModel, which is read from the "model" argument in initView, because its
		// courseId is the only request parameter.
		mMap.put("courses_id", mTeacherModel.courseId);
		((BaseActivity) activity).showDialog();
		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.Performer_Detail, mMap,
				new StringCallBack() {
					@Override
					public void getSuccessString(final String Result) {
						ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
							@Override
							public void doError0() {
								((BaseActivity) activity).hideDialog();
							}

							@Override
							public void doError1_Success() {
								((BaseActivity) activity).hideDialog();
								try {
									modelList = parseJson.getModelList(
											new JSONObject(Result), PrimerModel.class);
									// A null or empty list shows the no-data text; any other list
									// is handed to mHandler to build the pager.
									if (null == modelList || modelList.size() <= 0) {
										doSetNODataView();
									} else {
										mHandler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									doSetNODataView();
								}
							}

						});
					}

					@Override
					public void getError() {
						((BaseActivity) activity).hideDialog();
					}
				});
	}

	public void initData() {

	}

	private void doSetNODataView() {
		tv_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Message 0 builds the pager from modelList; message 1 hides this fragment's root view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// page must be set first, because both initPoint and initViewPager loop over it.
				page = getPage(modelList.size());
				initPoint();
				initViewPager(modelList.size());
				break;
			case 1:
				if (getView() != null) {
					getView().setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

	};
}
