package norsatra.norsaTraEnvironment;

import javax.vecmath.Point2d;

/**
 * Integer position in the world: x and y on the map, z the level (0 the surface, -1 to -3 under
 * it, 1 a spider hidden on the surface).
 */
public class Point3D {

	private int x;
	private int y;
	private int z;

	public Point3D() {
		this(0, 0, 0);
	}

	public Point3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point3D(Point3D p) {
		this(p.x, p.y, p.z);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	/**
	 * A new point each call, so changing it leaves this position as it is.
	 */
	public Point2d getXY() {
		return new Point2d(x, y);
	}

	/**
	 * The point halfway between a and b, rounded down by integer division.
	 */
	public static Point3D means(Point3D a, Point3D b) {
		return new Point3D((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}
}
