package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class Corpse extends Entity {
	/**
	 * Type of the creature that died; the Entity type itself is always CORPSE.
	 */
	protected final EntityType type;
	
	public Corpse(EntityType type){
		super(EntityType.CORPSE, true);
		this.type = type;
	}
	
	public Corpse(Point3D position, EntityType type){
		super(EntityType.CORPSE, true, position);
		this.type = type;
	}
}
