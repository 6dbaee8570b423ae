/*
 * Checks combat outcomes on hand-built scenes after one or two steps: a soldier's hit on an enemy,
 * removal of a dead creature along with the corpse it leaves, and a worker running from a spider.
 * Positions are a few units apart, so each pair is within reach from the first step.
 */
package norsatra.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.simulation.NorsaTra;

/** Attacks, deaths and flight. */
class FightingTest {

	@Test
	void aSoldierBesideAnEnemyLowersItsHealth() {
		NorsaTra kernel = Steps.newScene();
		Steps.place(kernel, new Soldier(CivilizationType.ANT, 0), 1000, 1000, 0);
		// The enemy stands 2 units east of the soldier and the friend 2 units west, both at the
		// same distance.
		AgentBody enemy = Steps.place(kernel, new Worker(CivilizationType.TERMITE, 1), 1002, 1000, 0);
		AgentBody friend = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 998, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();

		Steps.run(kernel, 1);

		// Exactly one hit: the enemy's health is a termite worker's starting health minus one ant
		// soldier's strength.
		assertEquals(EntityType.TERMITES_WORKER.getHealth() - EntityType.ANT_SOLDIER.getStrength(), enemy.getEntity().getHealth());
		// A worker of the soldier's own civilization keeps its full health.
		assertEquals(EntityType.ANT_WORKER.getHealth(), friend.getEntity().getHealth());
	}

	@Test
	void aDeadGrownCreatureIsRemovedAndLeavesACorpseThatOthersSee() {
		NorsaTra kernel = Steps.newScene();
		// The spider has its turn first, so it finds the corpse only on the next step.
		AgentBody spider = Steps.place(kernel, new Digger(), 1005, 1000, 0);
		AgentBody dying = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1000, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();
		// The health drops to zero before the first step.
		dying.getEntity().decreaseHealth(dying.getEntity().getHealth());

		Steps.run(kernel, 1);

		// The dead body leaves the environment within that single step.
		assertFalse(kernel.getEnvironment().getAllAgentBodies().contains(dying));
		List<Entity> corpses = Steps.entities(kernel, EntityType.CORPSE);
		assertEquals(1, corpses.size());
		// The corpse lies at the dead worker's x of 1000.
		assertEquals(1000, corpses.get(0).getPosition().getX());
		assertTrue(Steps.filedWhereItLies(kernel, corpses.get(0)));
		// The dead entity no longer holds any quad tree nodes.
		assertTrue(dying.getEntity().getNodes().isEmpty());
		// The spider beside it eats it.
		Steps.run(kernel, 1);
		assertTrue(Steps.entities(kernel, EntityType.CORPSE).isEmpty());
		// Eating the corpse leaves the spider among the environment's bodies.
		assertTrue(kernel.getEnvironment().getAllAgentBodies().contains(spider));
	}

	@Test
	void aWorkerFleesASpider() {
		NorsaTra kernel = Steps.newScene();
		// Facing east, toward the spider: left alone it would walk into it.
		AgentBody worker = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1000, 1000, 0);
		// The weaver is 12 units east of the worker, on the same level.
		Steps.place(kernel, new Weaver(), 1012, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();

		Steps.run(kernel, 1);

		// After one step the worker is west of where it started, having gone the opposite way from
		// the spider.
		assertTrue(worker.getEntity().getPosition().getX() < 1000, "x " + worker.getEntity().getPosition().getX());
		// The flight also leaves a single danger pheromone.
		assertEquals(1, Steps.entities(kernel, EntityType.PHEROMONE_DANGER).size());
	}
}
