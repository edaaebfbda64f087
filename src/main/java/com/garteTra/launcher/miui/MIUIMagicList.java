/*
 * Builds and runs the bottom-bar tab that picks a desktop particle effect. Loading decodes a
 * normal and a pressed icon plus a title for each name in DefaultLayout.particle_list and caches
 * them by image path. It then posts setInited, which turns the cache into list items in the same
 * order, lays them out and shows the tab. An item's position is the shared key: a click stores it
 * in preferences and maps it onto Desktop3DListener's particle fields, and the constructor and
 * show() restore the highlight from that stored position.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.ParticleLoader;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIUIMagicList extends NPageList implements DragSource3D, NPageList.IListItemClickListener {

    private static final float aryGap[] = {R3D.BottomBarVerticalGap1_Magic };

    /**
     * As an ARGB int, -1 is opaque white.
     */
    private static final int TITLE_COLOR = -1;
    /**
     * Icon and title children for each effect, keyed by the effect's normal image path;
     * organizeData builds the same key to find them, so both places must build the path
     * identically.
     */
    private Map<String, List<ListItemInfo>> mMap = new HashMap<String, List<ListItemInfo>>();
    private final static String MAGIC_PIC_PATH = "theme/magic/";
    /**
     * loadAndCacheData looks up every particle_list name here to get the string resource for its
     * title.
     */
    private HashMap<String, Integer> aryMagicId = new HashMap<String, Integer>();
    public static String tabKey = "magic";

    public MIUIMagicList(String viewName, int type) {
        super(viewName);
        this.type = type;
        // A non-positive column count falls back to four columns.
        if (mWidgetCountX <= 0) {
            mWidgetCountX = 4;
        }
        setSingleLineHeight();
        // Width left after the padding on both sides, shared evenly: width 720, padding 40 and 4
        // columns give 160 per item.
        itemWidth = (this.width - 2 * R3D.BottomBarHorizontalPadding_Magic) / mWidgetCountX;
        itemHeight = this.height;
        widgetGridPool = new GridPool(3, UtilsBase.getScreenWidth(), (int)this.height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Magic);
        initMagicString();

		
    	// Restores the saved selection into clickedIndex before any item exists; show() applies
    	// the highlight once items are built.
    	this.readIndexInPreference();
    }

    private void initMagicString() {
        aryMagicId.put("none", R.string.magic_none);
        aryMagicId.put("bubble", R.string.magic_bubble);
        aryMagicId.put("leaves", R.string.magic_leaves);
        aryMagicId.put("heartbeat", R.string.magic_heartbeat);
    }

    /**
     * Order matters: placeData needs the items organizeData creates, and show() needs them placed.
     */
    public synchronized void setInited() {
        organizeData();
        placeData();
        this.show();
        SendMsgToAndroid.cancelCustomDialog();
    }

    @Override
    public void loadAndCacheData() {

        // The flag is set before the work, so a second call during or after loading returns at
        // once.
        if (inited) {
            return;
        }
        inited = true;
        int titleSize = (int)(Utils3D.getScreenHeight() * 0.0363125f);
        int titleHeight = titleSize;

        ArrayList<String> particle_list = DefaultLayout.particle_list;
        for (int i = 0; i < particle_list.size(); ++i) {
            List<ListItemInfo> lstItemChildren = new ArrayList<ListItemInfo>();
            String path = MAGIC_PIC_PATH + particle_list.get(i) + ".png";
            FileHandle fileHandle = ThemeManager.getInstance().getGdxTextureResource(path);
            Bitmap bmp = BitmapFactory.decodeStream(fileHandle.read());
            ListItemInfo itemInfo = new ListItemInfo(bmp, R3D.BottomBarIconWidth_Magic, R3D.BottomBarIconHeight_Magic);
            // The pressed image uses the same base name with a _down suffix.
            String pathClicked = MAGIC_PIC_PATH + particle_list.get(i) + "_down.png";
            FileHandle pressFileHandle = ThemeManager.getInstance().getGdxTextureResource(pathClicked);
            Bitmap bmpClicked = BitmapFactory.decodeStream(pressFileHandle.read());
            itemInfo.setBmpClicked(bmpClicked);
            lstItemChildren.add(itemInfo);
            // The effect name is resolved through aryMagicId to a localized title string.
            ListItemInfo titleInfo = new ListItemInfo(garteTraLauncher.getInstance().getResources().getString(aryMagicId.get(particle_list.get(i)).intValue()),
                    R3D.BottomBarTitle1Width_Magic, R3D.BottomBarTitle1Size_Magic, TITLE_COLOR, getTypeface());
            lstItemChildren.add(titleInfo);
            mMap.put(path, lstItemChildren);
        }

        // Building the list items and showing the tab is posted through the launcher instead of
        // running here.
        garteTraLauncher.getInstance().postRunnable(new Runnable() {
            public void run() {
                setInited();
            }
        });
    }

    public void organizeData() {
        // Cleared first, so a repeat call replaces the items instead of appending duplicates.
        utilsList.clear();

        ArrayList<String> particle_list = DefaultLayout.particle_list;
        for (int i = 0; i < particle_list.size(); ++i) {
            String path = MAGIC_PIC_PATH + particle_list.get(i) + ".png";
            List<ListItemInfo> lstItemInfo = mMap.get(path);
            // Each item's index in utilsList equals its name's index in particle_list, and
            // onListItemClicked relies on that.
            NPageListItem.ItemInfo pageItemInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemInfo);
            NPageListItem listItem = new NPageListItem(pageItemInfo, this);
            utilsList.add(listItem);
        }
    }

    @Override
    public void show() {
        // Does nothing unless this tab is the host's current tab.
        if (!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey())) {
            return;
        }

        super.show();

        if (inited == false) {
        	// On first display the host loads this tab type asynchronously; that load's setInited
        	// calls show() again.
        	MIUIWidgetHost.getInstance().asyncLoadTabData(type);
            return;
        }
        // The load may still be running; setInited calls show() again once the items exist.
        if (utilsList.isEmpty()) {
            return;
        }

        showWithAnim();
        // Highlights the stored selection, so clickedIndex must be a valid position in utilsList.
        setClicked((NPageListItem) utilsList.get(clickedIndex));
        if (ConfigBase.switch_enable_umeng)
            MobclickAgent.onEvent(garteTraLauncher.getInstance(), "particle_tab_click");
    }

    public void onListItemClicked(NPageListItem item) {
        // The item's position in the list is the effect index.
        int itemIndex = utilsList.indexOf(item);
        this.setClicked(item);
        // The choice is persisted at once, before the effect fields change.
        this.writeIndexInPreference(itemIndex);
        // Index 0 turns effects off by clearing the particle type fields.
        if (itemIndex == 0) {
            Desktop3DListener.currentParticleType = null;
            Desktop3DListener.currentParticleUpType = null;
            Desktop3DListener.currentParticleTypeRandom = false;
            if (ConfigBase.switch_enable_umeng)
                MobclickAgent.onEvent(garteTraLauncher.getInstance(), "no_effect_click");
        } else {
            // Other indices map one place down into ParticleLoader's tables: index 2 reads
            // NEW_PARTICLE_TYPE[1] and NEW_PARTICLE_UP_TYPE[1].
            Desktop3DListener.currentParticleType = ParticleLoader.NEW_PARTICLE_TYPE[itemIndex - 1];
            Desktop3DListener.currentParticleUpType = ParticleLoader.NEW_PARTICLE_UP_TYPE[itemIndex - 1];
            Desktop3DListener.currentParticleTypeRandom = false;
            if (ConfigBase.switch_enable_umeng) {
                if (itemIndex == 1)
                    MobclickAgent.onEvent(garteTraLauncher.getInstance(), "foam_click");
                else if (itemIndex == 2)
                    MobclickAgent.onEvent(garteTraLauncher.getInstance(), "falling_leaves_click");
                else if (itemIndex == 3)
                    MobclickAgent.onEvent(garteTraLauncher.getInstance(), "heartbeat_click");
            }
        }
        // When an effect is selected and the new particle system is on, all effects are loaded on
        // the Gdx application thread, unless they are already loaded.
        if (DefaultLayout.enable_new_particle && (null != Desktop3DListener.currentParticleType)) {
            if (!ParticleLoader.mIsloadAllParticleEffect)

                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        ParticleLoader.loadAllParticleEffect(-1);
                    }
                });
        }
    }

    private int readIndexInPreference() {
        String key = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_new_particle);
        // The index is stored as text, and the default is the configured default index as text;
        // Integer.valueOf throws NumberFormatException if the stored text is not a number.
        String temp = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).getString(key,
                String.valueOf(DefaultLayout.particle_default_value));
        clickedIndex = Integer.valueOf(temp);
        return clickedIndex;
    }

    private void writeIndexInPreference(int itemIndex) {
        String key = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_new_particle);
        // commit() writes synchronously, so later reads of this key see the new index.
        PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit().putString(key, String.valueOf(itemIndex)).commit();
    }

    public void updateIndex() {
        // Re-reads the same key with the same default as readIndexInPreference and applies it
        // through setClickedIndex.
        String key = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_new_particle);
        this.setClickedIndex(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance())
                .getString(key, String.valueOf(DefaultLayout.particle_default_value))));
    }

}
