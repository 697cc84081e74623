/*
 * Model whose four city fields start as empty strings rather than null.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class MCityModel extends Model {
    public String cid = "";
    public String cname = "";
    public String pid = "";
    public String pname = "";

}
