/*
 * A single shared instance holds the instrument map keyed by id. The map is null until setiMap is
 * called, and getiMap returns whatever map was last set.
 */
package com.zenreren.instrumentpracticeteacher.utils;

import com.zenreren.instrumentpracticeteacher.entity.Instrument;

import java.util.Map;

/**
 * 全局缓存:乐器表(id -> 乐器)
 */
public class ResourcePool {
	private static final ResourcePool resourcePool = new ResourcePool();
	private Map<String, Instrument> iMap;

	public static ResourcePool getInstance() {
		return resourcePool;
	}

	public Map<String, Instrument> getiMap() {
		return iMap;
	}

	public void setiMap(Map<String, Instrument> iMap) {
		this.iMap = iMap;
	}
}
