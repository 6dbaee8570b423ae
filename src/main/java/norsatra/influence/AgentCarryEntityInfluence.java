/*
 * Immutable request from an agent to carry an entity at a position; the move-carried-entity
 * request holds the same entity-plus-position pair under a separate type.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;

public class AgentCarryEntityInfluence extends AgentInfluence {
	
	private final Entity carriedEnt;
	private final Point3D position;
	
	public AgentCarryEntityInfluence(AgentIdentifier emitter, Entity carriedEnt, Point3D position) {
		super(emitter);
		this.carriedEnt = carriedEnt;
		this.position = position;
	}
	
	public Entity getCarriedEntity() {
		return carriedEnt;
	}
	
	public Point3D getPosition() {
		return position;
	}

}
