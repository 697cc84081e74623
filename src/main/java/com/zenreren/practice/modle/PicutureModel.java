/*
 * Plain bean for one picture entry with title, image, ordering, city, link and creation time.
 */
package com.zenreren.practice.modle;

public class PicutureModel {
    public String id;
    public String title;
    public String picture;
    public String sort;
    public String is_start;//是否开始 1是 0否
    public String city_id;
    public String detail_address;//url地址
    public String teacher_id;
    public String is_special;
    public String time_created;


}
