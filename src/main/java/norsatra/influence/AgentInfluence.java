package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.situatedEnvironment.influence.Influence;

/** A superclass for the influences made by the swarm
 */
public class AgentInfluence extends Influence {
	
	/**
	 * Protected, so only subclasses or this package can create an influence.
	 */
	protected AgentInfluence(AgentIdentifier emitter) {
		super(emitter);
	}
	
}
