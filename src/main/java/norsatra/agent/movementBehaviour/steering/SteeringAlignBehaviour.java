/*
 * Produces an angular acceleration that turns an orientation toward a target direction and settles
 * there. From rest it starts turning toward the target; otherwise the size of the remaining signed
 * angle picks one of three bands: below stopRadius the spin is cancelled, below slowRadius it is
 * braked, and beyond that full acceleration is applied toward the target.
 */
package norsatra.agent.movementBehaviour.steering;

import javax.vecmath.Vector2d;

import norsatra.agent.movementBehaviour.AlignBehaviour;
import norsatra.util.GeometryUtil;

public class SteeringAlignBehaviour implements AlignBehaviour<SteeringBehaviourOutput> {
    private final double stopRadius;
    private final double slowRadius;

    public SteeringAlignBehaviour(double stopRadius, double slowRadius) {
        this.stopRadius = stopRadius;
        this.slowRadius = slowRadius;
    }

    /**
     * Opposes the current speed without exceeding it, e.g. speed 0.3 with maxAngularAcc 1 gives
     * -0.3; zero speed gives zero.
     */
    private void stop(SteeringBehaviourOutput output, double angularSpeed, double maxAngularAcc) {
        double acc = -Math.min(Math.abs(angularSpeed), maxAngularAcc);
        output.setAngularAcceleration(Math.signum(angularSpeed) * acc);
    }

    private void brake(SteeringBehaviourOutput output, double angularSpeed, double maxAngularAcc, double rotation) {
        // Example: speed 0.5 with 0.25 radians left gives t 2 and acceleration -1.0, capped at
        // maxAngularAcc.
        double t = Math.abs(angularSpeed) / rotation;
        output.setAngularAcceleration(GeometryUtil.clamp(-angularSpeed * t, -maxAngularAcc, maxAngularAcc));
    }

    @Override
    public SteeringBehaviourOutput run(Vector2d orientation, double angularSpeed, double maxAngularAcc, Vector2d target) {
        SteeringBehaviourOutput output = new SteeringBehaviourOutput();

        double rotation = GeometryUtil.signedAngle(orientation, target);
        // This branch ignores stopRadius: any nonzero angle from rest gives acceleration, e.g.
        // rotation -0.2 with maxAngularAcc 1 gives -0.2.
        if (rotation != 0 && angularSpeed == 0) {
            output.setAngularAcceleration(Math.signum(rotation) * Math.min(maxAngularAcc, Math.abs(rotation)));
        } else {
            double rotationSize = Math.abs(rotation);
            if (rotationSize < stopRadius) {
                stop(output, angularSpeed, maxAngularAcc);
            } else if (rotationSize < slowRadius) {
                brake(output, angularSpeed, maxAngularAcc, rotationSize);
            } else {
                output.setAngularAcceleration(Math.signum(rotation) * maxAngularAcc);
            }
        }

        return output;
    }
}
