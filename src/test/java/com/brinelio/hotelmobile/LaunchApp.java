package com.brinelio.hotelmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test (no *Test name, so surefire skips it): starts the stand-in server, then the app's launcher activity
 * under Robolectric, follows the screens it opens by itself (splash, new-feature page) and prints what each shows.
 *   mvn -q test-compile exec:exec@launch
 * -Dlaunch.returning=true starts as a returning user (new-feature page seen), so the main screen is shown.
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server: " + System.getProperty("hotelmobile.server"));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (Boolean.getBoolean("launch.returning")) {
            PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "newfeature_version",
                    AppUtils.getVerCode(RuntimeEnvironment.getApplication()));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in " + pkg);
        Intent next = main.setClassName(pkg, found.get(0).activityInfo.name);
        for (int hop = 0; next != null && hop < 4; hop++) {
            Activity activity = AppTestSupport.start(next);
            Thread.sleep(1500); // the screen's first requests to the server
            AppTestSupport.advance(Duration.ofSeconds(3));
            AppTestSupport.layout(activity);
            System.out.println("=== " + activity.getClass().getName() + " ===");
            dump(activity.getWindow().getDecorView(), 0);
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /** Entry point outside surefire: runs launch() through JUnit (Robolectric needs its runner). */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
