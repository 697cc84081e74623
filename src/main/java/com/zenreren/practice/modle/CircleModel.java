package com.zenreren.practice.modle;

/**
 * 圆圈标记: the centre (x, y) and the radius, in pixels.
 */
public class CircleModel {
	public int x;
	public int y;
	public int radius;

	public CircleModel(int x, int y, int radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
	}
}
