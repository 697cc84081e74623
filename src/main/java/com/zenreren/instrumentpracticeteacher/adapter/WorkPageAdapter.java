/*
 * Adapts page maps to the parent score-page adapter, which takes a plain array of image URLs; each
 * page's image_url becomes one entry.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.content.Context;

import com.zenreren.practice.adapter.HomeWrokPageAdapter;
import com.zenreren.practice.view.DrawView;

import java.util.List;
import java.util.Map;

/**
 * 作业乐谱页(每页一个DrawView),页面图片取自每页的image_url
 */
public class WorkPageAdapter extends HomeWrokPageAdapter {

	public WorkPageAdapter(Context context, List<DrawView> mImageViews, List<Map<String, Object>> pages,
			Map<String, Object> errors, int width, int height, boolean optionEnable) {
		super(context, mImageViews, imageUrls(pages), errors, width, height, optionEnable);
	}

	private static String[] imageUrls(List<Map<String, Object>> pages) {
		String[] urls = new String[pages.size()];
		for (int i = 0; i < urls.length; i++) {
			Object url = pages.get(i).get("image_url");
			// A page without image_url yields a null entry, which keeps the array aligned with
			// pages: three pages with the second missing its URL give {url0, null, url2}.
			urls[i] = url == null ? null : url.toString();
		}
		return urls;
	}
}
