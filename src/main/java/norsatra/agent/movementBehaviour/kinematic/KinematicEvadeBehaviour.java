package norsatra.agent.movementBehaviour.kinematic;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.EvadeBehaviour;

/**
 * Kinematic evade; maxLinearSpeed sets the length of the flee vector.
 */
public class KinematicEvadeBehaviour implements EvadeBehaviour<KinematicBehaviourOutput> {
    @Override
    public KinematicBehaviourOutput run(Point2d position, double linearSpeed, double maxLinearSpeed, Point2d posToEvade) {
        KinematicBehaviourOutput output = new KinematicBehaviourOutput();
        Vector2d direction = new Vector2d();
        // Vector from posToEvade to position, pointing directly away from it; standing on
        // posToEvade gives no way to go, not a NaN from normalizing a zero vector.
        direction.sub(position, posToEvade);
        if (direction.length() > 0)
            direction.normalize();
        direction.scale(maxLinearSpeed);
        output.setLinearSpeed(direction.x, direction.y);
        return output;
    }
}
