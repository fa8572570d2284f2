/*
 * Checks that FileUtils.bieFileParseBitmap splits one byte stream of images written back to back
 * into bitmaps in order, and gives null for bytes holding no image.
 */
package com.ixvivik.ixvivik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Native graphics make compress, decode and getPixel work on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {
    @Test
    public void bieOfTwoPicturesGivesTwoBitmapsCoverFirst() {
        ByteArrayOutputStream bie = new ByteArrayOutputStream();
        picture(40, 30, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, bie);
        // A JPEG follows the PNG directly in one stream, with no separator.
        picture(20, 50, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, bie);

        ArrayList<Bitmap> bitmaps = FileUtils.bieFileParseBitmap(bie.toByteArray());

        assertEquals(2, bitmaps.size());
        assertEquals(40, bitmaps.get(0).getWidth());
        // PNG is lossless, so the exact red survives; the lossy JPEG is checked only by size.
        assertEquals(Color.RED, bitmaps.get(0).getPixel(5, 5));
        assertEquals(50, bitmaps.get(1).getHeight());
        assertNull(FileUtils.bieFileParseBitmap("not a picture".getBytes()));
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
