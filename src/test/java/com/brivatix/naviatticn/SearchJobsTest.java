/*
 * Drives the app under Robolectric through keyword search, search history, the result list and
 * pager, and the left menu's area, category and favourite searches, then asserts what each screen
 * shows. The static helpers open the search screen, type a word, press the search key, and scroll
 * to and tap list rows. ShopPageTest reuses them. Each step that starts asynchronous work is
 * followed by AppDriver.idle or a waitUntil poll before any assertion reads the views. The
 * MapCalls shadow records script strings sent to the map, and the area tests read them back by
 * name.
 */
package com.brivatix.naviatticn;

import static com.brivatix.naviatticn.AppDriver.click;
import static com.brivatix.naviatticn.AppDriver.page;
import static com.brivatix.naviatticn.AppDriver.text;
import static com.brivatix.naviatticn.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.resultlist.ResultListActivity;
import com.brivatix.naviatticn.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J3 keyword search, J4 search history, J5 results on the map, J6 left menu and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapCalls.class)
public class SearchJobsTest {

    /**
     * Clicking the search bar on the main screen is expected to start SearchActivity.
     * AppDriver.opened hands back that started activity, so the other helpers can act on it.
     */
    static SearchActivity openSearch(MainActivity main) {
        click(main, R.id.navi_search_bar);
        return AppDriver.opened(main, SearchActivity.class);
    }

    static ListView list(SearchActivity s, int id) {
        return s.findViewById(id);
    }

    /** Types the word and waits for the server's list. */
    static ListView type(SearchActivity s, String word) {
        ((EditText) s.findViewById(R.id.search_bar_edit)).setText(word);
        ListView lv = list(s, R.id.search_list);
        // Setting the text only starts the lookup, and the list has no adapter until results
        // arrive. Callers must not read the count before this wait returns.
        waitUntil(() -> lv.getAdapter() != null);
        return lv;
    }

