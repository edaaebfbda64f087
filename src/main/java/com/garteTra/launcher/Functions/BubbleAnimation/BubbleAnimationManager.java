/*
 * Draws icons and folder icons as textured triangle meshes that squeeze, flow and ripple during
 * drag, drop and page scrolling, using one shared singleton. Callers pick a phase through
 * setAnimationType or the workspace and drag callbacks. Each affected view is then drawn through
 * showAnimation, which writes geometry into the shared vertices and indices arrays, renders it
 * with a SpriteBatch-style shader, and then steps per-draw countdowns that move the phase on. Drag
 * and scroll geometry comes from BubbleNodeManager with the Flow and Flex effects, while drop
 * geometry is built here. Every phase shares the icon's UV box inside its cell, trimmed by the
 * theme icon's transparent margins.
 */
package com.garteTra.launcher.Functions.BubbleAnimation;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DragView3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.WidgetIcon;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderGridView3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.BubbleAnimation.effect.Flex;
import com.garteTra.launcher.Functions.BubbleAnimation.effect.Flow;
import com.garteTra.launcher.UI3DEngine.ImageView3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Holds one set of mesh buffers, UV bounds and countdowns for all views. Because the arrays are
 * shared, each view's geometry has to be prepared and rendered before the next view's prepare step
 * overwrites it.
 */
public class BubbleAnimationManager
{
	private final String TAG = "xiatian - BubbleAnimation";
	private final String TAG_FILE = "BubbleAnimationManager.java";
	
	/**
	 * Assigned by the constructor, so getInstance returns the most recently constructed object.
	 */
	private static BubbleAnimationManager mInstance = null;

	/**
	 * Factor on the icon's half width that gives the effect radius. A UV width of 0.6667 on a 120
	 * px view gives a 40 px half width and a 48 px radius.
	 */
	private static final float ANIMATION_DRAG_SCALE_MAX = 1.2f;
	private static final float ANIMATION_SCROLL_SCALE_MAX = 1.2f;

	/**
	 * Phase codes stored in mAnimationType. NONE is also what setAnimationType falls back to when
	 * bubble animation is off or the view type is unsupported.
	 */
	public static final int ANIMATION_TYPE_NONE = -1;
	public static final int ANIMATION_TYPE_DRAG_START = 0;
	public static final int ANIMATION_TYPE_DRAG_NORMAL = 1;
	public static final int ANIMATION_TYPE_DRAG_END = 2;
	public static final int ANIMATION_TYPE_SHAKE = 3;
	public static final int ANIMATION_TYPE_SCROLL = 4;
	private int mAnimationType = ANIMATION_TYPE_NONE;
	
	/**
	 * Countdown start for the drag-start phase. The drop schedule copies it into
	 * ANIMATION_DRAG_END_DRAW_TIMES.
	 */
	private final int ANIMATION_DRAG_START_DRAW_TIMES = 20;
	private final float ANIMATION_DRAG_START_SCALE_MIN = 0.85f;
	
	/**
	 * Set to 20 in init. get2ShowPolygonalR splits draws 0 to 19 of it into four 5-draw phases, so
	 * draw 20 falls outside every phase and yields the rest size.
	 */
	private int ANIMATION_DRAG_END_DRAW_TIMES = -1;
	private final int ANIMATION_DRAG_END_STEP_1_DRAW_TIMES = 5;
	private final int ANIMATION_DRAG_END_STEP_2_DRAW_TIMES = 5;
	private final int ANIMATION_DRAG_END_STEP_3_DRAW_TIMES = 5;
	private final int ANIMATION_DRAG_END_STEP_4_DRAW_TIMES = 5;
	/**
	 * Shared countdown for DRAG_START and DRAG_END. The value -1 means not started, and every
	 * setAnimationType call resets it to -1.
	 */
	private int mNeedDrawTimes = -1;
	
	private float curX = 0f;
	private float curY = 0f;
	
	/**
	 * Latest page scroll deltas. The X value is negated before it reaches the effect parameters.
	 */
	private float mScrollDeltaX = -1f;
	private float mScrollDeltaY = -1f;
	
	/**
	 * Fling velocity from setVelocity. It is read only while relaxing from drag start back to
	 * normal.
	 */
	private float velocityX;
	private float velocityY;

	/**
	 * Horizontal delta stored by onWorkspaceStartAutoEffect.
	 */
	public static final float mAutoEffectDefaultDeltaX = 0.2f;

