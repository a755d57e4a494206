/*
 * Shows ad banners in a side menu. onCreate starts a GetPicController for the banner request, and
 * setBanner lays out a list of bitmaps. The first bitmap fills the fixed image view from the
 * layout. Each later one becomes a new 64dp-high image view appended to the container, and tapping
 * it closes the menu and asks the activity for the ad at that list index.
 */
package com.brivatix.naviatticn.navigation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.network.GetPicController;
import com.brivatix.naviatticn.network.NaviAttiProtocol;

import java.util.ArrayList;

public class RightMenuFragment extends Fragment
{

	MainActivity naviActivity;
	LinearLayout adLl;
	ImageView ad00;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        naviActivity = (MainActivity) getActivity();
        new GetPicController(NaviAttiProtocol.GET_AD_BANNER, this).start();
    }
 
	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	ViewGroup rootView = (LinearLayout) inflater.inflate(R.layout.fragment_right_menu, null);
        
    	adLl=(LinearLayout)rootView.findViewById(R.id.ad_ll);
    	ad00=(ImageView)rootView.findViewById(R.id.event_ad_iv0);
    	
    	
        return rootView;
    }
	
	/**
	 * Needs onCreateView to have run, since ad00 and adLl are bound there. Index 0 only fills ad00
	 * and gets no click listener. Index 1 is added with no gap, and later ones get a 1.667dp top
	 * margin, so four bitmaps add three views for indices 1 to 3.
	 */
	public void setBanner(ArrayList<Bitmap> bml)
	{
		for(int i=0;i<bml.size();i++)
		{
			final int idx=i;
			ImageView iv=new ImageView(naviActivity);
			iv.setImageBitmap(bml.get(i));
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2pixel(64));
			if(i==0)
			{
				ad00.setImageBitmap(bml.get(i));
			}
			else
			{
				if(i!=1)
				{
					p.setMargins(0, dp2pixel(1.667), 0, 0);
				}
				
				iv.setOnClickListener(new View.OnClickListener() 
		    	{
					@Override
					public void onClick(View v)
					{
						naviActivity.closeRightMenu();
						naviActivity.getAD(idx);
					}
				});
				
				iv.setLayoutParams(p);
				adLl.addView(iv);
			}
			
		}
	}
	
	
/**
 * The scaled value is truncated, so at density 2.0, 64dp gives 128 pixels and 1.667dp gives 3.
 */
private int dp2pixel(double d)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)d, naviActivity.getResources().getDisplayMetrics());
	}
}
