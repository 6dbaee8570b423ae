package norsatra.norsaTraEnvironment.perception;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.situatedEnvironment.perception.Perception;

import norsatra.norsaTraEnvironment.entity.Entity;

/**
 * The AgentBodyPerception is used by the agent to know the contents of his
 * body.
 */
public class AgentBodyPerception extends Perception<Vector2d> {

	/** The agent body that adhere to the situated entity */
	private final Entity entity;

	/**
	 * The percepts go to the base Perception, and the entity is the body these percepts describe.
	 */
	public AgentBodyPerception(Vector2d percepts, Entity entity) {
		super(percepts);
		this.entity = entity;
	}

	public Entity getEntity() {
		return this.entity;
	}

}
