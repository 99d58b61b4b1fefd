/*
 * Robolectric tests of the hotel part's entry screen: switching tabs and restoring them, the home
 * and discover pages filled from the stub server, their error views when the network is off or a
 * reply is not JSON, the emergency dialog, login checks, the first-run guide and logout. The
 * server is reset before every test, and each test then sets up its own device state, mostly as a
 * returning user through returningUser. Tests that point the app at another server address save
 * the hotelmobile.server property first and restore it in finally, so a later test still reaches
 * the stub server even after a failure. Screens are followed with next and checked through their
 * rendered texts, polling with waitFor where content arrives from the server.
 */
package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.pullToRefresh;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.returningUser;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.shownTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.startHotelTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.MainActivity;
import com.brinelio.hotelmobile._activity.SettingActivity;
import com.brinelio.hotelmobile._activity.guide.GuideInputMethodActivity;
import com.brinelio.hotelmobile._activity.guide.GuideLanguageActivity;
import com.brinelio.hotelmobile._activity.guide.GuideRegisterActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._fragment.main.DiscoverFragment;
import com.brinelio.hotelmobile._fragment.main.MessageFragment;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._fragment.main.ProfileFragment;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.HotelServer;

/** The hotel part's entry: its tabs, home and discover pages, login, first-run guide and logout. */
@RunWith(AppTestRunner.class)
public class HotelCoreTest {

