/*
 * Checks the collection list from Mine. With nothing collected it shows the empty view and a title
 * without a count. After one photo is collected through the same service calls the photo page
 * uses, the list shows it with its owner and like count and the title carries the count. Tapping
 * the cell opens the full-screen detail, whose download button saves the original bytes into
 * Pictures/sendpic.
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.social.my.MyCollectionListActivity;
import com.ixvivik.ixvivik.ui.social.my.MyCollectionListAdapter;
import com.ixvivik.ixvivik.ui.social.my.MyCollectionPhotoDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;

/** Mine's collection row lists my collected photos; a tapped one opens full screen and saves. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionJobTest {
    /**
     * The signed-in collector, separate from the photo's owner.
     */
    private static final String ACCOUNT = "13800000025";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCollectedPhotosAndOpensOne() throws Exception {
        // A second user owns the photo, so the collected photo belongs to someone else.
        long owner = server.createUser("13800000250", null);
        byte[] photo = MineJobs.png(Color.MAGENTA);
        // The album's id is used below to fetch its photos.
        int albumId = server.addAlbum(owner, "花", true, photo);

        MainActivity main = AppTestSupport.startToMain();
        View mine = MineJobs.openMine(main).getView();
        AppTestSupport.signIn(server, ACCOUNT, "secret25");
        // Storage access is granted up front for the save at the end.
        shadowOf(main.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // nothing collected yet: the empty view, and no count in the title
        MineJobs.tap(mine.findViewById(R.id.ll_my_collection));
        MyCollectionListActivity empty = AppTestSupport.follow(main, MyCollectionListActivity.class);
        // The empty view appears only after the list request returns, so the test waits for it.
        AppTestSupport.waitUntil("empty view", () -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("我的收藏", empty.getTitleTextView().getText().toString());
        // Closes the empty list so a fresh one is opened once the collection has a photo.
        empty.onBackPressed();

        // collected as the photo's page does it
        SocialPhotoDTO collected = SocialAlbumServiceWrapper.fetchAlbumPhotos(String.valueOf(albumId)).blockingFirst()
                .getPhotoList().get(0);
        // Marks the photo as collected on the server and waits for the reply.
        SocialAlbumServiceWrapper.updatePhotoCollectStatus(collected.getPhotoId(), true).blockingFirst();

        // The row's text also opens the list, not just the row itself.
        MineJobs.tap(mine.findViewById(R.id.tv_my_collection));
        MyCollectionListActivity list = AppTestSupport.follow(main, MyCollectionListActivity.class);
        RecyclerView grid = list.findViewById(R.id.rv_collection);
        MyCollectionListAdapter adapter = (MyCollectionListAdapter) grid.getAdapter();
        AppTestSupport.waitUntil("collection", () -> adapter.getData().size() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
        // The count in brackets equals the number of collected photos.
        assertEquals("我的收藏 (1)", list.getTitleTextView().getText().toString());
        // Lays out the grid so position 0 has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        // The owner's default name, "用户" followed by the owner's id.
        assertEquals("用户" + owner, text(cell, R.id.tv_user_name));
        // Nobody has liked the photo.
        assertEquals("0", text(cell, R.id.tv_like_count));

        cell.performClick();
        MyCollectionPhotoDetailActivity detail = AppTestSupport.follow(list, MyCollectionPhotoDetailActivity.class);
        // The detail screen starts with its bottom toolbar shown, so the download button can be
        // tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_toolbar).getVisibility());
        detail.findViewById(R.id.iv_download).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic");
        // Waits for the folder to exist and hold exactly one file.
        AppTestSupport.waitUntil("saved photo", () -> saved.list() != null && saved.list().length == 1);
        // The saved file is the uploaded PNG byte for byte.
        assertArrayEquals(photo, Files.readAllBytes(saved.listFiles()[0].toPath()));
        assertEquals(detail.getString(R.string.tips_save_picture_success, saved.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
