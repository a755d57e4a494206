/*
 * Fills each row of a detailed route list from a DetailPathData, choosing an icon and two text
 * lines by the step's type code. getView inflates or reuses a row and looks up its three views
 * into shared fields. It then calls setImage and setContent, which both read those fields, so the
 * lookups must come first.
 */
package com.brivatix.naviatticn.navigationadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.DetailPathData;

import java.util.ArrayList;

public class DetailPathAdapter extends ArrayAdapter<DetailPathData> {
	private Context context;
	private int resource;
	private ArrayList<DetailPathData> list;

	/**
	 * Hold the views of the row being bound; every getView call reassigns them, so they are only
	 * meaningful during that call.
	 */
	TextView nameTv, infoTv;
	ImageView typeIv;

	public DetailPathAdapter(Context context, int resource,
			ArrayList<DetailPathData> list) {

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

		DetailPathData dpd = list.get(position);

		// A null item returns the row untouched, so a reused row keeps the content of its previous
		// item.
		if (dpd != null) {
			typeIv = (ImageView) v.findViewById(R.id.detail_path_iv);
			nameTv = (TextView) v.findViewById(R.id.detail_path_name_tv);
			infoTv = (TextView) v.findViewById(R.id.detail_path_info_tv);
			// A reused transfer or exit row had its info line hidden.
			infoTv.setVisibility(View.VISIBLE);
			
			setImage(dpd);
			setContent(dpd);
		}
		return v;
	}

	private void setContent(DetailPathData dpd) {
		// Types 0 and 3 show a name and a time. Types 1 and 4 add a line, direction, stop count
		// and time: line L, next N, count 3 and time 5 give "L N 方向 (3站, 5分)". Types 2 and 5 show
		// only the name with a suffix and hide the info line. Any other type sets no text, leaving
		// a reused row's old text.
		switch(dpd.getType()) {
		case 0:
			nameTv.setText(dpd.getName());
			infoTv.setText(dpd.getTime()+"分");	
			break;
		case 1:
			nameTv.setText(dpd.getName()+" 换乘");
			infoTv.setText(dpd.getLine()+" "+dpd.getNext()+" 方向"+" ("+dpd.getCount()+"站, "+dpd.getTime()+"分)");
			break;
		case 2:
			nameTv.setText(dpd.getName()+" 换乘");
			infoTv.setVisibility(View.GONE);
			break;
		case 3:
			nameTv.setText(dpd.getName());
			infoTv.setText(dpd.getTime()+"分");	
			break;
		case 4:
			nameTv.setText(dpd.getName()+" 换乘");
			infoTv.setText(dpd.getLine()+" "+dpd.getNext()+" 方向"+" ("+dpd.getCount()+"站, "+dpd.getTime()+"分)");
			break;
		case 5:
			nameTv.setText(dpd.getName()+" 下车");
			infoTv.setVisibility(View.GONE);
			break;
		}
	}

	private void setImage(DetailPathData dpd) {
		// Types 0 and 3 get the walking icon; the others choose by line name, which must not be
		// null because switching on a null String throws. An unlisted line or type leaves the
		// previous icon in place.
		switch(dpd.getType()) {
		case 0:
		case 3:
			typeIv.setImageResource(R.drawable.listicon_foot);
			break;
		case 1:
		case 2:
		case 4:
		case 5:
			switch(dpd.getLine()) {
			case "1号线":
				typeIv.setImageResource(R.drawable.listicon_s1);
				break;
			case "2号线":
				typeIv.setImageResource(R.drawable.listicon_s2);
				break;
			case "3号线":
				typeIv.setImageResource(R.drawable.listicon_s3);
				break;
			case "4号线":
				typeIv.setImageResource(R.drawable.listicon_s4);
				break;
			case "5号线":
				typeIv.setImageResource(R.drawable.listicon_s5);
				break;
			case "6号线":
				typeIv.setImageResource(R.drawable.listicon_s6);
				break;
			case "7号线":
				typeIv.setImageResource(R.drawable.listicon_s7);
				break;
			case "8号线":
				typeIv.setImageResource(R.drawable.listicon_s8);
				break;
			case "9号线":
				typeIv.setImageResource(R.drawable.listicon_s9);
				break;
			case "盆唐线":
				typeIv.setImageResource(R.drawable.listicon_s11);
				break;
			case "仁川1号线":
				typeIv.setImageResource(R.drawable.listicon_s12);
				break;
			case "新盆唐线":
				typeIv.setImageResource(R.drawable.listicon_s13);
				break;
			case "京春线":
				typeIv.setImageResource(R.drawable.listicon_s16);
				break;
			case "机场线":
				typeIv.setImageResource(R.drawable.listicon_s17);
				break;
			case "议政府轻轨":
				typeIv.setImageResource(R.drawable.listicon_s18);
				break;
			case "水仁线":
				typeIv.setImageResource(R.drawable.listicon_s19);
				break;
			case "龙仁轻轨":
				typeIv.setImageResource(R.drawable.listicon_s20);
				break;
			case "京义中央线":
				typeIv.setImageResource(R.drawable.listicon_s21);
				break;
			}
		}
	}
}
