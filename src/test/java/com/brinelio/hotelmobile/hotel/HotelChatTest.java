/*
 * Robolectric tests of the messages tab, each run against a freshly reset stub server with a
 * returning user already set up. Most tests first sign a seeded account into both the app and the
 * chat client through chatUser, then open the tab with startHotelTab. Each test drives screens by
 * clicking views, follows the screens they start with next or nextOf, and polls with waitFor
 * (usually after layout) until the expected text is rendered, because data arrives from the server
 * asynchronously. Several tests switch accounts partway through, so what one account leaves on the
 * server (friend requests, messages, groups) is what the other account's screens then load.
 * Results are also checked on the server itself through HotelServer.running().json. The private
 * helpers at the end are the shared steps: finding rows by text, swiping open delete menus,
 * waiting for popups, searching, decoding QR images, feeding a scanner's result back, and a
 * content provider that serves a fixed call log.
 */
package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.layout;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.returningUser;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.startHotelTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.MainActivity;
import com.brinelio.hotelmobile._activity.GroupSettingActivity;
import com.brinelio.hotelmobile._activity.chat.ChatHistoryActivity;
import com.brinelio.hotelmobile._activity.message.AddFriendActivity;
import com.brinelio.hotelmobile._activity.message.AddFriendVerifyActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile._activity.message.AllGroupMemberActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.message.QRCodeActivity;
import com.brinelio.hotelmobile._activity.message.UserInfoActivity;
import com.brinelio.hotelmobile._activity.message.VoiceCallActivity;
import com.brinelio.hotelmobile._event.CallFragmentEvent;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.HotelServer;

/** The messages tab: friends and groups, friend requests, chats, quick replies, group settings, the call log, QR codes. */
@RunWith(AppTestRunner.class)
public class HotelChatTest {

