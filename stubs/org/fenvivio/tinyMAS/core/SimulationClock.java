/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * The simulated time of an environment, which advances one step at a time.
 */
public class SimulationClock {

	private final TimeManager timeManager;
	private double simulationTime = 0;

	public SimulationClock(TimeManager timeManager) {
		this.timeManager = timeManager;
	}

	/**
	 * @return the duration of one step, in seconds
	 */
	public double getSimulationStepDuration() {
		return timeManager.getSimulationStepDuration();
	}

	/**
	 * @return the amount per second turned into the amount for one step
	 */
	public double perTimeUnit(double amount) {
		return amount * getSimulationStepDuration();
	}

	/**
	 * @return the simulated time since the start, in seconds
	 */
	public double getSimulationTime() {
		return simulationTime;
	}

	/**
	 * Moves the clock one step on.
	 */
	public void advance() {
		simulationTime += getSimulationStepDuration();
	}
}
