package com.ixvivik.ixvivik.data.storage.db.uploadtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The queries UploadTaskManager groups a user's queued photos by, and the task status it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SocialPhotoUploadTaskDaoTest {

    private static SocialPhotoUploadTask task(long userId, long timestamp, String path) {
        // as UploadPhotosActivity queues one row per picked photo
        SocialPhotoUploadTask task = new SocialPhotoUploadTask();
        task.parentTaskId = 5;
        task.albumName = "旅行";
        task.userId = userId;
        task.photoPath = path;
        task.timestamp = timestamp;
        task.status = 1;
        return task;
    }

    @Test
    public void tasksGroupByTapAndKeepTheirStatus() {
        SocialPhotoUploadTaskDao dao = SocialPhotoUploadTaskDatabase
                .getInstance(RuntimeEnvironment.getApplication()).getSocialPhotoUploadTaskDao();
        dao.insert(task(1, 100, "/a.jpg"));
        dao.insert(task(1, 100, "/b.jpg"));
        dao.insert(task(1, 200, "/c.jpg"));
        dao.insert(task(2, 300, "/d.jpg"));

        Set<Long> groups = new HashSet<>();
        for (SocialPhotoUploadTask group : dao.getTaskGroup()) {
            groups.add(group.timestamp);
        }
        assertEquals(Set.of(100L, 200L, 300L), groups);
        List<SocialPhotoUploadTask> first = dao.getTaskGroupList(1, 100);
        assertEquals(2, first.size());
        assertEquals(0, dao.getTaskGroupList(2, 100).size());
        assertEquals(3, dao.loadAllForUserId(1).size());

        // a failed token request keeps the row with status 3; a finished one deletes it
        SocialPhotoUploadTask failed = first.get(0);
        failed.status = 3;
        dao.update(failed);
        assertEquals(3, dao.loadById(failed.taskId).status);
        SocialPhotoUploadTask done = first.get(1);
        dao.delete(done);
        assertNull(dao.loadById(done.taskId));
        assertEquals(2, dao.loadAllForUserId(1).size());
    }
}
