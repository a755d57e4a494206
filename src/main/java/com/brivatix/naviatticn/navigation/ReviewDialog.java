/*
 * Collects a reviewer name, a message and a 1 to 5 star rating in a title-less dialog, and passes
 * all three to ShopFragment.writeReview once each is filled in. Each star tap sets rating and
 * repaints all five images, so stars up to the tapped one show star_1 and the rest show star_2.
 * rating starts at 0, meaning no star chosen, and the OK handler will not submit in that state.
 * Cancel dismisses without calling writeReview.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;

public class ReviewDialog extends Dialog implements View.OnClickListener {

    // ----- control value -----------------------------
    int rating;
    // ====== UI =========================================
    EditText nameEt, contEt;
    ImageView rating1, rating2, rating3, rating4, rating5;
    Button okBtn, cnlBtn;
    // ----- object variable ---------------------------
    ShopFragment shopFragment;
    /**
     * Used for the validation toasts in onClick.
     */
    Context context;

    public ReviewDialog(Context context, ShopFragment shopFragment) {
        super(context);

        // Must precede setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review);

        this.context = context;
        this.shopFragment = shopFragment;

        nameEt = (EditText) findViewById(R.id.review_name_et);
        contEt = (EditText) findViewById(R.id.review_contents_et);

        rating1 = (ImageView) findViewById(R.id.review_rating_iv1);
        rating1.setOnClickListener(this);
        rating2 = (ImageView) findViewById(R.id.review_rating_iv2);
        rating2.setOnClickListener(this);
        rating3 = (ImageView) findViewById(R.id.review_rating_iv3);
        rating3.setOnClickListener(this);
        rating4 = (ImageView) findViewById(R.id.review_rating_iv4);
        rating4.setOnClickListener(this);
        rating5 = (ImageView) findViewById(R.id.review_rating_iv5);
        rating5.setOnClickListener(this);

        okBtn = (Button) findViewById(R.id.review_ok_btn);
        okBtn.setOnClickListener(this);

        cnlBtn = (Button) findViewById(R.id.review_cancel_btn);
        cnlBtn.setOnClickListener(this);

        // 0 marks the unrated state that blocks submission.
        rating = 0;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Example: tapping the third star sets rating to 3, paints stars 1 to 3 with star_1 and
        // stars 4 and 5 with star_2. A later tap on the first star lowers the rating back to 1.
        case R.id.review_rating_iv1:
            rating = 1;
            rating1.setImageResource(R.drawable.star_1);
            rating2.setImageResource(R.drawable.star_2);
            rating3.setImageResource(R.drawable.star_2);
            rating4.setImageResource(R.drawable.star_2);
            rating5.setImageResource(R.drawable.star_2);
            break;

        case R.id.review_rating_iv2:
            rating = 2;
            rating1.setImageResource(R.drawable.star_1);
            rating2.setImageResource(R.drawable.star_1);
            rating3.setImageResource(R.drawable.star_2);
            rating4.setImageResource(R.drawable.star_2);
            rating5.setImageResource(R.drawable.star_2);
            break;

        case R.id.review_rating_iv3:
            rating = 3;
            rating1.setImageResource(R.drawable.star_1);
            rating2.setImageResource(R.drawable.star_1);
            rating3.setImageResource(R.drawable.star_1);
            rating4.setImageResource(R.drawable.star_2);
            rating5.setImageResource(R.drawable.star_2);
            break;

        case R.id.review_rating_iv4:
            rating = 4;
            rating1.setImageResource(R.drawable.star_1);
            rating2.setImageResource(R.drawable.star_1);
            rating3.setImageResource(R.drawable.star_1);
            rating4.setImageResource(R.drawable.star_1);
            rating5.setImageResource(R.drawable.star_2);
            break;

        case R.id.review_rating_iv5:
            rating = 5;
            rating1.setImageResource(R.drawable.star_1);
            rating2.setImageResource(R.drawable.star_1);
            rating3.setImageResource(R.drawable.star_1);
            rating4.setImageResource(R.drawable.star_1);
            rating5.setImageResource(R.drawable.star_1);
            break;

        case R.id.review_cancel_btn:
            dismiss();
            break;
        case R.id.review_ok_btn:
            // The checks run in the order name, message, rating, and only the first missing item
            // is reported; the dialog stays open until all three pass. The text is compared only
            // with the empty string, so whitespace-only input counts as filled.
            if (nameEt.getText().toString().equals("")) {
                Toast.makeText(context, "您还没有输入ID", Toast.LENGTH_LONG).show();
            } else if (contEt.getText().toString().equals("")) {
                Toast.makeText(context, "您还没有留言", Toast.LENGTH_LONG).show();
            } else if (rating == 0) {
                Toast.makeText(context, "您还没有选择评分", Toast.LENGTH_LONG).show();
            } else {
                // The text is read again at submit time, and the dialog dismisses only after
                // writeReview returns.
                shopFragment.writeReview(nameEt.getText().toString(), contEt.getText().toString(),
                        rating);
                dismiss();
            }
            break;
        default:
            break;
        }
    }
}
