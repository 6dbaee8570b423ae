package norsatra.agent.movementBehaviour.steering;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.SeekBehaviour;

/**
 * Steering seek; maxLinearAcc sets the length of the vector toward the target.
 */
public class SteeringSeekBehaviour implements SeekBehaviour<SteeringBehaviourOutput> {
    @Override
    public SteeringBehaviourOutput run(Point2d position, double linearSpeed, double maxLinearAcc, Point2d target) {
        SteeringBehaviourOutput output = new SteeringBehaviourOutput();
        Vector2d direction = new Vector2d();
        // Vector from position to target; on the target itself there is no way to go.
        direction.sub(target, position);
        if (direction.length() > 0) {
            direction.normalize();
            direction.scale(maxLinearAcc);
        }
        output.setLinearAcceleration(direction.x, direction.y);
        return output;
    }
}
