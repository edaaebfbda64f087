/*
 * Builds one node of a tree of tabs and draws its image or rendered label, centred in its bounds.
 * Each node may hold children, and select walks down the tree to the first selectable node while
 * onChildSelect records the chosen path in every ancestor. setExpand shows or hides a subtree, and
 * setSize and setPosition either apply values at once or queue tweens on a layout callback so that
 * a whole layout change plays as one animation. dstWidth keeps the final width available while a
 * width tween is still running.
 */
package com.garteTra.launcher.miui.tab;

import android.content.res.Resources;
import android.graphics.Bitmap;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ParticleManager;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

public class TabItemView extends View3D {
	private ExpandableTabParams params;
	private ArrayList<TabItemView> children = null;
	private TabItemView parent = null;
	private TabItemInfo info;
	private int regionWidth = 0;
	private int regionHeight = 0;
	private float oriU2 = 1.0f;
	private boolean hasExpand = true;
	private boolean selectable = true;
	private int selectChildIndex = 0;
	
	/**
	 * Minus one marks a target width that was never set; getDstWidth then falls back to the
	 * current width.
	 */
	private float dstWidth = -1f;
	
	public TabItemView(String name) {
		super(name);
	}

	public TabItemView(TabItemInfo tabChildInfo) {
		super(tabChildInfo.getKey());
		info = tabChildInfo;
		init();
	}

	private void init() {
		TabItemInfo tabChildInfo = info;
		Bitmap bmp = null;
		
		// A themed image wins; the label text is only rendered when no image path is set or the
		// bitmap cannot be loaded.
		String imagePath = tabChildInfo.getImage();
		if (imagePath != null && !imagePath.equals(""))
			bmp = ThemeManager.getInstance().getBitmap(imagePath);
		
		if (bmp == null) {
			Resources res = garteTraLauncher.getInstance().getResources();
			String resName = tabChildInfo.getText();
			// The text attribute is a string resource name. An unknown or empty name gives id 0,
			// and the name itself is shown.
			int resId = res.getIdentifier(resName, "string", garteTraLauncher
					.getInstance().getPackageName());
			String text = resId != 0 ? res.getString(resId) : resName;
			
			float textSize = ThemeManager.getInstance().getFloat("bottom_appbar_tab_text_size", 
					R3D.getFloatDimens(R.dimen.bottom_appbar_tab_text_size));
			
			// The theme's text size overrides the dimension resource when the theme defines one.
			bmp = Utils3D.titleToPixmap(text, -1, -1, 0, -1,
					garteTraLauncher.mTextView.getTypeface(), textSize);
		}
			
		if (bmp != null)
			region = new TextureRegion(new BitmapTexture(bmp, true));
		
		regionWidth = region.getRegionWidth();
		regionHeight = region.getRegionHeight();
		oriU2 = region.getU2();
		
		// Width is shared among siblings by weight and height fills the parent.
		ExpandableTabParams params = new ExpandableTabParams();
		params.setWidthMeasureMode("weight");
		params.setWidth(tabChildInfo.getWidthWeight());
		params.setHeightMeasureMode("match");
		setParams(params);
		
		selectable = tabChildInfo.isSelectable();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (ParticleManager.particleManagerEnable) {
			drawParticle(batch);
		}

		int x = Math.round(this.x);
		int y = Math.round(this.y);

		if (region.getTexture() == null) {
			return;
		}

		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// w已经超出空间则将其限制在空间内并居中
		int drawWidth = regionWidth;
		if(drawWidth > width - 4)
		{
			// Example: with regionWidth 120 and width 100, drawWidth becomes 96 and the centring
			// below adds 2 to x, leaving a 2-pixel margin on each side.
			drawWidth = (int)(width - 4f);
		}		
		
		x = (int) (x + (width - drawWidth) / 2f);
		y = (int) (y + (height - regionHeight) / 2);
		// The 3D-rotation path draws without origin, scale or rotation.
		if (is3dRotation()) {
			batch.draw(region, x, y, drawWidth, regionHeight);
		} else {
			batch.draw(region, x, y, originX, originY, drawWidth, regionHeight, scaleX, scaleY,
					rotation);
		}
	}

	/**
	 * Depth-first search that returns the selectable node reached, or null when this subtree holds
	 * none. A selectable node stops the search at once and reports itself upward.
	 */
	public TabItemView select() {
		if (selectable) {
			if (parent != null) {
				parent.onChildSelect(this);
			}
			return this;
		} else if (children == null) {
			return null;
		}
		
		//搜索能够选择的节点
		if (selectChildIndex >= 0 && selectChildIndex < children.size())
		{
			//先往选择子Child方向检索
			TabItemView res = children.get(selectChildIndex).select();
			if (res != null) {
				return res;
			}
		}
		//再检索其他Child
		for (int i = 0; i < children.size(); i++)
		{
			TabItemView res = children.get(i).select();
			if (res != null)
				return res;
		}
		return null;
	}
	
