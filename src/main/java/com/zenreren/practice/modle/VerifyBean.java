/*
 * Collects the fields of a teacher verification form: personal details, city id and name,
 * instrument id and name, list position and photo.
 */
package com.zenreren.practice.modle;

/**
 * <p/>
 * desc:老师用户认证界面的Bean类
 */
public class VerifyBean {

    public String name;
    public String sex;
    public String age;
    public String city;
    public String mobile;
    public String cityName;
    public String instrument_id;

    public String verifyIngInstrumentName;// 正在审核的乐器名称
    public int currentInstrumentPosition;// 记录当前认证 乐器的position
    public String photo;
}
