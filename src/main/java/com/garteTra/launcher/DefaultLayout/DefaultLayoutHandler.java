/*
 * Loads the launcher's default layout XML with a namespace-aware SAX parser and fills shared
 * static lists in DefaultLayoutOther, TabConfigUtils and DefaultLayout. load picks the source
 * stream, and parse wires a fresh handler into the reader. startDocument empties every target
 * list, then startElement dispatches on each element's local name to build one holder per element.
 * ShortcutGRP and FolderList open nesting state (group, folder) that endElement closes, and each
 * ShortcutItem is attached to whichever of them is open. Elements not matched here go to a Config
 * instance.
 */
package com.garteTra.launcher.DefaultLayout;

import android.content.Context;
import android.util.Log;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Functions.DynamicEntry.Config;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.miui.tab.TabConfigUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the default layout into DefaultLayoutOther's lists. Elements are named after the holder
 * they fill and attributes after its fields:
 * ShortcutGRP (locate "workspace" or "sidebar", value = screen) holding ShortcutItem and
 * FolderList (which holds ShortcutItem); WidgetItem; VirtureIcon; SysWidget; SysShortcut;
 * DefaultIcon; SysWidgetPreview; SimpleLauncherItem; SetupMenuItemInfo (the setup menu); mmData. Where one holder fills several
 * lists the element is the list's name: facApp, visitorModeHideAppList,
 * systemWidgetConfigTimesList (FactoryApp); musicSeatIcon, cameraSeatIcon (MediaSeatIcon);
 * showAppList, hideAppList, hideWidgetList, sortSystemWidgetList, sortThemeList (attribute
 * value). Package and class names may list ";"-separated alternatives; names list one text per
 * language, ";"-separated. The edit-mode tab bar goes to TabConfigUtils and the dynamic-entry
 * elements to Config; general_config is LoadPartInitHandler's.
 */
public class DefaultLayoutHandler extends DefaultHandler {
	private static final String TAG = "DefaultLayoutHandler";
	public static final String ASSET = "default/default_layout.xml";

	/**
	 * Receives every element this handler does not recognise; there is one per handler and so one
	 * per parse.
	 */
	private final Config config = new Config();
	/**
	 * The ShortcutGRP being read, or null outside one; FolderList and ShortcutItem elements read
	 * while it is null are ignored.
	 */
	private ShortcutGRP group;
	/**
	 * The open folder, or null; while it is set, shortcut items go into it instead of the group's
	 * own list.
	 */
	private FolderList folder;
	/**
	 * These counters hand out ids in document order, starting from 0 for each handler; parse
	 * builds a new handler every time, so every parse restarts them.
	 */
	private int groupCount;
	private int folderCount;
	private int itemCount;

	/**
	 * Parses the file that LoadPartInitParam chose (DefaultLayout.defaultXML): a system file for
	 * a built-in launcher, else the asset.
	 */
	public static void load(Context context) {
		InputStream in = null;
		try {
			File f = new File(DefaultLayout.defaultXML);
			// The system file is used only when the launcher is built in, is not an updated system
			// app, the path is absolute and the file exists; in every other case the bundled asset
			// is read.
			if (garteTraApplication.BuiltIn && !garteTraApplication.isUpdateSystemApp
					&& DefaultLayout.defaultXML.startsWith("/") && f.exists()) {
				in = new FileInputStream(f);
			} else {
				in = context.getAssets().open(ASSET);
			}
			// Errors are only logged. A failure to open leaves the lists as they were, while a
			// parse failure leaves what was read up to the error, because startDocument has
			// already cleared them.
			parse(in);
		} catch (IOException e) {
			Log.e(TAG, "cannot read the default layout", e);
		} catch (SAXException e) {
			Log.e(TAG, "bad default layout", e);
		} finally {
			// in stays null when opening failed, so only an opened stream is closed; errors on
			// close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void parse(InputStream in) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the reader fill localName, which every dispatch below
		// compares; without it localName may be empty and nothing would match.
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			// A new handler per parse resets group, folder and the id counters.
			parser.getXMLReader().setContentHandler(new DefaultLayoutHandler());
			parser.getXMLReader().parse(new InputSource(in));
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// A parser setup failure is rethrown as SAXException, so callers handle a single parse
			// exception type.
			throw new SAXException(e);
		}
	}

