/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

import java.util.concurrent.TimeUnit;

/**
 * Every step lasts the same simulated time.
 */
public class ConstantStepTimeManager implements TimeManager {

	private final double stepDuration;

	public ConstantStepTimeManager(long step, TimeUnit unit) {
		this.stepDuration = unit.toNanos(step) / 1e9;
	}

	@Override
	public double getSimulationStepDuration() {
		return stepDuration;
	}
}
