/*
 * Describes what one share action sends: link, text, picture and title, plus optional event or
 * binding models and the id and name of a shared work. The defaults for link, text and title are
 * filled in when an instance is built.
 */
package com.zenreren.practice.modle;

import com.zenreren.practice.utily.Constant;

import java.io.Serializable;

/**
 * 分享的bean
 *
 */
public class ShareBean_ implements Serializable {

    public static final String TYPE_AD = "TYPE_AD";

    public static final String TYPE_MYGROW = "TYPE_MYGROW";
    public String shareUrl = Constant.RequestUrl.AskFriend;
    /**
     * Field initializers run in order, so shareUrl is already set here and is appended to the
     * default text; reassigning shareUrl later does not update shareContent.
     */
    public String shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台" + shareUrl;
    public String share_pic;
    public String shareTitle = "我为陪你练代言，陪你练，你口袋中的音乐神器。";

    public boolean showWeiChat = false;

    public static final int AddHot01 = 1;
    public static final int AddHot02 = 2;

    public MusicEventModel musicEventModel;
    public BindMessageModel bindMessageModel;

    /**
     * Starts at -1, which matches neither AddHot01 (1) nor AddHot02 (2).
     */
    public int ShareAddHot = -1;

    public String mType;

    /** 分享的作品id */
    public String workid;
    /** 分享页可查看点评 */
    public boolean isForShowCorrect = false;
    /** 作品的曲目名 */
    public String courseName;

}
