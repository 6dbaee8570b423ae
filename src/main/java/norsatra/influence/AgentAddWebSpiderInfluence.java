/*
 * Immutable request from an agent to place a spider web at a given position, which is its only
 * payload.
 */
package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

import norsatra.norsaTraEnvironment.Point3D;

public class AgentAddWebSpiderInfluence extends AgentInfluence {

	protected final Point3D position;

	public AgentAddWebSpiderInfluence(AgentIdentifier emitter, Point3D position) {
		super(emitter);
		this.position = position;
	}

	public Point3D getPosition() { return position; }

}
