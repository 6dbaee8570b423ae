/*
 * Catalogue of every entity kind, each constant fixing an id, combat and health values, movement
 * limits and a footprint size. Entity reads width and height to build bounding boxes, and the is*
 * predicates group constants by species so callers can branch on a kind without listing constants.
 */
package norsatra.norsaTraEnvironment.entity;

public enum EntityType {
	/**
	 * Each row follows the constructor order: id, strength, radius, attack radius, health, max
	 * linear speed, max linear acceleration, max angular speed, max angular acceleration, width,
	 * height.
	 */
	DEFAULT_TYPE(1, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0, 0),
	ANT_SOLDIER(2, 3, 10, 3, 100, 1.5, 2.0, 2.0, 2.0, 7, 7),
	ANT_WORKER(3, 2, 20, 2, 60, 2.0, 3.0, 3.0, 3.0, 5, 5),
	ANT_NURSE(4, 1, 10, 1, 50, 1.0, 1.0, 1.0, 1.0, 4, 4),
	ANT_QUEEN(5, 1, 1, 1, 400, 0.0, 0.0, 0.0, 0.0, 10, 10),
	ANT_COCOON(6, 0, 10, 0, 10, 0.0, 0.0, 0.0, 0.0, 4, 4),
	TERMITES_SOLDIER(7, 5, 30, 5, 100, 1.2, 2.0, 2.0, 2.0, 7, 7),
	TERMITES_WORKER(8, 2, 20, 2, 60, 2.0, 3.0, 3.0, 3.0, 5, 5),
	TERMITES_NURSE(9, 1, 10, 1, 50, 1.0, 1.0, 1.0, 1.0, 4, 4),
	TERMITES_QUEEN(10, 1, 1, 1, 400, 0.0, 0.0, 0.0, 0.0, 10, 10),
	TERMITES_COCOON(11, 0, 10, 0, 10, 0.0, 0.0, 0.0, 0.0, 4, 4),
	SPIDER_DIGGER(12, 5, 10, 2, 60, 4.0, 4.0, 4.0, 4.0, 9, 9),
	SPIDER_WEAVER(13, 5, 10, 2, 60, 1.0, 1.0, 1.0, 1.0, 9, 9),
	SPIDER_EGG(14, 0, 0, 0, 10, 0.0, 0.0, 0.0, 0.0, 0, 0),
	TERMITE_NEST(15, 0, 100, 0, 0, 0.0, 0.0, 0.0, 0.0, 200, 200),
	ANT_NEST(16, 0, 100, 0, 0, 0.0, 0.0, 0.0, 0.0, 200, 200),
	SPIDER_WEB(17, 0, 0, 15, 0, 0.0, 0.0, 0.0, 0.0, 15, 15),
	PHEROMONE_DANGER(18, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	PHEROMONE_FOOD(19, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	PHEROMONE_SPIDER_MALE(20, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	PHEROMONE_SPIDER_FEMALE(21, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	TREE(22, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 200, 200),
	MUSHROOM(23, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 20, 20),
	LEAF(24, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),	
	BARK(25, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	PIECE_MUSHROOM(26, 0, 0, 0,0, 0.0, 0.0, 0.0, 0.0, 2, 2),
	/**
	 * Entity halves these sizes with integer division when it builds a box, so CORPSE's 3 gives a
	 * half-extent of 1 and a box only 2 wide.
	 */
	CORPSE(27, 0, 0, 0,0, 0.0, 0.0, 0.0, 0.0, 3, 3);
	
	
	private final int idEntity;
	private final int strength;
	private final int radius;
	private final int attackRadius;
	private final int health;
	private final double maxLinearSpeed;
	private final double maxLinearAcceleration;
	private final double maxAngularSpeed;
	private final double maxAngularAcceleration;
	/**
	 * A zero size, as for DEFAULT_TYPE and SPIDER_EGG, gives a bounding box that collapses to a
	 * point at the entity's position.
	 */
	private final int width;
	private final int height;

	/**
	 * Values are stored exactly as given, with no range checks.
	 */
	private EntityType(int idEntity,  int strength, int radius, int attack_radius,  int  health, double maxLS, double maxLA, double maxAS, double maxAA,
			int width, int height){
		this.idEntity =  idEntity;
		this.strength = strength;
		this.radius = radius;
		this.attackRadius = attack_radius;
		this.health = health;
		this.maxLinearSpeed = maxLS;
		this.maxLinearAcceleration = maxLA;
		this.maxAngularSpeed = maxAS;
		this.maxAngularAcceleration = maxAA;			
		this.width = width;
		this.height = height;
	}

	public int getIdEntity() {
		return idEntity;
	}

	public int getStrength() {
		return strength;
	}

	public int getRadius() {
		return radius;
	}
	
	public int getAttackRadius() {
		return attackRadius;
	}

	public int getHealth() {
		return health;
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

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	/**
	 * Eggs count as spiders here, while SPIDER_WEB does not.
	 */
	public boolean isSpider(){
		if(this == SPIDER_DIGGER || this == SPIDER_WEAVER || this == SPIDER_EGG)
			return true;
		return false;
	}
	
	/**
	 * Includes the ant nest and cocoon as well as the living castes; isTermite does the same for
	 * termites.
	 */
	public boolean isAnt(){
		if(this == ANT_COCOON || this == ANT_NEST || this == ANT_NURSE || this == ANT_QUEEN || this == ANT_SOLDIER || this == ANT_WORKER)
			return true;
		return false;
	}
	
	public boolean isTermite(){
		if(this == TERMITE_NEST || this == TERMITES_COCOON || this == TERMITES_NURSE || this == TERMITES_QUEEN || this == TERMITES_SOLDIER || this == TERMITES_WORKER)
			return true;
		return false;
	}

	/**
	 * Only the living spider, ant and termite castes qualify; eggs, cocoons, nests and every
	 * non-creature kind return false.
	 */
	public boolean isTransformableToCorpse(){
		if(this == EntityType.SPIDER_DIGGER || this == EntityType.SPIDER_WEAVER || this == EntityType.ANT_NURSE 
				|| this == EntityType.ANT_QUEEN || this == EntityType.ANT_SOLDIER || this == EntityType.ANT_WORKER 
				|| this == EntityType.TERMITES_NURSE || this == EntityType.TERMITES_QUEEN || this == EntityType.TERMITES_SOLDIER 
				|| this == EntityType.TERMITES_WORKER)
			return true;
		return false;
	}
}
