/*
 * Model subclass carrying one city's id and name.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 城市的code 和name
 */
public class CityModel extends Model {

    public String id;
    public String name;

}
