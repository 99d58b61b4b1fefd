package com.brinelio.hotelmobile.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinelio.hotelmobile._activity.HotelApplication;

public class DataContentProvider extends ContentProvider {

    /**
     * Built once in the static block below. Only LOCATION_PATH is registered, so match returns
     * LOCATION_TIME_ID for that path and NO_MATCH (-1) for anything else.
     */
    private static UriMatcher mMatcher;

    public static final int LOCATION_ALL_ID = 67;
    public static final int LOCATION_TIME_ID = 66;

    public static final String AUTHORITY = "com.brinelio.hotelmobile.DataContentProvider";
    public static final String LOCATION_PATH = "location";
    public static final String LOCATION_ALL_PATH = "location/#";

    static {
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(AUTHORITY, LOCATION_PATH, LOCATION_TIME_ID);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up per instance, because the matcher is static.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The ContentValues are never read: the URI alone selects the action. The method returns
        // null even on a match, so callers cannot tell whether the save ran.
        switch (mMatcher.match(uri)) {
            case LOCATION_TIME_ID:
                // Runs in the provider's process and relies on HotelApplication.getInstance()
                // already being set there.
                HotelApplication.getInstance().saveUpLoadLocationTime();
                break;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