    /**
     * Only the server is reset here; each test decides for itself between a returning user and a
     * first run.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
    }

    @Test
    public void theFourTabsShowTheirFragments() throws Exception {
        returningUser("1");
        FragmentActivity main = startHotelTab(R.id.main_tab_home);
        assertTrue(shownTab(main) instanceof NewHomePageFragment);
        // Parallel arrays: each click is matched with the fragment class that must then be shown,
        // and the last click returns to home.
        int[] tabs = {R.id.main_tab_discover, R.id.main_tab_message, R.id.main_tab_profile, R.id.main_tab_home};
        Class<?>[] shown = {DiscoverFragment.class, MessageFragment.class, ProfileFragment.class, NewHomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(shown[i], shownTab(main).getClass());
        }

        // A fresh MainActivity, separate from the one above, is used to test recreation on its
        // own.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate(); // as the system makes it again in a new language, restoring its tabs
        List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
        // After recreate there must be exactly one home fragment, not a restored one plus a newly
        // added one.
        assertEquals(1, restored.stream().filter(f -> f instanceof NewHomePageFragment).count());
        // Only one of the restored fragments may be visible, so restored tabs do not overlap.
        assertEquals(1, restored.stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void theHomeTabShowsTheCitysToolsWeatherAndAdverts() throws Exception {
        returningUser("1");
        FragmentActivity main = startHotelTab(R.id.main_tab_home);
        View page = shownTab(main).getView();
        // The weather line is the last to arrive, so waiting for it means the page has loaded.
        waitFor(() -> texts(page).contains("Sunny  24°C"));
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains("Translate") && texts.contains("Apps"));
        assertTrue(texts.contains("澳门"));
        assertTrue(texts.contains("Noodle set for two")); // the city's coupons
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.endsWith("null"))); // no distance before a fix
        assertTrue(texts.contains("HKD 58 / set")); // in the currency of the app's totals
        // The banner is made visible once adverts have arrived.
        assertEquals(View.VISIBLE, page.findViewById(R.id.homepage_banner).getVisibility());

        HotelTestSupport.tap(page, "Wi-Fi");
        // Tapping the Wi-Fi tool opens a dialog showing a network name and a password from the
        // server's data.
        assertTrue(texts(dialogWith(R.id.hotpot_name_tv).getWindow().getDecorView()).containsAll(List.of("Hotel-Guest", "welcome88")));
        HotelTestSupport.tap(page, "Emergency"); // the discover tab's dialog, though that tab was never shown
        assertTrue(texts(dialogWith(R.id.emergency_item_linear).getWindow().getDecorView()).contains("Police"));
    }

    @Test
    public void withTheNetworkOffTheHomeTabShowsItsErrorView() throws Exception {
        returningUser("1");
        // With no active network the app can see that it is offline before making any request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        String server = System.getProperty("hotelmobile.server");
        // The property is read when the app builds its requests, so the change takes effect for
        // this screen.
        System.setProperty("hotelmobile.server", "http://127.0.0.1:1"); // nothing answers
        try {
            FragmentActivity main = startHotelTab(R.id.main_tab_home);
            View errorView = shownTab(main).getView().findViewById(R.id.homepage_error_view);
            // The refresh indicator stopping means the failed load has finished; only after that
            // is the error view checked.
            waitFor(() -> !shownTab(main).getView().<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>findViewById(R.id.homepage_refreshlayout).isRefreshing());
            assertTrue(errorView.isShown());
        } finally {
            System.setProperty("hotelmobile.server", server);
        }
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheHomeTabsErrorView() throws Exception {
        returningUser("1");
        // a hotel Wi-Fi's sign-in page answers every address with HTML
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same HTML page with status 200, so the failure comes only from
        // parsing, not from the HTTP status.
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>Sign in to the hotel Wi-Fi</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        String server = System.getProperty("hotelmobile.server");
        System.setProperty("hotelmobile.server", "http://127.0.0.1:" + portal.getAddress().getPort());
        try {
            FragmentActivity main = startHotelTab(R.id.main_tab_home);
            View errorView = shownTab(main).getView().findViewById(R.id.homepage_error_view);
            // The error view must appear although every request succeeded at the HTTP level.
            waitFor(errorView::isShown);
        } finally {
            System.setProperty("hotelmobile.server", server);
            // Stopping with a delay of zero closes the server at once, after the property has
            // already been restored.
            portal.stop(0);
        }
    }

    @Test
    public void theDiscoverTabListsTheCitysBusinesses() throws Exception {
        returningUser("1");
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        View page = shownTab(main).getView();
        waitFor(() -> texts(page).contains("Ruins of St. Paul's"));
        List<String> texts = texts(page);
        // The count line and the default list come from the server's seeded businesses.
        assertTrue(texts.toString(), texts.contains("5 places nearby") && texts.contains("Macau Tower"));
        assertTrue(texts.contains("Heritage")); // the business's subtype
        // This place is expected to be left out of the default list.
        assertFalse(texts.contains("Fisher Girl statue"));
        // Switching to the food category shows the food businesses without a new wait.
        page.findViewById(R.id.discover_tab_food_ly).performClick();
        AppTestSupport.layout(main);
        assertTrue(texts(page).contains("Senado Noodle House"));
    }

    @Test
    public void theDiscoverTabOpenedOfflineLoadsOnRefreshOnceTheNetworkIsBack() throws Exception {
        returningUser("1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The online network info is saved before it is cleared so that the same object can be put
        // back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        Fragment discover = shownTab(main);
        // Offline, the error view is already shown when the tab opens.
        assertTrue(discover.getView().findViewById(R.id.fragment_discover_error_view).isShown());

        network.setActiveNetworkInfo(online);
        // Turning the network back on does not reload by itself; the pull to refresh does.
        pullToRefresh(discover);
        waitFor(() -> texts(discover.getView()).contains("Ruins of St. Paul's"));
    }

    @Test
    public void theEmergencyDialogShowsTheNumbersOfTheLastAnswer() throws Exception {
        returningUser("1");
        String seed = HotelServer.running().json("home");
        JsonObject home = JsonParser.parseString(seed).getAsJsonObject();
        // Appends a deep copy of the array to itself, so its two seeded entries become four.
        home.getAsJsonArray("emergency_call").addAll(home.getAsJsonArray("emergency_call").deepCopy());
        HotelServer.running().put("home", home.toString()); // four numbers
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        Fragment discover = shownTab(main);
        waitFor(() -> texts(discover.getView()).contains("Ruins of St. Paul's"));
        // Fires the emergency event directly, as a tool tap would, so the dialog uses the data
        // from the latest load.
        EventHandleUtils.handleEvent(main, "emergency_call", null);
        Dialog dialog = dialogWith(R.id.emergency_item_linear);
        assertEquals(4, dialog.<ViewGroup>findViewById(R.id.emergency_item_linear).getChildCount());
        dialog.dismiss();

        // Putting the seed back returns the array to two entries, and the refresh below loads
        // that.
        HotelServer.running().put("home", seed); // two numbers
        pullToRefresh(discover);
        EventHandleUtils.handleEvent(main, "emergency_call", null);
        dialog = dialogWith(R.id.emergency_item_linear);
        // Two rows after the refresh show that the dialog is built from the latest answer, not
        // from the first one.
        assertEquals(2, dialog.<ViewGroup>findViewById(R.id.emergency_item_linear).getChildCount());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordThenLogsIn() throws Exception {
        returningUser("1");
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_nickname_tv).performClick();
        LoginActivity login = next(main);

        // Only the account is filled in, so the empty-field toast must appear before any request
        // is sent.
        type(login, R.id.login_account_et, "guest01");
        login.findViewById(R.id.login_btn).performClick();
        waitForToast(login.getString(R.string.hotel_core_login_empty));

        type(login, R.id.login_pwd_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password is answered with a message shown on the login screen, and the app stays
        // logged out.
        waitFor(() -> texts(login.getWindow().getDecorView()).contains("Wrong account or password"));
        assertFalse(HotelApplication.getInstance().isLogin());

        type(login, R.id.login_pwd_et, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // The nickname comes from the user record the server returns for guest01.
        assertEquals("Lucy", HotelApplication.getInstance().getUserInfo().getNickname());
        // A new MainActivity is started so that the profile tab is built from the logged-in state.
        FragmentActivity again = startHotelTab(R.id.main_tab_profile);
        assertTrue(texts(shownTab(again).getView()).contains("Lucy"));
    }

    @Test
    public void theFirstRunGuideLeadsToTheMainScreenInTheChosenLanguage() throws Exception {
        // Only the device city is set and returningUser is not called, so MainActivity opens the
        // first-run guide.
        HotelTestSupport.deviceCity("1");
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GuideLanguageActivity language = next(main);
        // Choosing Chinese on the first guide screen decides the language of the MainActivity at
        // the end.
        language.findViewById(R.id.gl_chinese_tv).performClick();
        language.findViewById(R.id.gl_next_btn).performClick();
        GuideInputMethodActivity inputMethod = next(language);
        inputMethod.findViewById(R.id.gi_next_btn).performClick();
        GuideRegisterActivity register = next(inputMethod);
        register.findViewById(R.id.gr_skip_tv).performClick();
        MainActivity again = next(register);
        // The home tab's label in Chinese shows that the language chosen in the guide was applied.
        assertEquals("首页", again.<android.widget.TextView>findViewById(R.id.main_tab_home).getText().toString());
    }

    @Test
    public void logoutFromSettingsLeavesTheProfileLoggedOut() throws Exception {
        returningUser("1");
        logIn("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_setting_iv).performClick();
        SettingActivity settings = next(main);
        settings.findViewById(R.id.setting_logout_tv).performClick();
        idle();
        // The logout click shows a confirmation dialog, taken here as the most recent dialog.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button is the one that confirms, after which the app must report that no one
        // is logged in.
        clickRight(dialog);
        assertFalse(HotelApplication.getInstance().isLogin());
        FragmentActivity again = startHotelTab(R.id.main_tab_profile);
        // A new profile tab must offer login or registration again.
        assertTrue(texts(shownTab(again).getView()).contains(again.getString(R.string.str_login_register)));
    }

    private static void clickRight(android.app.Dialog dialog) {
        // Clicks the dialog's right button and lets the work it posts run.
        dialog.findViewById(R.id.common_dialog_right_tv).performClick();
        idle();
    }
}
