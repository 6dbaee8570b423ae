package norsatra.agent.movementBehaviour.steering;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.EvadeBehaviour;

/**
 * Steering evade; maxLinearAcc sets the length of the flee vector.
 */
public class SteeringEvadeBehaviour implements EvadeBehaviour<SteeringBehaviourOutput> {
    @Override
    public SteeringBehaviourOutput run(Point2d position, double linearSpeed, double maxLinearAcc, Point2d posToEvade) {
        SteeringBehaviourOutput output = new SteeringBehaviourOutput();
        Vector2d direction = new Vector2d();
        // Vector from posToEvade to position, pointing directly away from it; standing on
        // posToEvade gives no way to go, not a NaN from normalizing a zero vector.
        direction.sub(position, posToEvade);
        if (direction.length() > 0)
            direction.normalize();
        direction.scale(maxLinearAcc);
        output.setLinearAcceleration(direction.x, direction.y);
        return output;
    }
}
