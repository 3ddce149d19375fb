/*
 * Hosts the puzzle-list tabs: it reads the saved configuration, builds one tab per grid size and
 * hands each tab activity its puzzle list through an Intent extra. The 9x9, 11x11 and 13x13 tabs
 * are always added, and the 15x15 and 16x16 tabs only when their lists are non-empty. The selected
 * tab index is written to default shared preferences on pause and when state is saved, then read
 * back on resume, so the choice survives the activity being recreated. Lifecycle calls are also
 * forwarded to the StartApp ad object, and Flurry sessions are opened and closed in onStart and
 * onStop.
 */
package com.landano;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TabHost;

import com.landano.model.ConfigModel;
import com.landano.model.CrosswordModel;
import com.landano.persistence.ConfigManager;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;

public class ListPuzzleActivity extends TabActivity {

	/**
	 * Key used both in default shared preferences and in the saved-instance Bundle for the
	 * selected tab index.
	 */
	private static final String PREF_KEY_CURRENT_TAB = "currentTab";
	private TabHost tabHost;
	
	int[] imageId ; 

	String[] puzzleTitles;
	
	String[] puzzleSizes;

	CrosswordModel[] puzzles;

	int _counter = 0;

	/**
	 * We need to do some stuff befor showing the activity from the previous.
	 */
	public void onResume() {
		super.onResume();
		// Defaults to 0, the first tab, when no index has been saved yet.
		int idx = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt(PREF_KEY_CURRENT_TAB, 0);
		getTabHost().setCurrentTab(idx);
		startAppAd.onResume();
	}

	/**
	 * We need to do somethings befor switching from to another activity.
	 */
	public void onPause() {
		super.onPause();
		// Saved before the activity leaves the foreground so that onResume can select the same tab
		// again.
		saveCurrentTab(getTabHost().getCurrentTab());
		startAppAd.onPause();
		
	}
	
	/**
	 * Back button
	 */
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu items are handled; every selection returns false, which leaves the platform's
		// default handling in place.
		switch (item.getItemId()) {

		}
		return false;
	}

	/**
	 * Created at construction with this activity as context, before onCreate runs; the lifecycle
	 * methods above forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_puzzles);
		StartAppSDK.init(this, "STARTAPP_DEVELOPER_ID", "STARTAPP_APP_ID_LIST", true);
		ConfigManager configM = new ConfigManager(
				ListPuzzleActivity.this,
				ConfigManager.configFile, true);

		
		ConfigModel cm;

		// If reading the settings fails, the configuration is rebuilt for the current app version
		// and read again; a second failure propagates out of onCreate.
		try {
			cm = configM.readSetting();
		} catch (Exception e) {
			configM.resetConfig(getResources().getString(R.string.app_version),
					true);

			cm = configM.readSetting();
		}
		// Creating the tabs
		tabHost = findViewById(android.R.id.tabhost);

		TabHost.TabSpec tab0 = tabHost.newTabSpec("9x9");
		TabHost.TabSpec tab1 = tabHost.newTabSpec("11x11");
		TabHost.TabSpec tab2 = tabHost.newTabSpec("13x13");
		TabHost.TabSpec tab3 = tabHost.newTabSpec("15x15");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("16x16");
		TabHost.TabSpec tab5 = tabHost.newTabSpec("17x17");

		try {
			String tab0Label = getResources().getString(R.string.tab0);
			String tab1Label = getResources().getString(R.string.tab1);
			String tab2Label = getResources().getString(R.string.tab2);
			String tab3Label = getResources().getString(R.string.tab3);
			String tab4Label = getResources().getString(R.string.tab4);
			String tab5Label = getResources().getString(R.string.tab5);
			
			// Adding tab1
			tab0.setIndicator(tab0Label);
			Intent intent0 = new Intent(this, Tab0Activity.class);
			// Each extra key ("list9", "list11" and so on) must match the key the matching tab
			// activity reads from its Intent.
			intent0.putExtra("list9", cm.getPuzzle9());
			tab0.setContent(intent0);
			tabHost.addTab(tab0);

			// Adding tab2
			tab1.setIndicator(tab1Label);
			Intent intent1 = new Intent(this, Tab1Activity.class);
			intent1.putExtra("list11", cm.getPuzzle11());
			tab1.setContent(intent1);
			tabHost.addTab(tab1);

			// Adding tab3
			tab2.setIndicator(tab2Label);
			Intent intent2 = new Intent(this, Tab2Activity.class);
			intent2.putExtra("list13", cm.getPuzzle13());
			tab2.setContent(intent2);
			tabHost.addTab(tab2);

			// Adding tab4
			tab3 = tabHost.newTabSpec(tab3Label);
			// A null or empty list skips the tab, which shifts later tab indices; for example,
			// with no 15x15 puzzles the 16x16 tab becomes index 3.
			String[] list15 = cm.getPuzzle15();

			if (list15 != null && list15.length > 0) {
				tab3.setIndicator(tab3Label);
				Intent intent3 = new Intent(
						this, Tab3Activity.class);
				intent3.putExtra("list15", cm.getPuzzle15());
				tab3.setContent(intent3);
				tabHost.addTab(tab3);
			}
			
			// Adding tab5
			tab4 = tabHost.newTabSpec(tab4Label);
			String[] list16 = cm.getPuzzle16();
			if (list16 != null && list16.length > 0) {
				tab4.setIndicator(tab4Label);
				Intent intent4 = new Intent(
						this, Tab4Activity.class);
				intent4.putExtra("list16", cm.getPuzzle16());
				tab4.setContent(intent4);
				tabHost.addTab(tab4);
			}
		} catch (Exception e) {
			// An exception while building tabs stops the remaining tabs from being added, but tabs
			// already added stay in place.
			e.printStackTrace();

		}

	}

	/**
	 * Need to check if configuration file exists
	 * @param pathInAssets: the file name to look for
	 * @return true if the asset can be opened
	 */
	public boolean existConfig(String pathInAssets) {
		Resources res = getResources();
		AssetManager am = res.getAssets();
		boolean ret = false;
		// Opens the asset and closes it at once; an IOException, such as a missing file, leaves
		// the result false.
		try {
			am.open(pathInAssets).close();
			ret = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ret;
	}


    @Override
    protected void onStart()
    {
        super.onStart();   
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
 
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
	private void saveCurrentTab(int value) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(PREF_KEY_CURRENT_TAB, value).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveCurrentTab(getTabHost().getCurrentTab());
		// Stored in both places: the Bundle for onRestoreInstanceState and the preferences for
		// onResume.
		outState.putInt(PREF_KEY_CURRENT_TAB, getTabHost().getCurrentTab());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null Bundle or a missing key gives 0; a negative value is ignored and the current tab
		// is kept.
		int index = (savedInstanceState == null) ? 0 : savedInstanceState
				.getInt(PREF_KEY_CURRENT_TAB);
		if (index >= 0) {
			getTabHost().setCurrentTab(index);
		}
	}
	
}
