package com.landano;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Robolectric's TabActivity shadow hands out a TabHost of its own; Android's getTabHost() returns the
 * content's android:id/tabhost, which is what this one does.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowTabActivity {

	@RealObject
	private TabActivity activity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		return activity.findViewById(android.R.id.tabhost);
	}
}
