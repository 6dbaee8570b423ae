package norsatra.norsaTraEnvironment.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.vecmath.Point2d;

import norsatra.norsaTraEnvironment.AABB;
import norsatra.norsaTraEnvironment.Bounds;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.quadTree.QuadTreeNode;

/**
 * Every elements of the Environment is an Entity
 */
public class Entity {
	/**
	 * 3D position in the Environment
	 */
	protected Point3D position;
	/**
	 * Bounding Box of the Entity
	 */
	private final AABB boundingBox;
	/**
	 * Type of the Entity.
	 * Depending of the attribute of the Entity
	 * @see EntityType
	 */
	private EntityType type;
	/**
	 * Boolean Flag
	 * Whether the Entity is currently being carried.
	 */
	private boolean isCarried = false;
	/**
	 * QuadTree Nodes
	 * An entity is always in at least one node of the QuadTree structure
	 * One entity could be in many different nodes at the same moment
	 */
	private Collection<QuadTreeNode> nodes = new ArrayList<QuadTreeNode>();
	/**
	 * Whether other entities may overlap this Entity.
	 */
	protected final boolean traversable;


	/**
	 * The no-position constructors leave a zero-sized box until setPosition recomputes it from the
	 * type.
	 */
	public Entity() {
		super();
		this.position = new Point3D();
		this.boundingBox = new AABB(new Point2d(), new Point2d());
		this.traversable = true;
		this.type = EntityType.DEFAULT_TYPE;
	}

	public Entity(boolean isTraversable) {
		super();
		this.position = new Point3D();
		this.traversable = isTraversable;
		this.boundingBox = new AABB(new Point2d(), new Point2d());
		this.type = EntityType.DEFAULT_TYPE;
	}

	public Entity(EntityType type,  boolean isTraversable) {
		super();
		this.position = new Point3D();
		this.traversable = isTraversable;
		this.boundingBox = new AABB(new Point2d(), new Point2d());
		this.type = type;
	}

	public Entity(EntityType type, boolean isTraversable, Point3D position) {
		super();
		this.position = position;
		this.type = type;
		this.traversable = isTraversable;
		// Half sizes use integer division: a width of 5 gives 2, so the box spans x-2 to x+2.
		Point2d upLeft = new Point2d(position.getX()-(type.getWidth()/2), position.getY()-(type.getHeight()/2));
		Point2d bottomRight = new Point2d(position.getX()+(type.getWidth()/2), position.getY()+(type.getHeight()/2));
		this.boundingBox = new AABB(upLeft, bottomRight);
	}

	public Entity(boolean isTraversable, Point2d upLeft, Point2d bottomRight, Point3D position, EntityType type) {
		super();
		this.traversable = isTraversable;
		this.boundingBox = new AABB(upLeft, bottomRight);
		this.position = position;
		this.type = type;
	}
	
	public EntityType getType() {
		return type;
	}

	public void setType(EntityType type) {
		this.type = type;
	}

	public Point3D getPosition() {
		return position;
	}

	public void setPosition(Point3D position) {
		this.position = position;
		updateBoundingBoxPosition();
	}


	/**
	 * Reuses the same AABB object, so holders of the box see the new corners.
	 */
	public void updateBoundingBoxPosition(){
		Point2d upLeft = new Point2d(position.getX()-(type.getWidth()/2), position.getY()-(type.getHeight()/2));
		Point2d bottomRight = new Point2d(position.getX()+(type.getWidth()/2), position.getY()+(type.getHeight()/2));
		this.boundingBox.updateCorners(upLeft, bottomRight);
	}

	/**
	 * Requires at least one node in nodes, or getFirst below throws on the empty list.
	 */
	public void updatePositionInQuadTree(){
		LinkedList<QuadTreeNode> tempNode = new LinkedList<QuadTreeNode>();
		// The snapshot lets this.nodes be cleared while iterating.
		Collection<QuadTreeNode> currentEntityTempNode = new ArrayList<QuadTreeNode>(this.nodes);
		Bounds bounds = this.getBounds();

		for(QuadTreeNode node : currentEntityTempNode){
			// A node fully containing the bounds becomes the only node; the entity leaves all the
			// others.
			if(node.contains(bounds)){
				//Remove the Entity from the other nodes' lists
				for(QuadTreeNode nodeDepth2 : currentEntityTempNode) {
					if (!nodeDepth2.equals(node)) {
						nodeDepth2.getEntities().remove(this);
					}
				}
				this.nodes.clear();
				this.nodes.add(node);			
				return;
			}else if(node.intersect(bounds)){
				// Overlapping nodes go first, so the climb starts from one still touching the
				// entity.
				tempNode.addFirst(node);
			}else{
				tempNode.addLast(node);
			}
			//remove the Entity from the node
			node.getEntities().remove(this);
		}
		//climb up until a node contains the Entity
		while(!tempNode.getFirst().contains(bounds)){
			tempNode.addFirst(tempNode.getFirst().getParent()); //add the parent of the node first out
			tempNode.removeLast();
		}
		QuadTreeNode nodeTopContainingEntity = tempNode.getFirst();
		
		// Cleared first because setNodes appends rather than replaces.
		this.nodes.clear();
		Collection<QuadTreeNode> nodesContaining =  nodeTopContainingEntity.addEntity(this);
		this.setNodes(nodesContaining);
	}

	public Bounds getBounds(){
		return new Bounds(boundingBox, position);
	}

	public Collection<QuadTreeNode> getNodes() {
		return nodes;
	}

	public void addNode(QuadTreeNode node) {
		this.nodes.add(node);
	}

	/**
	 * Appends to the current nodes; clear them first to replace.
	 */
	public void setNodes(Collection<QuadTreeNode> nodes) {
		this.nodes.addAll(nodes);
	}

	public void setCarried(boolean isCarried) {
		this.isCarried = isCarried;
	}

	public boolean isCarried() {
		return isCarried;
	}
}
