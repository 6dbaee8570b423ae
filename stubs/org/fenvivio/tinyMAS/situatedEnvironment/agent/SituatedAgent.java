/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.agent;

import java.util.List;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.influence.Influence;
import org.fenvivio.tinyMAS.situatedEnvironment.perception.PerceptionFilter;

/**
 * An agent that lives through a body B in an environment, perceives P and sends influences I.
 */
public abstract class SituatedAgent<B extends AbstractAgentBody<?, I>, O, P, I extends Influence> {

	private final AgentIdentifier identifier = new AgentIdentifier();
	private final PerceptionFilter<P> perceptionFilter = new PerceptionFilter<P>();
	private B agentBody;
	private Runnable remover;

	public abstract B createDefaultBody(SituatedEnvironment<? extends SituatedAgent<B, O, P, I>, B, O, P, I> in);

	/**
	 * Called once the agent has its body.
	 */
	public void start() {
	}

	/**
	 * The agent's turn, once it has perceived.
	 */
	protected abstract void doDecisionAndAction();

	public AgentIdentifier getAgentIdentifier() {
		return identifier;
	}

	public B getAgentBody() {
		return agentBody;
	}

	public PerceptionFilter<P> getPerceptionFilter() {
		return perceptionFilter;
	}

	/**
	 * Removes the agent and its body from the environment; a second call does nothing.
	 */
	public void killMe() {
		Runnable toRun = remover;
		remover = null;
		if (toRun != null) {
			toRun.run();
		}
	}

	/**
	 * Called by the environment that takes the agent in.
	 *
	 * @param body the agent's body
	 * @param remover what takes the agent out again
	 */
	public void attach(B body, Runnable remover) {
		this.agentBody = body;
		this.remover = remover;
	}

	/**
	 * Called by the environment for the agent's turn.
	 */
	public void live(List<P> percepts) {
		perceptionFilter.setPerceivedObjects(percepts);
		doDecisionAndAction();
	}
}
