/*
 * Shows a list of square items fetched from the server in pages of ten, filtered by an instrument
 * id and a work status, under a header that holds a banner, a count and an instrument picker.
 * Every list load goes through getData, which reads the shared fields loadMode and from. A
 * refresh, an instrument choice or a status button sets mode 0 and offset 0, and the result
 * replaces the list; onLoadMore sets mode 1, moves the offset on by 10, and the result is
 * appended. curId and curState keep the filters that refresh and load-more reuse. init builds the
 * list and header each time the view is made and starts the first load and the count request;
 * onResume loads again and plays the banner until onPause.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.fragment.InstrumentFragment;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.SquareDetailsActivity;
import com.zenreren.practice.activity.TeacherUserCenterActivity;
import com.zenreren.instrumentpracticeteacher.WebPageActivity;
import com.zenreren.instrumentpracticeteacher.adapter.SquareAdapter;
import com.zenreren.instrumentpracticeteacher.entity.Square;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.BannerView;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.SimpleXListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler for the top bar, the header and the popup buttons, as the
 * instrument picker's callback, and as the list's refresh and load-more listener.
 */
public class SquareFragment extends AbsFragment implements View.OnClickListener,
		InstrumentFragment.ChooseInstrument, SimpleXListView.IXListViewListener {
	private static final String TAG = SquareFragment.class.getSimpleName();

	private SimpleXListView lv_square;
	private SquareAdapter squareAdapter;
	/**
	 * Backing list shared with SquareAdapter: getData clears it in mode 0 and appends to it in
	 * mode 1, and item clicks index into it directly.
	 */
	private ArrayList<Square> squares = new ArrayList<Square>();

	private View headerView;
	private LinearLayout ll_report_static;
	private Button btn_1, btn_2, btn_3, btn_4;
	/**
	 * Set once the header and instrument picker are attached to the current list; init resets it
	 * for each new list.
	 */
	private Boolean HasHeadView = false;
	/**
	 * Offset of the last page requested, in steps of 10 to match the limit sent with each request,
	 * e.g. 0, then 10 and 20 after two load-mores.
	 */
	private int from = 0;

	private PopupWindow popupWindow;
	private BitmapUtils bitmapUtils;

	/**
	 * Status filters sent as work_status; ALL is also the starting instrument id held in curId.
	 */
	private String ALL = "";
	private String NOT_CLAIM = "not_claim";
	private String CLAIMED = "claimed";
	private String CORRECTED = "corrected";

	/**
	 * getData's callbacks read this when the response arrives to choose between replacing and
	 * appending.
	 */
	private int loadMode = 0;// 0:load 1:loadMore
	/**
	 * Current filters, reused by refresh and load-more and changed only by the status buttons and
	 * onChooseInstrument.
	 */
	private String curState = ALL;
	private String curId = ALL;
	private BannerView bannerView;
	private ImageView image_addStudent_hong, image_userCenter_hong;
	private TextView text_count;

	/**
	 * Registered for the "com.homework.finish" action in onCreateView and unregistered in
	 * onDestroyView.
	 */
	BroadcastReceiver receive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Requests one page of up to 10 items for the given filters and offset and shows a progress
	 * dialog until it succeeds or fails. Callers must set loadMode and from first, because the
	 * callbacks use them.
	 */
	private void getData(String instrument_id, String work_status, String from) {
		final Dialog dialog = Const.createAnimationDailog(getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("instrument_id", instrument_id);
		params.put("work_status", work_status);
		params.put("from", from);
		params.put("limit", "10");

		DataRetrieve.get(getActivity(),
				com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/square/get-list", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Both animations are stopped because the failed request could have been
						// either a refresh or a load-more.
						lv_square.stopRefresh();
						lv_square.stopLoadMore();
						// The page that failed is asked for again by the next load-more.
						if (loadMode == 1) {
							// E.g. a failed load at 20 sets from back to 10, so the next load-more
							// asks for 20 again.
							SquareFragment.this.from -= 10;
						}
						// The fragment may have been detached while the request ran; without an
						// activity the toast is skipped.
						if (getActivity() == null)
							return;
						CustomToast.show(getActivity(),
								R.string.please_check_network);

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog.dismiss();
						if (getActivity() == null)
							return;
						Gson gson = new Gson();
						try {
							// A fresh load replaces the list and ends the pull-to-refresh
							// animation; a load-more keeps the items already shown.
							if (loadMode == 0) {
								squares.clear();
								lv_square.stopRefresh();
							}

							lv_square.stopLoadMore();
							// Only the reply's data array is read, and Gson maps each element onto
							// Square by field name.
							ArrayList<Square> arrayList = gson.fromJson(
									new JSONObject(response.result)
											.getJSONArray("data").toString(),
									new TypeToken<ArrayList<Square>>() {
									}.getType());
							squares.addAll(arrayList);

							// The header and the InstrumentFragment placed inside it are attached
							// once per list, after its first successful response; the flag stops a
							// second header or picker on later loads.
							if (!HasHeadView) {
								lv_square.addHeaderView(headerView);
								InstrumentFragment frag = new InstrumentFragment();
								frag.setOnChoose(SquareFragment.this);
								getChildFragmentManager()
										.beginTransaction()
										.replace(R.id.instruments, frag)
										.commit();
								HasHeadView = true;
							}
							// This checks the whole list, not just the page that arrived: a first
							// page of 7 items turns load-more off, and a list of 10 or more turns it
							// on again.
							if (squares.size() < 10) {
								lv_square.setPullLoadEnable(false);
							} else {
								lv_square.setPullLoadEnable(true);
							}
							// The adapter is created once per list and wraps this same squares
							// list, so later loads only need a change notice.
							if (squareAdapter == null) {
								squareAdapter = new SquareAdapter(
										getActivity(), squares);
								lv_square.setAdapter(squareAdapter);
							} else {
								squareAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply without data: mode 0 has already emptied the list, and a failed
							// page is asked for again by the next load-more.
							if (squareAdapter != null) {
								squareAdapter.notifyDataSetChanged();
							}
							if (loadMode == 1) {
								SquareFragment.this.from -= 10;
							}
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister call in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.homework.finish");
		// Uses the activity field rather than getActivity().
		activity.registerReceiver(receive, filter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_square;
	}

	@Override
	protected void init() {
		lv_square = (SimpleXListView) findViewById(R.id.lv_square);
		// A list made again (its tab shown again) gets the header and an adapter from the next
		// answer.
		HasHeadView = false;
		squareAdapter = null;
		lv_square.setPullRefreshEnable(true);
		lv_square.setXListViewListener(this);
		lv_square.setPullLoadEnable(true);
		// Inflated without a parent because it is added to the list as a header view in getData.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.square_head, null);
		ll_report_static = (LinearLayout) headerView
				.findViewById(R.id.ll_report_static);
		ll_report_static.setOnClickListener(this);
		text_count = (TextView) headerView.findViewById(R.id.text_peipeiCount);

		bannerView = (BannerView) headerView.findViewById(R.id.banner);
		image_addStudent_hong = (ImageView) findViewById(R.id.add_student_hongIcon);
		image_userCenter_hong = (ImageView) findViewById(R.id.user_center_hongIcon);
		findViewById(R.id.square_screen).setOnClickListener(this);
		findViewById(R.id.add_student).setOnClickListener(this);
		findViewById(R.id.user_center).setOnClickListener(this);
		findViewById(R.id.add_student).setOnClickListener(this);
		// The same placeholder is shown while an image loads and when it fails.
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);

		lv_square.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions are shifted by the list's two header rows
				Intent i = new Intent(getActivity(),
						SquareDetailsActivity.class);
				// E.g. a tap at position 2 opens the first item; the whole Square is passed as a
				// Serializable extra along with its task id.
				i.putExtra("workId", squares.get(position - 2).getTask_id());
				i.putExtra("square", (Serializable) squares.get(position - 2));
				startActivity(i);
			}

		});
		// The first load of a list uses the current instrument and status from offset 0.
		from = 0;
		getData(curId, curState, from + "");
		// The header's count is requested alongside the first page.
		getPeipeiNumber();
	}

	@Override
	public void onDestroyView() {
		if (receive != null) {
			activity.unregisterReceiver(receive);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_student:

			// The add-student entry sends a user who is not logged in to LoginActivity instead of
			// the bind screen.
			Intent intent = new Intent();
			if (!MainActivity.isLogin()) {

				intent.setClass(getActivity(), LoginActivity.class);

			} else {
				intent.setClass(getActivity(), BindRelativity.class);
			}
			startActivity(intent);
			break;
		case R.id.square_screen:
			// Clearing the field first makes getPopupWindow build a new popup each time rather
			// than dismiss an old one.
			popupWindow = null;
			getPopupWindow();
			popupWindow.showAsDropDown(findViewById(R.id.square_screen));
			// The list is also reloaded with the current filters while the popup is shown.
			onRefresh();
			break;
		case R.id.user_center:
			if (!MainActivity.isLogin()) {
				Intent intent_login = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent_login);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), TeacherUserCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_1:
			// Each status button restarts paging at 0 with the current instrument, then stores the
			// status so later refreshes and load-mores use it.
			loadMode = 0;
			from = 0;
			getData(curId, ALL, from + "");
			popupWindow.dismiss();
			curState = ALL;
			break;
		case R.id.btn_2:
			loadMode = 0;
			from = 0;
			getData(curId, NOT_CLAIM, from + "");
			popupWindow.dismiss();
			curState = NOT_CLAIM;
			break;
		case R.id.btn_3:
			loadMode = 0;
			from = 0;
			getData(curId, CLAIMED, from + "");
			popupWindow.dismiss();
			curState = CLAIMED;
			break;
		case R.id.btn_4:
			loadMode = 0;
			from = 0;
			getData(curId, CORRECTED, from + "");
			popupWindow.dismiss();
			curState = CORRECTED;
			break;
		case R.id.ll_report_static:
			if (!MainActivity.isLogin()) {
				Intent intent_login = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent_login);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// The report page URL gets the user's uid, name and head icon as query parameters
				// through DataRetrieve.getUrl.
				map.put("uid", String.valueOf(MainActivity.uid));
				map.put("name", (String) MainActivity.userMap.get("name"));
				map.put("imgurl",
						(String) MainActivity.userMap.get("head_icon"));
				String url = DataRetrieve
						.getUrl("http://web.practice-service.example/html_share/reports/statistics_t_s.html",
								map);

				Intent i = new Intent(getActivity(), WebPageActivity.class);
				i.putExtra("title", "");
				i.putExtra("url", url);
				i.putExtra("back", true);
				i.putExtra("type", 1);
				// Starts the web page in a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends a GET for one page of the teacher list for the current uid. The callbacks only log the
	 * reply and return.
	 */
	public void getStudentsNum(int from, int limit) {
		if (!XutilsHttpClient.isNetWorkAvaiable(getActivity())) {
			CustomToast
					.show(getActivity(),
							R.drawable.toast_worning,
							getResources().getString(
									R.string.please_check_network));
		} else {
			String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/my-teacher-list";
			// Query string built by hand: from 0 and limit 10 give ?from=0&limit=10&tid= followed
			// by the uid.
			url += "?";
			url += "from=" + String.valueOf(from) + "&";
			url += "limit=" + String.valueOf(limit) + "&";
			url += "tid=" + String.valueOf(MainActivity.uid);
			XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.GET,
					url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							MyLog.v(TAG, responseInfo.result);
							if (getActivity() == null)
								return;

						}

						@Override
						public void onStart() {
							MyLog.v(TAG, "onStart()");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MyLog.v(TAG, "onFailure() : msg = " + msg);
							if (getActivity() == null)
								return;

						}
					});
		}
	}

	/**
	 * Fetches the task count and writes data.task into the header's text_count; the text stays
	 * unchanged if the reply has no data or task.
	 */
	private void getPeipeiNumber() {
		String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/data-share/get-count?user_id=0&type=task";
		// Without a network no request is sent; only a warning toast appears.
		if (!XutilsHttpClient.isNetWorkAvaiable(activity)) {
			CustomToast
					.show(activity, R.drawable.toast_worning,
							getResources().getString(
									R.string.please_check_network));
		} else {
			final Dialog dialog = Const.createAnimationDailog(activity);
			XutilsHttpClient.getInstance(activity).send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {

								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject != null
										&& jsonObject.has("data")) {
									JSONObject object = new JSONObject(
											jsonObject.get("data").toString());
									if (object.has("task")) {
										String count = object.get("task")
												.toString();
										text_count.setText(count);
									}
								}
							} catch (Exception e) {
								// Any parse error is only printed, and the dialog is still
								// dismissed below.
								e.printStackTrace();
							}
							dialog.dismiss();
						}

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from offset 0 with the current filters, including the first one
		// right after init's own load.
		onRefresh();
		// Banner playback runs only while the fragment is resumed and is stopped again in onPause.
		bannerView.bannerStartPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerView.bannerStopPlay();
	}

	/**
	 * Dismisses a popup that already exists instead of showing one, or builds a new one when the
	 * field is null.
	 */
	private void getPopupWindow() {

		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {

		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.pop_square_select, null, false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A touch on the popup's view closes it and clears the field; returning false leaves the
		// event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		btn_1 = (Button) popupWindow_view.findViewById(R.id.btn_1);
		btn_2 = (Button) popupWindow_view.findViewById(R.id.btn_2);
		btn_3 = (Button) popupWindow_view.findViewById(R.id.btn_3);
		btn_4 = (Button) popupWindow_view.findViewById(R.id.btn_4);
		// The fragment itself handles these buttons in onClick under btn_1 to btn_4.
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
	}

	@Override
	public void onChooseInstrument(String id) {
		loadMode = 0;// first load
		from = 0;
		getData(id, curState, from + "");
		curId = id;
	}

	@Override
	public void onRefresh() {
		loadMode = 0;// first load
		// Paging starts again at offset 0.
		from = 0;
		getData(curId, curState, from + "");

	}

	@Override
	public void onLoadMore() {
		loadMode = 1;// loadMore
		// E.g. after the first page at 0, the first load-more asks for from=10 and appends its
		// items.
		from += 10;
		getData(curId, curState, from + "");

	}
}
