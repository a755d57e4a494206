/*
 * Robolectric tests of three screens reached from MainActivity's left menu: the hallyu spot list
 * with its detail dialog, the translation menu with its six phrase screens, and the SOS rows that
 * start phone calls. Each test launches MainActivity through AppDriver, opens its screen with
 * fromLeftMenu, and drives it by clicks and taps. The tests then check the list contents, the
 * dialog fields, the result returned to MainActivity, the intents started and that each back
 * button finishes its screen.
 */
package com.brivatix.naviatticn;

import static com.brivatix.naviatticn.AppDriver.click;
import static com.brivatix.naviatticn.AppDriver.page;
import static com.brivatix.naviatticn.AppDriver.text;
import static com.brivatix.naviatticn.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivatix.naviatticn.hallyu.HallyuActivity;
import com.brivatix.naviatticn.hallyu.HallyuDialog;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.sos.SOSActivity;
import com.brivatix.naviatticn.translation.TlFoodActivity;
import com.brivatix.naviatticn.translation.TlHiActivity;
import com.brivatix.naviatticn.translation.TlHotelActivity;
import com.brivatix.naviatticn.translation.TlMapActivity;
import com.brivatix.naviatticn.translation.TlShoppingActivity;
import com.brivatix.naviatticn.translation.TlTaxiActivity;
import com.brivatix.naviatticn.translation.TranslationMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15 hallyu spots, J16 translation phrases, J17 SOS calls. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /**
     * Presses the left-menu entry whose view id is row, using SearchJobsTest's helpers, then gets
     * the screen from AppDriver.opened, typed as the class the caller asked for.
     */
    static <T extends Activity> T fromLeftMenu(MainActivity main, int row, Class<T> screen) {
        SearchJobsTest.press(SearchJobsTest.leftMenu(main), row);
        return AppDriver.opened(main, screen);
    }

    /**
     * The spot list gets its adapter only after the screen opens, so this waits for it; callers
     * can then call getAdapter() without getting null.
     */
    static HallyuActivity hallyu(MainActivity main) {
        HallyuActivity h = fromLeftMenu(main, R.id.hallyu_btn, HallyuActivity.class);
        ListView lv = h.findViewById(R.id.hallyu_list);
        waitUntil(() -> lv.getAdapter() != null);
        return h;
    }

    @Test
    public void hallyuListsSpotsWithPicturesAndGoesToOne() throws Exception {
        MainActivity main = AppDriver.launch();
        HallyuActivity h = hallyu(main);
        ListView lv = h.findViewById(R.id.hallyu_list);
        // The first load holds 10 spots; asking below for row 9, the last of them, is expected to
        // grow the list to 12.
        assertEquals(10, lv.getAdapter().getCount());
        View first = SearchJobsTest.row(lv, 0);
        assertEquals("SM娱乐大楼", text(first, R.id.hallyu_title_tv));
        // The row's picture arrives later than its text, so the test waits until the ImageView
        // holds a BitmapDrawable instead of checking at once.
        waitUntil(() -> ((ImageView) SearchJobsTest.row(lv, 0).findViewById(R.id.hallyu_iv)).getDrawable() instanceof BitmapDrawable);

        SearchJobsTest.row(lv, 9);
        waitUntil(() -> lv.getAdapter().getCount() == 12);

        SearchJobsTest.tap(lv, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof HallyuDialog);
        assertEquals("SM娱乐大楼", ((android.widget.TextView) d.findViewById(R.id.hallyu_title_tv)).getText().toString());
        assertNotNull(((ImageView) d.findViewById(R.id.hallyu_dl_iv)).getDrawable());
        assertEquals("拍摄过很多韩剧的地方, 粉丝必去.", ((android.widget.TextView) d.findViewById(R.id.hallyu_dl_content_tv)).getText().toString());
        // The close button only dismisses the dialog; the spot list stays open.
        d.findViewById(R.id.hallyu_close_btn).performClick();
        assertFalse(d.isShowing());
        assertFalse(h.isFinishing());

        // The go button of row 3 finishes the list screen, and returnResult hands its result to
        // MainActivity. That result must show up both in the search bar and in the name on page 0,
        // which is expected with a trailing space.
        SearchJobsTest.tap(lv, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.hallyu_go_btn).performClick();
        waitUntil(h::isFinishing);
        AppDriver.returnResult(h, main);
        assertEquals("南山首尔塔 (爱情锁)", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals("南山首尔塔 ", text(page(main, 0), R.id.page_name));

        // The list is opened a second time so that its back button is tested on a fresh screen.
        HallyuActivity back = hallyu(main);
        click(back, R.id.hallyu_back_btn);
        assertTrue(back.isFinishing());
    }

    @Test
    public void translationMenuOpensEachPhraseScreen() throws Exception {
        MainActivity main = AppDriver.launch();
        TranslationMenuActivity menu = fromLeftMenu(main, R.id.translation_btn, TranslationMenuActivity.class);
        // rows, backs and screens are matched by index: entry i of each belongs to the same phrase
        // screen, so all three must keep one order and one length.
        int[] rows = {R.id.trans_hi_ll, R.id.trans_shopping_ll, R.id.trans_food_ll, R.id.trans_map_ll, R.id.trans_taxi_ll, R.id.trans_hotel_ll};
        int[] backs = {R.id.tl_hi_back_btn, R.id.tl_shopping_back_btn, R.id.tl_food_back_btn, R.id.tl_map_back_btn, R.id.tl_taxi_back_btn, R.id.tl_hotel_back_btn};
        Class<?>[] screens = {TlHiActivity.class, TlShoppingActivity.class, TlFoodActivity.class, TlMapActivity.class, TlTaxiActivity.class, TlHotelActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            // The cast is unchecked because screens holds Class<?> values.
            @SuppressWarnings("unchecked")
            Activity phrases = AppDriver.opened(menu, (Class<Activity>) screens[i]);
            click(phrases, backs[i]);
            assertTrue(phrases.isFinishing());
        }
        click(menu, R.id.tl_menu_back_btn);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void sosRowsCallTheirNumbers() throws Exception {
        MainActivity main = AppDriver.launch();
        SOSActivity sos = fromLeftMenu(main, R.id.sos_btn, SOSActivity.class);
        // Opening the SOS screen asks for CALL_PHONE. Granting it here makes each row start
        // ACTION_CALL rather than ACTION_DIAL.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(sos).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(sos.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // rows and numbers are matched by index, e.g. R.id.c112_ll with "tel:112".
        int[] rows = {R.id.cn_embassy_ll, R.id.cn_consulate_ll, R.id.c112_ll, R.id.c119_ll};
        String[] numbers = {"tel:02-738-1038", "tel:02-756-7300", "tel:112", "tel:119"};
        for (int i = 0; i < rows.length; i++) {
            click(sos, rows[i]);
            // getNextStartedActivity takes the started intents one at a time, so each click's
            // intent is read before the next click.
            Intent call = shadowOf(sos).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
        // without the call grant the dialer takes the number
        shadowOf(sos.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(sos, R.id.c112_ll);
        Intent dial = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
        click(sos, R.id.sos_back_btn);
        assertTrue(sos.isFinishing());
    }
}
