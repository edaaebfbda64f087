/*
 * Shows a horizontal row of page-indicator dots, hidden while there is at most one page.
 * notifyUpdate grows or shrinks the row of ImageView children to match the page count, then gives
 * the dot at the stored index the selected drawable and every other dot the unselected one.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.unilauncher.R;

public class CsPageSelecter extends LinearLayout {
	
	private int curIndex=0;
	
	public CsPageSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setVisibility(View.INVISIBLE);
	}
	
 
	public int getCurIndex() {
		return curIndex;
	}

	
	public void notifyUpdate(int pageNum, int curIndex) {
		this.curIndex=curIndex;
		
		if(curIndex>pageNum-1)
			curIndex=0;
		
		// With zero or one page there is nothing to switch between, so all dots are dropped and
		// the row is hidden.
		if (pageNum==0||pageNum==1) {
			removeAllViews();
			setVisibility(View.INVISIBLE);
			
		} else
		{
			
			int localChildNum= getChildCount();
			// Only the missing dots are added. For example, 2 existing dots and 5 pages adds 3,
			// and each dot after the first gets a 30-pixel left margin.
			if (pageNum > localChildNum) {
				
				for (int i = 0; i < pageNum - localChildNum; i++) {
					ImageView image = new ImageView(getContext());
					LinearLayout.LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// the very first indicator gets no left margin
					if(i == 0 && localChildNum == 0)
						;
					else
						params.leftMargin = 30;
					image.setLayoutParams(params);
					image.setBackgroundResource(R.drawable.cs_unselect_indicate);
					addView(image);
				}
			} else
			{
				if(pageNum<getChildCount())
				{
					// Removes from the end down to index pageNum. For example, 5 dots and 3 pages
					// removes indices 4 and then 3.
					for (int i = getChildCount()-1; i > pageNum-1; i--) {
						removeViewAt(i);
					}
				}

			}
			setVisibility(View.VISIBLE);
			// Every dot is repainted so that the previously selected one loses its highlight.
			for (int i = 0; i < getChildCount(); i++) {
				if (i == this.curIndex)
					((ImageView) getChildAt(i)).setBackgroundResource(R.drawable.cs_select_indicate);
				else
					((ImageView) getChildAt(i))
							.setBackgroundResource(R.drawable.cs_unselect_indicate);
				 
			}
		}

	}

}
