/*
 * Robolectric tests that start the app from its launcher activity and follow it through the puzzle
 * list and its size tabs, checking the configuration file, each puzzle's status, the launch
 * counter and the logged ad calls. The static helpers read the configuration through a fresh
 * ConfigManager, read the counter from shared preferences, search captured log lines, write edited
 * configuration lines back and render a tab's rows as "title [status]". Every test reaches its
 * screens through Player, and most begin with Player.launch so that the splash screen has built
 * the configuration before anything reads it.
 */
package com.landano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.landano.model.CrosswordModel;
import com.landano.persistence.CodewordFileManager;
import com.landano.persistence.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Launch, relaunch, version change, the puzzle list and its size tabs, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class LaunchTest {

	/**
	 * Tags of the size tabs in tab order; puzzleListOpensEachSizeTabAndRemembersTheTab pairs index
	 * i with Tab{i}Activity and the extra "list" plus the size's first number.
	 */
	static final String[] SIZES = { "9x9", "11x11", "13x13", "15x15", "16x16" };
	/**
	 * Asset paths of the two 9x9 puzzles and the single 11x11 one; in the configuration P1 is
	 * titled EN_IT 1, P2 IT_EN 1 and P11 EN_FR 1.
	 */
	static final String P1 = "data_input_en/9x9/p1", P2 = "data_input_en/9x9/p2", P11 = "data_input_en/11x11/p1";

	/**
	 * The third argument is false here, while the tab screens pass true when they record a status.
	 */
	static ConfigManager config() {
		return new ConfigManager(RuntimeEnvironment.getApplication(), ConfigManager.configFile, false);
	}

	/**
	 * The splash screen's launch counter, or 0 when none is stored; laterLaunches shows the first
	 * launch leaves it at 0 and each later launch adds one.
	 */
	static long launchCount() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("starts", Context.MODE_PRIVATE)
				.getLong("launch_count_t", 0);
	}

	/**
	 * Matches on a substring of any message under the tag, so tests clear ShadowLog right before
	 * the step whose ad call they check, or an earlier call would count.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Replaces the configuration's lines, as another version or a hand edit would leave them. */
	static void rewriteConfig(List<String> lines) {
		// Creates the file before writing, so the lines land even after a test has deleted it;
		// callers copy readSettingRawLines, edit the copy and pass it here.
		config().createFile(ConfigManager.configFile, true);
		config().writeToFile(ConfigManager.configFile, lines.toArray(new String[0]), true);
	}

	/** Each row of a size tab as "title [status]". */
	static List<String> rows(Activity tab) {
		// Each row is built fresh through the adapter's getView with no view to reuse, and its
		// status comes from the icon's resource id.
		GridView grid = Player.grid(tab);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			ImageView icon = row.findViewById(R.id.puzzle_status_image);
			int id = shadowOf(icon.getDrawable()).getCreatedFromResId();
			// Any other icon becomes "?", so an unexpected icon shows in the failure message
			// instead of throwing; for example P1 with status "1" renders as "EN_IT 1 [started]".
			String status = id == R.drawable.ic_action_get_app ? "new" : id == R.drawable.ic_editor_mode_edit ? "started"
					: id == R.drawable.ic_action_done ? "finished" : "?";
			rows.add(((TextView) row.findViewById(R.id.puzzle_title)).getText() + " [" + status + "]");
		}
		return rows;
	}

	@Test
	public void firstLaunchBuildsTheConfigurationAndOpensThePuzzleList() throws Exception {
		// No configuration exists yet, so this launch is the one that must build it.
		assertFalse(Player.configFile().exists());
		Intent next = Player.launch();
		// The splash screen's "Please wait" dialog must already be closed by the time launch
		// returns.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("screen: MainSplashScreen (launcher), dialog \"" + shadowOf(wait).getTitle() + "\"");
		assertEquals("Please wait", shadowOf(wait).getTitle());
		assertFalse(wait.isShowing());
		assertEquals(ListPuzzleActivity.class.getName(), next.getComponent().getClassName());
		// A version line, then each size header followed by its puzzles as path*size*title*status,
		// every status "0"; the 17x17 and Extra headers are followed by no puzzles here.
		assertEquals(Arrays.asList("version:1.0", "9x9", P1 + "*9*EN_IT 1*0", P2 + "*9*IT_EN 1*0", "11x11",
				P11 + "*11*EN_FR 1*0", "13x13", "data_input_en/13x13/p1*13*FR_EN 1*0", "15x15",
				"data_input_en/15x15/p1*15*EN_IT 2*0", "16x16", "data_input_en/16x16/p1*16*EN_FR 2*0", "17x17", "Extra"),
				Files.readAllLines(Player.configFile().toPath()));

		Activity list = Robolectric.buildActivity(ListPuzzleActivity.class, next).setup().get();
		TabHost tabs = Player.tabs(list);
		System.out.println("screen: ListPuzzleActivity, title \"" + list.getTitle() + "\"");
		// Opens every size tab from the list and requires at least one row; the printed lines are
		// only a trace.
		for (String size : SIZES) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(size);
			Activity tab = Player.openTab(list, size);
			System.out.println("  tab \"" + shadowOf(spec).getIndicatorLabel() + "\" -> "
					+ tab.getClass().getSimpleName() + ": " + rows(tab));
			assertFalse(rows(tab).isEmpty());
		}
	}

	@Test
	public void laterLaunchesCountAndShowTheInterstitialOnSchedule() throws Exception {
		// The first launch builds the configuration; only the launches after it are counted and
		// checked.
		Player.launch();
		for (int n = 1; n <= 12; n++) {
			ShadowLog.clear();
			Intent next = Player.launch();
			assertEquals(ListPuzzleActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(n, launchCount());
			// The interstitial is expected when n is a multiple of 3 or above 10: launches 3, 6,
			// 9, 11 and 12 show it, 10 does not.
			assertEquals("launch " + n, n % 3 == 0 || n > 10, logged("MobileCore", "showInterstitial"));
		}
	}

	@Test
	public void versionChangeRebuildsAndKeepsOnlyUnchangedProgress() throws Exception {
		// After this first launch, P2 is stored with one solution cell changed while P1 and P11
		// are stored unchanged, the three get statuses "2", "1" and "1", and the version line
		// becomes 0.9 so the next launch sees another version.
		Player.launch();
		ConfigManager config = config();
		CodewordFileManager files = new CodewordFileManager(RuntimeEnvironment.getApplication());
		CrosswordModel changed = files.getPuzzleDataFromFile(P2);
		// The clone lets the altered array be set as a whole; cell 13 becomes "X", which no longer
		// matches the asset's solution.
		String[] other = changed.getSolution().clone();
		other[13] = "X";
		changed.setSolution(other);
		config.storePuzzleObject(changed.getExtFileName(), changed);
		for (String path : new String[] { P1, P11 }) {
			CrosswordModel same = files.getPuzzleDataFromFile(path);
			config.storePuzzleObject(same.getExtFileName(), same);
		}
		config.updateConfig(P1, "2");
		config.updateConfig(P11, "1");
		config.updateConfig(P2, "1");
		List<String> lines = new ArrayList<String>(Arrays.asList(config.readSettingRawLines()));
		lines.set(0, "version:0.9");
		rewriteConfig(lines);

		// After the rebuild P1 and P11 keep their status, P2 falls back to "0" and its stored file
		// is gone, while P1's file "EN_IT 1_9.txt" stays.
		Player.launch();
		assertEquals("version:1.0", config.readVersion());
		assertEquals("2", config.getCurrentStatus(P1));
		assertEquals("1", config.getCurrentStatus(P11));
		assertEquals("0", config.getCurrentStatus(P2));
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		assertFalse(new File(dir, changed.getExtFileName()).exists());
		assertTrue(new File(dir, "EN_IT 1_9.txt").exists());
	}

	@Test
	public void puzzleListOpensEachSizeTabAndRemembersTheTab() throws Exception {
		ActivityController<ListPuzzleActivity> list = Player.openList();
		TabHost tabs = Player.tabs(list.get());
		// Screen class and intent extra expected for each entry of SIZES, index by index.
		String[] screens = { "Tab0Activity", "Tab1Activity", "Tab2Activity", "Tab3Activity", "Tab4Activity" };
		String[] extras = { "list9", "list11", "list13", "list15", "list16" };
		for (int i = 0; i < SIZES.length; i++) {
			// Every row a tab's intent carries must have its own size as a folder in its path,
			// e.g. "/9x9/" in the 9x9 tab.
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(SIZES[i])).getContentAsIntent();
			assertEquals("com.landano." + screens[i], content.getComponent().getClassName());
			for (String row : content.getStringArrayExtra(extras[i])) {
				assertTrue(row, row.contains("/" + SIZES[i] + "/"));
			}
		}
		// Tab 2, chosen before the pause, must be the current tab again after resume, even though
		// tab 0 was set while paused.
		tabs.setCurrentTab(2);
		list.pause();
		tabs.setCurrentTab(0);
		list.resume();
		assertEquals(2, tabs.getCurrentTab());
		// The tab also comes back in a new list built from the saved instance state.
		Bundle saved = new Bundle();
		list.saveInstanceState(saved);
		Activity restored = Robolectric.buildActivity(ListPuzzleActivity.class).setup(saved).get();
		assertEquals(2, Player.tabs(restored).getCurrentTab());

		// Header lines such as "15x15" hold no slashes and stay, so only puzzle lines go; a list
		// built afterwards must leave out both tabs and still show 13x13.
		List<String> lines = new ArrayList<String>(Arrays.asList(config().readSettingRawLines()));
		lines.removeIf(line -> line.contains("/15x15/") || line.contains("/16x16/"));
		rewriteConfig(lines);
		TabHost fewer = Player.tabs(Robolectric.buildActivity(ListPuzzleActivity.class).setup().get());
		assertNotNull(shadowOf(fewer).getSpecByTag("13x13"));
		assertNull(shadowOf(fewer).getSpecByTag("15x15"));
		assertNull(shadowOf(fewer).getSpecByTag("16x16"));

		// With the configuration deleted, opening the list alone must rebuild it, so P1 reads "0"
		// again.
		assertTrue(Player.configFile().delete());
		Robolectric.buildActivity(ListPuzzleActivity.class).setup();
		assertEquals("0", config().getCurrentStatus(P1));
	}

	@Test
	public void sizeTabsShowStatusOpenPuzzlesAndMarkThemStarted() throws Exception {
		// Status "1" shows as started and "2" as finished in the 9x9 tab, as rows maps the icons.
		Intent listIntent = Player.launch();
		config().updateConfig(P1, "1");
		config().updateConfig(P2, "2");
		Activity list = Robolectric.buildActivity(ListPuzzleActivity.class, listIntent).setup().get();
		assertEquals(Arrays.asList("EN_IT 1 [started]", "IT_EN 1 [finished]"), rows(Player.openTab(list, "9x9")));
		// Each other size holds one new puzzle; tapping it must start MainActivity with that
		// puzzle under "codewordObj" and record status "1".
		for (String size : new String[] { "11x11", "13x13", "15x15", "16x16" }) {
			Activity tab = Player.openTab(list, size);
			assertEquals(1, rows(tab).size());
			assertTrue(rows(tab).get(0).endsWith("[new]"));
			Intent game = Player.pick(tab, 0);
			assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
			CrosswordModel puzzle = (CrosswordModel) game.getSerializableExtra("codewordObj");
			assertEquals(size, puzzle.getSize() + "x" + puzzle.getSize());
			assertEquals("1", config().getCurrentStatus(puzzle.getFilename()));
		}
	}

	@Test
	public void firstTabShowsTheAdFromTheThirdLaunchAndWarnsOfUnloadablePuzzles() throws Exception {
		// The inserted line goes right after the "9x9" header, so row 0 names an asset that does
		// not exist and row 1 is P1.
		Intent listIntent = Player.launch();
		List<String> lines = new ArrayList<String>(Arrays.asList(config().readSettingRawLines()));
		lines.add(2, "data_input_en/9x9/gone*9*Gone*0");
		rewriteConfig(lines);
		Activity tab = Player.openTab(Robolectric.buildActivity(ListPuzzleActivity.class, listIntent).setup().get(), "9x9");
		ShadowLog.clear();
		// With the counter left at 0 by the first launch, picking P1 records it as started but
		// shows no ad.
		Player.pick(tab, 1);
		assertEquals("1", config().getCurrentStatus(P1));
		assertFalse(logged("StartAppAd", "showAd"));
		// The counter is set to 2, the value the third launch leaves, after which the same pick
		// must show the ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("starts", Context.MODE_PRIVATE).edit()
				.putLong("launch_count_t", 2).commit();
		Player.pick(tab, 1);
		assertTrue(logged("StartAppAd", "showAd"));
		// Picking the unloadable row must end in the R.string.update toast instead of a crash.
		Player.pick(tab, 0);
		assertEquals(tab.getString(R.string.update), ShadowToast.getTextOfLatestToast());
	}
}
