/*
 * Links a situated agent to the MobileEntity it controls. Request methods wrap the caller's
 * steering, speed or action into influence objects sent through influence(). The compute overrides
 * turn requested accelerations or speeds into a per-step displacement and rotation, capped by the
 * entity's limits. move and rotate apply a step to the entity's velocity, position, orientation
 * and quadtree placement. Most methods read the entity, so it must be set before they run.
 */
package norsatra.norsaTraEnvironment;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.SimulationClock;
import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody;
import org.fenvivio.tinyMAS.situatedEnvironment.perception.PerceptionBody;

import norsatra.influence.AgentAddNewBornInfluence;
import norsatra.influence.AgentAddNewEntityInfluence;
import norsatra.influence.AgentAddPheromoneInfluence;
import norsatra.influence.AgentAddWebSpiderInfluence;
import norsatra.influence.AgentAttackInfluence;
import norsatra.influence.AgentCarryEntityInfluence;
import norsatra.influence.AgentChangeLevelInfluence;
import norsatra.influence.AgentEatInfluence;
import norsatra.influence.AgentInfluence;
import norsatra.influence.AgentKinematicInfluence;
import norsatra.influence.AgentMoveCarriedEntityInfluence;
import norsatra.influence.AgentSteeringInfluence;
import norsatra.util.GeometryUtil;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;

public class AgentBody extends AbstractAgentBody<PerceptionBody, AgentInfluence> {

    /** The entity to control
     */
    private MobileEntity entity;
    
    /**
     * Leaves the entity null, so setEntity must be called before any method that reads the
     * entity's limits or position.
     */
    public AgentBody(SituatedAgent<?, ?, ?, ?> agent) {
        super(agent);
    }
    
	public AgentBody(SituatedAgent<?, ?, ?, ?> agent, MobileEntity entity) {
		super(agent);
		setEntity(entity);
	}
	
	
	public void setEntity(MobileEntity entity){
		this.entity = entity;
	}
	
	public MobileEntity getEntity(){
		return entity;
	}
	
     /**
      * The linear vector is rescaled in place, so the caller's vector changes too: with a max
      * acceleration of 2, (3,4) of length 5 becomes (1.2,1.6). The angular value is clamped to
      * plus or minus the max angular acceleration.
      */
     public void influenceSteering(Vector2d linear, double angular) {
 		double acc = linear.length();
 		if (acc > entity.getMaxLinearAcceleration()) {
 			linear.normalize();
 			linear.scale(entity.getMaxLinearAcceleration());
 		}
    	influence(new AgentSteeringInfluence(getAgent(), linear, GeometryUtil.clamp(angular, - entity.getMaxAngularAcceleration(),entity.getMaxAngularAcceleration())));
    }
	
    
    /**
     * Same capping as influenceSteering, but against the max linear and angular speeds; the
     * caller's linear vector is also modified in place.
     */
    public void influenceKinematic(Vector2d linear, double angular) {
    	double speed = linear.length();
 		if (speed > entity.getMaxLinearSpeed()) {
 			linear.normalize();
 			linear.scale(entity.getMaxLinearSpeed());
 		}
    	
    	influence(new AgentKinematicInfluence(getAgent(), linear, GeometryUtil.clamp(angular, - entity.getMaxAngularSpeed(),entity.getMaxAngularSpeed())));
    }

    /**
     * The pheromone is placed at the entity's current position and carries the entity's own
     * civilization id.
     */
    public void influenceAddPheromone(EntityType type, int intensity){
    	influence(new AgentAddPheromoneInfluence(getAgent(),type,intensity,getEntity().getPosition(), getEntity().getCivilizationId()));
    }
    
    public void influenceAddNewBorn(EntityType type, int civId){
    	influence(new AgentAddNewBornInfluence(getAgent(),type, getEntity().getPosition(), civId));
    }
    
    /**
     * Passes -1 in place of an explicit civilization id.
     */
    public void influenceAddNewBorn(EntityType type){
    	influence(new AgentAddNewBornInfluence(getAgent(),type, getEntity().getPosition(), -1));
    }
    
    public void influenceAddNewEntity(EntityType type){
    	influence(new AgentAddNewEntityInfluence(getAgent(), type, getEntity().getPosition()));
    }
    
    public void influenceAddNewEntity(EntityType type, int civId){
    	influence(new AgentAddNewEntityInfluence(getAgent(), type, getEntity().getPosition(), civId));
    }
    
    /**
     * The web is placed at the entity's current position; no other entity data is sent.
     */
    public void influenceAddWebSpider(){
    	influence(new AgentAddWebSpiderInfluence(getAgent(), getEntity().getPosition()));
    }
    
    /**
     * Only the target and intensity are passed; unlike most requests, this one does not read the
     * controlled entity.
     */
    public void influenceAttack(Entity ent, int intensity){
    	influence(new AgentAttackInfluence(getAgent(), ent, intensity));
    }
    
    public void influenceCarryEntity(Entity ent){
    	influence(new AgentCarryEntityInfluence(getAgent(), ent, getEntity().getPosition()));
    }
    
    public void influenceMoveCarriedEntity(Entity ent){
    	influence(new AgentMoveCarriedEntityInfluence(getAgent(), ent, getEntity().getPosition()));
    }
    
    public void influenceEatEntity(Entity ent){
    	influence(new AgentEatInfluence(getAgent(), ent));
    }
    
    public void influenceChangeLevel(int direction){
    	influence(new AgentChangeLevelInfluence(getAgent(), direction));
    }
    
