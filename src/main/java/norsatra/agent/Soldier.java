/*
 * Drives one soldier ant or termite per simulation step. It scans the perceived objects once to
 * count enemies and same-civilization soldiers, pick the closest attackable entity, and find its
 * own nest and the weakest and strongest danger pheromones. It then picks a single steering
 * output: go back to the nest when underground, charge, flee, follow a pheromone, or wander. The
 * seek, evade and wander helpers wrap the steering behaviours built in the constructor, and evade
 * also drops a danger pheromone, gated by a countdown that doDecisionAndAction advances at the end
 * of every live step. An attack is issued apart from movement whenever the chosen target is within
 * attack range.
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
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.norsaTraEnvironment.entity.Pheromone;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * Reactive Soldier entity
 * 
 */
public class Soldier extends CivilizationEntity {

	/**
	 * Distance threshold given to the face behaviour and reused in doDecisionAndAction, where a
	 * target no farther than this is never sought.
	 */
	private static final double STOP_DISTANCE = 3.0;
	/**
	 * Angular thresholds in radians, about 18 and 45 degrees, given to the align behaviour.
	 */
	private static final double STOP_RADIUS = Math.PI / 10;
	private static final double SLOW_RADIUS = Math.PI / 4;
	/**
	 * Wander parameters passed unchanged to SteeringWanderBehaviour; the maximum rotation is PI/4
	 * radians, which is 45 degrees.
	 */
	private static final double WANDER_CIRCLE_DISTANCE = 20;
	private static final double WANDER_CIRCLE_RADIUS = 10;
	private static final double WANDER_MAX_ROTATION = Math.PI / 4;
	/**
	 * Chance that an outnumbered soldier still charges instead of fleeing: a Math.random() value
	 * below 0.8 charges, so about four steps in five.
	 */
	private static final double SUICIDE_DEGREE = .8;
	/**
	 * Length of the pheromone countdown; with it, a danger pheromone can be dropped at most once
	 * every five steps.
	 */
	private static final int TIME_BETWEEN_PHEROMONE = 5;

	protected final SeekBehaviour<?> seekBehaviour;
	protected final AlignBehaviour<?> alignBehaviour;
	protected final FaceBehaviour<?> faceBehaviour;
	protected final WanderBehaviour<?> wanderBehaviour;
	protected final EvadeBehaviour<?> evadeBehaviour;
	/**
	 * A value equal to TIME_BETWEEN_PHEROMONE means a pheromone may be dropped; any lower value
	 * means one was dropped recently.
	 */
	private int pheromoneTime;

