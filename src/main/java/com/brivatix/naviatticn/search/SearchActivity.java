/*
 * Shows a search screen that lists stored search history from a local database until the user
 * types. Each text change then sends a network search, and the returned results appear in a second
 * list. The isHistory flag, set in afterTextChanged, tells onItemClick which list a tapped
 * position indexes. The SearchController is handed this activity, and its public methods
 * (updateSearchList, addSearchList, addListIndex and setLock) let results and paging state be
 * updated from outside. Picking a result, tapping the my-location row or submitting a keyword
 * packs parallel string lists into the result intent, records history where it applies, and
 * finishes.
 */
package com.brivatix.naviatticn.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.db.DBAdapter;
import com.brivatix.naviatticn.item.HistoryData;
import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.network.NaviAttiProtocol;
import com.brivatix.naviatticn.network.SearchController;
import com.brivatix.naviatticn.searchadapter.HistoryAdapter;
import com.brivatix.naviatticn.searchadapter.SearchAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends Activity implements OnEditorActionListener, OnItemClickListener, OnClickListener, OnScrollListener, TextWatcher {

	private LinearLayout emptyLl;
	private LinearLayout allHistoryDelLl;
	private LinearLayout myLocLl;
	private EditText searchEt;
	private Button returnBtn;
	private Button cancelBtn;
	private ListView searchLv;
	private ListView historyLv;
	private Button allHistoryDelBtn;

	private HistoryAdapter ha;
	private SearchAdapter sa;
	private DBAdapter dba;

	/**
	 * Read from the launching intent. When true, the my-location row is shown, finishing uses the
	 * slide animation, and keyboard search refuses to return the whole result list.
	 */
	private boolean fromGP;
	private double lat;
	private double lon;
	/**
	 * Sent as search_index with each request. onScroll only asks for more when this is a multiple
	 * of 15, so 15 or 30 triggers a request and 22 does not. afterTextChanged resets it to 0 for
	 * each new query.
	 */
	private int listIndex;

	private ArrayList<HistoryData> historyList;
	private ArrayList<SearchData> searchList;

	private Context context = this;
	/**
	 * Starts true, so no paging request goes out until setLock(false) is called. onScroll sets it
	 * back to true before each request, so repeated scroll callbacks send only one.
	 */
	private boolean lock = true;
	/**
	 * True while the history list is visible; afterTextChanged flips it as the text becomes
	 * non-empty or empty.
	 */
	private boolean isHistory = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Assumes the launching intent carries extras; fromGP is read first because it decides
		// whether the my-location row is wired up.
		fromGP = getIntent().getExtras().getBoolean("fromGP");
		if (fromGP) {
			setMyLoc();
		}
		lat = getIntent().getExtras().getDouble("lat");
		lon = getIntent().getExtras().getDouble("lon");
		listIndex = 0;

		// setBar attaches the text listener, but afterTextChanged only fires on later edits, by
		// which time setList has assigned the views it touches.
		setBar();
		setList();
	}

	private void setMyLoc() {
		myLocLl = (LinearLayout) findViewById(R.id.my_loc_ll);
		myLocLl.setOnClickListener(this);
		myLocLl.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the history list newest-first by walking the cursor from its last row backwards, so
	 * stored rows A, B, C become C, B, A. The adapter and list listeners are attached only when
	 * history exists, so ha stays null when it is empty. The database is opened and closed around
	 * this read.
	 */
	private void setList() {
		emptyLl = (LinearLayout) findViewById(R.id.empty);
		allHistoryDelLl = (LinearLayout) findViewById(R.id.all_history_del_ll);
		searchLv = (ListView) findViewById(R.id.search_list);
		historyLv = (ListView) findViewById(R.id.history_list);
		allHistoryDelBtn = (Button) findViewById(R.id.all_history_del_btn);
		allHistoryDelBtn.setOnClickListener(this);

		dba = new DBAdapter(context);
		dba.open();

		historyList = new ArrayList<HistoryData>();
		Cursor c = dba.getAllHistory();
		if (c.getCount() > 0) {
			emptyLl.setVisibility(View.GONE);
			allHistoryDelLl.setVisibility(View.VISIBLE);

			c.moveToLast();
			HistoryData h;
			// Columns 0 to 3 are read as strings and column 4 as the short entry type.
			h = new HistoryData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getShort(4));
			historyList.add(h);
			while (c.moveToPrevious()) {
				h = new HistoryData(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getShort(4));
				historyList.add(h);
			}
			ha = new HistoryAdapter(context, R.layout.item_history, historyList, this);
			historyLv.setAdapter(ha);
			historyLv.setOnItemClickListener(this);
			historyLv.setOnScrollListener(this);
		}
		c.close();
		dba.close();

		searchList = new ArrayList<SearchData>();
		searchLv.setOnItemClickListener(this);
		searchLv.setOnScrollListener(this);
	}

	private void setBar() {
		returnBtn = (Button) findViewById(R.id.search_return_btn);
		returnBtn.setOnClickListener(this);
		searchEt = (EditText) findViewById(R.id.search_bar_edit);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(this);
		cancelBtn = (Button) findViewById(R.id.search_bar_cancel);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Replaces the result list and builds a fresh adapter that also receives the current query
	 * text. The cancel button calls it with an empty list to clear the results.
	 */
	public void updateSearchList(ArrayList<SearchData> sdl) {
		searchList = sdl;
		sa = new SearchAdapter(context, R.layout.item_search, searchList, searchEt.getText().toString());
		searchLv.setAdapter(sa);
	}

	public void addListIndex(int x) {
		listIndex += x;
	}

	/**
	 * Appends the next page into the same list object the current adapter holds, so
	 * notifyDataSetChanged redraws it. This relies on sa having been created by an earlier
	 * updateSearchList.
	 */
	public void addSearchList(ArrayList<SearchData> sdl) {
		searchList.addAll(sdl);
		if (sdl != null) {
			sa.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so position indexes historyList or searchList depending
		// on which list is showing.
		if (isHistory) {
			HistoryData hd = historyList.get(position);
			// A list-type entry is a stored keyword rather than a place. Putting it back into the
			// text box runs a new search through afterTextChanged, and it is recorded again as
			// keyword history with id "-1" and no coordinates.
			if (hd.getType() == NaviAttiProtocol.HISTORY_TYPE_LIST) {
				searchEt.setText(hd.getName());
				dba.open();
				dba.insertHistory("-1", hd.getName(), null, null, NaviAttiProtocol.HISTORY_TYPE_LIST);
				dba.close();
			} else {
				sendResult(hd.getNo(), hd.getName(), hd.getLongitude(), hd.getLatitude(), null, null, hd.getType() + "");
			}
		} else {
			SearchData sd = searchList.get(position);
			sendResult(sd.getNo(), sd.getName(), sd.getLongitude(), sd.getLatitude(), sd.getDistance(), sd.getRate(), sd.getCate());
		}
	}

	/**
	 * Wraps a single place into one-element lists so the receiver reads the same keys as the
	 * multi-result return in onEditorAction. cate is parsed as an integer for the history row, so
	 * it must be a numeric string. The finish animation is chosen by fromGP.
	 */
	private void sendResult(String no, String name, String lon, String lat, String distance, String rate, String cate) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("name", name);
		ArrayList<String> noList = new ArrayList<String>();
		noList.add(no);
		ArrayList<String> nameList = new ArrayList<String>();
		nameList.add(name);
		ArrayList<String> lonList = new ArrayList<String>();
		lonList.add(lon);
		ArrayList<String> latList = new ArrayList<String>();
		latList.add(lat);
		ArrayList<String> distList = new ArrayList<String>();
		distList.add(distance);
		ArrayList<String> rateList = new ArrayList<String>();
		rateList.add(rate);
		ArrayList<String> cateList = new ArrayList<String>();
		cateList.add(cate);
		b.putStringArrayList("noList", noList);
		b.putStringArrayList("nameList", nameList);
		b.putStringArrayList("distList", distList);
		b.putStringArrayList("rateList", rateList);
		b.putStringArrayList("cateList", cateList);
		b.putStringArrayList("lonList", lonList);
		b.putStringArrayList("latList", latList);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);

		dba.open();
		// The my-location row passes this fixed name, so that pick is never stored as history.
		if (!name.equals("我的位置")) {
			dba.insertHistory(no, name, lon, lat, Integer.parseInt(cate));
		}
		dba.close();

		finish();
		if (fromGP) {
			overridePendingTransition(R.drawable.activity_anim_left_in, R.drawable.activity_anim_right_out);
		} else {
			overridePendingTransition(0, R.drawable.activity_anim_fade_out);
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the search action is handled. Returning false lets the default editor handling run
		// as well.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (v.getText().toString().equals("")) {
				searchEt.requestFocus();
				Toast.makeText(getApplicationContext(), "请输入关键字.", Toast.LENGTH_LONG).show();
			} else {
				// searchList holds whatever the latest response delivered; if it is empty there is
				// nothing to return.
				if (searchList.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有相关搜索内容. 请重新输入.", Toast.LENGTH_LONG).show();
				} else if (!fromGP) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					String name = searchEt.getText().toString();
					b.putString("name", name);
					ArrayList<String> noList = new ArrayList<String>();
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> distList = new ArrayList<String>();
					ArrayList<String> rateList = new ArrayList<String>();
					ArrayList<String> cateList = new ArrayList<String>();
					ArrayList<String> lonList = new ArrayList<String>();
					ArrayList<String> latList = new ArrayList<String>();

					for (int i = 0; i < searchList.size(); i++) {
						noList.add(searchList.get(i).getNo());
						nameList.add(searchList.get(i).getName());
						lonList.add(searchList.get(i).getLongitude());
						latList.add(searchList.get(i).getLatitude());
						distList.add(searchList.get(i).getDistance());
						rateList.add(searchList.get(i).getRate());
						cateList.add(searchList.get(i).getCate());
					}
					b.putStringArrayList("noList", noList);
					b.putStringArrayList("nameList", nameList);
					b.putStringArrayList("distList", distList);
					b.putStringArrayList("rateList", rateList);
					b.putStringArrayList("cateList", cateList);
					b.putStringArrayList("lonList", lonList);
					b.putStringArrayList("latList", latList);
					intent.putExtras(b);
					setResult(RESULT_OK, intent);
					dba.open();
					dba.insertHistory("-1", name, null, null, NaviAttiProtocol.HISTORY_TYPE_LIST);
					dba.close();
					finish();
					overridePendingTransition(0, R.drawable.activity_anim_fade_out);
				} else {
					Toast.makeText(getApplicationContext(), "请选择一个结果.", Toast.LENGTH_LONG).show();
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_return_btn:
			onBackPressed();
			break;
		case R.id.search_bar_cancel:
			// Clearing the text runs afterTextChanged's empty branch, which shows history again;
			// the search list then gets an empty adapter.
			searchEt.setText("");
			this.updateSearchList(new ArrayList<SearchData>());
			break;
		case R.id.my_loc_ll:
			// Sends the current coordinates as strings with category "0", so Integer.parseInt in
			// sendResult succeeds even though history is skipped.
			sendResult("-1", "我的位置", lon + "", lat + "", "0", "0", "0");
			break;
		case R.id.all_history_del_btn:
			// Removes from the end backwards so that deleting index i does not shift entries not
			// yet visited. Each database row is deleted by name.
			for (int i = historyList.size() - 1; i >= 0; i--) {
				dba.open();
				dba.delHistory(historyList.get(i).getName());
				dba.close();
				historyList.remove(i);
			}
			allHistoryDelLl.setVisibility(View.GONE);
			emptyLl.setVisibility(View.VISIBLE);
			ha.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	/**
	 * Any scroll state change on either list hides the soft keyboard.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 15 rows total and 8 visible, count is 7; a first visible row of 7 or more
		// means the last row is on screen.
		int count = totalItemCount - visibleItemCount;
		if (firstVisibleItem >= count && totalItemCount != 0 && listIndex % 15 == 0 && !lock) {
			lock = true;
			NameValuePair[] reqStr;
			// A query containing a space is split into name and detail, so "cafe north" sends
			// search_name "cafe" and search_detail "north". If the split yields one word, as "cafe
			// " gives ["cafe"], words[1] throws and the catch sends the name only. A lone " "
			// splits to an empty array, so the length guard sends nothing.
			if (spaceCheck(searchEt.getText().toString())) {
				String[] words = searchEt.getText().toString().split(" ");
				try {
					reqStr = new NameValuePair[5];
					reqStr[0] = new BasicNameValuePair("lat", lat + "");
					reqStr[1] = new BasicNameValuePair("lon", lon + "");
					reqStr[2] = new BasicNameValuePair("search_name", words[0]);
					reqStr[3] = new BasicNameValuePair("search_detail", words[1]);
					reqStr[4] = new BasicNameValuePair("search_index", listIndex + "");
					// Passes this activity so the controller can call back with results and paging
					// state.
					SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ_MORE, reqStr, this, null, 0);
					sc.start();
				} catch (ArrayIndexOutOfBoundsException e) {
					if (words.length > 0) {
						reqStr = new NameValuePair[4];
						reqStr[0] = new BasicNameValuePair("lat", lat + "");
						reqStr[1] = new BasicNameValuePair("lon", lon + "");
						reqStr[2] = new BasicNameValuePair("search_name", words[0]);
						reqStr[3] = new BasicNameValuePair("search_index", listIndex + "");
						SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ_MORE, reqStr, this, null, 0);
						sc.start();
					}
				}
			} else {
				reqStr = new NameValuePair[4];
				reqStr[0] = new BasicNameValuePair("lat", lat + "");
				reqStr[1] = new BasicNameValuePair("lon", lon + "");
				reqStr[2] = new BasicNameValuePair("search_name", searchEt.getText() + "");
				reqStr[3] = new BasicNameValuePair("search_index", listIndex + "");
				SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ_MORE, reqStr, this, null, 0);
				sc.start();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// For a new non-empty query, paging resets, the result list replaces history, and a
		// first-page request goes out with index 0.
		if (s.length() > 0) {
			listIndex = 0;
			cancelBtn.setVisibility(View.VISIBLE);
			if (emptyLl.getVisibility() == View.VISIBLE) {
				emptyLl.setVisibility(View.GONE);
			}
			isHistory = false;
			historyLv.setVisibility(View.GONE);
			allHistoryDelLl.setVisibility(View.GONE);
			searchLv.setVisibility(View.VISIBLE);
			NameValuePair[] reqStr;
			if (spaceCheck(s.toString())) {
				String[] words = s.toString().split(" ");
				try {
					reqStr = new NameValuePair[5];
					reqStr[0] = new BasicNameValuePair("lat", lat + "");
					reqStr[1] = new BasicNameValuePair("lon", lon + "");
					reqStr[2] = new BasicNameValuePair("search_name", words[0]);
					reqStr[3] = new BasicNameValuePair("search_detail", words[1]);
					reqStr[4] = new BasicNameValuePair("search_index", listIndex + "");
					SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ, reqStr, this, null, 0);
					sc.start();
				} catch (ArrayIndexOutOfBoundsException e) {
					if (words.length > 0) {
						reqStr = new NameValuePair[4];
						reqStr[0] = new BasicNameValuePair("lat", lat + "");
						reqStr[1] = new BasicNameValuePair("lon", lon + "");
						reqStr[2] = new BasicNameValuePair("search_name", words[0]);
						reqStr[3] = new BasicNameValuePair("search_index", listIndex + "");
						SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ, reqStr, this, null, 0);
						sc.start();
					}
				}
			} else {
				reqStr = new NameValuePair[4];
				reqStr[0] = new BasicNameValuePair("lat", lat + "");
				reqStr[1] = new BasicNameValuePair("lon", lon + "");
				reqStr[2] = new BasicNameValuePair("search_name", s + "");
				reqStr[3] = new BasicNameValuePair("search_index", listIndex + "");
				SearchController sc = new SearchController(NaviAttiProtocol.SEARCH_REQ, reqStr, this, null, 0);
				sc.start();
			}
		} else {
			// When the text is empty, history returns, showing the delete-all row if entries exist
			// or the empty hint otherwise.
			cancelBtn.setVisibility(View.GONE);
			isHistory = true;
			historyLv.setVisibility(View.VISIBLE);
			if (historyList.size() > 0) {
				allHistoryDelLl.setVisibility(View.VISIBLE);
			} else {
				emptyLl.setVisibility(View.VISIBLE);
			}
			searchLv.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true as soon as one ASCII space is found; tabs and other whitespace do not count.
	 */
	public boolean spaceCheck(String s) {
		boolean check = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				check = true;
				break;
			}
		}
		return check;
	}

	/**
	 * Public so code holding this activity can reopen paging once a page has been handled.
	 */
	public void setLock(boolean b) {
		this.lock = b;
	}

	/**
	 * Deletes one history row by name, opening and closing the database around the call. It is
	 * public so code holding this activity, such as the HistoryAdapter built in setList, can call
	 * it.
	 */
	public void delHistory(String name) {
		dba.open();
		dba.delHistory(name);
		dba.close();
	}

	/**
	 * Switches the history area to the empty hint, for use once no history entries remain.
	 */
	public void setEmpty() {
		allHistoryDelLl.setVisibility(View.GONE);
		emptyLl.setVisibility(View.VISIBLE);
	}
}
