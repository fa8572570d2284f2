/*
 * Drives the album photos page end to end against a backend stub. It signs in, seeds one album of
 * four JPEGs and grants storage permissions. In the grid it selects photos to save and then to
 * delete them, and it opens the newest remaining photo in the detail view to like, collect, save
 * and delete it. saved() reads files back from Pictures/sendpic so they can be compared by content
 * with the seeded bytes, and server state is checked through SocialAlbumServiceWrapper. Each step
 * builds on the one before: the later count of three saved files holds only because the first save
 * left two.
 */
package com.ixvivik.ixvivik.ui.social.my;

import static com.ixvivik.ixvivik.AppTestSupport.cell;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.contents;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.tapInDialog;
import static com.ixvivik.ixvivik.ui.social.my.AlbumJobSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.internal.SocialPhotoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * My album's photos: several selected, saved to the device and deleted; one opened in the
 * detail view, liked, collected, saved and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumPhotosJobTest {
    /**
     * One static stub server serves both the class rule and the test, so albums added inside the
     * test are what the app receives.
     */
    private static final BackendServer server = new BackendServer();

    /**
     * As a class rule, running(server) wraps the whole class once rather than each test.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /** The files saved in Pictures/sendpic. */
    private static Stream<byte[]> saved() {
        // listFiles returns null when the folder does not exist yet, for example before the first
        // save; the null check then yields an empty stream, so the count is 0 instead of an
        // exception being thrown.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sendpic").listFiles();
        return files == null ? Stream.empty() : Arrays.stream(files).map(f -> {
            try {
                return Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                // The IOException is wrapped unchecked because the lambda passed to map cannot
                // throw a checked exception.
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    public void photosAreSavedAndDeletedInTheGridAndInTheDetailView() throws Exception {
        MainActivity main = AlbumJobSupport.startToMain().get();
        long me = AppTestSupport.signIn(server, "13800000021", "album21");
        // The photos are in seeding order and the grid shows the newest first, so cell 0 is
        // photos[3] and cell 1 is photos[2], as the first contents assertion expects.
        byte[][] photos = {AlbumJobSupport.jpeg(0x111111), AlbumJobSupport.jpeg(0x444444),
                AlbumJobSupport.jpeg(0x777777), AlbumJobSupport.jpeg(0xAAAAAA)};
        server.addAlbum(me, "旅行", true, photos);
        // Both storage permissions are granted before any save is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SocialAlbumPhotosActivity page = AlbumJobSupport.openAlbum(main, AlbumJobSupport.openAlbumTab(main, 1), 1, 4);
        RecyclerView grid = page.findViewById(R.id.rv_photos);

        // "more" starts selecting; delete with nothing selected only asks for a selection
        page.findViewById(R.id.iv_floating_more).performClick();
        page.findViewById(R.id.rl_delete).performClick();
        // With no selection, delete only shows this tip; selecting mode stays on, so the thumbnail
        // taps below select photos.
        assertEquals(page.getString(R.string.tips_select_photo_to_delete_first), ShadowToast.getTextOfLatestToast());
        // the two newest saved to the device; saving ends the selecting
        cell(grid, 0).findViewById(R.id.iv_thumbnail).performClick();
        cell(grid, 1).findViewById(R.id.iv_thumbnail).performClick();
        page.findViewById(R.id.rl_save).performClick();
        // Saving completes after the click returns, so the folder is polled rather than checked at
        // once.
        AppTestSupport.waitUntil("two photos saved", () -> saved().count() == 2);
        // The saved files are compared by their bytes, not by their names.
        assertEquals(contents(Stream.of(photos[3], photos[2])), contents(saved()));
        // The bottom bar going GONE marks the end of selecting mode.
        AppTestSupport.waitUntil("selecting ended", () -> page.findViewById(R.id.ll_bottom_bar).getVisibility() == View.GONE);

        // a long press starts selecting again; the two deleted after confirming
        cell(grid, 0).findViewById(R.id.iv_thumbnail).performLongClick();
        cell(grid, 0).findViewById(R.id.iv_thumbnail).performClick();
        cell(grid, 1).findViewById(R.id.iv_thumbnail).performClick();
        page.findViewById(R.id.rl_delete).performClick();
        tapInDialog(R.id.tv_dialog_button1);
        // The subtitle drops from four photos to "2张照片 ｜ 公开" once the server has deleted both; it
        // is polled because the deletion completes after the tap.
        AppTestSupport.waitUntil("two photos left", () -> text(page, R.id.tv_header_subtitle).equals("2张照片 ｜ 公开"));
        assertEquals(page.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // Waiting for the bar to hide, two items and no pending layout means cell(grid, 0) below
        // refers to the reloaded item and not to a stale view.
        AppTestSupport.waitUntil("reloaded out of selecting", () -> page.findViewById(R.id.ll_bottom_bar).getVisibility() == View.GONE
                && grid.getAdapter().getItemCount() == 2 && !grid.isLayoutRequested());

        // the newest left, in the detail view: liked, collected, saved, deleted
        cell(grid, 0).findViewById(R.id.iv_thumbnail).performClick();
        SocialAlbumPhotosDetailActivity detail = AppTestSupport.follow(page, SocialAlbumPhotosDetailActivity.class);
        // The title shows the album name and the position as (index/total): the first of two.
        assertEquals("旅行  (1/2)", text(detail, R.id.tv_title));
        // A hidden like count is used here as the sign that the photo's details have loaded,
        // before like is tapped.
        AppTestSupport.waitUntil("the photo's details", () -> detail.findViewById(R.id.tv_like_count).getVisibility() == View.GONE);
        // The id comes from grid item 0, the photo the detail view opened, so that the server can
        // be queried for it directly.
        String photoId = ((SocialAlbumPhotosAdapter) grid.getAdapter()).getItem(0).getPhotoId();
        detail.findViewById(R.id.iv_like).performClick();
        AppTestSupport.waitUntil("liked", () -> detail.findViewById(R.id.iv_like).isSelected());
        detail.findViewById(R.id.iv_collect).performClick();
        AppTestSupport.waitUntil("collected", () -> detail.findViewById(R.id.iv_collect).isSelected());
        // The photo is fetched from the server, which shows that the like and the collect were
        // stored and not only drawn as selected buttons.
        SocialPhotoDTO held = SocialAlbumServiceWrapper.fetchUserSocialAlbumPhotosDetail(photoId, 0).blockingFirst().getPhotoList().get(0);
        assertEquals(1, held.getLikeCount());
        assertTrue(held.isLiked() && held.isCollected());
        detail.findViewById(R.id.iv_download).performClick();
        // The third file joins the two from the grid step; photos[1] is the newest photo left
        // after the grid deletion.
        AppTestSupport.waitUntil("the photo saved", () -> saved().count() == 3);
        assertEquals(contents(Stream.of(photos[3], photos[2], photos[1])), contents(saved()));
        detail.findViewById(R.id.iv_delete).performClick();
        tapInDialog(R.id.tv_dialog_button1);
        // The album page still exists beneath the detail view, and its subtitle updates to one
        // photo; the detail title's total follows and becomes (1/1).
        AppTestSupport.waitUntil("one photo left", () -> text(page, R.id.tv_header_subtitle).equals("1张照片 ｜ 公开"));
        assertEquals("旅行  (1/1)", text(detail, R.id.tv_title));
    }
}
