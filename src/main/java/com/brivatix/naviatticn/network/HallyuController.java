/*
 * Runs on its own thread to post a hallyu request and turn the reply into list updates on
 * HallyuActivity. The form sent holds the caller's pairs plus a "protocol" field carrying the
 * request code. The reply is read line by line: a line holding a result code is followed by a
 * payload line, with records separated by "$" and fields by "#". Records are parsed on this worker
 * thread, then passed to the activity through a Handler. The fields hl and checker are shared
 * between the worker and the runnables it posts.
 */
package com.brivatix.naviatticn.network;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivatix.naviatticn.hallyu.HallyuActivity;
import com.brivatix.naviatticn.item.HallyuData;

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

public class HallyuController extends Thread {
	
	/**
	 * Built once from SERVER_URL when the class loads, giving the server base plus
	 * "/HallyuDetail_CN".
	 */
	public static final String REQUEST_URL = NaviAttiProtocol.SERVER_URL+"/HallyuDetail_CN";
    
	/**
	 * Starts as the request code sent to the server, then is overwritten by each code line read
	 * back. A line that is not a number leaves the previous value in place.
	 */
	private int protocol;
	private NameValuePair[] data;
	private HallyuActivity hallyuActivity;
	private ArrayList<HallyuData> hl;
	private ArrayList<String> sl;
	/**
	 * Bound to the Looper of the thread that constructs this controller, so the runnables posted
	 * here run on that thread and not on the worker.
	 */
	private Handler handler = new Handler();
	/**
	 * Set to 0 for a first page, so the list is replaced, or to 1 for a further page, so the list
	 * is appended. It is read later by the posted runnable.
	 */
	private int checker;
	
	/**
	 * data must be non-null, because run iterates over it before anything else happens.
	 */
	public HallyuController(int protocol, NameValuePair[] data, HallyuActivity ha){
		this.protocol = protocol;
		this.data = data;
		this.hallyuActivity = ha;
		handler = new Handler();
	}
	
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
			// Reads the first line of the encoded form body only for the debug log. The form
			// entity is repeatable, so execute still sends the full body.
			BufferedReader check = new BufferedReader(new InputStreamReader(httppost.getEntity().getContent(), "UTF-8"));
			Log.d("HTTP", REQUEST_URL+check.readLine());
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity resEntity = response.getEntity();
			
			
			// With no entity nothing is parsed and nothing is posted.
			if (resEntity != null) {
	            
	            BufferedReader br = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
	            String buf = null;

	            while ( (buf = br.readLine()) != null ) { 
	            	
	            	try{
						this.protocol = Integer.parseInt(buf);
	            	} catch(Exception e){
	            		e.printStackTrace();
	            	}
	            	
	            	switch(this.protocol){

	            	case NaviAttiProtocol.HALLYU_SUCCESS:
	            	case NaviAttiProtocol.HALLYU_MORE_SUCCESS:
	            		// A reply of HALLYU_SUCCESS (5002) gives checker 0, which leads to
	            		// updateList. A reply of HALLYU_MORE_SUCCESS (5008) gives checker 1, which
	            		// leads to addList.
	            		if(protocol == NaviAttiProtocol.HALLYU_SUCCESS)	checker = 0;
	            		else if(protocol == NaviAttiProtocol.HALLYU_MORE_SUCCESS) checker = 1;
	            		
	            		hl = new ArrayList<HallyuData>();
	            		sl = new ArrayList<String>();
	            		// The payload "a#b#c$d#e#f" yields two records of three fields each. A
	            		// record with fewer than three fields throws, and the outer catch handles
	            		// it.
	            		String dat = br.readLine();
	            		String[] t = dat.split("\\$");
	            		for(int i=0; i<t.length; i++){
	            			String[] td = t[i].split("\\#");
	            			Log.d("???", (td[0]+"?"+td[1]+"?"+td[2]));
	            			hl.add(new HallyuData(td[0], td[1], td[2], hallyuActivity));
	            			
	            			sl.add(td[0]);
	            		}
	            		// The index is advanced by the record count before the list is handed
	            		// over. hl is read when the runnable runs, not when it is posted.
	            		handler.post(new Runnable(){
	    	            	public void run(){
	    	            		hallyuActivity.addListIndex(hl.size());
		    	            	if(checker == 0){
		            				hallyuActivity.updateList(hl);
		        	            	hallyuActivity.setLock(false);
		            			} else if(checker == 1){
		            				hallyuActivity.addList(hl);
		        	            	hallyuActivity.setLock(false);
		            			}
	    	            	}
	    	             });                    		
	            		break;
	            	// Only the first "$" record is used. It needs at least six "#" fields, and
	            	// fields 1 and 2 are joined with a space. sendResult is called from this
	            	// worker thread.
	            	case NaviAttiProtocol.HALLYU_POI_INFO_SUCCESS:
	            		buf = br.readLine();
	            		dat = buf.split("\\$")[0];
	            		String[] data = dat.split("\\#");

	            		hallyuActivity.sendResult(data[0],data[1]+" "+data[2],data[3],data[4],"",data[5],"0");
	            		break;
	            	case NaviAttiProtocol.HALLYU_FAIL:
	            	case NaviAttiProtocol.HALLYU_MORE_FAIL:
	            		// The lock stays set: there is nothing more to page in.
	            		handler.post(new Runnable(){
	            			public void run(){
	            				Toast.makeText(hallyuActivity, "没有更多韩流信息了.", Toast.LENGTH_LONG).show();
	            			}
	            		});
	            		break;
	            	}	
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable(){
				public void run(){
					hallyuActivity.setLock(false);
					Toast.makeText(hallyuActivity, "请确认网络状态后重试.", Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Runs on both the success path and the failure path, releasing the client that was
			// created for this single run.
			httpclient.getConnectionManager().shutdown();
		}	 
		
	 }
}
