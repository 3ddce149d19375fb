/*
 * Shows one grid item per puzzle row, where each row is a '*'-separated string giving a title, a
 * file path and a status icon. The constructor and setData parse the rows into parallel arrays,
 * getView reads them by position, and getFilePath returns a row's path.
 */
package com.landano.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.R;

public class PuzzlesListAdapter extends BaseAdapter
{
	private String[] puzzleId;
	private String[] filePath;
	private int[] Imageid;
	private String[] rowData;
	private Context mContext;

	public PuzzlesListAdapter(Context c,String[] values) {
		
		mContext = c;
		
		Imageid = new int[values.length];
		puzzleId = new String[values.length];
		filePath = new String[values.length];
		rowData= new String[values.length];
		
		for(int i=0; i<values.length; i++)
		{
			try
			{
				rowData[i]=values[i];
					
				// fields are separated by '*'
				String delims = "[*]";
				// Field 0 is the file path, field 2 the title and field 3 the status. Status "0"
				// picks ic_action_get_app, "1" picks ic_editor_mode_edit, and anything else picks
				// ic_action_done. A row with too few fields throws, and its remaining entries keep
				// null or 0.
				String[] tokens = rowData[i].split(delims);
				
					puzzleId[i]=tokens[2];
					filePath[i]=tokens[0];
					
					String statoPuzzle=tokens[3];
					if(statoPuzzle.equals("0"))
						Imageid[i]= R.drawable.ic_action_get_app;
					else
					if(statoPuzzle.equals("1") )
						this.Imageid[i]=R.drawable.ic_editor_mode_edit;
					else
						this.Imageid[i]=R.drawable.ic_action_done;
				}
				catch(Exception e) {e.printStackTrace();}
		}
	}



public void setData(String[] values)
{
	
	// Replaces every array. Here the title is field 3 and the status field 4, with the same icon
	// mapping. It does not call notifyDataSetChanged.
	Imageid = new int[values.length];
	puzzleId = new String[values.length];
	filePath = new String[values.length];
	rowData= new String[values.length];
	
	for(int i=0; i<values.length; i++)
	{
		try
		{
			rowData[i]=values[i];
				
			// fields are separated by '*'
			String delims = "[*]";
			String[] tokens = rowData[i].split(delims);
			
				puzzleId[i]=tokens[3];
				filePath[i]=tokens[0];
				
				String statoPuzzle=tokens[4];
				if(statoPuzzle.equals("0"))
					Imageid[i]= R.drawable.ic_action_get_app;
				else
				if(statoPuzzle.equals("1") )
					this.Imageid[i]=R.drawable.ic_editor_mode_edit;
				else
					this.Imageid[i]=R.drawable.ic_action_done;
			}
			catch(Exception e) {e.printStackTrace();}
	}
}

@Override
public int getCount() {
	return rowData.length;
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View view, ViewGroup parent) {
	// mContext must be an Activity, and a new view is inflated on each call instead of reusing
	// view.
	LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
	
	View gridView = inflater.inflate(R.layout.puzzle_grid, null);
	
	TextView textView = gridView.findViewById(R.id.puzzle_title);
	textView.setText(puzzleId[position]);
	
	ImageView imageView = gridView.findViewById(R.id.puzzle_status_image);
	imageView.setImageResource(Imageid[position]);
	
	// The status image carries the row's file path as its tag.
	imageView.setTag(filePath[position]);
	
	return gridView;
}

public String getFilePath(int i)
{
	return filePath[i];
}

}
