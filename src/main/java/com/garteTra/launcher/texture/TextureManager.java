/*
 * Keeps one shared packer that bundles theme bitmaps into texture atlases, and hands out regions
 * from those atlases by key. init must run first, because it creates the packer, the atlas and the
 * replacement record; several methods check hasInit and do nothing until it has run. Bitmaps go
 * into the packer through pack or repack, update copies the packed pages into packerAtlas, and
 * findRegion reads regions back from that atlas. On a theme change, onThemeChanged keeps the
 * previous packer and atlas alive while a fresh pair serves the new theme, and onThemeChangeFinish
 * disposes the old pair.
 */
package com.garteTra.launcher.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.texture.BitmapPacker;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.app.LauncherBase;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Packs theme bitmaps into texture atlases and hands out their regions.
 */
public class TextureManager {
	
	/**
	 * Holds keys that repack replaced while packing was disabled; onThemeChanged clears it.
	 */
	private List <String> replacedRecord;// 替换过旧图记录
	private BitmapPacker packer;
	private TextureAtlas packerAtlas;
	
	/**
	 * Set only by onThemeChanged when packing is enabled, and kept until onThemeChangeFinish
	 * disposes it.
	 */
	private BitmapPacker oldPacker; // 切换主题时，如果需要打包，则需要这个东西缓存旧的
	private TextureAtlas oldPackerAtlas; // 缓存旧的
	
	private static TextureManager instance = null;
	private static final Object lock = new Object();
	
	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public static TextureManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TextureManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * findBitmap looks keys up here first and returns the stored bitmap while it is not recycled.
	 */
	public Map <String, Bitmap> map = new HashMap <String, Bitmap>();
	
	private boolean hasInit = false;
	private boolean enablePack = false;
	private LauncherBase launcher;
	private TextureFilter defaultFilter;
	private TextureFilter defaultMagFilter;
	private int cellWidth;
	private int cellHeight;
	
	// 打包所需参数
	public void init(LauncherBase launcher, TextureFilter defaultFilter, TextureFilter defaultMagFilter, int cellWidth, int cellHeight, boolean enablePack) {
		hasInit = true;
		this.enablePack = enablePack;
		this.launcher = launcher;
		this.defaultFilter = defaultFilter;
		this.defaultMagFilter = defaultMagFilter;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		
		// 替换记录
		replacedRecord = new ArrayList <String>();
		// 初始化 pack
		packerAtlas = new TextureAtlas();
		// The packer is given the application's data directory, with a trailing slash, as its
		// working path.
		packer = new BitmapPacker(launcher, 30, 1, false, defaultFilter, defaultMagFilter,
				cellWidth, cellHeight, enablePack, garteTraLauncher.mainThreadId, garteTraLauncher
						.getInstance().getApplicationInfo().dataDir
						+ "/");
	}
	
	public boolean hasInit() {
		return hasInit;
	}
	
	public boolean hasPack(String key) {
		if (!hasInit) return false;
		
		if (packer.getRect(key) != null) { return true; }
		
		return false;
	}
	
	public boolean hasPackValid(String key) {
		if (!hasInit) return false;
		
		// A rect packed with isDefault set still counts for hasPack but not here.
		if (packer.getRect(key) != null && !packer.getRect(key).isDefault) {
			return true;
		}
		
		return false;
	}
	
