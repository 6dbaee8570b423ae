package norsatra.agent;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * this class is the superclass of every entity belonging to a civilization
 * (ants or termites).
 * 
 * @see Agent
 */
public class CivilizationEntity
extends Agent {

	/** specify the type of this civilization entity */
	protected final CivilizationType civilizationType;

	/**
	 * Shared by every civilization entity. Ids are handed out only through getNextCivilizationId.
	 */
	private static int nextCivId = 0;
	/**
	 * specify the civilization that this civilization entity belong to.
	 */
	protected final int civilizationId;

	/**
	 * create an agent representing a civilization entity.
	 * 
	 * @param type
	 * @param civilizationId
	 */
	public CivilizationEntity(CivilizationType type, int civilizationId) {
		this.civilizationType = type;
		// The id is supplied by the caller, not drawn here, so many entities can share one
		// civilization.
		this.civilizationId = civilizationId;
	}

	/** no default body for a generic civilization entity. */
	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		return null;
	}

	/** performs one decision step. */
	@Override
	public void doDecisionAndAction() {
		super.doDecisionAndAction();
	}

	public int getCivilizationId() {
		return civilizationId;
	}


	/** create the next id. */
	public static int getNextCivilizationId() {
		// Post-increment: the first call returns 0, the next 1, and ids are never reused.
		return nextCivId++;
	}

	/**
	 * 
	 * @param type
	 * @return whether the given type is food for this civilization
	 */
	protected boolean isMyFood(EntityType type) {
		// Termites eat only wood (tree, leaf, bark). Every other civilization type gets the wider
		// diet below.
		if (this.civilizationType == CivilizationType.TERMITE) {
			if ((type == EntityType.TREE)
					|| (type == EntityType.LEAF)
					|| (type == EntityType.BARK)) {
				return true;
			}
		} else {
			if ((type == EntityType.TREE)
					|| (type == EntityType.LEAF)
					|| (type == EntityType.BARK)
					|| (type == EntityType.MUSHROOM)
					|| (type == EntityType.PIECE_MUSHROOM)
					|| (type == EntityType.CORPSE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param type
	 * @return is Transportable Food
	 */
	protected boolean isTransportableFood(EntityType type) {
		// Whole trees and mushrooms are edible but cannot be carried; only their pieces and
		// corpses can.
		if ((type == EntityType.LEAF)
				|| (type == EntityType.BARK)
				|| (type == EntityType.PIECE_MUSHROOM)
				|| (type == EntityType.CORPSE)) {
			return true;
		}
		return false;
	}
}
