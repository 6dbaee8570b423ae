package norsatra.norsaTraEnvironment;

/**
 * Describes an object in the world for the agents.
 */
public class SemanticTag {
	private final String description;
	
	/**
	 * Constructs a SemanticTag without description.
	 */
	public SemanticTag() {
		description = null;
	}
	
	/**
	 * Construct a SemanticTag with a textual description.
	 *
	 * @param tag  the description of the tag.
	 */
	public SemanticTag(String tag) {
		this.description = tag;
	}
	
	/**
	 * Access the tag's description.
	 *
	 * @return the description of the tag.
	 */
	public String getSemanticTag() {
		// Without a description, a fixed placeholder text is returned instead of null.
		return (description != null ? description : "No description available");
	}
}
