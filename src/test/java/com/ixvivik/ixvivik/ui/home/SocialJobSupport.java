package com.ixvivik.ixvivik.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.creative.CreativeCompetitionActivity;
import com.ixvivik.ixvivik.ui.creative.CreativeCompetitionActivityFragment;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** What the browse/social job tests do on the screens (tests only). */
public final class SocialJobSupport {

    private SocialJobSupport() {
    }

    /** A 96x96 PNG picture of one colour. */
    public static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) {
            image.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** One user follows another through the server's own endpoint, as that user's app does. */
    public static void followAs(BackendServer server, long who, long whom) throws IOException {
        Request request = new Request.Builder().url("http://service.example:8610/api/v1/app/focuyou")
                .header("token", server.issueToken(who))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"userId\":\"" + whom + "\",\"status\":1}"))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    /** The Home tab's fragment. */
    public static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getResources().getStringArray(R.array.main_tab_name)[0]);
    }

    /** Home's Recommend grid, the tab Home opens on, once it shows at least the given number of cards. */
    public static RecyclerView recommendGrid(MainActivity main, int cards) {
        HomeFragment home = home(main);
        CategorySocialAlbumsFragment recommend = page(home.getChildFragmentManager(),
                home.getView().findViewById(R.id.view_pager), 1);
        RecyclerView grid = recommend.getView().findViewById(R.id.rv_list);
        AppTestSupport.waitUntil("cards", () -> ((CategorySocialAlbumsAdapter) grid.getAdapter()).getData().size() >= cards);
        return grid;
    }

    /** The user grants the permissions an activity asked for last. */
    public static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permission request", asked);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Home's competition banner; the competition asks for storage first, which is granted. */
    public static CreativeCompetitionActivity openCompetition(MainActivity main) {
        home(main).getView().findViewById(R.id.rl_creative_competition).performClick();
        CreativeCompetitionActivity creative = AppTestSupport.follow(main, CreativeCompetitionActivity.class);
        grant(creative);
        return creative;
    }

    /** A top tab of the competition, once its sub-tabs (the server's menu) are there. */
    public static CreativeCompetitionActivityFragment competitionTab(CreativeCompetitionActivity creative, int tab) {
        CreativeCompetitionActivityFragment fragment = page(creative.getSupportFragmentManager(),
                creative.findViewById(R.id.view_pager), tab);
        ViewPager subTabs = fragment.getView().findViewById(R.id.child_view_pager);
        AppTestSupport.waitUntil("sub-tabs", () -> subTabs.getAdapter() != null);
        return fragment;
    }

    /** The fragment a FragmentPagerAdapter shows at a position of the pager. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(FragmentManager fm, ViewPager pager, int position) {
        Fragment page = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        assertNotNull("page " + position, page);
        return (T) page;
    }

    /** Taps a tab of a SlidingTabLayout. */
    public static void tapTab(SlidingTabLayout tabs, int position) {
        ((View) tabs.getTitleView(position).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a comment input dialog with a tap, types the text and taps send. */
    public static void write(View opener, String text) {
        opener.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText(text);
        input.findViewById(R.id.iv_input_send).performClick();
    }

    /** The row at a position of a list, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Pulls a list down from its top far enough to refresh, as a finger does. The spinner's move
     * into place ends in a draw pass (View.onAnimationEnd), which Robolectric does not run: it is
     * ended here as that pass would end it.
     */
    public static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("spinner", layout.isRefreshing());
        try {
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
