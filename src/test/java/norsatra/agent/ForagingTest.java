/*
 * Checks foraging: taking pieces from trees and mushrooms, carrying food and keeping it filed as
 * it moves, and pheromones that merge or fade. The twelve mushrooms that newScene lines along y
 * 2700 are far from every scene, which lies between y 600 and 1110. Food and pheromones added
 * after buildEnvironmentTree are checked to be filed in the current tree, and removed ones to be
 * gone from every node they held.
 */
package norsatra.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.LeafPiece;
import norsatra.norsaTraEnvironment.entity.Pheromone;
import norsatra.norsaTraEnvironment.entity.Tree;
import norsatra.simulation.NorsaTra;
import norsatra.util.EnvironmentGenerator;

/** Foraging and pheromones. */
class ForagingTest {

	@Test
	void workersTakePiecesFromTreesAndMushroomsAndLayFoodPheromonesOnTheWay() {
		NorsaTra kernel = Steps.newScene();
		Tree tree = new Tree(new Point3D(600, 600, 0), 20, 20);
		kernel.getEnvironment().addEntity(tree);
		EnvironmentGenerator.addMushroom(kernel, new Point3D(1200, 600, 0), 10);
		// This worker stands one unit from the tree's centre and the next one unit from the first
		// mushroom, so each can take a piece on the first step.
		Steps.place(kernel, new Worker(CivilizationType.TERMITE, 1), 601, 600, 0);
		Steps.place(kernel, new Worker(CivilizationType.ANT, 2), 1201, 600, 0);
		// The third worker is 25 units from its mushroom, so it takes nothing on the first step.
		Steps.place(kernel, new Worker(CivilizationType.ANT, 3), 1000, 1000, 0);
		EnvironmentGenerator.addMushroom(kernel, new Point3D(1000, 1025, 0), 10);
		kernel.getEnvironment().buildEnvironmentTree();

		Steps.run(kernel, 1);

		// A tree may give either a leaf or a bark piece, so the two counts are added.
		assertEquals(1, Steps.entities(kernel, EntityType.LEAF).size() + Steps.entities(kernel, EntityType.BARK).size());
		assertEquals(1, Steps.entities(kernel, EntityType.PIECE_MUSHROOM).size());
		// The third worker heads for the mushroom it sees and marks the way.
		List<Entity> pheromones = Steps.entities(kernel, EntityType.PHEROMONE_FOOD);
		assertEquals(1, pheromones.size());
		// The pheromone carries id 3, that of the third worker, and not the id of either worker
		// that took a piece.
		assertEquals(3, ((Pheromone) pheromones.get(0)).getCivilization());
	}

	@Test
	void aWorkerCarriesTheFoodItSeesAndTheFoodIsFiledWhereItGoes() {
		NorsaTra kernel = Steps.newScene();
		// The worker straddles the cut at x = 1600; the leaf lies west of it and is carried east.
		AgentBody worker = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1599, 1000, 0);
		Entity leaf = new LeafPiece(new Point3D(1597, 1000, 0));
		kernel.getEnvironment().addEntity(leaf);
		kernel.getEnvironment().buildEnvironmentTree();

		Steps.run(kernel, 1);

