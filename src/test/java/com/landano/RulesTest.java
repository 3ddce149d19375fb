/*
 * Tests of the rules the screens rest on: when the splash screen rebuilds the configuration, how
 * statuses and sections are stored, how clue lines and puzzle assets are parsed, how the grid
 * finds words and counts letters, and how list rows render. Most cases call ConfigManager,
 * CodewordFileManager, CrosswordModel, CrosswordAdapter and PuzzlesListAdapter directly; only the
 * version test goes through Player.launch.
 */
package com.landano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.adapters.CrosswordAdapter;
import com.landano.adapters.PuzzlesListAdapter;
import com.landano.model.ClueModel;
import com.landano.model.ConfigModel;
import com.landano.model.CrosswordModel;
import com.landano.persistence.CodewordFileManager;
import com.landano.persistence.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules and error paths that the screens rest on: version check, configuration, parsing, grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
public class RulesTest {

	/**
	 * P1 and P2 are the two 9x9 puzzles; P2 is IT_EN 1.
	 */
	static final String P1 = "data_input_en/9x9/p1", P2 = "data_input_en/9x9/p2";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static ConfigManager config() {
		return new ConfigManager(app(), ConfigManager.configFile, false);
	}

	@Test
	public void splashRebuildsOnlyWhenTheStoredVersionNumberDiffers() throws Exception {
		// Each pair is a stored version line and P1's expected status after a launch: "01.0"
		// counts as the same number as 1.0, so progress stays, while "1.1", a non-number and a
		// missing line each rebuild to "0".
		String[][] cases = { { "version:01.0", "1" }, { "version:1.1", "0" }, { "version:one", "0" }, { null, "0" } };
		for (String[] c : cases) {
			// Every round starts from a fresh 1.0 configuration with P1 started.
			config().resetConfig("1.0", true);
			config().updateConfig(P1, "1");
			List<String> lines = new ArrayList<String>(Arrays.asList(config().readSettingRawLines()));
			if (c[0] == null) {
				lines.remove(0);
			} else {
				lines.set(0, c[0]);
			}
			LaunchTest.rewriteConfig(lines);
			Player.launch();
			// String.valueOf turns the null case into the message "null".
			assertEquals(String.valueOf(c[0]), c[1], config().getCurrentStatus(P1));
		}
	}

	@Test
	public void configurationStatusesAndSections() throws Exception {
		ConfigManager config = config();
		// Before any configuration exists a status reads null, and recording one creates nothing.
		assertNull("no configuration yet", config.getCurrentStatus(P1));
		config.updateConfig(P1, "1");
		assertFalse("a status without a configuration writes nothing", Player.configFile().exists());
		// saved.txt and bonus.cp are put in internal storage before the reset; only bonus.cp must
		// remain.
		app().openFileOutput("saved.txt", Context.MODE_PRIVATE).close();
		config.storeFileInternal("bonus.cp", new CodewordFileManager(app()).getReadPuzzleDataFromAssetFile(P2));
		config.resetConfig("1.0", true);
		assertEquals("version:1.0", config.readVersion());
		assertEquals(Arrays.asList("bonus.cp"), Arrays.asList(app().getFilesDir().list()));

		ConfigModel model = config.readSetting();
		assertEquals(2, model.getPuzzle9().length);
		assertEquals(1, model.getPuzzle16().length);
		assertEquals(0, model.getPuzzle17().length);
		// The remaining file is listed under Extra as "/extra/bonus.cp" with size and title from
		// its content, which is P2's.
		assertEquals(Arrays.asList("/extra/bonus.cp*9*IT_EN 1*0"), Arrays.asList(model.getPuzzleExtra()));

		// A path not in the configuration reads null, not "0".
		assertNull(config.getCurrentStatus("data_input_en/9x9/none"));
		config.updateConfig(P2, "1");
		assertEquals("1", config.getCurrentStatus(P2));
		assertEquals("0", config.getCurrentStatus("/extra/bonus.cp"));
		// Status "2" cannot be lowered: a later "1" leaves it finished.
		config.updateConfig(P2, "2");
		config.updateConfig(P2, "1");
		assertEquals("finished stays finished", "2", config.getCurrentStatus(P2));
		assertEquals("0", config.getCurrentStatus(P1));
	}

	@Test
	public void clueLinesParseIntoWordsUntilABadLine() {
		String[] solution = { "A", "B" };
		// Each line holds number|text|index|index|answer; the parse must stop at the line whose
		// third field is "x".
		CrosswordModel model = new CrosswordModel("f", new String[] { " 1|Sun|3|2|SOLE", "2|0|0|4|MARE" },
				new String[] { "1|Sea|0|5|MARE", "2|0|1|1|RE", "3|Bad|x|1|NO", "4|Late|0|1|LATE" }, solution);
		// The leading space in " 1" still gives key "1"; SOLE is expected with start 3, end 7 and
		// row 2.
		ClueModel sole = model.orizzontali.get("1");
		assertEquals(3, sole.startIdx);
		assertEquals(7, sole.endIdx);
		assertEquals(2, sole.rowIdx);
		assertTrue(sole.orizontal);
		assertNotNull("across clue without text is kept", model.orizzontali.get("2"));
		assertEquals(5, model.verticali.get("1").colIdx);
		assertNull("down clue without text is left out", model.verticali.get("2"));
		assertNull("parsing stops at the bad line", model.verticali.get("4"));
		assertEquals(Arrays.asList("Orizzontali", "Sun", "Verticali", "Sea"), Arrays.asList(model.getAllClues()));
		// getStart holds one empty string per solution cell, two here.
		assertArrayEquals(new String[] { "", "" }, model.getStart());
	}

