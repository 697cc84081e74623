/*
 * Serializable Model for one coupon: validity window, creation time, delete, expired and used
 * flags, two text lines, count, owner and discount, all as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 优惠券
 */

public class CouponModel extends Model implements Serializable{
    public String id;
    public String start_time;
    public String end_time;
    public String add_time;
    public String is_delete;
    public String is_expired;
    public String is_used;
    public String text_1;
    public String text_2;
    public String counts;
    public String user_id;
    public String discount;

}
