/*
 * Robolectric tests that the game view passes frames and touches on to the engine. Each test
 * launches the game with the expansion file in place and notes the engine log's size. It then
 * drives the renderer or the view directly and compares only the log lines written after that
 * mark.
 */
package com.telvator.brinkofconsciousness;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameGLSurfaceViewTest {

	@Test
	public void framesHandTheEngineTheEventsQueuedFromAnyThread() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		// The mark leaves out what the launch itself wrote, so only this test's calls are
		// compared.
		int mark = Host.engineLog().size();
		GameGLSurfaceView.GameRenderer renderer = game.mGLView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		// The event is pushed from another thread, and join finishes it before the frame. The
		// frame must then pick it up from the shared event list.
		Thread engineThread = new Thread(new Runnable() {
			public void run() {
				GameGLSurfaceView.mEventList.pushLogicEvent(107511);
			}
		});
		engineThread.start();
		engineThread.join();
		// The expected order shows that a frame inserts the queued events before it renders.
		renderer.onDrawFrame(null);
		assertEquals(asList("nativeInit", "nativeResize 800 480", "nativeInsertEvent 107511", "nativeRender"),
				Host.engineLogSince(mark));
	}

	@Test
	public void touchesReachTheEngine() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		int mark = Host.engineLog().size();
		game.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// This is the second finger going down: pointer index 1 is shifted into the action's index
		// bits.
		game.mGLView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
		game.mGLView.onTouchEvent(touch(MotionEvent.ACTION_MOVE));
		game.mGLView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		// Single-pointer down and up reach the single-touch calls with x and y. Two-pointer events
		// reach the multi-touch calls with each pointer as an "x,y" pair.
		assertEquals(asList("nativeOnTouchDown 10 20", "nativeOnMTouchDown 10,20 30,40", "nativeOnMTouchMove 10,20 30,40",
				"nativeOnTouchUp 10 20"), Host.engineLogSince(mark));
	}

	/** Two fingers, at (10, 20) and (30, 40). */
	private static MotionEvent touch(int action) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// With i = 0 this gives (10, 20), and with i = 1 it gives (30, 40), which appear in
			// the log as "10,20 30,40".
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		// The arguments after the coordinates are metaState 0, buttonState 0, xPrecision and
		// yPrecision 1, then deviceId, edgeFlags, source and flags, all 0.
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
