package norsatra.influence;

import org.fenvivio.tinyMAS.core.AgentIdentifier;

public class AgentChangeLevelInfluence extends AgentInfluence {

	private int direction;
	
	public AgentChangeLevelInfluence(AgentIdentifier emitter, int direction) {
		super(emitter);
		
		// Negative values become -1, zero and positives become 1, so a level change always
		// happens.
		this.direction = ( direction < 0 ) ? -1 : 1;
	}
	
	/** Returns the direction of the level change
	 * @return int direction of the level change, -1 or 1
	 */
	public int getDirection() {
		return this.direction;
	}
}
