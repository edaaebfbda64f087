/*
 * Draws its children clipped to a full-width band from the bottom of the screen up to ScissorY
 * pixels, which SearchList.setScissor sets.
 */
package com.garteTra.launcher.search;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

public class SearchListGridView3D extends ViewGroup3D {
	public SearchListGridView3D(String name,float sw,float sh){
		super(name);
		setSize(sw, sh);
	}
	public int ScissorY = 0;
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Flushing before enabling and again before disabling the scissor keeps the clip to this
		// group's sprites only.
		batch.flush();
		Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(0, 0, Utils3D.getScreenWidth(),ScissorY);
		super.draw(batch, parentAlpha);
		batch.flush();
        Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
	}
}
