/*
 * Robolectric tests of the trip (schedule) screens against the stub server: the public trip square
 * with its city and sort menus and its search, the user's own trips, a trip's detail, favourites,
 * sharing, and adding businesses and coupons to a trip. Before each test the server is reset and
 * guest01 is logged in as a returning user; each test then reaches its screen through the helpers
 * at the end, which click through the tabs or a chat's "+" menu. Most checks poll with waitFor
 * over shown texts, because lists and dialogs fill asynchronously after server replies. Several
 * tests change data in one screen and then reopen another, such as my trips or the square, to see
 * that the server kept the change.
 */
package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.advance;
import static com.brinelio.hotelmobile.AppTestSupport.dialogWith;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.layout;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.type;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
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
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleDetailActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleSearchActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleSquareActivity;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.brinelio.hotelmobile.view.stickheadview.StickyRecyclerHeadersAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Schedules (trips): the trip square and its search, my trips, a trip's detail, favourites, adding places. */
@RunWith(AppTestRunner.class)
public class HotelScheduleTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the server's initial trips, so creations, deletions and
        // favourites by other tests are not seen.
        AppTestSupport.resetServer();
        returningUser("1");
        logIn("guest01");
    }

    @Test
    public void theSquareListsPublicTripsOfTheCityAndItsCityMenuFiltersThem() throws Exception {
        // square() returns only once the first page and the city list are loaded, so the checks
        // here need no wait.
        ScheduleSquareActivity square = square();
        List<String> texts = shown(square);
        assertTrue(texts.toString(), texts.contains("Taipa snack walk"));
        assertFalse(texts.contains("Zhuhai seaside"));
        // The draft exists but is not public, so the square must hide it.
        assertFalse(texts.contains("Guide's draft route")); // not public

        square.findViewById(R.id.schedule_square_city_ly).performClick();
        // Lets 400 ms of scheduled work run so the city menu is open before one of its rows is
        // tapped.
        advance(Duration.ofMillis(400));
        tap(square.findViewById(R.id.schedule_city_list), "珠海");
        advance(Duration.ofMillis(400));
        // Choosing 珠海 reloads the list; Macau's trips must then be gone and the city label
        // updated.
        waitFor(() -> shown(square).contains("Zhuhai seaside"));
        assertFalse(shown(square).contains("Old Macau in a day"));
        assertEquals("珠海", AppTestSupport.text(square, R.id.schedule_square_city));
    }

    @Test
    public void theSquareSortsByViewsWhenHottestIsChosen() throws Exception {
        ScheduleSquareActivity square = square();
        // The default order puts "Old Macau in a day" first.
        assertEquals("Old Macau in a day", firstTitle(square, R.id.schedule_square_list));
        square.findViewById(R.id.schedule_square_type_ly).performClick();
        advance(Duration.ofMillis(400));
        square.findViewById(R.id.schedule_square_hot).performClick();
        // Once "hottest" is chosen, the most viewed trip is expected first after the reload.
        waitFor(() -> "Taipa snack walk".equals(firstTitle(square, R.id.schedule_square_list)));
    }

    @Test
    public void searchFindsTripsByKeywordAndNoMatchShowsTheEmptyState() throws Exception {
        ScheduleSquareActivity square = square();
        square.findViewById(R.id.hotel_actionbar_right_iv).performClick();
        ScheduleSearchActivity search = next(square);
        // A keyword that only one trip matches, which must show in the results with the error text
        // hidden.
        type(search, R.id.business_search_edittext, "lovers");
        search.findViewById(R.id.business_search_search_ic).performClick();
        waitFor(() -> shown(search).contains("Zhuhai seaside"));
        assertFalse(search.findViewById(R.id.business_search_error_desc).isShown());

        // The second search with no match must hide the list and show the empty-state text
        // instead.
        type(search, R.id.business_search_edittext, "volcano");
        search.findViewById(R.id.business_search_search_ic).performClick();
        waitFor(() -> search.findViewById(R.id.business_search_error_desc).isShown());
        assertFalse(search.findViewById(R.id.schedule_search_list).isShown());
    }

    @Test
    public void aTripCreatedWithANameGetsABusinessFromItsDetailAndShowsInMyTrips() throws Exception {
        ScheduleListActivity mine = myTrips();
        mine.findViewById(R.id.hotel_actionbar_right_iv).performClick();
        // dialogWith finds the shown dialog holding this confirm button.
        Dialog create = dialogWith(R.id.create_trip_dialog_confirm);
        create.findViewById(R.id.create_trip_dialog_confirm).performClick();
        idle();
        // Confirming with no name must leave the dialog open.
        assertTrue(create.isShowing()); // an empty name is refused
        ((TextView) create.findViewById(R.id.create_trip_dialog_title)).setText("Food tour");
        create.findViewById(R.id.create_trip_dialog_confirm).performClick();
        // The new trip must show in the open my-trips list without reopening it.
        waitFor(() -> shown(mine).contains("Food tour"));

        BusinessDetailActivity business = senado();
        addToTrip(business, R.id.business_detail_titlebar_more);
        Dialog trips = dialogWith(R.id.add_trip_dialog_list);
        // The trip choice dialog lists the user's trips once they have loaded from the server.
        waitFor(() -> texts(trips.getWindow().getDecorView()).contains("Food tour"));
        tap(trips.findViewById(R.id.add_trip_dialog_list), "Food tour");
        // After the add, the business screen shows its "wanna" text.
        waitFor(() -> shown(business).contains(business.getString(R.string.schedule_fav_wanna)));

        ScheduleListActivity again = myTrips();
        // A freshly opened my-trips list shows the new trip's row with a place count of 1,
        // formatted by the same string resource.
        waitFor(() -> rowTexts(again, "Food tour").contains(again.getString(R.string.user_trip_list_place_count, "1")));
    }

    @Test
    public void aCouponAddedFromItsDetailShowsInMyTrip() throws Exception {
        BusinessDetailActivity business = senado();
        // The coupon row is the business's "Noodle set for two", loaded after the detail itself.
        waitFor(() -> shown(business).contains("Noodle set for two"));
        tap(business.getWindow().getDecorView(), "Noodle set for two");
        CouponDetailActivity coupon = next(business);
        // The pay text in the coupon detail's control bar marks the coupon as loaded.
        waitFor(() -> shown(coupon).contains(coupon.getString(R.string.coupon_detail_control_bar_pay)));
        addToTrip(coupon, R.id.coupon_detail_titlebar_more);
        Dialog trips = dialogWith(R.id.add_trip_dialog_list);
        waitFor(() -> texts(trips.getWindow().getDecorView()).contains("Weekend with the family"));
        tap(trips.findViewById(R.id.add_trip_dialog_list), "Weekend with the family");
        // The coupon screen uses its own "wanna" string, not the business one.
        waitFor(() -> shown(coupon).contains(coupon.getString(R.string.schedule_coupon_fav_wanna)));

        ScheduleListActivity mine = myTrips();
        // The coupon count, not the place count, goes up on the trip's row.
        waitFor(() -> rowTexts(mine, "Weekend with the family").contains(mine.getString(R.string.user_trip_list_coupon_count, "1")));
    }

    @Test
    public void aTripsDetailShowsItsPlacesAndCouponsAndAFavouriteShowsUnderFavouritesInMyTripsAndItsDialog() throws Exception {
        ScheduleSquareActivity square = square();
        tap(square.findViewById(R.id.schedule_square_list), "Old Macau in a day");
        ScheduleDetailActivity detail = next(square);
        waitFor(() -> shown(detail).contains("Noodle set for two"));
        // The detail lists both places, the coupon and a place count of 2.
        assertTrue(shown(detail).containsAll(List.of("Ruins of St. Paul's", "Senado Noodle House",
                detail.getString(R.string.user_trip_list_place_count, "2"))));

        // The title bar's favourite button saves the trip for guest01, confirmed by a message on
        // the same screen.
        detail.findViewById(R.id.schedule_detail_titlebar_fav).performClick();
        waitFor(() -> shown(detail).contains("Added to your favourites"));

        ScheduleListActivity mine = myTrips();
        waitFor(() -> shown(mine).contains("Old Macau in a day"));
        // The user's own trip sits under the "want" header and the favourite under the "fav"
        // header; headerAbove returns null where no header is drawn.
        assertEquals(List.of(mine.getString(R.string.trip_list_want), mine.getString(R.string.trip_list_fav)),
                List.of(headerAbove(mine, "Weekend with the family"), headerAbove(mine, "Old Macau in a day")));

        BusinessDetailActivity business = senado(); // the trips a business can be added to
        addToTrip(business, R.id.business_detail_titlebar_more);
        Dialog trips = dialogWith(R.id.add_trip_dialog_list);
        // A favourited trip is also offered as a target when adding a place.
        waitFor(() -> texts(trips.getWindow().getDecorView()).contains("Old Macau in a day"));
    }

    @Test
    public void aTripDeletedFromMyTripsIsGone() throws Exception {
        ScheduleListActivity mine = myTrips();
        waitFor(() -> shown(mine).contains("Weekend with the family"));
        SwipeMenuRecyclerView list = mine.findViewById(R.id.schedule_all_data_list_listview);
        list.smoothOpenRightMenu(0); // as a swipe to the left opens it
        // Gives the menu's smooth scroll 500 ms before the row is read.
        advance(Duration.ofMillis(500));
        View row = list.getChildAt(0);
        row.computeScroll(); // the next frame
        // The swipe library's own resource id names the menu's container.
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(1).performClick(); // edit, delete
        // Deleting the only trip leaves the list's empty-state text.
        waitFor(() -> shown(mine).contains(mine.getString(R.string.map_trip_empty)));

        ScheduleListActivity again = myTrips();
        // A new screen reloads from the server, so the empty state here shows the delete was kept.
        waitFor(() -> shown(again).contains(again.getString(R.string.map_trip_empty)));
        assertFalse(shown(again).contains("Weekend with the family"));
    }

    @Test
    public void aTripSharedFromItsDetailShowsInTheSquare() throws Exception {
        ScheduleListActivity mine = myTrips();
        waitFor(() -> shown(mine).contains("Weekend with the family"));
        tap(mine.findViewById(R.id.schedule_all_data_list_listview), "Weekend with the family");
        ScheduleDetailActivity detail = next(mine);
        waitFor(() -> shown(detail).contains("Fisherman's Wharf"));
        detail.findViewById(R.id.schedule_detail_titlebar_more).performClick();
        // The popup item with this id is the share entry in the trip detail, checked by its text
        // before the click.
        TextView share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_business_detail_report);
        assertEquals(detail.getString(R.string.user_trip_update_to_server), share.getText().toString());
        share.performClick();
        // The detail shows this text once the server has taken the trip into the square.
        waitFor(() -> shown(detail).contains("The trip is in the trip square"));

        ScheduleSquareActivity square = square();
        // square() itself waits for its list, so a plain assertion is enough here.
        assertTrue(shown(square).contains("Weekend with the family"));
    }

    @Test
    public void aPlaceAlreadyInATripIsRefused() throws Exception {
        BusinessDetailActivity business = senado();
        // The same business is added to the same trip twice; the second attempt is the one to be
        // refused.
        for (int i = 0; i < 2; i++) {
            addToTrip(business, R.id.business_detail_titlebar_more);
            Dialog trips = dialogWith(R.id.add_trip_dialog_list);
            waitFor(() -> texts(trips.getWindow().getDecorView()).contains("Weekend with the family"));
            tap(trips.findViewById(R.id.add_trip_dialog_list), "Weekend with the family");
            // Runs the tap's posted work before the next round opens the menu again.
            idle();
        }
        waitFor(() -> shown(business).contains("This place is already in the trip"));
    }

    // ---- steps ---------------------------------------------------------------------------------------------

    /**
     * The trip square, from a chat's "+" menu (its "Trips" item, shown to users whose trip menu is on), once its
     * first page has loaded.
     */
    private static ScheduleSquareActivity square() throws Exception {
        // Uses the user logged in by setUp.
        UserInfo user = HotelApplication.getInstance().getUserInfo();
        DemoHelper.getInstance().setCurrentUserName(user.getUsername());
        // The chat login must come before the message tab opens, or the conversation list has
        // nothing to show.
        EMManagerUtils.loginHx(user.getUsername(), user.getGuid(), null); // the chat signed in, as the login does
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        // Waits for the conversation with "Mia" before tapping it.
        waitFor(() -> shown(main).contains("Mia"));
        tap(main.findViewById(R.id.message_friend_recyclerview), "Mia");
        ChatActivity chat = next(main);
        chat.findViewById(R.id.ease_btn_more).performClick();
        // The "Trips" item is located by its text in the chat window.
        tap(chat.getWindow().getDecorView(), chat.getString(R.string.str_trip_group));
        ScheduleSquareActivity square = next(chat);
        // The square's first page is loaded once "Old Macau in a day" is shown.
        waitFor(() -> shown(square).contains("Old Macau in a day"));
        // the city menu is built once the server's city list has come
        waitFor(() -> ((android.widget.ListView) square.findViewById(R.id.schedule_city_list)).getAdapter() != null);
        return square;
    }

    /** The profile tab's "my trips". */
    private static ScheduleListActivity myTrips() throws Exception {
        // Callers wait for the list's contents themselves; this helper only opens the screen.
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        shownTab(main).getView().findViewById(R.id.profile_schedule_ll).performClick();
        ScheduleListActivity mine = next(main);
        return mine;
    }

    /** From the discover tab's food list: Senado Noodle House's detail. */
    private static BusinessDetailActivity senado() throws Exception {
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        // The food entry fills the discover tab's list, from which the business is tapped by name.
        shownTab(main).getView().findViewById(R.id.discover_tab_food_ly).performClick();
        waitFor(() -> shown(main).contains("Senado Noodle House"));
        tap(main.getWindow().getDecorView(), "Senado Noodle House");
        BusinessDetailActivity business = next(main);
        // Returns once the detail shows the business's name, so callers can open its menus.
        waitFor(() -> shown(business).contains("Senado Noodle House"));
        return business;
    }

    /** A business's or coupon's "more" menu (its button: moreId): "add to a trip". */
    private static void addToTrip(Activity detail, int moreId) {
        detail.findViewById(moreId).performClick();
        // In the business and coupon popups the item with this id is "add to a trip", the one that
        // opens the trip choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwindow_business_detail_report).performClick();
        // Runs the click's posted work so the choice dialog exists when dialogWith looks for it.
        idle();
    }

    /** The title of the first row of a list of trips. */
    private static String firstTitle(Activity activity, int listId) {
        // Lays out first so the child views reflect the latest data.
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        // Returns null for an empty list, so a waitFor comparing with equals keeps polling instead
        // of failing.
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.item_user_trip_title)).getText().toString();
    }

    /** The texts of the row of my trips that shows this title. */
    private static List<String> rowTexts(Activity activity, String title) {
        // Only rows that are laid out as children are searched.
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.schedule_all_data_list_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = texts(list.getChildAt(i));
            if (texts.contains(title)) {
                return texts;
            }
        }
        // An empty list means no row yet, so a waitFor using contains on it keeps polling.
        return List.of();
    }

    /** The sticky header drawn above the row of my trips that shows this title (null if none is drawn there). */
    private static String headerAbove(Activity activity, String title) {
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.schedule_all_data_list_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(title)) {
                // A top decoration height of 0 means the sticky-header decoration put no header
                // above this row.
                if (list.getLayoutManager().getTopDecorationHeight(row) == 0) {
                    return null;
                }
                // The list's adapter is the swipe wrapper; the headers come from the adapter it
                // wraps.
                @SuppressWarnings("unchecked")
                StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> adapter = (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>)
                        ((SwipeAdapterWrapper) list.getAdapter()).getOriginAdapter();
                // A fresh header view holder is created and bound for the row's adapter position,
                // so its text is the header that belongs above that row.
                RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
                adapter.onBindHeaderViewHolder(header, list.getChildAdapterPosition(row));
                return ((TextView) header.itemView).getText().toString();
            }
        }
        // Fails at once if no laid-out row shows the title, rather than returning null, which
        // means "no header".
        throw new AssertionError("no row shows " + title);
    }
}
