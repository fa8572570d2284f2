/*
 * Shows one conversation's transferred media as a selectable grid and lets the user delete or save
 * the selected items. initWidget reads the account, target and item list from the launching
 * Intent. It then hosts LocalFileMediaSelectionFragment with that list and subscribes to EventBus,
 * and the fragment relays tile taps and selection changes back through the adapter listener
 * interfaces. On each deletion the item list, the fragment's adapter and the database rows are
 * updated together, and the bottom label is recounted from each item's isSelected flag. Saving
 * first needs storage permission, then copies local files directly or hands remote URLs to
 * DownloadManager.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItemDao;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitDatabase;
import com.ixvivik.ixvivik.manager.DownloadManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.transmission.TransmitPicturesDetailActivity;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.FileUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.BottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalFileMediaActivity extends BaseTopBarActivity implements View.OnClickListener,
        LocalFilesMediaAdapter.OnMediaClickListener, LocalFilesMediaAdapter.CheckStateListener{

    public static final String TAG = LocalFileMediaActivity.class.getSimpleName();

    /**
     * Intent extra keys: enterFileMediaActivity writes them and initWidget reads them back, so
     * both must use these same constants.
     */
    private static final String EXTRA_TARGET = "extra_target";
    private static final String EXTRA_ACCOUNT = "extra_account";
    private static final String EXTRA_ALBUM = "extra_Album";

    private String target;
    private String account;
    /**
     * Items shown in the grid. Each item's isSelected flag is the selection state that the toolbar
     * count, delete and save all read, and entries are removed here alongside the fragment's
     * items.
     */
    private ArrayList<TransmitConversationItem> album;
    private LocalFileMediaSelectionFragment mFragment;

    /**
     * Database access for conversation items, used to delete rows whenever items are removed from
     * this screen.
     */
    private TransmitConversationItemDao dao;

    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.tv_transfer)
    TextView mTvTransfer;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;

    /**
     * Request code that onRequestPermissionsResult matches so it can resume the save after the
     * permission prompt.
     */
    private final static int REQUEST_READ_STORAGE_PERMISSION = 100;


    @Override
    protected void initWidget(Bundle savedInstanceState) {
        Intent intent=getIntent();
        account=intent.getStringExtra(EXTRA_ACCOUNT);
        target=intent.getStringExtra(EXTRA_TARGET);
        album = intent.getParcelableArrayListExtra(EXTRA_ALBUM);
        dao = TransmitDatabase.getInstance(this).getTransmitConversationItemDao();
        // With no items the screen stays bare: the toolbar, click listeners, fragment and EventBus
        // subscription are all skipped, so no delete, save or event handling can run.
        if(album==null||album.size()==0){
            return;
        }
        setBackgroundColor(R.color.white,R.color.white,R.color.white);
        configToolbar();
        mIvDelete.setOnClickListener(this);
        mIvDownload.setOnClickListener(this);
        updateBottomToolbar();

        // The fragment receives the same item list through its arguments, and
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved.
        mFragment=LocalFileMediaSelectionFragment.newInstance(account, target, album);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_media_container,mFragment,
                LocalFileMediaSelectionFragment.class.getSimpleName()).commitAllowingStateLoss();

        // 订阅事件
        EventBus.getDefault().register(this);
    }

    private void configToolbar(){
        setTitle(account);
        enableDefaultLeftIconBtn();
    }

    /**
     * Handles a single-item delete confirmed elsewhere, delivered on the main thread; the JSON
     * payload carries the row GUID and its index in the list. index starts at -1 as a "missing"
     * marker, so a payload that lacks either field or fails to parse changes nothing. Otherwise
     * the item at that index leaves the list and the grid, and its row is deleted by GUID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.type == EventBusMessage.Type.RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEM_SINGLE) {
            JSONObject data = (JSONObject) message.data;
            String guid = null;
            int index=-1;
            try {
                guid = data.getString("transmission_guid");
                index=data.getInt("transmission_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (guid == null||index==-1) {
                return;
            }
            album.remove(index);
            mFragment.removeItem(index);
            dao.deleteByGUID(guid);
            // Recount here, because the removed item may have been a selected one.
            updateBottomToolbar();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_file_media;
    }

    @Override
    protected void onDestroy() {
        // Removes the subscription that initWidget made.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMediaClick( TransmitConversationItem item, int index) {
        // Reached through the fragment when a tile is tapped; opens the detail screen with the
        // item's GUID, both paths, its receiver flag and its index.
        TransmitPicturesDetailActivity.enterTransmitPicturesDetailActivity(this, item.guid,
                item.fileUrl,item.remoteFileUrl, item.asReceiver,index);
    }

    /**
     * Counts the items whose isSelected flag is set and shows that number in the bottom label, or
     * the default text when none are set; for example, two of five selected gives the "selected"
     * string formatted with 2.
     */
    private void updateBottomToolbar(){
        ArrayList<TransmitConversationItem> mSelected=new ArrayList<>();
        for(int i=0;i<album.size();i++){
            if(album.get(i).isSelected){
                mSelected.add(album.get(i));

            }
        }
        int count=mSelected.size();
        if (count < 0) {
            return;
        }
        if (count == 0) {
            mTvTransfer.setText(getString(R.string.selected_default));
        } else {
            mTvTransfer.setText(getString(R.string.selected, count));
        }
    }

    @Override
    public void onClick(View view) {
        // Delete requires at least one selected item, otherwise it shows a centered toast; it then
        // asks for confirmation in a bottom dialog.
        if (view.getId() == R.id.iv_delete) {
            ArrayList<TransmitConversationItem> mSelected = new ArrayList<>();
            for (int i = 0; i < album.size(); i++) {
                if (album.get(i).isSelected) {
                    mSelected.add(album.get(i));
                }
            }
            if(mSelected.size()<=0){
                ToastUtils.showInCenter(this,getString(R.string.tips_select_photo_to_delete_first));
                return;
            }
            BottomDialog dialog = new BottomDialog(this,
                    getString(R.string.confirm_del), new BottomDialog.OnConfirmListener() {
                        @Override
                        public void confirmClick() {
                            // On confirm, the selected items are removed from the list, the grid
                            // and the database in that order, the label is recounted, and the chat
                            // screen is told to drop the same messages. mSelected is captured at
                            // click time, so items selected while the dialog is open are not
                            // included.
                            album.removeAll(mSelected);
                            mFragment.removeItems(mSelected);
                            dao.deleteAll(mSelected);
                            updateBottomToolbar();

                            // 通知聊天界面删除被选中消息
                            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.RECEIVE_CONFIRM_DELETE_CONVERSATION_ITEMS, null));
                        }
                    });
            // Zero decor padding plus MATCH_PARENT width and WRAP_CONTENT height make the dialog
            // span the screen width; these attributes are set before show().
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            dialog.show();
        } else if (view.getId() == R.id.iv_download) {
            // From Android 6.0, storage access is a runtime permission. If either read or write is
            // missing, both are requested and the save resumes in onRequestPermissionsResult
            // instead of here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_READ_STORAGE_PERMISSION);
                    return;
                }
            }
            onBatchPhotoDownloadClick();
        }
    }

    /**
     * Walks the selected items by index. An item with a non-empty remote URL is queued for
     * download with its index as the photo ID. An item with only a non-empty local path is copied
     * at once into a "sendpic" folder under the public Pictures directory, and items with neither
     * are skipped. Each local copy shows its own toast, so several selected local items produce
     * several toasts.
     */
    private void onBatchPhotoDownloadClick() {
        ArrayList<SocialPhotoDTO> photos=new ArrayList<>();
        for(int i=0;i<album.size();i++){
            if(album.get(i).isSelected){
                TransmitConversationItem item=album.get(i);
                String remoteUrl = item.remoteFileUrl;
                String localUrl = item.fileUrl;
                if (remoteUrl != null && !remoteUrl.isEmpty()) {
                    SocialPhotoDTO photo = new SocialPhotoDTO();
                    photo.setPhotoId("" + i);
                    photo.setUrl(remoteUrl);
                    photos.add(photo);
                }else if(localUrl != null && !localUrl.isEmpty()) {
                    // getFileExtensionFromUrl returns an empty string when it finds no extension,
                    // so such a path is saved as .jpg, while a path ending in "photo.png" keeps
                    // ".png".
                    String suffix = MimeTypeMap.getFileExtensionFromUrl(localUrl);
                    String ext;
                    if (suffix.isEmpty()) {
                        ext = ".jpg";
                    } else {
                        ext = "." + suffix;
                    }
                    // Names follow IxviVik_yyyyMMdd_HHmmss_<index> plus the extension; the index
                    // keeps copies made in the same second apart.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                            .format(new Date());
                    // For index 3 with ".png", this yields the prefix, the timestamp and then
                    // "_3.png".
                    String imageFileName = String.format("IxviVik_%s_%s" + ext, timeStamp, i);
                    File picturesDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
                    if (!picturesDir.exists()) {
                        picturesDir.mkdirs();
                    }
                    File saveFolder = new File(picturesDir, "sendpic");
                    if (!saveFolder.exists()) {
                        saveFolder.mkdirs();
                    }
                    File file = new File(saveFolder, imageFileName);

                    Uri urioriginal = Uri.parse(item.fileUrl);
                    revokeUriPermission(urioriginal, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri uritarget = Uri.parse(file.getPath());
                    revokeUriPermission(uritarget, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // After a successful copy, the media scanner is asked to index the new file,
                    // local album screens are told to refresh through REFRESH_LOCAL_ALBUM, and the
                    // toast names the save folder.
                    if (FileUtils.copyFile(item.fileUrl, file.getPath())) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));
                        ToastUtils.show(this, getResources().getString(R.string.tips_save_picture_success,
                                saveFolder.getPath()));
                    } else {
                        ToastUtils.show(this, R.string.download_failed);
                    }
                }
            }
        }
        // With nothing remote to fetch, the local copies are already done, so no loading state is
        // shown.
        if (photos.size() <= 0) {
            return;
        }
        // Disabling the button blocks a second tap from starting another batch while this one
        // runs.
        mIvDownload.setEnabled(false);
        showLoading(getString(R.string.download));
        // Re-enable the button once the batch download has finished
        DownloadManager.batchDownloadImageAndInsertToMediaStore(LocalFileMediaActivity.this,
                photos, () -> {
                    mIvDownload.setEnabled(true);
                    hideLoading();
                    Log.i("dev_log","批量下载完成了");
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first result, for the read permission, decides the outcome: if granted, the save
        // resumes. Otherwise a dialog naming the app explains how to enable storage access, and
        // its callback leaves the screen through onBackPressed.
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onBatchPhotoDownloadClick();
            } else {
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission,
                                ApplicationUtils.getAppName(this)), () -> {
                            onBackPressed();
                        });
            }
        }
    }

    @Override
    public void onUpdate() {
        // Selection changed in the grid, relayed by the fragment, so the label is recounted.
        updateBottomToolbar();
    }

    /**
     * Starts this screen with the item list as a parcelable extra. context must be an Activity,
     * because it is cast before startActivity and any other Context throws ClassCastException.
     */
    public static void enterFileMediaActivity(Context context, String account,
                                              String target, ArrayList<TransmitConversationItem> album) {
        Intent it = new Intent(context, LocalFileMediaActivity.class);
        it.putExtra(EXTRA_ACCOUNT, account);
        it.putExtra(EXTRA_TARGET, target);
        it.putParcelableArrayListExtra(EXTRA_ALBUM, album);
        ((Activity) context).startActivity(it);
    }
}
