/*
 * Serializable review Model; star starts at 5 until callers set another rating.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

public class Comment extends Model implements Serializable {

    public int time;//录音时间
    public String url;//录音地址
    public String text;
    public int star = 5;

}
