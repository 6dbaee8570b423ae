/*
 * Weaver spider agent that acts once per decision step: it dies at zero health, otherwise wanders,
 * flees, seeks, attacks, mates or lays a web, and once it sits on a web it waits there until
 * something is trapped and then attacks it. The step counter webCooldown drives several timers:
 * the newborn period, the switch to eatMeMode after laying eggs, and the random delay before
 * laying a web. The fields hasPutWeb and spiderWeb mark the web phase, and timeBeforePutWeb is
 * drawn in start and drawn again after each catch.
 */
package norsatra.agent;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.agent.movementBehaviour.steering.SteeringBehaviourOutput;
import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.SpiderWeb;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

public class Weaver extends Spider{

	private int MINIMUM_TIME_BEFORE_PUT_WEB = 100;
	private int MAXIMUM_TIME_BEFORE_PUT_WEB = 500;
	
	private int timeBeforePutWeb;
	
	protected boolean hasPutWeb = false;
	
	protected SpiderWeb spiderWeb = null;
	
	@Override
	public AgentBody createDefaultBody(SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		
		EntityType type = EntityType.SPIDER_WEAVER;
		MobileEntity entity = new MobileEntity(type, false, type.getMaxLinearSpeed(), 
				type.getMaxLinearAcceleration(), type.getMaxAngularAcceleration(),
				type.getMaxAngularSpeed(), type.getHealth(), -1);
		return new AgentBody(this, entity);
	}
	
	@Override
	public void start() {
		super.start();
		// Math.random is in [0, 1), so the delay is in [100, 500); for example 0.25 gives
		// (int)(0.25*400) + 100 = 200 steps.
		timeBeforePutWeb = (int) (Math.random()*(MAXIMUM_TIME_BEFORE_PUT_WEB-MINIMUM_TIME_BEFORE_PUT_WEB)) + MINIMUM_TIME_BEFORE_PUT_WEB;
	}
	
