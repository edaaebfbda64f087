package com.garteTra.launcher.miui.tab;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.miui.MIUIOwnSpaceList;
import com.garteTra.launcher.miui.MIUIUniWeatherList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Collects the tab tree from SAX callbacks into static state: groupArray holds top-level tabs,
 * childArray holds each tab's children, and tabKeys holds every accepted key in document order.
 */
public class TabConfigUtils {
	public static final String TAG_SCREEN_EDIT_TAB_BAR = "screen_edit_tab_bar";
	public static final String TAG_SCREEN_EDIT_TAB = "screen_edit_tab";
	public static final String TAG_SCREEN_EDIT_TAB_KEY = "key";
	public static final String TAG_SCREEN_EDIT_TAB_WEIGHT = "weight";
	public static final String TAG_SCREEN_EDIT_TAB_SELECTABLE = "selectable";	
	public static final String TAG_SCREEN_EDIT_TAB_IMAGE = "image";	
	public static final String TAG_SCREEN_EDIT_TAB_TEXT = "text";	
	
	public static ArrayList<TabItemInfo> groupArray;
	public static HashMap<TabItemInfo, ArrayList<TabItemInfo>> childArray;
	
	private static Stack<TabItemInfo> tabStack;
	private static ArrayList<String> tabKeys;
	/**
	 * Reflects only the most recent onTabStart. When it is set, the next onTabEnd skips the pop,
	 * because the ignored tab was never pushed.
	 */
	private static boolean hasIgnore = false;
	
	static {
		groupArray = new ArrayList<TabItemInfo>(0);
		childArray = new HashMap<TabItemInfo, ArrayList<TabItemInfo>>(0);
		
		tabStack = new Stack<TabItemInfo>();
		tabKeys = new ArrayList<String>();

	}
	
	public static void onTabBarStart(Attributes atts) {
		
	}
	
	public static void onTabBarEnd() {
		
	}
	
	public static void onTabStart(Attributes atts) {
		String tmp = atts.getValue(TAG_SCREEN_EDIT_TAB_KEY);		
		// Tabs without a key, or switched off by config, are dropped before an item is built.
		if (ignore(tmp))
		{
			hasIgnore = true;
			return;
		} else {
			hasIgnore = false;
		}
		TabItemInfo item = new TabItemInfo();
		if (tmp != null) 
			item.setKey(tmp);
		
		tmp = atts.getValue(TabConfigUtils.TAG_SCREEN_EDIT_TAB_WEIGHT);
		if (tmp != null) {
			// Throws NumberFormatException if the weight is not a number.
			float weight = Float.parseFloat(tmp);
			item.setWidthWeight(weight);
		}
			
		tmp = atts.getValue(TabConfigUtils.TAG_SCREEN_EDIT_TAB_SELECTABLE);
		if (tmp != null) {
			// Only the exact text "true" enables selection; "True", "1" and the like disable it.
			item.setSelectable(tmp.equals("true"));
		}
		
		tmp = atts.getValue(TabConfigUtils.TAG_SCREEN_EDIT_TAB_IMAGE);
		if (tmp != null) {
			item.setImage(tmp);
		}
		
		tmp = atts.getValue(TabConfigUtils.TAG_SCREEN_EDIT_TAB_TEXT);
		if (tmp != null) {
			item.setText(tmp);
		}
		
		// An empty stack means this is a top-level tab; otherwise it nests under the innermost
		// open tab.
		if (tabStack.empty()) {
			groupArray.add(item);
			tabKeys.add(item.getKey());			
		} else {
			TabItemInfo parent = tabStack.peek();
			addChildTab(parent, item);
		}
		
		// Every accepted tab is pushed, leaves included, so its end tag pops the matching entry.
		tabStack.push(item);
	}
	
	public static void onTabEnd() {
		if (hasIgnore)
			return;
		if(!tabStack.empty())
			tabStack.pop();
	}
	
	private static boolean ignore(String key) {
		if (key == null)
			return true;
		// The own-space tab is dropped only when both the music and the camera pages are disabled.
		if (!DefaultLayout.show_music_page_enable_config && !DefaultLayout.show_camera_page_enable_config && 
				key.equals(MIUIOwnSpaceList.tabKey))
			return true;
		
		if (DefaultLayout.disable_free_weather && key.equals(MIUIUniWeatherList.tabKey))
			return true;
		return false;
	}

	private static void addChildTab(TabItemInfo group, TabItemInfo child) {
		// TabItemInfo has no equals or hashCode, so lookups go by object identity.
		ArrayList<TabItemInfo> children = childArray.get(group);
		if (children == null) {
			children = new ArrayList<TabItemInfo>();
			childArray.put(group, children);
		}
		children.add(child);
		tabKeys.add(child.getKey());
	}
	
	/**
	 * 获取当前tabkeys
	 * 
	 * @return
	 */
	public static ArrayList<String> getTabKeys() {
		// Returns the live list, so callers see later additions.
		return tabKeys;
	}
}
