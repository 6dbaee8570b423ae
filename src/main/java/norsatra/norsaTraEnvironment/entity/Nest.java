/*
 * Nest entity for an ant or termite civilization that tracks its living population count.
 */
package norsatra.norsaTraEnvironment.entity;

import norsatra.agent.CivilizationType;
import norsatra.norsaTraEnvironment.Point3D;

public class Nest extends Entity{
	private int nbLiving;
	protected final int civilizationId;

	public Nest(CivilizationType type, int civilizationId) {
		super(true);
		// Any civilization type other than ANT becomes a termite nest.
		if(type == CivilizationType.ANT){
			this.setType(EntityType.ANT_NEST);
		}else{
			this.setType(EntityType.TERMITE_NEST);
		}
		this.nbLiving = 0;
		this.civilizationId = civilizationId;
	}
	
	/**
	 * nbLiving is not assigned here, so it starts at Java's default of 0, the same as in the other
	 * constructor.
	 */
	public Nest(CivilizationType typeCiv, Point3D position, int civilizationId){
		super((typeCiv == CivilizationType.ANT) ? EntityType.ANT_NEST: EntityType.TERMITE_NEST, true, position);
		this.civilizationId = civilizationId;
	}
	
	public void setNbLiving(int nbLiving) {
		this.nbLiving = nbLiving;
	}
	
	public int getNbLiving(){
		return this.nbLiving;
	}

	/**
	 * The count is not clamped, so decreasing from 0 gives -1.
	 */
	public void decreasePop() {
		this.nbLiving--;
	}	
	
	public void increasePop(){
		this.nbLiving++;
	}

	public int getCivilizationId() {
		return civilizationId;
	}
}
