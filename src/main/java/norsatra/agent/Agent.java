package norsatra.agent;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * this class is a superclass from which Civilization and spider agents will be
 * inherit. Agent Behaviour in his environement here.
 * 
 * @see org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent
 * @see norsatra.agent.CivilizationEntity
 * @see norsatra.agent.Spider
 */
public class Agent
extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> {

	/** each agent has its own life duration. */
	protected double lifeDuration = Math.random() * 1200 + 1200;

	/**
	 * This base class builds no body; subclasses that need one override this.
	 */
	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		return null;
	}

	/** at each step, the life duration decreases by a random amount. */
	@Override
	protected void doDecisionAndAction() {
		// Math.random() lies in [0, 1), so the step cost averages 0.5. A starting value in [1200,
		// 2400) lasts about 2400 to 4800 steps.
		lifeDuration -= Math.random();
	}

	/**
	 * set the life duration of an agent.
	 * 
	 * @param lifeDuration
	 */
	public void setLifeDuration(int lifeDuration) {
		// The int parameter drops any fraction, though the field itself is a double.
		this.lifeDuration = lifeDuration;
	}

	/**
	 * get the life duration of an agent.
	 * 
	 * @return lifeduration
	 */
	public double getLifeDuration() {
		return lifeDuration;
	}
}
