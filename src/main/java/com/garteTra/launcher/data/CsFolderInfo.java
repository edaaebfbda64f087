/*
 * Holds a launcher folder's shortcut list and its folder-level settings, and tells registered
 * FolderListener objects about every change. add and remove change contents, then call each
 * listener and then run a general onItemsChanged pass. The category id and show-hot flag are
 * stored as extras on baseIntent. onAddToDatabase saves that intent as a URI, and toJSON reads the
 * values back through the getters. setShowHot needs baseIntent to exist: the two-argument
 * constructor creates it, but the no-argument one leaves it null.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;

import com.garteTra.launcher.Desktop3D.Root3D;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CsFolderInfo extends FolderInfo {

    public interface FolderListener {
        public void onAdd(ItemInfo item);

        public void onRemove(ItemInfo item);

        public void onTitleChanged(CharSequence title);

        public void onItemsChanged();
    }

    public Intent baseIntent;
    /**
     * Items are kept in insertion order. When components can be read, add keeps at most one entry
     * for each package and class name pair.
     */
    public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
    /**
     * Listeners are called in registration order. Registering the same listener twice makes it
     * receive every event twice.
     */
    ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    public CsFolderInfo() {
        itemType = 10;
    }

    public CsFolderInfo(int categoryID, int showHot) {
        itemType = 10;
        baseIntent = new Intent();
        baseIntent.putExtra("folder_categoryid", categoryID);
        baseIntent.putExtra("SHOWHOT", showHot);
    }

    public void add(ShortcutInfo item) {
        // items whose component cannot be read are added without the duplicate check
        try {
            // Any item whose itemType is not 0 is dropped without notifying anyone, so only type 0
            // items ever enter the list.
            if (item.itemType != 0) {
                return;
            }

            // Both package and class name must match, so two shortcuts to different activities of
            // the same package are both kept.
            for (ShortcutInfo exist : contents) {
                if (exist.intent.getComponent().getPackageName()
                        .equals(item.intent.getComponent().getPackageName())
                        && exist.intent.getComponent().getClassName().equals(item.intent.getComponent().getClassName())) {
                    return;
                }
            }
        } catch (Exception e) {

        }
        contents.add(item);
        // Each accepted item fires onAdd on every listener and then onItemsChanged, so a listener
        // gets two callbacks per add.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdd(item);
        }
        itemsChanged();
    }

    public void remove(ShortcutInfo item) {
        // ArrayList.remove drops the first entry that is equal to the item. Listeners are notified
        // even when nothing was removed.
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRemove(item);
        }
        itemsChanged();
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void itemsChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsChanged();
        }
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", title.toString());
        if (baseIntent != null) {
            // The category id and show-hot extras travel inside this URI, so they are saved only
            // when baseIntent is set.
            values.put("intent", baseIntent.toUri(0));
        }
    }

    public int getCategoryID() {
        int ret = -1000;
        if (baseIntent != null) {
            // -1000 is returned when there is no baseIntent or no category extra.
            ret = baseIntent.getIntExtra("folder_categoryid", -1000);

        }
        return ret;
    }

    public int getShowHot() {
        int ret = 0;
        if (baseIntent != null) {
            ret = baseIntent.getIntExtra("SHOWHOT", 0);
        }
        return ret;
    }

    public void setShowHot(int showHot) {
        // Any nonzero input is stored as 1, for example 5 becomes 1, so readers only ever see 0 or
        // 1.
        if (showHot!=0) showHot = 1;
        baseIntent.putExtra("SHOWHOT", showHot);
        // Called after the extra is updated, so the database call sees the new value.
        Root3D.addOrMoveDB(this);
    }

    public JSONObject toJSON()
    {
    	JSONObject res=new JSONObject();
    	String install = null;
    	try {
			// The keys match the intent extra names used by the getters.
			res.put("folder_categoryid",getCategoryID());
			res.put("title",title.toString());			
			res.put("SHOWHOT",getShowHot());
			if (install!=null)
			{
				res.put("installName",install);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets null, not a partly filled object.
			return null;
		}
    	return res;    	
    }    
}
