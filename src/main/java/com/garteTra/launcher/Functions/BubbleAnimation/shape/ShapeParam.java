package com.garteTra.launcher.Functions.BubbleAnimation.shape;

/**
 * Square centre and size in node position coordinates. Square.getPosition places boundary points
 * half the width or height from the centre, so width 100 puts the right edge 50 away.
 */
public class ShapeParam {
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
