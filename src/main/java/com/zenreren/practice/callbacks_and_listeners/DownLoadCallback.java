/*
 * Progress is reported as an int position, and success and failure are separate calls that carry
 * no data.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface DownLoadCallback {

    void getProcess(int current_position);
    //下载成功时的回调
    void Success();

    //下载失败时的回调
    void Fail();
}
