package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 用户对于申请的乐器 分配的申请 的状态
 */
public class InstrumentApplyStatus extends Model implements Serializable {

    public String level;//负责的学生个数
    /**
     * Compare with "1" to tell whether assignment can begin.
     */
    public String is_accept;//0:还在审核 ，1：审核完成可以被分配

}
