/*
 * Draws a home-screen folder as one cell-sized icon that previews up to folder_transform_num of
 * its items as scaled child views over a themed front image. Tapping it expands the FolderMIUI3D
 * view it owns. Contents live in the UserFolderInfo; its listener callbacks (onAdd, onRemove,
 * onTitleChanged) keep the child views, item count and title texture in step. The status stored on
 * that info decides how touches, sizing and layout behave. Drops pass through onDrop, which
 * filters, checks capacity, orders the new item and saves it with Root3D.addOrMoveDB before a
 * relayout, while static maps keyed by folder id cache custom front bitmaps and regions across
 * instances.
 */
package com.garteTra.launcher.Folder3D;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.landalia.unilauncher.R;
import com.landalia.wallpaperManager.WallpaperManagerBase;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.TrashIcon3D;
import com.garteTra.launcher.Desktop3D.WidgetIcon;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.Functions.Category.CategoryIcon;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.NFlagView3D;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ImageView3D;
import com.garteTra.launcher.UI3DEngine.ManageShieldEvent;
import com.garteTra.launcher.UI3DEngine.ParticleManager;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.freeweather.FreeWeather;
import com.garteTra.launcher.search.SearchUtil;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener of its own UserFolderInfo, as a drop target for dragged icons, and as an
 * IconBase3D so the folder itself can be dragged. Its children are the front image, the popup
 * folder and one view per item, and items are appended after the others.
 */
public class FolderIcon3D extends ViewGroup3D implements UserFolderInfo.FolderListener, DropTarget3D, IconBase3D  //UI3DEngine 的 ViewGroup3D
{
	private static final String TAG = "FolderIcon3D";
	/**
	 * Codes sent upward through getViewParent().onCtrlEvent(this, code). Before several of them
	 * the tag is replaced with data for that message, such as a position, the dropped list or the
	 * added icon, so the tag's value always reflects the last message sent.
	 */
	public static final int MSG_FOLDERICON3D_DOUBLECLICK = 0;
	public static final int MSG_FOLDERICON3D_LONGCLICK = 1;
	public static final int MSG_FOLDERICON3D_CLICK = 2;
	public static final int MSG_FOLDERICON_TO_ROOT3D = 4;
	public static final int MSG_FOLDERICON_TO_CELLLAYOUT = 5;
	public static final int MSG_FOLDER_CLING_VISIBLE = 6;
	public static final int MSG_FOLDERICON_TO_HOTSEAT = 7;
	public static final int MSG_FOLDERICON_BACKTO_ORIG = 8;
	public static final int MSG_WORKSPACE_ALPAH_TO_ONE = 9;
	public static final int MSG_FOLDER_HIGHLIGHT = 10;
	public static final int MSG_RELEASE_HIGHLIGHT_VIEW = 11;
	public static final int MSG_CAN_DROP = 12;
	public static final int MSG_STOP_MOVE_TASK = 13;
	public static final int MSG_SET_DROP_AFTER_MOVING = 14;
	public static final int MSG_BRING_TO_FRONT = 15;
	public static final int MSG_ADD_HIDEAPPLIST = 16;
	/**
	 * Compared with the theme's folder_style integer. In this style the front image stays hidden
	 * in the normal child passes, and drawChildren draws it explicitly.
	 */
	public static final int folder_iphone_style = 1; //iphone风格
	
	/**
	 * from_Where is set by onMyClick from the parent's type when the folder opens. On close it
	 * decides whether a hotseat folder shrinks back to icon-only height.
	 */
	public static final int FROM_CELLLAYOUT = 0; //FolderIcon3D 在CellLayout3D上
	public static final int FROM_HOTSEAT = 1;    //FolderIcon3D 在Hotseat上
	private int from_Where = FROM_CELLLAYOUT;    //FolderIcon3D 在 cellLayout3D 上 还是 hotseat 上?

	/**
	 * Created once in buildElements and kept as a child while hidden. The blur path can move it to
	 * another parent; restoreFolderIconData and miuiV5FolderBlurFinish put it back at
	 * mFolderIndex.
	 */
	public FolderBase3D mFolder;                 //3d实现的 折叠view - 弹出后里面有文件夹内所有元素
	public UserFolderInfo mInfo;                 //文件夹数据
	private String mFolderName;                  //文件夹名
	/**
	 * Holds either the shared defaultTitleTexture or a texture this icon owns; disposeTitleTexture
	 * releases only the owned one.
	 */
	TextureRegion titleTexture;                  //文件夹名-Texture
/*--------------------------------------------------------------------------------------------------*/
//获得背景图片用
	ImageView3D folder_back; 						  //文件夹背景图片 image3d
	/**
	 * Its position anchors both the title drawing and the preview slots. Theme changes and
	 * custom-image changes swap its region.
	 */
	ImageView3D folder_front;                         //文件夹前景图片 image3d
	
	TextureRegion foldernumTexture;                 //foldernumTexture
	
/*-------------------------------文件夹动画------------------------------------------------------*/
	private Timeline tlSequence = null;
	/**
	 * Relayout timeline built by folderLayout(true). stopAnimation frees it while it is still
	 * running, and onEvent clears it when it completes.
	 */
	private Timeline tlParallel = null; 
	private static final int TIMELINE_TAG_ADD_FOLDEICON = 1;
	private static final int TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY = 2;
	private static final int TIMELINE_TAG_SEQUENCE = 3;
	private static final int TIMELINE_TAG_PARALLEL = 4;
/*--------------------------------------------------------------------------------------------------*/
	private int mMaxNumItems;
	/**
	 * onAdd and onRemove keep this between 0 and mMaxNumItems. createAndAddShortcut and
	 * setCurNumItems set it directly.
	 */
	private int mCurNumItems;
	public float RootToCellLayoutAnimTime = 0;
	/**
	 * Set by restoreFolderIconData and cleared by closeFolder. While true, clicks are swallowed
	 * and touch-down, touch-up, long-click, scroll and background changes are refused.
	 */
	public boolean bAnimate = false;
	/**
	 * One-shot flag: dealDropView sets it before adding a dropped icon, and onAdd consumes it to
	 * play the drag-in animation instead of a plain relayout.
	 */
	private boolean blnAddDropIcon = false;
	private Vector2 downPoint = new Vector2();
	public int folder_style = folder_iphone_style;
	private boolean bDisplayFolderName = true;
	/**
	 * changeFolderFrontRegion(true) shrinks this to the icon-only height; getItemPointF adds its
	 * difference from R3D.folder_front_height to each slot's y.
	 */
	private float folder_front_height = R3D.folder_front_height;
	
/*------------折叠文件夹的时候其中的icon缩小动画---------------------------------------------------*/	
	private float scaleFactor; //缩小因子icon变身文件夹中缩小用
	float num_pos_x;
	float num_pos_y;
	/**
	 * Number of preview rows; getItemPointF divides folder_transform_num by it to get the column
	 * count, e.g. 4 / 2 gives 2 columns.
	 */
	private int icon_row_num;
	float icon_pos_y;

	/**
	 * Default front bitmap shared by every folder. createFrontBmp builds it only while it is null,
	 * and changeFrontBmp forces a rebuild.
	 */
	public static Bitmap folder_front_bmp = null;
	/**
	 * Region made from folder_front_bmp and used by folders without a custom image. It is built
	 * once in folderFrontToPixmap3D and replaced by onThemeChanged.
	 */
	public static TextureRegion folderFrontRegion = null;
	public TextureRegion useFolderFrontRegion = null;
	
	/**
	 * After a theme change this parks the previous front region until disposeOldFolderFrontRegion
	 * releases its texture.
	 */
	public static TextureRegion oldFolderFrontRegion = null;
	/**
	 * Custom front bitmaps keyed by folder id. An entry here also makes isHideItemIcon hide the
	 * previews.
	 */
	public static HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Regions built from the bitmapMap entries, keyed by the same folder id.
	 */
	public static HashMap<String, TextureRegion> regionMap = new HashMap<String, TextureRegion>();
	
	/**
	 * Insets of the preview grid inside the front image. A theme value of -1 falls back to
	 * folder_front_margin_offset.
	 */
	private int folder_front_padding_left;
	private int folder_front_padding_top;
	private int folder_front_padding_right;
	private int folder_front_padding_bottom;
	/**
	 * Makes the darkening in requestHighlight happen once, and lets releaseHighlight brighten only
	 * after a darken.
	 */
	private boolean isDark = false;
	public boolean isHide = false;//拖拽项目的时候用来控制项目文件夹图标的消失;
	/**
	 * onAddCategoryIcon clears this so onClick swallows taps while items are being added.
	 */
	public boolean enClick = true;
	
	/**
	 * fbo and fbo2 are the two blur targets: renderTo reads one and writes the other, alternating
	 * direction.
	 */
	public FrameBuffer fbo = null;//持有fbo对象，frame buffer object,帧缓存区对象
	public FrameBuffer fbo2 = null;
	public SpriteBatch blurBatch = null;
	public TextureRegion fboRegion = null;
	public TextureRegion fboRegion2 = null;
	/**
	 * Shared by all folders. blurInitial creates it lazily, and it stays null unless MIUI v5 blur
	 * is enabled.
	 */
	public static ShaderProgram shader = null; //持有模糊fs对象
	public boolean blurInitialised = false;
	public static boolean captureCurScreen = false;
	public boolean blurBegin = false;
	public boolean blurCompleted = true;
	/**
	 * blurInitial resets this to 0, and miuiV5FolderBlurFinish compares it with twice
	 * blurInterate.
	 */
	public int blurCount = 0;
	public View3D blurredView = null;
	/**
	 * genWallpaperTextureRegion fills this on the GL thread. While blur_bg_enable is on and its
	 * texture is still null, onClick swallows taps.
	 */
	public static TextureRegion wallpaperTextureRegion = new TextureRegion();
	public static boolean liveWallpaperActive;
	public static NinePatch translucentBg;
	/**
	 * Horizontal wallpaper shift computed by calcWallpaperOffset for the current screen.
	 */
	public int wpOffsetX;
	/**
	 * Child index at which mFolder is re-inserted when blur mode moves it around.
	 */
	public int mFolderIndex;
	/**
	 * Set when the folder is clicked and cleared when the close sequence starts.
	 */
	public static boolean hideMIUIAppBarFlag = false;
	private boolean mIsWave = false;
	/**
	 * Built once for R3D.folder3D_name and shared by every folder whose title is that same String
	 * object.
	 */
	public static TextureRegion defaultTitleTexture = null;
		
	public FolderIcon3D(UserFolderInfo folderInfo)
	{
		this("FolderIcon3D", folderInfo);
		Log.v(TAG, " FolderIcon3D builder folderInfo:" + folderInfo);
	}

