/*
 * Backs a crossword grid view. For each cell, in row-major order, it keeps a drawable id in
 * mThumbIds and the shown letter in currentLetters. Drawable ids are looked up by name from the
 * cell's letter and its clue number, and highlighted cells use "_sel" variants. The constructor
 * and resetGame fill both arrays from the model's starting grid. After that, callers edit letters,
 * highlight or reveal the words that getClues locates, and count blank or wrong cells. getView
 * reads only mThumbIds, so any visible change must be written there.
 */
package com.landano.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landano.R;
import com.landano.model.ClueModel;
import com.landano.model.CrosswordModel;

public class CrosswordAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Side of each square cell view in pixels; getView applies it only when it creates a new view.
	 */
	private int cellSize=50;
	
	private CrosswordModel codewordModel;
	
	/**
	 * Drawable resource id for each cell, indexed like the model's arrays; getCount and getView
	 * read it.
	 */
	public Integer[] mThumbIds = null;
	/**
	 * Letter shown in each cell: "0" marks a black cell, and " " or "" marks an empty one.
	 */
	public String[] currentLetters=null;

	// Constructor
	public CrosswordAdapter(Context c, CrosswordModel crossword) 
	{
		mContext = c;
		this.codewordModel=crossword;

		// The starting letters go into a new array, so later edits to currentLetters do not write
		// through to the array getStart returned.
		currentLetters=new String[codewordModel.getStart().length];
		
		for(int i=0; i<currentLetters.length; i++)
		{
			currentLetters[i]=codewordModel.getStart()[i];
		}
		
		
		// resetGame sizes mThumbIds and overwrites currentLetters with the lowercased start
		// letters.
		this.resetGame();	
		
	}
	
	public int missingLetters()
	{
		// Black cells hold "0", so only " " and "" entries are counted as missing.
		int cnt=0;
		
		for(int i=0; i<this.currentLetters.length; i++)
		{
			String tmp=this.currentLetters[i];
			if(tmp.equals(" ") || (tmp.equals("")) )
				cnt++;
		}
		
		return cnt;
	}
	
	public int checkIfValid()
	{
		// Blanks are skipped, so a result of 0 does not mean the grid is complete; use
		// missingLetters for that.
		int cnt=0;
		
		for(int i=0; i<this.currentLetters.length; i++)
		{
			String tmp=this.currentLetters[i];
			if(!tmp.equals(" ") && !(tmp.equals(""))  &&  !currentLetters[i].toLowerCase().equals(this.codewordModel.getSolution()[i].toLowerCase()) )
				cnt++;
		}
		
		return cnt;
		
	}
	
	public String getCurrentLetter(int pos)
	{
		return this.currentLetters[pos];
	}
	
	public void setCurrentLetter(String letter, int pos)
	{
		this.currentLetters[pos]= letter;
	}
	
	public void setCells(final Integer[] thumbIds) 
	{
	    // Takes a copy, so later changes to the caller's array do not alter the grid.
	    mThumbIds = new Integer[thumbIds.length] ;
	    for(int i=0; i<thumbIds.length; i++)
	    	mThumbIds[i]=thumbIds[i];
	}
	
	public void setCellSize( int s )
	{
		cellSize=s;
	}
	
	public void setCurrentLetters( final String[] currLetters)
	{
		this.currentLetters=new String[currLetters.length];
		for(int i=0; i<currentLetters.length; i++)
		{
			currentLetters[i]=currLetters[i];
		}
	}
	//called at start and when restart
	public void resetGame()
	{
		// Rebuilds every cell from the model's start grid: "0" becomes the black drawable, and any
		// other entry is lowercased and mapped through getLetterNumber with the cell's number.
		// Each cell has its own try, so one bad entry leaves only that cell's id null while the
		// rest still load.
		this.mThumbIds=new Integer[codewordModel.getStart().length];
		String[] solution=codewordModel.getStart();
		String[] numeri=codewordModel.getNumbers();
		
		for(int i=0; i<mThumbIds.length; i++)
		{
			try
			{
			String currlet=solution[i];
			currlet=currlet.toLowerCase();
			String currNum=numeri[i];
			
			if(currlet.equals("0"))
			{
				mThumbIds[i]=R.drawable.black;
				currentLetters[i]="0";
			}
			else
			{
				currentLetters[i]=currlet;
				mThumbIds[i]=getLetterNumber(currlet, currNum);
			}
			
			
			}
			catch(Exception e) { e.printStackTrace(); }
		}
		
	}
	
	//called to restore a saved game state
		public void resetGame(String[] stato)
		{
			// Restores a saved grid like resetGame, but blank entries map to the "empty" drawable.
			// currentLetters is written by index, so it must already be at least as long as stato.
			this.mThumbIds=new Integer[stato.length];

			
			for(int i=0; i<mThumbIds.length; i++)
			{
				try
				{
				String currlet=stato[i];
				currlet=currlet.toLowerCase();
				
				String currNum=codewordModel.getNumbers()[i];
				
				if(currlet.equals("0"))
				{
					mThumbIds[i]=R.drawable.black;
					currentLetters[i]="0";
				}
				else
				{
					currentLetters[i]=currlet;
					if(currlet.equals("") || currlet.equals(" ") )
						mThumbIds[i]=getLetterNumber("empty", currNum);
					else
						mThumbIds[i]=getLetterNumber(currlet, currNum);
				}
				
				}
				catch(Exception e) { e.printStackTrace(); }
			}
			
		}
		
	
