/*
 * Traversable corpse entity that records which creature type it came from.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class Corpse extends Entity {
	protected final EntityType creatureType;
	
	/**
	 * The bounding box keeps both corners at (0, 0) until setPosition rebuilds it from CORPSE's
	 * size.
	 */
	public Corpse(EntityType creatureType){
		super(EntityType.CORPSE, true);
		this.creatureType = creatureType;
	}
	
	public Corpse(Point3D position, EntityType creatureType){
		super(EntityType.CORPSE, true, position);
		this.creatureType = creatureType;
	}
}
