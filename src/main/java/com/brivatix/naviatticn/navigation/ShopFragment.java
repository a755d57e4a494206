/*
 * Detail page for one shop or ad, built by create() from a SearchData. Its arguments carry the id,
 * name, coordinates, distance, category and an ad flag. The flag chooses AdController or
 * DetailInfoController for every detail and review request, and which activity store records the
 * user's reviews. onCreateView binds the views and requests the detail and up to three pictures,
 * and public methods such as setPics, updateDetailInfo, updateReview and addReview fill the bound
 * views with fetched data. One onClick switch handles favourites, picture flipping, route
 * requests, the bottom panel and reviews.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.ReviewData;
import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.navigationadapter.ReviewAdapter;
import com.brivatix.naviatticn.network.AdController;
import com.brivatix.naviatticn.network.DetailInfoController;
import com.brivatix.naviatticn.network.GetPicController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopFragment extends Fragment implements View.OnClickListener
{
	private MainActivity naviActivity;
	
	private LinearLayout noFavLl;
	private LinearLayout favLl;
	private LinearLayout revLl;
	private LinearLayout coupLl;
	private LinearLayout moreLl;
	private RelativeLayout shopPicRl;
	
	private ImageView avgRating1;
	private ImageView avgRating2;
	private ImageView avgRating3;
	private ImageView avgRating4;
	private ImageView avgRating5;
	private TextView pplTv;
	private TextView locTv;
	private TextView callTv;
	private TextView timeTv;
	private TextView dateTv;
	private TextView foodTv;
	private TextView moneyTv;
	private TextView moreTv;
	private TextView emptyTv;
	private TextView noPicTv;
	private Button picLeftBtn;
	private Button picRightBtn;
	private TextView picNumTv;
	private ViewFlipper vf;
	private ImageView shopPic1;
	private ImageView shopPic2;
	private ImageView shopPic3;
	private ImageView loading;
	private ImageView loadingBack;
	private ListView reviewLv;
	private ReviewAdapter ra;
	private ArrayList<ReviewData> reviewList;
	
	private String name;
	private String no;
	private String shop_lon;
	private String shop_lat;
	private String distance;
	private String cate;
	
	/**
	 * Star drawables indexed by the first digit after the decimal point of the average rating,
	 * used for the one partly filled star.
	 */
	private int[] afterDotImg;
	/**
	 * Count of leading non-null pictures from the last setPics call, from 0 to 3.
	 */
	private int numOfPic;
	/**
	 * One-based position of the shown picture, kept in step with the flipper's child index plus
	 * one.
	 */
	private int picIndex;
	
	/**
	 * Chooses the ad endpoints, "ad_no" keys and ad review store over the shop ones.
	 */
	private boolean isAd;
	
	private AnimationDrawable ani;
	
	/**
	 * The flag is stored as the string "true" or "false", and onCreate compares it back by string
	 * equality.
	 */
	public static ShopFragment create(SearchData sd, boolean isAd)
    {
		ShopFragment sf=new ShopFragment();
		
        Bundle args = new Bundle();
        args.putString("no", sd.getNo());
        args.putString("name", sd.getName());
        args.putString("shop_lon", sd.getLongitude());
        args.putString("shop_lat", sd.getLatitude());
        args.putString("distance", sd.getDistance());
        args.putString("cate", sd.getCate());
        args.putString("ad", isAd+"");
        
        
        sf.setArguments(args);
        
        return sf;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments must come from create(). Without them getArguments() returns null and these
		// reads throw.
		no=getArguments().getString("no");
		name=getArguments().getString("name");
		shop_lon=getArguments().getString("shop_lon");
		shop_lat=getArguments().getString("shop_lat");
		distance=getArguments().getString("distance");
		cate=getArguments().getString("cate");
		
		naviActivity=(MainActivity)getActivity();
		
		afterDotImg=new int[10];
		
		afterDotImg[0]=R.drawable.star_00;
		afterDotImg[1]=R.drawable.star_01;
		afterDotImg[2]=R.drawable.star_02;
		afterDotImg[3]=R.drawable.star_03;
		afterDotImg[4]=R.drawable.star_04;
		afterDotImg[5]=R.drawable.star_05;
		afterDotImg[6]=R.drawable.star_06;
		afterDotImg[7]=R.drawable.star_07;
		afterDotImg[8]=R.drawable.star_08;
		afterDotImg[9]=R.drawable.star_09;
		
		reviewList=new ArrayList<ReviewData>();
		
		if(getArguments().getString("ad").equals("true"))
		{
			isAd=true;
		}
		else
		{
			isAd=false;
		}
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shop, container, false);
		
		// The title bar is yellow for an ad page and white for a shop page.
		if(isAd)
		{
			LinearLayout ll=(LinearLayout) rootView.findViewById(R.id.page_title_bar_ll);
			ll.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x00));
		}
		else
		{
			LinearLayout ll=(LinearLayout) rootView.findViewById(R.id.page_title_bar_ll);
			ll.setBackgroundColor(Color.rgb(0xFF, 0xFF, 0xFF));
		}
		
		// The name is split at "(": the text before it becomes the title, and the text up to the
		// next ")" becomes the detail line. For example, "Cafe(Downtown)" gives "Cafe" and
		// "Downtown", and a name without "(" leaves the detail empty.
		String[] temp=name.split("\\(");
		TextView titleTv=(TextView) rootView.findViewById(R.id.page_name);
		titleTv.setText(temp[0]);
		if(temp.length>1)
		{
			titleTv=(TextView) rootView.findViewById(R.id.page_detail);
			titleTv.setText(temp[1].split("\\)")[0]);
		}
		else
		{
			titleTv=(TextView) rootView.findViewById(R.id.page_detail);
			titleTv.setText("");
		}
		
		titleTv=(TextView) rootView.findViewById(R.id.page_dist);
		titleTv.setText(distance);
		
		LinearLayout infoLl=(LinearLayout) rootView.findViewById(R.id.get_path_ll);
		infoLl.setOnClickListener(this);
		
		infoLl=(LinearLayout) rootView.findViewById(R.id.page_info_ll);
		infoLl.setOnClickListener(this);
	
	
		// setView runs first so the fields that updateDetailInfo and setPics write to are bound
		// before the requests start.
		setView(rootView);
		getDetail();
		
		new GetPicController(NaviAttiProtocol.GET_SHOP_IMG, this.no, this).start();
		
		return rootView;
	}
	
	/**
	 * Binds every view the later callbacks use. It sets the favourite toggle from the activity's
	 * stored state, where false leaves the layout's own visibility, and starts the loading
	 * animation that setPics or showNoPicTv stops.
	 */
	private void setView(ViewGroup rootView)
	{
		noFavLl=(LinearLayout) rootView.findViewById(R.id.page_info_no_fv_ll);
		noFavLl.setOnClickListener(this);
		favLl=(LinearLayout) rootView.findViewById(R.id.page_info_fv_ll);
		favLl.setOnClickListener(this);
		if(naviActivity.getFav(this.no))
		{
			noFavLl.setVisibility(View.GONE);
			favLl.setVisibility(View.VISIBLE);
		}
		revLl=(LinearLayout) rootView.findViewById(R.id.page_info_rv_ll);
		revLl.setOnClickListener(this);
		coupLl=(LinearLayout) rootView.findViewById(R.id.page_info_cp_ll);
		coupLl.setOnClickListener(this);
		
		moreLl=(LinearLayout) rootView.findViewById(R.id.page_info_more_review_ll);
		moreLl.setOnClickListener(this);
		
		avgRating1=(ImageView) rootView.findViewById(R.id.page_rate_iv1);
		avgRating2=(ImageView) rootView.findViewById(R.id.page_rate_iv2);
		avgRating3=(ImageView) rootView.findViewById(R.id.page_rate_iv3);
		avgRating4=(ImageView) rootView.findViewById(R.id.page_rate_iv4);
		avgRating5=(ImageView) rootView.findViewById(R.id.page_rate_iv5);
		
		loading=(ImageView) rootView.findViewById(R.id.page_pic_loading1);
    	// The animation must be the view's background, because ani is taken from getBackground and
    	// cast to AnimationDrawable.
    	loading.setBackgroundResource(R.drawable.loading_img);
    	ani=(AnimationDrawable)loading.getBackground();
    	ani.start();
    	loadingBack=(ImageView) rootView.findViewById(R.id.page_pic_loading2);
		
		shopPicRl=(RelativeLayout) rootView.findViewById(R.id.page_pic_rl);
		vf=(ViewFlipper)rootView.findViewById(R.id.page_pic_vf);
		shopPic1=(ImageView) rootView.findViewById(R.id.page_pic_iv1);
		shopPic2=(ImageView) rootView.findViewById(R.id.page_pic_iv2);
		shopPic3=(ImageView) rootView.findViewById(R.id.page_pic_iv3);
		noPicTv=(TextView) rootView.findViewById(R.id.page_no_pic_tv);
		
		picNumTv=(TextView) rootView.findViewById(R.id.page_pic_num_tv);
		picLeftBtn=(Button)rootView.findViewById(R.id.page_pic_left_btn);
		picRightBtn=(Button)rootView.findViewById(R.id.page_pic_right_btn);
		
		pplTv=(TextView) rootView.findViewById(R.id.page_num_tv);
		locTv=(TextView) rootView.findViewById(R.id.page_info_loc_tv);
		callTv=(TextView) rootView.findViewById(R.id.page_info_tel_tv);
		timeTv=(TextView) rootView.findViewById(R.id.page_info_time_tv);
		dateTv=(TextView) rootView.findViewById(R.id.page_info_date_tv);
		foodTv=(TextView) rootView.findViewById(R.id.page_info_food_tv);
		moneyTv=(TextView) rootView.findViewById(R.id.page_info_money_tv);
		moreTv=(TextView) rootView.findViewById(R.id.page_info_more_tv);
		emptyTv=(TextView) rootView.findViewById(R.id.page_info_empty_tv);
		
		reviewLv=(ListView) rootView.findViewById(R.id.page_info_rv_lv);
	}
	
	/**
	 * Reads bms[0], so the array needs at least one slot. For {a, b, null}, numOfPic is 2, the
	 * counter shows "1/2" and both arrows are wired. A single picture hides the arrows, and a null
	 * first slot switches to the no-picture text.
	 */
	public void setPics(Bitmap[] bms)
	{
		ani.stop();
		loading.setVisibility(View.GONE);
		loadingBack.setVisibility(View.GONE);
		
		picIndex=1;
		// bms has three slots, filled up to the first missing picture; only the pictures count.
		numOfPic=0;
		while(numOfPic<bms.length && bms[numOfPic]!=null)
		{
			numOfPic++;
		}
		if(bms[0]==null)
		{
			showNoPicTv();
		}
		else
		{
			picNumTv.setText(picIndex+"/"+numOfPic);
			
			if(numOfPic==1)
			{
				picLeftBtn.setVisibility(View.GONE);
				picRightBtn.setVisibility(View.GONE);
			}
			else
			{
				picLeftBtn.setOnClickListener(this);
				picRightBtn.setOnClickListener(this);
			}
			
			for(int i=0;i<numOfPic;i++)
			{
				// Slots beyond the second all go to shopPic3, which is enough for the three-slot
				// array.
				if(i==0)
				{
					shopPic1.setImageBitmap(bms[i]);
				}
				else if(i==1)
				{
					shopPic2.setImageBitmap(bms[i]);
				}
				else
				{
					shopPic3.setImageBitmap(bms[i]);
				}
			}
		}
	}
	
	/**
	 * Hides the whole picture block, including arrows and counter, and shows the no-picture text
	 * instead.
	 */
	private void showNoPicTv()
	{
		ani.stop();
		shopPicRl.setVisibility(View.GONE);
		noPicTv.setVisibility(View.VISIBLE);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v)
	{
		switch((v.getId()))
		{
			// Expands the bottom panel when getBottomStat returns true and collapses it otherwise,
			// so repeated taps toggle it.
			case R.id.page_info_ll:
				if(naviActivity.getBottomStat())
				{
					naviActivity.expandBottomPanel();
				}
				else
				{
					naviActivity.collapsBottomPanel();
				}
				break;
			case R.id.get_path_ll:
				// The destination is passed as one "lon/lat" string next to the shop name.
				naviActivity.getPath(name, this.shop_lon+"/"+this.shop_lat);
				break;
			case R.id.page_pic_left_btn:
				vf.setInAnimation(AnimationUtils.loadAnimation(naviActivity, R.drawable.pic_left_in_ani));
				vf.setOutAnimation(AnimationUtils.loadAnimation(naviActivity, R.drawable.pic_left_out_ani));
				// The counter wraps within 1..numOfPic, and the flipper shows the picture it counts.
				if(picIndex==1)
				{
					picIndex=numOfPic;
				}
				else
				{
					picIndex--;
				}
				picNumTv.setText(picIndex+"/"+numOfPic);
				// With three pictures at position 1, a left tap moves the counter to "3/3" and
				// shows flipper child 2.
				vf.setDisplayedChild(picIndex-1);
				break;
			case R.id.page_pic_right_btn:
				vf.setInAnimation(AnimationUtils.loadAnimation(naviActivity, R.drawable.pic_right_in_ani));
				vf.setOutAnimation(AnimationUtils.loadAnimation(naviActivity, R.drawable.pic_right_out_ani));
				// Mirrors the left button: from numOfPic it wraps back to 1.
				if(picIndex==numOfPic)
				{
					picIndex=1;
				}
				else
				{
					picIndex++;
				}
				picNumTv.setText(picIndex+"/"+numOfPic);
				vf.setDisplayedChild(picIndex-1);
				break;
			// Both favourite views flip locally before the activity store changes, so the toggle
			// shows the new state at once.
			case R.id.page_info_no_fv_ll:
				noFavLl.setVisibility(View.GONE);
				favLl.setVisibility(View.VISIBLE);
				naviActivity.insertFav(no, name, shop_lon, shop_lat, cate);
				Toast.makeText(naviActivity, "已加入到收藏.", Toast.LENGTH_LONG).show();
				break;
			case R.id.page_info_fv_ll:
				favLl.setVisibility(View.GONE);
				noFavLl.setVisibility(View.VISIBLE);
				naviActivity.delFav(no);
				Toast.makeText(naviActivity, "已删除此收藏.", Toast.LENGTH_LONG).show();
				break;
			// Ads and shops keep separate records of reviewed ids. A reviewed id only gets the
			// toast, and otherwise a ReviewDialog opens with this fragment for the callback.
			case R.id.page_info_rv_ll:
				if(isAd)
				{
					if(naviActivity.getADRev(no))
					{
						Toast.makeText(naviActivity, "您已经评论过了.", Toast.LENGTH_LONG).show();
					}
					else
					{
						ReviewDialog rd=new ReviewDialog(naviActivity, this);
						rd.show();
					}
				}
				else
				{
					if(naviActivity.getRev(no))
					{
						Toast.makeText(naviActivity, "您已经评论过了.", Toast.LENGTH_LONG).show();
					}
					else
					{
						ReviewDialog rd=new ReviewDialog(naviActivity, this);
						rd.show();
					}
				}
				break;
			case R.id.page_info_cp_ll:
				// The coupon button has no other path and always shows the no-coupon toast.
				Toast.makeText(naviActivity, "暂时没有优惠券.", Toast.LENGTH_LONG).show();
				break;
			case R.id.page_info_more_review_ll:
				naviActivity.showMoreRev(isAd, this.no);
				break;
		}
	}
	
	/**
	 * The id goes under "ad_no" or "shop_no" depending on isAd. This runs from both onCreateView
	 * and onStart, so each start of the fragment requests the detail again.
	 */
	public void getDetail()
	{
		if(isAd)
		{
			new AdController(NaviAttiProtocol.AD_DETAIL_INFO_REQ, new NameValuePair[]{new BasicNameValuePair("ad_no", this.no+"")} ,naviActivity,this, 0, this.no).start();
		}
		else
		{
			new DetailInfoController(NaviAttiProtocol.SHOP_INFO_REQ, new NameValuePair[]{new BasicNameValuePair("shop_no", this.no+"")}, this, this.no).start();
		}
	}
	
	/**
	 * Rating and id are sent as strings, along with the name and text, under the user_* keys.
	 */
	public void writeReview( String name, String review, int rating)
	{
		if(isAd)
		{
			new AdController(NaviAttiProtocol.REVIEW_AD_WRITE_REQ, new NameValuePair[]{new BasicNameValuePair("ad_no", this.no+""), new BasicNameValuePair("user_name", name), new BasicNameValuePair("user_review", review), new BasicNameValuePair("user_rating", rating+"")}, naviActivity,this, 0, this.no).start();
		}
		else
		{
			new DetailInfoController(NaviAttiProtocol.REVIEW_WRITE_REQ, new NameValuePair[]{new BasicNameValuePair("shop_no", this.no+""), new BasicNameValuePair("user_name", name), new BasicNameValuePair("user_review", review), new BasicNameValuePair("user_rating", rating+"")}, this, this.no).start();
		}
	}
	
	/**
	 * Sends the review number as "review_no", and the controller also receives it and the page id.
	 */
	public void delReview(String rn)
	{
		if(isAd)
		{
			new AdController(NaviAttiProtocol.REVIEW_AD_DELETE_REQ, new NameValuePair[]{new BasicNameValuePair("review_no", rn)}, this, rn, this.no).start();
		}
		else
		{
			new DetailInfoController(NaviAttiProtocol.REVIEW_DELETE_REQ, new NameValuePair[]{new BasicNameValuePair("review_no", rn)}, this, rn, this.no).start();
		}
		
	}
	
	/**
	 * Replaces the list and rebuilds the adapter. An empty list shows the empty text and hides the
	 * more button, and a non-empty one resizes the list to fit all its rows.
	 */
	public void updateReview(ArrayList<ReviewData> rl)
	{
		reviewList=rl;
		if(reviewList.size()>0)
		{
			emptyTv.setVisibility(View.GONE);
			moreLl.setVisibility(View.VISIBLE);
			ra=new ReviewAdapter(naviActivity, R.layout.item_review, reviewList, this, isAd);
			reviewLv.setAdapter(ra);
			listViewHeightSet(ra, reviewLv);
		}
		else
		{
			emptyTv.setVisibility(View.VISIBLE);
			moreLl.setVisibility(View.GONE);
			ra=new ReviewAdapter(naviActivity, R.layout.item_review, reviewList, this, isAd);
			reviewLv.setAdapter(ra);
		}
	}
	
	/**
	 * Appends the next page, so getReviewMore's offset, reviewList.size(), moves past it. After
	 * ten reviews the next request asks for index "10".
	 */
	public void addReview(ArrayList<ReviewData> rl)
	{
		reviewList.addAll(rl);
		if(reviewList.size()>0)
		{
			ra=new ReviewAdapter(naviActivity, R.layout.item_review, reviewList, this, isAd);
			reviewLv.setAdapter(ra);
			listViewHeightSet(ra, reviewLv);
		}
	}
	
	/**
	 * Index "0" asks for the first page, and addReview later grows the list from there.
	 */
	public void getReview()
	{
		if(isAd)
		{
			new AdController(NaviAttiProtocol.REVIEW_AD_REQ, new NameValuePair[]{new BasicNameValuePair("ad_no", this.no+""), new BasicNameValuePair("review_index", "0")}, naviActivity,this, 0, "").start();
		}
		else
		{
			new DetailInfoController(NaviAttiProtocol.REVIEW_REQ, new NameValuePair[]{new BasicNameValuePair("shop_no", this.no+""), new BasicNameValuePair("review_index", "0")}, this, this.no).start();
		}
	}
	
	public void getReviewMore()
	{
		if(isAd)
		{
			new AdController(NaviAttiProtocol.REVIEW_AD_MORE_REQ, new NameValuePair[]{new BasicNameValuePair("ad_no", this.no+""), new BasicNameValuePair("review_index", reviewList.size()+"")}, naviActivity,this, 0, "").start();
		}
		else
		{
			new DetailInfoController(NaviAttiProtocol.REVIEW_MORE_REQ, new NameValuePair[]{new BasicNameValuePair("shop_no", this.no+""), new BasicNameValuePair("review_index", reviewList.size()+"")}, this, this.no).start();
		}
	}
	
	/**
	 * data[0] is the average rating. For "3.5", stars 1 to 3 get star_10, star 4 gets
	 * afterDotImg[5] and star 5 is emptied. Only one digit after the dot fits the ten-entry table,
	 * a whole part outside 0 to 5 leaves the stars unchanged, and data[1] must exist.
	 */
	public void updateDetailInfo(String[] data)
	{
		String[] avgRating=data[0].split("\\.");
		
		int beforeDot=Integer.parseInt(avgRating[0]);
		int afterDot=0;
		
		if(avgRating.length>1)
		{
			afterDot=Integer.parseInt(avgRating[1]);
		}
		
		// The missing breaks are needed: entering at the whole part falls through, so every star
		// at or below it is filled.
		switch (beforeDot)
		{
			case 5:
				avgRating5.setImageResource(R.drawable.star_10);
			case 4:
				avgRating4.setImageResource(R.drawable.star_10);
			case 3:
				avgRating3.setImageResource(R.drawable.star_10);
			case 2:
				avgRating2.setImageResource(R.drawable.star_10);
			case 1:
				avgRating1.setImageResource(R.drawable.star_10);
				break;
		}
		
		// Sets the star just above the whole part to the partial drawable and empties the rest. At
		// 5 nothing is left to do.
		switch (beforeDot)
		{
			case 0:
				avgRating5.setImageResource(R.drawable.star_00);
				avgRating4.setImageResource(R.drawable.star_00);
				avgRating3.setImageResource(R.drawable.star_00);
				avgRating2.setImageResource(R.drawable.star_00);
				avgRating1.setImageResource(afterDotImg[afterDot]);
				break;
			case 1:
				avgRating5.setImageResource(R.drawable.star_00);
				avgRating4.setImageResource(R.drawable.star_00);
				avgRating3.setImageResource(R.drawable.star_00);
				avgRating2.setImageResource(afterDotImg[afterDot]);
				break;
			case 2:
				avgRating5.setImageResource(R.drawable.star_00);
				avgRating4.setImageResource(R.drawable.star_00);
				avgRating3.setImageResource(afterDotImg[afterDot]);
				break;
			case 3:
				avgRating5.setImageResource(R.drawable.star_00);
				avgRating4.setImageResource(afterDotImg[afterDot]);
				break;
			case 4:
				avgRating5.setImageResource(afterDotImg[afterDot]);
				break;
		}
		
		
		pplTv.setText("("+data[1]+"条)");
		// Fields after the count are optional and are filled only as far as the array reaches.
		if(data.length>2)
		{
			locTv.setText(data[2]);
		}
		if(data.length>3)
		{
			callTv.setText(data[3]);
		}
		if(data.length>4)
		{
			timeTv.setText(data[4]);
		}
		if(data.length>5)
		{
			dateTv.setText(data[5]);
		}
		if(data.length>6)
		{
			foodTv.setText(data[6]);
		}
		if(data.length>7)
		{
			moneyTv.setText(data[7]);
		}
		if(data.length>8)
		{
			moreTv.setText(data[8]);
		}
	}
	
	@SuppressLint("ShowToast")
	public void makeToast(String s)
	{
		Toast.makeText(naviActivity, s, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Measures each row unconstrained, then adds the row heights and one divider between each
	 * pair, so the list is as tall as all its rows. Callers reach it only with at least one row,
	 * since with none the divider term would be negative.
	 */
	private void listViewHeightSet(ReviewAdapter listAdapter, ListView listView)
	{
        int totalHeight = 0;
        for ( int i =0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i,null,listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
       
        listView.setLayoutParams(params);
        
    }
	
	/**
	 * Returns the activity's stored shop review list.
	 */
	public ArrayList<String> getAllReview()
	{
		return naviActivity.getAllRev();
	}
	
	/**
	 * Returns the activity's stored ad review list.
	 */
	public ArrayList<String> getAllADReview()
	{
		return naviActivity.getAllADRev();
	}
	
	/**
	 * Records a review in the activity store matching isAd, the same store the review button
	 * checks.
	 */
	public void insertReview(String n, String s)
	{
		if(isAd)
		{
			naviActivity.insertADRev(n, s);
		}
		else
		{
			naviActivity.insertRev(n, s);
		}
		
	}
	
	/**
	 * Removes a review from the activity store matching isAd.
	 */
	public void delReviewInDB(String n)
	{
		if(isAd)
		{
			naviActivity.delADRev(n);
		}
		else
		{
			naviActivity.delRev(n);
		}
		
	}
	
	/**
	 * Runs after onCreateView on every start, so the detail is fetched again whenever the page
	 * becomes visible.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		getDetail();
	}
}
