/*
 * Static bridge between the native game engine and the Android activity. A static block loads the
 * engine's native libraries, and native methods carry rendering, input, lifecycle and splash state
 * into the engine. Static Java methods let the engine show the keyboard, dialogs, progress and
 * gallery saves, read the app version, set the expansion file path, hold the screen on and reach
 * GameCircleInterface. Every Java method works through the static appActivity, which
 * MagicEngineActivity sets in onCreate, so none may run before that. Several methods hand UI work
 * to the GL view or the UI thread as SyncHandler actions instead of touching dialogs themselves.
 */
package com.telvator.brinkofconsciousness;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GameEngineInterface {

	/**
	 * Horizontal progress dialog built by _doStartRestoreProgress, moved by _doRestoreProgress and
	 * cleared by _doFinishRestoreProgress; it is null outside that span.
	 */
	private static ProgressDialog dialogLoading;

	/**
	 * Set by MagicEngineActivity.onCreate; every Java method here dereferences it.
	 */
	public static 	MagicEngineActivity appActivity;
	
	//JNI LIBS LOAD
	//
	static {
		 // Runs once when the class is loaded, so the libraries are in place before any native
		 // method below is called; the engine library is loaded last.
		 System.loadLibrary("webp"); 
		 System.loadLibrary("fmodex");
		 System.loadLibrary("android_magic_engine");
	 } 

	/**
	 * Two-letter code chosen in MagicEngineActivity.onCreate from the device language; the dialog
	 * text below branches on it with compareTo, which is 0 only for an exact match.
	 */
	public static String mLocale = "en";
	static boolean keepScreenOn = true;
	static boolean screenState = false;
	/**
	 * Number of outstanding keep-screen-on requests; see setKeepScreenOn.
	 */
	static int num_KeepScreenOn_calls = 0;
	

	/**
	 * 
	 * Показ, скрытие клавиатуры
	 * 
	 * @param bShow - показывать клавиатуру или же она пока не нужна
	 */	 
	public static void showVirtualKeyboard(boolean bShow) {
	    Log.i("keyboard", "Keyboard show: " + bShow);
		
		// toggleSoftInput flips the current keyboard state, so both branches make the same call,
		// and the keyboard ends up shown only if it was hidden before the call.
		InputMethodManager imm = (InputMethodManager)appActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      
		if (bShow)
		{
		    imm.toggleSoftInput(0, 0);
		    // A request for the keyboard also posts a request to hide the loading spinner.
		    GameEngineInterface._iosShowActivity( false);
		}
		else
		{
			imm.toggleSoftInput(0, 0);
    	}
		
	}
	/**
	 * Saves an image to the gallery. If the file is not on disk,
	 * it is first copied out of the game archive.
	 * @param filename
	 * @return true if the image was saved
	 */
	public static boolean _iosSaveImgToCameraRoll(String filename)
	{
		  boolean bResult = true;
		  try {
			  File fl =new File(filename);
			  // Shown when the save fails without an exception; the catch below shows the exception's text.
			  mErrorMessage = "Can't save " + fl.getName();
		  
			  // Target for a copy pulled out of the archive: the file's bare name under the public
			  // Pictures folder, so "shots/a.png" becomes <external>/Pictures/a.png.
			  String outFile = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + fl.getName();
			  
			  if (fl.exists()==true)
			  {
			
			    // insertImage returns null when the gallery did not take the image.
			    bResult = MediaStore.Images.Media.insertImage(appActivity.getContentResolver(), fl.getAbsolutePath(), fl.getName(), null) != null;
			    // The outcome goes to the GL view as a save-result action, with 1 for success and
			    // 0 for failure.
			    appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actShowMessageSavePicOk,bResult ? 1 : 0,0));
			  }
			  else
			  {
	     		    // The file is not on disk, so native code copies it from the game archive to
	     		    // outFile and the gallery reads that copy; a failed copy reports failure
	     		    // without touching the gallery.
	     		    if	(nativeCreateCopyFileFromArch(filename,outFile)==true)
					{
		                bResult = MediaStore.Images.Media.insertImage(appActivity.getContentResolver(), outFile,fl.getName(), null) != null;
						appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actShowMessageSavePicOk,bResult ? 1 : 0,0));
					}
					else
					{
						appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actShowMessageSavePicOk,0,0));
						bResult = false;
					}
			  }
			
		  } catch (IOException e) {
				e.printStackTrace();
				// Stored before posting so that doShowMessageSavePicOk(false) can show it.
				mErrorMessage = e.getMessage();
				appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actShowMessageSavePicOk,0,0));
			
				bResult= false;
		  }
		  
		  return bResult;
	}
	/**
	 * error message
	 */
	 private static String mErrorMessage = "";
	/**
	 * Shows the result of saving a picture
	 * @param successfull
	 */
	public static void doShowMessageSavePicOk(boolean successfull)
	{
		  String s1;
		  String s2;
		  AlertDialog.Builder builder = new AlertDialog.Builder(appActivity);
		  // On success the title and message follow mLocale; a locale without its own branch falls
		  // to the English pair, and some branches leave the title empty.
		  if (successfull)
		  {
			    builder.setIcon(android.R.drawable.ic_dialog_info); 
			    if (mLocale.compareTo("de")==0)
				{
					s1 = "";
				 	s2 = "Abgeschlossen Bild in der Bildergalerie gespeichert";
				}
				else if (mLocale.compareTo("es")==0)
				{
					s1 = "Guardado completo."; 
					s2 = "Imagen en carrete.";
				}
				else if (mLocale.compareTo("fr")==0)
				{
					s1 = "";
					s2 = "Image sauvegard\u00c3\u00a9e dans les archives.";
				}
				else if (mLocale.compareTo("jp")==0)
				{
					s1 = "";
					s2 = "\u00e4\u00bf\ufffd\u00e5\u00ad\u02dc\u00e5\u00ae\u0152\u00e4\u00ba\u2020\u00e3\u201a\u00ab\u00e3\u0192\u00a1\u00e3\u0192\u00a9\u00e3\u0192\u00ad\u00e3\u0192\u00bc\u00e3\u0192\u00ab\u00e3\ufffd\u00ab\u00e3\u201a\u00a4\u00e3\u0192\u00a1\u00e3\u0192\u00bc\u00e3\u201a\u00b8\u00e3\ufffd\u0152\u00e4\u00bf\ufffd\u00e5\u00ad\u02dc\u00e3\ufffd\u2022\u00e3\u201a\u0152\u00e3\ufffd\u00be\u00e3\ufffd\u2014\u00e3\ufffd\u0178";
				}
			    else if (mLocale.compareTo("ru")==0)
			    {
			    	s1 = "";
			    	s2 = "\u00d0\u02dc\u00d0\u00b7\u00d0\u00be\u00d0\u00b1\u00d1\u20ac\u00d0\u00b0\u00d0\u00b6\u00d0\u00b5\u00d0\u00bd\u00d0\u00b8\u00d0\u00b5 \u00d1\ufffd\u00d0\u00be\u00d1\u2026\u00d1\u20ac\u00d0\u00b0\u00d0\u00bd\u00d0\u00b5\u00d0\u00bd\u00d0\u00be \u00d0\u00b2 \u00d0\u00b3\u00d0\u00b0\u00d0\u00bb\u00d0\u00b5\u00d1\u20ac\u00d0\u00b5\u00d0\u00b5";
			    }
			    else
			    {
				    s1 = "Save Complete.";
				    s2 = "Image saved to Camera Roll.";
			    }
				 
			  }
			  else
			  {
			    // Failure uses the platform's generic alert title and the last text stored in
			    // mErrorMessage by _iosSaveImgToCameraRoll.
			    s1 = appActivity.getString(android.R.string.dialog_alert_title);
			    s2 = mErrorMessage;
			    builder.setIcon(android.R.drawable.ic_dialog_alert);  
			  }
			  builder.setTitle(s1);
			  builder.setMessage(s2);
			  // The OK button has no listener, so pressing it only dismisses the dialog.
			  builder.setPositiveButton(android.R.string.ok, null);
			  builder.show(); 
	}
	
	/**
	 *  SHOW ACTIVITY
	 *  shows or hides dialog activity with spinner ("Loading")
	 */
	private static ProgressDialog mDialog = null;
	/**
	 * Creates the spinner only when none is open and dismisses it only when one is, so repeated
	 * calls with the same flag do nothing.
	 */
	public  static void doShowActivity(boolean bShow)
	{
		  if ((mDialog==null) && (bShow==true))
		  {
			    mDialog = ProgressDialog.show(appActivity, "", "");
			    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    mDialog.getWindow().getAttributes().y = mDialog.getWindow().getAttributes().y + 50;
			    mDialog.show();
		   }
		  else
		  if ((mDialog!=null) && (bShow==false))
		  {
		     mDialog.dismiss(); 
		     mDialog = null;
		  }
	}
	/**
	 * Posts the show or hide request to the GL view; a show also starts a one-shot Timer that
	 * calls this method with false after 5000 ms, so a hide request follows every show.
	 */
	public static void _iosShowActivity(boolean bShow)
	{
		  appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actShowActivity,bShow==true ? 1 : 0,0));
		  if (bShow==true)
		  {
		    Timer timer = new Timer();
			TimerTask task = new TimerTask() {
					
				@Override
				public void
				run() {
					 timer.cancel(); // ends the timer's thread
					 _iosShowActivity(false);	 
				}

				
			};
			timer.schedule(task, 5000);  //5 sec
		   }

	}
	/**
	 *  GET APP VERSION
	 * @return
	 */
	public static String _iosGetAppVer() throws PackageManager.NameNotFoundException
	{
		// Throws NameNotFoundException to the caller instead of catching it.
		PackageInfo pInfo = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0);

		return pInfo.versionName;
	}
	
	/**
	 * The start, update and finish restore-progress calls send actProgress with a stage of 0, 1
	 * and 2 respectively.
	 */
	public static void _startRestoreProgress()
	{
		  appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actProgress,0,0));
	}
	/**
	 * @param fProgress
	 */
	public static void _restoreProgress(float fProgress)
	{
		  // Progress arrives as a fraction and is cut to a whole percent: 0.375 gives 37.
		  appActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actProgress,1,(int)(fProgress*100)));
	}
	
	public static void _finishRestoreProgress()
	{
		  // Unlike the two calls above, this runs the action through the activity's UI thread
		  // instead of posting it to the GL view.
		  appActivity.runOnUiThread(new SyncHandler(SyncHandler.SyncHandlerActions.actProgress,2,0));
	}
	
	public static void _doStartRestoreProgress()
	{
		  // Not cancelable, so the user cannot dismiss it; it stays until
		  // _doFinishRestoreProgress.
		  dialogLoading = new ProgressDialog(appActivity);
		  dialogLoading.setCancelable(false);
		  
		  // A locale without a branch here gets no title at all.
		  if (mLocale.compareTo("en")==0)
				dialogLoading.setTitle("Please wait");
		  else if (mLocale.compareTo("de")==0)
				dialogLoading.setTitle("Even geduld aub...");
		  else if (mLocale.compareTo("es")==0)
				dialogLoading.setTitle("Por favor espere");
		  else if (mLocale.compareTo("fr")==0)
				dialogLoading.setTitle("S'il vous pla\u00c3\u00aet attendre");
		  else if (mLocale.compareTo("jp")==0)
				dialogLoading.setTitle("\u00e3\ufffd\u2014\u00e3\ufffd\u00b0\u00e3\u201a\u2030\u00e3\ufffd\ufffd\u00e3\ufffd\u0160\u00e5\u00be\u2026\u00e3\ufffd\u00a1\u00e3\ufffd\ufffd\u00e3\ufffd\u00a0\u00e3\ufffd\u2022\u00e3\ufffd\u201e");
		  else if (mLocale.compareTo("ru")==0)
				dialogLoading.setTitle("\u00d0\u0178\u00d0\u00be\u00d0\u00b6\u00d0\u00b0\u00d0\u00bb\u00d1\u0192\u00d0\u00b9\u00d1\ufffd\u00d1\u201a\u00d0\u00b0, \u00d0\u00bf\u00d0\u00be\u00d0\u00b4\u00d0\u00be\u00d0\u00b6\u00d0\u00b4\u00d0\u00b8\u00d1\u201a\u00d0\u00b5");
		  
		  dialogLoading.setIcon(android.R.drawable.ic_dialog_info); 
		  // Horizontal style shows the bar that _doRestoreProgress moves; ProgressDialog's default
		  // maximum of 100 matches the percentages from _restoreProgress.
		  dialogLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		  dialogLoading.show();
		  
	}
	/**
	 * @param nProgress
	 */
	public static void _doRestoreProgress(int nProgress)
	{
		  // Needs dialogLoading from _doStartRestoreProgress; before that call or after finishing,
		  // the field is null.
		  dialogLoading.setProgress(nProgress);
	}
	
	public static void _doFinishRestoreProgress()
	{
		  dialogLoading.dismiss();
		  // Cleared so that a later start builds a fresh dialog.
		  dialogLoading = null;
	}
	/**
	 *  setExpantionStorageLocation
	 *  Passes the path of the main OBB expansion file to native code
	 */
	 public static void setExpantionStorageLocation()
	 {
		   
	       PackageManager manager = appActivity.getPackageManager();
	       try
	       {
	             PackageInfo info = manager.getPackageInfo(appActivity.getPackageName(), 0);
	             // The version code names the file, e.g. code 12 gives
	             // <external>/Android/obb/<package>/main.12.<package>.obb.
	             String code = String.valueOf(info.versionCode);

	             String baseDir = Environment.getExternalStorageDirectory() + "/Android/obb/" + appActivity.getPackageName() + "/";
	           
	             nativeSetExpatsionLocation(baseDir + "main." + code + "." + appActivity.getPackageName() + ".obb");
	       }
	       catch(PackageManager.NameNotFoundException e)
	       {
	             // On lookup failure the error is only logged, and native code receives no path.
	             Log.e("com.telvator.doriangrayamznfree ", "Error: " + e.getLocalizedMessage());
	       }
	
	 }
		
	 /**
	  * Counts keep-screen-on requests; the screen is released
	  * once the last request is withdrawn.
	  */
	 public static void setKeepScreenOn(boolean keepScreenOn)
	 {
		 // Each true request adds one to the count and asks the activity's handler to keep the
		 // screen on.
		 if (keepScreenOn)
		 {
			 num_KeepScreenOn_calls++;
			 // The handler exists only after MagicEngineActivity.onStart has found the game data.
			 appActivity.handler.sendEmptyMessage(MagicEngineActivity.KEEP_SCREEN_ON_TRUE);
		 }
		 else
		 {
			 // The screen is released only by the last request: after two true calls, the first
			 // false drops the count to 1, and the second sends KEEP_SCREEN_ON_FALSE and resets it
			 // to 0; an extra false at 0 sends it again and leaves 0.
			 if (num_KeepScreenOn_calls<=1)
			 {
				 appActivity.handler.sendEmptyMessage(MagicEngineActivity.KEEP_SCREEN_ON_FALSE); 
				 num_KeepScreenOn_calls = 0;
			 }
			 else
			 {
				 num_KeepScreenOn_calls--;
			 }
		 }
	 }
	 /**
	  *  startDownloadActivity
	  */
	 public static void startDownloadActivity()
	 {

	    // Starts SampleDownloaderActivity on top of the game activity.
	    Intent intent = new Intent(appActivity ,
	                SampleDownloaderActivity.class);
	        appActivity.startActivity(intent);
	 }

	/**
	 * Achievement calls pass straight to the GameCircleInterface shared instance.
	 */
	static public void ShowAchievesList()
	{
		GameCircleInterface.sharedInstance().ShowAchievesList();
	}
	/**
	 * @param achieveName
	 * @param achieveProgress
	 */
	static public void ActivateAchieve(String achieveName, float achieveProgress)
	{
		GameCircleInterface.sharedInstance().ActivateAchieve(achieveName,achieveProgress);
	}
	
	/**
	 * The string calls below read, store, append, delete and test values by key through
	 * GameCircleInterface; the setter forwards to SetValue and the clear to DeleteStr.
	 */
	static public String GetWhispersyncStr(String sKey)
	{
		return GameCircleInterface.sharedInstance().GetWhispersyncStr(sKey);
	}
	
	static public  void SetWhispersyncStr(String sKey,String pStr)
	{
		GameCircleInterface.sharedInstance().SetValue(sKey,pStr);
	}
	
	static public void AppendWhispersyncStr(String sKey,String pStr)
	{
		GameCircleInterface.sharedInstance().AppendValue(sKey,pStr);
	}
	
	static public void ClearWhispersyncStr(String sKey)
	{
		GameCircleInterface.sharedInstance().DeleteStr(sKey);
	}
	
	static public boolean IsWhispersyncExist(String sKey)
	{
		return GameCircleInterface.sharedInstance().IsExist(sKey);
	}
	
	 /**
	 * Initialize the resource
	 * 
	 * @return bool 
	 */
	public native static boolean 	nativeInit();
	/**
	 * Render frame
	 * 
	 * @return void 
	 */
	public native static void 		nativeRender();
	/**
	 * Set new window resolution
	 * 
	 * @return void 
	 */
	public native static void 		nativeResize(int w, int h);

	
	/**
	 * Приостанавливает приложение
	 * 
	 * @return void
	 */
	public native static void 		nativeDoPause();
	/**
	 * Возобновить работу приложения
	 * 
	 * @return void
	 */
	public native static void 		nativeDoResume();
	
	public native static void 		nativeOnCloseApp();
	/**
	 *  Проверка наличия игровых ресурсов
	 * 
	 * @return bool 
	 */
	public native static boolean 	nativeGameResourceExist();
	
	public native static boolean	nativeMainMenuIsLoaded();
	
	/**
	 * Called from MagicEngineActivity.onCreate with the asset manager, the app's files directory
	 * and mLocale, before the splash state is read.
	 */
	public static native void		nativeInitActivity(Object assets,String filesDir, String locale);
	
	
	/**
	 * Used by _iosSaveImgToCameraRoll, which goes on to the gallery insert only when this returns
	 * true.
	 */
	public native static boolean	nativeCreateCopyFileFromArch(String fromFilename, String toFilename);	
	
	// Обработчик событий 
	//
	public native static void		nativeInsertEvent(int event);
	
	public native static void 		nativeSetFullUserName(String sname);
	public native static void 		nativeSetTempUserName(String sname);
	/**
	 * Receives the expansion file path built in setExpantionStorageLocation.
	 */
	public native static void		nativeSetExpatsionLocation(String expLoc);
	
	public native static void 		nativeRemoveLastChar();
	
	/**
	 * nativeOnKeyUp is also called with -1 by onBackPressed, where a false result makes the
	 * activity ask about exiting.
	 */
	public native static void 		nativeOnKeyDown(int SDLKey);
	
	/**
	 * @return bool 
	 */
	public native static boolean 	nativeOnKeyUp(int SDLKey);
	
	public native static void 		nativeOnTouchMove(float touchX, float touchY);
	
	public native static void 		nativeOnTouchDown(float touchX, float touchY);
	
	public native static void 		nativeOnTouchUp(float touchX, float touchY);
	
	//Multitouch

	public native static void 		nativeOnMTouchMove(int[] touchX, int[] touchY);
	
	/**
	 * The multitouch calls take whole-number coordinate arrays, while the single-touch calls above
	 * take floats.
	 */
	public native static void 		nativeOnMTouchDown(int[] touchX, int[] touchY);
	
	public native static void 		nativeOnMTouchUp(int[] touchX, int[] touchY);
	
		
	//--------------------------------------------------------------------
	//Actions with splash screen
	//--------------------------------------------------------------------
	public native static int 	nativeGetSplashState();
	
	/**
	 * nativeGetSplashState is compared with MagicEngineActivity's BFG_SPLASH constants; onCreate
	 * and onStart call nativeSplashesShowed after initializing the services.
	 */
	public native static void 	nativeSplashesShowed();
	
	public native static void 	nativeNeedInitialize();
	
	/**
	 * onResume calls nativeNeedResume(true) before the view restarts; when
	 * nativeStartDownloadIfNeed returns false, onStart ends the process.
	 */
	public native static void 	nativeNeedResume(boolean bImmediately);
	/**
	 * @return bool 
	 */
	public native static boolean 	nativeStartDownloadIfNeed();
	


}
