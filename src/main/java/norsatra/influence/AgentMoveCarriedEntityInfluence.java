/*
 * Immutable request from an agent to move an entity it carries to a position; it has the same
 * fields as the carry request, but a distinct type tells them apart.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;

public class AgentMoveCarriedEntityInfluence extends AgentInfluence {
	
	private final Entity carriedEnt;
	private final Point3D position;
	
	public AgentMoveCarriedEntityInfluence(AgentIdentifier emitter, Entity carriedEnt, Point3D position) {
		super(emitter);
		this.carriedEnt = carriedEnt;
		this.position = position;
	}
	
	public Entity getCarriedEntity() {
		return carriedEnt;
	}

	public Point3D getPosition() { return position; }

}