	/* (non-Javadoc)
     * @see org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody#computeSteeringMove(javax.vecmath.Vector2d, org.fenvivio.tinyMAS.core.SimulationClock)
     */
	@Override
	public Vector2d computeSteeringMove(Vector2d linearAcceleration,
			SimulationClock clock) {
		Vector2d m = new Vector2d();
		// The acceleration over this step is added to the current linear move, and the result's
		// length is capped at the maximum speed.
		m.scaleAdd(clock.perTimeUnit(1.), linearAcceleration, entity.getLinearMove());
		
		double lSpeed = m.length(); 
		if (lSpeed < 0.) {
			lSpeed = 0.;
		}
		
		if (lSpeed > entity.getMaxLinearSpeed()) {
			lSpeed = entity.getMaxLinearSpeed();
		}

		// Keeps the direction of m and sets its length to the capped speed converted by the clock
		// into a distance for this step.
		return scaleVector(m, lSpeed, clock);
	}

	/* (non-Javadoc)
     * @see org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody#computeSteeringRotation(double, org.fenvivio.tinyMAS.core.SimulationClock)
     */
	@Override
	public double computeSteeringRotation(double angularAcceleration,
			SimulationClock clock) {
		// Adds this step's share of the acceleration to the current angular speed, clamps it, then
		// returns it as a per-step rotation. With a current speed of 0.5, a per-step acceleration
		// of 0.8 and a max of 1, the speed 1.3 is clamped to 1.
		double speed = entity.getCurrentAngularSpeed() + clock.perTimeUnit(angularAcceleration);
		if (speed < -entity.getMaxAngularSpeed()) {
			speed = -entity.getMaxAngularSpeed();
		} else if (speed > entity.getMaxAngularSpeed()) {
			speed = entity.getMaxAngularSpeed();
		}
		return clock.perTimeUnit(speed);
	}

	/* (non-Javadoc)
     * @see org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody#computeKinematicMove(javax.vecmath.Vector2d, org.fenvivio.tinyMAS.core.SimulationClock)
     */
	@Override
	public Vector2d computeKinematicMove(Vector2d linearSpeed,
			SimulationClock clock) {
		// Unlike the steering case, the speed is taken as given rather than added to the current
		// move; only its length is capped, and its direction is kept.
		double lSpeed = linearSpeed.length(); 
		if (lSpeed < 0) {
			lSpeed = 0.;
		}
		
		if (lSpeed > entity.getMaxLinearSpeed()) {
			lSpeed = entity.getMaxLinearSpeed();
		}
		return scaleVector(linearSpeed, lSpeed, clock);
	}

	/* (non-Javadoc)
     * @see org.fenvivio.tinyMAS.situatedEnvironment.body.AbstractAgentBody#computeKinematicRotation(double, org.fenvivio.tinyMAS.core.SimulationClock)
     */
	@Override
	public double computeKinematicRotation(double angularSpeed,
			SimulationClock clock) {
		// Same clamp as computeSteeringRotation, but the requested speed replaces the current
		// angular speed instead of adding to it.
		double speed = angularSpeed;
		if (speed < -entity.getMaxAngularSpeed()) {
			speed = -entity.getMaxAngularSpeed();
		} else if (speed > entity.getMaxAngularSpeed()) {
			speed = entity.getMaxAngularSpeed();
		}
		return clock.perTimeUnit(speed);
	}
	

	
	/**
     * Move the entity in the given direction.
     *
     * @param dx horizontal movement
     * @param dy vertical movement
     * @param simulationStepDuration total duration of the step in simulation time unit
     */
    public void move(float dx, float dy, double simulationStepDuration) {
    	// The stored velocity is per time unit. dx=3, dy=4 over a duration of 2 gives distance 5,
    	// so (3,4) becomes (0.6,0.8) scaled by 2.5, which is (1.5,2). A non-positive duration
    	// zeroes the velocity, but the position still shifts below.
    	if(simulationStepDuration>0){
    		entity.getLinearMove().set(dx, dy);
    		double distance = entity.getLinearMove().length();
    		// Skipping a zero-length move avoids normalizing a zero vector.
    		if(distance > 0){
	    		entity.getLinearMove().normalize();
	    		entity.getLinearMove().scale(distance/simulationStepDuration);
    		}
    	}
    	else
    		entity.getLinearMove().set(0, 0);
    	
    	
    	// The position moves by the rounded deltas, while the velocity above uses the unrounded
    	// ones: dx=1.4 moves by 1, and dx=2.5 moves by 3.
    	entity.getPosition().setX(entity.getPosition().getX() + Math.round(dx));
    	entity.getPosition().setY(entity.getPosition().getY() + Math.round(dy));
    	
    	
    	// The quadtree is refreshed whenever a raw delta is nonzero, even if rounding left the
    	// position unchanged, as with dx=0.3.
    	if(dx != 0 || dy != 0)
   			entity.updatePositionInQuadTree();
    }
    
    /** Rotate the entity in the given direction.
     * @param rotation rotation value
     * @param simulationStepDuration total duration of the step in simulation time unit
     */
    public void rotate(double rotation, double simulationStepDuration){
    	// Angular speed is stored per time unit: a rotation of 0.2 over 0.5 gives 0.4. The
    	// orientation accumulates the rotation as given.
    	entity.setCurrentAngularSpeed(rotation/simulationStepDuration);
    	entity.setOrientation(entity.getOrientation() + rotation);
    }
	
    /**
     * Works on a copy, so the input vector is untouched. A zero-length vector is not normalized
     * and stays zero whatever length is requested.
     */
    private Vector2d scaleVector(Vector2d v, double length, SimulationClock clock) {
    	Vector2d v2 = new Vector2d(v);
 	    if(v2.length()>0) 
 	    	v2.normalize(); 
 	    v2.scale(clock.perTimeUnit(length));
 	    return v2;
     }
}
