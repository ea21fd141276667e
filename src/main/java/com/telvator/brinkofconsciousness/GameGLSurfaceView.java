/*
 * Runs the native engine on GLSurfaceView's render thread and feeds it input from the UI thread.
 * The three renderer callbacks are synchronized on the renderer, the monitor onTouchEvent takes,
 * so a touch never runs during init, resize or a frame. Game events pushed from any thread wait in
 * the static mEventList queue until the next onDrawFrame drains them just before rendering. Typed
 * characters and deletes from the soft keyboard or hardware keys go straight to nativeOnKeyDown
 * and nativeRemoveLastChar.
 */
package com.telvator.brinkofconsciousness;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: the engine draws into it on the GL thread, and it hands the engine touches,
 * typed keys and the game events queued from any thread. Every engine call here holds the
 * renderer's lock, which MagicEngineActivity.onPause also takes.
 */
public class GameGLSurfaceView extends GLSurfaceView {

	/**
	 * Game events waiting for the next frame.
	 */
	public static class EventList {
		/**
		 * A concurrent queue, so pushes from any thread and polls on the GL thread need no common
		 * lock.
		 */
		private final ConcurrentLinkedQueue<Integer> mEvents = new ConcurrentLinkedQueue<Integer>();

		public void pushLogicEvent(int event) {
			mEvents.add(event);
		}
	}

	/**
	 * Static, so events pushed before any view exists still wait for the first frame drawn.
	 */
	public static final EventList mEventList = new EventList();

	public static class GameRenderer implements GLSurfaceView.Renderer {

		/**
		 * synchronized on the renderer, the same monitor onTouchEvent holds around its engine
		 * calls.
		 */
		public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GameEngineInterface.nativeInit();
		}

		public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
			GameEngineInterface.nativeResize(width, height);
		}

		public synchronized void onDrawFrame(GL10 gl) {
			Integer event;
			// Drains queued events in arrival order before rendering; events pushed after the
			// drain wait for the next frame.
			while ((event = mEventList.mEvents.poll()) != null)
				GameEngineInterface.nativeInsertEvent(event);
			GameEngineInterface.nativeRender();
		}
	}

	public final GameRenderer mRenderer = new GameRenderer();

	public GameGLSurfaceView(Context context) {
		super(context);
		// setRenderer starts the GL thread and may be called only once per view, before it is
		// attached.
		setRenderer(mRenderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// POINTER_DOWN and POINTER_UP are extra fingers landing or lifting; CANCEL counts as up so
		// the engine is not left holding a touch.
		boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
		boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_CANCEL;
		int count = event.getPointerCount();
		synchronized (mRenderer) {
			// One pointer sends float coordinates; more send every pointer's position cut to int.
			// On POINTER_UP the lifting finger is still in the arrays.
			if (count == 1) {
				if (down)
					GameEngineInterface.nativeOnTouchDown(event.getX(), event.getY());
				else if (up)
					GameEngineInterface.nativeOnTouchUp(event.getX(), event.getY());
				else
					GameEngineInterface.nativeOnTouchMove(event.getX(), event.getY());
			} else {
				int[] touchX = new int[count];
				int[] touchY = new int[count];
				for (int i = 0; i < count; i++) {
					touchX[i] = (int) event.getX(i);
					touchY[i] = (int) event.getY(i);
				}
				if (down)
					GameEngineInterface.nativeOnMTouchDown(touchX, touchY);
				else if (up)
					GameEngineInterface.nativeOnMTouchUp(touchX, touchY);
				else
					GameEngineInterface.nativeOnMTouchMove(touchX, touchY);
			}
		}
		// true claims the gesture, so its later moves and the final up reach this view.
		return true;
	}

	/**
	 * The soft keyboard that GameEngineInterface.showVirtualKeyboard opens types into the engine:
	 * each character to nativeOnKeyDown, delete to nativeRemoveLastChar.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// TYPE_NULL tells the keyboard there is no editable text; what it still sends arrives
		// through commitText, deleteSurroundingText or onKeyDown.
		outAttrs.inputType = InputType.TYPE_NULL;
		// false makes this a non-editor connection, with no text buffer of its own to keep in
		// sync.
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				for (int i = 0; i < text.length(); i++)
					GameEngineInterface.nativeOnKeyDown(text.charAt(i));
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				// Every delete request removes one character, whatever lengths are asked:
				// deleteSurroundingText(3, 0) still removes one.
				GameEngineInterface.nativeRemoveLastChar();
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DEL produces no Unicode character, so it is matched by key code before getUnicodeChar.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			GameEngineInterface.nativeRemoveLastChar();
			return true;
		}
		int unicodeChar = event.getUnicodeChar();
		// 0 means the key makes no character, as with arrows or back; those fall through to the
		// default handling.
		if (unicodeChar != 0) {
			GameEngineInterface.nativeOnKeyDown(unicodeChar);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
