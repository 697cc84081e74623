/*
 * Model stored in the draftHomewrok table through the cn.shinsoft annotations, one column per
 * field. Each @Column name repeats its field name, so renaming a Java field leaves the stored
 * column unchanged unless the annotation string changes as well.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;
import cn.shinsoft.annotation.Column;
import cn.shinsoft.annotation.Table;

import java.io.Serializable;

/**
 * 保存为草稿的数据 多重赋值
 */
@Table(name = "draftHomewrok")
public class DraftHomework extends Model implements Serializable {

	@Column(name = "book_id")
	public String book_id;
	@Column(name = "book_name")
	public String book_name;		
	@Column(name = "course_id")    
	public String course_id;
	@Column(name = "path")
	public String path;
	@Column(name = "work_id")
	public String work_id;
	@Column(name = "type")
	public String type;
	@Column(name = "is_back")   //是否是回放，跳转回放不同
	public String is_back;
	@Column(name = "save_time")
	public String save_time;
	@Column(name = "username")
	public String username;
	@Column(name = "tid")   //对应的老师的tid
	public String tid;
	@Column(name = "course_name")
	public String course_name;
}