	/**
	 * Reads theme paddings, derives the scale and row count, registers this icon as listener of
	 * the folder info, and builds the children. The first instance renders the shared default
	 * title by briefly using the default name, and setTitle then replaces that name with the real
	 * title.
	 */
	public FolderIcon3D(String name, UserFolderInfo folderInfo)
	{
		super(name);
		from_Where = FROM_CELLLAYOUT;
		mFolderName = folderInfo.title.toString();
		
		mInfo = folderInfo;
		setTag(folderInfo);

		folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_padding_left", R3D.getDimens(R.dimen.folder_front_padding_left));
		// -1 from the theme means no per-side value, so the common margin offset is used; the same
		// fallback follows for top, right and bottom.
		if (folder_front_padding_left == -1)
		{
			folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_top = ThemeManager.getInstance().getInt("folder_front_padding_top", R3D.getDimens(R.dimen.folder_front_padding_top));
		if (folder_front_padding_top == -1)
		{
			folder_front_padding_top = ThemeManager.getInstance()
					.getInt("folder_front_margin_offset", R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_right = ThemeManager.getInstance().getInt("folder_front_padding_right",
				R3D.getDimens(R.dimen.folder_front_padding_right));
		if (folder_front_padding_right == -1)
		{
			folder_front_padding_right = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_bottom = ThemeManager.getInstance().getInt("folder_front_padding_bottom",
				R3D.getDimens(R.dimen.folder_front_padding_bottom));
		if (folder_front_padding_bottom == -1)
		{
			folder_front_padding_bottom = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		mMaxNumItems = R3D.folder_max_num;
		mCurNumItems = folderInfo.contents.size();

		scaleFactor = R3D.folder_icon_scale_factor / 100.0f;
		icon_row_num = R3D.folder_icon_row_num;
		
		folder_style = folder_iphone_style; 
		folder_back = null;
		
		this.transform = true;
		// From here on, changes to mInfo call onAdd, onRemove and onTitleChanged on this icon.
		mInfo.addListener(this);
		
		if (defaultTitleTexture == null)
		{
			mFolderName = R3D.folder3D_name;
			defaultTitleTexture = new TextureRegion(new BitmapTexture(titleToPixmap(), true));
		}
		setTitle(folderInfo.title.toString());
		// buildElements reads the paddings, scale and row count set above, so it must run last.
		buildElements();
	}
	
	/**
	 * Releases the region parked by onThemeChanged and clears the field, so a second call does
	 * nothing.
	 */
	public static void disposeOldFolderFrontRegion()
	{
		if (oldFolderFrontRegion != null)
		{
			oldFolderFrontRegion.getTexture().dispose();
			oldFolderFrontRegion = null;
		}
	}
	
	@Override
	public void onThemeChanged()
	{
		folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_padding_left", R3D.getDimens(R.dimen.folder_front_padding_left));
		if (folder_front_padding_left == -1)
		{
			folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_top = ThemeManager.getInstance().getInt("folder_front_padding_top", R3D.getDimens(R.dimen.folder_front_padding_top));
		if (folder_front_padding_top == -1)
		{
			folder_front_padding_top = ThemeManager.getInstance()
					.getInt("folder_front_margin_offset", R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_right = ThemeManager.getInstance().getInt("folder_front_padding_right",
				R3D.getDimens(R.dimen.folder_front_padding_right));
		if (folder_front_padding_right == -1)
		{
			folder_front_padding_right = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		folder_front_padding_bottom = ThemeManager.getInstance().getInt("folder_front_padding_bottom",
				R3D.getDimens(R.dimen.folder_front_padding_bottom));
		if (folder_front_padding_bottom == -1)
		{
			folder_front_padding_bottom = ThemeManager.getInstance().getInt("folder_front_margin_offset",
					R3D.getDimens(R.dimen.folder_front_margin_offset));
		}

		scaleFactor = R3D.folder_icon_scale_factor / 100.0f;
		icon_row_num = R3D.folder_icon_row_num;
		folder_style = folder_iphone_style; 
		mFolder.onThemeChanged();
		
		// Starts from the theme background. Only folders that already have a cached custom region
		// re-derive their own image, trying decodeFile on the icon path before the theme lookup.
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg.png");
		Bitmap tmp = BitmapFactory.decodeStream(file.read());
		if (mInfo.folderid != null && regionMap.get(mInfo.folderid) != null)
		{
			Bitmap tmpFolder = null;
			if (mInfo.iconPath != null)
			{
				tmpFolder = BitmapFactory.decodeFile(mInfo.iconPath);
				if (tmpFolder == null)
					tmpFolder = ThemeManager.getInstance().getBitmap(mInfo.iconPath);
			}
			// The custom image is masked to the folder shape except in the non-iPhone
			// three-preview layout. If no icon background exists for the mask, the unmasked image
			// is used.
			if (tmpFolder != null && (R3D.folder_transform_num != 3 || ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == folder_iphone_style))
			{
				Bitmap newBmp = createMaskBitmap(tmpFolder);
				
				if (newBmp != null)
					tmp = newBmp;
				else
					tmp = tmpFolder;
			}
		}
		if (tmp != null)
		{
			// In the non-iPhone three-preview layout the bitmap is resized by density / 1.5; at
			// density 3.0 it doubles.
			float density = garteTraApplication.ctx.getResources().getDisplayMetrics().density; // 手机的xyz dpi
			if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
			{
				folder_front_bmp = Tools.resizeBitmap(tmp, (density / 1.5f));
			}
			else
			{
				if(R3D.icon_bg_num > 0)
					folder_front_bmp = Bitmap.createScaledBitmap(tmp,R3D.app_icon_size,R3D.app_icon_size,true);
				else
					folder_front_bmp = Utilities.createIconBitmap(new BitmapDrawable(tmp), garteTraLauncher.getInstance());
				// Recycles tmp unless it became folder_front_bmp itself, which is what happens
				// when scaling to the size it already had returns the same bitmap.
				if (tmp.getWidth() != R3D.app_icon_size || !tmp.equals(folder_front_bmp))
					tmp.recycle();
			}
		}
		Bitmap frontPixmap = MergeBmpToPixmap(folder_front_bmp, null);
		
		// A folder with a cached custom region gets a new one in regionMap and shows it. Other
		// folders switch to the shared default region.
		if (mInfo.folderid != null && regionMap.get(mInfo.folderid) != null)
		{
			if (regionMap.get(mInfo.folderid) != null && !DefaultLayout.enable_texture_pack)
				regionMap.get(mInfo.folderid).getTexture().dispose();
			
			regionMap.put(mInfo.folderid, TextureManager.getInstance().getTextureRegion("FolderIcon3D_folderFrontRegion", frontPixmap, true, true));
			
			/*设置折叠文件夹图片*/
			folder_front.region = regionMap.get(mInfo.folderid);	
		}
		else
		{
			// The old texture is parked rather than disposed because other folders draw the same
			// texture through the static folderFrontRegion.
			if (folder_front.region != null && !DefaultLayout.enable_texture_pack)
				oldFolderFrontRegion = folder_front.region;
			if (useFolderFrontRegion == null || useFolderFrontRegion == folder_front.region)
				useFolderFrontRegion = TextureManager.getInstance().getTextureRegion("FolderIcon3D_folderFrontRegion", frontPixmap, true,
						true);
			folder_front.region = useFolderFrontRegion;
			folderFrontRegion = useFolderFrontRegion;
		}
		setFolderTitleTexture();
		
		if (bDisplayFolderName)
		{
			folder_front.setSize(R3D.workspace_cell_width, R3D.folder_front_height);
			setSize(R3D.workspace_cell_width, R3D.folder_front_height);
			folder_front_height = R3D.folder_front_height;
		}
		
		// iPhone style drops the back image and moves the front to child 0, where the visibility
		// check in drawChildren skips it and the explicit front pass draws it.
		if (folder_style == folder_iphone_style)
		{
			if (folder_back != null)
			{
				removeView(folder_back);
				folder_back = null;
			}
			if (folder_front != null)
			{
				removeView(folder_front);
				addViewAt(0, folder_front);
				folder_front.hide();
			}
		}
		else
		{
			// Other styles make sure a back image exists at child 0 and keep the front visible
			// above it.
			Bitmap folder_back_bitmap = BitmapFactory.decodeStream(ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg2.png").read());
			
			if (folder_back == null) // 背景图片后面在折叠文件夹和展开图片的背景
			{
				if (folder_back != null && folder_back.region != null && !DefaultLayout.enable_texture_pack)
					folder_back.region.getTexture().dispose();
				folder_back = new ImageView3D("folder_behind");
				folder_back.setSize(R3D.folder_back_width, R3D.folder_back_height);
				addViewAt(0, folder_back);
			}
			folder_back.region = TextureManager.getInstance().getTextureRegion("widget-folder-bg2", folder_back_bitmap, true, true);
			folder_back.setSize(R3D.folder_back_width, R3D.folder_back_height);
			folder_front.show();
			folder_front.bringToFront();
		
		}
		
		//重新定位位置;
		mFolder.hide();
		// Puts the icon back at its cell position and size while closed, or full screen otherwise,
		// with the front image at its origin.
		setFolderIconSize(mInfo.x, mInfo.y, 0, 0);
		
		
		for (int j = 0; j < getChildCount(); j++)
		{
			View3D view = this.getChildAt(j);
			if (view != null && view instanceof Icon3D)
			{
				((Icon3D) view).onThemeChanged();
			}
		}

		folderLayoutScaleWithoutAnim();
	}


	@Override
	public View3D hit(float x, float y)
	{
		if (getStatus() == 1)
		{
			return (x >= 0 && x < width && y >= 0 && y < height) ? this : null;
		}
		else
		{
			return super.hit(x, y);
		}
	}

	public float getIconBmpHeight()
	{
		return Utils3D.getIconBmpHeight();
	}

	// Builds the folder front bitmap at cell width and folder front height
	private static Bitmap MergeBmpToPixmap(Bitmap folderFront, Bitmap titleBg)
	{
		// Builds the front at cell width by folder front height. In the non-iPhone three-preview
		// layout the input is drawn at the top and recycled; otherwise the blank canvas is dropped
		// and Utils3D.titleToBitmap composes the result at the same size.
		int textureWidth = R3D.workspace_cell_width;
		int textureHeight = R3D.folder_front_height;
		// Centres the front horizontally. The subtraction and halving are integer, so a cell width
		// of 100 and a 72-pixel front give 14; a front wider than the cell clamps to 0.
		float padding = (textureWidth - folderFront.getWidth()) / 2;
		
		Bitmap bmp = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		if(padding < 0)
			padding = 0;
		
		if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
		{
			canvas.drawBitmap(folderFront, padding, 0, null);
			folderFront.recycle();
			return bmp;
		}
		bmp.recycle();
		return Utils3D.titleToBitmap(folderFront, null, titleBg, null, textureWidth, textureHeight);
	}
		
	public static void changeFrontBmp()
	{
		if (folder_front_bmp != null)
		{
			folder_front_bmp.recycle();
			folder_front_bmp = null;
		}
		createFrontBmp();
	}
	
	private static void createFrontBmp()
	{
		if (folder_front_bmp == null)
		{
			Bitmap tmp = null;

			if (DefaultLayout.ly_theme){
				tmp = BitmapFactory.decodeResource(garteTraApplication.ctx.getResources(), R.drawable.widget_folder_bg);
			}else{
				FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg.png");
				tmp = BitmapFactory.decodeStream(file.read());
			}
			if (tmp != null)
			{
				float density = garteTraApplication.ctx.getResources().getDisplayMetrics().density; // 手机的xyz dpi
				if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
				{
					folder_front_bmp = Tools.resizeBitmap(tmp, (density / 1.5f));
				}
				else
				{
					if(R3D.icon_bg_num > 0)
						folder_front_bmp = Bitmap.createScaledBitmap(tmp,R3D.app_icon_size,R3D.app_icon_size,true);
					else
						folder_front_bmp = Utilities.createIconBitmap(new BitmapDrawable(tmp), garteTraLauncher.getInstance());
					// Skips the recycle when scaling handed back tmp itself as folder_front_bmp,
					// i.e. when the width already matched and both are the same bitmap.
					if (tmp.getWidth() != R3D.app_icon_size || !tmp.equals(folder_front_bmp))
						tmp.recycle();
				}
			}
		}	
	}
	
	private void createOperateFolderFrontBmp()
	{
		if(mInfo.folderid == null)
			return;
		if(mInfo.iconPath == null)
			mInfo.iconPath = "";
		// Removing the old entry first means a failed decode leaves no entry, so isHideItemIcon
		// turns false and the previews show again.
		bitmapMap.remove(mInfo.folderid);
		Bitmap tmp = null;
		if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
		{
			FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg.png");
			tmp = BitmapFactory.decodeStream(file.read());
		}
		else
		{
			try
			{
				
				// Tries the path as an app asset first; when the asset open throws IOException,
				// the path is decoded as a file instead.
				tmp = BitmapFactory.decodeStream(garteTraLauncher.getInstance().getAssets().open(mInfo.iconPath));
				Bitmap tmpFolder = BitmapFactory.decodeFile(mInfo.iconPath);
				if (tmpFolder == null)
				{
					// A theme bitmap found under the path replaces the asset image.
					tmpFolder = ThemeManager.getInstance().getBitmap(mInfo.iconPath);
					if (tmpFolder != null)
						tmp = tmpFolder;
				}
			}
			catch (IOException ex)
			{
				tmp = BitmapFactory.decodeFile(mInfo.iconPath);
			}
		}

		if (tmp != null)
		{
			Bitmap tmpBitmap = null;
			float density = garteTraApplication.ctx.getResources().getDisplayMetrics().density; // 手机的xyz dpi
			// The non-iPhone three-preview layout keeps the theme background, resized by density /
			// 1.5.
			if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
			{
				tmpBitmap = Tools.resizeBitmap(tmp, (density / 1.5f));
				bitmapMap.put(mInfo.folderid, tmpBitmap);		
			}
			else
			{
				// With icon_bg_num above 0 the image is scaled to app_icon_size and clipped by
				// createMaskBitmap, keeping the unmasked copy if no mask background exists.
				// Otherwise Utilities.createIconBitmap builds it from a drawable set to the
				// display density.
				if(R3D.icon_bg_num > 0)
				{
					tmpBitmap = Bitmap.createScaledBitmap(tmp,R3D.app_icon_size,R3D.app_icon_size,true);
					if(tmp != tmpBitmap && !tmp.isRecycled())
						tmp.recycle();
					Bitmap newBmp = createMaskBitmap(tmpBitmap);
					
					if (newBmp != null)
						bitmapMap.put(mInfo.folderid, newBmp);
					else
						bitmapMap.put(mInfo.folderid, tmpBitmap);
				}
				else
				{
					BitmapDrawable drawable = new BitmapDrawable(tmp);
					drawable.setTargetDensity(garteTraLauncher.getInstance().getResources().getDisplayMetrics());
					tmpBitmap = Utilities.createIconBitmap(drawable, garteTraLauncher.getInstance());
					bitmapMap.put(mInfo.folderid, tmpBitmap);
				}
				if(tmpBitmap != tmp)
					tmp.recycle();
			}
		}
	}
	
	private synchronized  Bitmap createMaskBitmap(Bitmap origBmp)
	{
		if(origBmp == null)
			return null;
		Bitmap iconBg = Icon3D.getIconBg();
		if (iconBg == null)
		{
			return null;
		}
		
		if(origBmp.getWidth()!=R3D.app_icon_size||origBmp.getHeight()!=R3D.app_icon_size)
			origBmp = Tools.resizeBitmap(origBmp, R3D.app_icon_size, R3D.app_icon_size);
		
		Bitmap bmp = Bitmap.createBitmap(R3D.app_icon_size, R3D.app_icon_size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		FileHandle file = null;
		// System themes may supply a dedicated shape image. A missing shape, and every other
		// theme, falls back to the folder background.
		if(ThemeManager.getInstance().currentThemeIsSystemTheme())
		{
			file = ThemeManager.getInstance().getGdxTextureResource("theme/uishowfolder/foldericon/shape.png");
			if(file==null)
				file = ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg.png");
		}
		else
		{
			file = ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg.png");
		}
		Bitmap tmp = BitmapFactory.decodeStream(file.read());
		
		Bitmap tmpBitmap = Bitmap.createScaledBitmap(tmp, R3D.app_icon_size,R3D.app_icon_size,true);
		canvas.drawBitmap(tmpBitmap, 0, 0, null);
		// the shape masks the original bitmap (SRC_IN)
		Paint paint = new Paint();
    	paint.setColor(0xFFFFFFFF);
    	paint.setAntiAlias(true);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	if(origBmp != null && !origBmp.isRecycled()){
	    	canvas.drawBitmap(origBmp, 0, 0, paint);
	    	origBmp.recycle();
    	}
		if(tmp!=null&&!tmp.isRecycled()){
			tmp.recycle();	
		}
		if(tmpBitmap!=null&&!tmpBitmap.isRecycled()){
			tmpBitmap.recycle();	
		}
			
		return bmp;		
	}
	
	private void folderFrontToPixmap3D()
	{
		createFrontBmp();
		createOperateFolderFrontBmp();
		if (folderFrontRegion == null)
		{
			Bitmap frontPixmap = MergeBmpToPixmap(folder_front_bmp, null);
			folderFrontRegion = TextureManager.getInstance().getTextureRegion("folderFront_folderFrontRegion", frontPixmap, true, true);
		}
		if (mInfo.folderid != null && regionMap.get(mInfo.folderid) == null)
		{
		                    Bitmap bitmap = bitmapMap.get(mInfo.folderid);
                            if (bitmap != null)
                            {
                                    regionMap.put(mInfo.folderid,
                                                    TextureManager.getInstance().getTextureRegion("FolderIcon3D_folderFrontRegion",
                                                                    MergeBmpToPixmap(bitmap, null), true, true));
                            }

		}
	}
	
	public void changeOperateFolderFrontRegion()
	{
		if (mInfo.folderid != null)
		{
			createOperateFolderFrontBmp(); 
			regionMap.remove(mInfo.folderid);
			Bitmap bitmap = bitmapMap.get(mInfo.folderid);
			if (bitmap != null)
			{
				Bitmap temBg=null;
				if(!ThemeManager.getInstance().currentThemeIsSystemTheme())
				{
					temBg = Icon3D.getIconBg();
				}
				Bitmap frontPixmap = MergeBmpToPixmap(bitmap, temBg);
				TextureRegion region = new TextureRegion(new BitmapTexture(frontPixmap, true));
				region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				regionMap.put(mInfo.folderid, region);
			}
			if (regionMap.get(mInfo.folderid) == null)
			{
				folder_front.region.setRegion(folderFrontRegion);
			}
			else
			{
				folder_front.region.setRegion(regionMap.get(mInfo.folderid));
			}
			
			folderLayoutScaleWithoutAnim();
		}
	}
	
	//不同的size scale factor不同;
	public float getScaleFactor(int index)
	{
		/*Special for iPhone folder*/
		if(ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == folder_iphone_style && R3D.folder_transform_num == 3 )
		{
			// In iPhone style with three previews the first keeps scaleFactor and the rest are 0.1
			// smaller, so 0.5 gives 0.5, 0.4, 0.4. Every other layout uses scaleFactor for all
			// indexes.
			if(index == 0)
				return scaleFactor;
			else if(index == 1)
				return (scaleFactor-(1.0f/10.0f));
			else if(index >= 2)
				return (scaleFactor-(1.0f/10.0f));
		}
		return scaleFactor;
	}
	
	private void sortItemsByIndex(ArrayList<ShortcutInfo> items)
	{
		int index1 = 0;
		int index2 = 0;
		ShortcutInfo tempInfo1 = null;
		ShortcutInfo tempInfo2 = null;
		ShortcutInfo categoryMoreEntryInfo = null;
		int count = items.size();
		for (int j = 0; j <= count - 1; j++)
		{
			for (int i = j + 1; i < count; i++)
			{
				tempInfo1 = items.get(j);
				index1 = tempInfo1.screen;
				tempInfo2 = items.get(i);
				index2 = tempInfo2.screen;
				if (index1 > index2)
				{
					items.set(j, tempInfo2);
					items.set(i, tempInfo1);
				}
			}
		}
		
		// the category "more" entry always goes last
		for(int j=0;j<count;j++)
		{
			tempInfo1 = items.get(j);
			if(CategoryUtil.isCategoryMoreEntry(tempInfo1.intent))
			{
				categoryMoreEntryInfo = tempInfo1;
				index2 = j;
				break;
			}
		}
		if(categoryMoreEntryInfo != null)
		{
			if(index2 != count -1)
			{
				ShortcutInfo lastInfo = items.get(count-1);
				index1 = categoryMoreEntryInfo.screen ;
				categoryMoreEntryInfo.screen = lastInfo.screen;
				lastInfo.screen = index1;
				items.set(index2, lastInfo);
				items.set(count-1, categoryMoreEntryInfo);
			}
		}
	}
	
	private void changeOrigin(View3D myActor)
	{
		if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != folder_iphone_style)
		{
			myActor.setOrigin(myActor.width / 2, myActor.height/2);
		}
		else if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == folder_iphone_style)
		{
			myActor.setOrigin((R3D.workspace_cell_width - R3D.app_icon_size) / 2.0f, 0);
		}
		else
		{
			myActor.setOrigin(0, 0);
		}
	}

	//单个icon item 变化
	public void changeTextureRegion(View3D myActor, float iconHeight)
	{
		// Switches an icon between full cell height and icon-only height by moving the bottom edge
		// V2 of its texture region. scale is icon height over cell height. With V 0, V2 1 and
		// scale 0.7, shrinking gives V2 0.7, and the reverse branch divides by 0.7 to get back 1.
		// Because V2 moves relative to its current value, the height checks keep a crop from being
		// applied twice.
		float scale = getIconBmpHeight() / R3D.workspace_cell_height;
		
		if (myActor.height == R3D.workspace_cell_height && (iconHeight != myActor.height))
		{
			float V2 = myActor.region.getV() + (myActor.region.getV2() - myActor.region.getV()) * scale;
			myActor.region.setV2(V2);
			
			changeOrigin(myActor);

			myActor.setSize(R3D.workspace_cell_width, iconHeight);
		}
		else if (myActor.height != R3D.workspace_cell_height && (iconHeight != myActor.height))
		{
			float V2 = myActor.region.getV() + (myActor.region.getV2() - myActor.region.getV()) / scale;
			myActor.region.setV2(V2);
			myActor.setSize(R3D.workspace_cell_width, iconHeight);
			myActor.setOrigin(myActor.width / 2, myActor.height / 2);
		}
	}
	//所有icon items 变化
	public void changeTextureRegion(ArrayList<View3D> view3DArray, float iconHeight)
	{
		// Applies the single-icon switch to every view in the list.
		int Count = view3DArray.size();
		for (int i = 0; i < Count; i++)
		{
			View3D myActor = view3DArray.get(i);
			changeTextureRegion(myActor, iconHeight);
		}
	}
	
	private Icon3D generateIcon(ShortcutInfo info)
	{
		if (CategoryUtil.isCategoryMode())
		{
			if(R3D.findMatchRegion(info)==null) {
				if (Contact3DShortcut.getContactType(info.intent) == Contact3DShortcut.CONTACT_3D_SHORTCUT)
				{
					return CategoryIcon.getInstance().generateIcon(R3D.contact_name);
				}
				return CategoryIcon.getInstance().generateIcon(info.title.toString());
			}
			else{
				if(info.mIcon != null && !info.mIcon.isRecycled()){
					info.mIcon.recycle();
					info.mIcon = null;
				}
			}
		}
		if (Contact3DShortcut.getContactType(info.intent) == Contact3DShortcut.CONTACT_3D_SHORTCUT)
		{
			return new Icon3D(info.title.toString(), R3D.findRegion(R3D.contact_name));
		}
		return new Icon3D(info.title.toString(), R3D.findRegion(info));
	}
	
	public ImageView3D getFolder_front() {
		return folder_front;
	}

	public int setCurNumItems(int count){
		mCurNumItems = count;
		return mCurNumItems;
	}

	public void createAndAddShortcut(IconCache iconCache, UserFolderInfo folderInfo)
	{
		mInfo = folderInfo;
		ArrayList<ShortcutInfo> children = folderInfo.contents;
		ArrayList<ShortcutInfo> childrenToRemove = new ArrayList<ShortcutInfo>();
		sortItemsByIndex(children);
		int Count = children.size();
		for (int i = 0; i < Count; i++)
		{
			ShortcutInfo child = children.get(i);
			// With search enabled, each app item not yet known is also registered in
			// SearchUtil.allShortcunInfo.
			if (DefaultLayout.enable_search_function && !SearchUtil.isExistInallShortcunInfo(child) && SearchUtil.isExitApp(child.intent))
			{
				Log.v("", "allShortcutInfo createAndAddShortcut  title is " + child.title);
				SearchUtil.allShortcunInfo.add(child);
			}
			if (child.itemType == 0 || child.itemType == 1)
			{
				View3D view;
				Icon3D icon = generateIcon(child);
				icon.setItemInfo(child);
				view = icon;
				addViewBefore(folder_front, view);
			}
			else
				if (child.itemType == 7)
				{
					View3D virView = DefaultLayoutOther.showDefaultWidgetView(child);
					if (virView != null)
					{
						addViewBefore(folder_front, virView);
					}
				}
		}

		mCurNumItems = Count;
		if (childrenToRemove.size() > 0)
		{
			mCurNumItems = Count - childrenToRemove.size();
			for (int i = Count - 1; i >= 0; i--)
			{
				ShortcutInfo appInfo = folderInfo.contents.get(i);
				for (int j = 0; j < childrenToRemove.size(); j++)
				{
					ShortcutInfo removeInfo = childrenToRemove.get(j);
					if (appInfo.intent.getComponent() != null && removeInfo.intent.getComponent() != null
							&& appInfo.intent.getComponent().getPackageName().equals(removeInfo.intent.getComponent().getPackageName()))
					{
						folderInfo.contents.remove(appInfo);
					}
				}
			}
		}
			
		if (mCurNumItems > 0)
		{
			onItemsChanged();
			folderLayoutScaleWithoutAnim();
		}
		// Operate folders also get the flag view managed by DynamicEntryHandle.
		if(DefaultLayout.enable_OperateFolder)
			DynamicEntryHandle.getIcon3DHandle().addNFlagView(this);
	}

	@Override
	public void addViewBefore(View3D actorBefore, View3D actor)
	{
		super.addView(actor);
		if(actor instanceof WidgetIcon)
			 ((WidgetIcon)actor).setTag2(this);
	}

	private void addIcon(Icon3D newIcon)
	{
		ItemInfo info = newIcon.getItemInfo();
		if (this.getStatus() == 2)
		{
			info.screen = mInfo.contents.size();
			mInfo.add((ShortcutInfo) info);
			Root3D.addOrMoveDB(newIcon.getItemInfo(), mInfo.id);
			mFolder.addItem(newIcon);
		}
	}
	
	public void updateIcon(Icon3D widgetIcon, Icon3D newIcon)
	{
		int index = mInfo.contents.indexOf(widgetIcon.getItemInfo());
		
		if (this.getStatus() == 2 && index != -1)
		{
			mFolder.updateIcon(widgetIcon, newIcon);
			mInfo.contents.set(index,(ShortcutInfo) newIcon.getItemInfo());                                     
			newIcon.getItemInfo().container = widgetIcon.getItemInfo().container;
			newIcon.getItemInfo().id = widgetIcon.getItemInfo().id;
			Root3D.addOrMoveDB(newIcon.getItemInfo(), widgetIcon.getItemInfo().id,((ShortcutInfo) newIcon.getItemInfo()).intent);
		}
		else if (children.contains(widgetIcon) && index != -1)
		{
			newIcon.x = widgetIcon.x;
			newIcon.y = widgetIcon.y;
			newIcon.rotation = widgetIcon.rotation;
			newIcon.getItemInfo().container = widgetIcon.getItemInfo().container;
			newIcon.getItemInfo().id = widgetIcon.getItemInfo().id;
			replaceView(widgetIcon, newIcon);
			mInfo.contents.set(index,(ShortcutInfo) newIcon.getItemInfo());                                 
			Root3D.addOrMoveDB(newIcon.getItemInfo(), widgetIcon.getItemInfo().id,((ShortcutInfo) newIcon.getItemInfo()).intent);
		}
		folderLayoutScaleWithoutAnim();
	}

	public void updateFolderIcon(Icon3D widgetIcon, Icon3D newIcon)
	{
		int index = mInfo.contents.indexOf(widgetIcon.getItemInfo());

		if (this.getStatus() == 2 && index != -1)
		{
			 ((FolderMIUI3D)mFolder).updateFolderIcon(widgetIcon, newIcon);
			
			mInfo.contents.remove(index);
			
			DynamicEntrceUtils.insertShortcutInfo(mInfo.contents, (ShortcutInfo)newIcon.getItemInfo());
			
			newIcon.getItemInfo().container = widgetIcon.getItemInfo().container;
			newIcon.getItemInfo().id = widgetIcon.getItemInfo().id;
			Root3D.addOrMoveDB(newIcon.getItemInfo(), widgetIcon.getItemInfo().id,((ShortcutInfo) newIcon.getItemInfo()).intent);
		}
		else if (children.contains(widgetIcon) && index != -1)
		{
			newIcon.rotation = widgetIcon.rotation;
			newIcon.getItemInfo().container = widgetIcon.getItemInfo().container;
			newIcon.getItemInfo().id = widgetIcon.getItemInfo().id;
			removeView(widgetIcon);
			View3D actor = findBeforeView(newIcon);
			if (actor == null)
				this.addView(newIcon);
			else
				this.insertViewBefore(actor, newIcon);
			
			mInfo.contents.remove(index);
			
			DynamicEntrceUtils.insertShortcutInfo(mInfo.contents, (ShortcutInfo)newIcon.getItemInfo());
			
			Root3D.addOrMoveDB(newIcon.getItemInfo(), widgetIcon.getItemInfo().id,((ShortcutInfo) newIcon.getItemInfo()).intent);
		}
		folderLayoutScaleWithoutAnim();
	}
	
	private void insertViewBefore(View3D actorBefore, View3D actor)
	{
		super.addViewBefore(actorBefore, actor);
	}
	
	private View3D findBeforeView(View3D newIcon)
	{
		int Count = this.getChildCount();
		ShortcutInfo info = (ShortcutInfo)((Icon3D)newIcon).getItemInfo();
		if(DynamicEntrceUtils.isOperateInstallItem(info.intent))
		{
			for (int i = 0; i < Count; i++)
			{
				View3D myActor = this.getChildAt(i);
				if(myActor instanceof Icon3D)
				{
					ShortcutInfo temInfo = (ShortcutInfo)((Icon3D)myActor).getItemInfo();
					if(DynamicEntrceUtils.isOperateUninstallItem(temInfo.intent))
						return myActor;
				}
			}
		}
		else
		{
			for (int i = 0; i < Count; i++)
			{
				View3D myActor = this.getChildAt(i);
				if(myActor instanceof Icon3D)
				{
					ShortcutInfo temInfo = (ShortcutInfo)((Icon3D)myActor).getItemInfo();
					if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(temInfo.intent))
						return myActor;
				}
			}
		}
		return null;
	}
	
	public void onAddApp(ApplicationInfo appInfo)
	{
		ShortcutInfo info = appInfo.makeShortcut();
		onAddApp(info);
	}

	public void onAddApp(ShortcutInfo info)
	{
		Icon3D icon = new Icon3D(info.title.toString(), R3D.findRegion(info));
		icon.setItemInfo(info);
		if (this.getStatus() == 2)
		{
			mFolder.close(1);
		}
		
		switch (info.itemType)
		{
			case 0:
			case 1:
			case 7:
				info.x = (int)folder_front.x;
				info.y = (int)folder_front.y;
				/*通过标志位判别是否为category文件夹，而不是通过文件夹名称判别*/
				View3D temView = null;
				// In a category folder an app (type 0) goes to the front. Existing items are
				// renumbered 1..n, the new one takes 0, and after sorting every item is saved
				// again. Example: items at 0 and 1 become 1 and 2 and the app takes 0. A folder
				// with no children also gets a new more entry.
				if(mInfo.categoryID != -1000 && info.itemType == 0){
					ShortcutInfo csInfo = null;
					for(int i=0;i<this.getChildCount();i++){
						temView = this.getChildAt(i);
						if(temView instanceof Icon3D){
							break;
						}
					}
					if(temView != null){
						insertViewBefore(temView, icon);
					} else {
						addViewBefore(folder_front, icon);
						csInfo = CategoryUtil.createMoreEntryInfo(mInfo.categoryID);
						if(csInfo != null){
		                	mInfo.contents.add(csInfo);
		                	Icon3D moreIcon = new Icon3D(csInfo.title.toString(), R3D.findRegion(csInfo));
		                	addViewBefore(folder_front, moreIcon);
		                }
					}
					for(int i=0;i<mInfo.contents.size();i++){
						csInfo = mInfo.contents.get(i);
						csInfo.screen = i+1;
					}
					info.screen = 0;
					mInfo.add(info);
					sortItemsByIndex(mInfo.contents);
					for(int i=0;i<mInfo.contents.size();i++){
						csInfo = mInfo.contents.get(i);
						Root3D.addOrMoveDB(csInfo, mInfo.id);
					}
                } else {
                	// Otherwise the item goes before a trailing more entry, taking that entry's
                	// screen while the entry moves up by one, or it is appended with screen equal
                	// to the current size.
                	temView = this.getChildAt(this.getChildCount()-1);
                	if(temView instanceof Icon3D){
                		ShortcutInfo temInfo = (ShortcutInfo)((Icon3D)temView).getItemInfo();
                		if(CategoryUtil.isCategoryMoreEntry(temInfo.intent)){
                			insertViewBefore(temView, icon);
                			info.screen = temInfo.screen;
                			temInfo.screen = temInfo.screen + 1;
                			Root3D.addOrMoveDB(temInfo, mInfo.id);
                		} else {
                			addViewBefore(folder_front, icon);
                			info.screen = mInfo.contents.size();
                		}
                	} else {
                		addViewBefore(folder_front, icon);
                		info.screen = mInfo.contents.size();
                	}
                	Root3D.addOrMoveDB(info, mInfo.id);
					mInfo.add(info);
                }
				icon.x -= this.x;
				icon.y -= this.y;
				folderLayoutScaleWithoutAnim();
				break;
			default:
				break;
		}
	}
	
	public void onAddCategoryIcon(ShortcutInfo info){
		// Disables clicks only while the single item is being added.
		enClick = false;
		onAddApp(info);
		enClick = true;
	}
	
	public void onAddCategoryIcon(ArrayList<ShortcutInfo> list){
		enClick = false;
		for(ShortcutInfo info : list)
			onAddApp(info);
		enClick = true;
	}
	
	public void addFolderView(View3D view)
	{
		if (this.getStatus() == 2)
		{
			mFolder.close(1);
		}
		Icon3D iconView = (Icon3D) view;
        ItemInfo info = iconView.getItemInfo();
		addViewBefore(folder_front, view);
		info.x = 0;
		info.y = (int) view.y;
		info.screen = mInfo.contents.size();
		Root3D.addOrMoveDB(info, mInfo.id);

		iconView.setInShowFolder(false);
		iconView.setItemInfo(info);
		mInfo.add((ShortcutInfo) info);

		setTag(iconView);
		getViewParent().onCtrlEvent(this, MSG_ADD_HIDEAPPLIST);
	}
	
	private void addDropIcon(Icon3D view)
	{
		ItemInfo info = view.getItemInfo();
		
		switch (info.itemType)
		{
			case 0:
			case 1:
			case 7:
                if (info instanceof ApplicationInfo)
                {
                    info = new ShortcutInfo((ApplicationInfo) info);
                }
                if(mInfo.folderid != null || mInfo.categoryID != -1000){
                	if(info instanceof ShortcutInfo){
                		// installed apps go first, other items go before the category "more" entry
                		ShortcutInfo sInfo = (ShortcutInfo)info, tInfo = null;
                		View3D temView = null;
                		boolean installFlag = false;
                		// An installed app goes before the first icon at screen 0, and every
                		// existing item's screen rises by one and is saved again.
                		if(sInfo.intent.getComponent() != null && DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), sInfo.intent.getComponent().getPackageName())){
                			for(int i=0;i<this.getChildCount();i++){
        						temView = this.getChildAt(i);
        						if(temView instanceof Icon3D){
        							break;
        						}
        					}
        					if(temView != null){
        						installFlag = true;
        						insertViewBefore(temView, view);
        						sInfo.screen = 0;
        						for(int i=0;i<mInfo.contents.size();i++){
        							tInfo = mInfo.contents.get(i);
        							tInfo.screen++;
        							Root3D.addOrMoveDB(tInfo, mInfo.id);
        						}
        					}
        				}
                		// Items not placed first go before a trailing more entry, which moves up
                		// one screen, or are appended at the end.
                		if(!installFlag){
                			temView = this.getChildAt(this.getChildCount()-1);
	                    	if(temView instanceof Icon3D){
	                    		ShortcutInfo temInfo = (ShortcutInfo)((Icon3D)temView).getItemInfo();
	                    		if(CategoryUtil.isCategoryMoreEntry(temInfo.intent)){
	                    			insertViewBefore(temView, view);
	                    			info.screen = temInfo.screen;
	                    			temInfo.screen = temInfo.screen + 1;
	                    			Root3D.addOrMoveDB(temInfo, mInfo.id);
	                    		} else {
	                    			addViewBefore(folder_front, view);
	                    			info.screen = mInfo.contents.size();
	                    		}
	                    	} else {
	                    		addViewBefore(folder_front, view);
	                    		info.screen = mInfo.contents.size();
	                    	}
                		}
                	} else {
                		addViewBefore(folder_front, view);
                		info.screen = mInfo.contents.size();
                	}
                } else {
                	addViewBefore(folder_front, view);
                	info.screen = mInfo.contents.size();
                }
				info.x = 0;
				info.y = (int)view.y;
				
				Root3D.addOrMoveDB(info, mInfo.id);
				Icon3D iconView = view;
				iconView.setInShowFolder(false);
				iconView.setItemInfo(info);
				mInfo.add((ShortcutInfo) info);
				// The first item put into a category folder with categoryID above 0 also brings a
				// more entry at screen 1.
				if(mInfo.contents.size() == 1 && mInfo.categoryID>0){
					ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(mInfo.categoryID);
					if(csInfo != null){
						Icon3D moreEntry = new Icon3D(csInfo.title.toString(), R3D.findRegion(csInfo));
                		addViewBefore(folder_front, moreEntry);
                		csInfo.screen = 1;
                		moreEntry.setInShowFolder(false);
						moreEntry.setItemInfo(csInfo);
						mInfo.add(csInfo);
                		Root3D.addOrMoveDB(csInfo, mInfo.id);
                		folderLayoutScaleWithoutAnim();
					}          
				}
				setTag(iconView);
				getViewParent().onCtrlEvent(this, MSG_ADD_HIDEAPPLIST);
				break;
			default:
				break;
		}
	}

	private void stopAnimation(){
		// Frees the relayout timeline only while it is unfinished; a completed one has already
		// been cleared in onEvent.
		if(tlParallel != null && !tlParallel.isFinished()){
			tlParallel.free();
			tlParallel = null;
		}
	}
	
	public void setTitle(String title)
	{
		mFolderName = title;
		
		// Overwrites the tag with the name, replacing whatever data the last message left there.
		setTag(mFolderName);
		setFolderTitleTexture();
	}
	
	private void setFolderTitleTexture()
	{
		disposeTitleTexture();
		// The names are compared by reference, so only the very String object R3D.folder3D_name
		// shares the default texture; an equal but separate string renders its own.
		if (mFolderName == R3D.folder3D_name)
			titleTexture = defaultTitleTexture;
		else
			titleTexture = new TextureRegion(new BitmapTexture(titleToPixmap(), true));
	}
	
	private void disposeTitleTexture()
	{
		if ((titleTexture != defaultTitleTexture) && (titleTexture != null) && (titleTexture.getTexture() != null))
			titleTexture.getTexture().dispose();
	}
	
	@Override
	public void dispose()
	{
		disposeTitleTexture();
	}
	
	//FolderIcon3D离开cellLayout3D的时候，将大小变为屏幕大小，
	//回到CellLayout的时候恢复大小
	private void setFolderIconSize(float pos_x, float pos_y, float front_offset_x, float front_offset_y)
	{
		// Status 1 or 8 gives the cell size at the given position; any other status covers the
		// screen from the origin. The front offset then places the image inside: opening passes
		// the cell position as the offset, so the image stays where it was on screen.
		if (this.getStatus() == 1 || this.getStatus() == 8)
		{
			setPosition(pos_x, pos_y);
			setSize(R3D.workspace_cell_width, R3D.workspace_cell_height);
		}
		else
		{
			setPosition(0, 0);
			setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		}
		setOrigin(width / 2, height / 2);
		folder_front.setPosition(front_offset_x, front_offset_y);
	}
	
	public void changeFolderFrontRegion(boolean bCompress)
	{
		float scale = 0.63f;
		// Uses the same ratio as changeTextureRegion, icon height over cell height; the 0.63 above
		// is always overwritten.
		scale = getIconBmpHeight() / R3D.workspace_cell_height;
		
		// bCompress true hides the title band and false shows it again. Asking for the state
		// already in effect returns at once, which keeps the V2 crop from stacking. Example: scale
		// 0.7 and a front height of 120 leave folder_front_height at 84.
		if (bDisplayFolderName && !bCompress)
			return;
		else if (!bDisplayFolderName && bCompress)
			return;
		else if (bCompress)
		{
			float V2 = folder_front.region.getV() + (folder_front.region.getV2() - folder_front.region.getV()) * scale;
			folder_front.region.setV2(V2);
			folder_front.setSize(R3D.workspace_cell_width, getIconBmpHeight());	
			Log.w("jdoe","R3D.workspace_cell_width is "+R3D.workspace_cell_width +" getIconBmpHeight() is "+getIconBmpHeight()  +" R3D.workspace_cell_height is "+R3D.workspace_cell_height );
			setSize(R3D.workspace_cell_width, getIconBmpHeight());
			bDisplayFolderName = false;
			folder_front_height = R3D.folder_front_height * scale;
		}
		else
		{
			float V2 = folder_front.region.getV() + (folder_front.region.getV2() - folder_front.region.getV()) / scale;
			folder_front.region.setV2(V2);
			folder_front.setSize(R3D.workspace_cell_width, R3D.folder_front_height);
			setSize(R3D.workspace_cell_width, R3D.folder_front_height);
			folder_front_height = R3D.folder_front_height;
			bDisplayFolderName = true;
		}
		folder_front.setOrigin(folder_front.width/2, folder_front.height/2);
		folderLayoutScaleWithoutAnim();
	}
	
	private void buildElements()
	{
		mFolder = new FolderMIUI3D("folder3D", this);               // 弹出的文件夹视图
		folderFrontToPixmap3D();
		if (mInfo.folderid != null)
		{
			TextureRegion region = regionMap.get(mInfo.folderid);
			if (region == null)
				region = folderFrontRegion;
			if (region != null)
			{
				folder_front = new ImageView3D("folder_front", new TextureRegion(region));   //3d 设置 iamgeview 的 textureRegion
				folder_front.setSize(R3D.workspace_cell_width, folder_front_height);
			}
		}
		else if (folderFrontRegion != null)
		{
			folder_front = new ImageView3D("folder_front", new TextureRegion(folderFrontRegion));   //3d 设置 iamgeview 的 textureRegion
			folder_front.setSize(R3D.workspace_cell_width, folder_front_height);
		}

		if (folder_style == folder_iphone_style)
		{
			folder_front.hide();
			folder_back = null;
		}
		else
		{
			if (folder_back != null && folder_back.region != null && !DefaultLayout.enable_texture_pack)
			   folder_back.region.getTexture().dispose();
			Bitmap folder_back_bitmap = BitmapFactory.decodeStream(ThemeManager.getInstance().getGdxTextureResource("theme/folder/widget-folder-bg2.png")
					.read());
			folder_back = new ImageView3D("folder_behind", TextureManager.getInstance().getTextureRegion("widget-folder-bg2", folder_back_bitmap,
					true, true));
			folder_back.setSize(R3D.folder_back_width, R3D.folder_back_height);
			addView(folder_back);
		}
		addView(folder_front);
		addView(mFolder);

		mFolder.hide();

		//重新定位位置;
		setFolderIconSize(mInfo.x, mInfo.y, 0, 0);
		folderLayout(true);
	}
	
	public void requestHighlight()
	{
		if(DefaultLayout.enable_Bubble_Animation) return;
		if(DefaultLayout.enable_icon_small_effect){
			if(!(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel)){
				toAbsoluteCoords(point);
				this.setScale(0.7f , 0.7f);
				this.startTween(3,Cubic.OUT,0.3f,1.0f,1.0f,0.0f).setCallback(this);
			}
		}
		else if(DefaultLayout.highLight_effect == 0)
			this.setBackgroud(Icon3D.gridbackground);
		else if(DefaultLayout.highLight_effect == 1){
			if(!isDark)
			{
				// Halves each channel once, e.g. 0.8 becomes 0.4. Child icons darken through their
				// own requestHighlight.
				color.r = color.r / 2;                             //rgb 值变小，变暗
				color.g = color.g / 2;
				color.b = color.b / 2;
				for (int i = 0; i < getChildCount(); i++)
				{
					View3D view = getChildAt(i);
					if (view instanceof Icon3D)
					{
						((Icon3D) view).requestHighlight();
					}
					else
					{							
						view.color.r = view.color.r / 2;
						view.color.g = view.color.g / 2;
						view.color.b = view.color.b / 2;	
					}		
				}
				isDark = true;
			}
		}else if(DefaultLayout.highLight_effect == 2){
			color.a = 0.5f;
		}
			
	}
	
	@Override
	public void releaseHighlight()
	{
		if(DefaultLayout.enable_Bubble_Animation) return;
		if(DefaultLayout.enable_icon_small_effect){
			if (getTween() != null && !getTween().isFinished())
			{
				getTween().free();
				if(!(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel))
					this.setScale(1.0f , 1.0f);
			}
		}else if(DefaultLayout.highLight_effect == 0)
			this.setBackgroud(null);
		else if(DefaultLayout.highLight_effect == 1){

			if(isDark)
			{
				// Doubling restores a halved channel, so 0.4 returns to 0.8. A channel that was
				// above 0.5 before halving is capped at 1 on the way back.
				color.r = color.r * 2;
				if (color.r > 1)
					color.r = 1;
				color.g = color.g * 2;
				if (color.g > 1)
					color.g = 1;
				color.b = color.b * 2;
				if (color.b > 1)
					color.b = 1;
				for (int i = 0; i < getChildCount(); i++)
				{
					View3D view = getChildAt(i);
					if (view instanceof Icon3D)
					{
						((Icon3D) view).releaseHighlight();
					}
					else
					{
						view.color.r = view.color.r * 2;
						if (view.color.r > 1)
							view.color.r = 1;
						view.color.g = view.color.g * 2;
						if (view.color.g > 1)
							view.color.g = 1;
						view.color.b = view.color.b * 2;
						if (view.color.b > 1)
							view.color.b = 1;
					}
					
				}
				isDark = false;
			}		
		}else if(DefaultLayout.highLight_effect == 2){
			color.a = 1.0f;
		}
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY)
	{
		releaseHighlight();
		return super.fling(velocityX, velocityY);
	}
	
	@Override
	public boolean onLongClick(float x, float y)
	{
		if (TrashIcon3D.animating && garteTraLauncher.getInstance().getD3dListener() != null
				&& garteTraLauncher.getInstance().getD3dListener().getRoot() != null
				&& garteTraLauncher.getInstance().getD3dListener().getRoot().getTrashIcon3D() != null)
		{
			garteTraLauncher.getInstance().getD3dListener().getRoot().getTrashIcon3D().stopAllTween();
			garteTraLauncher.getInstance().getD3dListener().getRoot().getTrashIcon3D().show();
		}

		if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel)
		{
			if (Desktop3DListener.root != null)
				Desktop3DListener.root.startDragIcon(FolderIcon3D.this);
			return true;
		}
		
		getViewParent().onCtrlEvent(this, MSG_RELEASE_HIGHLIGHT_VIEW);
		if (isHide)
		{
			return true;
		}
		// From the closed state, the tag is set to the folder's absolute position and
		// DragLayer3D's start point to the absolute touch point before the parent is asked to
		// start the drag.
		if (!isDragging && this.getStatus() == 1)
		{
			toAbsoluteCoords(point);
			setTag(new Vector2(point.x, point.y));

			point.x = x;
			point.y = y;
			toAbsolute(point);
			DragLayer3D.dragStartX = point.x;
			DragLayer3D.dragStartY = point.y;
			return getViewParent().onCtrlEvent(this, MSG_FOLDERICON3D_LONGCLICK);
		}
		else
		{
			if (bAnimate)
				return false;
			else
				return super.onLongClick(x, y);
		}
	}
	
	@Override
	public ItemInfo getItemInfo()
	{
		return mInfo;
	}
	
	private Bitmap titleToPixmap()
	{
		int color = 0xffffffff;
		if ((mCurNumItems == mMaxNumItems) && folder_iphone_style == folder_style)
		{
			color = 0xffff0000;
		}
		
		return titleToTexture(mFolderName, color);
	}
	
	public static Bitmap titleToTexture(String title, int color)
	{
		int textureWidth = (int) (R3D.workspace_cell_width * DefaultLayout.icon_title_width);
		return Utils3D.folderTitleToBitmap(title, Icon3D.titleBg, textureWidth);
	}
	
	public boolean isFull()
	{
		if (mInfo.contents.size() >= mMaxNumItems)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private void closeFolder() {

        Log.v(TAG, "[closefolder] closeFolder start");
        ViewGroup3D mViewGroup3D = this.getParent();
        if (mViewGroup3D instanceof CellLayout3D) {
            CellLayout3D mCellLayout3D = (CellLayout3D) mViewGroup3D;
            int size = mCellLayout3D.getChildCount();
            View3D curView = null;
            for (int i = 0; i < size; i++) {
                curView = mCellLayout3D.getChildAt(i);
                if (curView != null && curView instanceof Widget3D) {
                    Widget3D mWidget3D = (Widget3D) curView;
                    mWidget3D.onResume();
                }
            }
        }

		garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
		boolean miuiV5folder = ThemeManager.getInstance().getBoolean("miui_v5_folder",false) || DefaultLayout.miui_v5_folder;
		mFolder.hide();
		if((garteTraLauncher.getInstance().getD3dListener().getRoot().getWorkspace().manageSearchBar!= null)){
			garteTraLauncher.getInstance().getD3dListener().getRoot().getWorkspace().manageSearchBar.showSearchBar();
		}
		Log.v(TAG, "[closefolder] closeFolder bAnimate:" + bAnimate);
		if(miuiV5folder && DefaultLayout.blur_enable){
			blurFree();
			if(Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.EditMode){
				this.releaseFocus();
			}
			else{
				mFolder.releaseFocus();
			}
		}
		else{
			this.releaseFocus();
		}
		getViewParent().onCtrlEvent(this, MSG_FOLDERICON_TO_CELLLAYOUT);
		SendMsgToAndroid.sendShowClingPointMsg();
		bAnimate = false;
		if ((Desktop3DListener.root != null) && (Desktop3DListener.root.getFreeWeather() != null))
		{
			FreeWeather.isFolder = false;
			Desktop3DListener.root.getFreeWeather().colorAlphaShow();
		}

		if (Desktop3DListener.root != null)
		{
			Desktop3DListener.root.showMediaSeat3D();
		}

		// In uninstall mode 0 the closed folder shakes again and its items drop their shake state.
		if (DefaultLayout.longclick_icon_to_uninstall && getMode() == 0)
		{
			showUninstall();

			for (int i = 0; i < getChildCount(); i++)
			{
				View3D actor = getChildAt(i);
				if (actor != null && actor instanceof Icon3D)
				{
					((Icon3D) actor).clearState();
				}
			}
		}
	}
	
	@Override
	public ViewGroup3D getViewParent()
	{
		return viewParent;
	}
	
	private void openMIUI2Folder()
	{
		
		Log.d(TAG, "[openfolder] openMIUI2Folder start  mInfo.state=" + this.getStatus());
		if (this.getStatus() != 1
				&& !Desktop3DListener.root.getWorkspace().isStop())
		{
			Log.d(TAG, "[openfolder]  mInfo.state != Status.CLOSED or isMoving reuturn");
			Log.d(TAG, "[openfolder]  Desktop3DListener.root.getWorkspace().isStop() = " + Desktop3DListener.root.getWorkspace().isStop());
			return;
		}
		this.setStatus(4);

		ViewGroup3D mViewGroup3D = this.getParent();
		if (mViewGroup3D instanceof CellLayout3D) {
            CellLayout3D mCellLayout3D = (CellLayout3D) mViewGroup3D;
            int size = mCellLayout3D.getChildCount();
            View3D curView = null;
            for (int i = 0; i < size; i++) {
                curView = mCellLayout3D.getChildAt(i);
                if (curView != null && curView instanceof Widget3D) {
                    Widget3D mWidget3D = (Widget3D) curView;
                    mWidget3D.onPause();
                }
            }
        }
        Log.d(TAG, "[openfolder] mWidget3D.onPause() end");

		// Operate folders record the click and restart download tasks before opening.
		if (DefaultLayout.enable_OperateFolder && mInfo.folderid != null)
		{
			DynamicEntryHandle.getStatisticsHandle().DynamicEntryClick(mInfo);
			DynamicEntryHandle.getProcessHandle().hideOperateFolderHot(this);
			DynamicEntryHandle.getReDownloadHelperHandle().startImproperStopTasks(garteTraLauncher.getInstance());
		}
		Log.d(TAG, "[openfolder] DynamicEntryClick");
		if (DefaultLayout.longclick_icon_to_uninstall)
		{
			clearState();
			stopFolderTween();
			for (int i = 0; i < getChildCount(); i++)
			{
				View3D actor = getChildAt(i);
				if (actor != null && actor instanceof Icon3D)
				{
					((Icon3D) actor).clearState();
					if (getMode() == 0)
					{
						((Icon3D) actor).showUninstall();
					}
				}
			}
		}
		Log.d(TAG, "[openfolder] longclick_icon_to_uninstall");
		// clear animation
		View3DTweenAccessor.manager.freeTweenByTarget(this);

		setFolderIconSize(0, 0, mInfo.x, mInfo.y);

		folderLayout(false);
		Log.d(TAG, "[openfolder] folder_layout end");
		mFolder.open();
		if((garteTraLauncher.getInstance().getD3dListener().getRoot().getWorkspace().manageSearchBar!= null)){
			garteTraLauncher.getInstance().getD3dListener().getRoot().getWorkspace().manageSearchBar.hideSearchbar();
		}
		
		DynamicEntryHandle.getDownloadHandle().getFolderShortCutFileState(mInfo.contents);
		SendMsgToAndroid.sendHideClingPointMsg();
	}
	
	@Override
	public void setItemInfo(ItemInfo info)
	{
		mInfo = (UserFolderInfo) info;
	}
	
	@Override
	public boolean multiTouch2(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer)
	{
		return false;
	}
	
	public int getFromWhere()
	{
		return from_Where;
	}
	
	@Override 
	public boolean scroll(float x, float y, float deltaX, float deltaY)
	{
		if(DefaultLayout.enable_new_particle && Desktop3DListener.currentParticleType != null)
			Desktop3DListener.root.particleScrollRefresh(this.x, this.y, x, y);
		if (this.getStatus() == 1 && x > 0 && x < width && y > 0 && y < height)
		{
			return super.scroll(x, y, deltaX, deltaY);
		}
		else
		{
			if (bAnimate)
				return false;
			else
				return super.scroll(x, y, deltaX, deltaY);
		}
	}

	public void setLongClick(boolean bFalse)
	{
		//不需要设置长按状态
	}
	
	private boolean onMyClick(float x, float y)
	{
		if (bAnimate)
		{
			return true;
		}
		if (this.getStatus() == 2)
		{
			if (DynamicEntryHandle.getProcessHandle().alertDialogIsOpen())
				return true;
			else
				return super.onClick(x, y);
		}

		if (x > 0 && x < width && y > 0 && y < height && this.getStatus() == 1)
		{
			if (viewParent instanceof CellLayout3D)
			{
				getViewParent().onCtrlEvent(this, MSG_BRING_TO_FRONT);
				from_Where = FROM_CELLLAYOUT;
			}
			else
			{
				from_Where = FROM_HOTSEAT;
			}
			
			boolean bPermitAnim = false;

			if (ThemeManager.getInstance().getBoolean("miui_v5_folder", false)
					|| DefaultLayout.miui_v5_folder)
			{
				this.setTag("miui_v5_folder");
				bPermitAnim = getViewParent().onCtrlEvent(this, MSG_FOLDERICON_TO_ROOT3D);
			}
			else
			{
				bPermitAnim = getViewParent().onCtrlEvent(this, MSG_FOLDERICON_TO_ROOT3D);
			}
			
			Log.e("FolderIcon3D", " onMyClick bPermitAnim=" + bPermitAnim);
			if (bPermitAnim)
			{
				SendMsgToAndroid.sysPlaySoundEffect();
				if ((Desktop3DListener.root != null) && (Desktop3DListener.root.getFreeWeather() != null))
				{
					Desktop3DListener.root.getFreeWeather().colorAlphaHide();
				}
				else
				{
					FreeWeather.isFolder = true;
				}
				
				// Focus goes to this icon unless MIUI v5 blur is active in edit mode; in that case
				// miuiV5FolderBlurFinish later gives focus to the popup instead.
				if (!ThemeManager.getInstance().getBoolean("miui_v5_folder", false) && !DefaultLayout.miui_v5_folder
						|| !DefaultLayout.blur_enable)
				{
					this.requestFocus();
				}
				else if (Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.EditMode)
				{
					this.requestFocus();
				}
				SendMsgToAndroid.sendHideWorkspaceMsg();  //隐藏workspace
				openMIUI2Folder();
			}
		}
		return true;
	}
	
	@Override
	public boolean onClick(float x, float y)
	{
		if (ManageShieldEvent.getInstance().getIsShieldEvent())
		{
			Log.v("FolderIcon3D", "folder click:shield");
			return true;
		}	
			
		
		if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel)
		{
			if (Desktop3DListener.root != null)
				Desktop3DListener.root.startDragIcon(FolderIcon3D.this);
			return true;
		}	
			
		if(!enClick){
			return true;
		}
		if ((ThemeManager.getInstance().getBoolean("miui_v5_folder", false)|| DefaultLayout.miui_v5_folder)
				&& DefaultLayout.blur_enable)
		{
			if(DefaultLayout.blur_bg_enable && wallpaperTextureRegion != null && wallpaperTextureRegion.getTexture() == null){
				return true;
			}
			calcWallpaperOffset();
			blurInitial();
		}
		
		if(DefaultLayout.enable_Bubble_Animation)
			BubbleAnimationManager.getInstance().exitBubbleAnimationMode();
		this.releaseHighlight();
		if (Desktop3DListener.root != null)
		{
			Desktop3DListener.root.hideMediaSeat3D();
		}
		hideMIUIAppBarFlag = true;
		
		if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode)
		{
			garteTraLauncher.getInstance().getD3dListener().getWorkspace3D().initView();
		}
		return onMyClick(x, y);
	}
	public boolean onDoubleClick(float x, float y)
	{
		if (bAnimate)
			return true;
		else if (this.getStatus() == 2)
		{
			return true;
		}
		else if (mCurNumItems == 0)
		{
			return true;
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchDown (float x, float y, int pointer)
	{
		Log.i(TAG,"onTouchDown 1");
		if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode)
		{
			boolean ret = super.pointerInParent(x, y);
			if(!ret)
			    return false;
		}
		if (x >0 && x < width && y > 0 && y < height)
		{
			if (pointer == 0)
			{
				downPoint.set(x, y);
			}
		}
		if(DefaultLayout.enable_new_particle && this.getStatus() == 2 && Desktop3DListener.currentParticleType != null)
			Desktop3DListener.root.particleStart(this.x, this.y, x, y);
		if (this.getStatus() == 1)
		{
            getViewParent().onCtrlEvent(this, MSG_FOLDER_HIGHLIGHT);
            requestHighlight();
        } else {
        	Log.i(TAG,"onTouchDown 2" + " bAnimate=" + bAnimate);
            if (bAnimate) {
        	      return false;
            } else { 
            	super.onTouchDown(x, y, pointer);
            }
        }
		return true;
	}
	
	@Override
	public boolean onTouchDragged(float x, float y, int pointer)
	{
		if (pointer > 0)
			return false;

		return super.onTouchDragged(x, y, pointer);
	}
	
	@Override
	public boolean onTouchUp(float x, float y, int pointer)
	{
		if(this.getStatus() == 1)
			getViewParent().onCtrlEvent(this, MSG_RELEASE_HIGHLIGHT_VIEW);
		if(DefaultLayout.enable_particle && ParticleManager.particleManagerEnable)
			ParticleManager.disableClickIcon = false;
		if (bAnimate)
		{
			return false;
		}
		
		return super.onTouchUp(x, y, pointer);
	}
	
	public void restoreFolderIconData(FolderGridViewBase3D iconContain)
	{
		Log.d(TAG, "[closefolder] RestoreFolderIconData start");
		
		ArrayList<View3D> templist = new ArrayList<View3D>();
		Icon3D myActor;
		templist.clear();
		bAnimate = true;
		int Count = iconContain.getChildCount();
		for (int i = 0; i < Count; i++)
		{
			myActor = ((Icon3D) iconContain.getChildAt(i));
			myActor.releaseHighlight();
			if(iconContain.getFocusView() != myActor){
				templist.add(myActor);
			}
		}

		iconContain.removeAllViews();
		//move all views back into the folder icon;
		for (int i = 0; i < templist.size(); i++)
		{
			View3D view = templist.get(i);
			addViewBefore(folder_front, view);

			changeOrigin(view);

			changeTextureRegion(view, getIconBmpHeight());
			view.y = view.y + R3D.workspace_cell_height - R3D.workspace_cell_width;
			PointF tempPointF = getItemPointF(i);
			view.setPosition(tempPointF.x, tempPointF.y);
			view.getColor().a = 1.0f;
			view.setScale(getScaleFactor(i), getScaleFactor(i));
			if (view instanceof Icon3D)
			{
				((Icon3D) view).setInShowFolder(false);
				((Icon3D) view).setItemInfo(((Icon3D) view).getItemInfo());
			}
		}
		templist = null;
		RootToCellLayoutAnimTime = 0;
		if ((ThemeManager.getInstance().getBoolean("miui_v5_folder", false)
				|| DefaultLayout.miui_v5_folder) && DefaultLayout.blur_enable)
		{
			if (mFolderIndex > getChildCount())
			{
				mFolderIndex = getChildCount();
			}
			if ((mFolderIndex == getChildCount()) || (getChildAt(mFolderIndex) != mFolder))
			{
				garteTraLauncher.getInstance().getD3dListener().getRoot().transform = false;
				addViewAt(mFolderIndex, mFolder);			
			}
		}
		Log.v(TAG, "[closefolder] DealButtonNoAnim MSG_WORKSPACE_ALPAH_TO_ONE");
		if (viewParent != null)
			viewParent.onCtrlEvent(this, MSG_WORKSPACE_ALPAH_TO_ONE);

		closeFolderStartAnimMIUI();
	}
	
	public void closeFolderStartAnimMIUI()
	{
		this.stopTween();
		Log.d(TAG, "[closefolder] closeFolderStartAnimMIUI start");
		hideMIUIAppBarFlag = false;
		setFolderIconSize(mInfo.x, mInfo.y, 0, 0);
		folderLayoutScaleWithoutAnim();

		if (getFromWhere() == FROM_HOTSEAT && DefaultLayout.hotseat_support_folder && DefaultLayout.hotseat_hide_title)
		{
			setSize(R3D.workspace_cell_width, getIconBmpHeight());
		}

		closeFolder();
		Log.v(TAG, "[closefolder] closeFolderStartAnimMIUI ended");
	}
	
	@Override
	public void onEvent(int type, BaseTween source) 
	{
		if(type == TweenCallback.COMPLETE  && source instanceof Timeline && Integer.valueOf(TIMELINE_TAG_PARALLEL).equals(((Timeline)source).getUserData()))
		{
			Log.d(TAG,"FolderIcon3D TIMELINE_TAG_FOLDER_LAYOUT complete");
			tlParallel = null;
			SendMsgToAndroid.sendShowWorkspaceMsg();
		}
		
		if(type == TweenCallback.COMPLETE  &&  source instanceof Timeline && Integer.valueOf(TIMELINE_TAG_SEQUENCE).equals(((Timeline)source).getUserData()))
		{
			Log.d(TAG,"FolderIcon3D TIMELINE_TAG_SEQUENCE complete ");
			tlSequence = null;
			folderLayout(true);
		}
		
		if(DefaultLayout.enable_Bubble_Animation && source == mWaveAnimationTween && type == TweenCallback.COMPLETE){
			int data = -1;
			Integer animKind = (Integer) source.getUserData();
			// Wave step 0 (grow) is followed by a 0.17 s step back to 1.0 tagged 1; step 1
			// completing ends the wave.
			if(animKind.intValue() == 0 && getParent() != null){
				  data = 1;
				  this.setRotation(0);
				  float scale = 1.0f;
				  float mDuration = 0.17f;
				  mWaveAnimationTween = startTween(3,Linear.INOUT,mDuration,scale,scale,0).setUserData(data).setCallback(this);}
			else
				  stopWaveAnimation();
		}
		else if (DefaultLayout.longclick_icon_to_uninstall && source == shakeAnimation && type == TweenCallback.COMPLETE
				&& getParent() != null)
		{
			// The shake starts at 5.0, then swings between 2.5 and -2.5: 5.0 goes to 2.5, 2.5 to
			// -2.5, and -2.5 back to 2.5.
			float r;
			if (rotation == 2.5f)
				r = -2.5f;
			else
				r = 2.5f;
			shakeAnimation = startTween(4, Linear.INOUT, shakeTime, r, 0, 0).setCallback(this);
		}
			
		if(mFolderSmallTween != null && mFolderSmallTween.equals(source) && type == TweenCallback.COMPLETE)
		{
			folder_front.setScale(1,1);
			mFolderSmallTween = null;
		}
		
		if(mFolderLargeTween != null && mFolderLargeTween.equals(source) && type == TweenCallback.COMPLETE)
		{
			folder_front.setScale(DefaultLayout.FOLDER_LARGE_SCALE,DefaultLayout.FOLDER_LARGE_SCALE);
			mFolderLargeTween = null;
		}
			
	}
	
	private void removeViewByItemInfo(ItemInfo item)
	{
		boolean bFind = false;
		boolean anim = true;
		Icon3D myActor;
		ItemInfo info = null;
		
		//文件夹未弹出时;
		if (this.getStatus() == 1 || !mFolder.isVisible())
		{
			int Count = this.getChildCount() - 1;
			for (int i = Count; i >= 0; i--)
			{
				View3D myActor0 = this.getChildAt(i);
				if (myActor0 instanceof Icon3D)
				{
					myActor = (Icon3D) myActor0;

					if (myActor.getScaleX() == 1 && myActor.getScaleY() == 1)
					{
						anim = false;
					}
					
					info = myActor.getItemInfo();

					if (item.equals(info) && this.getStatus() == 1)
					{
						this.removeView(myActor);
						myActor = null;
						bFind = true;
						break;
					}
				}
			}
		}
		else
		{
			//文件夹弹出时调用mFolder的一些方法
			if (mFolder.iconContain != null)
			{
				int Count = mFolder.iconContain.getChildCount();
				for (int i = 0; i < Count; i++)
				{
					View3D myActor0 = mFolder.iconContain.getChildAt(i);
					if (myActor0 instanceof Icon3D)
					{
						myActor = (Icon3D) myActor0;
						info = myActor.getItemInfo();
						
						if (item.equals(info))
						{
							mFolder.removeItem(myActor0);
							break;
						}
					}
				}
			}			
		}
		if (bFind)
		{
			folderLayout(anim);
		}
	}
	
	public View3D getItemIcon(ItemInfo item)
	{
		View3D myActor0;
		ItemInfo info = null;
		
		if (this.getStatus() == 2)
		{	
			return mFolder == null ? null : ((FolderMIUI3D)mFolder).getItemIcon(item);
		}
		else 
		{
			int Count = this.getChildCount() - 1;
			for (int i = Count; i >= 0; i--)
			{
				myActor0 = this.getChildAt(i);
				if (myActor0 instanceof Icon3D)
				{
					info = ((Icon3D) myActor0).getItemInfo();

					if (item.equals(info) && this.getStatus() == 1)
					{
						return myActor0;
					}
				}
			}
			return null;
		}
	}
	
	@Override
	public void onAdd(ItemInfo item)
	{
		Log.d(TAG,"FolderIcon3D onAdd item = " + item.title.toString());
		if (mCurNumItems < mMaxNumItems)
			mCurNumItems++;
		if (blnAddDropIcon)
		{
			blnAddDropIcon = false;
			AddIconAnimationByDrag(item);
		}
		else
		{
			folderLayout(false);
		}
	}
	
	private void AddIconAnimationByDrag(ItemInfo item)
	{
		tlSequence = Timeline.createSequence();
		int Count = this.getChildCount() - 1;
		for (int i = Count; i >= 0; i--)
		{
			View3D vActor = this.getChildAt(i);
			if (vActor instanceof Icon3D)
			{
				ItemInfo info = ((Icon3D) vActor).getItemInfo();

				if (item.equals(info) && this.getStatus() == 1)
				{
					Timeline tlFolderAddIcon = folderAddIconAnim(vActor);
					if(tlFolderAddIcon != null){
						Log.d(TAG,"FolderIcon3D onAdd tlSequence push tlFolderAddIcon");
						tlSequence.push(tlFolderAddIcon);
					}
					break;
				}
			}
		}
		Timeline tlFolderIconScale = folderIconScaleXYAnim();
		if(tlFolderIconScale != null){
			Log.d(TAG,"FolderIcon3D onAdd tlSequence push tlFolderIconScale");
			tlSequence.push(tlFolderIconScale);
		}
		
		tlSequence.start(View3DTweenAccessor.manager).setUserData(TIMELINE_TAG_SEQUENCE).setCallback(this);
		ManageShieldEvent.getInstance().addTween(tlSequence);
	}
	
	@Override
	public void onRemove(ItemInfo item)
	{
		Log.d(TAG,"FolderIcon3D onRemove item=" + item.title);
		if (mCurNumItems > 0)
			mCurNumItems--;
		removeViewByItemInfo(item);
	}
	
	@Override
	public void onItemsChanged()
	{
	}
	
	@Override
	public void onTitleChanged(CharSequence title)
	{
		mFolderName = title.toString();
		updateTitleTexture();
	}
	
	private void updateTitleTexture()
	{
		setFolderTitleTexture();
	}
	
	private void folderAddIconAnim2(Timeline imageView3D_line){
		// Makes the front image bounce: it is shifted down by padding_inner and set to 1.14 at
		// once, then after 0.14 s it returns to its y and to 1 over 0.14 s. Example: icon 72, 4
		// previews in 2 rows, cell 100 and scale 0.3 give |72 / 2 - 30| / 2 = 3.
		float duration_posXY = 0.14f;
		float duration_SCALE_XY = 0.14f;
		int count = this.getChildCount();

		float padding_inner = Math.abs(((R3D.app_icon_size/(R3D.folder_transform_num/icon_row_num)) - (R3D.workspace_cell_width*scaleFactor))/2);
		for(int i=0;i<count;i++){
			View3D childAt = this.getChildAt(i);
			if(childAt == folder_front){
				childAt.y -= padding_inner;
				
				imageView3D_line.push(Tween.to(childAt, 3,0.0f).target(1.14f,1.14f).ease(Linear.INOUT));
	    		imageView3D_line.push(Tween.to(childAt, 1,duration_SCALE_XY).target(childAt.x,childAt.y+padding_inner)
		    		.ease(Linear.INOUT).delay(duration_posXY));
	    		imageView3D_line.push(Tween.to(childAt, 3, duration_SCALE_XY).target(1, 1)
	        			.ease(Linear.INOUT).delay(duration_posXY));
			}
		}
		
	}
	
	private Timeline folderAddIconAnim(View3D cur_view)
	{
		Timeline cur_view_line = Timeline.createParallel();
		cur_view.stopAllTween();

		PointF tempPointF = getItemPointF(mCurNumItems - 1);
	
		float duration_SCALE_XY = 0.14f;
		float[] position = new float[2];
		
		if(mCurNumItems-1 == 0)
		{
			cur_view.setPosition(0,0);
			position[0] = 0;
			position[1] = R3D.workspace_cell_height - Utils3D.getIconBmpHeight();
			
			cur_view_line.push(Tween.to(cur_view, 1, 0f ).target(position[0],position[1])
    				.ease(Quart.IN));
		}
		else
		{
			cur_view_line.push(Tween.to(cur_view, 5,0.0f).target(0.8f,0.8f)
	    				.ease(Linear.INOUT));
	    	cur_view_line.push(Tween.to(cur_view, 5,0.0f).target(1,1)
	    				.ease(Linear.INOUT).delay(duration_SCALE_XY));
		}
		
		cur_view_line.push(Tween.to(cur_view, 3, duration_SCALE_XY).target(getScaleFactor(mCurNumItems - 1), getScaleFactor(mCurNumItems - 1))
    				.ease(Linear.INOUT));
    	cur_view_line.push(Tween.to(cur_view, 1, duration_SCALE_XY).target(tempPointF.x, tempPointF.y, 0)
        			.ease(Linear.INOUT));

    	folderAddIconAnim2(cur_view_line);
    	
		cur_view_line.setUserData(TIMELINE_TAG_ADD_FOLDEICON).setCallbackTriggers(TweenCallback.COMPLETE).setCallback(new TweenCallback()
        {
			public void onEvent(int type, BaseTween source)
			{
				if(type == TweenCallback.COMPLETE  && source instanceof Timeline && Integer.valueOf(TIMELINE_TAG_ADD_FOLDEICON).equals(((Timeline)source).getUserData()))
				{
					Log.d(TAG,"FolderIcon3D TIMELINE_TAG_ADD_FOLDEICON onEvent COMPLETE");
				}
			}
		});
		
		return cur_view_line;
	}
	
	private Timeline folderIconScaleXYAnim()//文件图标聚拢的动画
	{
		Timeline tlFolderIconScaleXY = Timeline.createParallel();
		View3D view;
		int Count = this.getChildCount();
		float duration = 0.14f;
		for(int i=0;i<Count;i++)
		{
			view = this.getChildAt(i);
			if(view instanceof Icon3D)
			{
				float scale_factor_cur = getScaleFactor(mCurNumItems-1);
				tlFolderIconScaleXY.push(Tween.to(view, 3, duration/7*5).target(scale_factor_cur*1.14f, scale_factor_cur*1.14f)
		    			.ease(Linear.INOUT));
		    	tlFolderIconScaleXY.push(Tween.to(view, 3, duration/7*2).target(scale_factor_cur, scale_factor_cur)
		    			.ease(Linear.INOUT).delay(duration/7*5));
			}
		}    
		
		
		tlFolderIconScaleXY.setUserData(TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY).setCallback(new TweenCallback()
		{
			public void onEvent(int type, BaseTween source)
			{
				if(type == TweenCallback.BEGIN && source instanceof Timeline && Integer.valueOf(TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY).equals(((Timeline)source).getUserData()))
				{
					Log.d(TAG,"FolderIcon3D TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY begin");
					int Count = FolderIcon3D.this.getChildCount();
					View3D view;
					int index = 0;
					for (int i = 0; i < Count; i++)
					{
						view = FolderIcon3D.this.getChildAt(i);
						if(view instanceof Icon3D)
						{
							PointF tempPointF = getItemPointF(index++);
							float scale = getScaleFactor(mCurNumItems - 1);
							// With the pivot moved to the centre, the position is pulled back by
							// (1 - scale) * size / 2 so the scaled icon covers the same pixels as
							// with pivot 0; scale 0.3 and width 100 shift it by 35.
							float despos_x = tempPointF.x - (1-scale) * view.getWidth() / 2;
							float despos_y = tempPointF.y - (1-scale) * view.getHeight() / 2;
							Log.d(TAG,"despos = " + despos_x + "," + despos_y);
							view.setOrigin(view.getWidth() / 2, view.getHeight() / 2);
							view.setPosition(despos_x, despos_y);
							view.setScale(scale, scale);
						}
					}
				}
				else if(type == TweenCallback.COMPLETE  &&  source instanceof Timeline && Integer.valueOf(TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY).equals(((Timeline)source).getUserData()))
				{
					Log.d(TAG,"FolderIcon3D TIMELINE_TAG_FOLDE_CONTENTS_SCALEXY complete");
					int Count = FolderIcon3D.this.getChildCount();
					int index = 0;
					View3D cur_view;
					for (int i = 0; i < Count; i++)
					{
						cur_view = FolderIcon3D.this.getChildAt(i);
						if(cur_view instanceof Icon3D)
						{
							PointF tempPointF = getItemPointF(index++);
							float scale = getScaleFactor(mCurNumItems - 1);
							// On completion the pivot returns to 0 and the exact slot position is
							// set, undoing the shift made at the start.
							cur_view.originX = 0;
							cur_view.originY = 0;
							cur_view.setPosition(tempPointF.x, tempPointF.y);
							cur_view.setScale(scale, scale);
						}
					}
				}
			}
		}).setCallbackTriggers(TweenCallback.BEGIN | TweenCallback.COMPLETE);
		return tlFolderIconScaleXY;
	}
	
	public void changeView3DPos()
	{
		int Count = this.getChildCount();
		int index1 = 0, index2 = 0, small = 0;
		ItemInfo tempInfo1 = null;
		ItemInfo tempInfo2 = null;
		for (int i = 0; i < Count - 1; i++)
		{
			View3D myActor1 = this.getChildAt(i);
			if (myActor1 instanceof Icon3D)
			{
				small = i;
				tempInfo1 = ((Icon3D) myActor1).getItemInfo();
				index1 = tempInfo1.screen;
				for (int j = i + 1; j < Count; j++)
				{
					View3D myActor2 = this.getChildAt(j);
					if (myActor2 instanceof Icon3D)
					{
						tempInfo2 = ((Icon3D) myActor2).getItemInfo();
						index2 = tempInfo2.screen;
						if (index2 < index1)
						{
							small = j;
							swapView(myActor1, myActor2);
							myActor1 = myActor2;
							index1 = index2;
						}
					}
				}
			}
		}
		folderLayoutScaleWithoutAnim();
	}
	
	public void folderLayoutScaleWithoutAnim()
	{
		PointF tempPointF;
		View3D myActor;
		int i = 0 , iconIndex = 0;
		int Count = this.getChildCount();
		
    		for (i = 0; i < Count; i++)
    		{
    			myActor = this.getChildAt(i);
    			if (myActor instanceof Icon3D)
    			{
    				changeTextureRegion(myActor, getIconBmpHeight());
    				if(DefaultLayout.miui_v6_folder)
    					myActor.setOrigin(0, 0);
    				myActor.setRotation(0);
    				myActor.setScale(getScaleFactor(iconIndex), getScaleFactor(iconIndex));
    				tempPointF = getItemPointF(iconIndex);
    				myActor.setPosition(tempPointF.x, tempPointF.y);

    				if (((iconIndex < R3D.folder_transform_num) && !isHideItemIcon())&&(!CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)((Icon3D)myActor).getItemInfo()).intent)))
    				{
    					myActor.show();
    				}
    				else
    				{
    					myActor.hide();
    				}
    				iconIndex++;
    			}
    		}
	}
	
	public boolean isHideItemIcon()
	{
		return (mInfo.folderid == null) ? false : (bitmapMap.get(mInfo.folderid) != null);
	}
	
	public float getFolderFrontHeight()
	{
		if (folder_front != null)
			return folder_front.height;
		return R3D.folder_front_height;
	}
	
	private PointF getAndroid4Pos(int index)
	{
		PointF pointF = new PointF();
		pointF.x = (int) (folder_front.x + ThemeManager.getInstance().getInt("folder_front_margin_offset",
				R3D.getDimens(R.dimen.folder_front_margin_offset)));
		pointF.y = (int) (folder_front.y + folder_front.height - getIconBmpHeight() + ThemeManager.getInstance().getInt("folder_front_margin_offset",
				R3D.getDimens(R.dimen.folder_front_margin_offset)));
		if (index == 1)
		{
			pointF.x += R3D.folder_icon_rotation_offsetx;
			pointF.y += R3D.folder_icon_rotation_offsety;
		}
		else if (index >= 2)
		{
			pointF.x += R3D.app_icon_size / 3;
			pointF.y += R3D.app_icon_size / 3;
		}
		return pointF;
	}
	
	PointF getItemPointF(int index)
	{
		PointF lPoint = new PointF();
		int mCountX;
		int mCountY;
		mCountY = icon_row_num;
		mCountX = R3D.folder_transform_num / mCountY;
		if (ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == folder_iphone_style && R3D.folder_transform_num == 3)
		{
			return getAndroid4Pos(index);
		}
		float cellWidth = R3D.app_icon_size / mCountX;
		float cellHeight = (R3D.app_icon_size - folder_front_padding_top - folder_front_padding_bottom) / mCountY;
		// Indexes past the last preview share the last slot.
		if (index >= R3D.folder_transform_num)
			index = R3D.folder_transform_num - 1;
		
		int titleHeight = titleTexture.getRegionHeight();
	    float padding_out = (R3D.workspace_cell_width-R3D.app_icon_size)/2.0f;


        // Only layouts of 4 and 9 previews compute x here.
        if(R3D.folder_transform_num == 4){
        	float padding_inner = (cellWidth-(R3D.workspace_cell_width * scaleFactor))/2;
        	lPoint.x = padding_out+padding_inner+folder_front_padding_left/2+(index % mCountX) * (cellWidth-folder_front_padding_left);
        }
        else if(R3D.folder_transform_num == 9)
        {
			cellWidth = (R3D.app_icon_size - folder_front_padding_left - folder_front_padding_right) / mCountX;
			float mGapX = (cellWidth - (R3D.workspace_cell_width * scaleFactor)) / (mCountX - 1);
			lPoint.x = padding_out + (index % mCountX) * (cellWidth + mGapX) + folder_front_padding_left;
		}
		

		// Row 0 sits (rows - 1) cells above the bottom row, above the title band and padding, and
		// lower when the front has been shrunk.
		lPoint.y = titleHeight + folder_front_padding_bottom + this.folder_front_height - R3D.folder_front_height + Utils3D.getIconTitleSpace()
				+ icon_row_num * cellHeight - cellHeight - (index / mCountX) * cellHeight;
		if (R3D.folder_transform_num > 4)
		{
			lPoint.y += Utils3D.getTitleBottomMargin();
		}
		// While open (status 2) the icon covers the screen from the origin, so the cell position
		// is added back.
		if (getStatus() == 2)
		{
			lPoint.x = lPoint.x + mInfo.x;
			lPoint.y = lPoint.y + mInfo.y;
		}
		if(R3D.folder_transform_num == 6)
		{
			lPoint.y += folder_front_padding_bottom;
		}
		return lPoint;
	}
	
	public void folderLayout(boolean bAnim)
	{
		Log.d(TAG, "FolderIcon3D folderLayout bAnim = " + bAnim);
		Timeline viewTween = null;
		float duration = 0.3f;

		PointF tempPointF;
		View3D myActor;
		int i = 0 , iconIndex = 0;
		int Count = this.getChildCount();	
		stopAnimation();
		 if (bAnim)
		 {
			 tlParallel = Timeline.createParallel();
		 }
		for (i = 0; i < Count; i++)
		{
			myActor = this.getChildAt(i);		
			if (myActor instanceof Icon3D)
			{
				myActor.stopAllTween();
				changeTextureRegion(myActor, getIconBmpHeight());
				myActor.setScale(getScaleFactor(iconIndex), getScaleFactor(iconIndex));
				tempPointF = getItemPointF(iconIndex);

				if (bAnim)
				{
					viewTween = null;
					viewTween = Timeline.createParallel();
					
					viewTween.push(Tween.to(myActor, 1, duration).target(tempPointF.x, tempPointF.y, 0).ease(Linear.INOUT));

					if (((iconIndex < R3D.folder_transform_num) && !isHideItemIcon())&&(!CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)((Icon3D)myActor).getItemInfo()).intent)))
					{
						myActor.show();
					}
					else
					{
						myActor.hide();
					}
					tlParallel.push(viewTween);
				}
				else
				{
					myActor.setPosition(tempPointF.x, tempPointF.y);
				}
				iconIndex++;
			}
		}			
		if(bAnim)
		{
			// Completion reaches onEvent, which shows the workspace again and clears tlParallel.
			tlParallel.start(View3DTweenAccessor.manager).setUserData(TIMELINE_TAG_PARALLEL).setCallback(this);
			ManageShieldEvent.getInstance().addTween(tlParallel);
		}
	}
		
	public int getFolderIconNum()
	{
		return mCurNumItems;
	}
	
	public String getFolderName()
	{
		return mFolderName;
	}
	
	@Override
	public boolean onDrop(ArrayList<View3D> list, float x, float y)
	{
		// When dragging is disabled, an operate folder that is not being upgraded refuses any drop
		// that contains an operate-uninstall item.
		if (DefaultLayout.enable_OperateFolder && !DynamicEntryHandle.getConfig().enableDrag())
		{
			boolean hasOperateUninstall = false;
			for (View3D dragView : list)
			{
				if (dragView instanceof IconBase3D)
				{
					ItemInfo itemInfo = ((IconBase3D) dragView).getItemInfo();
					if (itemInfo instanceof ShortcutInfo && DynamicEntrceUtils.isOperateUninstallItem(((ShortcutInfo) itemInfo).intent))
					{
						hasOperateUninstall = true;
						break;
					}
				}
			}

			UserFolderInfo folderInfo = (UserFolderInfo) getItemInfo();
			if (hasOperateUninstall && DynamicEntrceUtils.isOperateFolder((UserFolderInfo) getItemInfo())
					&& !DynamicEntrceUtils.isUpgradeDynamicFolder(folderInfo.folderid))
				return false;
		}

		if (!isNeedDeal(list))
			return false;

		if (!checkCanDrop())
			return false;

		if (checkAndDealFullStatus(list))
			return true;

		DynamicEntryHandle.getDropHandle().dealOnDrop(list, this);

		boolean blnResult = dealDropView(list);
		if (DefaultLayout.longclick_icon_to_uninstall && getMode() == 0 && this.getStatus() == 1)
		{
			clearState();
			showUninstall();

		}
		if (blnResult)
		{
			return true;
		}
		else
		{
			stopAnimation();
			return false;
		}
	}
	
	private boolean dealDropView(ArrayList<View3D> list)
	{
		boolean blnResult = false;
		Color selectcolor = new Color(1.f, 1.f, 1.f, 1.f);
		if (this.getStatus() == 2)
		{
			//如果文件夹是打开的状态 停止相关动画
			stopAnimation();
		}

		for (View3D view : list)
		{
			if (view instanceof Icon3D)
			{
				view.setColor(selectcolor);
				((Icon3D) view).cancelSelected();
				if (view.getHeight() == getIconBmpHeight())
				{
					changeOrigin(view);
				}
				changeTextureRegion(view, getIconBmpHeight());
				blnAddDropIcon = true;
				mFolder.setCloseFolderByDragVal(false);
				addDropIcon((Icon3D) view);
				blnResult = true;
				// 如果文件夹是收拢的，去掉新加图标的状态;
				if (DefaultLayout.longclick_icon_to_uninstall && getMode() == 0 && this.getStatus() == 1)
				{
					((Icon3D) view).clearState();
				}
			}
		}
		return blnResult;
	}
	
	private boolean checkAndDealFullStatus(ArrayList<View3D> list)
	{
		Color selectcolor = new Color(1.f, 1.f, 1.f, 1.f);

		if (list.size() + mCurNumItems > mMaxNumItems)
		{
			boolean blnfound = false;
			for (View3D view : list)
			{
				// 当文件夹满时,要是drop的icon请归原位，并把所有item的状态重新初始化;
				if (view instanceof Icon3D)
				{
					ItemInfo itemInfo = ((Icon3D) view).getItemInfo();
					itemInfo.cellX = -1;
					itemInfo.cellY = -1;
					blnfound = true;
					view.setColor(selectcolor);
					((Icon3D) view).cancelSelected();
				}
			}

			if (blnfound)
			{
				setTag(list);
				getViewParent().onCtrlEvent(this, MSG_FOLDERICON_BACKTO_ORIG);
				SendMsgToAndroid.sendOurToastMsg(R3D.folder3D_full);
			}
			return true;
		}
		return false;
	}
	
	private boolean checkCanDrop()
	{
		if (viewParent instanceof CellLayout3D)
		{
			boolean canDrop = getViewParent().onCtrlEvent(FolderIcon3D.this, MSG_CAN_DROP);
			if (canDrop)
			{
				getViewParent().onCtrlEvent(this, MSG_STOP_MOVE_TASK);
				return true;
			}
			else
			{
				getViewParent().onCtrlEvent(this, MSG_SET_DROP_AFTER_MOVING);
				return false;
			}
		}
		return true;
	}
	
	private boolean isNeedDeal(ArrayList<View3D> list)
	{
		if (list != null && list.size() > 0 && list.get(0) instanceof Icon3D)
		{
			if (DefaultLayout.enable_workspace_push_icon && mInfo.container == -100L)
			{
				if (list.size() == 1)
				{
					if (garteTraLauncher.getInstance().getD3dListener().root.getWorkspace().getDragMode() == 4
							|| garteTraLauncher.getInstance().getD3dListener().root.getWorkspace().getDragMode() == 2)
						return true;
					return false;
				}
				else
				{
					return true;
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean onDropOver(ArrayList<View3D> list, float x, float y)
	{
		View3D dropView = list.get(0);
		if (dropView instanceof Icon3D && canLargeAnim())
		{
			folderLargeAnim(0.16f);
		}
		for (View3D view : list)
		{
			if (view instanceof Icon3D)
			{
				if (DefaultLayout.enable_workspace_push_icon && mInfo.container == -100L)
				{
					if (list.size() == 1)
					{
						if (garteTraLauncher.getInstance().getD3dListener().root.getWorkspace().getDragMode() == 2)
						{
							if(DefaultLayout.generate_folder_preview)
								return false;
							return true;
						}						
						return false;
					}
					else
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onDragLeave(ArrayList<View3D> list, float x, float y)
	{
		folderSmallAnim(0.16f);
	}

	private boolean canLargeAnim() {
		// Returns false while the parent cell layout is running its push animation.
		View3D parent = viewParent;
		if (parent instanceof CellLayout3D) {
			CellLayout3D cellView = (CellLayout3D) parent;
			if (cellView.isPushAnim()) {
				return false;
			}
		}
		return true;
	}
	private void folderLargeAnim(float duration)
	{	
		if (duration == 0 || folder_front == null)
			return;
		if (mFolderLargeTween != null)
		{
			return;
		}
		else if (folder_front.getScaleX() != DefaultLayout.FOLDER_LARGE_SCALE && folder_front.getScaleY() != DefaultLayout.FOLDER_LARGE_SCALE)
		{
			if (mFolderSmallTween != null)
			{
				mFolderSmallTween.free();
				mFolderSmallTween = null;
			}
			folder_front.setScale(1, 1);
			
			mFolderLargeTween = Tween.to(folder_front, 3, duration).target(DefaultLayout.FOLDER_LARGE_SCALE, DefaultLayout.FOLDER_LARGE_SCALE,0).ease(Cubic.OUT).start(View3DTweenAccessor.manager)
					.setUserData(folder_front).setCallback(this);
		}
	}
	
	private void folderSmallAnim(float duration)
	{	
		if (folder_front == null || duration == 0)
			return;
		if(mFolderSmallTween != null){
			return;
		}
		if(mFolderLargeTween != null)
		{
			mFolderLargeTween.free();
			mFolderLargeTween = null;
		}

		mFolderSmallTween = Tween.to(folder_front, 3, duration).target(1, 1, 0).ease(Cubic.OUT).start(View3DTweenAccessor.manager)
				.setUserData(folder_front).setCallback(this);
	}
	
	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha)
	{
	        parentAlpha *= this.color.a;
		if (cullingArea == null)
		{
			View3D child;
			if (transform)
			{
				// Runs once, for child 0 only.
				for (int i = 0; i >= 0; i--)
				{
					child = children.get(i);
					if (!child.visible) 
						continue;

					if (child instanceof ViewGroup3D)
					{
						if (child.background9 != null)
						{
							if (child.is3dRotation())
							{
								child.applyTransformChild(batch);
							}

							batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
							child.background9.draw(batch, child.x, child.y, child.width, child.height);

							if (child.is3dRotation())
							{
								child.resetTransformChild(batch);
							}
						}
						child.draw(batch, parentAlpha);
					}
					else
					{
						if (child.is3dRotation())
						{
							child.applyTransformChild(batch);
						}

						if (child.background9 != null)
						{
							batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
							child.background9.draw(batch, child.x, child.y, child.width, child.height);
						}
						child.draw(batch, parentAlpha);
						if (child.is3dRotation())
						{
							child.resetTransformChild(batch);
						}
					}
				}

				// The front is hidden in iPhone style, so the visibility checks skip it and this
				// pass draws it regardless.
				if (folder_front.region != null)
				{
					if (folder_style == folder_iphone_style)
					{
						if (folder_front.is3dRotation())
						{
							folder_front.applyTransformChild(batch);
						}
						
						if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel)
						{
							TextureRegion region = folder_front.region;
						}
						folder_front.draw(batch, parentAlpha);
						if (folder_front.is3dRotation())
						{
							folder_front.resetTransformChild(batch);
						}
					}
				}
				
				for (int i = children.size() - 1; i > 0; i--)
				{
					child = children.get(i);
					if (!child.visible)
						continue;

					if (child instanceof ViewGroup3D)
					{
						if (child.background9 != null)
						{
							if (child.is3dRotation())
							{
								child.applyTransformChild(batch);
							}

							batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
							child.background9.draw(batch, child.x, child.y, child.width, child.height);

							if (child.is3dRotation())
							{
								child.resetTransformChild(batch);
							}
						}
						child.draw(batch, parentAlpha);
					}
					else
					{
						if (child.is3dRotation())
						{
							child.applyTransformChild(batch);
						}

						if (child.background9 != null)
						{
							batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
							child.background9.draw(batch, child.x, child.y, child.width, child.height);
						}
						// While not closed, non-group children use this icon's alpha instead of
						// the inherited one.
						if(getStatus() != 1)
							child.draw(batch, color.a);
						else
							child.draw(batch, parentAlpha);
						if (child.is3dRotation())
						{
							child.resetTransformChild(batch);
						}
					}
				}
			}
			else
			{
				// Without transform, children are in parent space. This icon's position is zeroed
				// and each child is shifted by it while drawing, then everything is restored.
				float offsetX = this.x, offsetY = this.y;
				this.x = 0;
				this.y = 0;
				child = children.get(0);
				if (child.visible)
				{
					child.x += offsetX;
					child.y += offsetY;
					if (child.background9 != null)
					{
						batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
						child.background9.draw(batch, child.x, child.y, child.width, child.height);
					}
					child.draw(batch, parentAlpha);
					child.x -= offsetX;
					child.y -= offsetY;
				}

				// Draws the front at its region size, raised by the difference between the stored
				// front height and the view height.
				if (folder_front.region != null && folder_style == folder_iphone_style)
				{
					batch.draw(folder_front.region, (int) (offsetX + folder_front.x),
							(int) (offsetY + folder_front.y + folder_front_height - folder_front.getHeight()));
				}

				for (int i = children.size() - 1; i > 0; i--)
				{
					child = children.get(i);
					if (!child.visible)
						continue;

					child.x += offsetX;
					child.y += offsetY;
					if (child.background9 != null)
					{
						batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
						child.background9.draw(batch, child.x, child.y, child.width, child.height);
					}
					child.draw(batch, parentAlpha);
					child.x -= offsetX;
					child.y -= offsetY;
				}
				this.x = offsetX;
				this.y = offsetY;
			}
		}
	}
	
	@Override
	public void setBackgroud(NinePatch ninePatch)
	{
		// Background changes are ignored while the close animation runs.
		if (bAnimate)
			return;

		super.setBackgroud(ninePatch);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
		// Snaps the position to whole pixels before anything is drawn.
		this.x = Math.round(x);
		this.y = Math.round(y);

		float offsetX = this.x, offsetY = this.y;
		
		// Bubble mode flushes the batch and hands the whole drawing to BubbleAnimationManager.
		if(DefaultLayout.enable_Bubble_Animation && this.renderMode == 1){
			batch.end();
			batch.begin();
			BubbleAnimationManager.getInstance().showAnimation(batch, parentAlpha, this);
			return;
		}
		if (transform)
		{
			applyTransform(batch);

			if(titleTexture!=null && bDisplayFolderName 
					&& (!DefaultLayout.enable_Bubble_Animation || (DefaultLayout.enable_Bubble_Animation && !BubbleAnimationManager.getInstance().isBubbleAnimationState(this))))
				batch.draw(titleTexture, (int) folder_front.x, (int) (folder_front.y), titleTexture.getRegionWidth(),
						titleTexture.getRegionHeight());

			drawChildren(batch, parentAlpha);

			if(DefaultLayout.enable_OperateFolder){
				DynamicEntryHandle.getIcon3DHandle().drawHotIcon(batch, FolderIcon3D.this);
			}
			
			if(DefaultLayout.enable_new_particle && Desktop3DListener.currentParticleType != null)
				newDrawParticle(batch);

			resetTransform(batch);

		}
		else{
			if(titleTexture!=null && bDisplayFolderName){
			    if(DefaultLayout.longclick_icon_to_uninstall){
                    batch.draw(titleTexture, (int) (offsetX + folder_front.x), (int) (offsetY + folder_front.y), 
                    		   titleTexture.getRegionWidth() / 2, titleTexture.getRegionHeight() / 2,
                               titleTexture.getRegionWidth(), titleTexture.getRegionHeight(), 
                               getScaleX(), getScaleY(), getRotation());
                }
                else{
                	if(!DefaultLayout.enable_Bubble_Animation || (DefaultLayout.enable_Bubble_Animation && !BubbleAnimationManager.getInstance().isBubbleAnimationState(this)))
                		batch.draw(titleTexture, (int) (offsetX + folder_front.x), (int) (offsetY + folder_front.y), 
                               titleTexture.getRegionWidth(), titleTexture.getRegionHeight());
                }
           }
			drawParticleEffect(batch);
			super.draw(batch, parentAlpha);
			
			if(DefaultLayout.enable_OperateFolder){
				DynamicEntryHandle.getIcon3DHandle().drawHotIcon(batch, FolderIcon3D.this);
			}
			if (DefaultLayout.enable_new_particle && Desktop3DListener.currentParticleType != null) 
				newDrawParticle(batch);
		}
	}
	
	private void drawParticleEffect(SpriteBatch batch)
	{
		if(DefaultLayout.enable_particle && ParticleManager.particleManagerEnable){
			if(ParticleManager.dropEnable){
				Tween tween = getTween();
				if (tween != null)
				{
					float[] targetValues = tween.getTargetValues();
					float iconHeight = Utils3D.getIconBmpHeight();
					float targetCenterX = targetValues[0] + width / 2;
					float targetCenterY = targetValues[1] + (height - iconHeight) + iconHeight / 2;
					float curCenterX = x + width / 2;
					float curCenterY = y + (height - iconHeight) + iconHeight / 2;
					if (Math.abs(curCenterX - targetCenterX) < 2f || Math.abs(curCenterY - targetCenterY) < 2f)
					{
						stopParticle("drop");
						startParticle("drop", targetCenterX, targetCenterY);
						ParticleManager.dropEnable = false;
					}
				}
			}
			drawParticle(batch);
		}
	}
		
	private void blurInitial()
	{
			//将3dworkspace离屏渲染，保存至fbo.
			if (shader == null)
			{
				shader = createDefaultShader();
			}
			
			if (blurInitialised == false)
			{
				int fboWidth = (int)(Gdx.graphics.getWidth() * DefaultLayout.fboScale);
				int fboHeight = (int)(Gdx.graphics.getHeight() * DefaultLayout.fboScale);
				/*frameBuffer类，例如创建一个（alpha,colorbuffer,depth and stencil buffers）*/
				fbo = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
				fbo2 = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
				// The negative height flips the region vertically, because frame-buffer color
				// textures are stored upside down.
				fboRegion = new TextureRegion(fbo.getColorBufferTexture(), 0, fbo.getHeight(), fbo.getWidth(), -fbo.getHeight());
				fboRegion2 = new TextureRegion(fbo2.getColorBufferTexture(), 0, fbo2.getHeight(), fbo2.getWidth(), -fbo2.getHeight());
				if (blurBatch == null)
				{
					Matrix4 pMat = new Matrix4();
					/*,使用平行投影时确定视景体*/
					pMat.setToOrtho2D(0, 0, fboWidth, fboHeight);
					blurBatch = new SpriteBatch();
					blurBatch.setProjectionMatrix(pMat);
					blurBatch.setShader(shader);
				}
				
				blurInitialised = true;
				captureCurScreen = true;
				blurCount = 0;
			}
	}
	
	private void blurFree()
	{
		blurInitialised = false;
		blurCompleted = true;
		if(blurredView != null){
			blurredView.remove();
			blurredView.dispose();
			blurredView = null;
		}
		if (blurBatch != null)
		{
			blurBatch.dispose();
			blurBatch = null;
		}
		if (fbo != null)
		{
			fbo.dispose();
			fbo = null;
		}
		if (fbo2 != null)
		{
			fbo2.dispose();
			fbo2 = null;
		}
		if (fboRegion != null && fboRegion.getTexture() != null)
		{
			fboRegion.getTexture().dispose();
			fboRegion = null;
		}
		if (fboRegion2 != null && fboRegion2.getTexture() != null)
		{
			fboRegion2.getTexture().dispose();
			fboRegion2 = null;
		}
	}

	public static ShaderProgram createDefaultShader()
	{
		/* 初始化shader*/
		if(!ThemeManager.getInstance().getBoolean("miui_v5_folder",false) && !DefaultLayout.miui_v5_folder || !DefaultLayout.blur_enable)
			return null;
		
		FileHandle vShader = null;
		FileHandle fShader = null;
		
		vShader = Gdx.files.internal("theme/folder/blur.vert.txt");
		fShader = Gdx.files.internal("theme/folder/blur.frag.txt");
		
		String vShaderString = vShader.readString();
		String fShaderString = fShader.readString();
		ShaderProgram shader = new ShaderProgram(vShaderString, fShaderString);
		if (shader.isCompiled() == false)
		{
			throw new IllegalArgumentException("couldn't compile shader : " + shader.getLog());
		}
		return shader;
	}
	
	public void renderTo(FrameBuffer src, FrameBuffer des)
	{
		if (des != null)
		{
			des.begin();  //prepare FBO for rendering, 
		}

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);// clear the color buffer, whilst keeping other buffers untouched
		if (des == null)
		{
			Gdx.gl.glClearColor(0f, 0f, 0f, 0.1f);// 设定清屏颜色[R,G,B,A]
		}
		blurBatch.begin();   //------------------------------------------------------------ batch 开始
		TextureRegion region = null; 
		shader.setUniformf("xStep", 1.0f / (float) fbo.getWidth());   
		shader.setUniformf("yStep", 1.0f / (float) fbo.getHeight());
		shader.setUniformf("radius", DefaultLayout.blurRadius);
		if (src == fbo)   // fbo --> fbo2   （1）横向
		{
			region = fboRegion;
			shader.setUniformi("vertical", 0);
		}
		else if (src == fbo2)    // 2 --> 1   （2）纵向
		{
			region = fboRegion2;
			shader.setUniformi("vertical", 1);
		}
		
		blurBatch.draw(region, 0, 0);
		
		blurBatch.end();//-------------------------------------------------------------------- batch 结束
		
		if (des != null)
		{
			des.end();
		}
	}
	
	public static void genWallpaperTextureRegion()
	{
		if(!ThemeManager.getInstance().getBoolean("miui_v5_folder",false) && !DefaultLayout.miui_v5_folder || !DefaultLayout.blur_enable || !DefaultLayout.blur_bg_enable)
			return;
		
		if(Gdx.app == null)
			return;

		// Texture creation needs the GL thread, so the work is posted through
		// Gdx.app.postRunnable.
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run(){
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(garteTraLauncher.getInstance());
				WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
				if (wallpaperInfo != null)
				{
					// live wallpaper
					FolderIcon3D.liveWallpaperActive = true;
					if (wallpaperTextureRegion != null)
					{
						Texture t = wallpaperTextureRegion.getTexture();
						if (t != null)
							t.dispose();
						wallpaperTextureRegion = null;
					}

					if (translucentBg == null)
					{
						String bg_name = "theme/pack_source/translucent-black.png";
						Bitmap bmp = ThemeManager.getInstance().getBitmap(bg_name);
						// Converted to ARGB_8888 before becoming a texture.
						if (bmp.getConfig() != Bitmap.Config.ARGB_8888)
							bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
						Texture t = new BitmapTexture(bmp);
						translucentBg = new NinePatch(new TextureRegion(t), 1, 1, 1, 1);
						bmp.recycle();
					}
				}
				else
				{
					// static wallpaper
					FolderIcon3D.liveWallpaperActive = false;
					
					Drawable drawable = wallpaperManager.getDrawable();
					Bitmap wallpaperBitmap = ((BitmapDrawable)drawable).getBitmap();
					BitmapTexture texture = new BitmapTexture(wallpaperBitmap);
					WallpaperManagerBase.getInstance(garteTraLauncher.getInstance()).recycleWallpaperDrawableAndForget();
					if (wallpaperTextureRegion == null)
					{
						wallpaperTextureRegion = new TextureRegion();
					}
					Texture t = wallpaperTextureRegion.getTexture();
					if (t != null)
					{
						t.dispose();
					}
					wallpaperTextureRegion.setRegion(texture);
				}
			}
		});
	}

	public void calcWallpaperOffset()
	{
		if (!DefaultLayout.blur_bg_enable || wallpaperTextureRegion == null)
		{
			return;
		}
		else
		{
			int wpWidth = wallpaperTextureRegion.getTexture().getWidth();
			int screenWidth = UtilsBase.getScreenWidth();
			if (wpWidth > screenWidth)
			{
				int curScreen = garteTraLauncher.getInstance().getCurrentScreen();
				int screenNum = garteTraLauncher.getInstance().getScreenCount();
				int gapWidth = wpWidth - screenWidth;
				wpOffsetX = -(int) ((float) gapWidth * curScreen / (screenNum - 1));
			}
			else
			{
				wpOffsetX = 0;
			}
		}
	}
	public void miuiV5FolderBlurFinish()
	{
		blurBegin = false;
		if(blurCount < DefaultLayout.blurInterate<<1)
		{
			blurCompleted = false;
		}
		else
		{
			if(blurredView == null)
			{
				Root3D root = garteTraLauncher.getInstance().getD3dListener().getRoot();
				Workspace3D workspace = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
				float scaleFactor = 1.0f / DefaultLayout.fboScale;
				blurredView = new ImageView3D("blurredView", fboRegion);
				blurredView.setScale(scaleFactor, scaleFactor);
				blurredView.show();
				// Scaled by 1 / fboScale and placed at screen/2 - width/2, e.g. screen 1080 and
				// width 270 give x 405, centred on 540.
				blurredView.setPosition(blurredView.getWidth() / 2 + (Gdx.graphics.getWidth() / 2 - blurredView.getWidth()), blurredView.getHeight() / 2 + (Gdx.graphics.getHeight() / 2 - blurredView.getHeight()));

				if(Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.EditMode)
				{
					root.transform = false;
					root.setScale(1, 1);
					root.hideOtherView();

					Log.e("FolderIcon3D","MiuiV5FolderBlurFinish root.scaleX:"+root.scaleX+" scaleY:"+root.scaleY);
					this.addViewAt(mFolderIndex, mFolder);
					
					
					this.addView(blurredView);
				}
				else
				{
					root.transform = false;
					root.hideOtherView();
					root.addViewBefore(workspace, blurredView);
					root.addView(mFolder);
					mFolder.requestFocus();
				}
			}
		}
	}
	public int getViewIndex(View3D view)
	{
		return children.indexOf(view);
	}

	public TextureRegion getTitleTextureRegion()
	{
		return titleTexture;
	}

	public ImageView3D getFolderFront()
	{
		return folder_front;
	}
	
	public void superDraw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}
	
	public void startWaveAnimationInOpenedFolder()
	{
		for (int j = 0; j < mFolder.getChildCount(); j++)
		{
			View3D child = mFolder.getChildAt(j);
			if (child instanceof FolderGridViewBase3D)
			{
				FolderGridViewBase3D mGridView3D = (FolderGridViewBase3D) child;
				if (mGridView3D.getChildCount() == 0)
					return;
				for (int k = 0; k < mGridView3D.getChildCount(); k++)
				{
					View3D mView3D = mGridView3D.getChildAt(k);
					
					int mCurViewRow = -1;
					int mDelayStep = -1;
					if (mView3D instanceof Icon3D)
					{
						Icon3D mIcon3D = (Icon3D) mView3D;
						mCurViewRow = mIcon3D.getItemInfo().screen / R3D.folder_group_child_count_x;
						mDelayStep = mCurViewRow;
						mIcon3D.startWaveAnimation(true,mDelayStep);
					}
					else if (mView3D instanceof WidgetIcon)
					{
						WidgetIcon mWidgetIcon = (WidgetIcon) mView3D;
						mCurViewRow = mWidgetIcon.getItemInfo().screen / R3D.folder_group_child_count_x;
						mDelayStep = mCurViewRow;
						mWidgetIcon.startWaveAnimation(true,mDelayStep);
					}
				}
			}
		}

	}
	
	public void stopWaveAnimationInOpenedFolder()
	{
		for (int j = 0; j < mFolder.getChildCount(); j++)
		{
			View3D child = mFolder.getChildAt(j);
			if (child instanceof FolderGridViewBase3D)
			{
				FolderGridViewBase3D mGridView3D = (FolderGridViewBase3D) child;
				if (mGridView3D.getChildCount() == 0)
					return;
				for (int k = 0; k < mGridView3D.getChildCount(); k++)
				{
					View3D mView3D = mGridView3D.getChildAt(k);
					if (mView3D instanceof Icon3D)
					{
						Icon3D mIcon3D = (Icon3D) mView3D;	
						mIcon3D.stopWaveAnimation();
					}
					else if (mView3D instanceof WidgetIcon)
					{
						WidgetIcon mWidgetIcon = (WidgetIcon) mView3D;
						mWidgetIcon.stopWaveAnimation();
					}
				}
			}
		}

	}

	@Override
	public void startWaveAnimation(boolean wave,int mDelayStep)
	{
		if (mIsWave == wave)
		{
			return;
		}
		else
		{	
			mIsWave = wave;
			if (wave)
			{
				if (mWaveAnimationTween != null)
				{
					mWaveAnimationTween.free();
				}
				float mDuration = 0.17f;
				float scale = 1.09f;
				float mDelayTime = (mDelayStep*0.17f)/R3D.Workspace_cellCountY;
				int data = 0;
				mWaveAnimationTween = startTween(3,Linear.INOUT,mDuration,scale,scale,0).delay(mDelayTime).setUserData(data).setCallback(this);
			}
			else
			{
				if (mWaveAnimationTween != null)
				{
					mWaveAnimationTween.free();
				}
				mWaveAnimationTween = null;
				this.setScale(1, 1);
			}
		}
	}
	
	@Override
	public void stopWaveAnimation()
	{
		mIsWave = false;
		
		if (mWaveAnimationTween != null)
		{
			mWaveAnimationTween.free();
		}
		mWaveAnimationTween = null;
		
		if(getParent() instanceof FolderIcon3D)
		{
			this.setScale(R3D.folder_icon_scale_factor/100f, R3D.folder_icon_scale_factor/100f);
		}else{
			this.setScale(1, 1);
		}
	}

	@Override
	public View3D clone_2()
	{
		FolderIcon3D icon = new FolderIcon3D(name, mInfo);
		if(background9!=null)
			icon.setBackgroud(background9);
		for (int i = 0; i<children.size(); i++)
		{
			View3D mView3D = children.get(i);
			if(mView3D instanceof Icon3D)
			{
				Icon3D mIcon3D = ((Icon3D)mView3D).clone_3();
				icon.addView(mIcon3D);
			}
			else if(mView3D instanceof NFlagView3D)
			{
				NFlagView3D mNFlagView3D  = ((NFlagView3D)mView3D).clone_2();
				DynamicEntryHandle.getIcon3DHandle().setNFlagView3DPosition(icon, mNFlagView3D);
				icon.addView(mNFlagView3D);
			}
			else{
				icon.addView(mView3D.clone_2());
			}
		}
		return icon;
	}
	public boolean isbDisplayFolderName()
	{
		return bDisplayFolderName;
	}

	public void setbDisplayFolderName(boolean bDisplayFolderName)
	{
		this.bDisplayFolderName = bDisplayFolderName;
	}
	
	public void addNewIcon(boolean folderOpened)
	{
		if (mInfo.folderid == null)
			return;
		
		int curFolderNum = mInfo.contents.size();
		int folder_max_num = R3D.folder_max_num;

		ShortcutInfo sInfo = DynamicEntryHandle.getProcessHandle().getShortcutFromDynamicFolder(mInfo);
		if (sInfo == null)
			return;
		Icon3D icon = new Icon3D(sInfo.title.toString(), R3D.findRegion(sInfo));
		icon.setItemInfo(sInfo);
		if (folderOpened)
		{
			addIcon(icon);
		}
		else
		{
			if (icon.getHeight() == getIconBmpHeight())
			{
				changeOrigin(icon);
			}
			changeTextureRegion(icon, getIconBmpHeight());

			addFolderView(icon);
		}
	}
	
	public int getStatus(){	
		// Status lives on mInfo, so every view built from the same info sees the same value.
		return mInfo.getStatus();
	}
	
	public void setStatus(int bStatus){
		mInfo.setStatus(bStatus);
	}
	
	public void shake(boolean shake)
	{
		if (isShake == shake)
			return;
		isShake = shake;
		if (shake)
		{
			if (shakeAnimation != null)
				shakeAnimation.free();

			if (DefaultLayout.longclick_icon_to_uninstall)
			{
				Double d = Math.random();
				shakeTime = (float) (d * 0.03f + 0.09f);
				shakeAnimation = startTween(4, Linear.INOUT, shakeTime, SHAKE_ROTATE_ANGLE, 0, 0).setCallback(this);
			}
			else
			{
				float scale = SHAKE_SCALE_MIN;
				int data = 0;
				float mShakeTime = MathUtils.random(FIRST_SHAKE_TIME_MIN, FIRST_SHAKE_TIME_MAX);
				shakeAnimation = startTween(3, Linear.INOUT, mShakeTime, scale, scale, 0).setUserData(data).setCallback(this);
			}
		}
		else
		{
			if (shakeAnimation != null)
				shakeAnimation.free();
			shakeAnimation = null;
			if (DefaultLayout.longclick_icon_to_uninstall)
			{
				this.setRotation(0);
			}
			else
			{
				this.setScale(1, 1);
			}
		}
	}

	public void resetShakeStatus()
	{
		// exit wave state;
		isShake = false;
		if (shakeAnimation != null)
			shakeAnimation.free();
		shakeAnimation = null;
		
		if (DefaultLayout.longclick_icon_to_uninstall)
		{
			this.setRotation(0);
		}
		else
		{
			this.setScale(1, 1);
		}
	}
	public boolean isShake = false;
	private Tween shakeAnimation = null;
	private static final float SHAKE_ROTATE_ANGLE = 5.0f;
	private Tween mWaveAnimationTween = null;
	private Tween mFolderLargeTween = null;
	private Tween mFolderSmallTween = null;
	public static TextureRegion uninstallTexture;
	protected static int stateIconWidth, stateIconHeight;
	public static final int MSG_FOLDERICON_BREAK_UP_SELF_IN_APPLIST = 1011;

	private float shakeTime = 0.25f;
	private static final float SHAKE_SCALE_MIN = 0.95f;
	private static final float FIRST_SHAKE_TIME_MAX = 2.5f;
	private static final float FIRST_SHAKE_TIME_MIN = 0.05f;

	public boolean uninstall = false;
	/**
	 * getMode() == 0 turns on the uninstall shake in the drop, open and close paths.
	 */
	private static int Mode_2 = 1;
	private static int PreMode = 1;

	public static void setMode(int mode)
	{
		Mode_2 = mode;
	}

	public static int getMode()
	{
		return Mode_2;
	}

	public static void setPreMode(int Premode)
	{
		PreMode = Premode;
	}

	public static int getPreMode()
	{
		return PreMode;
	}

	public void showUninstall()
	{
		uninstall = true;
		shake(true);
	}

	public void clearState()
	{
		uninstall = false;
		resetShakeStatus();
	}
	
	
	ArrayList<Tween> listTween = new ArrayList<Tween>();

	/**
	 * Runs when the class loads, starting the wallpaper load early when MIUI v5 blur is on.
	 */
	static
	{
		if ((ThemeManager.getInstance().getBoolean("miui_v5_folder", false) || DefaultLayout.miui_v5_folder)
				&& DefaultLayout.blur_enable)
		{
			genWallpaperTextureRegion();
		}
	}

	@Override
	public Tween startTween(int tweenType, TweenEquation tweenEquation, float duration, float target1,
                            float target2, float target3){
		Tween tween = super.startTween(tweenType, tweenEquation, duration, target1, target2,
		target3);
		if(!listTween.contains(tween)){
			listTween.add(tween);
		}
		return tween;
	}
	
	private void stopFolderTween(){
		// Frees each recorded tween, then empties the list.
		for (Tween tween : listTween) {
			if (tween != null) {
				tween.free();
				tween =null;
			}
		}
		listTween.clear();
	}
}
