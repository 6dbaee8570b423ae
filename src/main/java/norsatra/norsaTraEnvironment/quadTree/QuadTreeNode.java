package norsatra.norsaTraEnvironment.quadTree;

import java.util.ArrayList;
import java.util.Collection;

import norsatra.norsaTraEnvironment.Bounds;
import norsatra.norsaTraEnvironment.entity.Entity;

/**
 * Only leaves hold entities. When a node splits, its list is emptied into its children.
 */
public class QuadTreeNode {

	/* The type of this Node */
	private final NodeType nodeType;
	/* The parent, if null, this node is the root */
	private final QuadTreeNode parent;
	/* The children */
	private QuadTreeNode[] children = new QuadTreeNode[4];
	/* The positions where the node is cut. */
	private double cutX = 0;
	private double cutY = 0;

	private Bounds bounds = new Bounds();

	private Collection<Entity> entities = new ArrayList<Entity>();

	private final int depthLevel;

	/**
	 * Build a new quadTree node. A cutX and a cutY should be set if the type is
	 * not root.
	 * 
	 * @param parent
	 *            The parent node can be null only if the type is root.
	 * @param type
	 *            The node type
	 * @param level
	 *            The depth level of the node
	 */
	public QuadTreeNode(QuadTreeNode parent, NodeType type, int level) {
		this.nodeType = type;
		this.parent = parent;
		this.depthLevel = level;
	}

	/**
	 * Both of these constructors set depth 0, so splitNode measures MAX_DEPTH from such a node as
	 * if it were top-level.
	 */
	public QuadTreeNode(QuadTreeNode parent, NodeType type, double cutX, double cutY) {
		this.nodeType = type;
		this.parent = parent;
		this.cutX = cutX;
		this.cutY = cutY;
		this.depthLevel = 0;
	}

	/**
	 * The given array is stored as is. getChild, setChild and hasChildren expect it to have at
	 * least four slots.
	 */
	public QuadTreeNode(NodeType nodeType, QuadTreeNode parent, QuadTreeNode[] children, double cutX, double cutY) {
		this.nodeType = nodeType;
		this.parent = parent;
		this.children = children;
		this.cutX = cutX;
		this.cutY = cutY;
		this.depthLevel = 0;
	}

	public void setBounds(double minX, double maxX, double minY, double maxY) {
		bounds.setMaxX(maxX);
		bounds.setMinX(minX);
		bounds.setMaxY(maxY);
		bounds.setMinY(minY);
	}

	/**
	 * Calculate the bounds of this node regarding the parent node.
	 */	
	public void setBounds() {
		// This is for child nodes only. The parent must be non-null and already have its bounds
		// and cut set. West spans minX to cutX, and north spans minY to cutY.
		if (nodeType == NodeType.SOUTH_WEST || nodeType == NodeType.NORTH_WEST) {
			bounds.setMinX(parent.getBounds().getMinX());
			bounds.setMaxX(parent.getCutX());
		} else {
			bounds.setMinX(parent.getCutX());
			bounds.setMaxX(parent.getBounds().getMaxX());
		}

		if (nodeType == NodeType.NORTH_WEST || nodeType == NodeType.NORTH_EAST) {
			bounds.setMinY(parent.getBounds().getMinY());
			bounds.setMaxY(parent.getCutY());
		} else {
			bounds.setMinY(parent.getCutY());
			bounds.setMaxY(parent.getBounds().getMaxY());
		}
	}

	/**
	 * This method test if the given bounds is contained by the node.
	 * 
	 * @param entityBounds
	 *            the bounds to check
	 * @return true if the bounds is fully contain by the node.
	 */
	public boolean contains(Bounds entityBounds) {
		// ROOT contains any bounds. Elsewhere the test is strict, so an entity touching a node
		// edge is not contained.
		if (nodeType == NodeType.ROOT) {
			return true;
		} else {
			if (bounds.getMaxX() > entityBounds.getMaxX() && bounds.getMinX() < entityBounds.getMinX()
					&& bounds.getMaxY() > entityBounds.getMaxY() && bounds.getMinY() < entityBounds.getMinY()) {
				return true;
			}
		}
		return false;
	}

	public boolean intersect(Bounds entityBounds) {
		if(nodeType == NodeType.ROOT) {
			return true;
		}else{
			if(segmentIntersect(getBounds().getMinX(), getBounds().getMaxX(), entityBounds.getMinX(), entityBounds.getMaxX())
			&& segmentIntersect(getBounds().getMinY(), getBounds().getMaxY(), entityBounds.getMinY(), entityBounds.getMaxY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ranges are treated as open, so 0 to 10 and 10 to 20 do not intersect.
	 */
	public boolean segmentIntersect(double x1Min, double x1Max, double x2Min, double x2Max) {
		if (x1Max > x2Min && x1Min < x2Max
				|| x2Max > x1Min && x2Min < x1Max) {
			return true;
		}
		return false;
	}

	/**
	 * Entities are appended without splitting, and no node is recorded on the entities.
	 */
	public void addEntities(Collection<Entity> entitiesToAdd) {
		entities.addAll(entitiesToAdd);
	}

	/**
	 * This method returns a collection of node in which this entity has been
	 * added.
	 * 
	 * @param entity
	 *            the entity to be added.
	 * @return the collection of node in which the entity has been added
	 */
	public Collection<QuadTreeNode> addEntity(Entity entity) {
		// The entity descends to the leaves, and every leaf that receives it is returned. Leaves
		// are never split here, and the entity's own node list is not updated.
		Collection<QuadTreeNode> toReturn = new ArrayList<QuadTreeNode>();
		if (hasChildren()) {
			for (NodeType type : QuadTreeBuilder.getEnclosingNodeIndex(entity, this)) {
				toReturn.addAll(getChild(type).addEntity(entity));
			}
			return toReturn;
		}
		entities.add(entity);
		toReturn.add(this);
		return toReturn;
	}

	public double getCutX() {
		return this.cutX;
	}

	public void setCutX(double cutX) {
		this.cutX = cutX;
	}

	public double getCutY() {
		return this.cutY;
	}

	public void setCutY(double cutY) {
		this.cutY = cutY;
	}

	public int getNumberOfEntities() {
		if (entities != null) {
			return entities.size();
		}
		return 0;
	}

	public Collection<Entity> getEntities() {
		return entities;
	}

	/**
	 * The slot is the type's index, so passing ROOT (index 4) is outside the four slots.
	 */
	public QuadTreeNode getChild(NodeType nodeT) {
		return children[nodeT.getIndex()];
	}

	public void setChild(NodeType nodeT, QuadTreeNode node) {
		children[nodeT.getIndex()] = node;
	}

	public QuadTreeNode[] getChildren() {
		return this.children;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public boolean hasChildren() {
		// Only slot 0 is checked, because splitNode always fills all four slots together.
		if (children[0] != null) {
			return true;
		}
		return false;
	}

	public QuadTreeNode getParent() {
		return parent;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public int getDepthLevel() {
		return depthLevel;
	}
}
