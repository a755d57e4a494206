/*
 * Runs the app's main map screen: a WebView page draws the map and is driven entirely through
 * "javascript:" URLs, while left and right drawers, a bottom sliding panel holding a ViewPager,
 * and search and path bars sit around it. Location fixes pass a jitter filter into the accepted
 * location l, and compass readings from the accelerometer and magnetometer give the heading used
 * by markMyLoc. Search, result-list, path and Hallyu screens return through onActivityResult,
 * which feeds updateShops for shop lists or showPath for routes; the page calls back through the
 * "android" JavaScript interface. The views built in onCreate must exist before onStart registers
 * listeners, and every database helper opens and closes its own DBAdapter.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.db.DBAdapter;
import com.brivatix.naviatticn.getpath.GetPathActivity;
import com.brivatix.naviatticn.hallyu.HallyuActivity;
import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.item.SimplePathData;
import com.brivatix.naviatticn.item.TotalPathData;
import com.brivatix.naviatticn.navigationadapter.ShopAdapter;
import com.brivatix.naviatticn.navigationadapter.TotalPathAdapter;
import com.brivatix.naviatticn.navigationadapter.TouchAdapter;
import com.brivatix.naviatticn.network.AdController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;
import com.brivatix.naviatticn.network.SearchController;
import com.brivatix.naviatticn.resultlist.ResultListActivity;
import com.brivatix.naviatticn.reviewlist.ReviewListActivity;
import com.brivatix.naviatticn.search.SearchActivity;
import com.brivatix.naviatticn.sos.SOSActivity;
import com.brivatix.naviatticn.translation.TranslationMenuActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.Type;
import net.simonvt.menudrawer.Position;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click, location and sensor listener, so registration in onStart and
 * removal in onStop both pass this.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, LocationListener, SensorEventListener{
	// ########################################### View ############################################
	private WebView mapView;
	/**
	 * Overlay drawers with touch dragging turned off, so they open only through openMenu from the
	 * two slide buttons.
	 */
	private MenuDrawer mLeftSlide, mRightSlide;
	/**
	 * Bottom panel holding the result pager; anchoring at 0.5 makes ANCHORED half height, and init
	 * hides it completely.
	 */
	private SlidingUpPanelLayout mBottomSlide;
	/**
	 * Adapter most recently built by updateShops or the map-touch lookup.
	 */
	private PagerAdapter resultPa;
	private ViewPager resultVp;
	
	/**
	 * The two sort buttons stand for the current order: sortDistBtn visible means distance order,
	 * and tapping it switches to rating order, and the reverse for sortRateBtn.
	 */
	private Button sortRateBtn, sortDistBtn, leftSlideBtn, rightSlideBtn, searchedListBtn, cancelSearchBtn, cancelPathBtn;
	private Button myLocBtn, myLocOnBtn;
	
	private LinearLayout searchBar, pathBar;
	
	private TextView searchTv, pathStartTv, pathGoalTv;
	
	private ImageView searchBarIcon;
	
	// ############################################################################################
	
	private ArrayList<String> noList, nameList, distList, rateList, cateList, lonList, latList;
	/**
	 * Current result set; the sort methods empty it while building the reordered list, and
	 * updateShops then points it at that new list.
	 */
	private ArrayList<SearchData> searchList;
	/**
	 * Pages of the route pager: the same TotalPathData is added once per page, giving two to four
	 * pages depending on the walking legs.
	 */
	private ArrayList<TotalPathData> pdList;
	/**
	 * Fragment that started walk tracking; set by the first drawTracking call and cleared by
	 * stopTracking.
	 */
	private WalkPathFragment walkPathFragment;
	
	// ########################### Walking path Variables ############################
	private int isTracking, chkWS;
	/**
	 * walkPath1 and walkPath2 hold '#'-separated points of the two walking legs; guidedPath grows
	 * by "lon/lat#" on each tracking step; myLoc is the last tracked point as "lon/lat".
	 */
	private String walkPath1, walkPath2, guidedPath = "", myLoc;
	
	// ############################### DataBase Adapter ###############################
	private DBAdapter dba;
	
	// ##################################### etc ######################################
	private Context context = this;
	
	/**
	 * Category of the shops on display; updateShops compares it with 9 to pick the ShopAdapter
	 * mode.
	 */
	private int curCate;
	/**
	 * Domain number drawn as curDomain+".txt" by updateShops; -1 is the reset value, giving
	 * "-1.txt".
	 */
	private int curDomain = -1;
	
	// ################################## GPS Variables ###################################
	private LocationManager lm;
	/**
	 * l is the accepted location used everywhere else; beforeLoc is the previous raw fix, accepted
	 * or not.
	 */
	private Location l, beforeLoc;
	/**
	 * Created on the UI thread in setMap; the JavaScript interface methods post their UI work to
	 * it.
	 */
	private Handler handler;
	/**
	 * When true, every location fix recentres the map on l.
	 */
	private boolean onMyLoc;
	/**
	 * Set just before updateShops receives a new result set, so the sort buttons are chosen once
	 * per set and not again after re-sorting.
	 */
	public boolean isFirstLoaded;
	
	// ################################## GPS Filter #####################################
	private int gpsCnt;
	
	// ###################################### Sensor #####################################
	private SensorManager sm;
	private Sensor accSensor;
	private Sensor magSensor;
	/**
	 * Latest accelerometer and magnetometer readings; null until each sensor has reported once, so
	 * no orientation is computed before both exist.
	 */
	private float[] acc_data = null;
	private float[] mag_data = null;
	/**
	 * rotation is the 3x3 rotation matrix; result_data receives azimuth, pitch and roll, with the
	 * azimuth converted to degrees in 0..360.
	 */
	private float[] rotation = new float[9];
	private float[] result_data = new float[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and listeners are set up before the GPS and network checks, since their dialogs
		// are given this activity; the splash screen then opens above it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		setLeftSlide();
		setRightSlide();
		setBottomSlide();
		setMap();
		setMainBtn();
		setSearchBar();
		setPathBar();
		
		chkGpsService();
		chkNetworkService();
		startActivity(new Intent(this, SplashActivity.class));
	}

	@Override
	public void onStart() {
		// Resetting the stationary counter means the jitter filter starts fresh after each stop.
		gpsCnt = 0;
		setGPS();
		setSensor();
		mBottomSlide.setVisibility(View.VISIBLE);
		super.onStart();
	}

	@Override
	public void onStop() {
		// onStart always runs before onStop, so lm and sm are set here; removing both listeners
		// stops location and sensor callbacks while the screen is hidden.
		lm.removeUpdates(this);
		sm.unregisterListener(this);
		mBottomSlide.setVisibility(View.GONE);
		super.onStop();
	}
	
	// #### Start of GPS Functions(setGPS, onLocationChanged, calDist) ####
	private void setGPS() {
		// minTime 0 and minDistance 0 ask each provider for every fix, and the network and GPS
		// fixes both arrive at the same onLocationChanged, where the filter sorts them out.
		if(lm == null) {
			lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		}
		
		long minTime = 0;
		float minDistance = 0;
		
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The very first fix is accepted without filtering and seeds both reference points.
		if(l == null) {
			l = location;
			beforeLoc = location;
		} else {
			// Jitter filter: a fix within 8 m of the previous raw fix counts as standing still;
			// five in a row accept the current fix even if it is far from l, so a real jump is
			// taken once the readings settle.
			if((int) calDist(beforeLoc.getLatitude(), beforeLoc.getLongitude(), location.getLatitude(), location.getLongitude()) < 8) {
				// ### GPS Filter: Checking if user is moving or not ###
				gpsCnt++;
			} else gpsCnt = 0;
			if(gpsCnt == 5) {
				l = location;
				gpsCnt = 0;
			}
			// A fix within 10 m of the accepted point is taken directly. Example: l at A, a fix 50
			// m away is ignored here, but if five more fixes each lie under 8 m apart, gpsCnt
			// reaches 5 and l moves there.
			if((int) calDist(l.getLatitude(), l.getLongitude(), location.getLatitude(), location.getLongitude()) <= 10) {
				l = location;
				if(isTracking != 0) {
					// ################################ Excludes GPS error while tracking ################################
					String[] t = myLoc.split("/");
					// The tracking line is redrawn only after moving at least 15 m from the last
					// tracked point, so small drifts do not add points to guidedPath.
					if((int) calDist(Double.parseDouble(t[1]), Double.parseDouble(t[0]), l.getLatitude(), l.getLongitude()) >= 15) {
						// ### If the location is 15m or more away from the last tracked point, redraws the tracking ###
						mapView.loadUrl("javascript:stopTracking()");
						drawTracking(isTracking, walkPathFragment);
					}
				}
			}
			// Always the raw fix, so the 8 m stationary check compares consecutive readings rather
			// than readings against l.
			beforeLoc = location;
		}
		
		// ### Marks my current position and rotation of device ###
		if(result_data != null) {
			markMyLoc();
		}
		
		// ### Sets map's center to my location ###
		if(onMyLoc) {
			moveLocJS(l.getLongitude()+"", l.getLatitude()+"");
		}
	}
	
	/**
	 * Spherical law of cosines with a 6,371 km Earth radius. Example: two points on the same
	 * meridian 0.001 degrees of latitude apart give 6371000 × 0.001 × π/180 ≈ 111 m.
	 */
	private double calDist(double lat1, double lon1, double lat2, double lon2) {
		// ### Calculates distance in meters between two points identified with latitude and longitude ###
		double EARTH_R, Rad, radLat1, radLat2, radDist, d1, distance;
		EARTH_R = 6371000.0;
		Rad = Math.PI/180;
		radLat1 = Rad * lat1;
		radLat2 = Rad * lat2;
		radDist = Rad * (lon1 - lon2);
		d1 = Math.sin(radLat1) * Math.sin(radLat2);
		d1 += Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radDist);
		distance = EARTH_R * Math.acos(d1);
		
		return distance;
	}
	// #### End of GPS Functions(setGPS, onLocationChanged, calDist) ####
	
	// #### Start of Sensor Functions(setSensor, onSensorChanged) ####
	private void setSensor() {
		// The manager is fetched once and reused; both sensors are registered at the fastest rate
		// each time onStart runs.
		if(sm == null) {
			sm = (SensorManager)getSystemService(SENSOR_SERVICE);
		}
		
		accSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sm.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_FASTEST);
		sm.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Cloning keeps the stored reading independent of the event object passed in.
			acc_data = event.values.clone();
		}
		else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mag_data = event.values.clone();
		}

		if((acc_data != null) && (mag_data != null)) {
			// getOrientation returns the azimuth in radians from -π to π; after conversion,
			// negatives are shifted by 360, so -90 becomes 270.
			SensorManager.getRotationMatrix(rotation, null, acc_data, mag_data);
			SensorManager.getOrientation(rotation, result_data);

			// Conversion from radian to degree
			result_data[0] = (float) Math.toDegrees(result_data[0]);
			if(result_data[0] < 0) result_data[0] += 360;
		}
		
		// markMyLoc reads l, so the heading is drawn only once a location has been accepted.
		if(l != null) {
			markMyLoc();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	// #### End of Sensor Functions(setSensor, onSensorChanged) ####
	
	private void setLeftSlide() {
		mLeftSlide = MenuDrawer.attach(this, Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
		LeftMenuFragment lmf = new LeftMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.slide_left, lmf).commit();
		mLeftSlide.setMenuView(R.layout.slide_left);
		// 336.67 dp converted to pixels for the screen density; at density 2.0 this is 673.34,
		// cast to 673 px.
		float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 336.67f,
                context.getResources().getDisplayMetrics());
		mLeftSlide.setMenuSize((int) px);
		// Only the left drawer has its drop shadow turned off.
		mLeftSlide.setDropShadowEnabled(false);
		mLeftSlide.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
	}
	
	private void setRightSlide() {
		mRightSlide = MenuDrawer.attach(this, Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
		RightMenuFragment rmf = new RightMenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.slide_right, rmf).commit();
		mRightSlide.setMenuView(R.layout.slide_right);
		float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 336.67f,
                context.getResources().getDisplayMetrics());
		mRightSlide.setMenuSize((int) px);
		// With TOUCH_MODE_NONE the drawer cannot be dragged open; only rightSlideBtn opens it.
		mRightSlide.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
	}
	
	private void setBottomSlide() {
		mBottomSlide = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// Transparent covered-fade colour keeps the map undimmed while the panel is raised.
		mBottomSlide.setAnchorPoint(0.5f);
		mBottomSlide.setCoveredFadeColor(0x00000000);
		resultVp = (ViewPager)findViewById(R.id.vp);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setMap(){		
		mapView = (WebView) findViewById(R.id.map_view);
		// JavaScript must be on, and this activity is exposed to the page as "android", so the
		// page can call the methods marked @JavascriptInterface.
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.getSettings().setBuiltInZoomControls(true);
		mapView.getSettings().setLoadWithOverviewMode(true);
		mapView.getSettings().setUseWideViewPort(true);

		mapView.addJavascriptInterface(this, "android");
		mapView.getSettings().setDisplayZoomControls(false);
		mapView.getSettings().setSupportZoom(false);
		// Caching is turned off and cleared, so the map page is fetched from the server on each
		// load.
		mapView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mapView.setVerticalScrollBarEnabled(false);
		mapView.clearCache(true);
		mapView.setHorizontalScrollBarEnabled(false);
		
		mapView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once the page reports full progress, the advertisement list is requested as the
				// first content.
				if(newProgress >= 100) {
					getAD(1);
				}
			}
		});
		mapView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				searchTv.setText("");
				init();
				mapView.setVisibility(View.GONE);
			}
		});
		mapView.loadUrl(NaviAttiProtocol.IP_ADDR + "/SAN/");
		mapView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setOnMyLoc(false);
				return false;
			}
		});
		// Created here, on the UI thread, so posted runnables run where views may be changed.
		handler = new Handler();
	}
	
	private void setMainBtn() {
		sortRateBtn = (Button)findViewById(R.id.sorted_rate_btn);
		sortRateBtn.setOnClickListener(this);
		
		sortDistBtn = (Button)findViewById(R.id.sorted_dist_btn);
		sortDistBtn.setOnClickListener(this);
		
		leftSlideBtn = (Button)findViewById(R.id.left_slide_btn);
		leftSlideBtn.setOnClickListener(this);
		
		rightSlideBtn = (Button)findViewById(R.id.right_slide_btn);
		rightSlideBtn.setOnClickListener(this);
		
		myLocBtn = (Button)findViewById(R.id.my_location_btn);
		myLocBtn.setOnClickListener(this);
		
		myLocOnBtn = (Button)findViewById(R.id.my_location_on_btn);
		myLocOnBtn.setOnClickListener(this);
		// Follow mode starts off; setOnMyLoc keeps the two location buttons in step with this
		// flag.
		onMyLoc = false;
	}
	
	private void setSearchBar() {
		searchBar = (LinearLayout)findViewById(R.id.navi_search_bar);
		searchBar.setOnClickListener(this);
		
		searchBarIcon = (ImageView)findViewById(R.id.navi_serch_bar_icon);
		
		searchTv = (TextView)findViewById(R.id.navi_search_bar_text);
		
		searchedListBtn = (Button)findViewById(R.id.navi_searched_list_btn);
		searchedListBtn.setOnClickListener(this);
		
		cancelSearchBtn = (Button)findViewById(R.id.navi_search_bar_cancel);
		cancelSearchBtn.setOnClickListener(this);
	}
	
	private void setPathBar() {
		pathBar = (LinearLayout)findViewById(R.id.path_bar);
		pathBar.setOnClickListener(this);
		
		pathStartTv = (TextView)findViewById(R.id.path_start_tv);
		pathGoalTv = (TextView)findViewById(R.id.path_goal_tv);
		
		cancelPathBtn = (Button)findViewById(R.id.path_cancel_btn);
		cancelPathBtn.setOnClickListener(this);
	}
	
	/**
	 * Shows the GPS dialog only when the GPS provider is switched off; the network provider is not
	 * checked here.
	 */
	private void chkGpsService() {
		String gs = Context.LOCATION_SERVICE;
		LocationManager locationManager = (LocationManager) context.getSystemService(gs);
		boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
		if(!isGPS)
			new NaviDialog(context, "GPS设置", "开启GPS才能精确您的位置.\n开启GPS设置么?", NaviAttiProtocol.DIALOG_GPS, this).show();
	}
	
	/**
	 * Opens the system location settings screen.
	 */
	public void go2GPSSetting() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
	}
	
	/**
	 * The dialog appears only when neither mobile data nor Wi-Fi is connected.
	 */
	private void chkNetworkService() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Devices without a mobile or wifi radio return null for that network type
        if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())){
        	new NaviDialog(context, "网络设置", "没有找到可用网络.\n请重新确认.", NaviAttiProtocol.DIALOG_NETWORK, MainActivity.this).show();
        }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does only the first step that applies: collapse a raised panel, close the left
		// drawer, close the right drawer, reset an active search or route, or else ask to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mBottomSlide.getPanelState() == PanelState.EXPANDED || mBottomSlide.getPanelState() == PanelState.ANCHORED) {
				mBottomSlide.setPanelState(PanelState.COLLAPSED);
			} else {
				if(mLeftSlide.isMenuVisible()) {
					mLeftSlide.closeMenu();
				}
				else if(mRightSlide.isMenuVisible()) {
					mRightSlide.closeMenu();
				} else if(pathBar.getVisibility()  == View.VISIBLE || cancelSearchBtn.getVisibility() == View.VISIBLE){
					init();
				} else {
					new NaviDialog(context, "关闭蝶友", "请问要关闭蝶友么?", NaviAttiProtocol.DIALOG_EXIT, MainActivity.this).show();
				}
			}
        }
        
        return false;
    }
	
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// fromGP false tells SearchActivity it was opened from the main search bar; the
			// coordinates are added only when a location is known.
			case R.id.navi_search_bar: {
				Intent intent = new Intent(this, SearchActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("fromGP", false);
				if(l != null) {
					b.putDouble("lat", l.getLatitude());
					b.putDouble("lon", l.getLongitude());
				}
				intent.putExtras(b);
				startActivityForResult(intent, NaviAttiProtocol.NAVI_FOR_SEARCH_LIST_REQ);
				overridePendingTransition(R.drawable.activity_anim_fade_in, R.drawable.activity_anim_hold);
			}
			break;
			// Passes the parallel lists; the activity answers with the chosen position, handled in
			// onActivityResult.
			case R.id.navi_searched_list_btn: {
				Intent intent = new Intent(this, ResultListActivity.class);
				Bundle b = new Bundle();
				b.putStringArrayList("noList", noList);
				b.putStringArrayList("nameList", nameList);
				b.putStringArrayList("distList", distList);
				b.putStringArrayList("rateList", rateList);
				b.putStringArrayList("cateList", cateList);
				b.putStringArrayList("lonList", lonList);
				b.putStringArrayList("latList", latList);
				intent.putExtras(b);
				startActivityForResult(intent, NaviAttiProtocol.NAVI_FOR_RESULT_LIST_REQ);
				overridePendingTransition(R.drawable.activity_anim_left_in, R.drawable.activity_anim_hold);
				
			}
			break;
			case R.id.navi_search_bar_cancel:
			// Both cancel buttons return the screen to its idle state.
			case R.id.path_cancel_btn: {
				init();
			}
			break;
			// Reopens the route search with the endpoints of the current route, always read from
			// the first page; "0/0" is sent when no location is known.
			case R.id.path_bar: {
				Intent intent = new Intent(this, GetPathActivity.class);
				Bundle b = new Bundle();
				TotalPathData t = pdList.get(0);
				if(l != null) {
					b.putString("curLoc", l.getLongitude()+"/"+l.getLatitude());
				} else b.putString("curLoc", "0/0");
				b.putString("startLoc", t.getStartLoc());
				b.putString("goalLoc", t.getGoalLoc());
				b.putString("startName", t.getStartName());
				b.putString("goalName", t.getGoalName());
				
				intent.putExtras(b);
				startActivityForResult(intent, NaviAttiProtocol.NAVI_FOR_GET_PATH_REQ);
				overridePendingTransition(R.drawable.activity_anim_down_in, R.drawable.activity_anim_hold);
			}
			break;
			case R.id.sorted_rate_btn: {
				// Favourites are built with null distances, so in that case distance sorting is
				// refused with a message.
				if(searchList.get(0).getDistance() == null) Toast.makeText(context, "没有记录.", Toast.LENGTH_LONG).show();
				else {
					sortDistBtn.setVisibility(View.VISIBLE);
					sortRateBtn.setVisibility(View.GONE);
					sortByDist();
				}
			}
			break;
			case R.id.sorted_dist_btn: {
				sortDistBtn.setVisibility(View.GONE);
				sortRateBtn.setVisibility(View.VISIBLE);
				sortByRate();
			}
			break;
			case R.id.left_slide_btn: {
				mLeftSlide.openMenu();
			}
			break;
			case R.id.my_location_btn: {
				showMyLoc();
			}
			break;
			case R.id.my_location_on_btn: {
				setOnMyLoc(false);
			}
			break;
			case R.id.right_slide_btn: {
				mRightSlide.openMenu();
			}
			break;
		}
	}
	
	/**
	 * Selection sort by descending integer rating; "<=" picks the last of equal ratings. Example:
	 * ratings [3,5,5] give the one at index 2, then index 1, then the 3. It runs in O(n²) and
	 * empties searchList as it goes.
	 */
	private void sortByRate() {
		ArrayList<SearchData> tempList = new ArrayList<SearchData>();
		int rate = 0, idx = 0;
		while(searchList.size() != 0) {
			for(int i = 0; i < searchList.size(); i++) {
				if(rate <= Integer.parseInt(searchList.get(i).getRate())) {
					rate = Integer.parseInt(searchList.get(i).getRate());
					idx = i;
				}
			}
			tempList.add(searchList.get(idx));
			searchList.remove(idx);
			idx = 0;
			rate = 0;
		}
		updateShops(tempList, curCate);
	}
	
	/**
	 * Selection sort by ascending distance; text such as "1.2km" parses to 1200 m, while "850m"
	 * has no "km", fails the parse and falls back to splitting on "m", giving 850. Ties go to the
	 * last index.
	 */
	private void sortByDist() {
		ArrayList<SearchData> tempList = new ArrayList<SearchData>();
		int dist = 999999, idx = 0, tempDist = 0;
		while(searchList.size() != 0) {
			for(int i = 0; i < searchList.size(); i++) {
				String[] t = searchList.get(i).getDistance().split("km");
				try {
					tempDist = (int)(Double.parseDouble(t[0]) * 1000);
				} catch(Exception e) {
					tempDist = (int)Double.parseDouble((t[0].split("m")[0]));
				}
				if(dist >= tempDist) {
					dist = tempDist;
					idx = i;
				}
			}
			tempList.add(searchList.get(idx));
			searchList.remove(idx);
			idx = 0;
			dist = 999999;
		}
		updateShops(tempList, curCate);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle b;
		// Only RESULT_OK is handled; cancelled screens leave the map as it was.
		switch (resultCode) {
			case Activity.RESULT_OK:
				b = intent.getExtras();
				switch(requestCode) {
					// Hallyu results leave route mode, then fall through so they are loaded like
					// search results.
					case NaviAttiProtocol.NAVI_FOR_HALLYU_REQ: {
						mLeftSlide.closeMenu();
						pathBar.setVisibility(View.GONE);
						searchBar.setVisibility(View.VISIBLE);
					}
					// falls through to load the returned results
					case NaviAttiProtocol.NAVI_FOR_SEARCH_LIST_REQ: {
						searchBarIcon.setImageResource(R.drawable.bt_search);
						searchTv.setTextColor(Color.BLACK);
						searchTv.setText(b.getString("name"));
						// Rebuilds the result set from the parallel lists, using the size of
						// nameList for every list.
						searchList = new ArrayList<SearchData>();
						
						for(int i = 0; i < b.getStringArrayList("nameList").size(); i++) {
							searchList.add(new SearchData(b.getStringArrayList("noList").get(i), b.getStringArrayList("nameList").get(i),
									b.getStringArrayList("lonList").get(i), b.getStringArrayList("latList").get(i),
									b.getStringArrayList("rateList").get(i), b.getStringArrayList("cateList").get(i),
									b.getStringArrayList("distList").get(i)));
						}

						// Fresh results get a new choice of sort button, no domain drawing and
						// category 0.
						isFirstLoaded = true;
						curDomain = -1;
						updateShops(searchList, 0);
					}
					break;
					case NaviAttiProtocol.NAVI_FOR_RESULT_LIST_REQ: {
						// Changing the page fires the pager listener, which moves the selected
						// icon on the map.
						resultVp.setCurrentItem(b.getInt("position"));
					}
					break;
					// Route mode replaces the search bar and sort buttons with the path bar.
					case NaviAttiProtocol.NAVI_FOR_GET_PATH_REQ: {
						pathStartTv.setText(b.getString("startName"));
						pathGoalTv.setText(b.getString("goalName"));
						searchBar.setVisibility(View.GONE);
						sortDistBtn.setVisibility(View.GONE);
						sortRateBtn.setVisibility(View.GONE);
						pathBar.setVisibility(View.VISIBLE);
						
						SimplePathData spd = new SimplePathData(b.getString("total"), b.getString("totalWalk"), b.getString("startWalk"),
								b.getString("subway"), b.getString("path"), b.getString("timeLine"), b.getString("countStation"),
								b.getStringArray("walk1A"), b.getStringArray("walk2A"), b.getStringArray("subwayA"));
						// Two pages are always present; one more is added for a single walking
						// leg, or two when startWalk is non-zero and differs from totalWalk.
						// Example: totalWalk 600 and startWalk 200 give four pages; 300 and 300
						// give three; totalWalk 0 gives two.
						pdList = new ArrayList<TotalPathData>();
						TotalPathData t = new TotalPathData(b.getString("startLoc"), b.getString("goalLoc"), 
								b.getString("startName"), b.getString("goalName"), spd);
						pdList.add(t);
						pdList.add(t);
						double totalWalk = Double.parseDouble(t.getSPD().getTotalWalk());
						double startWalk = Double.parseDouble(t.getSPD().getStartWalk());

						if(!t.getSPD().getSelectedPath().equals("") && totalWalk != 0) {
							if(totalWalk != startWalk && startWalk != 0) {
								// ### 有两段步行 ###
								pdList.add(t);
								pdList.add(t);
							} else {
								pdList.add(t);
							}
						}
						
						// The map is cleared before the legs are drawn. In each array, element 0
						// is passed as the edge and element 1 holds '#'-separated points.
						initMap();
						String[] w1 = spd.getWalk1Array();
						String[] w2 = spd.getWalk2Array();
						String[] s = spd.getSubwayArray();

						// The first walking leg is drawn from its first to its last point; with no
						// walk points but a subway leg, only the subway's first point is given as
						// the goal.
						if(w1.length > 1) {
							showPath(w1[1].split("\\#")[0],
									 w1[1].split("\\#")[w1[1].split("\\#").length - 1],
									 w1[1],
									 w1[0], 0, 1);
						} else if(s.length > 1){ // ### 得到起点 ###
							showPath("",
									 s[1].split("\\#")[0],
									 "", 
									 w1[0], 0, 1);
						}
						
						// The second walking leg is drawn the same way; with no walk points, the
						// goal is the last point of the subway text before its first '@'.
						if(w2.length > 1) {
							showPath(w2[1].split("\\#")[0],
									 w2[1].split("\\#")[w2[1].split("\\#").length - 1],
									 w2[1],
									 w2[0], 0, 2);
						} else if(s.length > 1){ // ### 得到终点 ###
							String[] temp = s[1].split("\\@");
							showPath(temp[0].split("\\#")[temp[0].split("\\#").length - 1],
									 "",
									 "", 
									 w2[0], 0, 2);
						} else showPath("", "", "", w2[0], 0, 2);
						
						// The subway leg is drawn last, so chkWS ends as 0 when a subway leg
						// exists and 1 when it does not, which roadChange then forwards.
						if(s.length > 1) {
							showPath(s[1].split("\\#")[0],
									 s[1].split("\\#")[s[1].split("\\#").length - 1],
									 s[1],
									 s[0], 0, 0);
						} else showPath("", "", "", s[0], 1, 0);
						
						// A new route adapter replaces the shop pager; switching pages stops any
						// tracking and asks the page to show that leg.
						TotalPathAdapter tPa = new TotalPathAdapter(getSupportFragmentManager(), pdList);
						resultVp.setAdapter(tPa);
						resultVp.setOnPageChangeListener(null);
						resultVp.setOnPageChangeListener(new OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int arg0) {}
							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
							@Override
							public void onPageSelected(int position) {
								if(isTracking != 0) walkPathFragment.stopTracking();
								setOnMyLoc(false);
								
								roadChange(position);
							}
						});
						resultPa.notifyDataSetChanged();
					}
					break;
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
		}
	}
	
	/**
	 * Starts a route search from the current location, or "0/0" when none is known, and clears the
	 * domain.
	 */
	public void getPath(String name, String goalLoc) {
		curDomain = -1;
		Intent intent = new Intent(this, GetPathActivity.class);
		Bundle b = new Bundle();
		if(l != null) {
			b.putString("curLoc", l.getLongitude()+"/"+l.getLatitude());
			b.putString("startLoc", l.getLongitude()+"/"+l.getLatitude());
		} else {
			b.putString("curLoc", "0/0");
			b.putString("startLoc", "0/0");
		}
		b.putString("goalLoc", goalLoc);
		b.putString("goalName", name);
		b.putString("startName", "我的位置");
		
		intent.putExtras(b);
		startActivityForResult(intent, NaviAttiProtocol.NAVI_FOR_GET_PATH_REQ);
		overridePendingTransition(R.drawable.activity_anim_down_in, R.drawable.activity_anim_hold);
	}

	public void goSOS() {
		Intent intent = new Intent(this, SOSActivity.class);
		startActivity(intent);
		overridePendingTransition(R.drawable.activity_anim_left_in, R.drawable.activity_anim_hold);
	}

	public void goTranslation() {
		Intent intent = new Intent(this, TranslationMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(R.drawable.activity_anim_left_in, R.drawable.activity_anim_hold);
	}

	public void goHallyu() {
		Intent intent = new Intent(this, HallyuActivity.class);
		// Opened for a result so the Hallyu choice is handled in onActivityResult.
		startActivityForResult(intent, NaviAttiProtocol.NAVI_FOR_HALLYU_REQ);
		overridePendingTransition(R.drawable.activity_anim_left_in, R.drawable.activity_anim_hold);
	}
	
	public void init() {
		// Returns to idle: hides the panel and sort and list buttons, shows the empty search bar,
		// clears the map and tracking, and resets the domain.
		mBottomSlide.setPanelState(PanelState.HIDDEN);
		searchBarIcon.setImageResource(R.drawable.bt_search);
		searchTv.setText("");
		searchedListBtn.setVisibility(View.GONE);
		cancelSearchBtn.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		pathBar.setVisibility(View.GONE);
		sortRateBtn.setVisibility(View.GONE);
		sortDistBtn.setVisibility(View.GONE);
		
		initMap();
		stopTracking();
		curDomain = -1;
	}
	
	private void setOnMyLoc(boolean b) {
		// Exactly one of the two location buttons is visible, matching onMyLoc.
		if(b) {
			myLocBtn.setVisibility(View.GONE);
			myLocOnBtn.setVisibility(View.VISIBLE);
			onMyLoc = true;
		} else {
			myLocBtn.setVisibility(View.VISIBLE);
			myLocOnBtn.setVisibility(View.GONE);
			onMyLoc = false;
		}
	}
	
	public void updateShops(final ArrayList<SearchData> sdl, final int cate){
		// Central path for showing shop lists: rebuilds the parallel lists and searchList from
		// sdl, chooses the buttons, draws markers and the domain, and installs a new ShopAdapter.
		cancelSearchBtn.setVisibility(View.VISIBLE);
		curCate = cate;
		noList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		distList = new ArrayList<String>();
		rateList = new ArrayList<String>();
		cateList = new ArrayList<String>();
		lonList = new ArrayList<String>();
		latList = new ArrayList<String>();
		searchList = sdl;
		
		for(int i = 0; i < sdl.size(); i++){
			noList.add(sdl.get(i).getNo());
			nameList.add(sdl.get(i).getName());
			lonList.add(sdl.get(i).getLongitude());
			latList.add(sdl.get(i).getLatitude());
			distList.add(sdl.get(i).getDistance());
			rateList.add(sdl.get(i).getRate());
			cateList.add(sdl.get(i).getCate());
		}
		
		if(nameList.size() > 1) {
			searchedListBtn.setVisibility(View.VISIBLE);
			// Category 9 never shows sort buttons; otherwise, on first load, non-null distances
			// mean the list is taken as distance order.
			if(cate != 9 && isFirstLoaded) {
				isFirstLoaded = false;
				if(distList.get(0) != null) {
					sortRateBtn.setVisibility(View.GONE);
					sortDistBtn.setVisibility(View.VISIBLE);
				} else {
					sortRateBtn.setVisibility(View.VISIBLE);
					sortDistBtn.setVisibility(View.GONE);
				}
			}
		} else {
			// With a single result its name fills the search bar.
			searchTv.setText(nameList.get(0));
			searchedListBtn.setVisibility(View.GONE);
			sortRateBtn.setVisibility(View.GONE);
			sortDistBtn.setVisibility(View.GONE);
		}
		
		initMap();
		// An ArrayList prints as "[a, b]", which the page reads as an array: lon [127.0, 127.1]
		// with lat [37.5, 37.6] and cate 3 gives storeLocation([127.0, 127.1], [37.5, 37.6],3, 0).
		showShops(lonList, latList, cate);
		drawDomain(curDomain+".txt");
		
		// Category 9 puts the ShopAdapter into its alternate mode (the true flag).
		if(cate == 9) {
			resultPa = new ShopAdapter(getSupportFragmentManager(), sdl, true);
		} else {
			resultPa = new ShopAdapter(getSupportFragmentManager(), sdl, false);
		}
		resultVp.setAdapter(resultPa);
		// Selecting a page leaves follow mode and highlights the matching marker.
		resultVp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				setOnMyLoc(false);
				moveSelIcon(position, cate);
			}
		});
		// COLLAPSED shows the panel even if init had hidden it.
		mBottomSlide.setPanelState(PanelState.COLLAPSED);
	}
	
	/**
	 * Only the walking legs (1 and 2) are stored, for drawTracking to find their final point; the
	 * subway leg (0) is ignored.
	 */
	private void saveWalkPath(int i, String path) {
		if(i == 1) {
			walkPath1 = path;
		} else if(i == 2) {
			walkPath2 = path;
		}
	}

	@SuppressLint("ShowToast")
	public void moveLoc(String s) {
		setOnMyLoc(false);
		String[] locLonLat = s.split("/");
		moveLocJS(locLonLat[1], locLonLat[0]);
		cancelSearchBtn.setVisibility(View.VISIBLE);
		searchedListBtn.setVisibility(View.GONE);
		sortRateBtn.setVisibility(View.GONE);
		sortDistBtn.setVisibility(View.GONE);
		mBottomSlide.setPanelState(PanelState.HIDDEN);
		searchBarIcon.setImageResource(R.drawable.bt_search);
	}
	
	public void setSearchTv(String s) {
		// Showing search text always switches the top bar from route mode back to search mode.
		pathBar.setVisibility(View.GONE);
		searchBar.setVisibility(View.VISIBLE);
		searchTv.setText(s);
	}

	public void closeLeftMenu() {
		mLeftSlide.closeMenu();
	}
	
	public void closeRightMenu() {
		mRightSlide.closeMenu();
	}
	
	public boolean getBottomStat() {
		// True when the panel is showing but not fully expanded.
		return (mBottomSlide.getPanelState() == PanelState.COLLAPSED || mBottomSlide.getPanelState() == PanelState.ANCHORED) ? true : false;
	}
	
	public void expandBottomPanel() {
		mBottomSlide.setPanelState(PanelState.EXPANDED);
	}
	
	public void collapsBottomPanel() {
		mBottomSlide.setPanelState(PanelState.COLLAPSED);
	}
	
	public Location getCurLoc() {
		return l;
	}
	
	public void initMap() {
		mapView.loadUrl("javascript:initMap()");
	}
	
	@SuppressLint("ShowToast")
	private void showMyLoc() {
		if(l == null) {
			Toast.makeText(context, "正在获取GPS信息.\n请稍后.", Toast.LENGTH_LONG).show();
		} else {
			mapView.loadUrl("javascript:showMyLoc('"+l.getLongitude()+"', '"+l.getLatitude()+"')");
			setOnMyLoc(true);
		}
	}
	
	private void markMyLoc() {
		// The heading is truncated to whole degrees before being sent with the position.
		mapView.loadUrl("javascript:myLocation("+ l.getLongitude()+", "+ l.getLatitude()+", "+ (int) result_data[0]+")");
	}
	
	private void moveLocJS(String lon, String lat) {
		// Unlike showMyLoc, the coordinates are sent unquoted as numbers.
		mapView.loadUrl("javascript:showMyLoc("+ lon +", "+ lat +")");
	}
	
	private void showShops(ArrayList<String> lon, ArrayList<String> lat, int cate) {
		mapView.loadUrl("javascript:storeLocation("+ lon +", "+ lat + "," + cate + ", 0)");
		// The first shop is highlighted straight after the markers are drawn.
		moveSelIcon(0, cate);
	}
	
	private void moveSelIcon(int position, int cate) {
		mapView.loadUrl("javascript:moveSelIcon("+ position + ", "+ cate + ")");
	}
	
	@SuppressLint("ShowToast")
	public void drawTracking(int position, WalkPathFragment wpf) {
		if(isTracking == 0) {
			isTracking = position;
			walkPathFragment = wpf;
		}
		myLoc = l.getLongitude() + "/" + l.getLatitude();
		guidedPath += myLoc+"#";
		
		if(position == 1) {
			String[] t = walkPath1.split("#");
			mapView.loadUrl("javascript:drawTracking('"+guidedPath.substring(0,guidedPath.length()-1)+"', '" + t[t.length - 1] + "')");
		} else {
			String[] t = walkPath2.split("#");
			mapView.loadUrl("javascript:drawTracking('"+guidedPath.substring(0,guidedPath.length()-1)+"', '" + t[t.length - 1] + "')");
		}
		showMyLoc();
	}
	
	public void stopTracking() {
		// Clears every tracking field and follow mode before telling the page to remove the
		// tracking line.
		isTracking = 0;
		guidedPath = "";
		myLoc = "";
		walkPathFragment = null;
		setOnMyLoc(false);
		mapView.loadUrl("javascript:stopTracking()");
	}
	
	public void showPath(String start, String goal, String point, String edge, int c, int pos) {
		// Walking legs (1 and 2) are drawn with a final flag 0 and anything else with 1; c is kept
		// in chkWS for roadChange.
		String path;
		chkWS = c;
		if(pos == 1 || pos == 2) {
			path = "javascript:drawWay('"+start+"', '"+goal+"', '"+point+"', '"+edge+"', 0)";
		} else {
			path = "javascript:drawWay('"+start+"', '"+goal+"', '"+point+"', '"+edge+"', 1)";
		}
		
		saveWalkPath(pos, point);
		mapView.loadUrl(path);
	}
	
	private void roadChange(int position) {
		// The page index is sent quoted, and chkWS unquoted.
		mapView.loadUrl("javascript:roadChange('"+position+"', "+chkWS+")");
	}
	
	public void drawDomain(String s){
		Log.d("TESTDOMAIN", s);
		mapView.loadUrl("javascript:drawDomain('"+s+"')");
	}
	
	@JavascriptInterface
	public void getLonLatForTouch(final String lon, final String lat) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String addr = findAddress(Double.parseDouble(lat), Double.parseDouble(lon));
				if(addr.length() > 5) addr = addr.substring(5);
				searchList = new ArrayList<SearchData>();
				searchList.add(new SearchData("0", addr, lon+"", lat+"", "0", "0", "0"));
				
				// Bottom slide
				resultPa = null;
				resultPa = new TouchAdapter(getSupportFragmentManager(), searchList);
				resultVp.setAdapter(resultPa);
				resultPa.notifyDataSetChanged();
				searchTv.setText(addr);
				searchBarIcon.setImageResource(R.drawable.bt_search);
				searchedListBtn.setVisibility(View.GONE);
				
				sortDistBtn.setVisibility(View.GONE);
				sortRateBtn.setVisibility(View.GONE);
				cancelSearchBtn.setVisibility(View.VISIBLE);
				
				if(mBottomSlide.getPanelState() == PanelState.HIDDEN) {
					mBottomSlide.setPanelState(PanelState.COLLAPSED);
				}
			}
		});
	}
	
	/**
	 * Reverse-geocodes with a Korean locale and returns the first address line; an empty string
	 * comes back on an IOException or when nothing is found.
	 */
	private String findAddress (double lat, double lng) {
		String res = "";
		Geocoder geocoder = new Geocoder(this, Locale.KOREA);
		if (geocoder != null) {
			try {
			List<Address> address = geocoder.getFromLocation(lat, lng, 1);
				if (address != null && address.size() > 0) {
					res = address.get(0).getAddressLine(0).toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	@JavascriptInterface
	public void setPageIndex(final String position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				resultVp.setCurrentItem(Integer.parseInt(position));
			}
		});
	}
	
	@JavascriptInterface
	@SuppressLint("ShowToast")
	public void showArrived() {
		Toast.makeText(context, "恭喜,您已到达目的地.", Toast.LENGTH_LONG).show();
		handler.post(new Runnable(){
			@Override
			public void run() {
				walkPathFragment.stopTracking();
			}
		});
	}
	
	@SuppressLint("ShowToast")
	public void getCate(String loc, int cate, int no) {
		searchBarIcon.setImageResource(R.drawable.bt_search);
		curDomain = no; 
		String[] locLonLat = loc.split("/");
		if(loc.equals("curLoc")) {
			// 현위치기준으로
			if(l == null) {
				Toast.makeText(context, "请开启GPS.", Toast.LENGTH_LONG).show();
			} else {
				new SearchController(NaviAttiProtocol.SEARCH_CATE_REQ, new BasicNameValuePair[]{
						new BasicNameValuePair("goal_lat", l.getLatitude()+""),
						new BasicNameValuePair("goal_lon", l.getLongitude()+""),
						new BasicNameValuePair("lat", l.getLatitude()+""),
						new BasicNameValuePair("lon", l.getLongitude()+""),
						new BasicNameValuePair("cate_type", cate+"")
					}, null, this, cate).start();
			}
		} else {
			// 선택한 도메인 근처
			if(l == null) {
				new SearchController(NaviAttiProtocol.SEARCH_CATE_REQ, new BasicNameValuePair[]{
						new BasicNameValuePair("goal_lat", locLonLat[0]),
						new BasicNameValuePair("goal_lon", locLonLat[1]),
						new BasicNameValuePair("lat", "0"),
						new BasicNameValuePair("lon", "0"),
						new BasicNameValuePair("cate_type", cate+"")
					}, null, this, cate).start();
			} else {
				new SearchController(NaviAttiProtocol.SEARCH_CATE_REQ, new BasicNameValuePair[]{
						new BasicNameValuePair("goal_lat", locLonLat[0]),
						new BasicNameValuePair("goal_lon", locLonLat[1]),
						new BasicNameValuePair("lat", l.getLatitude()+""),
						new BasicNameValuePair("lon", l.getLongitude()+""),
						new BasicNameValuePair("cate_type", cate+"")
					}, null, this, cate).start();
			}
		}
	}
	
	/**
	 * Switches the search bar to the advertisement view and requests ad list i, with "0"
	 * coordinates when no location is known.
	 */
	public void getAD(int i) {
		curDomain = -1;
		searchBarIcon.setImageResource(R.drawable.icon_event);
		setSearchTv("优惠信息");
		sortDistBtn.setVisibility(View.GONE);
		sortRateBtn.setVisibility(View.GONE);
		if(l == null) {
			new AdController(NaviAttiProtocol.AD_INFO_REQ, new BasicNameValuePair[]{
					new BasicNameValuePair("lat", "0"),
					new BasicNameValuePair("lon", "0"),
					new BasicNameValuePair("ad_no", i+"")
				}, this, null, i, "").start();
		} else {
			new AdController(NaviAttiProtocol.AD_INFO_REQ, new BasicNameValuePair[]{
					new BasicNameValuePair("lat", l.getLatitude()+""),
					new BasicNameValuePair("lon", l.getLongitude()+""),
					new BasicNameValuePair("ad_no", i+"")
				}, this, null, i, "").start();
		}
	}
	
	@SuppressLint("ShowToast")
	public void getFavFromLM() {
		dba = new DBAdapter(context);
		dba.open();
		
		searchList = new ArrayList<SearchData>();
		Cursor c = dba.getAllFavorite();
		if(c.getCount() > 0) {
			searchBarIcon.setImageResource(R.drawable.icon_favorite2);
			c.moveToLast();
			SearchData s1 = new SearchData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), null, c.getString(4), null);
			searchList.add(s1);
			while(c.moveToPrevious()){
				SearchData s2 = new SearchData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), null, c.getString(4), null);
				searchList.add(s2);
			}
			curDomain = -1;
			isFirstLoaded = true;
			updateShops(searchList, 0);
			setSearchTv("收藏");
			sortRateBtn.setVisibility(View.GONE);
			sortDistBtn.setVisibility(View.GONE);
		} else {
			init();
			Toast.makeText(this, "您没有任何收藏.", Toast.LENGTH_LONG).show();
		}
		c.close();
		dba.close();
	}
	
	/**
	 * True when any favourite row exists for no; each helper opens its own DBAdapter and closes
	 * cursor and adapter before returning.
	 */
	public boolean getFav(String no){
		boolean z;
		dba = new DBAdapter(context);
		dba.open();
		
		Cursor c = dba.getFavorite(no);
		if(c.getCount() > 0){
			c.close();
			dba.close();
			z = true;
		} else {
			c.close();
			dba.close();
			z = false;
		}
		return z;
	}
	
	/**
	 * Same pattern as getFav, against the review table.
	 */
	public boolean getRev(String no) {
		boolean z;
		dba = new DBAdapter(context);
		dba.open();
		
		Cursor c = dba.getReview(no);
		if (c.getCount() > 0) {
			c.close();
			dba.close();
			z = true;
		} else {
			c.close();
			dba.close();
			z = false;
		}
		return z;
	}
	
	/**
	 * Same pattern as getFav, against the advertisement-review table.
	 */
	public boolean getADRev(String no) {
		boolean z;
		dba = new DBAdapter(context);
		dba.open();
		
		Cursor c = dba.getADReview(no);
		if (c.getCount() > 0) {
			c.close();
			dba.close();
			z = true;
		} else {
			c.close();
			dba.close();
			z = false;
		}
		return z;
	}
	
	/**
	 * Collects column 0 of every review row; the cursor starts before the first row, so moveToNext
	 * visits each row once.
	 */
	public ArrayList<String> getAllRev() {
		ArrayList<String> resultL = new ArrayList<String>();
		dba = new DBAdapter(context);
		dba.open();
		
		Cursor c = dba.getAllReview();
		if (c.getCount() > 0) {
			while(c.moveToNext()) {
				resultL.add(c.getString(0));
			}
		}
		c.close();
		dba.close();
		return resultL;
	}
	
	/**
	 * Same as getAllRev, for advertisement reviews.
	 */
	public ArrayList<String> getAllADRev() {
		ArrayList<String> resultL = new ArrayList<String>();
		dba = new DBAdapter(context);
		dba.open();
		
		Cursor c = dba.getAllADReview();
		if (c.getCount() > 0) {
			while(c.moveToNext()) {
				resultL.add(c.getString(0));
			}
		}
		c.close();
		dba.close();
		return resultL;
	}
	
	/**
	 * Each write opens a fresh adapter and closes it straight after the single call.
	 */
	public void insertFav(String no, String name, String lon, String lat, String cate){
		dba = new DBAdapter(context);
		dba.open();
		
		dba.insertFavorite(no, name, lon, lat, cate);
		
		dba.close();
	}
	
	public void insertRev(String no, String shopNo) {
		Log.d("REV", no+"");
		
		dba = new DBAdapter(context);
		dba.open();

		dba.insertReview(no, shopNo);

		dba.close();
	}
	
	public void insertADRev(String no, String shopNo) {
		Log.d("ADREV", no+"");
		
		dba = new DBAdapter(context);
		dba.open();

		dba.insertADReview(no, shopNo);

		dba.close();
	}
	
	public void delFav(String no) {
		dba = new DBAdapter(context);
		dba.open();
		
		dba.delFavorite(no);
		
		dba.close();
	}
	
	public void delRev(String no) {
		dba = new DBAdapter(context);
		dba.open();
		
		dba.delReview(no);
		
		dba.close();
	}
	
	public void delADRev(String no) {
		dba = new DBAdapter(context);
		dba.open();
		
		dba.delADReview(no);
		
		dba.close();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void exitApp() {
		// After moving the task back and finishing, the process is killed, so nothing of the app
		// keeps running in it.
		moveTaskToBack(true);
		finish();
		
		int pid = Process.myPid();
		Process.killProcess(pid);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Opens the review list for a shop, or for an advertisement when isAd is true.
	 */
	public void showMoreRev(boolean isAd, String no) {
		Intent i = new Intent(this, ReviewListActivity.class);
		Bundle b = new Bundle();
		Log.d("!@#", isAd+"");
		b.putBoolean("isAd", isAd);
		b.putString("shopNo", no);
		i.putExtras(b);
		startActivity(i);
	}
}
