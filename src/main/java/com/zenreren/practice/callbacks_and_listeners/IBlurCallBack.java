/*
 * One callback that receives a finished Bitmap; it has the same shape as BlurCallBackResult.
 */
package com.zenreren.practice.callbacks_and_listeners;

import android.graphics.Bitmap;

/**
 * 模糊完成的回调接口
 */
public interface IBlurCallBack {

    public void BlurFinished(Bitmap bitmap);
}
