/*
 * Lists roast posts from GET_ROAST_LIST and lets the user up-vote or down-vote a post. The adapter
 * is given the handler. A message whose what is ACTION_UP or ACYION_DOWN, with the row position in
 * obj, leads to click_Zan for a logged-in user, called with the post's code and "1" or "0". The
 * network callback then bumps the matching count in modelList and refreshes the adapter.
 * dataReflush lets RoastListActivity start a pull-to-refresh.
 */
package com.zenreren.practice.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.RoastListActivity;
import com.zenreren.practice.adapter.RoastAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.RoastModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class RoastListFragment extends BaseListFragment implements
		RoastListActivity.ReflushData {

	/**
	 * 说明：ACTION_UP表示是赞操作，
	 * ACYION_DOWN 表示是踩操作
	 */
	private final int ACTION_UP = 1, ACYION_DOWN = 2;

	/**
	 * Set by the handler just before click_Zan and read back in its callback: is_zan picks which
	 * count to bump and click_position which row.
	 */
	private boolean is_zan;
	private int click_position;

	/**
	 * Values sent as the is_zan request parameter: "1" for an up-vote, "0" for a down-vote.
	 */
	private String isZanAction = "1", isDespiseAction = "0";
	
	@Override
	protected void initView() {
		super.initView();
		LayoutInflater.from(activity).inflate(
				R.layout.layout_roast_header, null);
		setListViewHeader(R.layout.layout_roast_header);
	}

	@Override
	public void dataItemClick(int position) {

	}

	@Override
	public void dataLongItemClick(int position) {

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_UP:

				if (SpUtil.isLogin(activity)) {

					// obj is read through toString and parsed, so an Integer or a numeric String
					// both work; anything else throws NumberFormatException here.
					click_position = Integer.parseInt(msg.obj.toString());
					String complain_id = ((RoastModel) modelList.get(click_position)).code;
					is_zan = true;
					click_Zan(complain_id, isZanAction);

				} else {
					Utily.go2Activity(activity,
							LoginActivity.class, null, null);
				}

				break;

			case ACYION_DOWN:
				if (SpUtil.isLogin(activity)) {

					click_position = Integer.parseInt(msg.obj.toString());
					String complain_code = ((RoastModel) modelList.get(click_position)).code;
					is_zan = false;
					click_Zan(complain_code, isDespiseAction);
				} else {
					Utily.go2Activity(activity,
							LoginActivity.class, null, null);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 说明：赞或踩操作，is_zan表示是赞还是踩, true赞，false踩 
	 * complain_id:动态id
	 * zan:请求参数，"1"赞，"0"踩
	 **/
	public void click_Zan(String complain_id, String zan) {

		// The dialog is shown and hidden through baseHandler messages; both the success and error
		// callbacks below send HIDEDIALOG.
		pd.setMessage("正在操作中....");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("complain_id", complain_id);
		param.put("is_zan", zan);

		ConnectionService.getInstance().serviceConn(activity,
				Constant.RequestUrl.SET_ROAST_ZAN, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {

								// The row and vote kind come from fields, so the update applies to
								// the most recent click. For example, an up-vote on a post with
								// zan "5" sets is_zan to "1" and zan to "6". A non-numeric count
								// throws into the catch below.
								if (is_zan) {
									((RoastModel) modelList.get(click_position)).is_zan = "1";
									String times = ((RoastModel) modelList
											.get(click_position)).zan;
									((RoastModel) modelList.get(click_position)).zan = String
											.valueOf(Integer.parseInt(times) + 1);
								} else {
									((RoastModel) modelList.get(click_position)).is_down = "1";
									String times = ((RoastModel) modelList
											.get(click_position)).down;
									((RoastModel) modelList.get(click_position)).down = String
											.valueOf(Integer.parseInt(times) + 1);
								}

								// Redraws the rows so the new count and voted state appear without
								// reloading the list.
								adapter.notifyDataSetChanged();

							} else {
								ToastUtils.showCustomToast(activity, "操作失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(activity, "操作失败");
							e.printStackTrace();
						}
					}

					@Override
					public void getError() {
						ToastUtils.showCustomToast(activity, "操作失败");
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
					}
				});

	}

	@Override
	public BaseAdapter setAdapter() {

		BaseAdapter adapter = new RoastAdapter(activity, modelList,
				null, listView, handler);

		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.GET_ROAST_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return RoastModel.class;
	}

	@Override
	public void dataReflush() {
		// Puts the pull-to-refresh list into its refreshing state when RoastListActivity asks for
		// it.
		refreshListView.setRefreshing();
	}
}
