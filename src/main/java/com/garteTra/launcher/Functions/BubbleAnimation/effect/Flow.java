/*
 * Lays bubble nodes out on a rounded ring around an origin and bends them during a drag, one step
 * per updateAnim call. initNode places each node on the ring built by initRound and
 * getRoundPosition90 and records its starting point, and setUV sets texture coordinates from the
 * node's angle. applyParams stores the drag delta in the static force. getNewPosition then pushes
 * each ring point back against the drag and sideways toward the drag line, and updateAnim steps
 * the node toward that target using speeds kept on the node. With no drag, the target is the
 * recorded starting point, shifted by any later origin move.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.effect;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Functions.BubbleAnimation.AnimParams;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNode;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNodeManager;

public class Flow {

	class Force {
		Vector2 v = null;
		float r = 0;
		float i = 20;
		boolean auto = false;

		float backupX = -100;
		float backupY = -100;

		public Force() {
			v = new Vector2();
		}

		/**
		 * Overwrites the stored delta on each call; components below 3 in magnitude become 0, so a
		 * tiny drag makes getNewPosition fall back to the starting point.
		 */
		public void applyForce(AnimParams params) {
			v.x = params.getDeltaX();
			v.y = params.getDeltaY();

			if (Math.abs(v.x) < 3) {
				v.x = 0;
			}
			if (Math.abs(v.y) < 3) {
				v.y = 0;
			}
		}

		/**
		 * Shortens the vector by f while keeping its direction: for length 10 and f 4 it is scaled
		 * by 0.6, giving length 6.
		 */
		public void sub(float f) {
			float percent = f / v.len();
			v.mul((1 - percent));
		}
	}

	/**
	 * Steps needed to reach a new target: a node 35 units away moves 5 per call and arrives in 7
	 * calls.
	 */
	public static int ANIM_TIME = 7;
	public static int MAX_ANIM_TIME = 15;
	public static float MIN_UNIT = 1f;
	public static float MAX_UNIT = 10f;

	public static Flow instance;

	/**
	 * Static, so every constructor run replaces the force that the singleton's methods read.
	 */
	public static Force force;

	public Flow() {
		force = new Force();
	}

	public static synchronized Flow getInstance() {
		if (instance == null) {
			instance = new Flow();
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

		// Speeds are recomputed only when the target moved; otherwise the speeds stored on the
		// node carry on over several calls.
		if ((node.getAnimTargetX() != newPosition[0])
				|| (node.getAnimTargetY() != newPosition[1])) {
			
			int animTime = ANIM_TIME;
			
			// unit properity
			float unit = (newPosition[0] - xV) / animTime;
			// Clamping keeps each step at least 1 unit in magnitude, so a 3-unit move (3/7 per
			// step) ends in 3 calls rather than 7 tiny ones.
			if (unit > 0 && unit < MIN_UNIT) {
				unit = MIN_UNIT;
			} else if (unit < 0 && unit > -MIN_UNIT) {
				unit = -MIN_UNIT;
			}
			node.setUnitX(unit);

			unit = (newPosition[1] - yV) / animTime;
			if (unit > 0 && unit < MIN_UNIT) {
				unit = MIN_UNIT;
			} else if (unit < 0 && unit > -MIN_UNIT) {
				unit = -MIN_UNIT;
			}
			node.setUnitY(unit);

			node.setAnimTargetX(newPosition[0]);
			node.setAnimTargetY(newPosition[1]);
		}

		// A step that would not bring the node closer, as on an overshoot or a zero speed, snaps
		// the node onto the target instead.
		if ((Math.abs(xV + node.getUnitX() - newPosition[0]) < Math.abs(xV
				- newPosition[0]))) {
			node.setX(xV + node.getUnitX());
		} else {
			node.setX(newPosition[0]);
		}

		if ((Math.abs(yV + node.getUnitY() - newPosition[1]) < Math.abs(yV
				- newPosition[1]))) {
			node.setY(yV + node.getUnitY());
		} else {
			node.setY(newPosition[1]);
		}
	}

	/**
	 * Static scratch values overwritten by each getNewPosition call; nothing else in this class
	 * reads them.
	 */
	private static double hDistance = 0;// 焦点到拖动方向直线的距离
	private static double vDistance = 0;// 焦点沿拖动方向的距离
	
	private float[] getNewPosition(BubbleNode node) {
		
		// No drag left after jitter filtering, so the node returns to its starting point, moved
		// along with the origin.
		if ((force.v.x == 0) && (force.v.y == 0)) {
			return getInitPosition(node);
		}

		// A node of radius 0 (see initNode) stays on its origin.
		if (node.getR() == 0) {
			float[] dst = new float[2];
			dst[0] = node.getOriX();
			dst[1] = node.getOriY();
			return dst;
		}

		// Ring point at the node's own angle: the resting target before the drag bends it.
		float[] dst = getRoundPosition(node);
		
		final float dstX = dst[0];
		final float dstY = dst[1];
		
		//获取角度
		float dragAngle = force.v.angle();
		//设置角度，获取圆心
		float backupAngle = node.getAngle();
		
		// Borrows the node's angle to get the ring point in the drag direction, then restores it,
		// because getRoundPosition reads the angle from the node and the code below reads it
		// again.
		node.setAngle(dragAngle);
		
		dst = getRoundPosition(node);
		
		node.setAngle(backupAngle);

		final float focusX = dst[0];
		final float focusY = dst[1];
		
		final float deltaX = force.v.x;
		final float deltaY = force.v.y;
		
		double distance = Math.sqrt((focusX - dstX) * (focusX - dstX)
				+ (focusY - dstY) * (focusY - dstY));
		
		float b = 0;

		// hDistance is the perpendicular distance from the focus point to the line through dst
		// along the drag. For a purely vertical drag (deltaX 0) that line is vertical, so it is
		// just the x difference.
		if (deltaX != 0) {
			b = dstY - deltaY / deltaX * dstX;// Y = MX + B
			hDistance = Math.abs(deltaY * focusX - deltaX * focusY + b
					* deltaX)
					/ Math.sqrt(deltaY * deltaY + deltaX * deltaX);
		}else {
			hDistance = Math.abs(focusX - dstX);
		}

		// vDistance is the remaining leg along the drag direction; clamping at 0 avoids a square
		// root of a negative when rounding makes hDistance exceed distance.
		if (hDistance >= distance) {
			vDistance = 0;
		} else {
			vDistance = Math.sqrt(distance * distance - hDistance * hDistance);
		}

		// Sideways strength falls off as 1/h²: h 2 gives 0.25 and h 0.5 gives 4. It is capped at
		// 3R/4 and is set to 0 when h is 0, avoiding a division by zero.
		double tmp = 0;
		if(hDistance == 0) {
			tmp = 0;
		}else {
			tmp = 1.0f / hDistance / hDistance;
		}
		if (tmp > node.getR() * 3 / 4) {
			tmp = node.getR() * 3 / 4;
		}

		// Drag strength, capped at 0.5. With applyForce leaving at least one component of
		// magnitude 3 or more, the root is at least about 0.95, so this reaches the cap.
		double tmp2 = Math.sqrt(deltaY * deltaY/10 + deltaX * deltaX/10);

		if (tmp2 > 0.5) {
			tmp2 = 0.5f;
		}

		double hWave = tmp * tmp2;
		double vWave = vDistance * tmp2;

		double hWaveX = 0, hWaveY = 0;
		double vWaveX = 0, vWaveY = 0;

		float angle = node.getAngle();
		// In every quadrant the signs work out to minus vWave times (cos, sin) of the drag angle,
		// so the node is pushed back against the drag direction.
		if (dragAngle < 90) {
			vWaveX = -vWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			vWaveY = -vWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
		} else if (dragAngle < 180) {
			vWaveX = vWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			vWaveY = -vWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
		} else if (dragAngle < 270) {
			vWaveX = vWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			vWaveY = vWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
		} else {
			vWaveX = -vWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			vWaveY = vWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
		}
		
		// Folds the drag angle into [0, 180], because the sideways push depends only on the drag
		// line, not on which way along it the drag goes.
		if (dragAngle > 180) {
			dragAngle -= 180;
		}

		// Nodes whose angle lies strictly between the folded angle and the folded angle plus 180
		// get hWave times (sin, −cos), and the others the opposite, so both sides are pulled
		// toward the drag line through the origin. A folded angle of exactly 180 matches neither
		// branch and gives no sideways push.
		if (dragAngle < 90) {
			if (angle > dragAngle && angle < dragAngle+180) {
				hWaveX = hWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
				hWaveY = -hWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			} else {
				hWaveX = -hWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
				hWaveY = hWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			}
		} else if (dragAngle < 180) {
			if (angle > dragAngle && angle < dragAngle+180) {
				hWaveX = hWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
				hWaveY = hWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			} else {
				hWaveX = -hWave * Math.abs(Math.sin(Math.toRadians(dragAngle)));
				hWaveY = -hWave * Math.abs(Math.cos(Math.toRadians(dragAngle)));
			}
		}

		return new float[] { (float) (dstX + hWaveX + vWaveX), (float) (dstY + hWaveY + vWaveY) };
	}

	/**
	 * A radius of 0 puts the node exactly at (x, y) with the base texture coordinates and records
	 * that point as both starting position and starting origin. Otherwise the node becomes a ring
	 * node whose position comes from its current angle, so the angle must be set before this call.
	 * initRound runs before getRoundPosition because the break values it fills are read there.
	 */
	public void initNode(BubbleNode node, float r, float x, float y,
			boolean folder) {
		if (r == 0) {
			node.setX(x);
			node.setY(y);

			node.setU(BubbleNodeManager.mDragMoveNodeUOri);
			node.setV(BubbleNodeManager.mDragMoveNodeVOri);

			node.setInitPositionX(x);
			node.setInitPositionY(y);
			node.setInitOriX(x);
			node.setInitOriY(y);

		} else {
			node.setR(r);

			node.setOriX(x);
			node.setOriY(y);

			node.setOriZ(0);
			node.setFolder(folder);

			initRound(node);

			float[] dst = getRoundPosition(node);

			node.setX(dst[0]);
			node.setY(dst[1]);
			node.setZ(dst[2]);

			node.setInitPositionX(dst[0]);
			node.setInitPositionY(dst[1]);

			node.setInitOriX(x);
			node.setInitOriY(y);
		}

	}

	/**
	 * Arc angle, in degrees, reached by the first and last arc of each quarter ring.
	 */
	public static final float angleOffset = 25;
	
	/**
	 * Centre offsets of the arcs, in multiples of R.
	 */
	public static final float offset1 = 0.5f;
	public static final float offset2 = -0.5f;

	public static float breakDegree1 = 0;// 起始的默认角度, 它相对 最下面的角度
	public static float breakDegree2 = 0;
	public static float breakDegree3 = 0;
	public static float r1 = 0;// 起始的默认角度, 它与r的圆的半径
	public static float r2 = 0;

	public static float HEIGHT_SCALE = 0.7f;

	// 只在首次调用时计算, 之后沿用
	public void initRound(BubbleNode node) {
		// These values are static and computed only while r1 is 0, so the first ring node's R
		// fixes the shape for all later nodes. With r1 = 1.5R, breakDegree1 = asin(1.5 · sin 25°),
		// which is about 39.3°.
		if (r1 == 0) {
			r1 = node.getR() + offset1 * node.getR();
			breakDegree1 = (float) Math.toDegrees(Math.asin(r1
					* Math.sin(Math.toRadians(angleOffset))
					/ (node.getR())));

			// 计算tes_r1 弧 与r夹角

			float tmpx = (float) (node.getOriX() - offset1 * node.getR() + r1
					* Math.cos(Math.toRadians(angleOffset)));
			float tmpy = (float) (node.getOriY() + r1
					* Math.sin(Math.toRadians(angleOffset)));

			// 取圆心为原点, 求取tes_r1上的点与r的交集
			float tmpOriX = (float) (node.getOriX() - offset2 * node.getR() * 
					Math.sin(Math.toRadians(45)) );
			float tmpOriY = (float) (node.getOriY() - offset2 * node.getR() * 
					Math.sin(Math.toRadians(45)) );

			// r2 is the distance from the second arc's centre, shifted by about 0.354R in both x
			// and y, to the point at 25° on the r1 arc, so the two arcs meet there.
			r2 = (float) Math.sqrt((tmpOriX - tmpx)
					* (tmpOriX - tmpx)
					+ (tmpOriY - tmpy)
					* (tmpOriY - tmpy));

			// breakDegree2 and breakDegree3 are the asin and acos of the same ratio, which is the
			// join point's height above the second centre over r2, so the two add up to 90.
			breakDegree2 = (float) (Math
					.toDegrees((float) Math
							.asin(((offset2 * node.getR() * Math
									.sin(Math.toRadians(45)) + r1
									* Math.sin(Math
											.toRadians(angleOffset))))
									/ r2)));

			breakDegree3 = (float) (Math
					.toDegrees((float) Math
							.acos(((offset2 * node.getR() * Math
									.sin(Math.toRadians(45)) + r1
									* Math.sin(Math
											.toRadians(angleOffset))))
									/ r2)));
		}
	}

	/**
	 * Maps an angle r in [0, 90) onto a quarter ring built from three arcs. Below breakDegree1 it
	 * sweeps 0° to 25° on the r1 arc centred 0.5R left of the origin. Above 90 − breakDegree1 it
	 * sweeps the mirror arc centred 0.5R below the origin. In between, it interpolates linearly
	 * from breakDegree2 to breakDegree3 on the r2 arc. At r 0 the point is (oriX + R, oriY), and
	 * as r nears 90 it approaches (oriX, oriY + R).
	 */
	private float[] getRoundPosition90(float ORi_X, float ORi_Y, float R,
			float r) {
		float theta1 = 0;
		float[] position = new float[3];
		if (r < breakDegree1) {
			// m1
			theta1 = r / (breakDegree1) * angleOffset;

			position[0] = (float) (ORi_X - offset1 * R + r1
					* Math.cos(Math.toRadians(theta1)));
			position[1] = (float) (ORi_Y + r1
					* Math.sin(Math.toRadians(theta1)));
		} else if (r < 90 - breakDegree1) {
			// m2
			// 转换成理想化角度
			theta1 = breakDegree2
					+ (r - breakDegree1)
					/ (90 - 2 * breakDegree1)
					* (breakDegree3 - breakDegree2);

			float tmpOriX = (float) (ORi_X - offset2 * R * 
					Math.sin(Math.toRadians(45)) );
			float tmpOriY = (float) (ORi_Y - offset2 * R * 
					Math.sin(Math.toRadians(45)) );

			// 转换r2到圆环圆心
			position[0] = (float) (tmpOriX + r2 * Math.cos(Math.toRadians(theta1)));
			position[1] = (float) (tmpOriY + r2 * Math.sin(Math.toRadians(theta1)));
		} else {
			// m3
			theta1 = (90 - r) / (breakDegree1) * angleOffset;
			position[0] = (float) (ORi_X + r1
					* Math.sin(Math.toRadians(theta1)));
			position[1] = (float) (ORi_Y
					- offset1 * R + r1
					* Math.cos(Math.toRadians(theta1)));
		}

		return position;
	}

	/**
	 * Starting position shifted by the origin's move since init: init (100, 50), init origin (80,
	 * 40) and origin now (90, 40) give (110, 50).
	 */
	public static float[] getInitPosition(BubbleNode node) {
		return new float[] {
				node.getInitPositionX() + node.getOriX() - node.getInitOriX(),
				node.getInitPositionY() + node.getOriY() - node.getInitOriY() };
	}

	/**
	 * Reduces the angle to the first quadrant and mirrors the quarter-ring point about the origin
	 * in x, y or both. For example, angle 120 uses 60 and reflects x, so oriX + 10 becomes oriX −
	 * 10. The third entry is always 0.
	 */
	public float[] getRoundPosition(BubbleNode node) {

		float[] position = null;

		if (node.getAngle() < 90) {
			position = getRoundPosition90(node.getOriX(),
					node.getOriY(), node.getR(), node.getAngle());
		} else if (node.getAngle() < 180) {
			position = getRoundPosition90(node.getOriX(), node.getOriY(),
					node.getR(), 180 - node.getAngle());
			position[0] = node.getOriX() * 2 - position[0];
		} else if (node.getAngle() < 270) {
			position = getRoundPosition90(node.getOriX(),
					node.getOriY(), node.getR(), node.getAngle() - 180);
			position[0] = node.getOriX() * 2 - position[0];
			position[1] = node.getOriY() * 2 - position[1];
		} else {
			position = getRoundPosition90(node.getOriX(),
					node.getOriY(), node.getR(), 360 - node.getAngle());
			position[1] = node.getOriY() * 2 - position[1];// 翻转Y坐标轴
		}

		position[2] = 0;

		return position;
	}

	/**
	 * Every quadrant branch works out to U = UOri + Ur · cos(angle). V is VOri + Vr · sin(angle)
	 * for folders and VOri − Vr · sin(angle) for other nodes, so the two kinds sweep the texture
	 * in opposite vertical directions.
	 */
	public void setUV(BubbleNode node) {

		float angle = node.getAngle();
		boolean isFolder = node.isFolder();

		if (angle < 90) {
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(angle))));
			if (isFolder) {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			} else {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}
		} else if (angle < 180) {
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri - BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(180 - angle))));
			if (isFolder) {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(180 - angle))));
			} else {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(180 - angle))));
			}
		} else if (angle < 270) {
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri - BubbleNodeManager.mDragMoveNodeUr
					* Math.sin(Math.toRadians(270 - angle))));
			if (isFolder) {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.cos(Math.toRadians(270 - angle))));
			} else {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.cos(Math.toRadians(270 - angle))));
			}
		} else {
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(360 - angle))));
			if (isFolder) {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(360 - angle))));
			} else {
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(360 - angle))));
			}
		}

	}

	private float[] getOvalPosition(BubbleNode node) {

		float[] position = new float[2];

		float angle = node.getAngle();
		int dragAngle = (int)force.v.angle();
		
		float width =  node.getR() * 2;
		float height = node.getR() * 2;

		if (node.isOri()) {
			float waveRandomY = 0;
			position[0] = (float) (node.getOriX() + width/4 * Math.cos(Math.toRadians(dragAngle)));
			position[1] = (float) (node.getOriY() + width/4 * Math.sin(Math.toRadians(dragAngle)));
		} else {
			float a = 0;
			
			int angle90 = dragAngle + 90;
			if(angle90 > 360) {
				angle90 -= 360;
			}
			
			int angle270 = dragAngle + 270;
			if(angle270 > 360) {
				angle270 -= 360;
			}
			
			if ((angle90 < angle270 && (angle <= angle90 || angle >= angle270)) 
					|| (angle90 >= angle270 && (angle <= angle90 && angle >= angle270))) {
				a = width / 3;
			} else {
				a = width * 4 / 5;
			}
			float tmp1 = (float) (a * Math.cos(Math.toRadians(angle-dragAngle)));
			float tmp2 = (float) (height / 2 * HEIGHT_SCALE * Math
					.sin(Math.toRadians(angle-dragAngle)));
			float tmp3 = (float) Math.sqrt(Math.pow(tmp1, 2) + Math.pow(tmp2, 2));
			
			position[0] = (float) (node.getOriX() + tmp3 * Math.cos(Math.toRadians(angle-dragAngle)));
			position[1] = (float) (node.getOriY() + tmp3 * Math.sin(Math.toRadians(angle-dragAngle)));
		}

		return position;
	}
}
