package com.zenreren.practice.modle;

import cn.shinsoft.Model;

//我的培培的信息


/**
 * 培培增减记录[
 * {
 * name	string	名称
 * rule_id	string	规则ID 参考rule_transaction数据表
 * is_plus	string	类别	0:减少,1:增加
 * time_created	string	增减时间
 * sapling	string	涨跌树数量
 * count	string	总记录数
 * total_weighted	string	涨跌树权值
 */


public class PepPeiTradeDetail extends Model {

    public String name;
    public String rule_id;
    /**
     * "1" adds sapling to the balance and "0" subtracts it.
     */
    public String is_plus;
    public String time_created;
    public String sapling;
}
