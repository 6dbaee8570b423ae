package norsatra;

import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import org.fenvivio.tinyMAS.core.ConstantStepTimeManager;
import org.fenvivio.tinyMAS.core.Kernel;
import org.fenvivio.tinyMAS.core.KernelAdapter;

import norsatra.norsaTraEnvironment.Environment;
import norsatra.simulation.NorsaTra;

/**
 * Test helper: a kernel with an empty world as NorsaTra.main builds it, run for a number of
 * steps on the caller's thread.
 */
public class Steps {

	public static NorsaTra newKernel() {
		NorsaTra kernel = new NorsaTra();
		kernel.setEnvironment(new Environment(new ConstantStepTimeManager(1, TimeUnit.SECONDS),
				NorsaTra.WORLD_SIZE_X, NorsaTra.WORLD_SIZE_Y));
		return kernel;
	}

	/**
	 * Runs the kernel for the given steps; afterStep is told the number of each step once it ends.
	 */
	public static void run(NorsaTra kernel, int steps, IntConsumer afterStep) {
		final int[] done = { 0 };
		kernel.addKernelListener(new KernelAdapter() {
			@Override
			public void kernelRefreshAllowed(Kernel<?, ?, ?, ?> aKernel) {
				done[0]++;
				afterStep.accept(done[0]);
				if (done[0] >= steps) {
					aKernel.stop();
				}
			}
		});
		kernel.run();
	}

	public static void run(NorsaTra kernel, int steps) {
		run(kernel, steps, step -> { });
	}
}
