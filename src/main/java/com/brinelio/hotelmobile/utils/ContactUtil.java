/*
 * Reads the device call log through a ContentResolver and turns up to 80 of its entries into
 * ContactLogBean objects with readable type, date and duration strings. It returns null when
 * call-log permission is missing and an empty list when the log has no rows, so callers must tell
 * those two cases apart.
 */
package com.brinelio.hotelmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import androidx.core.app.ActivityCompat;

import com.brinelio.hotelmobile.bean.ContactLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人工具类
 */
public class ContactUtil {

    @SuppressLint("SimpleDateFormat")
    public static List<ContactLogBean> getCallHistoryList(Context context, ContentResolver cr) {

        List<ContactLogBean> list = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            //没有读取通话记录的权限
            return null;
        }

        // DEFAULT_SORT_ORDER sorts by date descending, so the 80-entry cap keeps the most recent
        // calls.
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                        CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = 0;
            // Both conditions are checked on each pass, and the loop ends at the last row or after
            // 80 entries, whichever comes first.
            while (!cursor.isAfterLast() & i < 80) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                int type = Integer.parseInt(cursor.getString(2));
                String call_type = "";
                // Call types other than incoming, outgoing and missed leave the type string empty.
                switch (type) {
                    case CallLog.Calls.INCOMING_TYPE:
                        call_type = "呼入";
                        break;
                    case CallLog.Calls.OUTGOING_TYPE:
                        call_type = "呼出";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        call_type = "未接";
                        break;
                }
                long dateLong = Long.parseLong(cursor.getString(3));
                // The timestamp is milliseconds since the epoch and is formatted in the device's
                // default time zone.
                String call_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateLong));
                int duration = Integer.parseInt(cursor.getString(4));
                // The duration is split into minutes and remaining seconds, so 125 seconds gives
                // "2'5''" with no zero padding.
                String call_duration = "" + duration / 60 + "'" + duration % 60 + "''";
                String sb = "类型：" +
                        call_type +
                        ", 称呼：" +
                        name +

                        ", 号码：" +
                        number +
                        ", 通话时长：" +
                        call_duration +
                        ", 时间:" +
                        call_date +
                        "\n" +
                        "---------------------" +
                        "\n";

                // The bean stores the name as read, which may be null when the log holds no cached
                // name.
                ContactLogBean contactLogBean = new ContactLogBean();
                contactLogBean.setName(name);
                contactLogBean.setNumber(number);
                contactLogBean.setDate(call_date);
                contactLogBean.setType(call_type);
                contactLogBean.setDuration(call_duration);

                list.add(contactLogBean);
                i++;
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }
}
