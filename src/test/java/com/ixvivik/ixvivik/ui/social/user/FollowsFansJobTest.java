/*
 * Seeds an owner with one public album and eleven followers: one known fan account and ten
 * generated ones. As a guest, the test opens the owner's page from the recommend grid and pages
 * through the fans list; there the follow button opens login and a row tap opens that fan's page.
 * After signing in, it follows the first fan from the list, switches to the Mine tab, opens its
 * follow list and unfollows, and the server then reports zero follows.
 */
package com.ixvivik.ixvivik.ui.social.user;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.followAs;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.recommendGrid;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;
import com.ixvivik.ixvivik.views.FragmentTabHost;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * A guest sees a user's fans and is sent to log in by a row's follow button; a row
 * opens that user's page; signed in, follow from the list, then unfollow from Mine's list.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsFansJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * Both ids are set in seedServer and read by the test.
     */
    private static long owner;
    private static long fan;

    @BeforeClass
    public static void seedServer() throws Exception {
        owner = server.createUser("13900000013", null);
        fan = server.createUser("13900000033", null);
        server.addAlbum(owner, "晚霞", true, png(0xDD7733));
        // This fan follows first and ends up in row 0, as the row-tap check on extra_user_id
        // shows.
        followAs(server, fan, owner);
        for (int i = 0; i < 10; i++) { // eleven fans: one past a page of ten
            // "1390000010" + i gives ten distinct numbers, 13900000100 to 13900000109, for i from
            // 0 to 9.
            followAs(server, server.createUser("1390000010" + i, null), owner);
        }
    }

    @Test
    public void fansListFollowFromListsAndMine() {
        MainActivity main = AppTestSupport.startToMain();
        row(recommendGrid(main, 1), 0).findViewById(R.id.iv_user_avatar).performClick();
        UserSocialHomePageActivity page = AppTestSupport.follow(main, UserSocialHomePageActivity.class);
        TextView fansCount = page.findViewById(R.id.tv_fans_count);
        // The header waits for all eleven followers.
        waitUntil("header", () -> fansCount.getText().toString().equals("11"));
        page.findViewById(R.id.ll_fans).performClick();
        UserFansListActivity fans = AppTestSupport.follow(page, UserFansListActivity.class);
        RecyclerView list = fans.findViewById(R.id.rv_fans);
        UserFansListAdapter fansAdapter = (UserFansListAdapter) list.getAdapter();
        waitUntil("fans", () -> fansAdapter.getData().size() == 10);
        // the eleventh is on the next page: the footer row is no fan, so loading goes on
        assertEquals(LoadMoreStatus.Complete, fansAdapter.getLoadMoreModule().getLoadMoreStatus());
        // The next page load is started directly through the load-more module instead of by
        // scrolling.
        fansAdapter.getLoadMoreModule().loadMoreToLoading();
        waitUntil("next page", () -> fansAdapter.getData().size() == 11);
        TextView button = row(list, 0).findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, button.getVisibility());

        // a guest's follow opens the login screen; a row opens that user's page
        button.performClick();
        assertEquals(VerificationCodeLoginActivity.class.getName(),
                shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
        row(list, 0).performClick();
        // The login start was already taken off the queue, so this next started activity comes
        // from the row tap.
        Intent opened = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserSocialHomePageActivity.class.getName(), opened.getComponent().getClassName());
        // The user id travels as a string extra.
        assertEquals(String.valueOf(fan), opened.getStringExtra("extra_user_id"));

        // Signed in with a fresh account, the same button now follows, and this account's Mine
        // list later holds exactly that one follow.
        AppTestSupport.signIn(server, "13900000023", "secret13");
        button.performClick();
        waitUntil("followed", () -> ((TextView) row(list, 0).findViewById(R.id.tv_follow)).getText().toString()
                .equals(fans.getString(R.string.followed)));

        // the Mine tab (Robolectric's TabHost keeps no indicator views; a tap calls setCurrentTab)
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The looper is idled so the tab switch completes before Mine's views are clicked.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_attention).performClick();
        UserFollowListActivity mine = AppTestSupport.follow(main, UserFollowListActivity.class);
        RecyclerView follows = mine.findViewById(R.id.rv_follows);
        waitUntil("my follows", () -> ((UserFollowListAdapter) follows.getAdapter()).getData().size() == 1);
        TextView followed = row(follows, 0).findViewById(R.id.tv_follow);
        assertEquals(fans.getString(R.string.followed), followed.getText().toString());
        followed.performClick();
        waitUntil("unfollowed", () -> ((TextView) row(follows, 0).findViewById(R.id.tv_follow)).getText().toString()
                .equals(fans.getString(R.string.follow)));
        // The server's total count confirms the unfollow was stored, not just shown.
        assertEquals(0, SocialAlbumServiceWrapper.fetchMyFollows(1, 10).blockingFirst().getUserFollows().getTotalCount());
    }
}
