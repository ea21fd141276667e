/*
 * Hosts the game as the app's activity and keeps GameEngineInterface's native engine in step with
 * the Android lifecycle. onCreate binds the static activity references, sets the expansion file
 * path, maps the device language to a locale code and initializes native code. onStart then looks
 * for a marker file in the assets or the expansion archive. Without it, native code is asked to
 * start a download, or the process ends. With it, the services start, the GL view and the
 * keep-screen-on handler are created, and the first such start also sends tracking events.
 * GameWasStart, set by that start, gates the later pause, resume and destroy forwarding, while the
 * back key is offered to the engine first.
 */
package com.telvator.brinkofconsciousness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.telvator.bfglib.bfgActivity;
import com.telvator.bfglib.bfgPurchase;
import com.telvator.bfglib.bfgSettings;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

public class MagicEngineActivity extends bfgActivity 
{
	//Constants
	static public final int BFG_SPLASH_SHOWED=13500;
	/**
	 * Compared with nativeGetSplashState in onCreate.
	 */
	static public final int BFG_SPLASH_NOT_SHOWED=13501;
	
	/**
	 * Message codes that GameEngineInterface.setKeepScreenOn sends and the handler built in
	 * onStart matches.
	 */
	static public final int KEEP_SCREEN_ON_TRUE = 13482;
	static public final int KEEP_SCREEN_ON_FALSE = 13483;

	
	/**
	 * Kept from onCreate so that onStart can pass it to BFGInterface.initialize.
	 */
	Bundle InstanceState;
	/**
	 * Created in onStart only when the game data exists; null before that.
	 */
	public Handler handler;
	/**
	 * Becomes true after the first onStart that finds the game data; it gates tracking, service
	 * pause, resume and destroy, and the exit-on-pause check.
	 */
	private boolean GameWasStart;
	
	public MobileAppTracker mobileAppTracker = null; 
	/**
	 * Read by GameEngineInterface to post UI actions; null until onStart finds the game data.
	 */
	public GameGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		 super.onCreate(savedInstanceState);
		 
		 
		 // Must come before the calls below, since setExpantionStorageLocation and every other
		 // GameEngineInterface helper read appActivity.
		 GameEngineInterface.appActivity = this;
		 DownloadExpantionFileService.appActivity = this;
		 
		 Log.i("Game","onCreate");
		 
		 GameEngineInterface.setExpantionStorageLocation();
		 
		 
		 //Get language
		 //
		 String sLocale = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
		 GameEngineInterface.mLocale = "en";
		 Log.i("KeySymbols","language == " + sLocale);
		 
		 if (sLocale.compareTo("English")==0) 
		 {
			 GameEngineInterface.mLocale = "en";
		 }
		 if (sLocale.compareTo("French")==0)
		 {
			 GameEngineInterface.mLocale = "fr";
		 }
		 if (sLocale.compareTo("German")==0)
		 {
			 GameEngineInterface.mLocale = "de";
		 }
		 if (sLocale.compareTo("Spanish")==0)
		 {
			 GameEngineInterface.mLocale = "es";
		 }
		 if (sLocale.compareTo("Japanese")==0)
		 {
			 GameEngineInterface.mLocale = "jp";
		 }
		 if (sLocale.compareTo("Russian")==0)
		 {
			 GameEngineInterface.mLocale = "ru";
		 }
		 Log.i("KeySymbols","locale == " + GameEngineInterface.mLocale);
		 
		 
		 //NDK init, set Activity status
		 GameEngineInterface.nativeInitActivity(getAssets(), getFilesDir().getAbsolutePath(), GameEngineInterface.mLocale);	 

		 
		 InstanceState = savedInstanceState;
		 
