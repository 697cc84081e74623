/*
 * Shows a non-cancelable confirmation dialog configured from a ConfirmDialogBean and routes its
 * button clicks to a callback. showConfirmDialog only forwards to showDialog, which builds a fresh
 * BaseAlertDialog on every call.
 */
package com.zenreren.practice.utily;

import android.app.Activity;
import android.view.View;

import com.zenreren.practice.callbacks_and_listeners.CallBackForConFirmDialog;
import com.zenreren.practice.modle.ConfirmDialogBean;
import com.zenreren.practice.view.BaseAlertDialog;

public class ConfirmDialogUtil {
    private static BaseAlertDialog alertDialog;

    public static void showConfirmDialog(Activity context, ConfirmDialogBean bean, CallBackForConFirmDialog callBack) {
            showDialog(context, bean, callBack);
    }

    public static void showDialog(Activity context, ConfirmDialogBean bean, final CallBackForConFirmDialog callBack) {
        // A new dialog is created on every call, so two calls in a row put up two separate
        // dialogs.
        BaseAlertDialog alertDialog = new BaseAlertDialog(context);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        // Each null field in the bean is skipped, so a null button label leaves that button out of
        // the dialog altogether.
        if (bean.message != null) {
            alertDialog.setMsg(bean.message);
        }
        if (bean.title != null) {
            alertDialog.setTitle(bean.title);
        }
        if (bean.negativeButtonString != null) {
            alertDialog.setNegativeButton(bean.negativeButtonString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// callBack may be null, in which case clicks on either button report nothing.
                	if (callBack!=null) {
						callBack.doNeg();
    				}
                }
            });
        }
        if (bean.positiveButtonString != null) {
            alertDialog.setPositiveButton(bean.positiveButtonString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (callBack!=null) {
						callBack.doPos();
    				}
                }
            },true);
        }
        alertDialog.show();
    }
}
