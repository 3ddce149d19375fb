/*
 * Loads crossword puzzles from text files, either bundled assets in a folder or files in the app's
 * private storage, and turns each file into a CrosswordModel. Each file is read line by line. A
 * line holding a known key such as size= or solution= is split on commas, or on # for the two clue
 * lists, and stored in instance fields. Once the file is read, those fields feed the
 * CrosswordModel constructor and setters. The fields outlive a single call, so state carries from
 * one file to the next, and every read goes through the Context given at construction.
 */
package com.landano.persistence;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.landano.model.CrosswordModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Vector;

public class CodewordFileManager implements Serializable{
	
	private static final long serialVersionUID = -7784628042959245177L;
	/**
	 * These hold the last parsed values. Each load overwrites only the keys present in the file it
	 * reads, so a key missing from a file keeps the value from the previous file read by this
	 * instance.
	 */
	private String size;
	private String puzzleId;
	private String[] solution;
	private String[] numbers;
	private String[] orizzontali;
	private String[] verticali;
	private String[] start;
	private Context myContext;

	public String[] getSolution() {
		return solution;
	}

	public String[] getNumbers() {
		return numbers;
	}

	/**
	 * Lists every entry in the asset folder dirFrom and parses each one. An exception while
	 * building one puzzle skips only that file. A file that fails to open makes
	 * getPuzzleDataFromFile return null, and that null is still added. If listing the folder
	 * fails, the result is an empty array.
	 */
	public CrosswordModel[] getCodewords(String dirFrom) {
		Vector<CrosswordModel> puzzles = new Vector<CrosswordModel>();
		Resources res = myContext.getResources();
		AssetManager am = res.getAssets();
		// getting list of all files
		try {
			String fileList[] = am.list(dirFrom);
			if (fileList != null) {
				int fileListLength = fileList.length;
				for (int i = 0; i < fileListLength; i++) {
					try {
						puzzles
								.add(getPuzzleDataFromFile(dirFrom + "/"
										+ fileList[i]));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.d("FileM", "Not Found");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		CrosswordModel[] crosswords = puzzles
				.toArray(new CrosswordModel[puzzles.size()]);
		return crosswords;
	}

	/**
	 * Scans the app's private files directory and parses each file whose name contains ".cp"
	 * anywhere, not only as an extension. Any exception leaves crosswords null, so the caller gets
	 * null rather than an empty array; entries can also be null when a file fails to build.
	 */
	public CrosswordModel[] getCodewordsInt(String ext) {
		Vector<CrosswordModel> puzzles = new Vector<CrosswordModel>();
		CrosswordModel[] crosswords = null;
		try {
			File mydir = myContext.getFilesDir();
			File lister = mydir.getAbsoluteFile();
			String[] fileList = lister.list();
			for (String name : fileList) {
				if (name.contains(".cp")) {
					puzzles.add(getPuzzleDataFromFileInt(name));
				}
			}
			crosswords = puzzles
					.toArray(new CrosswordModel[puzzles.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crosswords;
	}

	

/**
 * Reads a puzzle from the app's private storage by name; the finally block closes the reader
 * whether or not reading succeeded.
 */
public CrosswordModel getPuzzleDataFromFileInt(String fileName) {
	String str = "";
	BufferedReader reader = null;
	CrosswordModel puzzleModel = null;
	try {
		reader = new BufferedReader(
				new InputStreamReader(myContext.openFileInput(fileName)));
		// Each line is tested against all seven keys, and the latest matching line wins. For
		// example "size=15,x" leaves size as "15": only the first comma field is kept, and the key
		// text is removed from it.
		while ((str = reader.readLine()) != null) {
			if (str.contains("start=")) {
				String delims = "[,]";
				start = str.split(delims);
				// Only the first element carries the key prefix, so only that element is cleaned;
				// hyphens are also stripped from it.
				start[0] = start[0].replaceAll("start=", "");
				start[0] = start[0].replaceAll("-", "");
			}
			if (str.contains("size=")) {
				String delims = "[,]";
				size = str.split(delims)[0];
				size = size.replaceAll("size=", "");
			}
			if (str.contains("puzzleId=")) {
				String delims = "[,]";
				puzzleId = str.split(delims)[0];
				puzzleId = puzzleId.replaceAll("puzzleId=", "");
			}
			if (str.contains("solution=")) {
				String delims = "[,]";
				solution = str.split(delims);
				solution[0] = solution[0].replaceAll("solution=", "");
			}
			if (str.contains("numbers=")) {
				String delims = "[,]";
				numbers = str.split(delims);
				numbers[0] = numbers[0].replaceAll("numbers=", "");
			}
			if (str.contains("orizzontali=")) {
				// Clue lists split on # rather than commas, because each element is a whole clue
				// line that CrosswordModel splits on |.
				String delims = "[#]";
				orizzontali = str.split(delims);
				orizzontali[0] = orizzontali[0].replaceAll("orizzontali=",
						"");
			}
			if (str.contains("verticali=")) {
				String delims = "[#]";
				verticali = str.split(delims);
				verticali[0] = verticali[0].replaceAll("verticali=", "");
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// This runs even when reading failed, so the model is built from whatever the fields hold. A
	// constructor failure, such as a null clue array, is caught, and null is returned.
	try {
		puzzleModel = new CrosswordModel(fileName, orizzontali, verticali,
				solution);
		puzzleModel.setSize(size);
		puzzleModel.setPuzzleId(puzzleId);
		puzzleModel.setNumbers(numbers);
		// The name joins id and size, so puzzleId "7" and size "15" give "7_15.txt".
		puzzleModel.setExtFileName(puzzleId + "_" + size + ".txt");
	} catch (Exception e) {
		e.printStackTrace();
	}
	return puzzleModel;
}

	/**
	 * Every asset and private-file read goes through this Context, so it must be set before any
	 * load method is called.
	 */
	public CodewordFileManager(Context c) {
		myContext = c;
	}

	/**
	 * Uses the same key parsing as the private-storage loader but opens the file from assets. Only
	 * IOException is caught here, so a runtime failure while building the model propagates to the
	 * caller. One example is a null solution when no file read so far had a solution line.
	 */
	public CrosswordModel getPuzzleDataFromFile(String fileName) {
		String str = "";
		AssetManager am = myContext.getAssets();
		InputStream is;
		CrosswordModel puzzleModel = null;
		try {
			// getting file from the asset path
			is = am.open(fileName);
			try {
				// reading from file.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				if (is != null) {
					// fetching data from BufferedReader
					while ((str = reader.readLine()) != null) {

						if (str.contains("start=")) {
							String delims = "[,]";
							start = str.split(delims);
							start[0] = start[0].replaceAll("start=", "");
							start[0] = start[0].replaceAll("-", "");
						}
						if (str.contains("size=")) {
							String delims = "[,]";
							size = str.split(delims)[0];
							size = size.replaceAll("size=", "");
						}
						if (str.contains("puzzleId=")) {
							String delims = "[,]";
							puzzleId = str.split(delims)[0];
							puzzleId = puzzleId.replaceAll("puzzleId=", "");
						}
						if (str.contains("solution=")) {
							String delims = "[,]";
							solution = str.split(delims);
							solution[0] = solution[0].replaceAll("solution=", "");
						}
						if (str.contains("numbers=")) {
							String delims = "[,]";
							numbers = str.split(delims);
							numbers[0] = numbers[0].replaceAll("numbers=", "");
						}
						if (str.contains("orizzontali=")) {
							String delims = "[#]";
							orizzontali = str.split(delims);
							orizzontali[0] = orizzontali[0].replaceAll("orizzontali=", "");
						}
						if (str.contains("verticali=")) {
							String delims = "[#]";
							verticali = str.split(delims);
							verticali[0] = verticali[0].replaceAll("verticali=", "");
						}
					}
				}
				is.close();
				puzzleModel = new CrosswordModel(fileName, orizzontali,verticali,solution);
				puzzleModel.setSize(size);
				puzzleModel.setPuzzleId(puzzleId);
				puzzleModel.setNumbers(numbers);
				puzzleModel.setExtFileName(puzzleId+"_"+size+".txt");

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return puzzleModel;
	}

	/**
	 * Returns the whole text of the asset with "\n" after every line, including the last, or null
	 * if the asset cannot be opened or read.
	 */
	public String getReadPuzzleDataFromAssetFile(String fileName) {
		String str = "";
		AssetManager am = myContext.getAssets();
		StringBuffer buf = new StringBuffer();
		try {
			InputStream is = am.open(fileName);
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				if (is != null) {
					while ((str = reader.readLine()) != null) {
						buf.append(str + "\n");
					}
				}
				is.close();
				return buf.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void getVersion() {

	}

	/**
	 * Returns the clue array from the most recent load, not a copy.
	 */
	public String[] getOrizzontali() {
		return orizzontali;
	}

	public void setOrizzontali(String[] orizzontali) {
		this.orizzontali = orizzontali;
	}

	public String[] getVerticali() {
		return verticali;
	}

	public void setVerticali(String[] verticali) {
		this.verticali = verticali;
	}

}