	@Override
	public void startDocument() {
		// Each list filled below is cleared first, so a second parse replaces the content instead
		// of appending; mmData is an array and is only overwritten, never cleared.
		DefaultLayoutOther.allShortcutList.clear();
		DefaultLayoutOther.allWidget.clear();
		DefaultLayoutOther.allWidgetFinal.clear();
		DefaultLayoutOther.allVirture.clear();
		DefaultLayoutOther.allSysWidget.clear();
		DefaultLayoutOther.allSysShortcut.clear();
		DefaultLayoutOther.defaultIconBase.clear();
		DefaultLayoutOther.allSysWidgetPreview.clear();
		DefaultLayoutOther.allSimpleLauncherItem.clear();
		DefaultLayoutOther.allSetupMenuItem.clear();
		DefaultLayoutOther.facApp.clear();
		DefaultLayoutOther.visitorModeHideAppList.clear();
		DefaultLayoutOther.systemWidgetConfigTimesList.clear();
		DefaultLayoutOther.musicSeatIcon.clear();
		DefaultLayoutOther.cameraSeatIcon.clear();
		DefaultLayoutOther.showAppList.clear();
		DefaultLayoutOther.hideAppList.clear();
		DefaultLayoutOther.hideWidgetList.clear();
		DefaultLayoutOther.sortSystemWidgetList.clear();
		DefaultLayoutOther.sortThemeList.clear();
		TabConfigUtils.groupArray.clear();
		TabConfigUtils.childArray.clear();
		TabConfigUtils.getTabKeys().clear();
		DefaultLayout.operateDynamicDataList.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (localName.equals("ShortcutGRP")) {
			group = new ShortcutGRP();
			// Group ids count all groups in the document from 0.
			group.id = groupCount++;
			group.locate = atts.getValue("locate");
			// value is the group's screen; it is copied into each of the group's shortcut items.
			group.value = integer(atts, "value", 0);
			group.shortcutList = new ArrayList<ShortcutItem>();
			group.folderList = new HashMap<Integer, FolderList>();
			// The group is listed as soon as it starts and is filled in place as its children are
			// read.
			DefaultLayoutOther.allShortcutList.add(group);
		} else if (localName.equals("FolderList") && group != null) {
			folder = new FolderList();
			// Folder ids must run from 0 to the folder count - 1 (InsertVirtureIcon indexes an
			// array with them), so they are given in document order when the file has none.
			folder.id = integer(atts, "id", folderCount);
			// The counter advances even when an explicit id is given. With a folder of id 3
			// followed by one without an id, the second folder gets 1.
			folderCount++;
			folder.name = name(atts.getValue("name"));
			folder.namekey = atts.getValue("namekey");
			folder.cellX = integer(atts, "cellX", -1);
			folder.cellY = integer(atts, "cellY", -1);
			folder.sortType = integer(atts, "sortType", -1);
			folder.repeat_count = integer(atts, "repeat_count", 0);
			folder.dynamicID = atts.getValue("dynamicID");
			folder.shortcutList = new ArrayList<ShortcutItem>();
			// A folder with an id already used in this group replaces the earlier one in the map.
			group.folderList.put(folder.id, folder);
		} else if (localName.equals("ShortcutItem") && group != null) {
			ShortcutItem item = new ShortcutItem();
			// Item ids count across all groups and folders, not per group.
			item.id = itemCount++;
			item.pkgName = atts.getValue("pkgName");
			item.cmpName = atts.getValue("cmpName");
			item.cellX = integer(atts, "cellX", -1);
			item.cellY = integer(atts, "cellY", -1);
			item.screen = group.value;
			// Only the exact text "true" sets the flag; anything else, or no attribute, gives
			// false.
			item.isContact = "true".equals(atts.getValue("isContact"));
			item.imageName = atts.getValue("imageName");
			item.name = name(atts.getValue("name"));
			// -1 marks an item that sits directly in the group rather than in a folder.
			item.folderId = folder != null ? folder.id : -1;
			if (folder != null) {
				folder.shortcutList.add(item);
			} else {
				group.shortcutList.add(item);
			}
		} else if (localName.equals("WidgetItem")) {
			WidgetItem w = new WidgetItem();
			w.pkgName = atts.getValue("pkgName");
			w.name = name(atts.getValue("name"));
			w.imageName = atts.getValue("imageName");
			w.apkName = atts.getValue("apkName");
			w.customID = atts.getValue("customID");
			w.minWidth = integer(atts, "minWidth", 0);
			w.minHeight = integer(atts, "minHeight", 0);
			w.spanX = integer(atts, "spanX", 1);
			w.spanY = integer(atts, "spanY", 1);
			w.cellX = integer(atts, "cellX", -1);
			w.cellY = integer(atts, "cellY", -1);
			w.value = integer(atts, "value", 0);
			w.addDesktop = "true".equals(atts.getValue("addDesktop"));
			DefaultLayoutOther.allWidget.add(w);
			// The same object goes into both lists, so a change made through one list shows in the
			// other.
			DefaultLayoutOther.allWidgetFinal.add(w);
		} else if (localName.equals("VirtureIcon")) {
			VirtureIcon v = new VirtureIcon();
			v.pkgName = atts.getValue("pkgName");
			v.compName = atts.getValue("compName");
			v.apkName = atts.getValue("apkName");
			v.customID = atts.getValue("customID");
			v.name = name(atts.getValue("name"));
			v.imageName = atts.getValue("imageName");
			v.nameKey = atts.getValue("nameKey");
			v.folderId = integer(atts, "folderId", -1);
			v.value = integer(atts, "value", 0);
			v.cellX = integer(atts, "cellX", -1);
			v.cellY = integer(atts, "cellY", -1);
			v.x = integer(atts, "x", 0);
			v.y = integer(atts, "y", 0);
			DefaultLayoutOther.allVirture.add(v);
		} else if (localName.equals("SysWidget")) {
			SysWidget w = new SysWidget();
			w.packageName = atts.getValue("packageName");
			w.className = atts.getValue("className");
			w.screen = integer(atts, "screen", 0);
			w.cellX = integer(atts, "cellX", -1);
			w.cellY = integer(atts, "cellY", -1);
			w.spanX = integer(atts, "spanX", 1);
			w.spanY = integer(atts, "spanY", 1);
			DefaultLayoutOther.allSysWidget.add(w);
		} else if (localName.equals("SysShortcut")) {
			SysShortcut s = new SysShortcut();
			s.packageName = atts.getValue("packageName");
			s.className = atts.getValue("className");
			s.screen = integer(atts, "screen", 0);
			s.cellX = integer(atts, "cellX", -1);
			s.cellY = integer(atts, "cellY", -1);
			s.imageName = atts.getValue("imageName");
			s.name = name(atts.getValue("name"));
			DefaultLayoutOther.allSysShortcut.add(s);
		} else if (localName.equals("DefaultIcon")) {
			DefaultIcon d = new DefaultIcon();
			d.pkgName = atts.getValue("pkgName");
			d.cmpName = atts.getValue("cmpName");
			d.title = atts.getValue("title");
			d.imageName = atts.getValue("imageName");
			d.pkgNameArray = new ArrayList<String>();
			// The raw attribute is kept, and its ";"-separated alternatives are also put into the
			// array.
			DefaultLayoutOther.GetShortcutItemString(d.pkgNameArray, d.pkgName);
			d.cmpNameArray = new ArrayList<String>();
			DefaultLayoutOther.GetShortcutItemString(d.cmpNameArray, d.cmpName);
			DefaultLayoutOther.defaultIconBase.add(d);
		} else if (localName.equals("SysWidgetPreview")) {
			SysWidgetPreview p = new SysWidgetPreview();
			p.compName = atts.getValue("compName");
			p.imgName = atts.getValue("imgName");
			DefaultLayoutOther.allSysWidgetPreview.add(p);
		} else if (localName.equals("SimpleLauncherItem")) {
			SimpleLauncherItem s = new SimpleLauncherItem();
			s.type = integer(atts, "type", 0);
			s.packageName = atts.getValue("packageName");
			s.className = atts.getValue("className");
			s.screen = integer(atts, "screen", 0);
			// Unlike the other holders, simple launcher cells default to 0 rather than -1.
			s.cellX = integer(atts, "cellX", 0);
			s.cellY = integer(atts, "cellY", 0);
			s.spanX = integer(atts, "spanX", 1);
			s.spanY = integer(atts, "spanY", 1);
			// This name is kept as written, without picking a language.
			s.name = atts.getValue("name");
			s.bgImageName = atts.getValue("bgImageName");
			s.iconImageName = atts.getValue("iconImageName");
			s.pkgNameArray = new ArrayList<String>();
			DefaultLayoutOther.GetShortcutItemString(s.pkgNameArray, s.packageName);
			s.classNameArray = new ArrayList<String>();
			DefaultLayoutOther.GetShortcutItemString(s.classNameArray, s.className);
			DefaultLayoutOther.allSimpleLauncherItem.add(s);
		} else if (localName.equals("SetupMenuItemInfo")) {
			SetupMenuItemInfo m = new SetupMenuItemInfo();
			m.id = integer(atts, "id", 0);
			m.page = integer(atts, "page", 0);
			m.index = integer(atts, "index", 0);
			m.title = name(atts.getValue("title"));
			m.packgeName = atts.getValue("packgeName");
			m.className = atts.getValue("className");
			m.icon = atts.getValue("icon");
			DefaultLayoutOther.allSetupMenuItem.add(m);
		} else if (localName.equals("mmData")) {
			// mmData has five fixed slots: title (language-picked), apk, package, custom id and
			// class. A later mmData element overwrites an earlier one, and attributes it lacks
			// become null.
			DefaultLayoutOther.mmData[0] = name(atts.getValue("title"));
			DefaultLayoutOther.mmData[1] = atts.getValue("apkName");
			DefaultLayoutOther.mmData[2] = atts.getValue("packageName");
			DefaultLayoutOther.mmData[3] = atts.getValue("customID");
			DefaultLayoutOther.mmData[4] = atts.getValue("className");
		} else if (localName.equals("facApp")) {
			DefaultLayoutOther.facApp.add(factoryApp(atts));
		} else if (localName.equals("visitorModeHideAppList")) {
			DefaultLayoutOther.visitorModeHideAppList.add(factoryApp(atts));
		} else if (localName.equals("systemWidgetConfigTimesList")) {
			DefaultLayoutOther.systemWidgetConfigTimesList.add(factoryApp(atts));
		} else if (localName.equals("musicSeatIcon")) {
			DefaultLayoutOther.musicSeatIcon.add(mediaSeatIcon(atts));
		} else if (localName.equals("cameraSeatIcon")) {
			DefaultLayoutOther.cameraSeatIcon.add(mediaSeatIcon(atts));
		} else if (localName.equals("showAppList")) {
			// Value-only lists: addValue skips an absent or empty value.
			addValue(DefaultLayoutOther.showAppList, atts);
		} else if (localName.equals("hideAppList")) {
			addValue(DefaultLayoutOther.hideAppList, atts);
		} else if (localName.equals("hideWidgetList")) {
			addValue(DefaultLayoutOther.hideWidgetList, atts);
		} else if (localName.equals("sortSystemWidgetList")) {
			addValue(DefaultLayoutOther.sortSystemWidgetList, atts);
		} else if (localName.equals("sortThemeList")) {
			addValue(DefaultLayoutOther.sortThemeList, atts);
		} else if (localName.equals(TabConfigUtils.TAG_SCREEN_EDIT_TAB_BAR)) {
			// Tab bar and tab elements go to TabConfigUtils at start, and endElement makes the
			// matching end call.
			TabConfigUtils.onTabBarStart(atts);
		} else if (localName.equals(TabConfigUtils.TAG_SCREEN_EDIT_TAB)) {
			TabConfigUtils.onTabStart(atts);
		} else {
			// Any element not matched above goes to Config, with false as its last argument.
			config.startParseElement(uri, localName, qName, atts, false);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("ShortcutGRP")) {
			// Closing a group does not clear folder; only FolderList's own end does, which holds
			// for well-nested input.
			group = null;
		} else if (localName.equals("FolderList")) {
			folder = null;
		} else if (localName.equals(TabConfigUtils.TAG_SCREEN_EDIT_TAB_BAR)) {
			TabConfigUtils.onTabBarEnd();
		} else if (localName.equals(TabConfigUtils.TAG_SCREEN_EDIT_TAB)) {
			TabConfigUtils.onTabEnd();
		}
	}

