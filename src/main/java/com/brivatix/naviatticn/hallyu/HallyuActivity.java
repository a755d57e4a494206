/*
 * Shows a scrolling list of Hallyu items loaded from the network in pages, opens a detail dialog
 * on tap, and returns a chosen place to the calling screen. onCreate requests the first page at
 * the current index. The public methods updateList, addList, addListIndex, resetList and setLock
 * replace or extend the list, advance the index and release the scroll lock. Reaching the list end
 * requests the next page once until the lock is cleared. The dialog's go button calls goToPOI, and
 * sendResult puts the place into the result intent and finishes.
 */
package com.brivatix.naviatticn.hallyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.hallyuadapter.HallyuAdapter;
import com.brivatix.naviatticn.item.HallyuData;
import com.brivatix.naviatticn.network.HallyuController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HallyuActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Context context;

	private Button backBtn;
	private ListView hallyuLv;

	private HallyuAdapter ha;
	private ArrayList<HallyuData> hallyuList;
	/**
	 * This is the count of loaded items as advanced by addListIndex, and it is sent as
	 * hallyu_index to request the next page.
	 */
	private int listIndex = 0;
	/**
	 * This is set when a more-items request is sent and stays set until setLock(false), so
	 * repeated scroll callbacks don't send duplicate requests.
	 */
	private boolean lock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hallyu);

		context = this;

		backBtn = (Button) findViewById(R.id.hallyu_back_btn);
		backBtn.setOnClickListener(this);

		hallyuList = new ArrayList<HallyuData>();

		// 热门韩流列表
		hallyuLv = (ListView) findViewById(R.id.hallyu_list);
		hallyuLv.setOnItemClickListener(this);
		hallyuLv.setOnScrollListener(this);

		// 联网获取数据
		new HallyuController(NaviAttiProtocol.HALLYU_REQ, new BasicNameValuePair[] { new BasicNameValuePair(
				"hallyu_index", listIndex + ""), }, this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hallyu_back_btn:
			finish();
			overridePendingTransition(R.drawable.activity_anim_hold,
					R.drawable.activity_anim_left_out);
			break;
		}
	}

	// 更新列表(有图片)
	public void updateList(ArrayList<HallyuData> hdl) {
		// This replaces the list and builds a new adapter, so it must run before addList, which
		// relies on ha.
		hallyuList = hdl;
		ha = new HallyuAdapter(context, R.layout.item_hallyu, hallyuList);
		hallyuLv.setAdapter(ha);

		// 联网下载图片
		for (int i = 0; i < hdl.size(); i++) {
			// Image downloads start for each item only after the adapter is attached.
			hallyuList.get(i).getImgFromURL();
		}
	}

	// 滚动追加列表(有图片)
	public void addList(ArrayList<HallyuData> hdl) {
		hallyuList.addAll(hdl);
		ha.notifyDataSetChanged();

		// 联网下载图片
		if (hdl != null) {
			// These indexes cover the newly appended items and assume addListIndex(hdl.size())
			// already ran. For example, with listIndex 20 and 10 new items, they cover positions
			// 10 to 19.
			for (int i = listIndex - hdl.size(); i < listIndex; i++) {
				hallyuList.get(i).getImgFromURL();
			}
		}
	}

	public void addListIndex(int x) {
		listIndex += x;
	}

	public void resetList() {
		ha.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// count is the first-visible position at which the last item is on screen.
		int count = totalItemCount - visibleItemCount;
		// A page is requested only when the end is visible, the list is non-empty, listIndex is a
		// multiple of 10 and no request is pending. For example, 20 loaded items ask for more
		// while 17 do not, so a short page ends loading.
		if (firstVisibleItem >= count && totalItemCount != 0
				&& listIndex % 10 == 0 && !lock) {

			lock = true;
			new HallyuController(NaviAttiProtocol.HALLYU_MORE_REQ, new BasicNameValuePair[] { new BasicNameValuePair(
					"hallyu_index", listIndex + ""), }, this).start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HallyuDialog hd = new HallyuDialog(context,
				hallyuList.get(position), this);
		hd.show();
	}

	// 锁定防止list同时连续滚动
	public void setLock(boolean b) {
		lock = b;
	}

	// 联网获取poi数据
	public void goToPOI(String poiNo) {

		new HallyuController(NaviAttiProtocol.HALLYU_POI_INFO_REQ, new BasicNameValuePair[] { new BasicNameValuePair(
				"hallyu_no", poiNo), }, this).start();
	}

	// 传递poi数据到地图
	public void sendResult(String no, String name, String lon, String lat,
			String distance, String rate, String cate) {

		// Each value goes into a one-element list under the "…List" keys, alongside a plain "name"
		// string, so the receiver gets the place in list form.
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
		finish();
		overridePendingTransition(R.drawable.activity_anim_hold,
				R.drawable.activity_anim_left_out);
	}
}
