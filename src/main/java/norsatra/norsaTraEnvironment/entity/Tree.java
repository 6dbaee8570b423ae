/*
 * A tree entity with a count of leaf pieces and a count of bark pieces that can be taken, each 50
 * by default. isFoodRemaining answers by the asking entity's type. The two remove methods take one
 * piece only while its count is positive, so counts never drop below zero.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

public class Tree extends Entity {

	private int nbLeafItemTakeable = 50;
	private int nbBarkItemTakeable = 50;

	public Tree() {
		super(EntityType.TREE, false);
	}

	public Tree(Point3D position) {
	}

	public Tree(Point3D position, int nbLeaf, int nbBarks) {
		super(EntityType.TREE, false, position);
		this.nbLeafItemTakeable = nbLeaf;
		this.nbBarkItemTakeable = nbBarks;
	}

	/**
	 * Ants need only leaves, while termites need both leaves and bark. Any other entity type gets
	 * false.
	 */
	public boolean isFoodRemaining(Entity entity) {
		switch (entity.getType()) {
		case ANT_SOLDIER:
		case ANT_WORKER:
		case ANT_NURSE:
		case ANT_QUEEN:
			if (nbLeafItemTakeable > 0) {
				return true;
			}
			break;
		case TERMITES_SOLDIER:
		case TERMITES_WORKER:
		case TERMITES_NURSE:
		case TERMITES_QUEEN:
			// For a termite, a tree with 3 leaves and 0 bark counts as having no food.
			if (nbLeafItemTakeable > 0 && nbBarkItemTakeable > 0) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public boolean removeLeafPiece() {
		if (nbLeafItemTakeable > 0) {
			nbLeafItemTakeable--;
			return true;
		}
		return false;
	}

	public boolean removeBarkPiece() {
		if (nbBarkItemTakeable > 0) {
			nbBarkItemTakeable--;
			return true;
		}
		return false;
	}

}
