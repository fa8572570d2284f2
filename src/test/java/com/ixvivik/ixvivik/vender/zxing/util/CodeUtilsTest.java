package com.ixvivik.ixvivik.vender.zxing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeUtilsTest {
    private static final String URL =
            "http://www.appsite.example/h5/modules/downloadapp.html?url=13812345678&account=13812345678";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void qrCodeIsReadBackWithAndWithoutLogo() throws IOException {
        assertEquals(URL, CodeUtils.parseQRCode(save(CodeUtils.createQRCode(URL, 750, null, 0.25f, Color.BLACK))));

        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = CodeUtils.createQRCode(URL, 750, logo, 0.25f, Color.BLACK);
        assertEquals(Color.RED, withLogo.getPixel(375, 375));
        assertEquals(URL, CodeUtils.parseQRCode(save(withLogo)));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(CodeUtils.parseQRCode(save(blank)));
    }

    private String save(Bitmap bitmap) throws IOException {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
