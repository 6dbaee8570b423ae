/*
 * Turns the agent to face a target point by handing the direction from its position to a
 * SteeringAlignBehaviour.
 */
package norsatra.agent.movementBehaviour.steering;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.FaceBehaviour;

public class SteeringFaceBehaviour implements FaceBehaviour<SteeringBehaviourOutput> {
    private final double ignoreDistance;
    private final SteeringAlignBehaviour alignBehaviour;

    public SteeringFaceBehaviour(double ignoreDistance, SteeringAlignBehaviour alignBehaviour) {
        // Stored as an absolute value, so a negative distance acts like its positive counterpart.
        this.ignoreDistance = Math.abs(ignoreDistance);
        this.alignBehaviour = alignBehaviour;
    }

    @Override
    public SteeringBehaviourOutput run(Point2d position, Vector2d orientation, double angularSpeed, double maxAngularAcc, Point2d target) {
        Vector2d alignTarget = new Vector2d();
        alignTarget.sub(target, position);
        // Unlike the kinematic version, a near target still yields an output: the align step is
        // asked to hold the current orientation.
        if (alignTarget.length() < ignoreDistance) {
            return alignBehaviour.run(orientation, angularSpeed, maxAngularAcc, orientation);
        }

        return alignBehaviour.run(orientation, angularSpeed, maxAngularAcc, alignTarget);
    }
}
