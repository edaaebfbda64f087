/*
 * Builds the effects tab of the launcher's bottom list. For each entry in
 * DefaultLayout.desktop_effect_list it loads an icon, a pressed icon and a localized title from
 * the theme, makes one list item tagged with its effect constant, and highlights the saved choice.
 * loadAndCacheData fills mMap once and posts setInited, which runs organizeData, then placeData,
 * then show. At most one ad item, tagged AD_EXTRA_ATTR, may sit at index 0 of utilsList, so
 * utilsList can be one longer than effectsList, and the index math in show and clickEffectsItem
 * allows for that shift. Ad data arrives through the IKmobCallback methods: loadAdDataFinish keeps
 * a pending ad and starts its image download, loadAdBmpFinish makes it current, and the next
 * loadAd turns it into a list item.
 */
package com.garteTra.launcher.miui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.SetupMenu.Actions.SetupMenuActions;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.kmob.ad.IKmobCallback;
import com.garteTra.launcher.kmob.ad.KmobAdData;
import com.garteTra.launcher.kmob.ad.KmobAdItem;
import com.garteTra.launcher.kmob.ad.KmobMessage;
import com.garteTra.launcher.kmob.ad.KmobUtil;
import com.garteTra.launcher.theme.ThemeManager;
import com.kmob.kmobsdk.KmobManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIUIEffectsListRefactor extends NPageList implements NPageList.IListItemClickListener, IKmobCallback {
	/**
	 * One vertical gap value, passed to every item's layout, ad items included.
	 */
	private static final float aryGap[] = { R3D.BottomBarVerticalGap1_Effect };
	private static final int TITLE_COLOR = 0xffFFFFFF;
	/**
	 * Child views of each effect item (icon first, then title), keyed by the icon's asset path and
	 * filled once by loadAndCacheData.
	 */
	private Map<String, List<ListItemInfo>> mMap = new HashMap<String, List<ListItemInfo>>();
	private static final String EFFECT_PIC_PATH = "effects/";

	/**
	 * Every name in desktop_effect_list needs an entry here, because loadAndCacheData unboxes the
	 * looked-up Integer for getString.
	 */
	private HashMap<String, Integer> mapEffectName;

	/**
	 * Static and shared by all instances; cleared when a preview starts, so later clicks change
	 * the effect without starting a second preview.
	 */
	public static boolean canTouchEffects = true;
	public static String tabKey = "effect";
	private KmobMessage mAdMessage = null;
	public static final int SUMS = 1;
	private KmobAdItem adItem = null;
	private static final String TAG = "MIUIEffectsListRefactor";
	private KmobAdData mCurAdInfo = null;
	private KmobAdData newAdInfo = null;
	/**
	 * Static count of ad items built by loadAd, passed to KmobUtil to decide whether to request or
	 * show more ads.
	 */
	public static long hasShows = 0;
	public static final int AD_EXTRA_ATTR = -2;
	/**
	 * Effect items only, in desktop_effect_list order; clickedIndex indexes this list, not
	 * utilsList, so an ad at the head does not shift it.
	 */
	private List<NPageListItem> effectsList = new ArrayList<NPageListItem>();

	public MIUIEffectsListRefactor(String name, int type) {
		super(name);
		this.type = type;
		// Falls back to four columns, which matches the divisor used for itemWidth below.
		if (mWidgetCountX <= 0) {
			mWidgetCountX = 4;
		}
		setSingleLineHeight();
		// Four columns share the width left after the side padding on both edges, e.g. width 720
		// with padding 20 gives (720 - 40) / 4 = 170 per item.
		itemWidth = (width - 2 * R3D.BottomBarHorizontalPadding_Effect) / 4.0F;
		itemHeight = height;

		widgetGridPool = new GridPool(
				3,
				UtilsBase.getScreenWidth(),
				(int) height,
				mWidgetCountX,
				mWidgetCountY,
				R3D.BottomBarHorizontalPadding_Effect);
		// The saved selection is stored as a decimal string. With no saved value,
		// desktop_page_effect_id is the default, and Integer.valueOf throws on a non-numeric
		// value.
		String strEffect = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).getString("desktopeffects",
				new StringBuilder().append(DefaultLayout.desktop_page_effect_id).toString());
		clickedIndex = Integer.valueOf(strEffect);
		mapEffectName = new HashMap<String, Integer>();
		mapEffectName.put("effect_fan", R.string.effect_fan);
		mapEffectName.put("effect_flip", R.string.effect_flip);
		mapEffectName.put("effect_inbox", R.string.effect_inbox);
		mapEffectName.put("effect_outbox", R.string.effect_outbox);
		mapEffectName.put("effect_random", R.string.effect_random);
		mapEffectName.put("effect_standard", R.string.effect_standard);
		mapEffectName.put("effect_wave", R.string.effect_wave);

	}

	/**
	 * organizeData must rebuild utilsList before placeData and show use it; the custom dialog is
	 * dismissed only after that.
	 */
	public synchronized void setInited() {
		organizeData();
		placeData();// 做完这些才能show
		show();
		SendMsgToAndroid.cancelCustomDialog();
	}

	@Override
	public void loadAndCacheData() {
		// inited is set before the loop, so a second call returns at once even while the first is
		// still decoding bitmaps.
		if (inited) {
			return;
		}
		inited = true;

		for (int i = 0; i < DefaultLayout.desktop_effect_list.size(); i++) {
			String strEffectPicName = DefaultLayout.desktop_effect_list.get(i);
			List<ListItemInfo> lstItemChildren = new ArrayList<ListItemInfo>();
			// item图片
			String path = EFFECT_PIC_PATH + strEffectPicName + ".png";
			FileHandle fileHandle = ThemeManager.getInstance().getGdxTextureResource(path);
			Bitmap bmp = BitmapFactory.decodeStream(fileHandle.read());
			ListItemInfo itemInfo = new ListItemInfo(bmp, R3D.BottomBarIconWidth_Effect, R3D.BottomBarIconHeight_Effect);

			// item按下图片
			String pathClicked = EFFECT_PIC_PATH + strEffectPicName + "_down.png";
			FileHandle pressFileHandle = ThemeManager.getInstance().getGdxTextureResource(pathClicked);
			Bitmap bmpClicked = BitmapFactory.decodeStream(pressFileHandle.read());
			itemInfo.setBmpClicked(bmpClicked);

			lstItemChildren.add(itemInfo);
			// The title string comes from mapEffectName, so an effect without an entry there
			// cannot be built.
			ListItemInfo itemInfo2 = new ListItemInfo(garteTraLauncher.getInstance().getResources().getString(mapEffectName.get(strEffectPicName)), R3D.BottomBarTitle1Width_Effect, R3D.BottomBarTitle1Size_Effect, TITLE_COLOR, getTypeface());
			lstItemChildren.add(itemInfo2);
			mMap.put(path, lstItemChildren);
		}

		// Decoding happens here, but building and showing the items is handed to the launcher
		// through postRunnable.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				setInited();
			}
		});
	}

	/**
	 * Rebuilds both lists from scratch in desktop_effect_list order, which drops any ad item;
	 * show's call to loadAd can insert it again.
	 */
	public void organizeData() {
		utilsList.clear();
		effectsList.clear();

		for (int i = 0; i < DefaultLayout.desktop_effect_list.size(); i++) {
			String strEffectPicName = DefaultLayout.desktop_effect_list.get(i);
			String path = EFFECT_PIC_PATH + strEffectPicName + ".png";
			List<ListItemInfo> lstItemInfo = mMap.get(path);

			NPageListItem.ItemInfo itemInfo2 = null;
			itemInfo2 = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemInfo);
			NPageListItem listItem = new NPageListItem(itemInfo2, this);
			// The effect constant is stored as the item's extra attribute and read back by
			// clickEffectsItem to apply the effect.
			Integer effectConstant = mapEffectConstant.get(strEffectPicName);
			listItem.setExtraAttr(effectConstant);
			effectsList.add(listItem);
			utilsList.add(listItem);
		}
	}

	@Override
	public void show() {
		// Another tab is showing, so there is nothing to lay out.
		if (!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey())) {
			return;
		}

		super.show();

		// Not loaded yet: the async load ends in setInited, which calls show again.
		if (!inited) {
			MIUIWidgetHost.getInstance().asyncLoadTabData(type);
			return;
		} else {
			// loadAd runs before placeData so that an inserted ad item is laid out with the rest.
			loadAd();
			placeData();
			showWithAnim();
			if(utilsList != null && !utilsList.isEmpty()){
				// With an ad at the head, the item is taken from effectsList, e.g. 7 effects with
				// clickedIndex 3 picks the effect that sits at utilsList index 4.
				if(effectsList != null && !effectsList.isEmpty()  && utilsList.size() > effectsList.size() && effectsList.size() > clickedIndex ){
					 NPageListItem checkedItem = effectsList.get(clickedIndex);
					 setClicked(checkedItem);
					 
					 if(utilsList.size() > DefaultLayout.desktop_effect_list.size()){ 
						 clickedIndex = effectsList.indexOf(checkedItem);
					 }
				}else if( utilsList.size()==effectsList.size() && utilsList.size() > clickedIndex){
					setClicked( (NPageListItem) utilsList.get(clickedIndex) );
				}
			}
		}
		if (ConfigBase.switch_enable_umeng) {

			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "effect_tab_click");
		}

	}

	@Override
	public void onListItemClicked(NPageListItem item) {
		// Items whose extra attribute is null or not an Integer are ignored.
		Object itemType = item.getExtraAttr();
		if(itemType != null && (itemType instanceof Integer)){
			if( itemType.equals( AD_EXTRA_ATTR ) ){
				clickAdItem();
			}else{
				clickEffectsItem(item);
			}
		}
	}
 
	
	private void clickAdItem(){
		// Does nothing until loadAdBmpFinish has set a current ad.
		if (mCurAdInfo != null) {

			KmobManager.onClickDone(mCurAdInfo.getAdplaceid(), mCurAdInfo.getAdid(),
					mCurAdInfo.getClickurl(), mCurAdInfo.getInteractiontype(),
					mCurAdInfo.getOpen_type(), mCurAdInfo.getPkgname(),
					mCurAdInfo.getClick_record_url(), mCurAdInfo.getHeadline(),
					mCurAdInfo.getDownload(), mCurAdInfo.getSummary(),
					mCurAdInfo.getAdlogo(), true);
		}
	}
	
	
	private void clickEffectsItem( NPageListItem item ){
		int itemIndex = 0;
		// an ad item, when shown, occupies the first slot of the list
		if ( utilsList.size() > DefaultLayout.desktop_effect_list.size()) {
			// e.g. with an ad present, the item at utilsList index 4 is effect number 3.
			itemIndex = utilsList.indexOf(item) - 1;
		} else {
			itemIndex = utilsList.indexOf(item);
		}
		setClicked(item);
		if (effectsList != null && !effectsList.isEmpty()) {
			clickedIndex = effectsList.indexOf(item);
		}

		Integer effectConstant = (Integer) item.getExtraAttr();
		// Only a position within the effect list is applied; anything else gets a toast instead.
		if (itemIndex < DefaultLayout.desktop_effect_list.size()) {
			// Saved as a string so the constructor and updateIndex can parse it back with
			// Integer.valueOf.
			PreferenceManager
					.getDefaultSharedPreferences(garteTraLauncher.getInstance())
					.edit()
					.putString("desktopeffects",
							new StringBuilder().append(clickedIndex).toString())
					.commit();
			SetupMenuActions.getInstance().ActivityFinish(1006);
			garteTraLauncher.getInstance().getD3dListener().getWorkspace3D()
					.setEffectType(effectConstant);
			if (canTouchEffects) {
				garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().startPreviewEffect();
				canTouchEffects = false;
				garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().touchable = false;
			}
			if (ConfigBase.switch_enable_umeng) {

				MobclickAgent.onEvent(garteTraLauncher.getInstance(),
						"effect_change");
				// A few effect constants get their own analytics event; all others are counted as
				// shift_click.
				switch (effectConstant) {
				case 0:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"random_click");
					break;
				case 5:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"windmill_click");
					break;
				case 15:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"rollover_click");
					break;
				case 18:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"wave_click");
					break;
				case 20:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"inner_box_click");
					break;
				case 22:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"outerbox_click");
					break;
				default:
					MobclickAgent.onEvent(garteTraLauncher.getInstance(),
							"shift_click");
					break;
				}
			}

		} else {
			SendMsgToAndroid.sendOurToastMsg("暂无该特效!");
		}
	}

	/**
	 * Reloads the saved selection through setClickedIndex, with the same default as the
	 * constructor; the key comes from a string resource here.
	 */
	public void updateIndex(){
		String desktopkey = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_desktopeffects);
		setClickedIndex(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).getString(desktopkey,new StringBuilder().append(DefaultLayout.desktop_page_effect_id).toString())));

	}
	
	
	/**
	 * Two separate gates: one decides whether to ask for a new ad, the other whether to show the
	 * ad already held. A request is asynchronous, so a new ad appears only on a later show.
	 */
	private void loadAd() {
		/** 是否需要广告参数 */
		SharedPreferences mPref = garteTraLauncher.getInstance().getApplicationContext()
				.getSharedPreferences("requestAdItem", Context.MODE_PRIVATE);
		// Time of the last request, written by MIUIKmobUtil.requestAdInfo under the same key, so
		// KmobUtil can throttle requests.
		long lastRequestAdTime = mPref.getLong("miuiEffectsrequestAdTime", 0);
		boolean enableRequestAd = KmobUtil.getInstance().enableRequestAd("YOUR_AD_PLACE_ID", hasShows, lastRequestAdTime);
		Log.e(TAG, "enableRequestAd = "+enableRequestAd);
		if(enableRequestAd){
			requestAdItem(garteTraLauncher.getInstance().getApplicationContext());
		}
		
		/** 是否显示广告参数 */
		boolean enableShowAd = KmobUtil.getInstance().enableShowAd("YOUR_AD_PLACE_ID", hasShows);
		Log.e(TAG, "enableShowAd = "+enableShowAd+"; hasShows = "+hasShows);
		if(enableShowAd){   
			// Nothing is shown until a loaded ad has been made current by loadAdBmpFinish.
			if(mCurAdInfo != null){ 
				List<ListItemInfo> itemAd = new ArrayList<ListItemInfo>();
				Bitmap iconBitmap = null;
				NPageListItem adItem = null;
				ListItemInfo adIcon = null;
				// The icon is optional; without a downloaded image, the ad item has only its
				// title.
				if( ((iconBitmap=mCurAdInfo.getAdHiimg())  != null) ){
					adIcon = new ListItemInfo(
							iconBitmap, R3D.BottomBarIconWidth_Effect, R3D.BottomBarIconHeight_Effect);
					itemAd.add(adIcon);
				}
				
				final ListItemInfo adTitleInfo = new ListItemInfo(
						mCurAdInfo.getHeadline(), R3D.BottomBarTitle1Width_Effect,
						R3D.BottomBarTitle1Size_Effect, TITLE_COLOR, getTypeface());
				itemAd.add(adTitleInfo);
				
				//begin init adItem
				NPageListItem.ItemInfo tempInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, itemAd,"",
						mCurAdInfo.getHeadline());
				adItem = new NPageListItem(tempInfo, this);
				adItem.setExtraAttr(AD_EXTRA_ATTR);
				// Counts every ad item built here, even when the checks below do not insert it.
				hasShows++;
				if( utilsList!= null && utilsList.size()>clickedIndex) {
					NPageListItem item = (NPageListItem) utilsList.get(0);
					Object extraAttrType = item.getExtraAttr();
					NPageListItem checkedItem = null;
					if (extraAttrType != null && (extraAttrType instanceof Integer)) {
						// The head is an effect item, so the ad goes in front and every effect
						// moves down one slot.
						if (!extraAttrType.equals(AD_EXTRA_ATTR)) {
							checkedItem = (NPageListItem) utilsList.get(clickedIndex);
							utilsList.add(0, adItem);
						}else if (extraAttrType.equals(AD_EXTRA_ATTR)) {
							for(int i=0; i < adItem.mItemInfo.mItemChild.size(); i++){
								if(  adItem.mItemInfo.mItemChild.get(i).type == ListItemInfo.Type.TEXT && !adTitleInfo.equals( adItem.mItemInfo.mItemChild.get(i).title) ){
									utilsList.remove(0); //去掉旧的
									utilsList.add(0,adItem);//加上新的
								}
							}
						}
					}
				}
			}
		} else {//是否存在广告位在effect里
			// Ads are turned off, so an ad left over from an earlier show is taken out of the
			// list.
			removeAdViewfromList(utilsList);
		} 
	}
	
	/**
	 * Only slot 0 is checked because that is the only place loadAd inserts an ad; effect items are
	 * never removed.
	 */
	public void removeAdViewfromList(List<View3D> utilsList){
		View3D adView3d = null;
		if (!utilsList.isEmpty()) {
			adView3d = utilsList.get(0);
			Object extraAttrType = ((NPageListItem)adView3d).getExtraAttr();
			if ((adView3d instanceof NPageListItem) && extraAttrType != null
					&& (extraAttrType instanceof Integer)
					&& extraAttrType.equals(AD_EXTRA_ATTR)) {
				NPageListItem checkedItem = null;
				if (utilsList != null && utilsList.size() > clickedIndex) {
					checkedItem = (NPageListItem) utilsList.get(clickedIndex);
				}
				utilsList.remove(0);
			}
		}
	}

	/**
	 * This list is the callback for the new ad item. The preference key is passed on so that the
	 * request time is recorded for the throttle in loadAd.
	 */
	public void requestAdItem(Context mContext) {
		Log.w(TAG, "requestAdItem !!! ");
		adItem = new KmobAdItem(mContext, this);
		mAdMessage = new KmobMessage(adItem);
		MIUIKmobUtil.getInstance().requestAdInfo(mContext, adItem, mAdMessage, "YOUR_AD_PLACE_ID",
				"miuiEffectsrequestAdTime", SUMS);
	}

	@Override
	public void loadAdBmpFinish(Bitmap adBmp, String url) {
		Log.w(TAG, "loadAdBmpFinish!!! ");
		// The bitmap is attached only if its URL matches the pending ad's image, but the pending
		// ad becomes current either way.
		if (url != null && (newAdInfo != null)
				&& (newAdInfo.getHiimg().equals(url))) {
			
			newAdInfo.setAdHiimg(adBmp);
		}
		mCurAdInfo = newAdInfo;
		newAdInfo = null;
	}

	@Override
	public void loadAdDataFinish(List<KmobAdData> mAdList) {
		Log.w(TAG, "loadAdDataFinish!!! ");
		String url = null;
		List<String> urlList = new ArrayList<String>();
		// Every image URL is queued for download, but only the last ad in the list is kept as
		// pending; an empty list leaves newAdInfo unchanged.
		for (int i = 0; i < mAdList.size(); i++) {
			url = mAdList.get(i).getHiimg();
			urlList.add(url);
			newAdInfo = mAdList.get(i);
		}

		// 下载Bmp
		mAdList.clear();// 清理
		adItem.getAdBitmap(urlList);
	}

	@Override
	public boolean ifNeedGetPic() {
		return false;
	}

}
