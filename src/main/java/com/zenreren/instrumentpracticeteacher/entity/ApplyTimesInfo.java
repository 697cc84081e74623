/*
 * Plain holder of a withdrawal total and count, both kept as server strings.
 */
package com.zenreren.instrumentpracticeteacher.entity;

/**
 * 提现记录:金额和次数
 */
public class ApplyTimesInfo {
	public String amount;
	public String count;
}
