/*
 * Builds the share text inviting a friend to download: the user name, a teacher or classmate word
 * chosen by role (anyone who is not a teacher gets the classmate word), the getPeipei value, and
 * the download URL.
 */
package com.zenreren.practice.utily;

import android.content.Context;

public class ShareContentProvider {

    public static String getShareContentAskFriend (Context context) {
        String share_Url = Constant.RequestUrl.SHARED_URL_DOWNLOAD ;
        String role ;
        if (Constant.isTeacher()) {
            role = "老师";
        }else {
            role = "同学";
        }
        String share_content = SpUtil.getUserName(context)+role+"邀请您下载陪你练学生端，下载后马上与我绑定吧，"+SpUtil.getPeipei(context)+"这是我的陪陪号哟。下载地址："+share_Url;
        return  share_content ;
    }
}
