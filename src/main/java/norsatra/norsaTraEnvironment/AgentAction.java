package norsatra.norsaTraEnvironment;

import javax.vecmath.Vector2d;

/**
 * Pairs the body to move with the translation and rotation to apply to it.
 */
public class AgentAction {

    private final AgentBody body;

    /**
     * Move vector to perform.
     */
    private final Vector2d move;
    
    /**
     * Rotation to perform
     */
    private double rotation;

    /**
     * Constructor.
     *
     * @param object the moving object.
     * @param move the moving vector.
     * @param rotation the rotation
     */
    public AgentAction(AgentBody object, Vector2d move, double rotation) {
        body = object;
        // The vector is kept by reference, so changes made to it after construction are seen by
        // getTranslation.
        this.move = move;
        this.rotation = rotation;
    }

    /**
     * Replies the moving object.
     *
     * @return the moving object.
     */
    public AgentBody getObjectToMove() {
        return this.body;
    }

    /**
     * Replies the moving vector.
     *
     * @return the moving vector.
     */
    public Vector2d getTranslation() {
        return this.move;
    }

    /**
     * Replies the rotation
     * 
     * @return the rotation
     */
    public double getRotation() {
        return this.rotation;
    }
}
