/*
 * Drives the app's user screens end to end under the AppTestRunner against the HotelServer stub,
 * checking both what the screens show and what the stub's JSON collections (users, third_accounts,
 * feedback, moments, devices) hold afterwards. Each test starts from setUp's reset server and
 * stored device state, then usually logs in a seed user, opens MainActivity on a tab through
 * HotelTestSupport and follows taps from screen to screen with next(...). The private steps at the
 * end (registerScreen, enterInDialog, screen, openSettings, tool) are the shared navigation paths
 * the tests build on. Order inside a test matters: a screen is fetched with next only after the
 * tap that opens it, and waitFor or waitForToast keeps the test from checking results before the
 * server's answer has been applied.
 */
package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.text;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.returningUser;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.shownTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.startHotelTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.AppCenterActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.MomentDynamicActivity;
import com.brinelio.hotelmobile._activity.NoteBookActivity;
import com.brinelio.hotelmobile._activity.SettingActivity;
import com.brinelio.hotelmobile._activity.TranslationActivity;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.album.AlbumActivity;
import com.brinelio.hotelmobile._activity.album.PhotoViewActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity;
import com.brinelio.hotelmobile._activity.integtation.UserIntegrationActivity;
import com.brinelio.hotelmobile._activity.servicewindow.SystemMessageActivity;
import com.brinelio.hotelmobile._activity.simcard.InputSimCodeActivity;
import com.brinelio.hotelmobile._activity.user.AccountManagerActivity;
import com.brinelio.hotelmobile._activity.user.BindMailActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._activity.user.RegisterActivity;
import com.brinelio.hotelmobile._activity.user.UserEditProfileInfoActivity;
import com.brinelio.hotelmobile._activity.user.UserInfoCompleteActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.HotelServer;

/** The user's account, profile, settings, translation, points, feedback, messages, album, moments, push, apps, SIM. */
@RunWith(AppTestRunner.class)
public class HotelUserTest {

