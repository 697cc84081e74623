// Stand-in for Fresco's GenericDraweeHierarchy: holds the rounding the builder was given.
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
	final RoundingParams roundingParams;

	GenericDraweeHierarchy(RoundingParams roundingParams) {
		this.roundingParams = roundingParams;
	}
}
