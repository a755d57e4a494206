/*
 * Chooses a fragment type for each page of a route: page 0 is the summary, and pages 1 and 2
 * depend on the walking times in the first entry's data.
 */
package com.brivatix.naviatticn.navigationadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivatix.naviatticn.item.TotalPathData;
import com.brivatix.naviatticn.navigation.SubwayPathFragment;
import com.brivatix.naviatticn.navigation.TotalPathFragment;
import com.brivatix.naviatticn.navigation.WalkPathFragment;

import java.util.ArrayList;

public class TotalPathAdapter extends FragmentStatePagerAdapter {
	private ArrayList<TotalPathData> list;

	public TotalPathAdapter(FragmentManager fm, ArrayList<TotalPathData> sl) {
		super(fm);
		this.list = sl;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0)
			return TotalPathFragment.create(list.get(position));
		else if (position == 1) {
			// Page 1 is a walking page only when both total and start walk differ from "0" as
			// exact strings. It is then built from entry 0, so create reads that entry's start
			// walk. For total "8" and start "3", page 1 shows a 3-minute walk and page 2 is a
			// subway page.
			if (list.get(0).getSPD().getTotalWalk().equals("0")
					|| list.get(0).getSPD().getStartWalk().equals("0")) // no start-walk
				return SubwayPathFragment.create(list.get(position), position);
			else // start-walk
				return WalkPathFragment.create(list.get(position - 1), position);
		} else if (position == 2) {
			// With a nonzero total and start "0", page 2 is a walking page covering the whole
			// total; every page after 2 is a walking page.
			if (!list.get(0).getSPD().getTotalWalk().equals("0")
					&& list.get(0).getSPD().getStartWalk().equals("0")) // no start-walk
				return WalkPathFragment.create(list.get(position), position);
			else
				return SubwayPathFragment.create(list.get(position), position);
		} else
			return WalkPathFragment.create(list.get(position), position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
