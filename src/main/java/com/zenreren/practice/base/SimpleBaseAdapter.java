/*
 * Backs a list widget with one replaceable list whose size and positions answer getCount, getItem
 * and getItemId (the id is just the position). Subclasses build each row in the four-argument
 * getView, which receives the item already fetched for that position.
 */
package com.zenreren.practice.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单适配器：持有一个数据列表，子类在getView里拿到当前位置的数据项
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {
	protected List<?> data = new ArrayList<Object>();

	/** 替换数据并刷新 */
	public void RefreshData(List<?> data) {
		// A null list is swapped for an empty one, so getCount and getItem never dereference null.
		this.data = data != null ? data : new ArrayList<Object>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, getItem(position));
	}

	public abstract View getView(int position, View convertView, ViewGroup parent, Object item);
}
