/*
 * Wraps the Amazon GameCircle client for achievements and Whispersync string storage, used through
 * a lazily created shared instance. Initialize must run first: it stores the activity and
 * registers the callback, which sets agsClient when the service is ready, or clears it and shows
 * an exit/resume dialog when it is not. The achievement and storage methods check agsClient and
 * only log and return early when it is null, so calls made before readiness are dropped. Values
 * live in latest-string entries of the Whispersync game data map, and AppendValue and DeleteStr
 * build on IsExist, GetWhispersyncStr and SetValue.
 */
package com.telvator.brinkofconsciousness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.EnumSet;

public class GameCircleInterface {
	AmazonGamesClient agsClient = null;
	final String TAG = "achiv";
	AmazonGamesCallback callback;
	EnumSet<AmazonGamesFeature> myGameFeatures;
	/**
	 * Set only by Initialize; the not-ready dialog is built on it as its context.
	 */
	private MagicEngineActivity mActivity = null;
	
	private static GameCircleInterface instance = null;
	/**
	 * Creates the instance on first call; the public constructor can still make separate
	 * instances, each with its own callback and agsClient.
	 */
	public static GameCircleInterface sharedInstance()
	{
		if(instance == null)
		{
			instance = new GameCircleInterface();
		}
		return instance;
	}
	
	public GameCircleInterface()
	{
		
		callback = new AmazonGamesCallback() {
            @Override
            public void onServiceNotReady(AmazonGamesStatus status) {
                 Log.i( TAG, "Bad staus of using CameCircle: " + status.toString());
                 // On service failure, Exit calls into native code to close the app, and Resume or
                 // cancelling just dismisses the dialog; either way agsClient is cleared, so later
                 // calls are skipped.
                 String	title = "Brink of Consciousness";
             	 String	message= "Unable to initialize GameCircle (possibly erroneous or damaged an api_key in assets/api_key.txt).You will not save the game. You want to continue the game? ";
 			         AlertDialog.Builder		ExitDialog = new AlertDialog.Builder(mActivity); 
 						ExitDialog.setTitle( title ); 
 						ExitDialog.setMessage( message ); 
 						ExitDialog.setPositiveButton( "Exit", new DialogInterface.OnClickListener(){ 
 	 						@Override 
 	 						public void onClick(DialogInterface dialog, int which) 
 	 						{ 
 	 							GameEngineInterface.nativeOnCloseApp();
    	 					}  
 	 					});
 						ExitDialog.setNegativeButton( "Resume", new DialogInterface.OnClickListener(){ 
 	 						@Override 
 	 						public void onClick(DialogInterface dialog, int which) 
 	 						{  
 	 						}  
 	 					}); 		   
 						ExitDialog.setCancelable(true); 
 						ExitDialog.show();

                	agsClient = null;
            }

            @Override
            public void onServiceReady(AmazonGamesClient amazonGamesClient) {
                agsClient = amazonGamesClient;
                Log.i( TAG, "ready to use GameCircle");
            }
        };

        myGameFeatures = EnumSet.of(
                AmazonGamesFeature.Achievements,
                     AmazonGamesFeature.Whispersync);
	}
	
	public void Initialize(Activity controller)
	{
		// Throws ClassCastException if controller is not a MagicEngineActivity.
		mActivity =(MagicEngineActivity)controller;
		 // When the library is already initialized, this skips the call, so a second Initialize
		 // only replaces mActivity.
		 if(!AmazonGamesClient.isInitialized()){
			 try {
				// Registers the shared instance's callback, so readiness is recorded in that
				// instance's agsClient even when called on another instance.
				AmazonGamesClient.initialize(mActivity,  sharedInstance().callback, myGameFeatures);
				} catch(Exception e) {
					Log.e(TAG, "Can't init GameCircle: " + e.toString());
					agsClient = null;
				}
		 }
	}

	public void Release()
	{
		 // Releases only after the service has reported ready.
		 if( (agsClient!=null)&&(AmazonGamesClient.isInitialized()))
			 AmazonGamesClient.release();
	}
	
