/*
 * Stand-in for android-db-commons (com.getbase.android.db), written for this project.
 * Builds a loader that queries a uri through the ContentResolver on a background thread, hands the
 * cursor to a Guava Function (transform: the whole cursor, transformRow: each row into a List),
 * delivers the result, and loads again when the uri's content changes.
 */
package com.getbase.android.db.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.getbase.android.db.provider.ProviderAction;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class CursorLoaderBuilder {

    private final Uri uri;
    private String[] projection;
    private String selection;
    private Object[] selectionArgs;
    private String orderBy;

    private CursorLoaderBuilder(Uri uri) {
        this.uri = uri;
    }

    public static CursorLoaderBuilder forUri(Uri uri) {
        return new CursorLoaderBuilder(uri);
    }

    public CursorLoaderBuilder projection(String... projection) {
        this.projection = projection;
        return this;
    }

    public CursorLoaderBuilder where(String selection, Object... selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    public CursorLoaderBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The loader's result is the function applied to the whole cursor. */
    public <T> TransformedBuilder<T> transform(Function<Cursor, T> function) {
        return new TransformedBuilder<>(this, function);
    }

    /** The loader's result is the list of the function applied to each row. */
    public <T> TransformedBuilder<List<T>> transformRow(final Function<Cursor, T> function) {
        return new TransformedBuilder<>(this, new Function<Cursor, List<T>>() {
            @Override
            public List<T> apply(Cursor cursor) {
                List<T> rows = new ArrayList<>(cursor.getCount());
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    rows.add(function.apply(cursor));
                }
                return rows;
            }
        });
    }

    public static class TransformedBuilder<T> {
        private final CursorLoaderBuilder query;
        private final Function<Cursor, T> function;

        TransformedBuilder(CursorLoaderBuilder query, Function<Cursor, T> function) {
            this.query = query;
            this.function = function;
        }

        public Loader<T> build(Context context) {
            return new TransformingCursorLoader<>(context, query, function);
        }
    }

    /**
     * Keeps the cursor behind each delivered result open until that result is replaced, canceled
     * or the loader is reset; a ContentObserver on the uri starts a new load on a change.
     */
    static class TransformingCursorLoader<T> extends AsyncTaskLoader<T> {
        private final CursorLoaderBuilder query;
        private final Function<Cursor, T> function;
        private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
        private final IdentityLinkedMap<T, Cursor> cursors = new IdentityLinkedMap<>();
        private boolean observing;
        private T result;

        TransformingCursorLoader(Context context, CursorLoaderBuilder query, Function<Cursor, T> function) {
            super(context);
            this.query = query;
            this.function = function;
        }

        @Override
        public T loadInBackground() {
            ProviderAction.Query action = ProviderAction.query(query.uri)
                    .projection(query.projection)
                    .orderBy(query.orderBy);
            if (query.selection != null) {
                action.where(query.selection, query.selectionArgs);
            }
            Cursor cursor = action.perform(getContext().getContentResolver());
            T data = function.apply(cursor);
            cursors.put(data, cursor);
            return data;
        }

        @Override
        public void deliverResult(T data) {
            if (isReset()) {
                release(data);
                return;
            }
            T old = result;
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (old != null && old != data) {
                release(old);
            }
        }

        @Override
        protected void onStartLoading() {
            if (!observing) {
                getContext().getContentResolver().registerContentObserver(query.uri, true, observer);
                observing = true;
            }
            if (result != null) {
                deliverResult(result);
            }
            if (takeContentChanged() || result == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void onCanceled(T data) {
            release(data);
        }

        @Override
        protected void onReset() {
            onStopLoading();
            if (observing) {
                getContext().getContentResolver().unregisterContentObserver(observer);
                observing = false;
            }
            release(result);
            result = null;
        }

        private void release(T data) {
            Cursor cursor = cursors.remove(data);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
