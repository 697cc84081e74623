/*
 * Plain bean of five string fields for an ad entry; toString wraps each value in quotes, so an
 * unset id prints as id='null'.
 */
package com.zenreren.practice.modle;

public class AdBean {
    public String id;
    public String image_url;
    public String url;
    public String position;
    public String sort;

    @Override
    public String toString() {
        return "AdBean{" +
                "id='" + id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", url='" + url + '\'' +
                ", position='" + position + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }
}
