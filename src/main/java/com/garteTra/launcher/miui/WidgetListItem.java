/*
 * List item that builds one child view for each ListItemInfo entry: an image entry becomes an icon
 * and a text entry becomes a title. An optional long-click listener can take over long presses.
 */
package com.garteTra.launcher.miui;

import com.garteTra.launcher.UI3DEngine.View3D;

import java.util.List;

public class WidgetListItem extends NPageListItem {

	private NPageList.IListItemLongClickListener lsnListItemLongClick;
	
	public WidgetListItem(NPageListItem.ItemInfo itemInfo, NPageList.IListItemClickListener lsnListItemClick) {
		super(itemInfo, lsnListItemClick);
	}

	public WidgetListItem(NPageListItem.ItemInfo itemInfo, NPageList.IListItemClickListener lsnListItemClick, NPageList.IListItemLongClickListener lsnListItemLongClick) {
		this(itemInfo, lsnListItemClick);
		this.lsnListItemLongClick = lsnListItemLongClick;
	}

	@Override
	protected void initItemChild(final List<ListItemInfo> list) {
		View3D child = null;
		for (int a = 0 ; a < list.size() ; ++ a) {
			ListItemInfo itemChild = list.get(a);
			child = null;
			if(itemChild.type == ListItemInfo.Type.IMAGE) {
				// The entry's index is passed so the icon reads its own bitmap from
				// mItemInfo.mItemChild. The icon is also kept in the inherited icon field.
				child = new WidgetListItemIcon(a, mItemInfo);
				icon = (ListItemIcon) child;
			} else if(itemChild.type == ListItemInfo.Type.TEXT) {
				child = new ListItemTitle(a, mItemInfo);
			}
			
			addView(child);
		}
	}
	
	@Override
	public void dispose () {
		View3D child = null;
		// Each child is disposed here, and the inherited dispose runs after all of them.
		for (int a = 0 ; a < getChildCount() ; ++ a) 
		{
			child = getChildAt(a);
			child.dispose();
		}
		super.dispose();
	}
	
	@Override
	public boolean onLongClick(float x, float y) {
		// When a listener is set, the long press is consumed after the listener is notified.
		// Otherwise the inherited handling decides.
		if(lsnListItemLongClick != null) {
			lsnListItemLongClick.onListItemLongClicked(this);
		return true;
		}
		
		return super.onLongClick(x, y);
	}
}
