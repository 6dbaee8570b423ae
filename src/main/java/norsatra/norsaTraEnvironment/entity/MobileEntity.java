/*
 * Entity that carries movement state: current linear and angular speed, an orientation angle and a
 * linear move vector, plus health, a civilization id and a blocked flag. The maximum speeds and
 * accelerations are fixed at construction as absolute values, while the other fields change
 * through setters and decreaseHealth.
 */
package norsatra.norsaTraEnvironment.entity;

import javax.vecmath.Vector2d;

/**
 * Entity which could move in the Environment
 */
public class MobileEntity extends Entity{

	/**
	 * Current speeds are stored as set; nothing here clamps them to the maxima.
	 */
	private double currentLinearSpeed = 0.0;
	/**
	 * Rotation Speed of the Entity
	 */
	private double currentAngularSpeed = 0.0;
	private final double maxLinearSpeed;
	private final double maxLinearAcceleration;
	private final double maxAngularSpeed;
	private final double maxAngularAcceleration;
	private double orientation = 0.0 ;
	private int health;
	private final int civilizationId;

	private final Vector2d linearMove = new Vector2d();
	private boolean isBlocked;
	
	
	/**
	 * Argument order is linear speed, linear acceleration, angular acceleration, angular speed,
	 * which puts angular acceleration before angular speed, unlike EntityType; Math.abs turns -2.0
	 * into 2.0.
	 */
	public MobileEntity(double maxLS, double maxLA, double maxAA, double maxAS, int health, int civId){
		super();
		this.maxLinearSpeed = Math.abs(maxLS);
		this.maxLinearAcceleration = Math.abs(maxLA);
		this.maxAngularAcceleration = Math.abs(maxAA);
		this.maxAngularSpeed = Math.abs(maxAS);
		this.health = health;
		this.civilizationId = civId;
		this.isBlocked = false;
	}
	
	public MobileEntity(EntityType type, boolean isTraversable, double maxLS, double maxLA, double maxAA, double maxAS, int health, int civId){
		super(type, isTraversable);
		this.maxLinearSpeed = Math.abs(maxLS);
		this.maxLinearAcceleration = Math.abs(maxLA);
		this.maxAngularAcceleration = Math.abs(maxAA);
		this.maxAngularSpeed = Math.abs(maxAS);
		this.health = health;
		this.civilizationId = civId;
		this.isBlocked = false;
	}
	
	/**
	 * Copies movement and health values but runs the no-argument Entity constructor, so position,
	 * type, bounding box, quadtree nodes, orientation and linear move are not taken from the
	 * source.
	 */
	public MobileEntity(MobileEntity entity){
		this.currentAngularSpeed = entity.currentAngularSpeed;
		this.currentLinearSpeed = entity.currentLinearSpeed;
		this.maxAngularAcceleration = entity.maxAngularAcceleration;
		this.maxAngularSpeed = entity.maxAngularSpeed;
		this.maxLinearAcceleration = entity.maxLinearAcceleration;
		this.maxLinearSpeed = entity.maxLinearSpeed;
		this.health = entity.health;
		civilizationId = entity.civilizationId;
		isBlocked = entity.isBlocked;
	}

	public int getHealth() {
		return health;
	}

	public double getCurrentLinearSpeed() {
		return currentLinearSpeed;
	}

	public void setCurrentLinearSpeed(double currentLinearSpeed) {
		this.currentLinearSpeed = currentLinearSpeed;
	}

	public double getCurrentAngularSpeed() {
		return currentAngularSpeed;
	}

	public void setCurrentAngularSpeed(double currentAngularSpeed) {
		this.currentAngularSpeed = currentAngularSpeed;
	}

	
	public double getMaxLinearSpeed() {
		return maxLinearSpeed;
	}

	
	public double getMaxLinearAcceleration() {
		return maxLinearAcceleration;
	}

	public double getMaxAngularSpeed() {
		return maxAngularSpeed;
	}

	public double getMaxAngularAcceleration() {
		return maxAngularAcceleration;
	}

	public void setOrientation(double orientation) {
		this.orientation = orientation;
	}

	public double getOrientation() {
		return orientation;
	}

	/**
	 * Unit-vector components of the orientation, which Math.cos and Math.sin treat as radians; an
	 * orientation of 0 gives (1, 0).
	 */
	public double getOrientationX() {
		return Math.cos(orientation);
	}

	public double getOrientationY() {
		return Math.sin(orientation);
	}

	/**
	 * Returns the live vector, so callers change this entity's move in place.
	 */
	public Vector2d getLinearMove() {
		return linearMove;
	}

	/**
	 * Subtracts without a floor, so health can drop below zero.
	 */
	public void decreaseHealth(int intensity) {
		this.health -= intensity;
		
	}

	public int getCivilizationId() {
		return civilizationId;
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	/**
	 * Only sets the flag; no method here clears it once set.
	 */
	public void setIsBlocked() {
		this.isBlocked = true;
	}
}
