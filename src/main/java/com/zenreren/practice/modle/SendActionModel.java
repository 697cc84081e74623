/*
 * Holds two drawable resource ids that SendWorkAdapter applies as a row's background and its
 * button background.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * <p/>
 * desc:<发送作业方的分享面板模型>
 */
public class SendActionModel extends Model {

    public int back_resource;
    public int btn_resource;
}
