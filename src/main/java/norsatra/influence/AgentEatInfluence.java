/*
 * Immutable request from an agent to eat an entity; getFood returns that entity as passed to the
 * constructor.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.entity.Entity;

public class AgentEatInfluence extends AgentInfluence {

	protected final Entity entity;
	
	public AgentEatInfluence(AgentIdentifier emitter, Entity ent) {
		super(emitter);
		this.entity = ent;
	}

	public Entity getFood() { return this.entity; }
}
