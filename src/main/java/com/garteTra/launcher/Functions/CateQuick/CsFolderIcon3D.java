/*
 * Shows a launcher folder as a 3D view group: a front image (folder_front) with small preview
 * icons of the folder's contents, and a title texture drawn above them. The constructor reads
 * theme paddings and scale, makes sure the static front bitmap and texture region exist, adds its
 * own copy of that region as folder_front, and lays out the children. It listens to its
 * CsFolderInfo, so onAdd, onRemove and onItemsChanged change the child icons, and each re-layout
 * goes through folder_layout_without_anim, getItemPointF and getScaleFactor. Touch callbacks turn
 * highlight on and off, open the category through CsMainThreadHandle, or pass a long click to the
 * parent to start a drag. draw renders the title, the previews around the front, and a "hot"
 * marker; onThemeChanged rebuilds the static bitmap and region and lays everything out again.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.ImageView3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.UI3DEngine.ViewGroupCircled3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

/**
 * folder_front_bmp, folderFrontRegion and mCsFolderHotRegion are static, so every folder icon
 * shares them; each instance holds only its own TextureRegion copy of the front.
 */
public class CsFolderIcon3D extends ViewGroupCircled3D implements CsFolderInfo.FolderListener,
        IconBase3D {
    /**
     * Codes sent to the parent through onCtrlEvent: onLongClick sends 1 and onTouchDown sends 2.
     */
    public static final int MSG_CSFOLDERICON3D_LONGCLICK = 1;
    public static final int MSG_CSFOLDERICON3D_HIGHLIGHT = 2;
    public static final int MSG_RELEASE_HIGHLIGHT_VIEW = 3;
    /**
     * The folder model; the constructor registers this icon as its listener, and its status, hot
     * flag, position and category id steer clicks, layout and drawing.
     */
    public CsFolderInfo mInfo;
    private String mFolderName;
    private float mPosx;
    private float mPosy;
    /**
     * True while the front is shown at full height with its title area; changeFolderFrontRegion
     * sets it false when compressing, and draw then skips the title.
     */
    private boolean bDisplayFolderName = true;
    /**
     * Current height of the front: R3D.folder_front_height normally, that height times the
     * icon/cell height ratio when compressed; the preview y formulas add it and subtract the full
     * height, so the difference is 0 when uncompressed.
     */
    private float folder_front_height = R3D.folder_front_height;
    /**
     * Preview icon scale as a fraction, taken from a percent value: for example 60 becomes 0.6.
     */
    private float scaleFactor;
    /**
     * Number of preview rows; the column count is folder_transform_num divided by this, with
     * integer division.
     */
    private int icon_row_num;
    /**
     * Looked up in R3D by folder name and may be null if no region is packed under that name; its
     * height lifts the preview grid above the title.
     */
    public TextureRegion titleTexture;
    /**
     * Null when folderFrontRegion could not be built.
     */
    ImageView3D folder_front;

    /**
     * The four paddings come from the theme, and a value of -1 means "use
     * folder_front_margin_offset instead"; onThemeChanged repeats the same lookup.
     */
    private int folder_front_padding_left;

    private int folder_front_padding_top;

    private int folder_front_padding_right;

    private int folder_front_padding_bottom;

    /**
     * The cast throws ClassCastException for a non-folder info; the listener is not re-registered
     * and the children are not rebuilt.
     */
    @Override
    public void setItemInfo(ItemInfo info) {
        this.mInfo = (CsFolderInfo) info;
    }
    
    /**
     * Notifies the parent with the highlight code before darkening itself, and returns true to
     * keep the touch sequence.
     */
    public boolean onTouchDown(float x, float y, int pointer) {
        getViewParent().onCtrlEvent(this, MSG_CSFOLDERICON3D_HIGHLIGHT);
        requestHighlight();
        return true;
    }

    /**
     * Undoes the highlight set in onTouchDown.
     */
    public boolean onTouchUp(float x, float y, int pointer) {
        releaseHighlight();
        return false;
    }

    /**
     * Releases highlight first so the pressed look never outlives the click, then picks one of
     * three outcomes in order: drag, ignore in edit mode, or open.
     */
    @Override
    public boolean onClick(float x, float y) {
        releaseHighlight();
        // In drag-move mode a tap starts dragging this folder through the root listener instead of
        // opening it, and the click counts as handled even when root is null.
        if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) {
            if(Desktop3DListener.root!=null)
            {
                Desktop3DListener.root.startDragIcon(this);
            }
            return true ;
        } 
        if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode) {
            return true;
        }
        // Clearing the hot flag stops drawHotIcon from drawing the marker from the next frame on.
        if(mInfo.getShowHot() == 1){
            mInfo.setShowHot(0);
        }
        // Opening is asynchronous: a message carrying this folder's category id is queued on the
        // main-thread handler.
        CsMainThreadHandle.getInstance().sendMsg(0, null,
                mInfo.getCategoryID(), 0);
        return true;
    }

    /**
     * Uses the same drag-move shortcut as onClick; otherwise a long click on a folder with status
     * 1 that is not already dragging is handed to the parent with the long-click code, and other
     * statuses fall back to the superclass.
     */
    @Override
    public boolean onLongClick(float x, float y) {
        releaseHighlight();
        if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) {
            if(Desktop3DListener.root!=null)
            {
                Desktop3DListener.root.startDragIcon(this);
            }
            return true ;
        } 
        if (!isDragging && mInfo.getStatus() == 1) {
            // The shared point field is passed through toAbsoluteCoords and its values saved as a
            // Vector2 tag before point is reused for the touch position, so these steps must stay
            // in this order.
            toAbsoluteCoords(point);
            setTag(new Vector2(point.x, point.y));
            point.x = x;
            point.y = y;
            toAbsolute(point);
            // The touch location, now in absolute coordinates, becomes the drag start that
            // DragLayer3D reads.
            DragLayer3D.dragStartX = point.x;
            DragLayer3D.dragStartY = point.y;
            return viewParent.onCtrlEvent(this, MSG_CSFOLDERICON3D_LONGCLICK);
        }
        return super.onLongClick(x, y);
    }

    /**
     * A fling ends the press without onTouchUp doing the work, so the highlight is released here
     * as well.
     */
    @Override
    public boolean fling(float velocityX, float velocityY) {
        releaseHighlight();
        return super.fling(velocityX, velocityY);
    }

    @Override
    public ItemInfo getItemInfo() {
        return mInfo;
    }

    /**
     * The constructor already adds a fresh folder_front and registers the copy as a listener of
     * the same mInfo, so the loop skips the original front to avoid a second one.
     */
    @Override
    public View3D clone_2() {
        CsFolderIcon3D icon = new CsFolderIcon3D(name, mInfo);
        if (background9 != null) {
            icon.setBackgroud(background9);
        }
        // Icon3D children are copied through clone_3, other children but the front through clone_2.
        for (int i = 0; i < children.size(); i++) {
            // Children other than Icon3D and the front are copied through clone_2.
            View3D mView3D = children.get(i);
            if (mView3D instanceof Icon3D) {
                Icon3D mIcon3D = ((Icon3D) mView3D).clone_3();
                icon.addView(mIcon3D);
            } else if (mView3D != folder_front) {
                icon.addView(mView3D.clone_2());
            }
        }
        return icon;
    }

    public CsFolderIcon3D(CsFolderInfo folderInfo) {
        this("CsFolder", folderInfo);
    }

    public CsFolderIcon3D(String name, CsFolderInfo folderInfo) {
        // Field setup order: model, listener, tag, scale and rows, paddings, then the title, and
        // finally buildElements.
        super(name);
        mFolderName = folderInfo.title.toString();
        mInfo = folderInfo;
        mInfo.addListener(this);
        // This tag is replaced by the folder name string inside onInitTitle a few lines below.
        setTag(folderInfo);
        scaleFactor = ((float) R3D.folder_icon_scale_factor) / 100.0f;
        icon_row_num = R3D.folder_icon_row_num;
        // Example: if the theme returns -1 for folder_front_padding_left, the value of
        // folder_front_margin_offset is used instead; any other value, 0 included, is kept.
        folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_padding_left",
                R3D.getDimens(R.dimen.folder_front_padding_left));
        if (folder_front_padding_left == -1) {
            folder_front_padding_left = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_top = ThemeManager.getInstance().getInt("folder_front_padding_top",
                R3D.getDimens(R.dimen.folder_front_padding_top));
        if (folder_front_padding_top == -1) {
            folder_front_padding_top = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_right = ThemeManager.getInstance().getInt(
                "folder_front_padding_right", R3D.getDimens(R.dimen.folder_front_padding_right));
        if (folder_front_padding_right == -1) {
            folder_front_padding_right = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_bottom = ThemeManager.getInstance().getInt(
                "folder_front_padding_bottom", R3D.getDimens(R.dimen.folder_front_padding_bottom));
        if (folder_front_padding_bottom == -1) {
            folder_front_padding_bottom = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        // With transform on, draw takes the applyTransform branch and draws the children in local
        // coordinates.
        transform = true;
        onInitTitle(folderInfo.title.toString());
        buildElements();
    }
    /**
     * Makes sure the static front bitmap and region exist, then wraps a copy of the static region
     * so that later V2 changes in changeFolderFrontRegion affect only this icon.
     */
    private void buildElements() {
        createFrontBmp();
        if (folderFrontRegion != null) {
            folder_front = new ImageView3D("folder_front", new TextureRegion(folderFrontRegion));
            folder_front.setSize(R3D.workspace_cell_width, folder_front_height);
        }

        addView(folder_front);
        // Position comes from the model cell coordinates, and the size is one workspace cell with
        // the origin at its centre for scaling and rotation.
        setPosition(mInfo.x, mInfo.y);
        setSize(R3D.workspace_cell_width, R3D.workspace_cell_height);
        setOrigin(width / 2, height / 2);
        folder_front.setPosition(0, 0);
        // Only Icon3D children are laid out, so right after construction, with only the front
        // present, nothing moves.
        folder_layout_without_anim();
    }

    /**
     * Horizontal margin that centres an app icon in a cell, computed with integer division before
     * conversion: cell 120 and icon 73 give 47/2 = 23.
     */
    private static float getFrontLeftPadding() {
        int textureWidth = R3D.workspace_cell_width;
        float padding = (textureWidth - R3D.app_icon_size) / 2;
        return padding;
    }

    /**
     * Shared across all folder icons; createFrontBmp builds it only when null, and changeFrontBmp
     * recycles it first.
     */
    public static Bitmap folder_front_bmp = null;

    /**
     * createFrontBmp does nothing while the bitmap is non-null, so the bitmap must be recycled and
     * cleared first; folderFrontRegion is left as is because createFrontBmp only fetches it when
     * null.
     */
    public static void changeFrontBmp() {
        if (folder_front_bmp != null) {
            folder_front_bmp.recycle();
            folder_front_bmp = null;
        }
        createFrontBmp();
    }

    /**
     * Decodes the theme's folder background, sizes it in one of three ways, merges it into a
     * cell-sized texture, and registers the front region and the hot-marker region once each.
     */
    public static void createFrontBmp() {
        if (folder_front_bmp == null) {
            FileHandle file = ThemeManager.getInstance().getGdxTextureResource(
                    "theme/folder/widget-folder-bg.png");
            Bitmap tmp = BitmapFactory.decodeStream(file.read()) ;

            if (tmp != null) {
                float density = garteTraApplication.ctx.getResources().getDisplayMetrics().density ;
                // Rotate-style folders with three previews scale the background by density/1.5,
                // for example a factor of 2 at density 3.0; other styles use the icon size or the
                // launcher's icon bitmap.
                if(R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != CsFolderIcon3D.folder_iphone_style){
                    
                    folder_front_bmp = Tools.resizeBitmap(tmp, density / 1.5f) ;
                }else
                {
                if(R3D.icon_bg_num > 0)
                {
                    folder_front_bmp = Bitmap.createScaledBitmap(tmp, R3D.app_icon_size, R3D.app_icon_size, true);
                }else
                {
                    folder_front_bmp = Utilities.createIconBitmap(new BitmapDrawable(tmp), garteTraLauncher.getInstance()) ;
                }
                // createScaledBitmap can return the source bitmap itself when the size already
                // matches, so tmp is recycled only when it is not the same bitmap that is kept.
                if (tmp.getWidth() != R3D.app_icon_size || !tmp.equals(folder_front_bmp)) {
                    tmp.recycle();
                } 
                }
            }

            // The region is registered under a fixed name and fetched only when the static field
            // is still null.
            Bitmap frontPixmap = MergeBmpToPixmap(folder_front_bmp, null);
            if (folderFrontRegion == null) {
                folderFrontRegion = TextureManager.getInstance().getTextureRegion("folder_Front_Region",
                        frontPixmap, true, true);
            }
            Bitmap bmp = BitmapFactory.decodeResource(garteTraLauncher.getInstance().getResources(),
                    R.drawable.cs_setting_red_flag);

            // The hot-marker region is created from the drawable once and then reused by every
            // folder.
            if (bmp != null && !bmp.isRecycled() && mCsFolderHotRegion == null) {
                mCsFolderHotRegion = TextureManager.getInstance()
                        .getTextureRegion(mCsFolderHotRegionName, bmp, true, true);
            }
        }
    }
    
    /**
     * Builds the front texture bitmap, one cell wide and R3D.folder_front_height tall: the rotate
     * style with three previews draws the front centred at the top and recycles the passed bitmap;
     * all other cases discard the canvas bitmap and use Utils3D.titleToBitmap.
     */
    private static Bitmap MergeBmpToPixmap(Bitmap folderFront, Bitmap titleBg) {
        
        int textureWidth = R3D.workspace_cell_width;
        int textureHeight = R3D.folder_front_height;
        // Integer division: cell 120 and front 101 give 19/2 = 9; a front wider than the cell
        // gives a negative value, which is clamped to 0 below.
        float padding = (textureWidth - folderFront.getWidth()) / 2;
        Bitmap bmp = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        if ((padding < 0))
            padding = 0;
        if(R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != CsFolderIcon3D.folder_iphone_style)
        {
            canvas.drawBitmap(folderFront, padding, 0.0f, null);
            folderFront.recycle() ;
            return bmp ;
        }else
        {
        bmp.recycle();
       
        return Utils3D.titleToBitmap(folderFront, null, titleBg, null, textureWidth, textureHeight);
        }
    }

    /**
     * Static front region shared by all instances; each icon draws its own TextureRegion copy of
     * it.
     */
    public static TextureRegion folderFrontRegion = null;

    /**
     * Replaces the tag with the name string, and the title region may be null if R3D has nothing
     * under that name.
     */
    public void onInitTitle(String title) {
        mFolderName = title;
        setTag(mFolderName);
        titleTexture = R3D.findRegion(title);
    }

    /**
     * Looks the title up again, used after onThemeChanged has packed a new title bitmap.
     */
    public void setTexture() {
        titleTexture = R3D.findRegion(mFolderName);
    }

    /**
     * Appends an Icon3D for each application or shortcut item, placing it after existing children,
     * then lays them out; items of other types get no preview. The listener stays on the earlier
     * mInfo.
     */
    public void createAndAddShortcut(CsFolderInfo folderInfo) {
        mInfo = folderInfo;
        ArrayList<ShortcutInfo> children = folderInfo.contents;
        int Count = children.size();
        for (int i = 0; i < Count; i++) {
            ShortcutInfo child = children.get(i);
            // item types 0 and 1: application and shortcut
            if (child.itemType == 0
                    || child.itemType == 1) {
                // Each preview gets the region R3D holds for that shortcut, and the ShortcutInfo
                // is attached so onRemove can match it later.
                Icon3D icon = new Icon3D(child.title.toString(), R3D.findRegion(child));
                icon.setItemInfo(child);
                addView(icon);
            }
        }
        folder_layout_without_anim();
    }

    /**
     * Switches the front between full height (with title area) and compressed (icon area only),
     * returning early when it is already in the requested state.
     */
    public void changeFolderFrontRegion(boolean bCompress) {
        float scale = 0.63f;
        // Ratio of icon bitmap height to cell height, for example 90/120 = 0.75.
        scale = getIconBmpHeight() / R3D.workspace_cell_height;
        if(bDisplayFolderName == true && bCompress == false)
        {
            return ;
        }
        else if(bDisplayFolderName == false && bCompress == true)
        {
            return ;
        }
        if (bCompress) {
            // Compressing keeps the first 75% of the V span in that example: V 0 and V2 1 give a
            // V2 of 0.75.
            float V2 = folder_front.region.getV()
                    + (folder_front.region.getV2() - folder_front.region
                            .getV()) * scale;
            folder_front.region.setV2(V2);
            folder_front.setSize(R3D.workspace_cell_width, this.getIconBmpHeight());
            setSize(R3D.workspace_cell_width, this.getIconBmpHeight());
            bDisplayFolderName = false;
            folder_front_height = R3D.folder_front_height * scale;
        } else {

            // Expanding divides by the same ratio, so 0 + 0.75/0.75 puts V2 back to 1, provided
            // the ratio has not changed meanwhile.
            float V2 = folder_front.region.getV()
                    + (folder_front.region.getV2() - folder_front.region
                            .getV()) / scale;
            folder_front.region.setV2(V2);
            folder_front.setSize(R3D.workspace_cell_width, R3D.folder_front_height);
            setSize(R3D.workspace_cell_width, R3D.folder_front_height);
            folder_front_height = R3D.folder_front_height;
            bDisplayFolderName = true;
        }
        // The origin is re-centred because the height has just changed.
        folder_front.setOrigin(folder_front.width / 2, folder_front.height / 2);
        folder_layout_without_anim();
    }

    /**
     * Crops or restores a child's texture height; a full-cell child is cut down to iconHeight, a
     * child already cut is restored, and a child whose height already matches is left alone and
     * only logged.
     */
    public void changeTextureRegion(View3D myActor, float iconHeight) {
        float scale = getIconBmpHeight() / R3D.workspace_cell_height;
        if (myActor.height == R3D.workspace_cell_height && iconHeight != myActor.height) {
            float V2 = myActor.region.getV()
                    + (myActor.region.getV2() - myActor.region.getV()) * scale;
            myActor.region.setV2(V2);
            // changeOrigin runs before setSize, so any origin based on size uses the full-cell
            // height.
            this.changeOrigin(myActor);
            myActor.setSize(R3D.workspace_cell_width, iconHeight);
        } else if(myActor.height != R3D.workspace_cell_height && iconHeight != myActor.height){
            float V2 = myActor.region.getV()
                    + (myActor.region.getV2() - myActor.region.getV()) / scale;
            myActor.region.setV2(V2);
            myActor.setSize(R3D.workspace_cell_width, iconHeight);
            myActor.setOrigin(myActor.width / 2, myActor.height / 2);
        }else{
            Log.v("bug", "网络服务 changeTextureRegion");
        }
    }

    /**
     * Picks the origin for a cropped child: its centre for rotate style with three previews, the
     * left icon margin at the bottom for iPhone style with three previews, and (0,0) otherwise.
     */
    public void changeOrigin(View3D myActor) {
        if (R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != CsFolderIcon3D.folder_iphone_style) {
            myActor.setOrigin(myActor.width / 2, myActor.height / 2);
        } else if( R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == CsFolderIcon3D.folder_iphone_style) {
            myActor.setOrigin((R3D.workspace_cell_width - R3D.app_icon_size) / 2.0f, 0);
        } else {
            myActor.setOrigin(0, 0);
        }
    }

    public float getIconBmpHeight() {
        return Utils3D.getIconBmpHeight();
    }
    /**
     * Applies the single-view version to each view in the list in order.
     */
    public void changeTextureRegion(ArrayList<View3D> view3DArray, float iconHeight) {
        int Count = view3DArray.size();
        for (int i = 0; i < Count; i++) {
            View3D myActor = view3DArray.get(i);
            changeTextureRegion(myActor, iconHeight);
        }
    }

    /**
     * Renders the folder name as a title bitmap in opaque white.
     */
    public Bitmap titleToPixmap() {
        int color = 0xFFFFFFFF;
        return titleToTexture(mFolderName, color);
    }

    public static Bitmap titleToTexture(String title, int color) {
        // Title width is a fraction of the cell, truncated to int: 120 * 0.9 gives 108.
        int textureWidth = (int) (R3D.workspace_cell_width * DefaultLayout.icon_title_width);
        return Utils3D.folderTitleToBitmap(title, Icon3D.titleBg, textureWidth);
    }

    /**
     * Lays out previews: iconIndex counts only Icon3D children, so the front and other views do
     * not shift the slot numbers.
     */
    private void folder_layout_without_anim() {
        int Count = this.getChildCount();
        int iconIndex = 0;
        for (int i = 0; i < Count; i++) {
            View3D myActor = this.getChildAt(i);
            if (myActor instanceof Icon3D) {
                // Every preview is cropped to the icon bitmap height before it is scaled and
                // positioned.
                changeTextureRegion(myActor, this.getIconBmpHeight());
                if (DefaultLayout.miui_v6_folder) {
                    myActor.setOrigin(0, 0);
                }
                myActor.setRotation(0);
                // The scale depends on the slot, see getScaleFactor.
                myActor.setScale(getScaleFactor(iconIndex),getScaleFactor(iconIndex));
                PointF tempPointF = getItemPointF(iconIndex);
                myActor.setPosition(tempPointF.x, tempPointF.y);
                // Only the first folder_transform_num previews are visible; for example with 4
                // slots and 6 icons, indexes 4 and 5 are hidden, and getItemPointF clamps them
                // onto the last slot.
                if (iconIndex >= R3D.folder_transform_num) {
                    myActor.hide();
                } else {
                    myActor.show();
                }
                iconIndex++;

            }
        }
    }

    /**
     * For iPhone style with three previews, slot 0 gets the full scale and every later slot 0.1
     * less, so 0.6 gives 0.6, 0.5 and 0.5; all other styles use one scale for every slot.
     */
    public float getScaleFactor(int index) {
        if( ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == CsFolderIcon3D.folder_iphone_style && R3D.folder_transform_num == 3)
        {
           if(index == 0)
           {
               return scaleFactor;
           }else if(index == 1)
           {
               return scaleFactor - 0.1f;
           }
           else if(index >= 2)
           {
               return scaleFactor - 0.1f;
           }
        }
        return scaleFactor;
    }

    /**
     * Both getters return what getPos last computed, which is 0 until getPos has run.
     */
    public float getPosx() {
        return mPosx;
    }

    public float getPosy() {
        return mPosy;
    }

    /**
     * Computes the same slot position as getItemPointF into mPosx/mPosy, with two differences: the
     * miui_v6 row height adds four shadow radii, and folders with status 2 are offset by the
     * model's x and y.
     */
    void getPos(int index) {
        int mCountY = icon_row_num;
        // Integer division: 9 slots in 3 rows give 3 columns, and 4 slots in 2 rows give 2.
        int mCountX = R3D.folder_transform_num / mCountY;
        float cellWidth = R3D.app_icon_size / mCountX;
        float cellHeight = 0;
        if(DefaultLayout.miui_v6_folder) {
            cellHeight = (R3D.app_icon_size + 4.0f * R3D.icon_shadow_radius - folder_front_padding_top - folder_front_padding_bottom)
                    / mCountY;
        }else {
            cellHeight = (R3D.app_icon_size - folder_front_padding_top - folder_front_padding_bottom)
                    / mCountY;
        }
        // Any index past the last slot is clamped to the last slot.
        if (index >= R3D.folder_transform_num) {
            index = R3D.folder_transform_num - 1;
        }
        int titleHeight = titleTexture.getRegionHeight();
        float padding_out = (R3D.workspace_cell_width - R3D.app_icon_size) / 2.0f;
        if (R3D.folder_transform_num == 4) {
            float padding_inner = (cellWidth - R3D.workspace_cell_width * scaleFactor) / 2;
            mPosx = padding_out + padding_inner + folder_front_padding_left / 2
                    + index % mCountX * (cellWidth - folder_front_padding_left);
        } else if (R3D.folder_transform_num == 9) {
            cellWidth = (R3D.app_icon_size - folder_front_padding_left - folder_front_padding_right)
                    / mCountX;
            float mGapX = (cellWidth - R3D.workspace_cell_width * scaleFactor) / (mCountX - 1);
            mPosx = padding_out + index % mCountX * (cellWidth + mGapX) + folder_front_padding_left;
        }

        // Rows fill from the top: with 2 rows of 32, row 0 sits 32 above row 1, and index/mCountX
        // picks the row.
        mPosy = titleHeight + folder_front_padding_bottom + folder_front_height
                - R3D.folder_front_height + Utils3D.getIconTitleSpace() + icon_row_num * cellHeight
                - cellHeight - index / mCountX * cellHeight;
         if (R3D.folder_transform_num > 4){
             mPosy += Utils3D.getTitleBottomMargin();
         }
         if(mInfo.getStatus() == 2)
         {
             mPosx += mInfo.x ;
             mPosy += mInfo.y ;
         }
        if (R3D.folder_transform_num == 6) {
            mPosy += folder_front_padding_bottom;
        }
    }
    /**
     * iPhone-style position: slot 0 sits on the front's lower-left plus the margin offset, slot 1
     * is moved by the configured rotation offsets, and later slots by a third of the icon size on
     * each axis (72 gives 24).
     */
    private PointF getAndroid4Pos(int index) {
        PointF pointF = new PointF();
        pointF.x = (int) (folder_front.x + ThemeManager.getInstance().getInt("folder_front_margin_offset", R3D.getDimens(R.dimen.folder_front_margin_offset)) ) ;
        pointF.y = (int) (folder_front.y + folder_front.height - getIconBmpHeight() + ThemeManager.getInstance().getInt("folder_front_margin_offset", R3D.getDimens(R.dimen.folder_front_margin_offset))  );

        if(index == 1)
        {
            pointF.x += R3D.folder_icon_rotation_offsetx;
            pointF.y += R3D.folder_icon_rotation_offsety ;
        }else if(index >= 2)
        {
            pointF.x += R3D.app_icon_size/3 ;
            pointF.y += R3D.app_icon_size/3 ;
        }
        return pointF;
    }

    /**
     * Returns the slot position relative to this group; the iPhone three-preview style is handed
     * to getAndroid4Pos, and for slot counts other than 4 and 9 x stays 0.
     */
    PointF getItemPointF(int index) {
        PointF lPoint = new PointF();

        
        int mCountY = icon_row_num;
        int mCountX = R3D.folder_transform_num / mCountY;
        
        if(ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) == CsFolderIcon3D.folder_iphone_style && R3D.folder_transform_num == 3 )
        {
            return getAndroid4Pos(index);
        }
        // Integer division before float: an icon size of 72 with 2 columns gives 36.
        float cellWidth = R3D.app_icon_size / mCountX;
        float cellHeight = (R3D.app_icon_size - folder_front_padding_top - folder_front_padding_bottom)
                / mCountY;

        if (index >= R3D.folder_transform_num) {
            index = R3D.folder_transform_num - 1;
        }
        // titleTexture must not be null here, since its height lifts the grid above the title
        // strip.
        int titleHeight = titleTexture.getRegionHeight();
        float padding_out = (R3D.workspace_cell_width - R3D.app_icon_size) / 2.0f;
        // Worked example with 4 slots: icon 72, cell 120, scale 0.25, left padding 4 give
        // padding_out 24 and padding_inner 3, so slot 0 gets x = 24 + 3 + 2 = 29 and slot 1 adds
        // 32, giving 61.
        if (R3D.folder_transform_num == 4) {
            // 图片缩小后显示区域发生了变化
            float padding_inner = (cellWidth - R3D.workspace_cell_width * scaleFactor) / 2;
            lPoint.x = padding_out + padding_inner + folder_front_padding_left / 2
                    + index % mCountX * (cellWidth - folder_front_padding_left);
        } else if (R3D.folder_transform_num == 9) {
            // With 9 slots the columns span the icon minus left and right padding: (72 - 4 - 4)/3
            // = 21, and the gap is (21 - 120*0.15)/2 = 1.5.
            cellWidth = (R3D.app_icon_size - folder_front_padding_left - folder_front_padding_right)
                    / mCountX;
            float mGapX = (cellWidth - R3D.workspace_cell_width * scaleFactor) / (mCountX - 1);
            lPoint.x = padding_out + index % mCountX * (cellWidth + mGapX)
                    + folder_front_padding_left;
        }
        // Uncompressed, the two front heights cancel out; compressed, the grid moves down by the
        // height cut from the front.
        lPoint.y = titleHeight + folder_front_padding_bottom + folder_front_height
                - R3D.folder_front_height + Utils3D.getIconTitleSpace() + icon_row_num * cellHeight
                - cellHeight - index / mCountX * cellHeight;
         if (R3D.folder_transform_num > 4){
             lPoint.y += Utils3D.getTitleBottomMargin();
         }
         if (R3D.folder_transform_num == 6) {
            lPoint.y += folder_front_padding_bottom;
        }
        return lPoint;
    }

    // The first child is drawn beneath the folder front, the others above it.
    protected void drawChildren(SpriteBatch batch,float parentalpha) {
        // Multiplying in this group's alpha lets children fade with it.
        parentalpha *= color.a; 
        // When cullingArea is set, neither branch runs and no children are drawn.
        if (cullingArea == null) {
            if (transform) {
               // This loop runs once, for child 0 only, so it is drawn beneath the front.
               for (int i=0;i>=0;i--) {
                   View3D child = children.get(i);
                   if (child.visible == false) continue;
                   if (child instanceof  ViewGroup3D) {
                      if(child.background9!=null)
                      {
                          if (child.is3dRotation()) {
                              child.applyTransformChild(batch);
                          }
                          batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a*parentalpha);
                          child.background9.draw(batch, child.x, child.y, child.width, child.height);
                          if (child.is3dRotation()) {
                              child.resetTransformChild(batch);
                          }
                      }   
                      child.draw(batch, parentalpha);
                   } else {
                       
                     if (child.is3dRotation()) {
                         child.applyTransformChild(batch);
                     }
                     if( child.background9 != null ) {
                         batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a*parentalpha);
                         child.background9.draw (batch, child.x, child.y, child.width, child.height);
                     }
                     child.draw(batch, parentalpha);  
                     if (child.is3dRotation()) {
                         child.resetTransformChild(batch);
                     }
                   }
               }
               
               // The front is drawn between the first child and the rest, with its own 3D
               // transform when rotated.
               if (folder_front.region != null) {
                   if (folder_front.is3dRotation()) {
                       folder_front.applyTransformChild(batch);
                   }
                   folder_front.draw(batch, parentalpha);
                   if (folder_front.is3dRotation()) {
                       folder_front.resetTransformChild(batch);
                   }
               }
               
               // The remaining children are drawn from last to index 1, so child 1 ends up on top.
               for (int i = children.size() - 1; i > 0; i--) {
                   View3D child = children.get(i);
                   if (child.visible == false) continue;
                   if (child instanceof  ViewGroup3D) {
                       if(child.background9!=null)
                       {
                           if (child.is3dRotation()) {
                               child.applyTransformChild(batch);
                           }
                           batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a*parentalpha);
                           child.background9.draw(batch, child.x, child.y, child.width, child.height);
                           if (child.is3dRotation()) {
                               child.resetTransformChild(batch);
                           }
                       }   
                       child.draw(batch, parentalpha);
                   } else {
                       
                     if (child.is3dRotation()) {
                         child.applyTransformChild(batch);
                     }
                     if( child.background9 != null ) {
                         batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a*parentalpha);
                         child.background9.draw (batch, child.x, child.y, child.width, child.height);
                     }
                     // For folders with status 2, previews use only this group's alpha and ignore
                     // the parent's alpha.
                     if (mInfo.getStatus() == 2) {
                         child.draw(batch, color.a);
                     } else
                         child.draw(batch, parentalpha);
                     if (child.is3dRotation()) {
                         child.resetTransformChild(batch);
                     }
                   }
               }
               
               
               
                return;
            }
           
            // Without a transform, the group's position is moved onto each child for the draw call
            // and taken off again, so children render in parent coordinates; x and y are restored
            // at the end.
            float offsetX = x;
            float offsetY = y;
            x = 0;
            y = 0;
            
            View3D child = children.get(0);
            if (child.visible ){
                child.x += offsetX;
                child.y += offsetY;  
                if( child.background9 != null ) {
                    batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a*parentalpha);
                    child.background9.draw (batch, child.x, child.y, child.width, child.height);
                }
                child.draw(batch, parentalpha);
                child.x -= offsetX;
                child.y -= offsetY;
            }
            if (folder_front.region != null) {
                // The front is drawn at the offset position, raised by folder_front_height minus
                // its current height, which is 0 when the two match.
                batch.draw(folder_front.region,(int)(offsetX + folder_front.x), (int)(offsetY + folder_front.y + folder_front_height - folder_front.getHeight()));
            }
            for (int i = children.size() - 1; i > 0; i--) { 
                View3D child1 = children.get(i);
                if (child1.visible ){
                    child1.x += offsetX;
                    child1.y += offsetY; 
                    if( child1.background9 != null ) {
                        batch.setColor(child1.color.r, child1.color.g, child1.color.b, child1.color.a*parentalpha);
                        child1.background9.draw (batch, child1.x, child1.y, child1.width, child1.height);
                    }
                
                    child1.draw(batch, parentalpha);
                    child1.x -= offsetX;
                    child1.y -= offsetY;
            
                }
                
            }
            x = offsetX;
            y = offsetY;
        }
    }
    
    /**
     * Static hot-marker region, created once in createFrontBmp and registered under the name
     * below.
     */
    private static TextureRegion mCsFolderHotRegion = null;
    private final static String mCsFolderHotRegionName = "mCsFolderHotRegionName";
    /**
     * Drawn only while the model's hot flag is 1 and the region has loaded; the placement is
     * recomputed each time.
     */
    public void drawHotIcon(SpriteBatch batch) {
        
        if (mInfo.getShowHot() == 1 && mCsFolderHotRegion != null) {
            getOperateStateIconInfo(this)  ;
            batch.draw(mCsFolderHotRegion, mOperateIconStateX, mOperateIconStateY, mOperateIconStateWidth, mOperateIconStateHeight);
        }
    }
    
    /**
     * Marker rectangle written by getOperateStateIconInfo and read by drawHotIcon.
     */
    private float mOperateIconStateX = 0;
    private float mOperateIconStateY = 0;
    private float mOperateIconStateWidth = 0;
    private float mOperateIconStateHeight = 0;
    
    private float OriginX = 0;
    private float OriginY = 0;
    
    /**
     * The marker is one sixth of the app icon size, for example 12 for 72.
     */
    private final float mOperateIconHotScale = 6f;
    /**
     * Sizes the marker from the app icon size, then places it near the icon's top-right corner.
     */
    public void getOperateStateIconInfo(View3D view3d) {
        int appIconSize = DynamicEntrceUtils.getAppIconSize();
        mOperateIconStateWidth = appIconSize / mOperateIconHotScale;
        mOperateIconStateHeight = appIconSize / mOperateIconHotScale;
        mOperateIconStateX = getOperateFolderHotIconX((CsFolderIcon3D) view3d, mOperateIconStateWidth);
        mOperateIconStateY = getOperateFolderHotIconY((CsFolderIcon3D) view3d, mOperateIconStateHeight);
        if (view3d != null) {
            // Offset from the marker's corner to the folder's origin.
            OriginX = view3d.x + view3d.originX - mOperateIconStateX;
            OriginY = view3d.y + view3d.originY - mOperateIconStateY;
        }
    }
    
    /**
     * Places the marker so it overhangs the scaled icon's right edge: x 0, width 120, scale 1 and
     * texture width 72 put the edge at 96, and a 12-wide marker starts at 96 - 6 - 3 = 87.
     */
    public float getOperateFolderHotIconX(CsFolderIcon3D folderIcon3D, float width) {
        float ret = 0;
        ret = folderIcon3D.x + (folderIcon3D.width - folderIcon3D.scaleX * Utilities.sIconTextureWidth) / 2
                + folderIcon3D.scaleX * Utilities.sIconTextureWidth - width / 2;
        ret -= width / 4;   
        return ret;
    }
    
    /**
     * Normally the marker sits at the folder's top: y 0, height 120 and marker 12 give 108 - 3 =
     * 105.
     */
    public float getOperateFolderHotIconY(CsFolderIcon3D folderIcon3D, float height) {
        float ret = 0;
        float bmpHeight = Utilities.sIconTextureHeight ;
        float space_height = 0.0f ;
        // The extra gap is one tenth of the icon height unless titles use two lines, in which case
        // it is 0.
        if(DefaultLayout.font_double_line) 
        {
            space_height = 0;
        }else
        {
            space_height = bmpHeight / 10 ;
        }
        ret = folderIcon3D.y + (folderIcon3D.height - height);
        // container -101: hotseat
        if (folderIcon3D.getItemInfo().container == -101L && folderIcon3D.getItemInfo().angle == 0) {

            // In the hotseat (container -101) with no angle, the marker follows the vertically
            // centred icon instead: (120 - 72 - 7.2)/2 - 3 = 17.4 before the quarter-height shift.
            ret = folderIcon3D.y + (folderIcon3D.height - bmpHeight - space_height) / 2 - 3;
        }
        ret -= height / 4;
        return ret;
    }
    
    /**
     * Rounds the position to whole pixels, then draws the title and children either inside this
     * group's transform or offset by its position; the hot marker is drawn last, outside the
     * transform, from this group's own x and y.
     */
    @Override 
    public void draw(SpriteBatch batch, float parentalpha) {
        batch.setColor(color.r, color.g, color.b, color.a * parentalpha);
        x = Math.round(x);
        y = Math.round(y);
        float offsetX = x;
        float offsetY = y;
        
        if (transform ){
             applyTransform(batch);
             // In the transform branch the coordinates are local, so the title goes at the front's
             // own position.
             if (titleTexture != null && bDisplayFolderName) {
                     batch.draw(titleTexture, (int) folder_front.x , (int) folder_front.y,  titleTexture.getRegionWidth(), titleTexture.getRegionHeight());
             }
             drawChildren(batch,parentalpha);
             resetTransform(batch);
           
        }else
        {
            // Without a transform, the title is offset by the group position and, in
            // long-click-to-uninstall mode, scaled and rotated around its centre together with the
            // group.
            if(DefaultLayout.longclick_icon_to_uninstall ) {
                batch.draw(titleTexture, (int)(offsetX + folder_front.x)                 
                        , (int)(offsetY + folder_front.y)
                        ,titleTexture.getRegionWidth()/2, titleTexture.getRegionHeight()/2,titleTexture.getRegionWidth(),titleTexture.getRegionHeight(),getScaleX(),getScaleY(),getRotation());
            }else{
                batch.draw(titleTexture, (int)(offsetX + folder_front.x)                 
                        , (int)(offsetY + folder_front.y),titleTexture.getRegionWidth(),titleTexture.getRegionHeight());
            }
            super.draw(batch, parentalpha);
        }
        
        drawHotIcon(batch);
    }
    

    /**
     * Only application and shortcut items get a preview; it is inserted right after folder_front,
     * so it becomes the first preview slot when the front comes before every icon. Layout is
     * redone in onItemsChanged, not here.
     */
    @Override
    public void onAdd(ItemInfo item) {
        ShortcutInfo child = (ShortcutInfo) item;
        if (child.itemType == 0
                || child.itemType == 1) {
            Icon3D icon = new Icon3D(child.title.toString(), R3D.findRegion(child));
            icon.setItemInfo(child);
            addViewAfter(folder_front, icon);
        }
    }

    @Override
    public void onRemove(ItemInfo item) {
        // Searches from the last child backwards and removes only the first Icon3D whose info
        // equals the item; there is no re-layout here.
        int Count = this.getChildCount() - 1;
        for (int i = Count; i >= 0; i--) {
            View3D myActor = this.getChildAt(i);
            if (myActor instanceof Icon3D) {
                ItemInfo info = ((Icon3D) myActor).getItemInfo();
                if (item.equals(info)) {
                    this.removeView(myActor);
                    myActor = null;
                    return;
                }
            }
        }
    }

    /**
     * The title texture is not updated here; it only changes through onInitTitle or
     * onThemeChanged.
     */
    @Override
    public void onTitleChanged(CharSequence title) {

    }

    /**
     * Rereads every theme value, rebuilds the shared front bitmap and region, gives this icon a
     * fresh copy (cropped again if compressed), repacks the title, resets the size and position,
     * and lays out again.
     */
    public void onThemeChanged() {
        folder_front_padding_left = ThemeManager.getInstance().getInt("folder_front_padding_left",
                R3D.getDimens(R.dimen.folder_front_padding_left));
        if (folder_front_padding_left == -1) {
            folder_front_padding_left = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_top = ThemeManager.getInstance().getInt("folder_front_padding_top",
                R3D.getDimens(R.dimen.folder_front_padding_top));
        if (folder_front_padding_top == -1) {
            folder_front_padding_top = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_right = ThemeManager.getInstance().getInt(
                "folder_front_padding_right", R3D.getDimens(R.dimen.folder_front_padding_right));
        if (folder_front_padding_right == -1) {
            folder_front_padding_right = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        folder_front_padding_bottom = ThemeManager.getInstance().getInt(
                "folder_front_padding_bottom", R3D.getDimens(R.dimen.folder_front_padding_bottom));
        if (folder_front_padding_bottom == -1) {
            folder_front_padding_bottom = ThemeManager.getInstance().getInt(
                    "folder_front_margin_offset",
                    R3D.getDimens(R.dimen.folder_front_margin_offset));

        }

        scaleFactor = ((float) R3D.folder_icon_scale_factor) / 100.0f;
        icon_row_num = R3D.folder_icon_row_num;

        // folder_style is set to folder_iphone_style, so the first branch further down is taken.
        int folder_style = folder_iphone_style ;

        FileHandle file = ThemeManager.getInstance().getGdxTextureResource(
                "theme/folder/widget-folder-bg.png");
        Bitmap tmp = BitmapFactory.decodeStream(file.read()) ;

        if (tmp != null) {
            float density = garteTraApplication.ctx.getResources().getDisplayMetrics().density ;
            if(R3D.folder_transform_num == 3 && ThemeManager.getInstance().getInt("folder_style", R3D.getInt(R.integer.folder_style)) != CsFolderIcon3D.folder_iphone_style){
                
                folder_front_bmp = Tools.resizeBitmap(tmp, density / 1.5f) ;
            }else
            {
            
            if(R3D.icon_bg_num > 0)
            {
                folder_front_bmp = Bitmap.createScaledBitmap(tmp, R3D.app_icon_size, R3D.app_icon_size, true);
            }else
            {
                folder_front_bmp = Utilities.createIconBitmap(new BitmapDrawable(tmp), garteTraLauncher.getInstance()) ;
            }
            if (tmp.getWidth() != R3D.app_icon_size || !tmp.equals(folder_front_bmp)) {
                tmp.recycle();
            } 
            }
        }
        

        // Unlike createFrontBmp, the static region is replaced whenever the merge returns a
        // bitmap.
        Bitmap frontPixmap = MergeBmpToPixmap(folder_front_bmp, null);
        if (frontPixmap != null) {
            folderFrontRegion = TextureManager.getInstance().getTextureRegion("folder_Front_Region",
                    frontPixmap, true, true);
        }
        // A new copy of the region replaces the old one, so the earlier crop is lost and must be
        // applied again when the front is compressed.
        folder_front.region = new TextureRegion(folderFrontRegion);
        if (!bDisplayFolderName) {
            folder_front.region.setV2(folder_front.region.getV()
                    + (folder_front.region.getV2() - folder_front.region.getV())
                    * (getIconBmpHeight() / R3D.workspace_cell_height));
        }

        // The title is packed and the texture manager updated before setTexture, so that
        // findRegion can find the new title.
        TextureManager.getInstance().pack(mFolderName, titleToPixmap(), true);
        TextureManager.getInstance().update();
        setTexture();
        if (bDisplayFolderName) {
            folder_front.setSize(R3D.workspace_cell_width, R3D.folder_front_height);
            setSize(R3D.workspace_cell_width, R3D.folder_front_height);
            folder_front_height = R3D.folder_front_height;
        }

        // The front is moved to index 0 and hidden, which makes it the child that drawChildren
        // draws first.
        if (folder_style == folder_iphone_style) {
            if (folder_front != null) {
                removeView(folder_front);
                addViewAt(0, folder_front);
                folder_front.hide();
            }
        } else {
            folder_front.show();
            folder_front.bringToFront();
        }

        // Resets to a full cell at the model position with the front at (0,0), replacing the size
        // set just above.
        setFolderIconSize(mInfo.x, mInfo.y, 0, 0);

        // Child icons reload their own theme resources before the final layout.
        for (int i = 0; i < getChildCount(); i++) {
            View3D view = getChildAt(i);
            if (view != null && view instanceof Icon3D) {
                ((Icon3D) view).onThemeChanged();
            }
        }
        folder_layout_without_anim();
    }

    private void setFolderIconSize(float pos_x, float pos_y, float front_offset_x, float front_offset_y) {
        setPosition(pos_x, pos_y);
        setSize(R3D.workspace_cell_width, R3D.workspace_cell_height);
        setOrigin(width / 2, height / 2);
        folder_front.setPosition(front_offset_x, front_offset_y);
    }
    
    /**
     * Guards the halve/double colour effect so repeated highlight calls do not darken twice, and
     * release does not brighten an icon that was never darkened.
     */
    private boolean isDark = false;
    /**
     * With bubble animation on this does nothing; the small-icon effect shrinks to 0.7 and tweens
     * back over 0.3 s unless in drag-move mode; otherwise highLight_effect 0 sets a grid
     * background, 1 halves the RGB, and 2 sets the alpha to 0.5.
     */
    public void requestHighlight(){
        if (DefaultLayout.enable_Bubble_Animation){
            return;
        }
        if (DefaultLayout.enable_icon_small_effect){
            if (!DefaultLayout.dragMoveFuction || !DefaultLayout.isDragMoveModel) {
				toAbsoluteCoords(point);
                this.setScale(0.7f, 0.7f);
                startTween(3,Cubic.OUT, 0.3f,1f,1f,0).setCallback(this);
			}
            return;
        }
        // Under effect 1, child Icon3D views darken themselves and other children have their
        // colours halved directly.
        if (DefaultLayout.highLight_effect == 0) {
            this.setBackgroud(Icon3D.gridbackground);
        } else if (DefaultLayout.highLight_effect == 1 && !isDark) {
            color.r /= 2;
            color.g /= 2;
            color.b /= 2;
            for (int i = 0; i < getChildCount(); i++) {
                View3D view = getChildAt(i);
                if (view instanceof Icon3D) {
                    ((Icon3D) view).requestHighlight();
                } else {
                    view.color.r /= 2;
                    view.color.g /= 2;
                    view.color.b /= 2;
                }
            }
            isDark = true;
        } else if (DefaultLayout.highLight_effect == 2) {
            this.color.a = 0.5f;
            
        }
    }
    
    /**
     * Mirrors requestHighlight: the small-icon effect frees a tween that is still running and
     * snaps the scale to 1; effect 1 doubles the colours back and clamps them at 1, so 1 becomes
     * 0.5 and then 1 again.
     */
    @Override
    public void releaseHighlight(){
        if (DefaultLayout.enable_Bubble_Animation){
            return;
        }
        if (DefaultLayout.enable_icon_small_effect){
            // A tween that has already finished has restored the scale on its own, so nothing is
            // done in that case.
            if (getTween() != null && !getTween().isFinished()) {
				getTween().free();
      	        if (!DefaultLayout.dragMoveFuction || !DefaultLayout.isDragMoveModel)
    			this.setScale(1.0f, 1.0f);
			}
            return;
        }

        if (DefaultLayout.highLight_effect == 0) {
            this.setBackgroud(null);
        } else if (DefaultLayout.highLight_effect == 1 && isDark) {
            // The clamp keeps a channel at or below 1 even if it changed after being halved.
            color.r *= 2;
            if (color.r > 1) color.r = 1;
            color.g *= 2;
            if (color.g > 1) color.g = 1;
            color.b *= 2;
            if (color.b > 1) color.b = 1;
            for (int i = 0; i < getChildCount(); i++) {
                View3D view = getChildAt(i);
                if (view instanceof Icon3D) {
                    ((Icon3D) view).releaseHighlight();
                } else {
                    view.color.r *= 2;
                    if (view.color.r > 1) view.color.r = 1;
                    view.color.g *= 2;
                    if (view.color.g > 1) view.color.g = 1;
                    view.color.b *= 2;
                    if (view.color.b > 1) view.color.b = 1;
                }
            }
            isDark = false;
            
        } else if (DefaultLayout.highLight_effect == 2) {
            this.color.a = 1f;
        }
    }
    
    /**
     * Values compared with the theme's folder_style integer to pick the layout, scaling and origin
     * rules.
     */
    public static final int folder_iphone_style = 1 ;
    public static final int folder_rotate_style = 2 ; 
    
    /**
     * Relays a change in the model's contents to a full preview layout.
     */
    @Override
    public void onItemsChanged() {
        folder_layout_without_anim();

    }

    /**
     * Folder icons have no wave animation, so both wave callbacks are empty.
     */
    @Override
    public void stopWaveAnimation() {
        
    }

    @Override
    public void startWaveAnimation(boolean isWave, int delay) {
        
    }

}