	@Override
	public void doDecisionAndAction(){
		super.doDecisionAndAction();
		
		// The return stops a dead spider from sending any further influence this step.
		if(getAgentBody().getEntity().getHealth() <= 0){
			killMe();
			return;
		}
		// The counter advances on every living step, including steps spent waiting on the web.
		webCooldown++;
		// Moving and fighting happen only outside eatMeMode and before a web has been adopted;
		// eatMeMode with no web leaves the spider idle.
		if(!eatMeMode && spiderWeb == null){
			if(isNewBorn && webCooldown >= 20){
				isNewBorn = false;
			}
			
			// Egg laying resets the counter to 0, so exactly ten steps later the spider passes
			// health minus one to decreaseHealth, for example 29 when health is 30.
			if(eggsPosition != null && webCooldown == 10){
				eatMeMode = true;
				getAgentBody().getEntity().decreaseHealth(getAgentBody().getEntity().getHealth()-1);
			}
			AgentBody body = getAgentBody();
			MobileEntity ent = body.getEntity();
			SteeringBehaviourOutput output = null;
			ArrayList<Entity> spiderPerceived = new ArrayList<Entity>();
			if(getPerceptionFilter().hasPerceivedObjects()){
				List<AgentBodyPerception> percepts = getPerceptionFilter().getPerceivedObjects();
				AgentBodyPerception bodyTarget = null;
				boolean perceivePheromone = false;
				for(AgentBodyPerception per : percepts){
					EntityType tp = per.getEntity().getType();
					// Percept data is an offset from this spider, so the nearest enemy wins by
					// squared length; a later foreign egg still overrides it whatever its
					// distance.
					if(isEnemy(tp, per.getData()) && 
							(bodyTarget==null ||per.getData().lengthSquared() < bodyTarget.getData().lengthSquared())){
						bodyTarget = per;
					}
					else if(tp == EntityType.SPIDER_EGG){
						// Adding the spider's own position turns the offset into an absolute
						// position, so its own eggs at eggsPosition are never targeted.
						Point2d pos = new Point2d(per.getData());
						pos.add(ent.getPosition().getXY());
						if(!pos.equals(eggsPosition)){
							bodyTarget = per;
						}
					}else if(tp == EntityType.SPIDER_WEB && hasPutWeb){
						// A web is adopted only after this spider has laid one; Z set to 1 lifts
						// it onto the web, and from the next step only the trapped-prey branch
						// runs.
						spiderWeb = (SpiderWeb) per.getEntity();
						getAgentBody().getEntity().getPosition().setZ(1);
					}
					else if((tp == EntityType.PHEROMONE_SPIDER_MALE && isFemale) || 
							(tp == EntityType.PHEROMONE_SPIDER_FEMALE)){
						perceivePheromone = true;
					}
					if(tp == EntityType.CORPSE){
						body.influenceEatEntity(per.getEntity());
					}
					if(tp.isSpider()){
						spiderPerceived.add(per.getEntity());
					}
				}
				if(bodyTarget != null && !hasPutWeb){
					// The newborn flees the centroid of the perceived spiders; spiders at (0,0)
					// and (4,2) give (2,1).
					if(isNewBorn && spiderPerceived.size() != 0){
						// Flee from the centre of the perceived spiders
						Point2d p = new Point2d();
						for(Entity spider : spiderPerceived){
							p.add(spider.getPosition().getXY());
						}
						p.scale(1.0/spiderPerceived.size());
						output = (SteeringBehaviourOutput) evadeBehaviour.run(getAgentBody().getEntity().getPosition().getXY(), ent.getCurrentLinearSpeed(),
							ent.getMaxLinearSpeed(), p);
					}else if(bodyTarget.getData().length() < EntityType.SPIDER_DIGGER.getAttackRadius()){
						if(bodyTarget.getEntity().getType() != EntityType.SPIDER_DIGGER 
								&& bodyTarget.getEntity().getType() != EntityType.SPIDER_WEAVER){
							body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
						}
						else if(spiderPerceived.contains(bodyTarget.getEntity()) && spiderPerceived.size() > 1){
							body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
						}else if(isFemale){
							if(perceivePheromone){
								if(eggsPosition != null){
									body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
								}
								else{
									// A female with no eggs yet lays them here and records the
									// place, which starts the ten-step countdown described above.
									body.influenceAddPheromone(EntityType.PHEROMONE_SPIDER_FEMALE, 5);
									eggsPosition = getAgentBody().getEntity().getPosition().getXY();
									body.influenceAddNewBorn(getAgentBody().getEntity().getType());
									webCooldown = 0;
								}
							}else{
								body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
							}
						}
						else{
							// A male always emits pheromone, and on sensing female pheromone it
							// gives up to eatMeMode instead of attacking.
							body.influenceAddPheromone(EntityType.PHEROMONE_SPIDER_MALE, 5);
							if(perceivePheromone){
								eatMeMode = true;
								getAgentBody().getEntity().decreaseHealth(getAgentBody().getEntity().getHealth()-1);
							}
							else{
								body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
							}
						}
					}
					else{
						Point2d target = new Point2d(bodyTarget.getData());
						// The seek target is the absolute position of the percept.
						target.add(new Point2d(ent.getPosition().getXY()));
						output = (SteeringBehaviourOutput) seekBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(),
								ent.getMaxLinearSpeed(), target);
					}
				}
				else if(webCooldown >= timeBeforePutWeb){
					webCooldown = 0;
					body.influenceAddWebSpider();
					hasPutWeb = true;
				}
				else{
					output = (SteeringBehaviourOutput) wanderBehaviour.run(ent.getPosition().getXY(), 
							new Vector2d(ent.getOrientationX(), ent.getOrientationY()), 
							ent.getCurrentLinearSpeed(),
							ent.getMaxLinearSpeed(), 
							ent.getCurrentAngularSpeed(),
							ent.getMaxAngularSpeed());
				}
			}else if(webCooldown >= timeBeforePutWeb){
				webCooldown = 0;
				body.influenceAddWebSpider();
				hasPutWeb = true;
			}else{
				output = (SteeringBehaviourOutput) wanderBehaviour.run(ent.getPosition().getXY(), 
						new Vector2d(ent.getOrientationX(), ent.getOrientationY()), 
						ent.getCurrentLinearSpeed(),
						ent.getMaxLinearSpeed(), 
						ent.getCurrentAngularSpeed(),
						ent.getMaxAngularSpeed());
			}
			// Attacks, egg laying and web laying leave output null, so no steering is sent on
			// those steps.
			if(output != null){
				body.influenceSteering(output.getLinear(), output.getAngular());
			}
			
		}
		else if(hasPutWeb && spiderWeb != null && spiderWeb.hasSomethingTrapped()){
			AgentBody body = getAgentBody();
			body.influenceAttack(spiderWeb.getEntityTrapped(), body.getEntity().getType().getStrength());
			// After the attack the spider drops back to Z 0, forgets the web and draws a new
			// delay, which restarts the moving phase.
			body.getEntity().getPosition().setZ(0);
			spiderWeb = null;
			hasPutWeb = false;
			webCooldown = 0;
			timeBeforePutWeb = (int) (Math.random()*(MAXIMUM_TIME_BEFORE_PUT_WEB-MINIMUM_TIME_BEFORE_PUT_WEB)) + MINIMUM_TIME_BEFORE_PUT_WEB;
		}
	}
}
