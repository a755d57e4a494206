/*
 * Menu screen whose six rows each open a separate activity, while a back button closes the menu.
 * All seven views share one click listener that branches on the view id. Opened screens start on
 * top without finishing this one, so going back from any of them returns here.
 */
package com.brivatix.naviatticn.translation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivatix.naviatticn.R;

public class TranslationMenuActivity extends Activity implements View.OnClickListener {

    private Button backBtn;
    private LinearLayout hiLl, shoppingLl;
    private LinearLayout foodLl, mapLl;
    private LinearLayout taxiLl, hotelLl;

    /**
     * Each view is looked up once and given this activity as its listener. findViewById returns
     * null for an id missing from the layout, so activity_translation_menu must hold all seven
     * ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_menu);

        backBtn = (Button) findViewById(R.id.tl_menu_back_btn);
        backBtn.setOnClickListener(this);

        hiLl = (LinearLayout) findViewById(R.id.trans_hi_ll);
        hiLl.setOnClickListener(this);

        shoppingLl = (LinearLayout) findViewById(R.id.trans_shopping_ll);
        shoppingLl.setOnClickListener(this);

        foodLl = (LinearLayout) findViewById(R.id.trans_food_ll);
        foodLl.setOnClickListener(this);

        mapLl = (LinearLayout) findViewById(R.id.trans_map_ll);
        mapLl.setOnClickListener(this);

        taxiLl = (LinearLayout) findViewById(R.id.trans_taxi_ll);
        taxiLl.setOnClickListener(this);

        hotelLl = (LinearLayout) findViewById(R.id.trans_hotel_ll);
        hotelLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id decides the target. Views not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.tl_menu_back_btn:
                // Closing the menu: the transition override follows finish so it applies to this
                // exit.
                TranslationMenuActivity.this.finish();
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_left_out);
                break;
            case R.id.trans_hi_ll:
                // The intent names its target class explicitly, so no intent filter is matched.
                Intent intent1 = new Intent(TranslationMenuActivity.this, TlHiActivity.class);
                startActivity(intent1);
                // Opening a screen passes the same hold resource for both enter and exit, while
                // the back path uses a different exit resource.
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
            case R.id.trans_shopping_ll:
                Intent intent2 = new Intent(TranslationMenuActivity.this, TlShoppingActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
            case R.id.trans_food_ll:
                Intent intent3 = new Intent(TranslationMenuActivity.this, TlFoodActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
            case R.id.trans_map_ll:
                Intent intent4 = new Intent(TranslationMenuActivity.this, TlMapActivity.class);
                startActivity(intent4);
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
            case R.id.trans_taxi_ll:
                Intent intent5 = new Intent(TranslationMenuActivity.this, TlTaxiActivity.class);
                startActivity(intent5);
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
            case R.id.trans_hotel_ll:
                // This is the last of six cases that differ only in view id and target class.
                // Adding a screen needs another case here, a row id in the layout and a lookup in
                // onCreate.
                Intent intent6 = new Intent(TranslationMenuActivity.this, TlHotelActivity.class);
                startActivity(intent6);
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_hold);
                break;
        }
    }
}