	@Test
	public void puzzleFilesParseAndMissingOnesGiveNothing() {
		CodewordFileManager files = new CodewordFileManager(app());
		CrosswordModel puzzle = files.getPuzzleDataFromFile(P2);
		// The file name for saved progress is the id, "_", the size and ".txt": "IT_EN 1" and "9"
		// give "IT_EN 1_9.txt".
		assertEquals("9", puzzle.getSize());
		assertEquals("IT_EN 1", puzzle.getPuzzleId());
		assertEquals("IT_EN 1_9.txt", puzzle.getExtFileName());
		assertEquals(81, puzzle.getSolution().length);
		assertEquals(81, puzzle.getNumbers().length);
		assertEquals("W", puzzle.getSolution()[13]);
		assertEquals("1", puzzle.getNumbers()[13]);
		// Cell 0 is black and numbered "b"; cell 13 starts clue 1.
		assertEquals("b", puzzle.getNumbers()[0]);
		assertEquals("WATER", puzzle.orizzontali.get("1").solution);
		assertEquals(P2 + "*9*IT_EN 1", puzzle.toString());
		assertTrue(puzzle.equals(files.getPuzzleDataFromFile(P2)));
		assertFalse(puzzle.equals(files.getPuzzleDataFromFile(P1)));
		// A missing asset gives null and a missing folder an empty array, not an exception.
		assertNull(files.getPuzzleDataFromFile("data_input_en/9x9/none"));
		assertEquals(0, files.getCodewords("data_input_en/10x10").length);
	}

	@Test
	public void gridFindsTheWordsOfACellAndCountsMissingAndWrongLetters() {
		CrosswordAdapter grid = new CrosswordAdapter(app(), new CodewordFileManager(app()).getPuzzleDataFromFile(P2));
		// getClues returns {across, down} through the cell, null where none: 36 is in DOG and RED.
		ClueModel[] dog = grid.getClues(36, 9);
		assertEquals("DOG", dog[0].solution);
		assertEquals("RED", dog[1].solution);
		assertEquals(18, dog[1].startIdx);
		assertEquals(42, dog[1].endIdx);
		ClueModel[] rowEnd = grid.getClues(17, 9);
		assertEquals("WATER", rowEnd[0].solution);
		assertNull(rowEnd[1]);
		// Cell 40 is in no across word, only in WINE, which starts at 13.
		ClueModel[] single = grid.getClues(40, 9);
		assertNull(single[0]);
		assertEquals(13, single[1].startIdx);

		// All 17 letter cells start empty and none is wrong.
		assertEquals(17, grid.missingLetters());
		assertEquals(0, grid.checkIfValid());
		// A right "W" and a wrong "x" leave 15 missing and count 1 wrong.
		grid.setCurrentLetter("W", 13);
		grid.setCurrentLetter("x", 14);
		assertEquals(15, grid.missingLetters());
		assertEquals(1, grid.checkIfValid());
		// Resetting empties the letters again and keeps black tiles black.
		grid.resetGame();
		assertEquals(17, grid.missingLetters());
		assertEquals((int) R.drawable.black, (int) grid.mThumbIds[0]);
		Integer[] tiles = grid.mThumbIds.clone();
		grid.setCells(tiles);
		assertArrayEquals(tiles, grid.mThumbIds);
	}

	@Test
	public void puzzleRowsShowTitleAndStatusAndSkipBrokenRows() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// "broken" has no "*" fields; it is still counted but gives no file path, so only the
		// other rows are rendered.
		PuzzlesListAdapter rows = new PuzzlesListAdapter(screen,
				new String[] { "a/9x9/p*9*One*0", "broken", "b/9x9/q*9*Two*1", "c/9x9/r*9*Three*2" });
		GridView parent = new GridView(screen);
		// Status "0", "1" and "2" map to the get, edit and done icons; index 1 is never rendered.
		int[] icons = { R.drawable.ic_action_get_app, 0, R.drawable.ic_editor_mode_edit, R.drawable.ic_action_done };
		String[] titles = { "One", "", "Two", "Three" };
		assertEquals(4, rows.getCount());
		for (int i : new int[] { 0, 2, 3 }) {
			View row = rows.getView(i, null, parent);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.puzzle_title)).getText().toString());
			ImageView icon = row.findViewById(R.id.puzzle_status_image);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The file path is the row's text before its first "*".
		assertEquals("b/9x9/q", rows.getFilePath(2));
		assertNull(rows.getFilePath(1));
	}
}
