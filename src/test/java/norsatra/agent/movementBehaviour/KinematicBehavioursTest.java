/*
 * Checks the kinematic behaviours directly, with no kernel: each run gets a position, an
 * orientation, speeds and limits, and returns an output whose linear and angular parts are
 * compared with worked values, or null when no change is needed.
 */
package norsatra.agent.movementBehaviour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.junit.jupiter.api.Test;

import norsatra.agent.movementBehaviour.kinematic.KinematicAlignBehaviour;
import norsatra.agent.movementBehaviour.kinematic.KinematicBehaviourOutput;
import norsatra.agent.movementBehaviour.kinematic.KinematicEvadeBehaviour;
import norsatra.agent.movementBehaviour.kinematic.KinematicFaceBehaviour;
import norsatra.agent.movementBehaviour.kinematic.KinematicWanderBehaviour;

class KinematicBehavioursTest {

	/**
	 * Tolerance for comparing computed doubles.
	 */
	private static final double EPS = 1e-9;
	/**
	 * Unit vector along +x, used as the current orientation.
	 */
	private static final Vector2d EAST = new Vector2d(1, 0);

	@Test
	void evadeRunsAwayFromThePointAtTheMaximumSpeed() {
		// (6, 8) is 10 away, so the flight direction is (-0.6, -0.8) and at speed 5 it becomes
		// (-3, -4).
		KinematicBehaviourOutput out = new KinematicEvadeBehaviour().run(new Point2d(0, 0), 0, 5, new Point2d(6, 8));
		assertEquals(-3, out.getLinear().x, EPS);
		assertEquals(-4, out.getLinear().y, EPS);
		assertFalse(out.isAccelerationBehaviourOutput());
		// On the point itself there is no direction, so the linear output has zero length.
		assertEquals(0, new KinematicEvadeBehaviour().run(new Point2d(6, 8), 0, 5, new Point2d(6, 8)).getLinear().length());
	}

	@Test
	void alignCoversTheAngleOverTheTimeToTargetOrGivesNullWhenAligned() {
		KinematicAlignBehaviour align = new KinematicAlignBehaviour(0.1, 2);
		KinematicBehaviourOutput out = align.run(EAST, 0, 3, new Vector2d(0, -1));
		// From east to (0, -1) is -pi/2; with 2 as the second argument the result is -pi/4.
		assertEquals(-Math.PI / 4, out.getAngular(), EPS);
		assertEquals(0, out.getLinear().length(), EPS);
		// (0, 5) gives +pi/4: only the direction counts, not the length.
		assertEquals(Math.PI / 4, align.run(EAST, 0, 3, new Vector2d(0, 5)).getAngular(), EPS);
		// An angle of 0.05 is under the first argument of 0.1, so the result is null.
		assertNull(align.run(EAST, 0, 3, new Vector2d(Math.cos(0.05), Math.sin(0.05))));
	}

	@Test
	void faceTurnsTowardAFarTargetAndGivesNullWhenClose() {
		KinematicFaceBehaviour face = new KinematicFaceBehaviour(-3, new KinematicAlignBehaviour(0.1, 2));
		Point2d position = new Point2d(10, 10);
		// The target is 10 units north: +pi/2, turned through the align behaviour to pi/4.
		assertEquals(Math.PI / 4, face.run(position, EAST, 0, 3, new Point2d(10, 20)).getAngular(), EPS);
		// Two units away counts as close, so the result is null.
		assertNull(face.run(position, EAST, 0, 3, new Point2d(10, 12)));
		// A target straight east needs no turn, so the result is null.
		assertNull(face.run(position, EAST, 0, 3, new Point2d(20, 10)));
	}

	@Test
	void wanderGoesAlongTheOrientationAtTheMaximumAndTurnsWithinTheLimit() {
		KinematicWanderBehaviour wander = new KinematicWanderBehaviour();
		for (int i = 0; i < 100; i++) {
			// An orientation of (0, 4) that is not a unit vector still gives a speed of exactly 2
			// along +y.
			KinematicBehaviourOutput out = wander.run(new Point2d(), new Vector2d(0, 4), 0, 2, 0, 0.5);
			assertEquals(0, out.getLinear().x, EPS);
			assertEquals(2, out.getLinear().y, EPS);
			// The angular output never exceeds the limit of 0.5 in either direction over 100
			// random runs.
			assertTrue(Math.abs(out.getAngular()) <= 0.5);
		}
		// A zero orientation falls back to the x axis.
		KinematicBehaviourOutput still = wander.run(new Point2d(), new Vector2d(), 0, 2, 0, 0.5);
		assertEquals(2, still.getLinear().x, EPS);
		assertEquals(0, still.getLinear().y, EPS);
	}
}
