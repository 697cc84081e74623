package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

public class FileUploadModel extends Model implements Serializable{
    public int type;//0图片文件,1声音文件
    public String file_sd_path;//	string	是	sd卡文件绝对路径
    public String file_url_path;//	string	是	服务器文件绝对路径
    public String fileName;//文件名
    public String token;//上传凭证
    public int pigai_id;//批改表的ID
    public String pages;//所包含的页数

    /**
     * Starts false for every new instance, so a fresh entry counts as not uploaded.
     */
    public boolean isUploadSuccess = false;
}
