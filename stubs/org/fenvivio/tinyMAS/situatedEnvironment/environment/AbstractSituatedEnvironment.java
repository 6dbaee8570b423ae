/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.core.SimulationClock;
import org.fenvivio.tinyMAS.core.TimeManager;
import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody;
import org.fenvivio.tinyMAS.situatedEnvironment.influence.Influence;

/**
 * Holds the agents and their bodies, and runs their steps: every agent perceives and decides,
 * then the environment applies all the influences sent in the step.
 */
public abstract class AbstractSituatedEnvironment<A extends SituatedAgent<B, O, P, I>, B extends AbstractAgentBody<?, I>, O, P, I extends Influence>
		implements SituatedEnvironment<A, B, O, P, I> {

	private final SimulationClock clock;
	private final Set<A> agents = new LinkedHashSet<A>();
	/**
	 * Safe to copy from another thread while a step runs.
	 */
	private final Map<AgentIdentifier, B> bodies = new ConcurrentHashMap<AgentIdentifier, B>();

	public AbstractSituatedEnvironment(TimeManager timeManager) {
		this.clock = new SimulationClock(timeManager);
	}

	@Override
	public SimulationClock getSimulationClock() {
		return clock;
	}

	@Override
	public B getAgentBody(AgentIdentifier agent) {
		return bodies.get(agent);
	}

	@Override
	public Collection<B> getAllAgentBodies() {
		return Collections.unmodifiableCollection(bodies.values());
	}

	/**
	 * Creates the agent's body and registers it.
	 */
	public void addAgent(A agent) {
		B body = agent.createDefaultBody(this);
		agent.attach(body, () -> removeAgent(agent));
		agents.add(agent);
		bodies.put(body.getAgent(), body);
		onAgentBodyAdded(body);
	}

	private void removeAgent(A agent) {
		agents.remove(agent);
		B body = bodies.remove(agent.getAgentIdentifier());
		if (body != null) {
			onAgentBodyRemoved(body);
		}
	}

	/**
	 * One step: each live agent perceives and decides, in the order they were added; then the
	 * influences of the agents still alive are applied and the clock advances. Agents added or
	 * killed meanwhile take effect from the next step.
	 */
	public void runStep() {
		for (A agent : new ArrayList<A>(agents)) {
			if (agents.contains(agent)) {
				agent.live(Arrays.asList(perceive(agent.getAgentIdentifier())));
			}
		}
		List<I> influences = new ArrayList<I>();
		for (A agent : agents) {
			influences.addAll(agent.getAgentBody().consumeInfluences());
		}
		applyInfluences(influences);
		clock.advance();
	}

	protected abstract boolean applyInfluences(Collection<I> influences);

	protected abstract void onAgentBodyAdded(B agentBody);

	protected abstract void onAgentBodyRemoved(B agentBody);
}
