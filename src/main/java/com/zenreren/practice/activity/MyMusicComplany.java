/*
 * Shows a pull-to-refresh grid of the teachers in one group, with a header fragment above it, and
 * opens a small profile dialog when a teacher is tapped. onCreate reads the teacher and homework
 * models from the intent, then initView wires the grid and refresh listeners, initData places the
 * header, and getTeacherList fetches the members. The order matters because getTeacherList reads
 * model.tid, and its callbacks use the grid and refresh view that initView found. The fetched list
 * is kept in teacherList, which both the adapter and the item click handler index into.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.TeacherGirdAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.MusicComplanyHeaderFragment;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.MyGridView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyMusicComplany extends BaseActivity {
	private BaseAlertDialog infoDialog;
	/**
	 * Latest teacher list from the server; it is null until the first accepted response and is
	 * replaced whole on every refresh.
	 */
	private List<Model> teacherList;
	private MusicComplanyHeaderFragment headerFragment;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private MyGridView gridView;
	/**
	 * Teacher passed in as "teacher_info"; its tid is sent as the group_id of the list request, so
	 * it must be set before getTeacherList runs.
	 */
	private TeacherModel model;
	private BaseAdapter adapter;
	private SendHomeworkModel sendHomeworkModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_music_complany);

		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are handed on unchanged to the header fragment in initData.
			model = (TeacherModel) intent.getSerializableExtra("teacher_info");
			sendHomeworkModel = (SendHomeworkModel) intent.getSerializableExtra("send_homework");
		}
		initView();
		initData();
		getTeacherList();
	}

	@Override
	protected void initNavBar() {
		hideNavBar();
	}

	@Override
	protected void initView() {
		initNavBar();
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		gridView = (MyGridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes teacherList directly because initTeacherData builds the
				// adapter from that same list.
				TeacherModel teacher = (TeacherModel) teacherList.get(position);
				showTeacherInfoDialog(teacher);
			}
		});

		// Pulling down repeats the same request; getTeacherList's callbacks end the refresh
		// animation on both success and error.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getTeacherList();
			}
		});
	}

	@Override
	public void rightNavClick() {

	}

	public void showTeacherInfoDialog(TeacherModel teacherModel) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_teacher_info, null);
		CircularImage icon = (CircularImage) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		name.setText(teacherModel.name);
		String mImageUrl = teacherModel.head_icon;
		// A cached bitmap is used when one is in memory and not recycled; otherwise an async load
		// starts, and imageLoadListener puts its result into the icon view.
		Bitmap bm = syncImageLoader.getBitmapFromMemory(mImageUrl);
		if (bm != null && !bm.isRecycled()) {
			icon.setImageBitmap(bm);
		} else {
			syncImageLoader.loadImage(Integer.valueOf(-1), mImageUrl, imageLoadListener, icon, 1);
		}

		String rating = teacherModel.star;
		if (rating != null && !rating.equals("")) {
			// The star string is parsed as a float and truncated, so "4.5" gives 4. The bar then
			// gets 4 stars, a max of 4 and a rating of 4, so every shown star is filled. A null or
			// empty star leaves the bar as the layout defines it.
			int ratingCount = (int) Float.parseFloat(rating);
			ratingBar.setNumStars(ratingCount);
			ratingBar.setMax(ratingCount);
			ratingBar.setRating(ratingCount);
		}
		// The dialog is kept in infoDialog, replacing the one from any earlier tap.
		infoDialog = new BaseAlertDialog(context).builder().addView(view).setPositiveButton("确定", null, true);
		infoDialog.show();
	}

	public void getTeacherList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("group_id", model.tid);
		// Asks for up to 200 members from offset 0 in a single request, with no further paging.
		param.put("from", "0");
		param.put("limit", "200");

		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.GET_TEACHER_LIST, param, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				// The refresh indicator is stopped before parsing, so it ends even when the
				// response fails to parse below.
				pullToRefreshScrollView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(Result);
					// Only a response that parseJson accepts as a normal result replaces the list;
					// otherwise the grid keeps its previous adapter, and parse errors are only
					// logged.
					if (parseJson.isCommon(jsonObject)) {
						teacherList = parseJson.getModelList(jsonObject, TeacherModel.class);
						initTeacherData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getError() {
				pullToRefreshScrollView.onRefreshComplete();
			}
		});

	}

	public void initTeacherData() {
		// A new adapter is built on every load, so the grid always shows the latest teacherList.
		adapter = new TeacherGirdAdapter(context, teacherList, null, null);
		gridView.setAdapter(adapter);
	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	/**
	 * Callback for async head-icon loads; parent is the ImageView given to loadImage, and a
	 * missing or recycled bitmap falls back to the launcher icon.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			if (parent == null) {
				return;
			}
			if (bm == null || bm.isRecycled()) {
				((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
				return;
			}
			((ImageView) parent).setImageBitmap(bm);
		}

		@Override
		public void onError(Integer t, View parent) {
			if (parent == null) {
				return;
			}
			if (parent == null) {
				return;
			}
			((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
		}
	};

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if (event != null) {
			String msg = event.message;
			// Both close messages of the homework flow finish only this activity.
			if ("sendhomwrok_close_all".equals(msg)) {
				exitThisOnly();
			} else if ("sendhomwork_close_recode".equals(msg)) {
				exitThisOnly();
			}
		}
	}

	@Override
	protected void initData() {
		Bundle bundle = new Bundle();
		headerFragment = new MusicComplanyHeaderFragment();
		bundle.putSerializable("send_homework", sendHomeworkModel);
		bundle.putSerializable("teacher_info", model);
		headerFragment.setArguments(bundle);
		// The same two intent extras go to the header fragment, and replace swaps out any fragment
		// already in layout_header instead of stacking another.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_header, headerFragment).commit();

	}

}
