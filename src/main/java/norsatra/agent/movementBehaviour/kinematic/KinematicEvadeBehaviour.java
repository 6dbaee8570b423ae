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
        // Vector from posToEvade to position, pointing directly away from it.
        direction.sub(position, posToEvade);
        direction.normalize();
        direction.scale(maxLinearSpeed);
        return output;
    }
}