	private static FactoryApp factoryApp(Attributes atts) {
		FactoryApp app = new FactoryApp();
		app.packageName = atts.getValue("packageName");
		app.className = atts.getValue("className");
		app.id = integer(atts, "id", 0);
		return app;
	}

	private static MediaSeatIcon mediaSeatIcon(Attributes atts) {
		MediaSeatIcon icon = new MediaSeatIcon();
		icon.pkgName = atts.getValue("pkgName");
		icon.className = atts.getValue("className");
		icon.title = name(atts.getValue("title"));
		icon.imageName = atts.getValue("imageName");
		return icon;
	}

	/**
	 * Blank values are dropped so the lists never hold empty names.
	 */
	private static void addValue(ArrayList<String> list, Attributes atts) {
		String value = atts.getValue("value");
		if (value != null && value.length() > 0) {
			list.add(value);
		}
	}

	private static int integer(Attributes atts, String name, int def) {
		String v = atts.getValue(name);
		// Absent or empty text gives def silently; only text that fails to parse is logged. For
		// example, " 3 " gives 3 after trimming, while "x" logs a warning and gives def.
		if (v == null || v.length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			Log.w(TAG, "not a number: " + name + "=" + v);
			return def;
		}
	}

	/**
	 * The text for the current language out of a ";"-separated list.
	 */
	private static String name(String names) {
		// A missing attribute stays null instead of being passed on for language picking.
		return names == null ? null : DefaultLayoutOther.pickNameByLanSetting(names);
	}
}
