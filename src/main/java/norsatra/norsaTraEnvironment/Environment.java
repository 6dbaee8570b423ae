/*
 * Keeps the simulated world: its fixed size, a list of entities, and a quadtree whose nodes also
 * hold entities, while each entity keeps the set of nodes it sits in. Removing something from the
 * world therefore means removing it from the list and from every node in its getNodes(), which
 * several branches below do by hand. Each step, applyInfluences first fades pheromones, then reads
 * the influences in order: most effects are applied at once, but body movement is only recorded
 * and applied after every influence has been read. perceive uses the quadtree nodes of an agent's
 * entity to return nearby entities on the same level. buildEnvironmentTree clears every entity's
 * node set and rebuilds the tree from the listed entities plus each agent body's entity.
 */
package norsatra.norsaTraEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.core.AgentIdentifier;
import org.fenvivio.tinyMAS.core.SimulationClock;
import org.fenvivio.tinyMAS.core.TimeManager;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.AbstractSituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.agent.Agent;
import norsatra.agent.CivilizationType;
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
import norsatra.simulation.NorsaTra;
import norsatra.util.EnvironmentGenerator;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.Pheromone;
import norsatra.norsaTraEnvironment.entity.SpiderWeb;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;
import norsatra.norsaTraEnvironment.quadTree.QuadTree;
import norsatra.norsaTraEnvironment.quadTree.QuadTreeBuilder;
import norsatra.norsaTraEnvironment.quadTree.QuadTreeNode;

/**
 * The environment in which evolve every agent.
 * It manages all entities (trees, spiderwebs, ants, corpses) and the quadtree.
 */
