package com.telvator.brinkofconsciousness;

/**
 * Work that the engine and the SDK ask for from other threads, posted to the game view so that
 * it runs on the UI thread.
 */
public class SyncHandler implements Runnable {

	public enum SyncHandlerActions {
		actShowActivity, actShowMessageSavePicOk, actProgress, actBFGPurchase, actTurnBannerBFG
	}

	private final SyncHandlerActions mAction;
	private final int mFirst;
	private final int mSecond;

	public SyncHandler(SyncHandlerActions action, int first, int second) {
		mAction = action;
		mFirst = first;
		mSecond = second;
	}

	public void run() {
		switch (mAction) {
		case actShowActivity:
			GameEngineInterface.doShowActivity(mFirst == 1);
			break;
		case actShowMessageSavePicOk:
			GameEngineInterface.doShowMessageSavePicOk(mFirst == 1);
			break;
		case actProgress:
			// 0 = start, 1 = update to the percentage in the second argument, 2 = finish.
			if (mFirst == 0)
				GameEngineInterface._doStartRestoreProgress();
			else if (mFirst == 1)
				GameEngineInterface._doRestoreProgress(mSecond);
			else if (mFirst == 2)
				GameEngineInterface._doFinishRestoreProgress();
			break;
		case actBFGPurchase:
			BFGInterface.doBfgAppPurchase();
			break;
		case actTurnBannerBFG:
			if (mFirst == 1)
				BFGInterface.sharedInstance().GetBigFishAdController().showBanner();
			else
				BFGInterface.sharedInstance().GetBigFishAdController().hideBanner();
			break;
		}
	}
}
