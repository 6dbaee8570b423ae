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
        // Vector from posToEvade to position, pointing directly away from it.
        direction.sub(position, posToEvade);
        direction.normalize();
        direction.scale(maxLinearAcc);
        return output;
    }
}
