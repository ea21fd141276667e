/*
 * Connects the game engine to the bfg library. It starts the library and its purchase service for
 * the current activity. It sends library notifications to handler methods, which push numeric
 * logic events into the game's event list or resume the native engine. It also offers static entry
 * points that the engine calls for purchases, restores, ratings, reports, help pages and sharing.
 * A single lazily created instance holds the activity set by initialize, and most static entry
 * points reach that activity through sharedInstance, so initialize must run before them. A
 * purchase moves through billing start, product information, beginPurchase, the ask-user step and
 * a success or failure handler, with two flags gating the steps.
 */
package com.telvator.brinkofconsciousness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgAdsController;
import com.telvator.bfglib.bfgGameReporting;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPurchase;
import com.telvator.bfglib.bfgRating;
import com.telvator.bfglib.bfgReporting;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgSplash;
import com.telvator.doriangraygoogfree.R;

/**
 * Shared bridge object; its instance fields describe the activity currently bound by initialize.
 */
public class BFGInterface {

	/**
	 * Created on the first sharedInstance call and kept for the life of the process.
	 */
	private static BFGInterface instance = null;
	/**
	 * Built once by GetBigFishAdController and then reused for every later caller, whichever
	 * activity is bound at that time.
	 */
	private static bfgAdsController adController = null;
	/**
	 * Set only by initialize; handlers and static helpers read it, so they need initialize to have
	 * run at least once.
	 */
	private MagicEngineActivity mActivity = null;
	/**
	 * True only after startUsingService succeeded; gates stopUsingService, resumeUsingService and
	 * cleanupService so they run only on a started service.
	 */
	private boolean mBillingAvailable = false;  
	/**
	 * Set to true by notification_productinformation; doBfgAppPurchase starts a purchase only once
	 * this is true.
	 */
	private static boolean mProductInfoAvailable = false;
	
	/**
	 * Lazily creates the single instance; every static helper that needs the activity goes through
	 * this.
	 */
	public static BFGInterface sharedInstance(){
		if( instance == null )
			instance = new BFGInterface();
		return instance;
	}
	
	public void initialize(Activity controller, Bundle savedInstanceState) {
		// onCreate and every onStart call this; the SDK starts once for each activity.
		if (mActivity == controller)
			return;
		// The cast requires every activity passed in to be a MagicEngineActivity, because handlers
		// later reach its mGLView.
		mActivity = (MagicEngineActivity) controller;
		
		bfgManager.initializeWithActivity(controller, savedInstanceState);
		bfgManager.activityCreated(controller);
		
		// Each handler is named by a string that matches a public method below; when renaming a
		// handler, change its string here too.
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleWarmStart", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleMainMenu", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "_handleBrandindCompleted", "BFGBRANDING_NOTIFICATION_COMPLETED", null);
		
				// Init purchase service
		initPurchase();	

