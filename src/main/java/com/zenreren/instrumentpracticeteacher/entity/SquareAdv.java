/*
 * Holds one square banner's image URL and the page URL it opens, both read-only.
 */
package com.zenreren.instrumentpracticeteacher.entity;

/**
 * 广场轮播广告:图片地址和点击打开的网页
 */
public class SquareAdv {
	private String image_url;
	private String url;

	public String getImage_url() { return image_url; }
	public String getUrl() { return url; }
}
