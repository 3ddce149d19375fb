/*
 * Shows the 9x9 puzzles as a grid built from the "list9" array that ListPuzzleActivity passes in.
 * Tapping an item loads that puzzle from its file, starts MainActivity with the puzzle in the
 * "codewordObj" extra and marks it in the configuration with status "1". After each tap a StartApp
 * ad may be shown, depending on the launch count stored by the splash screen. Flurry sessions
 * follow onStart and onStop.
 */
package com.landano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.landano.adapters.PuzzlesListAdapter;
import com.landano.model.CrosswordModel;
import com.landano.persistence.CodewordFileManager;
import com.landano.persistence.ConfigManager;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Tab0Activity extends Activity implements View.OnTouchListener {
	
	// the 9x9 puzzle adapter
	PuzzlesListAdapter puzzleAdapter;
	
	@Override
	/**
	 * Set up the tab view
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this,"STARTAPP_DEVELOPER_ID", "STARTAPP_APP_ID_TABS", true);
	
		setContentView(R.layout.list_9x9);
		
		final GridView gridView = findViewById(R.id.gridView9x9);
		
		String[] list9 = (String[]) getIntent().getSerializableExtra("list9");
		
		puzzleAdapter = new PuzzlesListAdapter(this, list9);
		gridView.setAdapter(puzzleAdapter);
		
		// When user clicks on one element of the list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {

				// The adapter maps the grid position to the puzzle's file path.
				String fileName = puzzleAdapter.getFilePath(position);
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName("com.landano",
						"com.landano.MainActivity"));

				// Loading the puzzle may fail on some devices.
				try {
					CodewordFileManager fileManager = new CodewordFileManager(
							parent.getContext());
					CrosswordModel puzzleObj = fileManager
							.getPuzzleDataFromFile(fileName);
					intent.putExtra("codewordObj", puzzleObj);
					startActivity(intent);
					ConfigManager configM = new ConfigManager(parent.getContext(),
							ConfigManager.configFile, true);
					// Status "1" marks the puzzle as started, the same value the splash screen
					// writes back for in-progress puzzles.
					configM.updateConfig(puzzleObj.getFilename(), "1");
				} catch (Exception e) {
					// To avoid crashes on this app!
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.update),
							Toast.LENGTH_LONG);
					toast.show();
				}
				
				// Reads the counter that MainSplashScreen increments and adds one without saving
				// it; for example, a stored count of 2 gives 3, so an ad is shown. This check runs
				// whether or not the puzzle opened.
				long launch_count=getSharedPreferences("starts", MODE_PRIVATE).getLong("launch_count_t", 0)+1;
				
				System.out.println("Starts_t"+launch_count);
				if (launch_count>2){
					startAppAd.showAd();
					startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
				}
				
			}
		});
		
	}

	@Override
	/**
	 * not implemented
	 */
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed.
		return false;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
    
    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
	
    /**
     * Created at construction with this activity as context; the lifecycle methods above forward
     * to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
	
    @Override
    protected void onStart()
    {
        super.onStart();   
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
 
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
}
