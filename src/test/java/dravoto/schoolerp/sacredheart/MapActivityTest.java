/*
 * Tests the bus map against the stub server's vehicle record with id "1", whose `stop` index
 * points into its `route`. After the first load, a poll scheduled on the main looper moves the
 * marker to each new stop. Tapping the marker opens the driver panel, and the map-type panel
 * switches the map type. The device position is taken from `GPSLocation`, saved in `Pref` and used
 * by the current-location button, and destroying the screen leaves no poll pending. `setUp` resets
 * the server and signs in with role 4 before each test.
 */
package dravoto.schoolerp.sacredheart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class MapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.shared().reset();
        Screens.signIn(app, "key-asha", 4);
    }

    @Test
    public void theBusMarkerFollowsEachPollAndATapShowsTheDriver() throws Exception {
        MapActivity map = open();
        // Positions are compared as `LatLng` strings because `bus()` builds its expected value the
        // same way.
        assertEquals(bus(), map.getMap().getMarkers().get(0).getPosition().toString());
        assertEquals(bus(), map.getMap().getCameraTarget().toString());

        map.onMarkerClick(map.getMap().getMarkers().get(0));
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_driverinfo).getVisibility());
        assertEquals("Driver Name : Ramesh K Solanki", text(map, R.id.tv_driver_name));
        assertEquals("Vehicle Number : GJ23AB1234", text(map, R.id.tv_vehical_number));
        assertEquals("Contact Number : 9800000010", text(map, R.id.tv_contact_number));
        assertEquals("Licence Number : GJ23-2010-0045678", text(map, R.id.tv_licence_number));

        String before = bus();
        // Advancing the main looper 15 seconds runs the scheduled poll; the wait then requires
        // both that the server has moved to a new stop and that the marker now sits on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Screens.waitUntil(() -> !bus().equals(before)
                && map.getMap().getMarkers().get(0).getPosition().toString().equals(bus()));
        // Each poll moves the one marker instead of adding another.
        assertEquals(1, map.getMap().getMarkers().size());
    }

    @Test
    public void theMapTypeButtonsSetTheType() {
        MapActivity map = open();
        // Each pair is a button ID and the map type it must set; `MAP_TYPE_NORMAL` comes last, so
        // the label at the end reads "Normal".
        int[][] buttons = {{R.id.tv_satellite_view, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.tv_hybrid_view, GoogleMap.MAP_TYPE_HYBRID},
                {R.id.tv_terrain_view, GoogleMap.MAP_TYPE_TERRAIN}, {R.id.tv_non_view, GoogleMap.MAP_TYPE_NONE},
                {R.id.tv_normal_view, GoogleMap.MAP_TYPE_NORMAL}};
        for (int[] button : buttons) {
            // The label button opens the type panel, and each choice in it hides the panel again.
            map.findViewById(R.id.tv_current_view).performClick();
            assertEquals(View.VISIBLE, map.findViewById(R.id.ll_map_view).getVisibility());
            map.findViewById(button[0]).performClick();
            assertEquals(button[1], map.getMap().getMapType());
            assertEquals(View.GONE, map.findViewById(R.id.ll_map_view).getVisibility());
        }
        assertEquals("Normal", text(map, R.id.tv_current_view));
    }

    @Test
    public void theDevicePositionGPSLocationSavesIsTheOneTheMapReads() {
        // Permissions are granted and GPS enabled so that the simulated fix is delivered; it is
        // simulated both before and after the screen opens, so the listener registered while it
        // opens also receives one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5512);
        here.setLongitude(72.9401);
        shadowOf(locations).simulateLocation(here);
        open();
        shadowOf(locations).simulateLocation(here);
        // `Pref` keeps the coordinates as strings, so they are parsed and compared within 1e-9.
        Screens.waitUntil(() -> !Pref.getStringValue(app, "currentlat", "").isEmpty());
        assertEquals(22.5512, Double.parseDouble(Pref.getStringValue(app, "currentlat", "")), 1e-9);
        assertEquals(72.9401, Double.parseDouble(Pref.getStringValue(app, "currentlng", "")), 1e-9);

        // With the permission denied and the static coordinates zeroed, the second map can't take
        // a fresh fix, so the current-location button must use the position saved in `Pref`.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GPSLocation.lat = 0;
        GPSLocation.lng = 0;
        MapActivity map = open();
        Marker marker = map.getMap().getMarkers().get(0);
        map.onMarkerClick(marker);
        map.findViewById(R.id.iv_current_location).performClick();
        assertEquals(new LatLng(22.5512, 72.9401).toString(), map.getMap().getCameraTarget().toString());
    }

    @Test
    public void aPollAfterAFailedFirstLoadDrawsTheBus() throws Exception {
        // The first load finds no bus for the student; by the next poll she rides it again.
        JSONObject bus = StubServer.shared().db.first("vehicles", "id", "1");
        JSONArray riders = bus.getJSONArray("riders");
        bus.put("riders", new JSONArray());
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        bus.put("riders", riders);
        // The poll scheduled during the failed load still runs after 15 seconds and now draws the
        // marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Screens.waitUntil(() -> map.getMap() != null && !map.getMap().getMarkers().isEmpty());
        assertEquals(bus(), map.getMap().getMarkers().get(0).getPosition().toString());
    }

    @Test
    public void leavingTheScreenStopsThePolling() {
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
        Screens.waitUntil(() -> screen.get().getMap() != null && !screen.get().getMap().getMarkers().isEmpty());
        // Pausing, stopping and destroying the screen must cancel the pending poll.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No poll is left waiting to run for the closed screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private MapActivity open() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Screens.waitUntil(() -> map.getMap() != null && !map.getMap().getMarkers().isEmpty());
        return map;
    }

    /** Where the server last placed the student's bus. */
    private static String bus() throws Exception {
        JSONObject bus = StubServer.shared().db.first("vehicles", "id", "1");
        // `optInt` gives 0 when no `stop` is stored, so the first point of the route is the bus
        // position before any poll.
        JSONObject stop = bus.getJSONArray("route").getJSONObject(bus.optInt("stop"));
        return new LatLng(stop.getDouble("latitude"), stop.getDouble("longitude")).toString();
    }

    private static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }
}
