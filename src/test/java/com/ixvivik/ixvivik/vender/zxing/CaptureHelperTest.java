package com.ixvivik.ixvivik.vender.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivik.ixvivik.vender.zxing.camera.FrontLightMode;
import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureHelperTest {

    @Test
    public void previewFrameWithCodeInTheViewfinderReachesTheCallback() throws Exception {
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
        helper.setOnCaptureCallback(result -> results.add(result));
        helper.onCreate();
        helper.vibrate(true).decodeFormats(DecodeFormatManager.QR_CODE_FORMATS).frontLightMode(FrontLightMode.AUTO);
        helper.onResume();
        helper.surfaceCreated(surfaceView.getHolder());
        System.out.println("view " + surfaceView.getWidth() + "x" + surfaceView.getHeight() + " frame " + viewfinderView.getFrameRect());

        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        System.out.println("preview " + size.width + "x" + size.height);
        // 屏幕上看到的（竖向）画面：二维码在中间
        int w = size.height, h = size.width;
        Bitmap portrait = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.WHITE);
        Bitmap code = CodeUtils.createQRCode("scan me", w / 2, null, 0f, Color.BLACK);
        new Canvas(portrait).drawBitmap(code, (w - code.getWidth()) / 2f, (h - code.getHeight()) / 2f, null);
        // 相机给出的是横向帧（NV21）：竖向画面逆时针转回 90°
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (Color.red(portrait.getPixel(size.height - 1 - y, x)));
            }
        }
        helper.onPreviewFrame(nv21, camera);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals("scan me", results.get(0));
    }
}
