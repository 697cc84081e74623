/*
 * Holds one teacher account transaction: serial number, user ids, amount, type, lock, checkout and
 * success flags, timestamps, detail and description, all as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 老师账户交易记录明细
 */
public class TeacherTradeDetailModel extends Model {
    public String trade_sn;
    public String user_id_flow;
    public String user_id;
    public String is_lock;
    public String amount;
    public String type;
    public String time_created;
    public String time_updated;
    public String is_checkout;
    public String detail;
    public String desc;
    public String is_success;
}
