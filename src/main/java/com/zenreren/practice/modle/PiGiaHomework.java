/*
 * Model gathering one homework correction: drawn views, base size, a review comment, upload
 * records, score files and instrument id.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import com.zenreren.practice.view.DrawView;

import java.io.File;
import java.util.List;

/**
 * 学生批改自己的作业
 * 作业画错题
 */
public class PiGiaHomework extends Model {
    public String work_id;
    public List<DrawView> viewList;

    public String width;
    public String height;

    public Comment check_comment;
    public List<FileUploadModel> fileUploadList;//文件上传 生成的 相关信息
    public List<File> correct_Files;//上传的乐谱文件

    public String instrumentId;//乐器类型
}
