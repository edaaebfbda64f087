/*
 * Produces a blurred snapshot of the wallpaper and the launcher scene to sit behind the search UI.
 * startNewBlur frees earlier resources, computes the wallpaper scroll offset and allocates two
 * small framebuffers plus a batch. It then draws the background and scene into the first
 * framebuffer and ping-pongs a separable blur shader between both. The result is shown as an
 * upscaled child image view. The wallpaper texture, nine-patch, shader and blur batch are static
 * and shared, and the wallpaper texture must be prepared on the GL thread by
 * genWallpaperTextureRegion.
 */
package com.garteTra.launcher.search;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ImageView3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class SearchBackBlur extends ViewGroup3D
{
    public FrameBuffer fbo = null;
    public FrameBuffer fbo2 = null;
    public static SpriteBatch blurBatch = null;
    public TextureRegion fboRegion = null;
    public TextureRegion fboRegion2 = null;
    public static ShaderProgram shader = null;
    public View3D blurredView = null;
    public static TextureRegion wallpaperTextureRegion = new TextureRegion(); // 壁纸纹理
    public int wpOffsetX;
    private Root3D root = null;

    /**
     * Number of one-axis blur passes; keeping it even makes the last pass land in fbo, which is
     * the framebuffer the displayed view samples.
     */
    private final int blurInterate = 16;
    /**
     * Framebuffers are this fraction of the screen, which makes blurring cheaper and softer;
     * addBackView scales by the inverse, 5.
     */
    private final float fboScale = 0.2f;
    private final float blurRadius = 5f;

    public int oldsearch_currenty = 0;
    public static NinePatch translucentBg;

    /**
     * The blur shader is compiled here and stored statically, so each new instance replaces the
     * shared program.
     */
    public SearchBackBlur(String name, SearchMain searchMain, Root3D root)
    {
        super(name);
        this.setSize(searchMain.width, searchMain.height);
        this.setPosition(0, 0);
        this.root = root;
        shader = createDefaultShader(); // 模糊shader
    }

    /**
     * Any tap on the blurred backdrop leaves search mode, and returning true consumes the tap.
     */
    @Override
    public boolean onClick(float x, float y)
    {
        if (root != null)
        {
            root.stopSearchModel(SearchUtil.stopDuration);
        }

        return true;
    }

    /**
     * Builds the displayed view only once per blur cycle; blurfree clears it so the next cycle
     * makes a fresh one.
     */
    private void addBackView(float colorA) {
        if (this.blurredView == null) {
            float scaleFactor = 1*5;
            blurredView = new ImageView3D("blurredView", this.fboRegion);
            blurredView.show();
            blurredView.setScale(scaleFactor,scaleFactor);
            // Centres the unscaled view on the screen: with a 1080-wide screen the region is 216
            // wide, so x = 108 + 540 - 216 = 432 and the view's centre falls at 432 + 108 = 540.
            blurredView.setPosition(blurredView.getWidth()/2+((Gdx.graphics.getWidth() / 2) - blurredView.getWidth()),blurredView.getHeight()/2+ (Gdx.graphics.getHeight() / 2) - blurredView.getHeight());
            Log.v("blur","aaaa "+blurredView);
            // A negative colorA keeps the view's default alpha.
            if (colorA >= 0) {
                blurredView.color.a = colorA;
            }

            this.addView(blurredView);
        }
    }

    /**
     * The order matters: old framebuffers are released first, the offset must be known before
     * drawing, and initBlur must create the buffers that startBoxBlur renders into.
     */
    public void startNewBlur(float colorA) {
        this.blurfree();
        calcWallpaperOffset();
        this.initBlur();
        startBoxBlur(colorA);
    }

    /**
     * Loads the vertex and fragment sources from internal assets and throws with the GL compile
     * log when compilation fails.
     */
    private ShaderProgram createDefaultShader() {

        FileHandle vShader = null;
        FileHandle fShader = null;

        vShader = Gdx.files.internal("theme/search/blur.vert.txt");
        fShader = Gdx.files.internal("theme/search/blur.frag.txt");

        String vShaderString = vShader.readString();
        String fShaderString = fShader.readString();

        ShaderProgram shader = new ShaderProgram(vShaderString, fShaderString);
        if (!shader.isCompiled())
        {
            throw new IllegalArgumentException("couldn't compile shader : "
                    + shader.getLog());
        }
        return shader;
    }

    /**
     * At 1080x1920 both framebuffers are 216x384. The regions use a negative height to flip the
     * bottom-up framebuffer image. The orthographic projection matches the framebuffer pixel size,
     * so drawing a region at 0,0 fills it exactly.
     */
    private void initBlur() {
        int fboWidth = (int) (Gdx.graphics.getWidth() * fboScale);
        int fboHeight = (int) (Gdx.graphics.getHeight() * fboScale);
        this.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        this.fbo2 = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        this.fboRegion = new TextureRegion(this.fbo.getColorBufferTexture(), 0, this.fbo.getHeight(),this.fbo.getWidth(), -this.fbo.getHeight());
        this.fboRegion2 = new TextureRegion(this.fbo2.getColorBufferTexture(), 0,this.fbo2.getHeight(), this.fbo2.getWidth(), -this.fbo2.getHeight());

        this.blurBatch = new SpriteBatch();
        Matrix4 pMat = new Matrix4();
        pMat.setToOrtho2D(0, 0, fboWidth, fboHeight);
        this.blurBatch.setProjectionMatrix(pMat);
        this.blurBatch.setShader(shader);
    }

    /**
     * For a wallpaper wider than the screen, the offset scrolls it in step with the current home
     * screen. For example, width 2160, screen 1080, 5 screens and current screen 2 give -(1080 * 2
     * / 4) = -540. Without a wallpaper texture the previous offset is left as it was.
     */
    private void calcWallpaperOffset()
    {
        if (wallpaperTextureRegion != null && wallpaperTextureRegion.getTexture() != null)
        {
            int wpWidth = wallpaperTextureRegion.getTexture().getWidth();
            int screenWidth = Utils3D.getScreenWidth();
            if (wpWidth > screenWidth)
            {
                int curScreen = garteTraLauncher.getInstance().getCurrentScreen();
                int screenNum = garteTraLauncher.getInstance().getScreenCount();
                int gapWidth = wpWidth - screenWidth;
                wpOffsetX = -(int) ((float) gapWidth * curScreen / (screenNum - 1));
            }
            else
                wpOffsetX = 0;
        }
    }

    // 在GL线程中生成壁纸纹理
    public static void genWallpaperTextureRegion()
    {
        if (Gdx.app == null)
            return;
        // Textures have to be created and disposed on the GL thread, so the work is posted rather
        // than run on the caller's thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run()
            {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(garteTraLauncher.getInstance());
                WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo(); // 动态壁纸
                // A live wallpaper has no static image, so the old texture is dropped. The region
                // becomes null, which makes startBoxBlur draw the translucent nine-patch instead.
                if (wallpaperInfo != null)
                { // 如果是动态壁纸，就使用半透明背景
                    if (null != wallpaperTextureRegion)
                    {
                        Texture t = wallpaperTextureRegion.getTexture();
                        if (null != t)
                            t.dispose();
                        wallpaperTextureRegion = null;
                    }
                    if (null == translucentBg)
                    {
                        Texture t = SearchUtil.getTextureByPath("theme/search/translucent-black.png");
                        translucentBg = new NinePatch(new TextureRegion(t), 1, 1, 1, 1);
                    }
                }
                else
                {
                    Drawable drawable = wallpaperManager.getDrawable();
                    // Assumes the static wallpaper drawable is a BitmapDrawable.
                    Bitmap wallpaperBitmap = ((BitmapDrawable) drawable).getBitmap();
                    BitmapTexture texture = new BitmapTexture(wallpaperBitmap);
                    if (null == wallpaperTextureRegion)
                        wallpaperTextureRegion = new TextureRegion();
                    // The previous wallpaper texture is disposed before the region is pointed at
                    // the new one.
                    Texture t = wallpaperTextureRegion.getTexture();
                    if (null != t)
                        t.dispose();
                    wallpaperTextureRegion.setRegion(texture);
                }
            }
        });
    }

    /**
     * The first stage draws the background and then the root scene through its superdraw into fbo
     * at low resolution.
     */
    private void startBoxBlur(float colorA) {
        // start rendering to the fbo
        this.fbo.begin();
        SearchMain.batch.begin();
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        if (wallpaperTextureRegion != null && wallpaperTextureRegion.getTexture() != null)
        {
            int wpWidth = wallpaperTextureRegion.getTexture().getWidth();
            int wpHeight = wallpaperTextureRegion.getTexture().getHeight();
            SearchMain.batch.setColor(color.r, color.g, color.b, color.a * SearchMain.parentAlpha);
            SearchMain.batch.draw(wallpaperTextureRegion, wpOffsetX, 0, wpWidth, wpHeight);
        }
        else if (null != translucentBg)
        {
            // The translucent background uses a fixed alpha of 0.7 and stretches over the full
            // device size.
            SearchMain.batch.setColor(color.r, color.g, color.b, 0.7f);
            translucentBg.draw(SearchMain.batch, 0, 0, UtilsBase.getDeviceWidthPixels(), UtilsBase.getDeviceHeightPixels());
        }

        this.root.superdraw(SearchMain.batch, SearchMain.parentAlpha);
        SearchMain.batch.end();
        this.fbo.end();

        // alternate horizontal and vertical blur passes between the two fbos
        int iterations = blurInterate;
        // Even passes read fbo and write fbo2, and odd passes read fbo2 and write fbo. After 16
        // passes, pass 15 has written the final image into fbo, which is what fboRegion shows.
        for (int i = 0; i < iterations; i++) {
            if (i % 2 == 0) {
                renderTo(this.fbo, this.fbo2);
            } else {
                renderTo(this.fbo2, this.fbo);
            }
        }
        addBackView(colorA);
    }

    /**
     * Each resource is checked for null before it is released, so this can run before initBlur has
     * ever been called or twice in a row.
     */
    public void blurfree() {
        if (this.blurBatch != null) {
            this.blurBatch.dispose();
            this.blurBatch = null;
        }
        if (this.fbo != null) {
            this.fbo.dispose();
            this.fbo = null;
        }

        if (this.fbo2 != null) {
            this.fbo2.dispose();
            this.fbo2 = null;
        }

        if (this.fboRegion != null && this.fboRegion.getTexture() != null) {
            this.fboRegion.getTexture().dispose();
            this.fboRegion = null;
        }
        if (this.fboRegion2 != null && this.fboRegion2.getTexture() != null) {
            this.fboRegion2.getTexture().dispose();
            this.fboRegion2 = null;
        }
        // The view is detached from this group as well as disposed, so no stale image stays behind
        // the search UI.
        if (this.blurredView != null) {
            blurredView.remove();
            blurredView.dispose();
            blurredView = null;
        }
    }

    /**
     * A null destination renders to whatever target is currently bound instead of a framebuffer.
     */
    public void renderTo(FrameBuffer src, FrameBuffer des) {
        if (des != null) {
            des.begin();
        }

        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (des == null) {
            Gdx.gl.glClearColor(0f, 0f, 0f, 0.1f);
        }

        this.blurBatch.begin();
        TextureRegion region = null;
        // One texel step is used in each direction, so the shader samples neighbouring
        // low-resolution pixels out to the given radius.
        shader.setUniformf("xStep", 1f / this.fbo.getWidth());
        shader.setUniformf("yStep", 1f / this.fbo.getHeight());
        shader.setUniformf("radius", blurRadius);
        // The source framebuffer chooses both the region that is drawn and the blur axis: fbo
        // gives horizontal and fbo2 gives vertical.
        if (src == this.fbo) {
            region = this.fboRegion;
            shader.setUniformi("vertical", 0);
        } else if (src == this.fbo2) {
            region = this.fboRegion2;
            shader.setUniformi("vertical", 1);
        }

        this.blurBatch.draw(region, 0, 0);
        this.blurBatch.end();

        if (des != null) {
            des.end();
        }
    }

}
