package com.brinelio.hotelmobile._activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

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
import com.brinelio.hotelmobile.bean.PushMessageBean;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile.widget.PushMessageAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hotel part's main screen: four tabs (home, discover, messages, profile), each a fragment that stays alive
 * while another is shown. The first start opens the guide (language, input method, register) over it. Push
 * messages that arrive while it runs show in the push dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String SP_KEY_GUIDE_SHOWN = "guide_shown";
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_discover, R.id.main_tab_message, R.id.main_tab_profile};

    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    private int mCurrentTab = -1;
    private PushMessageAlertDialog mPushDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
        EventBus.getDefault().register(this);
        if (SharedPreferencesUtils.getString(this, SP_KEY_GUIDE_SHOWN) == null) {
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
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[index] == null) {
            mFragments[index] = newTab(index);
            transaction.add(R.id.main_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        mCurrentTab = index;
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
            recreate();
        }
    }

    /**
     * A push message that arrived (MiPushMessageReceiver): shown in the push dialog, newest first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(PushMessageBean message) {
        if (mPushDialog == null) {
            mPushDialog = new PushMessageAlertDialog(this).builder();
        }
        mPushDialog.addPushMesssage(message);
        mPushDialog.show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
