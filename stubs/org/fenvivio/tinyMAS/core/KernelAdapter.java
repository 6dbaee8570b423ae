/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * A listener that does nothing, to override in part.
 */
public class KernelAdapter implements KernelListener {

	@Override
	public void kernelStarted(Kernel<?, ?, ?, ?> kernel) {
	}

	@Override
	public void kernelRefreshAllowed(Kernel<?, ?, ?, ?> kernel) {
	}
}
