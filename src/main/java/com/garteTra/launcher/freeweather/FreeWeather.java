/*
 * Hosts at most one animated weather effect as child 0 of this 3D view group and swaps it whenever
 * the chosen weather code changes. When an effect already exists, the change fades it out through
 * hideTween; on completion onEvent rebuilds the child for the code carried in the tween's Data and
 * fades the group back in through showTween. In custom mode the code comes from an external
 * weather client's intent via dealByCustomIntent, and after fading in, a parallel timeline of
 * duration 7 fades the group and child out again, after which onEvent hides the group. Drawing is
 * gated by visible, isSceneDown, isSimapleDown and the static isFolder flag.
 */
package com.garteTra.launcher.freeweather;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.SetupMenu.Actions.DesktopAction;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Messenger;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FreeWeather extends ViewGroup3D {
	/**
	 * Filled in the constructor from the free_weather_list_preference string array.
	 */
	private String []allWeather=null;
	/**
	 * At most one of these eight effect references is non-null at a time, because
	 * changeWeatherByValueAfterAnim nulls all of them before creating a new child.
	 */
	private FogWeather fog = null;
	private HazeWeather haze = null;
	private SnowWeather snow = null;
	private RainWeather rain = null;
	private ThunderWeather thunder = null;
	private CloudyWeather cloudy = null;
	private ShadeWeather shade = null;
	private SunWeather sun = null;
	private Context context = null;
	/**
	 * Scales asset sizes from a 720x1280 design; for example, a 1184 px screen height plus a 96 px
	 * status bar gives 1280 / 1280 = 1.0.
	 */
	public static float yScale = (((float) UtilsBase.getScreenHeight() + UtilsBase
			.getStatusBarHeight())) / 1280f;
	/**
	 * For example, a 1080 px wide screen gives 1080 / 720 = 1.5, and a 540 px one gives 0.75.
	 */
	public static float xScale = ((float) UtilsBase.getScreenWidth()) / 720f;
	public ViewGroup3D currentCelllayout = null;
	public ViewGroup3D root = null;
	public ViewGroup3D workspace = null;
	public ViewGroup3D hotseat = null;
	public ViewGroup3D hotGridView = null;
	public ViewGroup3D pageContainer = null;
	public garteTraLauncher iLauncher = null;
	public ViewGroup3D simapleView = null;
	public Handler mainHandler = null;
	public static boolean isFolder = false;
	/**
	 * Set by hideByScene and cleared by showByScene; while true, isShowFreeweather reports false.
	 */
	private boolean isSceneDown = false;
	/**
	 * Set in doneDefaultWeather when simapleView is visible; it blocks drawing just like
	 * isSceneDown.
	 */
	public boolean isSimapleDown = false;

	// 动画
	private Tween hideTween = null;
	/**
	 * Holds the pending fade-in; its user data is a Boolean telling onEvent whether to start the
	 * custom timeline once it completes.
	 */
	private Tween showTween = null;
	/**
	 * Duration shared by the group's hide and show tweens and passed to the child's own hide and
	 * show animations, so both finish together.
	 */
	public float freeDuration = 0.5f;

	// 接受自定义天气相关
	private WeatherCustomReciver weatherCustomReciver = null;
	/**
	 * Explicit intent for the custom weather client activity, built lazily from samweatherclockPkg
	 * and samweatherclockCls.
	 */
	private Intent mIntentSelf = null;
	private String samweatherclockPkg = "com.landalia.widget.samweatherclock";// 自定义
																			// 包名
	private String samweatherclockCls = "com.landalia.widget.samweatherclock.MainActivity";// 自定义
																						// 包名
	private final Uri CONTENT_URI = Uri
			.parse("content://com.landalia.app.cooeeweather.dataprovider/weather/北京");
	/**
	 * Parallel fade-out timeline used in custom mode; onEvent hides the group when it completes,
	 * and it is freed before any rebuild or restart.
	 */
	private Timeline threadTimeline = null;

	
	public FreeWeather(Context context, ViewGroup3D root)
	{
		// The launcher singleton must already exist, since its handler and assets are used
		// throughout.
		iLauncher = garteTraLauncher.getInstance();
		this.mainHandler = iLauncher.mMainHandler;
		this.context = context;
		this.root = root;
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		setPosition(0, 0);
		allWeather=context.getResources().getStringArray(R.array.free_weather_list_preference);
		
		// With the TYD client enabled, the custom component is redirected to that client, and
		// getValueByIntent reads the condition as an integer instead of a string.
		if (DefaultLayout.enable_use_tyd_weather_client)
		{
			// 接受自定义天气相关
			samweatherclockPkg = "com.tydtech.weather";
			samweatherclockCls = "com.tydtech.weather.ui.WeatherActivity";
		}
	}

	@Override
	public void draw(final SpriteBatch batch, float parentAlpha)
	{
		// When hidden by scene, a folder or simapleView, nothing draws, including the fog refresh.
		if (isShowFreeweather())
		{
			if (fog != null)
				fog.Imageinvalidate();
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer)
	{
		return super.onTouchUp(x, y, pointer);
	}

	@Override
	public boolean onTouchDragged(float x, float y, int pointer)
	{
		return super.onTouchDragged(x, y, pointer);
	}

	//key 自由天气默认的名称(字符串),value: 自由天气默认值编号
	public static Map<String,String> mapStringToIndex = new HashMap<String,String>();
	/**
	 * Weather codes are strings because they are compared with preference values;
	 * WEATHER_CUSTOM_WEATHER and unrecognised codes produce no effect child in
	 * changeWeatherByValueAfterAnim.
	 */
	public static final String WEATHER_NONE = "0";
	public static final String WEATHER_CUSTOM_WEATHER = "1";
	public static final String WEATHER_SUNNY = "2";
	public static final String WEATHER_CLOUDY = "3";
	public static final String WEATHER_SNOW = "4";
	public static final String WEATHER_RAIN = "5";
	public static final String WEATHER_THUNDER = "6";
	public static final String WEATHER_SHADE = "7";
	public static final String WEATHER_FOG = "8";
	public static final String WEATHER_HAZE = "9";
	/**
	 * Returns null for any key not present in mapStringToIndex, which starts empty.
	 */
	public static String getIndexInUniversalSet(String key)
	{
		return mapStringToIndex.get(key);
	}
	/**
	 * Null or empty codes are ignored. The custom code asks the external client for data instead
	 * of building an effect, while any other code drops the custom receiver first so that a late
	 * client reply cannot override the user's choice.
	 */
	public void onWeatherChange(String currentWeather)
	{
		if (null == currentWeather || currentWeather.equals(""))
		{
			return;
		}

		if (currentWeather.equals(WEATHER_CUSTOM_WEATHER))
		{
			doneWeatherByCustom_Tailor();
		}
		else
		{
			if (weatherCustomReciver != null)
			{
				weatherCustomReciver.unRegiserReceiver();
				weatherCustomReciver = null;
			}
			chagenWeatherByValue(currentWeather, false);
		}
	}

	/**
	 * Loads an asset and shrinks it by xScale and yScale only when both factors are below 1. For
	 * example, with a 540 px wide screen (xScale 0.75) and yScale 0.75, a 720x1280 asset becomes
	 * 540x960, but with xScale 1.5 the asset stays unscaled. When the asset cannot be opened, the
	 * trace is printed and null is returned.
	 */
	public Bitmap getBitmap(String picname)
	{
		Bitmap bmp = null;
		try
		{
			bmp = BitmapFactory.decodeStream(iLauncher.getAssets().open(picname));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (bmp != null)
		{
			float width = bmp.getWidth() * xScale;
			float height = bmp.getHeight() * yScale;
			if (width < bmp.getWidth() && height < bmp.getHeight())
				bmp = Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);
		}
		return bmp;
	}

	/**
	 * The bitmap is recycled immediately after the BitmapTexture is built, and null is returned
	 * when the asset could not be decoded.
	 */
	public Texture getTextureByPicName(String picname)
	{
		Bitmap bmp = getBitmap(picname);
		Texture texture = null;
		if (bmp != null)
		{
			texture = new BitmapTexture(bmp);
			bmp.recycle();
			bmp = null;
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return texture;
	}

	/**
	 * Applies the weather saved in preferences at startup. The stored value is an index into
	 * DefaultLayout.lstWeather, whose name is mapped to a code: stored "3" reads
	 * lstWeather.get(3), then maps that name through mapStringToIndex. A non-numeric stored value
	 * makes Integer.valueOf throw.
	 */
	public void doneDefaultWeather()
	{
		if (simapleView != null && simapleView.visible == true)
		{
			isSimapleDown = true;
		}
		
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		String strClickedIndex = pf.getString(garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_freeweather), DefaultLayout.defaultWeather);

		String indexInUniversalSet = mapStringToIndex.get(DefaultLayout.lstWeather.get(Integer.valueOf(strClickedIndex)));
		// An unmapped name leaves isFirstFreeweather and the current effect untouched.
		if (indexInUniversalSet != null)
		{
			if (indexInUniversalSet.equals(WEATHER_NONE) || indexInUniversalSet.equals(WEATHER_CUSTOM_WEATHER))
			{
				DesktopAction.isFirstFreeweather = true;
			}
			else
			{
				DesktopAction.isFirstFreeweather = false;
			}

			if (indexInUniversalSet.equals(WEATHER_NONE))
			{
				return;
			}
			else
			{
				// Remembered so that setOldValue can restore this choice if a later switch to
				// custom weather fails.
				iLauncher.oldFreeweatherValue = indexInUniversalSet;
				onWeatherChange(indexInUniversalSet);
			}
		}
	}

	/**
	 * Resumes the child's animation only when the group is actually shown. In custom mode it also
	 * replays the fade-out timeline, because that mode ends hidden after each run.
	 */
	public void OnResume()
	{
		this.visible = true;
		if (isShowFreeweather())
		{
			Gdx.graphics.requestRendering();
			if (getChildCount() > 0)
			{
				View3D view = getChildAt(0);
				if (view instanceof WeatherChild)
				{
					WeatherChild view1 = (WeatherChild) view;
					view1.OnResume();
				}

			}
			// Unlike colorAlphaShow, this compares the raw preference value directly with the code
			// "1".
			SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(iLauncher);
			String weatherType = pf.getString(iLauncher.getResources().getString(
					R.string.setting_key_freeweather), DefaultLayout.defaultWeather);
			if (weatherType.equals(WEATHER_CUSTOM_WEATHER))
			{
				startAloneThreadAnim();
			}

		}
	}

	/**
	 * Pauses the child even when the group is already hidden by scene or folder, so no child tween
	 * keeps running in the background.
	 */
	public void OnPause()
	{
		this.visible = false;
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{
				WeatherChild view1 = (WeatherChild) view;
				view1.OnPause();
			}
		}
	}

	public void colorAlphaHide()
	{
		colorAlphaHide(null);
	}

	/**
	 * A non-null currentWeather makes the fade end in a rebuild to that code; with null it is only
	 * a fade-out.
	 */
	public void colorAlphaHide(final String currentWeather)
	{
		if (fog != null)
		{
			// The fog back paint is reset to full alpha before hideBack so the fog layer fades
			// together with the group.
			fog.backpaintAlpha = 255;
			fog.hideBack();
		}
		startHideAnim(currentWeather, false);
	}

	/**
	 * In custom mode the show tween carries true, so when it completes onEvent chains
	 * startAloneThreadAnim; otherwise the preference decides.
	 */
	public void colorAlphaShow(boolean isCustom)
	{
		this.visible = true;
		if (isCustom)
		{
			if (fog != null)
			{
				fog.backpaintAlpha = 0;
				fog.showBack();
			}
			startShowAnim(isCustom);
		}
		else
		{
			colorAlphaShow();
		}
	}

	/**
	 * Resolves the preference index to a code as doneDefaultWeather does; custom mode skips the
	 * fade-in and runs the fade-out timeline straight away.
	 */
	public void colorAlphaShow()
	{
		this.visible = true;
		SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(iLauncher);
		String weatherType = pf.getString(iLauncher.getResources().getString(
				R.string.setting_key_freeweather), DefaultLayout.defaultWeather);
		String indexInUniversalSet = mapStringToIndex.get(DefaultLayout.lstWeather.get(Integer.valueOf(weatherType)));

		if (indexInUniversalSet.equals(WEATHER_CUSTOM_WEATHER))
		{
			startAloneThreadAnim();
		}
		else
		{
			if (fog != null)
			{
				fog.backpaintAlpha = 0;
				fog.showBack();
			}
			startShowAnim(false);
		}
	}

	/**
	 * Frees both tweens before a new one starts, so no earlier tween can fire a COMPLETE callback
	 * for a replaced animation.
	 */
	private void stopFreeTween()
	{
		if (hideTween != null)
		{
			hideTween.free();
			hideTween = null;
		}
		if (showTween != null)
		{
			showTween.free();
			showTween = null;
		}
	}
	/**
	 * The three checks are independent because source can match at most one of the tween fields.
	 */
	@Override
	public void onEvent(int type, BaseTween source)
	{
		super.onEvent(type, source);
		// Completion of a fade-out carrying Data rebuilds the effect for the stored code, which in
		// turn starts the fade-in.
		if (source == hideTween && type == TweenCallback.COMPLETE)
		{
			Object obj = hideTween.getUserData();
			if (obj != null && obj instanceof Data)
			{
				Data data = (Data) obj;
				changeWeatherByValueAfterAnim(data.currentWeather, data.isCustom);
			}
			hideTween = null;
			this.visible = false;
		}
		{
			if (source == showTween && type == TweenCallback.COMPLETE)
			{
				Object obj = showTween.getUserData();
				if (obj != null && obj instanceof Boolean)
				{
					boolean isCustom = (Boolean) obj;
					if (isCustom)
					{
						startAloneThreadAnim();
					}
				}
				showTween = null;
			}
		}

		// The custom timeline ends with the group hidden and the child's tweens paused until
		// OnResume, onHomeKey or the next show restarts them.
		if (threadTimeline == source && type == TweenCallback.COMPLETE)
		{
			threadTimeline = null;
			this.visible = false;
			if (getChildCount() > 0)
			{
				View3D view = getChildAt(0);
				if (view instanceof WeatherChild)
				{
					WeatherChild view1 = (WeatherChild) view;
					view1.pauseTween();
				}
			}
		}
	}

	/**
	 * Does nothing when there is no WeatherChild, so callers that need a rebuild must check for a
	 * child first, as chagenWeatherByValue does.
	 */
	private void startHideAnim(final String currentWeather, final boolean isCustom)
	{

		// 获取被隐藏的动态效果图片.
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{
				// The tween is created inside a posted runnable, so it starts on the launcher's
				// runnable queue and not inside the caller.
				iLauncher.postRunnable(new Runnable()
				{

					@Override
					public void run()
					{
						stopFreeTween();

						// Tween type 5 on View3DTweenAccessor is driven to 0 over freeDuration,
						// with this group as the callback target.
						hideTween = Tween.to(FreeWeather.this, 5, freeDuration).target(0f)
								.ease(Linear.INOUT).start(View3DTweenAccessor.manager).setCallback(FreeWeather.this);
						if (currentWeather != null)
						{
							Data data = new Data();
							data.currentWeather = currentWeather;
							data.isCustom = isCustom;
							hideTween.setUserData(data);
						}
						if (getChildCount() > 0)
						{
							View3D view1 = getChildAt(0);
							if (view1 instanceof WeatherChild)
							{
								WeatherChild view = (WeatherChild) view1;
								view.startHideAnim(freeDuration);
							}
						}
					}
				});
			}

		}

	}

	/**
	 * Skipped when there is no WeatherChild; a rebuild always adds one for every known code except
	 * custom and none.
	 */
	private void startShowAnim(final boolean isCustom)
	{

		// 获取被隐藏的动态效果图片.
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{

				iLauncher.postRunnable(new Runnable()
				{

					public void run()
					{
						// A pending fade-out that carries Data will rebuild and call the show path
						// itself, so showing now would be overwritten; the request is dropped.
						if (hideTween != null)
						{
							Object obj = hideTween.getUserData();
							if (obj != null)
							{
								return;
							}
						}

						stopFreeTween();
						visible = true;
						// Starting from alpha 0 makes the tween toward 1 a fade-in from fully
						// transparent.
						color.a = 0f;
						// 创建动画.

						showTween = Tween.to(FreeWeather.this, 5, freeDuration).target(1f)
								.ease(Linear.INOUT).start(View3DTweenAccessor.manager).setCallback(FreeWeather.this);

						showTween.setUserData(isCustom);
						if (getChildCount() > 0)
						{
							View3D view = getChildAt(0);
							if (view instanceof WeatherChild)
							{
								WeatherChild view1 = (WeatherChild) view;
								view1.startShowAnim(freeDuration);
							}

						}
					}
				});

			}

		}

	}

	/**
	 * All four flags must allow it; the static isFolder flag is shared by every instance.
	 */
	public boolean isShowFreeweather()
	{
		if (this.visible && !isSceneDown && !isSimapleDown && !isFolder)
		{
			return true;
		}
		return false;

	}

	/**
	 * The fog image is invalidated so that its next draw reflects the changed visibility.
	 */
	public void showByScene()
	{
		this.visible = true;
		isSceneDown = false;
		if (fog != null)
			fog.Imageinvalidate();
	}

	public void hideByScene()
	{
		this.visible = false;
		isSceneDown = true;
		if (fog != null)
			fog.Imageinvalidate();
	}

	/**
	 * User data for hideTween: the code to rebuild once the fade ends and whether it came from the
	 * custom client.
	 */
	private class Data
	{
		public String currentWeather = "";
		public boolean isCustom = false;
	}

	/**
	 * With an existing effect the swap waits for the fade-out via onEvent; with none it happens
	 * immediately.
	 */
	private void chagenWeatherByValue(String currentWeather, boolean isCustom)
	{
		if (this.getChildCount() > 0 && this.getChildAt(0) instanceof WeatherChild)
		{
			// 隐藏被替换的天气贴图.
			colorAlphaHide(currentWeather);

		}
		else
		{
			changeWeatherByValueAfterAnim(currentWeather, isCustom);
		}

	}

	/**
	 * Frees any running custom timeline and calls startAllViewShow on the old child before
	 * disposing and removing it, then creates the new child. The new child is told it is a fresh
	 * weather change, alpha is reset to 0, and colorAlphaShow fades it in. Load time in
	 * milliseconds is logged.
	 */
	private void changeWeatherByValueAfterAnim(String currentWeather,
			boolean isCustom)
	{
		if (threadTimeline != null)
		{
			threadTimeline.free();
			threadTimeline = null;
		}
		startAllViewShow();
		if (getChildCount() > 0)
		{
			View3D child = getChildAt(0);
			if (child instanceof WeatherChild)
			{
				((WeatherChild)child).disposechild();
			}
			this.removeAllViews();
		}
		this.fog = null;
		this.haze = null;
		this.sun = null;
		this.cloudy = null;
		this.snow = null;
		this.rain = null;
		this.thunder = null;
		this.shade = null;
		
		long start = System.currentTimeMillis();
		// Codes "0" and "1" and unknown values leave the group empty, so the later show and
		// timeline steps find no child and do nothing.
		if (!currentWeather.equals(WEATHER_NONE))
		{
			if (currentWeather.equals(WEATHER_FOG))// fog
			{
				this.fog = new FogWeather(this, "fog", context);
				this.addView(this.fog);
			}
			else if (currentWeather.equals(WEATHER_HAZE))// haze
			{
				this.haze = new HazeWeather(this, "haze", context);
				this.addView(this.haze);
			}
			else if (currentWeather.equals(WEATHER_SUNNY))// sun
			{
				this.sun = new SunWeather(this, "sun");
				this.addView(this.sun);
			}
			else if (currentWeather.equals(WEATHER_CLOUDY))// cloudy
			{
				this.cloudy = new CloudyWeather(this, "cloudy");
				this.addView(this.cloudy);
			}
			else if (currentWeather.equals(WEATHER_SNOW))// snow
			{
				this.snow = new SnowWeather(this, "snow");
				this.addView(this.snow);
			}
			else if (currentWeather.equals(WEATHER_RAIN))// rain
			{
				this.rain = new RainWeather(this, "rain", context);
				this.addView(this.rain);
			}
			else if (currentWeather.equals(WEATHER_THUNDER))// thunder
			{
				this.thunder = new ThunderWeather(this, "thunder", context);
				this.addView(this.thunder);
			}
			else if (currentWeather.equals(WEATHER_SHADE))// shade
			{
				this.shade = new ShadeWeather(this, "shade");
				this.addView(this.shade);
			}

		}
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{
				WeatherChild view1 = (WeatherChild) view;
				view1.onWeatherChange(true);
			}

		}
		
		// The group is made visible even when the code produced no child.
		if (!this.visible)
		{
			this.visible = true;
		}
		this.color.a = 0.0f;

		// 开始动画.
		this.colorAlphaShow(isCustom);
		long end = System.currentTimeMillis();
		Log.v("","freeweather load time is "+(end-start)+" type is "+currentWeather+" visiable is "+this.visible);
	}

	/**
	 * True when at least one activity resolves the explicit component intent for the custom
	 * client.
	 */
	public boolean isCustomExit()
	{
		if (mIntentSelf == null)
		{
			mIntentSelf = new Intent();
			ComponentName componentName = new ComponentName(samweatherclockPkg, samweatherclockCls);
			mIntentSelf.setComponent(componentName);
		}

		PackageManager pm = context.getPackageManager();
		if (pm.queryIntentActivities(mIntentSelf, 0).size() == 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * When the client is missing, the preference is restored to the previous choice, a data
	 * request is still issued, and the download prompt is shown. Otherwise the client's data
	 * provider decides whether to open the client or just select custom mode.
	 */
	public void loadCustom_Tailor(Context showcontext, boolean isltab)
	{
		if (mIntentSelf == null)
		{
			mIntentSelf = new Intent();
			ComponentName componentName = new ComponentName(samweatherclockPkg, samweatherclockCls);
			mIntentSelf.setComponent(componentName);
		}

		PackageManager pm = context.getPackageManager();
		if (pm.queryIntentActivities(mIntentSelf, 0).size() == 0)
		{
			setOldValue();
			doneWeatherByCustom_Tailor();
			ToDownloadApkDialog(showcontext, com.landalia.kpsh.R.drawable.ic_launcher, context.getResources().getString(
					R.string.weather_client_title), samweatherclockPkg, true);
		}
		else
		{
			startCustomActivity(isltab);
		}
	}

	public void startCustomActivity(boolean isltab)
	{
		// The provider query decides the path: a null cursor or zero rows opens the client
		// activity, while existing rows with isltab set store custom mode in preferences.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
		if (cursor == null && null != mIntentSelf)
		{
			SendMsgToAndroid.startActivity(mIntentSelf);
		}
		else
		{
			int num = cursor.getCount();
			if (num == 0 && null != mIntentSelf)
			{
				SendMsgToAndroid.startActivity(mIntentSelf);
			}
			else if (isltab)
			{
				String fwkey = iLauncher.getResources().getString(R.string.setting_key_freeweather);
				PreferenceManager.getDefaultSharedPreferences(iLauncher).edit().putString(fwkey, WEATHER_CUSTOM_WEATHER).commit();
			}
		}
		if(cursor!=null)cursor.close();
	}

	private AlertDialog alertDialog = null;
	public ListPreference fwpf = null;

	public CharSequence[] fwsummarys = null;

	/** 弹出下载提示框. **/
	@SuppressLint("NewApi")
	private void ToDownloadApkDialog(Context mContext, int iconId, final String mTitle,
			final String mPackageName, final boolean mIsInstallAfterDownloadComplete)
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			return;
		}
		View layout = View.inflate(mContext, com.garteTra.base.R.layout.apk_download_dialog, null);

		AlertDialog.Builder builder = null;

		// API 11 and later get the dark device-default theme; older versions use the plain
		// builder.
		int androidSDKVersion = Integer.parseInt(Build.VERSION.SDK);
		if (androidSDKVersion >= 11)
		{
			builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		else
		{
			builder = new AlertDialog.Builder(mContext);
		}
		// An iconId of -1 means no icon.
		if (iconId != -1)
		{
			builder.setIcon(iconId);
		}
		builder.setTitle(mTitle);

		TextView text = (TextView) layout.findViewById(com.garteTra.base.R.id.label);
		text.setText("\"" + mTitle + "\""
				+ mContext.getResources().getString(com.garteTra.base.R.string.to_download_content));
		text.setTextColor(Color.WHITE);

		builder.setPositiveButton(mContext.getResources().getString(com.garteTra.base.R.string.to_download_ok),
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Messenger
								.sendDownloadPackageMessage(mTitle, mPackageName, mIsInstallAfterDownloadComplete);
						dialog.dismiss();
						alertDialog = null;
					}
				});
		builder.setNegativeButton(mContext.getResources().getString(com.garteTra.base.R.string.to_download_cancel),
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Gdx.graphics.requestRendering();
						dialog.dismiss();
						alertDialog = null;
						if (weatherCustomReciver != null)
						{
							weatherCustomReciver.unRegiserReceiver();
							weatherCustomReciver = null;
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				alertDialog = null;

			}
		});
		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();

	}

	public void cancelDownloadApkDialog()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Runs on the main handler and does nothing when the handler is null. When the settings
	 * ListPreference and its summaries are set, it updates them by treating oldValue as an index,
	 * e.g. "0" selects fwsummarys[0]; otherwise it writes oldValue straight to preferences.
	 */
	private void setOldValue(final String oldValue)
	{
		if (iLauncher.mMainHandler != null)
		{
			iLauncher.mMainHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (fwpf != null && fwsummarys != null)
					{
						fwpf.setSummary(fwsummarys[Integer.parseInt(oldValue)]);
						fwpf.setValueIndex(Integer.parseInt(oldValue));
					}
					else
					{
						String fwkey = iLauncher.getResources().getString(
								R.string.setting_key_freeweather);
						PreferenceManager.getDefaultSharedPreferences(iLauncher).edit()
								.putString(fwkey, oldValue).commit();
					}
				}

			});
		}
	}

	/**
	 * An empty or custom previous value falls back to none, so a failed custom switch never
	 * restores custom mode itself.
	 */
	private void setOldValue()
	{
		String oldValue = iLauncher.oldFreeweatherValue;
		if (iLauncher.oldFreeweatherValue.equals("")
				|| iLauncher.oldFreeweatherValue.equals(WEATHER_CUSTOM_WEATHER))
		{
			oldValue = WEATHER_NONE;
			iLauncher.weatherValue = WEATHER_NONE;
		}
		setOldValue(oldValue);
	}

	/**
	 * The receiver is reused across calls; every call issues a fresh data request.
	 */
	public void doneWeatherByCustom_Tailor()
	{
		if (weatherCustomReciver == null)
		{
			weatherCustomReciver = new WeatherCustomReciver(context, this);
		}
		weatherCustomReciver.requestWeatherData();
	}

	/**
	 * Marks custom mode as both the previous and the current value, selects the custom entry in
	 * the UniWeather widget when it exists, and persists it. The client result is then mapped to a
	 * code, and the swap is posted with isCustom true so that the fade-in ends in the custom
	 * timeline.
	 */
	public void dealByCustomIntent(Intent intent)
	{
		iLauncher.oldFreeweatherValue = WEATHER_CUSTOM_WEATHER;
		iLauncher.weatherValue = WEATHER_CUSTOM_WEATHER;
		int indexCustomWeather = DefaultLayout.lstWeather.indexOf("weather_custom_weather");
		if (null != MIUIAppHost3D.getInstance().getUniWeather())
		{
			MIUIAppHost3D.getInstance().getUniWeather().setClickedIndex(indexCustomWeather);
		}

		setOldValue(WEATHER_CUSTOM_WEATHER);

		final String currentWeather = getValueByIntent(intent);
		iLauncher.postRunnable(new Runnable()
		{

			@Override
			public void run()
			{
				if (getChildCount() > 0)
				{
					startHideAnim(currentWeather, true);
				}
				else
				{
					chagenWeatherByValue(currentWeather, true);
				}

			}
		});
	}

	/**
	 * A missing result or "ERROR" yields none.
	 */
	private String getValueByIntent(Intent intent)
	{
		String result = intent.getStringExtra("result");
		if (result == null || (result != null && result.equals("ERROR")))
		{
			return WEATHER_NONE;
		}
		else
		{
			
			if(DefaultLayout.enable_use_tyd_weather_client){
			
			// TYD integer conditions: 0 thunder, 1 sunny, 2 cloudy, 4 haze, 5 snow, 6 shade, 7
			// rain, 8 fog; -1, 3 and any other value yield none.
			int conditonNumber =  intent.getIntExtra("T0_condition",-1);
			if(conditonNumber==-1)
			{	
				return WEATHER_NONE;
			}
			else
			{
				if (conditonNumber==0)
				{
					return WEATHER_THUNDER;
				}
				else
				if (conditonNumber==1)
				{
					return WEATHER_SUNNY;
				}
				else
				if (conditonNumber==2)
				{
					return WEATHER_CLOUDY;
				}
				else
				if (conditonNumber==4)
				{
					return WEATHER_HAZE;
				}
				else
				if (conditonNumber==5)
				{
					return WEATHER_SNOW;
				}
				else
				if (conditonNumber==6)
				{
					return WEATHER_SHADE;
				}
				else
					if (conditonNumber==7)
					{
						return WEATHER_RAIN;
					}else
						if (conditonNumber==8)
						{
							return WEATHER_FOG;
						}else{
							return 	 WEATHER_NONE;

						}

			}
			}
			else {
			// String conditions are matched in order with case-sensitive equals and contains, so
			// the first rule hit wins. For example, "雷阵雨" contains "雨" but maps to thunder because
			// the thunder check comes first, a condition containing "晴" maps to sunny before
			// cloudy or rain are tested, and "Light rain" reaches the rain rule. A null condition
			// yields thunder.
			String condition = intent.getStringExtra("T0_condition");
			if(condition==null)
				return WEATHER_THUNDER;
			if (condition.equals("雾")||condition.equals("Fog"))
				return WEATHER_FOG;
			if (condition.equals("雾霾")||condition.equals("烟雾") || condition.equals("霾")
					|| condition.equals("Haze")||condition.equals("Smoke")||condition.equals( "烟雾")
					||condition.contains("尘")||condition.contains("沙"))
				return WEATHER_HAZE;
			if (condition.contains("晴") || condition.equals("Clear")
					||condition.contains("Sunny") || condition.equals("Fine")
					||condition.equals("Fair"))
				return WEATHER_SUNNY;
			if (condition.contains("多云")||condition.contains("Cloudy"))
				return WEATHER_CLOUDY;
			if (condition.contains("雪")
					|| condition.equals("Light snow")
					|| condition.equals("Snow")
					|| condition.equals("Flurries")
					|| condition.equals("Sleet"))
				return WEATHER_SNOW;
			if (condition.contains("雷阵雨")
					|| condition.equals("Thunderstorm")|| condition.equals("T-storms"))
				return WEATHER_THUNDER;
			if (condition.contains("雨")
					||condition.contains("rain")
					||condition.equals("Chance of Storm")
					||condition.equals("Storm")
					
					|| condition.equals("Showers") || condition.equals("Pour")
					|| condition.equals("sprinkles"))
				return WEATHER_RAIN;
			if (condition.contains("阴")||condition.equals("Overcast"))
				return WEATHER_SHADE;
			if (condition != null)
				 return WEATHER_NONE;
			 }	
		}
		return WEATHER_NONE;
	}

	/**
	 * [Function Name]:removeApp<br/>
	 * [Description ]:由app卸载执行天气省去和清理操作. <br/>
	 * [Parameter]: [return]:void <br/>
	 */
	public void removeApp(String string) {
		// Acts only when the removed package is the custom client and custom mode is active; it
		// drops the receiver, resets both values to none, removes the effect, and persists none
		// through setOldValue.
		if(null!=string&&string.equals(samweatherclockPkg)) {
			if(iLauncher.weatherValue.equals(WEATHER_CUSTOM_WEATHER)) {
				if (weatherCustomReciver != null) {
					weatherCustomReciver.unRegiserReceiver();
					weatherCustomReciver = null;
				}
				iLauncher.oldFreeweatherValue = WEATHER_NONE;
				iLauncher.weatherValue = WEATHER_NONE;
				garteTraLauncher.getInstance().postRunnable(new Runnable() {
					
	
					@Override
					public void run() {
						if (getChildCount() > 0) {
							View3D child = getChildAt(0);
							if (child instanceof WeatherChild) {
								((WeatherChild)child).disposechild();
							}
							removeAllViews();
						}
					}
				});
				setOldValue();
			}
		}
		
	}

	/**
	 * Gives the child its pre-draw pass under the same visibility gate as draw.
	 */
	public void drawBefore(SpriteBatch batch, float parentAlpha)
	{
		if (isShowFreeweather())
		{
			if (getChildCount() > 0)
			{
				View3D view = getChildAt(0);
				if (view instanceof WeatherChild)
				{
					WeatherChild child = (WeatherChild) view;
					if (child != null)
					{
						child.drawBefore(batch, parentAlpha);
					}

				}

			}
		}
	}

	/**
	 * The child's views are shown immediately, while the fade-out timeline itself is created
	 * through a posted runnable.
	 */
	public void startAloneThreadAnim()
	{
		this.startAllViewShow();
		garteTraLauncher.getInstance().postRunnable(new Runnable(){
		
		
			@Override
			public void run() {
				startColorAnim();
			}
		});
	}

	private void startAllViewShow()
	{
		this.visible = true;
		WeatherChild view = getChild();
		if (view != null)
		{
			view.showAllView();
		}
	}

	/**
	 * Replaces any running custom timeline with a fresh parallel one of duration 5 + 2 = 7.
	 * Starting from alpha 1, it tweens this group toward 0 alongside the child's hide-all tween,
	 * and the fog back is hidden as well. The child's paused tweens are resumed first so that the
	 * effect keeps moving while it fades.
	 */
	private void startColorAnim()
	{
		if (threadTimeline != null)
		{
			threadTimeline.free();
			threadTimeline = null;
		}

		threadTimeline = Timeline.createParallel();
		color.a = 1.0f;
		float duration = 5 + 2f;
		// 开始动画.
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{
				WeatherChild view1 = (WeatherChild) view;
				view1.resumeTween();
			}

		}
		Tween tween = Tween.to(this, 5, duration).target(0f).ease(Linear.INOUT);

		threadTimeline.push(tween);
		WeatherChild view = getChild();
		if (view != null)
		{
			tween = view.gethideAllViewTween(duration);
			if (tween != null)
			{
				threadTimeline.push(tween);
			}
			if (this.fog != null)
			{
				fog.hideBack();
			}
		}
		threadTimeline.start(View3DTweenAccessor.manager).setCallback(this);
	}

	/**
	 * Returns child 0 only when it is a WeatherChild, otherwise null.
	 */
	private WeatherChild getChild()
	{
		if (getChildCount() > 0)
		{
			View3D view = getChildAt(0);
			if (view instanceof WeatherChild)
			{
				return (WeatherChild) view;
			}
		}
		return null;
	}

	/**
	 * Uses the raw preference: custom mode replays the fade-out timeline, any other value except
	 * none resumes the effect, and none does nothing.
	 */
	public void onHomeKey(boolean alreadyOnHome)
	{
			SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(iLauncher);
			String weatherType = pf.getString(iLauncher.getResources().getString(
					R.string.setting_key_freeweather), DefaultLayout.defaultWeather);

			if (weatherType.equals(WEATHER_CUSTOM_WEATHER))
			{
				startAloneThreadAnim();
			}else
			if (!weatherType.equals(WEATHER_NONE))
			{
				OnResume();
			}
	}
}
