/*
 * Behaviour output whose linear and angular values are speeds to apply directly, not
 * accelerations, set through its two setters.
 */
package norsatra.agent.movementBehaviour.kinematic;

import norsatra.agent.movementBehaviour.BehaviourOutput;

public final class KinematicBehaviourOutput extends BehaviourOutput {

    public void setLinearSpeed(double xSpeed, double ySpeed) {
        linear.set(xSpeed, ySpeed);
    }

    public void setAngularSpeed(double speed) {
        angular = speed;
    }

    @Override
    public boolean isAccelerationBehaviourOutput() {
        return false;
    }
}
