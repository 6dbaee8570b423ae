/*
 * Non-traversable bark entity whose bounding box is centred on its position.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class BarkPiece extends Entity {
	
	/**
	 * The default position (2, 2, 0) comes from BARK's size, giving a box from (1, 1) to (3, 3).
	 */
	public BarkPiece(){
		super(EntityType.BARK, false, new Point3D(EntityType.BARK.getWidth(), EntityType.BARK.getHeight(), 0));
	}
	
	public BarkPiece(Point3D point){
		super(EntityType.BARK, false, point);
	}
}
