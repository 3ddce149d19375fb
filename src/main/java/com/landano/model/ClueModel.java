package com.landano.model;

import java.io.Serializable;

public class ClueModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int startIdx = 0;
	public int endIdx = 0;
	public String solution;
	public String definition;
	public int rowIdx = -1;
	public int colIdx = -1;
	public boolean orizontal;
	public String number;
	public int length;
	
	ClueModel(){
		
	}

	public String toString(){
		return orizontal+"["+startIdx+":"+endIdx+"] "+definition;
	}
	
	/**
	 * Inclusive at the start, exclusive at the end. endIdx is startIdx plus length, so a four-letter
	 * word at 3 covers 3 to 6.
	 */
	public boolean isIdxInRange(int itemIdx){
		if (itemIdx>=startIdx && itemIdx<endIdx){
			return true;
		}else{
			return false;
		}
	}
}
