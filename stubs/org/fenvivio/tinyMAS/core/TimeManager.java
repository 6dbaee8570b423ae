/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * Tells how much simulated time one step of the kernel lasts.
 */
public interface TimeManager {

	/**
	 * @return the duration of one step, in seconds
	 */
	double getSimulationStepDuration();
}
