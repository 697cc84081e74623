/*
 * Model holding a located address broken into country, province, city, district, street and
 * number, plus direction and distance from the phone.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class PositionModel extends Model {
    public String city;//地址-城市
    public String country;//地址-国家
    public String direction;//距离手机的方位
    public String distance;//距离手机多远	string	单位：米
    public String district;//所在地址的区
    public String province;//城市所在省名称
    public String street;//所在地址的街道名称
    public String street_number;//详细门牌号
    public String country_code;//国家的编号

    /**
     * Prints each field quoted in declaration order; an unset one shows as city='null' rather than
     * being skipped.
     */
    @Override
    public String toString() {
        return "PositionModel{" +
                "city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", direction='" + direction + '\'' +
                ", distance='" + distance + '\'' +
                ", district='" + district + '\'' +
                ", province='" + province + '\'' +
                ", street='" + street + '\'' +
                ", street_number='" + street_number + '\'' +
                ", country_code='" + country_code + '\'' +
                '}';
    }
}
