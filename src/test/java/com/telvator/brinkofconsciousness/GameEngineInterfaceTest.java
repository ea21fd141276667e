/*
 * Tests GameEngineInterface calls that reach Android: the soft keyboard, saving a picture to the
 * Pictures folder, the spinner that hides itself, the restore progress dialog and the version
 * name. Each test starts the game with its expansion. Where a call shows its dialog through the
 * main thread, the test runs the looper with Host.idle before checking it.
 */
package com.telvator.brinkofconsciousness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameEngineInterfaceTest {

	@Test
	public void theSoftKeyboardTypesIntoTheEngine() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		GameEngineInterface.showVirtualKeyboard(true);
		assertTrue(shadowOf((InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// The connection comes straight from the view, as a keyboard would get it; "a" must reach
		// nativeOnKeyDown as 97 before the delete.
		InputConnection keyboard = game.mGLView.onCreateInputConnection(new EditorInfo());
		keyboard.commitText("a", 1);
		keyboard.deleteSurroundingText(1, 0);
		List<String> log = Host.engineLog();
		assertTrue(log.indexOf("nativeOnKeyDown 97") < log.indexOf("nativeRemoveLastChar"));
	}

	@Test
	public void anImageOfTheArchiveIsCopiedAndSaved() throws Exception {
		MagicEngineActivity game = Host.launchWithExpansion();
		new File(game.getFilesDir(), "pics").mkdirs();
		// A 4x4 PNG is written under the app's files dir at the relative path passed below.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(game.getFilesDir(), "pics/photo.png"));
		File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The call returns true and keeps only the bare name: pics/photo.png ends up as
		// Pictures/photo.png.
		assertTrue(GameEngineInterface._iosSaveImgToCameraRoll("pics/photo.png"));
		assertTrue(new File(pictures, "photo.png").exists());
		Host.idle();
		assertEquals("Image saved to Camera Roll.", Host.message());
	}

	@Test
	public void anImageInNoArchiveShowsTheFailure() throws Exception {
		Host.launchWithExpansion();
		// A missing file returns false and shows an alert with Android's default alert title.
		assertFalse(GameEngineInterface._iosSaveImgToCameraRoll("pics/none.png"));
		Host.idle();
		assertEquals(Host.app().getString(android.R.string.dialog_alert_title), Host.title());
	}

	@Test
	public void theSpinnerHidesItselfAfterFiveSeconds() throws Exception {
		Host.launchWithExpansion();
		GameEngineInterface._iosShowActivity(true);
		Host.idle();
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// 5500 ms waits past the five-second limit; the looper then runs the hide.
		Thread.sleep(5500);
		Host.idle();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void theRestoreDialogShowsTheProgress() throws Exception {
		Host.launchWithExpansion();
		GameEngineInterface._startRestoreProgress();
		// 0.5 must show as 50, so the fraction is scaled by 100.
		GameEngineInterface._restoreProgress(0.5f);
		Host.idle();
		ProgressDialog restore = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(50, restore.getProgress());
		GameEngineInterface._finishRestoreProgress();
		// No looper run comes before this check, so the dismiss must happen within the finish
		// call.
		assertFalse(restore.isShowing());
	}

	@Test
	public void theVersionNameIsTheManifests() throws Exception {
		Host.launchWithExpansion();
		// The value must match the versionName the app declares.
		assertEquals("1.0", GameEngineInterface._iosGetAppVer());
	}
}
