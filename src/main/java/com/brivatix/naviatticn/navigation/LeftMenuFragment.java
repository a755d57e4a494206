/*
 * Builds a slide-out menu of 18 location labels and 8 category rows, lets the user pick at most
 * one of each, and hands the chosen pair to the hosting MainActivity when the go button is
 * pressed. onCreateView runs init, which allocates and fills the per-index arrays, and then
 * setViews, which binds the views into those arrays. Index i means the same location in storeLoc,
 * locLeftSlideTv and clickedLoc, and likewise across the category arrays. Every selection change
 * repaints through checkTvClicked or checkIvClicked, and both end in updateTopRightBtn, which
 * swaps the close button for the go button whenever anything is selected. The favourite and go
 * actions clear both selections through initView before closing the menu.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    // constant ----------------------------------------
    private int NUM_OF_LOC_TV = 18;
    /**
     * Like the location count above, this sizes every category array and must equal the eight
     * cate_ll, cate_iv and cate_tv lookups in setViews and the matching cases in onClick, or
     * indexing throws.
     */
    private int NUM_OF_CATE_LL = 8;
    // ----- control value -----------------------------
    private boolean[] clickedLoc;
    /**
     * changeStateLocTv and changeStateCateLl keep at most one true entry in clickedLoc and at most
     * one in clickedCate.
     */
    private boolean[] clickedCate;
    /**
     * Drawable ids for a selected category, index-aligned with unclickedImgSrc and
     * cateLeftSlideIv.
     */
    private int[] clickedImgSrc;
    private int[] unclickedImgSrc;
    /**
     * The entry at the selected index is passed unchanged to moveLoc or getCate in the go handler.
     */
    private String[] storeLoc;

    private String[] cateType;
    // ====== UI =========================================
    private Button favBtn;
    /**
     * updateTopRightBtn keeps exactly one of these two visible.
     */
    private Button closeLeftSlideBtn, goLeftSlideBtn;
    private TextView[] locLeftSlideTv;
    private LinearLayout[] cateLeftSlideLl;
    private ImageView[] cateLeftSlideIv;
    private TextView[] cateLeftSlideTv;
    private TextView sosTv;
    private TextView tlTv;
    private TextView hlTv;
    // ----- object variable ---------------------------
    MainActivity naviActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // and every MainActivity call in this class goes through this reference.
        naviActivity = (MainActivity) getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied, and the cast requires the layout's root to be a LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_left_menu, null);

        // init must run before setViews, because setViews stores views into arrays that init
        // allocates.
        init();
        setViews(layout);

        return layout;
    }

    /**
     * Runs on every onCreateView, so a recreated view starts with fresh arrays and no selection.
     */
    private void init() {
        locLeftSlideTv = new TextView[NUM_OF_LOC_TV];
        storeLoc = new String[NUM_OF_LOC_TV];
        clickedLoc = new boolean[NUM_OF_LOC_TV];

        setLeftSlideLoc();

        cateLeftSlideLl = new LinearLayout[NUM_OF_CATE_LL];
        cateLeftSlideIv = new ImageView[NUM_OF_CATE_LL];
        cateLeftSlideTv = new TextView[NUM_OF_CATE_LL];
        clickedImgSrc = new int[NUM_OF_CATE_LL];
        unclickedImgSrc = new int[NUM_OF_CATE_LL];
        cateType = new String[NUM_OF_CATE_LL];
        clickedCate = new boolean[NUM_OF_CATE_LL];

        setLeftSlideCate();
    }

    /**
     * Fills the fixed per-location strings and then clears all location flags.
     */
    private void setLeftSlideLoc() {
        storeLoc[0] = "37.56438/126.98414";
        storeLoc[1] = "37.56868/127.00970";
        storeLoc[2] = "37.57191/126.98592";
        storeLoc[3] = "37.49895/127.02704";
        storeLoc[4] = "37.55487/126.92477";
        storeLoc[5] = "37.52547/127.03892";
        storeLoc[6] = "37.52179/127.02480";
        storeLoc[7] = "37.58506/126.98365";
        storeLoc[8] = "37.56127/126.97863";
        storeLoc[9] = "37.551289/126.988415";
        storeLoc[10] = "37.57324/126.97655";
        storeLoc[11] = "37.5125111/127.0588022";
        storeLoc[12] = "37.53451/126.99442";
        storeLoc[13] = "37.58049/127.00197";
        storeLoc[14] = "37.5128988/127.0829932";
        storeLoc[15] = "37.52486/126.92546";
        storeLoc[16] = "37.4601908/126.4406957";
        storeLoc[17] = "37.5586545/126.7944739";
        initClickedLoc();
    }

    /**
     * Fills the selected and unselected drawables per category index and then clears all category
     * flags.
     */
    private void setLeftSlideCate() {
        clickedImgSrc[0] = R.drawable.bt_shopping_a;
        clickedImgSrc[1] = R.drawable.bt_place_a;
        clickedImgSrc[2] = R.drawable.bt_food_a;
        clickedImgSrc[3] = R.drawable.bt_hotel_a;
        clickedImgSrc[4] = R.drawable.bt_beauty_a;
        clickedImgSrc[5] = R.drawable.bt_entertainment_a;
        clickedImgSrc[6] = R.drawable.bt_culture_a;
        clickedImgSrc[7] = R.drawable.bt_office_a;
        unclickedImgSrc[0] = R.drawable.bt_shopping;
        unclickedImgSrc[1] = R.drawable.bt_place;
        unclickedImgSrc[2] = R.drawable.bt_food;
        unclickedImgSrc[3] = R.drawable.bt_hotel;
        unclickedImgSrc[4] = R.drawable.bt_beauty;
        unclickedImgSrc[5] = R.drawable.bt_entertainment;
        unclickedImgSrc[6] = R.drawable.bt_culture;
        unclickedImgSrc[7] = R.drawable.bt_office;
        cateType[0] = "1";
        cateType[1] = "2";
        cateType[2] = "3";
        cateType[3] = "4";
        cateType[4] = "5";
        cateType[5] = "6";
        cateType[6] = "7";
        cateType[7] = "8";
        initClickedCate();
    }

    /**
     * Clears all location flags; used at setup and whenever a different location replaces the
     * current one.
     */
    private void initClickedLoc() {
        for (int i = 0; i < NUM_OF_LOC_TV; i++) {
            clickedLoc[i] = false;
        }
    }

    private void initClickedCate() {
        for (int i = 0; i < NUM_OF_CATE_LL; i++) {
            clickedCate[i] = false;
        }
    }

    /**
     * Looks up each view by id and registers this fragment as its click listener. The category
     * image and text views get no listener; only the enclosing row LinearLayouts are registered.
     */
    private void setViews(ViewGroup layout) {
        favBtn = (Button) layout.findViewById(R.id.fav_btn);
        favBtn.setOnClickListener(this);
        closeLeftSlideBtn = (Button) layout
                .findViewById(R.id.close_left_menu_btn);
        closeLeftSlideBtn.setOnClickListener(this);
        goLeftSlideBtn = (Button) layout.findViewById(R.id.go_left_menu_btn);
        goLeftSlideBtn.setOnClickListener(this);
        locLeftSlideTv[0] = (TextView) layout.findViewById(R.id.loc_tv0);
        locLeftSlideTv[1] = (TextView) layout.findViewById(R.id.loc_tv1);
        locLeftSlideTv[2] = (TextView) layout.findViewById(R.id.loc_tv2);
        locLeftSlideTv[3] = (TextView) layout.findViewById(R.id.loc_tv3);
        locLeftSlideTv[4] = (TextView) layout.findViewById(R.id.loc_tv4);
        locLeftSlideTv[5] = (TextView) layout.findViewById(R.id.loc_tv5);
        locLeftSlideTv[6] = (TextView) layout.findViewById(R.id.loc_tv6);
        locLeftSlideTv[7] = (TextView) layout.findViewById(R.id.loc_tv7);
        locLeftSlideTv[8] = (TextView) layout.findViewById(R.id.loc_tv8);
        locLeftSlideTv[9] = (TextView) layout.findViewById(R.id.loc_tv9);
        locLeftSlideTv[10] = (TextView) layout.findViewById(R.id.loc_tv10);
        locLeftSlideTv[11] = (TextView) layout.findViewById(R.id.loc_tv11);
        locLeftSlideTv[12] = (TextView) layout.findViewById(R.id.loc_tv12);
        locLeftSlideTv[13] = (TextView) layout.findViewById(R.id.loc_tv13);
        locLeftSlideTv[14] = (TextView) layout.findViewById(R.id.loc_tv14);
        locLeftSlideTv[15] = (TextView) layout.findViewById(R.id.loc_tv15);
        locLeftSlideTv[16] = (TextView) layout.findViewById(R.id.loc_tv16);
        locLeftSlideTv[17] = (TextView) layout.findViewById(R.id.loc_tv17);

        // Listeners are attached only after all 18 lookups; a missing id would make findViewById
        // return null and this loop throw NullPointerException.
        for (int i = 0; i < NUM_OF_LOC_TV; i++)
            locLeftSlideTv[i].setOnClickListener(this);

        cateLeftSlideLl[0] = (LinearLayout) layout.findViewById(R.id.cate_ll0);
        cateLeftSlideLl[1] = (LinearLayout) layout.findViewById(R.id.cate_ll1);
        cateLeftSlideLl[2] = (LinearLayout) layout.findViewById(R.id.cate_ll2);
        cateLeftSlideLl[3] = (LinearLayout) layout.findViewById(R.id.cate_ll3);
        cateLeftSlideLl[4] = (LinearLayout) layout.findViewById(R.id.cate_ll4);
        cateLeftSlideLl[5] = (LinearLayout) layout.findViewById(R.id.cate_ll5);
        cateLeftSlideLl[6] = (LinearLayout) layout.findViewById(R.id.cate_ll6);
        cateLeftSlideLl[7] = (LinearLayout) layout.findViewById(R.id.cate_ll7);

        for (int i = 0; i < NUM_OF_CATE_LL; i++) {
            cateLeftSlideLl[i].setOnClickListener(this);
        }

        cateLeftSlideIv[0] = (ImageView) layout.findViewById(R.id.cate_iv0);
        cateLeftSlideIv[1] = (ImageView) layout.findViewById(R.id.cate_iv1);
        cateLeftSlideIv[2] = (ImageView) layout.findViewById(R.id.cate_iv2);
        cateLeftSlideIv[3] = (ImageView) layout.findViewById(R.id.cate_iv3);
        cateLeftSlideIv[4] = (ImageView) layout.findViewById(R.id.cate_iv4);
        cateLeftSlideIv[5] = (ImageView) layout.findViewById(R.id.cate_iv5);
        cateLeftSlideIv[6] = (ImageView) layout.findViewById(R.id.cate_iv6);
        cateLeftSlideIv[7] = (ImageView) layout.findViewById(R.id.cate_iv7);

        cateLeftSlideTv[0] = (TextView) layout.findViewById(R.id.cate_tv0);
        cateLeftSlideTv[1] = (TextView) layout.findViewById(R.id.cate_tv1);
        cateLeftSlideTv[2] = (TextView) layout.findViewById(R.id.cate_tv2);
        cateLeftSlideTv[3] = (TextView) layout.findViewById(R.id.cate_tv3);
        cateLeftSlideTv[4] = (TextView) layout.findViewById(R.id.cate_tv4);
        cateLeftSlideTv[5] = (TextView) layout.findViewById(R.id.cate_tv5);
        cateLeftSlideTv[6] = (TextView) layout.findViewById(R.id.cate_tv6);
        cateLeftSlideTv[7] = (TextView) layout.findViewById(R.id.cate_tv7);

        sosTv = (TextView) layout.findViewById(R.id.sos_btn);
        sosTv.setOnClickListener(this);

        tlTv = (TextView) layout.findViewById(R.id.translation_btn);
        tlTv.setOnClickListener(this);

        hlTv = (TextView) layout.findViewById(R.id.hallyu_btn);
        hlTv.setOnClickListener(this);
    }

    /**
     * Clears both selections and repaints both lists. Each repaint calls updateTopRightBtn, so
     * afterwards the close button is visible and the go button is gone.
     */
    private void initView() {
        initClickedCate();
        initClickedLoc();
        checkIvClicked();
        checkTvClicked();
    }

    /**
     * Repaints every location label from clickedLoc: the selected one gets white text on
     * bt_category, and the others get dark text on the selector background. Then it refreshes the
     * top-right button.
     */
    private void checkTvClicked() {
        for (int i = 0; i < NUM_OF_LOC_TV; i++) {
            if (clickedLoc[i] == true) {
                locLeftSlideTv[i].setTextColor(Color.rgb(255, 255, 255));
                locLeftSlideTv[i].setBackgroundResource(R.drawable.bt_category);
            } else {
                locLeftSlideTv[i].setTextColor(Color.rgb(34, 34, 34));
                locLeftSlideTv[i]
                        .setBackgroundResource(R.drawable.selector_left_slide_loc_base_2_red);
            }

        }
        updateTopRightBtn();
    }

    /**
     * Gives radio-button behaviour with deselect. Tapping the selected location clears it, and
     * tapping another clears all flags and selects only that one. Example: with 3 selected,
     * tapping 5 leaves only 5 true; tapping 5 again leaves none.
     */
    private void changeStateLocTv(int num) {

        if (clickedLoc[num] == true) {
            clickedLoc[num] = false;
        } else {
            initClickedLoc();
            clickedLoc[num] = true;
        }
        checkTvClicked();
    }

    /**
     * Shows clickedImgSrc[i] for the selected category and unclickedImgSrc[i] for the rest, then
     * refreshes the top-right button.
     */
    private void checkIvClicked() {
        for (int i = 0; i < NUM_OF_CATE_LL; i++) {
            if (clickedCate[i] == true) {
                cateLeftSlideIv[i].setImageResource(clickedImgSrc[i]);
            } else {
                cateLeftSlideIv[i].setImageResource(unclickedImgSrc[i]);
            }
        }
        updateTopRightBtn();
    }

    /**
     * Same toggle rule as changeStateLocTv, applied to the category flags.
     */
    private void changeStateCateLl(int num) {
        if (clickedCate[num] == true) {
            clickedCate[num] = false;
        } else {
            initClickedCate();
            clickedCate[num] = true;
        }
        checkIvClicked();
    }

    /**
     * Shows the go button if any category or location is selected, and the close button otherwise.
     * The location scan is skipped once a selected category is found.
     */
    private void updateTopRightBtn() {
        boolean isHighLight = false;
        for (int i = 0; i < NUM_OF_CATE_LL; i++) {
            if (clickedCate[i] == true) {
                isHighLight = true;
                break;
            }
        }
        if (isHighLight == false) {
            for (int i = 0; i < NUM_OF_LOC_TV; i++) {
                if (clickedLoc[i] == true) {
                    isHighLight = true;
                    break;
                }
            }
        }
        if (isHighLight == false) {
            closeLeftSlideBtn.setVisibility(View.VISIBLE);
            goLeftSlideBtn.setVisibility(View.GONE);
        } else {
            closeLeftSlideBtn.setVisibility(View.GONE);
            goLeftSlideBtn.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fav_btn:
            // The selection is cleared before the menu closes, so the next opening starts empty.
            naviActivity.getFavFromLM();
            initView();
            naviActivity.closeLeftMenu();
            break;

        case R.id.close_left_menu_btn:
            naviActivity.closeLeftMenu();
            break;

        case R.id.go_left_menu_btn:
            // -1 means nothing selected. Each loop takes the first true flag, which is the only
            // one under the single-selection rule.
            int isLocSelected = -1;
            int isCateSelected = -1;
            String searchName = "";
            String searchCate = "";
            for (int i = 0; i < NUM_OF_LOC_TV; i++) {
                if (clickedLoc[i] == true) {
                    searchName = locLeftSlideTv[i].getText().toString();
                    isLocSelected = i;
                    break;
                }
            }
            for (int i = 0; i < NUM_OF_CATE_LL; i++) {
                if (clickedCate[i] == true) {
                    searchCate = cateLeftSlideTv[i].getText().toString();
                    isCateSelected = i;
                    break;
                }
            }

            // With both chosen, the search label joins the two view texts, and getCate receives
            // the location string, the 1-based category number and the location index. Example:
            // location 4 with category 2 sends storeLoc[4], 3 and 4.
            if (isLocSelected != -1 && isCateSelected != -1) {
                naviActivity.setSearchTv(searchName + " " + searchCate);
                naviActivity.getCate(storeLoc[isLocSelected],
                        (isCateSelected + 1), isLocSelected);
            } else if (isLocSelected != -1) {
                // With only a location chosen, the map moves to the stored string, is
                // re-initialised, and draws the file named after the index, for example index 7
                // gives "7.txt".
                naviActivity.setSearchTv(searchName);
                naviActivity.moveLoc(storeLoc[isLocSelected]);
                naviActivity.initMap();
                naviActivity.drawDomain(isLocSelected + ".txt");
            } else if (isCateSelected != -1) {
                // With only a category chosen, getCate gets the literal "curLoc" and
                // isLocSelected, which is -1 here. If getCurLoc returns null, it calls init and
                // shows a toast instead of searching.
                if (naviActivity.getCurLoc() != null) {
                    naviActivity.setSearchTv("周边" + searchCate);
                    naviActivity.getCate("curLoc", (isCateSelected + 1),
                            isLocSelected);
                } else {
                    naviActivity.init();
                    Toast.makeText(naviActivity, "没有GPS信息.",
                            Toast.LENGTH_LONG).show();
                }
            }

            // Runs after every branch, so the menu always closes with both selections cleared.
            initView();
            naviActivity.closeLeftMenu();
            break;

        // Each case maps a view id to its array index and must stay in step with the lookups in
        // setViews.
        case R.id.loc_tv0:
            changeStateLocTv(0);
            break;
        case R.id.loc_tv1:
            changeStateLocTv(1);
            break;
        case R.id.loc_tv2:
            changeStateLocTv(2);
            break;
        case R.id.loc_tv3:
            changeStateLocTv(3);
            break;
        case R.id.loc_tv4:
            changeStateLocTv(4);
            break;
        case R.id.loc_tv5:
            changeStateLocTv(5);
            break;
        case R.id.loc_tv6:
            changeStateLocTv(6);
            break;
        case R.id.loc_tv7:
            changeStateLocTv(7);
            break;
        case R.id.loc_tv8:
            changeStateLocTv(8);
            break;
        case R.id.loc_tv9:
            changeStateLocTv(9);
            break;
        case R.id.loc_tv10:
            changeStateLocTv(10);
            break;
        case R.id.loc_tv11:
            changeStateLocTv(11);
            break;
        case R.id.loc_tv12:
            changeStateLocTv(12);
            break;
        case R.id.loc_tv13:
            changeStateLocTv(13);
            break;
        case R.id.loc_tv14:
            changeStateLocTv(14);
            break;
        case R.id.loc_tv15:
            changeStateLocTv(15);
            break;
        case R.id.loc_tv16:
            changeStateLocTv(16);
            break;
        case R.id.loc_tv17:
            changeStateLocTv(17);
            break;
        case R.id.cate_ll0:
            changeStateCateLl(0);
            break;
        case R.id.cate_ll1:
            changeStateCateLl(1);
            break;
        case R.id.cate_ll2:
            changeStateCateLl(2);
            break;
        case R.id.cate_ll3:
            changeStateCateLl(3);
            break;
        case R.id.cate_ll4:
            changeStateCateLl(4);
            break;
        case R.id.cate_ll5:
            changeStateCateLl(5);
            break;
        case R.id.cate_ll6:
            changeStateCateLl(6);
            break;
        case R.id.cate_ll7:
            changeStateCateLl(7);
            break;
        // These three only forward to MainActivity and leave the selection unchanged.
        case R.id.sos_btn:
            naviActivity.goSOS();
            break;
        case R.id.translation_btn:
            naviActivity.goTranslation();
            break;
        case R.id.hallyu_btn:
            naviActivity.goHallyu();
            break;
        default:
            break;
        }
    }
}
