/*
 * Contract for turning a current orientation toward a target direction vector.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Vector2d;

public interface AlignBehaviour<OUT extends BehaviourOutput> {
    OUT run(Vector2d orientation, double angularSpeed, double maxAngularSpeed, Vector2d target);
}
