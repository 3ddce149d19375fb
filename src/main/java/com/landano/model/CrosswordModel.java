/*
 * Holds one parsed crossword: the solution cells, the numbers grid, a start grid derived from the
 * solution, the player's saved state, and the clues. The constructor parses pipe-separated clue
 * lines into ClueModel objects, fills two maps keyed by clue number, and builds the display lists.
 * The loader then sets size, id and numbers through setters.
 */
package com.landano.model;

import java.io.Serializable;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CrosswordModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String size;
	private String puzzleId;
	private String[] solution;
	private String[] numbers;
	private boolean status;
	private String filename;
	private String[] currentStatus;
	private String[] start;
	private String extFileName;
	
	/**
	 * Flat display list: the header "Orizzontali", the horizontal definitions in input order, then
	 * "Verticali" and the vertical definitions, with any definition equal to "0" left out.
	 */
	public Vector<String> cluesAll = new Vector<String>();
	/**
	 * Clue maps keyed by clue number; horizontal keys have spaces removed, while vertical keys are
	 * used exactly as given.
	 */
	public ConcurrentHashMap<String, ClueModel> orizzontali = new ConcurrentHashMap<String, ClueModel>();
	public ConcurrentHashMap<String, ClueModel> verticali = new ConcurrentHashMap<String, ClueModel>();
	/**
	 * Same length as the input line arrays and indexed like them, so a slot whose definition is
	 * "0" stays null.
	 */
	public String[] orizzontaliList,verticaliList;

	/**
	 * The solution is stored first, which also builds the start grid, so a null solution or null
	 * clue array throws before any clue is parsed. A parse error inside the loops stops parsing at
	 * that point and is only printed, leaving the maps and lists partly filled.
	 */
	public CrosswordModel(String fileName,String[] orizLines, String[]verticaliLines, String[] solution){
		setFilename(fileName);
		setSolution(solution);
		int orLen = orizLines.length;
		int veLen = verticaliLines.length;
		orizzontaliList = new String[orLen];
		verticaliList = new String[veLen];
		
		// each clue line: number|definition|start index|row or column|solution
		try{
			ClueModel c;
			cluesAll.add("Orizzontali");
			for(int i =0;i<orLen;i++){
				String delims = "[|]";
				String[] tokens = orizLines[i].split(delims);
				c = new ClueModel();
				String key = tokens[0].replace(" ","");
				c.orizontal = true;
				c.definition = tokens[1];
				c.startIdx = Integer.parseInt(tokens[2]);
				c.rowIdx = Integer.parseInt(tokens[3]);
				c.solution = tokens[4];
				c.length = tokens[4].length();
				// The end is exclusive: a solution "ABCD" starting at 3 gives endIdx 7, covering
				// cells 3 to 6.
				c.endIdx = c.startIdx+c.length;
				c.number = tokens[0];
				// Horizontal clues enter the map even when their definition is "0"; only the
				// display lists skip them.
				orizzontali.put(key,c);
				if(!tokens[1].equals("0")){
					orizzontaliList[i] = tokens[1];
					cluesAll.add(tokens[1]);
				}
			}
			cluesAll.add("Verticali");
			for(int i =0;i<veLen;i++){
				String delims = "[|]";
				c = new ClueModel();
				String[] tokens = verticaliLines[i].split(delims);
				c.orizontal = false;
				c.definition = tokens[1];
				c.startIdx = Integer.parseInt(tokens[2]);
				c.colIdx = Integer.parseInt(tokens[3]);
				c.solution = tokens[4];
				c.length = tokens[4].length();
				c.endIdx = c.startIdx+c.length;
				c.number = tokens[0];
				// Vertical clues whose definition is "0" are left out of the map as well as the
				// lists.
				if(!tokens[1].equals("0")){
					verticali.put(tokens[0],c);
					verticaliList[i] = tokens[1];
					cluesAll.add(tokens[1]);
				}
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * Joins filename, size and puzzle id with * separators.
	 */
	public String toString(){
		return getFilename()+"*"+getSize()+"*"+getPuzzleId();
		
	}
	public String getAssetPath(){
		return getFilename();
	}
	public String[] getAllClues(){
		return cluesAll.toArray(new String[cluesAll.size()]);
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String[] getSolution() {
		return solution;
	}
	public void setSolution(String[] solution) {
		this.solution = solution;
		// Builds the start grid from the solution: cells holding "0" stay "0" and every other cell
		// starts empty, so {"A","0","B"} gives {"","0",""}.
		this.start = new String[solution.length];
		for(int i=0;i<solution.length;i++){
			if (solution[i].equals("0")){
				start[i] = "0";
			}else{
				start[i] = "";
			}
		}
	}
	public String[] getCurrentStatus() {
		return currentStatus;
	}
	/**
	 * Copies element by element, so later changes to the caller's array do not reach the saved
	 * state; a null argument is caught and printed, and the previous state is kept.
	 */
	public void setCurrentStatus(String[] currentStatus) {
		try{
			int len = currentStatus.length;
			this.currentStatus = new String[len];
			for (int i=0;i<len;i++){
				this.currentStatus[i] = currentStatus[i];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String[] getNumbers() {
		return numbers;
	}
	public void setNumbers(String[] numbers) {
		this.numbers = numbers;
	}
	public String[] getStart() {
		return start;
	}
	public void setStart(String[] start) {
		this.start = start;
	}
	public String getPuzzleId() {
		return puzzleId;
	}
	public void setPuzzleId(String puzzleId) {
		this.puzzleId = puzzleId;
	}
	public String getExtFileName() {
		return extFileName;
	}
	public void setExtFileName(String extFileName) {
		this.extFileName = extFileName;
	}
	
	/**
	 * Two puzzles match when their solution arrays have the same length and equal cells in the
	 * same order; other fields are ignored. Because the parameter is a CrosswordModel, this
	 * overloads equals, and calls through equals(Object) still compare identity.
	 */
	public boolean equals(CrosswordModel c){
		boolean result = false;
		if (c.solution.length==this.solution.length){
			for (int j=0;j<c.solution.length;j++){
				if (!c.solution[j].equals(this.solution[j])){
					return result;
				}
			}
			return true;
		}
		return result;
	}

}
