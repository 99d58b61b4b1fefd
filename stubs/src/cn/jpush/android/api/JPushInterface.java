// Stand-in for JPush for Android (not served): the push service's entry points. There is no push
// service behind it and nothing arrives by itself:
// - init does no network work; it makes sure this install has a registration id and tells the
//   app's JPushMessageReceiver through the broadcast that receiver documents ("register" the first
//   time the id is made, then "connected" true once per process).
// - getRegistrationID is a random id made once and kept in SharedPreferences ("jpush_stand_in").
// - alias, tags and mobile number are kept in the same SharedPreferences; each operation answers
//   success (error_code 0) with its sequence number through the receiver's result callback.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps this install's registration id, alias, tags and mobile number in local SharedPreferences
 * and reports each operation by a broadcast to the app's own receiver. getAlias, getAllTags and
 * checkTagBindState answer from those stored values, and no alias or tag is ever rejected. The
 * JPush SDK instead queries and checks these on its service and can report nonzero error codes.
 */
public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";

    private static boolean sConnected;

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean isNew = !prefs(app).contains(KEY_REGISTRATION_ID);
        String registrationId = getRegistrationID(app);
        if (isNew) {
            Intent register = event(app, JPushMessageReceiver.EVENT_REGISTER);
            register.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, registrationId);
            app.sendBroadcast(register);
        }
        synchronized (JPushInterface.class) {
            if (sConnected) {
                return;
            }
            sConnected = true;
        }
        Intent connected = event(app, JPushMessageReceiver.EVENT_CONNECTED);
        connected.putExtra(JPushMessageReceiver.EXTRA_CONNECTED, true);
        app.sendBroadcast(connected);
    }

    /** This install's registration id: 32 hex digits, made on first use and then kept. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        sendAliasResult(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        sendAliasResult(context, sequence, prefs(context).getString(KEY_ALIAS, null));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        saveTags(context, tags == null ? new HashSet<>() : tags);
        sendTagResult(context, sequence);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.addAll(tags);
        }
        saveTags(context, all);
        sendTagResult(context, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = loadTags(context);
        if (tags != null) {
            all.removeAll(tags);
        }
        saveTags(context, all);
        sendTagResult(context, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        saveTags(context, new HashSet<>());
        sendTagResult(context, sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        sendTagResult(context, sequence);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Intent intent = result(context, JPushMessageReceiver.EVENT_CHECK_TAG_RESULT, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_CHECK_TAG, tag);
        intent.putExtra(JPushMessageReceiver.EXTRA_TAG_BIND, loadTags(context).contains(tag));
        context.sendBroadcast(intent);
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        prefs(context).edit().putString(KEY_MOBILE_NUMBER, mobileNumber).apply();
        Intent intent = result(context, JPushMessageReceiver.EVENT_MOBILE_NUMBER_RESULT, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_MOBILE_NUMBER, mobileNumber);
        context.sendBroadcast(intent);
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        Intent intent = result(context, JPushMessageReceiver.EVENT_ALIAS_RESULT, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    private static void sendTagResult(Context context, int sequence) {
        Intent intent = result(context, JPushMessageReceiver.EVENT_TAG_RESULT, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_TAGS, loadTags(context).toArray(new String[0]));
        context.sendBroadcast(intent);
    }

    private static Set<String> loadTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    private static Intent result(Context context, String event, int sequence) {
        Intent intent = event(context, event);
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    /** A broadcast for this app's own JPushMessageReceiver. */
    private static Intent event(Context context, String event) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_EVENT, event);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
