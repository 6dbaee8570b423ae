/*
 * Immutable request from an agent to add a newborn entity of one type at a position, tagged with a
 * civilization id; the constructor sets every field once.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.EntityType;

public class AgentAddNewBornInfluence extends AgentInfluence {
	
	protected final EntityType type;
	protected final Point3D position;
	protected final int civId;
	
	public AgentAddNewBornInfluence(AgentIdentifier emitter,EntityType type, Point3D position, int civId) {
		super(emitter);
		this.type = type;
		this.position = position;
		this.civId = civId;
	}
	
	public EntityType getType() {
		return type;
	}

	public int getCivId() {
		return civId;
	}
}
