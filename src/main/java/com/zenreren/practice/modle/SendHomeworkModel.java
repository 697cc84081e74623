package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * <p/>
 * desc:<发送作业模型>
 */
public class SendHomeworkModel extends Model implements Serializable {
    public boolean isPigai = false;// 是否是批改类型
    public boolean isMonth;// 是否是包月批改类型
    public boolean monthAction = false;// 是否是包月批改
    public String type;// 批改类型
    public String level;// 批改难度
    public String level_prefer;// 级别偏好
    public String courses_id;// 课程ID
    public String work_id;// 作业ID
    public String is_to_performer;// 是否发给表演者
    public String price_fix;// 课程的批改价
    public boolean is_allow_share;// 是否允许分享到社区
    public String book_name;// 教材名
    public String course_name;// 课程名
    public String book_id;
    /**
     * Because this class is Serializable, uploadFile's type must be too, or serialization throws.
     */
    public FileUploadModel uploadFile;
    public String is_back_task;// 是否是作业批改不通过重新打回来
    public String coupon_id;// 可用优惠券ID
    public String student_name;// 学生姓名
    public String name;// 课程名
    public String contact;
    public boolean isBindTeacher;
    public String draft_code;
    public boolean isDraftHomewrok = false;// 是否是草稿作业
    public boolean isThisTeacher = false;// 是否属于当前老师
    public TeacherModel teacherModel;// 老师实体
    public boolean isYueke = false;// 是否是跳转到包月课的批改价格
    public boolean isSendToSquare = false;// 是否发表至社区
    /**
     * isShowSquare and isShowOkDialog default to true; every other boolean starts false.
     */
    public boolean isShowSquare = true;// 是否分享至社区作业
    public boolean isShowOkDialog = true;// 是否显示绑老师成功，花苗不足对话框
    /**
     * priceOnce and priceMonth are strings, so compare or sum them only after parsing.
     */
    public String priceOnce;// 单次价格
    public String priceMonth;// 包月价格
}
