/*
 * Scroll notification carrying one int whose meaning the caller defines.
 */
package com.zenreren.practice.callbacks_and_listeners;

//滚动监听接口
public interface CustomScrollListener {
    public void onScroll(int type);
}
