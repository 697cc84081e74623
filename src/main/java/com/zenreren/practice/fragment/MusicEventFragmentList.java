/*
 * Lists music events with a paged list taken from BaseListFragment, from the activity-list
 * endpoint. It runs as the general list, with an advertisement header and an optional city filter,
 * or as the user's own list when the "IS_MY_EVENT" argument is given. MusicEventAdapter gets a
 * Handler and sends it collect, cancel and share messages. The Handler sends collect and cancel as
 * server requests, and on success updates the item's status ("1" collected, "0" not) or reloads
 * the whole list. Clicking a row opens the event page in WebActivity.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.MusicInformationActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.adapter.MusicEventAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MusicEventFragmentList extends BaseListFragment implements MusicInformationActivity.ReflushData {
	/**
	 * Null for the general list. The value "is_mine" changes how cancelling works. Any non-null
	 * value is sent as is_my_activity.
	 */
	public String IS_MY_ACTIVITY;
	private final int MY_COLLECTION = 1;// 我要收藏
	private final int CANCLE_COLLECTION = 3;// 取消收藏
	private final int MY_SHARE = 2;// 我要分享

	public AdvertisementFragment advertisementFragment;
	public String city_id;

	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The mode is read before super.initView(), so any base-class call to setParams during
			// setup already sees it.
			IS_MY_ACTIVITY = bundle.getString("IS_MY_EVENT");
		}
		super.initView();
		if (IS_MY_ACTIVITY == null) {
			// Only the general list gets the advertisement header. Its fragment is placed in the
			// header's R.id.my_data container as a child fragment.
			setListViewHeader(R.layout.layout_advertisement);
			advertisementFragment = new AdvertisementFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.my_data, advertisementFragment).commit();
		}
	}

	@Override
	public void dataItemClick(int position) {
		MusicEventModel model = (MusicEventModel) modelList.get(position);
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		ShareBean_ shareBean = new ShareBean_();
		shareBean.shareUrl = model.detail_address;
		shareBean.mType = "type_ad";
		// The event model is attached to the share bean only when the event is not already
		// collected (status other than "1").
		if (!"1".equals(model.status)) {
			shareBean.musicEventModel = model;
		}
		params.put("mbean", shareBean);
		Utily.go2Activity(activity, WebActivity.class, null, params);
	}

	@Override
	public void dataLongItemClick(int position) {

	}

	public void collection(String activity_id, String picture, String detail_address, final int position) {
		pd.setMessage("正在收藏");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("activity_id", activity_id);
		param.put("picture", picture);
		param.put("detail_address", detail_address);

		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.COLLECT_MY_ACTIVITY, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								ToastUtils.showCustomToast(activity, "收藏成功");
								((MusicEventModel) modelList.get(position)).status = "1";
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.showCustomToast(activity, "收藏失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(activity, "收藏失败");
						}

					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						ToastUtils.showCustomToast(activity, "收藏失败");
					}
				});

	}

	/**
	 * Receives messages from MusicEventAdapter. For collect and cancel, msg.obj holds the row
	 * position as text. For share, it holds the MusicEventModel itself.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MY_COLLECTION:
				int position = Integer.parseInt(msg.obj.toString());
				MusicEventModel model = (MusicEventModel) modelList.get(position);
				// For collecting, the event's code is sent as activity_id.
				String activity_id = model.code;
				String picture = model.picture;
				String detail_address = model.detail_address;
				collection(activity_id, picture, detail_address, position);
				break;

			case MY_SHARE:
				MusicEventModel model2 = (MusicEventModel) msg.obj;
				ShareBean_ share = new ShareBean_();
				share.shareUrl = model2.detail_address;
				share.shareContent = "好活动值得转发";
				Utily.go2Activity(activity, ShareActivity.class, share);
				break;

			case CANCLE_COLLECTION:
				int click_position = Integer.parseInt(msg.obj.toString());
				MusicEventModel model3 = (MusicEventModel) modelList.get(click_position);
				String activity_id2 = null;
				// In the user's own list the item's activity_id identifies the event. In the
				// general list its code is used, the same as when collecting.
				if ("is_mine".equals(IS_MY_ACTIVITY)) {
					activity_id2 = model3.activity_id;
				} else {
					activity_id2 = model3.code;
				}
				cancleCollection(activity_id2, click_position);
				break;

			default:
				break;
			}
		};
	};

	public void cancleCollection(String activity_id, final int position) {
		pd.setMessage("正在取消");
		baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("activity_id", activity_id);
		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.CANCLE_MY_COLLECT, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								// In the user's own list a successful cancel reloads the whole
								// list. In the general list only this row's status is reset to
								// "0".
								if ("is_mine".equals(IS_MY_ACTIVITY)) {
									refreshListView.setRefreshing();
								} else {
									ToastUtils.showCustomToast(activity, "取消成功");
									((MusicEventModel) modelList.get(position)).status = "0";
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtils.showCustomToast(activity, "取消失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(activity, "取消失败");
						}

					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(BaseBackActivity.HIDEDIALOG);
						ToastUtils.showCustomToast(activity, "取消失败");
					}
				});
	}

	@Override
	public BaseAdapter setAdapter() {
		// The fragment's handler is passed in, which is how the adapter's collect, cancel and
		// share actions reach handleMessage.
		adapter = new MusicEventAdapter(activity, modelList, null, listView, handler);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.GET_ACTIVITY_LIST;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Keys are left out when their values are null, so the general list with no city chosen
		// sends an empty parameter map.
		if (IS_MY_ACTIVITY != null) {
			param.put("is_my_activity", IS_MY_ACTIVITY);
		}
		if (city_id != null) {
			param.put("city_id", city_id);
		}
		return param;
	}

	@Override
	public Class<?> setModelClass() {
		return MusicEventModel.class;
	}

	@Override
	public void reflush(String city_id) {
		// city_id is stored before the refresh starts, so the reload's setParams call includes the
		// new city.
		this.city_id = city_id;
		refreshListView.setRefreshing();
	}

}
