/*
 * Wraps one spinner ProgressDialog behind a static instance tied to a Context. show and hide don't
 * touch the dialog directly but post messages to a Handler, so the dialog is shown or hidden on
 * the thread whose Looper created the instance. Normal cancelling is off, and the Back key
 * listener routes to dismissDialog instead.
 */
package com.zenreren.practice.utily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Process-wide singleton: the instance is rebuilt whenever getInstance is passed a different Context.
 */
public class DialogUtil {
	private static DialogUtil dialogUtil;

	private Context context;
	public ProgressDialog pd;
	private final int SHOWDIALOG = 0x01;
	private final int HIDEDIALOG = 0x02;
	private DialogInterface.OnKeyListener onKeyListener =new  DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK &&  
                                event.getAction() == KeyEvent.ACTION_DOWN) { 
                	dismissDialog();
                }
                // Returning false leaves the key event unconsumed even after dismissDialog has
                // run.
                return false;
        }
	};
	/**
	 * A Handler built without a Looper argument binds to the constructing thread's Looper, so
	 * getInstance must first run on a thread that has one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWDIALOG:
				pd.show();
				break;
			case HIDEDIALOG:
				// hide keeps the dialog attached so a later show can reuse it; only dismissDialog
				// releases it.
				pd.hide();
				break;
			}

		}
	};

	private DialogUtil(Context context) {
		this.context = context;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.setOnKeyListener(onKeyListener);
	}

	public static DialogUtil getInstance(Context context) {
		if (dialogUtil == null || dialogUtil.context != context) {
			dialogUtil = new DialogUtil(context);
		}
		return dialogUtil;
	}

	public void show(String info) {
		// The message is set at once, while showing is deferred until the Handler processes the
		// message.
		pd.setMessage(info);
		handler.sendEmptyMessage(SHOWDIALOG);
	}

	public void hide() {
		if (pd != null) {
			handler.sendEmptyMessage(HIDEDIALOG);
		}
	}
	
	public void dismissDialog() {
		// The cast requires the stored Context to be an Activity, else ClassCastException;
		// dismissal is skipped once that Activity is finishing.
		if (!((Activity)context).isFinishing() && pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
