/*
 * Lays nodes on the edge of a rectangle given by a ShapeParam, using each node's angle, and gives
 * each a UV on a rectangle around the texture center. getPosition reads the ShapeParam from the
 * node, so initNode stores it before placing the node. Both position and UV are solved in the
 * first quadrant and mirrored about the center; anchor nodes (isOri) sit at the center with the
 * texture-center UV.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.shape;

import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNode;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNodeManager;

/**
 * 
 * 实现矩形散落动画
 *
 */

public class Square {

	public static void initNode(BubbleNode node, ShapeParam param,
			boolean isFolder) {
		/*
		 * 初始化node
		 * 正方形上点坐标 
		 * 原点坐标 
		 * 上半径等参数 
		 * UV
		 */
		node.setShapeParam(param);
		node.setFolder(isFolder);

		// 正方形上点坐标
		float[] initPosition = getPosition(node);
		// Start position is this edge point while origin and initial origin are the rectangle
		// center; z is always 0.
		node.setX(initPosition[0]);
		node.setY(initPosition[1]);
		node.setZ(0);

		// 原点坐标
		node.setOriX(param.getSqureOriX());
		node.setOriY(param.getSqureOriY());

		// 上半径等参数
		node.setInitPositionX(initPosition[0]);
		node.setInitPositionY(initPosition[1]);
		node.setInitPositionZ(initPosition[2]);
		node.setInitOriX(param.getSqureOriX());
		node.setInitOriY(param.getSqureOriY());

		// UV
		if (node.isOri()) {
			node.setU(BubbleNodeManager.mDragMoveNodeUOri);
			node.setV(BubbleNodeManager.mDragMoveNodeVOri);
		} else {
			// 确定UV坐标
			setUV(node);
		}
	}

	/**
	 * 确定[0-90]点坐标
	 * @param node
	 * @param angle 基准角度
	 * @return
	 */
	private static float[] getPosition90(BubbleNode node, float angle) {
		ShapeParam params = node.shapeParam;
		float[] init = new float[3];
		if (angle < 45) {
			init[0] = params.getSqureWidth() / 2 + params.getSqureOriX();
			init[1] = (float) (params.getSqureWidth() / 2
					* Math.tan(Math.toRadians(angle)) + params.getSqureOriY());
		} else if (angle == 45) {
			// Same result as the branch above: at 45° with width 100 centered at (0,0) the point
			// is (50, 50), the corner when the sides are equal.
			init[0] = params.getSqureWidth() / 2 + params.getSqureOriX();
			init[1] = (float) (params.getSqureWidth() / 2
					* Math.tan(Math.toRadians(angle)) + params.getSqureOriY());
		} else {
			// Past 45° the top edge is hit: 60° with height 100 gives (28.87, 50).
			init[0] = (float) (params.getSqureHeight() / 2 / Math
					.tan(Math.toRadians(angle))
					+ params.getSqureOriX());
			init[1] = params.getSqureHeight() / 2 + params.getSqureOriY();
		}
		return init;
	}

	/**
	 * 获取[0-360]区间正方形任一角点坐标
	 * 
	 * @return
	 */
	public static float[] getPosition(BubbleNode node) {
		float angle = node.getAngle();
		ShapeParam params = node.shapeParam;
		float oriX = params.getSqureOriX();
		float oriY = params.getSqureOriY();

		float[] init = new float[3];

		// 锚点的处理

		if (node.isOri()) {
			init[0] = params.getSqureOriX();
			init[1] = params.getSqureOriY();
			init[2] = 0;
			return init;
		}

		// 非锚点
		if (angle < 90)
			init = getPosition90(node, angle);
		else if (angle < 180) {
			// With the same rectangle, 135° solves 45° to (50, 50) and mirrors x to (-50, 50).
			init = getPosition90(node, 180 - angle);
			init[0] = 2 * oriX - init[0];
		} else if (angle < 270) {
			init = getPosition90(node, angle - 180);
			init[0] = 2 * oriX - init[0];
			init[1] = 2 * oriY - init[1];
		} else {
			init = getPosition90(node, 360 - angle);
			init[1] = 2 * oriY - init[1];
		}
		init[2] = 0;

		return init;
	}

	/**
	 * 获取[0-90]扇形角点UV坐标
	 * 
	 * @param angle
	 * @return
	 */
	private static float[] getUV90(float angle) {
		float[] uv = new float[2];
		if (angle <= 45) {
			// No 0.8 scaling here, so UV reaches the full Ur and Vr rectangle: angle 0 gives (UOri
			// + Ur, VOri), and past 45° v stays at VOri − Vr.
			uv[0] = BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr; 
			uv[1] = (float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
					* Math.tan(Math.toRadians(angle)));
		} else {
			uv[0] = (float) (BubbleNodeManager.mDragMoveNodeUr / Math.tan(Math.toRadians(angle))
					+ BubbleNodeManager.mDragMoveNodeUOri);
			uv[1] = BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr;
		}
		return uv;
	}

	/**
	 * 设置[0-360]区间小块角点uv坐标
	 */
	public static void setUV(BubbleNode node) {

		float angle = node.getAngle();
		float[] uv;
		// Folds and mirrors like getPosition and writes the result onto the node; 300° solves 60°
		// and mirrors v about VOri.
		if (angle < 90)
			uv = getUV90(node.getAngle());
		else if (angle < 180) {
			uv = getUV90(180 - node.getAngle());
			uv[0] = 2 * BubbleNodeManager.mDragMoveNodeUOri- uv[0];
		} else if (angle < 270) {
			uv = getUV90(node.getAngle() - 180);
			uv[0] = 2 * BubbleNodeManager.mDragMoveNodeUOri - uv[0];
			uv[1] = 2 * BubbleNodeManager.mDragMoveNodeVOri - uv[1];
		} else {
			uv = getUV90(360 - node.getAngle());
			uv[1] = 2 * BubbleNodeManager.mDragMoveNodeVOri - uv[1];
		}

		node.setU(uv[0]);
		node.setV(uv[1]);

		return;
	}

}
