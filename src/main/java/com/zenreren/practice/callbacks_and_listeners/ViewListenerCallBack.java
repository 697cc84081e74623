/*
 * Passes a View to the implementer so that it can attach its own listeners.
 */
package com.zenreren.practice.callbacks_and_listeners;

import android.view.View;

//设置view 点击时间的接口
public interface ViewListenerCallBack {
    void SetViewListener(View view);
}
