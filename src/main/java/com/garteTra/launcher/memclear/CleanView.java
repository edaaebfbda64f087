/*
 * Slides a memory-clear panel, made of a background image and a recent-app row, vertically into
 * and out of view. show() and hide() start 0.3-second Cubic.OUT tweens on one offset stored
 * through setUser/getUser, and onEvent finishes them. draw() repositions the children from that
 * offset on each frame. The static animating field records the phase; other views also drive it
 * through onCtrlEventFromNormalView and setClearViewAnimPos. Nothing is drawn until
 * setDrawClearView(true).
 */
package com.garteTra.launcher.memclear;

import android.view.View;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;

public class CleanView extends ViewGroup3D{
	/**
	 * Both textures load from the theme for every instance, even when the switch leaves the
	 * children unbuilt.
	 */
	private Texture mMemClearViewBG = new Texture(ThemeManager.getInstance().getGdxTextureResource("theme/memclearview/memclear_bg.png"));
	private Texture mMemClearViewBG_TRANS = new Texture(ThemeManager.getInstance().getGdxTextureResource("theme/memclearview/memclear_bg_translucent.png"));
	
	private MemClearRecentAppGroup mMemClearRecentAppGroupView;
	private View3D mClearViewBg;
	private View3D mClearViewBg_trans;
	private Tween hideTween,showTween;
	public boolean dragOver = false;
	private boolean b_arrowed_draw=false;
	public boolean b_need_animation_when_hide = false;

	public static final int MSG_TRASH_DELETE = 0;
	public static final int STATE_DELETE = 1;
	public static final int STATE_UNSTALL = 2;
	public static final int TRASH_POS_BOTTOM = Gdx.graphics.getHeight();
	public static final int MAX_ICON_NUM = 20;

	public static final int ANIMATINNG_STATUS_NO_ANIM = 0;
	public static final int ANIMATINNG_STATUS_FADE_IN = 1;
	public static final int ANIMATINNG_STATUS_FADE_OUT = 2;
	public static final int ANIMATINNG_STATUS_ANIMATING = 3;
	public static final int ANIMATINNG_STATUS_ANIM_END = 4;

	public static final int MSG_CLEAR_MEMORY_ACTION = 100;
	public static final int MSG_CLEAR_MEMORY_FADE_INOUT = 101;
	public static final int MSG_CLEAR_MEMORY_RESET_STATUS = 102;
	public static final int MSG_CLEAR_MEMORY_REQUEST_FOCUS = 103;
	/**
	 * Static, so every CleanView shares one phase value; it takes the ANIMATINNG_STATUS_
	 * constants.
	 */
	public static int animating = ANIMATINNG_STATUS_NO_ANIM;

	public CleanView(String name) {
		super(name);
	}
	
	public CleanView() {
		super("cleanview");
        // With the switch off the children stay null; show(), setAvailAppItems() and onCtrlEvent()
        // check for that.
        if(DefaultLayout.mem_clear_function_switch){
    		// u2/v2 are the background size divided by the texture size, so only that part of the
    		// image is sampled.
    		mClearViewBg = new View3D("clearviewbg" , new TextureRegion(
    				mMemClearViewBG, 0, 0, (float)R3D.memclear_bg_width/(float)mMemClearViewBG.getWidth(), (float)R3D.memclear_bg_height/(float)mMemClearViewBG.getHeight()));
    		addView(mClearViewBg);
    		mClearViewBg.setPosition(0, 0);
    		mClearViewBg.hide();
    		mClearViewBg_trans = new View3D("clearviewbgTrans" , new TextureRegion(
    				mMemClearViewBG_TRANS, 0, 0, UtilsBase.getDeviceWidthPixels(), UtilsBase.getDeviceHeightPixels()));
    		addView(mClearViewBg_trans);
    		mClearViewBg_trans.setPosition(0, 0);
    		mClearViewBg_trans.hide();
    		
    		width = Gdx.graphics.getWidth();
    		// The panel height is also the slide distance: show() starts at -height and hide()
    		// ends there.
    		height = R3D.memclear_bg_height;
    		x = 0;
    		y = 0;
    		mMemClearRecentAppGroupView = new MemClearRecentAppGroup("MemClearRecentAppGroup",  Gdx.graphics.getWidth(), R3D.memclear_recent_app_item_height);
    		mMemClearRecentAppGroupView.setPosition(0, R3D.memclear_bg_height-R3D.memclear_recent_app_item_height);
    		addView(mMemClearRecentAppGroupView);
    		mMemClearRecentAppGroupView.hide();
        }
	}
	public void CleanView_init(){
		mMemClearRecentAppGroupView.MemClearRecentAppGroup_init();
	}
	public void setAvailAppItems(ArrayList<ApplicationInfo> items){
		if(mMemClearRecentAppGroupView!=null){
			mMemClearRecentAppGroupView.setAvailAppItems(items);
		}
	}
	public void show(){
		super.show();
		if(mClearViewBg!=null){
			mClearViewBg.show();
		}
		if(mMemClearRecentAppGroupView!=null){
			mMemClearRecentAppGroupView.show();
		}
		if(mClearViewBg_trans!=null){
			mClearViewBg_trans.show();
		}
		
		stopTween();
		CleanView_init();
		setUser(-height);
		// tween type 7 drives the offset held by setUser/getUser
		showTween = Tween.to(this, 7, 0.3F)
		.target(0, 0)
		.ease(Cubic.OUT)
		.start(View3DTweenAccessor.manager)
		.setCallback(this);
		
		animating = ANIMATINNG_STATUS_FADE_IN;//show animation
		requestFocus();
	}
	/**
	 * The offset the tween engine writes through setUser; draw() reads it only during FADE_OUT.
	 */
	private float load_anim_y = 0;
	/**
	 * The offset draw() uses outside FADE_OUT. setClearViewAnimPos sets it, and hiding overwrites
	 * it with load_anim_y, so after a hide it keeps -height.
	 */
	private float user_load_anim_y = 0;
	@Override
	public void setUser(float value) {
		load_anim_y = value;
	}

