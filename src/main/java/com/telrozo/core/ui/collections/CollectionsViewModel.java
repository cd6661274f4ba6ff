package com.telrozo.core.ui.collections;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.FeaturedItem;
import com.telrozo.core.data.MediaItem;
import com.telrozo.core.db.AppDatabase;

import java.util.List;

/**
 * The collections home screen's data from the Room database. The screen reports for each source
 * whether it holds items; isLoaded tells, once all three have reported, whether they all do. It
 * is told again whenever new featured items arrive, so the screen rebuilds from them.
 */
public class CollectionsViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loaded = new MutableLiveData<>();

    private Boolean collectionsLoaded;
    private Boolean mediaLoaded;
    private Boolean featuredLoaded;

    private List<FeaturedItem> featuredItems;

    private AppDatabase getDb() {
        return SMApplicationCore.getInstance().getDatabase();
    }

    public LiveData<List<CollectionItem>> loadCollectionItems() {
        return getDb().getCollectionDao().loadCollectionItems();
    }

    public LiveData<List<MediaItem>> loadMediaItems() {
        return getDb().getMediaDao().loadMediaItems();
    }

    public LiveData<List<FeaturedItem>> loadFeaturedItems() {
        return Transformations.map(getDb().getFeaturedDao().loadFeaturedItems(), items -> {
            featuredItems = items;
            return items;
        });
    }

    public List<FeaturedItem> getFeaturedItems() {
        return featuredItems;
    }

    public LiveData<Boolean> isLoaded() {
        return loaded;
    }

    public void setCollectionsLoaded(boolean isLoaded) {
        collectionsLoaded = isLoaded;
        update(false);
    }

    public void setMediaLoaded(boolean isLoaded) {
        mediaLoaded = isLoaded;
        update(false);
    }

    public void setFeaturedLoaded(boolean isLoaded) {
        featuredLoaded = isLoaded;
        update(true);
    }

    private void update(boolean newFeaturedItems) {
        if (collectionsLoaded == null || mediaLoaded == null || featuredLoaded == null) return;

        boolean isLoaded = collectionsLoaded && mediaLoaded && featuredLoaded;
        if (newFeaturedItems || !Boolean.valueOf(isLoaded).equals(loaded.getValue())) {
            loaded.setValue(isLoaded);
        }
    }
}
