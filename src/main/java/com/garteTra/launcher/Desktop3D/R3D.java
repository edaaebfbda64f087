/*
 * Resolves every desktop metric once, when the class loads, through a chain of helpers. value asks
 * the theme for an int, dp and sp first turn a default in scaled units into pixels, and integer
 * and string try the app's resources. Static fields initialise in order, so later values such as
 * cell sizes read earlier ones, and the static block hands the icon metrics to Utils3D only after
 * they are set. The methods below find icon and theme-image regions in TextureManager, packing
 * them on first request under a key built from the item or image name.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.landalia.unilauncher.R;

/**
 * The desktop's sizes, counts, colours and names, and its texture regions. Each value is the
 * theme config's entry of the same name (ThemeManager) when it has one, else the app resource of
 * that name, else a default for the screen (sizes in pixels). Filled when the class loads, before
 * any list reads them.
 */
public class R3D {
	private static final String TAG = "R3D";
	/** Theme folders whose images are packed on demand under their file name (findRegion). */
	private static final String[] IMAGE_DIRS = { "theme/pack_source/", "theme/hotseatbar/", "theme/iconbg/",
			"theme/folder/", "theme/miui_source/", "theme/uishowfolder/", "theme/uishowfolder/category/",
			"theme/widget/", "theme/dragmove/", "theme/memclearview/", "theme/search/" };

	/**
	 * Read when the class loads, so garteTraApplication.ctx must be set before anything touches
	 * R3D.
	 */
	private static final Context context = garteTraApplication.ctx;
	/**
	 * The system's density, used for every dp default below.
	 */
	private static final float density = Resources.getSystem().getDisplayMetrics().density;

	// workspace and icons
	public static final int Workspace_cellCountX = integer("Workspace_cellCountX", R.integer.Workspace_cellCountX, 4);
	public static final int Workspace_cellCountY = integer("Workspace_cellCountY", R.integer.Workspace_cellCountY, 4);
	public static final int hot_obj_height = dp("hot_obj_height", 80);
	/**
	 * Example: a 720-px screen with 4 columns gives a default of 180 px per cell.
	 */
	public static final int Workspace_cell_each_width = value("Workspace_cell_each_width",
			UtilsBase.getScreenWidth() / Workspace_cellCountX);
	public static final int Workspace_cell_each_height = value("Workspace_cell_each_height",
			(UtilsBase.getScreenHeight() - hot_obj_height - px(32)) / Workspace_cellCountY);
	/**
	 * Defaults to the cell step above unless the theme sets its own.
	 */
	public static final int workspace_cell_width = value("workspace_cell_width", Workspace_cell_each_width);
	public static final int workspace_cell_height = value("workspace_cell_height", Workspace_cell_each_height);
	/**
	 * Defaults to the platform's launcher icon size.
	 */
	public static final int app_icon_size = value("app_icon_size", systemIconSize());
	public static final int icon_title_font = sp("icon_title_font", 12);
	public static final int icon_bg_num = integer("icon_bg_num", R.integer.icon_bg_num, 0);
	public static final int icon_shadow_radius = dp("icon_shadow_radius", 2);
	public static final int font_shadow_offset_radius = dp("font_shadow_offset_radius", 2);
	public static final int font_shadow_offset_x = dp("font_shadow_offset_x", 0);
	public static final int font_shadow_offset_y = dp("font_shadow_offset_y", 1);
	/**
	 * An ARGB colour; the theme may replace it with its own int.
	 */
	public static final int font_shadow_offset_color = value("font_shadow_offset_color", 0xaa000000);
	public static final int def_layout_y = dp("def_layout_y", 0);
	public static final int hotseat_dockbar_icon_number = value("hotseat_dockbar_icon_number", 4);
	public static final int vibrator_duration = value("vibrator_duration", 30);
	/**
	 * Example: four 180-px columns give 720 px, one full row.
	 */
	public static final int sidebar_widget_w = value("sidebar_widget_w", Workspace_cell_each_width * Workspace_cellCountX);
	/**
	 * Two cell heights by default.
	 */
	public static final int sidebar_widget_h = value("sidebar_widget_h", Workspace_cell_each_height * 2);
	public static final int app_widget3d_gap = dp("app_widget3d_gap", 8);
	public static final int miui_widget_indicator_height = dp("miui_widget_indicator_height", 16);

