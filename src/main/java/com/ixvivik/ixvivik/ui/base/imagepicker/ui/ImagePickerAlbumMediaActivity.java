/*
 * Runs the image picker screen. It loads media-store albums into a spinner over the title bar,
 * shows the chosen album's media in a fragment, tracks the selection and returns it as a list of
 * PickedItem with an original-size flag. Storage access must be granted before albums load.
 * onAlbumLoad and onItemSelected both feed onAlbumSelected, which swaps the media fragment.
 * Preview screens and camera capture come back through onActivityResult, which either finishes
 * with a result or refreshes the fragment and bottom bar. The selection, album position and
 * original flag survive recreation through the saved Bundle, and the shared SelectionSpec supplies
 * configuration and listeners.
 */
package com.ixvivik.ixvivik.ui.base.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumLoaderManager;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter.ImagePickerAlbumMediaAdapter;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.adapter.ImagePickerAlbumsAdapter;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.AlbumsSpinner;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckRadioView;
import com.ixvivik.ixvivik.utils.ApplicationUtils;
import com.ixvivik.ixvivik.utils.CaptureUtils;
import com.ixvivik.ixvivik.utils.PathUtils;
import com.ixvivik.ixvivik.utils.PhotoMetadataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Activity to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class ImagePickerAlbumMediaActivity extends BaseTopBarActivity implements
        AlbumLoaderManager.AlbumCallbacks, AdapterView.OnItemSelectedListener,
        ImagePickerMediaSelectionFragment.SelectionProvider, View.OnClickListener,
        ImagePickerAlbumMediaAdapter.OnMediaClickListener, ImagePickerAlbumMediaAdapter.CheckStateListener,
        ImagePickerAlbumMediaAdapter.OnPhotoCapture {

    /**
     * Result extra holding an ArrayList of PickedItem, in selection order for picked media.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /**
     * Extra carrying whether original-size media is wanted; it is sent to previews, read back from
     * them and returned with the result.
     */
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    /**
     * Shared by the album preview and the selected-items preview; onActivityResult handles both
     * the same way.
     */
    private static final int REQUEST_CODE_PREVIEW = 23;
    private static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * Bundle key for mOriginalEnable; onSaveInstanceState writes the same string literally.
     */
    public static final String CHECK_STATE = "checkState";
    public static final String TAG = "ImagePickerAlbumMediaActivity";
    @BindView(R.id.tv_preview)
    TextView mTvPreview;
    @BindView(R.id.tv_apply)
    TextView mTvApply;
    @BindView(R.id.fl_media_container)
    View mMediaContainer;
    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.original)
    CheckRadioView mOriginal;
    @BindView(R.id.ll_original)
    LinearLayout mOriginalLayout;

    private AlbumLoaderManager mAlbumLoaderManager;

    private AlbumsSpinner mAlbumsSpinner;
    private ImagePickerAlbumsAdapter mAlbumsAdapter;
    /**
     * Created with this activity as context; initWidget restores it from the saved Bundle before
     * the bottom bar reads its count.
     */
    private SelectedMediaCollection mSelectedCollection = new SelectedMediaCollection(this);
    private SelectionSpec mSelectionSpec;

    private CaptureUtils mCaptureUtils;

    /**
     * Whether original-size media is requested. It defaults to true on a fresh start, and
     * updateOriginalState forces it false when any selected image exceeds the size limit.
     */
    private boolean mOriginalEnable;

    /**
     * Request codes for the two permission prompts, told apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    /**
     * Set at the end of onCreate, only after the spec check passes; onDestroy clears it.
     */
    private static ImagePickerAlbumMediaActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Checked right after super.onCreate, so an uninitialised spec ends the activity with
        // RESULT_CANCELED.
        mSelectionSpec = SelectionSpec.getCurrentInstance();
        super.onCreate(savedInstanceState);
        if (!mSelectionSpec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Locks the screen orientation only when the spec asks for a restriction.
        if (mSelectionSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSelectionSpec.orientation);
        }

        // A CaptureUtils exists only when capture is enabled, and capture() and the capture result
        // rely on that. A missing capture strategy is treated as a setup error and throws.
        if (mSelectionSpec.capture) {
            mCaptureUtils = new CaptureUtils(this);
            if (mSelectionSpec.captureStrategy == null)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            mCaptureUtils.setCaptureStrategy(mSelectionSpec.captureStrategy);
        }
        instance = this;
    }

    /**
     * Wires the listeners, restores the selection and original flag, and builds the album spinner
     * over the title bar. It then loads albums, or first asks for storage access. The selection
     * collection must be restored before updateBottomToolbar, which reads its count.
     */
    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.white, R.color.white);
        configToolbar();
        mTvPreview.setOnClickListener(this);
        mTvApply.setOnClickListener(this);
        mOriginalLayout.setOnClickListener(this);
        mSelectedCollection.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mOriginalEnable = savedInstanceState.getBoolean(CHECK_STATE);
        } else {
            mOriginalEnable = true;
        }
        updateBottomToolbar();

        // The adapter starts with no cursor; onAlbumLoad swaps one in.
        mAlbumsAdapter = new ImagePickerAlbumsAdapter(this, null, false);
        mAlbumsSpinner = new AlbumsSpinner(this);
        mAlbumsSpinner.setOnItemSelectedListener(this);
        mAlbumsSpinner.setSelectedTextView(getTitleTextView());
        mAlbumsSpinner.setPopupAnchorView(getTopBar());
        mAlbumsSpinner.setAdapter(mAlbumsAdapter);
        mAlbumLoaderManager = new AlbumLoaderManager(this, this);
        // Restores the previously selected album position so the reload reopens the same album.
        mAlbumLoaderManager.onRestoreInstanceState(savedInstanceState);

        // On API 23 and up, asks for storage access only when neither read nor write is granted,
        // then returns; loading resumes from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
            return;
        }

        mAlbumLoaderManager.loadAlbums();
    }

    /**
     * Only the first grant result is checked: read storage for the storage request, camera for the
     * camera request. Denied storage shows a dialog whose callback backs out with RESULT_CANCELED.
     * Denied camera shows a dialog and keeps the picker open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mAlbumLoaderManager.loadAlbums();
            } else {
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_storage_permission, ApplicationUtils.getAppName(this)),
                        this::onBackPressed);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCaptureUtils.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
            } else {
                ApplicationUtils.showMissingPermissionDialog(this,
                        getString(R.string.alert_guide_to_open_camera_permission, ApplicationUtils.getAppName(this)),
                        null);
            }
        }
    }

//    ALBUM CALLBACK
    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The cursor goes to the adapter at once. The rest runs in a later main-thread message,
        // which moves the cursor to the saved position, syncs the spinner and opens that album.
        // When capture is on, the all-media album gets addCaptureCount, as in onItemSelected.
        mAlbumsAdapter.swapCursor(cursor);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(mAlbumLoaderManager.getCurrentSelection());
                mAlbumsSpinner.setSelection(ImagePickerAlbumMediaActivity.this,
                        mAlbumLoaderManager.getCurrentSelection());
                Album album = Album.valueOf(cursor);
                if (album.isAll() && SelectionSpec.getCurrentInstance().capture) {
                    album.addCaptureCount();
                }
                onAlbumSelected(album);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        // Drops the cursor when the loader resets so the adapter stops reading it.
        mAlbumsAdapter.swapCursor(null);
    }

    private void onAlbumSelected(Album album) {
        // Only an empty all-media album shows the empty view; any other album, even an empty one,
        // gets a fresh media fragment.
        if (album.isAll() && album.isEmpty()) {
            mMediaContainer.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mMediaContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            ImagePickerMediaSelectionFragment mediaSelectionFragment = ImagePickerMediaSelectionFragment
                            .newInstance(album);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment is tagged with its class name so onActivityResult can find it.
            // commitAllowingStateLoss lets the swap run even after state has been saved, at the
            // cost of that change not being restored.
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_media_container, mediaSelectionFragment,
                            ImagePickerMediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        mAlbumsAdapter.setSelectedAlbumPosition(mAlbumLoaderManager.getCurrentSelection());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored first so getCurrentSelection in onAlbumSelected and the saved state both see the
        // new position.
        mAlbumLoaderManager.setStateCurrentSelection(position);
        // Moves the shared adapter cursor to this row so Album.valueOf reads that album.
        mAlbumsAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(mAlbumsAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getCurrentInstance().capture) {
            album.addCaptureCount();
        }
        onAlbumSelected(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Saves the selection, album position and original flag; initWidget reads them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
        mAlbumLoaderManager.onSaveInstanceState(outState);
        outState.putBoolean("checkState", mOriginalEnable);
    }

    /**
     * SelectionSpec is a shared instance, so its listeners are cleared here to stop them outliving
     * this screen. The static instance is cleared only if it still points here, since a newer
     * picker may already have replaced it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAlbumLoaderManager.onDestroy();
        mSelectionSpec.onSelectedListener = null;
        mSelectionSpec.onCheckedListener = null;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

//    MEDIA ITEM CLICK
    @Override
    public void onMediaClick(Album album, Media media, int adapterPosition) {
        // Opens the album preview at the tapped media with the current original flag; its result
        // returns under REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(this, ImagePickerAlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_media", media);
        intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    private void configToolbar() {
        enableDefaultLeftIconBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imagepicker_activity_album_media;
    }

    /**
     * With nothing selected, both buttons are disabled and show default labels. With one item in
     * single-selection mode, they are enabled with default labels. Otherwise the labels show the
     * count; for example, 3 selected gives image_preview and apply formatted with 3. The original
     * toggle appears only when the spec allows originals.
     */
    private void updateBottomToolbar() {
        int selectedCount = mSelectedCollection.count();
        if (selectedCount == 0) {
            mTvPreview.setEnabled(false);
            mTvPreview.setText(getString(R.string.image_preview_default));
            mTvApply.setEnabled(false);
            mTvApply.setText(getString(R.string.apply_default));
        } else if (selectedCount == 1 && mSelectionSpec.singleSelectionModeEnabled()) {
            mTvPreview.setText(getString(R.string.image_preview_default));
            mTvPreview.setEnabled(true);
            mTvApply.setText(R.string.apply_default);
            mTvApply.setEnabled(true);
        } else {
            mTvPreview.setEnabled(true);
            mTvPreview.setText(getString(R.string.image_preview, selectedCount));
            mTvApply.setEnabled(true);
            mTvApply.setText(getString(R.string.apply, selectedCount));
        }

        if (mSelectionSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            // INVISIBLE keeps the toggle's space in the layout.
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the stored flag, then forces it off when any selected image is over the limit. For
     * example, one 20 MB image with originalMaxSize 15 unchecks it.
     */
    private void updateOriginalState() {
        mOriginal.setChecked(mOriginalEnable);
        if (countOverMaxSize() > 0) {
            if (mOriginalEnable) {
                mOriginal.setChecked(false);
                mOriginalEnable = false;
            }
        }

    }

    /**
     * Counts selected images larger than originalMaxSize in megabytes; non-image media are never
     * counted, and an empty selection gives zero.
     */
    private int countOverMaxSize() {
        int count = mSelectedCollection.count();
        int countOverMaxSize = 0;
        for (int i = 0; i < count; i++) {
            Media media = mSelectedCollection.asList().get(i);
            if (media.isImage()) {
                float size = PhotoMetadataUtils.getSizeInMB(media.size);
                if (size > mSelectionSpec.originalMaxSize) {
                    countOverMaxSize++;
                }
            }
        }
        return countOverMaxSize;
    }

    @Override
    public SelectedMediaCollection provideSelectedMediaCollection() {
        return mSelectedCollection;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_preview) {
            // Preview opens only the selected items, carrying the current original flag.
            Intent intent = new Intent(this, ImagePickerSelectedPreviewActivity.class);
            intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (v.getId() == R.id.tv_apply) {
            // Apply builds one PickedItem per selected media, indexed by its position in the
            // selection list, with its content URI and resolved path, then finishes with
            // RESULT_OK. A null list yields an empty selection.
            Intent result = new Intent();
            ArrayList<PickedItem> selectedPickedItems = new ArrayList<>();
            List<Media> selectedMedias = mSelectedCollection.asList();
            if (selectedMedias != null) {
                for (int i = 0; i < selectedMedias.size(); i++) {
                    Media media = selectedMedias.get(i);
                    selectedPickedItems.add(new PickedItem(i, media.getContentUri(), PathUtils.getPath(this, media.getContentUri())));
                }
            }
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedPickedItems);
            result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.ll_original) {
            // The toggle is locked while any selected image exceeds the limit. Otherwise it flips
            // and notifies onCheckedListener.
            int countOverMaxSize = countOverMaxSize();
            if (countOverMaxSize > 0) {
                return;
            }

            mOriginalEnable = !mOriginalEnable;
            mOriginal.setChecked(mOriginalEnable);
            if (mSelectionSpec.onCheckedListener != null) {
                mSelectionSpec.onCheckedListener.onCheck(mOriginalEnable);
            }
        }
    }

    /**
     * Called when a check state changes: refreshes the bar, which may also force the original flag
     * off, then reports the selection as URIs and strings.
     */
    @Override
    public void onUpdate() {
        // notify bottom toolbar that check state changed.
        updateBottomToolbar();

        if (mSelectionSpec.onSelectedListener != null) {
            mSelectionSpec.onSelectedListener.onSelected(
                    mSelectedCollection.asListOfUri(), mSelectedCollection.asListOfString());
        }
    }

//    CAPTURE
    @Override
    public void capture() {
        // mCaptureUtils is null when capture is disabled, so this does nothing then. Without
        // camera access on API 23 and up, it asks for camera and storage access, and capture is
        // dispatched after the grant.
        if (mCaptureUtils != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                return;
            }

            mCaptureUtils.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
        }
    }

