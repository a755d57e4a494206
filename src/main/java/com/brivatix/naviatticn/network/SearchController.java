/*
 * Runs on its own thread to post a search request and route the parsed results to either
 * SearchActivity or MainActivity. Success codes are followed by one payload line, with records
 * separated by "$" and fields by "#". Each record becomes a SearchData, and its distance field is
 * reformatted for display. Results are posted through a Handler. checker picks the target: a
 * replaced or appended search list, or the shops shown on the map for a category search. Failure
 * codes clear the search list or reset the map with a toast. The fields sdl, checker and cate are
 * shared between the worker and the posted runnables.
 */
package com.brivatix.naviatticn.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.navigation.MainActivity;
import com.brivatix.naviatticn.search.SearchActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SearchController extends Thread {

	public static final String REQUEST_URL = NaviAttiProtocol.SERVER_URL
			+ "/SearchingLocation_CN";

	/**
	 * cate is not used in parsing and is passed unchanged to updateShops.
	 */
	private int protocol, cate;
	private NameValuePair[] data;
	private SearchActivity searchActivity;
	/**
	 * Each reply code uses only one of the two activities. The caller must supply the activity
	 * that the expected reply will dereference.
	 */
	private MainActivity naviActivity;
	/**
	 * Bound to the Looper of the thread that constructs this controller.
	 */
	private Handler handler = new Handler();
	/**
	 * Replaced with a new empty list for every code line, including failures. A SEARCH_FAIL reply
	 * therefore hands an empty list to updateSearchList.
	 */
	private ArrayList<SearchData> sdl;
	/**
	 * Set to 0 to replace the search list, 1 to append to it, or 2 for a category result on the
	 * map.
	 */
	private int checker;

	public SearchController(int protocol, NameValuePair[] data,
			SearchActivity sa, MainActivity na, int cate) {
		this.protocol = protocol;
		this.data = data;
		searchActivity = sa;
		naviActivity = na;
		this.cate = cate;
	}

	@SuppressLint("ShowToast")
	@Override
	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(REQUEST_URL);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < data.length; i++) {
			params.add(data[i]);
		}
		params.add(new BasicNameValuePair("protocol", this.protocol + ""));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {

				BufferedReader br = new BufferedReader(new InputStreamReader(
						resEntity.getContent(), "UTF-8"));
				String buf = null;

				while ((buf = br.readLine()) != null) {

					try {
						this.protocol = Integer.parseInt(buf);
					} catch (Exception e) {
						e.printStackTrace();
					}

					sdl = new ArrayList<SearchData>();

					switch (this.protocol) {
					case NaviAttiProtocol.SEARCH_SUCCESS:
					case NaviAttiProtocol.SEARCH_CATE_SUCCESS:
					case NaviAttiProtocol.SEARCH_SUCCESS_MORE:
						// A reply of SEARCH_SUCCESS (1002) gives 0, SEARCH_SUCCESS_MORE (1008)
						// gives 1, and SEARCH_CATE_SUCCESS (1005) gives 2.
						if (protocol == NaviAttiProtocol.SEARCH_SUCCESS)
							checker = 0;
						else if (protocol == NaviAttiProtocol.SEARCH_SUCCESS_MORE)
							checker = 1;
						else if (protocol == NaviAttiProtocol.SEARCH_CATE_SUCCESS)
							checker = 2;

						String dat = br.readLine();
						// Each record needs at least seven "#" fields. Fields 1 and 2 are joined
						// with a space.
						String[] datas = dat.split("\\$");

						for (int i = 0; i < datas.length; i++) {
							String[] data = datas[i].split("\\#");
							
							Log.d("DATA", datas[i]+"");

							// An eighth field is read as a distance in km. For example, 0.4567
							// becomes "457m", 150.2 rounds up to "151km", and 12.34 becomes
							// "12.3km".
							if (data.length > 7) {
								Log.d("DATA" , ">7");
								double temp_dist = Double.parseDouble(data[7]);
								if (temp_dist < 1)// 1km 미만은 미터 단위
									data[7] = Math.round(temp_dist * 1000) + "m";
								else if (temp_dist >= 100)// 100km 이상은 올림한 정수 km
									data[7] = (int) Math.ceil(temp_dist) + "km";
								else {// 그외의 경우 --- 소수점 첫째자리까지
									DecimalFormat df = new DecimalFormat(".#");
									data[7] = df.format(temp_dist) + "km";
								}
								
								sdl.add(new SearchData(data[0], data[1]+" "+data[2],
										data[3], data[4], data[5], data[6],
										data[7]));

							} else {
								// With exactly seven fields the distance is null. Fewer than seven
								// fields throws, and the catch below handles it.
								Log.d("DATA" , "==7");
								sdl.add(new SearchData(data[0], data[1]+" "+data[2],
										data[3], data[4], data[5], data[6],
										null));
							}

						}
						// The extra thread only posts to the handler, so the UI work still runs on
						// the handler's thread. It reads sdl and checker at that time.
						new Thread(new Runnable() {
							public void run() {
								handler.post(new Runnable() {

									public void run() {
										if (checker == 0) {
											searchActivity.addListIndex(sdl
													.size());
											searchActivity
													.updateSearchList(sdl);
											searchActivity.setLock(false);
										} else if (checker == 1) {
											searchActivity.addListIndex(sdl
													.size());
											searchActivity.addSearchList(sdl);
											searchActivity.setLock(false);
										} else if (checker == 2) {
											// The map is initialised and flagged as loaded before
											// the shops are drawn with the original category.
											naviActivity.initMap();
											naviActivity.isFirstLoaded = true;
											naviActivity.updateShops(sdl, cate);
										}
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.SEARCH_FAIL:
						new Thread(new Runnable() {
							public void run() {
								handler.post(new Runnable() {

									public void run() {
										searchActivity.updateSearchList(sdl);
									}
								});
							}
						}).start();
						break;
					// A failed category search resets the map activity and tells the user that
					// there were no results.
					case NaviAttiProtocol.SEARCH_CATE_FAIL:
						new Thread(new Runnable() {
							public void run() {
								handler.post(new Runnable() {

									public void run() {
										naviActivity.init();
										Toast.makeText(naviActivity, "没有相关搜索结果.",
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();

						break;

					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a malformed payload, ends the read and shows the network
			// toast.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(searchActivity, "请确认网络状态后重试.", Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Releases this run's client on every path.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
