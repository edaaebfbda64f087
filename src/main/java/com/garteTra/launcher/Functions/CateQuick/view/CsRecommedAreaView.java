/*
 * Shows a single-row grid of recommended items from CsAppInfoDataManager, capped at COLUMN_NUM
 * cells. The constructor sets the column count, turns off scrolling visuals and installs the
 * private adapter. updateRecommedArea makes the grid rebind after the data changes. While
 * isPlayAnimation is set, each cell bound plays an icon animation and keeps its name hidden until
 * that animation ends.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoDataManager;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoItem;
import com.garteTra.launcher.Functions.CateQuick.CsConfiguration;

public class CsRecommedAreaView extends GridView {

	private Context context;
	
	private CsRecommedGridViewAdapter myadapter;
	
	/**
	 * Read in getView at bind time, so a change only affects cells bound afterwards, for example
	 * after updateRecommedArea.
	 */
	private boolean isPlayAnimation=false;

	public CsRecommedAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		
		setNumColumns(CsConfiguration.COLUMN_NUM);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
		// A transparent selector means a tapped cell shows no highlight.
		setSelector(new ColorDrawable(0));
		
		
		 myadapter = new CsRecommedGridViewAdapter();
		
		setAdapter(myadapter);

		
		
		
	}
	
	public void updateRecommedArea()
	{
		myadapter.notifyDataSetChanged();
	}

	
	public void setIsPlayAnimation(boolean isPlayAnimation) {
		this.isPlayAnimation = isPlayAnimation;
		
	}



	private class CsRecommedGridViewAdapter extends BaseAdapter {

		public int getCount() {
			// Caps the grid at one row. With 7 recommended items and COLUMN_NUM 4 it returns 4;
			// with 2 items it returns 2.
			if (CsAppInfoDataManager.getInstance().getRecommedDataItemNum() < CsConfiguration.COLUMN_NUM)
				return CsAppInfoDataManager.getInstance().getRecommedDataItemNum();
			else
				return CsConfiguration.COLUMN_NUM;
		}

		/**
		 * getItem and getItemId return placeholders; getView fetches each item directly from the
		 * data manager by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}


		public View getView(int position, View convertView,
				ViewGroup parent) {
			CsAppInfoItem dataInfoItem = CsAppInfoDataManager.getInstance().getRecommedDataItem(
					position);

			if (convertView == null) {
				convertView = new CsDataItemView(context, dataInfoItem);
			} else {

				((CsDataItemView) convertView).updateaItemView(dataInfoItem);
			}

			if(isPlayAnimation)
			{
				// 定义动画
				
				
				Animation animation_icon = AnimationUtils.loadAnimation(context,
						R.anim.cs_alpha_scale_rotate);
				// Relies on the CsDataItemView layout containing both item_image and item_name.
				ImageView icon=((ImageView) convertView.findViewById(R.id.item_image));
			
				final TextView name=((TextView) convertView.findViewById(R.id.item_name));
				// The name starts hidden and is shown again by the listener when the icon
				// animation ends; it is final so the listener can capture it.
				name.setVisibility(View.INVISIBLE);
				animation_icon
				.setAnimationListener(new Animation.AnimationListener() {
			        	
					
			            public void onAnimationStart(Animation animation) {
			            
			            }
			            public void onAnimationRepeat(Animation animation) {
			               
			            }
			            public void onAnimationEnd(Animation animation) {
			            	name.setVisibility(View.VISIBLE);
			            }
				});
				icon.startAnimation(animation_icon);
			}
			
			return convertView;
		}

	}

}
