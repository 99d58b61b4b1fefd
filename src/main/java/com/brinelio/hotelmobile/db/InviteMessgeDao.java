/*
 * Writes, updates and lists friend-request rows through the shared DbOpenHelper. Each public
 * method is synchronized on its own DAO instance, so two separate instances do not lock each other
 * out. A status is stored as its enum ordinal and mapped back by position when read, so reordering
 * InviteMesageStatus changes what rows already stored mean.
 */
package com.brinelio.hotelmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinelio.hotelmobile.bean.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests received, kept in the app's database (table new_friends_msgs of
 * DbOpenHelper). A request from a user who already has one stored replaces it.
 */
public class InviteMessgeDao {

    public static final String COLUMN_NAME_ID = "id";
    /**
     * The sender is stored in the column "username", which is the key that saveMessage deletes by.
     */
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_TIME = "time";

    private final DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Stores a request and answers its row id.
     */
    public synchronized int saveMessage(InviteMessage message) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting by sender first keeps at most one row per user. The insert then gets a new id,
        // so an id held earlier for that sender no longer matches any row.
        db.delete(DbOpenHelper.TABLE_INVITE_MESSAGE, COLUMN_NAME_FROM + " = ?", new String[]{message.getFrom()});
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM, message.getFrom());
        values.put(COLUMN_NAME_REASON, message.getReason());
        values.put(COLUMN_NAME_TIME, message.getTime());
        // The first enum constant is stored as 0, the second as 1, and so on. A null status throws
        // NullPointerException here.
        values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
        // SQLiteDatabase.insert answers -1 when it fails, and that -1 is what gets set on the
        // message and returned.
        int id = (int) db.insert(DbOpenHelper.TABLE_INVITE_MESSAGE, null, values);
        message.setId(id);
        return id;
    }

    /**
     * Changes the columns given in values (e.g. "status") of the request with that row id.
     */
    public synchronized void updateMessage(int msgId, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // When no row has this id, nothing changes and no error is raised.
        db.update(DbOpenHelper.TABLE_INVITE_MESSAGE, values, COLUMN_NAME_ID + " = ?",
                new String[]{String.valueOf(msgId)});
    }

    /**
     * All stored requests, newest first.
     */
    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DbOpenHelper.TABLE_INVITE_MESSAGE, null, null, null, null, null,
                COLUMN_NAME_TIME + " DESC");
        // The enum's values() are fetched once and not once per row.
        InviteMessage.InviteMesageStatus[] states = InviteMessage.InviteMesageStatus.values();
        while (cursor.moveToNext()) {
            InviteMessage message = new InviteMessage();
            message.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID)));
            message.setFrom(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_FROM)));
            message.setReason(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_REASON)));
            message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_TIME)));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATUS));
            // A stored status outside the enum's range, e.g. 5 when there are fewer constants,
            // becomes null instead of throwing.
            message.setStatus(status >= 0 && status < states.length ? states[status] : null);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }
}
