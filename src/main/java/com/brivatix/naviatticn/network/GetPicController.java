/*
 * Downloads images from the server's appImg folder on a background thread and posts the decoded
 * bitmaps to a fragment or data object through a Handler. The constructor must match the protocol:
 * each one extends the URL and sets its handler and target only when given its own code, and run()
 * switches on that same code. Shop images are a fixed three, a hallyu image is one file per
 * number, and banners are fetched in order until a request fails.
 */
package com.brivatix.naviatticn.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.brivatix.naviatticn.item.HallyuData;
import com.brivatix.naviatticn.navigation.RightMenuFragment;
import com.brivatix.naviatticn.navigation.ShopFragment;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GetPicController extends Thread {
	/**
	 * An instance field, not static, so each constructor's suffix applies only to its own object.
	 */
	public String REQUEST_URL = NaviAttiProtocol.IP_ADDR + "/SAN/appImg/";
	private int protocol;
	private Handler handler;
	private ShopFragment shopFragment;
	private RightMenuFragment rightMenuFragment;
	private String no;
	private HallyuData hallyuData;
	private Bitmap bm;
	private Bitmap[] bms;

	public GetPicController(int protocol, RightMenuFragment rightMenuFragment) {
		super();
		this.protocol = protocol;
		// With any other code the handler and target stay null.
		if (protocol == NaviAttiProtocol.GET_AD_BANNER) {
			REQUEST_URL = REQUEST_URL + "adBanner/";
			this.handler = new Handler();
			this.rightMenuFragment = rightMenuFragment;
		}
	}

	public GetPicController(int protocol, String no, HallyuData hallyuData) {
		super();
		this.protocol = protocol;
		if (protocol == NaviAttiProtocol.GET_HALLYU_IMG) {
			REQUEST_URL = REQUEST_URL + "hallyuImgCN/";
			this.handler = new Handler();
			this.no = no;
			this.hallyuData = hallyuData;
		}
	}

	public GetPicController(int protocol, String no, ShopFragment shopFragment) {
		super();
		this.protocol = protocol;
		if (protocol == NaviAttiProtocol.GET_SHOP_IMG) {
			REQUEST_URL = REQUEST_URL + "shopImg/" + no;
			this.handler = new Handler();
			this.shopFragment = shopFragment;
			this.bms = new Bitmap[3];
		}
	}

	public void run() {
		URL url;
		URLConnection conn;
		BufferedInputStream bis = null;
		switch (protocol) {
		case NaviAttiProtocol.GET_SHOP_IMG:
			// Fetches 1.jpg to 3.jpg into bms[0] to bms[2].
			for (int i = 1; i < 4; i++) {
				try {
					url = new URL(REQUEST_URL + "/" + i + ".jpg");
					conn = url.openConnection();
					conn.connect();
					bis = new BufferedInputStream(conn.getInputStream());
					bms[i - 1] = BitmapFactory.decodeStream(bis);
					bis.close();
				} catch (Exception e) {
					// On the first failure the fragment still gets the array; slots not yet loaded
					// are null, so if 2.jpg fails only bms[0] is set.
					handler.post(new Runnable() {
						@Override
						public void run() {
							shopFragment.setPics(bms);
						}
					});
					return;
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					shopFragment.setPics(bms);
				}
			});
			break;
		case NaviAttiProtocol.GET_HALLYU_IMG:
			// Only IOException is caught, and in that case setImg is not called.
			try {
				url = new URL(REQUEST_URL + "/" + no + ".png");
				conn = url.openConnection();
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream());
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						hallyuData.setImg(bm);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case NaviAttiProtocol.GET_AD_BANNER:
			final ArrayList<Bitmap> bml = new ArrayList<Bitmap>();
			int i = 0;
			// Load banners 0, 1, 2, ... until a request fails
			try {
				// Ends only through an exception; if 0.png and 1.png load and 2.png fails, two
				// banners are posted.
				while (true) {
					url = new URL(REQUEST_URL + "/" + i++ + ".png");
					conn = url.openConnection();
					conn.connect();
					bis = new BufferedInputStream(conn.getInputStream());
					bml.add(BitmapFactory.decodeStream(bis));
					bis.close();
				}
			} catch (Exception e) {
				// A failed request is the normal stop, so the banner list is posted here and not
				// after the loop.
				handler.post(new Runnable() {
					@Override
					public void run() {
						rightMenuFragment.setBanner(bml);
					}
				});
				break;
			}
		}
	}
}
