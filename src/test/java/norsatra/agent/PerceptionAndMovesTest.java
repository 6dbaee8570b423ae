/*
 * Checks perception on a level and across levels, the limits on a steering move, influences sent
 * to a body, the acceleration-to-move conversion, and the range of levels. Most tests step one
 * kernel; one checks computeSteeringMove on a body built outside any kernel.
 */
package norsatra.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.ConstantStepTimeManager;
import org.fenvivio.tinyMAS.core.SimulationClock;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.LeafPiece;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;
import norsatra.simulation.NorsaTra;

/** Perception, moves and level changes. */
class PerceptionAndMovesTest {

	@Test
	void anAgentPerceivesWithinItsRadiusOnItsLevelAndNestsFromAnyLevel() {
		NorsaTra kernel = Steps.newScene();
		AgentBody worker = Steps.place(kernel, new Worker(CivilizationType.ANT, 0), 1000, 1000, 0);
		// Offsets from the worker: near 10 units east on its level, below 5 east one level down,
		// far 30 east on its level, and the nest 50 north on level -2.
		Entity near = new LeafPiece(new Point3D(1010, 1000, 0));
		Entity below = new LeafPiece(new Point3D(1005, 1000, -1));
		Entity far = new LeafPiece(new Point3D(1030, 1000, 0));
		Entity nestBelow = new Nest(CivilizationType.ANT, new Point3D(1000, 1050, -2), 0);
		for (Entity e : new Entity[] { near, below, far, nestBelow }) {
			kernel.getEnvironment().addEntity(e);
		}
		kernel.getEnvironment().buildEnvironmentTree();

		Set<Entity> seen = new HashSet<Entity>();
		for (AgentBodyPerception p : kernel.getEnvironment().perceive(worker.getAgent())) {
			seen.add(p.getEntity());
			Point3D at = p.getEntity().getPosition();
			// Each perception's data is the entity's offset from the worker; near gives (10, 0)
			// and the nest (0, 50).
			assertEquals(at.getX() - 1000, p.getData().x);
			assertEquals(at.getY() - 1000, p.getData().y);
		}
		// Only near and the nest are seen: far is outside the radius and below is on another
		// level, while the nest is seen from level -2 at 50 units.
		assertEquals(Set.of(near, nestBelow), seen);
	}

	@Test
	void aSteeringMoveStaysWithinTheBodysLimits() {
		NorsaTra kernel = Steps.newScene();
		AgentBody soldier = Steps.place(kernel, new Soldier(CivilizationType.TERMITE, 0), 1000, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();
		MobileEntity ent = soldier.getEntity();
		double moved = 0;
		for (int i = 0; i < 20; i++) {
			Point3D before = new Point3D(ent.getPosition());
			Steps.run(kernel, 1);
			double step = ent.getPosition().getXY().distance(before.getXY());
			// Each axis is rounded to whole units, so a step may exceed the speed by that much.
			assertTrue(step <= ent.getMaxLinearSpeed() + Math.sqrt(0.5), "step of " + step);
			assertTrue(ent.getLinearMove().length() <= ent.getMaxLinearSpeed() + 1e-6);
			assertTrue(Math.abs(ent.getCurrentAngularSpeed()) <= ent.getMaxAngularSpeed() + 1e-9);
			moved += step;
		}
		// Over 20 steps the soldier must cover more than 10 units in all, so it truly moves as
		// well as staying in bounds.
		assertTrue(moved > 10, "moved " + moved);
	}

	@Test
	void aSpidersMoveIsNotCancelledByItsOwnLaterInfluence() {
		NorsaTra kernel = Steps.newScene();
		Digger digger = new Digger();
		AgentBody body = Steps.place(kernel, digger, 1000, 1000, 0);
		kernel.getEnvironment().buildEnvironmentTree();
		// Helpless, it sends nothing of its own accord: here a move, then another influence of its own.
		digger.eatMeMode = true;
		body.influenceSteering(new Vector2d(4, 0), 0);
		// A second influence from the same body, sent after the move.
		body.influenceAddPheromone(EntityType.PHEROMONE_SPIDER_MALE, 5);

		Steps.run(kernel, 1);

		// 1000 + 4 from the steering vector: the move still takes effect after the later
		// influence.
		assertEquals(1004, body.getEntity().getPosition().getX());
	}

	@Test
	void aSteeringAccelerationCountsForTheStepsDuration() {
		// createDefaultBody(null) gives a body with no environment, so computeSteeringMove is
		// checked on its own against a clock with half-second steps.
		AgentBody body = new Digger().createDefaultBody(null);
		SimulationClock halfSecond = new SimulationClock(new ConstantStepTimeManager(500, TimeUnit.MILLISECONDS));
		// 2 a second squared for half a second, from rest: 1 a second, so half a unit in the step.
		assertEquals(0.5, body.computeSteeringMove(new Vector2d(2, 0), halfSecond).x, 1e-9);
	}

	@Test
	void aLevelChangeStaysBetweenTheSurfaceAndLevelMinusThree() {
		NorsaTra kernel = Steps.newScene();
		AgentBody top = Steps.place(kernel, new Queen(CivilizationType.ANT, 0), 1000, 1000, 0);
		AgentBody bottom = Steps.place(kernel, new Queen(CivilizationType.ANT, 0), 1100, 1000, -3);
		AgentBody middle = Steps.place(kernel, new Queen(CivilizationType.ANT, 0), 1200, 1000, -1);
		kernel.getEnvironment().buildEnvironmentTree();
		// Up from the surface would leave the range, so the top queen stays at 0.
		top.influenceChangeLevel(1);
		bottom.influenceChangeLevel(-1);
		// The test expects -2 from -1 and -5, one level down, and not a clamp of -6 to -3.
		middle.influenceChangeLevel(-5);
		Steps.run(kernel, 1);
		assertEquals(0, top.getEntity().getPosition().getZ());
		assertEquals(-3, bottom.getEntity().getPosition().getZ());
		assertEquals(-2, middle.getEntity().getPosition().getZ());
	}
}
