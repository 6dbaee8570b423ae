/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.AbstractSituatedEnvironment;

/**
 * Runs the agents of its environment step after step until it is stopped.
 */
public class Kernel<A extends SituatedAgent<?, ?, ?, ?>, E extends AbstractSituatedEnvironment<A, ?, ?, ?, ?>, YP extends YellowPages, MTS extends MessageTransportService> {

	/**
	 * The kernel built last, held strongly.
	 */
	private static Kernel<?, ?, ?, ?> singleton;

	private final List<KernelListener> listeners = new CopyOnWriteArrayList<KernelListener>();
	private volatile E environment;
	private volatile boolean stopped = true;
	private volatile boolean underPause = false;
	private volatile long waitingDuration = 0;

	public Kernel() {
		singleton = this;
	}

	public static Kernel<?, ?, ?, ?> getSingleton() {
		return singleton;
	}

	public E getEnvironment() {
		return environment;
	}

	public void setEnvironment(E environment) {
		this.environment = environment;
	}

	/**
	 * Gives the agent its body in the environment, then starts it.
	 */
	public void addAgent(A agent) {
		environment.addAgent(agent);
		agent.start();
	}

	public void addKernelListener(KernelListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param milliseconds the pause after each step
	 */
	public void setWaitingDuration(long milliseconds) {
		this.waitingDuration = milliseconds;
	}

	/**
	 * Runs steps until stop() is called. Each step holds the environment's lock, so whoever
	 * changes the world from another thread under the same lock never meets a step half done.
	 */
	public void run() {
		stopped = false;
		for (KernelListener listener : listeners) {
			listener.kernelStarted(this);
		}
		while (!stopped) {
			if (!underPause) {
				E stepEnvironment = environment;
				synchronized (stepEnvironment) {
					stepEnvironment.runStep();
				}
				for (KernelListener listener : listeners) {
					listener.kernelRefreshAllowed(this);
				}
			}
			if (!stopped && (waitingDuration > 0 || underPause)) {
				try {
					Thread.sleep(Math.max(waitingDuration, 1));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					stopped = true;
				}
			}
		}
	}

	/**
	 * Ends run() after the step under way.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Halts the steps, or resumes them when they are halted.
	 */
	public void pause() {
		underPause = !underPause;
	}

	public boolean isUnderPause() {
		return underPause;
	}

	/**
	 * @return true before run() and after stop()
	 */
	public boolean isStopped() {
		return stopped;
	}
}
