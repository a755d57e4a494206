/*
 * Lists the reviews of a shop or an ad page by page and lets the user delete them. The isAd flag
 * from the intent picks the ad or the regular controller for every fetch and delete. It also picks
 * which local review table is read or pruned. getReview starts the first request at index 0,
 * addReview appends a delivered page, and onScroll asks for the next page when the end of the list
 * is reached.
 */
package com.brivatix.naviatticn.reviewlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.db.DBAdapter;
import com.brivatix.naviatticn.item.ReviewData;
import com.brivatix.naviatticn.navigationadapter.ReviewAdapter;
import com.brivatix.naviatticn.network.AdController;
import com.brivatix.naviatticn.network.DetailInfoController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ReviewListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener{

	private DBAdapter dba;
	
	private Button backBtn;
	private ListView reviewLv;
	private ReviewAdapter ra;
	
	/**
	 * isAd selects the ad or shop endpoints and tables. lock is true while a page request is
	 * pending, so repeated scroll events don't send the same index twice.
	 */
	private boolean isAd, lock;
	private String shopNo;
	private ArrayList<ReviewData> reviewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_list);
		
		Bundle b = getIntent().getExtras();
		isAd = b.getBoolean("isAd");
		shopNo = b.getString("shopNo");
		
		backBtn = (Button) findViewById(R.id.review_list_back_btn);
		backBtn.setOnClickListener(this);
		
		reviewLv = (ListView) findViewById(R.id.review_more_list);
		reviewLv.setOnScrollListener(this);
		
		getReview();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_list_back_btn:
			finish();
			break;

		}
	}
	
	/**
	 * review_index is always 0 here because reviewList was just replaced; onScroll sends the same
	 * request with the current size as the index.
	 */
	public void getReview(){
		reviewList = new ArrayList<ReviewData>();
		// The old rows go with the old list, so nothing stays listed when no review remains.
		reviewLv.setAdapter(null);
		if(isAd){
			new AdController(NaviAttiProtocol.REVIEW_AD_MORE_REQ, new BasicNameValuePair[] { 
					new BasicNameValuePair("ad_no", shopNo+""),
					new BasicNameValuePair("review_index", reviewList.size()+"")
				}, this, 0, "").start();
		}else{
			new DetailInfoController(NaviAttiProtocol.REVIEW_MORE_REQ, new BasicNameValuePair[] { 
					new BasicNameValuePair("shop_no", shopNo+""),
					new BasicNameValuePair("review_index", reviewList.size()+"")
				}, this, shopNo).start();
		}
	}
	
	/**
	 * Appends a page: the first one binds the list, later ones refresh it in place so the scroll
	 * position stays. An empty first page leaves no adapter set.
	 */
	public void addReview(ArrayList<ReviewData> rl){
		reviewList.addAll(rl);
		if(reviewList.size() > 0){
			if(reviewLv.getAdapter() == null){
				ra = new ReviewAdapter(this, R.layout.item_review, reviewList, this, isAd);
				reviewLv.setAdapter(ra);
			} else ra.notifyDataSetChanged();
		}
	}
	
	/**
	 * Collects the first column of every row in the local review table; an empty table gives an
	 * empty list. Each call opens and closes its own DBAdapter.
	 */
	public ArrayList<String> getAllRev(){
		ArrayList<String> resultL = new ArrayList<String>();
		dba = new DBAdapter(this);
		dba.open();
		Cursor c = dba.getAllReview();
		if(c.getCount() > 0){
			while(c.moveToNext()){
				resultL.add(c.getString(0));
			}
		}
		c.close();
		dba.close();
		
		return resultL;
	}
	
	/**
	 * Works like getAllRev, but reads the ad review table.
	 */
	public ArrayList<String> getAllADRev(){
		ArrayList<String> resultL = new ArrayList<String>();
		dba = new DBAdapter(this);
		dba.open();
		Cursor c = dba.getAllADReview();
		if(c.getCount() > 0){
			while(c.moveToNext()){
				resultL.add(c.getString(0));
			}
		}
		c.close();
		dba.close();
		
		return resultL;
	}
	
	/**
	 * Only asks the server to delete review rn; the local row is removed through delReviewInDB.
	 */
	public void delReview(String rn){
		if(isAd){
			new AdController(NaviAttiProtocol.REVIEW_AD_DELETE_REQ, new BasicNameValuePair[] {
					new BasicNameValuePair("review_no", rn)
				}, this, rn, shopNo).start();
		}else{
			new DetailInfoController(NaviAttiProtocol.REVIEW_DELETE_REQ, new BasicNameValuePair[] {
					new BasicNameValuePair("review_no", rn)
				}, this, rn, shopNo).start();
		}
	}
	
	/**
	 * Removes review n from the local table that matches isAd.
	 */
	public void delReviewInDB(String n){
		if(isAd){
			delADRev(n);
		}else{
			delRev(n);
		}
	}
	
	public void delRev(String no){
		dba = new DBAdapter(this);
		dba.open();
		dba.delReview(no);
		dba.close();
	}
	
	public void delADRev(String no){
		dba = new DBAdapter(this);
		dba.open();
		dba.delADReview(no);
		dba.close();
	}
	
	/**
	 * onScroll sets this flag to true when it starts a page request. It must be set back to false
	 * before another page can be requested.
	 */
	public void setLock(boolean b){
		lock = b;
	}
	
	@SuppressLint("ShowToast")
	public void makeToast(String s){
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// count is the first visible index at which the last row is on screen; for example, 15
		// rows with 8 visible gives 7.
		int count = totalItemCount - visibleItemCount;
		// Load the next page of 15 when the end of the list is reached
		if(firstVisibleItem >= count && totalItemCount != 0 && reviewList.size()%15 == 0){
			// lock stays true after this request, so no further page is requested until
			// setLock(false) is called.
			if(!lock){
				lock = true;
				if(isAd){
					new AdController(NaviAttiProtocol.REVIEW_AD_MORE_REQ, new BasicNameValuePair[] { 
							new BasicNameValuePair("ad_no", shopNo+""),
							new BasicNameValuePair("review_index", reviewList.size()+"")
						}, this, 0, "").start();
				}else{
					new DetailInfoController(NaviAttiProtocol.REVIEW_MORE_REQ, new BasicNameValuePair[] { 
							new BasicNameValuePair("shop_no", shopNo+""),
							new BasicNameValuePair("review_index", reviewList.size()+"")
						}, this, shopNo).start();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