    /**
     * Runs before every test so that each one starts from the stub server's reset data and the
     * same stored device state, whatever an earlier test changed.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
        // Marks the first-run guide as shown and stores a DeviceInfoBean with cityid "1" through
        // HotelApplication.saveDeviceInfo.
        returningUser("1");
    }

    @Test
    public void registerRefusesAnEmptyFieldAndABadMailThenLogsInWithTheNewAccount() throws Exception {
        // Reached as Me tab, then nickname, then LoginActivity, then its register link, with
        // nobody logged in.
        RegisterActivity register = registerScreen();
        // Checks that neither the register title string nor the verify-code text is on the screen;
        // the failure message is the whole list of texts shown.
        assertFalse(screen(register).toString(), screen(register).contains(register.getString(R.string.activity_register_register))
                || screen(register).contains(register.getString(R.string.str_get_verify_code)));
        // Submitting with every field empty must put the account prompt on the screen itself,
        // which is why waitFor reads the screen's texts and not a toast.
        register.findViewById(R.id.register_submit_btn).performClick();
        waitFor(() -> screen(register).contains(register.getString(R.string.string_register_toast_account)));
        // Three characters is one below the lower bound, so the length message is expected next.
        type(register, R.id.register_username_et, "abc"); // the rule the code applies: 4 to 20
        register.findViewById(R.id.register_submit_btn).performClick();
        waitFor(() -> screen(register).contains("The account must be 4 to 20 letters or digits"));
        // A ten-character name inside 4 to 20 plus a password lets the submit move on to the
        // mail-binding screen.
        type(register, R.id.register_username_et, "traveller7");
        type(register, R.id.register_password_et, "hello123");
        register.findViewById(R.id.register_submit_btn).performClick();
        BindMailActivity bind = next(register);
        // A text with no "@" keeps the bind screen open and only raises the input_correct_mail_pls
        // toast.
        type(bind, R.id.register_username_et, "not-a-mail");
        bind.findViewById(R.id.register_submit_btn).performClick();
        waitForToast(bind.getString(R.string.input_correct_mail_pls));
        type(bind, R.id.register_username_et, "traveller7@example.com");
        bind.findViewById(R.id.register_submit_btn).performClick();
        // The completion screen is fetched only after the bind screen is finishing, because it is
        // the screen the finished bind step started.
        waitFor(bind::isFinishing);
        UserInfoCompleteActivity complete = next(bind);
        // Leaves the profile-completion screen by its back control without filling anything in.
        complete.findViewById(R.id.register_titlebar_back).performClick();

        // Clears the logged-in user so that the Me tab's nickname opens the login screen again.
        HotelApplication.getInstance().logout(complete, false);
        // A new MainActivity is started after the logout, so the Me tab is shown for a logged-out
        // user.
        FragmentActivity again = startHotelTab(R.id.main_tab_profile);
        again.findViewById(R.id.profile_nickname_tv).performClick();
        LoginActivity relogin = next(again);
        type(relogin, R.id.login_account_et, "traveller7");
        type(relogin, R.id.login_pwd_et, "hello123");
        relogin.findViewById(R.id.login_btn).performClick();
        waitFor(relogin::isFinishing);
        // The mail bound during registration coming back in the stored user shows that the login
        // answer belongs to the account just created on the stub server.
        assertEquals("traveller7@example.com", HotelApplication.getInstance().getUserInfo().getEmail());

        // by phone: the number is kept as the user's mobile_tel
        HotelApplication.getInstance().logout(relogin, false);
        // A second registration under another name, this time binding a phone number instead of a
        // mail.
        RegisterActivity register3 = registerScreen();
        type(register3, R.id.register_username_et, "traveller8");
        type(register3, R.id.register_password_et, "hello123");
        register3.findViewById(R.id.register_submit_btn).performClick();
        BindMailActivity bindPhone = next(register3);
        // Switches the bind screen from mail to phone before the number is typed into the same
        // input field.
        bindPhone.findViewById(R.id.bind_type_change_btn).performClick();
        type(bindPhone, R.id.register_username_et, "85366554433");
        bindPhone.findViewById(R.id.register_submit_btn).performClick();
        waitFor(bindPhone::isFinishing);
        // The bound number must be kept in the logged-in user's mobile_tel field.
        assertEquals("85366554433", HotelApplication.getInstance().getUserInfo().getMobile_tel());
    }

    /** Taps the view that opens the input dialog, types the text there and confirms it. */
    private static void enterInDialog(View opener, String text) throws InterruptedException {
        // The opener's click must show a dialog that holds hotel_input_text, or dialogWith finds
        // no dialog to type into.
        opener.performClick();
        Dialog dialog = dialogWith(R.id.hotel_input_text);
        ((TextView) dialog.findViewById(R.id.hotel_input_text)).setText(text);
        // The step does not wait after confirming; each caller waits on its own result, a toast or
        // a server or user change.
        dialog.findViewById(R.id.hotel_input_positive).performClick();
    }