	// folders
	public static final int folder_transform_num = integer("folder_transform_num", R.integer.folder_transform_num, 4);
	public static final int folder_icon_row_num = integer("folder_icon_row_num", R.integer.folder_icon_row_num, 2);
	/** Percent of an icon's size that its preview in a folder icon has. */
	public static final int folder_icon_scale_factor = integer("folder_icon_scale_factor",
			R.integer.folder_icon_scale_factor, 40);
	public static final int folder_group_child_count_x = integer("folder_group_child_count_x",
			R.integer.folder_group_child_count_x, 4);
	public static final int folder_max_num = value("folder_max_num", 16);
	/**
	 * Defaults to a workspace cell's height, which must therefore be set above this line.
	 */
	public static final int folder_front_height = value("folder_front_height", workspace_cell_height);
	public static final int folder_back_width = value("folder_back_width", app_icon_size);
	public static final int folder_back_height = value("folder_back_height", app_icon_size);
	public static final int folder_icon_rotation_offsetx = dp("folder_icon_rotation_offsetx", 0);
	public static final int folder_icon_rotation_offsety = dp("folder_icon_rotation_offsety", 0);
	public static final int folder_group_top_round = dp("folder_group_top_round", 16);
	public static final int folder_group_bottom_round = dp("folder_group_bottom_round", 16);
	public static final int folder_group_text_height = dp("folder_group_text_height", 40);
	public static final int folder_title_color = value("folder_title_color", 0xffffffff);
	public static final int inputBg_margin_left = dp("inputBg_margin_left", 16);

	// search bar and list
	public static final int search_bar_height = dp("search_bar_height", 48);
	public static final int searchbar_top_padding = dp("searchbar_top_padding", 8);
	public static final int searchbar_left_padding = dp("searchbar_left_padding", 8);
	/**
	 * Example: a 720-px screen at density 2 with 16-px padding on each side gives 688 px.
	 */
	public static final int searchbar_width = value("searchbar_width", UtilsBase.getScreenWidth() - 2 * searchbar_left_padding);
	public static final int searchbar_height = value("searchbar_height", search_bar_height);
	public static final int search_list_margin_top = dp("search_list_margin_top", 8);
	public static final int search_list_margin = dp("search_list_margin", 8);
	public static final int search_title_color = value("search_title_color", 0xffffffff);

	// memory clean
	public static final int memclear_bg_width = value("memclear_bg_width", UtilsBase.getScreenWidth() * 4 / 5);
	public static final int memclear_bg_height = dp("memclear_bg_height", 200);
	public static final int memclear_recent_app_item_width = dp("memclear_recent_app_item_width", 64);
	public static final int memclear_recent_app_item_height = dp("memclear_recent_app_item_height", 80);
	public static final int memclear_recent_app_item_left_margin = dp("memclear_recent_app_item_left_margin", 8);
	/**
	 * Read as a float from the theme, with no resource fallback.
	 */
	public static final float memclear_recent_app_item_size_scale = ThemeManager.getInstance().getFloat(
			"memclear_recent_app_item_size_scale", 0.8f);

