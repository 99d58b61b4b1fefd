/*
 * Drives the app's SIM card screens end to end under Robolectric: adding, tagging, deleting and
 * defaulting cards, managing delivery addresses, buying a card for delivery or pickup, recharging,
 * switching data plans, and confirming receipt of a shipped order. Each test starts from a reset
 * server and a signed-in account, opens a screen through the main activity's tabs, and then walks
 * on through whichever activity or dialog each tap opened. The private helpers find views by shown
 * text, by swipe menu or by dialog, and tap them; after each tap, the test idles the main looper
 * or polls with waitFor until the server's answer has reached the views. Activity results and new
 * intents are never delivered by Robolectric on its own, so tests that need them peek the started
 * intent first and hand the result or intent back to the waiting activity themselves.
 */
package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.text;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.continentPage;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardIntroActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardOrderListFragment;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.sim.MySimCardActivity;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SIM card jobs, from the SIM card tab and the profile tab, with the stand-in server. */
@RunWith(AppTestRunner.class)
public class SimTest {

    /**
     * The card already bound to the signed-in account; simCardTab waits for it, so every test that
     * opens the tab starts with it listed.
     */
    private static final String MY_CARD = "89860000000000000001";
    /**
     * A card that this account is allowed to add: each test that submits it gets "SIM card added"
     * and then finds it in a list.
     */
    private static final String FREE_CARD = "89860000000000000002";

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps the cards, addresses and orders that one test adds or deletes from
        // leaking into the next.
        AppTestSupport.resetServer();
        AppTestSupport.signIn("13800000000");
        // Granted up front so that screens which check for the camera, such as the scan screen
        // that some tests open, find the permission already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Opens the main activity on the SIM card tab and returns only once the tab's card list has
     * come back from the server, which is shown by MY_CARD appearing.
     */
    private static FragmentActivity simCardTab() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_mall_linear);
        waitFor(() -> shows(main, MY_CARD));
        return main;
    }

    /**
     * Matches whole texts, because contains on the list compares each string for equality: "8986"
     * does not match a view showing MY_CARD.
     */
    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static boolean shows(View root, String text) {
        return texts(root).contains(text);
    }


    /**
     * The dialog is looked up by its edit field, so the returned dialog is the one holding the
     * number input rather than any other dialog that may be showing.
     */
    private static Dialog openAddCardDialog(FragmentActivity main) throws InterruptedException {
        main.findViewById(R.id.simcard_add_iv).performClick();
        AppTestSupport.idle();
        return dialogWith(R.id.alertdialog_edit_et);
    }

    /**
     * Leaves the dialog as the app leaves it: a refused number keeps it open for another try, and
     * an accepted one closes it, which the tests assert.
     */
    private static void submit(Dialog dialog, String number) {
        ((EditText) dialog.findViewById(R.id.alertdialog_edit_et)).setText(number);
        dialog.findViewById(R.id.btn_pos).performClick();
        AppTestSupport.idle();
    }

    /** My SIM cards, opened as the app's own entry (SimModel.mySimCards without an observer) opens it. */
    private static MySimCardActivity mySimCards(BaseActivity from) throws Exception {
        // Passing a null observer starts the screen the way the app's own entry does; the start
        // comes after the call returns, so the test polls until Robolectric has recorded it before
        // next takes the started activity.
        SimModel.mySimCards(from, null);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static RecyclerView cardList(MySimCardActivity activity) {
        return activity.findViewById(R.id.mysim_cards_recyclerview);
    }

    /** The first button of a row's swipe menu (the menu that the row shows when swiped). */
    private static View swipeMenuButton(View row) {
        // Depth-first search: the first SwipeMenuView that has children wins, and its first child
        // is the button returned; it returns null when no such view is found, and callers tap the
        // result at once.
        if (row instanceof SwipeMenuView && ((ViewGroup) row).getChildCount() > 0) {
            return ((ViewGroup) row).getChildAt(0);
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View found = swipeMenuButton(((ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user would: the view showing it, or the nearest parent that takes the tap. */
    private static void tap(View root, String text) {
        // Searches only visible views, so a hidden view that carries the same text cannot be
        // chosen.
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // Climbs from the text view to the first ancestor with a click listener, since rows
        // usually listen on their container; if none listens, the climb stops at the root and that
        // view gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestSupport.idle();
    }

    private static View withText(View root, String text) {
        // Checking visibility at each level prunes any subtree under a GONE or INVISIBLE parent,
        // even when its children are marked visible themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the full text, so "Hong Kong" does not match "Hong Kong, China"; the first
        // match in depth-first child order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Whether a request's loading dialog shows. */
    private static boolean loading() {
        // A loading dialog is recognised by holding msgTextView; the tests wait until it is gone
        // so that a tap does not land while a request is still changing the screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.msgTextView) != null) {
                return true;
            }
        }
        return false;
    }

    /** The page of the SIM card order list with the status ("-1" all), once it shows orders. */
    private static SwipeRecyclerView simOrderPage(FragmentActivity orders, String status) throws Exception {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Each order page is a SimCardOrderListFragment whose "type" argument holds its
            // status; the tests use "-1" and "2", the page reached from the profile's to-receive
            // row.
            if (f instanceof SimCardOrderListFragment && status.equals(f.getArguments().getString("type"))) {
                SwipeRecyclerView list = f.getView().findViewById(R.id.recyclerview);
                // RecyclerView adds child rows only after a layout pass, so the test waits for the
                // adapter to hold orders and then lays the activity out, which lets callers use
                // getChildAt.
                waitFor(() -> list.getOriginAdapter().getItemCount() > 0);
                AppTestSupport.layout(orders);
                return list;
            }
        }
        throw new AssertionError("no order page " + status);
    }

    /** The row of a data plan on the SIM card tab. */
    private static View planRow(FragmentActivity main, String name) {
        // Returns null once the plan has left the tab's list of current plans, which the stop step
        // of the plan test waits for.
        ViewGroup plans = main.findViewById(R.id.item_simcard_dataplan_linear);
        for (int i = 0; i < plans.getChildCount(); i++) {
            if (name.equals(text(plans.getChildAt(i), R.id.item_dataplan_name_tv))) {
                return plans.getChildAt(i);
            }
        }
        return null;
    }

    /** Confirms the tab's dialog, whose confirm button is enabled after its countdown. */
    private static void confirmAfterCountdown(Activity activity) throws InterruptedException {
        Dialog dialog = dialogWith(R.id.btn_pos);
        TextView confirm = dialog.findViewById(R.id.btn_pos);
        // The button first reads "Confirm (3s)", "(2s)" or "(1s)" and stays disabled while
        // counting; only when it is enabled does its text turn back into str_bt_confirm.
        waitFor(() -> confirm.getText().toString().matches("Confirm \\([123]s\\)"));
        assertFalse(confirm.isEnabled());
        waitFor(() -> confirm.isEnabled());
        assertEquals(activity.getString(R.string.str_bt_confirm), confirm.getText().toString());
        confirm.performClick();
        AppTestSupport.idle();
    }

    // ---- the SIM card jobs, one test each -------------------------------------------------------------

    @Test
    public void addACardByItsNumberShowsItOnTheTabAndInMySimCards() throws Exception {
        FragmentActivity main = simCardTab();
        Dialog dialog = openAddCardDialog(main);

        // An empty number is refused before any request, so the toast can be read at once without
        // waiting.
        submit(dialog, "");
        assertEquals(main.getString(R.string.str_input_correct_sim_code), ShadowToast.getTextOfLatestToast());
        // A number the server does not know gets a toast, and the dialog stays open so the user
        // can correct it.
        submit(dialog, "89860000000000009999");
        waitForToast("This SIM card number does not exist");
        assertTrue(dialog.isShowing());

        submit(dialog, FREE_CARD);
        waitForToast("SIM card added");
        // The tab then lists both numbers in full, while My SIM cards masks them:
        // "89860000000000000002" shows as "8986****0002", with only the first four and last four
        // digits kept.
        waitFor(() -> shows(main, FREE_CARD));
        assertFalse(dialog.isShowing());
        assertTrue(shows(main, MY_CARD));

        MySimCardActivity mine = mySimCards((BaseActivity) main);
        assertTrue(shows(mine, "8986****0001"));
        assertTrue(shows(mine, "8986****0002"));
        assertEquals(2, cardList(mine).getAdapter().getItemCount());
    }

    @Test
    public void addACardFromAScannedCode() throws Exception {
        FragmentActivity main = simCardTab();
        Dialog dialog = openAddCardDialog(main);
        // In this dialog the icon with this id opens the scan screen, as next(main) returning a
        // CaptureActivity shows.
        dialog.findViewById(R.id.alertdialog_edit_delete_iv).performClick();
        AppTestSupport.idle();

        // The scan intent is peeked before next(main) takes the activity, so it is still at hand
        // later to match the result to the request.
        Intent scan = shadowOf(main).peekNextStartedActivity();
        CaptureActivity capture = next(main);
        ((EditText) capture.findViewById(R.id.capture_code_et)).setText("89860000000000000003");
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        // The scan screen adds the card itself and closes only after the server has answered, so
        // the "SIM card added" toast comes from it.
        waitFor(capture::isFinishing);
        assertEquals("SIM card added", ShadowToast.getTextOfLatestToast());

        // Robolectric does not pass a result back by itself; handing over the capture's code and
        // intent is what lets the tab reload and close the add dialog.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(() -> shows(main, "89860000000000000003"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagACardThenDeleteIt() throws Exception {
        FragmentActivity main = simCardTab();
        MySimCardActivity mine = mySimCards((BaseActivity) main);
        RecyclerView list = cardList(mine);
        View row = list.getChildAt(0);
        // Before any tag is saved, the first card's owner label reads "Mine".
        assertEquals("Mine", ((TextView) row.findViewById(R.id.item_simcard_owner_tv)).getText().toString());

        // the screen ignores the tap until its tags have loaded: the user taps again
        waitFor(() -> {
            row.findViewById(R.id.item_simcard_edit_iv).performClick();
            AppTestSupport.idle();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selecttag_gv) != null;
        });
        // Index 3 of the tag grid is asserted to be "Travel" before it is clicked, so a change in
        // the tag order fails here rather than saving a wrong tag.
        Dialog tagDialog = dialogWith(R.id.dialog_selecttag_gv);
        GridView tags = tagDialog.findViewById(R.id.dialog_selecttag_gv);
        int travel = 3;
        assertEquals("Travel", tags.getAdapter().getItem(travel));
        // performItemClick takes the position and the id; with no view passed, both are the same
        // index, 3.
        tags.performItemClick(null, travel, travel);
        tagDialog.findViewById(R.id.std_confirm_btn).performClick();
        waitForToast("Tag saved");
        // The row is fetched again inside the wait, because the list may rebind or replace its
        // child views after the save.
        waitFor(() -> "Travel".equals(((TextView) cardList(mine).getChildAt(0)
                .findViewById(R.id.item_simcard_owner_tv)).getText().toString()));

        // the row's swipe menu holds the delete button
        swipeMenuButton(cardList(mine).getChildAt(0)).performClick();
        AppTestSupport.idle();
        dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        waitForToast("SIM card deleted");
        // With its one card deleted, the screen swaps the card list (set to GONE) for the empty
        // layout and its banner.
        waitFor(() -> mine.findViewById(R.id.mysim_nocard_linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.mysim_cards_linear).getVisibility());
        assertTrue(shows(mine, "Get a travel SIM card"));
        // the banner is loaded by the number that its image had in the original build
        ImageView banner = mine.findViewById(R.id.mysim_banner_iv);
        waitFor(() -> banner.getDrawable() != null);
        // (its placeholder image is 64 x 32)
        assertEquals(64, banner.getDrawable().getIntrinsicWidth());
        assertEquals(32, banner.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void addAnAddressEditItAndDeleteIt() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_myaddress_linear).performClick();
        Activity addresses = next(main);
        // The list already holds one address from the server, so the address added next becomes
        // the second row.
        waitFor(() -> shows(addresses, "Li Hua"));

        addresses.findViewById(R.id.myaddress_add_btn).performClick();
        Intent addIntent = shadowOf(addresses).peekNextStartedActivity();
        Activity add = next(addresses);
        // Submitting the empty form is refused by the form itself, starting with the recipient
        // name check, so the toast is read with no wait.
        add.findViewById(R.id.dialog_submit_btn).performClick();
        assertEquals(add.getString(R.string.str_input_recipient_name), ShadowToast.getTextOfLatestToast());

        type(add, R.id.dialog_address_name_et, "Wang Fang");
        add.findViewById(R.id.dialog_address_areacode_tv).performClick();
        AppTestSupport.idle();
        Dialog areaCodes = dialogWith(R.id.cityarea_recyclerview);
        // The area code list arrives from a request, so the test waits for its row before tapping
        // it.
        waitFor(() -> withText(decor(areaCodes), "Hong Kong, China") != null);
        tap(decor(areaCodes), "Hong Kong, China");
        type(add, R.id.dialog_address_phone_et, "61234567");
        type(add, R.id.dialog_address_postal_et, "999077");
        add.findViewById(R.id.dialog_address_city_tv).performClick();
        AppTestSupport.idle();
        Dialog cities = dialogWith(R.id.dialog_city_tab);
        // The city picker takes two levels here and closes itself after the second choice, which
        // the next assertion checks.
        tap(decor(cities), "Hong Kong");
        tap(decor(cities), "Kowloon");
        assertFalse(cities.isShowing());
        type(add, R.id.dialog_address_address_et, "1 Nathan Road");
        add.findViewById(R.id.dialog_submit_btn).performClick();
        waitFor(add::isFinishing);
        assertEquals("Address added", ShadowToast.getTextOfLatestToast());
        shadowOf(addresses).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list shows the address as city, district and street joined by spaces.
        waitFor(() -> shows(addresses, "Hong Kong Kowloon 1 Nathan Road"));
        assertTrue(shows(addresses, "Wang Fang"));

        RecyclerView list = addresses.findViewById(R.id.myaddress_recyclerview);
        // Row 1 is the address just added, since row 0 keeps the address that was there first.
        list.getChildAt(1).findViewById(R.id.item_address_edit_iv).performClick();
        Intent editIntent = shadowOf(addresses).peekNextStartedActivity();
        Activity edit = next(addresses);
        assertEquals("Wang Fang", ((TextView) edit.findViewById(R.id.dialog_address_name_et)).getText().toString());
        type(edit, R.id.dialog_address_address_et, "2 Canton Road");
        edit.findViewById(R.id.dialog_submit_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Address saved", ShadowToast.getTextOfLatestToast());
        shadowOf(addresses).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> shows(addresses, "Hong Kong Kowloon 2 Canton Road"));

        // Deleting the edited row leaves only the original address, which is checked by name.
        swipeMenuButton(list.getChildAt(1)).performClick();
        AppTestSupport.idle();
        dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        waitForToast("Address deleted");
        waitFor(() -> !shows(addresses, "Wang Fang"));
        assertTrue(shows(addresses, "Li Hua"));
    }

    @Test
    public void buyASimCardWithAChosenAddressAndFindTheOrderWithItsExpressTrace() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_homepage_linear);
        // Page 0 of the homepage's continent pager holds the plan with the "Buy now" action that
        // is tapped below.
        RecyclerView plans = continentPage(main, 0);
        // the SIM card's description page (it has no buying action of its own)
        main.findViewById(R.id.homepage_simcard_rl).performClick();
        SimCardIntroActivity intro = next(main);
        assertEquals("Travel SIM card", text(intro, R.id.titlebar_title_tv));
        // Finishing the description screen leaves it out of the way, and the purchase starts again
        // from the homepage plan list.
        intro.finish();

        tap(plans, "Buy now");
        SimCardConfirmOrderActivity confirm = next(main);
        assertEquals("Japan5 days 1GB/day (global SIM card included)", text(confirm, R.id.sco_dataplan_title_tv));
        waitFor(() -> "Li Hua".equals(text(confirm, R.id.sco_address_receiver_tv)) && shows(confirm, "SF Express"));
        // the first express company is taken, and its fee is in the price
        waitFor(() -> "¥58".equals(text(confirm, R.id.sco_order_price_tv)));

        confirm.findViewById(R.id.sco_addressinfo_rl).performClick();
        AppTestSupport.idle();
        Dialog addresses = dialogWith(R.id.dialog_address_list_linear);
        ViewGroup companies = confirm.findViewById(R.id.sco_express_linear);
        // Keeping the old first row lets the wait tell a rebuilt list, which has a new view, from
        // the unchanged one that still holds two rows.
        View before = companies.getChildAt(0);
        tap(decor(addresses), "Li Hua");
        assertFalse(addresses.isShowing());
        // the chosen address's express companies are loaded again
        waitFor(() -> companies.getChildCount() == 2 && companies.getChildAt(0) != before && !loading());
        tap(companies, "EMS");
        waitFor(() -> "¥38".equals(text(confirm, R.id.sco_order_price_tv)));
        // A count of "00" is read as zero and replaced by 1, so the price stays ¥38.
        type(confirm, R.id.sco_count_et, "00");
        assertEquals("1", text(confirm, R.id.sco_count_et));

        confirm.findViewById(R.id.sco_submit_btn).performClick();
        // leaving the payment for later: the order waits for it
        dialogWith(R.id.dialog_payment_close_iv).findViewById(R.id.dialog_payment_close_iv).performClick();
        AppTestSupport.idle();
        SimCardOrderDetailActivity placed = next(confirm);
        waitFor(() -> "Awaiting payment".equals(text(placed, R.id.scodetail_status_tv)));
        assertEquals("SC1004", text(placed, R.id.scodetail_orderid_tv));
        assertEquals("¥38", text(placed, R.id.scodetail_payprice_tv));
        assertEquals("Li Hua", text(placed, R.id.scodetail_address_receiver_tv));
        assertEquals(View.VISIBLE, placed.findViewById(R.id.scodetail_pay_btn).getVisibility());

        main.findViewById(R.id.bottombar_profile_linear).performClick();
        AppTestSupport.idle();
        main.findViewById(R.id.profile_simcard_allorder_tv).performClick();
        FragmentActivity orders = next(main);
        // The "-1" page lists every order with the newest first, so row 0 is the order just
        // placed.
        RecyclerView all = simOrderPage(orders, "-1");
        View newest = all.getChildAt(0);
        assertEquals("Japan", text(newest, R.id.item_so_area_tv));
        assertEquals("Awaiting payment", text(newest, R.id.item_so_status_tv));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.item_so_pay_btn).getVisibility());

        // the shipped order, from the profile's "to receive" row
        main.findViewById(R.id.profile_simcard_receive_linear).performClick();
        FragmentActivity toReceive = next(main);
        SwipeRecyclerView shippedOrders = simOrderPage(toReceive, "2");
        // Exactly one order on the to-receive page is the shipped one, opened below.
        assertEquals(1, shippedOrders.getOriginAdapter().getItemCount());
        shippedOrders.getChildAt(0).performClick();
        SimCardOrderDetailActivity shipped = next(toReceive);
        waitFor(() -> "Shipped".equals(text(shipped, R.id.scodetail_status_tv)));
        assertEquals("Out for delivery in Shenzhen Nanshan", text(shipped, R.id.scodetail_express_detail_tv));
        shipped.findViewById(R.id.scodetail_express_info_rl).performClick();
        AppTestSupport.idle();
        Dialog trace = dialogWith(R.id.dialog_express_rv);
        // The trace dialog's rows exist only after layout, and the list of its texts doubles as
        // the failure message.
        AppTestSupport.layout(shipped);
        List<String> steps = texts(decor(trace));
        assertTrue(steps.toString(), steps.contains("Tracking number: EM123456789CN"));
        assertTrue(steps.toString(), steps.contains("Picked up by EMS"));
    }

    @Test
    public void rechargeACardFromQuickRecharge() throws Exception {
        FragmentActivity main = simCardTab();
        // The recharge screen's plans are later read from continentPage(recharge, 0), so the test
        // waits for the static continent list to be loaded first.
        waitFor(() -> HomepageFragment.CONTINENT_LIST != null);
        main.findViewById(R.id.item_simcard_charge_btn).performClick();
        FragmentActivity recharge = next(main);
        EditText card = recharge.findViewById(R.id.qr_cardnum_et);
        // Opened from the tab's charge button, the screen starts with MY_CARD already in the card
        // field.
        assertEquals(MY_CARD, card.getText().toString());

        // the field offers my cards (once their list is in); a whole number that the server does not know is refused there
        waitFor(() -> ReflectionHelpers.getField(recharge, "mMySimCardList") != null);
        card.requestFocus();
        AppTestSupport.idle();
        PopupWindow myCards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(myCards.isShowing());
        card.setText("89860000000000009999");
        // A full but unknown number shows its refusal inside the popup, not as a toast.
        waitFor(() -> shows(myCards.getContentView(), "This SIM card number does not exist"));
        // The partial "8986" brings MY_CARD back into the popup, and tapping it closes the popup
        // and fills the field.
        card.setText("8986");
        waitFor(() -> shows(myCards.getContentView(), MY_CARD));
        tap(myCards.getContentView(), MY_CARD);
        waitFor(() -> !myCards.isShowing());
        assertEquals(MY_CARD, card.getText().toString());

        tap(continentPage(recharge, 0), "Top up now");
        // The confirm screen starts after the tap returns, so the start is awaited before next
        // takes it.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        DataPlanConfirmOrderActivity confirm = next(recharge);
        assertEquals(MY_CARD, text(confirm, R.id.dporder_simcard_tv));
        assertEquals("Japan", text(confirm, R.id.dporder_area_tv));
    }

    // ---- what the SIM card screens also offer ---------------------------------------------------------------

    @Test
    public void withoutACardTheTabOffersTheAddFormWhichTakesAScannedCode() throws Exception {
        FragmentActivity main = simCardTab();
        MySimCardActivity mine = mySimCards((BaseActivity) main);
        // Deleting the only card leaves the account with none, which the SIM card tab shows only
        // once it reloads.
        swipeMenuButton(cardList(mine).getChildAt(0)).performClick();
        AppTestSupport.idle();
        dialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick();
        waitForToast("SIM card deleted");

        // Leaving the tab and coming back makes it reload, after which the empty-state form is
        // present and the add icon is gone.
        main.findViewById(R.id.bottombar_homepage_linear).performClick();
        main.findViewById(R.id.bottombar_mall_linear).performClick();
        waitFor(() -> main.findViewById(R.id.simcard_empty_linear) != null);
        assertEquals(View.GONE, main.findViewById(R.id.simcard_add_iv).getVisibility());
        main.findViewById(R.id.simcard_add_btn).performClick();
        assertEquals(main.getString(R.string.str_input_correct_sim_code), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.simcard_input_scan_iv).performClick();
        AppTestSupport.idle();
        Intent scan = shadowOf(main).peekNextStartedActivity();
        // Unlike the add dialog, the empty form asks the scanner not to add the card itself: the
        // code only comes back to fill the field.
        assertFalse(scan.getBooleanExtra("auto_add", false));
        CaptureActivity capture = next(main);
        ((EditText) capture.findViewById(R.id.capture_code_et)).setText(FREE_CARD);
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        // Here the scan screen finishes as soon as confirm is tapped, with no wait, since the card
        // is added later by the form's own button.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppTestSupport.idle();
        assertEquals(FREE_CARD, text(main, R.id.simcard_input_et));

        main.findViewById(R.id.simcard_add_btn).performClick();
        waitForToast("SIM card added");
        // Once a card exists, the tab drops the empty form and shows the add icon again.
        waitFor(() -> shows(main, FREE_CARD) && main.findViewById(R.id.simcard_empty_linear) == null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.simcard_add_iv).getVisibility());
    }

    @Test
    public void inMySimCardsACardIsAddedAndMadeTheDefault() throws Exception {
        MySimCardActivity mine = mySimCards((BaseActivity) simCardTab());
        mine.findViewById(R.id.titlebar_right_view).performClick();
        AppTestSupport.idle();
        Dialog add = dialogWith(R.id.alertdialog_edit_et);
        // A number of the wrong form is refused locally, with no request, so the toast is read at
        // once.
        submit(add, "123456789");
        assertEquals(mine.getString(R.string.str_input_correct_sim_code), ShadowToast.getTextOfLatestToast());
        // This number is known to the server but bound elsewhere, so it is refused with its own
        // toast.
        submit(add, "89860000000000000009");
        waitForToast("This SIM card is bound to another account");
        submit(add, FREE_CARD);
        waitForToast("SIM card added");
        waitFor(() -> cardList(mine).getAdapter().getItemCount() == 2);
        AppTestSupport.layout(mine);
        // The added card is the second row until it is made the default; after that the list puts
        // it first, as the final wait checks.
        View added = cardList(mine).getChildAt(1);
        assertEquals("8986****0002", text(added, R.id.item_simcard_num_tv));

        added.findViewById(R.id.item_simcard_default_linear).performClick();
        waitForToast("Default card changed");
        waitFor(() -> "8986****0002".equals(text(cardList(mine).getChildAt(0), R.id.item_simcard_num_tv)));
    }

    @Test
    public void anOldCardNumberIsUpgradedToANewCardForFree() throws Exception {
        MySimCardActivity mine = mySimCards((BaseActivity) simCardTab());
        mine.findViewById(R.id.titlebar_right_view).performClick();
        AppTestSupport.idle();
        Dialog add = dialogWith(R.id.alertdialog_edit_et);
        // This number closes the add dialog and opens an upgrade offer instead of adding a card,
        // shown by str_simcard_expire.
        submit(add, "12345678901");
        assertFalse(add.isShowing());
        Dialog offer = dialogWith(R.id.btn_pos);
        assertTrue(shows(decor(offer), mine.getString(R.string.str_simcard_expire)));
        offer.findViewById(R.id.btn_pos).performClick();
        AppTestSupport.idle();

        Dialog form = dialogWith(R.id.dialog_simupdate_areacode_tv);
        TextView area = form.findViewById(R.id.dialog_simupdate_areacode_tv);
        // The area code comes from a request, so filling the form waits until it reads "86".
        waitFor(() -> "86".equals(area.getText().toString()));
        ((TextView) form.findViewById(R.id.dialog_simupdate_name_et)).setText("Wang Fang");
        ((TextView) form.findViewById(R.id.dialog_simupdate_phone_et)).setText("13800000001");
        ((TextView) form.findViewById(R.id.dialog_simupdate_address_et)).setText("8 Keyuan Road");
        form.findViewById(R.id.dialog_simupdate_pos).performClick();
        // the province and city are chosen, not typed
        assertEquals(mine.getString(R.string.str_select_province_city), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.dialog_simupdate_city_tv).performClick();
        AppTestSupport.idle();
        Dialog cities = dialogWith(R.id.dialog_city_tab);
        tap(decor(cities), "Guangdong");
        tap(decor(cities), "Shenzhen");
        tap(decor(cities), "Nanshan");
        // The three-level picker writes its choices into the form joined by spaces.
        assertEquals("Guangdong Shenzhen Nanshan", ((TextView) form.findViewById(R.id.dialog_simupdate_city_tv)).getText().toString());
        form.findViewById(R.id.dialog_simupdate_pos).performClick();
        waitFor(() -> !form.isShowing());
        Dialog result = dialogWith(R.id.btn_pos);
        assertTrue(shows(decor(result), "A new SIM card for 12345678901 will be sent to Wang Fang."));
    }

    @Test
    public void aCardsWaitingPlanIsUsedFirstAndThePlanInUseStopped() throws Exception {
        FragmentActivity main = simCardTab();
        String japan = "Japan 5 days 1GB/day";
        String korea = "South Korea 7 days 1GB/day";
        // At the start the Japan plan is in use, the Korea plan waits, and one plan is listed as
        // expired or used up.
        assertEquals("In use", text(planRow(main, japan), R.id.item_dataplan_status_tv));
        assertEquals("Not started", text(planRow(main, korea), R.id.item_dataplan_status_tv));
        assertEquals("Expired and used-up plans（1）", text(main, R.id.simcard_expire_dataplan_tv));

        planRow(main, korea).findViewById(R.id.item_dataplan_func_btn).performClick();
        AppTestSupport.idle();
        assertTrue(shows(decor(dialogWith(R.id.btn_pos)), "Use " + korea + " first? " + japan
                + " is in use now; it stops being used and " + korea + " starts at once."));
        // The confirm button needs its countdown to run out, so the helper waits for it rather
        // than clicking at once.
        confirmAfterCountdown(main);
        waitForToast("The data plan is now in use");
        waitFor(() -> "In use".equals(text(planRow(main, korea), R.id.item_dataplan_status_tv)));
        // Using the waiting plan first sends the plan in use back to "Not started" rather than
        // ending it.
        assertEquals("Not started", text(planRow(main, japan), R.id.item_dataplan_status_tv));

        View stop = planRow(main, korea).findViewById(R.id.item_dataplan_func_btn);
        assertEquals("Stop using", ((TextView) stop).getText().toString());
        stop.performClick();
        AppTestSupport.idle();
        confirmAfterCountdown(main);
        waitForToast("The data plan has been stopped");
        // A stopped plan leaves the current list and joins the expired ones, so the count goes
        // from 1 to 2.
        waitFor(() -> planRow(main, korea) == null);
        assertEquals("Expired and used-up plans（2）", text(main, R.id.simcard_expire_dataplan_tv));
    }

    @Test
    public void aCardToPickUpNeedsAnOutletAndItsUnpaidOrderCanBeCancelled() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_homepage_linear);
        tap(continentPage(main, 0), "Buy now");
        SimCardConfirmOrderActivity confirm = next(main);
        // The wait for loading to end keeps the pickup tab tap from racing the delivery options
        // request.
        waitFor(() -> "¥58".equals(text(confirm, R.id.sco_order_price_tv)) && !loading());

        confirm.findViewById(R.id.so_takeself_tab).performClick();
        ViewGroup outlets = confirm.findViewById(R.id.sco_takeself_list_linear);
        waitFor(() -> shows(outlets, "Hong Kong") && !loading());
        // no delivery fee for a card picked up
        waitFor(() -> "¥38".equals(text(confirm, R.id.sco_order_price_tv)));
        confirm.findViewById(R.id.sco_submit_btn).performClick();
        // Pickup needs an outlet, so submitting without one is refused with a toast before any
        // request.
        assertEquals("Please choose a pickup point", ShadowToast.getTextOfLatestToast());
        tap(outlets, "Airport counter");
        confirm.findViewById(R.id.sco_submit_btn).performClick();
        dialogWith(R.id.dialog_payment_close_iv).findViewById(R.id.dialog_payment_close_iv).performClick();
        AppTestSupport.idle();

        SimCardOrderDetailActivity placed = next(confirm);
        waitFor(() -> "Awaiting payment".equals(text(placed, R.id.scodetail_status_tv)));
        assertEquals("Self pickup", text(placed, R.id.scodetail_ordertype_tv));
        // A pickup order hides the receiver address and shows the chosen outlet instead, at the
        // same ¥38 price.
        assertEquals(View.GONE, placed.findViewById(R.id.scodetail_receiver_address_rl).getVisibility());
        View outlet = placed.findViewById(R.id.scodetail_takeself_point_linear);
        assertEquals(View.VISIBLE, outlet.getVisibility());
        assertEquals("Airport counter", text(outlet, R.id.item_agent_name_tv));
        assertEquals("¥38", text(placed, R.id.scodetail_payprice_tv));

        placed.findViewById(R.id.scodetail_cancel_btn).performClick();
        waitForToast("Order cancelled");
        waitFor(() -> "Cancelled".equals(text(placed, R.id.scodetail_status_tv)));
        // Once cancelled, the order no longer offers payment.
        assertEquals(View.GONE, placed.findViewById(R.id.scodetail_pay_btn).getVisibility());
    }

    @Test
    public void confirmingTheReceiptOfAShippedOrderAddsItsCard() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_simcard_receive_linear).performClick();
        FragmentActivity toReceive = next(main);
        // Row 0 of the "2" page is the one shipped order that the purchase test also finds there.
        simOrderPage(toReceive, "2").getChildAt(0).performClick();
        SimCardOrderDetailActivity shipped = next(toReceive);
        waitFor(() -> "Shipped".equals(text(shipped, R.id.scodetail_status_tv)));

        shipped.findViewById(R.id.scodetail_confirm_order_btn).performClick();
        waitForToast("Receipt confirmed");
        Dialog bind = dialogWith(R.id.btn_pos);
        assertTrue(shows(decor(bind), shipped.getString(R.string.str_bind_card_tips)));
        // The order turns to "Completed" while the bind dialog is still showing.
        waitFor(() -> "Completed".equals(text(shipped, R.id.scodetail_status_tv)));
        bind.findViewById(R.id.btn_pos).performClick();
        waitFor(() -> shadowOf(shipped).peekNextStartedActivity() != null);

        // back on the main screen (brought to the front, as its launch mode does), the SIM card tab
        Intent goMall = shadowOf(shipped).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), goMall.getComponent().getClassName());
        // Robolectric only records the started intent, so the test delivers it to the running main
        // activity itself, which then shows the SIM card tab listing the received card next to
        // MY_CARD.
        new Instrumentation().callActivityOnNewIntent(main, goMall);
        AppTestSupport.idle();
        waitFor(() -> shows(main, "89860000000000000004"));
        assertTrue(shows(main, MY_CARD));
    }
}
