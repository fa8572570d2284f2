/*
 * Lets the user create a new album or edit an existing one, with the intent's create flag choosing
 * the layout, toolbar labels and which widgets get wired. In create mode the cover comes from a
 * three-column grid adapter seeded with a placeholder item. In edit mode the name, description,
 * permission and cover URL arrive as extras, and a small thumbnail row lets the user replace the
 * cover. Saving checks the fields and then either sends the existing cover URL straight to the
 * album edit call, or first fetches an upload token keyed by the cover file's MD5 and uploads the
 * file when the server reports it absent. On success it posts a refresh event, returns the saved
 * values as the activity result and finishes, while EventBus registration lets a deletion made in
 * the photo preview reset the picked cover.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.QiNiuUploadPhotoResDTO;
import com.ixvivik.ixvivik.data.enums.MimeType;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.CaptureStrategy;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.manager.ClientUserManager;
import com.ixvivik.ixvivik.manager.uploader.UploadTaskManager;
import com.ixvivik.ixvivik.network.http.exception.ServiceApiException;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：创建或编辑电子相册
 */
public class EditSocialAlbumActivity extends BaseTopBarActivity implements EditSocialAlbumAdapter.OnAddPhotoListener, EditSocialAlbumAdapter.OnPhotoClickListener, View.OnClickListener {

    private static final String TAG = "EditSocialAlbumActivity";
    @BindView(R.id.et_album_name)
    EditText etAlbumName;
    @BindView(R.id.et_album_description)
    EditText etAlbumDescription;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;
    @BindView(R.id.rb_public)
    RadioButton rbPublic;
    @BindView(R.id.rb_private)
    RadioButton rbPrivate;
    @BindView(R.id.rb_follow_visible)
    RadioButton rbFollowVisible;
    /**
     * Request codes for the two static launchers and the image picker; onActivityResult here
     * handles only the picker code, and the caller's onActivityResult receives the other two.
     */
    public static final int REQUEST_CODE_CREATE_SOCIAL_ALBUM = 51;
    public static final int REQUEST_CODE_PICK_ALBUM_COVER = 52;
    public static final int REQUEST_CODE_EDIT_SOCIAL_ALBUM = 53;
    /**
     * Keys shared by the launch intent and by the result intent built in confirmUploadSuccess, so
     * a caller reads the saved values back under the same names.
     */
    private static final String EXTRA_IS_CREATE_ALBUM = "extra_is_create_album";
    private static final String EXTRA_ALBUM_ID = "extra_album_id";
    private static final String EXTRA_ALBUM_NAME = "extra_album_name";
    private static final String EXTRA_ALBUM_DESC = "extra_album_desc";
    private static final String EXTRA_ALBUM_COVER = "extra_album_cover";
    private static final String EXTRA_PERMISSION_TYPE = "extra_permission_type";
    LinearLayout llChangeAlbumCover;
    ImageView ivAlbumCover;
    /**
     * Assigned from the intent in getLayoutId; configToolbar, initWidget, editAlbum and
     * onActivityResult all branch on it.
     */
    boolean isCreateAlbum;
    /**
     * 0 pairs with rbPrivate and 1 with rbPublic; editAlbum keeps the current value when neither
     * of those two buttons is checked.
     */
    int permission;
    private String albumId;
    private String albumName;
    private String albumDesc;
    /**
     * In edit mode this starts as the cover URL from the intent and is replaced by the local file
     * path once a new cover is picked.
     */
    private String albumCover;
    RecyclerView rvSelectAlbumCover;
    private EditSocialAlbumAdapter adapter;
    /**
     * Only element 0 is ever used as the cover; the list starts empty, and after a delete it holds
     * only the placeholder item, whose path is empty.
     */
    private List<PickedItem> pickedAlbumCovers;
    private File albumCoverFile = null;
    private boolean uploadOriginal = true;
    /**
     * Set by the text watchers, the radio group listener and a new cover pick in edit mode; the
     * back button reads it to decide whether to ask before discarding.
     */
    private boolean hasChangeAlbumInfo = false;

    /**
     * A missing extra defaults to true, so an intent without the flag opens in create mode.
     */
    @Override
    protected int getLayoutId() {
        //是否为创建电子相册
        isCreateAlbum = getIntent().getBooleanExtra(EXTRA_IS_CREATE_ALBUM, true);
        int layoutId;
        if (isCreateAlbum) {
            layoutId = R.layout.activity_create_social_album;
        } else {
            layoutId = R.layout.activity_edit_social_album;
        }
        return layoutId;
    }

