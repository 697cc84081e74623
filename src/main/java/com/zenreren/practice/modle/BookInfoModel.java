/*
 * Model subclass holding level, code and name strings for one entry.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 书籍下面的章节
 */
public class BookInfoModel  extends Model {
    public String level;
    public String code;
    public String name;
}
