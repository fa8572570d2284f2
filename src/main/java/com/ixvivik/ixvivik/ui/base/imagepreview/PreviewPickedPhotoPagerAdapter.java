/*
 * Supplies one PreviewPickedPhotoFragment per picked item to a ViewPager from the adapter's own
 * list. Callers change the list through setItems, addAll or removeItem and then call
 * notifyDataSetChanged. Every page reports POSITION_NONE, so each change rebuilds all pages and
 * indices stay correct after a removal.
 */
package com.ixvivik.ixvivik.ui.base.imagepreview;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;

import java.util.ArrayList;
import java.util.List;

public class PreviewPickedPhotoPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "PreviewPickedPhotoPagerAdapter";

    private ArrayList<PickedItem> mPickedPhotoArray = new ArrayList<>();

    private OnPrimaryItemSetListener mListener;

    /**
     * Optional callback told which position the pager made primary; null turns it off.
     */
    interface OnPrimaryItemSetListener {

        void onPrimaryItemSet(int position);
    }

    public PreviewPickedPhotoPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);

        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewPickedPhotoFragment.newInstance(mPickedPhotoArray.get(position));
    }

    @Override
    public int getCount() {
        return mPickedPhotoArray.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and recreate every page on each data change, instead of reusing
        // fragments that may now sit at the wrong index.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public PickedItem getPhotoItem(int position) {
        return mPickedPhotoArray.get(position);
    }

    public void setItems(List<PickedItem> photoList) {
        mPickedPhotoArray.clear();
        mPickedPhotoArray.addAll(photoList);
    }

    public void addAll(List<PickedItem> photoList) {
        mPickedPhotoArray.addAll(photoList);
    }

    /**
     * Returns the live list, so any edit to it changes what the adapter serves.
     */
    public ArrayList<PickedItem> getPhotoArray() {
        return mPickedPhotoArray;
    }

    public void removeItem(int position) {
        mPickedPhotoArray.remove(position);
    }

}
