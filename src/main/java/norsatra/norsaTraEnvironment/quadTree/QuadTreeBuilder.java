/*
 * Builds a quadtree over the world rectangle. All entities start in a root spanning 0..WORLD_SIZE,
 * cut at its centre. splitNode then recursively divides any node holding more than maxPerNode
 * entities into four children. Each entity moves into every child its bounds reach, so afterwards
 * only leaves hold entities. Each child's cut is the midpoint of its quadrant, so a node's bounds
 * and cut must be set before its children are built.
 */
package norsatra.norsaTraEnvironment.quadTree;

import java.util.Collection;

import norsatra.simulation.NorsaTra;
import norsatra.norsaTraEnvironment.Bounds;
import norsatra.norsaTraEnvironment.entity.Entity;

public class QuadTreeBuilder {

	/**
	 * Captured once when the class loads.
	 */
	private static final int[] worldBound = new int[] {
			NorsaTra.WORLD_SIZE_X,
			NorsaTra.WORLD_SIZE_Y };

	public static QuadTree buildQuadTree(Collection<Entity> entities, int maxPerNode) {
		QuadTree tree = new QuadTree();
		QuadTreeNode rootNode = new QuadTreeNode(null, NodeType.ROOT, 0);
		rootNode.addEntities(entities);

		// Integer division, so a world 1000 wide is cut at 500, and one 801 wide at 400.
		rootNode.setCutX(worldBound[0] / 2);
		rootNode.setCutY(worldBound[1] / 2);

		rootNode.setBounds(0,							// min X
				worldBound[0],							// max X
				0,										// min Y
				worldBound[1]);							// max Y

		splitNode(maxPerNode, rootNode);

		tree.setRootNode(rootNode);
		return tree;
	}

	public static void splitNode(int maxPerNode, QuadTreeNode node) {
		// The depth check is on the child's level, so no node reaches MAX_DEPTH. Entities crossing
		// a cut are copied into several children, so a node crowded by large entities may keep
		// splitting until that cap.
		if (node.getNumberOfEntities() > maxPerNode && node.getDepthLevel() + 1 < QuadTree.MAX_DEPTH) {
			for (NodeType type : NodeType.values()) {
				if (type != NodeType.ROOT) {
					QuadTreeNode child = new QuadTreeNode(node, type, node.getDepthLevel() + 1);
					child.setCutX(getCutXRegardingParent(node, type));
					child.setCutY(getCutYRegardingParent(node, type));
					// setBounds reads the parent's bounds and cut, which were set before this
					// call.
					child.setBounds();
					node.setChild(type, child);
				}
			}

			// re-affecting the entities to the new children.
			for (Entity e : node.getEntities()) {
				// An entity straddling one cut goes into two children, and one straddling both
				// goes into all four.
				for (NodeType nodeType : getEnclosingNodeIndex(e, node)) {
					QuadTreeNode child = node.getChild(nodeType);
					child.addEntity(e);
					e.addNode(child);
				}
				// The entity's node list keeps only the leaves that now hold it.
				e.getNodes().remove(node);
			}
			// Emptied so that entities are stored only at leaf level.
			node.getEntities().clear();

			for (QuadTreeNode child : node.getChildren()) {
				splitNode(maxPerNode, child);
			}
		}
	}

	/**
	 * This method give the index of the node(s) containing the given entity.
	 * This entity is tested if contained in, or cut through, or contain, the
	 * given node.
	 * 
	 * @param entity
	 *            the target
	 * @param node
	 *            the node whose cut positions are tested
	 * @return the index of the node(s) containing the entity.
	 */
	public static NodeType[] getEnclosingNodeIndex(Entity entity, QuadTreeNode node) {
		Bounds bounds = entity.getBounds();
		// Smaller Y is north. The comparisons are strict, so an entity with maxX exactly equal to
		// cutX counts as crossing the X cut.
		if (bounds.getMaxX() < node.getCutX() && bounds.getMaxY() < node.getCutY()) {
			return new NodeType[] { NodeType.NORTH_WEST };
		}
		if (bounds.getMinX() > node.getCutX() && bounds.getMaxY() < node.getCutY()) {
			return new NodeType[] { NodeType.NORTH_EAST };
		}
		if (bounds.getMaxX() < node.getCutX() && bounds.getMinY() > node.getCutY()) {
			return new NodeType[] { NodeType.SOUTH_WEST };
		}
		if (bounds.getMinX() > node.getCutX() && bounds.getMinY() > node.getCutY()) {
			return new NodeType[] { NodeType.SOUTH_EAST };
		}
		if (bounds.getMaxX() < node.getCutX()) {
			return new NodeType[] { NodeType.NORTH_WEST, NodeType.SOUTH_WEST };
		}
		if (bounds.getMinX() > node.getCutX()) {
			return new NodeType[] { NodeType.NORTH_EAST, NodeType.SOUTH_EAST };
		}
		if (bounds.getMaxY() < node.getCutY()) {
			return new NodeType[] { NodeType.NORTH_WEST, NodeType.NORTH_EAST };
		}
		if (bounds.getMinY() > node.getCutY()) {
			return new NodeType[] { NodeType.SOUTH_WEST, NodeType.SOUTH_EAST };
		}
		// Reached only when the bounds cross or touch both cuts.
		return new NodeType[] { NodeType.SOUTH_WEST, NodeType.SOUTH_EAST, NodeType.NORTH_WEST, NodeType.NORTH_EAST };
	}

	private static double getCutXRegardingParent(QuadTreeNode parent, NodeType nodeType) {
		if (nodeType == NodeType.NORTH_WEST || nodeType == NodeType.SOUTH_WEST) {
			// With a parent spanning X 0..1000 and cut at 500, the west children cut at 250 and
			// the east children at 750.
			return (parent.getBounds().getMinX() + parent.getCutX()) / 2;
		} else {
			return (parent.getCutX() + parent.getBounds().getMaxX()) / 2;
		}
	}

	private static double getCutYRegardingParent(QuadTreeNode parent, NodeType nodeType) {
		// North children take the half between minY and the parent's Y cut.
		if (nodeType == NodeType.NORTH_WEST || nodeType == NodeType.NORTH_EAST) {
			return (parent.getBounds().getMinY() + parent.getCutY()) / 2;
		} else {
			return (parent.getCutY() + parent.getBounds().getMaxY()) / 2;
		}
	}
}
