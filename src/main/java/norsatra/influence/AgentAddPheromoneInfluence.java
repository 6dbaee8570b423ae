/*
 * Immutable request from an agent to drop a pheromone of a type and integer intensity at a
 * position for a civilization; readers get the type, intensity and civilization id.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.EntityType;

public class AgentAddPheromoneInfluence extends AgentInfluence {
	
	protected final EntityType type;
	protected final Point3D position;
	protected final int civId;
	protected final int intensity;
	
	/**
	 * Note the argument order: intensity comes before position.
	 */
	public AgentAddPheromoneInfluence(AgentIdentifier emitter,EntityType type, int intensity, Point3D position, int civId) {
		super(emitter);
		this.type = type;
		this.intensity = intensity;
		this.position = position;
		this.civId = civId;
		
	}
	
	public EntityType getType() {
		return this.type;
	}
	
	public int getIntensity() {
		return this.intensity;
	}
	
	public int getCivilizationId() {
		return this.civId;
	}

}
