/*
 * Model subclass holding one book's names, file location, counters and flags as strings, plus its
 * sub-entries.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.util.List;

public class BookModel extends Model {

    public String name;
    public String book_name;
    public String good_num;
    public String logo;
    public String file_name;
    public String file_path;
    public String type;
    public String collect_num;
    public String downloads;
    public String is_good;
    public String is_collect;
    public String author;
    /**
     * Entries are typed as base Model, so readers cast them back.
     */
    public List<Model> bookInfoList;//章节列表

    public String book_id;
    public String collect_id;

    public String ms_courses_name;

}
