/*
 * Supplies the instrument list as raw JSON, served from SpUtil storage when present and otherwise
 * fetched from the server and cached. getStudentStudyingInstruments builds on getInstruments by
 * parsing the data array and picking the entries that match the given ids.
 * getApplyingOrAppliedInstruments only parses a separately stored apply list.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.text.TextUtils;

import com.zenreren.practice.callbacks_and_listeners.GetStudentStudyingInstruments;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Instrument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstrumentsReadyUtil {
	
	public static void getInstruments(final StringCallBack callBack,final Context context){
		// A null callback skips both the cache read and the request.
		if (callBack!=null) {
			String mInstruments = SpUtil.getInstruments(context);
			if (TextUtils.isEmpty(mInstruments)) {
				String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
				ConnectionService.getInstance().serviceConn(context, processURL, null, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						if (!TextUtils.isEmpty(Result)) {
							JSONObject mJObj;
							try {
								mJObj = new JSONObject(Result);
								// Only a response whose "error" field stringifies to "1" is cached
								// and delivered. Any other value, a missing field (JSONException,
								// caught) or a failed request leaves callBack uncalled.
								if ("1".equals(mJObj.get("error").toString())) {
									SpUtil.setInstruments(context, Result);
									// The delivered string is read back from SpUtil rather than
									// passed through from Result.
									callBack.getSuccessString(SpUtil.getInstruments(context));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void getError() {}
				});
			}else {
				callBack.getSuccessString(SpUtil.getInstruments(context));
			}
		}
	}
	
	public static void getStudentStudyingInstruments(final  GetStudentStudyingInstruments instrumentcallback,final Context context,final String[] types){
		getInstruments(new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				List<Instrument> mInstrument_return = new ArrayList<Instrument>();
				try {
					JSONArray mArray = new JSONObject(Result).optJSONArray("data");
					mArray =  (mArray==null? new JSONArray() :mArray );
					List<Instrument> mInstruments = GsonUtil.getBeanListFromString(Instrument.class, mArray.toString()); 
					// Output follows the order of types, not the list: types {"3","1"} yields the
					// instrument with id 3, then id 1. An instrument matching two entries of types
					// is added twice.
					for (int i = 0; i < types.length; i++) {
						for (int j = 0; j < mInstruments.size(); j++) {
							final Instrument is = mInstruments.get(j);
							// Either id or instrument_id may match the requested value.
							if (types[i].equals(is.id)||
									types[i].equals(is.instrument_id)) {
								mInstrument_return.add(is);
							}
						}
					}
					instrumentcallback.getStudyingInstruments(mInstrument_return);
				} catch (Exception e) {
					// Parse errors, and a null types array, end up here and skip the callback
					// entirely.
					e.printStackTrace();
				}
			}
			
			@Override
			public void getError() {}
		}, context);
	}
	
	public static List<Instrument> getApplyingOrAppliedInstruments(Context context) {
		List<Instrument> mInstrument_return = new ArrayList<Instrument>();
		mInstrument_return = GsonUtil.getBeanListFromString(Instrument.class, SpUtil.getInstrumentApplyList(context));
		return mInstrument_return;
	}

}
