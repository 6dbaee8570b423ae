/*
 * Drives a queen agent that issues no steering and, while alive, has a 3% chance each tick to
 * request a newborn of its own entity type for its civilization.
 */
package norsatra.agent;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.influence.AgentInfluence;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

public class Queen extends CivilizationEntity {
  
  public Queen(CivilizationType civilizationType, int civId) {
    super(civilizationType, civId) ;
  }

  @Override
	public AgentBody createDefaultBody(SituatedEnvironment<? extends SituatedAgent<AgentBody,SituatedObject,AgentBodyPerception,AgentInfluence>,AgentBody,SituatedObject,AgentBodyPerception,AgentInfluence> in) {
	  EntityType type;
	  if(this.civilizationType == CivilizationType.ANT){
		  type = EntityType.ANT_QUEEN;
	  }
	  else{
		  type = EntityType.TERMITES_QUEEN;
	  }
	  // The health argument picks the same queen type chosen above, so it equals type.getHealth().
	  MobileEntity entity = new MobileEntity(type, false, type.getMaxLinearSpeed(), type.getMaxLinearAcceleration(), type.getMaxAngularAcceleration(), type.getMaxAngularSpeed(), this.civilizationType == CivilizationType.ANT ? EntityType.ANT_QUEEN.getHealth() : EntityType.TERMITES_QUEEN.getHealth(), this.civilizationId);
	  return new AgentBody(this, entity);
	}

  @Override
  public void start() {
    super.start() ;
  }

  @Override
  public void doDecisionAndAction() {

	// Unlike the nurse, super.doDecisionAndAction is not called here; health at zero or below, or
	// a negative lifeDuration, ends the agent, and otherwise a Math.random() result below 0.03
	// requests one newborn, about one tick in 33.
	if(this.getAgentBody().getEntity().getHealth() > 0){
		if(this.lifeDuration < 0){
	    	this.killMe();
	    } 
	    else{
				if(Math.random() < 0.03){
					this.getAgentBody().influenceAddNewBorn(this.getAgentBody().getEntity().getType(), this.civilizationId);
				}
	    }
	}
	else{
		this.killMe();
	}
  }

}
