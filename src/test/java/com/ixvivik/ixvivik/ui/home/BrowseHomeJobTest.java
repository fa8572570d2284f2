/*
 * Checks Home's three category tabs against eleven seeded albums of one owner. Recommend loads a
 * page of ten and then the eleventh on scrolling, and a guest's like opens login while Follow
 * shows a login prompt. After signing in and following the owner, Follow lists that owner's
 * albums, a like is made on Recommend, and Popular then leads with the liked album. The tab
 * switches and waits are ordered so that each reload finishes before the next action reads the
 * list.
 */
package com.ixvivik.ixvivik.ui.home;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.page;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.pull;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.SocialAlbumServiceWrapper;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Home's Recommend, Follow and Popular tabs, load more, pull to refresh, like (a guest is sent to log in). */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeJobTest {
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * Kept so the signed-in user can follow this owner later in the test.
     */
    private static long owner;

    @BeforeClass
    public static void seedServer() throws Exception {
        owner = server.createUser("13900000009", null);
        // Eleven albums, one more than a page of ten, so loading more adds exactly one.
        for (int i = 0; i < 11; i++) {
            server.addAlbum(owner, "相册" + i, true, png(0x203040 * (i + 1)));
        }
    }

    @Test
    public void browseCategoriesLoadMoreRefreshAndLike() {
        MainActivity main = AppTestSupport.startToMain();
        HomeFragment home = SocialJobSupport.home(main);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        SlidingTabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        // Home opens on page 1, the Recommend tab.
        assertEquals(1, pager.getCurrentItem());
        CategorySocialAlbumsFragment recommend = page(home.getChildFragmentManager(), pager, 1);
        RecyclerView grid = recommend.getView().findViewById(R.id.rv_list);
        CategorySocialAlbumsAdapter albums = (CategorySocialAlbumsAdapter) grid.getAdapter();
        waitUntil("first page", () -> albums.getData().size() == 10);
        // Scrolling to the last row brings the list's end into view, which triggers loading the
        // next page.
        row(grid, albums.getItemCount() - 1);
        waitUntil("second page", () -> albums.getData().size() == 11);

        // a guest's like opens the login screen
        row(grid, 0).findViewById(R.id.iv_like).performClick();
        assertEquals(VerificationCodeLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapTab(tabs, 0);
        CategorySocialAlbumsFragment follow = page(home.getChildFragmentManager(), pager, 0);
        // As a guest, the Follow tab shows the need-login view instead of a list.
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.empty_view_need_login).getVisibility());

        AppTestSupport.signIn(server, "13900000019", "secret9");
        // Follows the owner through the wrapper with the new session, so Follow has albums to list
        // after the pull.
        SocialAlbumServiceWrapper.updateFollowStatus(String.valueOf(owner), true).blockingFirst();
        pull(follow.getView().findViewById(R.id.swipeRefreshLayout));
        RecyclerView followGrid = follow.getView().findViewById(R.id.rv_list);
        // Ten is a full first page of the followed owner's eleven albums.
        waitUntil("followed albums", () -> ((CategorySocialAlbumsAdapter) followGrid.getAdapter()).getData().size() == 10);
        assertEquals(View.GONE, follow.getView().findViewById(R.id.empty_view_need_login).getVisibility());

        tapTab(tabs, 1);
        // the sign-in marked Recommend stale: it reloads on showing, and that reply must not land after the like's
        SwipeRefreshLayout recommendRefresh = recommend.getView().findViewById(R.id.swipeRefreshLayout);
        waitUntil("recommend reloaded", () -> !recommendRefresh.isRefreshing());
        row(grid, 1).findViewById(R.id.iv_like).performClick();
        // A status of 1 marks the album as liked.
        waitUntil("liked", () -> albums.getItem(1).getStatus() == 1);
        assertEquals("1", ((TextView) row(grid, 1).findViewById(R.id.tv_like_count)).getText().toString());
        // Popular, loaded when first shown, leads with the album the server now counts a like for
        tapTab(tabs, 2);
        RecyclerView popular = ((CategorySocialAlbumsFragment) page(home.getChildFragmentManager(), pager, 2))
                .getView().findViewById(R.id.rv_list);
        waitUntil("popular", () -> ((CategorySocialAlbumsAdapter) popular.getAdapter()).getData().size() == 10);
        // Popular's first card has the same batch number as the album just liked, and its like
        // icon shows as selected.
        assertEquals(albums.getItem(1).getBatchNo(), ((CategorySocialAlbumsAdapter) popular.getAdapter()).getItem(0).getBatchNo());
        assertTrue(row(popular, 0).findViewById(R.id.iv_like).isSelected());
    }
}
