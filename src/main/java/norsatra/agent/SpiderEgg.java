/*
 * Spider egg that counts down a random hatch delay and spawns zero to five entities of a given
 * type when the countdown reaches zero. It removes itself on the following step, or earlier as
 * soon as its health is gone.
 */
package norsatra.agent;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * Reactive Spider egg entity
 * 
 */
public class SpiderEgg extends Spider{

	protected final EntityType finalType;
	protected int bornCooldown; 

	private final int MAXIMUM_NB_STEP_BEFORE_HATCH = 120;
	private final int MINIMUM_NB_STEP_BEFORE_HATCH = 80; 

	public SpiderEgg(EntityType finalType) {
		this.finalType = finalType;
		// The delay is 80 plus a random 0 to 39 steps: for example, Math.random() = 0.37 gives
		// (int)(14.8) = 14, so 94 steps.
		this.bornCooldown = (int) (Math.random() * (MAXIMUM_NB_STEP_BEFORE_HATCH-MINIMUM_NB_STEP_BEFORE_HATCH)) + MINIMUM_NB_STEP_BEFORE_HATCH;
	}

	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		EntityType type = EntityType.SPIDER_EGG;
		// The body takes its limits from SPIDER_EGG and gets civilization id -1.
		final MobileEntity entity = new MobileEntity(type, false,
				type.getMaxLinearSpeed(),
				type.getMaxLinearAcceleration(),
				type.getMaxAngularAcceleration(),
				type.getMaxAngularSpeed(),
				type.getHealth(),
				-1);
		return new AgentBody(this, entity);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void doDecisionAndAction() {
		// The inherited decision code is not called. The countdown drops first, so hatching
		// happens at 0 and killMe runs on the next step at -1.
		bornCooldown--;
		// Check if the agent is dead, or must born
		if(bornCooldown == -1 || this.getAgentBody().getEntity().getHealth() <= 0) {
			// Health is part of the same test, so an egg with no health left when the countdown
			// hits 0 dies without hatching.
			killMe();
		} else if (bornCooldown == 0){
			AgentBody body = this.getAgentBody();
			// Math.round of a value in [0,5) gives 0 to 5 children; 0 and 5 are half as likely as
			// the middle counts, and 0 spawns nothing.
			int nb_Childs = (int) (Math.round(Math.random()*5));
			while (nb_Childs != 0) {
				body.influenceAddNewEntity(finalType);
				nb_Childs--;
			}
		}
	}
}
