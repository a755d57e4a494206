/*
 * Sends a form-encoded POST to the store detail endpoint on a background thread and passes each
 * coded reply to ShopFragment or ReviewListActivity through a Handler. A numeric reply line
 * chooses a case, and detail or list cases read one more line of '$'-separated records with
 * '#'-separated fields. After shop details arrive the fragment's getReview is called, and after a
 * review write or delete the screen's getDetail or getReview is called. The Handler is created in
 * the constructor, so the object must be built on a thread with a Looper.
 */
package com.brivatix.naviatticn.network;

import android.os.Handler;

import com.brivatix.naviatticn.item.ReviewData;
import com.brivatix.naviatticn.navigation.ShopFragment;
import com.brivatix.naviatticn.reviewlist.ReviewListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

public class DetailInfoController extends Thread {
	public static final String REQUEST_URL = NaviAttiProtocol.SERVER_URL + "/StoreDetail_CN";
	private ShopFragment shopFragment;
	private ReviewListActivity reviewListActivity;
	private NameValuePair[] data;
	/**
	 * 0 sends a review list to shopFragment and 1 to reviewListActivity; every constructor starts
	 * it at 0 and reply codes set it.
	 */
	private int checker;
	private int protocol;
	private String reviewNo;
	private String shopNo;
	/**
	 * True only for the ReviewListActivity constructors; it routes delete results and failure
	 * messages to that screen.
	 */
	private boolean isMore = false;
	/**
	 * Replaced in each constructor, so posts run on the Looper of the constructing thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Fragment target with no review number; reviewNo stays null.
	 */
	public DetailInfoController(int protocol, NameValuePair[] data,
			ShopFragment shopFragment, String shopNo) {
		super();
		this.protocol = protocol;
		this.data = data;
		this.shopFragment = shopFragment;
		checker = 0;
		this.handler = new Handler();
		this.shopNo = shopNo;
	}

	/**
	 * Fragment target carrying reviewNo, for replies that write or delete a review.
	 */
	public DetailInfoController(int protocol, NameValuePair[] data,
			ShopFragment shopFragment, String reviewNo, String shopNo) {
		super();
		this.protocol = protocol;
		this.data = data;
		this.shopFragment = shopFragment;
		checker = 0;
		this.handler = new Handler();
		this.reviewNo = reviewNo;
		this.shopNo = shopNo;
	}

	// 상점의 리뷰를 가져오는 컨트롤러
	public DetailInfoController(int protocol, NameValuePair[] data,
			ReviewListActivity reviewListActivity, String shopNo) {
		super();
		this.protocol = protocol;
		this.data = data;
		this.reviewListActivity = reviewListActivity;
		isMore = true;
		checker = 0;
		this.handler = new Handler();
		this.shopNo = shopNo;
	}

	/**
	 * Takes BasicNameValuePair[], stored as NameValuePair[]; carries reviewNo so a delete success
	 * can remove it from the list screen.
	 */
	public DetailInfoController(int protocol, BasicNameValuePair[] data,
			ReviewListActivity reviewListActivity, String reviewNo,
			String shopNo) {
		super();
		this.protocol = protocol;
		this.data = data;
		this.reviewListActivity = reviewListActivity;
		isMore = true;
		checker = 0;
		this.handler = new Handler();
		this.reviewNo = reviewNo;
		this.shopNo = shopNo;
	}

	public void run() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(REQUEST_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < this.data.length; i++) {
			params.add(this.data[i]);
		}
		// Sent after the caller's fields, as the code given to the constructor.
		params.add(new BasicNameValuePair("protocol", this.protocol + ""));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader br;
				br = new BufferedReader(new InputStreamReader(
						entity.getContent(), "UTF-8"));
				String buf = "";
				// Each response line is a protocol code, followed by its data line where needed
				while ((buf = br.readLine()) != null) {
					try {
						// A line that is not a number leaves protocol at its previous value.
						protocol = Integer.parseInt(buf);
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (protocol) {
					case NaviAttiProtocol.SHOP_INFO_SUCCESS: // shop detail
						buf = br.readLine();
						// Only the first '$' record is used; its '#' fields go straight to
						// updateDetailInfo.
						final String[] data = buf.split("\\$")[0].split("\\#");
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										shopFragment.updateDetailInfo(data);
										shopFragment.getReview();
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.REVIEW_SUCCESS: // review list
					case NaviAttiProtocol.REVIEW_MORE_SUCCESS: // more review list
						// Both codes share one parsing path; checker records which screen gets the
						// list.
						if (protocol == NaviAttiProtocol.REVIEW_SUCCESS) {
							checker = 0;
						} else if (protocol == NaviAttiProtocol.REVIEW_MORE_SUCCESS) {
							checker = 1;
						}
						final ArrayList<ReviewData> reviews = new ArrayList<ReviewData>();
						buf = br.readLine();
						String[] datas = buf.split("\\$");
						for (int i = 0; i < datas.length; i++) {
							// Each review record must have at least five '#'-separated fields.
							String[] temp3 = datas[i].split("\\#");
							reviews.add(new ReviewData(temp3[0], temp3[1],
									temp3[2], temp3[3], temp3[4]));
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (checker == 0) {
											shopFragment.updateReview(reviews);
										} else if (checker == 1) {
											// 모두보기 관련
											reviewListActivity.setLock(false);
											reviewListActivity
													.addReview(reviews);
										}
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.REVIEW_FAIL: // no reviews
						// No data line follows this code; an empty list clears the fragment's
						// reviews.
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										shopFragment
												.updateReview(new ArrayList<ReviewData>());
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.REVIEW_MORE_FAIL: // no more reviews
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										reviewListActivity
										.makeToast("没有更多评论了.");
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.REVIEW_WRITE_SUCCESS: // review added
						// The first '$' piece of the next line goes with shopNo to insertReview,
						// and getDetail is called after it.
						final String[] results = br.readLine().split("\\$");
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										shopFragment.insertReview(results[0],
												shopNo);
										shopFragment.getDetail();
									}
								});
							}
						}).start();
						break;
					case NaviAttiProtocol.REVIEW_DELETE_SUCCESS: // review deleted
						new Thread(new Runnable() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Either screen removes reviewNo locally and then reloads
										// its data.
										if (isMore) {
											reviewListActivity
													.delReviewInDB(reviewNo);
											reviewListActivity.getReview();
										} else {
											shopFragment
													.delReviewInDB(reviewNo);
											shopFragment.getDetail();
										}
									}
								});
							}
						}).start();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the review list screen is unlocked and shown a network message; fragment
			// requests only print the stack trace.
			if (isMore) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						reviewListActivity.setLock(false);
						reviewListActivity.makeToast("请确认网络状态后重试.");
					}
				});
			}
		} finally {
			// Runs on success and on failure, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
