/*
 * Shows the apps of one category folder: a paged grid of installed apps and, when recommended
 * items exist, a recommendation strip above a shorter grid. onCreate registers this activity with
 * CsHandlerControl and CsProxy, reads the category id from the intent and loads data into the
 * shared CsAppInfoDataManager. It then sends message 4, which disposeMessage turns into the first
 * view build. App add and remove callbacks edit that shared data and refresh the views. The
 * category selection in mCheckArray, edited through CsSettingDialog, is applied to category icons
 * by confirmToUpdateCsIcon on back or home key.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoDataManager;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoItem;
import com.garteTra.launcher.Functions.CateQuick.CsConfiguration;
import com.garteTra.launcher.Functions.CateQuick.CsHandlerControl;
import com.garteTra.launcher.Functions.CateQuick.CsListener;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DownloadingItem;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;
import java.util.List;

public class CsActivity extends Activity implements CsListener, CsHandlerControl.HandlerListener {
	private static final String TAG = "DynamicDlgActivity";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so an older instance's destroy cannot wipe a newer one.
     */
    private static CsActivity instance = null;
    private RelativeLayout viewPagerArea = null;
    private CsWrapContentHeightViewPager installedAreaViewPager = null;
    private CsRecommedAreaView recommedAreaView = null;
    private CsPageSelecter pageSelecter = null;
    /**
     * Taken from the "categoryid" intent extra, defaulting to 0 when absent.
     */
    private int categoryID ;
    private RelativeLayout update_Btn = null;
	private RelativeLayout setting_Btn = null;
	private ImageView cs_setting_red_flag = null;
	private TextView titleview = null;
    private View recommedView = null;
    public static final String SETTING_FLAG_STRING = "settingflag";
    public static final String SETTING_FLAG_ITEM_FIRST = "first";
    public static final String SETTING_FLAG_ITEM_SETTINGACK = "settingack";
    /**
     * Category ids currently selected; loaded from CsProxy in onCreate, replaced when the settings
     * dialog is confirmed, and compared with existing icons in confirmToUpdateCsIcon.
     */
    private ArrayList<Integer> mCheckArray = new ArrayList<Integer>();
    
    /**
     * Returns true only while the stored "first" flag is still unset or true, and writes false the
     * same time, so it reports true once per install and false on every later call.
     */
    private boolean isShowSettingFlag(){
    	boolean isShowSettingFlag = true;
    	SharedPreferences sharedPreferences = null;
    	sharedPreferences =  getSharedPreferences(SETTING_FLAG_STRING,0);
    	isShowSettingFlag = sharedPreferences.getBoolean(SETTING_FLAG_ITEM_FIRST, true);
    	if(isShowSettingFlag){
	    	SharedPreferences.Editor editor = sharedPreferences.edit();
	    	editor.putBoolean( SETTING_FLAG_ITEM_FIRST, false);
	    	editor.commit();
    	}
    	return isShowSettingFlag;
    }
    
    public static CsActivity getInstance() {
        return instance;
    }

    /**
     * Does nothing when no activity is live or the launcher is in category mode; otherwise applies
     * the selection to icons as the back key does, but leaves the activity open.
     */
    public static void dealHomeKey() {
        if (instance != null) {
            if (CategoryUtil.isCategoryMode()) {
                return;
            }
            instance.confirmToUpdateCsIcon();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        long start_time = System.currentTimeMillis();
        // Clearing first leaves this activity as the only handler listener, so a previous instance
        // no longer receives messages.
        CsHandlerControl.getInstance().removeAllHandlerListener();
        CsHandlerControl.getInstance().addHandlerListener(this);
        CsProxy.getInstance().addListener(this);
        initWindowStyle();
        setContentView(R.layout.cs_activity_layout);
        Intent intent = getIntent();
        categoryID = intent.getIntExtra("categoryid", 0);
        CsAppInfoDataManager.getInstance().setCategoryID(categoryID);
        CsProxy.getInstance().setOpenCategoryID(categoryID);
        findViews();
        mCheckArray.clear();
        mCheckArray = CsProxy.getInstance().getExistCategoryIDS();
        SharedPreferences sharedPreferences =  getSharedPreferences(SETTING_FLAG_STRING,0);
        // The static acknowledged flag is loaded from preferences, false when never stored.
        CsSettingDialog.settingAcked = sharedPreferences.getBoolean(SETTING_FLAG_ITEM_SETTINGACK,false);
        // The red dot next to the settings button shows only on the first opening.
        if(isShowSettingFlag()){
        	cs_setting_red_flag.setVisibility(View.VISIBLE);
        }else{
        	cs_setting_red_flag.setVisibility(View.INVISIBLE);
        }
        Log.i("time", "ui load time stamp " + (System.currentTimeMillis() - start_time) );

        start_time = System.currentTimeMillis();
        titleview.setText(CsProxy.getInstance().getTitle(categoryID));
        Log.i("time", "data load time stamp " + (System.currentTimeMillis() - start_time) );        

        start_time = System.currentTimeMillis();
        setlisteners();
        CsAppInfoDataManager.getInstance().loadAppInfo(this, categoryID);
        // With recommended items the grid gets 3 rows in a 250dp area; without them 4 rows in
        // 330dp. LINE_NUM is static, so the choice also holds for every later reader of
        // CsConfiguration.
        if (CsAppInfoDataManager.getInstance().getRecommedDataItemNum() > 0) {
            CsConfiguration.LINE_NUM = 3;
            viewPagerArea.getLayoutParams().height = Tools.dip2px(CsActivity.this, 250);
            recommedView.setVisibility(View.VISIBLE);
        } else {
            CsConfiguration.LINE_NUM = 4;
            viewPagerArea.getLayoutParams().height = Tools.dip2px(CsActivity.this, 330);
            recommedView.setVisibility(View.INVISIBLE);
        }

        // The thread only sends message 4; the actual building happens in disposeMessage case 4
        // through createShowView, not here.
        new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                msg.what = 4;
                CsHandlerControl.getInstance().sendMessage(msg);
            };
        }.start();
        
        Log.i("time", "update time stamp " + (System.currentTimeMillis() - start_time) );
    }

    private void findViews() {
        recommedView = findViewById(R.id.recommed_stub);
        installedAreaViewPager = (CsWrapContentHeightViewPager) findViewById(R.id.view_pager);
        pageSelecter = (CsPageSelecter) findViewById(R.id.page_selecter);
		setting_Btn = (RelativeLayout)findViewById(R.id.setting_btn);
        viewPagerArea = (RelativeLayout) findViewById(R.id.view_pager_area);
        cs_setting_red_flag = (ImageView)findViewById(R.id.setting_update_flag);
		titleview = (TextView) findViewById(com.garteTra.base.R.id.title);
        recommedAreaView = (CsRecommedAreaView) findViewById(R.id.recommed_area);
        update_Btn = (RelativeLayout) findViewById(R.id.update_btn);
        update_Btn.setVisibility(View.VISIBLE);
        // The refresh button cycles the recommended data; the strip animates only when
        // loopRecommedData reports more data to show.
        update_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bHaveMoreData = false;
                bHaveMoreData = CsAppInfoDataManager.getInstance().loopRecommedData();
                if (bHaveMoreData) {
                    recommedAreaView.setIsPlayAnimation(true);
                }
            }
        });
    }

    /**
     * Must run before setContentView, since Android rejects requestWindowFeature after content is
     * set. Assigning flags replaces every existing window flag with keep-screen-on alone.
     */
    private void initWindowStyle() {
         requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 0.99f;
        window.setAttributes(wl);
    }

    private void setlisteners() {
        installedAreaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Page count is a ceiling division: 13 installed items at 12 per page gives (13 +
                // 11) / 12 = 2 pages; 0 items gives 0.
                int page = (CsAppInfoDataManager.getInstance().getInstalledDataItemNum() + CsConfiguration.getItemNumEachPage() - 1)
                        / CsConfiguration.getItemNumEachPage();
                pageSelecter.notifyUpdate(page, arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
		setting_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening settings hides the red dot for the rest of this session.
				cs_setting_red_flag.setVisibility(View.INVISIBLE);
				ArrayList<CategoryFolderData> categoryFolderData = CsProxy
						.getInstance().getAllFolderData();
				for (CategoryFolderData c : categoryFolderData) {
					Log.i("tag", "name " + c.getCn());
				}
				final CsSettingDialog csd = new CsSettingDialog(
						CsActivity.this, mCheckArray);
				csd.setDialogButtonCallBack(new CsSettingDialog.DialogButtonCallBack() {
					
					@Override
					public void okButtonClick() {
						// Confirming replaces the selection with the dialog's chosen ids, adds 808
						// when its game flag is set, and stores the acknowledged flag in both
						// preferences and the static field. Icons are not changed here;
						// confirmToUpdateCsIcon applies the selection later.
						if (csd.isShowing()) {
							csd.cancel();
						}

						for (Integer i : csd.getAddCategoryIDArray()) {
							Log.i("tag", "add category id " + i);
						}
						mCheckArray.clear();
						mCheckArray.addAll(csd.getAddCategoryIDArray());
						
						if (csd.isAddGAME_ID()) {
							mCheckArray.add(808);
						} 
						setAllSelectedFlag(true);
						CsSettingDialog.settingAcked = true;
						
					}
				});
				csd.show();
			}
		});

    }
    
    /**
     * commit writes synchronously, so the flag is stored before this returns.
     */
    public void setAllSelectedFlag(boolean acked) {
		SharedPreferences sharedPreferences =  getSharedPreferences(SETTING_FLAG_STRING,0);
		sharedPreferences.edit()
				.putBoolean(SETTING_FLAG_ITEM_SETTINGACK,acked)
				.commit();
	}
    

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CsProxy.getInstance().removeListener(this);
        CsAppInfoDataManager.getInstance().clearAppInfoItemList();
        // -1000 tells CsProxy that no category is open.
        CsProxy.getInstance().setOpenCategoryID(-1000);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only logs download progress; the codes as the messages name them are 4 fail, 0 in progress
     * (logged at progress multiples of 10), 2 success and 1 pause.
     */
    @Override
    public void onUpdateStatus(int state, DownloadingItem item) {
        if (state == 4) {
            Log.v(TAG, "onUpdateStatus state=DL_STATUS_FAIL,progress=" + item.progress);
        } else if (state == 0) {
            if (item.progress % 10 == 0) {
                Log.v(TAG, "onUpdateStatus state=DL_STATUS_ING");
            }
        } else if (state == 2) {
            Log.v(TAG, "onUpdateStatus state=DL_STATUS_SUCCESS");
        } else if (state == 1) {
            Log.v(TAG, "onUpdateStatus state=DL_STATUS_PAUSE");
        }
    }

    /**
     * Resolves the package's launcher activities and converts the first match through CsProxy;
     * returns null when the package has no launcher activity.
     */
    private ApplicationInfo getApplicationInfo(String pkgName) {
        ApplicationInfo info = null;
        PackageManager manager = getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pkgName);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        if (apps.size() >= 1) {
            info = CsProxy.getInstance().getApplication(apps.get(0));
        }

        return info;
    }

    @Override
    public void onAppsAdded(ArrayList<ApplicationInfo> apps, boolean fromAvailAble) {
        Log.v(TAG, "onAppsAdded");
        PackageManager manager = getPackageManager();
        for (ApplicationInfo app : apps) {
            boolean has_add = false;
            // Fetched again for each added app, so the current list is always used.
            CategoryFolderData installedData = CsProxy.getInstance().getInstallData(categoryID);
            List<String> packageNames = installedData.getInstallName();
            for (String packageName : packageNames) {
                if (packageName.equals(app.componentName.getPackageName())) {
                	ApplicationInfo appinfo = getApplicationInfo(packageName);
                	if(appinfo != null){
                		String pkgName = appinfo.packageName;
                		String className = appinfo.componentName.getClassName();
                		String appName = appinfo.title.toString();
                        Log.i("tag", "bitmap reference " + appinfo.iconBitmap);
                        Log.i("tag", "bitmap isrecyle " + appinfo.iconBitmap.isRecycled());
                		// Icon is wrapped from the bitmap CsProxy returned; the two log lines
                		// above report whether it was recycled.
                		Drawable d = new BitmapDrawable(appinfo.iconBitmap);
                		CsAppInfoDataManager.getInstance().addInstalledDataInfoItem(new CsAppInfoItem(appName, pkgName, className, d, 1));
                		has_add = true;
                	}
                }
            }

            // remove the item from recommend folder
            CsAppInfoItem csAppInfoItem = CsAppInfoDataManager.getInstance().getRecommedDataItem(app.componentName.getPackageName());
            if (csAppInfoItem != null) {
            	if(!has_add){
                	ApplicationInfo appinfo = getApplicationInfo(app.componentName.getPackageName());
                	if(appinfo != null){
                		CsAppInfoDataManager.getInstance().addInstalledDataInfoItem(new CsAppInfoItem(appinfo.title.toString(),appinfo.packageName, appinfo.componentName.getClassName(), new BitmapDrawable(appinfo.iconBitmap), 1));
                	}
            	}
                CsAppInfoDataManager.getInstance().removeRecommedDataItem(csAppInfoItem);
            }
        }

        updateAllView();
    }

    @Override
    public void onAppsUpdated(ArrayList<ApplicationInfo> apps) {
        Log.v(TAG, "onAppsUpdated");
    }

    @Override
    public void onAppsRemoved(ArrayList<ApplicationInfo> apps, boolean permanent) {
        Log.v(TAG, "onAppsRemoved");
        for (ApplicationInfo app : apps) {
            for (int i = 0; i < CsAppInfoDataManager.getInstance().getInstalledDataItemNum(); i++) {
                CsAppInfoItem csAppInfoItem = CsAppInfoDataManager.getInstance().getInstalledDataItem(i);
                if (csAppInfoItem.getPackageName().equals(app.componentName.getPackageName())) {
                    CsAppInfoDataManager.getInstance().removeInstalledDataItem(csAppInfoItem);
                    updateAllView();
                    break;
                }
            }
        }
    }

    /**
     * Same ceiling page count as the page listener, but always marks page 0 as selected.
     */
    private void updatePageSelecter() {
        int page = (CsAppInfoDataManager.getInstance().getInstalledDataItemNum() + CsConfiguration.getItemNumEachPage() - 1)
                / CsConfiguration.getItemNumEachPage();
        pageSelecter.notifyUpdate(page, 0);
    }

    /**
     * Builds both areas without recomputing row count or area height, unlike updateAllView.
     */
    private void createShowView() {

        installedAreaViewPager.updateInstalledArea();
        if (recommedAreaView != null) {
            recommedAreaView.updateRecommedArea();
        }
        updatePageSelecter();
    }

    /**
     * Recomputes the 3-row or 4-row layout first, because adds and removals can empty or refill
     * the recommended list.
     */
    private void updateAllView() {

        if (CsAppInfoDataManager.getInstance().getRecommedDataItemNum() > 0) {
            CsConfiguration.LINE_NUM = 3;
            viewPagerArea.getLayoutParams().height = Tools.dip2px(CsActivity.this, 250);
            recommedView.setVisibility(View.VISIBLE);
        } else {
            CsConfiguration.LINE_NUM = 4;
            viewPagerArea.getLayoutParams().height = Tools.dip2px(CsActivity.this, 330);
            recommedView.setVisibility(View.INVISIBLE);
        }
        installedAreaViewPager.updateInstalledArea();
        if (recommedAreaView != null) {
            recommedAreaView.updateRecommedArea();
        }
        updatePageSelecter();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Ignore keys until the launcher has finished creating its 3D desktop
        if (garteTraLauncher.getInstance().d3dListener == null || !Desktop3DListener.bCreatDone) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmToUpdateCsIcon();
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }



    /**
     * Diffs the selection against existing icons. Example: selection [1, 2, 808], existing [2, 5]:
     * walking the selection from the end, 808 is not found and is queued to add, 2 is found and
     * struck from existing, 1 is queued. Existing ends as [5] and is removed; [808, 1] is added.
     * Removal runs before addition, and the list from getExistCategoryIDS is changed in place.
     */
    public void confirmToUpdateCsIcon() {
        ArrayList<Integer> existArrayList = CsProxy.getInstance().getExistCategoryIDS();
        ArrayList<Integer> addList = new ArrayList<Integer>();
        
        for (int i = mCheckArray.size() - 1; i > -1; i--) {
            int checkID = mCheckArray.get(i);
            boolean find = false;
            for (int j = existArrayList.size() - 1; j > -1; j--) {
                if (checkID == existArrayList.get(j)) {
                    find = true;
                    existArrayList.remove(j);
                    break;
                }
            }
            if (!find) {
                addList.add(checkID);
            }
        }
        if(existArrayList.size() > 0 ){
        	CsProxy.getInstance().removeCsIcon(existArrayList);
        }
        
        // When CsProxy allows deleting non-empty folders, the stored removed-folder marker is
        // cleared for each category being added back.
        if (CsProxy.getInstance().canDeleteNotEmptyFolder()) {
            for (int i = 0; i < addList.size(); i++) {
                DynamicEntryHandle.getSharedPreferenceHandle().removeValue(
                        SharedPreferenceHandle.REMOVED_NOEMPTY_CSFOLDER_PREFIX + addList.get(i));
            }
        }
        if (addList.size() > 0) {
            CsProxy.getInstance().addCsIcon(addList);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void disposeMessage(Message msg) {
        int msgId = msg.what;
        switch (msgId) {
        case 0:
            if (recommedAreaView != null) {
                recommedAreaView.updateRecommedArea();
            }
            break;
        case 1:
            installedAreaViewPager.updateInstalledArea();
            updatePageSelecter();
            break;
        case 2:
            updateAllView();
            break;
        case 3: {
            Log.v("bug", "loopRecommedData 111");
            ToastUtil.showToast(CsActivity.this, R.string.cs_recommed_toast);
        }
            break;
        case 4:
            createShowView();
            break;
        default:
            break;
        }

    }
}
