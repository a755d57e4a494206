/*
 * Shows the shopping phrase layout and closes on its back button. The screen beneath holds still
 * while this one slides out to the left.
 */
package com.brivatix.naviatticn.translation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivatix.naviatticn.R;

/**
 * Phrase screen opened from TranslationMenuActivity; the back button closes it.
 */
public class TlShoppingActivity extends Activity implements View.OnClickListener {

    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tl_shopping);

        backBtn = (Button) findViewById(R.id.tl_shopping_back_btn);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.tl_shopping_back_btn:
                TlShoppingActivity.this.finish();
                // Placed after finish() so the left-slide exit overrides the default transition.
                overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_left_out);
                break;
        }
    }
}
