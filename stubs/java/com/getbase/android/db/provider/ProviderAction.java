/*
 * Stand-in for android-db-commons (com.getbase.android.db), written for this project.
 * Fluent ContentResolver calls: query(uri), insert(uri) and update(uri), each run by
 * perform(ContentResolver).
 */
package com.getbase.android.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.getbase.android.db.cursors.FluentCursor;

public final class ProviderAction {

    private ProviderAction() {
    }

    public static Query query(Uri uri) {
        return new Query(uri);
    }

    public static Insert insert(Uri uri) {
        return new Insert(uri);
    }

    public static Update update(Uri uri) {
        return new Update(uri);
    }

    /** A where clause and its arguments; several where calls are joined with AND. */
    static class Selection {
        private String selection;
        private String[] args;

        void add(String clause, Object... clauseArgs) {
            selection = selection == null ? "(" + clause + ")" : selection + " AND (" + clause + ")";
            if (clauseArgs != null && clauseArgs.length > 0) {
                int start = args == null ? 0 : args.length;
                String[] joined = new String[start + clauseArgs.length];
                if (args != null) {
                    System.arraycopy(args, 0, joined, 0, start);
                }
                for (int i = 0; i < clauseArgs.length; i++) {
                    joined[start + i] = clauseArgs[i] == null ? null : String.valueOf(clauseArgs[i]);
                }
                args = joined;
            }
        }
    }

    public static class Query {
        private final Uri uri;
        private final Selection selection = new Selection();
        private String[] projection;
        private String orderBy;

        Query(Uri uri) {
            this.uri = uri;
        }

        public Query projection(String... projection) {
            this.projection = projection;
            return this;
        }

        public Query where(String selection, Object... selectionArgs) {
            this.selection.add(selection, selectionArgs);
            return this;
        }

        public Query orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public FluentCursor perform(ContentResolver resolver) {
            return new FluentCursor(resolver.query(uri, projection, selection.selection,
                    selection.args, orderBy));
        }
    }

    public static class Insert {
        private final Uri uri;
        private ContentValues values;

        Insert(Uri uri) {
            this.uri = uri;
        }

        public Insert values(ContentValues values) {
            this.values = values;
            return this;
        }

        public Uri perform(ContentResolver resolver) {
            return resolver.insert(uri, values);
        }
    }

    public static class Update {
        private final Uri uri;
        private final Selection selection = new Selection();
        private ContentValues values;

        Update(Uri uri) {
            this.uri = uri;
        }

        public Update where(String selection, Object... selectionArgs) {
            this.selection.add(selection, selectionArgs);
            return this;
        }

        public Update values(ContentValues values) {
            this.values = values;
            return this;
        }

        public int perform(ContentResolver resolver) {
            return resolver.update(uri, values, selection.selection, selection.args);
        }
    }
}
