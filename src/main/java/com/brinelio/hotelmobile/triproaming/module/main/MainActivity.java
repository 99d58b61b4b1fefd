/*
 * Hosts the app's three bottom tabs (home page, cards, profile), swapping fragments in one
 * container and sending the cards tab through a login check first. The tab views, their labels and
 * the fragments share list positions 0 to 2, and mCurrentTabIndex ties them together; the string
 * tags read in BottomBarListener must equal those positions. It also handles intents carrying an
 * "action" extra, EventBus events for logout, push and finished downloads, and a contact-us
 * dialog. A downloaded APK leads to an install-permission dialog, then to settings, and
 * installation happens when onActivityResult sees the permission granted.
 */
package com.brinelio.hotelmobile.triproaming.module.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.bean.PushBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.commons.views.AutoHeightViewPager;
import com.brinelio.hotelmobile.triproaming.commons.views.ContactUsInfoDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.NewUserGiftDialog;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.event.PushEvent;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardFragment;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.CommonUtils;
import com.brinelio.hotelmobile.triproaming.utils.FragmentUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, ContactUsInfoDialog.OnContactItemClickListener {

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * resume the install.
     */
    private static final int REQUESTCODE_ALLOW_INSTALL = 777;
    private View mHomePageTab;

    /**
     * Tab containers, indexed like mFragmentList and mFragmentNameList: 0 home, 1 cards, 2
     * profile.
     */
    private List<View> mBottomBarList = new ArrayList<>();
    private List<TextView> mBottomBarTvList = new ArrayList<>();
    private ImageView mBottomBarHomepageIv, mBottomBarMallIv, mBottomBarProfileIv;
    private List<BaseFragment> mFragmentList;
    private List<String> mFragmentNameList;
    /**
     * -1 means no tab selected yet, so the first selection is never skipped as a repeat and the
     * contact-us analytics call is suppressed.
     */
    private int mCurrentTabIndex = -1;

    private ContactUsInfoDialog mContactUsDialog;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long mExitTime;
    /**
     * Set when a download event arrives and read after the settings screen returns; empty or null
     * means nothing to install.
     */
    private String mDownloadApkPath;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Order matters: the bottom bar sets mHomePageTab and the fragment list must exist before
        // performClick below reaches setTabSelected.
        initBottomBar();
        initFragmentList();
        ImageView imageView = findViewById(R.id.main_contactus_iv);
        if (TriproamingApplication.getInstance().isEnglishLanguage()) {
            imageView.setImageResource(R.mipmap.home_icon_contact_en);
        } else {
            imageView.setImageResource(R.mipmap.home_icon_contact);
        }
        imageView.setOnClickListener(this);
        // Registration is undone in deattachPresenter.
        EventBus.getDefault().register(this);
        // A push message in the launch intent is shown as a dialog, then the home tab is selected.
        checkIntentAction(getIntent());
        mHomePageTab.performClick();
    }

    private void initFragmentList() {
        mFragmentList = new ArrayList<>();
        // List order fixes each fragment's tab index; getHomePageViewPager relies on
        // HomepageFragment being at 0.
        mFragmentList.add(new HomepageFragment());
        mFragmentList.add(new SimCardFragment());
        mFragmentList.add(new ProfileFragment());
        mFragmentNameList = new ArrayList<>();
        // Analytics labels, indexed by mCurrentTabIndex in onClick.
        mFragmentNameList.add("HomePage");
        mFragmentNameList.add("My Cards");
        mFragmentNameList.add("Me");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getStringExtra("action");
        // Clicking the tab view goes through BottomBarListener, so the usual repeat and login
        // checks still apply.
        if ("go_homepage".equals(action)) {
            findViewById(R.id.bottombar_homepage_linear).performClick();
        } else if ("go_mall".equals(action)) {
            findViewById(R.id.bottombar_mall_linear).performClick();
        }
        // A new intent can also carry a push message, handled the same way as at launch.
        checkIntentAction(intent);
    }

    private void checkIntentAction(Intent intent) {
        String action = intent.getStringExtra("action");
        // Only "push_msg" opens a dialog; the dialog has just a close button, and a missing data
        // extra shows nothing.
        if ("push_msg".equals(action)) {
            PushBean pushBean = (PushBean) intent.getSerializableExtra("data");
            if (pushBean != null) {
                showActionDialog(pushBean.getTitle(), pushBean.getContent(), getString(R.string.str_close), null, false);
            }
        }
    }

    @Override
    protected void initData() {

    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_SETTINGS
                            , Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
        }
    }


    private void initBottomBar() {
        mHomePageTab = findViewById(R.id.bottombar_homepage_linear);
        mBottomBarList.add(mHomePageTab);
        mBottomBarList.add(findViewById(R.id.bottombar_mall_linear));
        mBottomBarList.add(findViewById(R.id.bottombar_profile_linear));
        mBottomBarTvList.add((TextView) findViewById(R.id.bottombar_homepage_tv));
        mBottomBarTvList.add((TextView) findViewById(R.id.bottombar_mall_tv));
        mBottomBarTvList.add((TextView) findViewById(R.id.bottombar_profile_tv));
        mBottomBarHomepageIv = findViewById(R.id.bottombar_homepage_iv);
        mBottomBarMallIv = findViewById(R.id.bottombar_mall_iv);
        mBottomBarProfileIv = findViewById(R.id.bottombar_profile_iv);
        BottomBarListener listener = new BottomBarListener();
        // One shared listener tells the tabs apart by each view's tag.
        for (View view : mBottomBarList) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_contactus_iv) {
            // Skipped before any tab is selected, since -1 would be out of range for the name
            // list.
            if (mCurrentTabIndex >= 0) {
                MobClickUtils.onEventType("E0208", mFragmentNameList.get(mCurrentTabIndex));
            }
            // The contact data comes from a static field filled by HomepageFragment; until it is
            // loaded, the button does nothing.
            if (HomepageFragment.mHomePageBean == null || HomepageFragment.mHomePageBean.getContactus() == null) {
                return;
            }
            // Built once and reused; the data and listener are set again on every show so they
            // reflect the latest home page data.
            if (mContactUsDialog == null) {
                mContactUsDialog = (ContactUsInfoDialog) new ContactUsInfoDialog(this).builder();
            }
            mContactUsDialog.setContactusBean(HomepageFragment.mHomePageBean.getContactus());
            mContactUsDialog.setOnContactItemClickListener(this);
            mContactUsDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSystemMsgUnreadPoint();
        // Runs on every resume, so the gift check also fires right after a login returns to this
        // screen.
        checkIsNewUser();
    }

    private void refreshSystemMsgUnreadPoint() {

    }

    private void checkIsNewUser() {
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            // A login count of 0 marks a first login; setting it to 1 and saving keeps the gift
            // dialog from showing again.
            if (userInfoBean.getLogin_count() == 0) {
                NewUserGiftDialog giftDialog = (NewUserGiftDialog) new NewUserGiftDialog(this).builder();
                giftDialog.show();
                userInfoBean.setLogin_count(1);
                UserManager.getInstance().saveUserInfo(userInfoBean, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEventListener(PushEvent event) {
        switch (event.type) {
            case "receive_push_msg":
                refreshSystemMsgUnreadPoint();
                break;
        }
    }

    //登出后切换回首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventListener(UserStateEvent event) {
        switch (event.type) {
            case "logout":
                // Going back to home ensures the cards tab, which needs login, is not left showing
                // after logout.
                if (mHomePageTab != null) {
                    mHomePageTab.performClick();
                }
                break;
        }
    }

    @Override
    protected void deattachPresenter() {
        // Drops the cached dialog and stops event delivery registered in initView.
        mContactUsDialog = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onContactItemClick(HomePageBean.ContactusBean.ContactItemBean bean) {
        // A non-empty service URL opens in the web view; otherwise the item's phone number is
        // dialed.
        if (!TextUtils.isEmpty(bean.getKf_url())) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", bean.getKf_url());
            startActivity(intent);
        } else {
            CommonUtils.dialPhoneNumber(this, bean.getNumber());
        }
    }

    private class BottomBarListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Views without a tag are ignored; a tag must be a numeric string, e.g. "2" selects
            // index 2 (profile).
            if (v.getTag() != null) {
                int tag = Integer.valueOf((String) v.getTag());
                // Tapping the tab already shown does nothing, so the fragment is not switched
                // again.
                if (mCurrentTabIndex == tag) {
                    return;
                }
                //卡片页需要登录
                if (tag == 1) {
                    // If checkLogin returns false the selection stays where it was.
                    if (!UserManager.getInstance().checkLogin(MainActivity.this, true)) {
                        return;
                    }
                }
                setTabSelected(tag);
            }
        }
    }

    private void setTabSelected(int index) {
        mCurrentTabIndex = index;
        // Exactly one label turns blue; every other label gets the gray color.
        for (int i = 0; i < mBottomBarTvList.size(); i++) {
            TextView textView = mBottomBarTvList.get(i);
            if (i == mCurrentTabIndex) {
                textView.setTextColor(getResources().getColor(R.color.common_blue));
            } else {
                textView.setTextColor(getResources().getColor(R.color.common_gray_99));
            }
        }
        // Each case sets all three icons, so the previous tab's hover icon is always cleared; an
        // index outside 0..2 changes no icon.
        switch (mCurrentTabIndex) {
            case 0:
                mBottomBarHomepageIv.setImageResource(R.mipmap.home_hover);
                mBottomBarMallIv.setImageResource(R.mipmap.card);
                mBottomBarProfileIv.setImageResource(R.mipmap.profile);
                break;
            case 1:
                mBottomBarMallIv.setImageResource(R.mipmap.card_hover);
                mBottomBarHomepageIv.setImageResource(R.mipmap.home);
                mBottomBarProfileIv.setImageResource(R.mipmap.profile);
                break;
            case 2:
                mBottomBarProfileIv.setImageResource(R.mipmap.profile_hover);
                mBottomBarHomepageIv.setImageResource(R.mipmap.home);
                mBottomBarMallIv.setImageResource(R.mipmap.card);
                break;
        }
        // The whole list and the chosen index are passed so the helper can show that fragment in
        // the container frame.
        FragmentUtils.showFragment(getSupportFragmentManager(), mFragmentList, mCurrentTabIndex, R.id.main_container_frame);
    }

    public AutoHeightViewPager getHomePageViewPager() {
        // Casts position 0, which initFragmentList fills with the HomepageFragment, and returns
        // its pager field.
        return ((HomepageFragment) mFragmentList.get(0)).mAreaPager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 1800 ms fall through to default back handling; e.g. presses
            // at t=5000 and t=6000 pass, a second at t=7000 shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 1800L) {
                showToast(R.string.str_press_again_exit);
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Has no thread mode, so EventBus calls it on the posting thread; that is why
     * cancelEventDelivery is allowed and why the UI work below is posted with runOnUiThread.
     */
    @Subscribe
    public void onDownloadComplete(CommonEvent event) {
        if ("request_install_app".equals(event.type)) {
            // Stops the event from reaching other subscribers.
            EventBus.getDefault().cancelEventDelivery(event);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadApkPath = event.getDownloadFilePath();
                    showInstallPackageDialog();
                }
            });

        }
    }

    /**
     * Cancel just closes the dialog, so the download path stays stored but nothing installs.
     */
    private void showInstallPackageDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage(R.string.str_grant_install_permission);
        normalDialog.setPositiveButton(getString(R.string.str_bt_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // The package URI points the settings screen at this app.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // From Android O the per-app unknown-sources screen exists; older versions fall
                // back to general security settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                } else {
                    intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                }
                startActivityForResult(intent, REQUESTCODE_ALLOW_INSTALL);
                showToast(getString(R.string.str_open_unknown_source));
            }
        });
        normalDialog.setNegativeButton(getString(R.string.str_bt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = normalDialog.create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_ALLOW_INSTALL) {
            //开启未知来源app安装包权限,获取结果
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Installs only if the user granted the permission on the settings screen and a
                // download path was recorded.
                if (getPackageManager().canRequestPackageInstalls()) {
                    if (!TextUtils.isEmpty(mDownloadApkPath)) {
                        AppUtils.installApk(this, new File(mDownloadApkPath));
                    }
                }
            }
        }
    }

}
