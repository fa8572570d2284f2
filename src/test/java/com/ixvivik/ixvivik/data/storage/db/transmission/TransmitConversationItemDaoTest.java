/*
 * Checks the query that pages one peer's conversation records. It inserts 25 rows for one peer and
 * one row for another into an in-memory Room database, then reads two pages, using the number of
 * rows already read as the offset. The assertions pin the page size, the ascending createDateTime
 * order and the split at the page boundary.
 */
package com.ixvivik.ixvivik.data.storage.db.transmission;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** The conversation screen pages one peer's records 20 at a time, the offset being what it shows. */
@RunWith(RobolectricTestRunner.class)
public class TransmitConversationItemDaoTest {

    private static TransmitConversationItem item(String peerName, long createDateTime) {
        TransmitConversationItem item = new TransmitConversationItem();
        item.guid = UUID.randomUUID().toString();
        item.peerName = peerName;
        item.createDateTime = createDateTime;
        return item;
    }

    @Test
    public void pagesOnePeersRecordsOldestFirst() {
        TransmitDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TransmitDatabase.class)
                .allowMainThreadQueries().build();
        TransmitConversationItemDao dao = db.getTransmitConversationItemDao();
        for (int i = 1; i <= 25; i++) {
            // createDateTime runs from 1 to 25, so each row's value equals its position in time
            // order; the first page should start at 1 and the second at 21.
            dao.insert(item("13800000001", i));
        }
        // This row has time 0, so it would sort first if the query did not filter by peer, and the
        // second page would then hold 6 rows rather than 5.
        dao.insert(item("13900000002", 0));

        // as TransmitConversationActivity.loadData: (peer, items already shown, 20)
        List<TransmitConversationItem> first = dao.queryByPeerName("13800000001", 0, 20);
        assertEquals(20, first.size());
        assertEquals(1, first.get(0).createDateTime);
        List<TransmitConversationItem> second = dao.queryByPeerName("13800000001", first.size(), 20);
        assertEquals(5, second.size());
        assertEquals(21, second.get(0).createDateTime);
        db.close();
    }
}
