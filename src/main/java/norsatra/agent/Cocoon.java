package norsatra.agent;

import java.util.Iterator;
import java.util.List;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * this class is a subclass of CivilizationEntity. A Cocoon is responsible to
 * create other entities, at random. The civilization type is referred when
 * trying to determine the type of cocoon it has.
 * 
 * @see CivilizationEntity
 */
public class Cocoon extends CivilizationEntity {

	/**
	 * cooldown before popping out the next entity. it is randomized around 250
	 */
	private int duration = (int) (((Math.random() - Math.random()) * 200 + 1000) / 4);

	/** create a cocoon of a certain type. */
	public Cocoon(CivilizationType civilizationType, int civId) {
		super(civilizationType, civId);
	}

	/** init the cocoon's body. */
	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		EntityType type;
		// Any civilization other than ANT gets a termite cocoon.
		if (this.civilizationType == CivilizationType.ANT) {
			type = EntityType.ANT_COCOON;
		} else {
			type = EntityType.TERMITES_COCOON;
		}
		MobileEntity entity = new MobileEntity(
				type,
				false,
				type.getMaxLinearSpeed(),
				type.getMaxLinearAcceleration(),
				type.getMaxAngularAcceleration(),
				type.getMaxAngularSpeed(),
				(this.civilizationType == CivilizationType.ANT) ? EntityType.ANT_COCOON.getHealth() : EntityType.TERMITES_COCOON.getHealth(),
		this.civilizationId);
		return new AgentBody(this, entity);
	}

	@Override
	public void start() {
		super.start();
	}

	/**
	 * when its duration is over, a cocoon inside the nest outputs a new
	 * entity; outside the nest it dies.
	 */
	@Override
	public void doDecisionAndAction() {
		super.doDecisionAndAction();
		// The countdown only drops while food is seen, so hatching waits on food nearby. At zero,
		// a cocoon on the nest level (z == -2) spawns an entity and goes the step after, food or no
		// food; anywhere else it is killed.
		if (duration == 0) {
			// based on the civilization type, a random draw decides which
			// kind of entity pops out
			if (getAgentBody().getEntity().getPosition().getZ() == -2) {
				// 30% soldier (r < 0.3), 40% worker (0.3 to 0.7), 30% nurse.
				final double r = Math.random();
				getAgentBody().influenceAddNewEntity(
						(r < 0.3) ? (this.civilizationType == CivilizationType.ANT) ? EntityType.ANT_SOLDIER
								: EntityType.TERMITES_SOLDIER
								: ((r < 0.7) ? (this.civilizationType == CivilizationType.ANT) ? EntityType.ANT_WORKER
								: EntityType.TERMITES_WORKER
								: (this.civilizationType == CivilizationType.ANT) ? EntityType.ANT_NURSE
								: EntityType.TERMITES_NURSE),
								this.civilizationId);
				duration--;
			} else {
				killMe();
			}
		} else if (duration < 0) {
			killMe();
		}
		// check if food nearby, if there is, duration--
		if (this.getPerceptionFilter().hasPerceivedObjects()) {
			final List<AgentBodyPerception> percepts = this
			.getPerceptionFilter().getPerceivedObjects();
			// At most one decrement per step, however many food items are perceived.
			boolean nearFood = false;
			for (final AgentBodyPerception per : percepts) {
				if (isMyFood(per.getEntity().getType())) {
					nearFood = true;
				}
			}
			if (nearFood == true) {
				duration--;
			}
		}
	}
}
