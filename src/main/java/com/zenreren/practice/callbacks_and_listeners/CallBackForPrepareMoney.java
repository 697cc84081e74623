/*
 * Single no-argument notification; the caller decides when to fire it.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface CallBackForPrepareMoney {
    //金额足够时执行该方法
    public void doMoneyEnough();
}
