/*
 * Builds a focusable popup with the given width and a height that wraps its content, shows it at
 * once below parent, and returns it so the caller can dismiss it.
 */
package com.zenreren.practice.utily;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindowUtil {
    public static PopupWindow getPopWindow (View contentView , int width , View parent ,int height, int xoffset){
        PopupWindow mPopUpWindow;
        mPopUpWindow = new PopupWindow(contentView,width , WindowManager.LayoutParams.WRAP_CONTENT);
        mPopUpWindow.setOutsideTouchable(false);
        mPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopUpWindow.setFocusable(true);
        // The height argument is used here as the vertical offset from parent, not as the popup's
        // height.
        mPopUpWindow.showAsDropDown(parent, xoffset, height);
        return mPopUpWindow;
    }
}
