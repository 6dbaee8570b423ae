/*
 * Behaviour output whose linear and angular values are accelerations rather than speeds to apply
 * directly, set through its two setters.
 */
package norsatra.agent.movementBehaviour.steering;

import norsatra.agent.movementBehaviour.BehaviourOutput;

public final class SteeringBehaviourOutput extends BehaviourOutput {

    public void setLinearAcceleration(double xAccel, double yAccel) {
        linear.set(xAccel, yAccel);
    }

    public void setAngularAcceleration(double accel) {
        angular = accel;
    }

    @Override
    public boolean isAccelerationBehaviourOutput() {
        return true;
    }
}