	public Soldier(CivilizationType civilizationType, int civId) {
		super(civilizationType, civId);
		this.pheromoneTime = TIME_BETWEEN_PHEROMONE;
		this.seekBehaviour = new SteeringSeekBehaviour();
		this.evadeBehaviour = new SteeringEvadeBehaviour();
		// The behaviours are chained. This align instance is reused by the face behaviour, which
		// in turn drives wandering, so all of them share the same stop and slow thresholds.
		final SteeringAlignBehaviour alignB = new SteeringAlignBehaviour(STOP_RADIUS, SLOW_RADIUS);
		this.alignBehaviour = alignB;
		final SteeringFaceBehaviour faceB = new SteeringFaceBehaviour(STOP_DISTANCE, alignB);
		this.faceBehaviour = faceB;
		this.wanderBehaviour = new SteeringWanderBehaviour(WANDER_CIRCLE_DISTANCE,
				WANDER_CIRCLE_RADIUS, WANDER_MAX_ROTATION, faceB);
	}

	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		// Ant civilizations get an ant soldier body and every other civilization type gets a
		// termite soldier body. Speed, acceleration and health limits all come from the chosen
		// EntityType, and the entity keeps this agent's civilization id so that other agents can
		// compare it.
		EntityType type;
		if (this.civilizationType == CivilizationType.ANT) {
			type = EntityType.ANT_SOLDIER;
		} else {
			type = EntityType.TERMITES_SOLDIER;
		}
		final MobileEntity entity = new MobileEntity(type, false,
				type.getMaxLinearSpeed(),
				type.getMaxLinearAcceleration(),
				type.getMaxAngularAcceleration(),
				type.getMaxAngularSpeed(),
				type.getHealth(),
				this.civilizationId);
		return new AgentBody(this, entity);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void doDecisionAndAction() {
		super.doDecisionAndAction();
		// Check if the agent is dead
		if(this.getAgentBody().getEntity().getHealth() <= 0 || (this.lifeDuration < 0)) {
			// Reached when health is zero or below, or when lifeDuration is negative; in that case
			// no movement, attack or pheromone update happens this step.
			killMe();
		} else {
			// These locals are rebuilt every step, so nothing perceived carries over to the next
			// decision.
			AgentBodyPerception enemyTarget = null;
			AgentBodyPerception lowestPheromoneTarget = null;
			AgentBodyPerception highestPheromoneTarget = null;
			AgentBodyPerception myNest = null;
			AgentBody body = this.getAgentBody();
			MobileEntity ent = body.getEntity();
			BehaviourOutput output = null;
			int nbrEnemy = 0;
			int nbrFriend = 0;
			int civId = -1;
			Point2d target = null;
			Point2d targetLow = null;
			// Ground-plane position used for the distance checks; the height is read separately
			// through getZ.
			Point2d pos2d = new Point2d(ent.getPosition().getXY());
			if (getPerceptionFilter().hasPerceivedObjects()) {
				// store perceived objects and get one to head to
				List<AgentBodyPerception> percepts = getPerceptionFilter().getPerceivedObjects();
				for(AgentBodyPerception per : percepts) {
					// Search its own nest
					if(per.getEntity() instanceof Nest && ((Nest) per.getEntity()).getCivilizationId() == this.civilizationId) {
						myNest = per;
					}
					// Search target
					EntityType tp = per.getEntity().getType();
					if (isMobileEntity(tp)) {
						civId = ((MobileEntity)per.getEntity()).getCivilizationId();
					}
					if (isEnemy(tp, civId)) {
						nbrEnemy++;
					}
					if (isSoldierFriend(tp) && civId == this.civilizationId) {
						nbrFriend++;
					}
					// The closest attackable entity is chosen by the squared length of its
					// perception data, which orders targets the same way as the plain length
					// without taking a square root.
					if (isAttackable(tp, civId) && (enemyTarget == null || per.getData().lengthSquared() < enemyTarget.getData().lengthSquared())){
						enemyTarget = per;
					}
					// If only one danger pheromone is seen, it becomes both the lowest and the
					// highest target, and the calling-signal test below then treats it as no
					// gradient.
					if (tp == EntityType.PHEROMONE_DANGER && (lowestPheromoneTarget == null || ((Pheromone) per.getEntity()).getIntensity() < ((Pheromone) lowestPheromoneTarget.getEntity()).getIntensity())){
						lowestPheromoneTarget = per;	
					}
					if (tp == EntityType.PHEROMONE_DANGER && (highestPheromoneTarget == null || ((Pheromone) per.getEntity()).getIntensity() > ((Pheromone) highestPheromoneTarget.getEntity()).getIntensity())){
						highestPheromoneTarget = per;
					}
				}
				// Now, decide what to do ...
				// if the agent is below ground
				if(ent.getPosition().getZ() != 0){
					// If the agent is next to its own nest
					if(myNest != null && GeometryUtil.distance(ent.getPosition().getXY(), myNest.getEntity().getPosition().getXY()) < 20){
						// Change the movement to the surface
						body.influenceChangeLevel(1);
					} else{
						// if not, head to the nest
						if(myNest != null){
							// Underground and 20 or more units from its own nest, the soldier
							// steers toward the nest. Closer than 20 units it only asks to change
							// level, so output stays null.
							output = this.seek(ent, myNest.getEntity().getPosition().getXY());
						// wander (no known nest)
						} else{
							output = this.wandering(ent);
						}
					} 
				// if enemy is perceived then avoid them (outnumbered) or head to them to fight (soldiers only)
				} else if(enemyTarget != null){
					target = new Point2d(enemyTarget.getEntity().getPosition().getXY());
					// Attack happens only when enemies are fewer than friends plus this soldier
					// and at least one enemy was counted. For example, 2 enemies and 1 friend
					// gives 2 < 2, which is false, so the soldier counts as outnumbered, while 1
					// enemy and 2 friends attacks. An attackable target that is not counted as an
					// enemy, such as a worker, leaves nbrEnemy at 0 and takes the else branch.
					if(nbrEnemy < (nbrFriend + 1) && nbrEnemy != 0 && GeometryUtil.distance(pos2d, target) > STOP_DISTANCE) {
						// not outnumbered: attack
						output = this.seek(ent,target);
					} else{
						// if outnumbered
						double rnd = Math.random();
						// Within STOP_DISTANCE of the target both charge conditions fail, so a
						// soldier that close always evades.
						if(rnd < SUICIDE_DEGREE && GeometryUtil.distance(pos2d, target) > STOP_DISTANCE) {
							// try to kill you before die
							output = this.seek(ent,target);
						} else{
							// evade
							output = this.evade(ent,enemyTarget);
						}
					}
				// if no ennemy around
				} else{
					// calling signal
					if (highestPheromoneTarget != null && lowestPheromoneTarget != null && highestPheromoneTarget != lowestPheromoneTarget) {
						// On head vers la place ou il a le moins de phéromone
						targetLow = new Point2d(lowestPheromoneTarget.getEntity().getPosition().getXY());
						// The weakest pheromone spot is sought only with two to four friends
						// around and the spot more than STOP_DISTANCE away; with one friend or
						// with five, the soldier wanders.
						if (nbrFriend > 1 && nbrFriend < 5 && GeometryUtil.distance(pos2d, targetLow) > STOP_DISTANCE){
							// En groupe
							output = this.seek(ent,targetLow);
						}else{
							output = this.wandering(ent);
						}
					} else {
						output = this.wandering(ent);
					}
				}
				// attack target
				if(enemyTarget != null && enemyTarget.getData().length() <= ent.getType().getAttackRadius()) {
					// This is decided apart from movement, so an attack can happen while charging,
					// fleeing or underground. The perception data length is compared with the
					// type's attack radius, and the type's strength is passed along.
					body.influenceAttack(enemyTarget.getEntity(), ent.getType().getStrength());
				}
			} else{
				// wander
				output = this.wandering(ent);
			}
			// Output stays null only in the underground change-level case, so no steering is sent
			// that step.
			if(output != null) {
				// Ask for movement
				body.influenceSteering(output.getLinear(), output.getAngular());
			}
			// Pheromone time
			if (pheromoneTime == 0){
				// Countdown trace: a drop sets it to 4, the following steps lower it to 3, 2, 1
				// and 0, and the step at 0 resets it to 5. Only then can evade drop again, and
				// while it sits at 5 it is left untouched.
				pheromoneTime = TIME_BETWEEN_PHEROMONE;
			} else if (pheromoneTime != TIME_BETWEEN_PHEROMONE){
				pheromoneTime--;
			}
		}
	}
	/**
	 * Check if an type is attackable depending of his civId
	 * @param type
	 * @param civId
	 * @return
	 */
	private boolean isAttackable(EntityType type, int civId) {
		boolean response = false;
		// An ant soldier may attack every listed termite and spider type, plus ant types of
		// another civilization. Any other body type uses the same rule with ants and termites
		// swapped. Types not listed, such as the pheromones, are never attackable.
		if (getAgentBody().getEntity().getType() == EntityType.ANT_SOLDIER){
			if (   type == EntityType.TERMITES_QUEEN 
				|| type == EntityType.TERMITES_SOLDIER 
				|| type == EntityType.SPIDER_DIGGER
				|| type == EntityType.SPIDER_WEAVER
				|| type == EntityType.TERMITES_WORKER
				|| type == EntityType.TERMITES_NURSE
				|| type == EntityType.TERMITES_COCOON
				|| ((type == EntityType.ANT_WORKER || 
						type == EntityType.ANT_SOLDIER ||
						type == EntityType.ANT_NURSE || 
						type== EntityType.ANT_QUEEN ||
						type== EntityType.ANT_COCOON) && 
					civId != this.civilizationId)) {
				response = true;
			}
		} else {
			if (   type == EntityType.ANT_QUEEN
				|| type == EntityType.ANT_SOLDIER 
				|| type == EntityType.SPIDER_DIGGER
				|| type == EntityType.SPIDER_WEAVER
				|| type == EntityType.ANT_WORKER
				|| type == EntityType.ANT_NURSE
				|| type == EntityType.ANT_COCOON
				|| ((type == EntityType.TERMITES_WORKER || 
						type == EntityType.TERMITES_SOLDIER ||
						type == EntityType.TERMITES_NURSE || 
						type== EntityType.TERMITES_QUEEN ||
						type== EntityType.TERMITES_COCOON) && 
					civId != this.civilizationId)) {
				response = true;
			}
		}
		return response;
	}

