/*
 * Drives the discover, business, coupon and combination screens end to end under Robolectric
 * against the stub HotelServer, with each test starting from a reset server and a returning user.
 * Each test moves between screens by clicking views and taking the activity that the click started
 * with next, and it polls with waitFor until loaded text appears instead of asserting at once.
 * Some tests rewrite the running server's JSON before or during a flow, so later requests see
 * changed data. The private step helpers at the end build the shared routes (the noodle set coupon
 * detail, my coupons, coupons nearby) and the polling helpers the tests rely on.
 */
package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.layout;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.start;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.AppTestSupport.waitForToast;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.pullToRefresh;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.returningUser;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.shownTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.startHotelTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.shown;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.business.BusinessProductListActivity;
import com.brinelio.hotelmobile._activity.business.BusinessSearchActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponCombinationActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponCombinationPayActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponNoticeActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponOrderConfirmActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponUseActivity;
import com.brinelio.hotelmobile._activity.coupon.UserCouponActivity;
import com.brinelio.hotelmobile._activity.pay.CouponOrderPayResultActivity;
import com.brinelio.hotelmobile._activity.pay.PaySelectActivity;
import com.brinelio.hotelmobile._fragment.coupon.CouponAllListFragment;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailCouponBean;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.HotelServer;

