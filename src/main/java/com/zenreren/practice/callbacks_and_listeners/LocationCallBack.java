package com.zenreren.practice.callbacks_and_listeners;

/**
 * 获取定位的回调
 */
public interface LocationCallBack {
    //获取到经纬度信息
    public void doGetLocation(double[] locations);
}
