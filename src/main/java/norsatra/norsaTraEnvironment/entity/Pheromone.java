package norsatra.norsaTraEnvironment.entity;

import norsatra.norsaTraEnvironment.Point3D;

/**
 * Pheromone dropped on the Environment
 */
public class Pheromone extends Entity {
	/**
	 * Intensity of the Pheromone, which can decrease or be increased.
	 */
	protected int intensity;
	/**
	 * Id of the civilization which generated the Pheromone
	 */
	protected final int civilization;

	/**
	 * Any EntityType is accepted; the pheromone is always traversable.
	 */
	public Pheromone(Point3D position, EntityType type, int pheromone_intensity, int civ){
		super(type,true, position);
		this.intensity = pheromone_intensity;
		this.civilization = civ;
	}

	/**
	 * Drops by one per call with no floor, so intensity goes negative if nothing checks it.
	 */
	public void decreasePheromoneIntensity() {
		this.intensity--;
	}

	public void addIntensity(int intensity) {
		this.intensity += intensity;
	}

	public int getIntensity() {
		return intensity;
	}

	public int getCivilization() {
		return civilization;
	}
}
