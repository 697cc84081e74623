// Stand-in for Fresco's GenericDraweeHierarchyBuilder: builds a hierarchy that holds the rounding.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
	private RoundingParams roundingParams;

	public GenericDraweeHierarchyBuilder(Resources resources) {
	}

	public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
		this.roundingParams = roundingParams;
		return this;
	}

	public GenericDraweeHierarchy build() {
		return new GenericDraweeHierarchy(roundingParams);
	}
}