	/**
	 * Check if an type is a soldier
	 * @param type
	 * @return
	 */
	private boolean isSoldierFriend(EntityType type) {
		boolean response = false;
		// Only the body type is compared here; the caller checks the civilization.
		if (getAgentBody().getEntity().getType() == type) {
			response = true;
		}
		return response;
	}
	
	/**
	 * Check if an type is an ennemy depending of his civId
	 * @param type
	 * @param civId
	 * @return
	 */
	private boolean isEnemy(EntityType type, int civId) {
		boolean response = false;
		// Only fighters are counted as threats: the other species' queen and soldier, both spider
		// kinds, and same-species soldiers of another civilization. Workers, nurses and cocoons
		// can be attacked but are never counted.
		if (getAgentBody().getEntity().getType() == EntityType.ANT_SOLDIER){
			if (   type == EntityType.TERMITES_QUEEN 
				|| type == EntityType.TERMITES_SOLDIER 
				|| type == EntityType.SPIDER_DIGGER
				|| type == EntityType.SPIDER_WEAVER
				|| (type == EntityType.ANT_SOLDIER) && civId != this.civilizationId) {
				response = true;
			}
		} else {
			if (   type == EntityType.ANT_QUEEN
				|| type == EntityType.ANT_SOLDIER 
				|| type == EntityType.SPIDER_DIGGER
				|| type == EntityType.SPIDER_WEAVER
				|| (type == EntityType.TERMITES_SOLDIER) && civId != this.civilizationId) {
				response = true;
			}
		}
		return response;
	}
	
