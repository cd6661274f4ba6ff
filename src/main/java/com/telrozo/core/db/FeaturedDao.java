/*
 * Room access to the featured table: a LiveData read in stored row order, and the delete and
 * insert that CollectionsSyncService runs in one transaction.
 */
package com.telrozo.core.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telrozo.core.data.FeaturedItem;

import java.util.List;

@Dao
public interface FeaturedDao {

    /** The groups in feed order: the header group and the sections. */
    @Query("SELECT * FROM featured ORDER BY rowid")
    LiveData<List<FeaturedItem>> loadFeaturedItems();

    /**
     * A row with a clashing key is replaced by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<FeaturedItem> items);

    @Query("DELETE FROM featured")
    void deleteAll();
}
