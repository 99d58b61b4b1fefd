package com.brinelio.hotelmobile.hotel;

import static com.brinelio.hotelmobile.AppTestSupport.advance;
import static com.brinelio.hotelmobile.AppTestSupport.idle;
import static com.brinelio.hotelmobile.AppTestSupport.layout;
import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.text;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.find;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.logIn;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.returningUser;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.shownTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.startHotelTab;
import static com.brinelio.hotelmobile.hotel.HotelTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.city.CityListActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessLocationActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationShareListActivity;
import com.brinelio.hotelmobile._activity.map.MapNearbyPoiListActivity;
import com.brinelio.hotelmobile._activity.map.MapRouteBusDetailActivity;
import com.brinelio.hotelmobile._activity.map.MapScheduleListActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleDetailActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HotelServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The hotel part's maps, location, location sharing and city choice. */
@RunWith(AppTestRunner.class)
public class HotelMapTest {

    @Before
    public void setUp() throws Exception {
        // Starts every test from the server's initial data, so devices, trips or messages written
        // by an earlier test are not seen.
        AppTestSupport.resetServer();
        // configItem is static and outlives a test; clearing it makes openBusinessMap's wait for a
        // non-null value observe this test's own load instead of a leftover.
        NewHomePageFragment.configItem = null;
    }

    @After
    public void tearDown() {
        // A system property stays set for the whole JVM, so the location set by two of the tests
        // would otherwise move every later test.
        System.clearProperty(StandInMapData.PROPERTY_LOCATION);
    }

