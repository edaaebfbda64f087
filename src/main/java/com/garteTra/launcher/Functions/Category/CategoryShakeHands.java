/*
 * Shows a draggable hand strip at the screen edge that invites the user to sort their apps into
 * categories, and starts that sorting when the strip is pulled far enough. The static methods add,
 * show, hide or remove the single instance under the 3D root, using two stored preference values
 * as state: "service_permit_shakehand_show" must be "100" for the strip to be allowed, and
 * "shakehand_execute" becomes "100" once sorting is done. On an instance, scroll moves it within a
 * curtain-high range, and onTouchUp either launches sorting or tweens it back. onEvent then reacts
 * when that tween completes.
 */
package com.garteTra.launcher.Functions.Category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import cool.sdk.Category.CategoryHelper;

public class CategoryShakeHands extends ViewGroup3D
{
	private Context mContext;
	private int mTotalHeight;
	private int mStatusBarHeight;
	private Workspace3D mWorkspace3d;
	private Root3D mRoot3D;
	private boolean mNeedAnim = true;
	private final static String RES_CATEGORYSHAKEHAND_PATH = "theme/uishowfolder/category/";
	private final static String CURRTAIN_KEY = "CateHandsCurrtain";
	private final static String SHAKEHANDS_KEY = "CateHandsShake";
	private final static int HandWidthDip = 33;
	private final static int TotalHeightDip = 142;
	private final static int CurtainHeightDip = 60;
	private int mCurtainPosY;
	private int mInitPosY;
	private int mCurtainHeight;
	private final static int TWEEN_CATEGORY = 1;
	private final static int TWEEN_TOINIT = 2;
	private Tween mTween;
	View3D curtainView3d;
	View3D handView3d;

	public static void addCategoryShakeHandView(Root3D root)
	{
		if (root == null)
		{
			return;
		}
		// Scans the children from the top and returns on the first instance found, so the root
		// never holds two strips.
		int count = root.getChildCount();
		for (int i = count - 1; i >= 0; i--)
		{
			View3D v = root.getChildAt(i);
			if (v instanceof CategoryShakeHands)
			{
				return;
			}
		}
		if (canCategory())
		{
			CategoryShakeHands cat = new CategoryShakeHands("shakeHands", root);
			root.addView(cat);
		}
	}

	/**
	 * Shows or hides the first instance found under the global root; does nothing if there is no
	 * root or no instance.
	 */
	public static void shakeHandDisplay(boolean display)
	{
		if (Desktop3DListener.root != null)
		{
			int count = Desktop3DListener.root.getChildCount();
			for (int i = count - 1; i > -1; i--)
			{
				View3D v = Desktop3DListener.root.getChildAt(i);
				if (v instanceof CategoryShakeHands)
				{
					if (display)
					{
						v.show();
					}
					else
					{
						v.hide();;
					}
					return;
				}
			}
		}
	}

