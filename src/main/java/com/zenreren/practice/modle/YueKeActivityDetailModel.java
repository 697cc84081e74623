package com.zenreren.practice.modle;

/**
 * 约课活动详情，这个model对应网络请求结果的model结构。
 * 
 */
public class YueKeActivityDetailModel {
	/**id*/
	public String id;
	/**Instrument details*/
	public String instrument_list;
	/**
	 * sort is a string, so ordering by it compares text: "10" comes before "9" unless the values
	 * are parsed as numbers first.
	 */
	public String sort;
	/**magic key,*/
public String magic_key_ios;
/**magic key android*/
public String magic_key_android;
/**magci picture*/
public String picture;
/**is_special*/
public String is_special;
/**true_name*/
public String true_name;
/**time created*/
public String time_created;
/**contact*/
public String contact;
/**title*/
public String title;
/**城市id*/
public String city_id;
/**详细地址*/
public String detail_address;
/**免费次数*/
public String times_free;
/**是否开始*/
public String is_start;
/**几次免费*/
public String times_free_left;
/**老师id*/
public String teacher_id;
/**分享标题*/
public String share_title;
/**覆盖图片*/
public String share_picture;
/**分享的详情*/
public String share_detail_address;
/**分享内容*/
public String share_content;
/**价格*/
public String price;
}