/** Businesses (search, detail, lists by subclass), coupons (detail, order, pay, my coupons, use) and combinations. */
@RunWith(AppTestRunner.class)
public class HotelCouponTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so that JSON edited by an earlier test, such as the lowered stock
        // or the added food stalls, does not leak into this one.
        AppTestSupport.resetServer();
        // Every test starts as this returning user; tests that need an account call logIn on top
        // of it.
        returningUser("1");
    }

    @Test
    public void searchFindsABusinessWhoseDetailShowsItsCouponsAndNoMatchShowsTheEmptyState() throws Exception {
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        shownTab(main).getView().findViewById(R.id.discover_search).performClick();
        BusinessSearchActivity search = next(main);
        // The first search term is expected to match nothing, so the screen shows its error
        // description before any result exists.
        type(search, R.id.business_search_edittext, "pizza");
        search.findViewById(R.id.business_search_search_ic).performClick();
        waitFor(() -> search.findViewById(R.id.business_search_error_desc).isShown());

        // The same search screen is reused, so the assertion two steps below checks that a
        // successful search hides the error view left by the empty one.
        type(search, R.id.business_search_edittext, "wonton");
        search.findViewById(R.id.business_search_search_ic).performClick();
        waitForText(search, "Senado Noodle House");
        assertFalse(search.findViewById(R.id.business_search_error_desc).isShown());
        tap(search, "Senado Noodle House");
        BusinessDetailActivity detail = next(search);
        waitForText(detail, "Noodle set for two");
        // Text is collected from the whole window's view tree, so the class, address and validity
        // are found wherever they sit on the detail page; the list is printed as the failure
        // message.
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Noodles") && texts.contains("Largo do Senado 12"));
        assertTrue(texts.contains("2026.12.01-2027.03.31")); // the offer's validity
    }

    @Test
    public void aClassListShowsItsBusinessesBySubclass() throws Exception {
        // The server is edited before the tab starts, so the very first load of the food class
        // already includes the four added stalls.
        addFoodBusinesses();
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        View page = shownTab(main).getView();
        page.findViewById(R.id.discover_tab_food_ly).performClick();
        waitFor(() -> {
            // Laying out inside the poll lets rows that are bound after the data arrives be
            // measured and counted before the footer text is looked for.
            layout(main);
            return texts(page).contains(main.getString(R.string.str_discover_list_footer_food));
        });
        tap(main, main.getString(R.string.str_discover_list_footer_food));
        BusinessProductListActivity list = next(main);
        waitForText(list, "Senado Noodle House");
        TabLayout tabs = list.findViewById(R.id.business_product_list_tab_ly);
        // Three tabs, one per subclass; tab index 2 is the third, which holds the bakeries.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Bakeries", tabs.getTabAt(2).getText().toString());
        waitForText(list, "Almond Cookie Corner");

        // After selection, only the third pager page is inspected, so the check proves the page
        // filters by subclass: the cookie shop is present and the noodle house is absent.
        tabs.getTabAt(2).select();
        waitFor(() -> {
            List<String> texts = page(list, 2);
            return texts.contains("Almond Cookie Corner") && !texts.contains("Senado Noodle House");
        });
    }

    @Test
    public void aCouponBoughtWithAlipayShowsUnpaidAndIsInMyCoupons() throws Exception {
        logIn("guest01");
        CouponDetailActivity detail = couponOfSenado();
        // One increase tap raises the count from 1 to 2; with a unit price of 58, the bar shows 2
        // × 58 = 116.00.
        detail.findViewById(R.id.amount_view_increase).performClick();
        assertEquals("116.00" + detail.getString(R.string.coupon_detail_price_unit),
                AppTestSupport.text(detail, R.id.coupon_detail_controlbar_amount));
        detail.findViewById(R.id.coupon_detail_controlbar_get).performClick();
        CouponOrderConfirmActivity confirm = next(detail);
        // The count chosen on the detail screen is carried into the confirm screen.
        assertEquals("2", AppTestSupport.text(confirm, R.id.coupon_order_count));
        confirm.findViewById(R.id.coupon_order_notice_ly).performClick();
        // The started intent is peeked before next consumes it, because receiveResult below needs
        // that same intent to route the note screen's result back.
        Intent asked = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        CouponNoticeActivity notice = next(confirm);
        type(notice, R.id.feedback_content_et, "No spring onion");
        notice.findViewById(R.id.feedback_submit_btn).performClick();
        // Robolectric does not pass results between activities on its own, so the note screen's
        // result code and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(asked, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        assertEquals("No spring onion", AppTestSupport.text(confirm, R.id.coupon_order_notice_tv));
        confirm.findViewById(R.id.coupon_order_controlbar_get).performClick();
        PaySelectActivity pay = next(confirm);
        pay.findViewById(R.id.pay_dialog_alipay).performClick();
        // The result screen is started only after the payment's background work, so it is awaited
        // rather than taken at once.
        CouponOrderPayResultActivity result = nextWhenStarted(pay);
        // On this path the stub payment ends in the fail text, and the order details stay hidden.
        assertEquals(result.getString(R.string.order_pay_result_fail), AppTestSupport.text(result, R.id.coupon_pay_result_desc));
        assertFalse(result.findViewById(R.id.coupon_pay_order_info).isShown());
        // The pay chooser closes itself, while the confirm screen remains open underneath.
        assertTrue(pay.isFinishing());
        assertFalse(confirm.isFinishing());

        // myCoupons starts a fresh main activity on the profile tab, so this check does not depend
        // on the screens opened above.
        UserCouponActivity mine = myCoupons();
        // The new order appears as a row showing its count, two.
        waitForText(mine, "X2");
        tap(mine, "X2");
        CouponUseActivity use = next(mine);
        waitForText(use, "Not paid");
        assertTrue(shown(use).containsAll(List.of("Noodle set for two", "No spring onion")));
        // An unpaid order offers no QR code.
        assertFalse(use.findViewById(R.id.activity_use_coupon_type_qrcode_ly).isShown());
    }

    @Test
    public void myCouponsTabsShowTheOrdersByStateAndAUsableCouponShowsItsQrCode() throws Exception {
        logIn("guest01");
        // turned, as a rotation recreates the screen with its tabs restored
        UserCouponActivity mine = Robolectric.buildActivity(UserCouponActivity.class, myCoupons().getIntent())
                .setup().recreate().get();
        // The default tab lists every order: the guide, the cookie and the noodle set.
        waitForText(mine, "Old town walking guide");
        assertTrue(shown(mine).containsAll(List.of("Free almond cookie", "Noodle set for two")));

        // The used tab keeps only the walking guide and shows the already-used label instead of a
        // code.
        mine.findViewById(R.id.coupon_tab_reply_ly).performClick();
        waitFor(() -> {
            layout(mine);
            List<String> texts = shown(mine);
            return texts.contains("Old town walking guide") && !texts.contains("Noodle set for two");
        });
        assertTrue(shown(mine).contains(mine.getString(R.string.coupon_use_qrcode_business_already)));

        // The usable tab is the reverse: it shows the noodle set and drops the guide.
        mine.findViewById(R.id.coupon_tab_usable_ly).performClick();
        waitFor(() -> {
            layout(mine);
            List<String> texts = shown(mine);
            return texts.contains("Noodle set for two") && !texts.contains("Old town walking guide");
        });
        tap(mine, "Noodle set for two");
        CouponUseActivity use = next(mine);
        // The verification code comes from the stub data for this order.
        assertEquals("77120459", AppTestSupport.text(use, R.id.activity_use_coupon_vcode));
        assertTrue(use.findViewById(R.id.activity_use_coupon_type_qrcode_ly).isShown());
        ImageView qr = use.findViewById(R.id.activity_use_coupon_qrcode);
        // A BitmapDrawable in the image view shows that a QR image was generated and set, not just
        // that the layout became visible.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void withNoCouponsMyCouponsLeadToTheCouponsNearby() throws Exception {
        // This account holds no coupons, which nearbyCoupons requires for its empty-state button.
        logIn("guide01");
        CouponNearbyListActivity nearby = nearbyCoupons();
        waitFor(() -> shown(nearby).containsAll(List.of("Noodle set for two", "Tower observation deck ticket")));
        TabLayout tabs = nearby.findViewById(R.id.business_product_list_tab_ly);
        // The nearby list reuses the class list's tab layout, so page index 2 is again the third
        // subclass.
        assertEquals("Scenic", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        waitFor(() -> {
            List<String> texts = page(nearby, 2);
            return texts.contains("Tower observation deck ticket") && !texts.contains("Free almond cookie");
        });
        tap(nearby, "Tower observation deck ticket");
        CouponDetailActivity detail = next(nearby);
        // This coupon reports the none status, and the get button stays hidden, so it cannot be
        // ordered.
        waitForText(detail, detail.getString(R.string.coupon_detail_status_none));
        assertFalse(detail.findViewById(R.id.coupon_detail_controlbar_get).isShown());
    }

    /**
     * From its manifest entry, with the extras the trip detail's buy button sends: the trip detail keeps that
     * button hidden, so nothing in the app opens this screen.
     */
    @Test
    public void aCombinationShowsItsCouponsAndBuysThem() throws Exception {
        logIn("guest01");
        // The extra keys "title", "groupId" and "list" must match the ones the combination screen
        // reads; "list" carries the coupons as parcelable beans.
        Bundle extras = new Bundle();
        extras.putString("title", "Old Macau in a day");
        extras.putString("groupId", "301");
        ArrayList<RequestScheduleDetailCouponBean> coupons = new ArrayList<>();
        coupons.add(combinationCoupon("701", "Noodle set for two", "58"));
        extras.putParcelableArrayList("list", coupons);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponCombinationActivity.class).putExtras(extras);
        CouponCombinationActivity combination = start(intent);
        List<String> texts = shown(combination);
        assertTrue(texts.toString(), texts.contains("Noodle set for two"));
        // A single coupon priced "58" is shown with two decimals, as 58.00 followed by the unit.
        assertEquals("58.00" + combination.getString(R.string.coupon_detail_price_unit),
                AppTestSupport.text(combination, R.id.coupon_detail_controlbar_amount));

        combination.findViewById(R.id.coupon_detail_controlbar_get).performClick();
        CouponCombinationPayActivity paid = nextWhenStarted(combination);
        // The combination flow ends on an ordered state: no success text, and no shown text
        // contains "pay" in any letter case.
        assertFalse(shown(paid).contains(paid.getString(R.string.order_pay_result_success))); // ordered, not paid
        assertTrue(shown(paid).stream().noneMatch(t -> t.toLowerCase().contains("pay"))); // no payment step named
        paid.findViewById(R.id.coupon_combination_pay_check_coupon).performClick();
        UserCouponActivity mine = next(paid);
        waitFor(() -> {
            layout(mine);
            // guest01 already holds one noodle set, as the my-coupons tests show, so exactly two
            // equal rows means the combination added one new order.
            return shown(mine).stream().filter("Noodle set for two"::equals).count() == 2;
        });
    }

    // ---- rules ---------------------------------------------------------------------------------------------

    @Test
    public void anOrderAboveTheStockLeftIsRefused() throws Exception {
        logIn("guest01");
        CouponDetailActivity detail = couponOfSenado();
        for (int i = 0; i < 5; i++) { // the fifth tap stays at the stock, 5
            detail.findViewById(R.id.amount_view_increase).performClick();
        }
        assertEquals("5", AppTestSupport.text(detail, R.id.amount_view_amount));
        detail.findViewById(R.id.coupon_detail_controlbar_get).performClick();
        CouponOrderConfirmActivity confirm = next(detail);
        confirm.findViewById(R.id.coupon_order_controlbar_get).performClick();
        PaySelectActivity pay = next(confirm);
        // meanwhile another guest buys three of the five
        HotelServer.running().put("coupon_products",
                HotelServer.running().json("coupon_products").replace("\"nstock\":\"5\"", "\"nstock\":\"2\""));
        // The payment request now meets a stock of 2 against an order of 5, so the chooser shows
        // the stock message and stays open.
        pay.findViewById(R.id.pay_dialog_alipay).performClick();
        waitFor(() -> texts(pay.getWindow().getDecorView()).contains("Only 2 left"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void withoutWeChatInstalledThePaymentStaysToBeChosen() throws Exception {
        logIn("guest01");
        CouponDetailActivity detail = couponOfSenado();
        detail.findViewById(R.id.coupon_detail_controlbar_get).performClick();
        CouponOrderConfirmActivity confirm = next(detail);
        confirm.findViewById(R.id.coupon_order_controlbar_get).performClick();
        PaySelectActivity pay = next(confirm);
        // The remark is passed as an empty string, not null, when no note was typed.
        assertEquals("", pay.getIntent().getStringExtra(CouponOrderConfirmActivity.BUNDLE_KEY_REMARK_DESC)); // no note typed
        pay.findViewById(R.id.pay_dialog_wepay).performClick();
        // The test device has no WeChat installed, so choosing it only raises a toast.
        waitForToast(pay.getString(R.string.str_without_install_wechat));
        assertFalse(pay.isFinishing());
        // The null check proves that no payment activity was started.
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void myCouponsPulledDownOfflineStopRefreshingAndKeepTheirRows() throws Exception {
        logIn("guest01");
        UserCouponActivity mine = myCoupons();
        waitForText(mine, "Noodle set for two");
        // Clearing the active network makes the app see itself offline for the refresh below.
        shadowOf((ConnectivityManager) mine.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The lookup depends on the activity adding the all-orders fragment with its class name as
        // tag; otherwise null would reach pullToRefresh.
        Fragment all = mine.getSupportFragmentManager().findFragmentByTag(CouponAllListFragment.class.getName());
        pullToRefresh(all); // the spinner stops
        // Rows loaded before going offline must survive the failed refresh.
        assertTrue(shown(mine).contains("Noodle set for two"));
    }

    @Test
    public void aFreeCouponIsUsableAtOnceAndItsCodeIsChecked() throws Exception {
        logIn("guest01");
        UserCouponActivity mine = myCoupons();
        waitForText(mine, "Free almond cookie");
        tap(mine, "Free almond cookie");
        CouponUseActivity use = next(mine);
        assertTrue(use.findViewById(R.id.activity_use_coupon_code_ly).isShown());
        // A wrong code is entered first, to see the error text before the stub's matching code is
        // tried.
        type(use, R.id.activity_use_coupon_code_input, "1111");
        use.findViewById(R.id.activity_use_coupon_code_confirm).performClick();
        waitFor(() -> texts(use.getWindow().getDecorView()).contains("Wrong code"));
        type(use, R.id.activity_use_coupon_code_input, "2468");
        use.findViewById(R.id.activity_use_coupon_code_confirm).performClick();
        // After a successful check, the input is replaced by a "Used " text and the confirm button
        // is disabled, so the code cannot be submitted twice.
        waitFor(() -> AppTestSupport.text(use, R.id.activity_use_coupon_code_input).startsWith("Used "));
        assertFalse(use.findViewById(R.id.activity_use_coupon_code_confirm).isEnabled());
    }

    @Test
    public void aFreeCouponTakenShowsTheSuccessPageAndIsUsable() throws Exception {
        logIn("guide01");
        CouponNearbyListActivity nearby = nearbyCoupons();
        tap(nearby, "Free almond cookie");
        CouponDetailActivity detail = next(nearby);
        // A free coupon shows the get label rather than pay, and the wait ensures the detail has
        // loaded before the click.
        waitForText(detail, detail.getString(R.string.coupon_detail_control_bar_get));
        detail.findViewById(R.id.coupon_detail_controlbar_get).performClick();
        CouponOrderPayResultActivity result = nextWhenStarted(detail);
        assertEquals(result.getString(R.string.order_pay_result_success), AppTestSupport.text(result, R.id.coupon_pay_result_desc));
        // Taking a free coupon orders one, shown as x1.
        assertTrue(shown(result).contains("x1"));
        result.findViewById(R.id.coupon_pay_check_coupon).performClick();
        CouponUseActivity use = next(result);
        waitFor(() -> use.findViewById(R.id.activity_use_coupon_code_ly).isShown());
    }

    // ---- steps ---------------------------------------------------------------------------------------------

    /** From the discover tab: Senado Noodle House's detail, then its noodle set coupon. */
    private static CouponDetailActivity couponOfSenado() throws Exception {
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        // The food class on the discover tab lists the noodle house directly, without going
        // through the footer list.
        shownTab(main).getView().findViewById(R.id.discover_tab_food_ly).performClick();
        waitForText(main, "Senado Noodle House");
        tap(main, "Senado Noodle House");
        BusinessDetailActivity business = next(main);
        waitForText(business, "Noodle set for two");
        tap(business, "Noodle set for two");
        CouponDetailActivity detail = next(business);
        // Waiting for the pay label makes sure the detail has loaded as a paid coupon before
        // callers press its button.
        waitForText(detail, detail.getString(R.string.coupon_detail_control_bar_pay));
        return detail;
    }

    /** The profile tab's "my coupons". */
    private static UserCouponActivity myCoupons() throws Exception {
        // Each call starts a new main activity on the profile tab.
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        shownTab(main).getView().findViewById(R.id.profile_coupon_ll).performClick();
        return next(main);
    }

    /** A user without coupons: my coupons' empty state leads to the coupons nearby. */
    private static CouponNearbyListActivity nearbyCoupons() throws Exception {
        UserCouponActivity mine = myCoupons();
        // Precondition: the logged-in user holds no coupons, since only the empty state shows this
        // button.
        waitForText(mine, mine.getString(R.string.coupon_user_empty_btn));
        tap(mine, mine.getString(R.string.coupon_user_empty_btn));
        CouponNearbyListActivity nearby = next(mine);
        waitForText(nearby, "Free almond cookie");
        return nearby;
    }

    private static void addFoodBusinesses() {
        // The businesses JSON is parsed, and the entry at index 2 is copied four times, so the
        // stub must list at least three businesses.
        com.google.gson.JsonArray all = com.google.gson.JsonParser.parseString(HotelServer.running().json("businesses")).getAsJsonArray();
        for (int i = 1; i <= 4; i++) {
            // deepCopy keeps the four copies independent, so overwriting id and title on one
            // leaves the source and the other copies untouched.
            com.google.gson.JsonObject b = all.get(2).getAsJsonObject().deepCopy();
            // The ids come out as 231 to 234 and the titles as "Food stall 1" to "Food stall 4".
            b.addProperty("id", "23" + i);
            b.addProperty("title", "Food stall " + i);
            all.add(b);
        }
        // The enlarged array is written back, so it is served from the next request on.
        HotelServer.running().put("businesses", all.toString());
    }

    private static RequestScheduleDetailCouponBean combinationCoupon(String productId, String name, String price) {
        // Only product id, name and price are set; every other field keeps the bean's default.
        RequestScheduleDetailCouponBean bean = new RequestScheduleDetailCouponBean();
        bean.setProductid(productId);
        bean.setName(name);
        bean.setPrice(price);
        return bean;
    }

    /** The texts of one page of a screen's tabbed pager (the class lists' layout). */
    private static List<String> page(Activity activity, int position) {
        // Laying out first gives the pager a chance to create the page's fragment and view before
        // it is read.
        layout(activity);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.business_product_list_viewpager);
        View view = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        // A page with no view yet yields an empty list, so a polling caller keeps waiting instead
        // of throwing.
        return view == null ? List.of() : texts(view);
    }

    private static void waitForText(Activity activity, String text) throws InterruptedException {
        // Matches only text that shown reports for the activity, not the whole view tree that
        // texts reads.
        waitFor(() -> shown(activity).contains(text));
    }

    /** The activity that one starts after background work (a payment, a request). */
    private static <T extends Activity> T nextWhenStarted(Activity from) throws Exception {
        // The started intent is peeked without removal, so next can still take it once the
        // background work has started the activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }
}
