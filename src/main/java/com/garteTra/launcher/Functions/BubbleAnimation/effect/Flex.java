/*
 * Moves bubble nodes toward a drag-dependent target, one step per updateAnim call. applyParams
 * stores the latest drag delta in the static force, which the single instance from getInstance
 * shares. updateAnim then calls getNewPosition, which takes the point from Square.getPosition and
 * blends it toward an oval point from getOvalPosition by a factor set by the horizontal drag. When
 * that target changes, per-step speeds are recomputed and stored on the node, and later calls keep
 * stepping with them until the node lands on the target.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.effect;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Functions.BubbleAnimation.AnimParams;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNode;
import com.garteTra.launcher.Functions.BubbleAnimation.shape.Square;

import java.util.Random;

public class Flex {
	
	class Force {
		Vector2 v = null;
		float d;
		Random random;

		public Force() {
			v = new Vector2();
			random = new Random();
		}
		
		/**
		 * Overwrites the stored delta on each call, zeroing components under 3 in magnitude so
		 * small jitter counts as no drag.
		 */
		public void applyForce(AnimParams params) {
			v.x = params.getDeltaX();
			v.y = params.getDeltaY();
			
			if(Math.abs(v.x) < 3) {
				v.x = 0;
			}
			if(Math.abs(v.y) < 3) {
				v.y = 0;
			}
			
			d = force.v.x * force.v.x + force.v.y * force.v.y;
		}
		
	}
	
	/**
	 * Steps to reach a new target: a target 30 units away gives a speed of 2 per call and is
	 * reached in 15 calls.
	 */
	public static long ANIM_TIME = 15;
	public static float HEIGHT_SCALE = 0.8f;
	
	public static float MIN_UNIT = 1f;
	/**
	 * Static and replaced on every constructor run; updateAnim and getOvalPosition read it, so a
	 * drag only takes effect after applyParams has run.
	 */
	public static Force force;
	
	public static Flex instance;
	
	public Flex() {
		force = new Force();
	}
	
	public static synchronized Flex getInstance(){
		if(instance == null) {
			instance = new Flex();
		}
		return instance;
	}
	
	public void applyParams(AnimParams params) {
		force.applyForce(params);
	}
	
	public void updateAnim(BubbleNode node) {
		
		float[] newPosition = getNewPosition(node);
		float xV = node.getX();
		float yV = node.getY();
		
		// Speeds are recomputed only when the target changes; otherwise the speeds already stored
		// on the node carry on.
		if((node.getAnimTargetX() != newPosition[0]) || (node.getAnimTargetY() != newPosition[1]) || (node.getAnimTargetZ() != newPosition[2])) {
			//unit propertyty
			float unit = (newPosition[0] - xV)/ANIM_TIME;
			// Keeps each step at least MIN_UNIT in magnitude so short moves still finish: 6 units
			// over 15 steps would be 0.4, which is raised to 1, so the move is done in 6 calls.
			if(unit > 0 && unit < MIN_UNIT) {
				unit = MIN_UNIT;
			}else if(unit < 0 && unit > -MIN_UNIT) {
				unit = -MIN_UNIT;
			}
			node.setUnitX(unit);
			
			unit = (newPosition[1] - yV)/ANIM_TIME;
			if(unit > 0 && unit < MIN_UNIT) {
				unit = MIN_UNIT;
			}else if(unit < 0 && unit > -MIN_UNIT) {
				unit = -MIN_UNIT;
			}
			node.setUnitY(unit);
			
			node.setAnimTargetX(newPosition[0]);
			node.setAnimTargetY(newPosition[1]);
		}
		
		// A step that would not bring the node closer, such as an overshoot or a zero speed, snaps
		// it onto the target: from 9.5 with target 10 and speed 1 the step lands 0.5 away, which
		// is no closer, so x becomes 10.
		if((Math.abs(xV + node.getUnitX() - newPosition[0]) < Math.abs(xV - newPosition[0]))) {
			node.setX(xV + node.getUnitX());
		}else {
			node.setX(newPosition[0]);
		}
		
		if((Math.abs(yV + node.getUnitY() - newPosition[1]) < Math.abs(yV - newPosition[1]))) {
			node.setY(yV + node.getUnitY());
		}else {
			node.setY(newPosition[1]);
		}
	}
	
	/**
	 * Starting position shifted by how far the origin has moved since init: init (100, 50), init
	 * origin (80, 40) and origin now (90, 40) give (110, 50, 0).
	 */
	public static float[] getInitPosition(BubbleNode node) {
		return new float[]{node.getInitPositionX() + node.getOriX()-node.getInitOriX(), node.getInitPositionY() + node.getOriY()-node.getInitOriY(), 0};
	}
	
	private float[] getNewPosition(BubbleNode node) {
		
		//返回按当前节点的角度，对应转换的 x,y,z;注意z 用来控制 频幕深处
		float[] dst = Square.getPosition(node);

		float[] max = getOvalPosition(node);

		//获得最终的位置
		float tmp = 1.0f;
		// Blend factor is |v.x|/15 below a drag of 15; for example, 6 gives 0.4, moving the point
		// 40% of the way toward the oval point, and 0 leaves it on the square point. The cap keeps
		// every factor at 0.9 or less.
		if(force.v.x < 15) {
			tmp = Math.abs(force.v.x) / 15f;
		}
		if(tmp > 0.9f) {
			//max 不应太离谱，故 限制在0.9
			tmp = 0.9f;
		}
		float tmpx = (max[0] - dst[0]) * tmp;
		float tmpy = (max[1] - dst[1]) * tmp;
		
		dst[0] = dst[0] + tmpx;
		dst[1] = dst[1] + tmpy;
		
		return dst;
	}
	
	private float[] getWave90(BubbleNode node, float angle) {
		
		float xV = 0;
		float yV = 0;
		
		if(angle < 90f) {
			//wave1
			float tmp = node.getY() - node.getOriY();
			
			if(Math.abs(force.v.x) > 20) {
				yV = -(tmp/2);
			}else {
				yV -= tmp / 2 * Math.abs(force.v.x)/20;
			}
			
			//wave2
			 tmp = (float) Math.sqrt((node.getX() - node.getOriX())*(node.getX() - node.getOriX()) + (node.getY() - node.getOriY())*(node.getY() - node.getOriY()));
			float tmp2 = Math.abs(force.v.x);
			if(tmp2 > 20) {
				tmp2 = 20;
			}
			
			xV -= tmp * tmp2/50 * Math.sin(Math.toRadians(angle*2)) * Math.cos(Math.toRadians(angle));
			yV -= tmp * tmp2/50 * Math.sin(Math.toRadians(angle*2)) * Math.sin(Math.toRadians(angle));
		}
		return new float[] {xV, yV};
	}

	/**
	 * Origin nodes sit half a square width from the origin, on the side opposite the horizontal
	 * drag. Other nodes lie on an ellipse whose vertical semi-axis is height/2 times 0.8. Its
	 * horizontal semi-axis is 4/5 width for angles strictly between 90 and 270 when v.x > 0, and
	 * width/3 otherwise; the two are swapped when v.x is 0 or negative.
	 */
	private float[] getOvalPosition(BubbleNode node) {
		
		float[] position = new float[2];
		
		float angle = node.getAngle();
		float width = node.getShapeParam().getSqureWidth();
		float height = node.getShapeParam().getSqureHeight();
		if(node.isOri()) {
			float waveRandomY = 0;
			if(force.v.x > 0) {
				position[0] = node.getOriX() - node.getShapeParam().getSqureWidth()/2;
			}else {
				position[0] = node.getOriX() + node.getShapeParam().getSqureWidth()/2;
			}
			position[1] = node.getOriY() + waveRandomY;
		}else if((angle > 90) && (angle < 270)) {
			float a = 0;
			if(force.v.x > 0) {
				a = width * 4/5;
			}else{
				a = width/3;
			}
			position[0] = (float) (node.getOriX() + a * Math.cos(Math.toRadians(angle)));
			position[1] = (float) (node.getOriY() + height/2 * HEIGHT_SCALE * Math.sin(Math.toRadians(angle)));
		}else {
			float a = 0;
			if(force.v.x > 0) {
				a = width/3;
			}else{
				a = width * 4/5;
			}
			position[0] = (float) (node.getOriX() + a * Math.cos(Math.toRadians(angle)));
			position[1] = (float) (node.getOriY() + height/2 * HEIGHT_SCALE * Math.sin(Math.toRadians(angle)));
		}
		
		return position;
	}
}
