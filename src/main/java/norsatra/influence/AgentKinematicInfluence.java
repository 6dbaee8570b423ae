/*
 * Carries a linear speed vector and an angular speed from an agent.
 */
package norsatra.influence;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

public class AgentKinematicInfluence extends AgentInfluence {

	private Vector2d linear;
	private double angular;
	
	public AgentKinematicInfluence(AgentIdentifier emitter, Vector2d linearSpeed, double angularSpeed) {
		super(emitter);
		// The vector is kept by reference, so later changes by the caller show through the getter.
		linear = linearSpeed;
		angular = angularSpeed;
	}
	
	public Vector2d getLinearSpeed() {
		return linear;
	}
	
	public double getAngularSpeed() {
		return angular;
	}

}
