package com.brivatix.naviatticn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivatix.naviatticn.navigation.LeftMenuFragment;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.navigation.RightMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsSearchBarMenusAndPanel() throws Exception {
        MainActivity main = AppDriver.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.navi_search_bar).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slide_left) instanceof LeftMenuFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.slide_right) instanceof RightMenuFragment);
        assertNotNull(main.findViewById(R.id.sliding_layout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_layout).getVisibility());

        AppDriver.mapLoaded(main);
        TextView bar = main.findViewById(R.id.navi_search_bar_text);
        assertEquals("优惠信息", bar.getText().toString());
    }
}
