/*
 * Checks the steering behaviours one call at a time: seek and evade give a linear acceleration,
 * align and face give an angular one, and wander gives both. Each case feeds fixed positions and
 * orientations and compares the output, within EPS, against values worked out by hand. Align's
 * three bands, set by its two constructor angles, are covered with the body spinning either way.
 */
package norsatra.agent.movementBehaviour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.junit.jupiter.api.Test;

import norsatra.agent.movementBehaviour.steering.SteeringAlignBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringBehaviourOutput;
import norsatra.agent.movementBehaviour.steering.SteeringEvadeBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringFaceBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringSeekBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringWanderBehaviour;

class SteeringBehavioursTest {

	private static final double EPS = 1e-9;
	/**
	 * Orientations are unit vectors with y growing upward, so turning from EAST to SOUTH gives a
	 * clockwise, negative angular output.
	 */
	private static final Vector2d EAST = new Vector2d(1, 0);
	private static final Vector2d SOUTH = new Vector2d(0, -1);

	private static void assertLinear(double x, double y, BehaviourOutput output) {
		assertEquals(x, output.getLinear().x, EPS);
		assertEquals(y, output.getLinear().y, EPS);
	}

	@Test
	void seekHeadsToTheTargetAtTheMaximum() {
		// Target minus position is (3, 4), of length 5; scaled to length 2 it becomes (1.2, 1.6).
		SteeringBehaviourOutput out = new SteeringSeekBehaviour().run(new Point2d(1, 1), 0, 2, new Point2d(4, 5));
		assertLinear(1.2, 1.6, out);
		assertTrue(out.isAccelerationBehaviourOutput());
	}

	@Test
	void evadeHeadsAwayFromThePointAtTheMaximum() {
		SteeringBehaviourOutput out = new SteeringEvadeBehaviour().run(new Point2d(1, 1), 0, 2, new Point2d(4, 5));
		assertLinear(-1.2, -1.6, out);
		// On the point itself there is no way away: no move rather than a NaN that would freeze
		// the body for good.
		assertLinear(0, 0, new SteeringEvadeBehaviour().run(new Point2d(4, 5), 0, 2, new Point2d(4, 5)));
	}

	@Test
	void alignFromRestTurnsTowardTheTargetWithinTheMaximum() {
		SteeringAlignBehaviour align = new SteeringAlignBehaviour(0.1, Math.PI / 4);
		// SOUTH lies a quarter turn clockwise, beyond π/4, so the output is the full maximum of 1
		// with a negative sign; north gives +1.
		assertEquals(-1.0, align.run(EAST, 0, 1, SOUTH).getAngular(), EPS);
		assertEquals(1.0, align.run(EAST, 0, 1, new Vector2d(0, 1)).getAngular(), EPS);
		// A small turn asks for no more than the turn itself.
		Vector2d slightlyLeft = new Vector2d(Math.cos(0.05), Math.sin(0.05));
		// 0.05 rad is below the maximum of 1, so the output equals the angle itself.
		assertEquals(0.05, align.run(EAST, 0, 1, slightlyLeft).getAngular(), EPS);
		assertEquals(0.0, align.run(EAST, 0, 1, EAST).getAngular(), EPS);
	}

	@Test
	void alignStopsBrakesOrTurnsFullyByTheRotationLeft() {
		// From these cases: under 0.1 rad the spin is stopped, from 0.1 rad to π/4 it is braked,
		// and beyond π/4 the body turns at full.
		SteeringAlignBehaviour align = new SteeringAlignBehaviour(0.1, Math.PI / 4);
		// Stop band: the spin is opposed, capped at the maximum.
		Vector2d nearlyThere = new Vector2d(Math.cos(0.05), Math.sin(0.05));
		assertEquals(-0.3, align.run(EAST, 0.3, 1, nearlyThere).getAngular(), EPS);
		// A spin of -2 is opposed with +2, then capped at the maximum of 1.
		assertEquals(1.0, align.run(EAST, -2, 1, nearlyThere).getAngular(), EPS);
		// Brake band: the spin is slowed, whichever way it turns.
		Vector2d quarterLeft = new Vector2d(Math.cos(0.25), Math.sin(0.25));
		Vector2d quarterRight = new Vector2d(Math.cos(-0.25), Math.sin(-0.25));
		// 0.25 rad falls between 0.1 and π/4, and the output is the full maximum against the
		// current spin: -1 for a spin of 0.5.
		assertEquals(-1.0, align.run(EAST, 0.5, 1, quarterLeft).getAngular(), EPS);
		assertEquals(1.0, align.run(EAST, -0.5, 1, quarterRight).getAngular(), EPS);
		assertEquals(-1.0, align.run(EAST, 1.0, 1, quarterLeft).getAngular(), EPS);
		// Full-turn band: the maximum toward the target.
		assertEquals(-1.0, align.run(EAST, 0.5, 1, SOUTH).getAngular(), EPS);
		// (-1, 0.1) lies about 3.04 rad counter-clockwise, so the output is +1 even though the
		// body spins the other way.
		assertEquals(1.0, align.run(EAST, -0.5, 1, new Vector2d(-1, 0.1)).getAngular(), EPS);
	}

	@Test
	void faceTurnsTowardAFarTargetAndOnlyStopsTheSpinWhenClose() {
		SteeringFaceBehaviour face = new SteeringFaceBehaviour(-3, new SteeringAlignBehaviour(0.1, Math.PI / 4));
		Point2d position = new Point2d(10, 10);
		// From (10, 10) the target (10, 0) lies straight south, so the result matches align's
		// SOUTH case, -1.
		assertEquals(-1.0, face.run(position, EAST, 0, 1, new Point2d(10, 0)).getAngular(), EPS);
		// Closer than the ignore distance (its size), it aligns with its own orientation.
		assertEquals(-0.4, face.run(position, EAST, 0.4, 1, new Point2d(10, 8)).getAngular(), EPS);
		// With no spin, aligning with its own orientation has nothing to stop, so the output is 0.
		assertEquals(0.0, face.run(position, EAST, 0, 1, new Point2d(10, 8)).getAngular(), EPS);
	}

	@Test
	void wanderGoesAheadAtTheMaximumAndTurnsWithinItsLimit() {
		SteeringWanderBehaviour wander = new SteeringWanderBehaviour(20, 10, Math.PI / 4,
				new SteeringFaceBehaviour(3, new SteeringAlignBehaviour(Math.PI / 10, Math.PI / 4)));
		Vector2d orientation = new Vector2d(0, 2);
		boolean turned = false;
		// Wander draws its turn at random, so 200 calls are checked and at least one of them must
		// turn.
		for (int i = 0; i < 200; i++) {
			SteeringBehaviourOutput out = wander.run(new Point2d(5, 5), orientation, 0, 1.5, 0, 0.5);
			// The orientation (0, 2) normalised to (0, 1) and scaled by 1.5 gives the expected (0,
			// 1.5).
			assertLinear(0, 1.5, out);
			assertTrue(Math.abs(out.getAngular()) <= 0.5 + EPS, "angular " + out.getAngular());
			turned |= out.getAngular() != 0;
		}
		assertTrue(turned);
	}
}
