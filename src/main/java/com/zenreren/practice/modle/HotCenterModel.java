/*
 * Model holding per-source hot values, the today, three-day and total sums, and the user's own
 * ranking, all kept as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 热度中心
 */
public class HotCenterModel extends Model {
    public String today_hot;
    public String sign;
    public String share;
    public String binding;
    public String work_correct;
    public String star;
    public String invite;
    public String total_hot;
    public String three_day_hot;
    public String ranking;//自己排名

    /**
     * Hand-written: prints every field quoted in declaration order, so an unset field appears as
     * ranking='null'.
     */
    @Override
    public String toString() {
        return "HotCenterModel{" +
                "today_hot='" + today_hot + '\'' +
                ", sign='" + sign + '\'' +
                ", share='" + share + '\'' +
                ", binding='" + binding + '\'' +
                ", work_correct='" + work_correct + '\'' +
                ", star='" + star + '\'' +
                ", invite='" + invite + '\'' +
                ", total_hot='" + total_hot + '\'' +
                ", three_day_hot='" + three_day_hot + '\'' +
                ", ranking='" + ranking + '\'' +
                '}';
    }
}
