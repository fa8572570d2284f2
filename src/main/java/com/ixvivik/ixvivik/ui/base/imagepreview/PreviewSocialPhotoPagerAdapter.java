/*
 * Supplies one PreviewSocialPhotoFragment per SocialPhotoDTO to a ViewPager, like the picked-photo
 * adapter but with a public callback interface. The list is changed through setItems, addAll or
 * removeItem, and callers then notify the pager. Every page reports POSITION_NONE, so each change
 * rebuilds all pages.
 */
package com.ixvivik.ixvivik.ui.base.imagepreview;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;

import java.util.ArrayList;
import java.util.List;

public class PreviewSocialPhotoPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "PreviewSocialPhotoPagerAdapter";

    private ArrayList<SocialPhotoDTO> mPhotoArray = new ArrayList<>();

    private OnPrimaryItemSetListener mListener;

    /**
     * Called with the page's position after the superclass sets the primary page; the listener may
     * be null.
     */
    public interface OnPrimaryItemSetListener {

        void onPrimaryItemSet(int position);
    }

    public PreviewSocialPhotoPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
        super(fm);

        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewSocialPhotoFragment.newInstance(mPhotoArray.get(position));
    }

    @Override
    public int getCount() {
        return mPhotoArray.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as gone after notifyDataSetChanged, so a removal never leaves
        // a fragment showing the wrong photo.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public SocialPhotoDTO getPhotoItem(int position) {
        return mPhotoArray.get(position);
    }

    /**
     * Replaces the earlier items in the same list object, so a list obtained earlier from
     * getPhotoArray sees the new contents.
     */
    public void setItems(List<SocialPhotoDTO> photoList) {
        mPhotoArray.clear();
        mPhotoArray.addAll(photoList);
    }

    public void addAll(List<SocialPhotoDTO> photoList) {
        mPhotoArray.addAll(photoList);
    }

    public ArrayList<SocialPhotoDTO> getPhotoArray() {
        return mPhotoArray;
    }

    public void removeItem(int position) {
        mPhotoArray.remove(position);
    }

}