		// Purchase observers are registered by initPurchase before the service is set up and
		// started, so billing notifications sent during start-up already have listeners.
		bfgPurchase.sharedInstance().setupService(mActivity);
		// A false result leaves mBillingAvailable false, so later pause, resume and destroy calls
		// skip the billing service.
		if (!bfgPurchase.sharedInstance().startUsingService()) {
			Log.e(mActivity.getPackageName(), "Can't start using purchase service");
		} else {
			mBillingAvailable = true;
		}
	}
	
	/**
	 * Registers the billing, purchase, restore and rating-alert handlers. Each is matched to the
	 * notification name beside it.
	 */
	public void initPurchase() {
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_billing_initialize_succeeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_billing_initialize_failed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_productinformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseStarted", "NOTIFICATION_PURCHASE_STARTED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_askuser", "NOTIFICATION_PURCHASE_ASKUSER", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_succeeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_failed", "NOTIFICATION_PURCHASE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_restore_succeeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_restore_failed", "NOTIFICATION_RESTORE_FAILED", null);

		NSNotificationCenter.defaultCenter().addObserver(this, "notification_rating_alert_opened", "BFGRATING_NOTIFICATION_RATING_ALERT_OPENED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "notification_rating_alert_closed", "BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED", null);	
	}
	
	/**
	 * Only logs; the activity indicator for a purchase is shown by doBfgAppPurchase instead.
	 */
	public void handlePurchaseStarted(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "handlePurchaseStarted");
	}	
	
	public void notification_rating_alert_opened(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_rating_alert_opened");
		// Records that the rating prompt appeared, for reporting.
		bfgReporting.sharedInstance().logEvent("ratePrompt_shown");
	}
	
	/**
	 * Picks the outcome from a stored setting. A missing setting reads as 0, so the prompt-tapped
	 * report is logged. Only a stored value of 1 pushes logic event 109217 to the game instead.
	 */
	public void notification_rating_alert_closed(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_rating_alert_closed");
		if(bfgSettings.getInteger("kbfgRatingRatedCurrentVersion", 0) == 1)
			GameGLSurfaceView.mEventList.pushLogicEvent(109217);
		else
			bfgReporting.sharedInstance().logEvent("ratePrompt_tapped");
	}		
	
	/**
	 * First step of the purchase chain: once billing is up, it asks for product information, whose
	 * arrival is reported to notification_productinformation.
	 */
	public void notification_billing_initialize_succeeded(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_billing_initialize_succeeded");
		bfgPurchase.sharedInstance().acquireProductInformation( );
	}

	public void notification_billing_initialize_failed(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_billing_initialize_failed");
	}	

	/**
	 * Product data has arrived, so doBfgAppPurchase may now call beginPurchase.
	 */
	public void notification_productinformation(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_productinformation");
		mProductInfoAvailable = true;
	}	
	
	/**
	 * Completes the purchase for the unlock product ID, the same ID that doBfgAppPurchase passed
	 * to beginPurchase.
	 */
	public void notification_askuser(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_askuser");
		String purchaseProductId = _iosGetAppID_Unlocked();
		bfgPurchase.sharedInstance().completePurchase(purchaseProductId);
	}
	
	/**
	 * Checks ownership of the bare package name, without the unlock suffix, and shows a one-button
	 * dialog if it is not owned.
	 */
	public void notification_validation(NSNotification aNotification){
		Log.d("com.telvator.brinkofconsciousness", "notification_validation");
		if (!bfgPurchase.sharedInstance().isPurchased(_iosGetAppID())) 		{				    
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Validation Failed!");
            builder.setMessage("");
            builder.setPositiveButton("Dang!", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
	}	

	/**
	 * Tells the game about the purchase with event 109197, hides the activity indicator shown by
	 * doBfgAppPurchase, then lets the activity run its post-purchase work.
	 */
	public void notification_purchase_succeeded(NSNotification aNotification){
		GameGLSurfaceView.mEventList.pushLogicEvent(109197);
		GameEngineInterface._iosShowActivity(false);
		GameEngineInterface.appActivity.postPurchaseEvent();
		Log.i("purchase", "notification_purchase_succeeded");
	}	
	
	/**
	 * Pushes event 109198 and hides the activity indicator so the game does not stay blocked after
	 * a failed purchase.
	 */
	public void notification_purchase_failed(NSNotification aNotification){
		GameGLSurfaceView.mEventList.pushLogicEvent(109198);
		GameEngineInterface._iosShowActivity(false);
		Log.i("purchase", "notification_purchase_failed");
	}	
	
	/**
	 * The restore can succeed without the unlock product being owned. Event 109162 is pushed only
	 * when it is owned, while the indicator is hidden and the activity resumed either way.
	 */
	public void notification_restore_succeeded(NSNotification aNotification){
		if (bfgPurchase.sharedInstance().isPurchased(_iosGetAppID_Unlocked())) {
			GameGLSurfaceView.mEventList.pushLogicEvent(109162);
		}
		
		GameEngineInterface._iosShowActivity(false);		
		GameEngineInterface.appActivity.onResume();
		Log.i("purchase", "Restore notification_restore_succeeded");
	}	
	
	/**
	 * Hides the indicator that _iosRestoreCompletedTransactions may have shown.
	 */
	public void notification_restore_failed(NSNotification aNotification){
		GameEngineInterface._iosShowActivity(false);
		Log.i("purchase", "notification_restore_failed");
	}	
	
	/**
	 * Cleans up the purchase service only if it was started, then shuts down the library manager.
	 */
	public void destroy() {
		
		if( mBillingAvailable ) {
			bfgPurchase.sharedInstance().cleanupService();
		}
		
		bfgManager.destroy();
	}	
	

    /**
     * On a cold start, runs the same pause-ads, initialize and resume sequence used when branding
     * completes.
     */
    public void _handleColdStart(NSNotification aNotification) {

		Log.d("com.telvator.brinkofconsciousness", ">>>>>COLDSTART");
		showBranding();

    }
    
    /**
     * A warm start keeps the existing native state. It hides ads and resumes the engine and GL
     * view without calling nativeNeedInitialize.
     */
    public void _handleWarmStart(NSNotification aNotification) {
		Log.d("com.telvator.brinkofconsciousness", ">>>>>WARMSTART");
		bfgManager.sharedInstance().pauseAds(mActivity.getClass());
		bfgManager.sharedInstance().hideAds(); 
		
		GameEngineInterface.nativeNeedResume(true);
		mActivity.mGLView.onResume();
    }
    
    /**
     * Runs after branding: hides ads, then asks the native side to initialize before resuming. The
     * initialize request must come first so the resumed engine starts from a fresh state.
     */
    public void _handleBrandindCompleted(NSNotification aNotification) {
		Log.d("com.telvator.brinkofconsciousness", ">>>>>BRANDINGCOMPLETED");		
		bfgManager.sharedInstance().pauseAds(mActivity.getClass());
		bfgManager.sharedInstance().hideAds(); 
		
		GameEngineInterface.nativeNeedInitialize();
		GameEngineInterface.nativeNeedResume(true);
		mActivity.mGLView.onResume();

    }
	
	/**
	 * Resumes the engine and GL view before pushing event 107511, so the game is running when it
	 * receives the event.
	 */
	public void _handleMainMenu(NSNotification aNotification) {
		Log.d("com.telvator.brinkofconsciousness", ">>>>>MAINMENU");		
		GameEngineInterface.nativeNeedResume(true);
		mActivity.mGLView.onResume();
		GameGLSurfaceView.mEventList.pushLogicEvent(107511);
	}
	
	/**
	 * Same steps as _handleBrandindCompleted; used by the cold-start handler.
	 */
	private void showBranding() {
		Log.d("com.telvator.brinkofconsciousness", ">>>>>BRANDINGCOMPLETED");		
		bfgManager.sharedInstance().pauseAds(mActivity.getClass());
		bfgManager.sharedInstance().hideAds(); 
		
		GameEngineInterface.nativeNeedInitialize();
		GameEngineInterface.nativeNeedResume(true);
		mActivity.mGLView.onResume();
	}
	
	/**
	 * Only billing is stopped here, and only if it was started. The classId argument is not read.
	 */
	public void onPause(Class<?> classId) {
			
		if( mBillingAvailable ) {
			bfgPurchase.sharedInstance().stopUsingService();
		}
		Log.i("Game", "bfgManager.pause");
	}
	
	/**
	 * Counterpart of onPause: resumes the billing service only when it was started successfully.
	 */
	public void onResume(Class<?> classId) {
		
		if( mBillingAvailable ) {
			bfgPurchase.sharedInstance().resumeUsingService();
		}
		Log.i("Game", "bfgManager.resume");
	}	
	
	/**
	 * The first call needs mActivity, because the controller is set up with the activity's
	 * requested orientation and the value 1. Later calls return the cached controller unchanged.
	 */
	public bfgAdsController GetBigFishAdController(){
		
		if (adController == null){
			adController = new bfgAdsController();
      
			//Get Orientation
			int orientation = mActivity.getRequestedOrientation();
			//Initialize Advertising Controller
			adController.initWithActivity(mActivity, orientation, 1);
		}
    
		return adController;		
	}	
	
	/**
	 * Shows the newsletter sign-up for the bound activity and pushes event 109200 right away,
	 * without waiting for the dialog's result.
	 */
	public static void _bfgDisplayNewsletter() {
		bfgSplash.displayNewsletter(BFGInterface.sharedInstance().mActivity);		
		GameGLSurfaceView.mEventList.pushLogicEvent(109200);
	}
	
	public static boolean _bfgIsNewsletterSent() {
		return bfgSplash.getNewsletterSent();	
	}
	
	/**
	 * Does nothing until the library manager reports that it is initialized.
	 */
	public static void _bfgShowMoreGames() {
		if (bfgManager.isInitialized())
			bfgManager.sharedInstance().showMoreGames();
	}	
	
	/**
	 * Does nothing before the manager is initialized. When offline, it opens the no-connection
	 * message activity instead of the support page.
	 */
	public static void _bfgShowSupport() {
		if (bfgManager.isInitialized())	{
			if( hasInternetConnection() )
				bfgManager.sharedInstance().showSupport();
			else {
				MessageBoxNoConection();
			}
		}
	}
	
	/**
	 * Same guard as _bfgShowSupport: requires an initialized manager, and falls back to the
	 * message activity when offline.
	 */
	public static void _bfgShowPrivacy() {
		if (bfgManager.isInitialized()){
			if( hasInternetConnection() )
				bfgManager.sharedInstance().showPrivacy();
			else {
				MessageBoxNoConection();
			}			
		}
	}
	
	/**
	 * Same guard and offline fallback as the support and privacy helpers.
	 */
	public static void _bfgShowTerms() {
		if (bfgManager.isInitialized())	{
			if( hasInternetConnection() )
				bfgManager.sharedInstance().showTerms();
			else {
				MessageBoxNoConection();
			}
		}
	}
	
	/**
	 * Passes the engine's flag through so the rating component decides whether this event may
	 * bring up the prompt.
	 */
	public static void _bfgRateApp(boolean canPromptForRating) {		
		bfgRating.userDidSignificantEvent(canPromptForRating);
	}
	
	/**
	 * When offline, opens the message activity in place of the rating flow. The tap is logged for
	 * reporting whether or not there is a connection.
	 */
	public static void _bfgRateAppMainMenu() {	
		if( hasInternetConnection() )
			bfgRating.mainMenuRateApp();
		else {
			Intent MessageAct = new Intent(GameEngineInterface.appActivity, MessageActivity.class);
			GameEngineInterface.appActivity.startActivityForResult(MessageAct, 0);
		}
		bfgReporting.sharedInstance().logEvent("rate_btn_mainmenu_tapped");
	}

	public static void _bfgRep_GameCompleted() {	
		bfgGameReporting.sharedInstance().logGameCompleted();	
	}	
	
	/**
	 * Empty body: the call is accepted and nothing is reported.
	 */
	public static void _bfgRep_PurchaseSuccessful() {
	}
	
	public static void _bfgRep_PurchaseMainMenuShown() {
	}
	
	public static void _bfgRep_RateMainMenuCanceled() {
		bfgGameReporting.sharedInstance().logRateMainMenuCanceled();
	}
	
	public static void _bfgRep_TellAFriendTapped() {
		bfgGameReporting.sharedInstance().logTellAFriendTapped();
	}
	
	public static void _bfgRep_OptionsShown() {
		bfgGameReporting.sharedInstance().logOptionsShown();
	}
	
	public static void _bfgRep_MainMenuShown() {
		bfgGameReporting.sharedInstance().logMainMenuShown();
	}
	
	public static void _bfgRep_MiniGameStart(String mininame) {
		bfgGameReporting.sharedInstance().logMiniGameStart(mininame);
	}
	
	public static void _bfgRep_MiniGameFinished(String mininame) {
		bfgGameReporting.sharedInstance().logMiniGameFinished(mininame);
	}	

	public static void _bfgRep_MiniGameSkipped(String mininame) {
		bfgGameReporting.sharedInstance().logMiniGameSkipped(mininame);
	}
	
	public static void _bfgRep_LevelStart(String levelname) {
		bfgGameReporting.sharedInstance().logLevelStart(levelname);
	}
	
	public static void _bfgRep_LevelFinished(String levelname) {
		bfgGameReporting.sharedInstance().logLevelFinished(levelname);
	}	
	
	/**
	 * Empty body; the product ID is accepted but not used.
	 */
	public static void _bfgRep_PurchasePayWallShown(String productid) {		
	}
	
	/**
	 * Posts a SyncHandler through the GL view, with the boolean encoded as an int: true gives 1,
	 * false gives 0.
	 */
	public static void _dgTurnBannerBFG(boolean turnon) {
		sharedInstance().mActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actTurnBannerBFG, turnon ? 1 : 0, 0));
	}	
	

	
	/**
	 * Posts the purchase action through the GL view; the posted action is expected to lead to
	 * doBfgAppPurchase.
	 */
	public static void _bfgAppPurchase() {		
		sharedInstance().mActivity.mGLView.post(new SyncHandler(SyncHandler.SyncHandlerActions.actBFGPurchase, 0, 0));
	}
	
	/**
	 * Reports true only if a network whose type name is WIFI or MOBILE (in any letter case) is
	 * connected. Other network types are ignored. A null manager, a null array or an empty array
	 * all give false. For example, WIFI disconnected and MOBILE connected gives true.
	 */
	public static boolean hasInternetConnection() {
		boolean isInternetPresent = false;

		ConnectivityManager cm = (ConnectivityManager) GameEngineInterface.appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if( cm != null ) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if( netInfo != null ) {
				// Stops at the first connected WIFI or MOBILE entry; order does not matter because
				// any match gives the same result.
				for (NetworkInfo ni : netInfo) {
					if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
						if (ni.isConnected()) {
							isInternetPresent = true;
							break;					
						}
					}
					
					if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
						if (ni.isConnected()) {
							isInternetPresent = true;
							break;					
						}
					}
				}
			}
		}

		return isInternetPresent;
	}
	
	/**
	 * Opens MessageActivity from the engine's activity with request code 0; the same call is used
	 * for every offline case.
	 */
	public static void MessageBoxNoConection() {
		Intent MessageAct = new Intent(GameEngineInterface.appActivity, MessageActivity.class);
		GameEngineInterface.appActivity.startActivityForResult(MessageAct, 0);		
	}	
	
	/**
	 * When offline, shows a cancelable dialog whose OK button only closes it. When online but
	 * product information has not arrived, it returns without doing anything.
	 */
	public static void doBfgAppPurchase() {
		
		if( !hasInternetConnection() ) {
			String title = "Brink of Consciousness";
			String message = "No connection to Internet.";
			AlertDialog.Builder NoConnectDialog = new AlertDialog.Builder(GameEngineInterface.appActivity);
			NoConnectDialog.setTitle(title);
			NoConnectDialog.setMessage(message);
			NoConnectDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});

			NoConnectDialog.setCancelable(true);
			NoConnectDialog.show();
		} else if( mProductInfoAvailable ) {
	        String unlockStr = _iosGetAppID_Unlocked();
			// The activity indicator is shown only if beginPurchase accepted the request; the
			// success and failure handlers hide it again.
			boolean res = bfgPurchase.sharedInstance().beginPurchase( unlockStr );
			if (res)
				GameEngineInterface._iosShowActivity(true);
		}
		
	}

	/**
	 * Ownership is checked against the unlock product ID, for example "a.b.ceunlock" for package
	 * "a.b".
	 */
	public static boolean _bfgIsAppPurchased() {		
		boolean res = bfgPurchase.sharedInstance().isPurchased( _iosGetAppID_Unlocked() );
		return res;
	}
	
	public static void _iosRestoreCompletedTransactions() {		
		_iosRestoreCompletedTransactions(true);
	}
	
	/**
	 * Runs only when the dashboard display type setting is "free". The activity flag decides
	 * whether the indicator is shown; the one-argument overload always passes true.
	 */
	public static void _iosRestoreCompletedTransactions(boolean activity) {		
		if( bfgSettings.getString("dashboard_display_type", null).equals("free") ) {
			if (activity)
				GameEngineInterface._iosShowActivity(true);
			String unlockStr = _iosGetAppID_Unlocked();				
			try{
				Log.i("purchase", "Start restore _iosRestoreCompletedTransactions");
				// If restorePurchase throws a RuntimeException, notification_purchase_ended is
				// skipped and the exception is dropped.
				bfgPurchase.sharedInstance().restorePurchase(unlockStr);	
				bfgManager.sharedInstance().notification_purchase_ended(null);
			} catch (RuntimeException e){
				// do nothing
			}
		}		
	}
	
	/**
	 * Appends ".ceunlock" to the package name; for package "a.b" this gives "a.b.ceunlock".
	 */
	public static String _iosGetAppID_Unlocked() {		
		String upgrID = _iosGetAppID() + ".ceunlock";
		return upgrID;
	}	
	
	/**
	 * Uses the package name of the bound activity's application context as the product base, so
	 * initialize must have run first.
	 */
	public static String _iosGetAppID() {		
		String appID = BFGInterface.sharedInstance().mActivity.getApplicationContext().getPackageName();
		return appID;
	}	
	
	/**
	 * Builds a share message in the engine's locale and offers it through a chooser of apps that
	 * handle message/rfc822.
	 */
	public static void _bfgTellAFriend() {
		String store = bfgSettings.getString("app_store", null);
		String dev_model;
		// The app_store setting chooses the device label: "google" and "amazon" get fixed labels,
		// and any other store uses Build.MODEL.
		if( store.compareTo("google") == 0 )
			dev_model = "Android divice";
		else if( store.compareTo("amazon") == 0 )
			dev_model = "Kindle Fire";
		else
			dev_model = Build.MODEL;
		
		
		String app_name = BFGInterface.sharedInstance().mActivity.getApplicationContext().getString(R.string.app_name);
		// game_url is read as an untyped setting and cast, so it must be stored as a String.
		String app_link = (String)bfgSettings.get("game_url");
		// app_title is an HTML anchor. Every body goes through Html.fromHtml before sending, so
		// entities such as &#39; and <br/> tags are converted there.
		String app_title = "<a href='" + app_link + "'>" + app_name + "</a>";
		String sSubj;
		String sBody;
		
		// Locales are matched exactly. A code with no branch, such as "pt", falls through to the
		// English texts.
		if( GameEngineInterface.mLocale.compareTo("fr") == 0 ) { //French
			sSubj = "Essaie " + app_name + "!"; 
			sBody = "Salut!<br/><br/>Je viens de jouer \u00c3\u00a0 " + app_name + ". Tu devrais l&#39;essayer. C&#39;est un super jeu de Big Fish Games. " +
			"Suis le lien pour y jouer sur ton " + dev_model + ": " + app_title;
		} else if( GameEngineInterface.mLocale.compareTo("it") == 0 ) {	//Italian
			sSubj = "Scopri " + app_name + " per il tuo " + dev_model + ".";
			sBody = "Ciao!\n\nHo appena giocato a " + app_title + " e ti consiglio di provarlo! " +
			"\u00c3\u02c6 uno dei fantastici giochi di Big Fish Games. Segui il link per scaricarlo su " + dev_model + ".";
		} else if( GameEngineInterface.mLocale.compareTo("nl") == 0 ) {		// Dutch
			sSubj = "Bekijk " + app_name + " voor je " + dev_model + ".";
			sBody = "H\u00c3\u00a9!\n\nIk heb net " + app_title + " gespeeld en denk dat jij het ook leuk vindt! " +
			"Het is een geweldig spel van Big Fish Games! Tik op de link om het te bekijken voor je " + dev_model + ".";
		} else if( GameEngineInterface.mLocale.compareTo("ru") == 0 ) {	//russian
			sSubj = "\u00d0\u0178\u00d0\u00be\u00d0\u00bf\u00d1\u20ac\u00d0\u00be\u00d0\u00b1\u00d1\u0192\u00d0\u00b9 \u00d0\u201d\u00d0\u00be\u00d1\u20ac\u00d0\u00b8\u00d0\u00b0\u00d0\u00bd\u00d0\u00b0 \u00d0\u201c\u00d1\u20ac\u00d0\u00b5\u00d0\u00b9!";
			sBody = "\u00d0\u0178\u00d1\u20ac\u00d0\u00b8\u00d0\u00b2\u00d0\u00b5\u00d1\u201a!<br/><br/>\u00d0\u00af \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d0\u00b0\u00d1\u017d \u00d0\u00b2 \u00d0\u201d\u00d0\u00be\u00d1\u20ac\u00d0\u00b8\u00d0\u00b0\u00d0\u00bd\u00d0\u00b0 \u00d0\u201c\u00d1\u20ac\u00d0\u00b5\u00d0\u00b9. \u00d0\u0178\u00d1\u20ac\u00d0\u00b8\u00d0\u00b3\u00d0\u00bb\u00d0\u00b0\u00d1\u02c6\u00d0\u00b0\u00d1\u017d \u00d0\u00bf\u00d1\u20ac\u00d0\u00b8\u00d1\ufffd\u00d0\u00be\u00d0\u00b5\u00d0\u00b4\u00d0\u00b8\u00d0\u00bd\u00d0\u00b8\u00d1\u201a\u00d1\u0152\u00d1\ufffd\u00d1\ufffd! \u00d0\u00ad\u00d1\u201a\u00d0\u00b0 \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d0\u00b0 \u00d0\u00be\u00d1\u201a Big Fish Games - \u00d0\u00bf\u00d1\u20ac\u00d0\u00be\u00d1\ufffd\u00d1\u201a\u00d0\u00be \u00d1\u201e\u00d0\u00b0\u00d0\u00bd\u00d1\u201a\u00d0\u00b0\u00d1\ufffd\u00d1\u201a\u00d0\u00b8\u00d0\u00ba\u00d0\u00b0! \u00d0\u00a1\u00d1\ufffd\u00d1\u2039\u00d0\u00bb\u00d0\u00ba\u00d0\u00b0 \u00d0\u00bd\u00d0\u00b0 \u00d0\u00b7\u00d0\u00b0\u00d0\u00b3\u00d1\u20ac\u00d1\u0192\u00d0\u00b7\u00d0\u00ba\u00d1\u0192 \u00d0\u00b8\u00d0\u00b3\u00d1\u20ac\u00d1\u2039 \u00d0\u00b4\u00d0\u00bb\u00d1\ufffd " + dev_model + ": " + app_title;
		}else if( GameEngineInterface.mLocale.compareTo("de") == 0 ) { //German
			sSubj = "Probiere mal Dorian Gray!";
			sBody = "Hi!<br/><br/>Ich habe gerade " + app_name + " gespielt und dachte mir, dass es Dir auch gefallen w\u00c3\u00bcrde. " +
			"Das ist ein fantastisches Spiel von Big Fish Games!! Tippe auf den Link, um es auf Deinem " + dev_model + " zu spielen: " + app_title;
		} else if( GameEngineInterface.mLocale.compareTo("es") == 0 ) { //Spanish
			sSubj = "Prueba " + app_name + "!"; 
			sBody = "\u00c2\u00a1Hola!<br/><br/>Acabo de jugar " + app_name + " y pens\u00c3\u00a9 que te gustar\u00c3\u00ada probarlo. " +
			"\u00c2\u00a1Es un fant\u00c3\u00a1stico juego de Big Fish Games! Toca el enlace para obtenerlo en tu" + dev_model + ": " + app_title;
		} else {//default is english
			sSubj = "Check out " + app_name + "!";
			sBody = "Hey!<br/><br/>I just played " + app_name + " and thought you should check it out. It&#39;s a fantastic game from Big Fish Games!! " +
			"Tap the link to download it now: " + app_title; 
		}
		
		// Checked after the chain: "jp" first receives the English texts, then this block replaces
		// the link text, subject and body. The anchor is rebuilt before the body uses it.
		if( GameEngineInterface.mLocale.compareTo("jp") == 0 ){		//download link for japan version
			app_title = "<a href='" + app_link + "'>\u00e3\u0192\u00aa\u00e3\u0192\u00b3\u00e3\u201a\u00af\u00e3\ufffd\u00af\u00e3\ufffd\u201c\u00e3\ufffd\u201c\u00e3\ufffd\u00a0\u00e3\u201a\u02c6</a>";
			sSubj = app_name + " \u00e3\u201a\u2019\u00e3\u0192\ufffd\u00e3\u201a\u00a7\u00e3\u0192\u0192\u00e3\u201a\u00af\u00e3\ufffd\u2014\u00e3\u201a\u02c6\u00e3\ufffd\u2020"; 
			sBody = "\u00e8\ufffd\u017e\u00e3\ufffd\u201e\u00e3\ufffd\u00a6\u00ef\u00bc\ufffd<br/><br/>\u00e3\ufffd\u0178\u00e3\ufffd\u00a3\u00e3\ufffd\u0178\u00e4\u00bb\u0160 " + app_name + " \u00e3\u201a\u2019\u00e3\u0192\u2014\u00e3\u0192\u00ac\u00e3\u201a\u00a4\u00e3\ufffd\u2014\u00e3\ufffd\u0178\u00e3\ufffd\u2018\u00e3\ufffd\u00a9\u00e3\ufffd\u0160\u00e5\u2039\u00a7\u00e3\u201a\ufffd\u00e3\ufffd\u00a0\u00e3\u201a\u02c6\u00e3\u20ac\u201a\u00e3\u0192\u201c\u00e3\u0192\u0192\u00e3\u201a\u00b0\u00e3\u0192\u2022\u00e3\u201a\u00a3\u00e3\u0192\u0192\u00e3\u201a\u00b7\u00e3\u0192\u00a5\u00e3\u201a\u00b2\u00e3\u0192\u00bc\u00e3\u0192\u00a0\u00e3\u201a\u00ba\u00e7\u2122\u00ba\u00e3\ufffd\u00ae\u00e6\u0153\u20ac\u00e9\u00ab\u02dc\u00e3\ufffd\u00ae\u00e3\u201a\u00b2\u00e3\u0192\u00bc\u00e3\u0192\u00a0\u00e3\ufffd\u00aa\u00e3\u201a\u201c\u00e3\ufffd\u00a0\u00ef\u00bc\ufffd\u00e6\u00ac\u00a1\u00e3\ufffd\u00ae\u00e3\u0192\u00aa\u00e3\u0192\u00b3\u00e3\u201a\u00af\u00e3\ufffd\u2039\u00e3\u201a\u2030" + dev_model + " \u00e7\u2030\u02c6\u00e3\u201a\u2019\u00e3\u201a\u00b2\u00e3\u0192\u0192\u00e3\u0192\u02c6\u00e3\ufffd\u00a7\u00e3\ufffd\ufffd\u00e3\u201a\u2039\u00e3\u201a\u02c6" + app_title;
		}
		
		// The subject goes in as plain text, while the body goes through Html.fromHtml before it
		// is attached.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, sSubj);
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sBody));

		// NEW_TASK lets the chooser start from this activity reference as a separate task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// If no app can take the share intent, a short toast is shown instead of letting the
			// exception escape.
			BFGInterface.sharedInstance().mActivity.startActivity(Intent.createChooser(i, "Tell a friend..."));
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(BFGInterface.sharedInstance().mActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}
}
