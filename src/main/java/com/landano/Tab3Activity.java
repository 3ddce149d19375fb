/*
 * Follows the same flow as the 9x9 tab for the 15x15 puzzles read from the "list15" extra: a
 * tapped grid item is loaded from its file, opened in MainActivity under "codewordObj" and marked
 * with status "1". Here the StartApp ad is shown on every tap, but only when the configuration
 * update succeeds.
 */
package com.landano;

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

public class Tab3Activity extends Activity implements View.OnTouchListener {

	PuzzlesListAdapter puzzleAdapter;

	@Override
	/**
	 * Set up the tab view
	 */
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this,"STARTAPP_DEVELOPER_ID", "STARTAPP_APP_ID_TABS", true);
	    
		setContentView(R.layout.list_15x15);

		final GridView gridView = findViewById(R.id.gridView15x15);

		String[] list15 = (String[]) getIntent().getSerializableExtra(
				"list15"); // read the key passed from the previous activity.

		puzzleAdapter = new PuzzlesListAdapter(this, list15);
		gridView.setAdapter(puzzleAdapter);

		// When user clicks on one element of the list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent, View v,
					int position, long id) {

				String fileName = puzzleAdapter.getFilePath(position);
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName("com.landano",
						"com.landano.MainActivity"));

				// Loading happens outside the try below, so any exception from it propagates out
				// of onItemClick without the toast.
				CodewordFileManager fileManager = new CodewordFileManager(
						parent.getContext());
				CrosswordModel puzzleObj = fileManager.getPuzzleDataFromFile(fileName);

				intent.putExtra("codewordObj", puzzleObj);

				// The puzzle screen starts before the status is saved, so it opens even if the
				// update below fails.
				startActivity(intent);
				try {
					ConfigManager configM = new ConfigManager(
							parent.getContext(), ConfigManager.configFile, true);
					configM.updateConfig(puzzleObj.getFilename(), "1");
					
					// An exception from updateConfig skips the ad and shows the update message
					// instead.
					startAppAd.showAd();
					startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
				} catch (Exception e) {
					// To avoid crashes on this app!
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.update),
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});

	}

    /**
     * Created at construction with this activity as context, before onCreate uses it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed.
		return false;
	}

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
