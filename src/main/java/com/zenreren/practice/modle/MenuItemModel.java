/*
 * Model for one menu entry with icon resource, title, info text and the activity it targets.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 点击 加号弹出的界面所用的界面
 */

public class MenuItemModel extends Model {

    public int type=0;//1、作业发送有多少分；2、咨询很久；3、分享特殊，需要传递另外一份东西。4、分享小伙伴。code=1.跳转本地音乐，直接播放
    public int bitmap_resource;
    public Class<?> targetActivity;
    public String info;
    public String title;


    /**
     * type is not set here and stays 0 unless assigned afterwards.
     */
    public MenuItemModel(int bitmap_resource, String title, String info, Class<?> targetActivity) {
        this.bitmap_resource = bitmap_resource;
        this.info = info;
        this.targetActivity = targetActivity;
        this.title = title;
    }


}
