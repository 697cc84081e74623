/*
 * Builds share payloads and opens the screen that shows them. Each method fills a new ShareBean_
 * with a target URL, a title and a content text, then appends that URL to the end of the content.
 * The finished bean goes to Utily.go2Activity, which opens either WebActivity or ShareActivity.
 * The teacher page and music links get a query parameter taken from SpUtil data or from the
 * caller.
 */
package com.zenreren.practice.utily;

import android.content.Context;

import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.ShareBean_;

//处理分享跳转的工具类
public class ShareUtil {
    //问朋友
    public static void doAskFriend(Context context) {
        ShareBean_ shareBean_ = new ShareBean_();
        shareBean_.shareUrl = Constant.RequestUrl.AskFriend;
        // Only the title depends on Constant.isStudent(); both branches set the same content text.
        if (Constant.isStudent()) {
            shareBean_.shareTitle = "我在用陪你练练琴，你呢？让进步更快一点";
            shareBean_.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
        } else {
            shareBean_.shareTitle = "我为陪你练代言，陪你练，你口袋中的音乐神器。";
            shareBean_.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
        }

        // The ask-friend share sets ShareAddHot to 1 and both teacher-page shares set it to 2;
        // ShareMusicPage never sets it.
        shareBean_.ShareAddHot = 1;
        // This must run after the branch so the content text exists; the shared text then ends
        // with the bare link.
        shareBean_.shareContent += shareBean_.shareUrl;
        Utily.go2Activity(context, WebActivity.class, shareBean_);

    }

    //分享老师主页
    public static void ShareTeacherMainPage(Context context) {
        ShareBean_ shareBean_ = new ShareBean_();
        shareBean_.shareUrl = Constant.RequestUrl.TEACHER_SHARE_PAGE;
        // The stored uid becomes the only parameter added here, e.g. uid 42 gives
        // TEACHER_SHARE_PAGE + "?uid=42".
        shareBean_.shareUrl += "?uid=" + SpUtil.getUid(context);
        shareBean_.shareTitle = "认真负责好老师，快来找TA陪你练吧！";
        shareBean_.shareContent = "自打用了陪你练音乐神器，学生进步越来越快了";
        shareBean_.ShareAddHot = 2;
        shareBean_.shareContent += shareBean_.shareUrl;
        Utily.go2Activity(context, WebActivity.class, shareBean_);
    }


    //分享老师主页  noWeb为true时进入ShareActivity，否则进入WebActivity
    public static void ShareTeacherMainPage(Context context, boolean noWeb) {
        ShareBean_ shareBean_ = new ShareBean_();
        shareBean_.shareUrl = Constant.RequestUrl.TEACHER_SHARE_PAGE;
        shareBean_.shareUrl += "?uid=" + SpUtil.getUid(context);
        shareBean_.shareTitle = "认真负责好老师，快来找TA陪你练吧！";
        shareBean_.shareContent = "自打用了陪你练音乐神器，学生进步越来越快了";
        shareBean_.ShareAddHot = 2;
        shareBean_.shareContent += shareBean_.shareUrl;
        // The payload matches the one-argument overload; only the target screen differs, and noWeb
        // false behaves exactly like that overload.
        if (noWeb) {
            Utily.go2Activity(context, ShareActivity.class, shareBean_);
        } else {
            Utily.go2Activity(context, WebActivity.class, shareBean_);
        }

    }

    //分享曲谱
    public static void ShareMusicPage(Context context, String course_id) {
        ShareBean_ shareBean_ = new ShareBean_();
        shareBean_.shareUrl = Constant.RequestUrl.MUSIC_PAGE_SHARE;
        shareBean_.shareUrl += "?course_id=" + course_id;
        // The days string is inserted unchanged, e.g. "12" gives "用陪你练第12天了,我发现了一个乐谱!" followed by
        // the course URL.
        String days = SpUtil.getPassedDays(context);
        shareBean_.shareTitle = "认真负责好老师，快来找TA陪你练吧！";
        shareBean_.shareContent = "用陪你练第" + days + "天了,我发现了一个乐谱!";
        shareBean_.shareContent += shareBean_.shareUrl;
        Utily.go2Activity(context, ShareActivity.class, shareBean_);


    }

}
