/*
 * Stores and reads single int, long, boolean and String values in one app-private
 * SharedPreferences file named after the package, so a key written by a save method here can be
 * read back by the matching getter. Every method tolerates a null Context: saves return without
 * writing (or return false), and getters hand back the caller's default. The Pub variants open the
 * same file with the multi-process flag added, which on older Android makes the framework reload
 * the file from disk so writes from another process become visible.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * save
     */
    public static void saveInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        // Mode 0 is MODE_PRIVATE, and the commit() below writes to disk synchronously on the
        // calling thread; its success flag is discarded here.
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        }
        return;
    }

    public static boolean saveString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(key, value);
                // Returns commit()'s result, so callers learn whether the write reached disk;
                // false also covers the null-Context path.
                return editor.commit();
            }
        }
        return false;
    }

    public static boolean saveStringPub(Context context, String key, String value) {
        if (context != null) {
            // Same file as saveString; only the multi-process flag differs, so a value saved here
            // is read by getString under the same key.
            SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(key, value);
                return editor.commit();
            }
        }
        return false;
    }

    public static void saveLong(Context context, String key, Long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("com.brinelio.hotelmobile", Context.MODE_APPEND);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // putLong unboxes value, so a null Long throws NullPointerException instead of being
            // stored or skipped.
            editor.putLong(key, value);
            editor.commit();
        }
        return;
    }

    public static void saveBoolean(Context context, String key, Boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
        return;
    }

    /**
     * read
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (settings != null) {
            // defValue is unboxed here, so a null default throws even when the key exists; a key
            // stored as another type makes SharedPreferences throw ClassCastException rather than
            // return defValue.
            return settings.getBoolean(key, defValue);
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (settings != null) {
            return settings.getString(key, defValue);

        }
        return defValue;
    }

    public static String getStringPub(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        if (settings != null) {
            return settings.getString(key, defValue);

        }
        return defValue;
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences settings = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (settings != null) {
            // For example, getInt(ctx, "k", 5) returns 5 when "k" was never saved, and the value
            // last passed to saveInt for "k" otherwise.
            return settings.getInt(key, defValue);
        }
        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("com.brinelio.hotelmobile", 0);
        if (sp != null) {
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

    public static long getLong(Context context, String key) {
        // The short overloads fix the default to 0, null, 0 or false, so a missing key and a
        // stored zero or false look the same to the caller.
        return getLong(context, key, 0l);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }
}
