/*
 * Contract for moving away from a point, given current and maximum linear speed.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Point2d;

public interface EvadeBehaviour<OUT extends BehaviourOutput> {
    OUT run(Point2d position, double linearSpeed, double maxLinearSpeed, Point2d posToEvade);
}
