/*
 * Holds one course entry's price, name, remaining times, teacher id and icon, and instrument type
 * as strings, and is Serializable.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 课程
 */
public class PrimerModel extends Model implements Serializable {

    public String price;
    public String name;
    public String comment;
    public String times_left;
    public String tid;// 老师的id
    public String head_icon;// 老师信息
    public String instrument_type;
}
