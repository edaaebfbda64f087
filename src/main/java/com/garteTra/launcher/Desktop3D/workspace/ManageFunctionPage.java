/*
 * Adds, removes and tracks the optional function pages of the 3D workspace: music, camera and
 * favorites. Each add or remove changes the workspace page list and sends a matching cell message
 * through SendMsgToAndroid. It also flips the page's has-flag and resyncs the page indicator's
 * count and index. Favorites is inserted at index 0, camera just before music, and music at the
 * end, so the cell indices sent depend on which pages are present. The AndRelease variants also
 * tear down the page's widget or Android view, so a later add rebuilds it.
 */
package com.garteTra.launcher.Desktop3D.workspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.landalia.favorites.host.FavoritesPageManager;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.MediaView3D;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.HotSeat3D.MediaSeat3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.favoritespage.FavoritesPage;
import com.garteTra.launcher.favoritespage.FavoritesPage3D;
import com.garteTra.launcher.theme.ThemeManager;

public class ManageFunctionPage implements Workspace3D.IManageFunctionPage {

	/**
	 * The page instances outlive removal. Only the release paths null them, so a plain remove
	 * followed by an add reuses the same object.
	 */
	private Workspace3D workspace;
	private MediaView3D musicPage;
	private MediaView3D cameraPage;
	private FavoritesPage3D mFavoritesPage3D;
	
	/**
	 * The has-flags say whether the page is currently in the workspace page list. The add and
	 * remove methods check them to skip repeated calls.
	 */
	private boolean hasMusicView;
	private boolean hasCameraView;
	private boolean hasFavoritesView;
	/**
	 * Counts the music and camera pages currently added. Favorites is not included.
	 */
	private int mediaPagesNum;
	
	private FavoritesPage mFavoritesView;
	ViewGroup favoritesScreenFrameLayout = null;
	
	
	public ManageFunctionPage(Workspace3D workspace) {
		this.workspace = workspace;
	}

	@Override
	public int getMediaPageNum() {
		return mediaPagesNum;
	}

	@Override
	public MediaView3D getMusicPage() {
		return musicPage;
	}

	@Override
	public MediaView3D getCameraPage() {
		return cameraPage;
	}
	
	@Override
	public ViewGroup3D getFavoritesPage() {
		return mFavoritesPage3D;
	}
	
