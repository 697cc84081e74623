/*
 * Creates Fresco drawee hierarchies for image views. One method returns a built hierarchy with
 * rounded corners, and the other returns an unconfigured builder for the caller to finish.
 */
package com.zenreren.practice.utily;

import android.content.Context;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class SimpleDrawViewUtil {

    public static GenericDraweeHierarchy getHierarchy(Context context) {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        // The 35 dp radius is converted to pixels for the current screen, so the corner rounding
        // keeps the same physical size on every density.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(BitmapUtil.dip2px(context, 35f));

        builder.setRoundingParams(roundingParams);
        GenericDraweeHierarchy hierarchy = builder.build();
        return hierarchy;
    }
    /**
     * No rounding is set here; the caller must configure the builder and call build() itself.
     */
    public static GenericDraweeHierarchyBuilder getHierarchyBuilder(Context context) {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        return builder;
    }
}
