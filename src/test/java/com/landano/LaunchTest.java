package com.landano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensPuzzleList() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.landano");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		System.out.println("launcher: " + name);
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, main).setup().get();
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("next: " + next);
		Activity list = Robolectric.buildActivity(ListPuzzleActivity.class, next).setup().get();
		TabHost host = list.findViewById(android.R.id.tabhost);
		System.out.println("tabs: " + host.getTabWidget().getTabCount());
		for (String tag : new String[] {"9x9", "11x11", "13x13", "15x15", "16x16"}) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tag);
			System.out.println(tag + " " + spec);
			if (spec == null) continue;
			Intent content = shadowOf(spec).getContentAsIntent();
			Activity tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
			GridView grid = (GridView) ((android.view.ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View row = grid.getAdapter().getView(i, null, grid);
				System.out.println("  " + ((TextView) row.findViewById(R.id.puzzle_title)).getText());
			}
		}
	}
}
