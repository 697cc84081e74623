/*
 * A chat-style message screen with one user, titled as a fixed secretary when the session's
 * user_id is "-1", built on a pull-to-refresh list base class. The session passed in the intent
 * supplies the user_id used for the list URL, the title and each sent message. Sending posts the
 * trimmed input, clears it on success and reloads the list. The refresh and load-more overrides
 * swap the base actions. After each refresh ends, the profile is reloaded and a "refreshMoney"
 * event is posted.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.SecretMessageAdapter;
import com.zenreren.practice.base.CustomBaseSystemTintBarListActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.SimpleTextWatcher;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SecretModelBean;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class PnlSecretaryActivity extends CustomBaseSystemTintBarListActivity {

	private SessionModel mModel;
	private TextView send;
	private EditText mEditText;
	private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so mModel is already set when base setup runs; a missing
		// "session" extra leaves it null and initNavBar would then throw.
		mModel = (SessionModel) getIntent().getSerializableExtra("session");
		super.onCreate(savedInstanceState);
		initNavBar();
	}

	@Override
	protected void initNavBar() {
		super.initNavBar();
		if ("-1".equals(mModel.user_id)) {
			setTitle("陪你练小秘书");
		} else {
			setTitle(mModel.user_name);
		}
	}

	@Override
	public void dataItemClick(int position) {
	}

	@Override
	public BaseAdapter setAdapter() {
		initmsBean();
		return new SecretMessageAdapter(msbean);
	}

	@Override
	public void showNodataView() {
		// An empty result still shows the content view rather than an empty placeholder, so the
		// bottom send bar stays reachable.
		showContentView();

	}

	@Override
	public String setProcessURL() {
		// The recipient goes in the query string; setParams returns null, so no extra parameters
		// are supplied.
		return Constant.RequestUrl.MESSAGE_LIST
				+ "&user_id_to="
				+ mModel.user_id;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return SecretModelBean.class;
	}

	@Override
	protected void initView() {
		LinearLayout llbotom = (LinearLayout) findViewById(R.id.ll_bottom);
		listView.setDividerHeight(0);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Normal transcript mode scrolls to new items only when the list is already at its bottom.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		// navBarLayout is passed only for layout parameters; attachToRoot is false so the view is
		// added to llbotom instead.
		llbotom.addView(getLayoutInflater().inflate(R.layout.bottom_send_layout,
				navBarLayout, false));
		llbotom.setVisibility(View.VISIBLE);
		findViewById(R.id.view_topline).setVisibility(View.VISIBLE);
		mEditText = (EditText) super.findViewById(R.id.InputText);
		send = (TextView) findViewById(R.id.send);
		mEditText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (!TextUtils.isEmpty(s)) {
					enableButton();
				} else {
					disableButton();
				}
			}

		});
	}

	/**
	 * 按钮的可点击
	 */
	private void enableButton() {
		if (send != null) {
			send.setEnabled(true);
			send.setClickable(true);
		}
	}

	/**
	 * 按钮的锁定
	 */
	private void disableButton() {

		send.setEnabled(false);
	}

	/**
	 * The dialog is hidden on doError0 or a network error; on success it stays up until
	 * doRefreshEnd hides it after the list reload.
	 */
	public void dosendMessage(View view) {
		showDialog();
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("user_id_to", mModel.user_id);
		mMap.put("content", mEditText.getText().toString().trim());
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.SENDMESSAGE, mMap, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
							@Override
							public void doError0() {
								hideDialog();
							}
							
							@Override
							public void doError1_Success() {
								if(mEditText != null)
									mEditText.setText("");
								// Calls the base doRefresh directly, because this class's own
								// doRefresh override runs the base load-more.
								PnlSecretaryActivity.super.doRefresh(refreshListView);
							}
						});
					}
					@Override
					public void getError() {
						hideDialog();
					}
		});
	}

	@Override
	protected void doSetListViewModel() {
		// For index 0 the list jumps to its last item; an empty list gives setSelection(-1). Any
		// other index jumps to position 0.
		if (index == 0) {
			if (modelList == null) {
				modelList = new ArrayList<>();
			}
			if (listView != null) {
				listView.setSelection(modelList.size() - 1);
			}
		} else {
			if (listView != null) {
				listView.setSelection(0);
			}
		}
	}
	@Override
	protected void doloadmore(final PullToRefreshBase<ListView> refreshView) {
		// Swapped with doRefresh below, so each gesture runs the opposite base action.
		super.doRefresh(refreshView);
	}
	
	@Override
	protected void doRefresh(PullToRefreshBase<ListView> refreshView) {
		super.doloadmore(refreshView);
	}
	
	@Override
	protected void doRefreshEnd() {
		// Runs after every list load, including the one triggered by a successful send.
		doReFreshProfile(new ReFreshProfileSuccessCallBack() {
			
			@Override
			public void doReFreshSuccess() {
				AnyEventType type = new AnyEventType("refreshMoney", 0);
				EventBus.getDefault().post(type);
				hideDialog();
			}
		});
	}
}
