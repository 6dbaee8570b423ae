package norsatra.norsaTraEnvironment;

import javax.vecmath.Point2d;

/**
 * Axis Aligned Bounding Box
 */
public class AABB {

	/**
	 * Both corners are stored by reference, so later changes to the caller's points move this box
	 * too.
	 */
	private Point2d topLeft;
	private Point2d bottomRight;
	
	/**
	 * AABB Constructor
	 * @param topLeft top left position of the rectangle
	 * @param bottomRight bottom right position of the rectangle
	 */
	public AABB(Point2d topLeft, Point2d bottomRight) {
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}
	
	/**
	 * Collision test between one Axis Aligned Bounding Box and another.
	 * No actual test is performed: a collision is always reported.
	 * @param otherBoundingBox another AABB 
	 * @return always true
	 */
	public boolean intersect(AABB otherBoundingBox) {
		
		return true;
		
	}
	
	/**
	 * Get x-space spread / 2
	 * @return x-space spread / 2
	 */
	public double getXSpaceOverTwo(){
		// Math.abs makes the corner order irrelevant, e.g. x values 10 and 2 give 8/2 = 4.
		return Math.abs(topLeft.x - bottomRight.x)/2;
	}
	
	/**
	 * Get y-space spread / 2
	 * @return y-space spread / 2
	 */
	public double getYSpaceOverTwo(){
		return Math.abs(topLeft.y - bottomRight.y)/2;
	}
	
	/**
	 * Update AABB rectangle corners
	 * @param topLeft new top left corner
	 * @param bottomRight new bottom right corner
	 */
	public void updateCorners(Point2d topLeft, Point2d bottomRight){
		// The new points are stored as given, not copied.
		this.bottomRight = bottomRight;
		this.topLeft = topLeft;
	}
}
