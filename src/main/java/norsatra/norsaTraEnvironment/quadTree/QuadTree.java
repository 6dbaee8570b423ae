/*
 * Holds a quadtree's root node, plus shared limits on entities per node and on depth.
 */
package norsatra.norsaTraEnvironment.quadTree;

public class QuadTree {

	private QuadTreeNode rootNode;
	public static int MAX_NB_ENTITIES_PER_NODE = 10;
	public static int MAX_DEPTH = 400;

	public QuadTreeNode getRootNode() {
		return rootNode;
	}

	public void setRootNode(QuadTreeNode rootNode) {
		this.rootNode = rootNode;
	}


}
