/*
 * Runs one crossword screen. It takes a CrosswordModel from the launching Intent, sizes the grid
 * to the screen, restores saved letters through ConfigManager, and saves the letters again in
 * onDestroy. A tap on a grid cell goes through the item click listener, which highlights the clue
 * run through that cell and shows its definition. Keys on the custom KeyboardView then write
 * letters into CrosswordAdapter and move the cursor in the current direction. The fields
 * currentSelected, orizDir and selectableClues hold the cursor state that the click listener, the
 * key handler and the menu actions all read and change.
 */
package com.landano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.adapters.CrosswordAdapter;
import com.landano.model.ClueModel;
import com.landano.model.CrosswordModel;
import com.landano.persistence.ConfigManager;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity implements View.OnTouchListener {


	/**
	 * Index of the cursor cell in row-major order (row * size + column). It is -1 until a cell is
	 * chosen, and while it is -1 the delete, direction and letter keys and the reveal actions do
	 * nothing.
	 */
	private int currentSelected = -1;
	/**
	 * Cursor index from before the last tap, used to put the cursor back when the tapped cell
	 * cannot be selected.
	 */
	private int previousSelected = -1;
	/**
	 * Cells per grid side. onCreate replaces it with the puzzle's size, so the grid holds size *
	 * size cells, and the next-cell key wraps the cursor at that count.
	 */
	private int size = 11;
	/**
	 * Width in pixels shared by the grid and the message list; each cell is displaySize / size
	 * pixels wide.
	 */
	private int displaySize = 0;
	ArrayAdapter<String> listAdapter;
	
	GridView gridview;
	ListView mainListView;
	KeyboardView mKeyboardView;
	
	InputMethodManager inputMethodManager = null;
	CrosswordModel puzzleObj;
	ConfigManager configM;

	/**
	 * Ad that the SOLUZIONE action shows and then reloads each time it reveals the grid.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	/**
	 * True while the grid shows the solution after SOLUZIONE. While it is true, the next grid tap
	 * or onDestroy resets the grid with resetGame instead of selecting a cell.
	 */
	boolean soluzione = false;
	private boolean isLandScape;
	ClueModel currSelectionClue = null;
	ClueModel prevSelectionClue = null;
	
	/**
	 * Clues through the cursor cell as returned by getClues. Index 0 is handled as the across
	 * clue, whose start and end get rowIdx * size added, and index 1 as the down clue. Either
	 * entry may be null.
	 */
	ClueModel[] selectableClues = new ClueModel[2];
	/**
	 * Clues from the previous tap. They are used to clear the old highlight and to spot a second
	 * tap on the same across clue, which toggles direction.
	 */
	ClueModel[] prevSelectableClues = new ClueModel[2];

	/**
	 * True when typing runs along the row, false when it runs down the column. It decides which
	 * entry of selectableClues is highlighted, shown and revealed.
	 */
	boolean orizDir = true;

	CrosswordAdapter myImgAdapter;
	private ListView clueListView;
	TextView solutionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);


			StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);

			setContentView(R.layout.activity_main);
			// Portrait value; the orientation check below sets the layout and displaySize again.
			displaySize = getWindowManager().getDefaultDisplay().getWidth() - 5;
			

			configM = new ConfigManager(this, ConfigManager.configFile, true);

			// The portrait_only resource forces portrait on configurations that define it as true.
			if (getResources().getBoolean(R.bool.portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// Portrait uses the screen width minus 5 pixels. Landscape uses the height minus 135
			// and sizes the main layout to match. For example, a 1280-pixel-high landscape screen
			// gives displaySize 1145 and a layout 1155 wide by 1145 high.
			int orientation = this.getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.activity_main);
				displaySize = getWindowManager().getDefaultDisplay().getWidth() - 5;
				isLandScape = false;
			} else {
				setContentView(R.layout.activity_main_landscape);
				displaySize = getWindowManager().getDefaultDisplay().getHeight() -135;
				isLandScape = true;
				LinearLayout ly = findViewById(R.id.LayoutMain);
				ly.getLayoutParams().height = displaySize;
				ly.getLayoutParams().width = displaySize+10;

			}

			mainListView = findViewById(R.id.listView1);
			
			Intent intent = getIntent();
			// The puzzle arrives as a serializable extra named codewordObj.
			puzzleObj = (CrosswordModel) intent
					.getSerializableExtra("codewordObj");
			// Without a puzzle extra, the outer catch skips the rest of the setup and closes the screen.
			if (puzzleObj == null)
				throw new Exception();
			String fileNameP = puzzleObj.getPuzzleId();

			setTitle(fileNameP);

			// Builds the start message by replacing the characters "1" and "2" in start_msg with
			// the names of the puzzle's two languages. The names are chosen from the puzzle id and
			// the app language. For example, with lang "en" and an id containing "EN_IT", "1"
			// becomes English and "2" becomes Italian. An id that matches no pair for the current
			// language leaves the message unchanged.
			String[] descList = { "" };
			String txtStart = getResources().getString(R.string.start_msg);

			if (ConfigManager.lang.equals("it")) {

				if (fileNameP.contains("EN_IT")) {
					txtStart = txtStart.replace("2", "Italiano");
					txtStart = txtStart.replace("1", "Inglese");
				}
				if (fileNameP.contains("IT_EN")) {
					txtStart = txtStart.replace("2", "Inglese");
					txtStart = txtStart.replace("1", "Italiano");
				}
				if (fileNameP.contains("FR_IT")) {
					txtStart = txtStart.replace("2", "Italiano");
					txtStart = txtStart.replace("1", "Francese");
				}
				if (fileNameP.contains("IT_FR")) {
					txtStart = txtStart.replace("2", "Francese");
					txtStart = txtStart.replace("1", "Italiano");
				}
			}

			if (ConfigManager.lang.equals("en")) {

				if (fileNameP.contains("EN_IT")) {
					txtStart = txtStart.replace("2", "Italian");
					txtStart = txtStart.replace("1", "English");
				}
				if (fileNameP.contains("IT_EN")) {
					txtStart = txtStart.replace("2", "English");
					txtStart = txtStart.replace("1", "Italian");
				}
				if (fileNameP.contains("FR_EN")) {
					txtStart = txtStart.replace("2", "English");
					txtStart = txtStart.replace("1", "French");
				}
				if (fileNameP.contains("EN_FR")) {
					txtStart = txtStart.replace("2", "French");
					txtStart = txtStart.replace("1", "English");
				}
			}

			if (ConfigManager.lang.equals("fr")) {

				if (fileNameP.contains("EN_FR")) {
					txtStart = txtStart.replace("2", "Français");
					txtStart = txtStart.replace("1", "Anglais");
				}
				if (fileNameP.contains("FR_EN")) {
					txtStart = txtStart.replace("2", "Anglais");
					txtStart = txtStart.replace("1", "Français");
				}
				if (fileNameP.contains("FR_IT")) {
					txtStart = txtStart.replace("2", "Italien");
					txtStart = txtStart.replace("1", "Français");
				}

				if (fileNameP.contains("IT_FR")) {
					txtStart = txtStart.replace("2", "Français");
					txtStart = txtStart.replace("1", "Italien");
				}
			}

			descList[0] = txtStart;
			setClueText(descList, mainListView);
			// If the size string is not a number, parseInt throws and the outer catch closes the
			// screen.
			size = Integer.parseInt(puzzleObj.getSize());
			gridview = findViewById(R.id.gridview);
			gridview.setFocusable(true);
			gridview.setFocusableInTouchMode(true);
			// In landscape, every clue is listed beside the grid.
			if (isLandScape) {
				clueListView = findViewById(R.id.clueList2);
				
				String[] clues = puzzleObj.getAllClues();
				ArrayList<String> clueList = new ArrayList<String>();
				clueList.addAll(Arrays.asList(clues));				
				ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, 
						R.layout.simple_row, clueList);
					clueListView.setAdapter(listAdapter);
			}
			myImgAdapter = new CrosswordAdapter(this, puzzleObj);

			// Restores the saved letters stored under the puzzle's external file name, the same
			// key onDestroy writes. Any exception is only printed, and the grid keeps the
			// adapter's initial letters.
			try {
				CrosswordModel cm = configM.getPuzzleObject(puzzleObj.getExtFileName());
				String[] currentLetters = cm.getCurrentStatus();
				if (currentLetters != null) {
					myImgAdapter.setCurrentLetters(cm.getCurrentStatus());
					myImgAdapter.resetGame(cm.getCurrentStatus());
					gridview.invalidate();
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}

			gridview.setAdapter(myImgAdapter);

			// Needs displaySize, size and myImgAdapter set first, which is why it runs at this
			// point.
			loadCodeword(size);

			// Create the Keyboard
			Keyboard mKeyboard = new Keyboard(this, R.xml.kbrd);

			// Look up the KeyboardView
			mKeyboardView = findViewById(R.id.keyboardview);
			// Attach the keyboard to the view
			mKeyboardView.setKeyboard(mKeyboard);

			// Show the preview balloons
			mKeyboardView.setPreviewEnabled(true);

			// Install the key handler
			mKeyboardView
					.setOnKeyboardActionListener(mOnKeyboardActionListener);

			inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// set on-click listener
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> g, View v,
						int position, long id) {
					// While the solution is shown, a tap resets the grid, hides the keyboard and
					// clears the flag instead of selecting, so the tap after it selects as usual.
					if (soluzione) {
						myImgAdapter.resetGame();
						gridview.invalidateViews();
						gridview.setAdapter(myImgAdapter);
						
						String[] descList = { "Ok, Riprova" };

						setClueText(descList, mainListView);
						soluzione = false;
						hideCustomKeyboard();

					} else {
						// Saves the old selection, then clears the highlight of the clue that was
						// active in the current direction before a new one is drawn.
						previousSelected = currentSelected;

						prevSelectionClue = currSelectionClue;

						prevSelectableClues[0] = selectableClues[0];
						prevSelectableClues[1] = selectableClues[1];

						if (selectableClues[0] != null && orizDir) {
							int offset = selectableClues[0].rowIdx * size;
							myImgAdapter.selectRange(
									selectableClues[0].startIdx + offset,
									selectableClues[0].endIdx + offset, false);
						}

						if (selectableClues[1] != null && !orizDir) {
							myImgAdapter.selectRangeV(selectableClues[1].startIdx,
									selectableClues[1].endIdx, false);
						}

						currentSelected = position;

						// The soft input is requested and then hidden from the tapped view's
						// window, so only the custom KeyboardView stays on screen.
						inputMethodManager.showSoftInput(gridview,
								InputMethodManager.SHOW_IMPLICIT);

						mKeyboardView.setVisibility(View.VISIBLE);
						mKeyboardView.setEnabled(true);
						// In landscape the clue list shrinks to 400 pixels while the keyboard
						// shows; key 1001 sets it back to displaySize.
						if (isLandScape)
							clueListView.getLayoutParams().height = 400;
						// Hide the soft keyboard
						if (v != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}

						String currletter = myImgAdapter
								.getCurrentLetter(currentSelected);
						String currNumber = myImgAdapter
								.getNumber(currentSelected);
						if (currletter.equals("0")) { // current cell is not
														// selectable
							currentSelected = previousSelected; // restore
																// previous
																// selection
						} else {

							selectableClues = myImgAdapter.getClues(
									currentSelected, size);
							
							// When both clues exist and the across clue equals the one from the
							// last tap, the tap flips orizDir and swaps which run is highlighted.
							// Tapping again inside the same crossing therefore alternates across
							// and down.
							boolean inverted = false;
							// verify subsequent clue switching 
							if (selectableClues[0] != null && selectableClues[1] != null
									&& selectableClues[0].equals(prevSelectableClues[0])) {
								// toggle direction
								if(orizDir) {
									// toggle vertical
									myImgAdapter.selectRangeV(selectableClues[1].startIdx,
											selectableClues[1].endIdx, true);
									currSelectionClue = selectableClues[1];
									
									int offset = selectableClues[0].rowIdx * size;
									
									myImgAdapter.selectRange(
											selectableClues[0].startIdx + offset,
											selectableClues[0].endIdx + offset, false);
									
									currSelectionClue = selectableClues[1];
									orizDir = false;
								} else {
									// toggle horizontal
									int offset = selectableClues[0].rowIdx * size;
									
									myImgAdapter.selectRange(
											selectableClues[0].startIdx + offset,
											selectableClues[0].endIdx + offset, true);
									
									myImgAdapter.selectRangeV(selectableClues[1].startIdx,
											selectableClues[1].endIdx, false);
									
									currSelectionClue = selectableClues[0];
									orizDir = true;
								}
								
							} else {
								// Otherwise, at a crossing cell whose number matches the down
								// clue's number, the down clue is chosen. In every other case the
								// across clue is chosen when present, and the down clue when it is
								// not.
								if(selectableClues[0] != null && selectableClues[1] != null) {
									if(currNumber.equals(selectableClues[1].number)) {
										inverted = true;
										currSelectionClue = selectableClues[1];
									}
								}
								
								if (selectableClues[0] != null && !inverted) {
									orizDir = true;

									int offset = selectableClues[0].rowIdx * size;

									myImgAdapter.selectRange(
											selectableClues[0].startIdx + offset,
											selectableClues[0].endIdx + offset, true);
									currSelectionClue = selectableClues[0];
								} else if (selectableClues[1] != null) {
									orizDir = false;
									myImgAdapter.selectRangeV(selectableClues[1].startIdx,
											selectableClues[1].endIdx, true);
									currSelectionClue = selectableClues[1];
								}
							}
							

							// Redraws the tapped cell as selected, keeping its letter and number.
							myImgAdapter.setThumb(currentSelected, myImgAdapter
									.getLetterNumberSel(currletter, currNumber, true));
						}

						setClueText(selectableClues);
					}

				}
			});

			gridview.setOnTouchListener(this);

		} catch (Exception e1) {
			e1.printStackTrace();
			finish();
		}

	}

	/**
	 * Shows the definition of the clue in the current direction, prefixed by the localised
	 * direction name in capitals and a colon. With no matching clue, the list shows one empty row.
	 * Unlike the other overload, it leaves the list width unchanged.
	 */
	public void setClueText(ClueModel[] selectableClues2) {

		String[] descList = { "" };
		if (selectableClues2 != null) {
			
			if(selectableClues2[0] != null && orizDir) {
				descList[0] =  getResources().getString(R.string.orizzontale).toUpperCase() + ":" +
						selectableClues2[0].definition;
			}
			if(selectableClues2[1] != null && !orizDir) {
				descList[0] =  getResources().getString(R.string.verticale).toUpperCase() + ":" +
						selectableClues2[1].definition;
			}
		}

		ArrayList<String> descArrayList = new ArrayList<String>();
		descArrayList.addAll(Arrays.asList(descList));
		listAdapter = new ArrayAdapter<String>(this, R.layout.definizione,
				descArrayList);

		mainListView.invalidateViews();
		mainListView.setAdapter(listAdapter);

	}

	/**
	 * Replaces the message list with the given lines and sets the list width to displaySize on
	 * each call.
	 */
	public void setClueText(String[] descList, ListView mainListView) {

		ArrayList<String> descArrayList = new ArrayList<String>();
		descArrayList.addAll(Arrays.asList(descList));
		listAdapter = new ArrayAdapter<String>(this, R.layout.definizione,
				descArrayList);
		ViewGroup.LayoutParams params = mainListView.getLayoutParams();
		params.width = displaySize;

		mainListView.setLayoutParams(params);

		mainListView.invalidateViews();
		mainListView.setAdapter(listAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns false once its action is done.
		int id = item.getItemId();
		String txt;
		int imgId = R.drawable.ok;

		// Handle item selection
		switch (id) {

		case R.id.CHECK: {
			// Zero from checkIfValid shows the no-errors text with the ok image; any other result
			// shows the error text with the danger image.
			if (myImgAdapter.checkIfValid() == 0) {
				txt = getResources().getString(R.string.check_text_noerrors);
			} else {
				txt = getResources().getString(R.string.check_text_errors);
				imgId = R.drawable.danger;
			}
			showCustomToast(txt, imgId);
			break;
		}

		case R.id.CLUES: {

			try {
				Intent clueIntent = new Intent(Intent.ACTION_MAIN);
				// Opens ClueView by explicit component and passes every clue as the clueLists
				// extra.
				ComponentName cn = new ComponentName("com.landano", "com.landano.ClueView");
				clueIntent.setComponent(cn);
				clueIntent.putExtra("clueLists", puzzleObj.getAllClues());
				startActivity(clueIntent);


			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;
		}
		case R.id.PAROLA: {
			showWord();
			break;
		}
		case R.id.LETTERA: {
			showLetter();
			break;
		}
		case R.id.SOLUZIONE: {

			// Fills the grid from the puzzle's solution and sets soluzione, so the next tap resets
			// the grid. The ad is shown, then another is loaded.
			myImgAdapter.setCells(puzzleObj.getSolution());
			gridview.invalidateViews();
			gridview.setAdapter(myImgAdapter);

			soluzione = true;
			hideCustomKeyboard();
			startAppAd.showAd();
			startAppAd.loadAd();

			break;
		}
		case R.id.RISOLTO: {
			// Fills the grid with the solution and records status "2" for the puzzle file, the
			// same status the letter key records on a completed, error-free grid. Because it does
			// not set soluzione, onDestroy does not reset the grid before saving.
			myImgAdapter.setCells(puzzleObj.getSolution());
			gridview.invalidateViews();
			gridview.setAdapter(myImgAdapter);

			configM.updateConfig(puzzleObj.getFilename(), "2");
			break;
		}
		case R.id.RICOMINCIA: {
			myImgAdapter.resetGame();
			gridview.invalidateViews();
			gridview.setAdapter(myImgAdapter);

			String[] descList = { "OK, Try again!" };

			setClueText(descList, mainListView);

			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Same column setup as loadCodeword, but the grid height is left unchanged.
	 */
	public void codewordInit(int gridSize) {
		if (gridview != null) {
			gridview.setNumColumns(gridSize);
			int cellwidth = displaySize / gridSize;
			gridview.setColumnWidth(cellwidth);
			gridview.setStretchMode(GridView.NO_STRETCH);
			myImgAdapter.setCellSize(cellwidth);
		}
	}

	/**
	 * Fits gridSize columns into displaySize by integer division and makes the grid size + 1 cells
	 * tall. For example, displaySize 715 and size 11 give 65-pixel cells and a grid 780 pixels
	 * high. A gridSize of zero throws ArithmeticException.
	 */
	public void loadCodeword(int gridSize) {
		if (gridview != null) {
			gridview.setNumColumns(gridSize);
			int cellwidth = displaySize / gridSize;

			gridview.setColumnWidth(cellwidth);
			gridview.setStretchMode(GridView.NO_STRETCH);
			ViewGroup.LayoutParams l = gridview.getLayoutParams();
			l.height = (size + 1) * cellwidth;

			myImgAdapter.setCellSize(cellwidth);

		}
	}

	/**
	 * When the solution is showing, the grid is reset before the current letters are stored. A screen
	 * whose setup stopped before the grid was built stores nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myImgAdapter == null)
			return;
		if (soluzione) {
			myImgAdapter.resetGame();
			gridview.invalidateViews();
			gridview.setAdapter(myImgAdapter);
			String[] descList = { "Ok, Riprova" };

			setClueText(descList, mainListView);
			soluzione = false;
			hideCustomKeyboard();

		}
		// The adapter's current letters are set on the puzzle, which is saved under its external
		// file name, the key onCreate reads; a failed save is only printed.
		String fileToStore = puzzleObj.getExtFileName();
		puzzleObj.setCurrentStatus(myImgAdapter.currentLetters);
		try {
			configM.storePuzzleObject(fileToStore, puzzleObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the custom keyboard. Only onKey does any work, and it reads keyCodes[0] rather than
	 * primaryCode.
	 */
	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

		// Key codes 1000 to 1004 are this keyboard's own actions. Only codes 97 to 122 (a to z)
		// write a letter. Delete, direction and letters do nothing until a cell is selected.
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (keyCodes[0] == 1000 && currentSelected >= 0) {
				String currNumber = myImgAdapter.getNumber(currentSelected);

				myImgAdapter.setThumb(currentSelected,
						myImgAdapter.getLetterNumberSel("empty", currNumber,false));
				
				myImgAdapter.setCurrentLetter(" ", currentSelected);

				// Delete steps the cursor back one cell. Across, it stays at a row's first cell,
				// where (tmpVal + 1) % size is 0, or when the cell before it ends in "b". Down, it
				// moves up a row unless it is on the top row or the cell above ends in "b". For
				// example, with size 11, cell 23 moves to 22, but cell 22 stays.
				int tmpVal = (currentSelected - 1);
				if(orizDir) {
					if (tmpVal >= 0 && !myImgAdapter.getNumber(tmpVal).endsWith("b")) {
						if ((tmpVal+1) % size != 0)
							currentSelected = tmpVal;
					}
				} else if(currentSelected >= size) {
					tmpVal = (currentSelected - size);
					if (!myImgAdapter.getNumber(tmpVal).endsWith("b")) {
						currentSelected = tmpVal;
					}
				}

				// Redraws the cell now under the cursor as selected; the cell that was cleared was
				// already redrawn unselected above.
				String currletter = myImgAdapter.getCurrentLetter(currentSelected);
				currNumber = myImgAdapter.getNumber(currentSelected);

				myImgAdapter.setThumb(currentSelected, myImgAdapter
						.getLetterNumberSel(currletter, currNumber, true));

			} else if (keyCodes[0] == 1001) {

				// Hides the keyboard and, in landscape, gives the clue list its full height back.
				hideCustomKeyboard();
				if (isLandScape)
					clueListView.getLayoutParams().height = displaySize;

			}

			else if (keyCodes[0] == 1002 && currentSelected >= 0) {

				// Clicks the cursor cell again through the item click listener; at a crossing cell
				// this toggles the direction.
				gridview.performItemClick(gridview, currentSelected, 0);
			} else if (keyCodes[0] == 1003) {
				// Moves to the next cell and wraps from size * size - 1 to 0, skipping cells whose
				// number is "0" or "b". It then clicks that cell so normal selection runs. If
				// getNumber throws, the cursor goes to 0.
				currentSelected += 1; // next cell
				if (currentSelected == size * size)
					currentSelected = 0;
				try {
					String currNumber = myImgAdapter.getNumber(currentSelected);
					while (currNumber.equals("0") || currNumber.equals("b")) { // not
																				// selectable
																				// cells
						currentSelected += 1;
						if (currentSelected == size * size)
							currentSelected = 0;
						currNumber = myImgAdapter.getNumber(currentSelected);
					}

				} catch (Exception e) {
					e.printStackTrace();
					currentSelected = 0;
				}
				gridview.performItemClick(gridview, currentSelected, 0);
				
			} else if (keyCodes[0] == 1004) {
				showWord();
				
			} else if (keyCodes[0] >= 97 && keyCodes[0] <= 122 // usual a-z
																// letters
					&& currentSelected >= 0) {

				try {
					// The key code is the lowercase letter's character code, so 97 writes "a".
					char c = (char) keyCodes[0];

					String name = "" + c;
					String currNumber = myImgAdapter.getNumber(currentSelected);
					myImgAdapter.setThumb(currentSelected, myImgAdapter
							.getLetterNumberSel(name, currNumber, false));

					myImgAdapter.setCurrentLetter(name, currentSelected);

					// When every cell is filled, check the solution
					int cnt = myImgAdapter.missingLetters();
					if(cnt == 0) {
						int errors = myImgAdapter.checkIfValid();
						if(errors == 0) {
							// Status "2" for the puzzle file, the same value the RISOLTO action
							// stores.
							configM.updateConfig(puzzleObj.getFilename(), "2");
							String txt = getResources().getString(R.string.completed_text);
							int imgId = R.drawable.victory;
								
							showCustomToast(txt, imgId);
						}
					}
					
					// After writing, the cursor moves on. Across, it stops before a cell that
					// starts a new row (tmpVal % size == 0) or ends in "b". Down, it moves one row
					// lower unless that cell ends in "b". For example, with size 11, writing at
					// cell 10 gives tmpVal 11, and 11 % 11 is 0, so the cursor stays at 10.
					int tmpVal = (currentSelected + 1);
					if(orizDir) {
						if (!myImgAdapter.getNumber(tmpVal).endsWith("b") && tmpVal % size != 0) {
							currentSelected = tmpVal;
						}
					} else {
						tmpVal = (currentSelected + size);
						if (!myImgAdapter.getNumber(tmpVal).endsWith("b")) {
							currentSelected = tmpVal;
						}
					}

					// Redraws the cell under the cursor as selected. When the cursor did not move,
					// this is the same cell with its new letter.
					name = myImgAdapter.getCurrentLetter(currentSelected);
					currNumber = myImgAdapter.getNumber(currentSelected);

					myImgAdapter.setThumb(currentSelected, myImgAdapter
							.getLetterNumberSel(name, currNumber, true));

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		}

		// This and the following callbacks are required by the listener interface and do nothing.
		@Override
		public void onPress(int arg0) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onText(CharSequence text) {
			
		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeUp() {

		}

	};

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false so the touch is not consumed and the grid still handles its own touches
		// and item clicks.
		return false;
	}

	/**
	 * Shows a short toast, centred vertically, built from the toast_example layout with the given
	 * image and text.
	 */
	public void showCustomToast(String txt, int imgId) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_example,
				findViewById(R.id.custom_toast_layout_id));

		ImageView image = layout.findViewById(R.id.image);
		image.setImageResource(imgId);

		// set a message
		TextView text = layout.findViewById(R.id.text);
		text.setText(txt);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

	}

	/**
	 * Hides and disables the custom keyboard; it uses mKeyboardView, which onCreate sets after
	 * building the grid.
	 */
	public void hideCustomKeyboard() {

		mKeyboardView.setVisibility(View.GONE);

		mKeyboardView.setEnabled(false);

	}

	/**
	 * Writes the cursor cell's solution letter in lowercase, like the letters the keyboard writes,
	 * and redraws the cell selected without moving the cursor.
	 */
	private void showLetter() {
		if (currentSelected != -1) {
			String name = puzzleObj.getSolution()[currentSelected].toLowerCase();
			String currNumber = puzzleObj.getNumbers()[currentSelected];
			myImgAdapter.setCurrentLetter(name, currentSelected);
			myImgAdapter.setThumb(currentSelected, myImgAdapter
					.getLetterNumberSel(name, currNumber, true));
		}
	}

	/**
	 * Reveals the clue run in the current direction using the same indices as the highlight:
	 * across adds rowIdx * size to start and end, and down passes them unchanged. It reads
	 * selectableClues, which the click listener fills.
	 */
	private void showWord() {

		if (currentSelected != -1) {

			if (orizDir) {
				int offset = selectableClues[0].rowIdx * size;

				myImgAdapter.showWord(selectableClues[0].startIdx + offset,
						selectableClues[0].endIdx + offset, true);
			} else {
				myImgAdapter.showWordV(selectableClues[1].startIdx,
						selectableClues[1].endIdx, true);

			}
			gridview.invalidateViews();
			gridview.setAdapter(myImgAdapter);
		}

	}

	// toUpper only first
	public String capitalizeFirstLetter(String original) {
		// An empty string is returned as it is; otherwise "clue" gives "Clue".
		return original.length() == 0 ? original : original.substring(0, 1)
				.toUpperCase() + original.substring(1);
	}
	
	/**
	 * The analytics session is started in onStart and ended in onStop, so one session covers each
	 * period the screen is visible.
	 */
	@Override
	protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

}
