/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * Told by a kernel when it starts and after each step.
 */
public interface KernelListener {

	void kernelStarted(Kernel<?, ?, ?, ?> kernel);

	/**
	 * A step has ended: the world may be drawn again.
	 */
	void kernelRefreshAllowed(Kernel<?, ?, ?, ?> kernel);
}
