/*
 * Lets the user choose a target album and up to nine photos in a three-column grid, then records
 * one upload task per photo in a local database and finishes with RESULT_OK. The selected photos
 * live in pickedPhotos; the adapter shows a copy of that list, plus a trailing placeholder entry
 * for the add slot while fewer than nine are picked. New picks and album choices arrive through
 * onActivityResult. Deletions come either from the grid's delete button or from an event posted by
 * the preview screen, and both go through doPhotoDelete, which renumbers ids to match positions.
 * EventBus registration in initWidget is undone in onDestroy.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.BaseStringRespDTO;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTask;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDao;
import com.ixvivik.ixvivik.data.storage.db.uploadtask.SocialPhotoUploadTaskDatabase;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ImagePicker;
import com.ixvivik.ixvivik.ui.base.imagepreview.PreviewPickedPhotoActivity;
import com.ixvivik.ixvivik.utils.DensityUtils;
import com.ixvivik.ixvivik.utils.EncryptUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.AlertDialog;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotosActivity extends BaseTopBarActivity implements UploadPhotosAdapter.OnAddPhotoListener,
        UploadPhotosAdapter.OnPhotoClickListener {

    /**
     * Request code that both entry helpers pass to startActivityForResult, so the calling screen
     * can recognise this screen's RESULT_OK.
     */
    public static final int REQUEST_CODE_UPLOAD_PHOTOS = 51;

    private static final String TAG = "UploadPhotosActivity";

    /**
     * Intent extra keys written by the four-argument entry helper and read back in initWidget.
     */
    private static final String EXTRA_ALBUM_ID = "extra_album_id";
    private static final String EXTRA_ALBUM_NAME = "extra_album_name";
    private static final String EXTRA_ALBUM_COVER = "extra_album_cover";
    /**
     * Request code for the image picker; onActivityResult matches on it to merge the returned
     * selection.
     */
    private static final int REQUEST_CODE_PICK_PHOTOS = 52;

    @BindView(R.id.tv_album_name)
    TextView tvAlbumName;
    @BindView(R.id.iv_album_cover)
    ImageView ivAlbumCover;
    @BindView(R.id.ll_select_album)
    LinearLayout llSelectAlbum;
    @BindView(R.id.et_album_description)
    EditText etAlbumDescription;
    @BindView(R.id.rv_select_photos)
    RecyclerView rvSelectPhotos;

    private UploadPhotosAdapter adapter;

    /**
     * An empty or null albumId means no album is chosen yet, and the upload button refuses to
     * proceed. initWidget can set it to null when the extra is absent.
     */
    private String albumId = "";
    private String albumName = "";
    private String albumCover = "";

    /**
     * Holds only real photos, never the add placeholder, so its indexes line up with adapter
     * positions. It is created in initWidget, before any click or result can reach it.
     */
    private ArrayList<PickedItem> pickedPhotos;

    /**
     * Stores the picker's "original" flag from the last result, defaulting to true.
     */
    private boolean uploadOriginal = true;

    /**
     * 删除照片时是否已弹窗提醒过
     */
    private boolean hasDeletePhotoAlertShown = false;

    /**
     * 是否有修改过内容。如果有则当按下back的时候提醒放弃上传。
     */
    private boolean hasEditUploadInfo = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_social_photos;
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.upload_photo));

        enableCustomLeftIconBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Description is trimmed, so a field of only spaces counts as empty and does not
                // block leaving without confirmation.
                String description = etAlbumDescription.getText().toString().trim();
                // Leaves at once only when no photo or album was picked here and the description
                // is blank; otherwise it asks before discarding.
                if (!hasEditUploadInfo && description.isEmpty()) {
                    finishActivity();
                } else {
                    new AlertDialog.Builder(UploadPhotosActivity.this)
                            .setTitle(getString(R.string.alert_give_up_uploading))
                            .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                    finishActivity();
                                }
                            }).create().show();
                }
            }
        });

        enableCustomRightTextBtn(R.string.upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() never returns null, so the null check below only turns an empty
                // description into "".
                String description = etAlbumDescription.getText().toString().trim();
                if (albumId ==null || albumId.isEmpty()) {
                    ToastUtils.showInCenter(UploadPhotosActivity.this, getString(R.string.please_select_album));
                    return;
                }
                if (description == null || description.isEmpty()) {
                    description = "";
                }
                if (pickedPhotos == null || pickedPhotos.size() == 0) {
                    ToastUtils.showInCenter(UploadPhotosActivity.this, getString(R.string.please_select_photos));
                    return;
                }
                // The button stays disabled while the batch is written, so a second tap cannot
                // queue the same photos twice.
                v.setEnabled(false);
                SocialPhotoUploadTaskDao socialPhotoUploadTaskDao = SocialPhotoUploadTaskDatabase.getInstance(UploadPhotosActivity.this).getSocialPhotoUploadTaskDao();
                // One timestamp is shared by every task in this batch, which marks them as a
                // single submission.
                long ts = System.currentTimeMillis();
                long userId = ClientUserManager.getInstance().getCurrentUser().userId;
                for (int i = 0; i < pickedPhotos.size(); i++) {
                    SocialPhotoUploadTask uploadTask = new SocialPhotoUploadTask();
                    // albumId must be a decimal integer string: "12" gives parentTaskId 12, while
                    // any other text throws NumberFormatException.
                    uploadTask.parentTaskId = Integer.parseInt(albumId);
                    uploadTask.albumName = albumName;
                    uploadTask.albumDescription = description;
                    uploadTask.userId = userId;
                    uploadTask.photoPath = pickedPhotos.get(i).path;
                    uploadTask.timestamp = ts;
                    uploadTask.status = 1;
                    socialPhotoUploadTaskDao.insert(uploadTask);
                }
                v.setEnabled(true);
                // RESULT_OK tells the caller that tasks were queued; the upload itself is not
                // performed on this screen.
                UploadPhotosActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // Order matters here: the layout manager is set before the adapter exists, because the
        // adapter later casts it to GridLayoutManager to size tiles.
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);

        configToolbar();

        initRecyclerView();

        initAdapter();

        pickedPhotos = new ArrayList<>();
        EventBus.getDefault().register(this);

        // Null when started by the no-argument helper; the album row then stays empty until the
        // user selects one.
        albumId = getIntent().getStringExtra(EXTRA_ALBUM_ID);
        if (albumId != null) {
            albumName = getIntent().getStringExtra(EXTRA_ALBUM_NAME);
            tvAlbumName.setText(albumName);
            albumCover = getIntent().getStringExtra(EXTRA_ALBUM_COVER);
            // The cover is loaded at 38dp square, centre-cropped, with a rounded placeholder shown
            // until it loads.
            int sizeInPx = DensityUtils.dp2px(this, 38);
            Glide.with(ivAlbumCover.getContext())
                    .asBitmap()
                    .load(albumCover)
                    .apply(new RequestOptions().override(sizeInPx, sizeInPx).placeholder(R.drawable.shape_img_r4_bg).centerCrop())
                    .into(ivAlbumCover);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initWidget so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        rvSelectPhotos.setHasFixedSize(true);
        // Three columns; the spacing decoration is given the same span count, so both must change
        // together.
        rvSelectPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        rvSelectPhotos.addItemDecoration(new GridSpacingItemDecoration(
                3, (int) getResources().getDimension(R.dimen.pick_photo_grid_spacing), false));
    }

    private void initAdapter() {
        // Only the photo listener is registered; the add tile finds this activity through its
        // Context implementing OnAddPhotoListener.
        adapter = new UploadPhotosAdapter(this, rvSelectPhotos);
        adapter.registerOnPhotoClickListener(this);
        rvSelectPhotos.setAdapter(adapter);

        // Starts the grid with just the add slot, since nothing is picked yet.
        PickedItem addItem = new PickedItem(-1, null, "");
        adapter.add(addItem);
    }


    /**
     * 处理上传照片数据。
     */
    private void uploadPhotos(String albumId, String description, List<PickedItem> photos) {
        if (albumId == null || albumId.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.please_select_album));
            return;
        }
        if (description == null || description.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.photo_description));
            return;
        }
        if (photos == null || photos.size() == 0) {
            ToastUtils.showInCenter(this, getString(R.string.please_select_photos));
            return;
        }

        List<File> uploadPhotos = new ArrayList<>();
        List<String> suffixList = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            File photo = new File(photos.get(i).path);
            String md5 = EncryptUtils.md5ForFile(photo);
            uploadPhotos.add(photo);
        }

        Log.i("request:", albumId + "/" + description + "/" + photos.size() + "/" + uploadPhotos.size());
        Disposable disposable = SocialAlbumServiceWrapper.uploadPhotos(albumId, description, uploadPhotos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStringRespDTO>() {
                    @Override
                    public void accept(BaseStringRespDTO response) throws Exception {
                        ToastUtils.showInCenter(UploadPhotosActivity.this, getString(R.string.set_success));
                        setResult(Activity.RESULT_OK);
                        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showInCenter(UploadPhotosActivity.this, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
        disposeLater(disposable);
    }

    @OnClick(R.id.ll_select_album)
    public void onClick(View view) {
        // The chosen album comes back in the onActivityResult branch that reads the selected album
        // extras.
        SelectSocialAlbumsActivity.enterSelectSocialAlbumsActivity(this);
    }

    @Override
    public void onAddPhoto() {
        // Caps the total at nine: with 4 already picked, the picker allows 5 more; with 9 picked,
        // the add slot is absent, so this is not reached.
        int remainNum = 9 - pickedPhotos.size();

        SelectionSpec.setUseForMainScenario(false);

        ImagePicker.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(remainNum)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))
                .forResult(REQUEST_CODE_PICK_PHOTOS);
    }

    @Override
    public void onPhotoClick(PickedItem item, int delete) {
        // Passes the whole list and the tapped position; because the add slot is always last, that
        // position is also the index into pickedPhotos.
        PreviewPickedPhotoActivity.enterPreviewPickedPhotoActivity(this, pickedPhotos, delete);
    }

    @Override
    public void onPhotoLongClick(PickedItem item, int delete) {
        // Long press turns on edit mode, which rebinds every tile with its delete button shown.
        adapter.setEditMode(true);
    }

    @Override
    public void onDeletePhotoClick(PickedItem deletedItem, int delete) {
        // Confirmation appears once per screen instance. The flag is set as soon as the dialog
        // shows, so even after Cancel, later deletions happen without asking.
        if (!hasDeletePhotoAlertShown) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_give_up_uploading_this_picture))
                    .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                            doPhotoDelete(delete);
                        }
                    }).create().show();
            hasDeletePhotoAlertShown = true;
        } else {
            doPhotoDelete(delete);
        }
    }

    /**
     * Takes an index into pickedPhotos. With fewer than nine picked, the adapter already has an
     * add slot, so only the photo is removed from it. At nine there was no add slot, so the list
     * is rebuilt with one appended: for example, removing index 2 of 9 leaves 8 photos plus the
     * add slot.
     */
    private void doPhotoDelete(int delete) {
        // remove a pick item
        if (pickedPhotos.size() < 9) {
            PickedItem removedItem = pickedPhotos.remove(delete);
            adapter.removeItem(removedItem);
        } else {
            pickedPhotos.remove(delete);
            List<PickedItem> newItems = new ArrayList<>(pickedPhotos);
            newItems.add(new PickedItem(-1, null, ""));
            adapter.setItems(newItems);
        }

        // Renumbers ids to 0..n-1 so they again equal positions after the gap closes.
        for (int i = 0; i < pickedPhotos.size(); i++) {
            pickedPhotos.get(i).id = i;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; the branches below assume data is non-null.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_PHOTOS) {
            uploadOriginal = data.getBooleanExtra("extra_result_original_enable", true);
            List<PickedItem> pickedItems = data.getParcelableArrayListExtra("extra_result_selection");
            // New picks are appended after existing ones, then all ids are renumbered: for
            // example, 3 existing plus 2 new gives ids 0..4.
            pickedPhotos.addAll(pickedItems);
            for (int i = 0; i < pickedPhotos.size(); i++) {
                pickedPhotos.get(i).id = i;
            }

            // The adapter gets its own copy, so adding the placeholder does not put it into
            // pickedPhotos; the add slot is omitted once nine are picked.
            List<PickedItem> pickedItemsList =  new  ArrayList<>(pickedPhotos);
            if (pickedPhotos.size() < 9) {
                pickedItemsList.add(new PickedItem(-1, null, ""));
            }
            adapter.setItems(pickedItemsList);
            // Marks the form as edited so the back button now asks before discarding.
            hasEditUploadInfo = true;

        } else if (requestCode == 61) {
            // This branch replaces the album id, name and cover with the selection returned from
            // the album picker and redraws the album row.
            albumId = data.getStringExtra("extra_result_selected_album_id");
            albumName = data.getStringExtra("extra_result_selected_album_name");
            tvAlbumName.setText(albumName);
            albumCover = data.getStringExtra("extra_result_selected_album_cover");
            int sizeInPx = DensityUtils.dp2px(this, 38);
            Glide.with(ivAlbumCover.getContext())
                    .asBitmap()
                    .load(albumCover)
                    .apply(new RequestOptions().override(sizeInPx, sizeInPx).placeholder(R.drawable.shape_img_r4_bg).centerCrop())
                    .into(ivAlbumCover);

            hasEditUploadInfo = true;
        }
    }

    /**
     * Delivered on the main thread. It removes the photo whose index the preview screen put under
     * "picked_photo_index", skipping the confirmation dialog. If the key is missing, the index
     * stays -1 and nothing is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage msg) {
        if (msg.type == EventBusMessage.Type.PICKED_PHOTO_DELETED) {
            JSONObject data = (JSONObject) msg.data;

            int delete = -1;
            try {
                delete = data.getInt("picked_photo_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (delete >= 0) {
                doPhotoDelete(delete);
            }
        }
    }

    /**
     * Context must be an Activity, or the cast throws; no album extras are set, so the user must
     * pick one.
     */
    public static void enterUploadPhotosActivity(Context context) {
        Intent intent = new Intent(context, UploadPhotosActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_UPLOAD_PHOTOS);
    }

    /**
     * Opens the screen with the album already chosen, so the user can upload without visiting the
     * album list.
     */
    public static void enterUploadPhotosActivity(Context context, String albumId, String albumName, String albumCover) {
        Intent intent = new Intent(context, UploadPhotosActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_ALBUM_NAME, albumName);
        intent.putExtra(EXTRA_ALBUM_COVER, albumCover);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_UPLOAD_PHOTOS);
    }

}
