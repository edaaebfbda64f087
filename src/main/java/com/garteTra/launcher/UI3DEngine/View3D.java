/*
 * Holds one scene node's box, transform, colour and region, and draws the region through a libGDX
 * SpriteBatch. A ViewGroup3D parent calls draw, and it also calls applyTransformChild and
 * resetTransformChild around it when is3dRotation holds. Coordinates are converted with
 * localToParent and parentToLocal. The group's router calls the input methods, which here all
 * decline; the static focusView is shared by every view. Tweens go through the shared
 * View3DTweenAccessor.manager. Named particle effects are kept per view and drawn with
 * drawParticles, which keeps requesting frames while any effect is still running.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * A node of the 3D scene: a box at (x, y) in its parent's coordinates (y up) that draws its
 * region, takes touch events in its own coordinates, runs tweens on itself and carries named
 * particle effects. Groups (ViewGroup3D) hold the children and draw each child's background9.
 */
public class View3D implements TweenCallback {

	static {
		// The accessor is registered when the class loads, before any Tween.to call on a View3D
		// can run.
		Tween.registerAccessor(View3D.class, new View3DTweenAccessor());
	}

	/** The view holding the touch focus: it gets the following touches until it releases them. */
	static View3D focusView;

	/**
	 * The name is what ViewGroup3D.findView compares against, and it may be null.
	 */
	public final String name;
	public float x, y, width, height;
	public float originX, originY;
	public float scaleX = 1, scaleY = 1;
	/** Degrees about rotationVector (the z axis unless set otherwise). */
	public float rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public TextureRegion region;
	/** Drawn by the parent under this view, over its whole box. */
	public NinePatch background9;
	public boolean visible = true;
	public boolean touchable = true;
	public boolean isDragging;
	/**
	 * It is only stored here and read back through getRenderMode.
	 */
	public int renderMode;
	/** The group holding this view, and the one its messages go to. */
	protected ViewGroup3D parent;
	/**
	 * Set and cleared together with parent by ViewGroup3D, but it can be reassigned on its own.
	 * onCtrlEvent climbs through this field.
	 */
	public ViewGroup3D viewParent;

	/**
	 * z lifts the view off its parent's plane. originZ is the depth of the pivot used by
	 * transformAround.
	 */
	protected float z, originZ;
	protected final Vector3 rotationVector = new Vector3(0, 0, 1);
	/**
	 * Holds the batch matrix from before applyTransformChild, so resetTransformChild can put it
	 * back. The two calls must be paired, and they must not be nested on the same view.
	 */
	private final Matrix4 oldChildTransform = new Matrix4();
	private final Matrix4 childTransform = new Matrix4();

	private Object tag;
	private float user;
	private Tween tween;
	private Map<String, ParticleEffect> particles;

	public View3D(String name) {
		this.name = name;
	}

	public View3D(String name, Texture texture) {
		this(name, new TextureRegion(texture));
	}

