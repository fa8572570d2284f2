/*
 * Runs the creative competition flow end to end against a stub backend that is seeded once with a
 * running banner and materials in two categories. The single test opens the competition from
 * Home's banner, checks the guest prompt, signs in, loads and likes works, and switches to the
 * second top tab. It then recreates the activity and reloads once more after stopping the server.
 * The steps must run in this order, because the sign-in, the like and the server shutdown each
 * change what later steps read.
 */
package com.ixvivik.ixvivik.ui.creative;

import static com.ixvivik.ixvivik.AppTestSupport.waitUntil;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.competitionTab;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.openCompetition;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.page;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.png;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.pull;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.row;
import static com.ixvivik.ixvivik.ui.home.SocialJobSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.network.http.wrapper.CreativeWrapper;
import com.ixvivik.ixvivik.ui.home.HomeFragment;
import com.ixvivik.ixvivik.ui.home.SocialJobSupport;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * The running competition's banner on Home's Recommend tab opens the competition; storage
 * permission first; a guest is asked to log in; signed in, the works show (a .bie cover as its
 * pictures), a like is saved, the next tab has its own sub-tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeCompetitionJobTest {
    /**
     * Static because the class rule and the seeding method are static; the one server instance
     * serves the whole class.
     */
    private static final BackendServer server = new BackendServer();

    /**
     * Starts the server before the class's methods run, so seedServer can already call it.
     */
    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    /**
     * The id of the "background" category, kept so the test can later query that category's list
     * on the server directly.
     */
    private static int backgrounds;

    @BeforeClass
    public static void seedServer() throws Exception {
        long author = server.createUser("13900000014", null);
        long now = System.currentTimeMillis();
        // The window opens an hour (3,600,000 ms) before now and closes a day (86,400,000 ms)
        // after it, so the banner counts as running when Home loads it.
        server.addBanner("创意大赛", "上传你的创意作品", png(0x8844CC), now - 3_600_000, now + 86_400_000);
        backgrounds = server.addCategory("background", "推荐");
        server.addMaterial(backgrounds, author, "晨光", "", png(0xFFCC66));
        // Three single-colour pictures; this is the work whose card later shows a photo count of
        // "3".
        server.addMaterial(backgrounds, author, "幻彩", "三层", png(0xFF0000), png(0x00FF00), png(0x0000FF));
        // A second category of another kind, which becomes the only sub-tab of the competition's
        // second top tab.
        server.addMaterial(server.addCategory("magic", "流光"), author, "流星", "", png(0x222288));
    }

    @Test
    public void bannerOpensCompetitionWorksShowAndLike() {
        MainActivity main = AppTestSupport.startToMain();
        HomeFragment home = SocialJobSupport.home(main);
        View banner = home.getView().findViewById(R.id.rl_creative_competition);
        waitUntil("banner", () -> ((TextView) home.getView().findViewById(R.id.tv_cc_title)).getText().toString().equals("创意大赛"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        SlidingTabLayout homeTabs = home.getView().findViewById(R.id.tab_layout);
        // The banner belongs to Recommend (tab 1): switching to tab 2 hides it and coming back
        // shows it again.
        tapTab(homeTabs, 2);
        assertEquals(View.GONE, banner.getVisibility());
        tapTab(homeTabs, 1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // openCompetition also grants the storage request, which the toolbar items below depend
        // on.
        CreativeCompetitionActivity creative = openCompetition(main);
        // storage granted, the toolbar has Home's QR and transfer items
        assertNotNull(creative.getTopBar().getMenu().findItem(R.id.action_qrcode));
        assertNotNull(creative.getTopBar().getMenu().findItem(R.id.action_transfer));
        CreativeCompetitionActivityFragment pictures = competitionTab(creative, 0);
        ViewPager works = pictures.getView().findViewById(R.id.child_view_pager);
        assertEquals("推荐", works.getAdapter().getPageTitle(0));
        // Page 0 of the sub-pager is the "推荐" category whose title was just checked.
        CreativeCompetitionFragment recommended = page(pictures.getChildFragmentManager(), works, 0);

        // a guest sees the login prompt instead of the works
        assertEquals(View.VISIBLE, recommended.getView().findViewById(R.id.empty_view_need_login).getVisibility());
        recommended.getView().findViewById(R.id.btn_login).performClick();
        assertEquals(VerificationCodeLoginActivity.class.getName(),
                shadowOf(creative).getNextStartedActivity().getComponent().getClassName());

        // The session exists from here on; the pull makes the already-built page fetch the works
        // with it.
        AppTestSupport.signIn(server, "13900000024", "secret14");
        pull(recommended.getView().findViewById(R.id.swipeRefreshLayout));
        RecyclerView grid = recommended.getView().findViewById(R.id.rv_list);
        CreativeCompetitionAdapter adapter = (CreativeCompetitionAdapter) grid.getAdapter();
        // Two works, matching the two materials seeded in this category.
        waitUntil("works", () -> adapter.getData().size() == 2);
        // the .bie cover is its three pictures
        waitUntil(".bie decoded", () -> ((TextView) row(grid, 0).findViewById(R.id.tv_photo_count)).getText().toString().equals("3"));
        assertEquals("幻彩", ((TextView) row(grid, 0).findViewById(R.id.tv_album_name)).getText().toString());

        row(grid, 1).findViewById(R.id.iv_like).performClick();
        // A status of 1 marks the item as liked by the current user.
        waitUntil("liked", () -> adapter.getItem(1).getStatus() == 1);
        assertEquals("1", ((TextView) row(grid, 1).findViewById(R.id.tv_like_count)).getText().toString());
        // Fetches page 1 (size 10) of the same category straight from the server, so the like is
        // shown to be stored there and not only in the adapter.
        assertEquals(1, CreativeWrapper.getMaterialsList(backgrounds, 1, 10).blockingFirst().getData().get(1).getStatus());

        // Tab 1 of the competition holds the "magic" category seeded under the title "流光".
        tapTab(creative.findViewById(R.id.tab_layout), 1);
        ViewPager magic = competitionTab(creative, 1).getView().findViewById(R.id.child_view_pager);
        assertEquals("流光", magic.getAdapter().getPageTitle(0));

        // built again after a rotation, each page keeps its category
        CreativeCompetitionActivityFragment restoredPictures = competitionTab(AppTestSupport.recreate(creative), 0);
        CreativeCompetitionFragment restored = page(restoredPictures.getChildFragmentManager(),
                restoredPictures.getView().findViewById(R.id.child_view_pager), 0);
        RecyclerView restoredGrid = restored.getView().findViewById(R.id.rv_list);
        CreativeCompetitionAdapter restoredAdapter = (CreativeCompetitionAdapter) restoredGrid.getAdapter();
        SwipeRefreshLayout swipe = restored.getView().findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // Two works again shows the restored page still queries the "background" category.
        waitUntil("the same works", () -> restoredAdapter.getData().size() == 2);

        // offline, a pull stops its spinner and leaves the footer's retry
        server.stop();
        pull(swipe);
        waitUntil("the failed reload", () -> !swipe.isRefreshing());
        // With load-more still enabled and its status at Fail, the list footer offers a retry
        // instead of disappearing.
        assertTrue(restoredAdapter.getLoadMoreModule().isEnableLoadMore());
        assertEquals(LoadMoreStatus.Fail, restoredAdapter.getLoadMoreModule().getLoadMoreStatus());
    }
}
