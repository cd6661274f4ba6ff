package com.telrozo.core.ui.collections;

import android.app.Activity;
import android.content.Intent;

import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.ui.BaseLifecycleFragment;

/**
 * The collections screens' way into a collection's detail screen.
 */
public class CollectionGridFragment extends BaseLifecycleFragment {

    /** Opens the detail screen (CollectionListFragment in ContainerActivity) of the collection. */
    public static void startCollectionList(Activity activity, CollectionItem item) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("collection_item", item);
        activity.startActivity(intent);
    }
}
