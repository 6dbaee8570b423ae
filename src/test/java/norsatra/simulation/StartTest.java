/*
 * Fills a new kernel with EnvironmentGenerator and records every agent body's position. It runs
 * five simulated seconds, then checks that the kernel stopped again and more than half of the
 * bodies are at a new x or y.
 */
package norsatra.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.util.EnvironmentGenerator;

class StartTest {

	@Test
	void theWorldThatStartFillsRunsAndItsAgentsMove() {
		NorsaTra kernel = Steps.newKernel();
		EnvironmentGenerator.generateEnvironment(kernel, 2, 40, 20);
		assertTrue(kernel.isStopped());
		Map<AgentBody, Point3D> before = new HashMap<AgentBody, Point3D>();
		for (AgentBody body : kernel.getEnvironment().getAllAgentBodies()) {
			before.put(body, new Point3D(body.getEntity().getPosition()));
		}
		// 2 civilizations of 40 agents plus 20 spiders make 100 bodies, so at least 51 must move
		// below.
		assertEquals(2 * 40 + 20, before.size());

		Steps.run(kernel, 5);

		assertTrue(kernel.isStopped());
		assertEquals(5.0, kernel.getEnvironment().getSimulationClock().getSimulationTime());
		long moved = before.entrySet().stream().filter(e -> {
			Point3D now = e.getKey().getEntity().getPosition();
			// Only x and y are compared; a change of z alone does not count as moving.
			return now.getX() != e.getValue().getX() || now.getY() != e.getValue().getY();
		}).count();
		// Workers, soldiers, nurses and spiders wander from the first step; queens stay put.
		assertTrue(moved > before.size() / 2, moved + " of " + before.size() + " moved");
	}
}