//    ACTIVITY RESULT
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, including a cancelled preview or capture, leaves the selection and
        // bar untouched.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_CODE_PREVIEW) {
            // The preview's original flag replaces this screen's flag; a missing extra means
            // false.
            mOriginalEnable = data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
            boolean isApply = data.getBooleanExtra("extra_result_apply", false);
            // An apply in the preview finishes the picker with the same result the apply button
            // builds.
            if (isApply) {
                Intent result = new Intent();
                ArrayList<PickedItem> selectedPickedItems = new ArrayList<>();
                List<Media> selectedMedias = mSelectedCollection.asList();
                if (selectedMedias != null) {
                    for (int i = 0; i < selectedMedias.size(); i++) {
                        Media media = selectedMedias.get(i);
                        selectedPickedItems.add(new PickedItem(i, media.getContentUri(), PathUtils.getPath(this, media.getContentUri())));
                    }
                }
                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedPickedItems);
                result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Otherwise the visible media fragment and the bar are refreshed against the
                // collection the preview worked on.
                Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(ImagePickerMediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof ImagePickerMediaSelectionFragment) {
                    ((ImagePickerMediaSelectionFragment) mediaSelectionFragment).refreshSelection();
                }
                updateBottomToolbar();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // A capture returns only the new photo, as item 0 with the original flag set true,
            // regardless of any media picked before.
            Uri contentUri = mCaptureUtils.getCurrentPhotoUri();
            String path = mCaptureUtils.getCurrentPhotoPath();
            mCaptureUtils.getCurrentPhotoName();
            ArrayList<PickedItem> pickedItems = new ArrayList<>();
            pickedItems.add(new PickedItem(0, contentUri, path));
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, pickedItems);
            result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, true);
            setResult(RESULT_OK, result);

            // Below Lollipop, revokes the read and write grants on the photo URI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.revokeUriPermission(contentUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Asks the media scanner to index the new file so it appears in the media store.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

            // Tells EventBus subscribers to reload local albums before the picker closes.
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.Type.REFRESH_LOCAL_ALBUM, null));
            finish();
        }
    }

    public SelectedMediaCollection getSelectedCollection() {
        return mSelectedCollection;
    }

    /**
     * Returns the live picker, or null when none has been created or it was destroyed.
     */
    public static ImagePickerAlbumMediaActivity getInstance() {
        return instance;
    }
}
