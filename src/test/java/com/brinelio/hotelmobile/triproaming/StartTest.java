/*
 * Robolectric tests that drive the app from the splash screen through the new-feature page to the
 * main screen's tabs and back-key exit. Each test first resets the stub server, then may write
 * preferences (a cached splash ad, a stored new-feature version) before starting an activity,
 * because the splash reads them when it starts. The test moves the clock with advance and polls
 * with waitFor instead of sleeping through fixed waits. launch, nextStarted, shown and pressBack
 * are shared helpers that start the splash, read the next started activity, find the visible tab
 * and send a back press.
 */
package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.advance;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.newfeature.NewFeatureActivity;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardFragment;
import com.brinelio.hotelmobile.triproaming.module.splash.SplashActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brinelio.hotelmobile.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start (splash, new-feature page) and the main screen's tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Application context used to build intents and to read and write preferences.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
        mContext = RuntimeEnvironment.getApplication();
    }

    private Activity launch() throws Exception {
        // An explicit ACTION_MAIN intent starts the splash the way a launcher would.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(mContext, SplashActivity.class.getName());
        return start(intent);
    }

    private static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call sees only later starts, and
        // gives null when nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashWithoutAdGoesOnAfterItsWaitToTheNewFeaturePageOnAFirstRun() throws Exception {
        Activity splash = launch();
        // With no cached ad, the skip countdown stays hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_skip_tv).getVisibility());
        Thread.sleep(200);
        advance(Duration.ofSeconds(1));
        // One second after launch the splash has not started anything yet, so its wait is longer
        // than that.
        assertNull(nextStarted(splash));
        // Polls in 500 ms steps until the splash finishes, so the test does not depend on the
        // exact length of the wait.
        waitFor(() -> {
            advance(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        // No new-feature version is stored on a first run, so the splash goes to the new-feature
        // page and not to the main screen.
        assertEquals(NewFeatureActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void cachedAdShowsTheCountdownAndSkipGoesOnAtOnce() throws Exception {
        // A stored new-feature version makes the splash skip the new-feature page, which lets the
        // test expect MainActivity after the skip below.
        PreferencesUtils.putInt(mContext, "newfeature_version", 404);
        PreferencesUtils.putString(mContext, "splash_advertise",
                "{\"img_url\":\"http://127.0.0.1/ad.png\",\"target_url\":\"https://www.example.com/ad\"}");
        Activity splash = launch();
        TextView skip = splash.findViewById(R.id.splash_skip_tv);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The countdown label starts at 5 before any time has passed.
        assertEquals("Skip 5", skip.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_advertise_iv).getVisibility());

        // Skip finishes the splash at once, with no clock advance.
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsPageAndClosesTheSplash() throws Exception {
        // No new-feature version is stored here; tapping the ad still goes to the web page.
        PreferencesUtils.putString(mContext, "splash_advertise",
                "{\"img_url\":\"http://127.0.0.1/ad.png\",\"target_url\":\"https://www.example.com/ad\"}");
        Activity splash = launch();
        splash.findViewById(R.id.splash_advertise_iv).performClick();
        assertTrue(splash.isFinishing());
        Intent web = nextStarted(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The ad's target_url is passed on as the "url" extra.
        assertEquals("https://www.example.com/ad", web.getStringExtra("url"));
    }

    @Test
    public void malformedCachedAdCountsAsNone() throws Exception {
        // Text that is not valid JSON must behave like no cached ad: both the skip label and the
        // ad image stay hidden.
        PreferencesUtils.putString(mContext, "splash_advertise", "{not json");
        Activity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.splash_skip_tv).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_advertise_iv).getVisibility());
    }

    @Test
    public void newFeaturePageLeadsToMainAndLaterRunsGoStraightThere() throws Exception {
        Activity feature = start(new Intent(mContext, NewFeatureActivity.class));
        androidx.viewpager.widget.ViewPager pager = feature.findViewById(R.id.newfeature_vp);
        // Moves through pages 1 to 3 without animation, and idles after each move so that
        // page-change handling runs before the button is checked.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page, false);
            AppTestSupport.idle();
        }
        View next = feature.findViewById(R.id.newfeature_next_btn);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(feature).getComponent().getClassName());

        // Starting the splash again checks that the finished new-feature page left state behind,
        // so this run goes straight to the main screen.
        Activity splash = launch();
        waitFor(() -> {
            advance(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void mainShowsItsTabsAndTheHomePageLoadsTheServersData() throws Exception {
        FragmentActivity main = start(new Intent(mContext, MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottombar_homepage_linear).getVisibility());
        assertTrue(shown(main) instanceof HomepageFragment);
        TextView search = main.findViewById(R.id.homepage_searchbar_tv);
        // The search hint text comes from the stub server's data, so the test waits until the home
        // page's request has answered.
        waitFor(() -> "Search 120 countries and regions".equals(search.getText().toString()));
        assertEquals("Quick top-up", ((TextView) main.findViewById(R.id.homepage_topup_title_tv)).getText().toString());

        main.findViewById(R.id.bottombar_profile_linear).performClick();
        AppTestSupport.idle();
        assertTrue(shown(main) instanceof ProfileFragment);

        // the SIM card tab asks for a login first
        main.findViewById(R.id.bottombar_mall_linear).performClick();
        AppTestSupport.idle();
        // Without a signed-in user, tapping the SIM card tab leaves the profile tab in front.
        assertTrue(shown(main) instanceof ProfileFragment);
        UserInfoBean user = new UserInfoBean();
        user.setToken("token-13800000000");
        user.setMobile("13800000000");
        user.setLogin_count(1);
        // Saving a user with a token signs them in, so the next tap on the SIM card tab is let
        // through.
        UserManager.getInstance().saveUserInfo(user, true);
        main.findViewById(R.id.bottombar_mall_linear).performClick();
        AppTestSupport.idle();
        assertTrue(shown(main) instanceof SimCardFragment);

        main.findViewById(R.id.bottombar_homepage_linear).performClick();
        AppTestSupport.idle();
        assertTrue(shown(main) instanceof HomepageFragment);
        // texts gathers the text of the whole view tree, which shows the home page content is
        // still there after switching tabs.
        assertTrue(texts(main.getWindow().getDecorView()).contains("Quick top-up"));
    }

    @Test
    public void backOnceWarnsAndTwiceQuicklyLeaves() throws Exception {
        Activity main = start(new Intent(mContext, MainActivity.class));
        pressBack(main);
        // The first back press only shows the press-again toast.
        assertEquals(main.getString(R.string.str_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes with no clock advance in between, so it falls inside the
        // quick-repeat window and closes the activity.
        pressBack(main);
        AppTestSupport.idle();
        assertTrue(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both down and up are sent because Activity handles the back key on key-up, and only
        // after it tracked the matching key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs share main_container_frame and the inactive ones are hidden, so the first
            // fragment there that is not hidden is the one shown; null if none matches.
            if (f.getId() == R.id.main_container_frame && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
