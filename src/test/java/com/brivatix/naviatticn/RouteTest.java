/*
 * Robolectric tests of the route flow. A shop or a touched map point opens GetPathActivity and its
 * route list is read. The ends are swapped or replaced through SearchActivity. A picked route
 * returns to MainActivity as a pager of route pages, and the drawWay, roadChange and drawTracking
 * calls are read back from MapCalls. The static helpers chain AppDriver with the shop, type, tap
 * and row helpers of the other test classes, so one test can walk the whole path. Position comes
 * only from AppDriver.fix; tests that send no fix check the GPS-off messages instead.
 */
package com.brivatix.naviatticn;

import static com.brivatix.naviatticn.AppDriver.click;
import static com.brivatix.naviatticn.AppDriver.page;
import static com.brivatix.naviatticn.AppDriver.text;
import static com.brivatix.naviatticn.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatix.naviatticn.getpath.GetPathActivity;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J10 route search, J11 the route on the map, J12 walking guidance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapCalls.class, Geocoding.class})
public class RouteTest {
    // Used as "my location" in most tests. It reappears as the first drawWay start and in the
    // startLoc extra.
    static final double HONGDAE_LON = 126.92477, HONGDAE_LAT = 37.55487;

    @Before
    public void clearMapCalls() {
        // LOADED is static, so counts such as the three drawWay calls rely on this clear.
        MapCalls.LOADED.clear();
    }

    /** GetPathActivity opened by the "get path" row of the first place found for the word. */
    static GetPathActivity routesTo(MainActivity main, String word) {
        // The first place found for the word; its get-path row starts GetPathActivity, which
        // opened() then builds and resumes from the recorded intent.
        View shop = ShopPageTest.shop(main, word);
        shop.findViewById(R.id.get_path_ll).performClick();
        return AppDriver.opened(main, GetPathActivity.class);
    }

    /** GetPathActivity opened from a touched point of the map. */
    static GetPathActivity routesToPoint(MainActivity main, double lon, double lat) {
        // Latitude first here and longitude first for the touch. Without this entry the touched
        // point has no address.
        Geocoding.at(lat, lon, "대한민국 서울특별시 지점");
        main.getLonLatForTouch(String.valueOf(lon), String.valueOf(lat));
        AppDriver.idle();
        page(main, 0).findViewById(R.id.touch_get_path_ll).performClick();
        return AppDriver.opened(main, GetPathActivity.class);
    }

