/*
 * Tests how BFGInterface links the SDK and the engine under Robolectric, each test starting from a
 * game launched with its expansion in place. Most tests trigger something, either a notification
 * posted through NSNotificationCenter or a direct BFGInterface call. They then run the main looper
 * and check what reached the engine or the SDK in Host's logs, with engineCalls collecting the
 * engine side. Host.offline sends the calls that need the network to the no-connection message or
 * MessageActivity.
 */
package com.telvator.brinkofconsciousness;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgPurchase;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BFGInterfaceTest {

	/**
	 * Posts the named notification with no object, so only its name selects the handler.
	 */
	private static void post(String name) {
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification(name, null));
	}

	/** What the engine was told while the action ran, and in the frame after it. */
	private static List<String> engineCalls(MagicEngineActivity game, Runnable action) throws Exception {
		// Marks the log's current size, so only entries added by the action, the looper run and
		// one frame are returned.
		int mark = Host.engineLog().size();
		action.run();
		// Idling runs what the action posted to the main thread; the frame is needed because
		// queued events reach nativeInsertEvent only in onDrawFrame.
		Host.idle();
		Host.frame(game);
		return Host.engineLogSince(mark);
	}

	private static String nextActivity(MagicEngineActivity game) {
		// getNextStartedActivity also removes that start from the shadow, so two calls see two
		// different starts.
		return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void sdkNotificationsDriveTheEngine() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// CONTINUE must initialize and resume the engine, while APPLICATION_RESUMED must not
		// initialize it again.
		assertTrue(engineCalls(game, () -> post("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE"))
				.containsAll(asList("nativeNeedInitialize", "nativeNeedResume 1")));
		assertFalse(engineCalls(game, () -> post("BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED"))
				.contains("nativeNeedInitialize"));
		// The main menu notification must queue its event, seen here after the frame.
		assertTrue(engineCalls(game, () -> post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU"))
				.contains("nativeInsertEvent 107511"));
	}

	@Test
	public void buyingTheGame() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// The call must begin a purchase of the unlock product and, within the same frame, queue
		// event 109198.
		List<String> failed = engineCalls(game, () -> BFGInterface._bfgAppPurchase());
		assertTrue(Host.logged("bfgPurchase", "beginPurchase com.telvator.doriangraygoogfree.ceunlock"));
		assertTrue(failed.contains("nativeInsertEvent 109198"));
		List<String> succeeded = engineCalls(game, () -> post("NOTIFICATION_PURCHASE_SUCCEEDED"));
		// Counting rather than contains checks that the success event reaches the engine exactly
		// once.
		assertEquals(1, Collections.frequency(succeeded, "nativeInsertEvent 109197"));
		post("NOTIFICATION_PURCHASE_ASKUSER");
		assertTrue(Host.logged("bfgPurchase", "completePurchase com.telvator.doriangraygoogfree.ceunlock"));

		// Offline, the purchase call must end in the no-connection message instead.
		Host.offline();
		BFGInterface._bfgAppPurchase();
		Host.idle();
		assertEquals("No connection to Internet.", Host.message());
	}

	@Test
	public void restoringFindsWhatIsOwned() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// With nothing owned, restoring must not queue 109162 or mark the app bought; once the
		// unlock ID is owned, both change.
		assertFalse(engineCalls(game, () -> BFGInterface._iosRestoreCompletedTransactions()).contains("nativeInsertEvent 109162"));
		assertFalse(BFGInterface._bfgIsAppPurchased());
		bfgPurchase.sharedInstance().setOwnedForTesting(BFGInterface._iosGetAppID_Unlocked());
		assertTrue(engineCalls(game, () -> BFGInterface._iosRestoreCompletedTransactions()).contains("nativeInsertEvent 109162"));
		assertTrue(BFGInterface._bfgIsAppPurchased());
	}

	@Test
	public void ratingTheGame() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		BFGInterface._bfgRateApp(true);
		Host.idle();
		// A single call with true must log both the prompt being shown and the tap.
		assertTrue(Host.logged("bfgReporting", "ratePrompt_shown"));
		assertTrue(Host.logged("bfgReporting", "ratePrompt_tapped"));
		Host.offline();
		BFGInterface._bfgRateAppMainMenu();
		// Offline, the main-menu rate button opens MessageActivity and still logs its tap.
		assertEquals(MessageActivity.class.getName(), nextActivity(game));
		assertTrue(Host.logged("bfgReporting", "rate_btn_mainmenu_tapped"));
	}

	@Test
	public void newsletterSignUp() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		assertTrue(engineCalls(game, () -> BFGInterface._bfgDisplayNewsletter()).contains("nativeInsertEvent 109200"));
		// Showing the newsletter queues its event but must not count as sent.
		assertFalse(BFGInterface._bfgIsNewsletterSent());
	}

	@Test
	public void pagesOpenOnlineAndTheNoConnectionScreenOffline() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		BFGInterface._bfgShowMoreGames();
		BFGInterface._bfgShowSupport();
		BFGInterface._bfgShowPrivacy();
		BFGInterface._bfgShowTerms();
		// Online, each page call only logs which page it would open.
		for (String page : asList("more games", "support", "privacy", "terms"))
			assertTrue(Host.logged("bfgManager", "would open the " + page + " page"));
		Host.offline();
		BFGInterface._bfgShowSupport();
		Intent message = shadowOf(game).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());

		// The screen is built from the very Intent the game started, then OK must finish it.
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, message).setup().get();
		assertEquals("No connection to Internet.", Host.message());
		Host.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void gameEventsAreReported() throws Exception {
		Host.launchWithExpansion();
		BFGInterface._bfgRep_LevelStart("cellar");
		BFGInterface._bfgRep_MiniGameSkipped("lock");
		BFGInterface._bfgRep_MainMenuShown();
		BFGInterface._bfgRep_GameCompleted();
		// Each report must be logged with its argument, as "levelStart cellar".
		for (String event : asList("levelStart cellar", "miniGameSkipped lock", "mainMenuShown", "gameCompleted"))
			assertTrue(Host.logged("bfgGameReporting", event));
	}

	@Test
	public void theBannerTurnsOnAndOff() throws Exception {
		Host.launchWithExpansion();
		BFGInterface._dgTurnBannerBFG(true);
		// The looper runs before each check, as the banner state changes only once the main thread
		// has handled the call.
		Host.idle();
		assertTrue(BFGInterface.sharedInstance().GetBigFishAdController().isBannerShown());
		BFGInterface._dgTurnBannerBFG(false);
		Host.idle();
		assertFalse(BFGInterface.sharedInstance().GetBigFishAdController().isBannerShown());
	}

	@Test
	public void tellAFriendMailsInThePlayersLanguage() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// Setting mLocale to "es" must pick the Spanish subject.
		GameEngineInterface.mLocale = "es";
		BFGInterface._bfgTellAFriend();
		// The mail Intent travels inside EXTRA_INTENT, the extra in which a chooser Intent carries
		// its target.
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Prueba Magic Engine Game!", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// checkActivities(true) makes starts with no matching activity throw, so the second call
		// must end in the toast.
		shadowOf(game.getApplication()).checkActivities(true);
		BFGInterface._bfgTellAFriend();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedValidationIsShown() throws Exception {
		Host.launchWithExpansion();
		// A null notification takes the failure path, which shows a dialog with this title.
		BFGInterface.sharedInstance().notification_validation(null);
		assertEquals("Validation Failed!", Host.title());
	}
}
