package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class ErrorCheckElement extends Model{
//	基本单元
	public String error_type;//快标类型:1,暂停;2:错音;3:加拍;4,索引;5,重复;6:快标错误;7,少拍
	public String off_x;//圈圈对应的圈圈的中心的x的距离,设底片宽为1920,若之间的距离是5像素,替换为0.2
	public String off_y;//圈圈对应的圈圈的中心的y的距离,设底片高为1080,若之间的距离是5像素,替换为0.2
	public String time;//(毫秒)
	public String start_x;//x轴时长
	public String end_x;//x轴时长
	public String start_y;//y轴时长
	public String end_y;//y轴时长
	public String error;//描述
	public String mp3;//描述语音
	
}