    static void searchKey(SearchActivity s) {
        ((EditText) s.findViewById(R.id.search_bar_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs pending work so that the toast, or the finishing state, produced by the search
        // action can be checked right after.
        AppDriver.idle();
    }

    /**
     * setSelection only asks for a scroll, so the wait holds until row i lies between the first
     * and last visible positions. The child index is relative to the first visible row: i = 14
     * with rows 10 to 16 on screen gives child 4.
     */
    static View row(ListView lv, int i) {
        lv.setSelection(i);
        waitUntil(() -> lv.getChildCount() > 0 && lv.getFirstVisiblePosition() <= i && lv.getLastVisiblePosition() >= i);
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    static void tap(ListView lv, int i) {
        // Passes i as both the position and the id, so the item click listener sees the row's
        // position in both arguments.
        lv.performItemClick(row(lv, i), i, i);
        AppDriver.idle();
    }

    /**
     * Launches the app, sets a location, types the word and presses the search key, so the whole
     * result set comes back to the main screen rather than a single pick.
     */
    static MainActivity searchAll(String word) throws Exception {
        MainActivity main = AppDriver.launch();
        // The location is set before the search screen opens, so the listed rows can show
        // distances in metres, as the first test checks.
        AppDriver.fix(main, 126.98414, 37.56438);
        SearchActivity s = openSearch(main);
        type(s, word);
        searchKey(s);
        AppDriver.returnResult(s, main);
        return main;
    }

    @Test
    public void typedWordListsMatchesPagesOnAndReturnsAPick() throws Exception {
        MainActivity main = AppDriver.launch();
        AppDriver.fix(main, 126.98414, 37.56438);
        SearchActivity s = openSearch(main);
        ListView lv = type(s, "星巴克");
        // The first page of matches holds 15 rows.
        assertEquals(15, lv.getAdapter().getCount());
        View first = row(lv, 0);
        Spanned name = (Spanned) ((TextView) first.findViewById(R.id.search_name_tv)).getText();
        // The matched part of the name is coloured by a ForegroundColorSpan. The span's range must
        // cover exactly the typed word, not the whole name.
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.rgb(255, 51, 52), red.getForegroundColor());
        assertEquals("星巴克", name.subSequence(name.getSpanStart(red), name.getSpanEnd(red)).toString());
        assertEquals("明洞店", text(first, R.id.search_detail_tv));
        assertTrue(text(first, R.id.search_distance_tv).endsWith("m"));

        // Bringing row 14, the last of the first 15, on screen is expected to fetch the next page.
        // The count then grows to 17, 15 plus 2 more.
        row(lv, 14);
        waitUntil(() -> lv.getAdapter().getCount() == 17);

        // Tapping one row finishes the search screen with that pick. Its full name then labels the
        // bar, and its branch shows on the first pager page.
        tap(lv, 16);
        assertTrue(s.isFinishing());
        AppDriver.returnResult(s, main);
        assertEquals("星巴克咖啡 (汉南店)", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals("汉南店", text(page(main, 0), R.id.page_detail));
    }

    @Test
    public void searchKeyReturnsEveryResult() throws Exception {
        MainActivity main = searchAll("星巴克");
        // The search key hands back the typed word itself as the label, with one pager page per
        // result: 15 for this word.
        assertEquals("星巴克", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals(15, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
    }

    @Test
    public void searchKeyRefusesEmptyTextAndNoMatch() throws Exception {
        SearchActivity s = openSearch(AppDriver.launch());
        // With nothing typed, the search key only shows a toast.
        searchKey(s);
        assertEquals("请输入关键字.", ShadowToast.getTextOfLatestToast());
        // A word with no matches still gets an adapter, an empty one, so type returns. The search
        // key then shows a different toast and keeps the screen open.
        ListView lv = type(s, "没有这家店");
        assertEquals(0, lv.getAdapter().getCount());
        searchKey(s);
        assertEquals("没有相关搜索内容. 请重新输入.", ShadowToast.getTextOfLatestToast());
        assertTrue(!s.isFinishing());
    }

    @Test
    public void twoWordsSearchNameAndDetail() throws Exception {
        SearchActivity s = openSearch(AppDriver.launch());
        // Two space-separated words narrow the list to 2 rows. The second word is also expected in
        // the detail text, as the next check shows.
        ListView lv = type(s, "星巴克 明洞");
        assertEquals(2, lv.getAdapter().getCount());
        // typed text longer than the name before its branch still lists
        ListView one = type(s, "星巴克 明洞站店");
        // The adapter still holds the earlier results, so type's non-null check passes at once.
        // The wait is therefore on the count reaching 1.
        waitUntil(() -> one.getAdapter().getCount() == 1);
        assertEquals("明洞站店", text(row(one, 0), R.id.search_detail_tv));
    }

    @Test
    public void historyListsPicksAndKeywordsNewestFirst() throws Exception {
        MainActivity main = AppDriver.launch();
        SearchActivity s = openSearch(main);
        // Three visits: a pick, a keyword search, and the same pick again. The repeat does not add
        // a second entry, so the history holds 2.
        tap(type(s, "明洞饺子"), 0);
        AppDriver.returnResult(s, main);
        s = openSearch(main);
        type(s, "乐天");
        searchKey(s);
        AppDriver.returnResult(s, main);
        s = openSearch(main);
        tap(type(s, "明洞饺子"), 0);
        AppDriver.returnResult(s, main);

        s = openSearch(main);
        ListView history = list(s, R.id.history_list);
        waitUntil(() -> history.getChildCount() > 0);
        assertEquals(2, history.getAdapter().getCount());
        // The newest entry is first. A picked place keeps the trailing space its name is shown
        // with, while a keyword is stored as typed.
        assertEquals("明洞饺子 ", text(row(history, 0), R.id.history_name_tv));
        assertEquals("乐天", text(row(history, 1), R.id.history_name_tv));

        // Tapping a history keyword refills the edit box and reruns the search, listing 2 matches.
        // Leaving by the return button still moves that keyword to the top on the next visit.
        tap(history, 1);
        assertEquals("乐天", ((EditText) s.findViewById(R.id.search_bar_edit)).getText().toString());
        ListView results = list(s, R.id.search_list);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        click(s, R.id.search_return_btn);

        s = openSearch(main);
        ListView again = list(s, R.id.history_list);
        assertEquals("乐天", text(row(again, 0), R.id.history_name_tv));
        // Deleting one row and then clearing all empties the list and shows the empty view.
        row(again, 1).findViewById(R.id.history_del_btn).performClick();
        AppDriver.idle();
        assertEquals(1, again.getAdapter().getCount());
        click(s, R.id.all_history_del_btn);
        assertEquals(0, again.getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());

        // Once history is empty, a new search screen shows the empty view and sets no adapter at
        // all, so the list's adapter is null rather than an empty one.
        SearchActivity emptied = openSearch(main);
        assertEquals(View.VISIBLE, emptied.findViewById(R.id.empty).getVisibility());
        assertEquals(null, list(emptied, R.id.history_list).getAdapter());
    }

    @Test
    public void resultListMovesThePagerAndSortButtonsReorder() throws Exception {
        MainActivity main = searchAll("星巴克");
        ViewPager pager = main.findViewById(R.id.vp);
        click(main, R.id.navi_searched_list_btn);
        ResultListActivity list = AppDriver.opened(main, ResultListActivity.class);
        // Picking row 4 in the result list moves the pager to page 4.
        tap(list.findViewById(R.id.result_list), 4);
        AppDriver.returnResult(list, main);
        assertEquals(4, pager.getCurrentItem());

        click(main, R.id.navi_searched_list_btn);
        ResultListActivity back = AppDriver.opened(main, ResultListActivity.class);
        // The back button returns without a pick, leaving the pager where it was.
        click(back, R.id.result_list_back_btn);
        AppDriver.returnResult(back, main);
        assertEquals(4, pager.getCurrentItem());

        // the shown button sorts by rate, the other one by distance
        assertEquals(View.VISIBLE, main.findViewById(R.id.sorted_dist_btn).getVisibility());
        click(main, R.id.sorted_dist_btn);
        assertEquals("南大门店", text(page(main, 0), R.id.page_detail));
        click(main, R.id.sorted_rate_btn);
        assertEquals("乙支路店", text(page(main, 0), R.id.page_detail));
    }

    /**
     * Opens the left slide menu and returns the view of the fragment in slide_left. The press
     * helper clicks that view's buttons.
     */
    static View leftMenu(MainActivity main) {
        click(main, R.id.left_slide_btn);
        return main.getSupportFragmentManager().findFragmentById(R.id.slide_left).getView();
    }

    /**
     * Clicks the ids in the order given, idling after each so that a later click sees the state
     * the earlier one left.
     */
    static void press(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
            AppDriver.idle();
        }
    }

    static ViewPager pagesOf(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp);
        // Callers read the page count straight away, so the wait covers results that arrive after
        // the go button.
        waitUntil(() -> pager.getAdapter() != null);
        return pager;
    }

    @Test
    public void areaAndCategorySearchNearTheArea() throws Exception {
        MainActivity main = AppDriver.launch();
        View menu = leftMenu(main);
        // With both an area and a category chosen, the close button is hidden. It reappears once
        // the search has run.
        press(menu, R.id.loc_tv0, R.id.cate_ll2);
        assertEquals(View.GONE, menu.findViewById(R.id.close_left_menu_btn).getVisibility());
        press(menu, R.id.go_left_menu_btn);
        ViewPager pager = pagesOf(main);
        assertEquals("明洞 美食", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("乙支路店", text(page(main, 0), R.id.page_detail));
        // The area at index 0 draws '0.txt', just as index 3 later draws '3.txt'.
        assertEquals("javascript:drawDomain('0.txt')", MapCalls.calls("drawDomain").get(MapCalls.calls("drawDomain").size() - 1));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.close_left_menu_btn).getVisibility());

        // An area and category with no shop gives a toast and clears the bar label.
        press(menu, R.id.loc_tv17, R.id.cate_ll7, R.id.go_left_menu_btn);
        waitUntil(() -> "没有相关搜索结果.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
    }

    @Test
    public void areaAloneMovesTheMapAndSelectionIsOnePerGroup() throws Exception {
        MainActivity main = AppDriver.launch();
        View menu = leftMenu(main);
        // Choosing a second area deselects the first. The earlier area goes back to dark text, and
        // the chosen one turns white.
        press(menu, R.id.loc_tv0, R.id.loc_tv3);
        assertEquals(Color.rgb(34, 34, 34), ((TextView) menu.findViewById(R.id.loc_tv0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) menu.findViewById(R.id.loc_tv3)).getCurrentTextColor());
        // The category tapped twice is turned off again, and the area tapped again is deselected.
        // With nothing chosen, close shows and go is hidden.
        press(menu, R.id.cate_ll1, R.id.cate_ll1, R.id.loc_tv3);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.close_left_menu_btn).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.go_left_menu_btn).getVisibility());

        // An area alone centres the map through showMyLoc, draws its domain, and puts the area's
        // name on the label.
        press(menu, R.id.loc_tv3, R.id.go_left_menu_btn);
        assertEquals("江南站", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals("javascript:showMyLoc(127.02704, 37.49895)", MapCalls.calls("showMyLoc").get(0));
        assertEquals("javascript:drawDomain('3.txt')", MapCalls.calls("drawDomain").get(MapCalls.calls("drawDomain").size() - 1));
    }

    @Test
    public void categoryAloneSearchesNearMyFix() throws Exception {
        MainActivity main = AppDriver.launch();
        View menu = leftMenu(main);
        // A category search needs a location, so before the fix is set it only shows a toast.
        press(menu, R.id.cate_ll7, R.id.go_left_menu_btn);
        assertEquals("没有GPS信息.", ShadowToast.getTextOfLatestToast());

        AppDriver.fix(main, 126.98414, 37.56438);
        press(menu, R.id.cate_ll2, R.id.go_left_menu_btn);
        ViewPager pager = pagesOf(main);
        // Without an area, the label is the nearby form of the category, and the pages show
        // distances.
        assertEquals("周边美食", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals(8, pager.getAdapter().getCount());
        assertTrue(text(page(main, 0), R.id.page_dist).endsWith("m"));
    }

    @Test
    public void favouritesButtonShowsSavedPlaces() throws Exception {
        MainActivity main = AppDriver.launch();
        View menu = leftMenu(main);
        // With no favourites saved, the button only shows a toast.
        press(menu, R.id.fav_btn);
        assertEquals("您没有任何收藏.", ShadowToast.getTextOfLatestToast());

        SearchActivity s = openSearch(main);
        tap(type(s, "明洞饺子"), 0);
        AppDriver.returnResult(s, main);
        // The not-yet-favourite control on the picked page saves the shop. The menu view taken
        // before the search is still live, and its favourites button then lists one page.
        page(main, 0).findViewById(R.id.page_info_no_fv_ll).performClick();
        press(menu, R.id.fav_btn);
        assertEquals("收藏", text(main.getWindow().getDecorView(), R.id.navi_search_bar_text));
        assertEquals(1, pagesOf(main).getAdapter().getCount());
        assertEquals("明洞饺子 ", text(page(main, 0), R.id.page_name));
    }
}
