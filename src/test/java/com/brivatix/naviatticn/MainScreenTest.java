/*
 * Robolectric tests of the main screen, with MapCalls recording each URL the map WebView loads and
 * Geocoding answering address lookups. Each test launches MainActivity through AppDriver against
 * the local server. loaded() also plays the map's loaded report and waits for the three featured
 * pages. The tests drive the screen with keys, clicks, touches, GPS fixes and sensor events, then
 * check views, dialogs, toasts, started intents and the recorded JavaScript calls.
 */
package com.brivatix.naviatticn;

import static com.brivatix.naviatticn.AppDriver.click;
import static com.brivatix.naviatticn.AppDriver.page;
import static com.brivatix.naviatticn.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivatix.naviatticn.getpath.GetPathActivity;
import com.brivatix.naviatticn.navigation.LeftMenuFragment;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.navigation.RightMenuFragment;
import com.brivatix.naviatticn.navigation.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** J1 start, J2 checks and back key, J13 map touch, J14 my location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapCalls.class, Geocoding.class})
public class MainScreenTest {

    @Before
    public void clearMapCalls() {
        // LOADED is a static list shared by every test in the JVM. Without this clear, index
        // checks such as LOADED.get(0) would read an earlier test's URLs.
        MapCalls.LOADED.clear();
    }

    // Launches the app, reports the map as loaded, then pumps the main looper for up to 15 seconds
    // until the pager has an adapter with three pages.
    private static MainActivity loaded() throws Exception {
        MainActivity main = AppDriver.launch();
        AppDriver.mapLoaded(main);
        ViewPager pager = main.findViewById(R.id.vp);
        AppDriver.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        return main;
    }

