/*
 * Holds seven public lists of puzzle strings, one for each grid group named by its suffix. Callers
 * fill the lists directly and read them back as arrays through the getters. The class is
 * Serializable, so the lists go along with it when it is serialized.
 */
package com.landano.model;

import java.io.Serializable;
import java.util.Vector;

public class ConfigModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public Vector<String> puzzle9 = new Vector<String>();
	public Vector<String> puzzle11 = new Vector<String>();
	public Vector<String> puzzle13 = new Vector<String>();
	public Vector<String> puzzle15 = new Vector<String>();
	public Vector<String> puzzle16 = new Vector<String>();
	public Vector<String> puzzle17 = new Vector<String>();
	public Vector<String> puzzleExtra = new Vector<String>();
	/**
	 * Each getter copies its vector into a new array of the same size, so writing into the
	 * returned array leaves the vector unchanged; an empty vector gives a zero-length array.
	 */
	public String[] getPuzzle11(){
		String[] puzzles = puzzle11.toArray(new String[puzzle11.size()]);
		return puzzles;
	}
	public String[] getPuzzle9(){
		String[] puzzles = puzzle9.toArray(new String[puzzle9.size()]);
		return puzzles;
	}
	public String[] getPuzzle13(){
		String[] puzzles = puzzle13.toArray(new String[puzzle13.size()]);
		return puzzles;
	}
	public String[] getPuzzle15(){
		String[] puzzles = puzzle15.toArray(new String[puzzle15.size()]);
		return puzzles;
	}
	public String[] getPuzzle16(){
		String[] puzzles = puzzle16.toArray(new String[puzzle16.size()]);
		return puzzles;
	}
	public String[] getPuzzle17(){
		String[] puzzles = puzzle17.toArray(new String[puzzle17.size()]);
		return puzzles;
	}

	public String[] getPuzzleExtra(){
		String[] puzzles = puzzleExtra.toArray(new String[puzzleExtra.size()]);
		return puzzles;
	}

}
