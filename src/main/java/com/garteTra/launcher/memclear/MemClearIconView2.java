/*
 * Draws a memory gauge at the bottom centre of the screen: a halo, a trash button, a "used /
 * total" label and a load-circle image clipped to a sector that sweeps with the used-memory
 * percentage, tinted green, yellow or red by that percentage. A touch on the button highlights it,
 * and lifting the finger kills background processes and starts a two-phase animation that drains
 * the sector to zero, measures memory again, then refills it to the new level. A 50 ms timer task
 * runs the animation off the UI thread and posts each visual change to loaderAnimDrawHandler,
 * which sets mNeedDraw and invalidates; onDraw paints only when that flag is set. After the refill
 * a short countdown hides the linked CleanView and shows a toast with the amount freed.
 */
package com.garteTra.launcher.memclear;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MemClearIconView2 extends View
{
	private boolean   mInitDraw = true;
	private Paint mPaint;
	private Path mDrawPath;
	private static Context mcontext;
	private int mBitmap_halo_pic_w,mBitmap_halo_pic_h;
	private int mBitmap_trash_icon_w,mBitmap_trash_icon_h;
	private int mBitmap_load_pic_w,mBitmap_load_pic_h;
    private int mScreen_width,mScreen_height;
    /**
     * Memory figures in megabytes, static and public so other classes can read the last values
     * measured here; the total comes from /proc/meminfo and the current value from
     * ActivityManager.
     */
    public static long total_avail_mem_m_uint = 0;
    public static long cur_avail_mem_m_uint = 0;
    /**
     * Megabytes gained between the tap and the end of the drain phase; zero or negative selects
     * the nothing-freed toast text.
     */
    public static long free_mem_result = 0;
	/**
	 * Used megabytes shown in the label; it is animated along with the sector and floored at 0 by
	 * SetdrawUsedMemInfo.
	 */
	private static long draw_used_mem_info = 0;
	/**
	 * Available megabytes sampled on ACTION_UP, before any process is killed, as the baseline for
	 * free_mem_result.
	 */
	private static long cur_avail_mem_clean_before = 0;
	
	/**
	 * Used-memory percentage; above 80 picks the red images, 61 to 80 yellow, 60 or less green.
	 * Example: total 2048 and available 512 give 100 - 25 = 75, so yellow.
	 */
	public static int mem_pecentage;
	/**
	 * Percentage the sector is actually drawn at; the timer steps it toward mem_pecentage, which
	 * already holds the target.
	 */
	private static int mem_pecentage_draw;
	/**
	 * Gate for onDraw: set before every invalidate() in this class and cleared after one paint, so
	 * an invalidation from anywhere else paints nothing.
	 */
	private static boolean mNeedDraw;
	private int user_animation_index;
	private boolean b_user_animation_index_changed = false;
	
	/**
	 * Timer ticks to wait after the refill before hiding, about half a second at 50 ms per tick;
	 * the exit message sets it back to 10.
	 */
	private int memclear_delayed_exit_count_down = 10;
	private boolean b_memclear_delayed_exit_start = false;
	private boolean b_memclear_need_show_iconView2 = false;
	
	private int is_load_animation_status = 0;//0-idle  1-draining  2-refilling
	/**
	 * True while a drain/refill cycle runs; the timer moves the sector only while it is set.
	 */
	private boolean b_need_draw_load_animation = false;
	
	/**
	 * load_circle_anim_timer runs LoadcircleTimer, whose single task also drives the exit
	 * countdown.
	 */
	private Timer load_circle_anim_timer = new Timer();
	private Timer delay_to_exit_timer = new Timer();
	
	private Bitmap mBitmap_halo_green = null;
	private Bitmap mBitmap_halo_yellow = null;
	private Bitmap mBitmap_halo_red = null;
	
	private Bitmap mBitmap_trash_select_green = null;
	private Bitmap mBitmap_trash_select_yellow = null;
	private Bitmap mBitmap_trash_select_red = null;
	
	private Bitmap mBitmap_trash_unselect_green = null;
	private Bitmap mBitmap_trash_unselect_yellow = null;
	private Bitmap mBitmap_trash_unselect_red = null;
	
	private Bitmap mBitmap_load_green = null;
	private Bitmap mBitmap_load_yellow = null;
	private Bitmap mBitmap_load_red = null;
	
	/**
	 * Images currently drawn for each layer, repointed to one of the three colour sets whenever
	 * mem_pecentage is recomputed.
	 */
	private Bitmap mBitmap_load_pic = null;
	private Bitmap mBitmap_holo_pic = null;
	private Bitmap mBitmap_trash_pic = null;
	
	private int show_anim_index = 0;
	/**
	 * Queue of CleanView positions: filled on the timer thread, consumed in order by the
	 * FADE_INOUT case, and cleared once fully consumed.
	 */
	private ArrayList<Float> show_anim_array = new ArrayList<Float>();
	
	/**
	 * Per-tick animation steps: 3 percentage points for the sector and 6 MB for the label, every
	 * 50 ms.
	 */
	private static final int CLEAR_MEM_PIC_ANIMATION_CHANGE_UNIT = 3;
	private static final int CLEAR_MEM_TXT_ANIMATION_CHANGE_UNIT = 6;
	
	private static final int MEM_CLEAR_DRAW_TRASH_VIEW = 1234;
	private static final int MEM_CLEAR_DRAW_FADE_INOUT = 1235;
	private static final int MEM_CLEAR_DRAW_DELAY_EXIT = 1236;
	private static final int MEM_CLEAR_DRAW_TRASH_VIEW_ANTI_CLOCKWISE_OVER = 1237;
	private static final int MEM_CLEAR_DRAW_TRASH_VIEW_OVER = 1238;
	
	/**
	 * Bound to the looper of the thread that constructs the view, normally the UI thread, so these
	 * cases may touch views and call invalidate() while the timer thread only posts message codes.
	 */
	Handler loaderAnimDrawHandler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case MEM_CLEAR_DRAW_TRASH_VIEW:
        		mNeedDraw = true;
        		invalidate();
        		break;
        	case MEM_CLEAR_DRAW_FADE_INOUT:
        		// Each message consumes one queued position: the CleanView moves to it and
        		// mScreen_height is lowered so the gauge rides along. Example: screen height 1280
        		// and position 200 draw the gauge as if the screen ended at 1080.
        		if(mRelativeCleanview!=null)
        		{
        			mRelativeCleanview.setDrawClearView(true);
        			if(show_anim_index < show_anim_array.size())
        			{
        				mRelativeCleanview.setClearViewAnimPos(show_anim_array.get(show_anim_index));
                    	mScreen_height = Gdx.graphics.getHeight()-(int)show_anim_array.get(show_anim_index).floatValue();
                    	show_anim_index++;
                    	mNeedDraw = true;
                		invalidate();
        			}
        			else
        			{
        				// Every queued position has been used, so index and list restart empty for
        				// the next animation.
        				show_anim_index = 0;
        				show_anim_array.clear();
        			}
        		}
        		break;
        	case MEM_CLEAR_DRAW_DELAY_EXIT:
        		// Resets the countdown so the next cycle waits the full ten ticks, then hides the
        		// clean UI and reports the result.
        		b_memclear_delayed_exit_start = false;
        		memclear_delayed_exit_count_down = 10;
        		mRelativeCleanview.hide();
        		garteTraLauncher.getMemclearIconView().setVisibility(View.INVISIBLE);
        		garteTraLauncher.setMemCleanViewStatus(false);
        	    Toast.makeText(garteTraApplication.ctx, getMemCleanResultIntoString(), Toast.LENGTH_SHORT).show();
        		break;
        	case MEM_CLEAR_DRAW_TRASH_VIEW_ANTI_CLOCKWISE_OVER:
        		mNeedDraw = true;
        		invalidate();
        		if(mRelativeCleanview!=null)
        		{
        			mRelativeCleanview.RemoveRecentAppGroupView();
        		}
        		break;
        	case MEM_CLEAR_DRAW_TRASH_VIEW_OVER:
        		// Arms the exit countdown only if no new cycle started between the timer posting
        		// this message and the handler running it.
        		if(!b_need_draw_load_animation && is_load_animation_status == 0)
        		{
        			b_memclear_delayed_exit_start = true;
        		}
        		break;
        	}
            super.handleMessage(msg);
        }
    };
	
	/**
	 * Unlike the attribute constructor, this one does not call init(), so no images are decoded,
	 * no memory is read and the timer is not started.
	 */
	public MemClearIconView2(Context context)
	{
		super(context);
		mcontext = context;
	}

	/**
	 * Used when inflated from layout; init() decodes the images, measures memory and starts the
	 * timer.
	 */
	public MemClearIconView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mcontext = context;
		init();
	}

	/**
	 * Decodes all twelve images, takes each layer's size from its green image alone (so the colour
	 * variants are expected to match in size), reads total and available memory, picks the colour
	 * set, and starts LoadcircleTimer after 20 ms, repeating every 50 ms.
	 */
	private void init()
	{
	    mBitmap_halo_green = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_halo_green); 
	    mBitmap_halo_yellow = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_halo_yellow); 
	    mBitmap_halo_red = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_halo_red); 
	    mBitmap_halo_pic_w = mBitmap_halo_green.getWidth();
	    mBitmap_halo_pic_h = mBitmap_halo_green.getHeight();
	    
	    mBitmap_load_green = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_load_green); 
	    mBitmap_load_yellow = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_load_yellow); 
	    mBitmap_load_red = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_load_red); 
	    mBitmap_load_pic_w = mBitmap_load_green.getWidth();
	    mBitmap_load_pic_h = mBitmap_load_green.getHeight();
	    
	    mBitmap_trash_select_green = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_select_green); 
	    mBitmap_trash_select_yellow = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_select_yellow); 
	    mBitmap_trash_select_red = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_select_red); 
	    mBitmap_trash_unselect_green = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_unselect_green); 
	    mBitmap_trash_unselect_yellow = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_unselect_yellow); 
	    mBitmap_trash_unselect_red = BitmapFactory.decodeResource(this.getResources(), R.drawable.memclear_trash_unselect_red); 
	    mBitmap_trash_icon_w = mBitmap_trash_select_green.getWidth();
	    mBitmap_trash_icon_h = mBitmap_trash_select_green.getHeight();
	    
	    mScreen_width = Gdx.graphics.getWidth();
	    mScreen_height = Gdx.graphics.getHeight();
	    
	    total_avail_mem_m_uint = getTotalMemory();
	    cur_avail_mem_m_uint = getAvailMemory();
	    mem_pecentage = 100 - (int)(100 * cur_avail_mem_m_uint/total_avail_mem_m_uint);
	    mem_pecentage_draw = mem_pecentage;
	    // The label starts at the true used amount, e.g. 2048 - 512 = 1536 MB.
	    draw_used_mem_info = total_avail_mem_m_uint - cur_avail_mem_m_uint;
	    
	    if(mem_pecentage <= 60)
	    {	    	
	    	mBitmap_trash_pic = mBitmap_trash_unselect_green;
	    	mBitmap_holo_pic = mBitmap_halo_green;
	    	mBitmap_load_pic = mBitmap_load_green;
	    }
	    else if(mem_pecentage > 80)
	    {  	
	    	mBitmap_trash_pic = mBitmap_trash_unselect_red;
	    	mBitmap_holo_pic = mBitmap_halo_red;
	    	mBitmap_load_pic = mBitmap_load_red;
	    }
	    else
	    {	   
	    	mBitmap_trash_pic = mBitmap_trash_unselect_yellow;
	    	mBitmap_holo_pic = mBitmap_halo_yellow;
	    	mBitmap_load_pic = mBitmap_load_yellow;
	    }
	    
	    mDrawPath = new Path();
	    mDrawPath.reset();
        // Nothing is painted until a handler message or a touch sets mNeedDraw.
        mInitDraw = true;
        mNeedDraw = false;
        
	    load_circle_anim_timer.schedule(LoadcircleTimer, 20, 50);
	}

	@Override
	public void onDraw(Canvas canvas)
	{	
		// The flag is consumed here, so each request yields one paint.
		if(mNeedDraw)
		{
			drawTrashClearView(canvas);
			mNeedDraw = false;
		}
	}

	private void drawTrashClearView(Canvas canvas)
	{
		// Saved because clipPath below narrows the canvas; restore() at the end returns the full
		// area to later drawing.
		canvas.save();
		
		// The halo is centred horizontally with its bottom on mScreen_height; the trash icon and
		// load image are centred on the halo's centre, y = mScreen_height - halo height / 2.
		float  trash_hole_img_left = mScreen_width/2.0f - mBitmap_halo_pic_w/2.0f;
		float  trash_hole_img_top = mScreen_height - mBitmap_halo_pic_h;
		canvas.drawBitmap(mBitmap_holo_pic, trash_hole_img_left, trash_hole_img_top, null);
		
		float  trash_icon_btn_left = mScreen_width/2.0f - mBitmap_trash_icon_w/2.0f;
		float  trash_icon_btn_top = mScreen_height - mBitmap_trash_icon_h/2.0f - mBitmap_halo_pic_h/2.0f;
        canvas.drawBitmap(mBitmap_trash_pic, trash_icon_btn_left, trash_icon_btn_top, null);
		
        // The label shows the animated used value, not the last measured one.
        drawMemInfotext(canvas,draw_used_mem_info);
        
        // Clips to the sector for the drawn percentage; at 0 percent the path is empty and the
        // load image is clipped away entirely.
        mDrawPath = getMemLoadingCirlePath(mem_pecentage_draw);
        
        canvas.clipPath(mDrawPath);
        
        float  trash_load_circle_left = mScreen_width/2.0f - mBitmap_load_pic_w/2.0f;
	    float  trash_load_circle_top = mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f;
        canvas.drawBitmap(mBitmap_load_pic, trash_load_circle_left, trash_load_circle_top, null);
        
        mDrawPath.reset();
        
		canvas.restore();
	}
	
	/**
	 * Draws "used / total" in white 16 px text, centred horizontally with its baseline 20 px above
	 * mScreen_height; the typeface of garteTraLauncher.mTextView replaces the default set just
	 * before it.
	 */
	private void drawMemInfotext(Canvas canvas,long draw_avail_mem)
	{
		Paint textPaint = new Paint();
		String mem_info_txt_str = transferNum2Str(draw_avail_mem) + " / " + transferNum2Str(total_avail_mem_m_uint);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(garteTraLauncher.mTextView.getTypeface());
		float mem_info_text_width = textPaint.measureText(mem_info_txt_str);
    	float mem_info_text_left = mScreen_width/2.0f - mem_info_text_width/2;
    	float mem_info_text_top = mScreen_height - 20;
		canvas.drawText(mem_info_txt_str, mem_info_text_left,mem_info_text_top, textPaint);
	}

	// Builds the clip path of the load circle sector that covers the given percentage
	private Path getMemLoadingCirlePath(int pecentage)
	{
		// Reuses the shared mDrawPath. The percentage is scaled to per mille so the branches split
		// at 125, 375, 625 and 875, the eighth-turn angles where the sweep line, running clockwise
		// from 12 o'clock, passes from one edge of the image's box to the next.
		Path circle_path = mDrawPath;
		float load_pic_half_width = mBitmap_load_pic_w/2.0f;
		float load_pic_half_height = mBitmap_load_pic_h/2.0f;
		int mem_pecentage = pecentage * 10;
		
		if(circle_path == null) return null;
		
		circle_path.reset();
		
		// Up to 45 degrees: a triangle from top-centre to the centre to a point on the top edge,
		// offset right by halfHeight × tan(angle). Example: 10 % is 100 per mille, angle 36
		// degrees, offset about 0.73 × halfHeight.
		if(mem_pecentage > 0 && mem_pecentage <= 125)
	    {
			double angle = 2*Math.PI*mem_pecentage/1000;
	    	circle_path.moveTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f + (float)(load_pic_half_height*Math.tan(angle)), mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.close();  	
	    }
		else if(mem_pecentage > 125 && mem_pecentage <= 375)
	    {
			// 45 to 135 degrees: the line meets the right edge and the angle is measured from the
			// horizontal, so 25 % (250) gives angle 0 and the right-middle point; the top-right
			// corner closes the shape.
			double angle = Math.PI/2 - 2*Math.PI*mem_pecentage/1000;
	    	circle_path.moveTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f - (float)(load_pic_half_width*Math.tan(angle)));
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f - load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.close();   	
	    }
		else if(mem_pecentage > 375 && mem_pecentage <= 625)
	    {
			// 135 to 225 degrees: the line meets the bottom edge; 50 % gives angle 0 and
			// bottom-centre, with the bottom-right and top-right corners added.
			double angle = Math.PI - 2*Math.PI*mem_pecentage/1000;
	    	circle_path.moveTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f + (float)(load_pic_half_height*Math.tan(angle)), mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f - load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.close();  	
	    }
		else if(mem_pecentage > 625 && mem_pecentage <= 875)
	    {
			// 225 to 315 degrees: the line meets the left edge; 75 % gives angle 0 and
			// left-middle, with three corners added.
			double angle = 3*Math.PI/2 - 2*Math.PI*mem_pecentage/1000;
	    	circle_path.moveTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f - load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + (float)(load_pic_half_width*Math.tan(angle)));
	    	circle_path.lineTo(mScreen_width/2.0f - load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f - load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.close();    	
	    }
		else if(mem_pecentage > 875 && mem_pecentage <= 1000)
	    {
			// Last eighth: the angle counts back from a full turn, so 100 % (1000) gives 0 and the
			// point returns to top-centre, covering the whole box with all four corners. Values of
			// 0 or less, or above 100 %, match no branch and leave the path empty.
			double angle = 2*(1000 - mem_pecentage)*Math.PI/1000;
	    	circle_path.moveTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f - (float)(load_pic_half_height*Math.tan(angle)), mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f - load_pic_half_width, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.lineTo(mScreen_width/2.0f - load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f + load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f + load_pic_half_width, mScreen_height - mBitmap_halo_pic_h/2.0f - load_pic_half_height);
	    	circle_path.lineTo(mScreen_width/2.0f, mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f);
	    	circle_path.close();    	
	    }
		
		return circle_path;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		float touch_x = event.getX();
		float touch_y = event.getY();
		
		// A down on the button swaps in the highlighted icon of the current colour and claims the
		// gesture; a down elsewhere goes to View's default handling.
		if(action == MotionEvent.ACTION_DOWN)
		{
			if(IsTouchInTrashCleanIconArea(touch_x,touch_y))
			{				
				if(mem_pecentage <= 60)
			    {			    	
			    	mBitmap_trash_pic = mBitmap_trash_select_green;
			    }
			    else if(mem_pecentage > 80)
			    {  	
			    	mBitmap_trash_pic = mBitmap_trash_select_red;
			    }
			    else
			    {	   
			    	mBitmap_trash_pic = mBitmap_trash_select_yellow;
			    }				
				mNeedDraw = true;
				invalidate();
				return true;
			}
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			// Lifting the finger restores the plain icon, kills background processes, tells the
			// CleanView (argument 100) and starts the drain phase; the timer carries out the rest.
			if(mem_pecentage <= 60)
		    {			    	
		    	mBitmap_trash_pic = mBitmap_trash_unselect_green;
		    }
		    else if(mem_pecentage > 80)
		    {  	
		    	mBitmap_trash_pic = mBitmap_trash_unselect_red;
		    }
		    else
		    {	   
		    	mBitmap_trash_pic = mBitmap_trash_unselect_yellow;
		    }
			
		    // Sampled before ClearMemoryAction so free_mem_result measures what the kill released.
		    cur_avail_mem_clean_before = getAvailMemory();
			ClearMemoryAction();
			if(mRelativeCleanview!=null)
			{
				mRelativeCleanview.onCtrlEventFromNormalView(this, 100);
			}
			b_need_draw_load_animation = true;
			is_load_animation_status = 1;
			return true;
			
		}
		
		return super.onTouchEvent(event);
	}
		
	/**
	 * Hit box: horizontally the load image's width around the screen centre; vertically from the
	 * load image's top edge down by one halo height.
	 */
	private boolean IsTouchInTrashCleanIconArea(float x,float y)
	{
		if((x >= mScreen_width/2.0f - mBitmap_load_pic_w/2.0f) && (x < mScreen_width/2.0f + mBitmap_load_pic_w/2.0f) 
				&& (y >= mScreen_height - mBitmap_load_pic_h/2.0f - mBitmap_halo_pic_h/2.0f) 
				&& (y <= mScreen_height - mBitmap_load_pic_h/2.0f + mBitmap_halo_pic_h/2.0f))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Formats megabytes: below 1024 as whole megabytes, otherwise as gigabytes with one truncated
	 * decimal. Examples: 800 gives "800M", 1536 gives "1.5G", 3000 gives 2.93, shown as "2.9G".
	 */
	public static String transferNum2Str(long mem_num_M_unit)
	{
		String mem_num_M_uint_str = null;
		float mem_g_unit = mem_num_M_unit / 1024f;
		int mem_g_size_integer = (int)mem_g_unit;
		int mem_g_size_pointer =(int)((mem_g_unit - mem_g_size_integer)*10);
		
		if(mem_g_size_integer == 0)
		{
			mem_num_M_uint_str = String.valueOf((int)mem_num_M_unit) + "M" ;
		}
		else
		{
			mem_num_M_uint_str = String.valueOf(mem_g_size_integer) + "." + String.valueOf(mem_g_size_pointer) + "G";
		}
		return mem_num_M_uint_str;
	}
	
	/**
	 * Reads availMem from ActivityManager.MemoryInfo and converts bytes to whole megabytes by
	 * integer division.
	 */
	public static long getAvailMemory() {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager)garteTraApplication.ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * Reads the first line of /proc/meminfo and takes its second whitespace-separated token as the
	 * total in kB, scaled to bytes and then to megabytes, e.g. 2048000 kB gives 2000 MB. An
	 * IOException leaves the result 0.
	 */
	public static long getTotalMemory() {
		long initial_memory = 0;
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2;
		String[] arrayOfString;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "\t");
			}

			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是Bytes，initial_memory=系统总内存*1024
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory/ (1024 * 1024);// Byte转换为MB
	}
	/**
	 * Walks the running processes; for each whose importance value is numerically greater than
	 * IMPORTANCE_FOREGROUND, i.e. less important, every package in it is killed with
	 * killBackgroundProcesses, or with restartPackage on API level 8 and below.
	 */
	@SuppressWarnings("deprecation")
	private void ClearMemoryAction()
	{
		ActivityManager activityManger = (ActivityManager) garteTraLauncher.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
		if (list != null)
		   for (int i = 0; i < list.size(); i++) {
		    ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
		    String pkgList[] = apinfo.pkgList;
		    // 只清理非前台进程
		    if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		      for (int j = 0; j < pkgList.length; j++) {
		        // Build.VERSION.SDK holds the API level as a string, parsed here for each package.
		        Integer sdkVersion=Integer.valueOf(Build.VERSION.SDK);  
		        if(sdkVersion>8)
		         activityManger.killBackgroundProcesses(pkgList[j]);
		        else
		         activityManger.restartPackage(pkgList[j]);
		      }
		    }
		  }
	}

	private void Setdrawmempecentage(int pecent)
	{
		mem_pecentage_draw = pecent;
		return;
	}
	
	private int Getdrawmempecentage()
	{
		return mem_pecentage_draw;
	}
	
	/**
	 * Clamps negative values to 0, so the label stops at zero while draining 6 MB per tick.
	 */
	private void SetdrawUsedMemInfo(long mem_info)
	{
		if(mem_info < 0)
		{
			draw_used_mem_info = 0;
		}
		else
		{
			draw_used_mem_info = mem_info;
		}
		return;
	}
	
	private long GetdrawUsedMemInfo()
	{
		return draw_used_mem_info;
	}
	
	/**
	 * Runs every 50 ms on the Timer's own thread with three independent jobs per tick: queue a
	 * CleanView position while its animation status is 1, count down to the delayed exit, and
	 * advance the drain/refill animation. It changes fields directly but posts a message for
	 * anything that touches views.
	 */
	TimerTask LoadcircleTimer = new TimerTask()
	{
        @Override
        public void run()
        {	        	
        	if(mRelativeCleanview !=null && mRelativeCleanview.getAnimationStatus() == 1)
    		{       		
        		show_anim_array.add(mRelativeCleanview.getUser());
        		Message message = Message.obtain();
        		message.what = MEM_CLEAR_DRAW_FADE_INOUT;
        		loaderAnimDrawHandler.sendMessage(message);
    		}
        	
        	if(b_memclear_delayed_exit_start)
        	{
        		memclear_delayed_exit_count_down--;
        		// Posts DELAY_EXIT on every tick at or below zero until the handler clears
        		// b_memclear_delayed_exit_start.
        		if(memclear_delayed_exit_count_down <= 0)
        		{
        			Message message = Message.obtain();
                	message.what = MEM_CLEAR_DRAW_DELAY_EXIT;
                	loaderAnimDrawHandler.sendMessage(message);
        		}
        	}
        	
        	if(b_need_draw_load_animation)
        	{
        		// Drain phase: 3 points per tick, so 75 % empties in 25 ticks, about 1.25 s.
        		if(is_load_animation_status == 1)
            	{
        			Setdrawmempecentage(Getdrawmempecentage()-CLEAR_MEM_PIC_ANIMATION_CHANGE_UNIT);
            		SetdrawUsedMemInfo(GetdrawUsedMemInfo()-CLEAR_MEM_TXT_ANIMATION_CHANGE_UNIT);
            		// At empty, memory is measured again: free_mem_result becomes the gain since
            		// the tap, mem_pecentage and the colour set are recomputed, and status
            		// switches to refilling; the return skips the plain redraw because the posted
            		// message also repaints.
            		if(Getdrawmempecentage() <= 0)
            		{
            			Setdrawmempecentage(0);
            			SetdrawUsedMemInfo(0);
            			is_load_animation_status = 2;
            			cur_avail_mem_m_uint = getAvailMemory();
            			free_mem_result = cur_avail_mem_m_uint - cur_avail_mem_clean_before;
            			mem_pecentage = 100 - (int)(100 * cur_avail_mem_m_uint/total_avail_mem_m_uint);
            		    
            			if(mem_pecentage <= 60)
            		    {			    	
            		    	mBitmap_trash_pic = mBitmap_trash_unselect_green;
            		    	mBitmap_holo_pic = mBitmap_halo_green;
            		    	mBitmap_load_pic = mBitmap_load_green;
            		    }
            		    else if(mem_pecentage > 80)
            		    {  	
            		    	mBitmap_trash_pic = mBitmap_trash_unselect_red;
            		    	mBitmap_holo_pic = mBitmap_halo_red;
            		    	mBitmap_load_pic = mBitmap_load_red;
            		    }
            		    else
            		    {	   
            		    	mBitmap_trash_pic = mBitmap_trash_unselect_yellow;
            		    	mBitmap_holo_pic = mBitmap_halo_yellow;
            		    	mBitmap_load_pic = mBitmap_load_yellow;
            		    }
            			Message message = Message.obtain();
                    	message.what = MEM_CLEAR_DRAW_TRASH_VIEW_ANTI_CLOCKWISE_OVER;
                    	loaderAnimDrawHandler.sendMessage(message);
            			return;
            		}
            	}
            	else
            	{
            		// Refill phase: rises by 3 per tick from 0 and snaps to the new mem_pecentage
            		// on the tick that reaches or passes it, e.g. a target of 40 takes 14 ticks
            		// (42, clamped to 40); the label is then set to the real used amount.
            		Setdrawmempecentage(Getdrawmempecentage()+CLEAR_MEM_PIC_ANIMATION_CHANGE_UNIT);
            		SetdrawUsedMemInfo(GetdrawUsedMemInfo()+CLEAR_MEM_TXT_ANIMATION_CHANGE_UNIT);
            		if(Getdrawmempecentage() >= mem_pecentage)
            		{
            			Setdrawmempecentage(mem_pecentage);
            			SetdrawUsedMemInfo(total_avail_mem_m_uint - cur_avail_mem_m_uint);
            			// Back to idle; the OVER message arms the exit countdown.
            			is_load_animation_status = 0;
                		b_need_draw_load_animation = false;
            			Message message = Message.obtain();
                    	message.what = MEM_CLEAR_DRAW_TRASH_VIEW_OVER;
                    	loaderAnimDrawHandler.sendMessage(message);
            			return;
            		}
            	}
            	
            	// Ordinary animation tick: request one repaint.
            	Message message = Message.obtain();
            	message.what = MEM_CLEAR_DRAW_TRASH_VIEW;
            	loaderAnimDrawHandler.sendMessage(message);
        	}
        }
	};
	
	/**
	 * Builds the toast text: the no-memory-freed string when free_mem_result is 0 or less,
	 * otherwise the freed amount and the current available memory, each formatted by
	 * transferNum2Str.
	 */
	private String getMemCleanResultIntoString()
	{
		String free_avail_mem_str = null;
		String cur_avail_mem_str = null;
		String memclearResult_str = null;
		
    	if(free_mem_result <= 0)
		{
			memclearResult_str = this.getResources().getString(R.string.cleanmemview_nomemefree);
		}
		else
		{
			free_avail_mem_str = transferNum2Str(free_mem_result);
			cur_avail_mem_str = transferNum2Str(cur_avail_mem_m_uint);
			memclearResult_str = this.getResources().getString(R.string.cleanmemview_have_freed) + 
					free_avail_mem_str + this.getResources().getString(R.string.cleanmemview_memory) + ",\n" + 
					this.getResources().getString(R.string.cleanmemview_currentavailmem) + cur_avail_mem_str ;
		}
    	
    	return memclearResult_str;
	}
    /**
     * CleanView this gauge drives: it receives queued positions, the tap notification and hide(),
     * and its animation status and getUser() value feed the timer.
     */
    public CleanView mRelativeCleanview = null;
    
    public static int mCleanViewAnimationUserValue;
    
    public void setRelativeCleanview(CleanView mView) {
		mRelativeCleanview = mView;
	}
    
    public CleanView getRelativeCleanview() {
		return mRelativeCleanview;
	}
}
