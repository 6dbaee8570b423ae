/*
 * Builds the fixed scenario on a new kernel and checks it replaced the empty environment. It then
 * counts nests, queens, spiders and food. Finally it runs one step and checks that every agent
 * body is filed in the current quad tree.
 */
package norsatra.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.entity.EntityType;

/** The fixed scenario. */
class GenerateEnvironmentTest {

	@Test
	void fillsAFreshEnvironmentAndFilesEveryAgentInTheCurrentTree() {
		NorsaTra kernel = Steps.newKernel();
		Environment empty = kernel.getEnvironment();

		NorsaTra.generateEnvironment(kernel);

		assertNotSame(empty, kernel.getEnvironment());
		// Five civilizations of its own and six generated ones.
		assertEquals(11, Steps.entities(kernel, EntityType.ANT_NEST).size() + Steps.entities(kernel, EntityType.TERMITE_NEST).size());
		// Each of the 11 civilizations has exactly one queen, matching the 11 nests.
		assertEquals(11, Steps.bodies(kernel, EntityType.ANT_QUEEN).size() + Steps.bodies(kernel, EntityType.TERMITES_QUEEN).size());
		assertEquals(150, Steps.bodies(kernel, EntityType.SPIDER_DIGGER).size());
		assertEquals(150, Steps.bodies(kernel, EntityType.SPIDER_WEAVER).size());
		assertEquals(15, Steps.entities(kernel, EntityType.TREE).size());
		assertEquals(60, Steps.entities(kernel, EntityType.MUSHROOM).size());

		// The filing check is made after one step of running, not only on the freshly generated
		// world.
		Steps.run(kernel, 1);

		// Agents of nests near the edge may stand outside the world, filed in its border cells.
		for (AgentBody body : kernel.getEnvironment().getAllAgentBodies()) {
			assertTrue(Steps.filedInCurrentTree(kernel, body.getEntity()), body.getEntity().getType().name());
		}
	}
}
