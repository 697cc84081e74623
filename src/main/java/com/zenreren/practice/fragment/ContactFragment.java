/*
 * Shows the phone's contacts together with each one's registration role and binding status as
 * reported by the server. loadContacts reads the contacts on a background thread. It then switches
 * to the UI thread, toggles between the placeholder and the list, and posts every phone number
 * with the user's uid to a batch query. A successful reply carries a map from phone to RoleState,
 * which is merged into the ContactInfo objects; the adapter is refreshed on every outcome.
 * EventBus events drive a reload ("refresh") and a name search (type 5). The invite button either
 * texts an unregistered contact or posts a type-4 event with the phone number, unless the contact
 * has the same role as the user.
 */
package com.zenreren.practice.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.base.SimpleBaseAdapter;
import com.zenreren.practice.callbacks_and_listeners.CallBackForContacts;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ContactInfo;
import com.zenreren.practice.modle.RoleState;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ContactInfoProvider;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShareContentProvider;
import com.zenreren.practice.utily.SmsUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description 通讯录界面
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {
	private TextView loadContacts;
	private ListView mListView;
	private ContactAdapter mAdapter;
	/**
	 * Latest role and status per phone number from the batch query, keyed by the phone string.
	 */
	private Map<String, RoleState> tempStatusMap = new HashMap<String, RoleState>();
	/**
	 * Full contact list, replaced on each load; doMerge and the name search both read from it.
	 */
	private ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	/**
	 * Search results; this one list is cleared and refilled on each search.
	 */
	private ArrayList<ContactInfo> mCurrentContacts = new ArrayList<ContactInfo>();
	/**
	 * Captures the generic map type so Gson can build a Map of RoleState values rather than raw
	 * objects.
	 */
	private Type type = new TypeToken<Map<String, RoleState>>() {
	}.getType();
	/**
	 * Current search text; empty means no filter, and the adapter also reads it to hide
	 * non-matching rows.
	 */
	private String nativeString = "";

	@Override
	protected int getViewId() {
		return R.layout.layout_contacts;
	}

	/**
	 * @description 初始化界面
	 */
	@Override
	protected void initView() {
		loadContacts = (TextView) findViewById(R.id.load_contacts);
		mListView = (ListView) findViewById(R.id.contacts_list);
		mAdapter = new ContactAdapter();
		mListView.setAdapter(mAdapter);
		loadContacts();
	}

	/**
	 * @description 加载通信录中的联系人
	 */
	private void loadContacts() {
		// Reads the contacts off the UI thread; the callback then uses runOnUiThread because it
		// touches views.
		new Thread() {
			@Override
			public void run() {
				ContactInfoProvider.getContact(getActivity(), new CallBackForContacts() {
					@Override
					public void getResult(ArrayList<ContactInfo> models, final String phones) {
						mContacts = models;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mContacts != null && mContacts.size() > 0) {
									loadContacts.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								} else {
									loadContacts.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("mobile", phones);
								// The two role checks are independent; the uid is sent as tid for
								// a teacher and as sid for a student.
								if (Constant.isTeacher()) {
									params.put("tid", SpUtil.getUid(getActivity()));
								}
								if (Constant.isStudent()) {
									params.put("sid", SpUtil.getUid(getActivity()));
								}
								ConnectionService.getInstance().serviceConn(getActivity(),
										Constant.RequestUrl.USER_BATCH_QUERY_CONTACTS, params,
										new StringCallBack() {
											@Override
											public void getSuccessString(final String Result) {
												ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
													@Override
													public void doError0() {
														mAdapter.RefreshData(mContacts);
														hideDialog();
													}

													@Override
													public void doError1_Success() {
														hideDialog();
														// The same reply is processed a second time, and
														// only that inner success branch parses the data
														// field.
														ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
															@Override
															public void doError0() {
																mAdapter.RefreshData(mContacts);
																hideDialog();
															}

															@Override
															public void doError1_Success() {
																hideDialog();
																try {
																	JSONObject obj = new JSONObject(Result);
																	// The data field is a JSON object keyed by phone
																	// number, deserialized through the captured map
																	// type.
																	tempStatusMap = new Gson().fromJson(obj.optString("data"), type);
																	doMerge(tempStatusMap);
																} catch (JSONException e) {
																	e.printStackTrace();
																} finally {
																	// Refreshes the list even when parsing fails, so the
																	// contacts still show without status.
																	mAdapter.RefreshData(mContacts);
																}
															}
														});

													}
												});

											}

											@Override
											public void getError() {
												mAdapter.RefreshData(mContacts);
												hideDialog();
											}
										});
							}
						});
					}
				});
			}
		}.start();
	}

	/**
	 * @param tempStatusMap
	 * @description处理联系人的绑定信息
	 */
	private void doMerge(Map<String, RoleState> tempStatusMap) {
		if (mContacts != null && tempStatusMap != null) {
			for (int i = 0; i < mContacts.size(); i++) {
				ContactInfo info = mContacts.get(i);
				// A contact whose phone is not in the map keeps the role and status it already
				// had.
				if (tempStatusMap.containsKey(info.getPhone())) {
					RoleState rstate = tempStatusMap.get(info.getPhone());
					info.role = rstate.role;
					info.status = rstate.status;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position set in getView, resolved through the adapter's current data,
		// which after a search is mCurrentContacts.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.contact_click_askFriend:
				ContactInfo info = (ContactInfo) mAdapter.getItem(position);
				// The three role checks are separate ifs; a role of "-1" only sends an SMS
				// invitation.
				if ("-1".equals(info.role)) {//未注册
					doNotReg(info);
				}
				if ("1".equals(info.role) || "2".equals(info.role) || "3".equals(info.role)) {//教师
					if (Constant.isTeacher()) {//老师账号不能绑定老师
						ToastUtils.showCustomToast(getActivity(), "不能绑定老师");
					} else {//学生绑定老师
						doStudentBindTeacher(info);
					}

				}
				if ("0".equals(info.role)) {//学生
					if (Constant.isStudent()) {//学生不能绑定学生
						ToastUtils.showCustomToast(getActivity(), "不能绑定学生");
					} else {
						doTeacherBindStudent(info);
					}
				}
				break;
		}
	}

	/**
	 * @param info
	 * @description 短信邀请未注册的联系人
	 */
	private void doNotReg(ContactInfo info) {
		SmsUtil.sendSmsWithBody(getActivity(), info.getPhone(), ShareContentProvider.getShareContentAskFriend(getActivity()));
	}

	/**
	 * @param info
	 * @description 老师绑定学生
	 */
	private void doTeacherBindStudent(ContactInfo info) {
		// Same event as doStudentBindTeacher: type 4 with the contact's phone, left to a type-4
		// subscriber.
		AnyEventType event = new AnyEventType(info.getPhone(), 4);
		EventBus.getDefault().post(event);
	}

	/**
	 * @param info
	 * @description 学生绑定老师
	 */
	private void doStudentBindTeacher(ContactInfo info) {
		AnyEventType event = new AnyEventType(info.getPhone(), 4);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if (event != null && "refresh".equals(event.message)) {
			doRefresh();
		}
		// Type-5 events carry the search text in message.
		if (event != null && event.Type == 5) {
			String message = event.message;
			doSearchNative(message);
		}
	}

	/**
	 * @param message
	 * @description 搜索用户
	 */
	private void doSearchNative(String message) {
		nativeString = message;
		changeContacts(nativeString);
	}

	private void changeContacts(String nativeString) {
		mCurrentContacts.clear();
		// Case-sensitive substring match; an empty search keeps every contact that has a name, and
		// contacts with a null name are dropped. Example: "张" keeps "张三".
		for (int i = 0; i < mContacts.size(); i++) {
			ContactInfo info = mContacts.get(i);
			if (info.getName() != null && info.getName().contains(nativeString)) {
				mCurrentContacts.add(info);
			}
		}
		mAdapter.RefreshData(mCurrentContacts);
	}

	/**
	 * @description刷新联系人
	 */
	private void doRefresh() {
		loadContacts();
	}

	/***
	 * @description 联系人显示的Adapter
	 */
	class ContactAdapter extends SimpleBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent, Object item) {
			ViewHolder holder = null;
			// A recycled view is reused only if its id is ll_root; the zero-height placeholder
			// returned for hidden rows lacks that id, so it forces a fresh inflate.
			if (convertView == null|| convertView.getId() != R.id.ll_root) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.contact_item, parent, false);
				holder = new ViewHolder();
				holder.bt_ask = (Button) convertView.findViewById(R.id.bt_ask);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContactInfo info = (ContactInfo) item;
			String Name = info.getName();
			if (TextUtils.isEmpty(Name)) {
				Name = "";
			}
			// Rows whose name does not contain the search text collapse into a zero-height
			// placeholder.
			if (TextUtils.isEmpty(nativeString)
					|| Name.contains(nativeString)) {

				// Restores the button background, because a recycled row may carry the transparent
				// background set for status 1 or 2.
				holder.bt_ask
						.setBackgroundResource (R.drawable.circle_bg_selector_login);
				holder.tv_name.setText(info.getName());
				// Odd positions get a tinted background and even positions white.
				if (position % 2 == 1) {
					convertView.setBackgroundColor(0xFFF5FFFA);
				} else {
					convertView.setBackgroundColor(Color.WHITE);
				}
				//-1-未注册,0-学生,1/2/3-老师
				if ("-1".equals(info.role)) {
					holder.tv_status.setText("未注册");
					holder.bt_ask.setEnabled(true);
					holder.bt_ask.setClickable(true);
					holder.bt_ask.setId(R.id.contact_click_askFriend);
					holder.bt_ask.setTag(position);
					holder.bt_ask.setText("邀请");
					holder.bt_ask.setOnClickListener(ContactFragment.this);
				}
				if ("0".equals(info.role)) {
					holder.tv_status.setText("学生");
				}
				if ("1".equals(info.role) || "2".equals(info.role) || "3".equals(info.role)) {
					holder.tv_status.setText("老师");
				}
				//0表示可邀请,1表示等待同意,2表示已绑定
				if (info.status == 0) {//可邀请
					holder.bt_ask.setEnabled(true);
					holder.bt_ask.setClickable(true);
					holder.bt_ask.setId(R.id.contact_click_askFriend);
					holder.bt_ask.setTag(position);
					holder.bt_ask.setText("邀请");
					holder.bt_ask.setOnClickListener(ContactFragment.this);
				}
				if (1 == info.status) {//等待同意
					holder.bt_ask.setEnabled(false);
					holder.bt_ask.setClickable(false);
					holder.bt_ask.setText("等待同意");
					holder.bt_ask.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
				if (2 == info.status) {//已绑定
					holder.bt_ask.setEnabled(false);
					holder.bt_ask.setClickable(false);
					holder.bt_ask.setText("已绑定");
					holder.bt_ask.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}

			} else {
				TextView hiddenView = new TextView(ContactFragment.this.getActivity());
				hiddenView.setHeight(0);
				return hiddenView;
			}
			return convertView;
		}

		class ViewHolder {
			Button bt_ask;
			TextView tv_name;
			TextView tv_status;
		}
	}
}
