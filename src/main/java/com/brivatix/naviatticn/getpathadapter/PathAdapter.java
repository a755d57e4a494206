/*
 * Renders each route summary in a list as a row with a formatted total time, a walking and subway
 * note, and a strip of line icons, arrows and station names built in code. getView parses the
 * item's selected path string into segments and lays them out in horizontal rows. It measures each
 * piece and starts a new row when the next icon, name and arrow would pass about 327 dp. Rows go
 * into the item's path container, which is cleared first so a recycled view shows only the current
 * route.
 */
package com.brivatix.naviatticn.getpathadapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.SimplePathData;

import java.util.ArrayList;

public class PathAdapter extends ArrayAdapter<SimplePathData> {

	private Context context;
	private int resource;
	/**
	 * This is the same list handed to the superclass, and getView reads items by position from it
	 * directly.
	 */
	private ArrayList<SimplePathData> list;

	public PathAdapter(Context context, int resource,
			ArrayList<SimplePathData> list) {
		super(context, resource, list);

		this.context = context;
		this.resource = resource;
		this.list = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, null);
		}

		TextView timeTv = (TextView) v.findViewById(R.id.time_tv);
		TextView noticeTv = (TextView) v.findViewById(R.id.notice_tv);
		LinearLayout pathLl = (LinearLayout) v.findViewById(R.id.path_item_ll);
		// This is cleared because convertView may still hold rows from another route, and without
		// it rows would pile up.
		pathLl.removeAllViews();

		// 路径信息
		SimplePathData pd = list.get(position);
		// The time is a string of whole minutes, and a non-numeric value throws
		// NumberFormatException here.
		int totalTime = Integer.parseInt(pd.getTime());

		// Example: 135 gives "2时 15分", 120 gives "2时" with no minutes part, and 45 gives "45分".
		String time;
		// 时间
		if (totalTime / 60 > 0) {
			if (totalTime % 60 > 0) {
				time = totalTime / 60 + "时 " + totalTime % 60 + "分";
			} else {
				time = totalTime / 60 + "时";
			}
		} else {
			time = totalTime + "分";
		}
		timeTv.setText(time);

		// 总步行和地铁信息
		String notice;
		// A subway count of "0" shows walking minutes only; any other value shows both walking
		// minutes and the number of subway stations.
		if (pd.getSubway().equals("0")) {
			notice = "(步行 " + Integer.parseInt(pd.getTotalWalk()) + "分)";
		} else {
			notice = "(步行 " + pd.getTotalWalk() + "分, 地铁 " + pd.getSubway()
					+ "站)";
		}
		noticeTv.setText(notice);

		// This is the first row of the strip. l is replaced each time a row fills, and the last
		// one is added after the loop.
		LinearLayout l = new LinearLayout(getContext());
		l.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		l.setGravity(Gravity.CENTER_VERTICAL);

		// 起点步行图标
		if (!pd.getStartWalk().equals("0")) {
			// This is only reached when there is walking before the first station, so the walk
			// icon leads the strip.
			ImageView walkIv = new ImageView(getContext());
			walkIv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			walkIv.setImageResource(R.drawable.icon_foot);
			l.addView(walkIv);
		}

		// 站点路径相关
		String[] temp = pd.getSelectedPath().split("#");

		// 分块
		for (int i = 0; i < temp.length; i++) {
			// selectedPath is split on '#' into segments, each a line name and a station name
			// joined by '/'. An empty segment stops the loop, so any later segments are not drawn.
			if (temp[i].equals("")) {
				break;
			}

			// 每块的站点、线路
			String[] data = temp[i].split("/");

			// 布局参数
			LayoutParams firstParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Items after the first get a 6.667 dp left gap, while firstParams has none for an
			// item that starts a row.
			LayoutParams itemParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			itemParams.setMargins(dp2pixel(6.667), 0, 0, 0);

			// 箭头
			ImageView arrow_iv = new ImageView(getContext());
			arrow_iv.setLayoutParams(itemParams);
			arrow_iv.setImageResource(R.drawable.icon_arrow);

			// 第一个箭头 (开头有步行图标 或者 不是开头)
			if (i == 0 && !pd.getStartWalk().equals("0")) {
				l.addView(arrow_iv);
			} else if (i != 0) {
				// 中间的箭头
				l.addView(arrow_iv);
			}

			// 线路图标
			ImageView iv = new ImageView(getContext());
			if (i == 0 && pd.getStartWalk().equals("0")) {
				iv.setLayoutParams(firstParams);
			} else {
				iv.setLayoutParams(itemParams);
			}

			// data[0] picks the line icon, and a name that matches no case leaves the icon without
			// an image.
			switch (data[0]) {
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
			case "新盆唐线":
				iv.setImageResource(R.drawable.icon_s13);
				break;
			case "京春线":
				iv.setImageResource(R.drawable.icon_s16);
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
			case "盆唐线":
				iv.setImageResource(R.drawable.icon_s11);
				break;
			case "水仁线":
				iv.setImageResource(R.drawable.icon_s19);
				break;
			default:

			}

			// 站名
			TextView tv = new TextView(getContext());
			LayoutParams textParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.setMargins(dp2pixel(3.333), 0, 0, 0);
			tv.setLayoutParams(textParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(Color.rgb(68, 68, 68));
			tv.setText(data[1]);

			// 宽度超出时换行
			l.measure(0, 0);
			// measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural size. l,
			// measured just above, already includes this segment's arrow.
			arrow_iv.measure(0, 0);
			iv.measure(0, 0);
			tv.measure(0, 0);

			// This checks whether the icon, station name and a following arrow, with their gaps,
			// fit beside the row within 320 + 6.667 dp. Example at density 2: the limit is 653 px,
			// and a 600 px row plus 13 + 40 + 6 + 60 + 13 + 20 gives 752, so a new row starts.
			if (l.getMeasuredWidth() + dp2pixel(6.667) + iv.getMeasuredWidth()
					+ dp2pixel(3.333) + tv.getMeasuredWidth()
					+ dp2pixel(6.667) + arrow_iv.getMeasuredWidth() > dp2pixel(320 + 6.667)) {

				// The full row keeps the arrow already added to it, so a wrapped route shows the
				// arrow at the end of the previous row.
				pathLl.addView(l);

				l = new LinearLayout(getContext());

				LayoutParams rowParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowParams.setMargins(0, dp2pixel(6.667), 0, 0);
				l.setLayoutParams(rowParams);

				l.setGravity(Gravity.CENTER_VERTICAL);

				// The icon now starts the new row, so it drops its left margin.
				iv.setLayoutParams(firstParams);
			}

			l.addView(iv);
			l.addView(tv);

			// 不是本站，步行图标
			if (i == temp.length - 1
					&& !pd.getTotalWalk().equals(pd.getStartWalk())) {

				// 箭头
				arrow_iv = new ImageView(getContext());
				// This is reached on the last segment when the total walk differs from the
				// starting walk, meaning walking remains after the final station, so an arrow and
				// a walk icon are appended.
				arrow_iv.setLayoutParams(itemParams);
				arrow_iv.setImageResource(R.drawable.icon_arrow);

				// 步行
				ImageView walkIv = new ImageView(getContext());
				walkIv.setLayoutParams(itemParams);
				walkIv.setImageResource(R.drawable.icon_foot);

				l.addView(arrow_iv);

				l.measure(0, 0);
				walkIv.measure(0, 0);

				// The same wrap rule applies to the trailing walk icon alone, which gets
				// margin-free params when it lands on a new row.
				if (l.getMeasuredWidth() + dp2pixel(6.667) + walkIv.getMeasuredWidth() > dp2pixel(320 + 6.667)) {

					pathLl.addView(l);

					l = new LinearLayout(getContext());

					LayoutParams rowParams = new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rowParams.setMargins(0, dp2pixel(6.667), 0, 0);
					l.setLayoutParams(rowParams);
					l.setGravity(Gravity.CENTER_VERTICAL);

					LayoutParams walkParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					walkIv.setLayoutParams(walkParams);
				}
				l.addView(walkIv);
			}
		}

		// This adds the last, possibly partial, row, which the loop never adds itself.
		pathLl.addView(l);

		return v;
	}

	// 自定义dp转px
	private int dp2pixel(double d) {
		// The int cast truncates the result; for example, 6.667 dp at density 3.0 is 20.001,
		// giving 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) d, context.getResources().getDisplayMetrics());
	}

}
