package com.brinelio.hotelmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.TriproamingServer;

/** Test helpers: starting activities and waiting as a user would (AppTestRunner starts the stand-in server). */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Puts the stand-in server's data back to its seed, and the app's process-wide state back to a new process's
     * (Robolectric keeps the app's classes, and so their statics, from one test to the next), so that each test
     * starts from the same data.
     */
    public static void resetServer() throws Exception {
        TriproamingServer.running().reset();
        stubserver.HotelServer.running().reset();
        com.hyphenate.chat.EMClient.reset();
        setStatic(com.brinelio.hotelmobile.triproaming.model.UserManager.class, "mInstance", null);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        Class<?> home = com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment.class;
        for (String name : new String[] {"CONTINENT_LIST", "DATAPLAN_INSTRUCTIONS", "mHomePageBean", "SEARCHBAR_HINTS"}) {
            setStatic(home, name, null);
        }
        setStatic(com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment.class, "SYSTEM_MESSAGE_UNREAD", false);
        setStatic(com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment.class, "ORDER_MESSAGE_UNREAD", false);
        com.brinelio.hotelmobile._fragment.main.NewHomePageFragment.configItem = null;
        // a snackbar left showing by another test would hold the queue of the next ones
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // the FileProvider keeps each authority's roots from its first use (another test's storage folders)
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        com.brinelio.hotelmobile._activity.guide.GuideLanguageActivity.HasChangeLanguage = false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Signs in as a user of the server's seed (account.json), as the app keeps a signed-in user: the user's data
     * with its token, saved through the app's UserManager.
     */
    public static void signIn(String mobile) {
        com.google.gson.JsonObject user = null;
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(TriproamingServer.running().usersJson())
                .getAsJsonArray()) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        com.brinelio.hotelmobile.triproaming.bean.UserInfoBean bean = new com.google.gson.Gson()
                .fromJson(user, com.brinelio.hotelmobile.triproaming.bean.UserInfoBean.class);
        com.brinelio.hotelmobile.triproaming.model.UserManager.getInstance().saveUserInfo(bean, true);
    }

    /** Starts the main screen (the app's start after the splash) and taps one of its bottom-bar tabs. */
    public static androidx.fragment.app.FragmentActivity startMainTab(int tabId) throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        androidx.fragment.app.FragmentActivity main = start(new Intent(app,
                com.brinelio.hotelmobile.triproaming.module.main.MainActivity.class));
        main.findViewById(tabId).performClick();
        idle();
        return main;
    }

    /** Starts the activity that the given one started last (as the system would), or fails if none. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }

    /** Builds and shows the activity that an intent names, laid out at a phone's size. */
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        layout(controller.get());
        return controller.get();
    }

    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on (timers, delayed posts). */
    public static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits (up to 30 s: a loaded machine) for background work, such as a request to the server, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for a dialog on screen that holds the view, as a user waits for it to open; the last one opened if
     * several do (a loading dialog that opens meanwhile doesn't hold it).
     */
    public static android.app.Dialog dialogWith(int viewId) throws InterruptedException {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitFor(() -> {
            found[0] = null;
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until a toast with the text has been shown in this test (another toast may follow it at once). */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
    }

    /** Types into a field of a screen. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text a screen's view shows. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The country grid of a continent page (held by the activity, or by the home page fragment as its child), once
     * its countries have loaded, laid out.
     */
    public static androidx.recyclerview.widget.RecyclerView continentPage(androidx.fragment.app.FragmentActivity main,
            int position) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView[] found = new androidx.recyclerview.widget.RecyclerView[1];
        waitFor(() -> {
            List<androidx.fragment.app.Fragment> pages = new ArrayList<>();
            for (androidx.fragment.app.Fragment host : main.getSupportFragmentManager().getFragments()) {
                pages.add(host);
                pages.addAll(host.getChildFragmentManager().getFragments());
            }
            for (androidx.fragment.app.Fragment f : pages) {
                if (f instanceof com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanListFragment
                        && f.getArguments().getInt("position") == position && f.getView() != null) {
                    found[0] = f.getView().findViewById(com.brinelio.hotelmobile.triproaming.R.id.recyclerview);
                    return found[0].getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
        layout(main);
        layout(main);
        return found[0];
    }

    /** The texts of the visible TextViews on a screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
