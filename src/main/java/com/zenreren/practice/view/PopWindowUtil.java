/*
 * Shows bottom-anchored popup windows over an activity, lifted above the bottom system bar by the
 * inset that SystemBarTintManager reports. Both methods store their popup in one static field and
 * return it, so the field always refers to the popup created most recently. showChangeHeadPopWin
 * dismisses any previous popup first and wires the caller's listener to its camero, alumn and
 * cancel views. showSecretPopWin replaces the field without dismissing the previous popup and
 * relies on outside touches to close.
 */
package com.zenreren.practice.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.utily.SystemBarTintManager;

public class PopWindowUtil
{
    /**
     * Shared by both methods; the back-key handler reads it when the key arrives, so it acts on
     * whichever popup is stored at that moment.
     */
    private static PopupWindow headPopupWindow;
    public static PopupWindow showChangeHeadPopWin( View v, Activity context, View.OnClickListener clickListener)
    {
        View view = View.inflate(context, R.layout.pop_change_head,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        if(headPopupWindow != null)
        {
            headPopupWindow.dismiss();
            headPopupWindow = null;
        }
        // The final true makes the popup focusable, which lets its content view receive the back
        // key handled below.
        headPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        headPopupWindow.setAnimationStyle(R.style.popupAnimation);
        /**按底部系统栏高度动态设置布局位置**/
        SystemBarTintManager tintManager = new SystemBarTintManager(context);
        SystemBarTintManager.SystemBarConfig tintManagerConfig = tintManager.getConfig();
        headPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, tintManagerConfig.getPixelInsetBottom());

        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (headPopupWindow != null && headPopupWindow.isShowing())
                    {
                        headPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        view.findViewById(R.id.camero).setOnClickListener(clickListener);
        view.findViewById(R.id.alumn).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);

        return headPopupWindow;
    }
    public static PopupWindow showSecretPopWin( View v, Activity context, View.OnClickListener clickListener)
    {
        View view = View.inflate(context, R.layout.bottom_send_layout,null);
        view.setFocusable(true);
        headPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        headPopupWindow.setAnimationStyle(R.style.popupAnimation);
        // PopupWindow needs a background drawable for the outside-touch dismissal set next to take
        // effect on older Android releases.
        headPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        headPopupWindow.setOutsideTouchable(true);

        /**按底部系统栏高度动态设置布局位置**/
        SystemBarTintManager tintManager = new SystemBarTintManager(context);
        SystemBarTintManager.SystemBarConfig tintManagerConfig = tintManager.getConfig();
        headPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, tintManagerConfig.getPixelInsetBottom());

        return headPopupWindow;
    }
}
