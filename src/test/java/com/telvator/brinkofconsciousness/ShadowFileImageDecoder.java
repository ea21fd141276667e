package com.telvator.brinkofconsciousness;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy image decoder leaves Android 15's ImageDecoder.nCreate(FileDescriptor,
 * long, ...) native, so an image file can't be opened (MediaStore.insertImage opens one). This
 * reads the file as a stream, which that decoder supports.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source source) throws IOException {
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
	}
}