    static ListView routes(GetPathActivity g) {
        ListView lv = g.findViewById(R.id.path_list);
        // Routes come back from the server off the main thread, so this pumps the looper until at
        // least one row exists.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** Picks the first route and hands it to the map; returns the route pager. */
    static ViewPager pick(GetPathActivity g, MainActivity main) {
        // Tapping row 0 sets GetPathActivity's result, and returnResult hands it to MainActivity,
        // which turns its bottom pager into the route pages.
        SearchJobsTest.tap(routes(g), 0);
        AppDriver.returnResult(g, main);
        return main.findViewById(R.id.vp);
    }

    static List<String> rowTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so rows off screen count too; the
            // info text is added after " | " only when visible.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView info = row.findViewById(R.id.detail_path_info_tv);
            out.add(text(row, R.id.detail_path_name_tv) + (info.getVisibility() == View.VISIBLE ? " | " + info.getText() : ""));
        }
        return out;
    }

    @Test
    public void shopRouteListsTimesLinesAndSwaps() throws Exception {
        MainActivity main = AppDriver.launch();
        AppDriver.fix(main, HONGDAE_LON, HONGDAE_LAT);
        // With the fix sent first, the start reads as my location.
        GetPathActivity g = routesTo(main, "东大门烤肉");
        assertEquals("我的位置", text(g.getWindow().getDecorView(), R.id.get_path_start_tv));
        assertEquals("东大门烤肉 (东大门店)", text(g.getWindow().getDecorView(), R.id.get_path_goal_tv));
        // The first route row: total time, walk and station summary, and the station labels that
        // names() collects.
        View row = SearchJobsTest.row(routes(g), 0);
        assertEquals("29分", text(row, R.id.time_tv));
        assertEquals("(步行 7分, 地铁 9站)", text(row, R.id.notice_tv));
        assertEquals("[弘大入口, 市厅, 东大门]", names(row).toString());

        // Swapping exchanges both labels and searches again. waitUntil waits for the new one-route
        // list before the reversed station order is checked.
        click(g, R.id.swap_start_goal_btn);
        assertEquals("东大门烤肉 (东大门店)", text(g.getWindow().getDecorView(), R.id.get_path_start_tv));
        assertEquals("我的位置", text(g.getWindow().getDecorView(), R.id.get_path_goal_tv));
        waitUntil(() -> ((ListView) g.findViewById(R.id.path_list)).getAdapter().getCount() == 1);
        assertEquals("[东大门, 市厅, 弘大入口]", names(SearchJobsTest.row(routes(g), 0)).toString());
    }

    static List<String> names(View row) {
        // The first child of path_item_ll mixes icons and labels; only its TextView children are
        // names, so the rest are skipped.
        LinearLayout icons = (LinearLayout) ((LinearLayout) row.findViewById(R.id.path_item_ll)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (icons.getChildAt(i) instanceof TextView) names.add(((TextView) icons.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void routeEndsChangeThroughSearchAndBadEndsAreRefused() throws Exception {
        MainActivity main = AppDriver.launch();
        GetPathActivity g = routesTo(main, "东大门烤肉");
        // No fix was sent, so opening the route shows the GPS-off toast.
        assertEquals("GPS未开启,无法找到准确的位置.", ShadowToast.getTextOfLatestToast());

        // The start label opens SearchActivity with a my-location row. Taking the first result for
        // the word and returning it replaces the start.
        click(g, R.id.get_path_start_tv);
        SearchActivity s = AppDriver.opened(g, SearchActivity.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.my_loc_ll).getVisibility());
        SearchJobsTest.tap(SearchJobsTest.type(s, "弘大购物街"), 0);
        AppDriver.returnResult(s, g);
        assertEquals("弘大购物街 (弘大)", text(g.getWindow().getDecorView(), R.id.get_path_start_tv));
        assertEquals(1, routes(g).getAdapter().getCount());

        // a far goal: walking alone, hours and minutes
        MainActivity located = AppDriver.launch();
        AppDriver.fix(located, HONGDAE_LON, HONGDAE_LAT);
        // A goal far from the fix gives a walking-only route of 172 minutes, shown as 2 hours 52
        // minutes because 172 = 2 × 60 + 52.
        GetPathActivity far = routesToPoint(located, 126.7944739, 37.5586545);
        View row = SearchJobsTest.row(routes(far), 0);
        assertEquals("2时 52分", text(row, R.id.time_tv));
        assertEquals("(步行 172分)", text(row, R.id.notice_tv));

        click(far, R.id.get_path_goal_tv);
        SearchActivity mine = AppDriver.opened(far, SearchActivity.class);
        // Choosing my location as the goal while the start is already my location is refused with
        // the same-ends toast.
        click(mine, R.id.my_loc_ll);
        AppDriver.returnResult(mine, far);
        assertEquals("出发地与目的地相同.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rideWithTransferShowsFourPagesAndTheMapFollows() throws Exception {
        MainActivity main = AppDriver.launch();
        AppDriver.fix(main, HONGDAE_LON, HONGDAE_LAT);
        // Walk, ride with one transfer, walk: four pages (an overview plus one per leg) and three
        // drawWay calls. The first call runs from the fix to the first station.
        ViewPager pager = pick(routesTo(main, "东大门烤肉"), main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.path_bar).getVisibility());
        assertEquals("我的位置", text(main.getWindow().getDecorView(), R.id.path_start_tv));
        assertEquals("东大门烤肉 (东大门店)", text(main.getWindow().getDecorView(), R.id.path_goal_tv));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, MapCalls.calls("drawWay").size());
        assertTrue(MapCalls.calls("drawWay").get(0).startsWith("javascript:drawWay('126.92477/37.55487', '126.9237/37.5572'"));

        View total = page(main, 0);
        assertEquals("29分", text(total, R.id.total_time_tv));
        // The numbers agree across pages: the ride takes 10 + 4 + 8 = 22 minutes over 5 + 4 = 9
        // stations, and the total is 4 + 22 + 3 = 29.
        assertEquals("[弘大入口 | 4分, 弘大入口 换乘 | 2号线 市厅 方向 (5站, 10分), 市厅 换乘, 从 2号线换乘1号线 | 4分, "
                + "市厅 换乘 | 1号线 东大门 方向 (4站, 8分), 东大门 下车, 东大门烤肉 (东大门店) | 3分]", rowTexts(total.findViewById(R.id.total_path_lv)).toString());
        // the transfer row's view, reused for the first walk, shows the walk's minutes again
        ListView steps = total.findViewById(R.id.total_path_lv);
        // The second getView argument is the recycled view, as a ListView passes it while
        // scrolling; row 2's info is hidden.
        View reused = steps.getAdapter().getView(0, steps.getAdapter().getView(2, null, steps), steps);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.detail_path_info_tv).getVisibility());
        assertEquals("弘大入口", text(page(main, 1), R.id.walk_path_goal_tv));
        View ride = page(main, 2);
        assertEquals("22分 (9站)", text(ride, R.id.subway_path_bar_info_tv));
        assertEquals("从 2号线换乘1号线 | 4分", rowTexts(ride.findViewById(R.id.subway_path_lv)).get(2));
        assertEquals("东大门烤肉 (东大门店)", text(page(main, 3), R.id.walk_path_goal_tv));
        // The last roadChange call is checked after every page has been visited by page().
        assertEquals("javascript:roadChange('3', 0)", MapCalls.calls("roadChange").get(MapCalls.calls("roadChange").size() - 1));

        // The route bar reopens the route search with the same ends. startLoc is the fix's
        // longitude and latitude joined by a slash.
        click(main, R.id.path_bar);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("东大门烤肉 (东大门店)", again.getStringExtra("goalName"));
        assertEquals(HONGDAE_LON + "/" + HONGDAE_LAT, again.getStringExtra("startLoc"));

        // Cancel leaves route mode: the route bar hides and the search bar returns.
        click(main, R.id.path_cancel_btn);
        assertEquals(View.GONE, main.findViewById(R.id.path_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navi_search_bar).getVisibility());
    }

    @Test
    public void walkOnlyAndOneWalkRoutesHaveTheirPages() throws Exception {
        MainActivity main = AppDriver.launch();
        // A fix near the goal gives a walk-only route with two pages, the overview and the walk.
        AppDriver.fix(main, 126.98414, 37.56438);
        ViewPager pager = pick(routesTo(main, "明洞饺子"), main);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("(步行 2分)", text(page(main, 0), R.id.walk_time_tv));
        assertEquals("2分", text(page(main, 1), R.id.walk_path_bar_time_dist_tv));

        // from a station: the ride, then the walk, which guidance draws toward the goal
        MainActivity fresh = AppDriver.launch();
        // The fix sits on the first station's point, the same as the first drawWay end above, so
        // the route starts with the ride: three pages.
        AppDriver.fix(fresh, 126.9237, 37.5572);
        ViewPager rideThenWalk = pick(routesTo(fresh, "东大门烤肉"), fresh);
        assertEquals(3, rideThenWalk.getAdapter().getCount());
        assertEquals("弘大入口", text(page(fresh, 1), R.id.subway_path_bar_start_tv));
        View walk = page(fresh, 2);
        assertEquals("东大门烤肉 (东大门店)", text(walk, R.id.walk_path_goal_tv));
        walk.findViewById(R.id.walk_path_navi_start_ll).performClick();
        // Guidance draws from the fix to the goal's coordinates.
        assertEquals("javascript:drawTracking('126.9237/37.5572', '127.0085/37.56958')", MapCalls.calls("drawTracking").get(0));
    }

    @Test
    public void walkingGuidanceTracksRedrawsAndStops() throws Exception {
        MainActivity main = AppDriver.launch();
        // No fix yet; replacing the start with a searched place still yields a route.
        GetPathActivity g = routesTo(main, "东大门烤肉");
        click(g, R.id.get_path_start_tv);
        SearchActivity s = AppDriver.opened(g, SearchActivity.class);
        SearchJobsTest.tap(SearchJobsTest.type(s, "弘大购物街"), 0);
        AppDriver.returnResult(s, g);
        pick(g, main);
        View walk = page(main, 1);
        walk.findViewById(R.id.walk_path_navi_start_ll).performClick();
        // Starting guidance without a fix is refused with a toast.
        assertEquals("需要GPS设置.", ShadowToast.getTextOfLatestToast());

        double lon = 126.92600, lat = 37.55577;
        AppDriver.fix(main, lon, lat);
        MapCalls.LOADED.clear();
        walk.findViewById(R.id.walk_path_navi_start_ll).performClick();
        assertEquals(View.VISIBLE, walk.findViewById(R.id.walk_path_navi_stop_ll).getVisibility());
        // After a fix, starting guidance shows the stop control and draws from the fix to the
        // first station.
        assertEquals("javascript:drawTracking('" + lon + "/" + lat + "', '126.9237/37.5572')", MapCalls.calls("drawTracking").get(0));

        // about 9 m, then 18 m from where tracking began: only the second move redraws
        AppDriver.fix(main, lon - 0.0001, lat);
        // 0.0001 degrees of longitude at latitude 37.56 is about 111,320 × cos(37.56°) × 0.0001 ≈
        // 8.8 m, and 0.0002 is ≈ 17.6 m, so the redraw distance lies between these two.
        assertEquals(1, MapCalls.calls("drawTracking").size());
        AppDriver.fix(main, lon - 0.0002, lat);
        assertEquals(2, MapCalls.calls("drawTracking").size());
        // The redraw keeps the first tracked point at its head, followed by '#'.
        assertTrue(MapCalls.calls("drawTracking").get(1).startsWith("javascript:drawTracking('" + lon + "/" + lat + "#"));

        walk.findViewById(R.id.walk_path_navi_stop_ll).performClick();
        assertEquals(View.VISIBLE, walk.findViewById(R.id.walk_path_navi_start_ll).getVisibility());
        // Stop sends stopTracking as the last map call and brings the start control back.
        assertEquals("javascript:stopTracking()", MapCalls.LOADED.get(MapCalls.LOADED.size() - 1));

        walk.findViewById(R.id.walk_path_navi_start_ll).performClick();
        // Arrival, called directly, shows the arrival toast and resets the controls to start.
        main.showArrived();
        AppDriver.idle();
        assertEquals("恭喜,您已到达目的地.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.walk_path_navi_start_ll).getVisibility());
    }
}
