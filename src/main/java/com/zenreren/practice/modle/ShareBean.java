/*
 * Carries a share link, its type and its text as strings, and is Serializable.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

public class ShareBean extends Model implements Serializable {

    public String share_url;
    public String share_type;
    public String share_content;

}