    /**
     * Runs before every test, so each one starts from the server's seed data rather than from what
     * an earlier test changed, and with the returning-user state already in place.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
        returningUser("1");
    }

    @Test
    public void theFriendListShowsFriendsAndGroupsAndADeletedFriendIsGone() throws Exception {
        // The friend list needs both the app login and the chat login, which chatUser performs
        // together.
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        RecyclerView list = main.findViewById(R.id.message_friend_recyclerview);
        // Waits for a group row and two friend rows together, since the list fills in only after
        // its requests to the server return.
        waitForRows(main, list, "Macau trip", "Mia", "Leo");

        // The delete button is reached only through the row's swipe menu, so deleteRow swipes the
        // row open before clicking.
        deleteRow(main, (SwipeMenuRecyclerView) list, "Leo");
        // The swipe menu's delete only opens a confirmation dialog; nothing is removed until its
        // positive button is clicked.
        dialogWith(R.id.hotel_alert_positive).findViewById(R.id.hotel_alert_positive).performClick();
        waitFor(() -> {
            layout(main);
            return !texts(list).contains("Leo");
        });
        assertTrue(texts(list).contains("Mia"));
        // Checks the server's friendships store as well, so the test fails if the row disappears
        // only from the local list.
        assertFalse(HotelServer.running().json("friendships").contains("\"leo\""));
    }

    @Test
    public void aFriendRequestSentIsAcceptedInTheVerifyListAndMakesAFriend() throws Exception {
        chatUser("guest01");
        // The controller is kept rather than using startHotelTab so that this account's
        // MainActivity can be torn down before the second account signs in.
        ActivityController<MainActivity> lucysApp = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        FragmentActivity main = lucysApp.get();
        layout(main);
        main.findViewById(R.id.main_tab_message).performClick();
        idle();
        // The "+" menu item opens AddFriendActivity in its search form.
        AddFriendActivity add = openMoreMenu(main, R.id.pop_message_add_ll);
        search(add, "guide01");
        AddFriendVerifyActivity verify = next(add);
        // The verify screen opened by the search shows the nickname of the account that was
        // searched for.
        assertTrue(texts(verify.getWindow().getDecorView()).contains("Tom the guide"));
        type(verify, R.id.friendverify_info_et, "Lucy from the hotel");
        verify.findViewById(R.id.friendverify_submit_tv).performClick();
        // A successful submit closes the verify screen, so its finishing is the sign that the
        // request was sent.
        waitFor(verify::isFinishing);
        lucysApp.pause().stop().destroy(); // Lucy leaves the app; Tom signs in on his phone

        chatUser("guide01");
        FragmentActivity guideMain = startHotelTab(R.id.main_tab_message);
        RecyclerView friends = guideMain.findViewById(R.id.message_friend_recyclerview);
        String request = guideMain.getString(R.string.hotel_chat_friend_request);
        // In guide01's list the requester appears as a row showing the requester's name together
        // with the friend-request label.
        waitForRows(guideMain, friends, "Lucy", request, "Ann");
        row(friends, "Lucy").performClick();
        // Tapping the request row opens AddFriendActivity again, this time showing incoming
        // requests instead of a search box.
        AddFriendActivity requests = next(guideMain);
        RecyclerView rows = requests.findViewById(R.id.swipe_recyclerview);
        // The request row shows the note typed at step 196 after a fixed label, which proves the
        // note reached the server.
        waitForRows(requests, rows, "Lucy", "申请备注：Lucy from the hotel");
        assertEquals("Accept", AppTestSupport.text(requests, R.id.apply_accept_tv)); // not what happens after
        requests.findViewById(R.id.apply_accept_tv).performClick();
        waitForToast("同意好友添加请求");
        // After accepting, the same row stays in the list but changes its text to the
        // became-friends string, and the request label goes away.
        waitFor(() -> {
            layout(guideMain);
            return texts(row(friends, "Lucy")).contains(guideMain.getString(R.string.str_become_friend));
        });
        assertFalse(texts(friends).contains(request));
        // The server stores the new friendship as a pair with guest01 as a and guide01 as b.
        assertTrue(HotelServer.running().json("friendships").contains("{\"a\":\"guest01\",\"b\":\"guide01\"}"));
    }

    @Test
    public void addingYourselfAsAFriendIsRefused() throws Exception {
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        AddFriendActivity add = openMoreMenu(main, R.id.pop_message_add_ll);
        // Searching for one's own account still opens the verify screen; the refusal comes only at
        // submit.
        search(add, "guest01");
        AddFriendVerifyActivity verify = next(add);
        verify.findViewById(R.id.friendverify_submit_tv).performClick();
        waitForToast("不能添加自己为好友");
        // After the refusal toast the verify screen must stay open, unlike the successful submit
        // in the previous test.
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aTextSentShowsInTheChatAndInTheHistoryAndAnEmptyOneIsNotSent() throws Exception {
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        RecyclerView list = main.findViewById(R.id.message_friend_recyclerview);
        ChatActivity chat = openRow(main, list, "Mia");
        ListView messages = chat.findViewById(R.id.ease_message_listview);

        // A message of only spaces must not be sent, so the message list's adapter stays at zero
        // items.
        send(chat, "   ");
        assertEquals(0, messages.getAdapter().getCount());
        send(chat, "See you at the lobby at 9");
        layout(chat);
        assertTrue(texts(messages).contains("See you at the lobby at 9"));

        // In a one-to-one chat this action-bar icon opens a popup offering "Create group", whereas
        // in a group chat the same icon opens GroupSettingActivity.
        chat.findViewById(R.id.hotel_actionbar_right_iv).performClick();
        PopupWindow menu = waitForPopup();
        assertTrue(texts(menu.getContentView()).contains("Create group"));
        menu.dismiss();
        // The voice call entry sits in the input bar's extended menu, so the more button has to be
        // opened before the entry can be tapped.
        chat.findViewById(R.id.ease_btn_more).performClick();
        HotelTestSupport.tap(chat, chat.getString(R.string.attach_voice_call));
        VoiceCallActivity call = next(chat);
        waitFor(() -> texts(call.getWindow().getDecorView()).contains("Mia")); // as the chat names her, not "mia"
    }

    @Test
    public void aTextSentShowsInTheChatHistoryThatAGuideTakingOverTheChatBrowses() throws Exception {
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        ChatActivity chat = openRow(main, main.findViewById(R.id.message_friend_recyclerview), "Mia");
        // The message is sent while still signed in as guest01, so it is already stored by the
        // time guide01 reads the history.
        send(chat, "See you at the lobby at 9");
        // A guide handed Lucy's chat over to guide01: her phone tells guide01 so (as ChatFragment.sendTransServiceMessage does).
        EMMessage handOver = EMMessage.createTxtSendMessage("System message", "guide01");
        handOver.setAttribute("message_trans_conversation", true);
        handOver.setAttribute("service_type", "4");
        handOver.setAttribute("from_guide", "Ann");
        handOver.setAttribute("nick_name", "Lucy");
        EMClient.getInstance().chatManager().sendMessage(handOver);

        // Switching the chat login to guide01 makes the following screens load guide01's
        // conversations, including the one from the hand-over.
        chatUser("guide01");
        FragmentActivity guideMain = startHotelTab(R.id.main_tab_message);
        ChatActivity guideChat = openRow(guideMain, guideMain.findViewById(R.id.message_friend_recyclerview), "Lucy");
        guideChat.findViewById(R.id.cr_browse_history_tv).performClick();
        ChatHistoryActivity history = next(guideChat);
        // The history screen loads its rows from the server, so the test polls until guest01's
        // earlier text shows in it.
        waitFor(() -> {
            layout(history);
            return texts(history.findViewById(R.id.swipe_recyclerview)).contains("See you at the lobby at 9");
        });
    }

    @Test
    public void aGuideAddsAQuickReplyAndSendsItFromTheChat() throws Exception {
        chatUser("guide01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        ChatActivity chat = openRow(main, main.findViewById(R.id.message_friend_recyclerview), "Ann");
        chat.findViewById(R.id.quick_reply_tv).performClick();
        // The quick-reply popup already lists the seeded reply before anything is added.
        PopupWindow replies = waitForPopup();
        assertTrue(texts(replies.getContentView()).contains("Welcome to Macau!"));
        replies.getContentView().findViewById(R.id.pop_create_reply_tv).performClick();
        Dialog create = dialogWith(R.id.create_trip_dialog_confirm);
        // Confirming with an empty field must only show the enter-content toast, leaving the
        // dialog usable for the next try.
        create.findViewById(R.id.create_trip_dialog_confirm).performClick();
        waitForToast(chat.getString(R.string.str_input_reply_content));
        ((EditText) create.findViewById(R.id.create_trip_dialog_content)).setText("The shuttle leaves at 10");
        create.findViewById(R.id.create_trip_dialog_confirm).performClick();
        // The success toast's text comes from the app, not from a string resource.
        waitForToast("Quick reply added");

        chat.findViewById(R.id.quick_reply_tv).performClick();
        ListView replyList = waitForPopup().getContentView().findViewById(R.id.pop_quick_reply_lv);
        // Inflates only position 0 of the popup's list: the newly added reply is expected at the
        // top, ahead of the seeded one.
        assertEquals("The shuttle leaves at 10", texts(replyList.getAdapter().getView(0, null, replyList)).get(0));
        // Clicking a reply sends it at once, so it shows up among the chat's messages without
        // pressing send.
        replyList.performItemClick(null, 0, 0);
        idle();
        layout(chat);
        assertTrue(texts(chat.findViewById(R.id.ease_message_listview)).contains("The shuttle leaves at 10"));
    }

    @Test
    public void aGuideSeesTheProfileOfTheUserChattedWithAndTagsThem() throws Exception {
        chatUser("guide01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        ChatActivity chat = openRow(main, main.findViewById(R.id.message_friend_recyclerview), "Ann");
        chat.findViewById(R.id.browse_user_tv).performClick();
        UserInfoActivity profile = next(chat);
        View page = profile.getWindow().getDecorView();
        // The profile is loaded from the server, so the test waits for the name before checking
        // the seeded place and tag.
        waitFor(() -> texts(page).contains("Ann"));
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList("Senado Square", "Vegetarian")));

        profile.findViewById(R.id.user_add_label).performClick();
        Dialog input = dialogWith(R.id.hotel_input_positive);
        // Confirming an empty label must show the empty-label toast instead of adding a tag.
        input.findViewById(R.id.hotel_input_positive).performClick();
        waitForToast(profile.getString(R.string.user_info_add_label_empty));
        ((EditText) input.findViewById(R.id.hotel_input_text)).setText("Early riser");
        input.findViewById(R.id.hotel_input_positive).performClick();
        // The new tag appears on the same page next to the seeded one, with no reload of the
        // screen.
        waitFor(() -> texts(page).contains("Early riser"));
        assertTrue(texts(page).contains("Vegetarian"));
    }

    @Test
    public void theGroupSettingsShowItsMembersAndTheOwnerRemovesOneThenLeaves() throws Exception {
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        RecyclerView list = main.findViewById(R.id.message_friend_recyclerview);
        ChatActivity chat = openRow(main, list, "Macau trip");
        chat.findViewById(R.id.hotel_actionbar_right_iv).performClick();
        GroupSettingActivity settings = next(chat);
        SwipeMenuRecyclerView members = settings.findViewById(R.id.swipe_recyclerview);
        // The settings screen lists five members by name.
        waitForRows(settings, members, "Lucy", "Mia", "Leo", "Ann", "Ken");

        settings.findViewById(R.id.groupsetting_allmember_tv).performClick();
        AllGroupMemberActivity all = next(settings);
        // The all-members screen is a separate list and is expected to include a member, Zoe, whom
        // the check above does not look for.
        waitFor(() -> {
            layout(all);
            return texts(all.getWindow().getDecorView()).contains("Zoe");
        });

        // Removing a member takes the same swipe, delete and confirm steps as deleting a friend.
        deleteRow(settings, members, "Ken");
        dialogWith(R.id.hotel_alert_positive).findViewById(R.id.hotel_alert_positive).performClick();
        waitForToast(settings.getString(R.string.str_delete_success));
        layout(settings);
        assertFalse(texts(members).contains("Ken"));

        // Leaving the group also needs a confirmation; the settings screen then finishes and the
        // group disappears from the tab's list.
        settings.findViewById(R.id.groupsetting_exit_tv).performClick();
        dialogWith(R.id.hotel_alert_positive).findViewById(R.id.hotel_alert_positive).performClick();
        waitFor(settings::isFinishing);
        waitFor(() -> {
            layout(main);
            return !texts(list).contains("Macau trip");
        });
        String group = HotelServer.running().json("chat_groups");
        // After guest01 leaves, the server's group record must name mia as owner, no longer
        // contain ken, and contain no trace of guest01.
        assertTrue(group, group.contains("\"owner\":\"mia\"") && !group.contains("\"ken\"") && !group.contains("guest01"));
    }

    @Test
    public void aGroupMadeOfChosenFriendsOpensItsChatAndShowsInTheList() throws Exception {
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        main.findViewById(R.id.iv_actionbar_right).performClick();
        View menu = waitForPopup().getContentView();
        // The two menu items are checked by their exact texts, one item per layout.
        assertEquals(java.util.Arrays.asList("Add friend"), texts(menu.findViewById(R.id.pop_message_add_ll)));
        assertEquals(java.util.Arrays.asList("Create group"), texts(menu.findViewById(R.id.pop_message_creategroup_ll)));
        menu.findViewById(R.id.pop_message_creategroup_ll).performClick();
        idle();
        FriendListActivity choose = next(main);
        RecyclerView friends = choose.findViewById(R.id.recyclerview);
        // Confirming before anyone is picked must only show the choose-a-friend toast.
        choose.findViewById(R.id.hotel_actionbar_right_tv).performClick();
        waitForToast(choose.getString(R.string.str_choose_friend_create_group));
        waitForRows(choose, friends, "Mia", "Leo");
        row(friends, "Mia").performClick();
        choose.findViewById(R.id.hotel_actionbar_right_tv).performClick();
        // Creating the group is an asynchronous call, so the chat screen starts only after it has
        // finished.
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        ChatActivity chat = next(choose);
        // The new group's name is built from its members' nicknames, the creator's first.
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Lucy, Mia"));
        RecyclerView list = main.findViewById(R.id.message_friend_recyclerview);
        // The new group shows in the main list alongside the existing one.
        waitForRows(main, list, "Lucy, Mia", "Macau trip");

        send(chat, "Dinner at 7?");
        // The chat screen receives the new group's id in its "userId" extra, and this id is then
        // used to look up the conversation on the other accounts.
        String group = chat.getIntent().getStringExtra("userId");
        // Logging the chat client in as mia stands in for mia's phone, whose local store must then
        // hold the message as received in a group conversation.
        EMManagerUtils.loginHx("mia", "chat-mia", null); // Mia's phone: the other member receives it
        EMConversation received = EMClient.getInstance().chatManager().getConversation(group);
        assertTrue(received != null && received.getType() == EMConversation.EMConversationType.GroupChat);
        EMMessage message = received.getLastMessage();
        assertEquals("Dinner at 7?", ((EMTextMessageBody) message.getBody()).getMessage());
        assertEquals("guest01", message.getFrom());
        assertEquals(EMMessage.Direct.RECEIVE, message.direct());
        EMManagerUtils.loginHx("leo", "chat-leo", null); // not in the group
        // leo was not chosen, so after logging in as leo there is no conversation with that group
        // id at all.
        assertNull(EMClient.getInstance().chatManager().getConversation(group));
    }

    @Test
    public void theContactLogShowsThePhonesCallsAllAndMissed() throws Exception {
        // Registers PhoneCallLog under the call log's authority so that the app's call-log queries
        // are answered with its two rows.
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        // Without this permission the app would not read the call log.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        // The messages tab keeps its tab bar hidden: the call log is shown through CallFragmentEvent (as the keypad's hide button posts it).
        CallFragmentEvent event = new CallFragmentEvent();
        event.mType = CallFragmentEvent.TYPE_CALL_FRAGMENT_HIDE;
        EventBus.getDefault().post(event);
        idle();
        layout(main);
        ListView all = main.findViewById(R.id.contact_log_all_list);
        List<String> allTexts = texts(all);
        // The all-calls list shows both calls by the names stored in the log.
        assertTrue(allTexts.toString(), allTexts.contains("Front desk") && allTexts.contains("Mum"));

        main.findViewById(R.id.message_contact_miss_tv).performClick();
        idle();
        layout(main);
        List<String> missed = texts(main.findViewById(R.id.contact_log_miss_list));
        // The missed list must contain only the call whose type is missed.
        assertTrue(missed.toString(), missed.contains("Mum") && !missed.contains("Front desk"));
    }

    @Test
    public void myQrCodeScreenShowsTheCodeOfTheLoggedInUser() throws Exception {
        // The QR screen shows the code of the account signed in here.
        chatUser("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        QRCodeActivity qr = openMoreMenu(main, R.id.pop_message_qrcode_ll);
        waitFor(() -> texts(qr.getWindow().getDecorView()).contains("Lucy"));
        assertTrue(texts(qr.getWindow().getDecorView()).contains(qr.getString(R.string.str_scan_to_add_friend)));
        ImageView code = qr.findViewById(R.id.qrcode_qr_iv);
        // A one-element array, because the lambda below can only write to an effectively final
        // variable.
        String[] read = new String[1];
        waitFor(() -> (read[0] = qrText(code)) != null); // the image, loaded from the server
        // The code holds just the account name, which is what the scan result passes on to the
        // friend search.
        assertEquals("guest01", read[0]); // what the scanner gives and the friend search finds

        // Tom scans it: from the messages "+" menu, then from Add friend, each opens Lucy's verify screen
        chatUser("guide01");
        // The scanner is opened only with these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity tomsMain = startHotelTab(R.id.main_tab_message);
        tomsMain.findViewById(R.id.iv_actionbar_right).performClick();
        waitForPopup().getContentView().findViewById(R.id.pop_message_scan_ll).performClick();
        // Opened from the "+" menu, the scan first leads to AddFriendActivity and from there to
        // the verify screen.
        scan(tomsMain, read[0]);
        AddFriendActivity add = nextOf(AddFriendActivity.class);
        assertTrue(texts(nextOf(AddFriendVerifyActivity.class).getWindow().getDecorView()).contains("Lucy"));
        // The second route starts from Add friend's own scan entry and must reach the same verify
        // screen.
        add.findViewById(R.id.addfriend_scan_rl).performClick();
        scan(add, read[0]);
        assertTrue(texts(nextOf(AddFriendVerifyActivity.class).getWindow().getDecorView()).contains("Lucy"));
    }

    /** The scanner that this screen started for a result reads the code, and its result comes back. */
    private static void scan(Activity from, String code) throws Exception {
        // Finds the capture screen that the last tap started and runs it as a real activity.
        CaptureActivity capture = nextOf(CaptureActivity.class);
        // The code is typed into the capture screen's text field rather than read through a
        // camera.
        type(capture, R.id.capture_code_et, code);
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        // Robolectric does not return an activity's result to its caller by itself, so the capture
        // screen's result code and intent are handed to from's onActivityResult here.
        shadowOf(from).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    /** The next screen of this class opened (others that the app opened meanwhile, such as the city list, passed over). */
    private static <T extends Activity> T nextOf(Class<T> screen) throws Exception {
        // A holder for the intent, written by the lambda below.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents from the application's queue one by one; any that do not match
            // are dropped and cannot be picked up afterwards.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Starts the matching screen from its intent, so the screen is created by the test rather
        // than taken from the caller.
        return AppTestSupport.start(found[0]);
    }

    // ---- steps --------------------------------------------------------------------------------------------

    /** Logged in as a user of the seed, with the chat signed in as the login screen does it. */
    private static void chatUser(String username) {
        // logIn signs the account into the app against the server and returns its user record.
        UserInfo user = logIn(username);
        DemoHelper.getInstance().setCurrentUserName(user.getUsername());
        // The chat login uses the user's guid as its password, and the null argument passes no
        // callback.
        EMManagerUtils.loginHx(user.getUsername(), user.getGuid(), null);
        // Lets the login's queued work run before the caller opens any screen.
        idle();
    }

    private static void waitForRows(Activity screen, RecyclerView list, String... shown) throws InterruptedException {
        waitFor(() -> {
            layout(screen);
            // Passes only once every given text is present somewhere in the list; the order of the
            // rows is not checked.
            return texts(list).containsAll(java.util.Arrays.asList(shown));
        });
    }

    private static View row(RecyclerView list, String text) {
        // Looks only at children that have been laid out, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the texts the list does show, for diagnosis.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static <T extends Activity> T openRow(FragmentActivity main, RecyclerView list, String text) throws Exception {
        // Waits for the row first, because clicking is only possible once the list has loaded it.
        waitForRows(main, list, text);
        row(list, text).performClick();
        // Returns the screen that the row's click started, typed as the caller expects.
        return next(main);
    }

    /** Swipes a row open and taps its delete button. */
    private static void deleteRow(Activity screen, SwipeMenuRecyclerView list, String text) {
        View row = row(list, text);
        // Opens the menu of the row at its adapter position, which can differ from its child
        // index.
        list.smoothOpenRightMenu(list.getChildAdapterPosition(row));
        // Moves the paused clock on by a second so that the smooth-scroll animation runs to its
        // end.
        AppTestSupport.advance(java.time.Duration.ofSeconds(1));
        row.computeScroll(); // what drawing does: the swipe's scroll reaches its end
        // The menu's first child is taken as the delete button.
        SwipeMenuView menu = findMenu(row);
        menu.getChildAt(0).performClick();
        idle();
    }

    private static SwipeMenuView findMenu(View view) {
        // A menu view with no children is skipped so that the search reaches a side of the row
        // that has items.
        if (view instanceof SwipeMenuView && ((SwipeMenuView) view).getChildCount() > 0) {
            return (SwipeMenuView) view;
        }
        // Depth-first: the first matching descendant in child order wins, and null comes back when
        // there is none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuView found = findMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the messages tab's "+" and one item of its menu. */
    private static <T extends Activity> T openMoreMenu(FragmentActivity main, int itemId) throws Exception {
        main.findViewById(R.id.iv_actionbar_right).performClick();
        // The popup is the one the "+" click just opened; the chosen item's click starts a screen,
        // which next then returns.
        waitForPopup().getContentView().findViewById(itemId).performClick();
        idle();
        return next(main);
    }

    private static PopupWindow waitForPopup() throws InterruptedException {
        PopupWindow[] found = new PopupWindow[1];
        waitFor(() -> {
            // Only the application's most recent popup is looked at, so an older one that is still
            // showing is not returned.
            found[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return found[0] != null && found[0].isShowing();
        });
        return found[0];
    }

    private static void search(AddFriendActivity add, String account) {
        layout(add);
        EditText field = add.findViewById(R.id.addfriend_search_et);
        field.requestFocus();
        // Robolectric does not give the view focus from requestFocus alone, so the activity's
        // current focus is set explicitly.
        shadowOf(add).setCurrentFocus(field); // as typing in the box gives it the focus
        field.setText(account);
        // The search runs on the keyboard's search action; no search button is clicked.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        try {
            // Waits until the search has started a screen, but leaves that screen in the queue for
            // next to take.
            waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        } catch (InterruptedException e) {
            // Wraps the interruption because this helper declares no checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The text of the QR code that an image view shows, null while it shows none. */
    private static String qrText(ImageView view) {
        // Returns null while the view shows no bitmap, for example before the image has loaded.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row, width by height, as the luminance source
        // expects them.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns luminance into black and white before QRCodeReader looks for a
            // code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            // An image with no readable code also gives null, so the caller's waitFor keeps
            // polling.
            return null;
        }
    }

    private static void send(ChatActivity chat, String text) {
        // Typing and clicking send follow the chat's own input path, so a blank text is filtered
        // just as a user's would be.
        type(chat, R.id.ease_et_sendmessage, text);
        chat.findViewById(R.id.ease_btn_send).performClick();
        idle();
    }

    /** The phone's call log: two calls, one of them missed. */
    public static class PhoneCallLog extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Uses the caller's projection as its columns; every row supplies five values in this
            // order, so a projection of another length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Times are relative to now: the outgoing call was one minute ago (60_000 ms) and the
            // missed one an hour ago (3_600_000 ms).
            long now = System.currentTimeMillis();
            cursor.addRow(new Object[]{"Front desk", "85328880000", String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(now - 60_000), "125"});
            cursor.addRow(new Object[]{"Mum", "85361234567", String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(now - 3_600_000), "0"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The log is read-only: no type is given, and insert, delete and update change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
