/*
 * Pairs a region's id with its display name, both kept as plain strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 城市
 */
public class Province extends Model {
    public String id;
    public String name;
}
