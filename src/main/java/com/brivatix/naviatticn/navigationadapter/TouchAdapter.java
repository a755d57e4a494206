/*
 * Supplies ViewPager pages, one TouchFragment per search result, building each from the entry at
 * its position only when the pager asks for it; the page count is the size of the list given to
 * the constructor.
 */
package com.brivatix.naviatticn.navigationadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.navigation.TouchFragment;

import java.util.ArrayList;

public class TouchAdapter extends FragmentStatePagerAdapter {
	private ArrayList<SearchData> searchList;

	public TouchAdapter(FragmentManager fm, ArrayList<SearchData> sl) {
		super(fm);
		this.searchList = sl;
	}

	@Override
	public Fragment getItem(int position) {
		return TouchFragment.create(searchList.get(position));
	}

	@Override
	public int getCount() {
		return searchList.size();
	}
}
