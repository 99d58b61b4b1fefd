package com.brinelio.hotelmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinelio.hotelmobile._activity.MainActivity;
import com.brinelio.hotelmobile.hotel.HotelTestSupport;
import com.yanzhenjie.permission.PermissionActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test (no *Test name): starts the stand-in servers, then the hotel part's entry (_activity.MainActivity)
 * under Robolectric, follows every screen that a screen opens by itself, in the order opened (on a first run: the
 * guide, the city list and the location permission request that the city list opens, where it stops) and prints what
 * each shows.
 *   mvn -q test-compile exec:exec@launch -Dlaunch.class=com.brinelio.hotelmobile.LaunchHotel [-Dlaunch.returning=true]
 * -Dlaunch.returning=true starts as a returning user (guide seen, city 澳门), so the home tab loads.
 */
@RunWith(AppTestRunner.class)
public class LaunchHotel {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server: " + System.getProperty("hotelmobile.server"));
        if (Boolean.getBoolean("launch.returning")) {
            HotelTestSupport.returningUser("1");
        }
        Deque<Intent> screens = new ArrayDeque<>();
        screens.add(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int hop = 0; !screens.isEmpty() && hop < 6; hop++) {
            Activity activity = AppTestSupport.start(screens.poll());
            Thread.sleep(1500); // the screen's first requests to the server
            AppTestSupport.advance(Duration.ofSeconds(3));
            AppTestSupport.layout(activity);
            System.out.println("=== " + activity.getClass().getName() + " ===");
            LaunchApp.dump(activity.getWindow().getDecorView(), 0);
            if (activity instanceof PermissionActivity) {
                break; // it waits for the user's answer to the system's permission request
            }
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(0, next); // the newest comes first
            }
            screens.addAll(started);
        }
    }

    /** Entry point outside surefire: runs launch() through JUnit (Robolectric needs its runner). */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchHotel.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
