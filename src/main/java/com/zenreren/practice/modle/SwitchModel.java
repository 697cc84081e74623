package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 开关model
 * 
 */
public class SwitchModel extends Model {
	/**
	 * 自增ID
	 */
	public String id;
	/**
	 * 开关id
	 */
	public String key_id;
	/**
	 * 描述
	 */
	public String info;
	/**
	 * 开关
	 */
	public String value;

}
