/*
 * Launch screen that decides whether the stored puzzle configuration must be rebuilt, then opens
 * the puzzle list. When a config file exists, it compares the stored version with the app version
 * and counts launches in the "starts" preferences. On a version change it checks every saved
 * puzzle file against its source and rebuilds the configuration with finished and started puzzles
 * registered again. On some launches the list opens only after a MobileCore interstitial confirms.
 * Without a config file, it builds one on a background thread behind a modal progress dialog.
 */
package com.landano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.landano.model.CrosswordModel;
import com.landano.persistence.CodewordFileManager;
import com.landano.persistence.ConfigManager;
import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.Vector;

/**
 * This is the main activity to show when user opens the app.
 * 
 *
 */
public class MainSplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileCore.init(this, "MOBILECORE_DEV_HASH",
				MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);

		// check if file exist
		boolean newReset = false;
		boolean splashAds = false;
		final ConfigManager configM = new ConfigManager(
				MainSplashScreen.this, ConfigManager.configFile, false);
		
		// Only this branch updates the launch counter, so a first run without a config file is not
		// counted.
		if (configM.existsConfigFile()) {
			try {
				String versione = configM.readVersion();
				String correntVer= "version:"+getResources().getString(R.string.app_version);
				try {
					// compare the stored version with the current app version
					setContentView(R.layout.main_splash_screen);
					// Example: stored "version:1.2" and current "version:1.3" differ; stripping
					// the prefix and dots gives 12 and 13, which differ, so newReset is set. A
					// stored value without "version", or one that fails to parse, also forces a
					// reset through the else branch or the catch below.
					if (!correntVer.equals(versione)) {
						if (!versione.contains("version")) {
							newReset = true;
						} else {
							versione = versione.replace("version:", "");
							correntVer = correntVer.replace("version:", "");

							versione = versione.replace(".", "");
							correntVer = correntVer.replace(".", "");

							int currV = Integer.parseInt(correntVer);
							int oldV = Integer.parseInt(versione);
							System.out.println("OLD:" + oldV);
							System.out.println("NEW:" + currV);
							if (currV != oldV) {
								newReset = true;
								System.out.println("NEW RESET");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					newReset = true;
				}

				
				SharedPreferences prefs = this.getSharedPreferences("starts", MODE_PRIVATE);
				// The stored count plus one is this launch's number, so the first counted launch
				// is 1.
				long launch_count = prefs.getLong("launch_count_t", 0)+1;

				final SharedPreferences.Editor editor1 = prefs.edit();
				System.out.println("Starts_t" + launch_count);
				// Ads are shown on launches 3, 6 and 9 and on every launch from 11 onward.
				if (launch_count%3==0 && launch_count!=0)splashAds=true;
				if (launch_count>10)splashAds=true;
				editor1.putLong("launch_count_t", launch_count);
				editor1.commit();

				
				
				// Need to regenerate what files we have.
				if (newReset) {
					Vector<String> finiti = null;
					Vector<String> cominciati = null;

					try {
							finiti = new Vector<String>();
							cominciati = new Vector<String>();

							// Each saved .txt puzzle is compared with a fresh load from its asset
							// path, and unchanged ones are sorted by status: "2" goes to the
							// finished list and any other value to the in-progress list.
							String salvati[] = configM.listFilesInternal(".txt");
							int i;
							CodewordFileManager cfm = new CodewordFileManager(
									MainSplashScreen.this);
							for (i = 0; i < salvati.length; i++) {
								String fName = salvati[i];

								CrosswordModel cm = configM
										.getPuzzleObject(fName);
								try {
									String status = configM.getCurrentStatus(cm
											.getAssetPath());
									// reload the puzzle from its source file
									CrosswordModel c = cfm
											.getPuzzleDataFromFile(cm
													.getAssetPath());

									if (!c.equals(cm)) {
										// puzzle content has changed: drop the saved file
										System.out.println(">>>>>>>Cambiato"
												+ fName);
										// The saved progress no longer matches its source puzzle,
										// so the file is deleted and the puzzle is not registered
										// again.
										configM.deleteFileInternal(fName);
									} else {
										if (status.equals("2"))
											finiti.add(c.getFilename());
										else
											cominciati.add(c.getFilename());
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A file that fails to load is skipped, so it also drops out
									// of the rebuilt configuration.
									continue;
								}
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try{
						// Rebuild the configuration from scratch.
						configM.resetConfig(getResources().getString(
								R.string.app_version), false);

						// Rebuild finished puzzles
						int i;
						if (finiti != null && finiti.size() > 0) {
							for (i = 0; i < finiti.size(); i++) {
								String fName = finiti.get(i);
								configM.updateConfig(fName, "2");
							}
						}

						// Rebuild puzzles in progress
						for (i = 0; i < cominciati.size(); i++) {
							String fName = cominciati.get(i);
							configM.updateConfig(fName, "1");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (splashAds){
			// Navigation happens only in the callback, so the list opens once the ad reports back.
			MobileCore.showInterstitial(this, new CallbackResponse() {
				
				@Override
				public void onConfirmation(TYPE type) {
					Intent i = new Intent(getBaseContext(), ListPuzzleActivity.class);
					startActivity(i);
					MainSplashScreen.this.finish();
				}
			});
			}else{
				Intent i = new Intent(getBaseContext(), ListPuzzleActivity.class);
				startActivity(i);
				MainSplashScreen.this.finish();
			}

		} else {

			setContentView(R.layout.main_splash_screen);
			
			final ProgressDialog ringProgressDialog = ProgressDialog.show(
					MainSplashScreen.this,
					getResources().getString(R.string.wait_msg), getResources()
							.getString(R.string.wait_main), true);
			ringProgressDialog.setCancelable(false);
			// The configuration is built off the main thread; any failure is swallowed and the
			// list opens anyway.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Build the configuration in the background.
						configM.resetConfig(getResources().getString(
								R.string.app_version), true);
					} catch (Exception e) {
					}
					ringProgressDialog.dismiss();
					Intent i = new Intent(getBaseContext(), ListPuzzleActivity.class);
					startActivity(i);
					MainSplashScreen.this.finish();
				}
			}).start();

		}

	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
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
	
	
	@Override
	protected void onResume() {
		super.onResume();

	}

}