	/**
	 * Interleaved vertex data with six floats per vertex: x, y, z, packed color, u, v. This
	 * matches the three mesh attributes, since a packed color takes one float. The 256-vertex drop
	 * shape needs 1536 floats.
	 */
	private float[] vertices;
	private short[] indices;
	/**
	 * verticesCount is handed to Mesh.setVertices as a float count, which is why
	 * prepare2ShowPolygonal multiplies its vertex count by 6. indicesCount is the number of
	 * indices drawn.
	 */
	private int verticesCount = -1;
	private int indicesCount = -1;
	protected Mesh mesh;
	protected ShaderProgram shader = null;
	/**
	 * Rebuilt every draw as projection times batch transform. In SCROLL mode the per-view offset
	 * is multiplied in as well.
	 */
	protected final Matrix4 combinedMatrix = new Matrix4();
	protected Color color = new Color(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
	
	/**
	 * Icon box inside its cell, as fractions of cell width for u and of cell height for v, with v
	 * measured from the top. A value of -1, or anything outside 0..1, makes initUV recompute it.
	 */
	private float umin = -1;
	private float umax = -1;
	private float vmin = -1;
	private float vmax = -1;
	
	/**
	 * Transparent margins of the theme icon, converted to cell fractions by initUVOffset. While
	 * scanning, -1 means no opaque pixel has been found yet.
	 */
	private float uminOffset = -1f;
	private float umaxOffset = -1f;
	private float vminOffset = -1f;
	private float vmaxOffset = -1f;

	/**
	 * Off-screen buffer that the current folder icon is drawn into. The scales are screen size
	 * divided by buffer size.
	 */
	private FrameBuffer mFrameBuffer = null;
	private TextureRegion mFrameBufferTextureRegion = null;
	private float mFrameBufferScaleX = -1f;
	private float mFrameBufferScaleY = -1f;
	
	/**
	 * Views playing their own drop countdown, mapped to the draws they have left. Entering the map
	 * also switches a view to render mode 1.
	 */
	private HashMap<View3D, Integer> mShowDragEndViewList = new HashMap<View3D, Integer>();
	/**
	 * Request to cut drop animations short. A view honours it only on a draw where its radius is
	 * exactly the rest size.
	 */
	private boolean mNeedInterruptDragEndAnimation = false;
	private boolean mInterruptCurViewDragEndAnimation = false;
	/**
	 * Folder buffers kept per view when
	 * DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion is on. They are disposed
	 * by clearFolderTextureRegionList, which runs when the phase becomes NONE.
	 */
	private HashMap<View3D, FrameBuffer> mFolderFrameBufferList = new HashMap<View3D, FrameBuffer>();
	private TextureRegion beadRegion;
	private float mDragMoveTouchX = 200;
	private float mDragMoveTouchY = 400;
	private float mDragMoveParam = 0f;
	
	/**
	 * Theme base icon loaded by initUVPixels and read by getPixel. onThemeChanged recycles it and
	 * loads it again.
	 */
	private Bitmap mCurThemeBaseBitmap = null;
	private HashMap<Integer, Float[]> mPolygonalNodeUVMapType0 = new HashMap<Integer, Float[]>();
	private HashMap<Integer, Float[]> mPolygonalNodeUVMapType1 = new HashMap<Integer, Float[]>();
	
	// Item改变层级时流体动画的相关参数
	private AnimParams params;
	public static final float ITEM_WAVE_ANIMATION_SCALE_MAX = 1.09f;
	public static final float ITEM_WAVE_ANIMATION_DURATION = 0.17f;
	public static int CellLayout3DItemsStartWaveAnimationDelayTime = 95;
	
	/**
	 * Premultiplied-alpha blending used for the mesh draw.
	 */
	private int blendSrcFunc = GL20.GL_ONE;
	private int blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private float beadColor;
	/**
	 * First icon registered during a scroll. Only its mesh is rebuilt each draw, and the other
	 * icons reuse that mesh, shifted through reuseTransform.
	 */
	private View3D referenceView = null;
	private Matrix4 reuseTransform = new Matrix4();
	private Random random;
	/**
	 * Views switched to render mode 1 for drag or scroll. They return to mode 0 when the nodes are
	 * released, and while listed here removeShowDragEndView leaves them in mode 1.
	 */
	private ArrayList<View3D> renderNodeViews = new ArrayList<View3D>();
	
	/**
	 * Horizontal ripple shift that the Flex update returns for the reference view. Titles move by
	 * half of it.
	 */
	private float iconWaveX = 0;

	public BubbleAnimationManager() {
		// The instance is published before init runs, so a getInstance call reached during init
		// returns this object instead of building a second one.
		mInstance = this;
		init();
	}

	/**
	 * Synchronized lazy creation. The constructor stores the new object in mInstance itself.
	 */
	public static synchronized BubbleAnimationManager getInstance() {
		if (mInstance == null) {
			new BubbleAnimationManager();
		}
		return mInstance;
	}
	
	private void init()
	{
		// The parameter object is created before anything else, because every prepare step fills
		// it before applying an effect.
		params = new AnimParams();
		
		setAnimationType(ANIMATION_TYPE_NONE, null);
		// Buffers and mesh hold up to 20000 vertices and 20000 indices. The drop shapes use at
		// most 256 vertices and 762 indices.
		vertices = new float[20000];
		indices = new short[20000];
		
		// vertex attribute usages: position, packed color, texture coordinates
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 20000, 20000,
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		// The theme bitmap is loaded first, then the UV box is derived. Drag geometry reads
		// umin..vmax, so this must happen before any animation.
		initUVPixels();
		initUV();
		ANIMATION_DRAG_END_DRAW_TIMES = ANIMATION_DRAG_START_DRAW_TIMES;
		BubbleNodeManager.getInstance().initIconNodes();
	}
	
	/**
	 * Packs opaque white as ABGR bits, with color channels multiplied by alpha. With every channel
	 * at 1 the int is 0xFFFFFFFF before it is turned into a float color.
	 */
	private void initColor()
	{
		float r = 1;
		float g = 1;
		float b = 1;
		float a = 1;

		r *= a;
		g *= a;
		b *= a;
		int intBits = (int) (255 * a) << 24 | (int) (255 * b) << 16
				| (int) (255 * g) << 8 | (int) (255 * r);
		beadColor = NumberUtils.intToFloatColor(intBits);
	}

	/**
	 * Fills the UV box from cell and icon-texture sizes, trimmed by the theme margins. A bound is
	 * kept if it is already inside 0..1, so onThemeChanged sets all of them to -1 first.
	 */
	private void initUV()
	{
		initUVOffset();
		if(umin == -1 || umin < 0 || umin > 1){
			// The icon texture is centred horizontally in the cell. With a 120 px cell and an 80
			// px texture, umin = 20/120 = 0.167 and umax = 100/120 = 0.833, before the margins
			// pull both inward.
			umin = ((float) R3D.workspace_cell_width - (float)Utilities.sIconTextureWidth)/ 2 /
								  R3D.workspace_cell_width;
			umin += uminOffset;
		}
		if(umax == -1 || umax < 0 || umax > 1){
			umax = (((float) R3D.workspace_cell_width - (float)Utilities.sIconTextureWidth)/ 2 + (float)Utilities.sIconTextureWidth)
					/ R3D.workspace_cell_width;
			umax -= umaxOffset;
		}
		if(vmin == -1 || vmin < 0 || vmin > 1){
			// V runs downward from the cell top. The icon starts at the bitmap top margin and ends
			// one texture height lower.
			vmin = (float)Utils3D.getIconBmpTopMargin() / R3D.workspace_cell_height;
			vmin += vminOffset;
		}
		if(vmax == -1 || vmax < 0 || vmax > 1){
			vmax = (float)(Utils3D.getIconBmpTopMargin() + Utilities.sIconTextureHeight) / R3D.workspace_cell_height;
			vmax -= vmaxOffset;
		}
	}
	
	/**
	 * Uses the first entry listed under theme/icon/80, falling back to two fixed theme images. If
	 * none loads, mCurThemeBaseBitmap stays null.
	 */
	private void initUVPixels()
	{
		String[] files = null;
		try {
			files = garteTraLauncher.getInstance().getAssets()
					.list("theme/icon/80");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (files != null && files.length > 0) {
			mCurThemeBaseBitmap = ThemeManager.getInstance().getBitmap(
					"theme/icon/80/" + files[0]);
		}
		if (mCurThemeBaseBitmap == null) {
			mCurThemeBaseBitmap = ThemeManager.getInstance().getBitmap(
					"theme/iconbg/icon_0.png");
			if (mCurThemeBaseBitmap == null) {
				mCurThemeBaseBitmap = ThemeManager.getInstance().getBitmap(
						"theme/iconbg/mask.png");
				if (mCurThemeBaseBitmap == null) {
					return;
				}
			}
		}
	}
	
	/**
	 * Writes u and v into slots 4 and 5 of vertex i. The type and edge flags do not change the
	 * result.
	 */
	private void checkUV(int type,int i,boolean isVTopOrBottom,boolean isULeftOrRight,float u,float v)
	{
		vertices[i * 6 + 4] = u;
		vertices[i * 6 + 5] = v;
	}
	
    /**
     * Clamps the coordinates into the bitmap, so (-3, 200) on an 80x80 bitmap reads pixel (0, 79).
     * mCurThemeBaseBitmap must not be null here.
     */
    private int getPixel(int mX, int mY)
    {
    	if(mX > mCurThemeBaseBitmap.getWidth() - 1){
    		mX = mCurThemeBaseBitmap.getWidth() - 1;
    	}else if(mX < 0){
    		mX = 0;
    	}
    	if(mY > mCurThemeBaseBitmap.getHeight() - 1){
    		mY = mCurThemeBaseBitmap.getHeight() - 1;
    	}else if(mY < 0){
    		mY = 0;
    	}
    	return mCurThemeBaseBitmap.getPixel(mX, mY);
    }
	
	  /**
	   * Measures the opaque bounds of the theme icon and turns the empty margins on each side into
	   * fractions of the cell. Zeros are used when no theme image loads. The -1 start values act
	   * as "not found yet" markers during the scan.
	   */
	  private void initUVOffset(){
		  String[] files = null;
		  try {
		   files = garteTraLauncher.getInstance().getAssets().list("theme/icon/80");
		  } catch (IOException e1) {
		   e1.printStackTrace(); 
		  }
		  Bitmap mBitmap = null;
		  if (files != null && files.length > 0) { 
		   mBitmap = ThemeManager.getInstance().getBitmap(
		     "theme/icon/80/" + files[0]);
		  }
		  if (mBitmap == null) {
		   mBitmap = ThemeManager.getInstance().getBitmap(
		     "theme/iconbg/icon_0.png");
		   if (mBitmap == null) {
		    mBitmap = ThemeManager.getInstance().getBitmap(
		      "theme/iconbg/mask.png");
		    if (mBitmap == null) {
		     uminOffset = 0;
		     umaxOffset = 0;
		     vminOffset = 0;
		     vmaxOffset = 0;
		     return;
		    }   
		   } 
		  }
		  int mColor = -1;
		  // Copies the pixels once into an array so both scans index it directly instead of
		  // calling getPixel per pixel.
		  int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
		  mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0,
		    mBitmap.getWidth(), mBitmap.getHeight());
		  // The row pass runs top to bottom. The first row holding a non-zero pixel becomes
		  // vminOffset, and later rows holding one push vmaxOffset down to the last such row.
		  for (int y = 0; y < mBitmap.getHeight(); y++) {
		   for (int x = 0; x < mBitmap.getWidth(); x++) {
		    mColor = pixels[y * mBitmap.getWidth() + x];
		    // Only an all-zero ARGB value counts as empty, so any colour, even nearly transparent,
		    // marks the row.
		    if (mColor != 0) {
		     if (vminOffset == -1) {
		      vminOffset = y;
		     } else if (vminOffset >= y) {
		      vminOffset = y;
		     } else {
		      vmaxOffset = y;
		     }
		    }
		   }
		  }
		  // The column pass does the same left to right: the first opaque column becomes
		  // uminOffset and the last becomes umaxOffset.
		  for (int x = 0; x < mBitmap.getWidth(); x++) {
		   for (int y = 0; y < mBitmap.getHeight(); y++) {
		    mColor = pixels[x + y * mBitmap.getWidth()];
		    if (mColor != 0 ) { 
		     if (uminOffset == -1) {
		      uminOffset = x;
		     } else if (uminOffset >= x) {
		      uminOffset = x;
		     } else {    
		      umaxOffset = x;
		     }
		    }
		   }
		  }
		  // Margin pixels are scaled to the icon texture and then to the cell. On an 80 px wide
		  // bitmap with opaque columns 4..75, an 80 px texture and a 120 px cell, uminOffset =
		  // 4/80*80/120 = 0.033 and umaxOffset = (80-75)/80*80/120 = 0.042.
		  uminOffset = uminOffset / mBitmap.getWidth() * Utilities.sIconTextureWidth / R3D.workspace_cell_width;
		  umaxOffset = (mBitmap.getWidth() - umaxOffset) / mBitmap.getWidth() * Utilities.sIconTextureWidth / R3D.workspace_cell_width;
		  vminOffset = vminOffset / mBitmap.getHeight() * Utilities.sIconTextureHeight / R3D.workspace_cell_height;
		  vmaxOffset = (mBitmap.getHeight() - vmaxOffset) / mBitmap.getHeight() * Utilities.sIconTextureHeight / R3D.workspace_cell_height;
		  // The scan bitmap is recycled once its margins are measured.
		  mBitmap.recycle();
		 }
	
	/**
	 * Switches phase and runs that phase's setup. When the flag or the view check fails, the
	 * request becomes NONE and falls into the reset branch.
	 */
	public void setAnimationType(int type, View3D view)
	{
		if(!Widget3DShortcut.showBubbleAnimation)	type = ANIMATION_TYPE_NONE;
		if(view != null && !isBubbleAnimationSupportView(view))	type = ANIMATION_TYPE_NONE;
		int preType = mAnimationType;
		mAnimationType = type;
		// Every phase change restarts the shared countdown. DRAG_START sets it right below, and
		// DRAG_END lazily sets it in get2ShowPolygonalR.
		mNeedDrawTimes = -1;
		if(type == ANIMATION_TYPE_DRAG_START)
		{
			// Leaving a scroll for a drag throws away the scroll nodes and render modes, so the
			// dragged view starts from a fresh node set.
			if(preType == ANIMATION_TYPE_SCROLL)
			{
				BubbleNodeManager.getInstance().releaseNodes();
				for(View3D v : renderNodeViews){
					v.setRenderMode(0);
				}
				renderNodeViews.clear();
				referenceView = null;
			}
			// A drag start plays for 20 steps past its first draw and then turns into DRAG_NORMAL
			// in afterDrawAnimation.
			mNeedDrawTimes = ANIMATION_DRAG_START_DRAW_TIMES;
			initDragStart(view);
			SendMsgToAndroid.removeMessageStartScrollPageEndAnimation();
		}
		else if(type == ANIMATION_TYPE_DRAG_NORMAL || type == ANIMATION_TYPE_NONE)
		{
			// Going idle disposes every cached folder buffer when per-folder caching is enabled.
			if(type == ANIMATION_TYPE_NONE && DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
			{
					clearFolderTextureRegionList();
			}
			// Clears any scroll delta so the drag or idle geometry carries no leftover sideways
			// pull.
			setScrollDelta(0f, 0f);
		}
		else if(type == ANIMATION_TYPE_DRAG_END || type == ANIMATION_TYPE_SHAKE)
		{
			if(type == ANIMATION_TYPE_DRAG_END)
			{
				// The dropped view joins the drop list with 20 draws to go. This branch needs a
				// non-null view, because its render mode is set.
				addShowDragEndView(view);
			}
			Utils3D.forceRender(1);
		}
	}
	
	public int getAnimationType()
	{
		return mAnimationType;
	}
	
	/**
	 * True while the view is being dragged, is still playing its drop countdown, or is the focused
	 * child of a folder grid.
	 */
	public boolean isBubbleAnimationState(View3D view)
	{
		if(view.getParent() instanceof DragView3D)
		{
			return true;
		}
		else if(isShowDragEndView(view))
		{
			return true;
		}
		else if(view.getParent() instanceof FolderGridView3D)
		{
			FolderGridView3D mFolderGridView3D = (FolderGridView3D)view.getParent();
			if(view == mFolderGridView3D.getFocusView())
			{
				return true;
			}
		}
		return false;
	}
	
	/** While its drop end plays, the view draws through the animation (render mode 1). */
	private void addShowDragEndView(View3D view, int mViewNeedDrawTimes)
	{
		view.setRenderMode(1);
		mShowDragEndViewList.put(view, mViewNeedDrawTimes);
	}
	
	/**
	 * Uses the full drop length, which is 20 once init has run.
	 */
	private void addShowDragEndView(View3D view)
	{
		addShowDragEndView(view, ANIMATION_DRAG_END_DRAW_TIMES);
	}
	
	/**
	 * The view keeps render mode 1 if it is still tracked for drag or scroll.
	 */
	private void removeShowDragEndView(View3D view)
	{
		mShowDragEndViewList.remove(view);
		if(!renderNodeViews.contains(view))	view.setRenderMode(0);
	}
	
	/**
	 * Replaces the remaining count. Removing and adding back leaves render mode at 1.
	 */
	private void updateShowDragEndView(View3D view, int mViewNeedDrawTimes)
	{
		removeShowDragEndView(view);
		addShowDragEndView(view, mViewNeedDrawTimes);
	}
	
	private boolean isShowDragEndViewListEmpty()
	{
		return mShowDragEndViewList.isEmpty();
	}

	public void clearShowDragEndView() {
		// Loops over a copy because removeShowDragEndView changes the map.
		for(View3D view : new ArrayList<View3D>(mShowDragEndViewList.keySet())){
			removeShowDragEndView(view);
		}
	}
	
	/**
	 * Unboxes the stored count, so callers check isShowDragEndView first.
	 */
	private int getShowDragEndViewValue(View3D view)
	{
		return mShowDragEndViewList.get(view);
	}
	
	private boolean isShowDragEndView(View3D view)
	{
		boolean ishave = false;
		if(!mShowDragEndViewList.isEmpty() && mShowDragEndViewList.containsKey(view))
		{
			ishave = true;
		}
		return ishave;
	}
	
	public void showAnimation(SpriteBatch batch,float parentAlpha, View3D view)
	{
		// The order matters: prepare fills the shared vertex and index arrays, draw renders them,
		// and afterDrawAnimation advances the countdowns that can change the phase.
		prepareDrawAnimation(batch,parentAlpha, view);
		drawAnimation(batch,parentAlpha, view);
		afterDrawAnimation(view);
	}
	
	private void prepareDrawAnimation(SpriteBatch batch,float parentAlpha, View3D view)
	{
		// Folder icons are first drawn into an off-screen buffer so that the drop geometry and the
		// draw step can sample them as a texture.
		if(view instanceof FolderIcon3D)
		{
			prepareFolderIcon3DTextureRegion(batch,parentAlpha, view);
		}
		// Drag start takes priority, then a view's own drop countdown, then normal drag or scroll.
		// A view outside the drop list gets no new geometry while the global phase is DRAG_END.
		if(getAnimationType() == ANIMATION_TYPE_DRAG_START)
		{
			prepare2ShowDragStart(view);
		}
		else if(isShowDragEndView(view))
		{
			prepare2ShowDragEnd(view);
		}
		else if(getAnimationType() != ANIMATION_TYPE_DRAG_END)
		{
			if(getAnimationType() == ANIMATION_TYPE_DRAG_NORMAL)
			{
				prepare2ShowDrag2Normal(view);
			}
			else if(getAnimationType() == ANIMATION_TYPE_SCROLL){
				onScroll(view);
			}
		}
	}
	
	//开始拖拽
	private void initDragStart(View3D view){
		// Marks the dragged view for mesh rendering and seeds BubbleNodeManager with the icon's
		// radius, its centre in view pixels and the UV box centre and half extents.
		view.setRenderMode(1);
		renderNodeViews.add(view);
		boolean mIsFolder = false;
		if(view instanceof FolderIcon3D) mIsFolder = true;
		// With umax - umin = 0.6667 and width 120, the half width is 40 px, giving r = 48.
		float r = ANIMATION_DRAG_SCALE_MAX * ((umax - umin ) * view.width / 2);
		mDragMoveTouchX = view.width / 2;
		// Centre height in y-up pixels: with vmin 0.1, vmax 0.7 and height 150, 150*(1 - 0.7 +
		// 0.3) = 90, which is the middle of a band lying 0.1..0.7 down from the top.
		mDragMoveTouchY = view.height * (1 - vmax + (vmax - vmin) / 2);
		// Inside a folder grid, the view's own position is added to the touch point.
		if(view.getParent() instanceof FolderGridView3D){
			mDragMoveTouchX += view.x;
			mDragMoveTouchY += view.y;
		}
		// These statics tell BubbleNodeManager the UV half extents and centre for mapping its
		// nodes onto the icon texture.
		BubbleNodeManager.mDragMoveNodeUr = (umax - umin ) / 2;
		BubbleNodeManager.mDragMoveNodeVr = (vmax - vmin ) / 2;
		BubbleNodeManager.mDragMoveNodeUOri = umin + BubbleNodeManager.mDragMoveNodeUr;
		BubbleNodeManager.mDragMoveNodeVOri = vmin + BubbleNodeManager.mDragMoveNodeVr;
		BubbleNodeManager.getInstance().initSqureEffect(view, r, mDragMoveTouchX, mDragMoveTouchY, mIsFolder);
	}
	
	/**
	 * Rebuilds the drag-start mesh each draw from the Flow effect and copies the resulting counts
	 * back.
	 */
	private void prepare2ShowDragStart(View3D view){
		mDragMoveTouchX = view.width / 2;
		mDragMoveTouchY = view.height * (1 - vmax + (vmax - vmin) / 2);
		if(view.getParent() instanceof FolderGridView3D){
			mDragMoveTouchX += view.x;
			mDragMoveTouchY += view.y;
		}
		// X delta is negated and velocity held at zero, so only scrolling moves the shape during
		// the start phase.
		params.setDelta(-mScrollDeltaX, mScrollDeltaY);
		params.setVelocity(0, 0);
		params.setR(ANIMATION_DRAG_SCALE_MAX * ((umax - umin ) * view.width / 2));
		Flow.getInstance().applyParams(params);
		BubbleNodeManager.getInstance().updateFlowEffect(vertices, indices, view, mDragMoveTouchX, mDragMoveTouchY);
		
		// The sizes come from BubbleNodeManager after it fills the shared arrays, so this must
		// follow updateFlowEffect.
		verticesCount = BubbleNodeManager.getInstance().verticesCount;
	    indicesCount = BubbleNodeManager.getInstance().indicesCount;
	}
	
	
	//滚动
	private void initScroll(View3D view){
		// Uses a raw cell-based UV box held in locals that shadow the fields, so theme margins are
		// ignored here. The touch point includes the view position, unlike the drag setup.
		boolean mIsFolder = false;
		if(view instanceof FolderIcon3D) mIsFolder = true;
		float umin = ((float) R3D.workspace_cell_width - (float)Utilities.sIconTextureWidth)/ 2 /
							  R3D.workspace_cell_width;
		float umax = (((float) R3D.workspace_cell_width - (float)Utilities.sIconTextureWidth)/ 2 + (float)Utilities.sIconTextureWidth)
				/ R3D.workspace_cell_width;
		float vmin = (float)Utils3D.getIconBmpTopMargin() / R3D.workspace_cell_height;
		float vmax = (float)(Utils3D.getIconBmpTopMargin() + Utilities.sIconTextureHeight) / R3D.workspace_cell_height;
		mDragMoveTouchX = view.x + view.width / 2;
		mDragMoveTouchY = view.y + view.height * (1 - vmax + (vmax - vmin) / 2);
		if(view.getParent() instanceof FolderGridView3D){
			mDragMoveTouchX += view.x;
			mDragMoveTouchY += view.y;
		}
		BubbleNodeManager.mDragMoveNodeUr = (umax - umin ) / 2;
		BubbleNodeManager.mDragMoveNodeVr = (vmax - vmin ) / 2;
		BubbleNodeManager.mDragMoveNodeUOri = umin + BubbleNodeManager.mDragMoveNodeUr;
		BubbleNodeManager.mDragMoveNodeVOri = vmin + BubbleNodeManager.mDragMoveNodeVr;
		BubbleNodeManager.getInstance().initShapeSquare(view, mDragMoveTouchX, mDragMoveTouchY, mIsFolder);
	}
	
	/**
	 * Only the reference view runs the Flex update. Every other view keeps the mesh last written
	 * to the shared arrays and shifts it by its offset from the reference view.
	 */
	private void onScroll(View3D view){
		if(view == referenceView){
			// The pull is six times the scroll delta, clamped to one view width. A delta of 0.2
			// moves 1.2 px, while a delta of 30 on a 120 px view is capped at 120.
			float waveX = 6 *  mScrollDeltaX;
			if(waveX > view.width)	waveX = view.width;
			if(waveX < -view.width)	waveX = -view.width;
			mDragMoveTouchX = view.x + view.width / 2 + waveX;
			mDragMoveTouchY = view.y + view.height * (1 - vmax + (vmax - vmin) / 2);
			if(view.getParent() instanceof FolderGridView3D){
				mDragMoveTouchX += view.x;
				mDragMoveTouchY += view.y;
			}
			params.setDelta(-mScrollDeltaX, mScrollDeltaY);
			params.setVelocity(0, 0);
			params.setR(ANIMATION_DRAG_SCALE_MAX * ((umax - umin ) * view.width / 2));
			Flex.getInstance().applyParams(params);
			// The returned shift is kept in iconWaveX so drawAnimationTitle can move the label by
			// half of it.
			iconWaveX = BubbleNodeManager.getInstance().updateFlexEffect(vertices, indices, view, mDragMoveTouchX, mDragMoveTouchY);
			verticesCount = BubbleNodeManager.getInstance().verticesCount;
		    indicesCount = BubbleNodeManager.getInstance().indicesCount;
		    
		    float waveRandomY = 0f;
		    // The reference view draws its mesh where it was built, so no extra offset is needed.
		    reuseTransform.setToTranslation(0, waveRandomY, 0);
		} else{
			float waveRandomY = 0f;
			// Needs referenceView set, which updateEffect does before any scroll draw. An icon 200
			// px right of the reference view gets a 200 px translation.
			reuseTransform.setToTranslation(view.x - referenceView.x, view.y - referenceView.y + waveRandomY, 0);
		}
	}
	
	//由拖拽返回平常状态
	private void prepare2ShowDrag2Normal(View3D view){
		// Same as the drag-start update, except the fling velocity from setVelocity is passed to
		// Flow, so the shape eases back after the drag.
		mDragMoveTouchX = view.width / 2;
		mDragMoveTouchY = view.height * (1 - vmax + (vmax - vmin) / 2);
		if(view.getParent() instanceof FolderGridView3D){
			mDragMoveTouchX += view.x;
			mDragMoveTouchY += view.y;
		}
		params.setDelta(-mScrollDeltaX, mScrollDeltaY);
		params.setVelocity(velocityX, velocityY);
		params.setR(ANIMATION_DRAG_SCALE_MAX * ((umax - umin ) * view.width / 2));
		Flow.getInstance().applyParams(params);
		BubbleNodeManager.getInstance().updateFlowEffect(vertices, indices, view, mDragMoveTouchX, mDragMoveTouchY);
		verticesCount = BubbleNodeManager.getInstance().verticesCount;
	    indicesCount = BubbleNodeManager.getInstance().indicesCount;
	}
	
	/**
	 * Called from afterDrawAnimation when the drag-start countdown runs out. It reseeds
	 * BubbleNodeManager like initDragStart, but through initFlowEffect.
	 */
	private void initDragNormal(View3D view){
		boolean mIsFolder = false;
		if(view instanceof FolderIcon3D) mIsFolder = true;
		float r = ANIMATION_DRAG_SCALE_MAX * ((umax - umin ) * view.width / 2);
		mDragMoveTouchX = view.width / 2;
		mDragMoveTouchY = view.height * (1 - vmax + (vmax - vmin) / 2);
		if(view.getParent() instanceof FolderGridView3D){
			mDragMoveTouchX += view.x;
			mDragMoveTouchY += view.y;
		}
		BubbleNodeManager.mDragMoveNodeUr = (umax - umin ) / 2;
		BubbleNodeManager.mDragMoveNodeVr = (vmax - vmin ) / 2;
		BubbleNodeManager.mDragMoveNodeUOri = umin + BubbleNodeManager.mDragMoveNodeUr;
		BubbleNodeManager.mDragMoveNodeVOri = vmin + BubbleNodeManager.mDragMoveNodeVr;
		BubbleNodeManager.getInstance().initFlowEffect(view, r, mDragMoveTouchX, mDragMoveTouchY, mIsFolder);
	}
	
	//放下
	private void prepare2ShowDragEnd(View3D view){
		// Turns this draw's point in the drop schedule into a radius and builds matching geometry.
		float r = get2ShowPolygonalR(view);
		prepare2ShowPolygonal(r,view);
	}
	
	/**
	 * Returns the drop radius for this draw in view pixels, following a 20-step bounce: shrink to
	 * 90%, back to 100%, grow towards 110%, then settle.
	 */
	private float get2ShowPolygonalR(View3D view){
		int mViewNeedDrawTimes = -1;
		// A view left over from an earlier drop uses its own stored count. While the phase is
		// DRAG_END, the shared counter is used and started at 20 if needed.
		if(getAnimationType() != ANIMATION_TYPE_DRAG_END && isShowDragEndView(view))
		{
			mViewNeedDrawTimes = getShowDragEndViewValue(view);
		}
		else
		{
			if(mNeedDrawTimes == -1)
			{
				mNeedDrawTimes = ANIMATION_DRAG_END_DRAW_TIMES;
			}
			mViewNeedDrawTimes = mNeedDrawTimes;
		}
		float len = umax - umin;
		// Steps already played: 0 on the first draw, 20 when the count reaches zero.
		float mDrawTimes = ANIMATION_DRAG_END_DRAW_TIMES - mViewNeedDrawTimes;
		float mStep = -1f;
	    if(mDrawTimes < ANIMATION_DRAG_END_STEP_1_DRAW_TIMES)
	    {
	    	// Phase 1 shrinks linearly by 2% of the rest width per step. With a rest width of 0.6,
	    	// step 3 gives 0.6 - 3*0.012 = 0.564.
	    	len = umax - umin;
	    	mStep = (float)(0.1 * len / ANIMATION_DRAG_END_STEP_1_DRAW_TIMES);
	    	len -= (mStep * mDrawTimes);
	    }
	    else if(mDrawTimes >= ANIMATION_DRAG_END_STEP_1_DRAW_TIMES && mDrawTimes < (ANIMATION_DRAG_END_STEP_1_DRAW_TIMES + ANIMATION_DRAG_END_STEP_2_DRAW_TIMES))
	    {
	    	// Phase 2 starts at 90% and grows back by 2% per step, reaching 100% at step 10.
	    	len = umax - umin;
		    mStep = (float)(0.1 * len / ANIMATION_DRAG_END_STEP_2_DRAW_TIMES);
	    	len *= 0.9f;
	    	len +=( mStep * (mDrawTimes - ANIMATION_DRAG_END_STEP_1_DRAW_TIMES));
	    }
	    else if(mDrawTimes >= (ANIMATION_DRAG_END_STEP_1_DRAW_TIMES + ANIMATION_DRAG_END_STEP_2_DRAW_TIMES) && mDrawTimes < (ANIMATION_DRAG_END_STEP_1_DRAW_TIMES + ANIMATION_DRAG_END_STEP_2_DRAW_TIMES + ANIMATION_DRAG_END_STEP_3_DRAW_TIMES)){
	    	// Phase 3 grows from the rest width, which is still in len, by 2% per step, reaching
	    	// 108% at step 14.
	    	mStep = (float)(0.1 * len / ANIMATION_DRAG_END_STEP_3_DRAW_TIMES);
	    	len += (mStep * (mDrawTimes - ANIMATION_DRAG_END_STEP_1_DRAW_TIMES - ANIMATION_DRAG_END_STEP_2_DRAW_TIMES ));
	    }
	    else if(mDrawTimes >= (ANIMATION_DRAG_END_STEP_1_DRAW_TIMES + ANIMATION_DRAG_END_STEP_2_DRAW_TIMES + ANIMATION_DRAG_END_STEP_3_DRAW_TIMES) && mDrawTimes < (ANIMATION_DRAG_END_STEP_1_DRAW_TIMES + ANIMATION_DRAG_END_STEP_2_DRAW_TIMES + ANIMATION_DRAG_END_STEP_3_DRAW_TIMES + ANIMATION_DRAG_END_STEP_4_DRAW_TIMES))
	    {
	    	// Phase 4 starts at 110% and shrinks by 2% per step, down to 102% at step 19. At step
	    	// 20 no branch matches and len stays at rest width.
	    	mStep = (float)(0.1 * len / ANIMATION_DRAG_END_STEP_4_DRAW_TIMES);
	    	len *= 1.1f;
	    	len -= (mStep * (mDrawTimes - ANIMATION_DRAG_END_STEP_1_DRAW_TIMES - ANIMATION_DRAG_END_STEP_2_DRAW_TIMES - ANIMATION_DRAG_END_STEP_3_DRAW_TIMES));
	    }
		// The exact comparison holds only on draws where len was never changed from the rest
		// width, such as steps 0, 10 and 20, so interruptions snap at rest size.
		if(getNeedInterruptDragEndAnimation() && len == (umax - umin))
		{
	    	mInterruptCurViewDragEndAnimation  = true;
	    }
		else
		{
			mInterruptCurViewDragEndAnimation = false;
	    }
		// Converts the UV width into a pixel radius: 0.6 of a 120 px view is 36 px.
		return (len * view.width / 2);
	}
	
	/**
	 * Writes a drop shape for radius r into the shared arrays. At rest size it is a plain quad.
	 * Larger r gives a 256-vertex strip with round ends, and smaller r uses the mirrored radius
	 * for the pinched shape. Folders sample their off-screen buffer instead of the icon region.
	 */
	private void prepare2ShowPolygonal(float r, View3D view)
	{
		boolean mIsFolder = false;
		TextureRegion mFolderTextureRegion = null;
		if(view instanceof FolderIcon3D)
		{
			mIsFolder = true;
			// With caching on, the folder's stored buffer is wrapped in a vertically flipped
			// region, whose getV() then gives the buffer's bottom edge.
			if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
			{
				FrameBuffer mTempFrameBuffer = getFolderTextureRegionListValue(view);
				mFolderTextureRegion = new TextureRegion(mTempFrameBuffer.getColorBufferTexture(), 0, mTempFrameBuffer.getHeight(), mTempFrameBuffer.getWidth(), -mTempFrameBuffer.getHeight());
			}
		}
		// Rest size gives four vertices in y-up view pixels: 0 top-left, 1 bottom-left, 2
		// bottom-right, 3 top-right. Two triangles are used.
		if(r == ((umax - umin) * view.width / 2)){
			int i;
			verticesCount = 4;
			indicesCount = 3 * (verticesCount - 2);
			for(i = 0;i < verticesCount; i++)
			{
				vertices[i*6+2] = 0;
				vertices[i*6+3] = Color.WHITE.toFloatBits();
				if(i == 0){
					vertices[i*6+0] = umin * view.width;
					vertices[i*6+1] = (1 - vmin) * view.height;
				    // Folder V values are measured from the buffer region's V, shifted by half the
				    // top margin. They are nudged one cell pixel inward so edge texels are not
				    // sampled.
				    if(mIsFolder)
				    {
				    	vertices[i*6+4] = umin;
				    	if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
				    		vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vmax) - vminOffset / 2 - 1f / R3D.workspace_cell_height;
						}
				    	else
				    	{
				    		vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vmax) - vminOffset / 2 - 1f / R3D.workspace_cell_height;
				    	}
				    }
				    else
				    {
				    	vertices[i*6+4] = umin;
				    	vertices[i*6+5] = vmin;
				    	checkUV(0,i,true,true,vertices[i*6+4],vertices[i*6+5]);
				    }
				}else if(i == 1){
					vertices[i*6+0] = umin * view.width;
					vertices[i*6+1] = (1 - vmax) * view.height;
					if(mIsFolder)
					{
						vertices[i*6+4] = umin;
						if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
							vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vmin) - vminOffset / 2 + 1f / R3D.workspace_cell_height;
						}
						else
						{
							vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vmin) - vminOffset / 2 + 1f / R3D.workspace_cell_height;
						}
				    }
					else
					{
						vertices[i*6+4] = umin;
						vertices[i*6+5] = vmax;
						checkUV(0,i,false,true,vertices[i*6+4],vertices[i*6+5]);
					}
				}else if(i == 2){
					vertices[i*6+0] = umax * view.width;
					vertices[i*6+1] = (1 - vmax) * view.height;
					if(mIsFolder)
					{
						vertices[i*6+4] = umax;
						if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
							vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vmin) - vminOffset / 2 + 1f / R3D.workspace_cell_height;
						}
						else
						{
							vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vmin) - vminOffset / 2 + 1f / R3D.workspace_cell_height;
						}
				    }
					else
					{
						vertices[i*6+4] = umax;
						vertices[i*6+5] = vmax;
						checkUV(0,i,false,false,vertices[i*6+4],vertices[i*6+5]);
					}
				}else{
					vertices[i*6+0] = umax * view.width;
					vertices[i*6+1] = (1 - vmin) * view.height;
					if(mIsFolder){
						vertices[i*6+4] = umax;
						if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
							vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vmax) - vminOffset / 2 - 1f / R3D.workspace_cell_height;
						}
						else
						{
							vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vmax) - vminOffset / 2 - 1f / R3D.workspace_cell_height;
						}
				    }else{
				    	vertices[i*6+4] = umax;
				    	vertices[i*6+5] = vmin;
				    	checkUV(0,i,true,false,vertices[i*6+4],vertices[i*6+5]);
				    }
				}
			}
			// Triangles (0,2,1) and (0,2,3) split the quad along its top-left to bottom-right
			// diagonal.
			indices[0] = 0;
			indices[1] = 2;
			indices[2] = 1;
			indices[3] = 0;
			indices[4] = 2;
			indices[5] = 3;
		}else if(r > ((umax - umin) * view.width / 2)){
			int i;
			// Padding moves the box so its centre lands on the icon centre. With r 48, half width
			// 40 and umin*width 20, the box starts at 20 - 8 = 12 px.
			float iconOffset = r - ((umax - umin) * view.width / 2);
			float iconPaddingLeft = umin * view.width - iconOffset;
			float iconPaddingBottom = (1 - vmax) *  view.height - iconOffset;
			verticesCount = 256;
			indicesCount = 3 * (verticesCount - 2);
			for(i = 0;i < verticesCount; i++)
			{
				vertices[i*6+2] = 0;
				vertices[i*6+3] = Color.WHITE.toFloatBits();
				if(i == 0){
					vertices[i*6+0] = 0;
					vertices[i*6+1] = r;
				    vertices[i*6+4] = umin;
				    vertices[i*6+5] = vmin + (vmax - vmin) / 2;
				}else if(i == verticesCount - 1){
					vertices[i*6+0] = 2 * r;
					vertices[i*6+1] = r;
					vertices[i*6+4] = umax;
					vertices[i*6+5] = vmin + (vmax - vmin) / 2;
				}else{
					// Pairs are spaced 2r/128 apart: for r = 48 that is 0.75 px, so pair 1-2 sits
					// at x 0.75 and pair 253-254 at x 95.25.
					if((i % 2) == 1){
						vertices[i*6+0] = (i / 2 + 1) * (2 * r / (verticesCount / 2));
					}else if((i % 2) == 0){
					    vertices[i*6+0] = vertices[(i-1)*6+0];
					}
					
					// Breakpoints along x for r 48 and half width 40: t1 = 8 and t4 = 88 are the
					// icon edges, t2 = 21.5 and t3 = 74.5 are where the circle's height from
					// centre equals the half width, and t5 = 96.
					float t0 = 0;
					float t1 = r - ((umax - umin) * view.width / 2);
					float t2 = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow(((umax - umin) * view.width / 2), 2));
					float t3 = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow(((umax - umin) * view.width / 2), 2));
					float t4 = r + ((umax - umin) * view.width / 2);
					float t5 = 2 * r;
					
					// Outside the icon edges, the pair sits on the circle of radius r around (r,
					// r).
					if((vertices[i*6+0] > t0) && (vertices[i*6+0] < t1))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
						}else if((i % 2) == 0){
							vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
						}
					}
					else if((vertices[i*6+0] >= t1) && (vertices[i*6+0] <= t2))
					{
						// Between an edge and its crossing point, the pair is held flat at the
						// icon's top and bottom lines.
						if((i % 2) == 1)
						{
							vertices[i*6+1] = t4;
						}else if((i % 2) == 0)
						{
							vertices[i*6+1] = t1;
						}
					}
					else if((vertices[i*6+0] > t2) && (vertices[i*6+0] < t3))
					{
						// In the middle band, the circle is mirrored about the icon's edge lines.
						// The two centre vertices are set directly so the halves meet.
						if(i == (verticesCount / 2 - 1))
						{
							vertices[i*6+1] = t4 - (t5 - t4);
						}
						else if(i == (verticesCount / 2))
						{
							vertices[i*6+1] = 2 * t1;
						}
						else if(i < (verticesCount / 2 - 1))
						{
							if((i % 2) == 1){
								float temp = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
								vertices[i*6+1] = t4 - (temp - t4);
							}else if((i % 2) == 0){
							    vertices[i*6+1] = vertices[(i-1)*6+1] - 2 * (vertices[(i-1)*6+1] - r);
							}
						}
						else
						{
							if((i % 2) == 1){
								float temp = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
								vertices[i*6+1] = t4 - (temp - t4);
							}else if((i % 2) == 0){
							    vertices[i*6+1] = vertices[(i-1)*6+1] - 2 * (vertices[(i-1)*6+1] - r);
							}
						}
					}
					else if((vertices[i*6+0] >= t3) && (vertices[i*6+0] <= t4))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = t4;
						}else if((i % 2) == 0){
						    vertices[i*6+1] = t1;
						}
					}
					else if((vertices[i*6+0] > t4) && (vertices[i*6+0] < t5))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
						}else if((i % 2) == 0){
							vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
						}
					}
					// U follows the pair's column, so the texture is stretched evenly across the
					// strip whatever its outline.
					if((i % 2) == 1){
						vertices[i*6+4] = umin + (float)(i / 2 + 1) / (verticesCount / 2) * (umax - umin);
					}else if((i % 2) == 0){
						vertices[i*6+4] = vertices[(i-1)*6+4];
					}
					// Folder V starts just inside vmax or vmin and is then mapped into the buffer
					// region, as in the quad case.
					if(mIsFolder)
					{
						if(i % 2 == 1)
						{
							vertices[i*6+5] = vmax - 1f / R3D.workspace_cell_height;
						}
						else
						{
							vertices[i*6+5] = vmin + 1f / R3D.workspace_cell_height;
						}
						if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
							vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vertices[i*6+5]) - vminOffset / 2;
						}
						else
						{
							vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vertices[i*6+5]) - vminOffset / 2;
						}
				    }
					else
					{
						// Top vertices take vmin and bottom vertices take vmax, since V runs
						// downward.
						vertices[i*6+5] = (i % 2 == 1) ? vmin : vmax;
						checkUV(1,i,(i % 2 == 1),(i < verticesCount / 2),vertices[i*6+4],vertices[i*6+5]);
					}
				}
			}
			// Moves the shape from box coordinates into view coordinates.
			for(i = 0;i < verticesCount; i++)
			{
				vertices[i*6+0] += iconPaddingLeft;
				vertices[i*6+1] += iconPaddingBottom;
			}
			// First triangle (0,1,2) and last (253,254,255) close the ends. The middle pattern
			// gives (1,4,3), (1,4,2), (3,6,5), (3,6,4) and so on, two triangles per quad between
			// neighbouring pairs, 254 triangles in total.
			for(i = 0;i < indicesCount; i++)
			{
				if(i < 3)
				{
					indices[i]=(short)i;
				}
				else if(i > indicesCount - 4)
				{
					if(i == indicesCount - 3)
					{
						indices[i]= (short)(verticesCount - 3);
					}
					else
					{
						indices[i]= (short)(indices[i-1] + 1);
					}
				}
				else if(i % 3 == 0)
				{
					if(i % 2 == 1)
					{
						indices[i] = (short)(i / 3);
					}
					else if(i % 2 == 0)
					{
						indices[i] = (short)(i / 3 - 1);
					}
				}
				else if(i % 3 == 1)
				{
					indices[i]= (short)(indices[i-1] + 3);
				}
				else if(i % 3 == 2)
				{
					if(i % 2 == 1)
					{
						indices[i] = (short)(indices[i-1] - 1);
					}
					else if(i % 2 == 0)
					{
						indices[i] = (short)(indices[i-1] - 2);
					}
				}
			}
		}else{
			// A radius below rest is mirrored around it, so 36 with a rest of 40 becomes 44. The
			// pinched shape is then built from that larger circle.
			r = (umax - umin) * view.width / 2 + (umax - umin) * view.width / 2 - r;
			int i;
			float iconOffset = r - ((umax - umin) * view.width / 2);
			float iconPaddingLeft = umin * view.width - iconOffset;
			float iconPaddingBottom = (1 - vmax) *  view.height - iconOffset;
			verticesCount = 256;
			indicesCount = 3 * (verticesCount - 2);
			for(i = 0;i < verticesCount; i++)
			{
				float t0 = 0;
				float t1 = r - ((umax - umin) * view.width / 2);
				float t2 = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow(((umax - umin) * view.width / 2), 2));
				float t3 = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow(((umax - umin) * view.width / 2), 2));
				float t4 = r + ((umax - umin) * view.width / 2);
				float t5 = 2 * r;
				vertices[i*6+2] = 0;
				vertices[i*6+3] = Color.WHITE.toFloatBits();
				if(i == 0){
					// End points start at 2*t1 from either side instead of at the box edges.
					vertices[i*6+0] = 2 * t1;
					vertices[i*6+1] = r;
				    vertices[i*6+4] = umin;
				    vertices[i*6+5] = vmin + (vmax - vmin) / 2;
				}else if(i == verticesCount - 1){
					vertices[i*6+0] = 2 * r - 2 * t1;
					vertices[i*6+1] = r;
					vertices[i*6+4] = umax;
					vertices[i*6+5] = vmin + (vmax - vmin) / 2;
				}else{
					if((i % 2) == 1){
						vertices[i*6+0] = (i / 2 + 1) * (2 * r / (verticesCount / 2));
					}else if((i % 2) == 0){
					    vertices[i*6+0] = vertices[(i-1)*6+0];
					}
				
					// Samples left of t1 are shifted right by t1, and samples right of t4 are
					// folded back, so every pair lands within the icon's width.
					if((vertices[i*6+0] > t0) && (vertices[i*6+0] < t1))
					{
						vertices[i*6+0] += t1;
					}
					else if((vertices[i*6+0] > t4) && (vertices[i*6+0] < t5))
					{
						vertices[i*6+0] = t4 - (vertices[i*6+0] - t4);
					}
					if((vertices[i*6+0] > t0) && (vertices[i*6+0] < t1))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
						}else if((i % 2) == 0){
							vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
						}
					}
					else if((vertices[i*6+0] >= t1) && (vertices[i*6+0] <= t2))
					{
						if((i % 2) == 1)
						{
							vertices[i*6+1] = t4;
						}else if((i % 2) == 0)
						{
							vertices[i*6+1] = t1;
						}
					}
					else if((vertices[i*6+0] > t2) && (vertices[i*6+0] < t3))
					{
						if(i == (verticesCount / 2 - 1))
						{
							vertices[i*6+1] = 2 * r;
						}
						else if(i == (verticesCount / 2))
						{
							vertices[i*6+1] = 0;
						}
						else if(i < (verticesCount / 2 - 1))
						{
							if((i % 2) == 1){
								vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
							}else if((i % 2) == 0){
							    vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((r - vertices[i*6+0]), 2));
							}
						}
						else
						{
							if((i % 2) == 1){
								vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
							}else if((i % 2) == 0){
							    vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
							}
						}
					}
					else if((vertices[i*6+0] >= t3) && (vertices[i*6+0] <= t4))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = t4;
						}else if((i % 2) == 0){
							vertices[i*6+1] = t1;
						}
					}
					else if((vertices[i*6+0] > t4) && (vertices[i*6+0] < t5))
					{
						if((i % 2) == 1){
							vertices[i*6+1] = r + (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
						}else if((i % 2) == 0){
							vertices[i*6+1] = r - (float)Math.sqrt(Math.pow(r, 2) - Math.pow((vertices[i*6+0] - r), 2));
						}
					}
					if((i % 2) == 1){
						vertices[i*6+4] = umin + (float)(i / 2 + 1) / (verticesCount / 2) * (umax - umin);
					}else if((i % 2) == 0){
						vertices[i*6+4] = vertices[(i-1)*6+4];
					}
					if(mIsFolder)
					{
						if(i % 2 == 1)
						{
							vertices[i*6+5] = vmax - 1f / R3D.workspace_cell_height;
						}
						else
						{
							vertices[i*6+5] = vmin + 1f / R3D.workspace_cell_height;
						}
						if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && mFolderTextureRegion != null)
						{
							vertices[i*6+5] = mFolderTextureRegion.getV() - (1 - vertices[i*6+5]) - vminOffset / 2;
						}
						else
						{
							vertices[i*6+5] = mFrameBufferTextureRegion.getV() - (1 - vertices[i*6+5]) - vminOffset / 2;
						}
				    }
					else
					{
						vertices[i*6+5] = (i % 2 == 1) ? vmin : vmax;
						checkUV(1,i,(i % 2 == 1),(i < verticesCount / 2),vertices[i*6+4],vertices[i*6+5]);
					}
				}
			}
			for(i = 0;i < verticesCount; i++)
			{
				vertices[i*6+0] += iconPaddingLeft;
				vertices[i*6+1] += iconPaddingBottom;
			}
			// Indices grow outward from the centre pairs. The first triangle is (127, 125, 129)
			// and the last is (126, 130, 128) for 256 vertices. The clamps keep indices inside the
			// vertex range.
			for(i = 0;i < indicesCount; i++)
			{
				if(i < 3)
				{
					indices[i]=(short)(verticesCount / 2 - 1);
					if(i % 3 == 1)
					{
						indices[i] -= 2 ;
					}
					else if(i % 3 == 2)
					{
						indices[i] += 2 ;
					}
				}
				else if(i > indicesCount - 4)
				{
					indices[i]= (short)(verticesCount / 2);
					if(i % 3 == 0)
					{
						indices[i] -= 2;
					}
					else if(i % 3 == 1)
					{
						indices[i] += 2;
					}
				}
				else if(i % 3 == 0)
				{
					if(i % 2 == 0)
					{
						indices[i] = indices[i-3];
					}
					else if(i % 2 != 0)
					{
						if(indices[i-3] % 2 != 0)
						{
							if(indices[i-3] > 0){
							    indices[i] = (short)(indices[i-3] - 2);
							    if(indices[i] < 0) indices[i] = 0;
							}
							else if(indices[i-3] == 0)
							{
								indices[i] = (short)(indices[i-3] + 2);
							}
						}
						else
						{
							indices[i] = (short)(indices[i-3] + 2);
						}
					}
				}
				else if(i % 3 == 1)
				{
					if(i % 2 == 0)
					{
						if(i == 4){
							indices[i] = (short)(indices[i-2] + 2);
						}
                        else
                        {
							if(indices[i-3] % 2 != 0)
							{
							    indices[i] = (short)(indices[i-3] + 2);
							    if(indices[i] > verticesCount) indices[i] = (short)(verticesCount - 2);
							}
							else
							{
								indices[i] = (short)(indices[i-3] - 2);
							}
                        }
					}
					else if(i % 2 != 0)
					{
						indices[i] = indices[i-3];
					}
				}
				else if(i % 3 == 2)
				{
					if(i % 2 == 0)
					{
						if(i == 8)
						{
							indices[i] = (short)(indices[i-7] - 2);
							if(indices[i] < 0) indices[i] = 0;
						}
						else if(indices[i-6] % 2 != 0)
						{
							indices[i] = (short)(indices[i-6] - 2);
							if(indices[i] < 0) indices[i] = 0;
						}
						else
						{
							indices[i] = (short)(indices[i-6] + 2);
						}
					}
					else if(i % 2 != 0)
					{
						if(indices[i-1] == verticesCount - 2)
						{
							indices[i] = (short)(indices[i-1] + 1);
						}
						else if(indices[i-1] % 2 == 0)
						{
							indices[i] = (short)(indices[i-1] + 2);
						}
						else
						{
							indices[i] = (short)(indices[i-1] - 2);
						}
					}
				}
			}
		}
		// Places the shape at the view's position.
		for(int i=0;i<verticesCount;i++)
		{
			vertices[i*6+0] += (view.x);
			vertices[i*6+1] += (view.y);
		}
		// Converts the vertex count into the float count that renderMesh passes to setVertices.
		verticesCount *= 6;
	}
	
	/**
	 * Stores the fling velocity used by the next normal-drag updates.
	 */
	public void setVelocity(float velocityX, float velocityY){
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}
	
	/**
	 * Registers a workspace icon or folder for scroll rendering. The first one seen becomes the
	 * reference view and seeds the scroll nodes. Others are only switched to render mode 1 and
	 * recorded once.
	 */
	private void updateEffect(View3D view){
		if(view instanceof Icon3D || view instanceof FolderIcon3D){
			if(referenceView == null)
			{
				initScroll(view);
				referenceView = view;
			}
			if(view.getRenderMode() == 0){
				view.setRenderMode(1);
				renderNodeViews.add(view);
			}else{
				view.getRenderMode();
			}
		}
	}

	public void onWorkspaceUpdateEffect(ViewGroup3D cur_view, ViewGroup3D next_view, float deltaX,
			float deltaY) {
		// Scroll ripples run only in normal mode, never in edit mode.
		if(Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.NormalMode){
			return;
		}
		if(getAnimationType() != ANIMATION_TYPE_SCROLL)
		{
			setAnimationType(ANIMATION_TYPE_SCROLL, null);
		}
		// Children of both the current and the next page are registered, so icons on both sides
		// ripple during the swipe.
		if (cur_view instanceof CellLayout3D) {
		    for (int i = 0; i < cur_view.getChildCount(); i++) {
		    	View3D view = cur_view.getChildAt(i);
		    	updateEffect(view);
		    }
		}
		if (next_view instanceof CellLayout3D) {
		    for (int i = 0; i < next_view.getChildCount(); i++) {
		    	View3D view = next_view.getChildAt(i);
		    	updateEffect(view);
		    }
		}

		// The delta is stored after registration, and onScroll reads it on the next draw.
		setScrollDelta(deltaX, deltaY);
	}

	public void onWorkspaceStartAutoEffect() {
		// Uses the fixed default delta so the automatic effect has a visible pull.
		setScrollDelta(mAutoEffectDefaultDeltaX, 0f);
        com.garteTra.launcher.Desktop3D.Log.d("", "anim onWorkspaceStartAutoEffect:" + this.mScrollDeltaX);
	}

	/**
	 * Ends a scroll. The page-end message is sent only if no phase was active when this was
	 * called. Then the nodes, render modes and reference view are cleared.
	 */
	public void onWorkspacefinishAutoEffect() {
		if(getAnimationType() == ANIMATION_TYPE_NONE)
		{
			SendMsgToAndroid.sendMessageStartScrollPageEndAnimation();
		}
		setAnimationType(ANIMATION_TYPE_NONE, null);
		BubbleNodeManager.getInstance().releaseNodes();
		for(View3D v : renderNodeViews){
			v.setRenderMode(0);
		}
		renderNodeViews.clear();
		referenceView = null;
	}

	public void onDragLayerUp() {
		// Same reset as a scroll end, but without the page-end message.
		setAnimationType(ANIMATION_TYPE_NONE, null);
		BubbleNodeManager.getInstance().releaseNodes();
		for(View3D v : renderNodeViews){
			v.setRenderMode(0);
		}
		renderNodeViews.clear();
		referenceView = null;
	}

	/**
	 * Also logs the new deltas when bubble logging is enabled.
	 */
	public void setScrollDelta(float deltaX, float deltaY)
	{
		mScrollDeltaX = deltaX;
		mScrollDeltaY = deltaY;
		if(DefaultLayout.enable_Bubble_Animation_Log)
		{
			Log.v(TAG,TAG_FILE+"\n==setAnimationScrollDelta"+
								"\n--mScrollDeltaX:"+mScrollDeltaX+
								"\n--mScrollDeltaY:"+mScrollDeltaY);
		}
	}
	
	/**
	 * Draws the mesh and title with depth testing and depth writes off. Afterwards depth is
	 * enabled with GL_LESS and blending is left on with GL_DST_ALPHA/GL_ONE.
	 */
	private void drawAnimation(SpriteBatch batch,float parentAlpha, View3D view){
		Gdx.gl.glDepthMask(false);
		Gdx.gl.glDisable(GL10.GL_DEPTH_TEST);
		TextureRegion region = get2DrawAnimationSource(view);
		drawAnimationIcon(batch, view, parentAlpha, region);
		drawAnimationTitle(batch, view,region,parentAlpha);
		// Frees the folder buffer used for this draw, unless per-folder caching keeps it.
		freeSourceFrameBuffer();
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glEnable(GL10.GL_DEPTH_TEST);
		Gdx.gl.glDepthFunc(GL10.GL_LESS);
		Gdx.gl.glEnable(GL11.GL_BLEND);
		Gdx.gl.glBlendFunc(GL10.GL_DST_ALPHA, GL10.GL_ONE);
	}
	
	/**
	 * Picks the texture to map: a cached folder buffer, the folder buffer just rendered, or the
	 * view's own region for other views.
	 */
	private TextureRegion get2DrawAnimationSource(View3D view)
	{
		TextureRegion region = null;
		if(view instanceof FolderIcon3D)
		{
			if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && isInFolderTextureRegionList(view))
			{
				FrameBuffer mTempFrameBuffer = getFolderTextureRegionListValue(view);
				region = new TextureRegion(mTempFrameBuffer.getColorBufferTexture(),	0,
						   mTempFrameBuffer.getHeight(),	mTempFrameBuffer.getWidth(), - mTempFrameBuffer.getHeight());
			}
			else if(mFrameBufferTextureRegion != null)
			{
				region = mFrameBufferTextureRegion;
			}
		}
		else
		{
			region = view.region;
		}
		return region;
	}

	private void drawAnimationIcon(SpriteBatch batch,View3D view,float parentAlpha,TextureRegion region) {
		// The shader is created on first use, and its uniform names match the SpriteBatch default
		// shader.
		if (shader == null) {
			shader = createDefaultShader();
		}
		shader.begin();
		
		// The batch transform is included so the mesh, built in view pixels, lines up with what
		// the batch draws.
		combinedMatrix.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix());
		if(mAnimationType == ANIMATION_TYPE_SCROLL)
		{
			combinedMatrix.mul(reuseTransform);
		}
		shader.setUniformMatrix("u_projectionViewMatrix", combinedMatrix);
		shader.setUniformi("u_texture", 0);
		
		Gdx.gl.glEnable(GL10.GL_BLEND);
		Gdx.gl.glBlendFunc(blendSrcFunc, blendDstFunc);
		
		renderMesh(region.getTexture(), indicesCount, verticesCount);
		shader.end();
	}

	static private ShaderProgram createDefaultShader () {
		return SpriteBatch.createDefaultShader();
	}
	
	/**
	 * Binds the texture to unit 0 to match the u_texture uniform. Uploads the first indicesCount
	 * indices and first verticesCount floats, then draws them as triangles.
	 */
	private void renderMesh(Texture texture, int indicesCount, int verticesCount) {
		// Bind the texture to the first unit
		if (texture != null) texture.bind();

        if(indices != null) mesh.setIndices(indices,0,indicesCount);
        if(vertices != null) mesh.setVertices(vertices,0,verticesCount);
		// Render the mesh
		// Check if GL2.0 is available
		if (Gdx.graphics.isGL20Available()) {
			mesh.render(shader, GL10.GL_TRIANGLES, 0, indicesCount);
		}
		else
			mesh.render(GL10.GL_TRIANGLES);
	}
	
	/**
	 * During drag start and normal drag no title is drawn. Other phases redraw the icon label
	 * under the mesh, moved by half the ripple shift.
	 */
	private void drawAnimationTitle(SpriteBatch batch,View3D view,TextureRegion region,float parentAlpha){
		if(getAnimationType() == ANIMATION_TYPE_DRAG_NORMAL || getAnimationType() == ANIMATION_TYPE_DRAG_START)
		{
			//Do Nothing
		}
		else
		{
			if (view instanceof Icon3D || view instanceof FolderIcon3D) {
				// Restarting the batch lets it reapply its own shader and state after the direct
				// mesh draw, and the second restart flushes the title before later drawing.
				batch.end();
				batch.begin();
				batch.setColor(view.color.r, view.color.g, view.color.b,
						view.color.a * parentAlpha);
				if (view instanceof FolderIcon3D) {
					FolderIcon3D mFolderIcon3D = (FolderIcon3D) view;
					region = mFolderIcon3D.getTitleTextureRegion();
					ImageView3D mFolderFront = mFolderIcon3D.getFolderFront();

					// The folder title is centred in the cell: with a 120 px cell and a title
					// width factor of 0.8, it starts 12 px in from the folder front.
					batch.draw(region, (int) (view.x + mFolderFront.x+ (R3D.workspace_cell_width
							- R3D.workspace_cell_width* DefaultLayout.icon_title_width) / 2 + iconWaveX / 2),
							(int) (view.y + mFolderFront.y),
							region.getRegionWidth(), region.getRegionHeight());
				} else {
					// Icons redraw the strip below vmax as their title. On a 150 px view with vmax
					// 0.7 it is 45 px high, sampled from V2 up to just past vmax.
					batch.draw(region.getTexture(), view.x + iconWaveX / 2, view.y, view.width,(1 - vmax) * view.height, region.getU(), region.getV2(), region.getU2(), vmax + 2 / view.height);
				}
				batch.end();
				batch.begin();
			}
		}
		
	}
	
	/**
	 * Renders the folder icon into a fresh buffer sized to the view. It temporarily moves, scales
	 * and re-origins the view, then restores those fields. With caching on, a folder already
	 * stored is skipped.
	 */
	private void prepareFolderIcon3DTextureRegion(SpriteBatch batch,float parentAlpha, View3D view)
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && isInFolderTextureRegionList(view))
		{
			return;
		}
		initSourceFrameBuffer(view);
		FrameBuffer mSourceFrameBuffer = getSourceFrameBuffer();
		float mTempX = view.x;
		float mTempY = view.y;
		float mTempScaleX = view.scaleX;
		float mTempScaleY = view.scaleY;
		float mTempOriginX = view.originX;
		float mTempOriginY = view.originY;
		float mFrameBufferScaleX = getSourceFrameBufferScaleX();
		float mFrameBufferScaleY = getSourceFrameBufferScaleY();
		if(getAnimationType() == ANIMATION_TYPE_DRAG_END)
		{
			if(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode)
			{
				// In edit mode the folder is repositioned and rescaled by Root3D.scaleFactor.
				view.x = UtilsBase.getScreenWidth() * (1 - Root3D.scaleFactor) * 2 / 3;
				view.y = - ( 1 - vmax - (vmax - vmin) / 4) * (view.height) * mFrameBufferScaleY / Root3D.scaleFactor;
				view.originX = view.width * Root3D.scaleFactor / 2;
				view.originY = view.height * Root3D.scaleFactor / 2;
				view.scaleX = mFrameBufferScaleX / Root3D.scaleFactor;
				view.scaleY = mFrameBufferScaleY / Root3D.scaleFactor;
			}
			else
			{
				view.x = 0;
				view.y = 0;
				view.originX = 0;
				view.originY = view.height / 4;
				view.scaleX = mFrameBufferScaleX;
				view.scaleY = mFrameBufferScaleY;
			}
		}
		else
		{
			// Cancelling the parent offset puts the folder at the buffer origin.
			view.x = 0 - view.getParent().x;
			view.y = 0 - view.getParent().y;
			view.originX = 0;
			view.originY = view.height / 4;
			view.scaleX = mFrameBufferScaleX;
			view.scaleY = mFrameBufferScaleY;
			if(getAnimationType() != ANIMATION_TYPE_DRAG_START && Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode)
			{
				view.x = UtilsBase.getScreenWidth() * (1 - Root3D.scaleFactor) * 2 / 3;
				view.y = - ( 1 - vmax - (vmax - vmin) / 4) * (view.height) * mFrameBufferScaleY / Root3D.scaleFactor;
				view.originX = view.width * Root3D.scaleFactor / 2;
				view.originY = view.height * Root3D.scaleFactor / 2;
				view.scaleX = mFrameBufferScaleX / Root3D.scaleFactor;
				view.scaleY = mFrameBufferScaleY / Root3D.scaleFactor;
			}
		}
		// While scrolling, the folder is flipped vertically through a negative scale around a
		// point near its icon centre.
		if(getAnimationType() == ANIMATION_TYPE_SCROLL)
		{
			view.scaleY = -mFrameBufferScaleY;
			view.originY = view.height * (1 - vmin - (vmax - vmin) / 2) * 1.45f;
		}
		((FolderIcon3D)view).transform = true;
		// Drawing between begin and end sends the folder's output into the buffer instead of the
		// screen.
		mSourceFrameBuffer.begin();
		((FolderIcon3D)view).superDraw(batch,parentAlpha);
		mSourceFrameBuffer.end();
		initSourceFrameBufferTextureRegion(view);
		// The saved position, scale and origin are restored so the view lays out and draws
		// normally afterwards.
		view.x = mTempX;
		view.y = mTempY;
		view.scaleX = mTempScaleX;
		view.scaleY = mTempScaleY;
		view.originX = mTempOriginX;
		view.originY = mTempOriginY;
		if(getAnimationType() == ANIMATION_TYPE_SCROLL)
		{
		    // After a scroll capture the folder's Z rotation is reset to 0.
		    view.setRotationZ(0);
		}
	}
	
	/**
	 * Frees any previous buffer unless caching owns it. On a 720x1280 screen a 120x150 view gives
	 * scales 6 and 8.53.
	 */
	private void initSourceFrameBuffer(View3D view)
	{
		freeSourceFrameBuffer();
		mFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) view.width, (int) view.height, false);
		mFrameBufferScaleX = (float)UtilsBase.getScreenWidth() / mFrameBuffer.getWidth();
		mFrameBufferScaleY = (float)UtilsBase.getScreenHeight() / mFrameBuffer.getHeight();
	}
	
	/**
	 * The region is flipped by its negative height. With caching on, the buffer is stored for this
	 * view unless one is already stored.
	 */
	private void initSourceFrameBufferTextureRegion(View3D view)
	{
		mFrameBufferTextureRegion = new TextureRegion(mFrameBuffer.getColorBufferTexture(),	0,
													   mFrameBuffer.getHeight(),	mFrameBuffer.getWidth(), - mFrameBuffer.getHeight());
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
		{
			addFolderTextureRegionList(view, mFrameBuffer);
		}
	}
	
	/**
	 * Cached buffers belong to mFolderFrameBufferList and are disposed there, so nothing is freed
	 * here while caching is enabled.
	 */
	private void freeSourceFrameBuffer()
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
		{
			return;
		}
		if(mFrameBuffer != null)
		{
			mFrameBuffer.dispose();
			mFrameBuffer = null;
		}
		if(mFrameBufferTextureRegion != null && mFrameBufferTextureRegion.getTexture() != null)
		{
			mFrameBufferTextureRegion.getTexture().dispose();
			mFrameBufferTextureRegion = null;
		}
	}
	
	private FrameBuffer getSourceFrameBuffer()
	{
		return mFrameBuffer;
	}
	
	private float getSourceFrameBufferScaleX()
	{
		return mFrameBufferScaleX;
	}
	
	private float getSourceFrameBufferScaleY()
	{
		return mFrameBufferScaleY;
	}
	
	/**
	 * Advances countdowns once per view draw. A leftover drop view counts down its own entry until
	 * it falls below zero. The shared counter drives DRAG_START, turning into DRAG_NORMAL, and
	 * DRAG_END, turning into NONE. SHAKE lasts a single draw.
	 */
	private void afterDrawAnimation(View3D view)
	{
		if(getAnimationType() != ANIMATION_TYPE_DRAG_END && isShowDragEndView(view))
		{
			// An interrupted view leaves the list at once. The interrupt request ends when no drop
			// view is left.
			if(mInterruptCurViewDragEndAnimation)
			{
				removeShowDragEndView(view);
				if(isShowDragEndViewListEmpty())
				{
					setNeedInterruptDragEndAnimation(false);
				}
			}
			else
			{
				int mViewNeedDrawTimes = getShowDragEndViewValue(view);
				mViewNeedDrawTimes--;
				if(mViewNeedDrawTimes >= 0)
				{
					updateShowDragEndView(view, mViewNeedDrawTimes);
					Utils3D.forceRender(1);
				}
				else
				{
					removeShowDragEndView(view);
				}
			}
		}
		else if(getAnimationType() == ANIMATION_TYPE_DRAG_START || getAnimationType() == ANIMATION_TYPE_DRAG_END){
			// The shared counter drops on every call, so several views drawn in one frame use it
			// up faster. From 20, the phase ends on the 21st call.
			mNeedDrawTimes--;
			if(mNeedDrawTimes >= 0)
			{
				if(getAnimationType() == ANIMATION_TYPE_DRAG_END && isShowDragEndView(view))
				{
					if(mInterruptCurViewDragEndAnimation)
					{
						removeShowDragEndView(view);
						if(isShowDragEndViewListEmpty())
						{
							setNeedInterruptDragEndAnimation(false);
							setAnimationType(ANIMATION_TYPE_NONE, null);
						}
					}
					else
					{
						// Keeps the dropped view's entry equal to the shared count, so it can
						// carry on alone if the phase changes first.
						updateShowDragEndView(view, mNeedDrawTimes);
					}
				}
				Utils3D.forceRender(1);
			}
			else if(getAnimationType() == ANIMATION_TYPE_DRAG_START)
			{
				// Drag start ends by switching to normal drag and seeding the flow effect for this
				// view.
				setAnimationType(ANIMATION_TYPE_DRAG_NORMAL, null);
				initDragNormal(view);
			}
			else
			{
				setAnimationType(ANIMATION_TYPE_NONE, null);
				Utils3D.forceRender(1);
			}
		}else if(getAnimationType() == ANIMATION_TYPE_SHAKE){
			setAnimationType(ANIMATION_TYPE_NONE, null);
		}
	}
	
	/**
	 * Icons, folder icons and widget icons are the only types accepted by setAnimationType.
	 */
	private boolean isBubbleAnimationSupportView(View3D view)
	{
		boolean isSupport = false;
		if(view instanceof Icon3D
		|| view instanceof FolderIcon3D
		 || view instanceof WidgetIcon
		)
		{
			isSupport = true;
		}
		return isSupport;
	}
	
	/**
	 * The request is dropped at once when no drop animation is playing.
	 */
	public void setNeedInterruptDragEndAnimation(boolean needInterruptDragEndAnimation) {
		mNeedInterruptDragEndAnimation = needInterruptDragEndAnimation;
		if(isShowDragEndViewListEmpty())
		{
			mNeedInterruptDragEndAnimation = false;
		}
	}
	
	private boolean getNeedInterruptDragEndAnimation() {
		return mNeedInterruptDragEndAnimation;
	}
	
	/**
	 * The first buffer stored for a view is kept, and later ones are not added.
	 */
	private void addFolderTextureRegionList(View3D view, FrameBuffer mFrameBuffer)
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion && !isInFolderTextureRegionList(view))
		{
			mFolderFrameBufferList.put(view, mFrameBuffer);
		}
	}
	
	private FrameBuffer getFolderTextureRegionListValue(View3D view)
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
		{
			return mFolderFrameBufferList.get(view);
		}
		return null;
	}
	
	private boolean isInFolderTextureRegionList(View3D view)
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
		{
			return mFolderFrameBufferList.containsKey(view);
		}
		return false;
	}
	
	/**
	 * Disposes every cached folder buffer and empties the map. Does nothing while caching is
	 * disabled.
	 */
	private void clearFolderTextureRegionList()
	{
		if(DefaultLayout.enable_Bubble_Animation_SaveEveryFolderTextureRegion)
		{
			Iterator iter = mFolderFrameBufferList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				FrameBuffer mValue = (FrameBuffer) entry.getValue();
				if (mValue != null) {
					mValue.dispose();
					mValue = null;
				}
			}
			mFolderFrameBufferList.clear();
		}
	}
	
	/**
	 * Cancels a pending page-end message, ends every per-view drop animation, and returns to NONE.
	 */
	public void exitBubbleAnimationMode()
	{
		SendMsgToAndroid.removeMessageStartScrollPageEndAnimation();
		clearShowDragEndView();
		setAnimationType(ANIMATION_TYPE_NONE, null);
	}
	
	/**
	 * Reloads the theme icon and sets all UV bounds and margins back to -1. initUV then measures
	 * the new theme, and the margin scan needs -1 as its start marker.
	 */
	public void onThemeChanged()
	{
	 if(mCurThemeBaseBitmap != null 
	     && !mCurThemeBaseBitmap.isRecycled()){
	    mCurThemeBaseBitmap.recycle();
	    mCurThemeBaseBitmap = null;
	  }
	 initUVPixels();
	 umin = -1;
	 umax = -1;
	 vmin = -1;
	 vmax = -1;
	 uminOffset = -1f;
	 umaxOffset = -1f;
	 vminOffset = -1f;
	 vmaxOffset = -1f;
	 initUV();
	}
}