		 // When native code reports no splash shown and the data is present, the services are
		 // already initialized here and the splash is marked as shown.
		 if( (GameEngineInterface.nativeGetSplashState() == BFG_SPLASH_NOT_SHOWED) && ExpansionExist() )
		 {
			 	BFGInterface.sharedInstance().initialize(this, savedInstanceState);	 
				
				GameEngineInterface.nativeSplashesShowed();
		 }
		 
		 
 	}
	
	 @Override
	 protected void onStop()
	 {
	    Log.i("Game","onStop()");
	    super.onStop();
	 }
	  
	 @Override
	 protected void onPause() {
	    super.onPause();
	    if (GameWasStart) {
			 // With the main menu loaded, pausing ends the process at once, and nothing after this
			 // line runs.
			 if(GameEngineInterface.nativeMainMenuIsLoaded()) {
				 System.exit(0);} 
			 BFGInterface.sharedInstance().onPause(this.getClass());
	    }
	    //
	    if (mGLView != null) {
	    	mGLView.onPause();
	    	// The native pause runs while holding the renderer's lock, so it is serialized with
	    	// any code that synchronizes on the same renderer.
	    	synchronized (mGLView.mRenderer) {
	    		GameEngineInterface.nativeDoPause();
	    	}
	    }
	    Log.i("Game","onPause");
	 }

	 @Override
	 protected void onResume() {
	    super.onResume();
	    
	    if (mGLView != null) {
	    	// The native engine is told to resume before the view restarts its render thread.
	    	GameEngineInterface.nativeNeedResume(true);
	    	mGLView.onResume();
	    }
	    Log.i("Game","onResume");
	    
        if (GameWasStart) {
		      BFGInterface.sharedInstance().onResume(this.getClass());
        }
	 }

	 @Override
	 protected void onDestroy() {
		 Log.i("Game","onDestroy");
		 
	     // The services are released only if a successful start set them up.
	     if (GameWasStart) {
			 BFGInterface.sharedInstance().destroy();
			 GameCircleInterface.sharedInstance().Release();
	     }
	    
	    super.onDestroy();
	 }
	
	 
	 @Override 
	 protected void onStart() {
		 super.onStart();
		 Log.i("Game","onStart");
		 
		 // Without the data marker, native code decides whether to start a download; if it returns
		 // false, the process exits.
		 if(!ExpansionExist()) {
			 
			 if (GameEngineInterface.nativeStartDownloadIfNeed() == false)
			 {
				 System.exit(0);
			 }
			 
		 } else 
		 {
			 // Runs on every start that finds the data, including restarts after onStop.
			 BFGInterface.sharedInstance().initialize(this, InstanceState);
			 GameCircleInterface.sharedInstance().Initialize(this);
			 
			GameEngineInterface.nativeSplashesShowed();
			
			// The install and purchase events go once for each activity, not on every restart.
			if (!GameWasStart)
			{
				// Built once per activity instance and used again by postPurchaseEvent.
				mobileAppTracker = new MobileAppTracker(getBaseContext(), "YOUR_ADVERTISER_ID", "YOUR_APP_KEY");
				
				String trackEventInstall = getInstallEvent();
				if (trackEventInstall != null)
				{
					// A trackAction result of -1 counts as failure and is only logged.
					if(mobileAppTracker.trackAction(trackEventInstall) == -1) Log.w("Game", "trackEventInstall is failure");
				} else
				{
					Log.w("Game", "Can't get a install ID for trackEventInstall!");
				}
				
				postPurchaseEvent();
			}
			
			// Each start that finds the data creates a new view and replaces the content; setting
			// GameWasStart here turns on the later pause and resume forwarding.
			mGLView = new GameGLSurfaceView(this);
			setContentView(mGLView);
			GameWasStart = true;
			
			// Acts only on the two keep-screen-on codes; any other message is logged and ignored.
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					Log.i("Game","handleMessage");
					
					if ( msg.what == KEEP_SCREEN_ON_TRUE)
					{
						mGLView.setKeepScreenOn(true);
					}

					if ( msg.what == KEEP_SCREEN_ON_FALSE)
					{
						mGLView.setKeepScreenOn(false);
					}
				}
			};				

		 }
		 
		 // Focus in touch mode lets the view receive key input as well as touch.
		 if (mGLView!=null) {
			 mGLView.setFocusable(true);
			 mGLView.setFocusableInTouchMode(true);
		 }
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is handed to the purchase helper; nothing else here consumes activity
		// results.
		bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data);  
	}
	
	@Override
	public void onBackPressed()
	{
		// The engine gets the back key first as key -1, and the exit prompt appears only when it
		// returns false.
		if (GameEngineInterface.nativeOnKeyUp(-1) == false)
		{
	        String msg = "Would you like to exit the game?";
	        String title = "Brink of Consciousness";
	        AlertDialog.Builder ExitDialog = new AlertDialog.Builder(this);
	        ExitDialog.setTitle(title);
	        ExitDialog.setMessage(msg);
	        ExitDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		// Exit only asks native code to close; Cancel or the back key just dismisses
	        		// the dialog.
	        		GameEngineInterface.nativeOnCloseApp();
	        	}
	        });
	        ExitDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	             
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	                 
	        	}
	        });
	        ExitDialog.setCancelable(true);
	        ExitDialog.show();
		}
	}
	
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{ 	    
		boolean result = false;
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
	    // Back and volume keys return false after being handled; other keys go to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    { 
	    	onBackPressed();
	    } else 
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
	    {
	    	// Adjusts the music stream with flag 0, so no volume panel is shown.
	    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
	    } else
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	    {
	    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
	    } else
	    {
	    	result = super.onKeyUp(keyCode, event);
	    }
	    return result; 
	}
	
	//Return game unlock event for tracking
	public String getGameUnlockEvent()
	{
		// Returns a fixed unlock-event id for two known package names and null for any other, in
		// which case postPurchaseEvent sends nothing.
		String result = null;
		String PackageName = getPackageName();
				
		// Amazon free version
		if ( (PackageName.equals("com.telvator.doriangrayamznfree")) )
		{
			result = "64363652";
		} else
		// Google free version
		if ( PackageName.equals("com.telvator.doriangraygoogfree") )
		{
			result = "64231880";
		}
		return result;
	}

	//Return game install event for tracking
	public String getInstallEvent()
	{
		// Maps each of four known package names to its install-event id; any other package gets
		// null, and onStart logs a warning.
		String result = null;
		String PackageName = getPackageName();
				
		// Google free version
		if ( PackageName.equals("com.telvator.doriangraygoogfree") )
		{
			result = "64214946";
		} else
		// Google full
		if ( PackageName.equals("com.telvator.doriangraygoogfull") )
		{
			result = "64290944";
		} else
		// Amazon free version
		if ( PackageName.equals("com.telvator.doriangrayamznfree") )
		{
			result = "64362858";
		} else		
		// Amazon full
		if ( PackageName.equals("com.telvator.doriangrayamznfull") )
		{
			result = "64379870";
		} 
		return result;
	}

	public void postPurchaseEvent() {
	
		String trackEventPurchase = getGameUnlockEvent();
		if (trackEventPurchase != null){
			Hashtable<String, Object> ProductInfo = bfgPurchase.sharedInstance().productInformation(getPackageName()); 
			
			// The unlock event, named "unlock" with the price as revenue, is sent only when
			// IsAmazonBuild holds.
			if(IsAmazonBuild()) {
			
				// Revenue stays 0.0 when the product info or its price entry is missing, and the
				// event is still sent with 0.0 in USD.
				Double revenue = 0.0;
				if ((ProductInfo != null) && (ProductInfo.get("price") != null)) {
					revenue = (Double) ProductInfo.get("price");
				} else {
					if (ProductInfo == null) {
						Log.w("Game", "ProductInfo == null");
					} else {
						Log.w("Game", "Incorrect data productUInfo.get");
					}
				}
			Log.i("Game", "price==" + revenue);
				// mobileAppTracker was created earlier in the same onStart pass, before this
				// method runs.
				if(mobileAppTracker.trackAction("unlock", revenue.doubleValue(), "USD") == -1) {
				Log.w("Game", "trackEventInstall is failure"); 
					} else {
						Log.w("Game", "TrackAction sended revenue");
					}
			}
			
			if(IsGoogleBuild()) { 
			}
		}
	}
	
	private boolean ExpansionExist()
	{	boolean bresult = false;
	    // Looks for data/mainmenu/havedata.dat first among the bundled assets, returning true at
	    // once, then in the expansion archive for the current version code; a missing file or any
	    // other exception yields false.
	    try
		{	/*проверка наличия файла data/mainmenu/havedata.dat по пути data/mainmenu в секции assest*/	    	
	    	AssetManager am = getApplication().getAssets();
	    	if (am != null) 
	    	{	try {    		
		    		InputStream is = am.open("data/mainmenu/havedata.dat");
	     			if(is != null) {is.close(); return true;}
	    		} catch (IOException ex) {}
	    		
	    		/*проверка наличия файла data/mainmenu/havedata.dat по пути data/mainmenu/ в секции apk_expansions*/
	    		int version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				// Both the main and the patch version are the version code, the same number
				// setExpantionStorageLocation puts in the main file name.
				ZipResourceFile expansionFile = 
				APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), version, version);
		        if (expansionFile != null)
		        {	InputStream is = expansionFile.getInputStream("data/mainmenu/havedata.dat");
		        	if(is != null) {is.close(); bresult = true;}
		        }
			}
					    		    	
		} catch (Exception e)	   
	   	{	   Log.e(this.getPackageName(), "Error occured: " + e.getLocalizedMessage());	
		}
		return bresult;
	}
	
	//check is install is amazon
	private boolean  IsAmazonBuild() {
		// Reads the app_store setting; calling equals on the literal keeps a null setting false.
		boolean bresult = false;
		String storeName = bfgSettings.getString("app_store", null); 
		if ( "amazon".equals(storeName) ) { bresult = true; }
		return bresult;
	}
	
	//check is install is google
	private boolean  IsGoogleBuild() {
		// Same null-tolerant comparison as IsAmazonBuild, against the other store name.
		boolean bresult = false;
		String storeName = bfgSettings.getString("app_store", null); 
		if ( "google".equals(storeName) ) { bresult = true; }
		return bresult; 
	}
	
}
