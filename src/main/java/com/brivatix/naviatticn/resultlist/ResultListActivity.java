/*
 * Shows search results handed in by the caller and reports which one the user picked. onCreate
 * reads seven parallel string lists from the launching intent and zips them, index by index, into
 * SearchData rows. It binds those rows to a SearchAdapter. Tapping a row returns its position with
 * RESULT_OK, and the back button returns RESULT_CANCELED; both close the screen with the same exit
 * animation.
 */
package com.brivatix.naviatticn.resultlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.SearchData;
import com.brivatix.naviatticn.searchadapter.SearchAdapter;

import java.util.ArrayList;

public class ResultListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private Context context = this;
	
	/**
	 * Parallel lists from the intent extras: entry i of each list describes the same result.
	 */
	private ArrayList<String> noList, nameList, distList, rateList, cateList, lonList, latList;
	private ArrayList<SearchData> sl;
	private ListView resultLv;
	private SearchAdapter sa;
	private Button backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_list);
		
		resultLv = (ListView) findViewById(R.id.result_list);
		backBtn = (Button) findViewById(R.id.result_list_back_btn);
		backBtn.setOnClickListener(this);
		
		Bundle b = getIntent().getExtras();
		noList = b.getStringArrayList("noList");
		nameList = b.getStringArrayList("nameList");
		distList = b.getStringArrayList("distList");
		rateList = b.getStringArrayList("rateList");
		cateList = b.getStringArrayList("cateList");
		lonList = b.getStringArrayList("lonList");
		latList = b.getStringArrayList("latList");
		
		sl = new ArrayList<SearchData>();
		// nameList sets the row count, so every other list must hold at least as many entries or
		// get(i) throws; for example, 5 names need 5 entries in each list.
		for (int i = 0; i < nameList.size(); i++) {
			sl.add(new SearchData(noList.get(i), nameList.get(i), lonList.get(i), latList.get(i), 
					rateList.get(i), cateList.get(i), distList.get(i)));
		}
		
		sa = new SearchAdapter(context, R.layout.item_search, sl, null);
		resultLv.setAdapter(sa);
		resultLv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_list_back_btn:
			setResult(RESULT_CANCELED);
			finish();
			// Runs after finish and replaces the default exit animation with the slide-out one.
			overridePendingTransition(0, R.drawable.activity_anim_left_out);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Rows were built in list order, so this position is also index i of the lists the caller
		// sent.
		b.putInt("position", position);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(0, R.drawable.activity_anim_left_out);
	}
	
}
