/*
 * Single no-argument notification; implementers react to a completed refresh.
 */
package com.zenreren.practice.callbacks_and_listeners;

//个人档案刷新成功的回调
public interface ReFreshProfileSuccessCallBack {
    void doReFreshSuccess();
}
