/*
 * Seeds an owner with two albums added with true and one added with false. As a guest, the test
 * opens the owner's page from a Home avatar and sees the name, zero fans and only the first two
 * albums, and follow sends it to login. Signed in, follow is stored on the server, an album and
 * its second photo open, and a first like shows a count of 1. Finally, with the server stopped, a
 * user page and a photo detail each raise a failure toast, and their follow, like and collect
 * buttons are tapped without any asserted result.
 */
package com.ixvivik.ixvivik.ui.social.user;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.recommendGrid;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserSocialHomeInfoDTO;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.ui.social.my.SocialAlbumPhotosActivity;
import com.ixvivik.ixvivik.ui.social.my.SocialAlbumPhotosDetailActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * A guest opens a user's page from a Home avatar and sees the public albums; follow
 * sends the guest to log in; signed in, follow the user, open an album and one of its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    private static long owner;

    @BeforeClass
    public static void seedServer() throws Exception {
        owner = server.createUser("13900000012", null);
        server.addAlbum(owner, "湖畔", true, png(0x4488CC));
        server.addAlbum(owner, "街景", true, png(0x884422), png(0x448822));
        server.addAlbum(owner, "私密", false, png(0x222222));
    }

    @Test
    public void visitUserPageFollowAndOpenAlbum() throws Exception {
        MainActivity main = AppTestSupport.startToMain();
        RecyclerView grid = recommendGrid(main, 2);
        row(grid, 0).findViewById(R.id.iv_user_avatar).performClick();
        UserSocialHomePageActivity user = AppTestSupport.follow(main, UserSocialHomePageActivity.class);
        TextView name = user.findViewById(R.id.tv_user_name);
        // The owner was created with null as the second argument, and the header shows "用户"
        // followed by the id.
        waitUntil("header", () -> name.getText().toString().equals("用户" + owner));
        assertEquals("0", ((TextView) user.findViewById(R.id.tv_fans_count)).getText().toString());
        TextView follow = user.findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        RecyclerView albums = user.findViewById(R.id.rv_user);
        // Only the two albums added with true are listed, not the one added with false.
        assertEquals(2, ((UserSocialHomePageAdapter) albums.getAdapter()).getData().size());

        // a guest's follow opens the login screen
        follow.performClick();
        assertEquals(VerificationCodeLoginActivity.class.getName(),
                shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.signIn(server, "13900000022", "secret12");
        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals(user.getString(R.string.followed)));
        UserSocialHomeInfoDTO.UserSocialInfo held = SocialAlbumServiceWrapper
                .fetchUserSocialHomeInfo(String.valueOf(owner), 1, 10).blockingFirst().getUserSocialInfo();
        assertTrue(held.isFollowed());
        // The fan count is 1 because the signed-in account is the owner's only follower.
        assertEquals(1, held.getFansCount());

        // Row 0 is the newer album, "街景", which has two photos.
        row(albums, 0).findViewById(R.id.card_social_album).performClick();
        SocialAlbumPhotosActivity album = AppTestSupport.follow(user, SocialAlbumPhotosActivity.class);
        RecyclerView photos = album.findViewById(R.id.rv_photos);
        waitUntil("photos", () -> photos.getAdapter().getItemCount() == 2);
        row(photos, 1).findViewById(R.id.iv_thumbnail).performClick();
        SocialAlbumPhotosDetailActivity photo = AppTestSupport.follow(album, SocialAlbumPhotosDetailActivity.class);
        // Cell 1 of the two-photo grid opens as position 2 of 2.
        assertEquals("街景  (2/2)", ((TextView) photo.findViewById(R.id.tv_title)).getText().toString());

        // the first like of a photo shows its count
        TextView likes = photo.findViewById(R.id.tv_like_count);
        // The count is hidden while the photo has no likes.
        waitUntil("photo detail", () -> likes.getVisibility() == View.GONE);
        photo.findViewById(R.id.iv_like).performClick();
        // After the first like the count becomes visible and reads 1.
        waitUntil("liked", () -> likes.getVisibility() == View.VISIBLE && likes.getText().toString().equals("1"));

        // offline, a user's page and a photo get nothing: their follow and like buttons do nothing
        server.stop();
        // The toast count is recorded first because a failed load leaves no content to wait for; a
        // new toast marks the failure.
        int toasts = ShadowToast.shownToastCount();
        row(grid, 0).findViewById(R.id.iv_user_avatar).performClick();
        UserSocialHomePageActivity offline = AppTestSupport.follow(main, UserSocialHomePageActivity.class);
        waitUntil("page failed", () -> ShadowToast.shownToastCount() > toasts);
        offline.findViewById(R.id.tv_follow).performClick();
        // The count is taken again after the follow tap, so only a toast from the photo load
        // satisfies the next wait.
        int pageToasts = ShadowToast.shownToastCount();
        // The album page's grid still holds the photos it loaded before the server stopped.
        row(photos, 0).findViewById(R.id.iv_thumbnail).performClick();
        SocialAlbumPhotosDetailActivity offlinePhoto = AppTestSupport.follow(album, SocialAlbumPhotosDetailActivity.class);
        waitUntil("photo failed", () -> ShadowToast.shownToastCount() > pageToasts);
        offlinePhoto.findViewById(R.id.iv_like).performClick();
        offlinePhoto.findViewById(R.id.iv_collect).performClick();
        server.start();
    }
}