    /** Me → "Log in / Register" → Register. */
    private static RegisterActivity registerScreen() throws Exception {
        // A fresh MainActivity on the Me tab, where the nickname acts as the login link when
        // nobody is logged in.
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_nickname_tv).performClick();
        LoginActivity login = next(main);
        login.findViewById(R.id.login_register_tv).performClick();
        return next(login);
    }

    @Test
    public void theNicknameAndMailEditedOnTheProfileTabShowThere() throws Exception {
        // guest01 must exist in the seed's users collection, or logIn throws an AssertionError.
        logIn("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        // The nickname is edited through the pencil icon next to it, and the edit_success toast
        // confirms the change.
        enterInDialog(main.findViewById(R.id.profile_nickname_edit_iv), "Lucy Li");
        waitForToast(main.getString(R.string.str_edit_success));

        // "lucy.li@" has nothing after the "@", so only the email_format_error toast appears; the
        // valid address follows.
        enterInDialog(main.findViewById(R.id.profile_email_tv), "lucy.li@");
        waitForToast(main.getString(R.string.str_email_format_error));
        enterInDialog(main.findViewById(R.id.profile_email_tv), "lucy.li@example.com");
        // Two waits in turn: first the stub server stores the mail, then the app's stored user
        // carries it, and only after both is the tab started again.
        waitFor(() -> HotelServer.running().json("users").contains("lucy.li@example.com"));
        waitFor(() -> "lucy.li@example.com".equals(HotelApplication.getInstance().getUserInfo().getEmail())); // the answer has come

        // Restarting the tab makes it rebuild its texts from the stored user, so the new nickname
        // and mail must appear there.
        FragmentActivity again = startHotelTab(R.id.main_tab_profile);
        List<String> texts = texts(shownTab(again).getView());
        assertTrue(texts.toString(), texts.contains("Lucy Li"));
        // The data-plan orders label must not be on the profile tab for this user.
        assertFalse(texts.toString(), texts.contains(again.getString(R.string.start_profile_dataplan_orders)));
        assertTrue(texts.toString(), texts.contains("Bind email: lucy.li@example.com"));
        assertTrue(HotelServer.running().json("users").contains("\"Lucy Li\""));
        // Taps the nearest clickable ancestor of the row's label, which must open the
        // nearby-coupon list.
        HotelTestSupport.tap(shownTab(again).getView(), "Nearby offers"); // a row of the server's list
        assertEquals(CouponNearbyListActivity.class, next(again).getClass());
    }

    @Test
    public void theEditScreenFromSettingsRefusesABadPhoneNumberAndSavesAGoodOne() throws Exception {
        logIn("guest01");
        // Opens settings from the Me tab's settings icon while guest01 is logged in.
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_email_ll).performClick();
        UserEditProfileInfoActivity edit = next(settings);
        assertEquals("lucy@example.com", text(edit, R.id.edit_email_tv));
        // "12ab" contains letters, so only the input_correct_phone_pls toast appears; the valid
        // number after it reaches both the screen and the stub's users.
        enterInDialog(edit.findViewById(R.id.edit_phone_ll), "12ab");
        waitForToast(edit.getString(R.string.input_correct_phone_pls));
        enterInDialog(edit.findViewById(R.id.edit_phone_ll), "85366112233");
        waitFor(() -> text(edit, R.id.edit_phone_tv).equals("85366112233"));
        assertTrue(HotelServer.running().json("users").contains("\"mobile_tel\":\"85366112233\""));
    }

    @Test
    public void theAccountScreenUnbindsABoundPlatformAndABindIsCancelled() throws Exception {
        logIn("guest01");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_account_ll).performClick();
        AccountManagerActivity accounts = next(settings);
        // The wx row is waited for until it shows lucy_wx, the seed's bound third-party account
        // for guest01.
        waitFor(() -> text(accounts, R.id.account_wx_nickname_tv).contains("lucy_wx"));
        // Tapping the bound row's button unbinds it: its label turns to the bind string and
        // lucy_wx leaves the third_accounts collection.
        accounts.findViewById(R.id.account_wx_bind_tv).performClick();
        waitFor(() -> text(accounts, R.id.account_wx_bind_tv).equals(accounts.getString(R.string.str_bind)));
        assertFalse(HotelServer.running().json("third_accounts").contains("lucy_wx"));
        // The qq row is not bound, so tapping it starts a bind, which the test expects to end with
        // the str_cancel_bind toast.
        accounts.findViewById(R.id.account_qq_bind_tv).performClick();
        waitForToast(accounts.getString(R.string.str_cancel_bind));
    }

    @Test
    public void settingsChangeTheLanguageAndOfferANewerVersion() throws Exception {
        // No user is logged in for this test, so the change-password row is expected to be absent.
        SettingActivity settings = openSettings();
        assertEquals("4.0.4 - yyb", text(settings, R.id.setting_version_tv));
        assertFalse(screen(settings).toString(), screen(settings).contains(settings.getString(R.string.str_change_pwd)));
        // With the stub's default version answer the update check only shows the latest-version
        // toast.
        settings.findViewById(R.id.setting_update_ll).performClick();
        waitForToast(settings.getString(R.string.str_lastest_version));

        // Raising the server's version to 4.1.0 with force_update "0" makes the same tap show the
        // update dialog instead of the toast.
        HotelServer.running().put("version",
                "{\"version\":\"4.1.0\",\"app_url\":\"http://api3.example/download/hotelmobile.apk\",\"force_update\":\"0\"}");
        settings.findViewById(R.id.setting_update_ll).performClick();
        assertTrue(dialogWith(R.id.update_dialog_confirm).isShowing());

        // Choosing simplified Chinese restarts settings; the new SettingActivity fetched with next
        // must show the Chinese title.
        settings.findViewById(R.id.setting_language_ll).performClick();
        dialogWith(R.id.language_simplify_ll).findViewById(R.id.language_simplify_ll).performClick();
        SettingActivity chinese = next(settings);
        assertTrue(screen(chinese).toString(), screen(chinese).contains("设置"));

        // the Me tab's words follow: in traditional Chinese, then in Japanese
        chinese.findViewById(R.id.setting_language_ll).performClick();
        // Switches to traditional Chinese from the restarted settings; next consumes the screen
        // that this choice starts.
        dialogWith(R.id.language_traditional_ll).findViewById(R.id.language_traditional_ll).performClick();
        next(chinese);
        FragmentActivity traditional = startHotelTab(R.id.main_tab_profile);
        assertTrue(texts(shownTab(traditional).getView()).contains("登入／註冊"));
        // Japanese is chosen from a newly opened settings screen; only the Me tab started
        // afterwards is checked for the Japanese login label.
        openSettings().findViewById(R.id.setting_language_ll).performClick();
        dialogWith(R.id.language_japanese_ll).findViewById(R.id.language_japanese_ll).performClick();
        FragmentActivity japanese = startHotelTab(R.id.main_tab_profile);
        assertTrue(texts(shownTab(japanese).getView()).contains("ログイン / 登録"));
    }

    @Test
    public void translationRefusesEmptyTextAndTranslatesWordByWord() throws Exception {
        // tool waits for the home tab to list "Translate" and returns the screen its tap opens.
        TranslationActivity translation = tool(R.id.main_tab_home, "Translate");
        // Translating with an empty input must only raise the str_input_translate_contents toast.
        translation.findViewById(R.id.translation_translate_tv).performClick();
        waitForToast(translation.getString(R.string.str_input_translate_contents));
        type(translation, R.id.translation_content_et, "酒店 早餐");
        translation.findViewById(R.id.translation_translate_tv).performClick();
        // The result is trimmed before the comparison, so extra whitespace around the translated
        // words does not matter.
        waitFor(() -> text(translation, R.id.translation_result_tv).trim().equals("hotel breakfast"));
    }

    @Test
    public void thePointsScreenShowsTheTotalAndTheLog() throws Exception {
        // guest01's points come from the stub server's seed.
        logIn("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_integration_ll).performClick();
        UserIntegrationActivity points = next(main);
        // Waits for the total 260 before the log is read, so the answer has arrived.
        waitFor(() -> text(points, R.id.user_integration_integral).equals("260"));
        // Lays the screen out first so that the log's rows exist as views before their texts are
        // collected.
        AppTestSupport.layout(points);
        List<String> texts = screen(points);
        // A seed entry for the St. Paul's tour coupon must be shown with +200, while "First guide
        // service" must not appear.
        assertTrue(texts.toString(), texts.contains("Coupon for Ruins of St. Paul's tour") && texts.contains("+200"));
        assertFalse(texts.contains("First guide service"));
        points.findViewById(R.id.user_integration_rule).performClick();
        // The rule dialog's text must mention "100 points".
        assertTrue(text(dialogWith(R.id.dialog_content).getWindow().getDecorView(), R.id.dialog_content).contains("100 points"));
    }

    @Test
    public void feedbackIsRefusedEmptyAndReachesTheServer() throws Exception {
        // Feedback is sent without a logged-in user.
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_feedback_ll).performClick();
        UserFeedBackActivity feedback = next(main);
        // An empty submit must only raise the str_input_feedback toast.
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        waitForToast(feedback.getString(R.string.str_input_feedback));
        type(feedback, R.id.feedback_content_et, "The lift on floor 3 is slow");
        type(feedback, R.id.feedback_contact_et, "85361234567");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        // The screen finishing after the submit is the sign the server accepted it; the feedback
        // collection is checked after that.
        waitFor(feedback::isFinishing);
        assertTrue(HotelServer.running().json("feedback").contains("The lift on floor 3 is slow"));
    }

    @Test
    public void theSystemMessagesShowTheServersMessages() throws Exception {
        // On the message tab, the action bar's left icon opens the system messages.
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        shownTab(main).getView().findViewById(R.id.iv_actionbar_left).performClick();
        SystemMessageActivity messages = next(main);
        // Waits for one message to arrive, then checks that the other one is shown too.
        waitFor(() -> screen(messages).contains("Festival of lights"));
        assertTrue(screen(messages).contains("Welcome to Macau"));
    }

    @Test
    public void theAlbumListsThePicturesAndOpensOne() throws Exception {
        // Puts two pictures and one text file in DCIM/Camera; the album must count 2 items, so the
        // .txt file is left out.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        Files.write(new File(camera, "a.jpg").toPath(), new byte[] {1});
        Files.write(new File(camera, "b.png").toPath(), new byte[] {1});
        Files.write(new File(camera, "notes.txt").toPath(), new byte[] {1});
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_album_ll).performClick();
        AlbumActivity album = next(main);
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Opening the second cell must show "2 / 2", the picture's 1-based position out of the
        // total.
        grid.getChildAt(1).performClick();
        PhotoViewActivity photo = next(album);
        assertEquals("2 / 2", text(photo, R.id.photoview_indicator));
    }

    @Test
    public void theMomentsShowTheCitysPostsAndOnesOwnCanBeDeleted() throws Exception {
        logIn("guest01");
        // The discover tab's "Nearby" tool opens the city's moments while guest01 is logged in.
        MomentDynamicActivity moments = tool(R.id.main_tab_discover, "Nearby");
        waitFor(() -> screen(moments).contains("Guided walk at sunset"));
        assertTrue(screen(moments).contains("Egg tarts by the Ruins"));
        // findViewById takes the first delete control in the hierarchy; the test expects it to be
        // the one on guest01's own "Egg tarts" post.
        moments.findViewById(R.id.item_dynamic_delete_tv).performClick();
        // Deleting needs the confirmation dialog's positive button; afterwards the post must be
        // gone from both the screen and the moments collection.
        dialogWith(R.id.hotel_alert_positive).findViewById(R.id.hotel_alert_positive).performClick();
        waitFor(() -> !screen(moments).contains("Egg tarts by the Ruins"));
        assertFalse(HotelServer.running().json("moments").contains("Egg tarts"));
    }

    @Test
    public void pushRegistrationKeepsTheIdAndAPushedMessageShowsItsDialog() throws Exception {
        // Waits for the discover tab to load its list before the push registration starts.
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        waitFor(() -> texts(shownTab(main).getView()).contains("Ruins of St. Paul's"));
        Context app = RuntimeEnvironment.getApplication();
        // idle lets the registration callback run, after which the push client's registration id
        // must be stored as the device's pushtoken.
        MiPushClient.registerPush(app, "app-id", "app-key");
        idle();
        assertEquals(MiPushClient.getRegId(app), HotelApplication.getInstance().getDeviceInfo().pushtoken);

        // A pass-through message whose content type is emergency_call must open the emergency
        // dialog listing "Police".
        MiPushMessage message = new MiPushMessage();
        message.setTitle("Emergency numbers");
        message.setContent("{\"type\":\"emergency_call\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        Dialog dialog = dialogWith(R.id.emergency_item_linear);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Police"));

        message.setContent("{\"type\":\"translation\"}"); // one that opens a screen
        // The same message object is sent again with new content, this time as a second
        // pass-through broadcast.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        idle();
        // The translation screen is checked as the next activity started from the main screen.
        assertEquals(TranslationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anArrivedPushNotificationShowsInThePushDialogOfTheMainScreen() throws Exception {
        // Only the home tab needs to be open for the arrived-notification broadcast to be shown in
        // a dialog.
        startHotelTab(R.id.main_tab_home);
        Context app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setTitle("Late checkout");
        message.setDescription("Stay until 2 pm today");
        message.setContent("{\"type\":\"web\",\"url\":\"http://api.example/checkout.html\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_NOTIFICATION_ARRIVED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // The push dialog must show both the title and the description of the message.
        Dialog dialog = dialogWith(R.id.pm_title_tv);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.List.of("Late checkout", "Stay until 2 pm today")));
    }

    @Test
    public void theUpdateIsDownloadedAndTheFinishedFileHandedToTheInstaller() throws Exception {
        // Write permission is granted before the update is confirmed, so the download is not
        // blocked by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's shared storage, where the FileProvider's external-path points
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Version 4.1.0 makes the update check offer the download dialog.
        HotelServer.running().put("version",
                "{\"version\":\"4.1.0\",\"app_url\":\"http://api3.example/download/hotelmobile.apk\",\"force_update\":\"0\"}");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_update_ll).performClick();
        // Confirming must queue exactly one DownloadManager request.
        dialogWith(R.id.update_dialog_confirm).findViewById(R.id.update_dialog_confirm).performClick();
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The queued request's id is read from the first row of the download query.
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // Writes one byte at the request's destination and marks the request successful, so the
        // completion broadcast finds a finished file.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The completion broadcast carries the same id, which lets the app find the finished
        // request.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        RuntimeEnvironment.getApplication().sendBroadcast(done);
        idle();
        // The installer intent must carry the APK MIME type and a URI that ends with
        // hotelmobile.apk, the file named in app_url.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("hotelmobile.apk"));
    }

    @Test
    public void theAppCentreListsTheServersApps() throws Exception {
        // The home tab's "Apps" tool opens the app centre, whose list comes from the server.
        AppCenterActivity apps = tool(R.id.main_tab_home, "Apps");
        waitFor(() -> screen(apps).contains("City Metro"));
        assertTrue(screen(apps).toString(), screen(apps).contains("Offline Maps"));
    }

    /** InputSimCodeActivity: nothing in the app opens it; started from its manifest entry. */
    @Test
    public void aSimCodeTheServerKnowsIsBoundAndAnUnknownOneRefused() throws Exception {
        logIn("guest01");
        InputSimCodeActivity sim = start(new Intent(RuntimeEnvironment.getApplication(), InputSimCodeActivity.class));
        // An empty code must only raise the str_simcode_hint toast.
        sim.findViewById(R.id.simcard_submit_tv).performClick();
        waitForToast(sim.getString(R.string.str_simcode_hint));
        // "12345" is not in the server's data, so a refusal appears on the screen and the screen
        // stays open.
        type(sim, R.id.simcard_code_et, "12345");
        sim.findViewById(R.id.simcard_submit_tv).performClick();
        waitFor(() -> screen(sim).contains("This SIM code is not known"));
        type(sim, R.id.simcard_code_et, "89853001");
        sim.findViewById(R.id.simcard_submit_tv).performClick();
        // The known code finishes the screen, and the devices collection must then hold the bound
        // SIM.
        waitFor(sim::isFinishing);
        assertTrue(HotelServer.running().json("devices").contains("\"sim\":\"89853001\""));
    }

    /** NoteBookActivity: nothing in the app opens it; started from its manifest entry. */
    @Test
    public void theNotebookKeepsItsNote() throws Exception {
        // The same intent is started twice; the second notebook must show the text saved by the
        // first one's right action-bar tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteBookActivity.class);
        NoteBookActivity notebook = start(intent);
        type(notebook, R.id.notebook_content_et, "Room 1208, breakfast at 7");
        notebook.findViewById(R.id.hotel_actionbar_right_tv).performClick();
        assertTrue(notebook.isFinishing());
        assertEquals("Room 1208, breakfast at 7", text(start(intent), R.id.notebook_content_et));
    }

    // ---- steps --------------------------------------------------------------------------------------------

    private static List<String> screen(Activity activity) {
        // Collects texts without laying the screen out first, unlike HotelTestSupport.shown.
        return texts(activity.getWindow().getDecorView());
    }

    private static SettingActivity openSettings() throws Exception {
        // A fresh MainActivity on the Me tab, whose settings icon opens SettingActivity.
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        main.findViewById(R.id.profile_setting_iv).performClick();
        return next(main);
    }

    /** Taps the tool that shows this name on a main tab, once the tab has loaded; the screen it opens. */
    private static <T extends Activity> T tool(int tabId, String name) throws Exception {
        FragmentActivity main = startHotelTab(tabId);
        View page = shownTab(main).getView();
        // Waits until the tab shows the name, then lays it out so that find sees the tool's label.
        waitFor(() -> texts(page).contains(name));
        AppTestSupport.layout(main);
        View label = find(page, name);
        View v = label;
        // Walks up from the label until it reaches a view with a click listener or a direct child
        // of an AdapterView, whose taps go through item clicks.
        while (v != null && !v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // For a list row, performItemClick is called with the row's position and id so that the
        // list's item listener runs as it would on a tap.
        if (!v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // idle lets the tap's effects run before the started screen is fetched.
        idle();
        return next(main);
    }
}
