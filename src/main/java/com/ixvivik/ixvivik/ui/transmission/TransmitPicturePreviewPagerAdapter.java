/*
 * Feeds a ViewPager with one TransmitPicturePreviewFragment per picture string in mPictureArray
 * and reports the current page to a listener whenever setPrimaryItem runs. Pictures can only be
 * appended through addAll, and getPictureItem reads them back by page index.
 */
package com.ixvivik.ixvivik.ui.transmission;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransmitPicturePreviewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "TransmitPicturePreviewPagerAdapter";

    interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

    private ArrayList<String> mPictureArray;
    private OnPrimaryItemSetListener mListener;

    public TransmitPicturePreviewPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);
        mPictureArray = new ArrayList<>();
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter reuses fragments already added to the manager, so this runs only
        // for pages not yet created.
        return TransmitPicturePreviewFragment.newInstance(mPictureArray.get(position));
    }

    @Override
    public int getCount() {
        return mPictureArray.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this on each layout pass, so the listener can receive the same position
        // several times.
        super.setPrimaryItem(container, position, object);
        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public String getPictureItem(int position) {
        return mPictureArray.get(position);
    }

    /**
     * Appends without notifying the pager; callers must call notifyDataSetChanged afterwards.
     */
    public void addAll(List<String> pictureArray) {
        mPictureArray.addAll(pictureArray);
    }
}
