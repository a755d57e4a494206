/*
 * Binds review rows for either a shop page or the full review list. Rows whose review number
 * appears in a list supplied by the host are tinted and given a delete button. Which constructor
 * ran decides, through the isMore flag, both where that list comes from and which host receives
 * the delete call.
 */
package com.brivatix.naviatticn.navigationadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.ReviewData;
import com.brivatix.naviatticn.navigation.ShopFragment;
import com.brivatix.naviatticn.reviewlist.ReviewListActivity;

import java.util.ArrayList;

public class ReviewAdapter extends ArrayAdapter<ReviewData> {
	private Context context;
	private int resource;
	private ArrayList<ReviewData> list;
	/**
	 * Only one of these two hosts is set, depending on the constructor, and isMore says which one
	 * is non-null.
	 */
	private ShopFragment shopFragment;
	private ReviewListActivity reviewListActivity;
	private ArrayList<String> revList;
	private boolean isMore=false;

	public ReviewAdapter(Context context, int resource,
			ArrayList<ReviewData> list, ShopFragment sf, boolean b) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.shopFragment = sf;
		// The flag b picks between the host's two review-number lists; the list is fetched once
		// here and then read on every getView.
		if (b)
			this.revList = sf.getAllADReview();
		else
			this.revList = sf.getAllReview();
		isMore = false;
	}
	
	public ReviewAdapter(Context context, int resource,
			ArrayList<ReviewData> list, ReviewListActivity rl, boolean b) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.reviewListActivity = rl;
		if (b)
			this.revList = rl.getAllADRev();
		else
			this.revList = rl.getAllRev();
		isMore = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, null);
		}

		final ReviewData rd = list.get(position);

		// A null item returns the row unchanged, so a reused row keeps its old content and marks.
		if (rd != null) {
			TextView delBtn = (Button) v.findViewById(R.id.review_del_btn);
			// A reused row first drops the marks of the review that it showed before.
			v.setBackgroundColor(Color.TRANSPARENT);
			delBtn.setVisibility(View.GONE);

			// Linear search for the row's review number. The first match tints the row, shows the
			// delete button and wires it to the host, and the break stops the search there.
			for (int i = 0; i < revList.size(); i++) {
				if (rd.getNo().equals(revList.get(i))) {
					v.setBackgroundColor(Color.rgb(253, 237, 238));
					delBtn.setVisibility(View.VISIBLE);
					delBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// rd is captured final, so the click deletes the review this row
							// showed when it was bound, through whichever host the constructor
							// stored.
							if(isMore) reviewListActivity.delReview(rd.getNo());
							else shopFragment.delReview(rd.getNo());
						}
					});
					break;
				}
			}

			TextView nameTv = (TextView) v.findViewById(R.id.review_name_tv);
			nameTv.setText(rd.getName());

			TextView dateTv = (TextView) v.findViewById(R.id.review_date_tv);
			dateTv.setText(rd.getDate());

			TextView contTv = (TextView) v.findViewById(R.id.review_cont_tv);
			contTv.setText(rd.getReview());

			ImageView rating1 = (ImageView) v
					.findViewById(R.id.review_rating_iv1);
			ImageView rating2 = (ImageView) v
					.findViewById(R.id.review_rating_iv2);
			ImageView rating3 = (ImageView) v
					.findViewById(R.id.review_rating_iv3);
			ImageView rating4 = (ImageView) v
					.findViewById(R.id.review_rating_iv4);
			ImageView rating5 = (ImageView) v
					.findViewById(R.id.review_rating_iv5);

			// All five stars are first set to star_2, then the first N are switched to star_3 for
			// "1" to "5", so "3" changes stars one to three. Any other value, such as "0" or
			// "4.5", leaves all five as star_2, and a null rating throws in the switch.
			String rating = rd.getRating();
			rating1.setImageResource(R.drawable.star_2);
			rating2.setImageResource(R.drawable.star_2);
			rating3.setImageResource(R.drawable.star_2);
			rating4.setImageResource(R.drawable.star_2);
			rating5.setImageResource(R.drawable.star_2);

			switch (rating) {
			case "1":
				rating1.setImageResource(R.drawable.star_3);
				break;
			case "2":
				rating1.setImageResource(R.drawable.star_3);
				rating2.setImageResource(R.drawable.star_3);
				break;
			case "3":
				rating1.setImageResource(R.drawable.star_3);
				rating2.setImageResource(R.drawable.star_3);
				rating3.setImageResource(R.drawable.star_3);
				break;
			case "4":
				rating1.setImageResource(R.drawable.star_3);
				rating2.setImageResource(R.drawable.star_3);
				rating3.setImageResource(R.drawable.star_3);
				rating4.setImageResource(R.drawable.star_3);
				break;
			case "5":
				rating1.setImageResource(R.drawable.star_3);
				rating2.setImageResource(R.drawable.star_3);
				rating3.setImageResource(R.drawable.star_3);
				rating4.setImageResource(R.drawable.star_3);
				rating5.setImageResource(R.drawable.star_3);
				break;
			}
		}
		return v;
	}
}
