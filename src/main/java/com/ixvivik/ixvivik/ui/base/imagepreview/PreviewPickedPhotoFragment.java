/*
 * One pager page that shows a single picked photo in a zoomable view and reports single taps to
 * its host. newInstance puts the photo in the fragment's arguments, so a recreated fragment can
 * load it again. onViewCreated loads it with Glide and wires the tap. resetView restores the
 * default zoom when the host asks. onAttach requires the host to implement the tap interface.
 */
package com.ixvivik.ixvivik.ui.base.imagepreview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.PickedItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PreviewPickedPhotoFragment extends Fragment {
    private static final String ARGS_PICKED_PHOTO = "args_picked_photo";

    /**
     * Host set in onAttach and cleared in onDetach, so a tap arriving after detach is ignored.
     */
    private OnPreviewImageViewTapListener mListener;

    public static PreviewPickedPhotoFragment newInstance(PickedItem pickedItem) {
        PreviewPickedPhotoFragment fragment = new PreviewPickedPhotoFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_PICKED_PHOTO, pickedItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_picked_photo, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PickedItem pickedItem = getArguments().getParcelable(ARGS_PICKED_PHOTO);
        // With no photo in the arguments the view stays empty and no tap listener is set.
        if (pickedItem == null) {
            return;
        }

        ImageViewTouch imageView = view.findViewById(R.id.image_view);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onTapped();
                }
            }
        });

        // Loads from the item's uri at high priority, scaled to fit inside the view without
        // cropping.
        Glide.with(getContext())
                .load(pickedItem.uri)
                .apply(new RequestOptions()
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    public void resetView() {
        // No view exists before onCreateView or after the view is destroyed, for example on a page
        // the pager has released; then there is nothing to reset.
        if (getView() == null) {
            return;
        }

        ImageViewTouch imageView = getView().findViewById(R.id.image_view);
        imageView.resetMatrix();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPreviewImageViewTapListener) {
            mListener = (OnPreviewImageViewTapListener) context;
        } else {
            // Fails at once when the host cannot receive taps.
            throw new RuntimeException(context.toString() + " must implement OnPreviewImageViewTapListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnPreviewImageViewTapListener {

        void onTapped();
    }
}
