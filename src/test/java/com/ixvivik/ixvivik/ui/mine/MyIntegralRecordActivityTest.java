package com.ixvivik.ixvivik.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.Gson;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.entities.dto.UserInfoDTO;
import com.ixvivik.ixvivik.manager.ClientUserManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Mine's points row: the records page by page (10 at a time) until the total is reached. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralRecordActivityTest {

    private static void waitFor(MyIntegralRecordAdapter adapter, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (adapter.getData().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsRecordsPageByPageUntilTheTotal() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            long userId = server.createUser("13800000004", null);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            for (int i = 0; i < 12; i++) {
                server.addAlbum(userId, "相册" + i, true, png.toByteArray()); // an upload batch earns a record
            }
            ClientUserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"code\":0,\"data\":{\"userId\":" + userId
                    + ",\"token\":\"" + server.issueToken(userId) + "\"}}", UserInfoDTO.class));

            Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
            MyIntegralRecordActivity.enterMyIntegralRecordActivity(mine, 120);
            Intent intent = shadowOf(mine).getNextStartedActivity();
            MyIntegralRecordActivity activity = Robolectric.buildActivity(MyIntegralRecordActivity.class, intent).setup().get();
            assertEquals("120", ((TextView) activity.findViewById(R.id.tv_integral_total)).getText().toString());
            MyIntegralRecordAdapter adapter = (MyIntegralRecordAdapter)
                    ((RecyclerView) activity.findViewById(R.id.rv_integral_record)).getAdapter();

            waitFor(adapter, 10);
            assertEquals(10, adapter.getData().size());
            assertEquals(LoadMoreStatus.Complete, adapter.getLoadMoreModule().getLoadMoreStatus());

            adapter.getLoadMoreModule().loadMoreToLoading();
            waitFor(adapter, 12);
            assertEquals(12, adapter.getData().size());
            assertEquals("上传照片", adapter.getData().get(11).getTitle());
            assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
        } finally {
            server.stop();
        }
    }
}
