package com.ixvivik.ixvivik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.base.BaseWebViewActivity;
import com.ixvivik.ixvivik.ui.scan.QrCodeCaptureActivity;
import com.ixvivik.ixvivik.ui.transmission.TransferJobSupport;
import com.ixvivik.ixvivik.ui.transmission.TransmitConversationActivity;
import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;

/**
 * The scanner reads a code from the camera's frames or from a picture; another user's
 * code (the one the app shows as "my QR code") opens a conversation with them, any other address
 * the web page. The camera is a device: the test hands its preview frames to the scanner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQrCodeJobTest {

    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The camera shows the code in the middle of the portrait screen: its landscape NV21 preview frame. */
    private static byte[] frameShowing(String text, Camera.Size size) {
        Bitmap code = CodeUtils.createQRCode(text, size.height / 2, null, 0f, Color.BLACK);
        int left = (size.height - code.getWidth()) / 2;
        int top = (size.width - code.getHeight()) / 2;
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int screenX = size.height - 1 - y - left;
                int screenY = x - top;
                boolean onCode = screenX >= 0 && screenY >= 0 && screenX < code.getWidth() && screenY < code.getHeight();
                nv21[y * size.width + x] = (byte) (onCode ? Color.red(code.getPixel(screenX, screenY)) : 255);
            }
        }
        return nv21;
    }

    /** The scanner finished with a code: MainActivity gets its result. */
    private static void scanned(MainActivity main, Activity scanner) {
        AppTestSupport.waitUntil("code read", scanner::isFinishing);
        shadowOf(main).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void codesFromCameraAndPictureOpenTheWebPageOrTheConversation() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        TransferJobSupport.transferReady();

        // another user shows their code (Home's "my QR code"); a picture of it is kept
        TransferJobSupport.signInRegistered(server, "13800000352");
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar_app)).getMenu().performIdentifierAction(R.id.action_qrcode, 0);
        Dialog myCode = ShadowDialog.getLatestDialog();
        ImageView codeView = myCode.findViewById(R.id.iv_my_qr_code);
        AppTestSupport.waitUntil("my code drawn", () -> codeView.getDrawable() != null);
        File codePicture = new File(main.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(codePicture)) {
            ((BitmapDrawable) codeView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        myCode.findViewById(R.id.iv_dialog_close).performClick();
        TransferJobSupport.signOut();
        TransferJobSupport.signInRegistered(server, "13800000351");

        // the camera sees a web address: the web page opens
        QrCodeCaptureActivity scanner = TransferJobSupport.openScanner(main);
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        SurfaceHolder.Callback helper = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
        helper.surfaceCreated(surface.getHolder());
        Camera camera = Camera.open();
        ((Camera.PreviewCallback) helper).onPreviewFrame(frameShowing("http://www.example.com/photo/35",
                camera.getParameters().getPreviewSize()), camera);
        scanned(main, scanner);
        BaseWebViewActivity web = AppTestSupport.follow(main, BaseWebViewActivity.class);
        assertEquals(web.getString(R.string.shared_picture), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.example.com/photo/35", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // a harmless mistake: a picture without a code; the scanner says so and stays
        scanner = TransferJobSupport.openScanner(main);
        scanner.findViewById(R.id.iv_pick_image).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        TransferJobSupport.pick(scanner, TransferJobSupport.picture(scanner, "IMG_351.jpg", 351));
        AppTestSupport.waitUntil("not recognised", () -> ShadowDialog.getLatestDialog() != before);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(scanner.getString(R.string.alert_qr_code_recognized_fail),
                ((TextView) alert.findViewById(R.id.dialog_title_text)).getText().toString());
        alert.findViewById(R.id.dialog_btn_positive).performClick();

        // the picture of the other user's code: the conversation with them opens
        scanner.findViewById(R.id.iv_pick_image).performClick();
        TransferJobSupport.pick(scanner, codePicture);
        scanned(main, scanner);
        TransmitConversationActivity conversation = AppTestSupport.follow(main, TransmitConversationActivity.class);
        assertEquals("13800000352", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
    }
}
