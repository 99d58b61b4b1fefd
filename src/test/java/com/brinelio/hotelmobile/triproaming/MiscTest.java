/*
 * Drives the app's secondary screens end to end under Robolectric against a stub server. Each test
 * starts an activity, clicks views and waits with waitFor for server replies, then checks views,
 * toasts, dialogs, preferences, started intents or the stub server's stored data. setUp resets the
 * server and marks the privacy notice as answered, so later dialogs are not covered by it. Several
 * tests reach the profile tab through profileTab, which waits for the static
 * HomepageFragment.mHomePageBean that later screens read their kinds from. The private helpers
 * publish a release, count server lists, broadcast opened pushes and find the dialog, list or
 * question list now on screen.
 */
package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.startMainTab;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.commons.views.FlowLayout;
import com.brinelio.hotelmobile.triproaming.module.feedback.FeedbackActivity;
import com.brinelio.hotelmobile.triproaming.module.feedback.FeedbackDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.login.LoginActivity;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.systemmessage.SystemMessageActivity;
import com.brinelio.hotelmobile.triproaming.module.useinstructions.UseIntructionsActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewJsInterface;
import com.brinelio.hotelmobile.triproaming.module.welcome.HotelWelComeActivity;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.TriproamingServer;

/** Feedback, messages, help, web pages, welcome, push, updates, contact-us and share. */
@RunWith(AppTestRunner.class)
public class MiscTest {

    /**
     * Application context from Robolectric, set again before each test and used for preferences,
     * intents, strings and broadcasts.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Clears what earlier tests stored on the stub server, so counts such as the feedback
        // list's size start from known data.
        AppTestSupport.resetServer();
        mContext = RuntimeEnvironment.getApplication();
        // the privacy notice is shown once per version: these tests start after it was answered
        PreferencesUtils.putString(mContext, "show_privacy_version", "4.0.4");
    }

    /** The main screen on its profile tab once the home page's data (feedback kinds, guide kinds) has loaded. */
    private FragmentActivity profileTab() throws Exception {
        // startMainTab opens the main activity and clicks the profile entry of the bottom bar.
        FragmentActivity main = startMainTab(R.id.bottombar_profile_linear);
        // mHomePageBean is static, so a value left by an earlier test would end this wait at once;
        // the update test sets it to null before each restart so its wait sees a fresh load.
        waitFor(() -> HomepageFragment.mHomePageBean != null);
        return main;
    }

    @Test
    public void feedbackWithATagShowsInTheListAndItsDetailShowsTheServiceReply() throws Exception {
        // Signing in makes the feedback screen fill the contact field with this phone number,
        // which is checked below.
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = profileTab();
        main.findViewById(R.id.profile_feedback_linear).performClick();
        FeedbackActivity feedback = next(main);
        LinearLayout list = feedback.findViewById(R.id.feedback_reply_linear);
        // The one existing row comes from the stub server's data for this user; a successful
        // submit must raise it to two.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("13800000000", ((EditText) feedback.findViewById(R.id.feedback_address_et)).getText().toString());

        // Counts the server's stored feedback so the empty submit below can be shown to store
        // nothing.
        int stored = serverSize("feedback");
        feedback.findViewById(R.id.feedback_commit_btn).performClick();
        // Empty content is refused on the client with a toast, and the unchanged count shows no
        // request stored anything.
        assertEquals(feedback.getString(R.string.str_pls_enter_feedback_content), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, serverSize("feedback"));

        // the kinds of feedback come with the home page's data
        FlowLayout tags = feedback.findViewById(R.id.feedback_type_fl);
        // The four tags come from the home page data loaded in profileTab; the one at index 2 is
        // labelled SIM card.
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(2).performClick();
        assertEquals("SIM card", ((TextView) tags.getChildAt(2)).getText().toString());
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("The SIM card was not in the parcel.");
        feedback.findViewById(R.id.feedback_commit_btn).performClick();
        // The list reloads after the submit succeeds, and the new entry becomes row 0, so the
        // newest feedback is listed first.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        View row = list.getChildAt(0);
        List<String> rowTexts = texts(row);
        // The row shows the localised label, a full-width colon and the chosen tag; passing
        // rowTexts as the message prints what the row held on failure.
        assertTrue(rowTexts.toString(), rowTexts.contains(feedback.getString(R.string.str_feedback_type) + "：SIM card"));
        assertTrue(rowTexts.contains("The SIM card was not in the parcel."));
        // The red dot is visible on the new row, whose service reply is then checked in the
        // detail.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_feedback_redpoint_view).getVisibility());

        row.performClick();
        // next returns the activity that the click started from the feedback screen.
        FeedbackDetailActivity detail = next(feedback);
        LinearLayout messages = detail.findViewById(R.id.fbdetail_msg_linear);
        // The detail loads its conversation from the server; its single message is the service's
        // automatic reply.
        waitFor(() -> messages.getChildCount() == 1);
        assertEquals("Thank you for your feedback. Our service team will reply within 24 hours.",
                ((TextView) messages.getChildAt(0).findViewById(R.id.item_msg_content_tv)).getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("The SIM card was not in the parcel."));
    }

