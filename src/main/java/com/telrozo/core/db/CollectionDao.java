/*
 * Room access to the collections table: LiveData reads in stored row order, and the delete and
 * insert that CollectionsSyncService runs together.
 */
package com.telrozo.core.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telrozo.core.data.CollectionItem;

import java.util.List;

@Dao
public interface CollectionDao {

    @Query("SELECT * FROM collections ORDER BY rowid")
    LiveData<List<CollectionItem>> loadCollectionItems();

    /**
     * Results follow stored row order, not the order of ids.
     */
    @Query("SELECT * FROM collections WHERE id IN (:ids) ORDER BY rowid")
    LiveData<List<CollectionItem>> loadCollectionByIds(List<String> ids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CollectionItem> items);

    @Query("DELETE FROM collections")
    void deleteAll();
}
