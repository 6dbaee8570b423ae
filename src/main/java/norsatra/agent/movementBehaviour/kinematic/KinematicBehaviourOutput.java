package norsatra.agent.movementBehaviour.kinematic;

import norsatra.agent.movementBehaviour.BehaviourOutput;

/**
 * Its linear and angular values are speeds, not accelerations.
 */
public final class KinematicBehaviourOutput extends BehaviourOutput {

    public void setLinearSpeed(double xAccel, double yAccel) {
        linear.set(xAccel, yAccel);
    }

    public void setAngularSpeed(double accel) {
        angular = accel;
    }

    @Override
    public boolean isAccelerationBehaviourOutput() {
        return false;
    }
}