	public static void showShakeHandView()
	{
		// Marks sorting as not done and allowed before adding, so canCategory passes its
		// preference checks.
		DynamicEntryHandle.getSharedPreferenceHandle().saveValue("shakehand_execute", String.valueOf(1));
		DynamicEntryHandle.getSharedPreferenceHandle().saveValue("service_permit_shakehand_show", String.valueOf(100));
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			
			@Override
			public void run()
			{
				addCategoryShakeHandView(garteTraLauncher.getInstance().getD3dListener().getRoot());
				
			}
		});
	}

	public static void removeShakeHandView(Root3D root, boolean docategory)
	{
		if (root == null)
		{
			return;
		}		
		// Cancelling stores "1" as the permission, which makes canCategory refuse the strip from
		// then on.
		if (docategory == false)
		{	// cancel category
			DynamicEntryHandle.getSharedPreferenceHandle().saveValue("service_permit_shakehand_show", String.valueOf(1));
		}		
		String execute = DynamicEntryHandle.getSharedPreferenceHandle().getValue("shakehand_execute");
		// Once sorting is marked done this returns early, leaving any instance in place.
		if (execute != null && execute.equals(String.valueOf(100)))
		{	// category done
			return;
		}
		int count = root.getChildCount();
		for (int i = count - 1; i >= 0; i--)
		{
			View3D v = root.getChildAt(i);
			if (v instanceof CategoryShakeHands)
			{
				root.removeView(v);
				// The done mark is written only when a view was actually removed.
				if (docategory  == true)
				{	// set category done
					DynamicEntryHandle.getSharedPreferenceHandle().saveValue("shakehand_execute", String.valueOf(100));
				}
				return;
			}
		}
	}
	
	/**
	 * Returns true only when not already in category mode, permission is "100", sorting is not
	 * marked done, and CategoryHelper reports that sorting can run; a missing preference counts as
	 * not allowed or not done.
	 */
	private static boolean canCategory()
	{
		if (CategoryUtil.isCategoryMode())
		{
			return false;
		}
		boolean canshow = false;
		boolean executed = false;
		String executestr = DynamicEntryHandle.getSharedPreferenceHandle().getValue("shakehand_execute");
		if (executestr != null && executestr.equals(String.valueOf(100)))
		{
			executed = true;
		}
		String allowstr = DynamicEntryHandle.getSharedPreferenceHandle().getValue("service_permit_shakehand_show");
		if (allowstr != null && allowstr.equals(String.valueOf(100)))
		{
			canshow = true;
		}
		if (canshow && !executed)
		{
			boolean tem = CategoryHelper.getInstance(garteTraLauncher.getInstance()).canDoCategory();
			canshow = tem;
			if(!canshow){
				return false;
			}
		}
		else
		{
			return false;
		}
		return canshow;
	}

	public CategoryShakeHands(String name, Root3D root)
	{
		super(name);
		mContext = garteTraApplication.getInstance();
		mWorkspace3d = root.getWorkspace();
		mRoot3D = root;
		mTotalHeight = Tools.dip2px(mContext, TotalHeightDip);
		mCurtainHeight = Tools.dip2px(mContext, CurtainHeightDip);
		mStatusBarHeight = Utils3D.getStatusBarHeight();
		// The view starts with only (total height minus curtain height minus status bar) visible;
		// for example, with 284 px total, 120 px curtain, a 50 px status bar and a 1280 px screen,
		// mCurtainPosY is 114 and mInitPosY is 1166.
		mInitPosY = Utils3D.getScreenHeight() - (mTotalHeight - mCurtainHeight - mStatusBarHeight);
		mCurtainPosY = mTotalHeight - mCurtainHeight - mStatusBarHeight;
		init();
	}

	private void init()
	{
		setSize(Utils3D.getScreenWidth(), mTotalHeight);
		setOrigin(width / 2, height / 2);
		setPosition(0, mInitPosY);
		// Both bitmaps are packed under fixed keys and the manager is updated before
		// R3D.findRegion looks them up by those keys.
		Bitmap curtainbitmap = ThemeManager.getInstance().getBitmap(RES_CATEGORYSHAKEHAND_PATH + "curtain.png");
		if (curtainbitmap != null)
		{
			TextureManager.getInstance().pack(CURRTAIN_KEY, curtainbitmap);
		}
		Bitmap handbitmap = ThemeManager.getInstance().getBitmap(RES_CATEGORYSHAKEHAND_PATH + "shakehands.png");
		if (handbitmap != null)
		{
			TextureManager.getInstance().pack(SHAKEHANDS_KEY, handbitmap);
		}
		TextureManager.getInstance().update();
		curtainView3d = new ShakeHandView3D(CURRTAIN_KEY, R3D.findRegion(CURRTAIN_KEY));
		addView(curtainView3d);
		curtainView3d.setSize(width, mCurtainHeight);
		curtainView3d.setPosition(0, mCurtainPosY);
		// The curtain stays hidden until the first touch.
		curtainView3d.hide();
		handView3d = new ShakeHandView3D(SHAKEHANDS_KEY, R3D.findRegion(SHAKEHANDS_KEY));
		handView3d.setSize(Tools.dip2px(mContext, HandWidthDip), height);
		// Places the hand a quarter of its width in from the right edge; with a 720 px screen and
		// a 64 px hand, x is 720 - 64 - 16 = 640.
		handView3d.setPosition(width - handView3d.width - handView3d.width / 4, 0);
		addView(handView3d);
	}

	class ShakeHandView3D extends View3D
	{

		public ShakeHandView3D(String name)
		{
			super(name);
		}

		public ShakeHandView3D(String name, Texture texture)
		{
			super(name, texture);
		}

		public ShakeHandView3D(String name, Texture texture, int width, int height)
		{
			super(name, texture);
			this.setSize(width, height);
		}

		public ShakeHandView3D(String name, TextureRegion textureRegion)
		{
			super(name, textureRegion);
		}

		public ShakeHandView3D(String name, TextureRegion textureRegion, int width, int height)
		{
			super(name, textureRegion);
			this.setSize(width, height);
		}

	}

	@Override
	public boolean onTouchDown(float x, float y, int pointer)
	{
		// The focus taken here is given back in onTouchUp, and showing the curtain gives visual
		// feedback as soon as the user touches.
		requestFocus();
		if (curtainView3d != null)
		{
			curtainView3d.show();
		}
		return super.onTouchDown(x, y, pointer);
	}
	
	private void startCategory()
	{
		// Detaches the strip before launching, and the activity is started with NEW_TASK because
		// mContext is the application context, not an Activity.
		remove();
		Intent intent = new Intent();
		intent.putExtra("category_prompt", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(garteTraLauncher.getInstance(),
				"com.garteTra.launcher.Functions.Category.CategoryEmptyActivity");
		mContext.startActivity(intent);
		DynamicEntryHandle.getSharedPreferenceHandle().saveValue("shakehand_execute", String.valueOf(100));
	}

	@Override
	public void onEvent(int type, BaseTween<?> source)
	{
		// Only completion of the current tween counts; clearing mTween first means a replaced
		// tween's completion is ignored.
		if (type == TweenCallback.COMPLETE && source == mTween)
		{
			int tweenType = (Integer) source.getUserData();
			mTween = null;
			if (tweenType == TWEEN_CATEGORY)
			{
				startCategory();
			}
			else
			{
				if(tweenType == TWEEN_TOINIT){
					if(curtainView3d != null){
						curtainView3d.hide();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer)
	{
		releaseFocus();
		// True only when the strip was dragged to its lowest clamp; with the example numbers, y =
		// 1046 gives 1046 + 284 - 50 = 1280, which is at most 1281, while y = 1166 gives 1400, so
		// the strip springs back.
		if (this.y + height - mStatusBarHeight <= Utils3D.getScreenHeight() + 1)
		{
			Log.v("shakeHand", "category now");
			if (mNeedAnim)
			{
				stopTween();
				mTween = obtainTween(TWEEN_CATEGORY, Cubic.OUT, 0.5f, 0, mInitPosY, 0);
				// The user data tells onEvent to start sorting once the tween finishes.
				mTween.setUserData(TWEEN_CATEGORY).setCallback(this).start(View3DTweenAccessor.manager);
			}
			else{
				startCategory();
			}
			return true;
		}else{
			stopTween();
			mTween = obtainTween(TWEEN_CATEGORY, Cubic.OUT, 0.5f, 0, mInitPosY, 0);
			// This tween's user data is TWEEN_TOINIT, so on completion onEvent hides the curtain
			// instead of starting sorting.
			mTween.setUserData(TWEEN_TOINIT).setCallback(this).start(View3DTweenAccessor.manager);
		}
		return super.onTouchUp(x, y, pointer);
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY)
	{
		// Drags only while y lies in [mInitPosY - mCurtainHeight, mInitPosY], for example [1046,
		// 1166], and only for mostly vertical moves (deltaX zero or |deltaY/deltaX| > 1); y is
		// clamped back into that range.
		if (this.y >= mInitPosY - mCurtainHeight && this.y <= mInitPosY)
		{
			if (deltaX == 0 || Math.abs(deltaY / deltaX) > 1)
			{
				this.y -= deltaY;
				if (this.y <= mInitPosY - mCurtainHeight)
				{
					this.y = mInitPosY - mCurtainHeight;
				}
				else
				{
					if (this.y >= mInitPosY)
					{
						this.y = mInitPosY;
					}
				}
			}
			return true;
		}
		return super.scroll(x, y, deltaX, deltaY);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		// canShowHand runs on every frame, so the strip's visibility and touchability follow the
		// workspace state.
		if (canShowHand())
		{
			super.draw(batch, parentAlpha);
		}
	}
	
	private boolean canShowHand()
	{
		// Requires a visible, touchable workspace in normal mode with no open folder, not on the
		// function page, and not in category mode.
		boolean can = mWorkspace3d.visible && mWorkspace3d.touchable;
		can = can && (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.NormalMode);
		can = can && mRoot3D.getOpenedFolder() == null;
		View3D curCellLayout = mWorkspace3d.managePage.getCurrentCellLayout();
	      if(curCellLayout != null && mWorkspace3d.isFunctionPage()){
	               can = false;
	      }
		if (CategoryUtil.isCategoryMode())
		{
			can = false;
		}		
		// Keeps the strip from taking touches while it is not drawn.
		touchable = can;
		return can;
	}
}