	/**
	 * Propagates to the root so that every ancestor stores the index of the branch leading to the
	 * selected node.
	 */
	private void onChildSelect(TabItemView child) {
		selectChildIndex = children.indexOf(child);
		if (parent != null) {
			parent.onChildSelect(this);
		}
	}

	public ExpandableTabParams getParams() {
		return params;
	}

	public void setParams(ExpandableTabParams params) {
		this.params = params;
	}
	
	public void addChild(TabItemView child)
	{
		if (children == null)
			children = new ArrayList<TabItemView>();
		children.add(child);
		// Setting the back link here is what lets onChildSelect, getRoot and needLayout climb the
		// tree.
		child.parent = this;
	}

	public TabItemInfo getInfo() {
		return info;
	}

	public void setInfo(TabItemInfo info) {
		this.info = info;
	}

	@Override
	public boolean onClick(float x, float y) {
		return true;
	}

	/**
	 * True for any other node that is neither a descendant nor an ancestor of this one, including
	 * nodes in an unrelated tree.
	 */
	public boolean isBrotherTab(TabItemView view) {
		if (view == null)
			return false;
		if (view == this) {
			return false;
		}			
		
		if (hasChild(view)) {
			return false;
		}
		
		if (view.hasChild(this)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Searches the whole subtree recursively, not just direct children.
	 */
	public boolean hasChild(TabItemView view)
	{
		if (children == null)
			return false;		
		
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i) == view) {
				return true;
			} else if (children.get(i).hasChild(view)){
				return true;
			}
		}
		
		return false;
	}
	
	public TabItemView getRoot() 
	{
		TabItemView root = this;
		while (root.parent != null)
		{
			root = root.parent;
		}
		return root;
	}
	
	/**
	 * A root always takes part in layout; any other node only while its parent is expanded.
	 */
	public boolean needLayout() {
		if (parent == null)
			return true;
		return parent.hasExpand();
	}

	public boolean hasExpand() {
		return hasExpand;
	}

	/**
	 * Recurses through the whole subtree so that nested children follow the same expanded state.
	 */
	public void setExpand(boolean expand, ExpandableTabView.LayoutAnimCallback callback) {
		hasExpand = expand;
		if (children != null) {
			for (int i = 0;i < children.size();i++) {
					
					// With animation, only children whose visibility changes get a fade tween,
					// with their alpha reset first so the fade starts from fully hidden or fully
					// shown.
					if (callback != null && callback.needAnim()) {
						//动画展开或收起时，相应更改child的透明度
						if (expand) {
							if (!(children.get(i).isVisible())) {
								children.get(i).setVisible(true);
								children.get(i).getColor().a = 0.0f;
								Tween tween = Tween.to(children.get(i), 5,
										callback.getDuration()).target(1.0f, 0.0f, 0.0f)
										.ease(Cubic.OUT);
								callback.pushTween((BaseTween) tween);
							}
						} else {
							if (children.get(i).isVisible()) {
								children.get(i).getColor().a = 1.0f;
								Tween tween = Tween.to(children.get(i), 5,
										callback.getDuration()).target(0.0f, 0.0f, 0.0f)
										.ease(Cubic.OUT);
								callback.pushTween((BaseTween) tween);
							}
						}
					} else {
						children.get(i).setVisible(expand);
					}
					// This recursive call runs for every child, whether or not it was animated.
					children.get(i).setExpand(expand, callback);
				}
			}
	}
	
	   /*动画控制宽度及位置*/
	public void setSize(float width, float height, ExpandableTabView.LayoutAnimCallback layoutCallback) {
    	// Unchanged sizes queue no tween, which keeps no-op layout passes from adding animations.
    	if (width == getWidth() && height == getHeight()) {
    		return;
    	}
    	if (layoutCallback != null && layoutCallback.needAnim()) {
    		Tween tween = Tween.to(this, 9, layoutCallback.getDuration())
    		                                 .target(width,height,0.0f).ease(Cubic.OUT);  
    		layoutCallback.pushTween((BaseTween)tween);
    		// The target width is stored straight away, before the tween has run, so getDstWidth
    		// reports the final width during the animation.
    		setDstWidth(width);
    	} else {
    		super.setSize(width, height);
    		setDstWidth(width);
    	}
   	
    }

    public void setPosition(float x,float y, ExpandableTabView.LayoutAnimCallback callback) {
    	// Same early return as setSize; a tween is only queued when the position really changes.
    	if (x == getX() && y == getY()) {
    		return;
    	}
    	if (callback != null && callback.needAnim()) {
    		Tween tween = Tween.to(this, 1, callback.getDuration())
    		                                 .target(x,y,0.0f).ease(Cubic.OUT);  
    		callback.pushTween((BaseTween)tween);
    	} else {
    		super.setPosition(x, y);
    	}
    }
    
    public float getDstWidth() {
    	if (dstWidth == -1.0f) {
    		return getWidth();
    	} else {
    		return dstWidth;
    	}
    }
    
    public void setDstWidth(float dstWidth) {
    	this.dstWidth = dstWidth;
    }

}
