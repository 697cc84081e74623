/*
 * One-method callback that hands a single Bitmap result to its implementer.
 */
package com.zenreren.practice.callbacks_and_listeners;

import android.graphics.Bitmap;

/**
 * 获取到模糊结果的接口
 */
public interface BlurCallBackResult {
    public void getResult(Bitmap result);
}