	public View3D(String name, TextureRegion region) {
		this.name = name;
		this.region = region;
		if (region != null) {
			// Math.abs handles regions flipped to a negative size, so the box always gets a
			// positive size.
			width = Math.abs(region.getRegionWidth());
			height = Math.abs(region.getRegionHeight());
		}
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		// A view without a region or texture draws nothing; groups override this to draw their
		// children.
		if (region == null || region.getTexture() == null)
			return;
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// For a 3D view, the parent has already put the origin, scale and rotation into the batch
		// matrix, so only the plain box is drawn. For other views, the batch applies origin, scale
		// and rotation itself.
		if (is3dRotation())
			batch.draw(region, x, y, width, height);
		else
			batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	// ---- geometry

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public Vector2 getCenterSize() {
		return new Vector2(width / 2, height / 2);
	}

	public void setRotationX(float degrees) {
		// Each axis setter replaces both the axis and the angle. A later setRotation keeps the
		// last axis that was set.
		setRotationVector(1, 0, 0);
		rotation = degrees;
	}

	public void setRotationY(float degrees) {
		setRotationVector(0, 1, 0);
		rotation = degrees;
	}

	public void setRotationZ(float degrees) {
		setRotationVector(0, 0, 1);
		rotation = degrees;
	}

	/** The axis that rotation turns about. */
	public void setRotationVector(float x, float y, float z) {
		rotationVector.set(x, y, z);
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setOriginZ(float originZ) {
		this.originZ = originZ;
	}

	/** True when this view needs a 3D matrix: lifted off the plane or turned about an axis other than z. */
	public boolean is3dRotation() {
		// Because && binds tighter than ||, this means z non-zero, or a non-zero angle about an
		// axis with an x or y part. For example, a 30-degree turn about z is false and the batch
		// draws it; the same turn about y is true.
		return z != 0 || rotation != 0 && (rotationVector.x != 0 || rotationVector.y != 0);
	}

	/** Puts this view's 3D transform (about its origin, in the parent's coordinates) on the batch. */
	public void applyTransformChild(SpriteBatch batch) {
		oldChildTransform.set(batch.getTransformMatrix());
		childTransform.set(oldChildTransform);
		// The pivot is the origin in the parent's coordinates. That is where the group's batch
		// matrix stands while children are drawn.
		transformAround(childTransform, x + originX, y + originY, originZ, z);
		batch.setTransformMatrix(childTransform);
	}

	public void resetTransformChild(SpriteBatch batch) {
		batch.setTransformMatrix(oldChildTransform);
	}

	/** m = m * T(px, py, pz + dz) * R * S * T(-px, -py, -pz). */
	void transformAround(Matrix4 m, float px, float py, float pz, float dz) {
		// The shifts of pz cancel, so z moves the view and originZ only moves the pivot in depth.
		m.translate(px, py, pz + dz);
		if (rotation != 0)
			m.rotate(rotationVector, rotation);
		if (scaleX != 1 || scaleY != 1)
			m.scale(scaleX, scaleY, 1);
		m.translate(-px, -py, -pz);
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public int getRenderMode() {
		return renderMode;
	}

	// ---- colour, visibility, background

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	public void hide() {
		visible = false;
	}

	public void show() {
		visible = true;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setBackgroud(NinePatch ninePatch) {
		background9 = ninePatch;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	// ---- tree

	public ViewGroup3D getParent() {
		return parent;
	}

	public ViewGroup3D getViewParent() {
		return viewParent;
	}

	public void remove() {
		if (parent != null)
			parent.removeView(this);
	}

	public void bringToFront() {
		// The view is re-added only if it was in the list, which moves it to the end: it is drawn
		// last and hit-tested first.
		if (parent != null && parent.children.remove(this))
			parent.children.add(this);
	}

	public int getIndexInParent() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	public View3D clone_2() {
		// The region object is shared, not copied. z, originZ, touchable, tag, tweens and
		// particles are not carried over, and the copy has no parent.
		View3D view = new View3D(name, region);
		view.setBackgroud(background9);
		view.setPosition(x, y);
		view.setSize(width, height);
		view.setOrigin(originX, originY);
		view.setScale(scaleX, scaleY);
		view.rotation = rotation;
		view.rotationVector.set(rotationVector);
		view.color.set(color);
		view.visible = visible;
		return view;
	}

	/** Called when the theme changed; views that draw theme art reload it. */
	public void onThemeChanged() {
	}

	public void releaseHighlight() {
	}

	public void dispose() {
		// Tweens are stopped first so none of them touches the view after its effects are freed.
		stopAllTween();
		releaseFocus();
		if (particles != null) {
			for (ParticleEffect effect : particles.values())
				effect.dispose();
			particles.clear();
		}
	}

	// ---- coordinates

	/** Writes this view's position, in root coordinates, into out. */
	public void toAbsoluteCoords(Vector2 out) {
		out.set(x, y);
		// out starts as this view's position in its parent's coordinates, so only the parent chain
		// still has to be applied.
		if (parent != null)
			parent.toAbsolute(out);
	}

	/** Turns a point of this view's coordinates into root coordinates, in place. */
	public void toAbsolute(Vector2 p) {
		View3D view = this;
		while (view != null) {
			view.localToParent(p);
			view = view.parent;
		}
	}

	/** A point of this view's coordinates into its parent's (2D part of the transform). */
	void localToParent(Vector2 p) {
		// A turn about an x or y axis is treated as no rotation, and only the scale about the
		// origin and the shift are used. This path matches the batch drawing only for a view drawn
		// without 3D.
		if (rotation == 0 || rotationVector.x != 0 || rotationVector.y != 0) {
			if (scaleX == 1 && scaleY == 1) {
				p.x += x;
				p.y += y;
			} else {
				p.x = (p.x - originX) * scaleX + originX + x;
				p.y = (p.y - originY) * scaleY + originY + y;
			}
		} else {
			// Here the rotation is about z: the point is scaled about the origin, turned and
			// shifted. For example, 90 degrees with origin 0 at x 10 maps (1, 0) to (10, 1).
			float cos = (float) Math.cos(Math.toRadians(rotation));
			float sin = (float) Math.sin(Math.toRadians(rotation));
			float tx = (p.x - originX) * scaleX;
			float ty = (p.y - originY) * scaleY;
			p.x = tx * cos - ty * sin + originX + x;
			p.y = tx * sin + ty * cos + originY + y;
		}
	}

	/** A point of the parent's coordinates into this view's (the inverse of localToParent). */
	void parentToLocal(Vector2 p) {
		if (rotation == 0 || rotationVector.x != 0 || rotationVector.y != 0) {
			if (scaleX == 1 && scaleY == 1) {
				p.x -= x;
				p.y -= y;
			} else {
				p.x = (p.x - x - originX) / scaleX + originX;
				p.y = (p.y - y - originY) / scaleY + originY;
			}
		} else {
			float cos = (float) Math.cos(Math.toRadians(rotation));
			float sin = (float) Math.sin(Math.toRadians(rotation));
			float tx = p.x - x - originX;
			float ty = p.y - y - originY;
			// This undoes localToParent step by step, so with the same numbers (10, 1) comes back
			// as (1, 0). A scale of 0 divides by zero.
			p.x = (tx * cos + ty * sin) / scaleX + originX;
			p.y = (-tx * sin + ty * cos) / scaleY + originY;
		}
	}

	// ---- input: true means the event was taken

	public View3D hit(float x, float y) {
		// The box is half-open, so a point on the right or top edge falls outside.
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public boolean onTouchDown(float x, float y, int pointer) {
		return false;
	}

	public boolean onTouchUp(float x, float y, int pointer) {
		return false;
	}

	public boolean onTouchDragged(float x, float y, int pointer) {
		return false;
	}

	public boolean onClick(float x, float y) {
		return false;
	}

	public boolean onLongClick(float x, float y) {
		return false;
	}

	/** Deltas are in screen direction: deltaY is positive when the finger moves down. */
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	public boolean fling(float velocityX, float velocityY) {
		return false;
	}

	public boolean multiTouch2(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		return false;
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	/** Sends the following touches to this view until it releases them. */
	public void requestFocus() {
		// focusView is static, so there is only one focus across the whole scene, and a new
		// request takes it from any other view.
		focusView = this;
	}

	public void releaseFocus() {
		if (focusView == this)
			focusView = null;
	}

	// ---- tweens (see View3DTweenAccessor for the types)

	/** A tween of this view, not yet started; it becomes this view's current tween. */
	public Tween obtainTween(int tweenType, TweenEquation equation, float duration, float target1, float target2,
			float target3) {
		// Only the newest tween is remembered. Earlier ones keep running in the manager until they
		// finish or stopAllTween kills them.
		tween = Tween.to(this, tweenType, duration).ease(equation).target(target1, target2, target3);
		return tween;
	}

	public Tween startTween(int tweenType, TweenEquation equation, float duration, float target1, float target2,
			float target3) {
		// Starting the tween on the shared manager means it advances when the manager is updated.
		return obtainTween(tweenType, equation, duration, target1, target2, target3).start(View3DTweenAccessor.manager);
	}

	/** The running tween last obtained or started on this view, or null. */
	public Tween getTween() {
		// Tweens are pooled: once finished and freed, the object may serve another target.
		if (tween != null && (tween.getTarget() != this || tween.isFinished()))
			tween = null;
		return tween;
	}

	public void stopTween() {
		Tween current = getTween();
		if (current != null)
			current.kill();
		tween = null;
	}

	public void stopAllTween() {
		tween = null;
		// This kills every tween on this view in the manager, including ones no longer held in the
		// tween field.
		View3DTweenAccessor.manager.killTarget(this);
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Only a completion of the tween currently held clears the field. Events from older tweens
		// leave it alone.
		if (type == COMPLETE && source == tween)
			tween = null;
	}

	/** The value that tween type 7 drives. */
	public void setUser(float value) {
		user = value;
	}

	public float getUser() {
		return user;
	}

	// ---- named particle effects

	public void startParticle(String name, float x, float y) {
		if (particles == null)
			particles = new HashMap<String, ParticleEffect>();
		ParticleEffect effect = particles.get(name);
		if (effect == null) {
			// An effect is loaded once per name and reused, so calling this again only moves and
			// restarts it. If the loader has no such effect, nothing is started.
			effect = ParticleLoader.obtainEffect(name);
			if (effect == null)
				return;
			particles.put(name, effect);
		}
		effect.setPosition(x, y);
		effect.start();
		// One frame is requested so the effect shows even when rendering is not continuous;
		// drawParticles keeps requesting frames after that.
		Utils3D.forceRender();
	}

	public void updateParticle(String name, float x, float y) {
		ParticleEffect effect = particles == null ? null : particles.get(name);
		if (effect != null)
			effect.setPosition(x, y);
	}

	/** Lets the effect's particles die out without emitting more. */
	public void pauseParticle(String name) {
		ParticleEffect effect = particles == null ? null : particles.get(name);
		if (effect != null)
			effect.allowCompletion();
	}

	public void stopParticle(String name) {
		// The effect is removed from the map, so a later startParticle with the same name loads a
		// fresh one.
		ParticleEffect effect = particles == null ? null : particles.remove(name);
		if (effect != null)
			effect.dispose();
	}

	/** Draws the effects started by name on this view, except the desktop-wide types (see newDrawParticle). */
	public void drawParticle(SpriteBatch batch) {
		drawParticles(batch, false);
	}

	void drawParticles(SpriteBatch batch, boolean desktopTypes) {
		if (particles == null || particles.isEmpty())
			return;
		float delta = Gdx.graphics.getDeltaTime();
		boolean running = false;
		for (Iterator<Map.Entry<String, ParticleEffect>> it = particles.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ParticleEffect> entry = it.next();
			// Each call draws only one kind, so drawParticle and newDrawParticle split the effects
			// between them without overlap.
			if (ParticleLoader.isDesktopType(entry.getKey()) != desktopTypes)
				continue;
			entry.getValue().draw(batch, delta);
			// An effect still counts as running until isComplete, which includes the die-out after
			// pauseParticle.
			running |= !entry.getValue().isComplete();
		}
		if (running)
			Gdx.graphics.requestRendering();
	}
}