	// the edit mode's bottom bar and its tabs
	public static final int BottomBarHeight = dp("BottomBarHeight", 160);
	public static final int TabBarHeight = dp("TabBarHeight", 40);
	public static final int BottomBarIconWidth_Theme = dp("BottomBarIconWidth_Theme", 72);
	public static final int BottomBarIconHeight_Theme = dp("BottomBarIconHeight_Theme", 96);
	public static final int BottomBarTitle1Width_Theme = dp("BottomBarTitle1Width_Theme", 72);
	public static final int BottomBarTitle1Size_Theme = sp("BottomBarTitle1Size_Theme", 12);
	public static final int BottomBarHorizontalPadding_Theme = dp("BottomBarHorizontalPadding_Theme", 8);
	public static final int BottomBarVerticalGap1_Theme = dp("BottomBarVerticalGap1_Theme", 4);
	public static final int BottomBarIconMarqueeHorizontalPadding_Theme = dp("BottomBarIconMarqueeHorizontalPadding_Theme", 4);
	public static final int BottomBarIconMarqueeVerticalPadding_Theme = dp("BottomBarIconMarqueeVerticalPadding_Theme", 4);
	public static final int BottomBarIconMarqueeHorizontalOffset_Theme = dp("BottomBarIconMarqueeHorizontalOffset_Theme", 0);
	public static final int BottomBarIconMarqueeVerticalOffset_Theme = dp("BottomBarIconMarqueeVerticalOffset_Theme", 0);
	public static final int BottomBarIconWidth_Wallpaper = dp("BottomBarIconWidth_Wallpaper", 72);
	public static final int BottomBarIconHeight_Wallpaper = dp("BottomBarIconHeight_Wallpaper", 96);
	public static final int BottomBarHorizontalPadding_Wallpaper = dp("BottomBarHorizontalPadding_Wallpaper", 8);
	public static final int BottomBarVerticalGap1_Wallpaper = dp("BottomBarVerticalGap1_Wallpaper", 4);
	public static final int BottomBarIconWidth_Widget = dp("BottomBarIconWidth_Widget", 56);
	public static final int BottomBarIconHeight_Widget = dp("BottomBarIconHeight_Widget", 56);
	public static final int BottomBarTitle1Width_Widget = dp("BottomBarTitle1Width_Widget", 72);
	public static final int BottomBarTitle1Size_Widget = sp("BottomBarTitle1Size_Widget", 12);
	public static final int BottomBarTitle2Width_Widget = dp("BottomBarTitle2Width_Widget", 72);
	public static final int BottomBarTitle2Size_Widget = sp("BottomBarTitle2Size_Widget", 10);
	public static final int BottomBarHorizontalPadding_Widget = dp("BottomBarHorizontalPadding_Widget", 8);
	public static final int BottomBarVerticalGap1_Widget = dp("BottomBarVerticalGap1_Widget", 4);
	public static final int BottomBarVerticalGap2_Widget = dp("BottomBarVerticalGap2_Widget", 2);
	public static final int BottomBarIconWidth_Effect = dp("BottomBarIconWidth_Effect", 56);
	public static final int BottomBarIconHeight_Effect = dp("BottomBarIconHeight_Effect", 56);
	public static final int BottomBarTitle1Width_Effect = dp("BottomBarTitle1Width_Effect", 72);
	public static final int BottomBarTitle1Size_Effect = sp("BottomBarTitle1Size_Effect", 12);
	public static final int BottomBarHorizontalPadding_Effect = dp("BottomBarHorizontalPadding_Effect", 8);
	public static final int BottomBarVerticalGap1_Effect = dp("BottomBarVerticalGap1_Effect", 4);
	public static final int BottomBarIconWidth_Space = dp("BottomBarIconWidth_Space", 56);
	public static final int BottomBarIconHeight_Space = dp("BottomBarIconHeight_Space", 56);
	public static final int BottomBarTitle1Width_Space = dp("BottomBarTitle1Width_Space", 72);
	public static final int BottomBarTitle1Size_Space = sp("BottomBarTitle1Size_Space", 12);
	public static final int BottomBarHorizontalPadding_Space = dp("BottomBarHorizontalPadding_Space", 8);
	public static final int BottomBarVerticalGap1_Space = dp("BottomBarVerticalGap1_Space", 4);
	public static final int BottomBarIconWidth_Magic = dp("BottomBarIconWidth_Magic", 56);
	public static final int BottomBarIconHeight_Magic = dp("BottomBarIconHeight_Magic", 56);
	public static final int BottomBarTitle1Width_Magic = dp("BottomBarTitle1Width_Magic", 72);
	public static final int BottomBarTitle1Size_Magic = sp("BottomBarTitle1Size_Magic", 12);
	public static final int BottomBarHorizontalPadding_Magic = dp("BottomBarHorizontalPadding_Magic", 8);
	public static final int BottomBarVerticalGap1_Magic = dp("BottomBarVerticalGap1_Magic", 4);
	public static final int BottomBarIconWidth_Weather = dp("BottomBarIconWidth_Weather", 56);
	public static final int BottomBarTitle1Width_Weather = dp("BottomBarTitle1Width_Weather", 72);
	public static final int BottomBarTitle1Size_Weather = sp("BottomBarTitle1Size_Weather", 12);
	public static final int BottomBarHorizontalPadding_Weather = dp("BottomBarHorizontalPadding_Weather", 8);
	public static final int BottomBarVerticalGap1_Weather = dp("BottomBarVerticalGap1_Weather", 4);

