/*
 * Shows a full-screen, swipeable preview of photos the user has picked, starting at a given
 * position, and lets the user remove the photo on screen. Callers start it with
 * enterPreviewPickedPhotoActivity, which packs the list and start index into one bundle. onCreate
 * reads that bundle from the intent, or from saved state after recreation, and fills the pager
 * adapter. Each page change resets the zoom of the page just left and updates the "n/total" title.
 * Deleting posts an event with the removed index, trims both lists, and closes the screen once
 * nothing is left.
 */
package com.ixvivik.ixvivik.ui.base.imagepreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;
import com.ixvivik.ixvivik.ui.base.EventBusMessage;
import com.ixvivik.ixvivik.utils.ImmerseModeUtils;
import com.ixvivik.ixvivik.views.AlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPickedPhotoActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PreviewPickedPhotoFragment.OnPreviewImageViewTapListener {
    /**
     * Key of the one bundle that carries both the photo list and the start index, in the launch
     * intent and in saved state alike.
     */
    public static final String EXTRA_BUNDLE_PARAMS = "extra_bundle_params";

    private static final String KEY_PHOTO_LIST = "photo_list";
    private static final String KEY_INITIAL_PHOTO_POS = "initial_photo_pos";

    private RelativeLayout mTopToolbar;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private ImageView mIvDelete;

    private ViewPager mPager;
    private PreviewPickedPhotoPagerAdapter mAdapter;

    private int mInitialPhotoPos = -1;
    /**
     * Index of the page on screen, and the index that deletion acts on and that is saved. At -1,
     * onPageSelected skips resetting a previous fragment.
     */
    private int mPreviousPos = -1;

    /**
     * The adapter keeps its own copy of this list, so a deletion must remove the same index from
     * both to keep saved state in step with the screen.
     */
    private ArrayList<PickedItem> mPhotoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_picked_photo);

        ImmerseModeUtils.open(this);
        ImmerseModeUtils.closeImmerseNavigationBar(this);
        mTopToolbar = findViewById(R.id.top_toolbar);
        ImmerseModeUtils.fitsStatusBarMargin(this, new View[]{mTopToolbar});
        ImmerseModeUtils.closeStatusBarDarkMode(this);

        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);

        mTvTitle = findViewById(R.id.tv_title);

        mIvDelete = findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);

        mPager = findViewById(R.id.view_pager);
        mPager.addOnPageChangeListener(this);
        // No primary-item listener is passed, so the adapter's setPrimaryItem callback does
        // nothing here.
        mAdapter = new PreviewPickedPhotoPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);

        // After recreation the saved bundle is used instead of the intent, so the user returns to
        // the last page viewed without the photos already deleted.
        Bundle bundleParams = (savedInstanceState != null) ? savedInstanceState.getBundle(EXTRA_BUNDLE_PARAMS) : getIntent().getBundleExtra(EXTRA_BUNDLE_PARAMS);

        mInitialPhotoPos = bundleParams.getInt(KEY_INITIAL_PHOTO_POS);
        mPreviousPos = mInitialPhotoPos;

        mPhotoList = bundleParams.getParcelableArrayList(KEY_PHOTO_LIST);
        mAdapter.setItems(new ArrayList<>(mPhotoList));
        mAdapter.notifyDataSetChanged();

        // The title is set directly because ViewPager does not report a selection when the target
        // is already the current page, as with start index 0.
        updateTitle(mInitialPhotoPos);

        mPager.setCurrentItem(mInitialPhotoPos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle bundleParams = new Bundle();
        bundleParams.putParcelableArrayList(KEY_PHOTO_LIST, mPhotoList);
        // The current page is stored under the start-index key, so a recreated activity opens on
        // it.
        bundleParams.putInt(KEY_INITIAL_PHOTO_POS, mPreviousPos);
        outState.putBundle(EXTRA_BUNDLE_PARAMS, bundleParams);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.iv_close:
                onBackPressed();

                break;
            case R.id.iv_delete:
                onDeletePhotoClick();

                break;
            default:
                break;
        }
    }

    @Override
    public void onTapped() {
        onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PreviewPickedPhotoPagerAdapter adapter = (PreviewPickedPhotoPagerAdapter) mPager.getAdapter();
        // instantiateItem returns the fragment already held for that position, so the page just
        // left has its zoom reset before the user swipes back to it.
        if ((mPreviousPos != -1) && (mPreviousPos != position)) {
            PreviewPickedPhotoFragment fragment = (PreviewPickedPhotoFragment) adapter.instantiateItem(mPager, mPreviousPos);
            fragment.resetView();
        }
        mPreviousPos = position;

        updateTitle(position);
    }

    private void updateTitle(int position) {
        // Shows a 1-based position over the current count; for example, position 2 of 5 photos
        // gives "3/5".
        String title = String.format("%d/%d", (position + 1), mAdapter.getCount());

        mTvTitle.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the positive button deletes; the negative one just dismisses.
     */
    private void onDeletePhotoClick() {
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

                        doPhotoDelete();
                    }
                })
                .create()
                .show();
    }

    private void doPhotoDelete() {
        int currentPos = mPreviousPos;

        // The event carries the index as it was before removal, so receivers can drop the same
        // entry from their own list.
        JSONObject data = new JSONObject();
        try {
            data.put("picked_photo_index", currentPos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(EventBusMessage.newInstance(EventBusMessage.Type.PICKED_PHOTO_DELETED, data));

        // Deleting the last page moves back one; otherwise the same index now holds the next
        // photo. With 3 photos, deleting index 2 shows index 1 as "2/2", and deleting index 0
        // shows the old second photo as "1/2".
        if (currentPos == (mAdapter.getCount() - 1)) {
            mPager.setCurrentItem(currentPos - 1);

            mPreviousPos = currentPos - 1;
        }
        else {
            mPager.setCurrentItem(currentPos);

            mPreviousPos = currentPos;
        }

        mAdapter.removeItem(currentPos);
        mPhotoList.remove(currentPos);
        // Every item reports POSITION_NONE, so this rebuilds all pages from the trimmed list.
        mAdapter.notifyDataSetChanged();

        updateTitle(mPreviousPos);

        // Removing the only photo leaves nothing to preview, so the screen closes.
        if (mAdapter.getCount() == 0) {
            finish();
        }
    }

    public static void enterPreviewPickedPhotoActivity(Context context, ArrayList<PickedItem> photoArrayList, int initialPhotoPosition) {
        Intent intent = new Intent(context, PreviewPickedPhotoActivity.class);

        Bundle bundleParams = new Bundle();
        bundleParams.putParcelableArrayList(KEY_PHOTO_LIST, photoArrayList);
        bundleParams.putInt(KEY_INITIAL_PHOTO_POS, initialPhotoPosition);

        intent.putExtra(EXTRA_BUNDLE_PARAMS, bundleParams);

        context.startActivity(intent);
    }
}
