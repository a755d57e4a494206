package com.brivatix.naviatticn;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brivatix.naviatticn.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) against the running server, plays the map page's
 * "loaded" report and prints what the main screen shows. Not a test: README's start command runs
 * it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppDriver.launch();
        AppDriver.mapLoaded(main);
        ViewPager pager = main.findViewById(R.id.vp);
        AppDriver.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        System.out.println("Search bar: " + ((TextView) main.findViewById(R.id.navi_search_bar_text)).getText());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Page " + (i + 1) + ": " + AppDriver.text(AppDriver.page(main, i), R.id.page_name));
        }
    }
}
