/*
 * Creates hotel.db with its two tables the first time it is opened and hands out one helper per
 * process. Every caller of getInstance shares that helper. The invite table takes its column names
 * from InviteMessgeDao's constants, so renaming one there changes the schema that a newly created
 * database gets.
 */
package com.brinelio.hotelmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database (hotel.db), one helper per process:
 * - location_service: the locations shared by the members of a group (LocationServiceProvider);
 * - new_friends_msgs: the friend requests received (InviteMessgeDao).
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hotel.db";
    /**
     * onUpgrade does nothing, so raising this number alone leaves the tables of an existing
     * hotel.db as they were.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_LOCATION_SERVICE = "location_service";
    static final String TABLE_INVITE_MESSAGE = "new_friends_msgs";

    private static final String CREATE_LOCATION_SERVICE = "CREATE TABLE " + TABLE_LOCATION_SERVICE + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "userid TEXT, "
            + "nickname TEXT, "
            + "lat TEXT, "
            + "lng TEXT, "
            + "address TEXT, "
            + "time INTEGER)";

    private static final String CREATE_INVITE_MESSAGE = "CREATE TABLE " + TABLE_INVITE_MESSAGE + " ("
            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER)";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot build two helpers for the
     * same file.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the static instance does
            // not hold on to an Activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when hotel.db does not exist yet, and both tables are created in this one
        // pass.
        db.execSQL(CREATE_LOCATION_SERVICE);
        db.execSQL(CREATE_INVITE_MESSAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
