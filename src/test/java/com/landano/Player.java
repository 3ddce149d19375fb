/*
 * Test helper that drives the app as a player would: it finds the launcher activity through the
 * package manager, waits for it to finish, then opens the puzzle list, a size tab and a puzzle,
 * and sends taps and key codes to the puzzle screen. openPuzzle chains openList, openTab and pick,
 * so each step uses the intent the previous screen really produced. The puzzle-screen helpers read
 * MainActivity's fields gridview, mKeyboardView and myImgAdapter directly.
 */
package com.landano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.landano.adapters.CrosswordAdapter;
import com.landano.adapters.PuzzlesListAdapter;
import com.landano.persistence.ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;

/** Drives the app the way a player does: launcher, puzzle list, size tabs, puzzle screen. */
final class Player {

	private Player() {
	}

	static File configFile() {
		// The configuration lives in the external files directory, while saved puzzles are checked
		// in the internal files directory.
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ConfigManager.configFile);
	}

	/** Starts the launcher activity and returns the intent it opened once it has finished. */
	static Intent launch() throws Exception {
		// The launcher is found by its intent filter, not by class name, and the first match is
		// used.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.landano");
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// Polls at most 400 times, 25 ms apart (about ten seconds), idling the main looper so the
		// splash screen's queued work can run and finish it.
		for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("splash screen finished", splash.isFinishing());
		// The intent the splash screen started last, which callers treat as the puzzle list.
		return shadowOf(splash).getNextStartedActivity();
	}

	static ActivityController<ListPuzzleActivity> openList() throws Exception {
		return Robolectric.buildActivity(ListPuzzleActivity.class, launch()).setup();
	}

	static TabHost tabs(Activity list) {
		return list.findViewById(android.R.id.tabhost);
	}

	/** Opens the screen of the size tab with this tag. */
	static Activity openTab(Activity list, String tag) throws ClassNotFoundException {
		TabHost.TabSpec spec = shadowOf(tabs(list)).getSpecByTag(tag);
		// The size screen is built straight from the tab's content intent, so it gets the same
		// extras the list put there.
		Intent content = shadowOf(spec).getContentAsIntent();
		Class<? extends Activity> cls = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, content).setup().get();
	}

	static GridView grid(Activity tab) {
		// Expects the grid to be the first child of the screen's content view.
		return (GridView) ((android.view.ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps a puzzle in a size tab and returns the intent that it started. */
	static Intent pick(Activity tab, int position) {
		click(grid(tab), position);
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Opens the puzzle with this asset path from its size tab, as a player does. */
	static ActivityController<MainActivity> openPuzzle(String path) throws Exception {
		// The size tag is the path's second segment: "data_input_en/9x9/p2" gives "9x9".
		Activity tab = openTab(openList().get(), path.split("/")[1]);
		PuzzlesListAdapter rows = (PuzzlesListAdapter) grid(tab).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getFilePath(i).equals(path)) {
				return Robolectric.buildActivity(MainActivity.class, pick(tab, i)).setup();
			}
		}
		// Reached only when no row's file path equals the given path.
		throw new AssertionError(path + " is not listed");
	}

	static void click(AdapterView<?> view, int position) {
		// The cell comes from the adapter, and performItemClick passes the position as the id too,
		// as a real tap on that cell would.
		View cell = view.getAdapter().getView(position, null, view);
		view.performItemClick(cell, position, position);
	}

	static void tap(MainActivity game, int cell) {
		click(game.gridview, cell);
	}

	static void key(MainActivity game, int code) throws Exception {
		// The listener is reached through KeyboardView's non-public getter by reflection, so keys
		// reach the same handler the activity registered.
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		((KeyboardView.OnKeyboardActionListener) m.invoke(game.mKeyboardView)).onKey(code, new int[] { code });
	}

	static void type(MainActivity game, String letters) throws Exception {
		for (char c : letters.toCharArray()) {
			// Each letter is sent as its char value, so "w" arrives as key code 119.
			key(game, c);
		}
	}

	static String message(MainActivity game) {
		ListView line = game.findViewById(R.id.listView1);
		// The first item of listView1 is the screen's message line.
		return (String) line.getAdapter().getItem(0);
	}

	static CrosswordAdapter cells(MainActivity game) {
		return game.myImgAdapter;
	}

	static int tile(String name) {
		// Returns 0 when no drawable has that name.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.landano");
	}
}
