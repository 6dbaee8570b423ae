/*
 * Base spider agent that builds the seek, evade and wander steering behaviours, draws a random
 * sex, and holds web, newborn and egg-related state for subclasses. Its step only runs the
 * inherited decision code and its default body is null; SpiderEgg builds its own body.
 */
package norsatra.agent;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.agent.movementBehaviour.EvadeBehaviour;
import norsatra.agent.movementBehaviour.SeekBehaviour;
import norsatra.agent.movementBehaviour.WanderBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringAlignBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringEvadeBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringFaceBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringSeekBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringWanderBehaviour;
import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * Reactive Spider entity
 * 
 */
public class Spider extends Agent{
	
	private static final double STOP_DISTANCE = 3.0;
	private static final double STOP_RADIUS = Math.PI / 10;
	private static final double SLOW_RADIUS = Math.PI / 4;
	private static final double WANDER_CIRCLE_DISTANCE = 20;
	private static final double WANDER_CIRCLE_RADIUS = 10;
	private static final double WANDER_MAX_ROTATION = Math.PI / 4;

	protected final SeekBehaviour<?> seekBehaviour;
	protected final WanderBehaviour<?> wanderBehaviour;
	protected final EvadeBehaviour<?> evadeBehaviour;

	/**
	 * Starts at 0 and is read and set through the protected accessors below.
	 */
	protected int webCooldown;
	protected boolean isFemale;
	protected boolean isNewBorn = true;
	protected boolean eatMeMode; 
	protected Point2d eggsPosition;

	public Spider() {
		this.seekBehaviour = new SteeringSeekBehaviour();
		this.evadeBehaviour = new SteeringEvadeBehaviour();
		// Wandering gets a face behaviour that wraps an align behaviour, both created inline with
		// the same thresholds Soldier uses.
		this.wanderBehaviour = new SteeringWanderBehaviour(WANDER_CIRCLE_DISTANCE,
				WANDER_CIRCLE_RADIUS, WANDER_MAX_ROTATION, new SteeringFaceBehaviour(STOP_DISTANCE,
						new SteeringAlignBehaviour(STOP_RADIUS, SLOW_RADIUS)));
		// Math.random() returns a value in [0,1), so the spider is female with a probability of
		// about one half.
		this.isFemale = (Math.random() <= .5);
		this.eatMeMode = false;
	}

	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		return null;
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void doDecisionAndAction() {
		super.doDecisionAndAction();
	}
	
	/**
	 * Check if an type is an ennemy
	 * 
	 * @param type
	 * @return
	 */
	protected boolean isEnemy(EntityType type, Vector2d v) {
		boolean response = false;
		// Every listed ant, termite and spider type counts as an enemy whatever its civilization;
		// types outside the list, such as SPIDER_EGG and the pheromone types, return false.
		if (type == EntityType.ANT_COCOON  
				|| type == EntityType.ANT_NURSE
				|| type == EntityType.ANT_QUEEN
				|| type == EntityType.ANT_SOLDIER
				|| type == EntityType.ANT_WORKER
				
				|| type == EntityType.TERMITES_COCOON  
				|| type == EntityType.TERMITES_NURSE
				|| type == EntityType.TERMITES_QUEEN
				|| type == EntityType.TERMITES_SOLDIER
				|| type == EntityType.TERMITES_WORKER

				|| type == EntityType.SPIDER_DIGGER
				|| type == EntityType.SPIDER_WEAVER) {
			response = true;
		}
		return response;
	}
	
	/**
	 * Get the sex of the Spider
	 * 
	 * @return
	 */
	public boolean isFemale() {
		return isFemale;
	}
	
	protected int getWebCooldown() {
		return webCooldown;
	}
	
	protected void setWebCooldown(int WebCooldown) {
    	this.webCooldown = WebCooldown;
	}
}
