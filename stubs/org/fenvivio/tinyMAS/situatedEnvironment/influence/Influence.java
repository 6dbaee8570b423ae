/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

/**
 * What an agent asks of its environment; the environment decides what comes of it.
 */
public class Influence {

	private final AgentIdentifier emitter;

	public Influence(AgentIdentifier emitter) {
		this.emitter = emitter;
	}

	public AgentIdentifier getEmitter() {
		return emitter;
	}
}
