/*
 * Shows a list of clue strings passed in by the launching activity, and sends the back button
 * through a MobileCore interstitial so the screen closes only after the ad reports back.
 */
package com.landano;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * POPUP CLUES
 *
 */
public class ClueView extends Activity {
	private ListView mainListView ;
	private ArrayAdapter<String> listAdapter ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue);	
		mainListView = findViewById( R.id.clueListView );
		// The caller must supply a String array under "clueLists"; if the extra is missing, clues
		// is null and Arrays.asList throws.
		String [] clues = (String[]) getIntent().getSerializableExtra("clueLists");
		
		// Create ArrayList from String array
        ArrayList<String> clueList = new ArrayList<String>();
        clueList.addAll( Arrays.asList(clues) );
        
        listAdapter = new ArrayAdapter<String>(this, R.layout.simple_row, clueList);   
        // Set the ArrayAdapter as the ListView's adapter.
        mainListView.setAdapter( listAdapter );
        
	}
	
    public void onBackPressed () {
    	try {
	    	// Closing is left to the ad callback; if showing the ad throws, the default back
	    	// handling closes the activity instead.
	    	MobileCore.showInterstitial(this,new CallbackResponse() {
				
				@Override
				public void onConfirmation(TYPE type) {
					ClueView.this.finish();
				}
			});
		}catch (Exception e) {
			super.onBackPressed();
		}
	}
	
}