public void setCells(final String[] thumbIds) 
{
    // Rebuilds ids and letters from a letter array. Blank entries go straight to getLetterNumber,
    // which maps them to "empty".
    mThumbIds = new Integer[thumbIds.length] ;
    
    for(int i=0; i<thumbIds.length; i++)
    {
    	try
		{
		String currlet=thumbIds[i];
		currlet=currlet.toLowerCase();
		String currNum=codewordModel.getNumbers()[i];
		if(currlet.equals("0"))
		{
			mThumbIds[i]=R.drawable.black;
			currentLetters[i]="0";
		}
		else
		{
			mThumbIds[i]=getLetterNumber(currlet, currNum);
			currentLetters[i]=currlet;
		}
		}
	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
}

	public Integer getLetterNumber(String letter, String number)
	{
		// Builds "drawable/<letter>_<number>": ("a","12") gives "drawable/a_12". A blank letter
		// becomes "empty", and number "0" drops the suffix, so (" ","0") gives "drawable/empty".
		// getIdentifier returns 0 when no drawable has that name.
		final String ROOT = "drawable/";
		String idNumber="_"+number;
		String idLetter=letter;
		       		
		if(letter.equals("") || letter.equals(" ") )
    		idLetter="empty";    			

		if(number.equals("0"))
			idNumber="";
		
		String uri = ROOT+idLetter+idNumber;
		
        return mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
	}
	
	public Integer getLetterNumberSel(String letter, String number, boolean prima)
	{
		// Uses the same naming as getLetterNumber plus a highlight suffix: prima picks "_sel1",
		// otherwise "_sel". For example, ("a","12",false) gives "drawable/a_12_sel".
		final String ROOT = "drawable/";
		String idNumber="_"+number;
		String idLetter=letter;
		       		
		if(letter.equals("") || letter.equals(" ") )
    		idLetter="empty";    			

		if(number.equals("0"))
			idNumber="";
		
		String uri;
		
		if(prima)
			uri = ROOT+idLetter+idNumber+"_sel1";
		else
			uri = ROOT+idLetter+idNumber+"_sel";
		
        return mContext.getResources().getIdentifier(uri, null, mContext.getPackageName());
	}

	public int getCount() 
   {
	    	return mThumbIds.length;
    }
    
    public Object getItem(int position) 
    {
        // Cells carry no item object; getView works from the position alone.
        return null;
    }
    
    public long getItemId(int position) 
    {
        return position;
    }
  
    public void setThumb(int pos, int newLet)
    {
    	// Unlike the range methods below, this calls notifyDataSetChanged itself; after those, the
    	// caller must trigger the redraw.
    	mThumbIds[pos]=newLet;
    	
    	this.notifyDataSetChanged();
    }

	
	public int getLetterNormal(String letter)
	{
		final String ROOT = "drawable/";
		// Looks up a drawable by its bare letter name, with no clue number.
		String idLetter = ROOT+letter;
		return mContext.getResources().getIdentifier(idLetter, null, mContext.getPackageName());
	}
	

	public int getLetterSelected(String letter)
	{
		final String ROOT = "drawable/";
		String idLetter = ROOT+letter+"_sel";
		return mContext.getResources().getIdentifier(idLetter, null, mContext.getPackageName());
	}
	
	//////////////
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) 
    {
	        ImageView imageView;

	        // A recycled view keeps the size it was created with, so a later setCellSize affects
	        // only new views.
	        if (convertView == null)	
	        {  
	        	// if it's not recycled, initialize some attributes
	        	imageView = new ImageView(mContext);
	            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            imageView.setPadding(0, 0, 0, 0);
	            
	            // The tag records the cell index and is reset on reuse, so it matches the cell
	            // being shown.
	            imageView.setTag(position);
        }
        else 
        {
	        	imageView = (ImageView) convertView;
	            imageView.setTag(position);
        }

        imageView.setImageResource(mThumbIds[position]);

        return imageView;
    }
	
	//////////////
    
    public String getNumber(int pos)
    {
    	return codewordModel.getNumbers()[pos];
    }
    
    public void setAllLetter(String currentString, String colStr)
    {
    		// Puts currentString into every cell whose number equals colStr, so all cells that
    		// share a number show the same letter; colStr "7" fills every cell numbered 7. A blank
    		// string stores " " and uses the "empty" drawable instead. The letter is stored as
    		// given, while the drawable name uses its lowercase form.
    		String solution[] = codewordModel.getSolution();
			String numeri[] = codewordModel.getNumbers();
			
			int i=0;
			while(i<solution.length)
			{
				try
				{
				String currNum=numeri[i];
				
				if(currNum.equals(colStr) && !(currNum.equals('*')) )
				{
					if(currentString!=" " && currentString!="")
					{
						mThumbIds[i]=getLetterNumber(currentString.toLowerCase(), colStr );
						currentLetters[i]=currentString;
					}
					else
					{
						mThumbIds[i]=getLetterNumber("empty", colStr);
						currentLetters[i]=" ";
					}
					
				}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				i=i+1;
				
			}

    }
	
    /**
     * Returns {horizontal clue, vertical clue} for cell sel, and either may be null. size is the
     * row width, and a "b" cell stops each walk.
     */
    public ClueModel[] getClues(int sel, int size)
    {
    	// Slot 0 holds the horizontal clue and slot 1 the vertical one.
    	ClueModel[] selected=new ClueModel[2];
    	
    	int deb=sel;
    	String numSel;
    	try
		{
    	int i=sel;

    	String num1="";
    	
    	numSel=getNumber(sel);
    	
    	// walk left to the start of the horizontal word
    	while( ((i%(size))>0)  && !numSel.equals("b"))
    	{
    		i=i-1;
    		num1=numSel;
    		numSel=getNumber(i);
    		
    	}
    	
    	if(numSel.equals("b"))
    	{
    		i=i+1;
    		numSel=num1;
    	}
    		
    	
    	deb=i;
    	
    	// The horizontal clue is looked up by that first cell's number and is null when the map
    	// has no entry for it.
    	selected[0]=codewordModel.orizzontali.get(numSel);

    	
    	// The vertical walk repeats this in steps of size, stopping at the top row or at a "b"
    	// cell.
    	i=sel;
    	numSel=getNumber(sel);

    	
    		// walk up to the start of the vertical word
    		while((i>=(size)  && !numSel.equals("b")))
    		{
    			i=i-(size);
    			num1=numSel;
    			numSel=getNumber(i);
    		}
    		if(numSel.equals("b"))
    		{
        		i=i+(size);
        		numSel=num1;  
    		}
    		
    		deb=i;
    	
    	
    	selected[1]=codewordModel.verticali.get(numSel);
    	
    	

    	// A vertical clue numbered "0" is dropped. Otherwise its startIdx is set to the top cell
    	// found by the walk.
    	if(selected[1]!=null)
    	{
    		if(selected[1].number.equals("0"))
    			selected[1]=null;
    		else
    		{
    			selected[1].startIdx=deb;
    			selected[1].endIdx=selected[1].startIdx+selected[1].length*(size-1);
    		}
    	}

    	}
		catch (Exception e) 
		{
			// An exception is printed, and whichever slots were already set are returned.
			e.printStackTrace();
		}
    	
    	return selected;
            	
    }

    public void selectRange(int start, int end, boolean selected)
    {   	
			// Redraws cells start to end-1 of a row word, with or without highlight, keeping each
			// cell's current letter. end is exclusive here but inclusive in the vertical versions.
			String numeri[] = this.codewordModel.getNumbers();
			int i=start;
			while(i<end )
			{
				try
				{
				String currLet=currentLetters[i];
				String currNum=numeri[i];
				if(selected)
					mThumbIds[i]=getLetterNumberSel(currLet, currNum, false);
				else
					mThumbIds[i]=getLetterNumber(currLet, currNum);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			
				i=(i>(end-1))?end:i+1;
			}
    	
    }
    
    public void showWord(int start, int end, boolean selected)
    {   	
			// Reveals the solution for cells start to end-1, writing it into currentLetters as
			// well as the drawable. Failures are skipped silently.
			int i=start;
			while(i<end )
			{
				try
				{
				String currLet=this.codewordModel.getSolution()[i].toLowerCase();
				currentLetters[i]=currLet;
				String currNum=this.codewordModel.getNumbers()[i];
				if(selected)
					mThumbIds[i]=getLetterNumberSel(currLet, currNum, false);
				else
					mThumbIds[i]=getLetterNumber(currLet, currNum);
				}
				catch (Exception e) 
				{
				}
			
				i=(i>(end-1))?end:i+1;
			}
    	
    }
    
  public void showWordV(int start, int end, boolean selected)
  {
	  // Moves down one row per step by adding the grid width parsed from the model's size string,
	  // and includes end itself.
	  int increment=Integer.parseInt(this.codewordModel.getSize());
	  int currIdx=start;
	  
	  	while(currIdx<=end)
	  	{
	  		try
	  		{
	  			
				String currLet=this.codewordModel.getSolution()[currIdx].toLowerCase();
				String currNum=this.codewordModel.getNumbers()[currIdx];
				currentLetters[currIdx]=currLet;

				if(selected)
					mThumbIds[currIdx]=getLetterNumberSel(currLet, currNum, false);
				else
					mThumbIds[currIdx]=getLetterNumber(currLet, currNum);
				
	  		}
	  		catch(Exception e)
	  		{
	  		}
	  		
	  		currIdx=currIdx+increment;
	  	}
	  
  }
  
  public void selectRangeV(int start, int end, boolean selected)
  {
	  // Steps down by the grid width from start through end inclusive, redrawing each cell from
	  // its current letter.
	  int increment=Integer.parseInt(this.codewordModel.getSize());
	  int currIdx=start;
	  
	  	while(currIdx<=end)
	  	{
	  		try
	  		{
	  			String currLet=this.getCurrentLetter(currIdx);
				String currNum=this.codewordModel.getNumbers()[currIdx];			
						
				if(selected)
					mThumbIds[currIdx]=getLetterNumberSel(currLet, currNum, false);
				else
					mThumbIds[currIdx]=getLetterNumber(currLet, currNum);
				
	  		}
	  		catch(Exception e)
	  		{
	  		}
	  		
	  		currIdx=currIdx+increment;
	  	}
	  
  }  
  
  
}
