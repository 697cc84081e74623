/*
 * Callback that hands a caller both a dialog's content view and the dialog itself.
 */
package com.zenreren.practice.callbacks_and_listeners;

import android.app.Dialog;
import android.view.View;

public interface CallBackForDialog {
	public void getDialogViewAndDialog(View view, Dialog dialog);
}
