/*
 * Builds the bottom-bar tab that turns the workspace's camera and music function pages on and off,
 * with an optional placeholder item. After loadListData posts setInited, one item is built for
 * each enabled config flag. Each item is tagged with its page constant, and that constant also
 * selects its title in the Space string array. Clicks dispatch on the tag: the camera and music
 * items add or remove the workspace page, store the result in DefaultLayout and in preferences,
 * and set the item's highlight to match, while the placeholder only shows a toast. show() re-syncs
 * every highlight from DefaultLayout.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MIUIOwnSpaceList extends NPageList implements DragSource3D, NPageList.IListItemClickListener {
    private static final float aryGap[] = {R3D.BottomBarVerticalGap1_Space };

    /**
     * As an ARGB int, -1 is opaque white.
     */
    private static final int TITLE_COLOR = -1;
    /**
     * Titles are indexed by the page constants, so the array must reach index 3 when the
     * placeholder item is built.
     */
    private String[] arySpace = garteTraLauncher.getInstance().getResources().getStringArray(R.array.Space);
    public static boolean canAddCameraPage = true;
    /**
     * Local toggle state for the camera item; onListItemClicked resets it from DefaultLayout
     * before flipping it.
     */
    private boolean showCameraPage = true;
    public static boolean canAddMusicPage = true;
    private boolean showMusicPage = true;
    /**
     * These constants serve both as item tags and as indexes into arySpace.
     */
    private static final int CAMERA_PAGE = 0;
    private static final int MUSIC_PAGE = 1;
    private static final int PLEASE_WAITTING = 3;
    public static String tabKey = "space";

    public MIUIOwnSpaceList(String viewName, int type) {
        super(viewName);
        this.type = type;
        if (mWidgetCountX <= 0) {
            mWidgetCountX = 4;
        }
        setSingleLineHeight();
        // Divides by a fixed 4, not mWidgetCountX, so each item takes a quarter of the padded
        // width whatever the column count.
        itemWidth = (this.width - 2 * R3D.BottomBarHorizontalPadding_Space) / 4;
        itemHeight = this.height;
        widgetGridPool = new GridPool(3, UtilsBase.getScreenWidth(), (int)this.height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Space);
    }

    public synchronized void setInited() {
        // Items are appended in camera, music, more order, and only for the flags that are
        // enabled, so an item is identified by its tag, not its position.
        if (DefaultLayout.show_camera_page_enable_config)
            loadListItemInfo("camera", CAMERA_PAGE);
        if (DefaultLayout.show_music_page_enable_config)
            loadListItemInfo("music", MUSIC_PAGE);
        if (DefaultLayout.ownspace_more)
            loadListItemInfo("more", PLEASE_WAITTING);
        // Items must exist before placeData lays them out and show() displays them.
        placeData();
        this.show();
        SendMsgToAndroid.cancelCustomDialog();
    }

    @Override
    public void show() {
        if (!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey())) {
            return;
        }
        super.show();
        if (inited == false) {
        	// On first display the host loads this tab type asynchronously; setInited then calls
        	// show() again.
        	MIUIWidgetHost.getInstance().asyncLoadTabData(type);
            return;
        }
        // Brings every highlight in line with the current page flags before the tab animates in.
        updateAllClickState();
        showWithAnim();
        if (ConfigBase.switch_enable_umeng)
            MobclickAgent.onEvent(garteTraLauncher.getInstance(), "exclusivespace_tab_click");
    }

    public void updateAllClickState() {
        if(utilsList!=null)
        {
        	View3D tmpItem = null;
        	
        	for(int i=0;i<utilsList.size();i++)
        	{
        		tmpItem = utilsList.get(i);
        		if(tmpItem!=null&&tmpItem instanceof NPageListItem)
        		{
        			// Every item built by loadListItemInfo carries an Integer tag; the camera and
        			// music items take their highlight from the page flags, and the placeholder is
        			// always cleared.
        			switch((Integer)((NPageListItem) tmpItem).getExtraAttr())
        			{
        	        case CAMERA_PAGE:
        	            setClicked((NPageListItem) tmpItem, DefaultLayout.show_camera_page);
        	        	break;
        	        case MUSIC_PAGE:
        	            setClicked((NPageListItem) tmpItem, DefaultLayout.show_music_page);
        	        	break;
        	        case PLEASE_WAITTING:
        	            setClicked((NPageListItem) tmpItem, false);
        	        default:break;
        			}
        		}
        	}
        }   
    }

    public void loadListData() {
        if (inited) {
            return;
        }
        // The flag is set before posting, so repeated calls post setInited only once.
        inited = true;
        garteTraLauncher.getInstance().postRunnable(new Runnable() {
            public void run() {
                setInited();
            }
        });
    }

    private void loadListItemInfo(String name, int titleStrIndex) {
        List<ListItemInfo> lstItemChildren = new ArrayList<ListItemInfo>();

        // The icon and the highlighted image share a base name, e.g. camera gives
        // ownspace/camera.png and ownspace/camera_highlight.png.
        FileHandle iconHandle = ThemeManager.getInstance().getGdxTextureResource("ownspace/" + name + ".png");
        FileHandle highlightHandle = ThemeManager.getInstance().getGdxTextureResource("ownspace/" + name + "_highlight.png");
        Bitmap iconBitmap = BitmapFactory.decodeStream(iconHandle.read());
        Bitmap highlightBitmap = BitmapFactory.decodeStream(highlightHandle.read());

        ListItemInfo itemInfo = new ListItemInfo(iconBitmap, R3D.BottomBarIconWidth_Space, R3D.BottomBarIconHeight_Space);
        itemInfo.setBmpClicked(highlightBitmap);
        // titleStrIndex doubles as the arySpace index, so the more item reads arySpace[3].
        ListItemInfo iteminfoTitle = new ListItemInfo(arySpace[titleStrIndex], R3D.BottomBarTitle1Width_Space, R3D.BottomBarTitle1Size_Space, TITLE_COLOR,
                getTypeface());
        lstItemChildren.add(itemInfo);
        lstItemChildren.add(iteminfoTitle);

        NPageListItem.ItemInfo pageItemInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemChildren);
        NPageListItem listItem = new NPageListItem(pageItemInfo, this);
        // The tag lets clicks and updateAllClickState tell items apart no matter which ones were
        // built.
        listItem.setExtraAttr(titleStrIndex);
        utilsList.add(listItem);
    }

    /**
     * Decodes a theme image into a texture region, then recycles the decoded bitmap before
     * returning.
     */
    public static TextureRegion getTextureRegion(String path) {
        FileHandle fileHandle = ThemeManager.getInstance().getGdxTextureResource(path);
        Bitmap bmp = BitmapFactory.decodeStream(fileHandle.read());
        TextureRegion tr = new TextureRegion(new BitmapTexture(bmp));
        bmp.recycle();
        return tr;
    }

    @Override
    public void onListItemClicked(NPageListItem item) {
        int clickedType = (Integer) item.getExtraAttr();
        switch (clickedType) {
            case CAMERA_PAGE:
                // Trace: the local flag starts true. With the page shown, the click flips it to
                // false and the page is removed; with the page hidden, it is forced to false and
                // flips to true, so a click on a hidden page always adds it.
                if (!DefaultLayout.show_camera_page) {
                    showCameraPage = false;
                }
                showCameraPage = !showCameraPage;
                if (true == showCameraPage) {
                    DefaultLayout.show_camera_page = true;
                    garteTraLauncher.getInstance().mMainHandler.sendEmptyMessage(110);
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.addCameraPage();
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
                    // Jumps to the new camera page, counted from the end and one further back when
                    // a music page exists: with 9 pages and a music page, page 7.
                    int mediaPageCount = 0;
                    if (garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.hasMusicPage()) {
                        mediaPageCount += 1;
                    }
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().setCurrentPage(garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().getPageNum() - 1 - mediaPageCount);
                } else {
                    // The flag only turns false when a camera page was present to remove;
                    // otherwise it stays as it was.
                    if (garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.hasCameraPage()) {
                        DefaultLayout.show_camera_page = false;
                        garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.removeCameraPage();
                        garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
                    }
                    if (ConfigBase.switch_enable_umeng)
                        MobclickAgent.onEvent(garteTraLauncher.getInstance(), "close_cemera_page_in");
                }
                // Persists the resulting DefaultLayout flag rather than the local toggle, and the
                // highlight below mirrors the same flag.
                PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit().putBoolean("camera_page", DefaultLayout.show_camera_page)
                        .commit();
                this.setClicked(item, DefaultLayout.show_camera_page);
                break;
            case MUSIC_PAGE:
                if (!DefaultLayout.show_music_page) {
                    showMusicPage = false;
                }
                // Same toggle trace as the camera item: a hidden music page is forced to false
                // first, so the click always adds it.
                showMusicPage = !showMusicPage;

                if (true == showMusicPage) {
                    DefaultLayout.show_music_page = true;
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.addMusicPage();
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
                    // After the music page is added, the view jumps to the last page.
                    garteTraLauncher.getInstance().getD3dListener().getWorkspace3D()
                            .setCurrentPage(garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().getPageNum() - 1);
                } else {
                    // The flag only turns false when a music page was present to remove.
                    if (garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.hasMusicPage()) {
                        DefaultLayout.show_music_page = false;
                        garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().manageFunctionPage.removeMusicPage();
                        garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
                    }
                    if (ConfigBase.switch_enable_umeng)
                        MobclickAgent.onEvent(garteTraLauncher.getInstance(), "close_music_page");
                }
                // Persists the resulting flag, which the highlight below also mirrors.
                PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit().putBoolean("music_page", DefaultLayout.show_music_page)
                        .commit();
                this.setClicked(item, DefaultLayout.show_music_page);
                break;
            case PLEASE_WAITTING:
                // The placeholder changes no state; it only shows the please-wait text as a toast.
                SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.please_waitting));
                break;
            default:
                break;
        }

    }

    /**
     * Sets one item's icon highlight to the given state, so the camera and music items are
     * highlighted independently of each other.
     */
    public void setClicked(NPageListItem item, boolean clicked) {
        ListItemIcon icon = item.getIcon();
        icon.setClicked(clicked);
    }

}