    @Test
    public void systemMessagesShowTheServersMessagesAndHelpShowsItsQuestionsByKind() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = profileTab();
        main.findViewById(R.id.profile_systemmsg_frame).performClick();
        SystemMessageActivity messages = next(main);
        // Signed in, the list holds three messages; the signed-out test below sees only two.
        waitFor(() -> shownList(messages).getAdapter().getItemCount() == 3);
        // layout measures and lays out the activity so the RecyclerView creates child views for
        // texts to read.
        AppTestSupport.layout(messages);
        List<String> shown = texts(shownList(messages));
        assertTrue(shown.toString(), shown.contains("Summer offer"));
        assertTrue(shown.contains("Your feedback has a reply"));

        // The order tab switches to another fragment; shownList then picks the visible one, whose
        // list loads two items.
        messages.findViewById(R.id.systemmessage_order_tab).performClick();
        // Runs queued main-looper work so the fragment switch completes before the wait starts.
        idle();
        waitFor(() -> shownList(messages).getAdapter().getItemCount() == 2);
        AppTestSupport.layout(messages);
        assertTrue(texts(shownList(messages)).contains("Order DP1001 waits for your payment."));

        main.findViewById(R.id.profile_use_instructions_linear).performClick();
        UseIntructionsActivity help = next(main);
        LinearLayout kinds = help.findViewById(R.id.instructions_tab_linear);
        // The kinds of help come from the home page data, one tab per kind.
        assertEquals(2, kinds.getChildCount());
        assertEquals("Before the trip", ((TextView) kinds.getChildAt(0)).getText().toString());
        // Questions of the first kind load without a click; getGroup returns the question text
        // itself.
        waitFor(() -> questions(help).getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("When does my data plan start?", questions(help).getExpandableListAdapter().getGroup(0));

        // Clicking the second kind reloads the list with that kind's single question.
        kinds.getChildAt(1).performClick();
        idle();
        waitFor(() -> questions(help).getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("There is no signal", questions(help).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void aMessagesPageOpensInTheWebViewAndItsLoginCallOpensTheLogin() throws Exception {
        // No signIn here: signed out, the list holds two messages and the first one links to a web
        // page.
        FragmentActivity main = profileTab();
        main.findViewById(R.id.profile_systemmsg_frame).performClick();
        SystemMessageActivity messages = next(main);
        waitFor(() -> shownList(messages).getAdapter().getItemCount() == 2);
        AppTestSupport.layout(messages);
        shownList(messages).getChildAt(0).performClick();

        WebViewActivity page = next(messages);
        WebView webView = page.findViewById(R.id.webview);
        // The page's URL gets the app's current language appended as the lang parameter.
        assertEquals("https://www.example.com/summer?lang=" + TriproamingApplication.getInstance().getLanguage(),
                shadowOf(webView).getLastLoadedUrl());
        // The test calls the JavaScript bridge directly instead of running page script;
        // JS_INTERFCE_NAME is the name the bridge is registered under.
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFCE_NAME);
        js.startLoginPage();
        // The login is started for a result, so its intent is read from the activities started for
        // result.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void welcomeChangesTheLanguageKeepsTheDaysWithinOneToThirtyAndSavesThem() throws Exception {
        HotelWelComeActivity welcome = start(new Intent(mContext, HotelWelComeActivity.class));
        TextView title = welcome.findViewById(R.id.welcome_language_tv);
        // the screen starts in simplified Chinese
        assertEquals("请选择语言", title.getText().toString());
        welcome.findViewById(R.id.welcome_language_english_tv).performClick();
        assertEquals("Please choose your language", title.getText().toString());
        // Choosing English is saved under the language key at once, before the welcome screen is
        // finished.
        assertEquals("english", PreferencesUtils.getString(mContext, "language"));

        TextView days = welcome.findViewById(R.id.welcome_days_tv);
        // Reducing stops at 1, the lower bound of the days.
        welcome.findViewById(R.id.welcome_reduce_tv).performClick();
        assertEquals("1", days.getText().toString());
        // Thirty-one clicks from 1 would give 32 without a bound; the display stops at 30.
        for (int i = 0; i < 31; i++) {
            welcome.findViewById(R.id.welcome_add_tv).performClick();
        }
        assertEquals("30", days.getText().toString());

        // Time taken before finishing, as the base of the expected clear time.
        long before = System.currentTimeMillis();
        welcome.findViewById(R.id.welcome_finish_tv).performClick();
        long clearAt = mContext.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getLong("clear_data_time", 0);
        // clear_data_time is saved as about now plus the chosen days: 30 days is 2,592,000,000 ms,
        // and the two-hour slack allows for the time the test takes.
        assertTrue(Math.abs(clearAt - before - TimeUnit.DAYS.toMillis(30)) < TimeUnit.HOURS.toMillis(2));
        assertTrue(welcome.isFinishing());
        // Finishing starts the main screen and closes the welcome screen.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedPushMessageOpensTheMainScreenWithItsDialog() throws Exception {
        // Extras with a title and content but no url or scene lead to the main screen.
        deliverOpenedPush("{\"type\":\"1\",\"title\":\"Maintenance\",\"content\":\"Back at 04:00.\"}");
        // The receiver starts the activity from the application context, so the intent is read
        // from the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Starting the received intent shows that its extras make the main screen open a dialog
        // with that title and content.
        start(opened);
        Dialog dialog = shownDialog("Maintenance");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Back at 04:00."));
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForcedOneCannotBeDismissed() throws Exception {
        // force_update "0" publishes an optional update.
        publish("4.1.0", "0");
        start(new Intent(mContext, MainActivity.class));
        // The version check runs after the main screen has started, so the dialog is waited for.
        Dialog update = waitForDialog("New version 4.1.0 found");
        View later = update.findViewById(R.id.dialog_app_update_cancel_btn);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertFalse(update.isShowing());

        // offered once a day
        HomepageFragment.mHomePageBean = null;
        // Waiting for fresh home data gives the version check time to run, so the missing dialog
        // below means it was not offered.
        start(new Intent(mContext, MainActivity.class));
        waitFor(() -> HomepageFragment.mHomePageBean != null);
        assertEquals(null, shownDialog("New version 4.1.0 found"));

        // A newer version with force_update "1" is offered again on the same day.
        publish("4.2.0", "1");
        HomepageFragment.mHomePageBean = null;
        start(new Intent(mContext, MainActivity.class));
        Dialog forced = waitForDialog("New version 4.2.0 found");
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_app_update_cancel_btn).getVisibility());
        // Back does not close the forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // updating downloads the release that the server names; the forced dialog stays up meanwhile
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage permission granted above, the confirm click goes on to enqueue the
        // download.
        forced.findViewById(R.id.dialog_app_update_confirm_btn).performClick();
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download request is made, for the URL the stub server publishes.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest download = shadowOf(downloads.getRequest(0));
        assertEquals("http://127.0.0.1/app.apk", download.getUri().toString());
        assertTrue(forced.isShowing());

        // once the system has downloaded it, the app asks to be allowed to install it
        File apk = new File(download.getDestination().getPath());
        // Creates an empty file at the request's destination so the completion handling finds a
        // file there.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // as on a phone, the public Download folder lies in the shared storage (the hotel part's receiver hands
        // the file on through the FileProvider's external-path)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        // Marking the request successful and broadcasting its id imitates the system finishing the
        // download.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        idle();
        // The install permission dialog is found by its localised text.
        assertNotNull(shownDialog(mContext.getString(R.string.str_grant_install_permission)));
    }

    @Test
    public void contactUsOpensFromTheMainScreenAndShareFromAWebPage() throws Exception {
        // The contact button needs no sign-in; the wait lets the home data load first.
        MainActivity main = start(new Intent(mContext, MainActivity.class));
        waitFor(() -> HomepageFragment.mHomePageBean != null);
        main.findViewById(R.id.main_contactus_iv).performClick();
        Dialog contact = shownDialog("Online service");
        List<String> items = texts(contact.getWindow().getDecorView());
        // Passing items as the message prints the dialog's texts on failure.
        assertTrue(items.toString(), items.containsAll(List.of("China", "4008000000", "Hong Kong", "Macau", "Online service")));
        // The China row starts a dial intent with its number; ACTION_DIAL only fills in the dialer
        // and places no call.
        contact.findViewById(R.id.dialog_contactus_china_rl).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());

        WebViewActivity page = start(new Intent(mContext, WebViewActivity.class).putExtra("url", "https://www.example.com/offer"));
        WebView webView = page.findViewById(R.id.webview);
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFCE_NAME);
        // The bridge call with a title, description and link makes the title bar's share button
        // visible; the first argument is empty here.
        js.setTitleBarShareEnable("", "Summer offer", "20% off", "https://www.example.com/offer");
        idle();
        View shareButton = page.findViewById(R.id.titlebar_right_iv);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        shareButton.performClick();
        // dialogWith finds the shown dialog that holds a view with this id.
        Dialog share = dialogWith(R.id.wechat);
        share.findViewById(R.id.wechat).performClick();
        idle();
        assertFalse(share.isShowing());
        // Picking the share target closes the dialog, and in the test the share ends with the
        // cancel toast.
        assertEquals(page.getString(R.string.str_cancel_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageAboutFeedbackOpensItsConversationWhereTheUserAnswers() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = profileTab();
        main.findViewById(R.id.profile_systemmsg_frame).performClick();
        SystemMessageActivity messages = next(main);
        // Signed in, three messages show; the one at index 2 is about a feedback reply.
        waitFor(() -> shownList(messages).getAdapter().getItemCount() == 3);
        AppTestSupport.layout(messages);
        // This message opens the feedback's conversation rather than a web page.
        shownList(messages).getChildAt(2).performClick();

        FeedbackDetailActivity detail = next(messages);
        LinearLayout conversation = detail.findViewById(R.id.fbdetail_msg_linear);
        waitFor(() -> conversation.getChildCount() == 1);
        // The user's original text shows above the one message of the conversation.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("My data plan did not start after I landed."));

        EditText answer = detail.findViewById(R.id.fbdetail_reply_et);
        // Spaces alone count as empty: the reply is refused with a toast and nothing is sent.
        answer.setText("   ");
        detail.findViewById(R.id.fbdetail_reply_btn).performClick();
        assertEquals(detail.getString(R.string.str_input_feedback_content), ShadowToast.getTextOfLatestToast());

        answer.setText("It works now, thank you.");
        detail.findViewById(R.id.fbdetail_reply_btn).performClick();
        // Once the server accepts it, the reply is appended as the second message, the field is
        // cleared and the waiting-for-reply text appears.
        waitFor(() -> conversation.getChildCount() == 2);
        assertEquals("It works now, thank you.",
                ((TextView) conversation.getChildAt(1).findViewById(R.id.item_msg_content_tv)).getText().toString());
        assertEquals("", answer.getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.str_wait_reply)));
    }

    @Test
    public void pushesThatLeadSomewhereOpenThePageOrTheFeedbackInsteadOfTheMainScreen() throws Exception {
        // A url in the extras opens the web page with that url instead of the main screen.
        deliverOpenedPush("{\"type\":\"1\",\"title\":\"Offer\",\"url\":\"https://www.example.com/summer\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.example.com/summer", opened.getStringExtra("url"));

        // scene feedback with a target opens that feedback's detail, passing target as the id
        // extra.
        deliverOpenedPush("{\"type\":\"1\",\"title\":\"Reply\",\"scene\":\"feedback\",\"target\":\"1\"}");
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));

        // extras that can't be read open the main screen without a dialog
        deliverOpenedPush("{not json");
        // Each push starts one activity, so the intents are read in order of delivery.
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Extras that cannot be parsed give no data extra, so no dialog can follow.
        assertFalse(opened.hasExtra("data"));
    }

    @Test
    public void theFirstStartAsksToAgreeToThePrivacyPolicyOncePerVersion() throws Exception {
        // Clearing the stored version makes this the first start of the current version.
        PreferencesUtils.putString(mContext, "show_privacy_version", null);
        start(new Intent(mContext, MainActivity.class));
        Dialog privacy = shownDialog(mContext.getString(R.string.str_agree));
        assertNotNull(privacy);
        // Confirming agrees to the policy, closes the dialog and stores the consent.
        privacy.findViewById(R.id.dialog_webview_confirm_btn).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(PreferencesUtils.getBoolean(mContext, "user_agree_privacy_policy"));
        // Umeng's init finds its asms part (else it logs this error and shows it as a toast)
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("UMConfigure").stream().noneMatch(l -> l.msg.contains("asms")));

        // A second start with the version stored shows no privacy dialog.
        start(new Intent(mContext, MainActivity.class));
        assertEquals(null, shownDialog(mContext.getString(R.string.str_agree)));
    }

    @Test
    public void aPageOpensTheHotspotDialogWhichFollowsTheHotspotsState() throws Exception {
        start(new Intent(mContext, MainActivity.class));
        // The hotspot's name and password come from the common config, so it must load before the
        // page's call.
        waitFor(() -> TriproamingApplication.getInstance().getCommonConfig() != null);
        WebViewActivity page = start(new Intent(mContext, WebViewActivity.class).putExtra("url", "https://www.example.com/wifi"));
        WebViewJsInterface js = (WebViewJsInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface(WebViewActivity.JS_INTERFCE_NAME);
        // The page's call opens the dialog and asks the system to switch the hotspot on.
        js.openWifiAp();
        idle();
        // the page's call shows the server's hotspot and switches it on
        Dialog hotspot = shownDialog("Connect your other devices to this hotspot.");
        assertNotNull(hotspot);
        TextView state = hotspot.findViewById(R.id.dialog_hotpot_state_tv);
        // Right after the call the state text reads opening.
        assertEquals(mContext.getString(R.string.str_wifi_ap_opening), state.getText().toString());

        // the system reports the hotspot on, then going off
        mContext.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        // Lets the dialog's receiver handle the broadcast before the checks.
        idle();
        // In this state the status text hides, the switch is checked and the server's name and
        // password show.
        assertEquals(View.GONE, state.getVisibility());
        CompoundButton onOff = hotspot.findViewById(R.id.dialog_hotpot_switchbtn);
        assertTrue(onOff.isChecked());
        assertTrue(texts(hotspot.getWindow().getDecorView()).containsAll(List.of("TravelSIM-Hotspot", "12345678")));
        // The next state sets the text to closing, unchecks the switch and hides the hotspot info.
        mContext.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 10));
        idle();
        assertEquals(mContext.getString(R.string.str_wifi_ap_closing), state.getText().toString());
        assertFalse(onOff.isChecked());
        assertEquals(View.GONE, hotspot.findViewById(R.id.dialog_hotpot_info_rl).getVisibility());
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    /** As an admin publishes a release: the version that the server reports. */
    private static void publish(String version, String force) {
        // Builds the JSON by concatenation, so version and force must hold no quotes; force is "1"
        // for a forced update and "0" otherwise.
        String release = "{\"version\":\"" + version + "\",\"force_update\":\"" + force + "\"}";
        // The same release is merged under the version path and under the homepage data's version,
        // so both carry the new release.
        TriproamingServer.running().merge(release, "version");
        TriproamingServer.running().merge(release, "homepage", "version");
    }

    private static int serverSize(String list) {
        // Parses the stub server's JSON for that list as an array and counts its entries; anything
        // but an array makes getAsJsonArray throw.
        return JsonParser.parseString(TriproamingServer.running().json(list)).getAsJsonArray().size();
    }

    /** As the push service delivers a notification that the user opens. */
    private void deliverOpenedPush(String extras) {
        // setPackage limits the broadcast to this app's receivers; the event marks the
        // notification as opened and extras carry the raw JSON string.
        mContext.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(mContext.getPackageName())
                .putExtra("event", "notification_opened").putExtra("extras", extras));
        // Runs the receiver and the activity start it queues before the caller reads the started
        // intent.
        idle();
    }

    /** The dialog on screen that shows the text, or null. */
    private static Dialog shownDialog(String text) {
        // The shown dialogs include those shown before and since dismissed, so isShowing filters
        // them out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // texts returns each text of the window, and contains needs an exact match of a whole
            // text.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog waitForDialog(String text) throws InterruptedException {
        // The wait only polls, so the dialog is looked up once more to return it.
        waitFor(() -> shownDialog(text) != null);
        return shownDialog(text);
    }

    private static RecyclerView shownList(FragmentActivity activity) {
        // The first fragment that is not hidden and has a view wins, so with tabs as hidden
        // fragments this is the current tab's list.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        // No such fragment fails the test at once instead of returning null.
        throw new AssertionError("no list shown");
    }

    private static ExpandableListView questions(FragmentActivity activity) {
        // Same search as shownList, for the visible fragment's question list.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView().findViewById(R.id.questionlist_expandlv);
            }
        }
        throw new AssertionError("no questions shown");
    }
}
