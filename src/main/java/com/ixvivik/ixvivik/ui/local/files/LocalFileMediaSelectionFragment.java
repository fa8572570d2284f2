/*
 * Hosts the media grid for LocalFileMediaActivity as a three-column RecyclerView backed by
 * LocalFilesMediaAdapter. newInstance packs the account, target and item list into arguments, and
 * onActivityCreated unpacks them and fills the adapter once the views exist. The fragment
 * registers itself with the adapter and forwards tile taps and selection changes to the host,
 * which it picks up in onAttach. The host calls removeItem, removeItems and setData to keep the
 * grid in step with its own list.
 */
package com.ixvivik.ixvivik.ui.local.files;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.storage.db.transmission.TransmitConversationItem;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.views.GridSpacingItemDecoration;

import java.util.ArrayList;

public class LocalFileMediaSelectionFragment extends Fragment implements LocalFilesMediaAdapter.OnMediaClickListener,
        LocalFilesMediaAdapter.CheckStateListener{

    public static final String TAG = LocalFileMediaSelectionFragment.class.getSimpleName();

    private static final String EXTRA_TARGET = "extra_target";
    private static final String EXTRA_ACCOUNT = "extra_account";
    private static final String EXTRA_ALBUM = "extra_album";

    private PageInfo pageInfo;
    private String target;
    private String account;
    private ArrayList<TransmitConversationItem> album;
    private RecyclerView mRecyclerView;
    private LocalFilesMediaAdapter mAdapter;
    /**
     * Host callbacks, each set in onAttach only when the host implements that interface; if left
     * null, the matching events are dropped.
     */
    private LocalFilesMediaAdapter.OnMediaClickListener mOnMediaClickListener;
    private LocalFilesMediaAdapter.CheckStateListener mCheckStateListener;

    /**
     * Arguments travel in a Bundle so they are restored with the fragment, which is why the list
     * must hold Parcelable items.
     */
    public static LocalFileMediaSelectionFragment newInstance(String account,String target, ArrayList<TransmitConversationItem> album) {
        LocalFileMediaSelectionFragment fragment = new LocalFileMediaSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TARGET, target);
        bundle.putString(EXTRA_ACCOUNT, account);
        bundle.putParcelableArrayList(EXTRA_ALBUM, album);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocalFilesMediaAdapter.OnMediaClickListener) {
            mOnMediaClickListener = (LocalFilesMediaAdapter.OnMediaClickListener) context;
        }
        if (context instanceof LocalFilesMediaAdapter.CheckStateListener) {
            mCheckStateListener = (LocalFilesMediaAdapter.CheckStateListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_album_media_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only looked up here; it is configured in onActivityCreated after the arguments are read.
        mRecyclerView = view.findViewById(R.id.rv_media);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        target = getArguments().getString(EXTRA_TARGET);
        account = getArguments().getString(EXTRA_ACCOUNT);
        album = getArguments().getParcelableArrayList(EXTRA_ALBUM);


        // A fixed size lets RecyclerView skip re-measuring itself when items change. The spacing
        // decoration takes the same column count as the layout manager, so the two must change
        // together.
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                (int) getResources().getDimension(R.dimen.media_grid_spacing), false));
        mAdapter = new LocalFilesMediaAdapter(getContext(), mRecyclerView);
        // The fragment listens to its own adapter and relays each event to the host.
        mAdapter.registerOnMediaClickListener(this);
        mAdapter.registerCheckStateListener(this);
        mRecyclerView.setAdapter(mAdapter);

        pageInfo = new PageInfo();

        mAdapter.setItems(album);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMediaClick( TransmitConversationItem item, int index) {
        if (mOnMediaClickListener != null) {
            mOnMediaClickListener.onMediaClick(item,  index);
        }
    }

    @Override
    public void onUpdate() {
        if (mCheckStateListener != null) {
            mCheckStateListener.onUpdate();
        }
    }

    /**
     * Replaces the shown list. Call it only after onActivityCreated, because mAdapter is null
     * before then.
     */
    public void setData(ArrayList<TransmitConversationItem> album) {
        this.album = album;
        mAdapter.setItems(album);
    }

    /**
     * Looks up the adapter's element at the given index and removes that element; does nothing
     * before the adapter exists.
     */
    public void removeItem(int index){
        if(mAdapter!=null){
            mAdapter.removeItem(mAdapter.getElement(index));
        }
    }

    /**
     * Removes the given items from the adapter; does nothing before the adapter exists.
     */
    public void removeItems(ArrayList<TransmitConversationItem> list){
        if(mAdapter!=null){
            mAdapter.removeItems(list);
        }
    }


}
