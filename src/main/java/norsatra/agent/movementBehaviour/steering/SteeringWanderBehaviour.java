package norsatra.agent.movementBehaviour.steering;

import java.util.Random;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.WanderBehaviour;

/**
 * Steering wander: heads for a point on a circle ahead of the agent, the point drifting a little
 * each call.
 */
public class SteeringWanderBehaviour implements WanderBehaviour<SteeringBehaviourOutput> {
    private final double circleDistance;
    private final double circleRadius;
    private final double maxRotation;
    private final SteeringFaceBehaviour faceBehaviour;
    private final Random random = new Random();

    /**
     * Angle of the target on the circle, from the orientation.
     */
    private double wanderAngle = 0;

    public SteeringWanderBehaviour(double circleDistance, double circleRadius, double maxRotation,
            SteeringFaceBehaviour faceBehaviour) {
        this.circleDistance = circleDistance;
        this.circleRadius = circleRadius;
        this.maxRotation = maxRotation;
        this.faceBehaviour = faceBehaviour;
    }

    @Override
    public SteeringBehaviourOutput run(Point2d position, Vector2d orientation, double linearSpeed, double maxLinearAcc,
            double angularSpeed, double maxAngularAcc) {
        // The drift is at most maxRotation either way.
        wanderAngle += (random.nextDouble() * 2 - 1) * maxRotation;

        Vector2d heading = new Vector2d(orientation);
        if (heading.length() > 0) {
            heading.normalize();
        }
        double targetAngle = Math.atan2(heading.y, heading.x) + wanderAngle;
        Point2d target = new Point2d(
                position.x + heading.x * circleDistance + Math.cos(targetAngle) * circleRadius,
                position.y + heading.y * circleDistance + Math.sin(targetAngle) * circleRadius);

        SteeringBehaviourOutput output = faceBehaviour.run(position, orientation, angularSpeed, maxAngularAcc, target);
        heading.scale(maxLinearAcc);
        output.setLinearAcceleration(heading.x, heading.y);
        return output;
    }
}