    private void configToolbar() {
        final String titleCreate = getResources().getString(R.string.create_album);
        final String titleEdit = getResources().getString(R.string.edit_album);
        setTitle(isCreateAlbum ? titleCreate : titleEdit);
        enableCustomLeftIconBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create mode inspects the entered content itself, while edit mode relies only on
                // the change flag, because its fields start pre-filled.
                if ((isCreateAlbum && checkHasEditAlbumInfo()) || (!isCreateAlbum && hasChangeAlbumInfo)) {
                    new AlertDialog.Builder(EditSocialAlbumActivity.this)
                            .setTitle(getString(R.string.alert_album_info_not_saved))
                            .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {

                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {

                        @Override
                        public void onClick(AlertDialog dialog) {

                            dialog.dismiss();
                            finishActivity();
                        }
                    }).create().show();
                    return;
                }
                finishActivity();
            }
        });

        // The button view is passed to editAlbum so it can be disabled while the requests run and
        // re-enabled on failure.
        enableCustomRightTextBtn(isCreateAlbum ? R.string.create : R.string.save, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editAlbum(v);
            }
        });
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();
        // Created for both modes because editAlbum, onActivityResult and the delete handlers all
        // use it without a null guard.
        pickedAlbumCovers = new ArrayList<>();
        // Paired with unregister in onDestroy; the subscriber handles deletions made in the
        // preview screen.
        EventBus.getDefault().register(this);
        if (isCreateAlbum) {
            // The grid exists only in the create layout, so the adapter is built only in this
            // branch and stays null in edit mode.
            rvSelectAlbumCover = findViewById(R.id.rv_select_album_cover);
            initRecyclerView();
            initAdapter();
        } else {
            albumId = getIntent().getStringExtra(EXTRA_ALBUM_ID);
            albumName = getIntent().getStringExtra(EXTRA_ALBUM_NAME);
            albumDesc = getIntent().getStringExtra(EXTRA_ALBUM_DESC);
            albumCover = getIntent().getStringExtra(EXTRA_ALBUM_COVER);
            // A missing permission extra reads as 0, which checks the private button.
            permission = getIntent().getIntExtra(EXTRA_PERMISSION_TYPE, 0);
            // The text is set before the watcher is attached, so filling in the stored name does
            // not count as a user change; the description below follows the same order.
            etAlbumName.setText(albumName);
            etAlbumName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    hasChangeAlbumInfo = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            etAlbumDescription.setText(albumDesc);
            etAlbumDescription.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    hasChangeAlbumInfo = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Any value other than 0 or 1 leaves no button checked by this code.
            if (permission == 0) {
                rbPrivate.setChecked(true);
            } else if (permission == 1) {
                rbPublic.setChecked(true);
            }
            ivAlbumCover = findViewById(R.id.iv_album_cover);
            // Width and height are both 38dp, giving a square thumbnail that Glide center-crops.
            int width = DensityUtils.dp2px(this, 38);
            int height = width;
            Glide.with(ivAlbumCover.getContext())
                    .asBitmap()
                    .load(albumCover)
                    .apply(new RequestOptions()
                            .override(width, height)
                            .placeholder(R.drawable.shape_img_r4_bg)
                            .centerCrop())
                    .into(ivAlbumCover);
            llChangeAlbumCover = findViewById(R.id.ll_album_cover);
            // Tapping the cover row goes through onClick to onAddPhoto, the same picker used by
            // the grid.
            llChangeAlbumCover.setOnClickListener(this);
        }
        // Attached after the edit-mode setChecked calls, so the initial permission does not count
        // as a change; in create mode any radio change marks the form as edited.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hasChangeAlbumInfo = true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Column count 3 is used for both the layout manager and the spacing decoration, and the two
     * must match for even gaps.
     */
    private void initRecyclerView() {
        rvSelectAlbumCover.setHasFixedSize(true);
        rvSelectAlbumCover.setLayoutManager(new GridLayoutManager(this, 3));
        final int spacing = (int) getResources().getDimension(R.dimen.pick_photo_grid_spacing);
        rvSelectAlbumCover.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
    }

    private void initAdapter() {
        adapter = new EditSocialAlbumAdapter(this, rvSelectAlbumCover);
        adapter.registerOnPhotoClickListener(this);
        rvSelectAlbumCover.setAdapter(adapter);
        // Seeds only the adapter with a placeholder item (id -1, null uri, empty path);
        // pickedAlbumCovers is not touched here.
        adapter.add(new PickedItem(-1, null, ""));
    }

    /**
     * Returns true on the first sign of input: a non-blank name, a non-blank description, a radio
     * change, or a non-empty cover list. Inputs are trimmed, so a name of "  " counts as empty.
     * After a delete reset, the list holds the placeholder, so its size of 1 also returns true.
     */
    private boolean checkHasEditAlbumInfo() {
        String albumName = etAlbumName.getText().toString().trim();
        String albumDesc = etAlbumDescription.getText().toString().trim();
        if (!albumName.isEmpty()) {
            return true;
        }
        if (!albumDesc.isEmpty()) {
            return true;
        }
        if (hasChangeAlbumInfo) {
            return true;
        }
        if (pickedAlbumCovers == null || pickedAlbumCovers.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Steps run in a fixed order: read the permission, require the title and the description,
     * check the cover for the current mode, then show loading and either save directly or upload
     * first. Each failed check toasts and returns before anything is disabled.
     */
    private void editAlbum(View view) {
        String title = etAlbumName.getText().toString().trim();
        String description = etAlbumDescription.getText().toString().trim();
        boolean hasAlbumCover = false;

        if (rbPrivate.isChecked()) {
            permission = 0;
        } else if (rbPublic.isChecked()) {
            permission = 1;
        }
        if (title.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.new_album_edit_text_hint));
            return;
        }
        if (description.isEmpty()) {
            ToastUtils.showInCenter(this, getString(R.string.new_album_edit_text_hint2));
            return;
        }

        if (isCreateAlbum) {

            // Create mode requires a cover; a placeholder left by a delete reset has an empty path
            // and is rejected by the next check.
            if (pickedAlbumCovers == null || pickedAlbumCovers.size() == 0) {
                ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover));
                return;
            }
            String albumCoverPath = pickedAlbumCovers.get(0).path;
            if (!albumCoverPath.isEmpty()) {
                albumCoverFile = new File(albumCoverPath);
            } else {
                ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover));
                return;
            }

            if (albumCoverFile == null) {
                ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover));
                return;
            }
            hasAlbumCover = true;
        } else {
            // In edit mode a freshly picked cover takes precedence over the existing URL. When
            // neither exists, hasAlbumCover stays false and the save goes ahead with a null cover.
            if ((pickedAlbumCovers != null && pickedAlbumCovers.size() > 0) || albumCover != null) {
                if (pickedAlbumCovers != null && pickedAlbumCovers.size() > 0) {
                    String albumCoverPath = pickedAlbumCovers.get(0).path;
                    if (!albumCoverPath.isEmpty()) {
                        albumCoverFile = new File(albumCoverPath);
                        Log.i("zyc", "albumCoverPath=" + albumCoverPath + ",albumCoverFileName=" + albumCoverFile.getName());
                    } else {
                        ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover) + "7777");
                        return;
                    }

                    if (albumCoverFile == null) {
                        ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover));
                        return;
                    }

                    hasAlbumCover = true;
                } else if (albumCover != null) {
                    if (albumCover.isEmpty()) {
                        ToastUtils.showInCenter(this, getString(R.string.please_select_album_cover));
                        return;
                    }
                    Log.i("zyc", "albumCover=" + albumCover);
                    hasAlbumCover = false;
                }
            }
        }

        showLoading(getString(R.string.loading));
        // Disabled to block repeat taps; every failure callback and the success callback re-enable
        // it.
        view.setEnabled(false);

        if (!hasAlbumCover) {
            confirmUploadSuccess(view, isCreateAlbum, title, description, permission, albumCover);
        } else {
            Log.i("zyc", "isCreateAlbum=" + isCreateAlbum + ",albumCover=" + albumCover + ",albumCoverFileName=" + albumCoverFile.getName());
            // The MD5 goes with the token request, and the reply's isExist tells whether that file
            // is already stored, which skips the upload.
            final String albumCoverMd5 = EncryptUtils.md5ForFile(albumCoverFile);
            // The string id from the intent is parsed to an int, while create mode sends 0.
            int albumId = !isCreateAlbum ? Integer.parseInt(this.albumId) : 0;
            disposeLater(
                    SocialAlbumServiceWrapper.fetchUploadAlbumCoverToken(albumId, description, albumCoverMd5)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            dto -> {
                                if (!dto.getRespInfo().isExist()) {
                                    final String uid = ClientUserManager.getInstance().getToken();
                                    final String token = dto.getRespInfo().getUploadToken();
                                    String keyPrefix = dto.getRespInfo().getKeyPrefix();
                                    String snowFlakeId = dto.getRespInfo().getSnowFlakeId();
                                    final String fileName = albumCoverFile.getName();
                                    // The extension is taken from the last dot of the file name.
                                    // For example, prefix "a/", id "123" and file "img.jpg" give
                                    // "a/123.jpg".
                                    final String key = keyPrefix + snowFlakeId + fileName.substring(fileName.lastIndexOf("."));
                                    // These named values go to uploadFile together with the token,
                                    // the key and the file; x:albumid repeats the 0-for-create
                                    // rule as a string.
                                    final Map<String, String> items = new HashMap<String, String>();
                                    items.put("x:token", uid);
                                    items.put("x:albumid", isCreateAlbum ? "0" : this.albumId);
                                    items.put("x:discrp", description);
                                    items.put("x:key", "http://cdn.album-host.example/" + key);
                                    UploadTaskManager.getInstance().
                                            uploadFile(token, items, key, albumCoverFile, new UpProgressHandler() {
                                                @Override
                                                public void progress(String s, double v) {
                                                    Log.i("zyc", "key=" + s + " , 上传进度=" + v * 100.0);
                                                }
                                            }, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                    // Gson serializes the org.json object by reflection,
                                                    // so the parsed DTO reaches the stored cover URL
                                                    // through nested getNameValuePairs layers before
                                                    // getSurl.
                                                    if (responseInfo.isOK()) {
                                                        Gson gson = new Gson();
                                                        String jsonStr = gson.toJson(jsonObject);
                                                        QiNiuUploadPhotoResDTO dto = gson.fromJson(jsonStr, QiNiuUploadPhotoResDTO.class);
                                                        confirmUploadSuccess(view, isCreateAlbum, title, description, permission, dto.getNameValuePairs().getData().getNameValuePairs().getSurl());
                                                    } else {
                                                        // On upload failure the loading view and button are
                                                        // restored, the status code and error are sent to
                                                        // the crash reporter, and a toast is shown.
                                                        hideLoading();
                                                        view.setEnabled(true);
                                                        Log.i("zyc", "QiNiu:" + responseInfo.statusCode + responseInfo.error);
                                                        CrashReport.postCatchedException(new ServiceApiException(responseInfo.statusCode, responseInfo.error));
                                                        ToastUtils.showInCenter(EditSocialAlbumActivity.this, getString(R.string.upload_failed2));
                                                    }
                                                }
                                            });
                                } else {
                                    // The server already has this file, so its returned URL is
                                    // saved without uploading again.
                                    confirmUploadSuccess(view, isCreateAlbum, title, description, permission, dto.getRespInfo().getUrl());
                                }
                            },
                            error -> {
                                hideLoading();
                                view.setEnabled(true);
                                ToastUtils.showInCenter(this, error);
                            },
                            () -> {
                            }
                    )
            );
        }

    }

    /**
     * Performs the final edit request for all three cover cases: the existing URL, an uploaded
     * file's URL, or a URL the server already had. The id is 0 when creating. On success it posts
     * REFRESH_ALBUM_DATA, returns the saved values with RESULT_OK and finishes; on error it
     * restores the UI and leaves the screen open.
     */
    final void confirmUploadSuccess(View v, boolean isCreateAlbum, String title, String description, int permission, String qiniuAlbumCoverUrl) {

        disposeLater(
                SocialAlbumServiceWrapper
                        .editAlbumQiNiu(isCreateAlbum ? 0 : Integer.parseInt(EditSocialAlbumActivity.this.albumId),
                                title,
                                description,
                                permission,
                                qiniuAlbumCoverUrl
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        pickPhotoRespDTO -> {
                            hideLoading();
                            ToastUtils.showInCenter(this, getString(R.string.set_success));
                            //EventBus发送数据
                            EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.REFRESH_ALBUM_DATA, null));
                            Intent data = new Intent();
                            // The albumId field is assigned only from the intent in edit mode, so
                            // in create mode this extra is null.
                            data.putExtra(EXTRA_ALBUM_ID, albumId);
                            data.putExtra(EXTRA_ALBUM_NAME, title);
                            data.putExtra(EXTRA_ALBUM_DESC, description);
                            data.putExtra(EXTRA_ALBUM_COVER, qiniuAlbumCoverUrl);
                            data.putExtra(EXTRA_PERMISSION_TYPE, permission);
                            setResult(RESULT_OK, data);
                            v.setEnabled(true);
                            finish();
                        },
                        error -> {
                            hideLoading();
                            v.setEnabled(true);
                            ToastUtils.showInCenter(this, error);
                        },
                        () -> {
                        }
                )
        );
    }

    /**
     * Opens the picker for one image with camera capture allowed; the result comes back to
     * onActivityResult under REQUEST_CODE_PICK_ALBUM_COVER.
     */
    @Override
    public void onAddPhoto() {
        SelectionSpec.setUseForMainScenario(false);
        ImagePicker.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.ixvivik.ixvivik.imagepicker.provider", "capture"))
                .forResult(REQUEST_CODE_PICK_ALBUM_COVER);
    }

    @Override
    public void onPhotoClick(PickedItem item, int position) {
        // The cast requires adapter.getItems to return an ArrayList.
        PreviewPickedPhotoActivity.enterPreviewPickedPhotoActivity(this, (ArrayList<PickedItem>) adapter.getItems(), position);
    }

    @Override
    public void onPhotoLongClick(PickedItem item, int position) {
        adapter.setEditMode(true);
    }

    /**
     * After confirmation the list is reset to only the placeholder and handed to the adapter, so
     * create-mode validation then sees an empty path and asks for a cover.
     */
    @Override
    public void onDeletePhotoClick(PickedItem item, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_give_up_uploading_this_picture))
                .setNegativeButton(getString(R.string.cancel), new AlertDialog.OnNegativeButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm2), new AlertDialog.OnPositiveButtonClickListener() {

            @Override
            public void onClick(AlertDialog dialog) {

                dialog.dismiss();
                pickedAlbumCovers.clear();
                pickedAlbumCovers.add(new PickedItem(-1, null, ""));
                adapter.setItems(pickedAlbumCovers);
            }
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_album_cover:
                onAddPhoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return early, so the code below assumes data is non-null.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_ALBUM_COVER:
                uploadOriginal = data.getBooleanExtra("extra_result_original_enable", true);
                // Replaces any earlier pick; with maxSelectable(1) the list then holds a single
                // item.
                if (pickedAlbumCovers != null && pickedAlbumCovers.size() > 0) {
                    pickedAlbumCovers.clear();
                }
                pickedAlbumCovers.addAll(data.getParcelableArrayListExtra("extra_result_selection"));
                if (isCreateAlbum) {
                    adapter.setItems(pickedAlbumCovers);
                } else {
                    // Edit mode keeps the local path in albumCover, shows the new image from its
                    // uri and marks the form as changed, so the next save takes the upload branch.
                    PickedItem pickedItem = pickedAlbumCovers.get(0);
                    albumCover = pickedItem.path;
                    int width = DensityUtils.dp2px(this, 38);
                    int height = width;
                    Glide.with(ivAlbumCover.getContext())
                            .asBitmap()
                            .load(pickedItem.uri)
                            .apply(new RequestOptions()
                                    .override(width, height)
                                    .placeholder(R.drawable.shape_img_r4_bg)
                                    .centerCrop())
                            .into(ivAlbumCover);
                    hasChangeAlbumInfo = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main thread so the adapter can be updated directly. If the JSON lacks the index,
     * the value stays -1 and nothing changes; any valid index resets the cover, because only one
     * is held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage message) {
        if (message.type == EventBusMessage.Type.PICKED_PHOTO_DELETED) {
            JSONObject data = (JSONObject) message.data;
            int index = -1;
            try {
                index = data.getInt("picked_photo_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (index >= 0) {
                pickedAlbumCovers.clear();
                pickedAlbumCovers.add(new PickedItem(-1, null, ""));
                adapter.setItems(pickedAlbumCovers);
            }
        }
    }

    /**
     * The context must be an Activity, because the cast is needed to start for a result.
     */
    public static void enterCreateSocialAlbumActivity(Context context) {
        Intent starter = new Intent(context, EditSocialAlbumActivity.class);
        starter.putExtra(EXTRA_IS_CREATE_ALBUM, true);
        ((Activity) context).startActivityForResult(starter, REQUEST_CODE_CREATE_SOCIAL_ALBUM);
    }

    /**
     * Passes the current values so the screen opens pre-filled; permission uses the same 0/1
     * meaning as the radio buttons.
     */
    public static void enterEditSocialAlbumActivity(Context context, String albumId, String albumName, String albumDescription, String albumCover, int permission) {
        Intent starter = new Intent(context, EditSocialAlbumActivity.class);
        starter.putExtra(EXTRA_IS_CREATE_ALBUM, false);
        starter.putExtra(EXTRA_ALBUM_ID, albumId);
        starter.putExtra(EXTRA_ALBUM_NAME, albumName);
        starter.putExtra(EXTRA_ALBUM_DESC, albumDescription);
        starter.putExtra(EXTRA_ALBUM_COVER, albumCover);
        starter.putExtra(EXTRA_PERMISSION_TYPE, permission);
        ((Activity) context).startActivityForResult(starter, REQUEST_CODE_EDIT_SOCIAL_ALBUM);
    }
}