	@Override
	public boolean isFunctionPage(int curPageIndex) {
		if(isCameraPage(curPageIndex)||isMusicPage(curPageIndex)||isFavoritesPage(curPageIndex)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isMusicPage(int pageIndex)
	{
		if (!DefaultLayout.show_music_page){
			return false;
		}
		// There is no lower bound check, so callers pass indices from the workspace. The name
		// "musicView" matches the name addMusicPage gives its MediaView3D.
		if (pageIndex < workspace.getPageList().size())
		{
			View3D view = workspace.getPageList().get(pageIndex);
			if (view.name.equals("musicView"))
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}

	@Override
	public boolean isCameraPage(int pageIndex)
	{
		if (!DefaultLayout.show_camera_page){
			return false;
		}
		if (pageIndex < workspace.getPageList().size())
		{
			View3D view = workspace.getPageList().get(pageIndex);
			if (view.name.equals("cameraView"))
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}

	@Override
    public boolean isFavoritesPage(int pageIndex) {
		// Favorites is recognised by type rather than by name, and unlike the media checks it is
		// not gated on a DefaultLayout flag.
		if (pageIndex < workspace.getPageList().size()) {
			View3D view = workspace.getPageList().get(pageIndex);
			if (view instanceof FavoritesPage3D) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public boolean hasMusicPage() 
	{
		return hasMusicView;
	}

	@Override
	public boolean hasCameraPage() 
	{
		return hasCameraView;
	}
	
	@Override
	public boolean hasFavoritesPage() {
	    return hasFavoritesView;
	}

	@Override
	public void removeMusicPage() 
	{

		// The index is read before the removal so it can be clamped afterwards. Music is last, so
		// removing it only matters when it was the page on screen.
		int curPageIndex = workspace.getPageIndex();
		if (!hasMusicView) {
			return;
		}
		// The sent index is music's position: normal pages, plus any favorites offset, plus one if
		// camera sits before it.
		SendMsgToAndroid.sendRemoveWorkspaceCellMsg(workspace.getNormalPageNum()+workspace.getSpecialNumForFavoritesPage()+(hasCameraPage()?1:0));
		workspace.removePage(musicPage);

		if (curPageIndex > workspace.getPageNum() - 1) {
			workspace.setCurrentPage(workspace.getPageNum() - 1);
		}

		hasMusicView = false;
		mediaPagesNum --;
		PageIndicator3D pageIndicator = garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator();
		pageIndicator.setPageNum(workspace.getPageNum());
		if(pageIndicator.getIndex() > workspace.getPageNum() - 1){
			pageIndicator.setCurrentPage(workspace.getPageNum() - 1);
		}
	}

	@Override
	public void removeCameraPage() 
	{
		int curPageIndex = workspace.getPageIndex();
		if (!hasCameraView) {
			return;
		}
		// Camera sits right after the normal and favorites pages, so this sum is its index.
		SendMsgToAndroid.sendRemoveWorkspaceCellMsg(workspace.getNormalPageNum()+workspace.getSpecialNumForFavoritesPage());
		workspace.removePage(cameraPage);
		if (curPageIndex > workspace.getPageNum() - 1) {
			workspace.setCurrentPage(workspace.getPageNum() - 1);
		}
		hasCameraView = false;
		mediaPagesNum -- ;
		PageIndicator3D pageIndicator = garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator();
		pageIndicator.setPageNum(workspace.getPageNum());
		if(pageIndicator.getIndex() > workspace.getPageNum() - 1){
			pageIndicator.setCurrentPage(workspace.getPageNum() - 1);
		}
	}

	@Override
	public void removeFavoritesPage() {
		final int curPageIndex = workspace.getPageIndex();
		// When favorites is present it occupies index 0, so this refuses while it is on screen.
		// removeFavoritesPageAndRelease handles that case.
		if(curPageIndex==0){
		    return ;
		}
		if(!hasFavoritesView){
		    return; 
		}
		workspace.removePage(mFavoritesPage3D);

        SendMsgToAndroid.sendRemoveWorkspaceCellMsg(0);
		
		if (curPageIndex > workspace.getPageNum() - 1) {
			workspace.setCurrentPage(workspace.getPageNum() - 1);
		}	
		else{
			workspace.setCurrentPage(curPageIndex - 1);
		}
		hasFavoritesView = false;
		
		garteTraLauncher launcher = garteTraLauncher.getInstance();
		PageIndicator3D pageIndicator = launcher.d3dListener.getRoot().getPageIndicator();
		pageIndicator.setPageNum(workspace.getPageNum());
        pageIndicator.setCurrentPage(workspace.getPageIndex());		
	}
	
    public void removeFavoritesPageAndRelease() {
    	if (!DefaultLayout.enable_favorites_page) {
            return;
        }
    	if(hasFavoritesView){
    		// When the favorites page is on screen, it is hidden and its background cleared before
    		// removal. The view then jumps to page 0 and the seat and search bar come back.
    		// Otherwise the normal removal runs.
    		final int curPageIndex = workspace.getPageIndex();
            if(isFavoritesPage(curPageIndex)){
		        FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).onHide();
		        workspace.setFavoritesPageBgAlpha(0);
		        workspace.removePage(mFavoritesPage3D);
                SendMsgToAndroid.sendRemoveWorkspaceCellMsg(0);
                workspace.setCurrentPage(0);
				hasFavoritesView = false;
				garteTraLauncher launcher = garteTraLauncher.getInstance();
				PageIndicator3D pageIndicator = launcher.d3dListener.getRoot().getPageIndicator();
				pageIndicator.setPageNum(workspace.getPageNum());
				pageIndicator.setCurrentPage(workspace.getPageIndex());
				if( workspace.manageSeat!=null ){
					workspace.manageSeat.showRightSeat();
				}
				if( workspace.manageSearchBar!=null ){
					workspace.manageSearchBar.showRightSearchBar();
				}
		}
		else{
			removeFavoritesPage(); 
		}
		}
    	
	// These steps dereference favoritesScreenFrameLayout and mFavoritesPage3D, so they rely on
	// addFavoritesPage having run, including its posted runnable. Clearing enable_favorites_page
	// makes later addFavoritesPage calls return immediately.
	favoritesScreenFrameLayout.removeView(mFavoritesView);
        favoritesScreenFrameLayout.setVisibility(View.GONE);
        mFavoritesView = null;
        mFavoritesPage3D.setFavoritePage(mFavoritesView);
    	  
        FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).clearFavoritesView();
        DefaultLayout.enable_favorites_page = false;
	}
	
	@Override
	public void removeMusicPageAndRelease()
	{
		   // The work is queued through postRunnable rather than run inline. The page is removed
		   // first, then its first child widget is detached and deleted.
		   garteTraLauncher.getInstance().postRunnable(new Runnable() {

				@Override
				public void run() {
					removeMusicPage();
					if (musicPage != null) {
						View3D musicWidget = musicPage.getChildAt(0);
						if (musicWidget != null) {
							musicWidget.remove();
							if (musicWidget instanceof Widget3D) {
								Widget3D widget3D = (Widget3D) musicWidget;
								widget3D.releaseFocus();
								widget3D.onDelete();
							}
						}
						// Nulling the page makes the next addMusicPage construct a fresh
						// MediaView3D.
						musicPage = null;
					}
					
					MediaSeat3D musicSeat = garteTraLauncher.getInstance().d3dListener
							.getRoot().getMusicSeat();
					if (musicSeat != null) {
						musicSeat.hideNoAnim();
					}
					
					// Reapplies the current index after the page list changed.
					workspace.setCurrentPage(workspace.getPageIndex());
				}
		   });		
	}

	@Override
	public void removeCameraPageAndRelease() 
	{
		garteTraLauncher.getInstance().postRunnable(new Runnable() {

			@Override
			public void run() {
				removeCameraPage();
				if (cameraPage != null) {
					View3D cameraWidget = cameraPage.getChildAt(0);
					
					if (cameraWidget != null) {
						cameraWidget.remove();
						if (cameraWidget instanceof Widget3D) {
							Widget3D widget3D = (Widget3D) cameraWidget;
							widget3D.releaseFocus();
							widget3D.onDelete();
						}
					}
					cameraPage = null;
				}
				workspace.manageSeat.hideCameraSeat();
				workspace.setCurrentPage(workspace.getPageIndex());
			}
		});
	}
	
	@Override
	public void addMusicPage()
	{
		if(!DefaultLayout.show_music_page){
			return;
		}
		if(hasMusicView){
			return;
		}
		if(musicPage==null){
			musicPage = new MediaView3D("musicView", "com.garteTra.OppoMusic",
					"com.garteTra.OppoMusic.garteTraMusic", garteTraLauncher.getInstance()
							.getD3dListener().getRoot().getMusicSeat());
		}
		
		// Music is appended after every other page, so the position passed to addPage is the
		// current page count.
		SendMsgToAndroid.sendAddWorkspaceCellMsg(-1);
		workspace.addPage(workspace.getPageNum(), musicPage);
		hasMusicView = true;
		mediaPagesNum++;
		garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().setPageNum(workspace.getPageNum());
	}
	
	@Override
	public void addCameraPage()
	{
		if(!DefaultLayout.show_camera_page){
			return;
		}
		if(hasCameraView){
			return;
		}
		// The lyt camera UI needs the theme's shutter image. If the image is missing, both lyt
		// options are switched off before the page is built.
		if(DefaultLayout.show_lyt_camera_ui&&!ThemeManager.getInstance().isFileExist("garteTra/camera/image_lyt/shutter.png")){
			DefaultLayout.show_lyt_camera_ui  = false;
			DefaultLayout.show_lyt_camera_standard_list = false;
		}	
		if(cameraPage==null){
			cameraPage = new MediaView3D("cameraView", "com.landalia.camerawidget",
					"com.landalia.camerawidget.MainActivity", garteTraLauncher
							.getInstance().getD3dListener().getRoot()
							.getCameraSeat());
		}
		
		SendMsgToAndroid.sendAddWorkspaceCellMsg(workspace.getNormalPageNum()+workspace.getSpecialNumForFavoritesPage());
		// The camera page is inserted before music when music is present. With five pages and
		// music at index 4, camera goes to index 4 and music moves to 5.
		workspace.addPage(workspace.getPageNum()-(hasMusicPage()?1:0), cameraPage);
		hasCameraView = true;
		mediaPagesNum++;
		garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().setPageNum(workspace.getPageNum());
	}

     @Override
     public void addFavoritesPage() {
        if (!DefaultLayout.enable_favorites_page) {
            return;
        }
        if (hasFavoritesView) {
            return;
        }
        workspace.setFavoritesPageBg();
        if (mFavoritesPage3D == null) {
            mFavoritesPage3D = new FavoritesPage3D("favorites_page");
        }
        mFavoritesPage3D.setWorkspace3D(workspace);       
        workspace.addPage(0, mFavoritesPage3D);
        
        SendMsgToAndroid.sendAddWorkspaceCellMsg(-2);
        // The insertion at index 0 pushed every page right by one, so the current index is bumped
        // to keep the same page in view.
        workspace.setCurrentPage(workspace.getPageIndex() + 1);
        hasFavoritesView = true;
        
        final garteTraLauncher launcher = garteTraLauncher.getInstance();
        launcher.d3dListener.getRoot().getPageIndicator().setPageNum(workspace.getPageNum());
        
        if (mFavoritesView == null) {
            // The Android FavoritesPage is built on the main handler because Android views must be
            // created on the UI thread. It starts invisible and one screen width off to the left.
            // The full-screen frame layout holding it is created and added to the activity only
            // once.
            launcher.mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mFavoritesView = new FavoritesPage(launcher);
                    mFavoritesView.setLauncher(launcher);
                    mFavoritesView.setVisibility(View.INVISIBLE);
                    mFavoritesView.setX(-Utils3D.getScreenWidth());                    
                    if (favoritesScreenFrameLayout == null) {
                        ViewGroup vg = launcher.new AllScreenFrameLayout(launcher);
                        favoritesScreenFrameLayout = vg;
                        launcher.addContentView(favoritesScreenFrameLayout, createLayoutParams());
                    }                    
                    favoritesScreenFrameLayout.addView(mFavoritesView);
                    favoritesScreenFrameLayout.setVisibility(View.INVISIBLE);
                    mFavoritesPage3D.setFavoritePage(mFavoritesView);
                }
            });
        }

    }
	
	/**
	 * Only the camera page takes part in edit mode. Music and favorites are not touched.
	 */
	public void enterEditMode() {
		if(cameraPage!=null){
			cameraPage.getiEditMode().enterEditMode();
		}
	}
	public void exitEditMode(){
		if(cameraPage!=null){
			cameraPage.getiEditMode().exitEditMode();
		}
	}	
	
	public FavoritesPage getFavoritesView() {
		return mFavoritesView;
	}
	
    /**
     * The height is the device height in pixels, not MATCH_PARENT, so the favorites overlay covers
     * the whole screen height.
     */
    private ViewGroup.LayoutParams createLayoutParams() {
        int hight = UtilsBase.getDeviceHeightPixels();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hight);

        return layoutParams;
    }
}
