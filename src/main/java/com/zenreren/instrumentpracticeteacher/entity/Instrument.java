/*
 * Holds an instrument's id and name as strings; only the id has a setter.
 */
package com.zenreren.instrumentpracticeteacher.entity;

/**
 * 乐器(instrument/get-list的一行)。practice.modle.Instrument继承的Model.getId()返回Long,
 * 这里的getId()要返回id字符串,所以单独一个类
 */
public class Instrument {
	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
