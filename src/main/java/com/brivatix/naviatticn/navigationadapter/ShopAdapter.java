/*
 * Supplies pages for a ViewPager, one ShopFragment per search result. The pager asks for each page
 * on demand, and it is built from that entry plus the flag given to the constructor; the page
 * count follows the list size.
 */
package com.brivatix.naviatticn.navigationadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.navigation.ShopFragment;

import java.util.ArrayList;

public class ShopAdapter extends FragmentStatePagerAdapter {
	private ArrayList<SearchData> searchList;
	private boolean isAd;

	public ShopAdapter(FragmentManager fm, ArrayList<SearchData> sl, boolean ad) {
		super(fm);
		this.searchList = sl;
		this.isAd=ad;
	}

	@Override
	public Fragment getItem(int position) {
		return ShopFragment.create(searchList.get(position), isAd);
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

}
