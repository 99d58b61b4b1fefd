package com.brinelio.hotelmobile.hotel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.MainActivity;
import com.brinelio.hotelmobile.bean.DeviceInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.HotelServer;

/** The hotel part's test steps: its entry (MainActivity) as a returning user, its tabs, a logged-in user. */
public class HotelTestSupport {

    /**
     * As a returning user: the first-run guide already seen and this device's city (cityId, "" for none) as the
     * server answered it before.
     */
    public static void returningUser(String cityId) {
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "guide_shown", "1");
        deviceCity(cityId);
    }

    /** This device's city as the server answered it before. */
    public static void deviceCity(String cityId) {
        DeviceInfoBean device = new DeviceInfoBean();
        device.cityid = cityId;
        HotelApplication.getInstance().saveDeviceInfo(device, true);
    }

    /** Logged in as a user of the server's seed (hotel/core.json), as the app keeps a logged-in user. */
    public static UserInfo logIn(String username) {
        for (JsonElement e : JsonParser.parseString(HotelServer.running().json("users")).getAsJsonArray()) {
            if (username.equals(e.getAsJsonObject().get("username").getAsString())) {
                UserInfo user = new Gson().fromJson(e, UserInfo.class);
                HotelApplication.getInstance().saveUser(user, true);
                return user;
            }
        }
        throw new AssertionError("no user " + username + " in the seed");
    }

    /** Starts the hotel part's entry and taps one of its tabs (R.id.main_tab_*). */
    public static FragmentActivity startHotelTab(int tabId) throws Exception {
        FragmentActivity main = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(tabId).performClick();
        AppTestSupport.idle();
        return main;
    }

    /** The fragment of the main screen that is shown now. */
    public static Fragment shownTab(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The texts a screen shows now, laid out. */
    public static List<String> shown(Activity activity) {
        AppTestSupport.layout(activity);
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row (the nearest view with a click listener) that shows the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestSupport.idle();
    }

    /** Pulls a list page (its refresh_layout) down, as a user does, and waits until its refresh ends. */
    public static void pullToRefresh(Fragment page) throws InterruptedException {
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        AppTestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    /** The first visible view that shows the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
