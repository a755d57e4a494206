/*
 * Binds a list of HallyuData items to rows inflated from a given layout resource. Each row gets
 * the item's title and content in two text views, and its image view shows the item's bitmap or a
 * placeholder drawable. getView reads items by position from the list passed to the constructor.
 */
package com.brivatix.naviatticn.hallyuadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.HallyuData;

import java.util.ArrayList;

public class HallyuAdapter extends ArrayAdapter<HallyuData> {
	private Context context;
	private int resource;
	private ArrayList<HallyuData> list;
	
	public HallyuAdapter(Context context, int resource, ArrayList<HallyuData> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, and a new row is inflated only when convertView is null.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, null);
		}
		HallyuData hd = list.get(position);
		// A null item leaves the row untouched, so a recycled row would still show the previous
		// item's text and image.
		if (hd != null) {
			TextView titleTv = (TextView) v.findViewById(R.id.hallyu_title_tv);
			TextView contentTv = (TextView) v.findViewById(R.id.hallyu_content_tv);
			ImageView picIv = (ImageView) v.findViewById(R.id.hallyu_iv);
			
			titleTv.setText(hd.getTitle());
			contentTv.setText(hd.getContent());
			
			// An item whose bitmap is still null shows the placeholder, so a recycled row never
			// keeps another item's picture.
			if (hd.getImg() != null) {
				picIv.setImageBitmap(hd.getImg());
			} else {
				picIv.setImageResource(R.drawable.bg_picture);
			}
		}
		
		return v;
	}
}
