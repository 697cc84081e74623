package com.zenreren.practice.modle;

/**
 *课程等级下可上的老师的等级
 */
public class LevelTeacherModel {


    public String course_level;//课程等级
    public String times_free;//	免费课次数
    public String price_fix;//	固定课程价格
    public String cash_pay;	//随机课程(见习老师)
    public String cash_dead;//	随机课程(专家级老师)
    //优惠券
    public String coupon_id;//	优惠券ID，为0时候表示此课程不使用优惠券
    public String coupon_value;//	优惠券面值
}
