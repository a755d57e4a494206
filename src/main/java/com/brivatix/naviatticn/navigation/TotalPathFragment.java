/*
 * Shows a whole chosen route: a summary of total time, walking minutes and station count, a strip
 * of icons for the walk, each line and the final walk, and a detail list of walking, boarding,
 * transfer and alighting rows. create copies strings from the route data into the argument Bundle,
 * onCreate reads them into fields, and onCreateView runs setBar and then setDetail, which ends in
 * makeDetailList. A subway value of "0" marks a walk-only route, and a startWalk of "0" means
 * there is no walk before boarding. The walk after the last stop is totalWalk minus startWalk.
 * Tapping the info header toggles the activity's bottom panel.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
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

public class TotalPathFragment extends Fragment {
	private ListView pathLv;
	private MainActivity naviActivity;
	private DetailPathAdapter dpa;
	private String startName, goalName, total, totalWalk, subway, path, totalPath, countStation, timeLine, startWalk;
	
	public static TotalPathFragment create(TotalPathData t) {
		TotalPathFragment fragment = new TotalPathFragment();
		Bundle args = new Bundle();

		SimplePathData s = t.getSPD();
		// Start and goal names are taken from the route data as they are, not cut out of the path
		// as in SubwayPathFragment.
		args.putString("startName", t.getStartName());
		args.putString("goalName", t.getGoalName());
		args.putString("total", s.getTime());
		args.putString("totalWalk", s.getTotalWalk());
		args.putString("startWalk", s.getStartWalk());
		args.putString("subway", s.getSubway());
		args.putString("path", s.getSelectedPath());
		args.putString("totalPath", s.getPath());
		args.putString("countStation", s.getCountStation());
		args.putString("timeLine", s.getTimeLine());
		
		fragment.setArguments(args);
        return fragment;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// As in SubwayPathFragment, values are read from the arguments so they come back when the
		// fragment is re-created.
		startName = getArguments().getString("startName");
		goalName = getArguments().getString("goalName");
		total = getArguments().getString("total");
		totalWalk = getArguments().getString("totalWalk");
		startWalk = getArguments().getString("startWalk");
		subway = getArguments().getString("subway");
		path = getArguments().getString("path");
		totalPath = getArguments().getString("totalPath");
		countStation = getArguments().getString("countStation");
		timeLine = getArguments().getString("timeLine");

        naviActivity = (MainActivity) getActivity();        
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_total_path, container, false);

        LinearLayout panel_tg = (LinearLayout)rootView.findViewById(R.id.total_path_info_ll);
        panel_tg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If getBottomStat is true the panel expands, and otherwise it collapses.
				if(naviActivity.getBottomStat()) naviActivity.expandBottomPanel();
        		else naviActivity.collapsBottomPanel();
			}
		});
        
        setBar(rootView);
        setDetail(rootView);
        
        return rootView;
    }
    
	/**
	 * Total minutes are split into hours and minutes, for example 70 gives "1时 10分", 60 gives "1时"
	 * and 5 gives "5分". total must parse as an integer.
	 */
	private void setBar(ViewGroup rootView)
	{
        String time;
        
        int totalD = Integer.parseInt(total);
        
        if(totalD/60 > 0)
        {        	
        	if(totalD%60 > 0) time = String.valueOf(totalD/60) + "时 " + String.valueOf(totalD%60) + "分";
        	else time = String.valueOf(totalD/60) + "时";
        }
        else
        {
        	time = String.valueOf(totalD%60) + "分";
        }
        
        ((TextView)rootView.findViewById(R.id.total_time_tv)).setText(time);
        
        String notice;
        // totalWalk is passed through Integer.parseInt before it is shown, so "05" is shown as 5
        // and a non-number throws. The station count is added only when there is a subway leg.
        if(subway.equals("0"))
        {
        	notice = "(步行 " + Integer.parseInt(totalWalk) + "分)";
        }
        else
        {
        	notice = "(步行 " + Integer.parseInt(totalWalk) + "分, 地铁 " + subway + "站)";
        }
        ((TextView)rootView.findViewById(R.id.walk_time_tv)).setText(notice);
        
        // The icon strip is built in code. LinearLayout is horizontal by default, so icons line up
        // left to right.
        LinearLayout l = new LinearLayout(naviActivity);
        l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        l.setGravity(android.view.Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams p1;
        
        // A leading foot icon is drawn only when there is a walk before the first stop.
        if(!startWalk.equals("0"))
        {
            ImageView walkIv = new ImageView(naviActivity);
            walkIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            walkIv.setImageResource(R.drawable.icon_foot);
        	l.addView(walkIv);
        }
        
        // Each "#" entry is one stop. The loop ends at an empty entry, so an empty path, which
        // splits into one empty entry, draws no line icons and no trailing walk.
        String[] temp = path.split("#");
        
        for(int i=0; i<temp.length; i++)
        {
        	if(temp[i].equals("")) break;
        	String[] data = temp[i].split("/");
        	
            p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	// Each entry gets its own params with a left margin in dp that dp2pixel converts to
        	// pixels. The same params are shared by this entry's arrow, line icon and trailing
        	// walk icons.
        	p1.setMargins(dp2pixel(6.667), 0, 0, 0);
        	
        	ImageView arrow_iv = new ImageView(naviActivity);
            arrow_iv.setLayoutParams(p1);
            arrow_iv.setImageResource(R.drawable.icon_arrow);
            
            // With stops A, B, C and a start walk, the strip is foot, arrow, A, arrow, B, and then
            // arrow, foot if there is a final walk. The last stop adds no arrow and no icon of its
            // own.
            if(i == 0 && !startWalk.equals("0")) l.addView(arrow_iv);
            else if(i != 0 && i != temp.length-1) l.addView(arrow_iv);
            
            ImageView iv = new ImageView(naviActivity);
            iv.setLayoutParams(p1);
            // A line name not listed leaves iv without an image, but it is still added unless this
            // is the last entry.
            switch(data[0])
            {
            case "1号线":
				iv.setImageResource(R.drawable.icon_s1);
            	break;
            case "2号线":
				iv.setImageResource(R.drawable.icon_s2);
            	break;
            case "3号线":
				iv.setImageResource(R.drawable.icon_s3);
            	break;
            case "4号线":
				iv.setImageResource(R.drawable.icon_s4);
            	break;
            case "5号线":
				iv.setImageResource(R.drawable.icon_s5);
            	break;
            case "6号线":
				iv.setImageResource(R.drawable.icon_s6);
            	break;
            case "7号线":
				iv.setImageResource(R.drawable.icon_s7);
            	break;
            case "8号线":
				iv.setImageResource(R.drawable.icon_s8);
            	break;
            case "9号线":
				iv.setImageResource(R.drawable.icon_s9);
            	break;
            case "仁川1号线":
				iv.setImageResource(R.drawable.icon_s12);
            	break;
            case "盆唐线":
            	iv.setImageResource(R.drawable.icon_s11);
            	break;
            case "机场线":
            	iv.setImageResource(R.drawable.icon_s17);
            	break;
            case "议政府轻轨":
            	iv.setImageResource(R.drawable.icon_s18);
            	break;
            case "龙仁轻轨":
            	iv.setImageResource(R.drawable.icon_s20);
            	break;
            case "京义中央线":
            	iv.setImageResource(R.drawable.icon_s21);
            	break;
            case "新盆唐线":
            	iv.setImageResource(R.drawable.icon_s13);
            	break;
            case "京春线":
            	iv.setImageResource(R.drawable.icon_s16);
            	break;
            case "水仁线":
            	iv.setImageResource(R.drawable.icon_s19);
            	break;
            default:
            	break;
            }
            if(i != temp.length-1) l.addView(iv);
            
            // The trailing arrow and foot are added only at the last entry, and only when the two
            // walk strings differ as text.
            if(i == temp.length-1 && !totalWalk.equals(startWalk))
            {
                arrow_iv = new ImageView(naviActivity);
                arrow_iv.setLayoutParams(p1);
                arrow_iv.setImageResource(R.drawable.icon_arrow);
                
                ImageView walkIv = new ImageView(naviActivity);
                walkIv.setLayoutParams(p1);
                walkIv.setImageResource(R.drawable.icon_foot);
        	
                l.addView(arrow_iv);
                l.addView(walkIv);
            }
        }
        
        ((LinearLayout)rootView.findViewById(R.id.total_path_ll)).addView(l);
	}
	
	/**
	 * The start and goal labels are set before the list is built.
	 */
	private void setDetail(ViewGroup rootView)
	{
		pathLv = (ListView)rootView.findViewById(R.id.total_path_lv);
		
		((TextView)rootView.findViewById(R.id.total_path_start_tv)).setText(startName);
		((TextView)rootView.findViewById(R.id.total_path_goal_tv)).setText(goalName);
        
		makeDetailList();
	}
	
	/**
	 * Uses the same row scheme as SubwayPathFragment, with added walk rows of type 0. A start walk
	 * leads to the first stop's station, or straight to the goal on a walk-only route. Subway rows
	 * follow only when subway is not "0", and a final walk row carries the remaining minutes. For
	 * example, totalWalk 12 and startWalk 5 add a last row of 7 minutes to the goal.
	 */
	private void makeDetailList()
    {
    	ArrayList<DetailPathData> dpl = new ArrayList<>();
    	String[] pathA = path.split("#");
    	String[] totalPathA = totalPath.split("#");
    	int cIdx = 0, tIdx = 0;
    	
    	if(!startWalk.equals("0"))
    	{
    		if(!subway.equals("0"))
        	{
    			dpl.add(new DetailPathData(0, pathA[0].split("/")[1], "", "", "", startWalk));
        	}
    		else dpl.add(new DetailPathData(0, goalName, "", "", "", startWalk));
    	}
    	
    	if(!subway.equals("0"))
    	{
    		// countStation and timeLine are split only when there is a subway leg, so walk-only
    		// routes never read them.
    		String[] countStationA = countStation.split("#");
    		String[] timeLineA = timeLine.split("#");
    		
        	for(int i=0; i<pathA.length; i++)
        	{
        		String[] data = pathA[i].split("/");
        		if(i == 0)
            	{
            		// The fourth value is the station of the second entry of the full path, so the
            		// full path needs at least two entries here.
            		dpl.add(new DetailPathData(1, data[1], data[0], totalPathA[1].split("/")[1], countStationA[cIdx++], timeLineA[tIdx++]));
            	}
        		else if(i == pathA.length-1)
            	{
            		dpl.add(new DetailPathData(5, data[1], data[0], "", "", ""));
            	}
        		else if(data.length > 2)
        		{
        			dpl.add(new DetailPathData(2, data[1], pathA[i-1].split("/")[0], "", "", ""));
        			dpl.add(new DetailPathData(3, "从 " + pathA[i-1].split("/")[0] + "换乘" +pathA[i].split("/")[0], "", "", "", timeLineA[tIdx++]));
        			
        			// The entry after the matching stop in the full path gives the next station,
        			// so the match must not be the last entry. If nothing matches, cIdx does not
        			// advance.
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
    	}
    	
		// If startWalk equals totalWalk, cal is 0 and no final walk row is added. On a walk-only
		// route that leaves the single start-walk row.
		int cal = Integer.parseInt(totalWalk) - Integer.parseInt(startWalk);
		if(cal != 0) dpl.add(new DetailPathData(0, goalName, "", "", "", String.valueOf(cal)));
        
		dpa = new DetailPathAdapter(naviActivity, R.layout.item_detail_path, dpl);
		
		pathLv.setAdapter(dpa);
		listViewHeightSet(dpa, pathLv);
		dpa.notifyDataSetChanged();
	}
	
	/**
	 * The dp value is scaled by the display metrics and then cut to an int, for example 6.667 at a
	 * density of 3.0 gives 20.001, which becomes 20.
	 */
	private int dp2pixel(double dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, naviActivity.getResources().getDisplayMetrics());
    }
	
	/**
	 * Builds each row with no recycled view and measures it unconstrained, then adds the row
	 * heights and the count-1 dividers to fix the ListView's height.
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
