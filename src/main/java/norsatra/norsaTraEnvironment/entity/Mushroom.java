/*
 * Food source entity holding a fragment count, 50 by default, that removePiece uses up one at a
 * time.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

/**
 * Food resource for the Ants
 */
public class Mushroom extends Entity {
	private int nbFragmentRemaining = 50;
	
	public Mushroom(){
		super(EntityType.MUSHROOM, false);
		nbFragmentRemaining = 50;
	}
	
	public Mushroom(Point3D position){
		super(EntityType.MUSHROOM, false, position);
		nbFragmentRemaining = 50;
	}
	
	public Mushroom(Point3D position, int nbFragments){
		super(EntityType.MUSHROOM, false, position);
		this.nbFragmentRemaining = nbFragments;
	}
	
	/**
	 * Only ant soldiers, workers, nurses and queens see food; any other type gets false even when
	 * fragments remain.
	 */
	public boolean isFoodRemaining(Entity entity){
		switch(entity.getType()){
		case ANT_SOLDIER:
		case ANT_WORKER:
		case ANT_NURSE:
		case ANT_QUEEN:
			if(nbFragmentRemaining > 0){
				return true;
			}else{
				return false;
			}
		default:
			return false;
		}
	}
	
	/**
	 * Returns false and leaves the count unchanged once it is zero or below.
	 */
	public boolean removePiece(){
		if(nbFragmentRemaining > 0){
			nbFragmentRemaining--;
			return true;
		}else{
			return false;
		}
	}
}
