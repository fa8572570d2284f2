/*
 * Shows one picture, passed as a path or URL string in its arguments, in a pinch-zoomable
 * ImageViewTouch loaded through Glide, and forwards single taps to the hosting context. The host
 * must implement OnPreviewPictureViewTapListener or attaching throws, and the listener is dropped
 * on detach. resetView lets the host return the zoom to its starting matrix, for example when the
 * page is no longer shown.
 */
package com.ixvivik.ixvivik.ui.transmission;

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

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class TransmitPicturePreviewFragment extends Fragment {
    private static final String ARGS_PICTURE = "args_picture";

    private OnPreviewPictureViewTapListener mListener;

    public TransmitPicturePreviewFragment() {
    }

    /**
     * Stores the picture in the arguments bundle so it is available again when the fragment is
     * recreated.
     */
    public static TransmitPicturePreviewFragment newInstance(String picture) {
        TransmitPicturePreviewFragment fragment = new TransmitPicturePreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PICTURE, picture);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_transmit_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String picture = getArguments().getString(ARGS_PICTURE);

        // A null or empty picture leaves the inflated layout blank, with no image and no tap
        // listener.
        if (picture != null && !picture.isEmpty()) {
            ImageViewTouch imageView = view.findViewById(R.id.image_view);
            // FIT_TO_SCREEN scales the image to fit the view as its starting zoom.
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    if (mListener != null) {
                        mListener.onTapped();
                    }
                }
            });
            // Loaded at high priority and fitted inside the view.
            Glide.with(getContext())
                    .load(picture)
                    .apply(new RequestOptions()
                            .priority(Priority.HIGH)
                            .fitCenter())
                    .into(imageView);
        }
    }

    public void resetView() {
        // getView is null before the view is created or after it is destroyed; the call is then a
        // no-op.
        if (getView() != null) {
            ImageViewTouch imageView = getView().findViewById(R.id.image_view);
            imageView.resetMatrix();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so a host that cannot receive taps is caught at once.
        if (context instanceof OnPreviewPictureViewTapListener) {
            mListener = (OnPreviewPictureViewTapListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPreviewPictureViewTapListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnPreviewPictureViewTapListener {
        void onTapped();
    }
}
