package com.ixvivik.ixvivik.ui.local.albums;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the preview screen. It makes one LocalPreviewMediaFragment per Media in its
 * list and reports each newly shown position to the listener given in the constructor. Items are
 * only appended through addAll, and position i always maps to the i-th media added.
 */
public class LocalPreviewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = LocalPreviewPagerAdapter.class.getSimpleName();

    private ArrayList<Media> mMediaArray;
    private OnPrimaryItemSetListener mListener;

    public LocalPreviewPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);
        mMediaArray = new ArrayList<>();
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment for this position, so the media
        // at that index fixes the page content.
        Fragment f = LocalPreviewMediaFragment.newInstance(mMediaArray.get(position));
        return f;
    }

    @Override
    public int getCount() {
        return mMediaArray.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem whenever it settles its current page, and this is how the
        // host learns which position is shown.
        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public Media getMediaItem(int position) {
        return mMediaArray.get(position);
    }

    /**
     * Appends to the end, so earlier items keep their positions.
     */
    public void addAll(List<Media> list) {
        mMediaArray.addAll(list);
    }

    interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }
}
