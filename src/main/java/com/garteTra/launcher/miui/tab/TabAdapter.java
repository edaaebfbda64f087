/*
 * Adapts a list of group infos, plus a map from each group info to its child infos, into
 * TabItemViews for ExpandableTabView. A new view is created on every get call.
 */
package com.garteTra.launcher.miui.tab;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * This Class Provide Data For User Interface Tab
 * */
public class TabAdapter implements ExpandableTabView.Adapter {

	private ArrayList<TabItemInfo> groupArray;
	private HashMap<TabItemInfo, ArrayList<TabItemInfo>> childArray;

	public TabAdapter(ArrayList<TabItemInfo> groupArray,HashMap<TabItemInfo, ArrayList<TabItemInfo>> childArray) {
		this.groupArray = groupArray;
		this.childArray = childArray;
	}

	@Override
	public int getGroupCount() {
		return this.groupArray.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		// A position past the end of the group list, or a group with no map entry, counts as
		// having no children.
		if(groupPosition >= groupArray.size())
			return 0;
		
		ArrayList<TabItemInfo> childArray = this.childArray.get(groupArray.get(groupPosition));
		if(childArray == null)
			return 0;
		
		return childArray.size();
	}

	@Override
	public TabItemView getGroupView(int groupPosition) {
		TabItemView view = new TabItemView(groupArray.get(groupPosition));
		return view;
	}

	@Override
	public TabItemView getChildView(int groupPosition, int childPosition) {
		// Unlike getChildCount, this method does no range or missing-entry check, so callers must
		// keep positions within getChildCount.
		TabItemView view = new TabItemView(this.childArray.get(this.groupArray.get(groupPosition)).get(childPosition));
		return view;
	}

}
