// Stand-in for Fresco's RoundingParams: only the corner radius is kept.
package com.facebook.drawee.generic;

public class RoundingParams {
	final float cornersRadius;

	private RoundingParams(float cornersRadius) {
		this.cornersRadius = cornersRadius;
	}

	public static RoundingParams fromCornersRadius(float radius) {
		return new RoundingParams(radius);
	}
}
