/*
 * Traversable spider web entity that holds at most one trapped entity, with null meaning the web
 * is empty.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class SpiderWeb extends Entity {
	/**
	 * Entity caught in the web, or null
	 */
	private Entity entityTrapped;
	
	public SpiderWeb(Point3D position) {
		super(EntityType.SPIDER_WEB, true, position);
		entityTrapped = null;
	}
	
	public boolean hasSomethingTrapped(){
		if(this.entityTrapped != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Passing null empties the web, and a new entity replaces any previous one.
	 */
	public void setEntityTrapped(Entity ent){
		this.entityTrapped = ent;
	}
	public Entity getEntityTrapped(){
		return this.entityTrapped;
	}
}
