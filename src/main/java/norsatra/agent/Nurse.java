/*
 * Drives a nurse agent of either civilization as a four-state loop: each tick doDecisionAndAction
 * kills the agent when its health is gone or lifeDuration is negative, and otherwise runs the
 * handler for the current state. Every handler scans the filtered perceptions for this
 * civilization's nest and, when looking, for a target item, then picks an action from the body's Z
 * level and planar distances. Actions go out as influences on the AgentBody: a level change, a
 * steering command built by seek or wandering, or a move of the carried entity. state and
 * carriedEnt are the shared state; a pickup moves a LOOKING_* state to a TRANSPORTING_* one, and a
 * random drop returns to a state drawn by generateNewState.
 */
package norsatra.agent;

import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.agent.movementBehaviour.AlignBehaviour;
import norsatra.agent.movementBehaviour.BehaviourOutput;
import norsatra.agent.movementBehaviour.EvadeBehaviour;
import norsatra.agent.movementBehaviour.FaceBehaviour;
import norsatra.agent.movementBehaviour.SeekBehaviour;
import norsatra.agent.movementBehaviour.WanderBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringAlignBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringBehaviourOutput;
import norsatra.agent.movementBehaviour.steering.SteeringEvadeBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringFaceBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringSeekBehaviour;
import norsatra.agent.movementBehaviour.steering.SteeringWanderBehaviour;
import norsatra.influence.AgentInfluence;
import norsatra.util.GeometryUtil;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

public class Nurse extends CivilizationEntity {
  
  /**
   * Some parameters for the behaviours.
   */
  private static final double STOP_DISTANCE = 3.0;
  
  /**
   * STOP_RADIUS and SLOW_RADIUS are angles in radians, handed to the align behaviour.
   */
  private static final double STOP_RADIUS = Math.PI / 10;
  /**
   * Only alignB receives these two radii; face and wander reach them through the chain built in
   * the constructor.
   */
  private static final double SLOW_RADIUS = Math.PI * 0.25;
  
  /**
   * Wander tuning handed unchanged to SteeringWanderBehaviour; the rotation limit is, like the
   * align radii, a fraction of pi.
   */
  private static final double WANDER_CIRCLE_DISTANCE = 20;
  private static final double WANDER_CIRCLE_RADIUS = 10;
  private static final double WANDER_MAX_ROTATION = Math.PI * 0.25;
  
  /**
   * Several states of different behaviour.
   */
  private enum stateEnum {
    /**
     * LOOKING_* states search for an item, and TRANSPORTING_* states carry one. Only
     * generateNewState and the pickup branches switch between them.
     */
    LOOKING_FOR_FOOD, 
    LOOKING_FOR_COCOON, 
    TRANSPORTING_FOOD, 
    TRANSPORTING_COCOON}
  
  /**
   * Each field holds the steering implementation built in the constructor, so the casts to
   * SteeringBehaviourOutput in seek and wandering rely on these concrete types.
   */
  protected final SeekBehaviour<?> seekBehaviour;
  protected final AlignBehaviour<?> alignBehaviour;
  protected final FaceBehaviour<?> faceBehaviour; 
  protected final WanderBehaviour<?> wanderBehaviour;
  protected final EvadeBehaviour<?> evadeBehaviour;
  
  /**
   * Current behaviour; it starts as LOOKING_FOR_COCOON and is read once per tick by
   * doDecisionAndAction.
   */
  private stateEnum state ; 
  
  /**
   * Set false in the constructor and changed only through the setters; the state machine here
   * tracks carrying with state and carriedEnt instead.
   */
  private boolean haveFood;
  private boolean haveCocoon;
  
  /**
   * Entity taken by the last pickup; while it is non-null each transport tick sends
   * influenceMoveCarriedEntity for it, and setting it to null is how an item is dropped.
   */
  private Entity carriedEnt = null;
  
  /**
   * Each later behaviour takes the earlier one as its delegate (face wraps align with
   * STOP_DISTANCE, wander wraps face), so they must be built in this order.
   */
  public Nurse(CivilizationType civilizationType, int civId) {
    super(civilizationType, civId) ;
    this.seekBehaviour = new SteeringSeekBehaviour();
    this.evadeBehaviour = new SteeringEvadeBehaviour();
    
    SteeringAlignBehaviour alignB = new SteeringAlignBehaviour(STOP_RADIUS, SLOW_RADIUS);
    this.alignBehaviour = alignB;
    
    SteeringFaceBehaviour faceB = new SteeringFaceBehaviour(STOP_DISTANCE, alignB);
    this.faceBehaviour = faceB;
    this.wanderBehaviour= new SteeringWanderBehaviour(WANDER_CIRCLE_DISTANCE, WANDER_CIRCLE_RADIUS, WANDER_MAX_ROTATION, faceB);
    this.state = stateEnum.LOOKING_FOR_COCOON ;
    this.setHaveFood(false) ;
    this.setHaveCocoon(false) ;
  }

