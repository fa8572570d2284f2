/*
 * Shows a pager of full-size media previews over a selected-media collection that is shared with
 * the calling screen. Toggling the check mark changes that collection directly, so the caller sees
 * the change without any result data. initWidget reads the spec and the collection, restores the
 * original-image flag, and wires the pager, check mark, apply button and original toggle.
 * updateBottomBar recomputes the apply label and the original toggle after each change. Back and
 * apply both return RESULT_OK and differ only in the apply flag.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckRadioView;
import com.ixvivik.ixvivik.ui.base.imagepicker.ui.widget.CheckView;
import com.ixvivik.ixvivik.utils.PhotoMetadataUtils;

/**
 * 大图预览的公共部分：翻页、当前图片的选中标记、原图开关和“完成”按钮。
 * 选中状态直接改在共用的已选集合上；离开时以 RESULT_OK 返回 extra_result_apply（是否点了完成）
 * 和 extra_result_original_enable（原图开关）。
 */
public abstract class LocalBasePreviewActivity extends BaseTopBarActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, LocalPreviewMediaFragment.OnPreviewImageViewTapListener {

    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    private static final String CHECK_STATE = "checkState";

    protected SelectionSpec mSpec;
    protected SelectedMediaCollection mSelectedCollection;
    protected ViewPager mPager;
    protected LocalPreviewPagerAdapter mAdapter;
    protected CheckView mCheckView;
    protected TextView mTvTitle;
    /**
     * -1 means no page has been seen yet, so the first onPageSelected only records the position.
     */
    protected int mPreviousPos = -1;

    private View mBottomBar;
    private View mOriginalLayout;
    private CheckRadioView mOriginal;
    private TextView mTvApply;
    /**
     * Whether the original-image option is on; it is saved under CHECK_STATE across recreation and
     * returned in every result.
     */
    private boolean mOriginalEnable;

    /**
     * 图库页的已选集合由 LocalAlbumsFragment 持有；图片选择器的预览改为选择器自己的集合
     */
    protected SelectedMediaCollection provideSelectedCollection() {
        // Called once from initWidget, before anything else reads mSelectedCollection.
        return LocalAlbumsFragment.getInstance().getSelectedCollection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_activity_media_preview;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getCurrentInstance();
        mSelectedCollection = provideSelectedCollection();
        // Saved state takes precedence over the intent, so a toggle survives recreation; with
        // neither present the option starts off.
        mOriginalEnable = savedInstanceState != null ? savedInstanceState.getBoolean(CHECK_STATE)
                : getIntent().getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
        setBackgroundColor(R.color.white, R.color.white, R.color.black);
        enableCustomLeftIconBtn(R.drawable.ic_back2, v -> onBackPressed());
        mTvTitle = getTitleTextView();

        mPager = findViewById(R.id.vp_preview);
        mAdapter = new LocalPreviewPagerAdapter(getSupportFragmentManager(), null);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);

        mBottomBar = findViewById(R.id.ll_bottom_bar);
        mCheckView = findViewById(R.id.check_view);
        mCheckView.setCountable(mSpec.countable);
        mCheckView.setOnClickListener(this);
        mTvApply = findViewById(R.id.tv_apply);
        mTvApply.setOnClickListener(this);
        mOriginalLayout = findViewById(R.id.ll_original);
        mOriginalLayout.setOnClickListener(this);
        mOriginal = findViewById(R.id.original);
        // Runs once at start, so the apply label and original toggle match the collection before
        // any click.
        updateBottomBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CHECK_STATE, mOriginalEnable);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives apply=false together with the current original flag.
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_view) {
            Media media = mAdapter.getMediaItem(mPager.getCurrentItem());
            // The shared toggle helper decides whether this media may be added or removed. A false
            // return means nothing changed, so the mark, bar and listener are left as they were.
            if (!LocalAlbumMediaAdapter.toggleSelection(this, mSelectedCollection, media)) {
                return;
            }
            LocalAlbumMediaAdapter.bindCheckView(mCheckView, mSelectedCollection, media);
            updateBottomBar();
            if (mSpec.onSelectedListener != null) {
                // After each successful toggle, the listener receives the whole selection both as
                // URIs and as strings.
                mSpec.onSelectedListener.onSelected(mSelectedCollection.asListOfUri(), mSelectedCollection.asListOfString());
            }
        } else if (id == R.id.tv_apply) {
            // Apply sets apply=true and finishes directly, without going through onBackPressed, so
            // this result is not replaced by apply=false.
            sendBackResult(true);
            finish();
        } else if (id == R.id.ll_original) {
            // 已选中超过原图大小上限的图片时，原图开关保持关闭
            if (countOverMaxSize() > 0) {
                return;
            }
            mOriginalEnable = !mOriginalEnable;
            mOriginal.setChecked(mOriginalEnable);
            if (mSpec.onCheckedListener != null) {
                mSpec.onCheckedListener.onCheck(mOriginalEnable);
            }
        }
    }

    /**
     * 单击图片时显示或隐藏上下工具栏
     */
    @Override
    public void onTapped() {
        // Both bars take the state derived from the bottom bar, so they always show and hide
        // together.
        int visibility = mBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mBottomBar.setVisibility(visibility);
        getTopBar().setVisibility(visibility);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 翻到另一页时复位上一页的缩放，并按新的图片更新选中标记
     */
    @Override
    public void onPageSelected(int position) {
        // instantiateItem is used to fetch the fragment for the previous position so its zoom can
        // be reset. The check mark is then rebound, because the pager may now show an item with a
        // different selection state.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            ((LocalPreviewMediaFragment) mAdapter.instantiateItem(mPager, mPreviousPos)).resetView();
            LocalAlbumMediaAdapter.bindCheckView(mCheckView, mSelectedCollection, mAdapter.getMediaItem(position));
        }
        mPreviousPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateBottomBar() {
        int count = mSelectedCollection.count();
        mTvApply.setEnabled(count > 0);
        // Example: in single-selection mode, one chosen item shows the plain apply label; in
        // multi-selection mode, three items show the formatted label with 3.
        if (count == 0 || (count == 1 && mSpec.singleSelectionModeEnabled())) {
            mTvApply.setText(R.string.apply_default);
        } else {
            mTvApply.setText(getString(R.string.apply, count));
        }

        if (mSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            if (countOverMaxSize() > 0) {
                // Any selected image over the size limit forces the flag off, and the forced value
                // is what later goes into the result.
                mOriginalEnable = false;
            }
            mOriginal.setChecked(mOriginalEnable);
        } else {
            // INVISIBLE rather than GONE keeps the toggle's space in the bottom bar.
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    private int countOverMaxSize() {
        int count = 0;
        for (Media media : mSelectedCollection.asList()) {
            // Only images are measured, so videos never block the original option. Each size is
            // converted to MB and compared with originalMaxSize.
            if (media.isImage() && PhotoMetadataUtils.getSizeInMB(media.size) > mSpec.originalMaxSize) {
                count++;
            }
        }
        return count;
    }

    private void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
        setResult(RESULT_OK, intent);
    }
}
