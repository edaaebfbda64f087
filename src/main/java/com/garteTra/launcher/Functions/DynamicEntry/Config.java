/*
 * Reads launcher settings from XML start-element callbacks and writes them into static fields of
 * DefaultLayout, OperateDynamicUtils and its own GARB_IS_READ flag. startParseElement dispatches
 * by element name. The config element fills feature flags and limits, and category_white adds
 * whitelist entries. Each showfolder element appends a folder record to
 * DefaultLayout.operateDynamicDataList, and each folderitem attaches an app entry to the folder
 * appended most recently. A read flag selects a first pass that handles every element kind, or a
 * later pass that handles only folders, items and an unseen grab element. After parsing,
 * removeEmptyFolder prunes plain folders that have no items, and the getters and
 * initBaseCoreParams turn the stored settings into values for other code.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Functions.Category.CategoryWhiteList;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;

import org.xml.sax.Attributes;

public class Config 
{
	public static final int FOLDER_ZERO_OUT_ONE = 1;// folder:0 out folder:1
	public static final int FOLDER_ONE_OUT_ZERO = 10;// folder:1 out folder:0
	public static final int FOLDER_ONE_OUT_ONE = 11;// folder:1 out folder:1
	
    public static final int MAINMENU = 0;
    public static final int WORKSPACE = 1;
	
    /**
     * Set once the first pass has met the grab element, so the later pass skips it; it is static
     * and never reset in this class.
     */
    public static boolean GARB_IS_READ = false;
    
	private static final String UIOPERATE_CONFIG = "DynamicEntry_config";
	
	private static final String DYNAMICENTRY_GARB = "DynamicEntry_grab";
	
	private static final String TAG_SHOWOPERATEFOLDER = "showfolder";
	private static final String TAG_OPERATEFOLDERITEM = "folderitem";
	private static final String TAG_CATEGORY_WHITE = "category_white";
	private static final String RES_FOLDER_PATH = "theme/uishowfolder/foldericon/";
	
    /**
     * Most keys assign a default when the attribute is absent, so a second call overwrites earlier
     * values. icon_more_entry, enable_icon_category, icon_category_screen and the three
     * dynamicentry_* cell keys are written only when present. enable_category_systemapp_new_screen
     * and enable_dynamicentry_configurable are set only for the text "true". Without those values,
     * all of these fields keep what they held before.
     */
    private void parseDynamicEntryconfig(Attributes atts) {
    	  
    	   String temp = atts.getValue("enable_operateFolder_editable");
    	   if(temp != null){
    		   // Only "1" and "2" are kept; any other text, like an absent attribute, gives 0,
    		   // which makes enableDrag return false.
    		   if("1".equals(temp)){
    			   DefaultLayout.enable_operateFolder_editable = 1;
    		   } else if("2".equals(temp)){
    			   DefaultLayout.enable_operateFolder_editable = 2;
    		   } else{
    			   DefaultLayout.enable_operateFolder_editable = 0;
    		   }
             } else {
               DefaultLayout.enable_operateFolder_editable = 0;        
             }
    	   
    	   temp = atts.getValue("enable_onekey_down_all");
           // Opt-in flag: only the exact text "true" enables it. The next flags are opt-out and
           // stay true unless the text is "false".
           if(temp != null && temp.equals("true"))
           {
               DefaultLayout.enable_onekey_down_all = true;
           }else
           {
               DefaultLayout.enable_onekey_down_all = false;
           }
           temp = atts.getValue("enable_cs_folder");
           if(temp != null && temp.equals("false"))
           {
               DefaultLayout.enable_Cs_folder = false;
           }else
           {
               DefaultLayout.enable_Cs_folder = true;
           }
           temp = atts.getValue("enable_filled_empty_cell");
           if(temp != null && temp.equals("false")){
               DefaultLayout.enable_filled_empty_cell = false;
           } else {
               DefaultLayout.enable_filled_empty_cell = true;
           }
           temp = atts.getValue("onekey_down_button_show_time");
           // Given in seconds and stored in milliseconds, so "1.5" becomes 1500; an absent or
           // empty value gives 2000.
           if(temp != null && !temp.equals("")){
        	   DefaultLayout.onekey_down_button_show_time = (int)(1000 * Float.parseFloat(temp));
           } else {
        	   DefaultLayout.onekey_down_button_show_time = 2000;
           }
           temp = atts.getValue("enable_OperateFolder_default_show");
           if(temp != null && temp.equals("false")){
        	   DefaultLayout.enable_OperateFolder_default_show = false;
           }else{
        	   DefaultLayout.enable_OperateFolder_default_show = true;        	   
           }
           temp = atts.getValue("operateFolder_concurrent_download_max_num");
           if(temp != null && !temp.equals("")){
        	   DefaultLayout.operateFolder_concurrent_download_max_num = Integer.parseInt(temp);
           }else{
        	   DefaultLayout.operateFolder_concurrent_download_max_num = 2;    
           }
           temp = atts.getValue("operateFolder_install_icon_pos");
           if(temp != null && !temp.equals("")){
        	   DefaultLayout.operateFolder_install_icon_pos = Integer.parseInt(temp);
           }else{
        	   DefaultLayout.operateFolder_install_icon_pos = 2;    
           }
           temp = atts.getValue("expireDays");
           if(temp != null && !temp.equals("")){
        	   DefaultLayout.expireDays = Integer.parseInt(temp);
           }else{
        	   // -1 marks no configured expiry, which initBaseCoreParams turns into a very long
        	   // expiry time.
        	   DefaultLayout.expireDays = -1;    
           }
		   temp = atts.getValue("operateFolder_default_path");
           if(temp != null){
        	   DefaultLayout.operateFolder_default_path = temp;
           }else{
        	   DefaultLayout.operateFolder_default_path = "/system/operate_folder/apk";  
           }
           temp = atts.getValue("custom_showfolder_icon_path");
           if(temp == null){
        	   DefaultLayout.custom_showfolder_icon_path = "";
           }else if(temp.equals("nothing")){
        	   DefaultLayout.custom_showfolder_icon_path = "";
           }else {
               // The trailing slash is dropped because parseFolderItem appends "/" itself:
               // "icons/" is stored as "icons", and an item then resolves to
               // "icons/<package>.png".
               if(temp.endsWith("/"))
               {
                   temp = temp.substring(0, temp.length()-1);
               }
        	   DefaultLayout.custom_showfolder_icon_path = temp;
        	   File dir = new File(DefaultLayout.custom_showfolder_icon_path);
        	   // useCustomShowfolderIcon is only ever switched on here, never off, so it stays
        	   // true once any parse has found the directory.
        	   if(dir.exists()){
        		   DefaultLayout.useCustomShowfolderIcon = true;
        	   }
           }
           temp = atts.getValue("operateFolder_left_rom_size");
           if(temp != null && !temp.equals("")){
        	   DefaultLayout.operateFolder_left_rom_size = Integer.parseInt(temp);
           }else{
        	   DefaultLayout.operateFolder_left_rom_size = 100;    
           }
           temp = atts.getValue("showAppDownloadDialog");
           if(temp != null && temp.equals("false")){
        	   DefaultLayout.showAppDownloadDialog = false;
           }else{
        	   DefaultLayout.showAppDownloadDialog = true;        	   
           }
           temp = atts.getValue("show_icon_style");
           // "1" and "2" select those styles; anything else, including an absent attribute, gives
           // 3.
           if(temp != null && temp.equals("1")){
               DefaultLayout.show_icon_style = 1;
           } else if(temp != null && temp.equals("2")){
               DefaultLayout.show_icon_style = 2;
           } else {
               DefaultLayout.show_icon_style = 3;
           }
           
           temp = atts.getValue("icon_more_entry");
           if(temp != null && temp.equals("0")){
               DefaultLayout.icon_more_entry = 0;
           } 
           
           temp = atts.getValue("enable_icon_category");
           if(temp != null){
               // Any present value other than "1" means 2; an absent attribute leaves the field
               // unchanged.
               if(temp.equals("1"))
               {
                   DefaultLayout.enable_icon_category = 1;     
               }
               else
               {
                   DefaultLayout.enable_icon_category = 2;
               }
           }
           temp = atts.getValue("icon_category_screen");
           if(temp != null){
               // Stored one lower than written, so a value of 3 becomes 2.
               DefaultLayout.icon_category_screen = Integer.parseInt(temp)-1;
           }
           temp = atts.getValue("enable_category_systemapp_new_screen");
           if(temp != null && temp.equals("true")){
               DefaultLayout.enable_category_systemapp_new_screen = true;
           }
           temp = atts.getValue("enable_dynamicentry_configurable");
           if(temp != null && temp.equals("true"))
           {
               DefaultLayout.enable_dynamicentry_configurable = true;
           }
           temp = atts.getValue("dynamicentry_cellX");
           if(!TextUtils.isEmpty(temp))
       	   {
           	   DefaultLayout.dynamicentry_cellX = Integer.parseInt(temp);
       	   }
           temp = atts.getValue("dynamicentry_cellY");
           if(!TextUtils.isEmpty(temp))
       	   {
           	   DefaultLayout.dynamicentry_cellY = Integer.parseInt(temp);
       	   }
           temp = atts.getValue("dynamicentry_screen");
           if(!TextUtils.isEmpty(temp))
       	   {
           	   DefaultLayout.dynamicentry_screen = Integer.parseInt(temp);
       	   }
    }
    /**
     * Builds one CategoryWhiteList from a category_white element. pkgName and clsName are
     * ';'-separated lists, so "a;b" adds two entries, and numeric attributes are parsed only when
     * present.
     */
    private void parseCategoryWhite(Attributes atts)
    {
        CategoryWhiteList whiteList = new CategoryWhiteList();

        String tem = atts.getValue("type");
        if(tem != null){
            whiteList.setType(Integer.parseInt(tem));
        }       
        tem = atts.getValue("pkgName");
        if(tem != null)
        {
            String pkg[] = tem.split(";");
            for(String str : pkg)
            {
                whiteList.getPkgList().add(str);
            }
        }
        tem = atts.getValue("clsName");
        if(tem != null)
        {
            String cls[] = tem.split(";");
            for(String str : cls)
            {
                whiteList.getClsList().add(str);
            }
        }
        tem = atts.getValue("folderid");
        if(tem != null && !tem.equals(""))
        {
        	whiteList.setFolderid(tem);
        } 
        tem = atts.getValue("screen");
        if(tem != null){
        	whiteList.setScreen(Integer.parseInt(tem));
        }
        tem = atts.getValue("cellX");
        if(tem != null){
        	whiteList.setCellX(Integer.parseInt(tem));
        }
        tem = atts.getValue("cellY");
        if(tem != null){
        	whiteList.setCellY(Integer.parseInt(tem));
        }
        // Splitting a non-null string always yields at least one element, so any present pkgName
        // attribute, even an empty one, passes this check.
        if(whiteList.getPkgList().size() > 0)
        {
            DefaultLayout.categoryWhiteList.add(whiteList);
        }
    }
    /**
     * Turns a showfolder element into an OperateDynamicData and appends it to
     * operateDynamicDataList, the list that parseFolderItem attaches items to.
     */
    private void parseShowFolder(Attributes atts){        	   
        OperateDynamicData data = new OperateDynamicData();
        // Type 1 is the default. Types "2" and "3" also record respackname, URL-decoded only for
        // type 3, so "%20" becomes a space.
        data.dynamicType = 1;
        
    	if("3".equals(atts.getValue("type"))){
    		data.dynamicType = 3;
    		data.mPkgnameOrAddr = URLDecoder.decode(atts.getValue("respackname"));
    	}else if("2".equals(atts.getValue("type"))){
    		data.dynamicType = 2;
    		data.mPkgnameOrAddr = atts.getValue("respackname");
    	}
		data.dynamicID = atts.getValue("folderid");
		
		// An empty folderid drops the whole element.
		if(!  "".equals(data.dynamicID))
		{
			String tem = atts.getValue("icon");
			// Type 1 icons live under RES_FOLDER_PATH and may be missing, leaving iconPath null.
			// Other types expect an icon attribute, which is trimmed and placed under
			// theme/uishowfolder/.
			if( data.dynamicType == 1 )
			{
				if(tem != null && ! "".equals(tem) )
				{
					data.iconPath = new StringBuilder(RES_FOLDER_PATH).append(atts.getValue("icon")).toString();	
				}else
				{
					data.iconPath = null;
				}
			}else
			{
				data.iconPath = new StringBuilder("theme/uishowfolder/").append(atts.getValue("icon").trim()).toString();
			}
			data.nameKey = atts.getValue("nameKey");
			// A known nameKey fills all three desk names from one localized resource string and
			// leaves the plain names unset, while an unknown key sets no name at all. Without
			// nameKey, the three folder*name attributes each fill both the desk field and the
			// plain field.
			if( data.nameKey != null ){
    			if( data.nameKey.equals("showfolder_application") ){
    				String string = garteTraLauncher.getInstance().getResources().getString(R.string.showfolder_application);
    				data.mDeskNameTW = string;
    				data.mDeskNameCN = string;
    				data.mDeskName = string;
    			}else if( data.nameKey.equals("showfolder_games") ){
    				String string = garteTraLauncher.getInstance().getResources().getString(R.string.showfolder_games);
    				data.mDeskNameTW = string;
    				data.mDeskNameCN = string;
    				data.mDeskName = string;
    			}
    		}else{
                data.mDeskNameCN = data.mNameCN = atts.getValue("foldercname");
                data.mDeskNameTW = data.mNameTW =  atts.getValue("folderbname");
                data.mDeskName = data.mName = atts.getValue("folderename");
			}
			if( "1".equals(atts.getValue("hot"))){
				data.mDeskHot = true;
			}
			tem = atts.getValue("screen");
			if(! "".equals(tem) )
			{
				data.screen = Integer.parseInt(tem);
			}
			tem = atts.getValue("cellX");
			if(! "".equals(tem) )
			{
				data.cellX = Integer.parseInt(tem);
			}
			tem = atts.getValue("cellY");
			if(! "".equals(tem) )
			{
				data.cellY = Integer.parseInt(tem);
			}
        	tem = atts.getValue("menu");
        	// menu is parsed only when non-empty; otherwise menuPos keeps its initial value.
        	if(tem != null && ! "".equals(tem) )
        	{
        	    data.menuPos = Integer.parseInt(tem);
        	}
        	// canDelete and keepItem are opt-in, set only by "true"; desktop display is opt-out
        	// and turned off only by "0".
        	tem = atts.getValue("canDelete");
            if(tem != null && tem.equals("true"))
            {
                data.canDelete = true;
            }else
            {
                data.canDelete = false;
            }
            tem = atts.getValue("keepItem");
            if( tem != null && tem.equals("true")){
            	data.keepItem = true;
            } else {
            	data.keepItem = false;
            }
            tem = atts.getValue("desktop");
            if( tem != null && tem.equals("0")){
            	data.mIsDeskShow = false;
            } else {
            	data.mIsDeskShow = true;
            }
            data.mIsShow = true;
		    DefaultLayout.operateDynamicDataList.add(data);
		}
    }
	
    /**
     * Adds one app entry to the last folder in operateDynamicDataList, so a folderitem must follow
     * its showfolder element. Items seen while the list is empty are ignored.
     */
    private void parseFolderItem(Attributes atts){
    	String dstFileName = "";
        if(DefaultLayout.operateDynamicDataList.size() > 0){
            OperateDynamicItem item = new OperateDynamicItem();
            item.mPackageName = atts.getValue("respackname");
            // The icon file is <resicon>.png for type 3 items that name one, else <package>.png.
            // It is read as a file from the custom directory when one was found, otherwise from
            // the APK assets under theme/uishowfolder/.
            if(DefaultLayout.useCustomShowfolderIcon){
            	if( "3".equals(atts.getValue("type")) && !TextUtils.isEmpty(atts.getValue("resicon"))){
            		dstFileName = DefaultLayout.custom_showfolder_icon_path + "/" + atts.getValue("resicon") + ".png";
            	} else {
            		dstFileName = DefaultLayout.custom_showfolder_icon_path + "/" + item.mPackageName + ".png";
            	}
            	FileInputStream is = null;
				try {
					is = new FileInputStream(dstFileName);
					item.mIconBitmap = BitmapFactory.decodeStream(is);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
            } else {
            	if( "3".equals(atts.getValue("type")) && !TextUtils.isEmpty(atts.getValue("resicon"))){
            		dstFileName = "theme/uishowfolder/" + atts.getValue("resicon") + ".png";
            	} else {
            		dstFileName = "theme/uishowfolder/" + item.mPackageName + ".png";
            	}
                try {
					item.mIconBitmap = BitmapFactory.decodeStream(garteTraLauncher.getInstance().getAssets().open(dstFileName));
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            // The item is kept if its icon loaded or its package is installed, and discarded if
            // neither holds. dstFileName is recorded as the bitmap path in both cases, relative to
            // the assets or to the custom directory.
            if(item.mIconBitmap != null || DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), item.mPackageName))
            {
            	item.mBitmapPath = dstFileName;
            	item.mTitle = atts.getValue("appname");
                item.mCNTitle = atts.getValue("appchname");
                item.mTWTitle = atts.getValue("appbigname");
                // Items are type 2 unless the element says type 3; unlike folders, they never get
                // type 1.
                item.dynamicType = 2;
                
                if("3".equals(atts.getValue("type")))
                {
                    item.dynamicType = 3;
                }
            	DefaultLayout.operateDynamicDataList.get(DefaultLayout.operateDynamicDataList.size()-1).mDynamicItems.add(item);
            }
        }
    }

    public void parseDynamicEntrygarb(Attributes atts) {
    }
    
	/**
	 * With read false it handles config, grab, category_white, showfolder and folderitem. With
	 * read true it handles only showfolder, folderitem and a grab element the first pass never
	 * saw. Folder and item elements are skipped whenever enable_OperateFolder_default_show is
	 * false, which the config element sets, so element order in the XML matters.
	 */
	public void startParseElement(String namespaceURI, String localName, String qName, Attributes atts ,boolean read)
	{
        if(read){
        	if(localName.equals(DYNAMICENTRY_GARB) && !GARB_IS_READ){
        		Log.i("COOL", "garb second read");
        		parseDynamicEntrygarb(atts);
        	}
        	if(localName.equals(TAG_SHOWOPERATEFOLDER))
        	{  
        		if(DefaultLayout.enable_OperateFolder_default_show)
        		    parseShowFolder(atts);
        	}
        	else if(localName.equals(TAG_OPERATEFOLDERITEM))
        	{ 
        		if(DefaultLayout.enable_OperateFolder_default_show)
        		parseFolderItem(atts);
        	}
        } else {
        		if(localName.equals(DYNAMICENTRY_GARB)){
        			Log.i("COOL", "garb first read");
        			GARB_IS_READ = true;
        			parseDynamicEntrygarb(atts);
        		}

        	if(localName.equals(UIOPERATE_CONFIG))
        	{
        		parseDynamicEntryconfig(atts);
	    	}
	    	else if(localName.equals(TAG_SHOWOPERATEFOLDER))
	    	{  
	    		if(DefaultLayout.enable_OperateFolder_default_show)
	    		    parseShowFolder(atts);
	    	}
	    	else if(localName.equals(TAG_OPERATEFOLDERITEM))
	    	{ 
	    		if(DefaultLayout.enable_OperateFolder_default_show)
	    		parseFolderItem(atts);
	    	}
	    	else if(localName.equals(TAG_CATEGORY_WHITE))
	        {      
	        	parseCategoryWhite(atts);
	        }
        }    	
	}
	
    /**
     * Walks backwards so that removing an entry does not shift entries still to be visited. Only
     * type 1 folders are pruned; empty type 2 and type 3 entries stay.
     */
    public void removeEmptyFolder()
    {
        for(int i = DefaultLayout.operateDynamicDataList.size()-1; i >= 0; i--)
        {
            if((DefaultLayout.operateDynamicDataList.get(i).dynamicType == 1)
            &&(DefaultLayout.operateDynamicDataList.get(i).mDynamicItems.size() == 0))
            {
                DefaultLayout.operateDynamicDataList.remove(i);
            }
        }
    }
    public boolean enableDrag() {
        if(DefaultLayout.enable_operateFolder_editable == 0) {
            return false;
        }        
        return true;
    }
    
    public boolean enableOneKeyDownAll() {
        if(DefaultLayout.enable_onekey_down_all ) {
            return true;
        }        
        return false;
    }
    /**
     * Maps the configured position 0 to FOLDER_ONE_OUT_ONE (11), 1 to FOLDER_ONE_OUT_ZERO (10),
     * and any other value, including the default 2, to FOLDER_ZERO_OUT_ONE (1).
     */
    public int getInstallIconPos()
    {
        if( DefaultLayout.operateFolder_install_icon_pos == 0 )
        {
            return FOLDER_ONE_OUT_ONE;
        }else if( DefaultLayout.operateFolder_install_icon_pos == 1 )
        {
            return FOLDER_ONE_OUT_ZERO;
        }
        return FOLDER_ZERO_OUT_ONE;
    }
    /**
     * Reads the expireDays value that parseDynamicEntryconfig stores, so call it after parsing.
     * The 24L forces long arithmetic, so more than about 24 days cannot overflow int: 7 days gives
     * 604800000 ms, and -1 becomes 65535 days.
     */
    public void initBaseCoreParams()
    {
        if( DefaultLayout.expireDays == -1){
            OperateDynamicUtils.EXPIRED_MS_TIME = 65535L*24*60*60*1000;
        }else{
            OperateDynamicUtils.EXPIRED_MS_TIME = DefaultLayout.expireDays*24L*60*60*1000;
        }
    }
}
