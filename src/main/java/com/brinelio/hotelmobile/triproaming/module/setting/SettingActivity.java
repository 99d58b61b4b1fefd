/*
 * Drives the settings screen. It shows masked bound phone and email values and a
 * change-or-set-password label for a logged-in user, and sends taps to the binding, password,
 * agreement, account and logout flows. It registers with EventBus in initView and unregisters in
 * deattachPresenter; the subscription refreshes the labels on login and closes the screen on
 * logout. Updating is a chain: a server version check, then an update dialog, then a storage
 * permission request and a download whose progress feeds the dialog. After that, a high-priority
 * event handler stores the APK path and sends the user to the unknown-sources settings, and
 * onActivityResult installs the package once that is allowed.
 */
package com.brinelio.hotelmobile.triproaming.module.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.AppVersionBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.AppUpdateDialog;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.bindinfo.BindInfoActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.register.SetPasswordActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.updatedownload.AppDownloadUtils;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, AppUpdateDialog.OnUpdateListener {

    /**
     * These labels are rewritten by initBindInfo whenever the binding state may have changed.
     */
    private TextView mBindPhoneTv, mBindEmailTv, mChangePwdTv;
    /**
     * Set by checkUpdateInfo. showUpdateDialog and onUpdateClick read it, so both depend on a
     * successful check having run first.
     */
    private AppVersionBean mVersionInfo;
    /**
     * Built lazily once and reused for every later update prompt.
     */
    private AppUpdateDialog mUpdateDialog;
    private RxPermissions mPermission;
    /**
     * Filled by onDownloadComplete and used in onActivityResult after the user returns from the
     * install-permission settings.
     */
    private String mDownloadApkPath;
    /**
     * Request code for the unknown-app-sources settings screen, matched in onActivityResult.
     */
    private static int REQUESTCODE_ALLOW_INSTALL = 777;
    private LinearLayout mAccountManagement;
    private View mAccountDivider;
    /**
     * Shared by the mobile, email and password screens, so a RESULT_OK from any of them triggers
     * one refresh of all labels.
     */
    public static final int REQUESTCODE_BINDINFO = 66;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.string_bt_setting));

        findViewById(R.id.setting_appversion_linear).setOnClickListener(this);

        findViewById(R.id.setting_bind_mobile_linear).setOnClickListener(this);
        mBindPhoneTv = (TextView) findViewById(R.id.setting_bind_mobile_tv);

        findViewById(R.id.setting_bind_email_linear).setOnClickListener(this);
        mBindEmailTv = (TextView) findViewById(R.id.setting_bind_email_tv);

        findViewById(R.id.setting_changepwd_linear).setOnClickListener(this);
        mChangePwdTv = (TextView) findViewById(R.id.setting_changepwd_tv);

        findViewById(R.id.setting_userprotocol_linear).setOnClickListener(this);

        findViewById(R.id.setting_privateprotocol_linear).setOnClickListener(this);

        mAccountDivider = findViewById(R.id.setting_account_divider);
        mAccountManagement = findViewById(R.id.setting_account_linear);
        mAccountManagement.setOnClickListener(this);

        // Unlike the About screen, the version name is shown here without a label or "v" prefix.
        TextView tv = findViewById(R.id.setting_appversion_tv);
        tv.setText(AppUtils.getVerName(this));
        initBindInfo();

        // Registration here is paired with unregister in deattachPresenter. Without that pairing,
        // the bus would keep delivering events to a finished activity.
        EventBus.getDefault().register(this);
    }

    private void initBindInfo() {
        // All label updates depend on a logged-in user. When nobody is logged in, the labels keep
        // whatever text the layout gives them.
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean bean = UserManager.getInstance().getUserInfo();
            if (TextUtils.isEmpty(bean.getMobile())) {
                mBindPhoneTv.setText(R.string.str_unbind);
            } else {
                // A non-empty mobile number is shown through StringUtil.encryptPhone rather than
                // in full.
                mBindPhoneTv.setText(StringUtil.encryptPhone(bean.getMobile()));
            }

            if (TextUtils.isEmpty(bean.getEmail())) {
                mBindEmailTv.setText(R.string.str_unbind);
            } else {
                // The email goes through the same masking helper as the phone number.
                mBindEmailTv.setText(StringUtil.encryptPhone(bean.getEmail()));
            }

            // The password row reads "change" when a password already exists, and "set" otherwise.
            // This matches the two targets chosen in onClick.
            if (UserManager.getInstance().getUserInfo().isIs_password_set()) {
                mChangePwdTv.setText(R.string.str_change_pwd);
            } else {
                mChangePwdTv.setText(R.string.str_set_pwd);
            }
        }

        // The account management row, its divider and the logout button are only ever made visible
        // here, never hidden again. A logout event closes the screen instead.
        if (UserManager.getInstance().isLogin()) {
            mAccountDivider.setVisibility(View.VISIBLE);
            mAccountManagement.setVisibility(View.VISIBLE);
            TextView tv = findViewById(R.id.setting_logout_tv);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_appversion_linear: {
                // An analytics event is logged before the update check starts.
                MobClickUtils.onEventType("E1302");
                checkUpdateInfo();
            }
            break;
            case R.id.setting_bind_mobile_linear: {
                // When checkLogin returns false, no screen is launched from this row.
                if (UserManager.getInstance().checkLogin(this)) {
                    Intent intent = new Intent(this, BindInfoActivity.class);
                    // The type extra tells BindInfoActivity which item to edit: 1 comes from the
                    // mobile row and 2 from the email row.
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUESTCODE_BINDINFO);
                }
            }
            break;
            case R.id.setting_bind_email_linear: {
                if (UserManager.getInstance().checkLogin(this)) {
                    Intent intent = new Intent(this, BindInfoActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUESTCODE_BINDINFO);
                }
            }
            break;
            case R.id.setting_changepwd_linear: {
                if (UserManager.getInstance().checkLogin(this)) {
                    MobClickUtils.onEventType("E1301");
                    // Users who already have a password go to BindInfoActivity with type 4. Users
                    // without one go to SetPasswordActivity with skip_set_pwd false. Both use
                    // REQUESTCODE_BINDINFO, so the label flips from set to change when the screen
                    // returns RESULT_OK.
                    if (UserManager.getInstance().getUserInfo().isIs_password_set()) {
                        Intent intent = new Intent(this, BindInfoActivity.class);
                        intent.putExtra("type", 4);
                        startActivityForResult(intent, REQUESTCODE_BINDINFO);
                    } else {
                        Intent intent = new Intent(this, SetPasswordActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("skip_set_pwd", false);
                        startActivityForResult(intent, REQUESTCODE_BINDINFO);
                    }
                }
            }
            break;
            case R.id.setting_userprotocol_linear: {
                // The agreement URLs come from the static home page data. If that data or the URL
                // is missing, the tap does nothing, whereas the About screen reads its links from
                // the common config.
                if (HomepageFragment.mHomePageBean != null) {
                    String url = HomepageFragment.mHomePageBean.getAgreement();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.setting_privateprotocol_linear: {
                if (HomepageFragment.mHomePageBean != null) {
                    String url = HomepageFragment.mHomePageBean.getPrivacy();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
            break;
            case R.id.setting_logout_tv:{
                MobClickUtils.onEventType("E1303");
                showLogoutDialog();
            }
            break;
            case R.id.setting_account_linear:{
                // No login check is made here, because the row is only made visible for a
                // logged-in user.
                startActivity(new Intent(this, AccountManagmentActivity.class));
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Labels refresh only when a binding or password screen reports RESULT_OK. A cancelled
        // screen changes nothing.
        if (requestCode == REQUESTCODE_BINDINFO && resultCode == RESULT_OK) {
            initBindInfo();
        } else if (requestCode == REQUESTCODE_ALLOW_INSTALL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    if (!TextUtils.isEmpty(mDownloadApkPath)) {
                        File file = new File(mDownloadApkPath);
                        AppUtils.installApk(this, file);
                    }
                }
            }
        }
    }


    /**
     * Delivered on the main thread. "login_success" refreshes the labels, "logout" closes the
     * screen, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventListener(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                initBindInfo();
                break;
            case "logout":
                finish();
                break;
        }
    }


    /*----------------------------------------------  Logout --------------------------------------------*/
    private void showLogoutDialog() {
        showActionDialog(getString(R.string.str_logout), getString(R.string.str_logout_content),
                getString(R.string.str_logout), getString(R.string.cancel), new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        // Confirming the dialog sends the logout request to the server first.
                        UserModel.logout(SettingActivity.this, new MyObserver<Object>(SettingActivity.this, true) {
                            @Override
                            public void onSuccess(int code, String message, Object body) {
                                UserManager.getInstance().logout(true);
                                showToast(R.string.str_logout_success);
                            }

                            @Override
                            public void onFail(int code, String message, Object body) {
                                showToast(message);
                                // A server rejection still clears the local session, so the user
                                // ends up logged out. A network error in onError leaves them
                                // logged in.
                                UserManager.getInstance().logout(true);
                            }

                            @Override
                            public void onError(Throwable e, String message) {
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onNegativeBtnClick() {

                    }
                }, false);
    }

    /*----------------------------------------------  Check update --------------------------------------------*/
    private void checkUpdateInfo() {
        CommonModel.checkAppUpdate(SettingActivity.this, new MyObserver<BaseInfoBean>(SettingActivity.this, true) {
            @Override
            public void onSuccess(int code, String message, BaseInfoBean body) {
                // A null body or a missing version object ends the check silently, with no dialog
                // and no toast.
                if (body != null && body.version != null) {
                    mVersionInfo = body.version;
                    // AppDownloadUtils decides from the server version string whether to prompt.
                    // Otherwise the user is told the app is up to date.
                    if (AppDownloadUtils.checkNeedUpdate(SettingActivity.this, mVersionInfo.getVersion())) {
                        showUpdateDialog();
                    } else {
                        showToast(R.string.str_version_is_latest);
                    }
                }
            }

            @Override
            public void onFail(int code, String message, BaseInfoBean body) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    private void showUpdateDialog() {
        if (mUpdateDialog == null) {
            mUpdateDialog = (AppUpdateDialog) new AppUpdateDialog(this).builder();
        }
        // The dialog is reused, so the title, text, force flag and listener are applied again on
        // every showing.
        String title = getString(R.string.str_discover_update, mVersionInfo.getVersion());
        String content = mVersionInfo.getDescription();
        mUpdateDialog.setUpdateInfo(title, content);
        // Forced update is on only when the field equals "1". Putting the literal first keeps a
        // null value from throwing.
        mUpdateDialog.setForceUpdate("1".equals(mVersionInfo.getForce_update()));
        mUpdateDialog.setOnUpdateListener(this);
        mUpdateDialog.show();
    }

    @Override
    public void onUpdateClick(AppUpdateDialog dialog) {
        AppDownloadUtils appDownloadUtils = new AppDownloadUtils(this);
        // When AppDownloadUtils reports a Google Play install, the click starts no download here.
        if (!appDownloadUtils.isGooglePlay()) {
            if (mPermission == null) {
                mPermission = new RxPermissions(this);
            }
            // The lambda receives whether storage write permission was granted. A denial only
            // shows a toast.
            mPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    appDownloadUtils.downloadApk(mVersionInfo.getUrl(), mVersionInfo.getForce_update());
                    if ("1".equals(mVersionInfo.getForce_update())) {

                    }

                    appDownloadUtils.setOnDownloadProgressListener(new AppDownloadUtils.OnDownloadProgressListener() {
                        @Override
                        public void onDownloadProgressUpdate(int progress) {
                            // Progress is forwarded only while the reused dialog is still on
                            // screen.
                            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                                mUpdateDialog.setUpdateProgress(progress);
                            }
                        }
                    });
                } else {
                    showToast(R.string.str_write_storage_permission);
                }
            });
        }
    }

    /**
     * Priority 99 puts this subscriber ahead of default-priority ones. With no threadMode it runs
     * in POSTING mode on the poster's thread, which is the mode EventBus requires for
     * cancelEventDelivery.
     */
    @Subscribe(priority = 99)
    public void onDownloadComplete(CommonEvent event) {
        if ("request_install_app".equals(event.type)) {
            // Cancelling stops lower-priority subscribers from also handling this install request.
            EventBus.getDefault().cancelEventDelivery(event);
            // The handler may run off the main thread, so the dialog is shown through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDownloadApkPath = event.getDownloadFilePath();
                    showInstallPackageDialog();
                }
            });
        }
    }

    private void showInstallPackageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.str_grant_install_permission);
        builder.setPositiveButton(getString(R.string.str_bt_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The "package:" URI scopes the settings page to this app's own install
                // permission.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // The result comes back to onActivityResult under REQUESTCODE_ALLOW_INSTALL, where
                // the stored APK is installed if permission is now granted.
                startActivityForResult(intent, REQUESTCODE_ALLOW_INSTALL);
                showToast(getString(R.string.str_open_unknown_source));
            }
        });
        builder.setNegativeButton(getString(R.string.str_bt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled by the back key or an outside touch, so only one of the
        // two buttons closes it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
