/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.perception;

/**
 * One thing that an agent perceives.
 */
public class Perception<D> {

	private final D data;

	public Perception(D data) {
		this.data = data;
	}

	public D getData() {
		return data;
	}
}
