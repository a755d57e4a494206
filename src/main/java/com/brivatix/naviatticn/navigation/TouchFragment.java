/*
 * Shows a picked place's name in the bottom panel. Tapping the bar toggles the activity's bottom
 * panel, and tapping the route button asks the activity for a path to this place. create puts the
 * name and coordinates in the argument Bundle, and onCreate reads them back.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.SearchData;

public class TouchFragment extends Fragment implements View.OnClickListener{

	private MainActivity naviActivity;
	private String name, lon, lat;

	public static TouchFragment create(SearchData sd) {
		TouchFragment fragment = new TouchFragment();
		Bundle args = new Bundle();
		args.putString("name", sd.getName());
		args.putString("lon", sd.getLongitude());
		args.putString("lat", sd.getLatitude());
		
		fragment.setArguments(args);
       	return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a MainActivity, or this cast throws.
		naviActivity = (MainActivity) getActivity();
		
		name = getArguments().getString("name");
		lon = getArguments().getString("lon");
		lat = getArguments().getString("lat");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout_ attributes of the XML root are not
		// applied against the container.
		ViewGroup rootView = (LinearLayout) inflater.inflate(R.layout.fragment_touch, null);

		((TextView)rootView.findViewById(R.id.touch_adr)).setText(name);
        
		((LinearLayout)rootView.findViewById(R.id.touch_get_path_ll)).setOnClickListener(this);
		((LinearLayout)rootView.findViewById(R.id.touch_bar_ll)).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the two registered views are handled, and clicks from any other id do nothing.
		switch(v.getId())
		{
		case R.id.touch_bar_ll:
			if(naviActivity.getBottomStat()) naviActivity.expandBottomPanel();
	        else naviActivity.collapsBottomPanel();
			
			break;
			
		case R.id.touch_get_path_ll:
			// The destination is sent as one string with longitude first, for example lon "x" and
			// lat "y" give "x/y".
			naviActivity.getPath(name, lon + "/" + lat);
			
			break;
		}
	}
}
