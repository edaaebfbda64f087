/*
 * Turns one shared velocity into short drift tweens for bubble nodes. applyParams loads the
 * velocity from the latest deltas, and each updateAnim call tweens a node one velocity step from
 * where it is. With zero velocity a node first finishes its tween, then returns to its origin, and
 * only there is a random velocity picked.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.effect;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Functions.BubbleAnimation.AnimParams;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNode;

import java.util.Random;

/**
 * 
 * 水波动画算法，适用于各种图形
 *
 */

public class Wave {

	class Force {
		Vector2 v = null;// 方向速度
		float r = 0; // 半径
		float i = 20;
		boolean auto = false;// 该点是否有自主运动力量
		float backupX = -100;
		float backupY = -100;

		public Force() {
			v = new Vector2();
		}

		public void applyForce(AnimParams params) {
			v.x = params.getDeltaX();
			v.y = params.getDeltaY();

			// Dead zone: delta (2.5, -7) gives v = (0, -7), and a zero vector sends updateAnim
			// down its return path.
			if (Math.abs(v.x) < 3)
				v.x = 0;
			if (Math.abs(v.y) < 3)
				v.y = 0;
		}

		public void sub(float v) {
			// The parameter shadows the field; v is scaled to shorten it by that amount, e.g.
			// length 10 with sub(4) becomes 6.
			float dvf = v / this.v.len();
			this.v.mul(1 - dvf);
		}
	}

	public static long NORMAL_ANIM_TIME = 20;
	/**
	 * Static and replaced by each Wave constructor, so every node shares the last velocity set.
	 */
	public static Force force = null;
	public static Wave instance = null;  
	
	/**
	 * 构造函数
	 */
	public Wave(){
		force = new Force();
	}
	
	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static synchronized Wave getInstance() {
		if (instance == null)
			instance = new Wave();
		return instance;
	}

	/**
	 * 导入刷新参数
	 * 
	 * @param params
	 */
	public void applyParams(AnimParams params) {
		force.applyForce(params);
	}

	/**
	 * 刷新小扇形节点
	 * 
	 * @param node
	 */
	public void updateAnim(BubbleNode node) {
		if (force.v.x == 0 && force.v.y == 0) {
			node.updatePosition();
			// 当前动画未结束，不处理
			if (node.getX() != node.getAnimTargetX()
					|| node.getY() != node.getAnimTargetY())
				return;
			// Tween done but away from the origin: tween home. At the origin each axis gets an
			// integer in [-10, 9], which, being shared, drives the next nodes too until
			// applyParams resets it.
			if ((node.getX() != node.getOriX()) || (node.getY() != node.getOriY())) {
				// 未到达中心点，回到中心点
				float newX = node.getX();
				float newY = node.getY();
					
				float[] newPosition = {node.getOriX(),node.getOriY()};
				
					//设置运动的开始、目标位置
					node.setAnimTargetX(newPosition[0]);
					node.setAnimTargetY(newPosition[1]);
					node.setAnimStartX(newX);
					node.setAnimStartY(newY);
					node.setAnimDuration(NORMAL_ANIM_TIME);
					node.setAnimCurTime(0);
					return;
			}
			// 已到达中心点，开始自由运动
			force.v.x = new Random().nextInt(20) - 10;
			force.v.y = new Random().nextInt(20) - 10;
		}
		
		// 自由力的运动

		// 初始位置
		float newX = node.getX();
		float newY = node.getY();

		// 通过力学参数确定新的位置
		float[] newPosition = {newX + force.v.x,newY + force.v.y};

		// 设置自由运动的开始、目标位置
		node.setAnimTargetX(newPosition[0]);
		// E.g. (100, 200) with v (-7, 3) targets (93, 203).
		node.setAnimTargetY(newPosition[1]);
		node.setAnimStartX(node.getX());
		node.setAnimStartY(node.getY());
		node.setAnimDuration(NORMAL_ANIM_TIME);
		node.setAnimCurTime(0);

		node.updatePosition();
	}
}
