/*
 * Keeps the four tab pages as fragments in one container. All four are added once in onCreate,
 * each tagged "main_tab_" plus its index, and afterwards they are only shown or hidden, so
 * switching tabs keeps each page's state. The tag lets a screen rebuilt by the system reuse its
 * restored fragments instead of adding copies. Tab clicks and bus events drive everything else,
 * and the screen stays registered on the bus from onCreate until onDestroy.
 */
package com.brinelio.hotelmobile._activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.guide.GuideLanguageActivity;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.main.DiscoverFragment;
import com.brinelio.hotelmobile._fragment.main.MessageFragment;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._fragment.main.ProfileFragment;
import com.brinelio.hotelmobile.bean.ConfigItem;
import com.brinelio.hotelmobile.bean.PushMessageBean;
import com.brinelio.hotelmobile.triproaming.utils.WifiManageUtils;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.SwitchButton;
import com.brinelio.hotelmobile.widget.PushMessageAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hotel part's main screen: four tabs (home, discover, messages, profile), each a fragment that stays alive
 * while another is shown. The first start opens the guide (language, input method, register) over it. Push
 * messages that arrive while it runs show in the push dialog; the home page's Wi-Fi tool shows the hotel's Wi-Fi.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any stored value counts as seen, so the guide opens only while this key is still missing
     * from the preferences.
     */
    private static final String SP_KEY_GUIDE_SHOWN = "guide_shown";
    private static final String TAB_TAG = "main_tab_";
    /**
     * A tab's position here is also its index in mFragments, its tag suffix and its case in
     * newTab; position 0, the home page, is shown first.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_discover, R.id.main_tab_message, R.id.main_tab_profile};

    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * Built on the first push message and then reused, so later messages join the same dialog.
     */
    private PushMessageAlertDialog mPushDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);
        // every tab from the start (their pages take events while hidden); those the system restores are reused
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            mFragments[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
            if (mFragments[i] == null) {
                mFragments[i] = newTab(i);
                transaction.add(R.id.main_content, mFragments[i], TAB_TAG + i);
            }
        }
        // commitNow adds the fragments at once, so the transaction in showTab just below can show
        // and hide them; a plain commit would run later.
        transaction.commitNow();
        showTab(0);
        EventBus.getDefault().register(this);
        if (SharedPreferencesUtils.getString(this, SP_KEY_GUIDE_SHOWN) == null) {
            // The flag is written before the guide starts, so leaving the guide early does not
            // bring it back at the next start.
            SharedPreferencesUtils.saveString(this, SP_KEY_GUIDE_SHOWN, "1");
            startActivity(new Intent(this, GuideLanguageActivity.class));
        }
    }

    /**
     * Whether the shared storage (where photos are written) can be used now.
     */
    public static boolean haveSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public void onClick(View v) {
        // Only a tab view's id matches here; the matching index picks the fragment to show.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
            // Each tab view's selected state follows the shown fragment, so only one tab looks
            // chosen.
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        // Lets the switch go through even after the activity's state has been saved; such a change
        // may then be lost on a restore.
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return NewHomePageFragment.newInstance();
            case 1:
                return DiscoverFragment.newInstance();
            case 2:
                return MessageFragment.newInstance();
            default:
                return ProfileFragment.newInstance();
        }
    }

    /**
     * A new language: the screen is made again in it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEvent(HomePageEvent event) {
        if ("change_language".equals(event.type)) {
            // recreate runs onCreate again, where the fragments restored by the system are found
            // by their tags and reused.
            recreate();
        } else if (EventHandleUtils.TYPE_WIFI.equals(event.type)) {
            showWifiDialog();
        }
    }

    /**
     * The hotel's Wi-Fi (hotspot) from the home page's config, as the coupon pay screen shows it.
     */
    private void showWifiDialog() {
        ConfigItem config = NewHomePageFragment.configItem;
        // With no config loaded or no SSID there is nothing to show, so a snackbar says so and no
        // dialog opens.
        if (config == null || TextUtils.isEmpty(config.wifi_ssid)) {
            SnackbarUtil.show(this, findViewById(R.id.main_content), getString(R.string.str_wifi_info_error));
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_hotpot);
        // The icon and switch show the hotspot state at the moment the dialog opens; nothing here
        // updates them later.
        boolean isOpen = new WifiManageUtils(getApplicationContext(), "", "").isWifiApEnabled();
        ((ImageView) dialog.findViewById(R.id.hotpot_state_iv)).setImageResource(isOpen ? R.drawable.pop_wifi_open : R.drawable.pop_wifi_close);
        ((SwitchButton) dialog.findViewById(R.id.hotpot_state_switchbtn)).setCheckedNoEvent(isOpen);
        ((TextView) dialog.findViewById(R.id.hotpot_name_tv)).setText(config.wifi_ssid);
        ((TextView) dialog.findViewById(R.id.hotpot_pwd_tv)).setText(config.wifi_password);
        dialog.findViewById(R.id.hotpot_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A push message that arrived (MiPushMessageReceiver): shown in the push dialog, newest first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(PushMessageBean message) {
        if (mPushDialog == null) {
            mPushDialog = new PushMessageAlertDialog(this).builder();
        }
        // show is called for every message, whether or not the dialog is already showing.
        mPushDialog.addPushMesssage(message);
        mPushDialog.show();
    }

    @Override
    protected void onDestroy() {
        // After this the bus sends no more events to the finished screen; a recreated screen
        // registers again in its own onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
