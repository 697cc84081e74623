/*
 * Model subclass carrying an advert's code, image_url, url, position and sort strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class AdvertmentModel extends Model {
    public String code;
    public String image_url;
    public String url;
    public String position;
    public String sort;

}
