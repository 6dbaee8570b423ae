package norsatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.fenvivio.tinyMAS.core.ConstantStepTimeManager;
import org.fenvivio.tinyMAS.core.Kernel;
import org.fenvivio.tinyMAS.core.KernelAdapter;

import norsatra.agent.Agent;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Bounds;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.quadTree.QuadTreeNode;
import norsatra.simulation.NorsaTra;
import norsatra.util.EnvironmentGenerator;

/**
 * Test helper: kernels and small scenes as the program builds them, run step by step on the
 * caller's thread.
 */
public class Steps {

	/**
	 * A kernel with an empty world, as NorsaTra.main builds it.
	 */
	public static NorsaTra newKernel() {
		NorsaTra kernel = new NorsaTra();
		kernel.setEnvironment(new Environment(new ConstantStepTimeManager(1, TimeUnit.SECONDS),
				NorsaTra.WORLD_SIZE_X, NorsaTra.WORLD_SIZE_Y));
		return kernel;
	}

	/**
	 * An empty world but for a row of mushrooms along its southern edge, enough for the quad tree
	 * to split its root; the scene goes in the north, then buildEnvironmentTree.
	 */
	public static NorsaTra newScene() {
		NorsaTra kernel = newKernel();
		for (int i = 0; i < 12; i++) {
			EnvironmentGenerator.addMushroom(kernel, new Point3D(200 + 250 * i, 2700, 0), 10);
		}
		return kernel;
	}

	/**
	 * Adds the agent to the kernel and sets its body where the generator would.
	 */
	public static AgentBody place(NorsaTra kernel, Agent agent, int x, int y, int z) {
		kernel.addAgent(agent);
		AgentBody body = agent.getAgentBody();
		body.getEntity().setPosition(new Point3D(x, y, z));
		return body;
	}

	/**
	 * Runs the kernel until the condition holds after a step, for at most maxSteps.
	 *
	 * @return the number of steps run
	 */
	public static int runUntil(NorsaTra kernel, int maxSteps, BooleanSupplier done) {
		final int[] steps = { 0 };
		final boolean[] over = { false };
		kernel.addKernelListener(new KernelAdapter() {
			@Override
			public void kernelRefreshAllowed(Kernel<?, ?, ?, ?> aKernel) {
				if (!over[0] && (++steps[0] >= maxSteps || done.getAsBoolean())) {
					over[0] = true;
					aKernel.stop();
				}
			}
		});
		kernel.run();
		return steps[0];
	}

	public static void run(NorsaTra kernel, int steps) {
		runUntil(kernel, steps, () -> false);
	}

	public static List<Entity> entities(NorsaTra kernel, EntityType type) {
		List<Entity> found = new ArrayList<Entity>();
		for (Entity e : kernel.getEnvironment().getEntities()) {
			if (e.getType() == type) {
				found.add(e);
			}
		}
		return found;
	}

	public static List<AgentBody> bodies(NorsaTra kernel, EntityType type) {
		List<AgentBody> found = new ArrayList<AgentBody>();
		for (AgentBody body : kernel.getEnvironment().getAllAgentBodies()) {
			if (body.getEntity().getType() == type) {
				found.add(body);
			}
		}
		return found;
	}

	/**
	 * Whether the entity is filed in leaves of the environment's current tree that hold it.
	 */
	public static boolean filedInCurrentTree(NorsaTra kernel, Entity e) {
		QuadTreeNode root = kernel.getEnvironment().getQuadTree().getRootNode();
		for (QuadTreeNode node : e.getNodes()) {
			QuadTreeNode top = node;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			if (top != root || node.hasChildren() || !node.getEntities().contains(e)) {
				return false;
			}
		}
		return !e.getNodes().isEmpty();
	}

	/**
	 * Whether the entity is filed in the current tree, in leaves that reach where it lies, so
	 * that its neighbours perceive it.
	 */
	public static boolean filedWhereItLies(NorsaTra kernel, Entity e) {
		return filedInCurrentTree(kernel, e) && e.getNodes().stream().allMatch(node -> touches(node.getBounds(), e.getBounds()));
	}

	/**
	 * Closed ranges: an entity that reaches a cut is filed on both sides of it.
	 */
	private static boolean touches(Bounds node, Bounds e) {
		return node.getMinX() <= e.getMaxX() && e.getMinX() <= node.getMaxX()
				&& node.getMinY() <= e.getMaxY() && e.getMinY() <= node.getMaxY();
	}
}