	@Override
	public float getUser() {
		return load_anim_y;
	}
	public void hide(){
		stopTween();
		if(mClearViewBg_trans!=null){
			mClearViewBg_trans.hide();
		}
		// Without the hide animation the tween runs from -height to -height, so the panel is gone
		// at once. With it, the panel slides from 0 to -height.
		if(!b_need_animation_when_hide){
			setUser(-height);
		}else{
			setUser(0);	
		}
		hideTween = Tween.to(this, 7, 0.3F)
		.target(-height,0)
		.ease(Cubic.OUT)
		.start(View3DTweenAccessor.manager)
		.setCallback(this);
		
		animating = ANIMATINNG_STATUS_FADE_OUT;//hide animation
		mMemClearRecentAppGroupView.getRecentAppview().removeAllViews();
		releaseFocus();
	}
	
	public void RemoveRecentAppGroupView(){
		mMemClearRecentAppGroupView.getRecentAppview().removeAllViews();
	}
	
	@Override
	public void onEvent(int type, BaseTween source) {
    	// The children are hidden only when the hide tween completes, so they stay visible while
    	// the panel slides out.
    	if(type==COMPLETE&&source==hideTween){
    		mMemClearRecentAppGroupView.hide();
    		mClearViewBg.hide();
    		hideTween = null;
    	}else if(type==COMPLETE&&source==showTween){
    		showTween = null;
    	}
    	// Set for any event delivered by either tween.
    	animating = ANIMATINNG_STATUS_ANIM_END;//animation end.
    }
	public int getAnimationStatus(){
		return animating;
	}
	
	@Override
	public boolean onClick(float x, float y) {
		return super.onClick(x,y);
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float real_draw_pos_y = 0;
		// During FADE_OUT the tween offset is used and mirrored into user_load_anim_y; in other
		// phases the externally set position is used.
		if (animating == CleanView.ANIMATINNG_STATUS_FADE_OUT){
			real_draw_pos_y = load_anim_y;
			user_load_anim_y = load_anim_y;
		}else{
			real_draw_pos_y = user_load_anim_y;
		}
		
		// Nothing, children included, is drawn until setDrawClearView(true).
		if(b_arrowed_draw){
		mClearViewBg.setPosition(0, real_draw_pos_y);
		// Example: with memclear_bg_height 400, item height 120 and offset -200, the background
		// sits at y -200 and the row at 400-120-200 = 80.
		mMemClearRecentAppGroupView.setPosition(0, R3D.memclear_bg_height-R3D.memclear_recent_app_item_height+real_draw_pos_y);
		super.draw(batch, parentAlpha);
		}
	}
	@Override
	public boolean onCtrlEvent(View3D sender, int event_id) {
		switch (event_id){
		case MSG_CLEAR_MEMORY_REQUEST_FOCUS:
			// Focus is taken only on the group's request while the background exists and is
			// visible; the event is forwarded to the parent in every case.
			if((sender instanceof MemClearRecentAppGroup) && (mClearViewBg!=null) && mClearViewBg.isVisible() ){
				requestFocus();
			}
			break;
		}
		return getViewParent().onCtrlEvent(sender, event_id);
	}
	
	public boolean onCtrlEventFromNormalView(View sender, int event_id) {
		// Only MemClearIconView2 senders are handled; true means consumed, false covers other
		// senders and ids.
		if(sender instanceof MemClearIconView2){
			switch (event_id){
			case MSG_CLEAR_MEMORY_ACTION:
				mMemClearRecentAppGroupView.getRecentAppview().removeAllViews();
				return true;
			case MSG_CLEAR_MEMORY_FADE_INOUT:
				animating = ANIMATINNG_STATUS_ANIMATING;//out of range animation.
				return true;
			case MSG_CLEAR_MEMORY_RESET_STATUS:
				animating = ANIMATINNG_STATUS_NO_ANIM;
				setUser(0);
				return true;
			}
		}
		return false;
	}
	public void setDrawClearView(boolean bDraw){
		b_arrowed_draw = bDraw;
	}
	public void setClearViewAnimPos(float pos_y){
		user_load_anim_y = pos_y;
	}
	/**
	 * hide() reads this: true slides the panel from 0, false starts it already at -height.
	 */
	public void setHideAnimation(boolean isNeedAnim){
		b_need_animation_when_hide = isNeedAnim;
	}

}
