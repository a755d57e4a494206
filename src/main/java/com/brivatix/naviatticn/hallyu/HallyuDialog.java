/*
 * Pop-up that shows one Hallyu item's title, image and text, and lets the user jump to its place
 * or close. The constructor fills the views from the item and, after layout, caps the scroll area
 * when the text is long. The go button asks the owning activity to fetch the item's place before
 * the dialog closes.
 */
package com.brivatix.naviatticn.hallyu;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.HallyuData;

public class HallyuDialog extends Dialog implements View.OnClickListener {

	Context context;

	LinearLayout l;
	TextView titleTv;
	ScrollView sv;
	ImageView imgIv;
	TextView contentTv;
	Button goBtn;
	Button closeBtn;

	HallyuData hallyuData;
	HallyuActivity hallyuActivity;

	public HallyuDialog(Context c, HallyuData hd, HallyuActivity ha) {
		super(c);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hallyu);
		context = c;

		titleTv = (TextView) findViewById(R.id.hallyu_title_tv);
		titleTv.setText(hd.getTitle());

		sv = (ScrollView) findViewById(R.id.hallyu_dl_sv);

		imgIv = (ImageView) findViewById(R.id.hallyu_dl_iv);
		imgIv.setImageBitmap(hd.getImg());

		contentTv = (TextView) findViewById(R.id.hallyu_dl_content_tv);
		contentTv.setText(hd.getContent());

		// 动态改变滚动区域高度
		contentTv.post(new Runnable() {

			@Override
			public void run() {
				// This runs from a posted Runnable after the text is laid out, so getLineCount
				// reflects the real wrapping. Above 7 lines the scroll area is fixed at 390 dp;
				// otherwise it keeps the layout's height.
				if (contentTv.getLineCount() > 7) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, dp2pixel(390));
					sv.setLayoutParams(p);
				}
			}
		});

		goBtn = (Button) findViewById(R.id.hallyu_go_btn);
		goBtn.setOnClickListener(this);

		closeBtn = (Button) findViewById(R.id.hallyu_close_btn);
		closeBtn.setOnClickListener(this);

		hallyuData = hd;
		hallyuActivity = ha;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hallyu_go_btn:
			// There is no break here, so after requesting the place, control falls through and the
			// go button also dismisses the dialog.
			hallyuActivity.goToPOI(hallyuData.getPOINo());
		case R.id.hallyu_close_btn:
			dismiss();
			break;
		}
	}

	// 自定义dp转px
	private int dp2pixel(double d) {
		// This gives the pixel height for the 390 dp scroll area, truncated by the int cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) d, context.getResources().getDisplayMetrics());
	}

}
