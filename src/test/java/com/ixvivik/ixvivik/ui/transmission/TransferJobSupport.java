package com.ixvivik.ixvivik.ui.transmission;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.QtThread;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.TransmissionManager;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.scan.QrCodeCaptureActivity;
import com.ixvivik.ixvivik.ui.setting.SettingActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.backend.BackendServer;

/** Steps the transfer job tests share (tests only). */
public final class TransferJobSupport {

    private TransferJobSupport() {
    }

    /**
     * After MainActivity came up: storage is granted (the transfer pages read pictures) and its
     * start-up chain runs on the looper: the engine loads, then init goes out (3 x 500 ms).
     */
    public static void transferReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Signs in (after startToMain and transferReady) and waits until the engine has registered the user. */
    public static long signInRegistered(BackendServer server, String account) {
        long userId = AppTestSupport.signIn(server, account, "pw" + account);
        AppTestSupport.waitUntil("registered", () -> !TransmissionManager.getInstance().isTransmissionRegisteringToIMServer());
        return userId;
    }

    /** Signs out from Settings as the user does: "sign out", then the confirm button of the bottom dialog. */
    public static void signOut() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_button1).performClick();
        AppTestSupport.waitUntil("signed out", () -> !ClientUserManager.getInstance().isHasToken());
    }

    /** The scanner, opened from the scan button with the camera allowed. */
    public static QrCodeCaptureActivity openScanner(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        return AppTestSupport.follow(main, QrCodeCaptureActivity.class);
    }

    /** Types a number into the phone dialog on screen and confirms it. */
    public static Dialog enterPhone(String phone) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone_num)).setText(phone);
        dialog.findViewById(R.id.confirm).performClick();
        return dialog;
    }

    /** The conversation with a phone number, from the scanner's phone entry, its first page shown. */
    public static TransmitConversationActivity conversationWith(MainActivity main, String phone) {
        QrCodeCaptureActivity scanner = openScanner(main);
        scanner.findViewById(R.id.tv_phone_num).performClick();
        enterPhone(phone);
        TransmitConversationActivity conversation = AppTestSupport.follow(scanner, TransmitConversationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return conversation;
    }

    /** Picks pictures with the conversation's picture button and sends them. */
    public static void send(TransmitConversationActivity conversation, File... files) {
        conversation.findViewById(R.id.tv_bottom_bar_select_media).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper ran
        pick(conversation, files);
    }

    /** The rows the conversation's list holds. */
    public static List<TransmitConversationItem> bubbles(TransmitConversationActivity conversation) {
        RecyclerView list = conversation.findViewById(R.id.rv_conversation);
        return ((TransmitConversationAdapter) list.getAdapter()).getItems();
    }

    /** A sent row that has its URL on the server: it shows "uploaded". */
    public static boolean uploaded(TransmitConversationItem row) {
        return row.remoteFileUrl != null && !row.remoteFileUrl.isEmpty();
    }

    /** A picture file of some random bytes. */
    public static File picture(Activity context, String name, int seed) throws IOException {
        byte[] bytes = new byte[20_000];
        new Random(seed).nextBytes(bytes);
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Answers the picker the activity started last, as the picker returns the user's choice. */
    public static void pick(Activity from, File... files) {
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker started", picker);
        ArrayList<PickedItem> selection = new ArrayList<>();
        for (File file : files) {
            selection.add(new PickedItem(selection.size(), Uri.fromFile(file), file.getPath()));
        }
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection", selection));
    }

    /**
     * The engine's side of a receive, as IxviVikLib reports it: a peer offers a file (its bytes at
     * url), onAddSendFile as receiver.
     */
    public static void offer(String guid, String peer, String fileName, String url) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        QtThread.sendMsgToAndroid(new JSONObject().put("type", "onAddSendFile").put("guid", guid)
                .put("peername", peer).put("asreceiver", true).put("sendtype", 1).put("filename", fileName)
                .put("filedesc", "Image File").put("filesize", 20_000).put("fileurl", url).put("filepath", "")
                .put("status", 0).put("result", 0).put("createdatetime", now).put("modifieddatetime", now)
                .put("transfering", false).toString());
    }
}
