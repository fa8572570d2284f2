/*
 * Drives the Mine screen's QR button against the stub backend and checks what the dialog shows.
 * The test opens Mine, signs in, taps the button, then waits for the code image. It writes that
 * image to a PNG and decodes it to read the link inside. It compares the code's centre pixel with
 * the avatar fetched from the server. It then breaks the avatar path and checks that the code
 * still appears.
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.vender.zxing.util.CodeUtils;
import com.ixvivik.ixvivik.views.MyQrCodeDialog;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;

/** Mine's QR button shows my QR code: my account in it, my avatar in its centre, my nickname under it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQrCodeJobTest {
    /**
     * The signed-in account; the decoded link must carry it in both its url and account
     * parameters.
     */
    private static final String ACCOUNT = "13800000024";
    private static final BackendServer server = new BackendServer();

    /**
     * One server serves every test in the class, so accounts and files stay on it for the whole
     * run.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * JUnit deletes this folder after each test, so the PNG written below does not outlive the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsMyAccountAsQrCodeWithMyAvatar() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        MineFragment mine = MineJobs.openMine(main);
        // Signing in happens after Mine is already open; the returned id is what the hint under
        // the code must show.
        long userId = AppTestSupport.signIn(server, ACCOUNT, "secret24");
        MineJobs.tap(mine.getView().findViewById(R.id.iv_qr_code));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(MyQrCodeDialog.class, dialog.getClass());
        ImageView code = dialog.findViewById(R.id.iv_my_qr_code);
        // The code counts as shown only once the view holds a BitmapDrawable, so the pixel and
        // decode steps below wait for that first.
        AppTestSupport.waitUntil("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("用户" + userId, ((TextView) dialog.findViewById(R.id.tv_my_qr_code_hint)).getText().toString());

        // PNG at quality 100 is lossless, so the decoder reads exactly the pixels the dialog drew;
        // parseQRCode takes a file path, hence the round trip through a file.
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        File png = tmp.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri content = Uri.parse(CodeUtils.parseQRCode(png.getPath()));
        assertEquals("/h5/modules/downloadapp.html", content.getPath());
        assertEquals(ACCOUNT, content.getQueryParameter("url"));
        assertEquals(ACCOUNT, content.getQueryParameter("account"));
        byte[] avatar = server.file(ClientUserManager.getInstance().getCurrentUser().avatar);
        // Both sides are exact ARGB ints: the code's centre pixel, e.g. (200, 200) in a 400x400
        // code, must equal the served avatar's pixel at (0, 0).
        assertEquals(BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getPixel(0, 0),
                qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));

        // Closing must dismiss the dialog, or the next tap's latest dialog would not be a fresh
        // one.
        dialog.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());

        // an avatar that can't be fetched: the code still shows, without it
        ClientUserManager.getInstance().getCurrentUser().avatar += ".missing";
        // The same button is tapped again with the user's avatar path now pointing at a file the
        // server does not have.
        MineJobs.tap(mine.getView().findViewById(R.id.iv_qr_code));
        ImageView bare = ShadowDialog.getLatestDialog().findViewById(R.id.iv_my_qr_code);
        // Passes if a bitmap still appears, so a failed avatar fetch must not stop the code from
        // being drawn.
        AppTestSupport.waitUntil("QR code without the avatar", () -> bare.getDrawable() instanceof BitmapDrawable);
    }
}
