/*
 * Two no-argument callbacks, one for each response outcome named by the methods.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface ResponseCallBack {
    void doError1_Success();
    void doError0();
}
