/*
 * Shows the subway part of one chosen route: a header with the start and goal stations and their
 * line icons, the riding time with walking taken out, the station count, and a list of boarding,
 * transfer and alighting rows. create copies the route strings from the route data into the
 * argument Bundle, onCreate reads them back into fields, and onCreateView builds the header and
 * then calls makeDetailList to fill the ListView. The path strings hold "#"-separated stops, each
 * written as "line/station", and a stop with more than two "/" parts is handled as a transfer.
 * Tapping the header toggles the activity's bottom panel.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.DetailPathData;
import com.brivatix.naviatticn.item.SimplePathData;
import com.brivatix.naviatticn.item.TotalPathData;
import com.brivatix.naviatticn.navigationadapter.DetailPathAdapter;

import java.util.ArrayList;

public class SubwayPathFragment extends Fragment {
	private ListView pathLv;
	private MainActivity naviActivity;
	private DetailPathAdapter dpa;
	private String startName, goalName, total, totalWalk, subway, path, totalPath, countStation, timeLine;
	ViewGroup rootView;
	
	public static Fragment create(TotalPathData t, int position) {
		SubwayPathFragment fragment = new SubwayPathFragment();
		Bundle args = new Bundle();

		SimplePathData s = t.getSPD();
		String[] temp = s.getSelectedPath().split("#");
		// Start and goal are the first and last "#" entries of the selected path, kept whole as
		// "line/station" and split later in onCreateView. A path with one entry gives the same
		// string for both.
		args.putString("startName", temp[0]);
		args.putString("goalName", temp[temp.length-1]);

		args.putString("total", s.getTime());
		args.putString("totalWalk", s.getTotalWalk());
		args.putString("subway", s.getSubway());
		args.putString("path", s.getSelectedPath());
		args.putString("totalPath", s.getPath());

    	args.putString("countStation",s.getCountStation());
        args.putString("timeLine", s.getTimeLine());
    
		fragment.setArguments(args);
        return fragment;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The fields are read from the arguments, not passed into a constructor, so they come back
		// when the system re-creates the fragment with the same Bundle.
		startName = getArguments().getString("startName");
		goalName = getArguments().getString("goalName");
		total = getArguments().getString("total");
		totalWalk = getArguments().getString("totalWalk");
		subway = getArguments().getString("subway");
		path = getArguments().getString("path");
		totalPath = getArguments().getString("totalPath");

		countStation = getArguments().getString("countStation");
		timeLine = getArguments().getString("timeLine");
        
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        naviActivity = (MainActivity) getActivity();
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_subway_path, container, false);

        LinearLayout panel_tg = (LinearLayout)rootView.findViewById(R.id.subway_path_info_ll);
        panel_tg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When getBottomStat is true the panel is expanded, and otherwise it is collapsed,
				// so each tap switches between the two.
				if(naviActivity.getBottomStat()) naviActivity.expandBottomPanel();
        		else naviActivity.collapsBottomPanel();
			}
		});
        
        // Index 0 is the line name used for the icon and index 1 is the station name shown as
        // text. An entry without "/" throws ArrayIndexOutOfBoundsException.
        String[] start = startName.split("/");
    	String[] goal = goalName.split("/");
		((TextView)rootView.findViewById(R.id.subway_path_bar_start_tv)).setText(start[1]);
		((TextView)rootView.findViewById(R.id.subway_path_bar_goal_tv)).setText(goal[1]);
		setImage(start[0], 0);
		setImage(goal[0], 1);
		
		// Riding minutes are total minus walking, for example 95 - 10 = 85, which gives "1时 25分";
		// 120 gives "1时" without minutes only when the remainder is 0, so 120 gives "2时", and 45
		// gives "45分". Both strings must parse as integers or a NumberFormatException is thrown.
		int cal = Integer.parseInt(total) - Integer.parseInt(totalWalk);
		String time;
		if(cal/60 > 0)
        {        	
        	if(cal%60 > 0) time = String.valueOf(cal/60) + "时 " + String.valueOf(cal%60) + "分";
        	else time = String.valueOf(cal/60) + "时";
        }
        else time = String.valueOf(cal%60) + "分";
		
		((TextView)rootView.findViewById(R.id.subway_path_bar_info_tv)).setText(time + " (" + subway + "站)");
		
		pathLv = (ListView)rootView.findViewById(R.id.subway_path_lv);
		makeDetailList();
        return rootView;
    }
    
    /**
     * First stop becomes a boarding row (type 1), last stop an alighting row (type 5), and each
     * middle stop with more than two parts becomes arrival on the previous line (2), a transfer
     * note (3) and boarding on the new line (4). Middle stops with two parts add no row. cIdx
     * takes one count per boarding, and tIdx takes one time per boarding and one per transfer
     * note. For example "A/x#B/y/t#B/z" gives rows 1,2,3,4,5 and uses 2 counts and 3 times.
     */
    private void makeDetailList()
    {
    	ArrayList<DetailPathData> dpl = new ArrayList<>();
    	String[] pathA = path.split("#");
    	String[] totalPathA = totalPath.split("#");
    	String[] countStationA = countStation.split("#");
		String[] timeLineA = timeLine.split("#");
		int cIdx = 0, tIdx = 0;
		
    	for(int i=0; i<pathA.length; i++)
    	{
    		String[] data = pathA[i].split("/");
    		if(i == 0)
        	{
        		// The fourth value is the station part of the second entry of the full path, so
        		// the full path needs at least two entries.
        		dpl.add(new DetailPathData(1, data[1], data[0], totalPathA[1].split("/")[1], countStationA[cIdx++], timeLineA[tIdx++]));
        	}
    		else if(i == pathA.length-1)
        	{
        		dpl.add(new DetailPathData(5, data[1], data[0], "", "", ""));
        	}
    		else if(data.length > 2)
    		{
    			// The arrival row shows this stop's station with the line of the stop before it.
    			dpl.add(new DetailPathData(2, data[1], pathA[i-1].split("/")[0], "", "", ""));
    			dpl.add(new DetailPathData(3, "从 " + pathA[i-1].split("/")[0] + "换乘" +pathA[i].split("/")[0], "", "", "", timeLineA[tIdx++]));
    			
    			// The transfer stop is looked up in the full path, and the entry right after the
    			// match supplies the next station, so the match must not be the last entry. If
    			// nothing matches, no type-4 row is added and cIdx stays where it was.
    			for(int j=0; j<totalPathA.length; j++)
    			{
    				if(pathA[i].equals(totalPathA[j]))
    				{
    					dpl.add(new DetailPathData(4, data[1], data[0], totalPathA[j+1].split("/")[1], countStationA[cIdx++], timeLineA[tIdx++]));
    					break;
    				}
    			}
    		}
    	}

         
		dpa = new DetailPathAdapter(naviActivity, R.layout.item_detail_path, dpl);
		
		pathLv.setAdapter(dpa);
		// The ListView gets a fixed height that fits all rows, taken before the list is notified.
		listViewHeightSet(dpa, pathLv);
		dpa.notifyDataSetChanged();
	}
	
    /**
     * side 0 targets the start icon and any other value targets the goal icon. A line name not in
     * the switch leaves that image view unchanged.
     */
    private void setImage(String s, int side)
    {
    	int id;
    	if(side == 0) id = R.id.subway_path_bar_start_iv;
    	else id = R.id.subway_path_bar_goal_iv;
    	
    	switch(s)
        {
        case "1号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s1);
        	break;
        case "2号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s2);
        	break;
        case "3号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s3);
        	break;
        case "4号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s4);
        	break;
        case "5号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s5);
        	break;
        case "6号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s6);
        	break;
        case "7号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s7);
        	break;
        case "8号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s8);
        	break;
        case "9号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s9);
        	break;
        case "仁川1号线":
        	((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s12);
        	break;
        case "盆唐线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s11);
        	break;
        case "机场线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s17);
        	break;
        case "议政府轻轨":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s18);
        	break;
        case "龙仁轻轨":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s20);
        	break;
        case "京义中央线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s21);
        	break;
        case "新盆唐线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s13);
        	break;
        case "京春线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s16);
        	break;
        case "水仁线":
			((ImageView)rootView.findViewById(id)).setImageResource(R.drawable.icon_s19);
        	break;
        default:
        	break;
        }
    }
    
	/**
	 * Each row is built through getView with no recycled view and measured with unspecified size
	 * both ways, then the row heights and the count-1 dividers between rows are summed. For
	 * example, three 60px rows with 2px dividers give 180 + 4 = 184.
	 */
	private void listViewHeightSet(DetailPathAdapter listAdapter, ListView listView)
	{
		int totalHeight = 0;
		for(int i=0; i<listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount()-1);
		listView.setLayoutParams(params);
	}
}
