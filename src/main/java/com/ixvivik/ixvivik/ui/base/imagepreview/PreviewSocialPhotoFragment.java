/*
 * One pager page that shows a single social photo from a URL in a zoomable view and reports single
 * taps to its host. A URL containing ".bie" is handed to BieToBitmapManager, and its callback
 * fills a PhantomImageView with a list of bitmaps. Any other URL is loaded with Glide into an
 * ImageViewTouch. onViewCreated makes only one of the two views visible, and resetView uses that
 * visibility to pick the view to reset. The host must implement this class's own
 * OnPreviewImageViewTapListener, not the one in PreviewPickedPhotoFragment.
 */
package com.ixvivik.ixvivik.ui.base.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.manager.BieToBitmapManager;
import com.ixvivik.ixvivik.views.PhantomImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class PreviewSocialPhotoFragment extends Fragment {
    private static final String ARGS_SOCIAL_PHOTO = "args_social_photo";

    /**
     * Host set in onAttach and cleared in onDetach, so a tap after detach is ignored.
     */
    private OnPreviewImageViewTapListener mListener;

    public static PreviewSocialPhotoFragment newInstance(SocialPhotoDTO photoDTO) {
        PreviewSocialPhotoFragment fragment = new PreviewSocialPhotoFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_SOCIAL_PHOTO, photoDTO);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_social_photo, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no photo in the arguments, neither view is set up.
        SocialPhotoDTO socialPhotoDTO = getArguments().getParcelable(ARGS_SOCIAL_PHOTO);
        if (socialPhotoDTO == null) {
            return;
        }

        ImageViewTouch imageView = view.findViewById(R.id.image_view);
        PhantomImageView phantomImageView = view.findViewById(R.id.iv_phantom);

        String photoUrl = socialPhotoDTO.getUrl();
        // A non-empty URL containing ".bie" anywhere, such as "photo.bie", takes the bitmap-list
        // path. Null, empty or other URLs, such as "photo.jpg", go to Glide.
        if (photoUrl != null && !photoUrl.isEmpty() && photoUrl.contains(".bie")) {
            imageView.setVisibility(View.GONE);
            phantomImageView.setVisibility(View.VISIBLE);

            // The bitmaps arrive in a callback. The tap listener is set only when a list comes
            // back; a null result gives the view a null list and no tap handling.
            BieToBitmapManager.bieToBitmap(photoUrl, new BieToBitmapManager.CompletionAction() {
                @Override
                public void completed(ArrayList<Bitmap> bmArray) {
                    if (bmArray != null) {
                        phantomImageView.setBitmapList(bmArray);
                        phantomImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        phantomImageView.setSingleTapListener(new PhantomImageView.OnImageViewTouchSingleTapListener() {

                            @Override
                            public void onSingleTapConfirmed() {
                                if (mListener != null) {
                                    mListener.onTapped();
                                }
                            }
                        });
                    }
                    else {
                        phantomImageView.setBitmapList(null);
                    }
                }
            });
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            phantomImageView.setVisibility(View.GONE);

            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                @Override
                public void onSingleTapConfirmed() {
                    if (mListener != null) {
                        mListener.onTapped();
                    }
                }
            });

            // Loads the URL at high priority, scaled to fit inside the view without cropping.
            Glide.with(getContext())
                    .load(photoUrl)
                    .apply(new RequestOptions()
                            .priority(Priority.HIGH)
                            .fitCenter())
                    .into(imageView);
        }
    }

    public void resetView() {
        if (getView() == null) {
            return;
        }

        // onViewCreated makes at most one of the two views visible, so only that one is reset; if
        // neither is visible, nothing happens.
        if (getView().findViewById(R.id.image_view).getVisibility() == View.VISIBLE) {
            ImageViewTouch imageView = getView().findViewById(R.id.image_view);
            imageView.resetMatrix();
        }
        else if (getView().findViewById(R.id.iv_phantom).getVisibility() == View.VISIBLE) {
            PhantomImageView imageView = getView().findViewById(R.id.iv_phantom);
            imageView.resetMatrix();
        }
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
