/*
 * Turns the agent to face a target point by converting it into a direction from the current
 * position and handing that direction to a KinematicAlignBehaviour.
 */
package norsatra.agent.movementBehaviour.kinematic;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.FaceBehaviour;

public class KinematicFaceBehaviour implements FaceBehaviour<KinematicBehaviourOutput> {
    private final double ignoreDistance;
    private final KinematicAlignBehaviour alignBehaviour;

    public KinematicFaceBehaviour(double ignoreDistance, KinematicAlignBehaviour alignBehaviour) {
        // Stored as an absolute value, so a negative distance acts like its positive counterpart.
        this.ignoreDistance = Math.abs(ignoreDistance);
        this.alignBehaviour = alignBehaviour;
    }

    @Override
    public KinematicBehaviourOutput run(Point2d position, Vector2d orientation, double angularSpeed, double maxAngularSpeed, Point2d target) {
        // Compute target orientation
        Vector2d alignTarget = new Vector2d();
        alignTarget.sub(target, position);
        // Null here, or null from the align step, means no turn is needed.
        if (alignTarget.length() < ignoreDistance) {
            // We are close enough
            return null;
        }

        return alignBehaviour.run(orientation, angularSpeed, maxAngularSpeed, alignTarget);
    }
}
