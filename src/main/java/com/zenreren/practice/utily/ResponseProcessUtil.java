/*
 * Dispatches a server reply by its "error" field. A value of "0" calls doError0, "1" calls
 * doError1_Success, and any other value or a missing field calls neither.
 */
package com.zenreren.practice.utily;

import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseProcessUtil {

    public static void doProcessResponse(String result , ResponseCallBack responseCallBack){
        if (responseCallBack != null) {
            try {
                // optString turns a numeric error:1 into "1", so both the number form and the
                // string form match.
                if ("0".equals(new JSONObject(result).optString("error"))) {
                    responseCallBack.doError0();
                }
                if ("1".equals(new JSONObject(result).optString("error"))) {
                    responseCallBack.doError1_Success();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
