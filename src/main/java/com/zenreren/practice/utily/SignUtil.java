/*
 * Sends a student sign request through the ConnectionService singleton with no parameters and
 * passes the response to callBack.
 */
package com.zenreren.practice.utily;

import android.content.Context;

import com.zenreren.practice.callbacks_and_listeners.StringCallBack;

public class SignUtil {
    public static void doStudentSign(Context context, StringCallBack callBack) {
        ConnectionService.getInstance().serviceConn(context,
                Constant.RequestUrl.STUDENT_SIGN,
                null,
                callBack);
    }
}
