/*
 * Reads the device call log through the ContentResolver into PhoneContact objects, after checking
 * the READ_CALL_LOG permission, and keeps at most MAX_CALL_LOG_COUNT entries. Each row's cached
 * name, number, type, date and duration are copied. The date is formatted as "yyyy-MM-dd HH:mm" in
 * the device time zone, and the duration is shown as minutes and seconds.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;

import androidx.core.app.ActivityCompat;

import com.brinelio.hotelmobile.triproaming.bean.PhoneContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人工具类
 */
public class ContactUtil {

    /**
     * At most this many call log entries are read, newest first.
     */
    private static final int MAX_CALL_LOG_COUNT = 80;

    /**
     * 读取通话记录, newest first. type is the CallLog type (1 incoming, 2 outgoing, 3 missed).
     * Returns null without the READ_CALL_LOG permission.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<PhoneContact> getCallHistoryList(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            //没有读取通话记录的权限
            return null;
        }
        List<PhoneContact> list = new ArrayList<>();
        // The projection order fixes the column indexes 0 to 4 read below; the default sort order
        // puts the newest calls first.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                        CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            // A null cursor gives an empty list, unlike a missing permission, which gives null.
            return list;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The loop ends at the end of the cursor or once 80 entries are collected, whichever
            // comes first.
            while (cursor.moveToNext() && list.size() < MAX_CALL_LOG_COUNT) {
                PhoneContact contact = new PhoneContact();
                // CACHED_NAME may be null, for example for a number that is not in the contacts.
                contact.name = cursor.getString(0);
                contact.mobile = cursor.getString(1);
                contact.type = cursor.getInt(2);
                contact.date = dateFormat.format(new Date(cursor.getLong(3)));
                long duration = cursor.getLong(4);
                // For example, 125 seconds gives "2'5''".
                contact.duration = duration / 60 + "'" + duration % 60 + "''";
                list.add(contact);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