public class Environment
		extends AbstractSituatedEnvironment<Agent, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> {
	
	/**
	 * The radius of an AgentBody.
	 */
	public static final double BODY_RADIUS = 3.;
	
	/**
	 * Set once by the constructor and only read back through getWidth and getHeight here.
	 */
	private final int width, height;
	/**
	 * Entities tracked alongside the quadtree; removeEntity and addEntity touch only this list,
	 * not the quadtree nodes.
	 */
	private final Collection<Entity> entities;
	/**
	 * Null until buildEnvironmentTree runs, so getQuadTree returns null before then.
	 */
	private QuadTree environmentTree;
	
	/**
	 * Constructs an environment.
	 *
	 * @param timeManager  the time manager for this environment.
	 * @param width        the width of this environment.
	 * @param height       the height of this environment.
	 */
	public Environment(TimeManager timeManager, int width, int height) {
		super(timeManager);
		this.width = width;
		this.height = height;
		entities = new ArrayList<Entity>();
	}
	
	
	@Override
	protected boolean applyInfluences(Collection<AgentInfluence> influences) {
		SimulationClock clock = getSimulationClock();
		// A list copy lets the collision check below reach the influences that come later by
		// index.
		List<AgentInfluence> influenceList = new ArrayList<AgentInfluence>(influences);
		// Moves are held here and applied after the loop, so every distance check in this step
		// uses the positions bodies had at the start of the step.
		List<AgentAction> actions = new ArrayList<AgentAction>(influenceList.size());
		
		// Pheromones efface
		List<Entity> entitiesToRemove = new ArrayList<Entity>();
		// Removals are gathered first because removing from entities while this for-each runs
		// would throw ConcurrentModificationException.
		for (Entity e: entities) {
			if (e instanceof Pheromone) {
				((Pheromone) e).decreasePheromoneIntensity();
				if (((Pheromone) e).getIntensity() <= 0) {
					entitiesToRemove.add(e);
				}
			}
		}
		// A faded pheromone is dropped from the list and from each quadtree node it sits in.
		for (Entity e: entitiesToRemove) {
			entities.remove(e);
			Collection<QuadTreeNode> nodes = e.getNodes();
			for (QuadTreeNode qtn: nodes) {
				qtn.getEntities().remove(e);
			}
		}
		
		for (int index1 = 0; index1 < influenceList.size(); index1++) {
			AgentInfluence inf1 = influenceList.get(index1);
			
			if (inf1 instanceof AgentKinematicInfluence || inf1 instanceof AgentSteeringInfluence) {
				// An influence whose emitter has no body is ignored, so it produces no action.
				AgentBody body1 = getAgentBody(inf1.getEmitter());
				if (body1 != null) {
					Vector2d move;
					double rotation;
					// Steering influences give accelerations and kinematic ones give speeds;
					// either way the body turns them into a move vector and a rotation for this
					// clock step.
					if (inf1 instanceof AgentSteeringInfluence) {
						move = body1.computeSteeringMove(((AgentSteeringInfluence) inf1).getLinearAcceleration(), clock);
						rotation = body1.computeSteeringRotation(((AgentSteeringInfluence) inf1).getAngularAcceleration(),
								clock);
					} else {
						move = body1.computeKinematicMove(((AgentKinematicInfluence) inf1).getLinearSpeed(), clock);
						rotation = body1.computeKinematicRotation(((AgentKinematicInfluence) inf1).getAngularSpeed(), clock);
					}
					// Vérifie que les bodys agents ne sont pas dans les bodys des autres
					double x1 = body1.getEntity().getPosition().getX();
					double y1 = body1.getEntity().getPosition().getY();
					// For bodies other than ants and termites, only other emitters of later
					// influences are checked; one closer than BODY_RADIUS (3) cancels the
					// translation, but the rotation is still applied.
					if (!body1.getEntity().getType().isAnt() && !body1.getEntity().getType().isTermite()) {
						// The emitter of any later influence counts, whatever the influence type.
						// For example, bodies at (0,0) and (1.5,2) are 2.5 apart, below 3, so the
						// move is zeroed. At exactly 3 apart the strict test lets the move
						// through.
						for (int index2 = index1 + 1; index2 < influenceList.size(); index2++) {
							AgentInfluence inf2 = influenceList.get(index2);
							AgentBody body2 = getAgentBody(inf2.getEmitter());
							if (body2 != null && body2 != body1) {
								double x2 = body2.getEntity().getPosition().getX();
								double y2 = body2.getEntity().getPosition().getY();
								double distance = new Vector2d(x2 - x1, y2 - y1).length();
								if (distance < Environment.BODY_RADIUS) {
									move.set(0., 0.);
									break;
								}
							}
						}
					}
					// Vérifie que l'agent ne tombe pas dans une toile d'araignée
					else if (body1.getEntity().getPosition().getZ() == 0) {
						// Only ants and termites on ground level, z == 0, are checked against
						// webs, and only webs that share one of the body's quadtree nodes.
						Collection<QuadTreeNode> nodes = body1.getEntity().getNodes();
						ArrayList<SpiderWeb> webArray = new ArrayList<SpiderWeb>();
						for (QuadTreeNode qtn: nodes) {
							for (Entity ent: qtn.getEntities()) {
								if (ent.getType() == EntityType.SPIDER_WEB) {
									Vector2d v = new Vector2d(ent.getPosition().getXY());
									v.sub(body1.getEntity().getPosition().getXY());
									SpiderWeb sw = (SpiderWeb) ent;
									// A web holds one entity; once hasSomethingTrapped is true,
									// further bodies pass it.
									if (v.length() <= EntityType.SPIDER_WEB.getAttackRadius() && !sw.hasSomethingTrapped()) {
										sw.setEntityTrapped(body1.getEntity());
										body1.getEntity().setIsBlocked();
										body1.getEntity().decreaseHealth(body1.getEntity().getHealth() - 1);
										// The web leaves the list here, but it is removed from its
										// nodes only after these loops, because removing from
										// qtn.getEntities() while iterating it would break the
										// iteration.
										removeEntity(sw);
										webArray.add(sw);
									}
								}
							}
						}
						for (SpiderWeb sw: webArray) {
							Collection<QuadTreeNode> nodes1 = sw.getNodes();
							for (QuadTreeNode qtn: nodes1) {
								qtn.getEntities().remove(sw);
							}
						}
						
					}
					
					// The action is recorded even when the move was zeroed, so the rotation still
					// happens.
					actions.add(new AgentAction(body1, move, rotation));
				}
			}
			
			else if (inf1 instanceof AgentAddPheromoneInfluence) {
				// Set to null once merged into an existing pheromone, which tells the check below
				// not to add another.
				AgentAddPheromoneInfluence aap = (AgentAddPheromoneInfluence) inf1;
				
				for (Entity e: entities) {
					if (e instanceof Pheromone && e.getType() == aap.getType()) {
						
						Vector2d v = new Vector2d(getAgentBody(inf1.getEmitter()).getEntity().
								getPosition().getXY());
						v.sub(e.getPosition().getXY());
						// Squared distance below 5, about 2.24 units, merges the two. For example
						// an offset of (2,0.5) gives 4.25 and merges, while (2,1) gives exactly 5
						// and does not. Only the type is compared, not the civilization id.
						if (v.lengthSquared() < 5) {
							Pheromone ph = (Pheromone) e;
							int intens = ph.getIntensity();
							// The break right after this removal ends the for-each, so its
							// iterator is not used again after the list changes.
							entities.remove(e);
							for (QuadTreeNode qtn: e.getNodes()) {
								qtn.getEntities().remove(e);
							}
							// The merged pheromone sits at the mean of the emitter's position and
							// the old pheromone's position, with the two intensities added.
							EnvironmentGenerator.addPheromone(this, aap.getType(),
									Point3D.means(getAgentBody(inf1.getEmitter()).getEntity().getPosition(),
											ph.getPosition()), (intens + aap.getIntensity()), aap.getCivilizationId());
							aap = null;
							break;
						}
					}
				}
				if (aap != null) {
					Point3D pheroPos = new Point3D(getAgentBody(inf1.getEmitter()).getEntity().getPosition());
					EnvironmentGenerator.addPheromone(this, aap.getType(), pheroPos, aap.getIntensity(), aap.getCivilizationId());
				}
			}
			
			
			else if (inf1 instanceof AgentAttackInfluence) {
				// The target must be a MobileEntity, otherwise the cast throws ClassCastException.
				AgentAttackInfluence aai = (AgentAttackInfluence) inf1;
				((MobileEntity) aai.getTarget()).decreaseHealth(aai.getPower());
			}
			
			else if (inf1 instanceof AgentChangeLevelInfluence) {
				AgentChangeLevelInfluence acli = (AgentChangeLevelInfluence) inf1;
				
				Entity e = getAgentBody(acli.getEmitter()).getEntity();
				Point3D pos1 = e.getPosition();
				
				// The level is clamped to the range -3..0. For example, z -3 with direction -1
				// gives -4, which becomes -3; z 0 with direction +1 gives 1, which becomes 0.
				int z = pos1.getZ() + acli.getDirection();
				z = (z < -3) ? -3 : z;
				z = (z > 0) ? 0 : z;
				Point3D pos2 = new Point3D(pos1.getX(), pos1.getY(), z);
				
				getAgentBody(acli.getEmitter()).getEntity().setPosition(pos2);
			}
			
			else if (inf1 instanceof AgentCarryEntityInfluence) {
				AgentCarryEntityInfluence acei = (AgentCarryEntityInfluence) inf1;
				// The carried entity is placed at the given position, refiled in the quadtree for
				// that position, and then flagged as carried.
				acei.getCarriedEntity().setPosition(acei.getPosition());
				acei.getCarriedEntity().updatePositionInQuadTree();
				acei.getCarriedEntity().setCarried(true);
			}
			
			else if (inf1 instanceof AgentMoveCarriedEntityInfluence) {
				AgentMoveCarriedEntityInfluence amcei = (AgentMoveCarriedEntityInfluence) inf1;
				// The carried entity is offset by 3 on x and y from the given position, keeping z.
				// For example (10,20,-1) becomes (13,23,-1).
				amcei.getCarriedEntity().setPosition(new Point3D(
						(amcei.getPosition().getX() + 3),
						(amcei.getPosition().getY() + 3),
						amcei.getPosition().getZ()));
				// A carried cocoon that has hatched and gone has no cells left to refile from.
				if (!amcei.getCarriedEntity().getNodes().isEmpty())
					amcei.getCarriedEntity().updatePositionInQuadTree();
				amcei.getCarriedEntity().setCarried(true);
			}
			
			else if (inf1 instanceof AgentAddNewBornInfluence) {
				AgentAddNewBornInfluence aanb = (AgentAddNewBornInfluence) inf1;
				// Faut-il ajouter une info dans l'influence pour indiquer la zone de spawn ?
				Point3D pos = EnvironmentGenerator.getRandomPositionAroundPoint(
						new Point3D(getAgentBody(inf1.getEmitter()).getEntity().getPosition()),
						100);
				
				// Spiders get an egg in this environment. Any other type gets a cocoon, which is
				// of ANT civilization only when the type is an ant and of TERMITE civilization
				// otherwise.
				if (aanb.getType().isSpider()) {
					EnvironmentGenerator.addSpiderEgg(this, pos, aanb.getType());
				} else {
					EnvironmentGenerator.addCocoon(pos,
							aanb.getType().isAnt() ? CivilizationType.ANT : CivilizationType.TERMITE,
							aanb.getCivId());
				}
			}
			
			else if (inf1 instanceof AgentAddNewEntityInfluence) {
				AgentAddNewEntityInfluence aanei = (AgentAddNewEntityInfluence) inf1;
				// Faut il une influence correspondant à la création d'une pièce ?
				Point3D newEntityPos = new Point3D(getAgentBody(inf1.getEmitter()).getEntity().getPosition());
				// Agents are created through the NorsaTra singleton, while pieces are added to
				// this environment; a type matching no branch creates nothing.
				NorsaTra ww = (NorsaTra) NorsaTra.getSingleton();
				if (aanei.getType().isSpider()) {
					EnvironmentGenerator.addSpider(ww, newEntityPos, aanei.getType());
				} else if (aanei.getType().isAnt()) {
					EnvironmentGenerator.addAnt(ww, newEntityPos, aanei.getType(), aanei.getCivilisationId());
				} else if (aanei.getType().isTermite()) {
					EnvironmentGenerator.addTermite(ww, newEntityPos, aanei.getType(), aanei.getCivilisationId());
				} else if (aanei.getType() == EntityType.LEAF) {
					EnvironmentGenerator.addLeafPiece(this, newEntityPos);
				} else if (aanei.getType() == EntityType.BARK) {
					EnvironmentGenerator.addBarkPiece(this, newEntityPos);
				} else if (aanei.getType() == EntityType.MUSHROOM) {
					EnvironmentGenerator.addMushroomPiece(this, newEntityPos);
				}
			}
			
			else if (inf1 instanceof AgentAddWebSpiderInfluence) {
				// The web is placed at the emitter's current position.
				EnvironmentGenerator.addSpiderWeb(this, getAgentBody(inf1.getEmitter()).getEntity().getPosition());
			}
			
			else if (inf1 instanceof AgentEatInfluence) {
				AgentEatInfluence aei = (AgentEatInfluence) inf1;
				Entity eatMe = aei.getFood();
				// The eaten entity is taken off the list and out of every node holding it, but its
				// own node set is left as it was.
				getEntities().remove(eatMe);
				
				for (QuadTreeNode qtn: eatMe.getNodes()) {
					qtn.getEntities().remove(eatMe);
				}
				
			}
		}
		
		// Translations are cast to float for move, and both move and rotate use the clock's step
		// duration.
		for (AgentAction action: actions) {
			AgentBody body = action.getObjectToMove();
			if (body != null) {
				body.move((float) action.getTranslation().x, (float) action.getTranslation().y, clock.getSimulationStepDuration());
				body.rotate(action.getRotation(), clock.getSimulationStepDuration());
			}
		}
		
		return true;
	}
	
	@Override
	protected void onAgentBodyAdded(AgentBody agentBody) {
	
	}
	
	@Override
	protected void onAgentBodyRemoved(AgentBody agentBody) {
		// The entity is taken out of each node and the list, and its node set is emptied. Later
		// node walks, such as the isEmpty check on carried entities, then see it as gone.
		Collection<QuadTreeNode> nodes = agentBody.getEntity().getNodes();
		
		for (QuadTreeNode qtn: nodes) {
			qtn.getEntities().remove(agentBody.getEntity());
		}
		entities.remove(agentBody.getEntity());
		
		agentBody.getEntity().getNodes().clear();
		
		// Only types that allow it leave a corpse, placed at the removed entity's last position.
		if (agentBody.getEntity().getType().isTransformableToCorpse()) {
			EnvironmentGenerator.addCorpse(agentBody.getEntity().getPosition(), agentBody.getEntity().getType());
		}
	}
	
	@Override
	public AgentBodyPerception[] perceive(AgentIdentifier agent) {
		ArrayList<AgentBodyPerception> allPercepts = new ArrayList<AgentBodyPerception>();
		ArrayList<Entity> entitiesPerceived = new ArrayList<Entity>();
		
		ArrayList<Entity> toRemove = new ArrayList<Entity>();
		
		// With no body for this agent, an empty array is returned.
		AgentBody body = getAgentBody(agent);
		if (body != null) {
			double agentBodyPositionX = body.getEntity().getPosition().getX(), agentBodyPositionY = body.getEntity().getPosition().getY();
			Collection<QuadTreeNode> nodesContaining = body.getEntity().getNodes();
			
			for (QuadTreeNode nodeContaining : nodesContaining) {
				for (Entity entity : nodeContaining.getEntities()) {
					
					// Entities on another level are skipped, except nests, which are perceivable
					// from any level.
					if (entity.getPosition().getZ() != body.getEntity().getPosition().getZ()
							&& entity.getType() != EntityType.ANT_NEST
							&& entity.getType() != EntityType.TERMITE_NEST)
						continue;
					
					// Dead mobile entities are not perceived. They are removed from this node
					// after its scan, but not from the entity list or from other nodes.
					if (entity instanceof MobileEntity && ((MobileEntity) entity).getHealth() <= 0) {
						toRemove.add(entity);
						continue;
					}
					
					// If this entity is not the entity to which the agent is associated.
					if (body.getEntity() != entity) {
						double targetX = entity.getPosition().getX(), targetY = entity.getPosition().getY();
						double distanceToTarget;
						
						// Trees, mushrooms and nests are measured to their edge, which is the
						// centre distance minus half the type's height. For example, a nest 10
						// units away with height 8 counts as 6.
						if (entity.getType() == EntityType.TREE
								|| entity.getType() == EntityType.MUSHROOM
								|| entity.getType() == EntityType.ANT_NEST
								|| entity.getType() == EntityType.TERMITE_NEST) {
							double x = agentBodyPositionX - targetX;
							x *= x;
							double y = agentBodyPositionY - targetY;
							y *= y;
							
							distanceToTarget = Math.sqrt(x + y) - (entity.getType().getHeight() / 2);
						} else {
							distanceToTarget
									= new Vector2d((targetX - agentBodyPositionX), (targetY - agentBodyPositionY)
									).length();
						}
						// The range used is the radius of the perceiving entity's type.
						if (distanceToTarget < body.getEntity().getType().getRadius()) {
							// An entity can sit in several of the agent's nodes, so it is checked
							// against this list to be reported only once.
							if (!entitiesPerceived.contains(entity)) {
								// The vector runs from the agent to the target's centre and is not
								// normalised.
								Vector2d v = new Vector2d((targetX - agentBodyPositionX), (targetY - agentBodyPositionY));
								allPercepts.add(new AgentBodyPerception(v, entity));
								entitiesPerceived.add(entity);
							}
						}
					}
				}
				
				for (Entity ent : toRemove) {
					nodeContaining.getEntities().remove(ent);
				}
				toRemove.clear();
			}
		}
		
		AgentBodyPerception[] tab = new AgentBodyPerception[allPercepts.size()];
		allPercepts.toArray(tab);
		allPercepts.clear();
		
		return tab;
	}
	
	/**
	 * Builds the environment tree.
	 */
	public void buildEnvironmentTree() {
		// Agent body entities are added to the listed entities so that bodies are also filed in
		// the new tree.
		Collection<Entity> allEntities = new ArrayList<Entity>();
		allEntities.addAll(entities);
		
		for (AgentBody agentBody : getAllAgentBodies()) {
			allEntities.add(agentBody.getEntity());
		}
		// The cells of an earlier tree are forgotten.
		for (Entity e : allEntities) {
			e.getNodes().clear();
		}
		
		// No node is meant to exceed QuadTree.MAX_NB_ENTITIES_PER_NODE entities.
		environmentTree = QuadTreeBuilder.buildQuadTree(allEntities, QuadTree.MAX_NB_ENTITIES_PER_NODE);
	}
	
	public Collection<Entity> getEntities() {
		return entities;
	}
	
	public void addEntity(Entity e) {
		entities.add(e);
	}
	
	/**
	 * Only the list changes here; callers must also remove the entity from its quadtree nodes, as
	 * applyInfluences does.
	 */
	public void removeEntity(Entity e) {
		entities.remove(e);
	}
	
	public void getState() {
	
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public QuadTree getQuadTree() {
		return environmentTree;
	}
}
