/*
 * Contract for turning from a position and orientation to face a target point.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public interface FaceBehaviour<OUT extends BehaviourOutput> {
    OUT run(Point2d position, Vector2d orientation, double angularSpeed, double maxAngularSpeed, Point2d target);
}
