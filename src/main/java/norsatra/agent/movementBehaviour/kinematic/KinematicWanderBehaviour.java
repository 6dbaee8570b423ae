package norsatra.agent.movementBehaviour.kinematic;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.WanderBehaviour;

/**
 * IA de déplacement suivant l'orientation courante, avec une vitesse angulaire aléatoire.
 */
public class KinematicWanderBehaviour implements WanderBehaviour<KinematicBehaviourOutput> {
    @Override
    public KinematicBehaviourOutput run(Point2d position, Vector2d orientation, double linearSpeed, double maxLinearSpeed, double angularSpeed, double maxAngularSpeed) {
        KinematicBehaviourOutput output = new KinematicBehaviourOutput();
        // A zero orientation falls back to the x axis, so the normalize call never divides by
        // zero.
        if (orientation.length() == 0.) {
            orientation = new Vector2d(1, 0);
        }

        // Works on a copy because normalize changes the vector in place.
        Vector2d v = new Vector2d(orientation);
        if (v.length() > 0) {
            v.normalize();
        }
        v.scale(maxLinearSpeed);
        output.setLinearSpeed(v.x, v.y);
        // Simulate wander by adding a small random angular speed.
        output.setAngularSpeed((Math.random() - Math.random()) * maxAngularSpeed);
        return output;
    }
}
