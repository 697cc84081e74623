/*
 * Holds one menu entry's title, link, tag, icon and the role it belongs to.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class MenuModel extends Model {
	public String title;
	public String url;
	/**“my_course”的时候：课程*/
	public String tag;
	/**“0”是老师端,"1"是家长端*/
	public String role;
	public String icon;
}
