/*
 * Checks spider behaviour over long random delays: a digger hiding, a weaver's web trapping an
 * ant, a mother leaving her own egg alone, and eggs hatching by kind. Waits use runUntil or a
 * fixed number of steps a little above the largest delay the comments give, so a slow draw still
 * completes.
 */
package norsatra.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.simulation.NorsaTra;
import norsatra.util.EnvironmentGenerator;

/** Diggers, weavers and eggs. */
class SpiderTest {

	@Test
	void aDiggerHidesAfterItsDelay() {
		NorsaTra kernel = Steps.newScene();
		AgentBody digger = Steps.place(kernel, new Digger(), 1000, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();

		// The delay is 100 to 499 steps.
		int steps = Steps.runUntil(kernel, 510, () -> digger.getEntity().getPosition().getZ() == 1);

		// Level 1 is the hidden spider on the surface.
		assertEquals(1, digger.getEntity().getPosition().getZ());
		// runUntil returns the number of steps run, so this checks the lower end of the delay.
		assertTrue(steps >= 100, "hid after " + steps);
	}

	@Test
	void aWeaversWebTrapsAnAntOnTheSurfaceAndTheWeaverKillsIt() {
		NorsaTra kernel = Steps.newScene();
		Steps.place(kernel, new Weaver(), 1000, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();

		// The web comes after 100 to 499 steps.
		Steps.runUntil(kernel, 510, () -> !Steps.entities(kernel, EntityType.SPIDER_WEB).isEmpty());
		assertEquals(1, Steps.entities(kernel, EntityType.SPIDER_WEB).size());
		Entity web = Steps.entities(kernel, EntityType.SPIDER_WEB).get(0);
		// The ant is placed exactly on the web.
		EnvironmentGenerator.addAnt(kernel, web.getPosition(), EntityType.ANT_WORKER, 0);
		AgentBody ant = Steps.bodies(kernel, EntityType.ANT_WORKER).get(0);

		Steps.run(kernel, 1);
		assertTrue(ant.getEntity().isBlocked());
		// The trapped ant is left with 1 health after the first step.
		assertEquals(1, ant.getEntity().getHealth());
		// Trapping the ant uses up the web.
		assertTrue(Steps.entities(kernel, EntityType.SPIDER_WEB).isEmpty());

		// The weaver is given up to 5 more steps to kill the trapped ant.
		Steps.runUntil(kernel, 5, () -> !kernel.getEnvironment().getAllAgentBodies().contains(ant));
		assertFalse(kernel.getEnvironment().getAllAgentBodies().contains(ant));
	}

	@Test
	void aMotherLeavesHerOwnEggAlone() {
		// The same scene is run once for each kind of spider.
		for (Spider mother : new Spider[] { new Digger(), new Weaver() }) {
			NorsaTra kernel = Steps.newScene();
			Steps.place(kernel, mother, 1000, 1000, 0);
			AgentBody egg = Steps.place(kernel, new SpiderEgg(EntityType.SPIDER_DIGGER), 1000, 1000, 0);
			kernel.getEnvironment().buildEnvironmentTree();
			// As just after she laid it where she stands.
			mother.isFemale = true;
			mother.isNewBorn = false;
			// The egg position is her own spot, where the egg was placed.
			mother.eggsPosition = new Point2d(1000, 1000);

			Steps.run(kernel, 3);

			// After three steps the egg keeps its full health; on failure the message names the
			// mother's class.
			assertEquals(EntityType.SPIDER_EGG.getHealth(), egg.getEntity().getHealth(), mother.getClass().getSimpleName());
		}
	}

	@Test
	void spiderEggsHatchIntoSpidersOfTheirKind() {
		NorsaTra kernel = Steps.newScene();
		// Each egg gives 0 to 5 spiders: eight of each kind leave no room for luck.
		List<AgentBody> eggs = new ArrayList<AgentBody>();
		for (int i = 0; i < 8; i++) {
			// Eggs are 60 units apart in two rows: diggers at y 200 and weavers at y 1200.
			eggs.add(Steps.place(kernel, new SpiderEgg(EntityType.SPIDER_DIGGER), 200 + 60 * i, 200, 0));
			eggs.add(Steps.place(kernel, new SpiderEgg(EntityType.SPIDER_WEAVER), 200 + 60 * i, 1200, 0));
		}
		kernel.getEnvironment().buildEnvironmentTree();

		// They hatch after 80 to 119 steps, and the eggs go the step after.
		Steps.run(kernel, 121);

		assertTrue(eggs.stream().noneMatch(kernel.getEnvironment().getAllAgentBodies()::contains));
		assertFalse(Steps.bodies(kernel, EntityType.SPIDER_DIGGER).isEmpty());
		assertFalse(Steps.bodies(kernel, EntityType.SPIDER_WEAVER).isEmpty());
		for (AgentBody body : kernel.getEnvironment().getAllAgentBodies()) {
			if (body.getEntity().getType() != EntityType.SPIDER_EGG) {
				int y = body.getEntity().getPosition().getY();
				// y 700 lies midway between the rows, so each hatchling is expected on its egg
				// row's side: a y of 200 means a digger and 1200 a weaver.
				assertEquals((y < 700) ? EntityType.SPIDER_DIGGER : EntityType.SPIDER_WEAVER, body.getEntity().getType());
			}
		}
	}
}