  /**
   * Any civilization other than ANT gets the termite nurse type; speed, acceleration and health
   * limits all come from that type, and the body is tagged with this agent's civilizationId.
   */
  @Override
	public AgentBody createDefaultBody(SituatedEnvironment<? extends SituatedAgent<AgentBody,SituatedObject,AgentBodyPerception,AgentInfluence>,AgentBody,SituatedObject,AgentBodyPerception,AgentInfluence> in) {
	  EntityType type;
	  if(this.civilizationType == CivilizationType.ANT){
		  type = EntityType.ANT_NURSE;
	  }
	  else{
		  type = EntityType.TERMITES_NURSE;
	  }
 	  MobileEntity entity = new MobileEntity(type, false, type.getMaxLinearSpeed(), type.getMaxLinearAcceleration(), type.getMaxAngularAcceleration(), type.getMaxAngularSpeed(), type.getHealth(), civilizationId);
	  return new AgentBody(this, entity);
	}

  @Override
  public void start() {
    super.start() ;
  }

  /**
   * super runs first each tick; health at zero or below, or a negative lifeDuration, ends the
   * agent through killMe before any state handler runs, and otherwise exactly one handler runs,
   * chosen by state.
   */
  @Override
  public void doDecisionAndAction() {
    super.doDecisionAndAction();

    if(this.getAgentBody().getEntity().getHealth() > 0){
    	if(this.lifeDuration < 0){
    		this.killMe();
    	} 
    	else{	
	    	if(this.state == stateEnum.LOOKING_FOR_COCOON){
	    		// look for a free cocoon to pick up
	    		this.lookForCocoon();
	    	}
	    	else if(this.state == stateEnum.LOOKING_FOR_FOOD){
	    		// look for food
	    		this.lookForFood();
	    	}
	    	else if(this.state == stateEnum.TRANSPORTING_COCOON){
	    		//transporting
	    		this.transportCocoon();
	    	}
	    	else if(this.state == stateEnum.TRANSPORTING_FOOD){
	    		//transporting
	    		this.transportFood();
	    	}
    	}
    }
    else{
    	this.killMe();
    }
  }
  
