package com.zenreren.instrumentpracticeteacher.config;

import com.zenreren.practice.utily.Constant;

/**
 * 老师版的配置
 */
public class TeacherConfig {
	/** SD卡上拍照/头像图片目录(与主应用同一个) */
	public static String DIR = Constant.DIR;
}
