/*
 * Sets an angular speed that turns an orientation toward a target direction, with no acceleration
 * phase. The signed angle between the two decides both whether to act and which way to turn; its
 * size, spread over timeToTarget and capped at maxAngularSpeed, gives the speed.
 */
package norsatra.agent.movementBehaviour.kinematic;

import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.AlignBehaviour;
import norsatra.util.GeometryUtil;

public class KinematicAlignBehaviour implements AlignBehaviour<KinematicBehaviourOutput> {
    private final double stopRadius;
    private final double timeToTarget;

    public KinematicAlignBehaviour(double stopRadius, double timeToTarget) {
        this.stopRadius = stopRadius;
        this.timeToTarget = timeToTarget;
    }

    @Override
    public KinematicBehaviourOutput run(Vector2d orientation, double angularSpeed, double maxAngularSpeed, Vector2d target) {
        double angle = GeometryUtil.signedAngle(orientation, target);
        double aangle = Math.abs(angle);

        // Returns null rather than a zero output, so callers must check for null.
        if (aangle < stopRadius) {
            // We are close enough
            return null;
        }

        KinematicBehaviourOutput output = new KinematicBehaviourOutput();
        // Covers the remaining angle over timeToTarget, e.g. angle -0.6 with timeToTarget 2 gives
        // -0.3, capped at maxAngularSpeed.
        aangle = Math.min(aangle / timeToTarget, maxAngularSpeed);
        output.setAngularSpeed(Math.signum(angle) * aangle);
        return output;
    }
}
