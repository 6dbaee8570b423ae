/*
 * Shared result of one movement behaviour step: a linear vector and an angular value, read through
 * getters and filled by subclass setters.
 */
package norsatra.agent.movementBehaviour;

import javax.vecmath.Vector2d;

public abstract class BehaviourOutput {
    protected final Vector2d linear;
    protected double angular;

    public BehaviourOutput() {
        linear = new Vector2d();
        angular = 0;
    }

    public Vector2d getLinear() {
        return linear;
    }

    public double getAngular() {
        return angular;
    }

    public void setLinear(BehaviourOutput o) {
        linear.set(o.getLinear());
    }

    public void setAngular(BehaviourOutput o) {
        angular = o.getAngular();
    }

    /**
     * True when the values are accelerations, false when they are speeds.
     */
    public abstract boolean isAccelerationBehaviourOutput();
}