    // A full back press: both the down and the up event are dispatched. The idle then lets any
    // posted dialog or panel change run before the caller checks.
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }

    // Every dialog the app shows here uses the same navi_dl_* ids, so this one helper reads titles
    // and buttons of the latest dialog.
    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void startShowsMenusPanelMapAndFeaturedShops() throws Exception {
        // These checks run before the map reports loading: the search bar, both side menus and the
        // sliding layout already exist, and the first URL loaded is the map page.
        MainActivity main = AppDriver.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.navi_search_bar).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slide_left) instanceof LeftMenuFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slide_right) instanceof RightMenuFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_layout).getVisibility());
        assertEquals("http://127.0.0.1/SAN/", MapCalls.LOADED.get(0));

        // Launching MainActivity starts the splash. It stays open until its 2000 ms delay passes,
        // which the three-second idle covers.
        SplashActivity splash = AppDriver.opened(main, SplashActivity.class);
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // A fresh launch, this time with the loaded report, so the featured pages are filled from
        // the server.
        main = loaded();
        // The page names keep their trailing space exactly as shown; the title bar colour is
        // compared as opaque ARGB.
        assertEquals("优惠信息", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        View first = page(main, 0);
        assertEquals("乐天免税店 ", text(first, R.id.page_name));
        assertEquals(0xFFFFCC00, ((ColorDrawable) first.findViewById(R.id.page_title_bar_ll).getBackground()).getColor());
        assertEquals("弘大炸鸡 ", text(page(main, 2), R.id.page_name));
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Set before launch because the GPS check runs while the activity starts; the dialog is
        // asserted right after launch.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = AppDriver.launch();
        assertEquals("GPS设置", dialogText(R.id.navi_dl_title_tv).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.navi_dl_ok_btn).performClick();
        // OK in the GPS dialog starts the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void noNetworkOffersOnlyExit() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the wifi entries leaves no network. The network dialog then
        // hides cancel, so OK, which finishes the activity, is the only way out.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
        MainActivity main = AppDriver.launch();
        assertEquals("网络设置", dialogText(R.id.navi_dl_title_tv).getText().toString());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.navi_dl_cancel_btn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.navi_dl_ok_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesPanelThenMenuThenSearchThenAsksToClose() throws Exception {
        MainActivity main = loaded();
        // frames() moves the clock and draws so the panel animation settles. getBottomStat() is
        // true at rest and false after a page's info row is clicked.
        AppDriver.frames(main);
        assertTrue(main.getBottomStat());
        page(main, 0).findViewById(R.id.page_info_ll).performClick();
        AppDriver.frames(main);
        assertFalse(main.getBottomStat());
        // The first back press undoes the open panel before anything else.
        back(main);
        AppDriver.frames(main);
        assertTrue(main.getBottomStat());

        click(main, R.id.left_slide_btn);
        AppDriver.frames(main);
        // With the left menu open, back closes the menu and leaves the search bar text as it was.
        back(main);
        AppDriver.frames(main);
        assertEquals("优惠信息", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));

        // The next press clears the search bar and hides its cancel button.
        back(main);
        assertEquals("", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals(View.GONE, main.findViewById(R.id.navi_search_bar_cancel).getVisibility());

        // Only now does back ask to close. Cancel keeps the activity; another back followed by OK
        // finishes it.
        back(main);
        assertEquals("关闭蝶友", dialogText(R.id.navi_dl_title_tv).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.navi_dl_cancel_btn).performClick();
        assertFalse(main.isFinishing());
        back(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.navi_dl_ok_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void touchedPointShowsItsAddressAndLeadsToARoute() throws Exception {
        MainActivity main = loaded();
        // The page index is passed as a string; once the looper runs, the pager shows item 2.
        main.setPageIndex("2");
        AppDriver.idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());

        // Geocoding.at takes latitude first while getLonLatForTouch takes longitude first as
        // strings; the numbers must be the same for the lookup key to match.
        Geocoding.at(37.56438, 126.98414, "대한민국 서울특별시 중구 명동길 74");
        Geocoding.at(37.57191, 126.98592, "대한민국 서울특별시 종로구 인사동길 44");
        main.getLonLatForTouch("126.98414", "37.56438");
        AppDriver.idle();
        // Both the first page and the search bar show the geocoder line without its first word.
        assertEquals("서울특별시 중구 명동길 74", text(page(main, 0), R.id.touch_adr));
        assertEquals("서울특별시 중구 명동길 74", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));

        // A second touch replaces the address, and the route row then targets this latest point.
        main.getLonLatForTouch("126.98592", "37.57191");
        AppDriver.idle();
        assertEquals("서울특별시 종로구 인사동길 44", text(page(main, 0), R.id.touch_adr));

        page(main, 0).findViewById(R.id.touch_get_path_ll).performClick();
        android.content.Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(GetPathActivity.class.getName(), route.getComponent().getClassName());
        // goalLoc is longitude and latitude joined by a slash, in the same digits the touch used.
        assertEquals("126.98592/37.57191", route.getStringExtra("goalLoc"));
    }

    @Test
    public void locationButtonFollowsMyFixAndSensorsTurnTheMarker() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before launch, so they exist when the activity registers for them
        // on start.
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        MainActivity main = AppDriver.launch();

        click(main, R.id.my_location_btn);
        // Before any fix, pressing the location button only shows the waiting toast.
        assertEquals("正在获取GPS信息.\n请稍后.", ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(126.98414);
        fix.setLatitude(37.56438);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        AppDriver.idle();
        // Once the fix has arrived, the press sends showMyLoc with the fix as quoted strings and
        // swaps to the "on" button.
        click(main, R.id.my_location_btn);
        assertEquals("javascript:showMyLoc('126.98414', '37.56438')", MapCalls.calls("showMyLoc").get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_location_on_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_location_btn).getVisibility());

        // Any touch on the map ends follow mode and brings the plain button back.
        main.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_location_btn).getVisibility());

        // Cleared so the check below sees only the myLocation calls caused by the sensor events.
        MapCalls.LOADED.clear();
        // lying flat, the top edge pointing east: the marker turns to 90 degrees
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0f, 0f, 9.8f}).setTimestamp(1).build());
        // The magnetometer reading follows the accelerometer one. With
        // SensorManager.getRotationMatrix and getOrientation, these readings give R[1] = 1 and
        // R[4] = 0, so the azimuth is atan2(1, 0), which is 90 degrees.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{-20f, 0f, -40f}).setTimestamp(2).build());
        java.util.List<String> turns = MapCalls.calls("myLocation");
        // The last call carries the fix unquoted and the bearing as a whole number.
        assertEquals("javascript:myLocation(126.98414, 37.56438, 90)", turns.get(turns.size() - 1));

        // a stopped screen lets the sensors go and takes them again when it starts
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
        // hasListener is asked about the activity itself, which is the registered sensor listener.
        assertFalse(sensors.hasListener(main));
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(main);
        assertTrue(sensors.hasListener(main));
    }
}
