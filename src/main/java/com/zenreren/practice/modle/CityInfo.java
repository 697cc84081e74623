/*
 * Four string fields matching the keys of the JSON sample above, one-to-one.
 */
package com.zenreren.practice.modle;

/**
     *
     {
     "cid":"10101",
     "cname":"北京直辖市",
     "pid":"1",
     "pname":"北京"
     }
     */

public class CityInfo {
    public String cid;
    public String cname;
    public String pid;
    public String pname;
}
