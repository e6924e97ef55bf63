/*
 * Exercises the map screens under Robolectric: the footprint page grouped by province, the search
 * map, the nearby-place picker and its shop map. locate plants a GPS fix before any screen that
 * needs a position, and the static helpers text, list, rows, row and camera read what a screen
 * shows. Footprints are posted straight to the footprint API at FOOT, then checked through the
 * page and again through the API after the page acts. State passes between test and app through
 * static fields of Url such as UserId, adcode, Latitude, mapLocation and UpdataLocation.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evvovia.Activity.ChattingMapShopActivity;
import com.evvovia.Activity.MapActivity;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.MapMoreActivity;
import com.evvovia.MeunActivity.MeunsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Footprints by province, the map with place search, a nearby place and its shop map. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Base of the footprint routes: savecom, getcom and getsheng are appended to it.
     */
    static final String FOOT = "https://footprint.example/api/map/";

    /** The device's position, as its GPS reports it. */
    static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Enables the GPS provider in the shadow manager and stores the fix as its last known
        // location; later calls to getLastKnownLocation for GPS return this fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static int rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        // Returns 0 while the list has no adapter yet, so await conditions can poll a list before
        // it is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position, laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at a fixed 480×800, makes the recycler bind the
        // rows now in view. Without this, findViewHolderForAdapterPosition returns null and the
        // call on itemView fails.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static LatLng camera(Activity activity) {
        // Reads the camera target of the AMap inside the activity's map_view.
        AMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        return map.getCameraPosition().target;
    }

    @Test
    public void footprintsOfTheDevicesProvincePagedChosenPostedAndLiked() throws Exception {
        // ShopTest.other supplies another user's id, so the footprints below are not the signed-in
        // user's own.
        String other = ShopTest.other("13816000401");
        // Twelve footprints in 浙江省, named 西湖 0 to 西湖 11, plus one in 上海市; twelve is more than the
        // page's first load of 10 rows.
        for (int i = 0; i < 12; i++) {
            App.post(FOOT + "savecom", "userid", other, "address", "浙江省", "com", "西湖 " + i, "img", "");
        }
        App.post(FOOT + "savecom", "userid", other, "address", "上海市", "com", "外滩", "img", "");
        locate(30.2670, 120.1529);
        MainActivity main = App.signIn("13816000400");
        App.tap(main.findViewById(R.id.vo_main_map));
        MapCommentActivity page = App.open(main, MapCommentActivity.class);
        // The first load shows 10 rows, while the count label gives the province total of 12.
        Backend.await(() -> rows(page, R.id.rv_map_comment) == 10);
        assertEquals("浙江省", text(page, R.id.map_location));
        assertEquals("12条足迹", text(page, R.id.map_comment_count));
        RecyclerView comments = list(page, R.id.rv_map_comment);
        // Binding row 9, the last loaded, brings the next two rows. Row 11 is then 西湖 0, the first
        // one posted, so the list runs newest first.
        row(comments, 9);
        Backend.await(() -> rows(page, R.id.rv_map_comment) == 12);
        assertEquals("西湖 0", ((TextView) row(comments, 11).findViewById(R.id.vo_dialog_content)).getText().toString());

        // the province list, and 上海市 chosen from it
        App.tap(page.findViewById(R.id.map_more_sheng));
        Backend.await(() -> rows(page, R.id.rv_map_sheng) >= 2);
        RecyclerView provinces = list(page, R.id.rv_map_sheng);
        // Finds the index of the 上海市 row. The value stays -1 if that row is absent, and row then
        // fails.
        int shanghai = -1;
        for (int i = 0; i < rows(page, R.id.rv_map_sheng); i++) {
            if ("上海市".equals(((TextView) row(provinces, i).findViewById(R.id.map_sheng)).getText().toString())) {
                shanghai = i;
            }
        }
        App.tap(row(provinces, shanghai));
        // Choosing a province reloads the footprints for it (one, 外滩) and closes the province box.
        Backend.await(() -> rows(page, R.id.rv_map_comment) == 1 && "上海市".equals(text(page, R.id.map_location)));
        assertEquals(View.GONE, page.findViewById(R.id.map_sheng_box).getVisibility());
        // The backend is polled until getsheng page 1 lists 上海市 with sheng_up "1", because the
        // page records the choice asynchronously.
        Backend.await(() -> App.post(FOOT + "getsheng", "page", "1").toString().contains("{\"sheng\":\"上海市\",\"sheng_up\":\"1\"}"));

        // two footprints of my own, each counted, then a like of the other user's
        for (String mine : new String[] {"又来了", "我也来过"}) {
            // before is read anew on each pass, so each send must add exactly one row and raise
            // the count label with it, e.g. 1 → 2 and then 2 → 3.
            int before = rows(page, R.id.rv_map_comment);
            App.tap(page.findViewById(R.id.map_send_comment));
            // The send dialog is the fragment added under the tag "edit"; its dialog exists only
            // after the fragment has started, hence the wait.
            DialogFragment send = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("edit");
            Backend.await(() -> send.getDialog() != null);
            ((TextView) send.getDialog().findViewById(R.id.et_sengmessage_dialog)).setText(mine);
            App.tap(send.getDialog().findViewById(R.id.mv_true_sengmessage_seng));
            Backend.await(() -> rows(page, R.id.rv_map_comment) == before + 1);
            assertEquals(before + 1 + "条足迹", text(page, R.id.map_comment_count));
        }
        JSONArray shanghaiFootprints = App.post(FOOT + "getcom", "address", "上海市", "page", "1").getJSONArray("data");
        // Newest first: the second footprint sent is at index 0, and its user_id is the signed-in
        // user's.
        assertEquals("我也来过", shanghaiFootprints.getJSONObject(0).getString("map_com"));
        assertEquals(Url.UserId, shanghaiFootprints.getJSONObject(0).getString("user_id"));

        // Rows are now 我也来过, 又来了 and 外滩, so index 2 is the other user's footprint.
        View theirs = row(comments, 2);
        App.tap(theirs.findViewById(R.id.star_button));
        Backend.await(() -> "1".equals(((TextView) theirs.findViewById(R.id.comment_count)).getText().toString()));
        // The like reaches the backend: the same footprint, at index 2 of getcom, has map_up 1.
        assertEquals(1, App.post(FOOT + "getcom", "address", "上海市", "page", "1").getJSONArray("data").getJSONObject(2).getInt("map_up"));
    }

    @Test
    public void theMapShowsMeAndFindsPlacesWithTheirDistance() {
        locate(30.2670, 120.1529);
        MainActivity main = App.signIn("13816000410");
        App.tab(main, 4);
        App.tap(main.findViewById(R.id.me_show_menu));
        MeunsActivity menu = App.open(main, MeunsActivity.class);
        App.tap(menu.findViewById(R.id.me_map));
        MapActivity map = App.open(menu, MapActivity.class);
        // The map centres on the planted fix. Exact equality (delta 0) holds because the same
        // doubles were passed to locate.
        Backend.await(() -> camera(map).latitude == 30.2670);
        assertEquals(120.1529, camera(map).longitude, 0);

        App.type(map, R.id.map_keywork, "灵隐寺");
        Backend.await(() -> rows(map, R.id.Rc_chat_map_main) == 1);
        View place = row(list(map, R.id.Rc_chat_map_main), 0);
        assertEquals("灵隐寺", ((TextView) place.findViewById(R.id.chat_map_dizhi)).getText().toString());
        // The label is the rounded metre count that SendUserData.getDistance gives between the
        // device and 灵隐寺 at (30.2409, 120.1012), with "m" appended.
        long metres = Math.round(SendUserData.getDistance(new LatLng(30.2670, 120.1529), new LatLng(30.2409, 120.1012)));
        assertEquals(metres + "m", ((TextView) place.findViewById(R.id.chat_map_area)).getText().toString());
        assertTrue(metres > 5000 && metres < 6000);
        App.tap(place);
        // Tapping a result moves the camera to the place and hides the result list.
        assertEquals(30.2409, camera(map).latitude, 0);
        assertEquals(View.GONE, map.findViewById(R.id.Rc_chat_map_main).getVisibility());
    }

    @Test
    public void aNearbyPlaceIsPickedAndItsShopMapShown() {
        locate(31.2304, 121.4737);
        MainActivity main = App.signIn("13816000420");
        App.tap(main.findViewById(R.id.vo_main_map));
        App.open(main, MapCommentActivity.class);
        // Opening the footprint page with this fix stores adcode 310101 in Url; the test waits for
        // it before opening the place list.
        Backend.await(() -> "310101".equals(Url.adcode));
        // the publish screen's place label opens this list (it needs a recorded video, so it is started here)
        MapMoreActivity places = Robolectric.buildActivity(MapMoreActivity.class).setup().get();
        Backend.await(() -> rows(places, R.id.Rc_map_more_main) > 1);
        RecyclerView list = list(places, R.id.Rc_map_more_main);
        assertEquals("上海市人民政府", ((TextView) row(list, 0).findViewById(R.id.map_more_dizhi)).getText().toString());
        assertEquals("上海市上海市黄浦区人民大道200号", ((TextView) row(list, 0).findViewById(R.id.map_name_all)).getText().toString());
        // The first nearby place sits at the device's position, so its distance reads 0m.
        assertEquals("0m", ((TextView) row(list, 0).findViewById(R.id.map_more_juli)).getText().toString());

        App.type(places, R.id.map_keywork, "静安寺");
        Backend.await(() -> rows(places, R.id.Rc_map_more_main) == 1);
        View temple = row(list, 0);
        // Tapping the distance label opens the shop map centred on the temple's coordinates, while
        // tapping the row itself picks the place.
        App.tap(temple.findViewById(R.id.map_more_juli));
        ChattingMapShopActivity shop = App.open(places, ChattingMapShopActivity.class);
        assertEquals(31.2237, camera(shop).latitude, 0);
        assertEquals(121.4452, camera(shop).longitude, 0);

        App.tap(temple);
        // Picking a place stores its name in Url.UpdataLocation and finishes the list.
        assertEquals("静安寺", Url.UpdataLocation);
        assertTrue(places.isFinishing());
    }

    @Test
    public void quickTypingListsOnlyTheLastWordsPlaces() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        App.type(map, R.id.map_keywork, "灵");
        App.type(map, R.id.map_keywork, "灵隐寺");
        Backend.await(() -> rows(map, R.id.Rc_chat_map_main) > 0);
        // "灵" is searched first and "灵隐寺" second, but only the second search's single result is
        // listed once results appear.
        assertEquals(1, rows(map, R.id.Rc_chat_map_main));
    }

    @Test
    public void aListedPlaceTappedWhileTheUserTypesIsPicked() {
        locate(31.2304, 121.4737);
        Robolectric.buildActivity(MapCommentActivity.class).setup();
        // Waits until the footprint page has stored the fix's latitude in Url.Latitude, so the
        // place list below has a position to search around.
        Backend.await(() -> Url.Latitude == 31.2304);
        MapMoreActivity places = Robolectric.buildActivity(MapMoreActivity.class).setup().get();
        Backend.await(() -> rows(places, R.id.Rc_map_more_main) > 1);
        View first = row(list(places, R.id.Rc_map_more_main), 0);
        App.type(places, R.id.map_keywork, "静");
        // The row was bound before typing started a new search; tapping it still picks that place.
        App.tap(first);
        assertEquals("上海市人民政府", Url.UpdataLocation);
    }

    @Test
    public void aFootprintPostedBeforeAnyPageCameIsListed() {
        // the province of an earlier visit; no position comes this time, so no page is asked for
        Url.mapLocation = "海南省";
        MainActivity main = App.signIn("13816000402");
        App.tap(main.findViewById(R.id.vo_main_map));
        MapCommentActivity page = App.open(main, MapCommentActivity.class);
        App.tap(page.findViewById(R.id.map_send_comment));
        DialogFragment send = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("edit");
        Backend.await(() -> send.getDialog() != null);
        ((TextView) send.getDialog().findViewById(R.id.et_sengmessage_dialog)).setText("先到了");
        App.tap(send.getDialog().findViewById(R.id.mv_true_sengmessage_seng));
        // The footprint posted before any page had loaded still appears as the list's one row.
        Backend.await(() -> rows(page, R.id.rv_map_comment) == 1);
    }
}
