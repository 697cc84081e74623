/*
 * Shows a pull-to-refresh list of WeChatModel rows by filling the hooks of BaseListFragment: a
 * request URL, optional parameters, the row class and a WeChatAdapter. initView reads the fragment
 * arguments, onResume forces a reload when the shared static flag Constant.isWechatFlush is set,
 * and a row tap opens WeChatDetailActivity with that row's fields. When the tapped row carries a
 * notice marker, a separate request clears it on the server and, on success, in the local row.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.WeChatDetailActivity;
import com.zenreren.practice.adapter.WeChatAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.WeChatModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 咨询
 *
 */
public class WeChatListFragment extends BaseListFragment {

	private String typeCode; //类别的code
	/**
	 * Sent as a request parameter only when the arguments supplied it.
	 */
	private String is_my_question;
	
	@Override
	protected void initView() {
		// Arguments are read before super.initView() so anything it triggers already sees these
		// fields.
		Bundle bundle = getArguments();
		if (bundle != null) {
			typeCode = bundle.getString("type_code");
			is_my_question = bundle.getString("is_my_question");
		}
		super.initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag right after starting the refresh makes one raised flag cause only one
		// reload.
		if (Constant.isWechatFlush) {
			refreshListView.setRefreshing();
			Constant.isWechatFlush = false;
		}
	}

	@Override
	public void dataItemClick(int position) {
		WeChatModel model = (WeChatModel) modelList.get(position);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("chat_author_name", model.name);
		param.put("content", model.content);
		param.put("add_time", model.add_time);
		param.put("wechat_id", model.code);
		param.put("question_id", model.question_id);
		if ("1".equals(model.if_notice)) {  //如果有小红点，当进入该界面的时候关闭红点
			closeHongIcon(position);
		}
		// The detail screen opens at once; the notice request finishes on its own later.
		Utily.go2Activity(activity, WeChatDetailActivity.class, param, null);
	}
	
	/**
	 * 关闭小红点
	 * @param position
	 */
	public void closeHongIcon(final int position) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "2");
		String notice_id = ((WeChatModel) modelList.get(position)).code;
		param.put("notice_id", notice_id);
		ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.CLOSE_HONG_ICON, param, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					// The row is changed only after the reply passes isCommon; otherwise the
					// marker stays "1".
					if (check) {
						((WeChatModel) modelList.get(position)).if_notice = "0";
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the marker shown.
			@Override
			public void getError() {
			}
		});
	}
	
	@Override
	public void dataLongItemClick(int position) {
		
	}

	@Override
	public BaseAdapter setAdapter() {
		if ("wechat_list".equals("wechat_list")) {
			listView.setClickable(true);
			listView.setEnabled(true);
			listView.setClipChildren(false);
		}
		BaseAdapter adapter = new WeChatAdapter(activity, modelList, null,
				listView);
		return adapter;
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.WECHAT_LIST_URL;
	}

	@Override
	public HashMap<String, String> setParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (is_my_question != null) {
			params.put("is_my_question", is_my_question);
		}
		return params;
	}

	@Override
	public Class<?> setModelClass() {
		return WeChatModel.class;
	}
}
