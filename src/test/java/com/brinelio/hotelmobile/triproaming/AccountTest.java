/*
 * Drives the app's account screens under Robolectric through AppTestRunner, clicking views by id
 * much as a user would. Each test first calls AppTestSupport.resetServer, so the seeded account
 * 13800000000 with password secret1 is there again even when another test has changed or deleted
 * it. Verification codes are not typed from any message: they are read back from the server with
 * AccountRoutes.sentCode. Since server replies arrive later, the tests poll with waitFor and
 * waitForToast. The private steps at the bottom chain the clicks that several tests share: opening
 * login, switching to password login, logging out and picking an area code.
 */
package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.text;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.startMainTab;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.google.gson.Gson;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.login.LoginActivity;
import com.brinelio.hotelmobile.triproaming.module.setting.AboutActivity;
import com.brinelio.hotelmobile.triproaming.module.userinfo.UserInfoActivity;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;

/** The account jobs, each from the profile tab, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * The profile name text shown when nobody is signed in. Tests compare profileName against it
     * to tell the logged-out state from a masked account name.
     */
    private static final String LOGGED_OUT = "Log in / Register";

    /**
     * Runs before every test. Later tests rely on the seeded account and its password secret1,
     * which other tests change, reset or delete.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
    }

    /**
     * Covers registering a new phone number: a wrong code is refused first, then the real one is
     * accepted. The test then sets a password, logs out and logs back in with it. The name
     * 139*****5678 keeps the first three and last four digits of 13912345678.
     */
    @Test
    public void registerWithCodeAndPasswordThenLogInWithThem() throws Exception {
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        assertEquals(LOGGED_OUT, profileName(main));
        Activity login = openLogin(main);
        login.findViewById(R.id.login_register_tv).performClick();
        // next returns the activity the given one started, here the register screen.
        Activity register = next(login);

        register.findViewById(R.id.register_area_linear).performClick();
        // Choosing China makes the code go out under area code 86. sentCode is keyed by that area
        // code and the number.
        chooseArea("China");
        type(register, R.id.register_account_et, "13912345678");
        register.findViewById(R.id.register_get_phone_verifycode_tv).performClick();
        // Blocks until the send request has answered, so the server holds the code before sentCode
        // reads it.
        waitForToast("The verification code has been sent");
        String code = AccountRoutes.sentCode("86", "13912345678");
        register.findViewById(R.id.register_policy_agree_iv).performClick();
        // The register_pwd_et field takes the verification code here, and this value always
        // differs from the real code. If the server sent 000000 the field gets 111111; for any
        // other code it gets 000000.
        type(register, R.id.register_pwd_et, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.register_btn).performClick();
        // The server refuses the wrong code and the screen stays open, so the same screen is
        // reused for the right code.
        waitForToast("The verification code is incorrect");
        type(register, R.id.register_pwd_et, code);
        register.findViewById(R.id.register_btn).performClick();
        // Registering finishes this screen and starts the set-password screen, which
        // next(register) picks up.
        waitFor(register::isFinishing);

        Activity setPassword = next(register);
        type(setPassword, R.id.setpwd_pwd_et, "abc123");
        setPassword.findViewById(R.id.setpwd_submit_btn).performClick();
        waitFor(setPassword::isFinishing);
        // No waitForToast here: the toast is read once the screen is finishing, so it must already
        // be shown by then.
        assertEquals("Your password has been set", ShadowToast.getTextOfLatestToast());
        // main is the same activity started at the top, and its profile tab now shows the masked
        // new number.
        assertEquals("139*****5678", profileName(main));

        logOutThroughSettings(main);
        // Once logged out, the profile name opens login again, and the password screen is reached
        // from the code login screen.
        Activity pwdLogin = openPasswordLogin(openLogin(main));
        type(pwdLogin, R.id.pwdlogin_account_et, "13912345678");
        type(pwdLogin, R.id.pwdlogin_pwd_et, "abc123");
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        waitFor(pwdLogin::isFinishing);
        assertEquals("139*****5678", profileName(main));
    }

    /**
     * The password login is refused twice. An empty account field is stopped before any request is
     * made. A wrong password reaches the server and comes back refused.
     */
    @Test
    public void wrongPasswordIsRefusedWithTheServersMessageAndAnEmptyPhoneBeforeAnyCall() throws Exception {
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        Activity pwdLogin = openPasswordLogin(openLogin(main));
        type(pwdLogin, R.id.pwdlogin_pwd_et, "secret1");
        // The latest dialog is kept, so the assertSame below can show that no new loading dialog
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        // Read at once without waiting, because this check needs no server reply.
        assertEquals("Enter your phone, email or user name", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no request was made: no loading dialog

        type(pwdLogin, R.id.pwdlogin_account_et, "13800000000");
        type(pwdLogin, R.id.pwdlogin_pwd_et, "secret2");
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        waitForToast("Incorrect account or password");
        // After the refusal the screen stays open, nobody is signed in, and the profile tab still
        // shows the logged-out text.
        assertFalse(pwdLogin.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(LOGGED_OUT, profileName(main));
    }

    @Test
    public void logInByCode() throws Exception {
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        Activity login = openLogin(main);
        login.findViewById(R.id.login_area_linear).performClick();
        chooseArea("China");
        type(login, R.id.login_account_et, "13800000000");
        login.findViewById(R.id.login_get_phone_verifycode_tv).performClick();
        waitForToast("The verification code has been sent");
        // Read right after the send toast, before the countdown has ticked below 60.
        assertEquals("Resend in 60s", text(login, R.id.login_get_phone_verifycode_tv));
        type(login, R.id.login_pwd_et, AccountRoutes.sentCode("86", "13800000000"));
        login.findViewById(R.id.login_policy_agree_iv).performClick();
        login.findViewById(R.id.login_login_btn).performClick();
        waitFor(login::isFinishing);
        // The signed-in user's email comes from the server's seed data for this number.
        assertEquals("guest@example.com", UserManager.getInstance().getUserInfo().getEmail());
        // the app masks the number's middle four digits
        assertEquals("138*****0000", profileName(main));
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        Activity pwdLogin = openPasswordLogin(openLogin(main));
        pwdLogin.findViewById(R.id.pwdlogin_forgetpwd_tv).performClick();
        Activity forget = next(pwdLogin);
        forget.findViewById(R.id.forgetpwd_area_linear).performClick();
        chooseArea("China");
        type(forget, R.id.forgetpwd_account_et, "13800000000");
        forget.findViewById(R.id.forgetpwd_send_verifycode_tv).performClick();
        waitForToast("The verification code has been sent");
        type(forget, R.id.forgetpwd_code_et, AccountRoutes.sentCode("86", "13800000000"));
        type(forget, R.id.forgetpwd_pwd_et, "newpass1");
        forget.findViewById(R.id.forgetpwd_reset_btn).performClick();
        // Finishing the reset screen returns to pwdLogin, which the rest of the test reuses.
        waitFor(forget::isFinishing);
        assertEquals("Your password has been reset", ShadowToast.getTextOfLatestToast());

        type(pwdLogin, R.id.pwdlogin_account_et, "13800000000");
        // The seeded password secret1 must fail now, which shows that the reset reached the
        // server.
        type(pwdLogin, R.id.pwdlogin_pwd_et, "secret1");
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        waitForToast("Incorrect account or password");
        type(pwdLogin, R.id.pwdlogin_pwd_et, "newpass1");
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        waitFor(pwdLogin::isFinishing);
        assertEquals("138*****0000", profileName(main));
    }

    @Test
    public void userInfoChangesNicknameAndAvatarAndTheServerKeepsThem() throws Exception {
        // signIn puts the seeded user in as signed in, without going through the login screens.
        AppTestSupport.signIn("13800000000");
        // nothing in the app opens this screen: it starts from its manifest entry
        Activity info = start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        assertEquals("Guest", text(info, R.id.userinfo_nickname_tv));

        info.findViewById(R.id.userinfo_nickname_linear).performClick();
        // dialogWith waits for a dialog that holds the given view and returns that dialog.
        Dialog edit = dialogWith(R.id.alertdialog_edit_et);
        ((EditText) edit.findViewById(R.id.alertdialog_edit_et)).setText("Traveller");
        edit.findViewById(R.id.btn_pos).performClick();
        waitForToast("Saved");
        assertEquals("Traveller", text(info, R.id.userinfo_nickname_tv));

        // The storage permission is granted up front, and the steps after it expect the album
        // picker intent to come straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.userinfo_avatar_linear).performClick();
        ListView options = dialogWith(R.id.bottomselect_content_lv).findViewById(R.id.bottomselect_content_lv);
        clickRow(options, "Choose from album");
        // The album choice starts an ACTION_PICK for a result. The test answers it with a content
        // Uri, playing the user's pick.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Handing back the picked image makes the app start a crop request for a result, which is
        // read next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the Uri the crop step is meant to write its image to.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", cropped.getScheme()); // the cropper, another app, writes through the app's FileProvider
        // Does the cropper's part: writes a 60×60 ARGB bitmap as a JPEG at quality 90 through the
        // content resolver to that Uri.
        try (OutputStream out = info.getContentResolver().openOutputStream(cropped)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the crop with RESULT_OK and no data lets the app take the written file. The
        // waitFor then polls until the signed-in user's avatar ends with the upload path.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> UserManager.getInstance().getUserInfo().getAvatar().endsWith("/uploads/1.jpg"));

        // the next load: the server's user, signed in afresh, carries both changes
        AppTestSupport.signIn("13800000000");
        // A new UserInfoActivity reads the reloaded user, so the nickname shown comes from the
        // server and not from the earlier screen.
        Activity again = start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        assertEquals("Traveller", text(again, R.id.userinfo_nickname_tv));
        assertTrue(UserManager.getInstance().getUserInfo().getAvatar().endsWith("/uploads/1.jpg"));
    }

    @Test
    public void settingsShowTheAccountOpenAccountManagementAndLogOut() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        // texts collects the text of every view under the decor view. The album string must not be
        // among them on this build's profile tab.
        assertFalse(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.str_profile_album)));
        main.findViewById(R.id.profile_setting_linear).performClick();
        Activity settings = next(main);
        assertFalse(texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.activity_setting_language)));
        assertEquals("138*****0000", text(settings, R.id.setting_bind_mobile_tv));
        assertEquals("guest@*****ple.com", text(settings, R.id.setting_bind_email_tv));
        // An account that has a password reads Change password here. An email account made without
        // one reads Set password, as signUpByEmail… checks.
        assertEquals("Change password", text(settings, R.id.setting_changepwd_tv));

        settings.findViewById(R.id.setting_account_linear).performClick();
        Activity account = next(settings);
        assertTrue(texts(account.getWindow().getDecorView()).contains("Delete account"));
        // nothing in the app opens the about page: it starts from its manifest entry
        Activity about = start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        // Only the prefix is fixed, because the version number after it is not set in this test.
        assertTrue(text(about, R.id.about_version_tv).startsWith("Version v"));

        logOutThroughSettings(main);
        assertEquals(LOGGED_OUT, profileName(main));
    }

    @Test
    public void chooseAnotherAreaCodeInTheLoginForm() throws Exception {
        // Picking Japan in the login form's area dialog sets both the code 81 and the country
        // name.
        Activity login = openLogin(startMainTab(R.id.bottombar_profile_linear));
        login.findViewById(R.id.login_area_linear).performClick();
        chooseArea("Japan");
        assertEquals("81", text(login, R.id.login_areacode_tv));
        assertEquals("Japan", text(login, R.id.login_area_tv));
    }

    // ---- further jobs that the code offers ------------------------------------------------------------

    @Test
    public void signUpByEmailSkippingThePasswordThenLogInByEmailCodeAndSetItInSettings() throws Exception {
        // Signs up by email and skips the password through the title bar. It then logs out, logs
        // back in by email code, and finally sets a password from settings.
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        Activity login = openLogin(main);
        login.findViewById(R.id.login_register_tv).performClick();
        Activity register = next(login);
        register.findViewById(R.id.register_email_tab_tv).performClick();
        type(register, R.id.register_account_et, "new@example.org");
        register.findViewById(R.id.register_get_email_verifycode_tv).performClick();
        waitForToast("The verification code has been sent");
        // Email codes are keyed with a null area code and the address.
        type(register, R.id.register_pwd_et, AccountRoutes.sentCode(null, "new@example.org"));
        register.findViewById(R.id.register_policy_agree_iv).performClick();
        register.findViewById(R.id.register_btn).performClick();
        waitFor(register::isFinishing);
        Activity setPassword = next(register);
        // The title bar's right view skips the password and finishes the screen at once, so
        // isFinishing is checked without waiting.
        setPassword.findViewById(R.id.titlebar_right_view).performClick();
        assertTrue(setPassword.isFinishing());
        // The profile shows the masked email, because this account has no phone number.
        assertEquals("new@e*****le.org", profileName(main));

        logOutThroughSettings(main);
        login = openLogin(main);
        login.findViewById(R.id.login_email_tab_tv).performClick();
        type(login, R.id.login_account_et, "new@example.org");
        login.findViewById(R.id.login_get_email_verifycode_tv).performClick();
        waitFor(() -> AccountRoutes.sentCode(null, "new@example.org") != null); // a second code: the toast was shown before
        type(login, R.id.login_pwd_et, AccountRoutes.sentCode(null, "new@example.org"));
        login.findViewById(R.id.login_policy_agree_iv).performClick();
        login.findViewById(R.id.login_login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("new@e*****le.org", profileName(main));

        main.findViewById(R.id.profile_setting_linear).performClick();
        Activity settings = next(main);
        // With no password set, the row reads Set password and opens the same set-password screen.
        assertEquals("Set password", text(settings, R.id.setting_changepwd_tv));
        settings.findViewById(R.id.setting_changepwd_linear).performClick();
        setPassword = next(settings);
        // Opened from settings, the set-password screen hides its skip view.
        assertEquals(View.GONE, setPassword.findViewById(R.id.titlebar_right_view).getVisibility());
        type(setPassword, R.id.setpwd_pwd_et, "mail1234");
        setPassword.findViewById(R.id.setpwd_submit_btn).performClick();
        waitFor(setPassword::isFinishing);
        assertEquals("Your password has been set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageTabsOnTheProfileRestartTheAppInTheChosenLanguage() throws Exception {
        // English is selected on first start. Choosing Chinese restarts the main screen, with the
        // intent extra type set to change_language.
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        assertTrue(main.findViewById(R.id.profile_english_tab).isSelected());
        main.findViewById(R.id.profile_chinese_tab).performClick();
        // The tab click finishes main at once, with no wait, and starts the restarted screen that
        // next picks up.
        assertTrue(main.isFinishing());
        FragmentActivity restarted = next(main);
        assertEquals("change_language", restarted.getIntent().getStringExtra("type"));
        restarted.findViewById(R.id.bottombar_profile_linear).performClick();
        // idle runs pending main-looper work, so the profile tab's fragment is in place before its
        // tabs and texts are read.
        idle();
        assertTrue(restarted.findViewById(R.id.profile_chinese_tab).isSelected());
        assertFalse(restarted.findViewById(R.id.profile_english_tab).isSelected());
        assertTrue(texts(restarted.getWindow().getDecorView()).contains("流量套餐订单")); // a Me tab label in Chinese
    }

    @Test
    public void changePasswordInSettingsNeedsTheOldOne() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_setting_linear).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.setting_changepwd_linear).performClick();
        Activity change = next(settings);
        // The wrong old password secret9 is refused. The seeded secret1 then succeeds, with the
        // new password better22 still in the field.
        type(change, R.id.bindinfo_oldpwd_et, "secret9");
        type(change, R.id.bindinfo_input_info_et, "better22");
        change.findViewById(R.id.bindinfo_commit_btn).performClick();
        waitForToast("The old password is incorrect");
        type(change, R.id.bindinfo_oldpwd_et, "secret1");
        change.findViewById(R.id.bindinfo_commit_btn).performClick();
        waitFor(change::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // Before finishing, the change screen sets RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }

    @Test
    public void bindAnotherPhoneAndEmailInSettingsWithCodes() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_setting_linear).performClick();
        Activity settings = next(main);

        settings.findViewById(R.id.setting_bind_mobile_linear).performClick();
        Activity phone = next(settings);
        phone.findViewById(R.id.bindinfo_area_linear).performClick();
        // Hong Kong gives area code 852, the key the code is read back with below.
        chooseArea("Hong Kong, China");
        type(phone, R.id.bindinfo_input_info_et, "61234567");
        phone.findViewById(R.id.bindinfo_verifycode_btn).performClick();
        waitForToast("The verification code has been sent");
        type(phone, R.id.bindinfo_verifycode_et, AccountRoutes.sentCode("852", "61234567"));
        phone.findViewById(R.id.bindinfo_commit_btn).performClick();
        waitFor(phone::isFinishing);
        // The finished bind screen's result is passed to settings by hand, and only then does
        // settings show the new number.
        returnResult(settings, phone);
        // 61234567 is shown as 61*****67: the first two and last two digits with asterisks
        // between.
        assertEquals("61*****67", text(settings, R.id.setting_bind_mobile_tv));

        settings.findViewById(R.id.setting_bind_email_linear).performClick();
        Activity email = next(settings);
        type(email, R.id.bindinfo_input_info_et, "me@example.org");
        email.findViewById(R.id.bindinfo_verifycode_btn).performClick();
        waitFor(() -> AccountRoutes.sentCode(null, "me@example.org") != null); // a second code: the toast was shown before
        type(email, R.id.bindinfo_verifycode_et, AccountRoutes.sentCode(null, "me@example.org"));
        email.findViewById(R.id.bindinfo_commit_btn).performClick();
        waitFor(email::isFinishing);
        assertEquals("Your email address has been bound", ShadowToast.getTextOfLatestToast());
        // Binding the email updates the signed-in user held by UserManager.
        assertEquals("me@example.org", UserManager.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void deleteAccountLogsOutAndTheAccountCanNoLongerLogIn() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_setting_linear).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.setting_account_linear).performClick();
        Activity account = next(settings);
        account.findViewById(R.id.account_delete_account_tv).performClick();
        // Confirms deletion in the dialog that holds btn_pos. The account screen then finishes and
        // the user is signed out.
        dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        waitFor(account::isFinishing);
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        // Brings the profile tab back up and lets it settle, so its name opens the login screen.
        main.findViewById(R.id.bottombar_profile_linear).performClick();
        idle();
        Activity pwdLogin = openPasswordLogin(openLogin(main));
        type(pwdLogin, R.id.pwdlogin_account_et, "13800000000");
        type(pwdLogin, R.id.pwdlogin_pwd_et, "secret1");
        pwdLogin.findViewById(R.id.pwdlogin_login_btn).performClick();
        // The deleted account's seeded password no longer logs in.
        waitForToast("Incorrect account or password");
    }

    @Test
    public void thirdPartySignInAnswersCancelled() throws Exception {
        // Adds a package entry under WeChat's package name, so the WeChat option finds the app
        // installed. No package is added for QQ.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity login = openLogin(startMainTab(R.id.bottombar_profile_linear));
        login.findViewById(R.id.login_qq_iv).performClick();
        // Before the agreement is ticked, the QQ option is refused with this toast at once.
        assertEquals("Please read and agree to the User Agreement and Privacy Policy first", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_policy_agree_iv).performClick();
        login.findViewById(R.id.login_qq_iv).performClick();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_wechat_iv).performClick();
        // The cancelled answer comes later, so the test waits for its toast. The login screen
        // stays open.
        waitForToast("Sign-in authorization cancelled");
        assertFalse(login.isFinishing());
    }

    // ---- steps -------------------------------------------------------------------------------------------

    /**
     * Signs in as a user of the server's data, as the app keeps a signed-in user (AppTestSupport.signIn hands
     * a Gson object across the test's class loaders, which fails: the user goes across as JSON text).
     */
    /** Taps the name on the profile tab (logged out): the login screen opens. */
    private static Activity openLogin(FragmentActivity main) throws Exception {
        // This works only while logged out, because then the profile name opens login. The
        // instanceof check fails fast if any other screen was started.
        main.findViewById(R.id.profile_nickname_tv).performClick();
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** From the code login screen to the password login screen, with the agreement ticked. */
    private static Activity openPasswordLogin(Activity login) throws Exception {
        // Switches to the password login screen and ticks its agreement there, so every caller
        // gets a screen that is ready to log in.
        login.findViewById(R.id.login_pwd_login_tv).performClick();
        Activity pwdLogin = next(login);
        pwdLogin.findViewById(R.id.pwdlogin_policy_agree_iv).performClick();
        return pwdLogin;
    }

    /** Profile tab, settings, log out, confirm; then back on the profile tab. */
    private static void logOutThroughSettings(FragmentActivity main) throws Exception {
        main.findViewById(R.id.profile_setting_linear).performClick();
        // Settings opens from the profile tab, and logging out asks for confirmation in the dialog
        // that holds btn_pos.
        Activity settings = next(main);
        settings.findViewById(R.id.setting_logout_tv).performClick();
        dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        waitFor(settings::isFinishing);
        assertEquals("You have logged out", ShadowToast.getTextOfLatestToast());
        // Reselects the profile tab and runs idle, so the tab shows the logged-out state before
        // the caller reads it.
        main.findViewById(R.id.bottombar_profile_linear).performClick();
        idle();
    }

    /** In the country code dialog that is showing: waits for the server's list and taps a country's row. */
    private static void chooseArea(String country) throws Exception {
        // Waits for the server's list to reach the adapter. It then lays the dialog out by hand at
        // 1080×4000, because Robolectric draws no window. A RecyclerView makes child views only
        // for rows it has laid out, so without this getChildCount would stay 0. A country below
        // the laid-out rows is not found.
        Dialog dialog = dialogWith(R.id.cityarea_recyclerview);
        RecyclerView list = dialog.findViewById(R.id.cityarea_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_cityarea_name_tv);
            // Rows without the name view are skipped. The match is exact on the shown text, so the
            // argument must be spelled as the list shows it.
            if (name != null && country.equals(name.getText().toString())) {
                row.performClick();
                idle();
                // Picking a row closes the dialog.
                assertFalse(dialog.isShowing());
                return;
            }
        }
        // When no row matches, the message lists every text in the list so the right spelling can
        // be seen.
        throw new AssertionError(country + " not in " + texts(list));
    }

    private static void clickRow(ListView list, String title) {
        // Lays the root view out at 1080 wide and at most 1920 high. It then asks the adapter for
        // a fresh view of each row, so rows that have no child view yet are still searched.
        View decor = list.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                // performItemClick calls the list's item listener with the row's position and id,
                // as a tap would.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(title + " not in the list");
    }

    /** Hands a finished screen's result to the screen that started it, as the system would. */
    private static void returnResult(Activity to, Activity finished) {
        // Uses the finished activity's starting intent as the request. That lets `to` match the
        // result code and data set on `finished` to the request it made.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    private static String profileName(FragmentActivity main) {
        // This is the nickname view on the profile tab. It holds LOGGED_OUT or the masked phone or
        // email of the signed-in user.
        return text(main, R.id.profile_nickname_tv);
    }

}
