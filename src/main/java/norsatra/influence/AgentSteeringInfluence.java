/*
 * Carries a linear acceleration vector and an angular acceleration from an agent, the acceleration
 * counterpart of the kinematic speed request.
 */
package norsatra.influence;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

public class AgentSteeringInfluence extends AgentInfluence {

	private Vector2d linear;
	private double angular;
	
	public AgentSteeringInfluence(AgentIdentifier emitter, Vector2d linearAcceleration, double angularAcceleration) {
		super(emitter);
		// Kept by reference, not copied.
		linear = linearAcceleration;
		angular = angularAcceleration;
	}
	
	public Vector2d getLinearAcceleration() {
		return linear;
	}
	
	public double getAngularAcceleration() {
		return angular;
	}
	
}
