/*
 * Stores per-frame touch-drag and fling data for the bubble animation. setVelocity and setDelta
 * also derive a magnitude, and setDelta derives a drag angle in degrees from libGDX Vector2.angle.
 * The single-axis setters store only their component and leave the derived values unchanged.
 * setTime turns successive timestamps into elapsed time.
 */
package com.garteTra.launcher.Functions.BubbleAnimation;

import com.badlogic.gdx.math.Vector2;

public class AnimParams {
	private float velocity;
	private float velocityX;
	private float velocityY;
	private float deltaX;
	private float deltaY;
	private float dragDistance;
	private float dragAngle;
	private long timePassed = 0;
	private long curTime = 0;
	
	private float r = 0;

	public void setVelocity(float velocityX, float velocityY) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.velocity = (float) Math.sqrt(velocityX*velocityX + velocityY*velocityY);
	}
	
	public void setDelta(float deltaX, float deltaY) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.dragAngle = (new Vector2(deltaX, deltaY)).angle();
		this.dragDistance = (float) Math.sqrt(deltaX*deltaX + deltaY*deltaY);
	}

	public float getVelocityX() {
		return velocityX;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public void setDeltaX(float deltaX) {
		this.deltaX = deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public void setDeltaY(float deltaY) {
		this.deltaY = deltaY;
	}

	public float getVelocity() {
		return velocity;
	}

	public float getDragDistance() {
		return dragDistance;
	}


	public float getDragAngle() {
		return dragAngle;
	}

	/**
	 * The first call, or any call while curTime is 0, only records the time and yields 0. After
	 * that, timePassed is the gap between consecutive calls: 1000 then 1016 gives 16.
	 */
	public void setTime(long time) {
		if (this.curTime == 0) {
			this.curTime = time;
		}
		this.timePassed = time - this.curTime;
		this.curTime = time;
	}
	
	public long getTimePassed() {
		return this.timePassed;
	}
	public void setR(float r) {
		this.r = r;
	}
	
	public float getR() {
		return this.r;
	}
}
