/*
 * Immutable request from an agent to add an entity of a type at a position, optionally tied to a
 * civilization; all three values are read back through getters.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.EntityType;

public class AgentAddNewEntityInfluence extends AgentInfluence {

	protected final EntityType type;
	protected final Point3D position;
	protected final int civId;
	
	public AgentAddNewEntityInfluence(AgentIdentifier agent, EntityType type, Point3D position, int civId) {
		super(agent);
		this.type = type;
		this.position = position;
		this.civId = civId;
	}
	
	/**
	 * Leaves civId at 0, the same value an explicit id of 0 would give.
	 */
	public AgentAddNewEntityInfluence(AgentIdentifier agent, EntityType type, Point3D position) {
		super(agent);
		this.type = type;
		this.position = position;
		this.civId = 0;
	}

	public Point3D getPosition() { return position; }
	public EntityType getType() { return type; }
	public int getCivilisationId() { return civId; }
	
}
