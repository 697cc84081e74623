/*
 * Serializable Model for one music event or picture entry: display and share texts, links and
 * images, start, special and status flags, ordering, city and teacher ids, all kept as strings.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 音乐活动   和图片的model
 */
public class MusicEventModel extends Model implements Serializable {

    public String detail_address;
    public String is_start;//	是否开始	0:否,1:是
    public String is_special;//	是否特殊设置	0:否,1:是
    public String picture;
    public String sort;
    public String teacher_id;
    public String status;//	状态	0:删除,1:启用
    public String code;
    public String city_id;

    public String activity_id;
    public String magic_key_android;
    public String title;//	标题
    public String share_title;
    public String share_content;
    public String share_detail_address;//	分享特别链接地址(若无则使用detail_address)
    public String share_picture;//	分享图标(若无则使用picture)
    public String time_created;

}
