/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.perception;

import java.util.Collections;
import java.util.List;

/**
 * What an agent perceived at the start of its turn.
 */
public class PerceptionFilter<P> {

	private List<P> perceivedObjects = Collections.emptyList();

	public boolean hasPerceivedObjects() {
		return !perceivedObjects.isEmpty();
	}

	public List<P> getPerceivedObjects() {
		return perceivedObjects;
	}

	/**
	 * Called by the environment before each turn of the agent.
	 */
	public void setPerceivedObjects(List<P> perceivedObjects) {
		this.perceivedObjects = perceivedObjects;
	}
}
