/*
 * Traversable mushroom fragment entity.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class MushroomPiece extends Entity {
	
	/**
	 * Without a position, both box corners stay at (0, 0) until setPosition is called.
	 */
	public MushroomPiece(){
		super(EntityType.PIECE_MUSHROOM, true);
	}
	
	public MushroomPiece(Point3D point){
		super(EntityType.PIECE_MUSHROOM, true, point);
	}
}
