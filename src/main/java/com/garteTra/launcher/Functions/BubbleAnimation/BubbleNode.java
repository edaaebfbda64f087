/*
 * Holds the per-vertex state of the bubble mesh. The animation sets a start, a target, a duration
 * and a frame counter through the setters, then calls updatePosition once per frame. Motion is
 * linear in x and y only; updatePosition never moves z, and the stored target z is only read back.
 * Every node reports the same packed white. Origins, angles, radii and init positions are plain
 * storage with no logic in this class.
 */
package com.garteTra.launcher.Functions.BubbleAnimation;

import com.badlogic.gdx.graphics.Color;
import com.garteTra.launcher.Functions.BubbleAnimation.shape.ShapeParam;

/**
 * One vertex of the bubble mesh: its position (x, y, z), texture coordinates (u, v), its origin
 * (the centre it moves around), its angle on the ring (degrees) and radius, and a linear move from
 * a start to a target position over a number of frames (updatePosition steps it).
 */
public class BubbleNode {
	/**
	 * Packed once for the class, so getColor returns a constant with no conversion per call.
	 */
	private static final float WHITE = Color.WHITE.toFloatBits();

	public float x, y, z;
	public float u, v;
	public ShapeParam shapeParam;

	private float oriX, oriY, oriZ;
	private float r;
	private float unitX, unitY;
	private float angle;
	private boolean ori;
	private boolean folder;
	private float initPositionX, initPositionY, initPositionZ;
	private float initOriX, initOriY;
	private float animStartX, animStartY;
	private float animTargetX, animTargetY, animTargetZ;
	/**
	 * Both count frames. animCurTime runs from whatever value was set up to animDuration.
	 */
	private long animDuration;
	private long animCurTime;

	/** Steps the move one frame towards its target; at the last frame the node is on the target. */
	public void updatePosition() {
		// A finished move, or a duration of zero, snaps to the target without advancing the
		// counter, which also avoids dividing by zero below.
		if (animCurTime >= animDuration) {
			x = animTargetX;
			y = animTargetY;
			return;
		}
		animCurTime++;
		// The fraction of the move done after this step. With duration 4 and the counter going
		// from 0 to 1, t is 0.25, so x sits a quarter of the way from start to target.
		float t = (float) animCurTime / animDuration;
		x = animStartX + (animTargetX - animStartX) * t;
		y = animStartY + (animTargetY - animStartY) * t;
		// Pins the last step exactly on the target, so rounding in the interpolation cannot leave
		// the node short.
		if (animCurTime >= animDuration) {
			x = animTargetX;
			y = animTargetY;
		}
	}

	/** The vertex colour, packed as the mesh wants it. */
	public float getColor() {
		return WHITE;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setU(float u) {
		this.u = u;
	}

	public void setV(float v) {
		this.v = v;
	}

	public float getOriX() {
		return oriX;
	}

	public void setOriX(float oriX) {
		this.oriX = oriX;
	}

	public float getOriY() {
		return oriY;
	}

	public void setOriY(float oriY) {
		this.oriY = oriY;
	}

	public void setOriZ(float oriZ) {
		this.oriZ = oriZ;
	}

	public float getR() {
		return r;
	}

	public void setR(float r) {
		this.r = r;
	}

	public float getUnitX() {
		return unitX;
	}

	public void setUnitX(float unitX) {
		this.unitX = unitX;
	}

	public float getUnitY() {
		return unitY;
	}

	public void setUnitY(float unitY) {
		this.unitY = unitY;
	}

	/** Degrees. */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/** True for the centre node. */
	public boolean isOri() {
		return ori;
	}

	public void setOri(boolean ori) {
		this.ori = ori;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public ShapeParam getShapeParam() {
		return shapeParam;
	}

	public void setShapeParam(ShapeParam shapeParam) {
		this.shapeParam = shapeParam;
	}

	public float getInitPositionX() {
		return initPositionX;
	}

	public void setInitPositionX(float initPositionX) {
		this.initPositionX = initPositionX;
	}

	public float getInitPositionY() {
		return initPositionY;
	}

	public void setInitPositionY(float initPositionY) {
		this.initPositionY = initPositionY;
	}

	public void setInitPositionZ(float initPositionZ) {
		this.initPositionZ = initPositionZ;
	}

	public float getInitOriX() {
		return initOriX;
	}

	public void setInitOriX(float initOriX) {
		this.initOriX = initOriX;
	}

	public float getInitOriY() {
		return initOriY;
	}

	public void setInitOriY(float initOriY) {
		this.initOriY = initOriY;
	}

	public void setAnimStartX(float animStartX) {
		this.animStartX = animStartX;
	}

	public void setAnimStartY(float animStartY) {
		this.animStartY = animStartY;
	}

	public float getAnimTargetX() {
		return animTargetX;
	}

	public void setAnimTargetX(float animTargetX) {
		this.animTargetX = animTargetX;
	}

	public float getAnimTargetY() {
		return animTargetY;
	}

	public void setAnimTargetY(float animTargetY) {
		this.animTargetY = animTargetY;
	}

	public float getAnimTargetZ() {
		return animTargetZ;
	}

	/** Frames. */
	public void setAnimDuration(long animDuration) {
		this.animDuration = animDuration;
	}

	/**
	 * Setting 0 restarts the move from the stored start. A value at or past the duration ends the
	 * move on the next update.
	 */
	public void setAnimCurTime(long animCurTime) {
		this.animCurTime = animCurTime;
	}
}
