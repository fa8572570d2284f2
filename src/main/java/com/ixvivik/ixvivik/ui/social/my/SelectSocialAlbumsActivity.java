/*
 * Lets the user pick one of their social albums and returns the choice to the activity that opened
 * it for a result with REQUEST_CODE_SELECT_ALBUM. loadData fetches the whole album list, puts an
 * add-album placeholder first, and hands the list to the adapter. The adapter calls back through
 * its two listener interfaces: tapping an album returns its id, title and cover thumbnail as
 * extras with RESULT_OK and finishes, while tapping the add row opens album creation. The list is
 * fetched in initWidget and again on every onResume.
 */
package com.ixvivik.ixvivik.ui.social.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.MySocialAlbumDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.base.BaseTopBarActivity;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectSocialAlbumsActivity extends BaseTopBarActivity implements SelectSocialAlbumsAdapter.OnAlbumClickListener, SelectSocialAlbumsAdapter.OnAddAlbumListener {
    private static final String TAG = "SelectSocialAlbumsActivity";

    /**
     * Request code the caller should match in its onActivityResult to read the selection.
     */
    public static final int REQUEST_CODE_SELECT_ALBUM = 61;

    /**
     * Extra keys under which onAlbumClick stores the chosen album; the caller reads them from the
     * result intent.
     */
    public static final String EXTRA_RESULT_SELECTED_ALBUM_ID = "extra_result_selected_album_id";
    public static final String EXTRA_RESULT_SELECTED_ALBUM_NAME = "extra_result_selected_album_name";
    public static final String EXTRA_RESULT_SELECTED_ALBUM_COVER = "extra_result_selected_album_cover";

    @BindView(R.id.rv_album_list)
    RecyclerView rvAlbumList;

    private SelectSocialAlbumsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_my_social_album;
    }

    private void configToolbar() {
        setTitle(getResources().getString(R.string.select_album));
        enableDefaultLeftIconBtn();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white, R.color.page_bg, R.color.page_bg);
        configToolbar();
        initRecyclerView();
        initAdapter();
        loadData();
    }

    private void initRecyclerView() {
        rvAlbumList.setHasFixedSize(true);
        rvAlbumList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAlbumList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void initAdapter() {
        adapter = new SelectSocialAlbumsAdapter(this);
        rvAlbumList.setAdapter(adapter);
    }

    private void loadData() {
        // Unlike the fragment, this fetches the album list with no page or size arguments.
        disposeLater(SocialAlbumServiceWrapper.myAlbumList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resp -> {
                            List<MySocialAlbumDTO> albums = new ArrayList<>();
                            // leading placeholder entry for the add-album row
                            albums.add(new MySocialAlbumDTO("ADD"));
                            albums.addAll(resp.getSocialAlbumListDTO().getAlbumList());
                            adapter.setItems(albums);
                        },
                        ex -> ToastUtils.showInCenter(this, ex),
                        () -> {

                        })
        );
    }

    @Override
    public void onAddAlbum() {
        EditSocialAlbumActivity.enterCreateSocialAlbumActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every return to the foreground makes an album created through onAddAlbum
        // appear once the creation screen closes.
        loadData();
    }

    @Override
    public void onAlbumClick(MySocialAlbumDTO album, int position) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_SELECTED_ALBUM_ID, album.getAlbumid());
        intent.putExtra(EXTRA_RESULT_SELECTED_ALBUM_NAME, album.getTitle());
        intent.putExtra(EXTRA_RESULT_SELECTED_ALBUM_COVER, album.getThumb());
        // The selection is returned only from here; leaving with the back button finishes without
        // these extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; the result
     * arrives in that activity's onActivityResult.
     */
    public static void enterSelectSocialAlbumsActivity(Context context) {
        Intent intent = new Intent(context, SelectSocialAlbumsActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_ALBUM);
    }
}
