package norsatra.agent;

/**
 * type of civilization
 * 
 * @see Ant
 * @see Termites
 */
public enum CivilizationType {

	/** ant type */
	ANT,
	/** termites type */
	TERMITE;
}
