/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.environment;

import java.util.Collection;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.core.SimulationClock;

/**
 * An environment in which agents A have bodies B, perceive P and send influences I.
 */
public interface SituatedEnvironment<A, B, O, P, I> {

	SimulationClock getSimulationClock();

	B getAgentBody(AgentIdentifier agent);

	Collection<B> getAllAgentBodies();

	P[] perceive(AgentIdentifier agent);
}
