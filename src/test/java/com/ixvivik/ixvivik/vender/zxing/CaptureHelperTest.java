package com.ixvivik.ixvivik.vender.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureHelperTest {

    @Test
    public void cameraFrameWithCodeInTheViewfinderReachesTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surfaceView = new SurfaceView(activity);
        ViewfinderView viewfinderView = new ViewfinderView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(surfaceView);
        root.addView(viewfinderView);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> results = new ArrayList<>();
        CaptureHelper helper = new CaptureHelper(activity, surfaceView, viewfinderView, new ImageView(activity));
        helper.setOnCaptureCallback(results::add);
        helper.onCreate();
        helper.decodeFormats(DecodeFormatManager.QR_CODE_FORMATS);
        helper.onResume();
        helper.surfaceCreated(surfaceView.getHolder());

        // 屏幕上（竖向）看到二维码在取景框中间；相机给的是横向的 NV21 帧
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap screen = Bitmap.createBitmap(size.height, size.width, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        Bitmap code = CodeUtils.createQRCode("scan me", size.height / 2, null, 0f, Color.BLACK);
        new Canvas(screen).drawBitmap(code, (screen.getWidth() - code.getWidth()) / 2f,
                (screen.getHeight() - code.getHeight()) / 2f, null);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) Color.red(screen.getPixel(size.height - 1 - y, x));
            }
        }

        helper.onPreviewFrame(nv21, camera);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("scan me"), results);
    }
}
