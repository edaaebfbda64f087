/*
 * Places bubble nodes on the edge of a rectangle, by each node's angle, and gives them UV
 * coordinates on an ellipse or an inner rectangle around the texture center, as the start of a
 * square-to-round change. The instance from getInstance holds the rectangle parameters that every
 * position call reads, so applyParams has to run before initNode or getInitPosition. initNode
 * chains the steps: folder flag, rectangle point, circular UV, then either texture-center UV or a
 * round target from Flow. Each 0 to 360 method folds the angle into the first quadrant, solves
 * there and mirrors the result about the center.
 */
package com.garteTra.launcher.Functions.BubbleAnimation.effect;

import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNode;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleNodeManager;

/**
 * 
 * 实现从正方形到圆
 *
 */

public class SqureToRound {
	/*
	 * 与实际场景参数相关的参数list封装
	 */
	public class SqureAnimParams {
		// 正方形中心坐标
		private float squreOriX;
		private float squreOriY;
		// 正方形宽高
		private float squreWidth;
		private float squreHeight;
		/**
		 * @return the squreOriX
		 */
		public float getSqureOriX() {
			return squreOriX;
		}
		/**
		 * @param squreOriX the squreOriX to set
		 */
		public void setSqureOriX(float squreOriX) {
			this.squreOriX = squreOriX;
		}
		/**
		 * @return the squreOriY
		 */
		public float getSqureOriY() {
			return squreOriY;
		}
		/**
		 * @param squreOriY the squreOriY to set
		 */
		public void setSqureOriY(float squreOriY) {
			this.squreOriY = squreOriY;
		}
		/**
		 * @return the squreWidth
		 */
		public float getSqureWidth() {
			return squreWidth;
		}
		/**
		 * @param squreWidth the squreWidth to set
		 */
		public void setSqureWidth(float squreWidth) {
			this.squreWidth = squreWidth;
		}
		/**
		 * @return the squreHeight
		 */
		public float getSqureHeight() {
			return squreHeight;
		}
		/**
		 * @param squreHeight the squreHeight to set
		 */
		public void setSqureHeight(float squreHeight) {
			this.squreHeight = squreHeight;
		}
	}
	
	public static long NORMAL_ANIM_TIME = 20; 
	public static long ANIM_TIME = 7;
	/**
	 * Created on the first getInstance call; the default constructor stays public.
	 */
	private static SqureToRound instance;
	/**
	 * Null until applyParams is called; it holds the reference, so later setter calls on that
	 * object change later results.
	 */
	private SqureAnimParams params;
	
	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static synchronized SqureToRound getInstance() {
		if (instance == null)
			instance = new SqureToRound();
		return instance;
	}
	
	/**
	 * 导入参数表
	 * @param params
	 */
	public void applyParams(SqureAnimParams params) {
		this.params = params;
	}
	
	/**
	 * 初始化node节点
	 * @param node
	 * @param r
	 * @param touchX
	 * @param touchY
	 * @param isFolder
	 */
	public void initNode(BubbleNode node, float r, float touchX, float touchY,
			boolean isFolder) {
		//设置文件夹标示
		node.setFolder(isFolder);
		
		// 设置圆上坐标
		float[] initPosition = getInitPosition(node);
		// getInitPosition reads the node's current R, not the r argument, which is stored only in
		// the else branch; setFolder comes first because setCircleUV flips V by the folder flag.
		node.setX(initPosition[0]);
		node.setY(initPosition[1]);
		
		//同时设置UV坐标
		setCircleUV(node);

		// 设置上半径等初始化参数
		if (r == 0) {
			// Texture-center UV replaces the circular UV just set, and start and anchor positions
			// both equal the rectangle point.
			node.setU(BubbleNodeManager.mDragMoveNodeUOri);
			node.setV(BubbleNodeManager.mDragMoveNodeVOri);
			node.setInitPositionX(initPosition[0]);
			node.setInitPositionY(initPosition[1]);
			node.setInitOriX(initPosition[0]);
			node.setInitOriY(initPosition[1]);
		} else {
			// Otherwise the touch point becomes the origin, the position Flow returns after
			// initRound becomes the start, and the touch point is kept as the initial origin.
			node.setR(r);
			node.setOriX(touchX);
			node.setOriY(touchY);
			node.setOriZ(0);
			node.setFolder(isFolder);

			Flow.getInstance().initRound(node);

			float[] dst = Flow.getInstance().getRoundPosition(node);

			node.setInitPositionX(dst[0]);
			node.setInitPositionY(dst[1]);
			node.setInitOriX(touchX);
			node.setInitOriY(touchY);
		}

	}
	
	/**
	 * 获取[0-90]内任一角点坐标
	 * @return
	 */
	private float[] getInitPosition90(BubbleNode node, float angle) {
		// Up to 45° the ray from the center meets the right edge, so x is half the width and y
		// grows with tan; past 45° it meets the top edge and x shrinks with 1/tan. Centered at
		// (0,0) with sides 100: 30° gives (50, 28.87), 60° gives (28.87, 50).
		float[] init = new float[3];
		if (angle <= 45) {
			init[0] = params.getSqureWidth() / 2 + params.getSqureOriX();
			init[1] = (float) (params.getSqureWidth() / 2
					* Math.tan(Math.toRadians(angle)) + params.getSqureOriY());
		} else {
			init[0] = (float) (params.getSqureHeight() / 2 / Math
					.tan(Math.toRadians(angle))
					+ params.getSqureOriX());
			init[1] = params.getSqureHeight() / 2 + params.getSqureOriY();
		}
		return init;
	}
	
