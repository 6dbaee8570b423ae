/*
 * Contract for aimless movement from a position and orientation, given linear and angular speed
 * limits.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

public interface WanderBehaviour<OUT extends BehaviourOutput> {
    OUT run(Point2d pos, Vector2d orient, double linearSpeed, double maxLinearSpeed, double angularSpeed, double maxAngularSpeed);
}
