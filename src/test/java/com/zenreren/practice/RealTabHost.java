package com.zenreren.practice;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code in the host: Robolectric's default ShadowTabHost puts the tab indicators into the
 * TabHost itself and never selects the first tab, so no tab page would show. On for every test through
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Lets TabHost.TabSpec keep its indicator and content as the real one does. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
