/*
 * Room data access for the users table: lookup of one row by userId, plus insert and update of
 * whole rows.
 */
package com.ixvivik.ixvivik.data.storage.db.user;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserDao {

    /**
     * 没有该用户时返回 null。
     */
    @Query("SELECT * FROM users WHERE userId = :userId")
    User loadById(long userId);

    /**
     * Under Room's default conflict strategy, inserting a userId that already exists throws, so
     * check with loadById first.
     */
    @Insert
    void insert(User user);

    @Update
    void update(User user);
}
