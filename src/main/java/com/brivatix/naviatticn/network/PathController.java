/*
 * Runs on its own thread to post a subway path request and deliver the result to GetPathActivity.
 * Only a NAVI_PATH_WS_SUCCESS code line is acted on. That line is followed by four "$"-separated
 * lines: a summary record and three arrays. These are packed into a single SimplePathData and
 * posted through a Handler to updatePathList on the thread that created the controller. A code
 * line that does not parse shows an error toast, and any exception shows the network toast.
 */
package com.brivatix.naviatticn.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.brivatix.naviatticn.getpath.GetPathActivity;
import com.brivatix.naviatticn.item.SimplePathData;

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

public class PathController extends Thread {
	
	public static final String REQUEST_URL = NaviAttiProtocol.SERVER_URL+"/SubwayDetail_CN";
    
	private int protocol;
	private NameValuePair[] data;
	private GetPathActivity getPathActivity;
	/**
	 * Created in the constructor, so posted runnables run on the constructing thread's Looper.
	 */
	private Handler handler;
	
	public PathController(int protocol, NameValuePair[] data, GetPathActivity gpa){
		this.protocol = protocol;
		this.data = data;
		this.getPathActivity = gpa;
		handler = new Handler();
	}
	
	@SuppressLint("ShowToast")
	@Override
	 public void run(){
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(REQUEST_URL);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(int i=0; i<data.length; i++){
			params.add(data[i]);
		}
		params.add(new BasicNameValuePair("protocol", this.protocol+""));

		 try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
	            
	            BufferedReader br = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
	            String buf = null;

	            while ( (buf = br.readLine()) != null ) { 
	            	
	            	try{
						// If parsing fails the toast is posted, but the switch below still runs
						// with the previous code.
						this.protocol = Integer.parseInt(buf);
	            	} catch(Exception e){
	            		e.printStackTrace();
	            		
	            		handler.post(new Runnable(){
		            		
	           	            public void run(){
	           	            	 Toast.makeText(getPathActivity, "网络出现错误. 请重试.", Toast.LENGTH_LONG).show();
	           	            }
	           	        });
	            	}
	            	
	            	switch(this.protocol){
	            	case NaviAttiProtocol.NAVI_PATH_WS_SUCCESS:
	            		// Passing -1 keeps trailing empty fields, so the count reflects every
	            		// separator the server sent. "a$b$c$d" gives 4 fields and takes the short
	            		// branch. "a$b$c$d$e$f$g" gives 7 fields and takes the long branch, which
	            		// needs at least seven.
	            		String[] data = br.readLine().split("\\$", -1);
	            		// Splitting without a limit drops trailing empty entries from these three
	            		// arrays.
	            		final String[] w1 = br.readLine().split("\\$");
	            		final String[] w2 = br.readLine().split("\\$");
	            		final String[] s = br.readLine().split("\\$");
	            		
	            		final ArrayList<SimplePathData> sl = new ArrayList<SimplePathData>();

            			if(data.length < 5){
            				// With fewer than five fields, the last three summary values are
            				// passed as null.
            				sl.add(new SimplePathData(data[0], data[1], data[2], data[3], null, null, null, w1, w2, s));
            			} else {
            				sl.add(new SimplePathData(data[0], data[1], data[2], data[3], data[4], data[5], data[6], w1, w2, s));
            			}
            			
            			handler.post(new Runnable(){
		            		
		           	            public void run(){
		           	            	
		           	            }
		           	        });
	            		
	            		// sl is final so the runnable can capture it. updatePathList receives a
	            		// one-element list.
	            		handler.post(new Runnable(){

	           	            public void run(){
	           	            	getPathActivity.updatePathList(sl);
	           	            }
	           	       });
	            		
	            		break;	
	            	}	
	            }
			}
		} catch (Exception e) {
			// Covers I/O errors and malformed replies, for example a missing line that makes
			// readLine return null.
			e.printStackTrace();
			handler.post(new Runnable(){

           	    public void run(){
           	        Toast.makeText(getPathActivity, "请确认网络状态后重试.", Toast.LENGTH_LONG).show();
           	    }
			});
		} finally {
			// Releases this run's client whether the request succeeded or failed.
			httpclient.getConnectionManager().shutdown();
		}
	 }
}
