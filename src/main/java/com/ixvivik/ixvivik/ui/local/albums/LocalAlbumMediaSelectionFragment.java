/*
 * Shows one album's media as a grid and passes clicks and check-state changes on to the hosting
 * activity. The host is attached in onAttach, where it must supply the selected-media collection
 * and may also listen for clicks and selection updates. onActivityCreated reads the album from the
 * arguments, builds the grid and its adapter, and registers this fragment as the adapter's
 * listener. Only then does it start the loader, whose cursor callbacks feed the adapter. The
 * loader is stopped in onDestroyView.
 */
package com.ixvivik.ixvivik.ui.local.albums;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Album;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.Media;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectedMediaCollection;
import com.ixvivik.ixvivik.data.storage.mediastore.entities.SelectionSpec;
import com.ixvivik.ixvivik.data.storage.mediastore.loader.AlbumMediaLoaderManager;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

public class LocalAlbumMediaSelectionFragment extends Fragment implements AlbumMediaLoaderManager.AlbumMediaCallbacks,
        LocalAlbumMediaAdapter.OnMediaClickListener, LocalAlbumMediaAdapter.CheckStateListener {
    public static final String TAG = "LocalAlbumMediaSelectionFragment";
    /**
     * Key under which newInstance stores the album; it is read back both when loading media and
     * when forwarding clicks.
     */
    public static final String EXTRA_ALBUM = "extra_album";

    private final AlbumMediaLoaderManager mAlbumMediaLoaderManager = new AlbumMediaLoaderManager();
    private RecyclerView mRecyclerView;
    private LocalAlbumMediaAdapter mAdapter;
    private SelectionProvider mSelectionProvider;
    private LocalAlbumMediaAdapter.OnMediaClickListener mOnMediaClickListener;
    private LocalAlbumMediaAdapter.CheckStateListener mCheckStateListener;

    /**
     * Puts the album in the arguments bundle, so it survives fragment recreation instead of
     * depending on a constructor parameter.
     */
    public static LocalAlbumMediaSelectionFragment newInstance(Album album) {
        LocalAlbumMediaSelectionFragment fragment = new LocalAlbumMediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The selection provider is required because the adapter is built from its collection. The
        // two listeners below are optional and stay null when the host does not implement them.
        if (!(context instanceof SelectionProvider)) {
            throw new IllegalStateException("Context must implement SelectionProvider.");
        }
        mSelectionProvider = (SelectionProvider) context;

        if (context instanceof LocalAlbumMediaAdapter.OnMediaClickListener) {
            mOnMediaClickListener = (LocalAlbumMediaAdapter.OnMediaClickListener) context;
        }

        if (context instanceof LocalAlbumMediaAdapter.CheckStateListener) {
            mCheckStateListener = (LocalAlbumMediaAdapter.CheckStateListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_album_media_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.rv_media);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Album album = getArguments().getParcelable(EXTRA_ALBUM);

        SelectionSpec spec = SelectionSpec.getCurrentInstance();
        int spanCount = spec.spanCount;
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // The pixel dimension is truncated by the int cast, so 7.9 becomes 7.
        int spacing = (int) getResources().getDimension(R.dimen.media_grid_spacing);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        // The adapter works on the collection supplied by the host rather than on one of its own.
        mAdapter = new LocalAlbumMediaAdapter(getContext(), mSelectionProvider.provideSelectedMediaCollection(), mRecyclerView);
        // The fragment listens to its own adapter and relays each event to the host in
        // onMediaClick and onUpdate.
        mAdapter.registerOnMediaClickListener(this);
        mAdapter.registerCheckStateListener(this);
        mRecyclerView.setAdapter(mAdapter);


        // The adapter must exist before the loader starts, because onAlbumMediaLoad and
        // onAlbumMediaReset write straight into mAdapter.
        mAlbumMediaLoaderManager.onCreate(getActivity(), this);
        mAlbumMediaLoaderManager.loadMedia(album, spec.capture);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mAlbumMediaLoaderManager.onDestroy();
    }

    /**
     * Valid only after onActivityCreated; before that, mAdapter is still null.
     */
    public void refreshMediaGrid() {
        mAdapter.notifyDataSetChanged();
    }

    public void refreshSelection() {
        mAdapter.refreshSelection();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        mAdapter.setCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        // After a reset the loader's data can no longer be used, so the adapter gets null instead
        // of keeping the old cursor.
        mAdapter.setCursor(null);
    }

    @Override
    public void onMediaClick(Album album, Media media, int adapterPosition) {
        if (mOnMediaClickListener != null) {
            // The album forwarded is the one from this fragment's arguments, not the album
            // parameter received from the adapter.
            mOnMediaClickListener.onMediaClick((Album) getArguments().getParcelable(EXTRA_ALBUM), media, adapterPosition);
        }
    }

    @Override
    public void onUpdate() {
        if (mCheckStateListener != null) {
            mCheckStateListener.onUpdate();
        }
    }

    /**
     * Implemented by the hosting context; onAttach rejects any host that lacks it.
     */
    public interface SelectionProvider {
        SelectedMediaCollection provideSelectedMediaCollection();
    }
}