	// names (folder3D_name is compared by reference: one instance)
	public static final String folder3D_name = string(R.string.folder3D_name, "Folder");
	public static final String folder_name = string(R.string.folder_name, "Folder");
	public static final String folder3D_full = string(R.string.folder3D_full, "The folder is full");
	public static final String contact_name = string(R.string.contact_name, "Contacts");

	static {
		// Runs after the fields above are set, because static initialisers run in their written
		// order.
		Utils3D.setIconMetrics(workspace_cell_width, workspace_cell_height, app_icon_size, icon_title_font,
				font_shadow_offset_radius, font_shadow_offset_x, font_shadow_offset_y, font_shadow_offset_color);
	}

	// ---- resources

	public static int getDimens(int dimenId) {
		// A missing dimension is logged and counted as 0 instead of throwing; getFloatDimens and
		// getInt do the same.
		try {
			return context.getResources().getDimensionPixelSize(dimenId);
		} catch (Resources.NotFoundException e) {
			// The id is logged in hex to identify the missing entry.
			Log.w(TAG, "no dimen 0x" + Integer.toHexString(dimenId));
			return 0;
		}
	}

	public static float getFloatDimens(int dimenId) {
		try {
			return context.getResources().getDimension(dimenId);
		} catch (Resources.NotFoundException e) {
			Log.w(TAG, "no dimen 0x" + Integer.toHexString(dimenId));
			return 0;
		}
	}

	public static int getInt(int integerId) {
		try {
			return context.getResources().getInteger(integerId);
		} catch (Resources.NotFoundException e) {
			Log.w(TAG, "no integer 0x" + Integer.toHexString(integerId));
			return 0;
		}
	}

	public static String getString(int stringId) {
		// Unlike the getters above, a missing string throws Resources.NotFoundException to the
		// caller.
		return context.getResources().getString(stringId);
	}

	// ---- regions

	/** The name the item shows: its app's component for an app, else its title. */
	public static String getInfoName(ItemInfo info) {
		// An app item is named by its component's short string. A shortcut without a component,
		// and any other item, falls back to its title.
		if (info instanceof ShortcutInfo && ((ShortcutInfo) info).intent != null
				&& ((ShortcutInfo) info).intent.getComponent() != null)
			return ((ShortcutInfo) info).intent.getComponent().flattenToShortString();
		// A null title becomes an empty string rather than the text null.
		return info.title == null ? "" : info.title.toString();
	}

	/** The key of the item's icon texture: its name and its title (drawn into it). */
	private static String iconKey(ItemInfo info) {
		// The title is part of the key, so a renamed item gets a new texture instead of one drawn
		// with the old title; a null title adds the text null.
		return getInfoName(info) + "#" + info.title;
	}

	/** Packs the item's icon (from the icon cache) with its title (name, or the item's title when empty). */
	public static void pack(ShortcutInfo info, String name, boolean recycleIcon) {
		Bitmap icon = info.getIcon(garteTraApplication.mIconCache);
		if (icon == null)
			icon = IconCache.mDefaultIcon;
		// A null or empty name falls back to the item's title.
		String title = name != null && name.length() > 0 ? name : String.valueOf(info.title);
		Bitmap bmp = Utils3D.IconToPixmap3D(icon, title, Icon3D.getIconBg(), Icon3D.titleBg);
		pack(info, name, bmp, recycleIcon);
	}

