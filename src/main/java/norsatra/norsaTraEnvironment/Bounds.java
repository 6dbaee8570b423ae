package norsatra.norsaTraEnvironment;

/**
 * Axis aligned limits of an entity or of a quad tree node.
 */
public class Bounds {

	private double minX;
	private double maxX;
	private double minY;
	private double maxY;

	public Bounds() {
	}

	/**
	 * The box of the given size centred on the position.
	 */
	public Bounds(AABB box, Point3D position) {
		minX = position.getX() - box.getXSpaceOverTwo();
		maxX = position.getX() + box.getXSpaceOverTwo();
		minY = position.getY() - box.getYSpaceOverTwo();
		maxY = position.getY() + box.getYSpaceOverTwo();
	}

	public double getMinX() {
		return minX;
	}

	public void setMinX(double minX) {
		this.minX = minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	public double getMinY() {
		return minY;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}
}
