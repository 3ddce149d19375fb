/*
 * Tests of the puzzle screen on IT_EN 1, each opening it through Player the way a player does,
 * then checking tile images, the message line, cell letters, toasts, menu actions, saved progress,
 * the clue screen, landscape layout and other languages. The helpers read a run of cells as text,
 * choose a menu item through the activity's own menu callbacks, fill nearly the whole grid, and
 * read the image and text of the latest custom toast.
 */
package com.landano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.landano.persistence.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle screen on IT_EN 1 (9x9): across 1 WATER at cells 13-17, 3 NIGHT 31-35, 4 DOG 36-38;
 * down 1 WINE 13, 22, 31, 40 and 2 RED 18, 27, 36.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class PuzzleScreenTest {

	static final String PUZZLE = "data_input_en/9x9/p2";

	static MainActivity open() throws Exception {
		// Goes through launcher, list and 9x9 tab, so the configuration exists and taps record
		// status.
		return Player.openPuzzle(PUZZLE).get();
	}

	static String letters(MainActivity game, int... cells) {
		StringBuilder s = new StringBuilder();
		for (int c : cells) {
			// An empty cell reads "_"; a cell cleared by the delete key holds a space, as "aty "
			// shows.
			s.append(Player.cells(game).getCurrentLetter(c).isEmpty() ? "_" : Player.cells(game).getCurrentLetter(c));
		}
		return s.toString();
	}

	static void choose(MainActivity game, int id) {
		// The PopupMenu only supplies an empty Menu; onCreateOptionsMenu fills it and
		// onMenuItemSelected handles the item as the options panel would.
		Menu menu = new PopupMenu(game, game.gridview).getMenu();
		assertTrue(game.onCreateOptionsMenu(menu));
		MenuItem item = menu.findItem(id);
		assertNotNull(item.getTitle());
		game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	static void fill(MainActivity game, String lastTwo) throws Exception {
		// Tapping 13 selects WINE down, so "wine" fills 13, 22, 31 and 40; the later taps land in
		// ATER, RED, IGHT and the last two cells of DOG, leaving every one of the 17 letters but
		// those two correct.
		Player.tap(game, 13);
		Player.type(game, "wine");
		Player.tap(game, 14);
		Player.type(game, "ater");
		Player.tap(game, 18);
		Player.type(game, "red");
		Player.tap(game, 32);
		Player.type(game, "ight");
		Player.tap(game, 37);
		Player.type(game, lastTwo);
	}

	static int toastImage() {
		// Reads the latest toast's custom view, so it needs a toast to exist.
		ImageView image = ShadowToast.getLatestToast().getView().findViewById(R.id.image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void opensWithTitleLanguagesAndEmptyGrid() throws Exception {
		MainActivity game = open();
		assertEquals("IT_EN 1", game.getTitle().toString());
		assertEquals("Clues in Italian, answers in English. Tap a square to begin.", Player.message(game));
		// Cell 0 is black, cell 13 shows the numbered empty tile and cell 14 the plain empty tile.
		assertEquals(9, game.gridview.getNumColumns());
		assertEquals(R.drawable.black, (int) Player.cells(game).mThumbIds[0]);
		assertEquals(Player.tile("empty_1"), (int) Player.cells(game).mThumbIds[13]);
		assertEquals(Player.tile("empty"), (int) Player.cells(game).mThumbIds[14]);
		assertEquals("_____", letters(game, 13, 14, 15, 16, 17));
	}

	@Test
	public void withoutAPuzzleTheScreenClosesAndStoresNothing() {
		// With no puzzle in the intent the screen finishes at once, and its full lifecycle must
		// leave the internal files directory empty.
		ActivityController<MainActivity> empty = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(empty.get().isFinishing());
		empty.pause().stop().destroy();
		assertEquals(0, RuntimeEnvironment.getApplication().getFilesDir().list().length);
	}

	@Test
	public void tappingSelectsWordDownFirstAtItsStartAndTogglesDirection() throws Exception {
		MainActivity game = open();
		Integer[] thumbs;
		// Cell 13 starts both WINE and WATER; the first tap picks down, and the "_sel" tiles mark
		// the selected word.
		Player.tap(game, 13);
		assertEquals("DOWN:Vino", Player.message(game));
		thumbs = Player.cells(game).mThumbIds;
		assertEquals(Player.tile("empty_1_sel1"), (int) thumbs[13]);
		assertEquals(Player.tile("empty_sel"), (int) thumbs[22]);
		assertEquals(Player.tile("empty"), (int) thumbs[14]);
		// A second tap on the same cell switches to across, moving the highlight from 22 to 14.
		Player.tap(game, 13);
		assertEquals("ACROSS:Acqua", Player.message(game));
		assertEquals(Player.tile("empty_sel"), (int) thumbs[14]);
		assertEquals(Player.tile("empty"), (int) thumbs[22]);
		Player.tap(game, 31);
		assertEquals("a cell inside an across word starts across", "ACROSS:Notte", Player.message(game));
		// A black cell keeps the previous selection, so the "n" typed next lands in 31.
		Player.tap(game, 0);
		assertEquals("ACROSS:Notte", Player.message(game));
		Player.type(game, "n");
		assertEquals("a black cell keeps the selection", "n", letters(game, 31));
		Player.tap(game, 27);
		assertEquals("DOWN:Rosso", Player.message(game));
	}

	@Test
	public void keysTypeDeleteAndMoveInsideTheWord() throws Exception {
		MainActivity game = open();
		// With only a black cell tapped nothing is selected, so letters, delete (1000) and the
		// direction key (1002) change no cell.
		Player.tap(game, 0);
		Player.type(game, "a");
		Player.key(game, 1000);
		Player.key(game, 1002);
		assertEquals("no cell selected: nothing typed", "_____", letters(game, 13, 14, 15, 16, 17));
		Player.tap(game, 14);
		// At the row's end the cursor stays, so "x" overwrites the "r" in 17.
		Player.type(game, "aterx");
		assertEquals("stops at the row's end", "atex", letters(game, 14, 15, 16, 17));
		assertEquals("_", letters(game, 18));
		// Delete clears 17 to a space and steps back to 16, where "y" replaces "e".
		Player.key(game, 1000);
		Player.type(game, "y");
		assertEquals("delete clears and steps back", "aty ", letters(game, 14, 15, 16, 17));
		Player.tap(game, 36);
		// Cell 39 is black, so "s" overwrites "g" in 38.
		Player.type(game, "dogs");
		assertEquals("stops at a black cell", "dos", letters(game, 36, 37, 38));
		// Three deletes clear 38, 37 and 36; the third stays on 36, the word's start, where "z" is
		// typed.
		Player.key(game, 1000);
		Player.key(game, 1000);
		Player.key(game, 1000);
		Player.type(game, "z");
		assertEquals("delete stays at the row's start", "z", letters(game, 36));
		Player.tap(game, 13);
		assertEquals("DOWN:Vino", Player.message(game));
		Player.key(game, 1002);
		assertEquals("ACROSS:Acqua", Player.message(game));
		// Key 1004 fills the selected word with its solution and 1003 moves to the next clue, here
		// RED down.
		Player.key(game, 1004);
		assertEquals("water", letters(game, 13, 14, 15, 16, 17));
		Player.key(game, 1003);
		assertEquals("next clue start", "DOWN:Rosso", Player.message(game));
		assertEquals(View.VISIBLE, game.mKeyboardView.getVisibility());
		// Key 1001 hides the keyboard.
		Player.key(game, 1001);
		assertEquals(View.GONE, game.mKeyboardView.getVisibility());
	}

	@Test
	public void lastRightLetterFinishesThePuzzle() throws Exception {
		ConfigManager config = new ConfigManager(RuntimeEnvironment.getApplication(), ConfigManager.configFile, false);
		MainActivity game = open();
		// With "ox" the grid is full but DOG is wrong, so the status stays "1" and no victory
		// toast shows; the null check covers the case where no toast appeared at all.
		fill(game, "ox");
		assertEquals("1", config.getCurrentStatus(PUZZLE));
		assertNotEquals(R.drawable.victory, ShadowToast.getLatestToast() == null ? 0 : toastImage());
		Player.tap(game, 38);
		Player.type(game, "g");
		// Correcting the last cell completes the grid, which records "2" and shows the victory
		// toast.
		assertEquals("2", config.getCurrentStatus(PUZZLE));
		assertEquals(R.drawable.victory, toastImage());
		assertEquals(game.getString(R.string.completed_text), toastText());
	}

	@Test
	public void menuChecksShowsCluesRevealsAndRestarts() throws Exception {
		MainActivity game = open();
		Player.tap(game, 14);
		// "at" fills 14 and 15 correctly, so the check shows the ok image; the wrong "x" in 16
		// turns it to danger.
		Player.type(game, "at");
		choose(game, R.id.CHECK);
		assertEquals(R.drawable.ok, toastImage());
		Player.type(game, "x");
		choose(game, R.id.CHECK);
		assertEquals(R.drawable.danger, toastImage());
		assertEquals(game.getString(R.string.check_text_errors), toastText());

		// The cursor sits on 17 after the "x", so the letter reveal fills "r" there and leaves the
		// wrong 16 as it is; the word reveal then writes all of WATER.
		choose(game, R.id.LETTERA);
		assertEquals("atxr", letters(game, 14, 15, 16, 17));
		choose(game, R.id.PAROLA);
		assertEquals("water", letters(game, 13, 14, 15, 16, 17));

		choose(game, R.id.CLUES);
		Intent clues = shadowOf(game).getNextStartedActivity();
		assertEquals("com.landano.ClueView", clues.getComponent().getClassName());
		// Seven entries: the across and down headers plus five clues.
		assertEquals(7, clues.getStringArrayExtra("clueLists").length);

		// The solution view shows NIGHT, yet after the next tap WATER's cells read empty, so
		// letters typed or revealed before are not kept.
		choose(game, R.id.SOLUZIONE);
		assertEquals("night", letters(game, 31, 32, 33, 34, 35));
		Player.tap(game, 14);
		assertEquals("_____", letters(game, 13, 14, 15, 16, 17));

		// Solving the whole puzzle from the menu records it as finished.
		choose(game, R.id.RISOLTO);
		assertEquals("dog", letters(game, 36, 37, 38));
		ConfigManager config = new ConfigManager(game, ConfigManager.configFile, false);
		assertEquals("2", config.getCurrentStatus(PUZZLE));

		// Restarting empties the grid again.
		choose(game, R.id.RICOMINCIA);
		assertEquals("___", letters(game, 36, 37, 38));
	}

	@Test
	public void leavingKeepsTheLettersForTheNextVisit() throws Exception {
		ActivityController<MainActivity> first = Player.openPuzzle(PUZZLE);
		Player.tap(first.get(), 36);
		Player.type(first.get(), "do");
		// Leaving the screen stores progress in "IT_EN 1_9.txt", the puzzle's file name, and the
		// next visit loads "d" and "o" back.
		first.pause().stop().destroy();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "IT_EN 1_9.txt").exists());
		MainActivity again = open();
		assertEquals("do_", letters(again, 36, 37, 38));
	}

	@Test
	public void clueScreenListsEveryClueAndClosesAfterTheInterstitial() throws Exception {
		MainActivity game = open();
		choose(game, R.id.CLUES);
		ClueView clues = Robolectric.buildActivity(ClueView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		ListView list = clues.findViewById(R.id.clueListView);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		// Across header, across clues, down header, down clues, in that order.
		assertEquals("[Orizzontali, Acqua, Notte, Cane, Verticali, Vino, Rosso]", rows.toString());
		// The back press must log under the "MobileCore" tag and finish the clue screen.
		clues.onBackPressed();
		assertFalse(ShadowLog.getLogsForTag("MobileCore").isEmpty());
		assertTrue(clues.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsAllCluesBesideTheGrid() throws Exception {
		MainActivity game = open();
		assertNotNull(game.findViewById(R.id.LayoutMain));
		ListView all = game.findViewById(R.id.clueList2);
		// In landscape all seven clue entries sit beside the grid; entry 1 is the first across
		// clue.
		assertEquals(7, all.getAdapter().getCount());
		assertEquals("Acqua", all.getAdapter().getItem(1));
	}

	@Test
	public void italianAndFrenchDevicesListTheirPuzzlesAndNameThePairInTheirLanguage() throws Exception {
		String[][] cases = {
				{ "it", "IT_EN 2", "Definizioni in Italiano, risposte in Inglese. Tocca una casella per iniziare." },
				{ "fr", "FR_EN 2", "Définitions en Français, réponses en Anglais. Touchez une case pour commencer." } };
		try {
			for (String[] c : cases) {
				// The language is set both for resources and in ConfigManager.lang, and the
				// configuration is deleted so the launch rebuilds it from that language's puzzle
				// folder.
				RuntimeEnvironment.setQualifiers(c[0]);
				ConfigManager.lang = c[0];
				Player.configFile().delete();
				MainActivity game = Player.openPuzzle("data_input_" + c[0] + "/9x9/p1").get();
				assertEquals(c[1], game.getTitle().toString());
				assertEquals(c[2], Player.message(game));
			}
		} finally {
			// lang is static, so it is set back to "en" even on failure, or later tests would read
			// the wrong folder.
			ConfigManager.lang = "en";
		}
	}
}
