/*
 * Exercises the shop page shown in the main screen's pager: its details, rating stars, photo
 * flipper and favourite toggle, the review dialog, own reviews on the page and in
 * ReviewListActivity, and the featured shops opened from the right slide banners. The shop helper
 * reuses SearchJobsTest's helpers to pick the first match for a word. loadedPage waits until the
 * page's asynchronous loads have landed before anything is read. The user's own reviews are
 * counted through MainActivity's getAllRev and getAllADRev, which the tests check to show that
 * ordinary and featured reviews are kept separately.
 */
package com.brivatix.naviatticn;

import static com.brivatix.naviatticn.AppDriver.click;
import static com.brivatix.naviatticn.AppDriver.page;
import static com.brivatix.naviatticn.AppDriver.text;
import static com.brivatix.naviatticn.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.brivatix.naviatticn.item.ReviewData;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.navigation.ReviewDialog;
import com.brivatix.naviatticn.reviewlist.ReviewListActivity;
import com.brivatix.naviatticn.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 shop page, J8 reviews, J9 featured shops and banners. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /** The shop page of the first place found for the word, its details and reviews loaded. */
    static View shop(MainActivity main, String word) {
        // Each call opens a new search screen and picks one place, so the page returned is the
        // pager's page 0.
        SearchActivity s = SearchJobsTest.openSearch(main);
        SearchJobsTest.tap(SearchJobsTest.type(s, word), 0);
        AppDriver.returnResult(s, main);
        return loadedPage(main, 0);
    }

    static View loadedPage(MainActivity main, int i) {
        View page = page(main, i);
        // A page counts as loaded only when all three have happened: the review count text is
        // filled, the second photo loading indicator is gone, and the reviews list has an adapter.
        // Reading any of them earlier can see a half-filled page.
        waitUntil(() -> text(page, R.id.page_num_tv).length() > 0
                && page.findViewById(R.id.page_pic_loading2).getVisibility() == View.GONE
                && ((ListView) page.findViewById(R.id.page_info_rv_lv)).getAdapter() != null);
        return page;
    }

    static int star(View page, int id) {
        // Reads, through the Robolectric shadow, the drawable resource the star image was created
        // from, so a star can be compared with R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static ListView reviews(View page) {
        return page.findViewById(R.id.page_info_rv_lv);
    }

    static void writeReview(View page, String name, String text, int stars) {
        page.findViewById(R.id.page_info_rv_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.review_name_et)).setText(name);
        ((EditText) d.findViewById(R.id.review_contents_et)).setText(text);
        // Slot 0 only pads the array so that stars indexes it directly. stars must be 1 to 5.
        int[] ids = {0, R.id.review_rating_iv1, R.id.review_rating_iv2, R.id.review_rating_iv3, R.id.review_rating_iv4, R.id.review_rating_iv5};
        d.findViewById(ids[stars]).performClick();
        // OK is pressed with name, text and rating all filled, which closes the dialog and sends
        // the review.
        d.findViewById(R.id.review_ok_btn).performClick();
    }

    @Test
    public void shopPageShowsDetailsPhotosAndKeepsFavourites() throws Exception {
        MainActivity main = AppDriver.launch();
        View page = shop(main, "明洞饺子");
        // The count text wraps the number of reviews, here 2. Of the stars, the third is full, the
        // fourth half and the fifth empty.
        assertEquals("(2条)", text(page, R.id.page_num_tv));
        assertEquals(R.drawable.star_10, star(page, R.id.page_rate_iv3));
        assertEquals(R.drawable.star_05, star(page, R.id.page_rate_iv4));
        assertEquals(R.drawable.star_00, star(page, R.id.page_rate_iv5));
        assertEquals("首尔中区明洞10街29", text(page, R.id.page_info_loc_tv));
        assertEquals("02-776-5348", text(page, R.id.page_info_tel_tv));
        assertEquals("10:30-21:30", text(page, R.id.page_info_time_tv));
        assertEquals("周一至周日", text(page, R.id.page_info_date_tv));
        assertEquals("刀切面 饺子", text(page, R.id.page_info_food_tv));
        assertEquals("9000韩元起", text(page, R.id.page_info_money_tv));
        assertEquals("老字号", text(page, R.id.page_info_more_tv));

        // two photos on the server: the counter and the flipper stay within those two
        ViewFlipper vf = page.findViewById(R.id.page_pic_vf);
        // The counter is 1-based, while the flipper child is 0-based. Right from 2/2 wraps to 1/2,
        // and left from 1/2 wraps to 2/2.
        assertEquals("1/2", text(page, R.id.page_pic_num_tv));
        page.findViewById(R.id.page_pic_right_btn).performClick();
        assertEquals("2/2", text(page, R.id.page_pic_num_tv));
        page.findViewById(R.id.page_pic_right_btn).performClick();
        assertEquals("1/2", text(page, R.id.page_pic_num_tv));
        assertEquals(0, vf.getDisplayedChild());
        page.findViewById(R.id.page_pic_left_btn).performClick();
        assertEquals("2/2", text(page, R.id.page_pic_num_tv));
        assertEquals(1, vf.getDisplayedChild());

        // Adding a favourite shows a toast. Reopening the same shop then shows the saved state:
        // the favourite control is visible and the other one is gone.
        page.findViewById(R.id.page_info_no_fv_ll).performClick();
        assertEquals("已加入到收藏.", ShadowToast.getTextOfLatestToast());
        View again = shop(main, "明洞饺子");
        assertEquals(View.VISIBLE, again.findViewById(R.id.page_info_fv_ll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.page_info_no_fv_ll).getVisibility());
        again.findViewById(R.id.page_info_fv_ll).performClick();
        assertEquals("已删除此收藏.", ShadowToast.getTextOfLatestToast());
        // Removing the favourite clears the entry MainActivity keeps under this shop's id.
        assertFalse(main.getFav("19"));

        View onePhoto = shop(main, "首尔市立美术馆");
        assertEquals("1/1", text(onePhoto, R.id.page_pic_num_tv));
        // With a single photo, both arrows are hidden.
        assertEquals(View.GONE, onePhoto.findViewById(R.id.page_pic_right_btn).getVisibility());
        assertEquals(View.GONE, onePhoto.findViewById(R.id.page_pic_left_btn).getVisibility());

        View noPhotos = shop(main, "星巴克 明洞店");
        // With no photos, the whole picture area gives way to a no-photo text. A shop without
        // coupons shows a toast when its coupon control is tapped.
        assertEquals(View.VISIBLE, noPhotos.findViewById(R.id.page_no_pic_tv).getVisibility());
        assertEquals(View.GONE, noPhotos.findViewById(R.id.page_pic_rl).getVisibility());
        noPhotos.findViewById(R.id.page_info_cp_ll).performClick();
        assertEquals("暂时没有优惠券.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewIsCheckedWrittenShownAsOwnAndDeleted() throws Exception {
        MainActivity main = AppDriver.launch();
        View page = shop(main, "乐天酒店");
        // before is whatever the server already lists, so the later checks hold however many
        // reviews the shop has.
        int before = reviews(page).getAdapter().getCount();

        page.findViewById(R.id.page_info_rv_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ReviewDialog);
        // The dialog checks name, then text, then rating, in that order. It shows a toast for the
        // first one missing and stays open.
        d.findViewById(R.id.review_ok_btn).performClick();
        assertEquals("您还没有输入ID", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.review_name_et)).setText("小王");
        d.findViewById(R.id.review_ok_btn).performClick();
        assertEquals("您还没有留言", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.review_contents_et)).setText("房间干净");
        d.findViewById(R.id.review_ok_btn).performClick();
        assertEquals("您还没有选择评分", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.findViewById(R.id.review_rating_iv4).performClick();
        d.findViewById(R.id.review_ok_btn).performClick();
        assertFalse(d.isShowing());

        // The new review arrives asynchronously, and the count text follows it: 3 reviews become
        // (4条).
        waitUntil(() -> reviews(page).getAdapter().getCount() == before + 1);
        assertEquals("(" + (before + 1) + "条)", text(page, R.id.page_num_tv));
        // The user's own review is row 0, tinted and with a delete button, and MainActivity
        // records it.
        View own = reviews(page).getAdapter().getView(0, null, reviews(page));
        assertEquals("房间干净", text(own, R.id.review_cont_tv));
        assertEquals(Color.rgb(253, 237, 238), ((ColorDrawable) own.getBackground()).getColor());
        assertEquals(View.VISIBLE, own.findViewById(R.id.review_del_btn).getVisibility());
        assertEquals(1, main.getAllRev().size());

        page.findViewById(R.id.page_info_rv_ll).performClick();
        // A second review for the same shop is refused with a toast.
        assertEquals("您已经评论过了.", ShadowToast.getTextOfLatestToast());

        // Deleting from the page removes both the row and the user's record.
        own.findViewById(R.id.review_del_btn).performClick();
        waitUntil(() -> reviews(page).getAdapter().getCount() == before);
        assertEquals("(" + before + "条)", text(page, R.id.page_num_tv));
        assertEquals(0, main.getAllRev().size());

        // the only review, deleted in the full list, leaves that list empty
        writeReview(page, "小王", "房间干净", 4);
        waitUntil(() -> main.getAllRev().size() == 1);
        // In the full list, deleting the only review this user owns ends with a toast. The list
        // may be left with no adapter or with the server's rows only, so both are accepted.
        page.findViewById(R.id.page_info_more_review_ll).performClick();
        ListView lv = AppDriver.opened(main, ReviewListActivity.class).findViewById(R.id.review_more_list);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == before + 1);
        SearchJobsTest.row(lv, 0).findViewById(R.id.review_del_btn).performClick();
        waitUntil(() -> "没有更多评论了.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lv.getAdapter() == null || lv.getAdapter().getCount() == before);
    }

    @Test
    public void moreReviewsListPagesOnAndDeletesTheOwn() throws Exception {
        MainActivity main = AppDriver.launch();
        View page = shop(main, "星巴克 明洞站店");
        writeReview(page, "小张", "拿铁好喝", 5);
        waitUntil(() -> main.getAllRev().size() == 1);

        page.findViewById(R.id.page_info_more_review_ll).performClick();
        ReviewListActivity list = AppDriver.opened(main, ReviewListActivity.class);
        ListView lv = list.findViewById(R.id.review_more_list);
        // The full list's first page holds 15 rows, with the user's review on top.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 15);
        View own = SearchJobsTest.row(lv, 0);
        assertEquals("拿铁好喝", text(own, R.id.review_cont_tv));
        SearchJobsTest.row(lv, 14);
        // Reaching row 14 fetches the next page, bringing the list to 18 rows.
        waitUntil(() -> lv.getAdapter().getCount() == 18);
        // the next page leaves the list where it was scrolled to
        waitUntil(() -> !lv.isLayoutRequested());
        assertTrue(lv.getFirstVisiblePosition() > 0);
        // a row view reused from the own review carries only the new row's marks and stars
        for (int i = 1; i < 18; i++) {
            // Each row is built on a view first made for the user's review, so a leftover tint,
            // delete button or star would show here. Filled stars are counted as star_3 images: a
            // rating of "4" needs four.
            View row = lv.getAdapter().getView(i, lv.getAdapter().getView(0, null, lv), lv);
            assertEquals(View.GONE, row.findViewById(R.id.review_del_btn).getVisibility());
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
            int[] ids = {R.id.review_rating_iv1, R.id.review_rating_iv2, R.id.review_rating_iv3, R.id.review_rating_iv4, R.id.review_rating_iv5};
            int filled = 0;
            for (int id : ids) filled += star(row, id) == R.drawable.star_3 ? 1 : 0;
            assertEquals(((ReviewData) lv.getAdapter().getItem(i)).getRating(), filled + "");
        }

        SearchJobsTest.row(lv, 0).findViewById(R.id.review_del_btn).performClick();
        // After the user's review is deleted, the list reloads to 15 rows with a different first
        // row, and MainActivity's record is gone.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 15 && !"拿铁好喝".equals(text(SearchJobsTest.row(lv, 0), R.id.review_cont_tv)));
        assertEquals(0, main.getAllRev().size());
        click(list, R.id.review_list_back_btn);
        assertTrue(list.isFinishing());
    }

    @Test
    public void bannersListFeaturedShopsWhoseReviewsAreKeptApart() throws Exception {
        MainActivity main = AppDriver.launch();
        LinearLayout rows = main.getSupportFragmentManager().findFragmentById(R.id.slide_right).getView().findViewById(R.id.ad_ll);
        // The right slide fragment builds three banner rows, and the top event image gets a
        // drawable.
        waitUntil(() -> rows.getChildCount() == 3);
        ImageView top = main.findViewById(R.id.event_ad_iv0);
        assertTrue(top.getDrawable() != null);

        click(main, R.id.right_slide_btn);
        // Banner row 1 opens a pager of 3 featured shops. The first has a coloured title bar.
        rows.getChildAt(1).performClick();
        ViewPager pager = main.findViewById(R.id.vp);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        View ad = loadedPage(main, 0);
        assertEquals("东大门烤肉 ", text(ad, R.id.page_name));
        assertEquals(0xFFFFCC00, ((ColorDrawable) ad.findViewById(R.id.page_title_bar_ll).getBackground()).getColor());
        assertEquals("首尔中区乙支路42街", text(ad, R.id.page_info_loc_tv));

        View lotte = loadedPage(main, 2);
        assertEquals("乐天免税店 ", text(lotte, R.id.page_name));
        int before = reviews(lotte).getAdapter().getCount();
        // A review on a featured shop is recorded only in the featured list, and it blocks a
        // second review on that featured page.
        writeReview(lotte, "小赵", "化妆品便宜", 4);
        waitUntil(() -> reviews(lotte).getAdapter().getCount() == before + 1);
        assertEquals("(" + (before + 1) + "条)", text(lotte, R.id.page_num_tv));
        assertEquals(1, main.getAllADRev().size());
        assertEquals(0, main.getAllRev().size());
        lotte.findViewById(R.id.page_info_rv_ll).performClick();
        assertEquals("您已经评论过了.", ShadowToast.getTextOfLatestToast());
        lotte.findViewById(R.id.page_info_more_review_ll).performClick();
        ReviewListActivity more = AppDriver.opened(main, ReviewListActivity.class);
        ListView all = more.findViewById(R.id.review_more_list);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == before + 1);
        assertEquals("化妆品便宜", text(SearchJobsTest.row(all, 0), R.id.review_cont_tv));

        // the same place as an ordinary shop has its own reviews, and takes one from this user
        View shop = shop(main, "乐天免税店");
        // The ordinary shop of that name has its own count and still opens the dialog, because the
        // featured review does not count for it. Cancel closes the dialog without writing.
        assertEquals("(0条)", text(shop, R.id.page_num_tv));
        shop.findViewById(R.id.page_info_rv_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.review_cancel_btn).performClick();

        click(main, R.id.right_slide_btn);
        // The first page opened from banner row 0 is expected to carry the review written above.
        // Deleting it there restores the count and empties the featured record.
        rows.getChildAt(0).performClick();
        waitUntil(() -> ("(" + (before + 1) + "条)").equals(text(page(main, 0), R.id.page_num_tv)));
        View again = loadedPage(main, 0);
        reviews(again).getAdapter().getView(0, null, reviews(again)).findViewById(R.id.review_del_btn).performClick();
        waitUntil(() -> reviews(again).getAdapter().getCount() == before);
        assertEquals(0, main.getAllADRev().size());
    }
}
