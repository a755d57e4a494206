/*
 * Shows one walking leg of a route as a pager page and lets the user start or stop live tracking
 * for it. The static create method turns the route data into a Bundle of goal name, walking
 * minutes and page position. onCreate reads that Bundle back into fields, and onCreateView fills
 * the layout and wires the click handlers. Tracking is handed to the hosting MainActivity: the
 * start row calls drawTracking, and the stop row or any outside caller of stopTracking calls the
 * activity's stopTracking and swaps which row is visible.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.SimplePathData;
import com.brivatix.naviatticn.item.TotalPathData;

public class WalkPathFragment extends Fragment implements View.OnClickListener {
	/**
	 * The empty defaults hold only until onCreate replaces them from the arguments.
	 */
	private String goalName="", walk="";
	private int position;
	private LinearLayout startLl, stopLl;
	/**
	 * Host activity, cast in onCreate; every click path goes through it, so this fragment only
	 * works inside MainActivity.
	 */
	private MainActivity naviActivity;

	/**
	 * Builds the arguments for a page. Both walk counts are parsed as integers, so a non-numeric
	 * value throws NumberFormatException here. Page 1 shows the start walk and every other page
	 * shows the rest: total 12 and start 5 give 5 minutes on page 1 and 7 elsewhere.
	 */
	public static WalkPathFragment create(TotalPathData t, int position) {
		WalkPathFragment fragment = new WalkPathFragment();

		Bundle args = new Bundle();
		SimplePathData s=t.getSPD();
		int total=Integer.parseInt(s.getTotalWalk()), start=Integer.parseInt(s.getStartWalk());
		if(position==1) {
			// On page 1 the goal is the text before the first '#' in the selected path; an empty
			// selected path falls back to the route's goal name.
			if(!s.getSelectedPath().equals("")) args.putString("goalName", s.getSelectedPath().split("#")[0]);
			else {
				Log.d("WALK", s.getSelectedPath()+"??"+position);
				args.putString("goalName", t.getGoalName());
			}
			args.putString("walk", start+"");
		} else {
			args.putString("goalName", t.getGoalName());
			args.putString("walk", (total-start)+"");
		}
		args.putInt("position", position);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only create fills the arguments, so building the fragment any other way leaves
		// getArguments null here.
		goalName = getArguments().getString("goalName");
		walk = getArguments().getString("walk");
		position = getArguments().getInt("position");
		naviActivity=(MainActivity) getActivity();
	}

	@SuppressLint({"ClickableViewAccessibility", "ShowToast"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_walk_path, container, false);

		LinearLayout ll=(LinearLayout)rootView.findViewById(R.id.walk_path_info_ll);
		// Tapping the info row expands the bottom panel when getBottomStat returns true and
		// collapses it otherwise.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(naviActivity.getBottomStat()) naviActivity.expandBottomPanel();
				else naviActivity.collapsBottomPanel();
			}
		});

		((TextView) rootView.findViewById(R.id.walk_path_bar_time_dist_tv))
				.setText(walk+"分");

		// A goal of the form "line/station" shows the station and picks the line icon from the
		// part before the slash. A name without a slash is shown whole with the arrival icon. With
		// more than one slash only the first two parts are used.
		String[] data = goalName.split("/");
		if(data.length>1) {
			((TextView) rootView
					.findViewById(R.id.walk_path_bar_goal_tv))
					.setText(data[1]);
			((TextView) rootView.findViewById(R.id.walk_path_goal_tv))
					.setText(data[1]);

			// A line name not listed here leaves the icon the layout already had.
			switch (data[0]) {
			case "1号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s1);
				break;
			case "2号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s2);
				break;
			case "3号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s3);
				break;
			case "4号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s4);
				break;
			case "5号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s5);
				break;
			case "6号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s6);
				break;
			case "7号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s7);
				break;
			case "8号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s8);
				break;
			case "9号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s9);
				break;
			case "盆唐线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s11);
				break;
			case "仁川1号线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s12);
				break;
			case "新盆唐线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s13);
				break;
			case "京春线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s16);
				break;
			case "机场线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s17);
				break;
			case "议政府轻轨":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s18);
				break;
			case "水仁线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s19);
				break;
			case "龙仁轻轨":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s20);
				break;
			case "京义中央线":
				((ImageView) rootView
						.findViewById(R.id.walk_path_subway_num))
						.setImageResource(R.drawable.listicon_s21);
				break;
			}
		} else {
			((TextView) rootView
					.findViewById(R.id.walk_path_bar_goal_tv))
					.setText(goalName);
			((TextView) rootView.findViewById(R.id.walk_path_goal_tv))
					.setText(goalName);
			((ImageView) rootView
					.findViewById(R.id.walk_path_subway_num))
					.setImageResource(R.drawable.listicon_arrive);
		}
		((TextView) rootView.findViewById(R.id.walk_path_num_tv))
				.setText("1");
		
		// The rows are kept as fields because onClick and stopTracking toggle their visibility
		// after the view is built.
		startLl=(LinearLayout)rootView.findViewById(R.id.walk_path_navi_start_ll);
		startLl.setOnClickListener(this);
		
		stopLl=(LinearLayout)rootView.findViewById(R.id.walk_path_navi_stop_ll);
		stopLl.setOnClickListener(this);

		return rootView;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.walk_path_navi_start_ll:
			// Tracking needs a current location from the activity; without one only a message is
			// shown and the rows stay as they are.
			if(naviActivity.getCurLoc()==null) {
				Toast.makeText(naviActivity, "需要GPS设置.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(naviActivity, "移动下方菜单,会停止导航.", Toast.LENGTH_LONG).show();
				startLl.setVisibility(View.GONE);
				stopLl.setVisibility(View.VISIBLE);
				// The rows are swapped before the activity starts drawing, and this fragment is
				// passed along with its page position.
				naviActivity.drawTracking(position, this);
			}
			break;
		case R.id.walk_path_navi_stop_ll:
			stopTracking();
			break;
		}
	}
	
	/**
	 * Public so it can be called from outside the click handler; it needs onCreateView to have
	 * run, because the row fields are null before that.
	 */
	public void stopTracking() {
		startLl.setVisibility(View.VISIBLE);
		stopLl.setVisibility(View.GONE);
		naviActivity.stopTracking();
	}
}
