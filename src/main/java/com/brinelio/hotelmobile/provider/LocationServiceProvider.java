package com.brinelio.hotelmobile.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.brinelio.hotelmobile.db.DbOpenHelper;

public class LocationServiceProvider extends ContentProvider {

	private DbOpenHelper openHelper;
	private SQLiteDatabase db;
	private final static String AUTHORITY = "com.brinelio.hotelmobile.LocationServiceProvider";
	private final static int MATCH_ALL_CODE = 100;
	private final static int MATCH_ONE_CODE = 101;
	/**
	 * Every change is reported against this collection URI, including single-user updates, rather
	 * than against the URI that was written.
	 */
	private final static Uri NOTIFY_URI = Uri.parse("content://"+AUTHORITY+"/users");
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		// content://<AUTHORITY>/users 匹配码为 MATCH_ALL_CODE
		uriMatcher.addURI(AUTHORITY, "users", MATCH_ALL_CODE);
		// content://<AUTHORITY>/users/<id> 匹配码为 MATCH_ONE_CODE
		uriMatcher.addURI(AUTHORITY, "users/#", MATCH_ONE_CODE);
	}

	@Override
	public boolean onCreate() {
		
		openHelper = DbOpenHelper.getInstance(getContext());
		// Opened once and kept for the provider's lifetime; query, insert, delete and update all
		// use this handle.
		db = openHelper.getWritableDatabase();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_ALL_CODE:
			// The projection, selection, arguments and sort order are all ignored, so callers
			// always get every column of every row.
			cursor = db.query("location_service", null, null, null, null, null, null);
			break;
		// A single-user URI leaves the cursor null, so the caller receives null rather than an
		// empty cursor.
		case MATCH_ONE_CODE:
			
			break;
		default:
			Log.i("lyr", "unkwon uri :    "+uri.toString());
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_ALL_CODE:
			long rawId = db.insert("location_service", null, values);
			insertUri = ContentUris.withAppendedId(uri, rawId);
			// SQLiteDatabase.insert returns -1 on failure. In that case the URI built above is
			// dropped and no change is announced.
			if (rawId > 0) {
				notifyDataChanged();
			} else {
				insertUri = null;
			}
			break;
		default:
			// Unlike query, delete and update, which log and fall through, insert throws for any
			// URI other than the whole-table one.
			throw new IllegalArgumentException("Unkwon Uri:"+uri.toString());
		}
		
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case MATCH_ALL_CODE:
			// The selection and its arguments are ignored, so any delete on the collection URI
			// removes all rows.
			int delCount = db.delete("location_service", null, null);
			if (delCount > 0) {
				notifyDataChanged();
				// The count is returned only when something was deleted; an empty table falls
				// through to return 0 without notifying.
				return delCount;
			}
			break;
		case MATCH_ONE_CODE:
			break;
		default:
			Log.i("lyr", "unkwon uri :    "+uri.toString());
			break;
		}
		
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		switch (uriMatcher.match(uri)) {
		case MATCH_ALL_CODE:
			break;
		case MATCH_ONE_CODE:
			 // parseId reads the last path segment. For users/42 the id 42 is matched against the
			 // userid column, not the SQLite row id, so several rows can be updated at once.
			 long  id = ContentUris.parseId(uri);
				String where ;
				where = "userid = ?";
			int updateOneCount = db.update("location_service", values, where, new String[]{String.valueOf(id)});
			 if (updateOneCount > 0) {
					notifyDataChanged();
				}
			// Returns straight from the case, so a zero count gives 0 without a notification, the
			// same as the unmatched paths.
			return updateOneCount;
		default:
			Log.i("lyr", "unkwon uri :    "+uri.toString());
			break;
			
		}
		
		return 0;
	}

	private void notifyDataChanged(){
		// The null observer means every registered observer of NOTIFY_URI is told, including any
		// in this process.
		getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
	}
}