    @Test
    public void aNewDeviceChoosesItsCityByLetterAndTheHomeTabUsesIt() throws Exception {
        // With this argument the home tab is expected to open the city list next, which is what
        // next(main) picks up.
        returningUser("");
        FragmentActivity main = startHotelTab(R.id.main_tab_home);
        CityListActivity cities = next(main);
        View root = cities.getWindow().getDecorView();
        // Rows exist only after a layout pass, so each poll lays the screen out again and stops
        // once the letter "Z" appears among the texts.
        waitFor(() -> {
            layout(cities);
            return texts(root).contains("Z");
        });
        // The full text list is the failure message, so a missing letter or city can be read from
        // the failed assertion.
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("A", "澳门", "X", "香港", "珠海")));
        find(root, "珠海").performClick();
        // Runs the posted main-looper work so the click's finish() has taken effect before
        // isFinishing is read.
        idle();
        assertTrue(cities.isFinishing());
        View page = shownTab(main).getView();
        // The weather line is the sign that the home tab has reloaded after the choice.
        waitFor(() -> texts(page).contains("Cloudy  21°C"));
        assertTrue(texts(page).contains("珠海"));
        assertEquals("2", HotelApplication.getInstance().getCityId(false)); // kept for the next start
        // The chosen city also reaches the server's device record, read back as raw JSON text.
        assertTrue(HotelServer.running().json("devices").contains("\"cityid\":\"2\""));
    }

    @Test
    public void withTheLocationAllowedTheCityListChoosesTheLocatedCityAtOnce() throws Exception {
        System.setProperty(StandInMapData.PROPERTY_LOCATION, "22.2690,113.5890");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        returningUser("");
        FragmentActivity main = startHotelTab(R.id.main_tab_home);
        CityListActivity cities = next(main);
        // No click is made, so finishing can only come from the list acting on the located
        // position.
        waitFor(cities::isFinishing);
        View page = shownTab(main).getView();
        waitFor(() -> texts(page).contains("Cloudy  21°C"));
        // "2" is the id the previous test gets by tapping 珠海, so the located point is expected to
        // resolve to that same city.
        assertEquals("2", HotelApplication.getInstance().getCityId());
    }

    @Test
    public void theBusinessMapShowsTheBusinessesNearTheLocationAndATapShowsOne() throws Exception {
        MapBusinessListActivity map = openBusinessMap();
        BaiduMap baiduMap = map.<MapView>findViewById(R.id.map_nearby_business_mapview).getMap();
        // Only markers whose marker_info is a BusinessInfoBean are counted, keyed by business
        // name.
        Map<String, Marker> markers = businessMarkers(baiduMap);
        // within 1 km of the location (22.1940, 113.5400): the smallest radius that holds any
        assertTrue(markers.keySet().toString(), markers.keySet().containsAll(Arrays.asList("Senado Noodle House", "Ruins of St. Paul's")));
        assertFalse(markers.containsKey("Macau Tower")); // 1.6 km

        baiduMap.performMarkerClick(markers.get("Ruins of St. Paul's"));
        // Lets 400 ms of scheduled work run so the info window is on screen before isShown is
        // read.
        advance(Duration.ofMillis(400));
        View window = map.findViewById(R.id.map_nearby_business_info_window_bottom_ly);
        assertTrue(window.isShown());
        assertEquals("Ruins of St. Paul's", text(window, R.id.item_business_product_list_name));
    }

    @Test
    public void aBusinessOnTheMapOpensItsDetailWhoseLocationScreenPlansTheWayThere() throws Exception {
        MapBusinessListActivity map = openBusinessMap();
        BaiduMap nearby = map.<MapView>findViewById(R.id.map_nearby_business_mapview).getMap();
        nearby.performMarkerClick(businessMarkers(nearby).get("Senado Noodle House"));
        advance(Duration.ofMillis(400));
        // The row inside the info window is the entry to the business's detail screen.
        map.findViewById(R.id.item_business_product_list_item).performClick();
        BusinessDetailActivity business = next(map);
        View detail = business.getWindow().getDecorView();
        // The address is the last text to load, so the detail is complete once it appears.
        waitFor(() -> texts(detail).contains("Largo do Senado 12"));
        // The base-info map button opens the location screen for this one business.
        business.findViewById(R.id.business_detail_base_info_map).performClick();
        MapBusinessLocationActivity screen = next(business);
        advance(Duration.ofMillis(400));
        View window = screen.findViewById(R.id.map_nearby_business_info_window_bottom_ly);
        assertTrue(window.isShown());
        assertEquals("Senado Noodle House", text(window, R.id.business_location_name));
        assertEquals("Largo do Senado 12", text(window, R.id.business_location_addr));
        BaiduMap baiduMap = screen.<MapView>findViewById(R.id.map_nearby_business_mapview).getMap();
        // The business marker is added asynchronously, so the wait comes before the position is
        // read.
        waitFor(() -> businessMarkers(baiduMap).containsKey("Senado Noodle House"));
        // Latitude is compared within 1e-6, tighter than the four decimal places of the expected
        // value.
        assertEquals(22.1946, businessMarkers(baiduMap).get("Senado Noodle House").getPosition().latitude, 1e-6);

        // my position: the map then holds the business and me
        screen.findViewById(R.id.map_nearby_business_mapview_lbs_ic).performClick();
        // Requiring exactly one business marker among two overlays means the second overlay must
        // be something other than a business marker.
        waitFor(() -> baiduMap.getOverlays().size() == 2 && businessMarkers(baiduMap).size() == 1);

        // no map app on the device: the route planning opens in the app's web screen
        screen.findViewById(R.id.business_location_guide).performClick();
        // getNextStartedActivity takes the newest started intent off Robolectric's queue, here the
        // one fired by the guide button.
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), route.getComponent().getClassName());
        // A missing "type" extra would read as the default 0 and fail this check instead of
        // passing by chance.
        assertEquals(7, route.getIntExtra("type", 0));
    }

    /** Nothing in the app opens the bus route's detail (manifest entry): a route that the route search planned. */
    @Test
    public void aBusRoutesDetailListsItsSteps() throws Exception {
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        // A one-element array gives the listener lambda a slot it can write to, since a lambda
        // cannot assign a local variable.
        MassTransitRouteLine[] line = new MassTransitRouteLine[1];
        // Only the first of the returned route lines is kept.
        search.setOnGetRoutePlanResultListener(result -> line[0] = result.getRouteLines().get(0));
        search.masstransitSearch(new MassTransitRoutePlanOption()
                .from(PlanNode.withLocation(StandInMapData.DEFAULT_LOCATION))
                .to(PlanNode.withLocation(new LatLng(22.1800, 113.5432))));
        // The search answers through its listener, so the test polls until the slot is filled.
        waitFor(() -> line[0] != null);
        Bundle extras = new Bundle();
        // The extras are passed under the keys the detail activity reads: the line, the isSame
        // flag, the city, the start and end names and the description.
        extras.putParcelable("bus_detail", line[0]);
        extras.putBoolean("isSame", true);
        extras.putString("city", "澳门");
        extras.putString("start", "我的位置");
        extras.putString("end", "Macau Tower");
        extras.putString("desc", "3路");
        MapRouteBusDetailActivity detail = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(),
                MapRouteBusDetailActivity.class).putExtras(extras));
        // The detail list's texts in order: the start name first, then the steps, then the end
        // name.
        List<String> rows = texts(detail.findViewById(R.id.map_bus_route_line_detail_list));
        assertEquals(rows.toString(), "我的位置", rows.get(0));
        assertTrue(rows.toString(), rows.get(1).startsWith("步行"));
        assertTrue(rows.toString(), rows.get(2).contains("乘坐3路"));
        // The last row must be the end name given in the "end" extra.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).equals("Macau Tower"));
        assertEquals("3路", text(detail, R.id.map_bus_route_line_detail_desc));
    }

    @Test
    public void inAChatISendAPlaceThatTheGeocoderGivesNearMeAndItsBubbleShowsItOnTheMap() throws Exception {
        // Uses the helper below, which signs guest01 into the chat and opens this conversation.
        ChatActivity chat = openChat("Mia");
        MapNearbyPoiListActivity places = openPlaces(chat);
        View list = places.findViewById(R.id.map_nearby_poi_list_recyclerview);
        // Polls with a fresh layout each time until all three places and the address line are
        // drawn.
        waitFor(() -> {
            layout(places);
            return texts(list).containsAll(Arrays.asList("议事亭前地", "澳门新马路议事亭前地", "大三巴牌坊"));
        });
        assertTrue(texts(list).toString(), !texts(list).contains("澳门旅游塔")); // 1.6 km away
        // The tap only selects the place; the action bar's right button on the next line sends it.
        tap(list, "议事亭前地");
        places.findViewById(R.id.hotel_actionbar_right_tv).performClick();
        assertTrue(places.isFinishing());
        // Robolectric does not return results between activities by itself, so the place screen's
        // result code and intent are handed to the chat's onActivityResult here.
        shadowOf(chat).receiveResult(places.getIntent(), shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        View root = chat.getWindow().getDecorView();
        // The message bubble shows the place's name after a "[Location] " prefix once the chat has
        // drawn it.
        waitFor(() -> {
            layout(chat);
            return texts(root).contains("[Location] 议事亭前地");
        });

        tap(root, "[Location] 议事亭前地");
        MapLocationActivity shown = next(chat);
        BaiduMap baiduMap = shown.<MapView>findViewById(R.id.map_Location_share_mapview).getMap();
        // The sent place is read through memberMarkers, so its marker carries a GroupMember under
        // marker_info.
        waitFor(() -> !memberMarkers(baiduMap).isEmpty());
        // Takes the first such marker; the map is expected to hold only this one.
        Marker place = memberMarkers(baiduMap).values().iterator().next();
        // The marker's position must match the chosen place to within 1e-6 on both axes.
        assertEquals(22.1937, place.getPosition().latitude, 1e-6);
        assertEquals(113.5393, place.getPosition().longitude, 1e-6);
        baiduMap.performMarkerClick(place);
        advance(Duration.ofMillis(400));
        View window = shown.findViewById(R.id.map_Location_share_info_window_bottom_ly);
        assertTrue(window.isShown());
        assertEquals("议事亭前地", text(window, R.id.view_map_location_share_infoview_addr));
    }

    @Test
    public void withNoPlaceNearMeThePlacesScreenShowsItsEmptyStateAndSendsNothing() throws Exception {
        System.setProperty(StandInMapData.PROPERTY_LOCATION, "22.1000,113.6000"); // at sea, 7 km from the nearest place
        MapNearbyPoiListActivity places = openPlaces(openChat("Mia"));
        waitFor(() -> places.findViewById(R.id.map_nearby_poi_list_error_view).isShown());
        // Zero child views means no row was bound, not just that none is visible.
        assertEquals(0, places.<RecyclerView>findViewById(R.id.map_nearby_poi_list_recyclerview).getChildCount());
        places.findViewById(R.id.hotel_actionbar_right_tv).performClick();
        // The send button does nothing with no place chosen, so the screen stays open.
        assertFalse(places.isFinishing());
    }

    @Test
    public void inAGroupChatTheSharedLocationsMapShowsTheMembersWhoShare() throws Exception {
        ChatActivity chat = openChat("Macau trip");
        // The "+" button opens the chat's extra menu, where the location item lives.
        chat.findViewById(R.id.ease_btn_more).performClick();
        find(chat.getWindow().getDecorView(), chat.getString(R.string.ease_attach_location)).performClick();
        idle();
        // Robolectric's latest dialog is the choice raised by the location item, between sending a
        // place and sharing live.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, "共享实时位置").performClick();
        MapLocationShareListActivity share = next(chat);
        // Polls until the counts come back from the server; the text must match exactly,
        // separators included.
        waitFor(() -> text(share, R.id.map_Location_share_amount_info).equals("Members: 3 sharing,3 not sharing"));
        BaiduMap baiduMap = share.<MapView>findViewById(R.id.map_Location_share_mapview).getMap();
        Map<String, Marker> members = memberMarkers(baiduMap);
        // Compared as a set, since the order of overlays is not part of the check.
        assertEquals(new java.util.HashSet<>(Arrays.asList("Mia", "Leo", "Ann")), members.keySet());

        baiduMap.performMarkerClick(members.get("Leo"));
        advance(Duration.ofMillis(400));
        View window = share.findViewById(R.id.map_Location_share_info_window_bottom_ly);
        assertTrue(window.isShown());
        assertEquals("Leo", text(window, R.id.view_map_location_share_infoview_name));
        // The info window shows the tapped member's name and the address of their shared position.
        assertEquals("渔人码头", text(window, R.id.view_map_location_share_infoview_addr));
    }

    @Test
    public void aTripsMapShowsItsPlacesInOrderAndATapShowsOne() throws Exception {
        returningUser("1");
        logIn("guest01");
        FragmentActivity main = startHotelTab(R.id.main_tab_profile);
        // My trips is reached from the profile tab's schedule row.
        shownTab(main).getView().findViewById(R.id.profile_schedule_ll).performClick();
        ScheduleListActivity trips = next(main);
        View list = trips.findViewById(R.id.schedule_all_data_list_listview);
        waitFor(() -> {
            layout(trips);
            return find(list, "Weekend with the family") != null;
        });
        tap(list, "Weekend with the family");
        ScheduleDetailActivity trip = next(trips);
        waitFor(() -> texts(trip.getWindow().getDecorView()).contains("Fisherman's Wharf"));
        trip.findViewById(R.id.item_user_trip_check_map).performClick();
        MapScheduleListActivity map = next(trip);
        BaiduMap baiduMap = map.<MapView>findViewById(R.id.map_schedule_mapview).getMap();
        // The line is the last overlay drawn, so its presence means the markers are already on the
        // map.
        waitFor(() -> baiduMap.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        List<String> stops = new java.util.ArrayList<>();
        Marker first = null;
        // Walks the overlays in map order, so the stop names keep the order in which the markers
        // were added.
        for (Overlay overlay : baiduMap.getOverlays()) {
            if (overlay instanceof Marker) {
                stops.add(((ScheduleInfoBean) overlay.getExtraInfo().getSerializable("marker_info")).getName());
                // Keeps only the first marker, the trip's first stop.
                first = first == null ? (Marker) overlay : first;
            }
        }
        assertEquals(Arrays.asList("Macau Tower", "Fisherman's Wharf"), stops); // the trip's order, joined by its line
        // Overlay 2 is the polyline, after the two stop markers; its first point must be the first
        // stop's position.
        assertEquals(first.getPosition(), ((Polyline) baiduMap.getOverlays().get(2)).getPoints().get(0));

        baiduMap.performMarkerClick(first);
        advance(Duration.ofMillis(400));
        View window = map.findViewById(R.id.map_schedule_mapview_info_window_bottom_ly);
        assertTrue(window.isShown());
        assertEquals("Macau Tower", text(window, R.id.item_business_product_list_name));
    }

    // ---- steps --------------------------------------------------------------------------------------------

    /** As guest01 (chat signed in, as the login screen does it), the Message tab's conversation with this title. */
    static ChatActivity openChat(String title) throws Exception {
        // Each step below signs in as guest01 for both the hotel app and the chat; the chat steps
        // below repeat what the login screen does.
        returningUser("1");
        UserInfo user = logIn("guest01");
        DemoHelper.getInstance().setCurrentUserName(user.getUsername());
        EMManagerUtils.loginHx(user.getUsername(), user.getGuid(), null);
        // The places screen reached through openPlaces needs the location permissions already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity main = startHotelTab(R.id.main_tab_message);
        View list = main.findViewById(R.id.message_friend_recyclerview);
        // Polls with layouts until a conversation row shows the title.
        waitFor(() -> {
            layout(main);
            return find(list, title) != null;
        });
        tap(list, title);
        // next() returns the activity started by the row tap.
        return next(main);
    }

    /** The chat's "location" item: the places near me, to send one. */
    static MapNearbyPoiListActivity openPlaces(ChatActivity chat) throws Exception {
        // The extra menu must be open before its location item can be found by its text.
        chat.findViewById(R.id.ease_btn_more).performClick();
        find(chat.getWindow().getDecorView(), chat.getString(R.string.ease_attach_location)).performClick();
        // Runs the click's posted work so the places screen has been started before next() reads
        // it.
        idle();
        return next(chat);
    }

    /** The markers of members (shared positions) on a map, by the member's name. */
    static Map<String, Marker> memberMarkers(BaiduMap map) {
        // LinkedHashMap keeps the overlays' order; two markers with the same nickname leave only
        // the later one.
        Map<String, Marker> out = new LinkedHashMap<>();
        for (Overlay overlay : map.getOverlays()) {
            // Overlays that are not markers, have no extra info, or carry some other marker_info
            // are skipped.
            if (overlay instanceof Marker && overlay.getExtraInfo() != null
                    && overlay.getExtraInfo().getSerializable("marker_info") instanceof GroupMember) {
                out.put(((GroupMember) overlay.getExtraInfo().getSerializable("marker_info")).getNickname(), (Marker) overlay);
            }
        }
        return out;
    }

    /** From the hotel part's entry: the Discover tab's map of the businesses near me, its markers shown. */
    static MapBusinessListActivity openBusinessMap() throws Exception {
        // Returning user "1" leads straight to the tabs, with no city list before them.
        returningUser("1");
        FragmentActivity main = startHotelTab(R.id.main_tab_discover);
        // The discover tab's map entry is used only after the home configuration has arrived.
        waitFor(() -> NewHomePageFragment.configItem != null);
        main.findViewById(R.id.discover_map).performClick();
        MapBusinessListActivity map = next(main);
        BaiduMap baiduMap = map.<MapView>findViewById(R.id.map_nearby_business_mapview).getMap();
        // Returns only once at least one business marker is drawn, so callers can read markers
        // straight away.
        waitFor(() -> !businessMarkers(baiduMap).isEmpty());
        return map;
    }

    /** The business markers on a map, by the business's name. */
    static Map<String, Marker> businessMarkers(BaiduMap map) {
        // Same walk as memberMarkers, keyed by business name; a repeated name keeps the later
        // marker.
        Map<String, Marker> out = new LinkedHashMap<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && overlay.getExtraInfo() != null
                    && overlay.getExtraInfo().getSerializable("marker_info") instanceof BusinessInfoBean) {
                out.put(((BusinessInfoBean) overlay.getExtraInfo().getSerializable("marker_info")).getName(), (Marker) overlay);
            }
        }
        return out;
    }
}
