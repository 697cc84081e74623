/*
 * Shows a grid of instruments fetched from the server and lets the user pick one that is not yet
 * verified. initView reads the stored application list and keeps its accepted entries as verified
 * instruments, then requests the instrument list. On success the raw response is saved through
 * SpUtil, and showmGrid parses it back into mInstruments and refreshes the adapter. Tapping an
 * unverified cell records its position, enables the host's right button and stores the instrument
 * on the host, so the host must be an ApplyForIdentificationActivity.
 */
package com.zenreren.practice.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ApplyForIdentificationActivity;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Teacher_Choose_Indentified_Instrument extends BaseFragment {
	private GridView gv_main;
	private MyAdapter adapter;
	/** 已验证的乐器 */
	private List<Instrument> mHaveVerified = new ArrayList<Instrument>();
	
	/**
	 * Index of the selected cell, with -1 meaning nothing is selected; getView compares every
	 * position against it to highlight the chosen cell.
	 */
	private int currentPos=-1;
	/** 乐器 */
	private List<Instrument> mInstruments = new ArrayList<Instrument>();
	@Override
	protected int getViewId() {
		return R.layout.fragment_layout_for_indetify_step_two;
	}

	@Override
	protected void initView() {
		// The right button stays disabled until a cell is tapped; the null check covers a host
		// that has no right button.
		if(((BaseActivity)getActivity()).rightButton!=null){
			((BaseActivity)getActivity()).rightButton.setEnabled(false);
		}
		adapter=new MyAdapter();
		gv_main=(GridView)findViewById(R.id.gv_main);
		gv_main.setAdapter(adapter);
		gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Instrument is=mInstruments.get(position);
				// Taps on verified instruments are ignored, so a verified instrument can never
				// become the current selection.
				if(!mHaveVerified.contains(is)){
					currentPos=position;
					((BaseActivity)getActivity()).showAndEnableRightButton();
					((ApplyForIdentificationActivity)getActivity()).currentInstrument=is;
					// Redrawing moves the highlight to the new currentPos and gives the previously
					// selected cell its normal background again.
					adapter.notifyDataSetChanged();
				}
			}
			
		});
		// The accepted entries of the stored application list are the verified instruments.
		for (Instrument is : GsonUtil.getBeanListFromString(Instrument.class, SpUtil.getInstrumentApplyList(activity))) {
			// is_accept is a string flag, and putting the constant first also treats a null flag
			// as not accepted.
			if ("1".equals(is.is_accept)) {
				mHaveVerified.add(is);
			}
		}
		// The verified list is filled before the request, so the first render already colours
		// verified instruments.
		doGetInstrumentList();
	}
	
	private void doGetInstrumentList(){
		((BaseActivity) activity).showDialog();
		String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
		ConnectionService.getInstance().serviceConn(
				activity,
				processURL,
				null,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						// An empty result hides the dialog here because only the non-empty branch
						// reaches the finally below.
						if (TextUtils.isEmpty(Result)) {
							((BaseActivity) activity).hideDialog();
						}
						if (!TextUtils.isEmpty(Result)) {
							try {
								JSONObject jsonObject=new JSONObject(Result);
								// get throws JSONException when "error" is absent, which the catch
								// absorbs; only an "error" value of "1" is treated as success
								// here.
								Object error= jsonObject.get("error");
								if("1".equals(error.toString())){
									// The response is cached first and showmGrid rereads that
									// cached copy, so the grid always shows what was last stored.
									SpUtil.setInstruments(activity, Result);
									showmGrid();
								}
							} catch(JSONException e) {
								e.printStackTrace();
							}finally{
								((BaseActivity) activity).hideDialog();
							}

						}
					}

					@Override
					public void getError() {
					// On a network failure only the dialog is hidden, and the grid keeps whatever
					// it showed before.
					hideDialog();
					}
				});
	}
	private void showmGrid(){
		String instruments = SpUtil.getInstruments(activity);
		try {
			JSONObject jsonObject=new JSONObject(instruments);
				// optJSONArray yields null when "data" is missing or is not an array; in that case
				// mInstruments and the grid stay unchanged.
				JSONArray mArray=jsonObject.optJSONArray("data");
				if(mArray!=null){
					// The field is replaced rather than filled in place, which works because the
					// adapter reads mInstruments directly on every call.
					mInstruments=GsonUtil.getBeanListFromString(Instrument.class, mArray.toString());
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mInstruments.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are stubs; the click listener and getView look items up in
			// mInstruments by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView=activity.getLayoutInflater().inflate(R.layout.item_instrument_apply, parent, false);
				ViewHolder holder=new ViewHolder();
				holder.tv_kind=(TextView)convertView.findViewById(R.id.tv_kind);
				convertView.setTag(holder);
			}
			ViewHolder holder=(ViewHolder)convertView.getTag();
			Instrument is=mInstruments.get(position);
			if(mHaveVerified.contains(is)){
				convertView.setBackgroundColor(getResources().getColor(R.color.text_color_login_green));
			}else{
				convertView.setBackgroundResource(R.drawable.verify_instrument_n);
			}
			// This check runs after the verified and unverified backgrounds are set, so the
			// selection colour overrides both.
			if(currentPos==position){
				convertView.setBackgroundColor(getResources().getColor(R.color.color_bg));
			}
			holder.tv_kind.setText(is.name);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView tv_kind;
		int position;
		
	}

}
