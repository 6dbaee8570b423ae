/*
 * Checks the life cycle from queen to hatchling on scenes built with Steps. Each test places its
 * agents and extra entities first and calls buildEnvironmentTree last, so everything is filed in
 * the tree the first step reads. It then steps the kernel, often with runUntil so that a random
 * delay ends the run as soon as its outcome shows. Results are read back through the environment's
 * bodies and entities, and through Steps.filedWhereItLies for anything born or moved.
 */
package norsatra.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.LeafPiece;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.simulation.NorsaTra;

/** Queens, nurses and cocoons. */
class BirthTest {

	@Test
	void aQueenLaysACocoonOfHerCivilizationOnHerLevel() {
		NorsaTra kernel = Steps.newScene();
		// Civilization id 4 and level -3 are the values the cocoon must inherit, as the assertions
		// below check.
		Steps.place(kernel, new Queen(CivilizationType.TERMITE, 4), 1000, 1000, -3);
		kernel.getEnvironment().buildEnvironmentTree();

		// Three chances in a hundred a step: a thousand steps leave no room for luck.
		Steps.runUntil(kernel, 1000, () -> !Steps.bodies(kernel, EntityType.TERMITES_COCOON).isEmpty());

		// runUntil stops on the first step that has any termite cocoon, so a count of exactly one
		// means a single cocoon was laid on that step.
		List<AgentBody> cocoons = Steps.bodies(kernel, EntityType.TERMITES_COCOON);
		assertEquals(1, cocoons.size());
		AgentBody cocoon = cocoons.get(0);
		assertEquals(4, cocoon.getEntity().getCivilizationId());
		assertEquals(-3, cocoon.getEntity().getPosition().getZ());
		// The cocoon may lie up to 50 units from the queen's x of 1000, not only on her exact
		// spot.
		assertTrue(Math.abs(cocoon.getEntity().getPosition().getX() - 1000) <= 50);
		// A new body must be filed in the current tree where it lies, or its neighbours would not
		// perceive it.
		assertTrue(Steps.filedWhereItLies(kernel, cocoon.getEntity()));
	}

	@Test
	void aNurseBringsACocoonFromLevelMinusThreeToLevelMinusTwo() {
		NorsaTra kernel = Steps.newScene();
		// The nest is on the surface above the nurse and carries the same civilization id 2 as the
		// nurse and the cocoon.
		kernel.getEnvironment().addEntity(new Nest(CivilizationType.ANT, new Point3D(1000, 1000, 0), 2));
		AgentBody nurse = Steps.place(kernel, new Nurse(CivilizationType.ANT, 2), 1005, 1000, -3);
		// The cocoon is one unit east and one unit south of the nurse, within her reach from the
		// first step.
		AgentBody cocoon = Steps.place(kernel, new Cocoon(CivilizationType.ANT, 2), 1006, 1001, -3);
		kernel.getEnvironment().buildEnvironmentTree();

		// The run ends on the first step where the cocoon reaches -2, or after 10 steps if it
		// never does.
		Steps.runUntil(kernel, 10, () -> cocoon.getEntity().getPosition().getZ() == -2);

		assertEquals(-2, nurse.getEntity().getPosition().getZ());
		assertEquals(-2, cocoon.getEntity().getPosition().getZ());
		assertTrue(cocoon.getEntity().isCarried());
		assertTrue(Steps.filedWhereItLies(kernel, cocoon.getEntity()));
	}

	@Test
	void aNurseWhoseCocoonIsGoneGoesOn() {
		NorsaTra kernel = Steps.newScene();
		AgentBody nurse = Steps.place(kernel, new Nurse(CivilizationType.ANT, 2), 1005, 1000, -3);
		Cocoon cocoon = new Cocoon(CivilizationType.ANT, 2);
		Steps.place(kernel, cocoon, 1006, 1001, -3);
		kernel.getEnvironment().buildEnvironmentTree();
		// Two steps give the nurse time to pick up the cocoon, which the next assertion checks.
		Steps.run(kernel, 2);
		assertTrue(cocoon.getAgentBody().getEntity().isCarried());

		// As when it hatches while carried: the nurse still holds it.
		cocoon.killMe();
		Point3D before = new Point3D(nurse.getEntity().getPosition());
		Steps.run(kernel, 5);

		// The nurse must move away from where she stood when the cocoon was killed.
		assertTrue(nurse.getEntity().getPosition().getXY().distance(before.getXY()) > 0);
		// The clock steps one second at a time, so 2 + 5 steps give 7.0, and any step the kernel
		// failed to run would show here.
		assertEquals(7.0, kernel.getEnvironment().getSimulationClock().getSimulationTime());
	}

	@Test
	void aCocoonWithFoodInViewHatchesIntoAMemberOfItsCivilization() {
		NorsaTra kernel = Steps.newScene();
		// The cocoon carries id 7 and lies on level -2, and the hatchling must inherit both, as
		// checked below.
		AgentBody cocoon = Steps.place(kernel, new Cocoon(CivilizationType.ANT, 7), 1000, 1000, -2);
		// The leaf is 4 units east on the same level, so the cocoon has food in view.
		kernel.getEnvironment().addEntity(new LeafPiece(new Point3D(1004, 1000, -2)));
		kernel.getEnvironment().buildEnvironmentTree();
		// Any of the three ant roles counts as a correct hatchling.
		Set<EntityType> hatchlings = Set.of(EntityType.ANT_SOLDIER, EntityType.ANT_WORKER, EntityType.ANT_NURSE);

		// The countdown lasts 200 to 300 steps with food in view.
		Steps.runUntil(kernel, 320, () -> kernel.getEnvironment().getAllAgentBodies().size() > 1);

		// The run stops as soon as a second body exists, so the cocoon may still be present and is
		// filtered out.
		List<AgentBody> born = kernel.getEnvironment().getAllAgentBodies().stream().filter(b -> b != cocoon).toList();
		assertEquals(1, born.size());
		// On failure the message names the type that hatched.
		assertTrue(hatchlings.contains(born.get(0).getEntity().getType()), born.get(0).getEntity().getType().name());
		assertEquals(7, born.get(0).getEntity().getCivilizationId());
		assertEquals(-2, born.get(0).getEntity().getPosition().getZ());
	}

	@Test
	void aCocoonWhoseCountdownIsOverHatchesOnceAndGoesThoughItsFoodIsGone() throws Exception {
		NorsaTra kernel = Steps.newScene();
		Cocoon cocoon = new Cocoon(CivilizationType.TERMITE, 3);
		Steps.place(kernel, cocoon, 1000, 1000, -2);
		kernel.getEnvironment().buildEnvironmentTree();
		// As when the food it counted down by was taken away just before it hatched.
		Field duration = Cocoon.class.getDeclaredField("duration");
		duration.setAccessible(true);
		// The private field is set by reflection, so that the next step finds the countdown
		// already over.
		duration.setInt(cocoon, 0);

		Steps.run(kernel, 5);

		// A single body that is not the cocoon shows both that it hatched just once and that the
		// cocoon was removed.
		assertEquals(1, kernel.getEnvironment().getAllAgentBodies().size());
		assertFalse(kernel.getEnvironment().getAllAgentBodies().contains(cocoon.getAgentBody()));
	}
}
