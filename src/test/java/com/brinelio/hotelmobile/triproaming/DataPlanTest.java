/*
 * Drives the data plan screens under Robolectric: country search, the home page's continent pages,
 * topping up a card, confirming an order with a coupon, the payment sheet, order lists and
 * details, expired plans, and coupon codes. Each test first calls AppTestSupport.resetServer, and
 * most sign in the seeded user 13800000000. The card 89860000000000000001, the orders DP1000 and
 * DP1001, and the coupons come from that user's data on the server. Lists are reached through the
 * fragment whose "type" argument names the tab. Views are laid out by hand before texts are read,
 * and waitFor polls until the server's replies have filled them.
 */
package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.continentPage;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.module.coupon.CouponListFragment;
import com.brinelio.hotelmobile.triproaming.module.coupon.MyCouponActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplan.ExpireListActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanOrderListFragment;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.searchcountry.SearchCountryActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Data plans, their orders and payment, coupons. */
@RunWith(AppTestRunner.class)
public class DataPlanTest {

    /**
     * Runs before every test, because a test may place, pay or cancel orders or redeem coupon
     * codes.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
    }

    @Test
    public void searchingACountryShowsItsPlansAndANameWithNoMatchTheEmptyState() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_homepage_linear);
        main.findViewById(R.id.header_searchbar).performClick();
        SearchCountryActivity search = next(main);

        EditText words = search.findViewById(R.id.search_searchbar_et);
        RecyclerView results = search.findViewById(R.id.search_country_rv);
        // The search runs on the icon's click, not as the text changes.
        words.setText("japan");
        search.findViewById(R.id.search_search_iv).performClick();
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        // texts reads child views, which a RecyclerView creates only once laid out. So the result
        // list is laid out before its rows are read.
        AppTestSupport.layout(search);
        AppTestSupport.layout(search);
        assertTrue(texts(results).contains("Japan"));
        // The expected text must match exactly, including the trailing space after days.
        assertTrue(texts(results).contains("1GB/day | 5 days "));
        assertTrue(texts(results).contains("¥38"));

        words.setText("atlantis");
        search.findViewById(R.id.search_search_iv).performClick();
        View empty = search.findViewById(R.id.search_empty_view);
        // A name with no match shows the empty view and hides the list.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void theHomePagesContinentPagesShowTheirCountriesWithThePlansOfTheFirst() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_homepage_linear);
        RecyclerView asia = continentPage(main, 0);
        // texts lists the texts in view-tree order. So the equals checks order as well as content:
        // two countries, a note and the instructions link, then the rows of the first country's
        // two plans.
        List<String> shown = texts(asia);
        assertEquals(Arrays.asList("Japan", "Thailand", "Each plan comes with a SIM card, delivered to you.", "Plan instructions",
                "1GB/day | 5 days ", "¥38", "¥45", "Buy now", "1GB/day | 7 days ", "¥52", "Buy now"), shown);

        // clickText goes down to the visible TextView whose text equals the argument and clicks
        // that view.
        clickText(asia, "Plan instructions");
        Dialog instructions = shownDialogWith(R.id.dialog_instruction_content_tv);
        assertEquals("Plans start when the SIM card first connects abroad.",
                ((TextView) instructions.findViewById(R.id.dialog_instruction_content_tv)).getText().toString());
        instructions.findViewById(R.id.dialog_instruction_close_iv).performClick();

        // buying a plan with a SIM card goes on to the SIM card order
        clickText(asia, "Buy now");
        // getNextStartedActivity takes the intent without starting the screen. The plan goes along
        // as the Serializable extra "data".
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SimCardConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JP5", ((CountryDataPlanBean.DataPlanBean) order.getSerializableExtra("data")).getPlanId());
    }

    @Test
    public void toppingUpFromTheSearchChecksTheCardAndConfirmsThePlanForIt() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_homepage_linear);
        // Top-up is opened only after the home page's static continent list has been loaded.
        waitFor(() -> HomepageFragment.CONTINENT_LIST != null);
        main.findViewById(R.id.homepage_topup_rl).performClick();
        Activity recharge = next(main);
        EditText card = recharge.findViewById(R.id.qr_cardnum_et);
        // The card number is filled into the field after opening, from the signed-in user's data
        // on the server.
        waitFor(() -> "89860000000000000001".equals(card.getText().toString()));
        recharge.findViewById(R.id.qr_searchbar).performClick();
        // peekNextStartedActivity polls without taking the intent, so next(recharge) can still use
        // it.
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        SearchCountryActivity search = next(recharge);

        ((EditText) search.findViewById(R.id.search_searchbar_et)).setText("thai");
        search.findViewById(R.id.search_search_iv).performClick();
        RecyclerView results = search.findViewById(R.id.search_country_rv);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        AppTestSupport.layout(search);
        AppTestSupport.layout(search);
        // Opened from the top-up screen, the search rows offer Top up now instead of Buy now.
        clickText(results, "Top up now");
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        DataPlanConfirmOrderActivity confirm = next(search);
        // The confirm page carries the card from the top-up screen, together with the chosen
        // country, plan and price.
        assertEquals("89860000000000000001", ((TextView) confirm.findViewById(R.id.dporder_simcard_tv)).getText().toString());
        assertEquals("Thailand", ((TextView) confirm.findViewById(R.id.dporder_area_tv)).getText().toString());
        assertEquals("8 days Unlimited", ((TextView) confirm.findViewById(R.id.dporder_dataplan_tv)).getText().toString());
        assertEquals("¥45", ((TextView) confirm.findViewById(R.id.dporder_price_tv)).getText().toString());
    }

    @Test
    public void confirmingAPlanWithACouponLowersThePriceAsTheServerSaysAndPlacesTheOrder() throws Exception {
        // Reaches the confirm page for the plan of paid order DP1000, whose price is ¥38.
        DataPlanConfirmOrderActivity confirm = confirmBuyingAgain();
        TextView price = confirm.findViewById(R.id.dporder_price_tv);
        TextView coupon = confirm.findViewById(R.id.dporder_coupon_tv);
        assertEquals("¥38", price.getText().toString());
        // The coupon count arrives from the server after the page opens, so the test polls for it.
        waitFor(() -> "1 coupons available".equals(coupon.getText().toString()));

        confirm.findViewById(R.id.dporder_coupon_linear).performClick();
        Dialog coupons = shownDialogWith(R.id.dialog_coupon_rv);
        RecyclerView list = coupons.findViewById(R.id.dialog_coupon_rv);
        // The unavailable tab gives a reason for each coupon. One needs an order of ¥100 or more,
        // against ¥38, and one is for SIM card orders only.
        coupons.findViewById(R.id.dialog_coupon_unavailable_tab).performClick();
        // The dialog is laid out after each tab change, so the list's rows exist as child views
        // before texts reads them.
        layout(coupons);
        assertTrue(texts(list).containsAll(Arrays.asList("Big trip coupon", "For orders of ¥100 or more",
                "SIM card coupon", "Not for data plan orders")));
        coupons.findViewById(R.id.dialog_coupon_available_tab).performClick();
        layout(coupons);
        assertEquals(Arrays.asList("¥5 off", "Orders of ¥30 or more", "Data plan coupon", "2024-01-01 - 2099-12-31",
                "For data plan top-ups"), texts(list));
        // The only available coupon is ¥5 off orders of ¥30 or more. For ¥38 the price becomes 38
        // − 5 = ¥33. The coupon text changes at once, but the price waits for the server's answer.
        list.getChildAt(0).performClick();
        assertEquals("-¥5", coupon.getText().toString());
        waitFor(() -> "¥33".equals(price.getText().toString()));

        confirm.findViewById(R.id.dporder_submit_btn).performClick();
        // The payment sheet shows the discounted amount.
        Dialog sheet = shownDialogWith(R.id.dialog_payment_amount_tv);
        assertEquals("¥33", ((TextView) sheet.findViewById(R.id.dialog_payment_amount_tv)).getText().toString());
        sheet.findViewById(R.id.dialog_payment_close_iv).performClick();
        // Closing the sheet without paying opens the placed order's detail, which shows status
        // Unpaid, id DP1002 and the discount.
        DataPlanOrderDetailActivity placed = next(confirm);
        TextView payAmount = placed.findViewById(R.id.dpodetail_payprice_tv);
        waitFor(() -> "¥33".equals(payAmount.getText().toString()));
        assertEquals("Unpaid", ((TextView) placed.findViewById(R.id.dpodetail_status_tv)).getText().toString());
        assertEquals("DP1002", ((TextView) placed.findViewById(R.id.dpodetail_orderid_tv)).getText().toString());
        // The detail writes the discount with a space after the minus sign, unlike -¥5 on the
        // confirm page.
        assertEquals("- ¥5", ((TextView) placed.findViewById(R.id.dpodetail_discount_tv)).getText().toString());
    }

    @Test
    public void payingOffersTheServersPaymentWaysAndTheStandInPaymentLeavesTheOrderUnpaid() throws Exception {
        DataPlanConfirmOrderActivity confirm = confirmBuyingAgain();
        confirm.findViewById(R.id.dporder_submit_btn).performClick();
        Dialog sheet = shownDialogWith(R.id.dialog_payment_amount_tv);
        assertEquals("¥38", ((TextView) sheet.findViewById(R.id.dialog_payment_amount_tv)).getText().toString());
        LinearLayout ways = sheet.findViewById(R.id.dialog_payment_list_linear);
        // The payment ways are listed in the order the server gives them.
        assertEquals(Arrays.asList("WeChat Pay", "Alipay", "PayPal"), texts(ways));

        // no WeChat app here: the app's own branch opens WeChat's download page and nothing is paid
        ways.getChildAt(0).performClick();
        // The pay click starts an ACTION_VIEW intent, and the sheet stays open for another choice.
        sheet.findViewById(R.id.dialog_payment_pay_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent download = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(sheet.isShowing());

        // Alipay's stand-in answers unpaid (cancelled): the order's detail opens, still to pay
        ways.getChildAt(1).performClick();
        sheet.findViewById(R.id.dialog_payment_pay_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The toast is read once the detail intent has appeared, with no further waiting.
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        DataPlanOrderDetailActivity result = next(confirm);
        TextView status = result.findViewById(R.id.dpodetail_status_tv);
        // The status is filled in from the server after the detail opens.
        waitFor(() -> "Unpaid".equals(status.getText().toString()));
        assertEquals("DP1002", ((TextView) result.findViewById(R.id.dpodetail_orderid_tv)).getText().toString());
        // An unpaid order shows the pay button.
        assertEquals(View.VISIBLE, result.findViewById(R.id.dpodetail_pay_btn).getVisibility());
    }

    @Test
    public void theOrderListAndAnOrdersDetailShowTheOrdersWithTheirStateAndPrice() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_dataplan_allorder_tv).performClick();
        Activity orders = next(main);
        // "-1" is the all-orders tab, which holds the two seeded orders, with the unpaid one
        // first.
        SwipeRecyclerView all = orderList(orders, "-1");
        assertEquals(2, all.getOriginAdapter().getItemCount());
        View unpaid = all.findViewHolderForAdapterPosition(0).itemView;
        // The paid row has no Pay text, so its list is one entry shorter.
        assertEquals(Arrays.asList("SIM card:", "89860000000000000001", "Unpaid", "Thailand", "8 days Unlimited",
                "Amount: ¥45", "Pay"), texts(unpaid));
        assertEquals(Arrays.asList("SIM card:", "89860000000000000001", "Paid", "Japan", "5 days 1GB/day",
                "Amount: ¥38"), texts(all.findViewHolderForAdapterPosition(1).itemView));

        unpaid.performClick();
        DataPlanOrderDetailActivity detail = next(orders);
        TextView status = detail.findViewById(R.id.dpodetail_status_tv);
        waitFor(() -> "Unpaid".equals(status.getText().toString()));
        assertEquals("DP1001", ((TextView) detail.findViewById(R.id.dpodetail_orderid_tv)).getText().toString());
        assertEquals("¥45", ((TextView) detail.findViewById(R.id.dpodetail_payprice_tv)).getText().toString());
        TextView countdown = detail.findViewById(R.id.dpodetail_info_tv);
        // The pay countdown is set after the detail loads. Only its prefix is fixed, because the
        // time left keeps changing.
        waitFor(() -> countdown.getText().toString().startsWith("Time left to pay: "));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dpodetail_cancel_btn).getVisibility());
    }

    @Test
    public void theExpiredListShowsTheCardsExpiredPlans() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_mall_linear);
        // The expired-plans entry may not exist until the mall tab's view is made, and it may not
        // be visible until the card's data arrives. That is why the test checks both null and
        // visibility.
        waitFor(() -> {
            View entry = main.findViewById(R.id.simcard_expire_dataplan_rl);
            return entry != null && entry.getVisibility() == View.VISIBLE;
        });
        main.findViewById(R.id.simcard_expire_dataplan_tv).performClick();
        ExpireListActivity expired = next(main);
        // The first text in the container is the card number. The assertion messages print the
        // whole list when a check fails.
        List<String> shown = texts(expired.findViewById(R.id.expire_container_linear));
        assertEquals("89860000000000000001", shown.get(0));
        assertTrue(shown.toString(), shown.contains("Expired and used-up plans"));
        assertTrue(shown.toString(), shown.contains("Thailand 5 days 2GB/day"));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.item_expire_iv).getVisibility());
    }

    @Test
    public void anUnpaidOrderPaidFromTheListStaysUnpaidAndCancelledFromItsDetailShowsCancelled() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_wait_pay_linear).performClick();
        Activity orders = next(main);
        // "0" is the unpaid tab, which holds only DP1001.
        SwipeRecyclerView toPay = orderList(orders, "0");
        assertEquals(1, toPay.getOriginAdapter().getItemCount());
        toPay.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_dpo_pay_btn).performClick();
        Dialog sheet = shownDialogWith(R.id.dialog_payment_amount_tv);
        assertEquals("¥45", ((TextView) sheet.findViewById(R.id.dialog_payment_amount_tv)).getText().toString());
        ((LinearLayout) sheet.findViewById(R.id.dialog_payment_list_linear)).getChildAt(1).performClick();
        // The second payment way answers cancelled.
        sheet.findViewById(R.id.dialog_payment_pay_btn).performClick();
        // After that answer the sheet closes and the order stays unpaid.
        waitFor(() -> !sheet.isShowing());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        // Laid out again, so the row shows what it holds after the payment attempt.
        AppTestSupport.layout(orders);
        assertTrue(texts(toPay.findViewHolderForAdapterPosition(0).itemView).contains("Unpaid"));

        toPay.findViewHolderForAdapterPosition(0).itemView.performClick();
        DataPlanOrderDetailActivity detail = next(orders);
        TextView status = detail.findViewById(R.id.dpodetail_status_tv);
        waitFor(() -> "Unpaid".equals(status.getText().toString()));
        // Cancelling from the detail sets status Cancelled. It hides the pay button and shows the
        // buy-again button.
        detail.findViewById(R.id.dpodetail_cancel_btn).performClick();
        waitFor(() -> "Cancelled".equals(status.getText().toString()));
        assertEquals("Order cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.dpodetail_pay_btn).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dpodetail_purchase_btn).getVisibility());
        // the order lists are told to refresh: nothing is left to pay
        waitFor(() -> toPay.getOriginAdapter().getItemCount() == 0);
    }

    @Test
    public void myCouponsShowTheUsersCouponsOnEachTab() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_mycoupon_linear).performClick();
        MyCouponActivity coupons = next(main);
        assertEquals(Arrays.asList("Data plan coupon", "Big trip coupon", "SIM card coupon"), couponNames(coupons, 0));

        coupons.findViewById(R.id.mycoupon_used_tab).performClick();
        assertEquals(Arrays.asList("Welcome coupon"), couponNames(coupons, 1));

        coupons.findViewById(R.id.mycoupon_expire_tab).performClick();
        assertEquals(Arrays.asList("Spring coupon"), couponNames(coupons, 2));
        RecyclerView expired = couponList(coupons, 2);
        assertEquals(Arrays.asList("¥10 off", "Orders of ¥50 or more", "Spring coupon", "2020-03-01 - 2020-05-31",
                "Spring travel offer"), texts(expired.getChildAt(0)));
    }

    @Test
    public void aCouponCodeIsRedeemedOnceAndAWrongOrEmptyOneIsRefused() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_mycoupon_linear).performClick();
        MyCouponActivity coupons = next(main);
        EditText code = coupons.findViewById(R.id.mycoupon_couponcode_et);
        View redeem = coupons.findViewById(R.id.mycoupon_exchange_tv);
        // Waits for the unused tab to load, so the redeemed coupon can later be spotted as a new
        // row.
        couponNames(coupons, 0);

        // Input made only of spaces counts as empty, and it is refused before any request, so the
        // toast is read at once.
        code.setText("  ");
        redeem.performClick();
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCHCODE");
        redeem.performClick();
        waitForToast("This coupon code is not valid");

        // The lowercase code is accepted, and TRAVEL10 below is then refused as already redeemed,
        // so codes match regardless of case.
        code.setText("travel10");
        redeem.performClick();
        waitForToast("Coupon redeemed");
        // couponNamesNow does not wait on its own, so waitFor polls it until the new coupon's row
        // shows.
        waitFor(() -> couponNamesNow(coupons, 0).contains("Travel coupon"));
        // A successful redemption clears the code field.
        assertEquals("", code.getText().toString());

        code.setText("TRAVEL10");
        redeem.performClick();
        waitForToast("You have already redeemed this code");
    }

    private static void clickText(View root, String text) {
        // Searches depth first and clicks the deepest matching TextView, not the row that holds
        // it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Only visible children are searched, so hidden views with the same text are
                // passed over. The first visible child whose subtree holds the text is taken.
                if (child.getVisibility() == View.VISIBLE && texts(child).contains(text)) {
                    clickText(child, text);
                    return;
                }
            }
        }
        // Thrown when the root is not a matching TextView and no visible child holds the text.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /** The list of a coupon tab (0 unused, 1 used, 2 expired), once loaded. */
    private static RecyclerView couponList(FragmentActivity coupons, int type) throws Exception {
        // idle first, so fragments added after a tab click are in place. Fragments without a view
        // yet are skipped.
        AppTestSupport.idle();
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                // Waits for at least one row, so calling this on an empty tab only ends when
                // waitFor gives up.
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                AppTestSupport.layout(coupons);
                return list;
            }
        }
        throw new AssertionError("no coupon tab " + type);
    }

    private static List<String> couponNames(FragmentActivity coupons, int type) throws Exception {
        couponList(coupons, type);
        // Waits for the tab to load, then reads the names of its laid-out rows.
        return couponNamesNow(coupons, type);
    }

    private static List<String> couponNamesNow(FragmentActivity coupons, int type) {
        // Names are read from the laid-out child rows only, and from every coupon fragment of this
        // type.
        AppTestSupport.layout(coupons);
        List<String> names = new ArrayList<>();
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment && f.getArguments().getInt("type") == type) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                for (int i = 0; i < list.getChildCount(); i++) {
                    names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_coupon_name_tv)).getText().toString());
                }
            }
        }
        return names;
    }

    /** Profile, paid data plan orders, the paid seed order DP1000 (Japan, 5 days), buy again: its confirm page. */
    private static DataPlanConfirmOrderActivity confirmBuyingAgain() throws Exception {
        AppTestSupport.signIn("13800000000");
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_profile_linear);
        main.findViewById(R.id.profile_has_pay_linear).performClick();
        Activity orders = next(main);
        // "1" is the paid tab, and its row 0 is the seeded paid order.
        RecyclerView paid = orderList(orders, "1");
        clickRow(orders, paid, 0);
        DataPlanOrderDetailActivity detail = next(orders);
        TextView status = detail.findViewById(R.id.dpodetail_status_tv);
        // Waits until the detail has loaded as paid before clicking buy again.
        waitFor(() -> "Paid".equals(status.getText().toString()));

        // buy the same plan again for the same card
        detail.findViewById(R.id.dpodetail_purchase_btn).performClick();
        // Polls with peek so next(detail) can still take the started confirm page.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        DataPlanConfirmOrderActivity confirm = next(detail);
        return confirm;
    }

    /** The order list page of a status tab ("-1" all, "0" unpaid, "1" paid, "2" cancelled), once loaded. */
    private static SwipeRecyclerView orderList(Activity orders, String status) throws Exception {
        for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            // The "type" argument is compared as a string, and every DataPlanOrderListFragment is
            // expected to carry it.
            if (f instanceof DataPlanOrderListFragment && status.equals(f.getArguments().getString("type"))) {
                SwipeRecyclerView list = f.getView().findViewById(R.id.recyclerview);
                // getOriginAdapter counts the app's own rows. The wait needs at least one order on
                // the tab.
                waitFor(() -> list.getOriginAdapter().getItemCount() > 0);
                AppTestSupport.layout(orders);
                return list;
            }
        }
        throw new AssertionError("no order list page for status " + status);
    }

    private static void clickRow(Activity activity, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives a holder only for rows that are laid out, so the
        // activity is laid out first.
        AppTestSupport.layout(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The dialog on screen that holds the view, once it shows. */
    private static Dialog shownDialogWith(int viewId) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also returns dialogs that have since been dismissed, so
                // isShowing is checked as well.
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void layout(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // Lays the dialog out at an exact 1080 wide and at most 1920 high. It then runs idle so
        // its list binds rows for texts to read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        AppTestSupport.idle();
    }
}