	/**
	 * Check if an entity type is a mobile entity 
	 * @param type
	 * @return
	 */
	private boolean isMobileEntity(EntityType type) {
		boolean response = false;
		// These twelve types are the ones the caller casts to MobileEntity to read a civilization
		// id; SPIDER_EGG and the pheromone types are not in the list.
		if (   type == EntityType.TERMITES_QUEEN 
			|| type == EntityType.TERMITES_SOLDIER 
			|| type == EntityType.TERMITES_COCOON
			|| type == EntityType.TERMITES_WORKER
			|| type == EntityType.TERMITES_NURSE
			|| type == EntityType.SPIDER_DIGGER
			|| type == EntityType.SPIDER_WEAVER
			|| type == EntityType.ANT_WORKER
			|| type == EntityType.ANT_QUEEN
			|| type == EntityType.ANT_SOLDIER
			|| type == EntityType.ANT_NURSE
			|| type == EntityType.ANT_COCOON) {
			response = true;
		}
		return response;
	}
	
	/**
	 * Steering output heading towards the target
	 * @param ent
	 * @param target
	 * @return
	 */
	private SteeringBehaviourOutput seek(MobileEntity ent, Point2d target) {
		// Runs the shared seek behaviour from the current position and speed toward the target,
		// then casts the result to the steering output type.
		return (SteeringBehaviourOutput) this.seekBehaviour.run(
				ent.getPosition().getXY(), 
				ent.getCurrentLinearSpeed(), 
				ent.getMaxLinearSpeed(), 
				target);
	}
	
	/**
	 * Steering output for a random wander
	 * @param ent
	 * @return
	 */
	private SteeringBehaviourOutput wandering(MobileEntity ent) {
		// Wandering also needs the heading and angular speed, because it works through the face
		// and align behaviours chained in the constructor.
		return (SteeringBehaviourOutput) this.wanderBehaviour.run(ent.getPosition().getXY(), 
				new Vector2d(ent.getOrientationX(),ent.getOrientationY()), 
				ent.getCurrentLinearSpeed(), 
				ent.getMaxLinearSpeed(), 
				ent.getCurrentAngularSpeed(),
				ent.getMaxAngularSpeed());
	}
	
	/**
	 * Steering output fleeing the enemy; leaves a danger pheromone
	 * @param ent
	 * @param enemy
	 * @return
	 */
	private SteeringBehaviourOutput evade(MobileEntity ent, AgentBodyPerception enemy){
		Point2d posToEvade = new Point2d(enemy.getEntity().getPosition().getX(),enemy.getEntity().getPosition().getY());
		// Every evade call tries to drop a danger pheromone, and leavePheromone allows it only
		// when the countdown is full.
		leavePheromone(EntityType.PHEROMONE_DANGER);
		return (SteeringBehaviourOutput) this.evadeBehaviour.run(
				ent.getPosition().getXY(), 
				ent.getCurrentLinearSpeed(), 
				ent.getMaxLinearSpeed(), 
				posToEvade);
	}
	
	/**
	 * Drop a pheromone if the pheromone timer allows it
	 * @param phType
	 */
	private void leavePheromone(EntityType phType) {
		if (pheromoneTime == TIME_BETWEEN_PHEROMONE) {
			// Drops the pheromone at intensity 100 and moves the countdown off its full value, so
			// doDecisionAndAction starts counting it down.
			getAgentBody().influenceAddPheromone(phType, 100);
			pheromoneTime--;
		}
	}
	
}
