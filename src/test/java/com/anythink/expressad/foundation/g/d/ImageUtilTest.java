/*
 * Checks ImageUtil under Robolectric. It decodes a bundled logo copied to a temp file, confirms
 * the size, then re-encodes the bitmap to a stream that must begin with a JPEG marker. A missing
 * path and a null bitmap must both yield null rather than throw.
 */
package com.anythink.expressad.foundation.g.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

	@Test
	public void decodeFileAndBitmapToInputStream() throws Exception {
		// decodeFile takes a file path, so the asset is copied out to a real file first.
		File png = File.createTempFile("logo", ".png");
		try (InputStream logo = RuntimeEnvironment.getApplication().getAssets().open("rnsdk_logo.png")) {
			Files.copy(logo, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Bitmap bitmap = ImageUtil.decodeFile(png.getPath());
		// The asset is 96 by 96 pixels; FloatViewTest depends on the same 96-pixel width.
		assertEquals(96, bitmap.getWidth());
		assertEquals(96, bitmap.getHeight());
		assertNull(ImageUtil.decodeFile(png.getPath() + ".missing"));

		InputStream jpeg = ImageUtil.bitmapToInputStream(bitmap);
		// 0xFF followed by 0xD8 is JPEG's start-of-image marker, which proves the stream carries
		// JPEG data.
		assertEquals(0xFF, jpeg.read());
		assertEquals(0xD8, jpeg.read());
		assertNull(ImageUtil.bitmapToInputStream(null));
	}
}
