/*
 * Checks the points record reached from Mine: twelve uploads earn 12 × 10 = 120 points, a guest's
 * tap first goes through a code login, and the record screen shows the total and loads its rows in
 * pages of ten (10 rows, then the remaining 2).
 */
package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.ixvivik.ixvivik.AppTestSupport;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.ui.login.VerificationCodeLoginActivity;
import com.ixvivik.ixvivik.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Mine's points row opens my points record: the total, then what earned each point, 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordJobTest {
    /**
     * Logged in by code below; the server sends the code.
     */
    private static final String ACCOUNT = "13800000026";
    private static final BackendServer server = new BackendServer();

    @ClassRule
    public static final TestRule backend = AppTestSupport.running(server);

    @Test
    public void pointsRowShowsTheTotalAndTheRecords() {
        // Created with its uploads before the app starts, so the first sync after login already
        // has the points.
        long userId = server.createUser(ACCOUNT, null);
        for (int i = 0; i < 12; i++) {
            server.addAlbum(userId, "相册" + i, true, MineJobs.png(Color.GREEN)); // each upload earns 10 points
        }

        MainActivity main = AppTestSupport.startToMain();
        View mine = MineJobs.openMine(main).getView();
        // a guest's tap on the points row asks for a login first
        MineJobs.tap(mine.findViewById(R.id.ll_accumulated_points));
        Activity login = AppTestSupport.follow(main, VerificationCodeLoginActivity.class);
        MineJobs.logInByCode(login, server, ACCOUNT);
        TextView points = mine.findViewById(R.id.tv_accumulated_points);
        // Shown as text, so the wait compares the string "120".
        AppTestSupport.waitUntil("synced points", () -> points.getText().toString().equals("120"));

        MineJobs.tap(mine.findViewById(R.id.ll_accumulated_points));
        MyIntegralRecordActivity record = AppTestSupport.follow(main, MyIntegralRecordActivity.class);
        assertEquals("120", ((TextView) record.findViewById(R.id.tv_integral_total)).getText().toString());
        RecyclerView list = record.findViewById(R.id.rv_integral_record);
        // Cast to the app's adapter to reach its data and load-more module.
        MyIntegralRecordAdapter adapter = (MyIntegralRecordAdapter) list.getAdapter();
        AppTestSupport.waitUntil("first page", () -> adapter.getData().size() == 10);
        // Complete means the page filled and more may follow, so another request stays possible.
        assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());
        // Lays the list out so the first rows get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // Only the first two rows are checked; each one is a photo upload worth +10.
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("上传照片", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("+10", ((TextView) row.findViewById(R.id.tv_integral_increased)).getText().toString());
        }

        // the next page holds the rest, then there is no more
        adapter.getLoadMoreModule().loadMoreToLoading();
        AppTestSupport.waitUntil("second page", () -> adapter.getData().size() == 12);
        // End, because the second page brought only 2 rows, fewer than a page of 10.
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }
}
