/*
 * Shows one local image or GIF full screen with pinch zoom inside the preview pager. The media
 * item comes from the arguments bundle. Its pixel size is read first, and the shared image engine
 * then loads the item at that size. A single tap is passed on to the host activity, which must
 * implement OnPreviewImageViewTapListener. resetView lets the pager undo zoom when the page leaves
 * view.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.utils.PhotoMetadataUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class LocalPreviewMediaFragment extends Fragment {

    private static final String ARGS_MEDIA = "args_media";

    private OnPreviewImageViewTapListener mListener;

    public interface OnPreviewImageViewTapListener {
        void onTapped();
    }

    /**
     * The media is passed in a Parcelable argument, so the fragment can be rebuilt after
     * recreation without extra state.
     */
    public static LocalPreviewMediaFragment newInstance(Media media) {
        LocalPreviewMediaFragment fragment = new LocalPreviewMediaFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_MEDIA, media);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_preview_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Media media = getArguments().getParcelable(ARGS_MEDIA);
        // With no media in the arguments, the view stays empty and no tap listener is set.
        if (media == null) {
            return;
        }

        ImageViewTouch imageView = view.findViewById(R.id.image_view);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        // The listener may be null after onDetach, so a late tap is dropped.
                        if (mListener != null) {
                            mListener.onTapped();
                        }
                    }
                });

        // The decoded size is passed to the engine as the target size, so the image is loaded at
        // its full resolution.
        Point bitmapSize = PhotoMetadataUtils.getBitmapSize(media.getContentUri(), getActivity());
        if (media.isGif()) {
            SelectionSpec.getCurrentInstance().imageEngine.loadGifImage(getContext(), media.getContentUri(), imageView, bitmapSize.x, bitmapSize.y);
        } else {
            SelectionSpec.getCurrentInstance().imageEngine.loadImage(getContext(), media.getContentUri(), imageView, bitmapSize.x, bitmapSize.y);
        }

    }

    /**
     * Restores the default zoom and pan. It does nothing if the view has not been created or has
     * been destroyed.
     */
    public void resetView() {
        View view = getView();
        if (view != null) {
            ((ImageViewTouch) view.findViewById(R.id.image_view)).resetMatrix();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must come from the host context (the activity); a parent fragment cannot
        // serve as the listener.
        if (context instanceof OnPreviewImageViewTapListener) {
            mListener = (OnPreviewImageViewTapListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPreviewImageViewTapListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
