/*
 * Non-traversable leaf entity whose bounding box is centred on its position.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class LeafPiece extends Entity {
	
	/**
	 * The default position (2, 2, 0) comes from LEAF's size, giving a box from (1, 1) to (3, 3).
	 */
	public LeafPiece(){
		super(EntityType.LEAF, false, new Point3D(EntityType.LEAF.getWidth(), EntityType.LEAF.getHeight(), 0));
	}
	
	public LeafPiece(Point3D point){
		super(EntityType.LEAF, false, point);
	}
}
