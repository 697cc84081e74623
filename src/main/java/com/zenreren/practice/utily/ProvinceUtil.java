/*
 * Supplies the province list, either from the JSON cached through SpUtil or, when that cache is
 * empty, from the server. A server result is cached as its raw array text for later calls. On a
 * cache hit the callback runs at once on the calling thread. On a miss it runs only from the
 * network reply, and only when the server reports success and the data object holds a list.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceUtil {

    public  static void getProvince (final Context context , final ProvinceCallBack callBack){
        // An empty or missing cache string falls through to the network request below.
        if (!TextUtils.isEmpty(SpUtil.getProVinces(context))){
            List<Province> provinces = GsonUtil.getBeanListFromString(Province.class , SpUtil.getProVinces(context));
            callBack.getProvince(provinces);
        }
        else {
            String url = Constant.RequestUrl.CITY_GET_PROVINCES_URL;
            ConnectionService.getInstance().serviceConn(context, url, null, new StringCallBack() {
                @Override
                public void getSuccessString(final String Result) {
                    // An error code of "0", a network error, unparsable JSON, or a missing
                    // data.list all end without invoking the callback.
                    ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                        @Override
                        public void doError0() {

                        }

                        @Override
                        public void doError1_Success() {
                            try {
                                JSONObject mData = new JSONObject(Result).optJSONObject("data");
                                JSONArray mArray = mData != null ? mData.optJSONArray("list") : null;
                                Gson gson = new Gson();
                                if (mArray != null) {
                                    List<Province> mProvince = gson.fromJson(mArray.toString(), new TypeToken<ArrayList<Province>>() {
                                    }.getType());
                                    // The raw array text is stored, which is the same form that
                                    // the cache branch reads back through GsonUtil.
                                    SpUtil.setProvince(context , mArray.toString());
                                    if (callBack != null) {
                                        callBack.getProvince(mProvince);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                @Override
                public void getError() {

                }
            });
        }
    }
}