	public void ShowAchievesList()
	{
		 if(agsClient == null){
	            Log.e(TAG, "amazon GameCircle client not initialized!");
	            return;
	        }
		
		AchievementsClient acClient = agsClient.getAchievementsClient();
		AGResponseHandle<RequestResponse> handle = acClient.showAchievementsOverlay();

        // The callback only logs errors; success needs no action.
        handle.setCallback(new AGResponseCallback<RequestResponse>() {
        @Override
        public void onComplete(RequestResponse result) {
        if (result.isError()) {
              Log.e(TAG, "AchievesList ERROR!" + result.toString());
        		return;
              }
            }
        });
	}
	
	public void ActivateAchieve(String achieveName)
	{
		// GameCircle treats progress as percent complete, so 100 fully unlocks the achievement.
		ActivateAchieve(achieveName,100);
	}
	
	public void ActivateAchieve(String achieveName, float achieveProgress)
	{
	    if(agsClient == null){
            Log.e(TAG, "amazon GameCircle client not initialized!");
    	    return;
        }
		
		AchievementsClient acClient = agsClient.getAchievementsClient();
		AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(achieveName, achieveProgress);

        handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
        @Override
        public void onComplete(UpdateProgressResponse result) {
        if (result.isError()) {
              Log.e(TAG, "onComplete ERROR!" + result.toString());
              return;
              }
            }
        });

	}
	
	/**
	 * Returns true only for a set value of at least one character, so an empty value counts as
	 * absent.
	 */
	public boolean IsExist(String strName)
	{
		boolean		rez = false;
	    if(agsClient == null){
            Log.e(TAG, "amazon GameCircle client not initialized!");
    	    return rez;
        }
	    // The Whispersync client comes from the static API; agsClient serves only as the readiness
	    // check.
	    GameDataMap gameDataMap = AmazonGamesClient.getWhispersyncClient().getGameData();
	    if( gameDataMap!= null )
	    {
	    	SyncableString gettedStr = gameDataMap.getLatestString( strName );
	    	if( gettedStr!= null )
	    	{	
	    		if( gettedStr.isSet() )
	    		{	
	    			String value = gettedStr.getValue();
	    			if( (value != null)&&(value.length()>0) )
	    	    	{	
	    	    		rez = true;
	    	    	}
	    		}
	    	}
	    }
		return rez;
	}
	
	public void SetValue(String name, String value) 
	{
	     if(agsClient == null){
	            Log.e(TAG, "amazon GameCircle client not initialized!");
	    	    return;
	        }
		    GameDataMap gameDataMap = AmazonGamesClient.getWhispersyncClient().getGameData();
		    final SyncableString gettedStr = gameDataMap.getLatestString(name);
		    gettedStr.set(value);
	}
	
	public void AppendValue(String name, String value) 
	{
	     if(agsClient == null){
	            Log.e(TAG, "amazon GameCircle client not initialized!");
	    	    return;
	        }
	     
	    // A read, concatenate and write, not atomic. With "ab" stored, appending "c" gives "abc".
	    // With nothing stored, IsExist is false, so the result is just "c".
	    if( IsExist( name) )	    
	    {
	    	SetValue(name,GetWhispersyncStr(name) + value);
	    }
	    else
	    {
	    	SetValue(name,value);
	    }
		    
	}
	
	
	
	public void DeleteStr(String strName)
	{
		 if(agsClient == null){
	            Log.e(TAG, "amazon GameCircle client not initialized!");
	    	    return;
	        }
		
	     // Deleting is done by writing null into the entry rather than removing it, so IsExist
	     // then reports the name as absent.
	     SetValue(strName,null);
	}

	public String GetWhispersyncStr(String strName)
	{
	    String value=null;
	    if(agsClient == null){
            Log.e(TAG, "amazon GameCircle client not initialized!");
    	    return value;
        }
	    GameDataMap gameDataMap = AmazonGamesClient.getWhispersyncClient().getGameData();
	    final SyncableString gettedStr = gameDataMap.getLatestString(strName);
	    // Can return null or an empty string, which is why AppendValue checks IsExist first.
	    value = gettedStr.getValue();
	    return value;
	}

}
