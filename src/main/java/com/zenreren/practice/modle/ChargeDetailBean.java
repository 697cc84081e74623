/*
 * Model subclass holding one charge record's trade number, timestamps, amount, users and flags
 * such as is_plus, is_lock and is_success, all as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class ChargeDetailBean extends Model {
    public String trade_sn;
    public String time_updated;
    public String time_created;
    public String is_checkout;
    public String desc;
    public String user_id_flow;
    public String is_plus;
    public String user_id;
    public String amount;
    public String detail;
    public String is_lock;
    public String is_success;
    public String type;

}