		assertTrue(leaf.isCarried());
		// The carried leaf sits 3 units east and 3 north of where the worker stood before the
		// step: (1599, 1000) gives (1602, 1003).
		assertEquals(1602, leaf.getPosition().getX());
		assertEquals(1003, leaf.getPosition().getY());
		assertTrue(Steps.filedWhereItLies(kernel, leaf));
		for (int i = 0; i < 10; i++) {
			Steps.run(kernel, 1);
			// For ten more steps the leaf stays on the worker's level and stays filed where it
			// lies.
			assertEquals(worker.getEntity().getPosition().getZ(), leaf.getPosition().getZ());
			assertTrue(Steps.filedWhereItLies(kernel, leaf));
		}
	}

	@Test
	void aWorkerWalksToTheFoodItSeesAndKeepsWhatItCarries() {
		NorsaTra kernel = Steps.newScene();
		AgentBody worker = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1000, 1000, 0);
		// The leaf is 12 units east: seen, but too far to take on the first step.
		Entity leaf = new LeafPiece(new Point3D(1012, 1000, 0));
		kernel.getEnvironment().addEntity(leaf);
		kernel.getEnvironment().buildEnvironmentTree();

		Steps.run(kernel, 1);
		assertFalse(leaf.isCarried());
		assertEquals(1012, leaf.getPosition().getX());

		// The run ends on the step the leaf is taken, after at most 20 steps.
		Steps.runUntil(kernel, 20, leaf::isCarried);
		assertTrue(leaf.isCarried());
		// When it takes the leaf the worker is at most 5 units from the spot where the leaf lay.
		assertTrue(worker.getEntity().getPosition().getXY().distance(new Point2d(1012, 1000)) <= 3 + 2);

		// Another piece within reach is left where it lies.
		Point3D at = new Point3D(worker.getEntity().getPosition());
		Entity other = new LeafPiece(new Point3D(at.getX() + 1, at.getY(), 0));
		kernel.getEnvironment().addEntity(other);
		// The tree is rebuilt so that the new leaf is filed and perceived on the next step.
		kernel.getEnvironment().buildEnvironmentTree();
		Steps.run(kernel, 1);
		assertFalse(other.isCarried());
		// The carried leaf is 3 units east of where the worker stood before the step, which shows
		// the worker still holds it.
		assertEquals(at.getX() + 3, leaf.getPosition().getX());
	}

	@Test
	void twoPheromonesOfOneTypeCloseTogetherMergeAndLeaveNoTrace() {
		NorsaTra kernel = Steps.newScene();
		Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1000, 1000, 0);
		// The tree lies 110 units north of the worker.
		kernel.getEnvironment().addEntity(new Tree(new Point3D(1000, 1110, 0), 20, 20));
		kernel.getEnvironment().buildEnvironmentTree();
		// The pheromone of intensity 10 is added after the tree is built, one unit off the worker
		// on each axis.
		EnvironmentGenerator.addPheromone(kernel.getEnvironment(), EntityType.PHEROMONE_FOOD, new Point3D(1001, 1001, 0), 10, 0);
		Entity old = Steps.entities(kernel, EntityType.PHEROMONE_FOOD).get(0);

		// The worker heads for the tree and lays a food pheromone where it stands.
		Steps.run(kernel, 1);

		List<Entity> pheromones = Steps.entities(kernel, EntityType.PHEROMONE_FOOD);
		assertEquals(1, pheromones.size());
		Pheromone merged = (Pheromone) pheromones.get(0);
		// The expected intensity is 9 + 150: the old pheromone's 10 after it fades by one, plus
		// the new one's 150.
		assertEquals(9 + 150, merged.getIntensity());
		// The merged pheromone lies at x 1000, the worker's x, not at the old pheromone's x of
		// 1001.
		assertEquals(1000, merged.getPosition().getX());
		assertTrue(Steps.filedWhereItLies(kernel, merged));
		// The old pheromone has been taken out of every node it was filed in.
		assertTrue(old.getNodes().stream().noneMatch(node -> node.getEntities().contains(old)));
	}

	@Test
	void aLonePheromoneFadesOneStepAtATimeAndGoes() {
		NorsaTra kernel = Steps.newScene();
		kernel.getEnvironment().buildEnvironmentTree();
		// Intensity 3 with no agent present, so the pheromone only fades.
		EnvironmentGenerator.addPheromone(kernel.getEnvironment(), EntityType.PHEROMONE_DANGER, new Point3D(500, 500, 0), 3, 0);
		Pheromone pheromone = (Pheromone) Steps.entities(kernel, EntityType.PHEROMONE_DANGER).get(0);

		Steps.run(kernel, 2);
		// Two steps take intensity 3 down to 1, one unit per step.
		assertEquals(1, pheromone.getIntensity());
		assertTrue(Steps.filedWhereItLies(kernel, pheromone));

		Steps.run(kernel, 1);
		// The third step takes it to zero; it leaves the environment and every node it was filed
		// in.
		assertTrue(Steps.entities(kernel, EntityType.PHEROMONE_DANGER).isEmpty());
		assertTrue(pheromone.getNodes().stream().noneMatch(node -> node.getEntities().contains(pheromone)));
	}
}