	/** Packs the finished icon texture bmp (consumed) as the item's icon. */
	public static void pack(ShortcutInfo info, String name, Bitmap bmp, boolean recycleIcon) {
		TextureManager.getInstance().pack(iconKey(info), bmp, true);
		// recycleIcon frees the item's own bitmap after packing, but never the shared default icon
		// or one already recycled.
		if (recycleIcon && info.mIcon != null && info.mIcon != IconCache.mDefaultIcon && !info.mIcon.isRecycled())
			info.mIcon.recycle();
	}

	/** The item's icon region, packed first when it is not yet (render thread). */
	public static AtlasRegion findRegion(ItemInfo info) {
		// Packing on a miss means later calls find the region directly. Items that are not
		// shortcuts return null when nothing was packed for them.
		AtlasRegion region = findMatchRegion(info);
		if (region == null && info instanceof ShortcutInfo) {
			pack((ShortcutInfo) info, "", false);
			// Looked up by key, since pack has just stored it there.
			region = find(iconKey(info));
		}
		return region;
	}

	/** The item's icon region if it was packed, else null. */
	public static AtlasRegion findMatchRegion(ItemInfo info) {
		return TextureManager.getInstance().hasPack(iconKey(info)) ? find(iconKey(info)) : null;
	}

	/** The region packed under key; a theme image of that name (see IMAGE_DIRS) is packed on first use. */
	public static AtlasRegion findRegion(String key) {
		TextureManager textures = TextureManager.getInstance();
		if (!textures.hasPack(key)) {
			ThemeManager theme = ThemeManager.getInstance();
			// The first folder holding the file wins. The search stops there even when the bitmap
			// fails to load.
			for (String dir : IMAGE_DIRS) {
				String path = dir + key + ".png";
				if (theme.isFileExist(path)) {
					Bitmap bmp = theme.getBitmap(path);
					if (bmp != null)
						textures.pack(key, bmp, true);
					break;
				}
			}
		}
		// find runs in both cases; when no folder had the image, the result is whatever
		// TextureManager holds under key.
		return find(key);
	}

	private static AtlasRegion find(String key) {
		TextureManager textures = TextureManager.getInstance();
		// TextureManager is updated before every lookup, including right after a pack.
		textures.update();
		return textures.findRegion(key);
	}

	/** True for the apps whose icon the theme replaces: they keep their size. */
	public static boolean doNotNeedScale(String packageName, String className) {
		// A missing name, or an icon cache not yet created, counts as not replaced.
		if (packageName == null || className == null || garteTraApplication.mIconCache == null)
			return false;
		return garteTraApplication.mIconCache.isIconReplace(new ComponentName(packageName, className));
	}

	// ---- filling the values

	private static int value(String name, int def) {
		// The theme's value for name, or def when the theme has none.
		return ThemeManager.getInstance().getInt(name, def);
	}

	private static int px(float dp) {
		// Example: 80 dp at density 1.5 gives 120 px.
		return Math.round(dp * density);
	}

	private static int dp(String name, float defDp) {
		return value(name, px(defDp));
	}

	private static int sp(String name, float defSp) {
		// Uses the scaled density, so the user's font size setting also enlarges these text sizes.
		return value(name, Math.round(defSp * Resources.getSystem().getDisplayMetrics().scaledDensity));
	}

	private static int integer(String name, int id, int def) {
		int res = def;
		try {
			// The resource value replaces the default, and the theme's value, read through value,
			// replaces both.
			res = context.getResources().getInteger(id);
		} catch (Resources.NotFoundException e) {
			// not in this build's resources: the default stands
		}
		return value(name, res);
	}

	private static String string(int id, String def) {
		try {
			return context.getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			return def;
		}
	}

	private static int systemIconSize() {
		// Truncated to whole pixels.
		return (int) Resources.getSystem().getDimension(android.R.dimen.app_icon_size);
	}
}
