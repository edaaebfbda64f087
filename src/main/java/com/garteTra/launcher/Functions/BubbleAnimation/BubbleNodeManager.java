/*
 * Builds a deformable disc mesh for a bubble effect and packs it into vertex and index arrays. A
 * lazily created singleton owns a NodePool holding one NodeGrid per key: drag with 120 ring nodes,
 * or scroll with 60. Each grid is a centre node, an edge ring and mDragMoveNodeArrayNum inner
 * rings. An init method lets an effect place the nodes and spreads the inner rings between centre
 * and edge. The matching update method feeds in the touch point each frame, re-interpolates the
 * rings and calls loadNodeGrid.
 */
package com.garteTra.launcher.Functions.BubbleAnimation;

import com.garteTra.launcher.Functions.BubbleAnimation.effect.Flex;
import com.garteTra.launcher.Functions.BubbleAnimation.effect.Flow;
import com.garteTra.launcher.Functions.BubbleAnimation.effect.SqureToRound;
import com.garteTra.launcher.Functions.BubbleAnimation.shape.ShapeParam;
import com.garteTra.launcher.Functions.BubbleAnimation.shape.Square;
import com.garteTra.launcher.UI3DEngine.View3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BubbleNodeManager {
	public static final String NODE_GRID_DRAG = "drag";
	public static final String NODE_GRID_SCROLL = "scroll";
	/**
	 * Shape fractions read by the square init methods; they start at -1 and need assigning before
	 * those methods run. The centre y is height * (1 - VOri), so VOri 0.25 on a 400-high view
	 * gives 300.
	 */
	public static float mDragMoveNodeUOri = -1;
	public static float mDragMoveNodeVOri = -1;
	public static float mDragMoveNodeUr = -1;
	public static float mDragMoveNodeVr = -1;
	
	
	private int dragNodeNum = 120;
	private int scrollNodeNum = 60;
	/**
	 * Inner ring count. It is captured when a NodeGrid is built and used by every mesh loop, so it
	 * must stay fixed while pooled grids exist.
	 */
	private int mDragMoveNodeArrayNum = 0;
	/**
	 * At -1, the update divisor mDragMoveNodeArrayNum - this value equals mDragMoveNodeArrayNum +
	 * 1, matching the init spacing.
	 */
	private int mDragMoveNodeArrayEdgeNum = -1; //边缘线数目

	/**
	 * Float and index counts from the last loadNodeGrid call; both are -1 before the first call.
	 */
	public int verticesCount = -1;
	public int indicesCount = -1;

	private static BubbleNodeManager instance;
	public NodePool pool = new NodePool();

	public synchronized static BubbleNodeManager getInstance() {
		if (instance == null) {
			instance = new BubbleNodeManager();
		}
		return instance;
	}

	public void initIconNodes() {
	}

	/**
	 * The centre node is initialised at radius 0 and then lifted to z = r; the inner rings' z is
	 * derived from it below.
	 */
	public void initFlowEffect(View3D view, float r, float touchX, float touchY, boolean isFolder) {
		NodeGrid grid = pool.get(NODE_GRID_DRAG);
		Flow.getInstance().initNode(grid.mOriNode, 0, touchX, touchY, isFolder);
		grid.mOriNode.setZ(r);
		for (int i = 0; i < dragNodeNum; i++) {
			Flow.getInstance().initNode(grid.mEdgeNodes[i], r, touchX, touchY, isFolder);
		}

		for (int i = 0; i < mDragMoveNodeArrayNum; i++) {// 前几排
			BubbleNode tmp[] = grid.mSurfaceNodeList.get(i);
			for (int j = 0; j < dragNodeNum; j++) {
				// Inner ring i lies at fraction (i+1)/(N+1) of the way from each edge node's
				// origin to the edge node, N being mDragMoveNodeArrayNum; N = 3 puts the rings at
				// 1/4, 1/2 and 3/4. u and v scale the same way about 0.5.
				tmp[j].x = (grid.mEdgeNodes[j].x - grid.mEdgeNodes[j].getOriX()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriX();
				tmp[j].y = (grid.mEdgeNodes[j].y - grid.mEdgeNodes[j].getOriY()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriY();
				tmp[j].u = (grid.mEdgeNodes[j].u - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				tmp[j].v = (grid.mEdgeNodes[j].v - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				// 45 * (i + 1) / (N + 1) is integer division, so with N = 3 ring 0 gets tan(11°)
				// times the centre z.
				tmp[j].z = (float) (grid.mOriNode.z * Math.tan(Math.toRadians(45 * (i + 1) / (mDragMoveNodeArrayNum + 1))));
			}
		}
	}

	/**
	 * Re-centres every drag node's origin on the touch point and lets Flow advance it. It then
	 * re-places only the x and y of the inner rings; their z, u and v keep their init values.
	 */
	public void updateFlowEffect(float[] vertices, short[] indices, View3D view, float touchX,
			float touchY) {
		NodeGrid grid = pool.get(NODE_GRID_DRAG);
		grid.mOriNode.setOriX(touchX);
		grid.mOriNode.setOriY(touchY);
		Flow.getInstance().updateAnim(grid.mOriNode);
		for (int i = 0; i < grid.mEdgeNodes.length; i++) {
			grid.mEdgeNodes[i].setOriX(touchX);
			grid.mEdgeNodes[i].setOriY(touchY);
			Flow.getInstance().updateAnim(grid.mEdgeNodes[i]);
		}
		for (int i = 0; i < mDragMoveNodeArrayNum; i++) {
			BubbleNode tmp[] = grid.getmSurfaceNodeList().get(i);// 拿到每一层的节点
			for (int j = 0; j < dragNodeNum; j++) {
				tmp[j].x = (grid.mEdgeNodes[j].x - grid.mEdgeNodes[j].getOriX()) * (i + 1) / (mDragMoveNodeArrayNum - mDragMoveNodeArrayEdgeNum) + grid.mEdgeNodes[j].getOriX();
				tmp[j].y = (grid.mEdgeNodes[j].y - grid.mEdgeNodes[j].getOriY()) * (i + 1) / (mDragMoveNodeArrayNum - mDragMoveNodeArrayEdgeNum) + grid.mEdgeNodes[j].getOriY();
			}
		}
		loadNodeGrid(grid,dragNodeNum,vertices,indices);
	}

	public void initSqureEffect(View3D view, float r, float touchX, float touchY, boolean isFolder) {
		NodeGrid grid = pool.get(NODE_GRID_DRAG);
		SqureToRound.SqureAnimParams params = SqureToRound.getInstance().new SqureAnimParams();
		params.setSqureOriX(view.getWidth() / 2f);
		params.setSqureOriY(view.getHeight() * (1 - mDragMoveNodeVOri));
		// Ur and Vr are half-extents: a 200-wide view with Ur 0.25 gives a 100-wide square.
		params.setSqureWidth(2 * view.getWidth() * mDragMoveNodeUr);
		params.setSqureHeight(2 * view.getHeight() * mDragMoveNodeVr);
		SqureToRound.getInstance().applyParams(params);
		SqureToRound.getInstance().initNode(grid.getmOriNode(), 0, touchX, touchY, isFolder);
		for (int i = 0; i < dragNodeNum; i++) {
			SqureToRound.getInstance().initNode(grid.mEdgeNodes[i], r, touchX, touchY, isFolder);
		}

		for (int i = 0; i < mDragMoveNodeArrayNum; i++) {// 前几排
			BubbleNode tmp[] = grid.mSurfaceNodeList.get(i);
			for (int j = 0; j < dragNodeNum; j++) {
				tmp[j].x = (grid.mEdgeNodes[j].x - grid.mEdgeNodes[j].getOriX()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriX();
				tmp[j].y = (grid.mEdgeNodes[j].y - grid.mEdgeNodes[j].getOriY()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriY();
				tmp[j].u = (grid.mEdgeNodes[j].u - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				tmp[j].v = (grid.mEdgeNodes[j].v - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				tmp[j].z = (float) (grid.mOriNode.z * Math.tan(Math.toRadians(45 * (i + 1) / (mDragMoveNodeArrayNum + 1))));
			}
		}
	}

	/**
	 * Works like initSqureEffect but on the scroll grid. The centre is offset by view.x and
	 * view.y, and one ShapeParam is shared by all nodes through Square.initNode.
	 */
	public void initShapeSquare(View3D view, float touchX, float touchY, boolean isFolder) {
		NodeGrid grid = pool.get(NODE_GRID_SCROLL);
		ShapeParam params = new ShapeParam();
		params.setSqureOriX(view.x + view.getWidth() / 2f);
		params.setSqureOriY(view.y + view.getHeight() * (1 - mDragMoveNodeVOri));
		params.setSqureWidth(2 * view.getWidth() * mDragMoveNodeUr);
		params.setSqureHeight(2 * view.getHeight() * mDragMoveNodeVr);
		Square.initNode(grid.mOriNode, params, isFolder);
		for (int i = 0; i < scrollNodeNum; i++) {
			Square.initNode(grid.mEdgeNodes[i], params, isFolder);
		}
		for (int i = 0; i < mDragMoveNodeArrayNum; i++) {// 前几排
			BubbleNode tmp[] = grid.getmSurfaceNodeList().get(i);
			for (int j = 0; j < scrollNodeNum; j++) {
				tmp[j].x = (grid.mEdgeNodes[j].x - grid.mEdgeNodes[j].getOriX()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriX();
				tmp[j].y = (grid.mEdgeNodes[j].y - grid.mEdgeNodes[j].getOriY()) * (i + 1) / (mDragMoveNodeArrayNum + 1) + grid.mEdgeNodes[j].getOriY();
				tmp[j].u = (grid.mEdgeNodes[j].u - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				tmp[j].v = (grid.mEdgeNodes[j].v - 0.5f) * (i + 1) / (mDragMoveNodeArrayNum + 1) + 0.5f;
				tmp[j].z = (float) (grid.mOriNode.z * Math.tan(Math.toRadians(45 * (i + 1) / (mDragMoveNodeArrayNum + 1))));
			}
		}
	}

	/**
	 * Returns waveX, the centre node's x offset from the square centre after Flex moves it. Inner
	 * rings here interpolate in x, y and z between the animated centre and the edge nodes.
	 */
	public float updateFlexEffect(float[] vertices, short[] indices, View3D view, float touchX,
			float touchY) {
		NodeGrid grid = pool.get(NODE_GRID_SCROLL);
		grid.mOriNode.setOriX(touchX);
		grid.mOriNode.setOriY(touchY);
		Flex.getInstance().updateAnim(grid.mOriNode);
		float waveX = grid.mOriNode.getX() - grid.mOriNode.getShapeParam().getSqureOriX();
		for (int i = 0; i < grid.mEdgeNodes.length; i++) {
			grid.mEdgeNodes[i].setOriX(touchX);
			grid.mEdgeNodes[i].setOriY(touchY);
			Flex.getInstance().updateAnim(grid.mEdgeNodes[i]);
		}
		for (int i = 0; i < mDragMoveNodeArrayNum; i++) {// 前几排
			BubbleNode tmp[] = grid.getmSurfaceNodeList().get(i);
			for (int j = 0; j < scrollNodeNum; j++) {
				tmp[j].x = (grid.mEdgeNodes[j].x - grid.mOriNode.getX()) * (i + 1) / (mDragMoveNodeArrayNum - mDragMoveNodeArrayEdgeNum) + grid.mOriNode.getX();
				tmp[j].y = (grid.mEdgeNodes[j].y - grid.mOriNode.getY()) * (i + 1) / (mDragMoveNodeArrayNum - mDragMoveNodeArrayEdgeNum) + grid.mOriNode.getY();
				tmp[j].z = (grid.mEdgeNodes[j].z - grid.mOriNode.getZ()) * (i + 1) / (mDragMoveNodeArrayNum - mDragMoveNodeArrayEdgeNum) + grid.mOriNode.getZ();
			}
		}
		loadNodeGrid(grid,scrollNodeNum,vertices, indices);
		return waveX;
	}

	/**
	 * Writes 6 floats per vertex (x, y, z, colour, u, v). Vertex 0 is the centre; each column then
	 * holds its N inner nodes outward followed by its edge node, so column i starts at
	 * (N+1)(i-1)+1. Column 0 is repeated at the end to close the ring: N = 0 with 120 nodes gives
	 * 122 vertices, or 732 floats.
	 */
	private void loadNodeGrid(NodeGrid grid,int nodeNum, float[] vertices, short[] indices) {
		verticesCount = 0;
		BubbleNode node;
		loadNode(vertices, grid.mOriNode);
		for (int i = 1; i <= nodeNum; i++) {
			for (int j = 0; j < mDragMoveNodeArrayNum; j++) {
				node = grid.mSurfaceNodeList.get(j)[i - 1];
				loadNode(vertices, node);
			}
			node = grid.mEdgeNodes[i - 1];
			loadNode(vertices, node);
		}

		// close the ring by repeating the first column
		for (int j = 0; j < mDragMoveNodeArrayNum; j++) {
			node = grid.mSurfaceNodeList.get(j)[0];
			loadNode(vertices, node);
		}
		node = grid.mEdgeNodes[0];
		loadNode(vertices, node);
		// For each column, one triangle fans from the centre to the innermost vertices of columns
		// i-1 and i, and each ring step adds two triangles. That makes nodeNum * (3 + 6N) indices:
		// 360 for 120 nodes and N = 0. Vertex indices must stay within the short range.
		indicesCount = 0;
		for (int i = 1; i <= nodeNum; i++) {
			indices[indicesCount++] = 0;
			indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * (i - 1) + 1);
			indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * i + 1);
			for (int j = 1; j <= mDragMoveNodeArrayNum; j++) {
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * (i - 1) + j);
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * (i - 1) + j + 1);
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * i + j + 1);
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * (i - 1) + j);
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * i + j + 1);
				indices[indicesCount++] = (short) ((mDragMoveNodeArrayNum + 1) * i + j);
			}
		}
	}

	private void loadNode(float[] vertices, BubbleNode node) {
		vertices[verticesCount++] = node.x;
		vertices[verticesCount++] = node.y;
		vertices[verticesCount++] = node.z;
		vertices[verticesCount++] = node.getColor();
		vertices[verticesCount++] = node.u;
		vertices[verticesCount++] = node.v;
	}

	/**
	 * Moves every in-use grid to the free list; their nodes are reused by the next get for that
	 * key.
	 */
	public void releaseNodes() {
		if(pool != null){
			pool.releaseNodes();
		}
		
	}

	/**
	 * nodeMap holds in-use grids by key and grids holds the idle ones; grids move between the two,
	 * so node arrays are reused rather than reallocated.
	 */
	class NodePool {
		private HashMap<String, NodeGrid> nodeMap = new HashMap<String, NodeGrid>();

		private ArrayList<NodeGrid> grids = new ArrayList<NodeGrid>();

		public NodePool() {
		}

		public void releaseNodes() {
			Set<String> keys = nodeMap.keySet();
			Iterator<String> ite = keys.iterator();
			// Iterator.remove avoids the ConcurrentModificationException that changing nodeMap
			// directly mid-iteration would throw.
			while (ite.hasNext()) {
				String s = ite.next();
				NodeGrid grid = nodeMap.get(s);
				if (grid != null && !grids.contains(grid)) {
					grids.add(grid);
					ite.remove();
				}
			}
		}

		private NodeGrid create(String key) {
			NodeGrid grid = new NodeGrid(key);
			return grid;
		}

		/**
		 * Returns the in-use grid for key, or else reclaims an idle one or builds a new one, then
		 * marks it in use. Reused nodes keep their last state.
		 */
		public NodeGrid get(String key) {
			NodeGrid grid = nodeMap.get(key);
			if (grid == null) {
				for (NodeGrid tmp : grids) {
					if (tmp.key.equals(key)) {
						grid = tmp;
						// Breaking right after the removal keeps the for-each loop from continuing
						// over the modified list.
						grids.remove(tmp);
						break;
					}
				}
				if (grid == null) {
					grid = create(key);
				}
				nodeMap.put(key, grid);
				return grid;
			} else {
				return grid;
			}
		}

		public void free(String key) {
			NodeGrid grid = nodeMap.get(key);
			if (grid != null && !grids.contains(grid)) {
				grids.add(grid);
				nodeMap.remove(key);
			}
		}
	}

	class NodeGrid {

		private BubbleNode mOriNode;
		private ArrayList<BubbleNode[]> mSurfaceNodeList;

		private BubbleNode[] mEdgeNodes;

		public String key;

		/**
		 * An unknown key gives empty rings. Angles step by 360/nodeNum whole degrees: 3 for 120
		 * nodes, 6 for 60.
		 */
		public NodeGrid(String key) {
			this.key = key;
			int nodeNum = 0;
			if (key.equals(NODE_GRID_DRAG)) {
				nodeNum = dragNodeNum;
			} else if (key.equals(NODE_GRID_SCROLL)) {
				nodeNum = scrollNodeNum;
			}
			mSurfaceNodeList = new ArrayList<BubbleNode[]>();
			mOriNode = new BubbleNode();
			mOriNode.setOri(true);
			mEdgeNodes = new BubbleNode[nodeNum];
			for (int i = 0; i < nodeNum; i++) {
				mEdgeNodes[i] = new BubbleNode();
				mEdgeNodes[i].setAngle(i * 360 / nodeNum);
			}
			for (int i = 0; i < mDragMoveNodeArrayNum; i++) {
				BubbleNode tmp[] = new BubbleNode[nodeNum];
				for (int j = 0; j < nodeNum; j++) {
					tmp[j] = new BubbleNode();
					tmp[j].setAngle(j * 360 / nodeNum);
				}
				mSurfaceNodeList.add(tmp);
			}
		}

		public BubbleNode getmOriNode() {
			return mOriNode;
		}

		public void setmOriNode(BubbleNode mOriNode) {
			this.mOriNode = mOriNode;
		}

		public ArrayList<BubbleNode[]> getmSurfaceNodeList() {
			return mSurfaceNodeList;
		}

		public void setmSurfaceNodeList(ArrayList<BubbleNode[]> mSurfaceNodeList) {
			this.mSurfaceNodeList = mSurfaceNodeList;
		}

		public BubbleNode[] getmEdgeNodes() {
			return mEdgeNodes;
		}

		public void setmEdgeNodes(BubbleNode[] mEdgeNodes) {
			this.mEdgeNodes = mEdgeNodes;
		}

	}
}
