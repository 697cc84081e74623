/*
 * Shows a dialog in the shared AlertDialogStyle from any layout resource and returns it, so the
 * caller can dismiss it.
 */
package com.zenreren.practice.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ViewListenerCallBack;

public class DialogUtil
{
        public static Dialog showDialog(int ResId,Context context,  ViewListenerCallBack listener) {
        Dialog mCircleDialog = new Dialog(context, R.style.AlertDialogStyle);
        new RelativeLayout(context);
            mCircleDialog.setContentView(ResId);
        mCircleDialog.show();
            // The listener is called only after show(), when the window's decor view holds the
            // inflated layout and its views can be found and wired; a null listener skips wiring.
            if(listener!=null)
            {
                listener.SetViewListener(mCircleDialog.getWindow().getDecorView());
            }
        return mCircleDialog;

    }
}