	// 根据传入的Bitmap创建一个TextureRegion对象
	public TextureRegion getTextureRegion(String key, Bitmap bitmap, boolean isSetLineFilter,
			boolean needRecycle) {
		TextureRegion textureRegion = null;
		
		if (bitmap == null || bitmap.isRecycled()) return null;
		
		// With packing on, the bitmap becomes a region of a shared atlas page; otherwise it gets a
		// texture of its own.
		if (DefaultLayout.enable_texture_pack)
		{
			pack(key, bitmap, needRecycle);
			// update must follow pack, or findRegion cannot yet see the new key in packerAtlas.
			update();
			setLineFilter(isSetLineFilter);
			textureRegion = findRegion(key);
			
		} else
		{
			textureRegion = new TextureRegion(new BitmapTexture(bitmap, needRecycle));
			
			if (isSetLineFilter) {
				textureRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
		
		return textureRegion;
	}
	
	public void pack(String key, Bitmap bitmap) {
		if (!hasInit) return;
		
		packer.pack(key, bitmap, false);
		
		// This overload always recycles the caller's bitmap after packing, unless it is the shared
		// default icon.
		if (bitmap != IconCache.mDefaultIcon && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
	}
	
	public void pack(String key, Bitmap bitmap, boolean isRecycle) {
		if (!hasInit) return;
		packer.pack(key, bitmap, false);
		
		if (bitmap != IconCache.mDefaultIcon && isRecycle) {
			bitmap.recycle();
		}
		
	}
	
	public void pack(String key, Bitmap bitmap, boolean isRecycle, boolean isDefault) {
		// Forwards isDefault, which hasPackValid later uses to tell placeholder images apart.
		packer.pack(key, bitmap, isDefault);
		
		if (bitmap != IconCache.mDefaultIcon && isRecycle) {
			bitmap.recycle();
		}
		
	}
	
	public boolean hasRepack(String key) {
		return replacedRecord.contains(key);
	}
	
	public void removeRepackRecord(String key) {
		if (replacedRecord.contains(key)) {
			// repack adds a key each time it is called, so the list can hold duplicates; only the
			// first match is removed here.
			for (int i = 0; i < replacedRecord.size(); i++) {
				if (key.equals(replacedRecord.get(i))) {
					replacedRecord.remove(i);
					return;
				}
			}
		}
	}
	
	public void repack(String key, Bitmap bitmap) {
		// With packing enabled, the bitmap is packed again and recycled, and no replacement is
		// recorded.
		if (enablePack) {
			pack(key, bitmap);
		} else {
			if (bitmap == null)
				return;
			if (!bitmap.isRecycled()) {
				packer.repack(key, bitmap);
				replacedRecord.add(key);
				
				if (bitmap != IconCache.mDefaultIcon && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		
	}
	
	public Bitmap findBitmap(String key) {
		// When nothing usable is stored, the default widget image is decoded again on every call,
		// and the result is not put into map.
		if (map.get(key) != null && !map.get(key).isRecycled()) { return map.get(key); }
		
		Bitmap tmpBitmap = null;
		String tmp = "theme/widget/default.png";
		FileHandle handle = ThemeManager.getInstance().getGdxTextureResource(tmp);
		tmpBitmap = BitmapFactory.decodeStream(handle.read());
		
		return tmpBitmap;
	}
	
	public AtlasRegion findRegion(String key) {
		AtlasRegion ret = packerAtlas.findRegion(key);
		
		return ret;
	}
	
	public void removeRegion(String key, Texture texture) {
		if (!hasInit) return;
		
		packer.removeRect(key);
		
		// 移除第一个使用该纹理的区域，并把该纹理从图集中去掉
		Set <Texture> list = packerAtlas.getTextures();
		// Only the first region drawn from this texture is removed, together with the texture
		// itself; other regions on the same texture stay in the atlas.
		if (list.contains(texture)) {
			com.badlogic.gdx.utils.Array <AtlasRegion> listRegion = packerAtlas.getRegions();
			Iterator <AtlasRegion> ite = listRegion.iterator();
			while (ite.hasNext()) {
				Texture texture2 = ite.next().getTexture();
				if (texture2 == texture) {
					list.remove(texture);
					ite.remove();
					return;
				}
			}
		}
		
		return;
	}
	
	public void update() {
		if (!hasInit) return;
		
		packer.updateTextureAtlas(packerAtlas);
	}
	
	public void setLineFilter(boolean isLineFilter) {
		packer.setTextureLineFilter(isLineFilter);
	}
	
	public void onThemeChanged() {
		
		// 清掉替换记录
		replacedRecord.clear();
		
		// 创建新的打包对象，用来提供新主题的图片
		if (enablePack) {
			// The old pair stays alive so that regions still in use keep valid textures until
			// onThemeChangeFinish.
			oldPacker = packer;
			oldPackerAtlas = packerAtlas;
			
			packerAtlas = new TextureAtlas();
			packer = new BitmapPacker(launcher, 30, 1, false, defaultFilter, defaultMagFilter,
					cellWidth, cellHeight, enablePack, garteTraLauncher.mainThreadId, garteTraLauncher
							.getInstance().getApplicationInfo().dataDir
							+ "/");
		}
		
	}
	
	/**
	 * The null checks and resets make a second call do nothing.
	 */
	public void onThemeChangeFinish() {
		if (oldPacker != null) {
			oldPacker.dispose();
			oldPacker = null;
		}
		if (oldPackerAtlas != null) {
			oldPackerAtlas.dispose();
			oldPackerAtlas = null;
		}
	}
	
}
