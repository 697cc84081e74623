/*
 * Two no-argument callbacks, one for the positive choice and one for the negative.
 */
package com.zenreren.practice.callbacks_and_listeners;

/**
 * 执行相应操作的回调接口
 */
public interface CallBackForConFirmDialog {
    void doPos();
    void doNeg();
}
