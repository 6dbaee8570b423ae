/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.body;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.core.SimulationClock;
import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.influence.Influence;

/**
 * The body of an agent in its environment: it carries the agent's influences to the environment
 * and computes the moves that the environment applies.
 */
public abstract class AbstractAgentBody<P, I extends Influence> {

	private final AgentIdentifier agent;
	private List<I> influences = new ArrayList<I>();

	public AbstractAgentBody(SituatedAgent<?, ?, ?, ?> agent) {
		this.agent = agent.getAgentIdentifier();
	}

	/**
	 * @return the identifier of the agent that owns this body
	 */
	public AgentIdentifier getAgent() {
		return agent;
	}

	/**
	 * Sends an influence, applied at the end of the step.
	 */
	public void influence(I influence) {
		influences.add(influence);
	}

	/**
	 * @return the influences sent since the last call, which the body forgets
	 */
	public List<I> consumeInfluences() {
		List<I> sent = influences;
		influences = new ArrayList<I>();
		return sent;
	}

	public abstract Vector2d computeSteeringMove(Vector2d linearAcceleration, SimulationClock clock);

	public abstract double computeSteeringRotation(double angularAcceleration, SimulationClock clock);

	public abstract Vector2d computeKinematicMove(Vector2d linearSpeed, SimulationClock clock);

	public abstract double computeKinematicRotation(double angularSpeed, SimulationClock clock);
}
