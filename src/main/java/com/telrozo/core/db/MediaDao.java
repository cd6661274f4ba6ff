/*
 * Room access to the media table, shaped like CollectionDao: LiveData reads in stored row order,
 * and the delete and insert CollectionsSyncService runs.
 */
package com.telrozo.core.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telrozo.core.data.MediaItem;

import java.util.List;

@Dao
public interface MediaDao {

    @Query("SELECT * FROM media ORDER BY rowid")
    LiveData<List<MediaItem>> loadMediaItems();

    /**
     * Results follow stored row order, not the order of ids.
     */
    @Query("SELECT * FROM media WHERE id IN (:ids) ORDER BY rowid")
    LiveData<List<MediaItem>> loadMediaByIds(List<String> ids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<MediaItem> items);

    @Query("DELETE FROM media")
    void deleteAll();
}
