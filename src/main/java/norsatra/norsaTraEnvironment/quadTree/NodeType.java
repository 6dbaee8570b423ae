/*
 * Quadrant labels whose ordinals 0–3 index a node's child array.
 */
package norsatra.norsaTraEnvironment.quadTree;

public enum NodeType {
	NORTH_WEST, NORTH_EAST, SOUTH_WEST, SOUTH_EAST, ROOT;

	public int getIndex() {
		return ordinal();
	}
}
