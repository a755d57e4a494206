/*
 * Lets the user compare candidate routes between a start and a goal, each held as a "lon/lat"
 * string, and hands the chosen one back to the caller. onCreate reads both ends from the launching
 * extras and fetches routes at once; swapping the ends, or picking a new start or goal through
 * SearchActivity, updates the label and coordinates together and fetches again. getPath clears the
 * list and shows a spinner, then either shows a toast with an empty list or starts a
 * PathController request with the four coordinates. updatePathList swaps in the new routes and
 * hides the spinner. Tapping a row returns that route, the endpoint names and coordinates, then
 * finishes.
 */
package com.brivatix.naviatticn.getpath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.getpathadapter.PathAdapter;
import com.brivatix.naviatticn.item.SimplePathData;
import com.brivatix.naviatticn.network.NaviAttiProtocol;
import com.brivatix.naviatticn.network.PathController;
import com.brivatix.naviatticn.search.SearchActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetPathActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Taken from the spinner image's background; it is started in getPath and stopped in
     * updatePathList.
     */
    private AnimationDrawable ani;
    /**
     * The device position as "lon/lat"; swapping never changes it, and it only seeds the location
     * sent to SearchActivity.
     */
    private String curLoc;
    private String goalLoc;
    private TextView goalTv;
    private ImageView loading;
    private PathAdapter pathAdapter;
    private ListView pathLv;
    /**
     * onItemClick indexes this by row position, so it must hold the same list the adapter shows;
     * updatePathList sets both together.
     */
    ArrayList<SimplePathData> pathList;
    private Button returnBtn;
    private String startLoc;
    private TextView startTv;
    private Button swapBtn;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_path);
        // The launching intent must carry extras with curLoc, startLoc, goalLoc, startName and
        // goalName, or the reads below fail.
        Bundle p = getIntent().getExtras();
        this.curLoc = p.getString("curLoc");
        this.startLoc = p.getString("startLoc");
        this.goalLoc = p.getString("goalLoc");
        this.loading = (ImageView) findViewById(R.id.path_loading);
        this.loading.setBackgroundResource(R.drawable.loading_img);
        this.ani = (AnimationDrawable) this.loading.getBackground();
        // Stopped at once so the animation runs only while getPath is waiting for results.
        this.ani.stop();
        this.returnBtn = (Button) findViewById(R.id.get_path_back_btn);
        this.returnBtn.setOnClickListener(this);
        this.pathLv = (ListView) findViewById(R.id.path_list);
        this.startTv = (TextView) findViewById(R.id.get_path_start_tv);
        this.goalTv = (TextView) findViewById(R.id.get_path_goal_tv);
        this.startTv.setText(p.getString("startName"));
        this.startTv.setOnClickListener(this);
        this.goalTv.setText(p.getString("goalName"));
        this.goalTv.setOnClickListener(this);
        this.swapBtn = (Button) findViewById(R.id.swap_start_goal_btn);
        this.swapBtn.setOnClickListener(this);
        getPath();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent;
        Bundle p;
        String[] lonLat;
        switch (v.getId()) {
            case R.id.get_path_back_btn:
                onBackPressed();
                return;
            case R.id.swap_start_goal_btn:
                // Labels and coordinates are swapped together so the names sendResult returns stay
                // paired with their locations.
                String temp = this.startTv.getText().toString();
                this.startTv.setText(this.goalTv.getText());
                this.goalTv.setText(temp);
                String temp2 = this.startLoc;
                this.startLoc = this.goalLoc;
                this.goalLoc = temp2;
                getPath();
                return;
            case R.id.get_path_start_tv:
                intent = new Intent(this, SearchActivity.class);
                p = new Bundle();
                p.putBoolean("fromGP", true);
                // For curLoc "127.0/37.5" this gives lon 127.0 and lat 37.5; a value without a
                // slash or with a non-numeric part throws here.
                lonLat = this.curLoc.split("/");
                p.putDouble("lon", Double.parseDouble(lonLat[0]));
                p.putDouble("lat", Double.parseDouble(lonLat[1]));
                intent.putExtras(p);
                // The request code tells onActivityResult which end to replace.
                startActivityForResult(intent, NaviAttiProtocol.GET_PATH_FOR_SEARCH_START_REQ);
                overridePendingTransition(R.drawable.activity_anim_right_in, R.drawable.activity_anim_left_out);
                return;
            case R.id.get_path_goal_tv:
                intent = new Intent(this, SearchActivity.class);
                p = new Bundle();
                p.putBoolean("fromGP", true);
                lonLat = this.curLoc.split("/");
                p.putDouble("lon", Double.parseDouble(lonLat[0]));
                p.putDouble("lat", Double.parseDouble(lonLat[1]));
                intent.putExtras(p);
                startActivityForResult(intent, NaviAttiProtocol.GET_PATH_FOR_SEARCH_GOAL_REQ);
                overridePendingTransition(R.drawable.activity_anim_right_in, R.drawable.activity_anim_left_out);
                return;
            default:
                return;
        }
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, leaves the start and goal
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                Bundle b = data.getExtras();
                switch (requestCode) {
                    case NaviAttiProtocol.GET_PATH_FOR_SEARCH_START_REQ:
                        // Only index 0 of the three parallel lists is used; lonList "127.0" and
                        // latList "37.5" become startLoc "127.0/37.5".
                        this.startTv.setText(b.getStringArrayList("nameList").get(0));
                        this.startLoc = b.getStringArrayList("lonList").get(0) + "/" + b.getStringArrayList("latList").get(0);
                        getPath();
                        return;
                    case NaviAttiProtocol.GET_PATH_FOR_SEARCH_GOAL_REQ:
                        this.goalTv.setText(b.getStringArrayList("nameList").get(0));
                        this.goalLoc = b.getStringArrayList("lonList").get(0) + "/" + b.getStringArrayList("latList").get(0);
                        getPath();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight into pathList.
        sendResult(this.pathList.get(position));
    }

    private void sendResult(SimplePathData p) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("startLoc", this.startLoc);
        bundle.putString("goalLoc", this.goalLoc);
        bundle.putString("startName", this.startTv.getText().toString());
        bundle.putString("goalName", this.goalTv.getText().toString());
        // The route's time is sent under the key "total".
        bundle.putString("total", p.getTime());
        bundle.putString("totalWalk", p.getTotalWalk());
        bundle.putString("startWalk", p.getStartWalk());
        bundle.putString("subway", p.getSubway());
        bundle.putString("path", p.getSelectedPath());
        bundle.putString("countStation", p.getCountStation());
        bundle.putString("timeLine", p.getTimeLine());
        bundle.putStringArray("walk1A", p.getWalk1Array());
        bundle.putStringArray("walk2A", p.getWalk2Array());
        bundle.putStringArray("subwayA", p.getSubwayArray());
        intent.putExtras(bundle);
        // RESULT_OK tells the caller a route was chosen.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_down_out);
    }

    @SuppressLint({"ShowToast"})
    private void getPath() {
        // Clearing first drops the old routes and their click targets. Because updatePathList
        // shows the list and hides the spinner, the next lines must come after it to reverse that.
        updatePathList(new ArrayList<SimplePathData>());
        // The list is hidden while the spinner shows.
        this.pathLv.setVisibility(View.GONE);
        this.loading.setVisibility(View.VISIBLE);
        this.ani.start();
        // Each location must split into at least two parts, or the index [1] checks below throw.
        String[] start = this.startLoc.split("/");
        String[] goal = this.goalLoc.split("/");
        Log.d("START", this.startLoc);
        Log.d("GOAL", this.goalLoc);
        // The comparison is textual, so "127.0/37.5" and "127.00/37.5" count as different places.
        if (this.startLoc.equals(this.goalLoc)) {
            Toast.makeText(this, "出发地与目的地相同.", Toast.LENGTH_LONG).show();
            // An empty list also stops the spinner, which would otherwise keep running.
            updatePathList(new ArrayList<SimplePathData>());
        } else if ((start[0].equals("0") && start[1].equals("0")) || ((goal[0].equals("0") && goal[1].equals("0")) || ((start[0].equals("0.0") && start[1].equals("0.0")) || (goal[0].equals("0.0") && goal[1].equals("0.0"))))) {
            // Reached when either end is exactly "0"/"0" or "0.0"/"0.0", which the message treats
            // as having no position fix; spellings such as "0.00" are not caught and go on to the
            // request.
            Toast.makeText(this, "GPS未开启,无法找到准确的位置.", Toast.LENGTH_LONG).show();
            updatePathList(new ArrayList<SimplePathData>());
        } else {
            // Order is start lon, start lat, goal lon, goal lat, taken from parts [0] and [1] of
            // each split.
            NameValuePair[] paths = {new BasicNameValuePair("start_lon", start[0]), new BasicNameValuePair("start_lat", start[1]), new BasicNameValuePair("goal_lon", goal[0]), new BasicNameValuePair("goal_lat", goal[1])};
            // No list is set on this branch, so the spinner keeps running until updatePathList is
            // called with the routes.
            new PathController(NaviAttiProtocol.NAVI_PATH_WS_REQ, paths, this).start();
        }
    }

    /**
     * Each call builds a fresh PathAdapter and sets the click listener again, so old rows never
     * mix with new ones; an empty list just shows an empty view.
     */
    public void updatePathList(ArrayList<SimplePathData> al) {
        this.ani.stop();
        this.pathLv.setVisibility(View.VISIBLE);
        this.loading.setVisibility(View.GONE);
        this.pathList = al;
        this.pathAdapter = new PathAdapter(this, R.layout.item_path, al);
        this.pathLv.setAdapter(this.pathAdapter);
        this.pathLv.setOnItemClickListener(this);
        this.pathAdapter.notifyDataSetChanged();
    }
}
