/*
 * Contract for moving toward a target point from a position.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Point2d;

public interface SeekBehaviour<OUT extends BehaviourOutput> {
    OUT run(Point2d position, double linearSpeed, double maxLinearSpeed, Point2d target);
}
