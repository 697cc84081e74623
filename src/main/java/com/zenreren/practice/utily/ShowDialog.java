/*
 * Creates bottom-anchored popup dialogs from layout resources. Each of the three public getters
 * passes the shared dialog_share style and its own layout to getDialog_Share. It then widens the
 * window to full screen width with content height and lets a tap outside dismiss the dialog. A
 * null context gives null, so callers must check the result before showing it.
 */
package com.zenreren.practice.utily;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenreren.instrumentpracticestuendtnew.R;

public class ShowDialog {
    public static Dialog getShareDialog(Context context) {
        // A null result comes only from a null context; it is returned before any window access.
        Dialog dialog = getDialog_Share(context, R.style.dialog_share, R.layout.poplayout_share);
        if (dialog == null) {
            return null;
        }
        // Match-parent width makes the bottom-anchored panel span the screen, while wrap-content
        // height keeps it only as tall as its layout.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        // Changes to the LayoutParams object take effect only once they are written back with
        // setAttributes.
        dialog.getWindow().setAttributes(p);
        if (dialog != null) {
            // When the dialog is touched outside its panel, the dialog is cancelled.
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    public static Dialog getShareDialog_ForBindStudent(Context context) {
        Dialog dialog = getDialog_Share(context, R.style.dialog_share, R.layout.poplayout_share_for_bindstudent);
        if (dialog == null) {
            return null;
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialog.getWindow().setAttributes(p);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    public static Dialog getPayDialog(Context context) {
        Dialog dialog = getDialog_Share(context, R.style.dialog_share, R.layout.poplayout_pay);
        if (dialog == null) {
            return null;
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialog.getWindow().setAttributes(p);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    public static Dialog getDialog_Share(
            Context context, int style, int resId) {
        // This is the only null guard in the chain; the getters rely on it before calling
        // getWindow().
        if (context == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, style);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        lp = dialogWindow.getAttributes();
        // Gravity BOTTOM with CENTER_HORIZONTAL pins the window to the bottom edge, centred, which
        // the getters then stretch to full width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//底部
        dialogWindow.setAttributes(lp);

        // The layout is inflated with no parent, so its root layout_* attributes are not applied;
        // the explicit params on the next lines supply the size instead.
        View view = LayoutInflater.from(context).inflate(resId, null);

        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, mLayoutParams);
        return dialog;
    }
}
