/*
 * Pairs a city code with the city's display name.
 */
package com.zenreren.practice.modle;

/**
 *用于认证申请 提交数据
 */
public class ApplyVerityModel {
    public String cityCode;
    public String cityName;
}
