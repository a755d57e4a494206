/*
 * Holds one Hallyu list entry: its POI number, title, content and a bitmap that arrives after
 * construction, together with the activity that shows the list.
 */
package com.brivatix.naviatticn.item;

import android.graphics.Bitmap;

import com.brivatix.naviatticn.hallyu.HallyuActivity;
import com.brivatix.naviatticn.network.GetPicController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

public class HallyuData {
	private String poi_no;
	private String title;
	private String content;
	private Bitmap img;
	private HallyuActivity hallyuActivity;
	
	public HallyuData(String n, String t, String c, HallyuActivity ha) {
		poi_no = n;
		title = t;
		content = c;
		hallyuActivity = ha;
	}
	
	public String getPOINo() {
		return poi_no;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getContent() {
		return content;
	}
	
	public Bitmap getImg() {
		return img;
	}
	
	public void setImg(Bitmap i) {
		img = i;
		// Each time a bitmap is stored, the owning activity rebuilds its list so the new picture
		// appears.
		hallyuActivity.resetList();
	}
	
	public void getImgFromURL() {
		// Each call creates and starts a new GetPicController with the Hallyu image request, this
		// entry's POI number and this entry itself.
		new GetPicController(NaviAttiProtocol.GET_HALLYU_IMG, poi_no, this).start();
	}
}
