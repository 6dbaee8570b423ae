/*
 * Immutable request from an agent to attack a target entity with an integer power; the constructor
 * fixes both and getters read them back.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.entity.Entity;

public class AgentAttackInfluence extends AgentInfluence {

	private final Entity target;
	private final int power;
	
	public AgentAttackInfluence(AgentIdentifier emitter, Entity target, int power) {
		super(emitter);
		this.target = target;
		this.power = power;
	}
	
	public Entity getTarget() {
		return this.target;

	}

	public int getPower() {
		return power;
	}

	
}