	/**
	 * 获取[0-360]区间正方形任一角点坐标
	 * @return
	 */
	public float[] getInitPosition(BubbleNode node) {
		float angle = node.getAngle();
		float oriX = params.getSqureOriX();
		float oriY = params.getSqureOriY();
		
		float[] init = new float[3];
		
		// R of 0 marks the center node, returned before the angle is used.
		if(node.getR() == 0){
			init[0] = params.getSqureOriX();
			init[1] = params.getSqureOriY();
			init[2] = 0;
			return init;
		}

		// Expects [0, 360): 150° solves 30° to (50, 28.87) and mirrors x about oriX 0 to (-50,
		// 28.87); 225° solves 45° and mirrors both axes.
		if (angle < 90)
			init = getInitPosition90(node, angle);
		else if (angle < 180) {
			init = getInitPosition90(node, 180 - angle);
			init[0] = 2 * oriX - init[0];
		} else if (angle < 270) {
			init = getInitPosition90(node, angle - 180);
			init[0] = 2 * oriX - init[0];
			init[1] = 2 * oriY - init[1];
		} else {
			init = getInitPosition90(node, 360 - angle);
			init[1] = 2 * oriY - init[1];
		}
		init[2] = 0;

		return init;
	}
	
	/**
	 * 获取[0-90]扇形角点UV坐标
	 * @param angle
	 * @return
	 */
	public float[] getUV90(float angle) {
		// Same edge construction in texture space at 0.8 of the radii, with v moving opposite to
		// y; angle 0 gives (UOri + 0.8·Ur, VOri).
		float[] uv = new float[2];
		if (angle <= 45) {
			uv[0] = BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr
					* 0.8f; 
			uv[1] = (float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeUr
					* 0.8f* Math.tan(Math.toRadians(angle)));
		} else {
			uv[0] = (float) (BubbleNodeManager.mDragMoveNodeVr * 0.8f / Math
					.tan(Math.toRadians(angle))
					+ BubbleNodeManager.mDragMoveNodeUOri);
			uv[1] = BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
					* 0.8f;
		}

		return uv;
	}
	
	/**
	 * 获取[0-360]区间小块角点uv坐标
	 * @return
	 */
	public float[] getUV(BubbleNode node) {
		if(node.getR() == 0){
			float[] uv = new float[2];
			uv[0] = BubbleNodeManager.mDragMoveNodeUOri;
			uv[1] = BubbleNodeManager.mDragMoveNodeVOri;
			return uv;
		}

		float angle = node.getAngle();
		float[] uv;
		// Folds like getInitPosition, mirroring u about UOri and v about VOri.
		if (angle < 90)
			uv = getUV90(node.getAngle());
		else if (angle < 180) {
			uv = getUV90(180 - node.getAngle());
			uv[0] = 2 * BubbleNodeManager.mDragMoveNodeUOri - uv[0];
		} else if (angle < 270) {
			uv = getUV90(node.getAngle() - 180);
			uv[0] = 2 * BubbleNodeManager.mDragMoveNodeUOri - uv[0];
			uv[1] = 2 * BubbleNodeManager.mDragMoveNodeVOri - uv[1];
		} else {
			uv = getUV90(360 - node.getAngle());
			uv[1] = 2 * BubbleNodeManager.mDragMoveNodeVOri - uv[1];
		}

		return uv;
	}
	
	/**
	 * Puts UV on the ellipse with radii Ur and Vr around the texture center; folders take V above
	 * VOri in the first quadrant and other nodes below it. Angle 0 gives (UOri + Ur, VOri); 180
	 * reaches the third branch as 90, giving (UOri − Ur, VOri).
	 */
	public void setCircleUV(BubbleNode node) {
		float angle = node.getAngle();
		boolean isFolder  = node.isFolder();
		if(angle < 90){
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(angle))));
			if(isFolder){
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}else{
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}
		}else if(angle < 180){
			angle = 180 - angle; 
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri - BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(angle))));
			if(isFolder){
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}else{
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}
		}else if(angle < 270){
			angle = 270 - angle;
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri - BubbleNodeManager.mDragMoveNodeUr
					* Math.sin(Math.toRadians(angle))));
			if(isFolder){
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.cos(Math.toRadians(angle))));
			}else{
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.cos(Math.toRadians(angle))));
			}
		}else{
			angle = 360 - angle;
			node.setU((float) (BubbleNodeManager.mDragMoveNodeUOri + BubbleNodeManager.mDragMoveNodeUr
					* Math.cos(Math.toRadians(angle))));
			if(isFolder){
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri - BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}else{
				node.setV((float) (BubbleNodeManager.mDragMoveNodeVOri + BubbleNodeManager.mDragMoveNodeVr
						* Math.sin(Math.toRadians(angle))));
			}
		}
	}
}