  /**
   * When several own-civilization nests are perceived, the last one in the list wins. At Z -3 the
   * nurse requests a level change of +1 once it is within 20 units of the nest in XY, seeks the
   * nest when farther, and wanders when none is seen. At any Z other than -3 or -2 no steering is
   * issued.
   */
  private void transportCocoon(){
	  AgentBody body = this.getAgentBody();
	  MobileEntity ent = body.getEntity();
	  Point3D pos = ent.getPosition();
	  AgentBodyPerception myNest = null;
	  BehaviourOutput output = null;
	  if(this.getPerceptionFilter().hasPerceivedObjects()){
		  List<AgentBodyPerception> percepts = this.getPerceptionFilter().getPerceivedObjects(); 
		  for(AgentBodyPerception per : percepts){
			  if(per.getEntity() instanceof Nest && ((Nest)per.getEntity()).getCivilizationId() == this.civilizationId){
				  myNest = per;
			  }
		  }
	  }
	  if(pos.getZ() == -3){
		  //underground
		  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) < 20){
			  body.influenceChangeLevel(1);
		  }
		  else if(myNest != null){
			  output = this.seek(ent, myNest.getEntity().getPosition().getXY());
		  }
		  else{
			  output = this.wandering(ent);
		  }
	  }
	  else if(pos.getZ() == -2){
		  if( myNest!= null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) > 20 ){
	    	  // More than 20 units from the nest at Z -2, each tick may drop the cocoon: r = 0.03
	    	  // drops it and redraws state, while r = 0.5 just wanders; nearer the nest or with no
	    	  // nest seen it always wanders.
	    	  double r = Math.random();
	    	  // 5 % of chance to leave the cocoon in the middle
	    	  if(r < 0.05){
	    		  this.carriedEnt = null;
	    		  this.state = this.generateNewState();
	    	  }
	    	  else{
	    		  output = this.wandering(ent);
	    	  }
	    	  
	      }
	      else{
	    	  output = this.wandering(ent);
	      }
	  }
	  // The carried entity is moved on every tick it is held, even on a level-change tick; after a
	  // drop above it is null, so nothing moves.
	  if(this.carriedEnt != null){
		  body.influenceMoveCarriedEntity(this.carriedEnt);
	  }
	  if(output != null){
		  body.influenceSteering(output.getLinear(), output.getAngular());	  
	  }
  }
  
    /**
     * Mirrors transportCocoon with the levels swapped: at Z -1 within 20 units of the nest it
     * requests a level change of -1, and the same 5% drop roll applies at Z -2 beyond 20 units.
     */
    private void transportFood(){
	  AgentBody body = this.getAgentBody();
	  MobileEntity ent = body.getEntity();
	  Point3D pos = ent.getPosition();
	  AgentBodyPerception myNest = null;
	  BehaviourOutput output = null;
	  if(this.getPerceptionFilter().hasPerceivedObjects()){
		  List<AgentBodyPerception> percepts = this.getPerceptionFilter().getPerceivedObjects(); 
		  for(AgentBodyPerception per : percepts){
			  if(per.getEntity() instanceof Nest && ((Nest)per.getEntity()).getCivilizationId() == this.civilizationId){
				  myNest = per;
			  }
		  }
	  }
	  if(pos.getZ() == -1){
		  //on the surface
		  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) < 20){
			  body.influenceChangeLevel(-1);
		  }
		  else if(myNest != null){
			  output = this.seek(ent, myNest.getEntity().getPosition().getXY());
		  }
		  else{
			  output = this.wandering(ent);
		  }
	  }
	  else if(pos.getZ() == -2){
		  if( myNest!= null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) > 20 ){
	    	  double r = Math.random();
	    	  // 5 % of chance to leave the food
	    	  if(r < 0.05){
	    		  this.carriedEnt = null;
	    		  this.state = this.generateNewState();
	    	  }
	    	  else{
	    		  output = this.wandering(ent);
	    	  }
	      }
	      else{
	    	  output = this.wandering(ent);
	      }
	  }
	  
	  if(this.carriedEnt != null){
		  body.influenceMoveCarriedEntity(this.carriedEnt);
	  }
	  if(output != null){
		  body.influenceSteering(output.getLinear(), output.getAngular());	  
	  }
  }
  
  /**
   * The last own nest and the last food accepted by isMyFood win; foreign nests are caught by the
   * outer instanceof branch, so they are never tested as food.
   */
  private void lookForFood(){
	  AgentBody body = this.getAgentBody();
	  MobileEntity ent = body.getEntity();
	  Point3D pos = ent.getPosition();
	  AgentBodyPerception myNest = null;
	  AgentBodyPerception food = null;
	  BehaviourOutput output = null;
	  if(this.getPerceptionFilter().hasPerceivedObjects()){
		  List<AgentBodyPerception> percepts = this.getPerceptionFilter().getPerceivedObjects(); 
		  for(AgentBodyPerception per : percepts){
			  if(per.getEntity() instanceof Nest){
				  if(((Nest)per.getEntity()).getCivilizationId() == this.civilizationId){
					  myNest = per;
				  }
			  }
			  else if(this.isMyFood(per.getEntity().getType())){
				  food = per;
			  }
			  
		  }
	  }
	  
	  if(pos.getZ() == -1){
		  // Food closer than 10 units in XY is taken at once and state switches to
		  // TRANSPORTING_FOOD, with no steering issued on that tick.
		  if(food != null && GeometryUtil.distance(pos.getXY(), food.getEntity().getPosition().getXY()) < 10){
			  this.carriedEnt = food.getEntity();
			  this.state = stateEnum.TRANSPORTING_FOOD;
		  }
		  else if(food != null){
			  //seek food
			  output = this.seek(ent, food.getEntity().getPosition().getXY());
		  }
		  else{
			  // move to the nest
			  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) > EntityType.ANT_NEST.getWidth() / 2){
				// The nest is sought only beyond half the ANT_NEST width, which is used here for
				// either civilization; inside that radius the nurse wanders.
				output = this.seek(ent, myNest.getEntity().getPosition().getXY());  
			  }
			  else{
				  output = this.wandering(ent);
			  }
			  
		  }
	  }
	  else{
		  // Off Z -1, a nurse within 10 units of the nest requests a level change of +1; the >= 10
		  // test below is the exact complement, so that branch runs whenever a nest was seen, and
		  // only a missing nest leads to wandering.
		  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) < 10){
			  body.influenceChangeLevel(1);
		  }
		  else if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) >= 10){
			  output = this.seek(ent, myNest.getEntity().getPosition().getXY());
		  }
		  else{
			  output = this.wandering(ent);
		  }
	  }
	  if(output != null){
		  body.influenceSteering(output.getLinear(), output.getAngular());	  
	  }
  }
  
  /**
   * A cocoon of either civilization's type counts, but only if it is not already carried; the last
   * such percept wins.
   */
  private void lookForCocoon(){
	  AgentBody body = this.getAgentBody();
	  MobileEntity ent = body.getEntity();
	  Point3D pos = ent.getPosition();
	  AgentBodyPerception myNest = null;
	  AgentBodyPerception cocoon = null;
	  BehaviourOutput output = null;
	  if(this.getPerceptionFilter().hasPerceivedObjects()){
		  List<AgentBodyPerception> percepts = this.getPerceptionFilter().getPerceivedObjects(); 
		  for(AgentBodyPerception per : percepts){
			  if(per.getEntity() instanceof Nest){
				  if(((Nest)per.getEntity()).getCivilizationId() == this.civilizationId){
					  myNest = per;
				  }
			  }
			  else if(per.getEntity().getType() == EntityType.ANT_COCOON || per.getEntity().getType() == EntityType.TERMITES_COCOON){
				  if(!per.getEntity().isCarried()){
					  cocoon = per;
				  }
			  }
			  
		  }
	  }
	  
	  if(pos.getZ() == -3){
		  //under my nest
		  if(cocoon != null && GeometryUtil.distance(pos.getXY(), cocoon.getEntity().getPosition().getXY()) < STOP_DISTANCE){
			  // Pickup needs the nurse to be within STOP_DISTANCE.
			  this.carriedEnt = cocoon.getEntity();
			  this.state = stateEnum.TRANSPORTING_COCOON;
		  }
		  else if(cocoon != null){
			  //seek cocoon
			  output = this.seek(ent, cocoon.getEntity().getPosition().getXY());
		  }
		  else{
			  // move to the nest
			  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) > EntityType.ANT_NEST.getWidth() / 2){
				// As in lookForFood, the nest is sought only beyond half the ANT_NEST width, and
				// the nurse wanders inside it.
				output = this.seek(ent, myNest.getEntity().getPosition().getXY());  
			  }
			  else{
				  output = this.wandering(ent);
			  }
			  
		  }
	  }
	  else{
		  // not under my nest
		  if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) < 10){
			  // Within 10 units of the nest away from Z -3 the request is a level change of -1,
			  // the opposite sign from the matching branch in lookForFood.
			  body.influenceChangeLevel(-1);
		  }
		  else if(myNest != null && GeometryUtil.distance(pos.getXY(), myNest.getEntity().getPosition().getXY()) >= 10){
			  output = this.seek(ent, myNest.getEntity().getPosition().getXY());
		  }
		  else{
			  output = this.wandering(ent);
		  }
	  }
	  if(output != null){
		  body.influenceSteering(output.getLinear(), output.getAngular());	  
	  }
  }
  
  /**
   * 70% of draws return LOOKING_FOR_COCOON: r = 0.69 gives cocoon, while r = 0.7 or above gives
   * food.
   */
  private stateEnum generateNewState(){
	  
	  double r = Math.random();
	  
	  if(r < 0.7){
		  return stateEnum.LOOKING_FOR_COCOON;
	  }
	  else{
		  return stateEnum.LOOKING_FOR_FOOD;
	  }
  }
  
  public void setHaveFood(boolean haveFood) {
    this.haveFood = haveFood;
  }

  public boolean haveFood() {
    return haveFood;
  }

  public void setHaveCocoon(boolean haveCocoon) {
    this.haveCocoon = haveCocoon;
  }

  public boolean haveCocoon() {
    return haveCocoon;
  }
  
  /**
   * Feeds the entity's XY position, its current and max linear speed and the target to
   * seekBehaviour; the cast holds because the final field is always a SteeringSeekBehaviour.
   */
  private SteeringBehaviourOutput seek(MobileEntity ent, Point2d target){
	  return (SteeringBehaviourOutput) this.seekBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(), ent.getMaxLinearSpeed(), target) ;
	  
  }
  
  /**
   * Orientation is passed as a 2D vector from the entity's X and Y components, along with current
   * and max linear and angular speeds; the result comes from the wander, face and align chain.
   */
  private SteeringBehaviourOutput wandering(MobileEntity ent){
	  return (SteeringBehaviourOutput) this.wanderBehaviour.run(ent.getPosition().getXY(),  
				new Vector2d(ent.getOrientationX(), ent.getOrientationY()), 
				ent.getCurrentLinearSpeed(), 
				ent.getMaxLinearSpeed(), 
				ent.getCurrentAngularSpeed(), 
				ent.getMaxAngularSpeed());
  }

  
}
