/*
 * Drives a reactive worker ant or termite that forages for food, carries it back to its own nest,
 * and flees enemies. Each step, doDecisionAndAction scans the current percepts for enemy soldiers
 * and spiders, its own nest, food, and its own civilization's pheromones. It then picks one
 * steering output from the seek, evade or wander behaviours built in the constructor, and wanders
 * when nothing usable was chosen. Two fields carry state between steps: carriedEnt, which drives
 * the carrying branch, and pheromoneTime, which limits how often pheromones are dropped.
 */
package norsatra.agent;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

import org.fenvivio.tinyMAS.situatedEnvironment.agent.SituatedAgent;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedEnvironment;
import org.fenvivio.tinyMAS.situatedEnvironment.environment.SituatedObject;

import norsatra.agent.movementBehaviour.AlignBehaviour;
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
import norsatra.norsaTraEnvironment.entity.Corpse;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;
import norsatra.norsaTraEnvironment.entity.Mushroom;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.norsaTraEnvironment.entity.Pheromone;
import norsatra.norsaTraEnvironment.entity.Tree;
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * Agent that simulat an worker ant/termites
 */
public class Worker extends CivilizationEntity {

    /**
     * Distance within which the worker counts as having reached a target: picking up or harvesting
     * food, or entering the nest entry. It is also given to the face behaviour.
     */
    private static final double STOP_DISTANCE = 3.0;

    /**
     * Radius before the target in which the agent tries to stop completely.
     */
    private static final double STOP_RADIUS = Math.PI / 10;

    /**
     * Radius before the target in which the agent tends to stop speeds its rotation.
     */
    private static final double SLOW_RADIUS = Math.PI / 4;
    /**
     * Wander circle distance
     */
    private static final double WANDER_CIRCLE_DISTANCE = 20;
    /**
     * Wander circle radius
     */
    private static final double WANDER_CIRCLE_RADIUS = 10;
    /**
     * Maximum variation in angle in the direction of the wandering information.
     */
    private static final double WANDER_MAX_ROTATION = Math.PI / 8;

    /**
     * Pheromone cooldown. With the countdown in doDecisionAndAction, at most one pheromone is
     * dropped every three steps.
     */
    private static final int TIME_BETWEEN_PHEROMONE = 3;

    /**
     * The seek behaviour
     */
    protected final SeekBehaviour<?> seekBehaviour;

    /**
     * The align behaviour
     */
    protected final AlignBehaviour<?> alignBehaviour;

    /**
     * The face behaviour
     */
    protected final FaceBehaviour<?> faceBehaviour;

    /**
     * The wander behaviour
     */
    protected final WanderBehaviour<?> wanderBehaviour;

    /**
     * Used to flee threats and danger pheromones, and to move away from food pheromones while
     * carrying.
     */
    protected final EvadeBehaviour<?> evadeBehaviour;

    /**
     * The entity being hauled, or null when empty-handed. It is set on pickup and cleared when the
     * load is dropped at nest level -1.
     */
    private Entity carriedEnt = null;

    /**
     * Equal to TIME_BETWEEN_PHEROMONE only when a pheromone may be dropped. Otherwise it counts
     * down to 0 and is then reset.
     */
    private int pheromoneTime = TIME_BETWEEN_PHEROMONE;

    /**
     * @param type
     * @param civId
     */
    public Worker(CivilizationType type, int civId) {
        super(type, civId);
        seekBehaviour = new SteeringSeekBehaviour();
        evadeBehaviour = new SteeringEvadeBehaviour();
        // The align behaviour is passed into face, and face into wander, so the three share one
        // instance chain.
        SteeringAlignBehaviour alignB = new SteeringAlignBehaviour(STOP_RADIUS, SLOW_RADIUS);
        this.alignBehaviour = alignB;
        SteeringFaceBehaviour faceB = new SteeringFaceBehaviour(STOP_DISTANCE, alignB);
        this.faceBehaviour = faceB;
        this.wanderBehaviour = new SteeringWanderBehaviour(WANDER_CIRCLE_DISTANCE, WANDER_CIRCLE_RADIUS,
                WANDER_MAX_ROTATION, faceB);
    }

    /**
     * Any civilization type other than ANT gets a termite worker body. Speed, acceleration and
     * health limits are all read from that EntityType.
     */
    @Override
    public AgentBody createDefaultBody(
            @SuppressWarnings("unused") SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
        final EntityType type;

        if (this.civilizationType == CivilizationType.ANT) {
            type = EntityType.ANT_WORKER;
        } else {
            type = EntityType.TERMITES_WORKER;
        }

        final MobileEntity entity = new MobileEntity(type, false, type.getMaxLinearSpeed(),
                type.getMaxLinearAcceleration(), type.getMaxAngularAcceleration(), type.getMaxAngularSpeed(),
                type.getHealth(), this.civilizationId);
        return new AgentBody(this, entity);
    }

    @Override
    public void start() {
        super.start();
        // It's a reactive agent, it doesn't need any particular initialization.
    }

    @Override
    public void doDecisionAndAction() {
        super.doDecisionAndAction();

        final AgentBody body = getAgentBody();
        final MobileEntity ent = body.getEntity();

        // A worker with no health left or an expired life duration removes itself and returns
        // before issuing any steering influence.
        if (ent.getHealth() <= 0 || this.lifeDuration < 0d) {
            killMe();
            return;
        }

        // A null output means no behaviour was chosen this step; it is replaced by wandering
        // further down.
        SteeringBehaviourOutput output = null;
        // perception
        if (getPerceptionFilter().hasPerceivedObjects()) {

            AgentBodyPerception nearestFood = null;
            AgentBodyPerception myNest = null;
            AgentBodyPerception lowestPheromoneDanger = null;
            AgentBodyPerception highestPheromoneDanger = null;
            AgentBodyPerception lowestPheromoneFood = null;
            AgentBodyPerception highestPheromoneFood = null;
            final List<AgentBodyPerception> percepts = getPerceptionFilter().getPerceivedObjects();

            final List<AgentBodyPerception> spiders = new ArrayList<>();
            final List<AgentBodyPerception> soldiers = new ArrayList<>();

            // Find food nearby and other neighbors
            for (final AgentBodyPerception per : percepts) {
                final EntityType tp = per.getEntity().getType();
                // Mobile entities are tested first, so they never reach the food or pheromone
                // branches. Those of the worker's own civilization are ignored.
                if (per.getEntity() instanceof MobileEntity) {
                    if (((MobileEntity) per.getEntity()).getCivilizationId() != this.civilizationId) {
                        if (tp.isSpider()) {
                            spiders.add(per);
                        } else if (tp == EntityType.TERMITES_SOLDIER || tp == EntityType.ANT_SOLDIER) {
                            soldiers.add(per);
                        }
                    }
                } else if (per.getEntity() instanceof Nest) {
                    if (((Nest) per.getEntity()).getCivilizationId() == this.civilizationId) {
                        myNest = per;
                    }
                } else if (isMyFood(tp)) {
                    // pick the food target
                    if (nearestFood == null) {
                        nearestFood = per;
                    } else if (!(isTransportableFood(nearestFood.getEntity().getType())) || isTransportableFood(tp)
                            || nearestFood.getData().lengthSquared() > per.getData().lengthSquared()) {
                        nearestFood = per;
                    }
                    // Food within reach is taken at once by an empty-handed worker, so the
                    // carrying branch below is taken in this same step.
                    if (isTransportableFood(tp) && this.carriedEnt == null && per.getData().length() <= STOP_DISTANCE) {
                        this.carriedEnt = per.getEntity();
                    }
                } else if (per.getEntity() instanceof Pheromone) {
                    if (((Pheromone) per.getEntity()).getCivilization() == this.civilizationId) {
                        // Danger pheromones are tracked at any perceived distance.
                        if (tp == EntityType.PHEROMONE_DANGER) {
                            // Keep the max and the min intensity of the danger pheromone
                            // (for a potential escape).
                            if (lowestPheromoneDanger == null || ((Pheromone) per.getEntity()).getIntensity() < ((Pheromone) lowestPheromoneDanger
                                    .getEntity()).getIntensity()) {
                                lowestPheromoneDanger = per;
                            }
                            if (highestPheromoneDanger == null || ((Pheromone) per.getEntity()).getIntensity() > ((Pheromone) highestPheromoneDanger
                                    .getEntity()).getIntensity()) {
                                highestPheromoneDanger = per;
                            }
                        } else if (per.getData().lengthSquared() < 1) {
                            if (tp == EntityType.PHEROMONE_FOOD) {
                                // Keep the max and the min intensity of the food pheromone
                                // (for a potential escape).
                                if (lowestPheromoneFood == null || ((Pheromone) per.getEntity()).getIntensity() < ((Pheromone) lowestPheromoneFood
                                        .getEntity()).getIntensity()) {
                                    lowestPheromoneFood = per;
                                }
                                if (highestPheromoneFood == null || ((Pheromone) per.getEntity()).getIntensity() > ((Pheromone) highestPheromoneFood
                                        .getEntity()).getIntensity()) {
                                    highestPheromoneFood = per;
                                }
                            }
                        }
                    }
                }
            }

            final int nbSpiders = spiders.size();
            final int nbSoldiers = soldiers.size();

            // Decision-making and action-taking
            if (nbSpiders > 0 || nbSoldiers > 0) {
                output = evade(ent, spiders, soldiers);
            } else if (this.carriedEnt != null) {
                if (myNest != null) {
                    // If the own nest is perceived.
                    final Point2d entryPos = myNest.getEntity().getPosition().getXY();
                    final double distToEntry = entryPos.distance(ent.getPosition().getXY());
                    // The Z coordinate is the level: -1 is the nest level, 0 is the surface.
                    switch (ent.getPosition().getZ()) {
                    case -1:
                        // Within 30 units of the entry at nest level, output stays null, so the
                        // worker wanders while still holding its load.
                        if (distToEntry < 30.) {
                            break;
                        }
                        // Farther than 30 units from the entry at nest level, the load is dropped
                        // there and the worker heads back toward the entry.
                        getAgentBody().influenceMoveCarriedEntity(this.carriedEnt);
                        this.carriedEnt = null;
                        output = seek(ent, entryPos);
                        break;
                    case 0:
                        if (distToEntry <= STOP_DISTANCE) {
                            // Goes to nest
                            getAgentBody().influenceChangeLevel(-1);
                        } else {
                            output = seek(ent, entryPos);
                        }
                        break;
                    default:
                        // Moves back to the nest level
                        getAgentBody().influenceChangeLevel(-1 - ent.getPosition().getZ());
                        break;
                    }
                } else {
                    // With no nest in view, being at level -1 is enough to drop the load.
                    if (ent.getPosition().getZ() == -1) {
                        getAgentBody().influenceMoveCarriedEntity(this.carriedEnt);
                        // the food arrives to the nest.
                        this.carriedEnt = null;

                    } else {
                        if (lowestPheromoneFood != null) {
                            // On the surface without a visible nest, a food pheromone underfoot
                            // makes the worker move away from the weakest one while marking its
                            // path.
                            output = reverseFoodPheromones(ent, lowestPheromoneFood, highestPheromoneFood);
                        } else {
                            if (nbSpiders > 0 || nbSoldiers > 0) {
                                // There is one or more spiders or soldiers nearby.
                                output = evade(ent, spiders, soldiers);
                            } else if (lowestPheromoneDanger != null) {
                                // Follows the danger pheromone in order to escape as soon as possible.
                                output = evadeDangerPheromones(ent, lowestPheromoneDanger, highestPheromoneDanger);
                            } // else do nothing.
                        }
                    }
                }
            } else {
                // An empty-handed worker below ground heads for the perceived entry and climbs one
                // level when within STOP_DISTANCE. Without a perceived nest, it falls through to
                // wandering.
                if (ent.getPosition().getZ() < 0) {
                    if (myNest != null) {
                        // If the own nest is perceived.
                        final Point2d entryPos = myNest.getEntity().getPosition().getXY();
                        if (entryPos.distance(ent.getPosition().getXY()) <= STOP_DISTANCE) {
                            // Goes to nest
                            getAgentBody().influenceChangeLevel(1);
                        } else {
                            output = seek(ent, entryPos);
                        }
                    }
                } else {
                    if (nearestFood != null) {
                        Point2d foodPos2d = nearestFood.getEntity().getPosition().getXY();
                        Point2d entPos2d = ent.getPosition().getXY();
                        if (foodPos2d.distance(entPos2d) <= STOP_DISTANCE) {
                            // A tree is not carried away. Instead a piece is removed and a new
                            // LEAF or BARK entity is requested, to be picked up on a later step.
                            if (nearestFood.getEntity() instanceof Tree) {
                                // There is an even chance to try a leaf first or bark first,
                                // falling back to the other part when the first is exhausted.
                                if (Math.random() < 0.5) {
                                    if (((Tree) nearestFood.getEntity()).removeLeafPiece()) {
                                        getAgentBody().influenceAddNewEntity(EntityType.LEAF);
                                    }
                                    else if (((Tree) nearestFood.getEntity()).removeBarkPiece()) {
                                        getAgentBody().influenceAddNewEntity(EntityType.BARK);
                                    }
                                }
                                else {
                                    if (((Tree) nearestFood.getEntity()).removeBarkPiece()) {
                                        getAgentBody().influenceAddNewEntity(EntityType.BARK);
                                    }
                                    else if (((Tree) nearestFood.getEntity()).removeLeafPiece()) {
                                        getAgentBody().influenceAddNewEntity(EntityType.LEAF);
                                    }
                                }
                            }
                            else if (this.civilizationType == CivilizationType.ANT && nearestFood.getEntity().getType() == EntityType.MUSHROOM) {
                                if (((Mushroom) nearestFood.getEntity()).removePiece()) {
                                    getAgentBody().influenceAddNewEntity(EntityType.MUSHROOM);
                                }
                            }
                            // Take the transportable food
                            else {
                                this.carriedEnt = nearestFood.getEntity();
                            }
                        } else {
                            // The closest food is go to.
                            output = seek(ent, foodPos2d);
                            // Leaves a pheromone
                            leavePheromone(EntityType.PHEROMONE_FOOD);
                        }
                    } else {

                        // With no food visible, it seeks the weakest food pheromone underfoot.
                        if (lowestPheromoneFood != null) {
                            // Follows the lowest food pheromone value.
                            output = followFoodPheromones(ent, lowestPheromoneFood, highestPheromoneFood);
                        } // else do nothing, there is no food at all.
                    }
                }
            }
        }

        // Outputs with a negligible linear part also fall back to wandering. Example: a linear
        // output of (0.6, 0.3) has a squared length of 0.45, which is below 0.5, so the worker
        // wanders.
        if (output == null || output.getLinear().lengthSquared() < 0.5) {
            // Action by default : wander
            output = wandering(ent);
        }

        // The carried entity is moved every step the worker holds it, whatever branch was taken.
        // Corpses are hauled without leaving a food trail.
        if (this.carriedEnt != null) {
            getAgentBody().influenceMoveCarriedEntity(this.carriedEnt);
            if (!(this.carriedEnt instanceof Corpse)) {
                // if the carried entity is transportable the agent leaves a pheromone
                leavePheromone(EntityType.PHEROMONE_FOOD);
            }
        }

        body.influenceSteering(output.getLinear(), output.getAngular());

        // Cooldown trace: a drop turns 3 into 2 inside leavePheromone. The end-of-step code then
        // gives 1, then 0, then a reset to 3, so the next drop can happen three steps later. When
        // no pheromone was dropped, the value stays at 3.
        if (this.pheromoneTime == 0) {
            this.pheromoneTime = TIME_BETWEEN_PHEROMONE;
        } else if (this.pheromoneTime != TIME_BETWEEN_PHEROMONE) {
            this.pheromoneTime--;
        }
    }

    /**
     * Flees the position of the weakest food pheromone and tries to drop another food pheromone on
     * the way.
     */
    private SteeringBehaviourOutput reverseFoodPheromones(MobileEntity ent, AgentBodyPerception lowest,
            AgentBodyPerception highest) {
        leavePheromone(EntityType.PHEROMONE_FOOD);
        return (SteeringBehaviourOutput) this.evadeBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(),
                ent.getMaxLinearSpeed(), lowest.getEntity().getPosition().getXY());
    }

    /**
     * @param ent
     * @return SteeringBehaviourOutput with wandering behaviour
     */
    private SteeringBehaviourOutput wandering(MobileEntity ent) {
        // Wandering needs the current heading and angular speed as well as the linear state,
        // unlike seek and evade.
        return (SteeringBehaviourOutput) this.wanderBehaviour.run(ent.getPosition().getXY(),
                new Vector2d(ent.getOrientationX(), ent.getOrientationY()), ent.getCurrentLinearSpeed(),
                ent.getMaxLinearSpeed(), ent.getCurrentAngularSpeed(), ent.getMaxAngularSpeed());
    }

    /**
     * Evade spiders and soldiers behaviour
     * 
     * @param ent
     * @param spiders
     * @param soldiers
     * @return SteeringBehaviourOutput with evade behaviour
     */
    private SteeringBehaviourOutput evade(MobileEntity ent, List<AgentBodyPerception> spiders,
            List<AgentBodyPerception> soldiers) {
        // With a single threat, its position is used directly as the point to flee.
        Point2d posToEvade = null;
        if (spiders.size() + soldiers.size() == 1) {
            posToEvade = soldiers.isEmpty() ? new Point2d(spiders.get(0).getEntity().getPosition().getX(), spiders
                    .get(0).getEntity().getPosition().getY()) : new Point2d(soldiers.get(0).getEntity().getPosition()
                            .getX(), soldiers.get(0).getEntity().getPosition().getY());
        } else {

            // Tolerance of π/6 for treating two threat directions as opposite.
            double delta = Math.PI / 6;

            // Sums the perceived vectors; if two consecutive ones are nearly
            // opposite, escapes perpendicularly to them.
            Vector2d previous = null;
            Vector2d sumPerc = new Vector2d(0, 0);


            for (final AgentBodyPerception p : spiders) {
                if (previous == null) {
                    sumPerc = p.getData();
                } else {
                    // If two consecutive threats lie nearly on opposite sides (angle within π/6 of
                    // π), summing them would cancel out. The later vector is instead given a
                    // quarter turn, and the flee point is offset from the worker by that vector.
                    // Example: threats at (4, 0) and (-5, 0.5) trigger this case.
                    double angle = Math.abs(GeometryUtil.signedAngle(previous, p.getData()));
                    if (angle > Math.PI - delta && angle < Math.PI + delta) {
                        sumPerc = p.getData();
                        GeometryUtil.turnVector(sumPerc, Math.PI / 2);
                        posToEvade = new Point2d(ent.getPosition().getX() + sumPerc.x, ent.getPosition().getY()
                                + sumPerc.y);
                        break;
                    } else {
                        sumPerc = new Vector2d(sumPerc.x + p.getData().x, sumPerc.y + p.getData().y);
                    }
                }
                // previous carries over from the spider loop into the soldier loop, so the last
                // spider is compared with the first soldier.
                previous = p.getData();
            }
            // The soldier loop runs only when no opposite pair was found among the spiders.
            if (posToEvade == null) {
                for (final AgentBodyPerception p : soldiers) {
                    if (previous == null) {
                        sumPerc = p.getData();
                    } else {
                        double angle = Math.abs(GeometryUtil.signedAngle(previous, p.getData()));
                        if (angle > Math.PI - delta && angle < Math.PI + delta) {
                            sumPerc = p.getData();
                            GeometryUtil.turnVector(sumPerc, Math.PI / 2);
                            posToEvade = new Point2d(ent.getPosition().getX() + sumPerc.x, ent.getPosition().getY()
                                    + sumPerc.y);
                            break;
                        } else {
                            sumPerc = new Vector2d(sumPerc.x + p.getData().x, sumPerc.y + p.getData().y);
                        }
                    }
                    previous = p.getData();
                }
                // Otherwise the flee point is the worker position plus the summed relative
                // vectors. Example: threats at (4, 0) and (0, 3) are about 90° apart, so the flee
                // point is position + (4, 3).
                if (posToEvade == null) {
                    posToEvade = new Point2d(ent.getPosition().getX() + sumPerc.x, ent.getPosition().getY()
                            + sumPerc.y);
                }
            }
        }

        // Each evasion tries to mark the spot with a danger pheromone, subject to the shared
        // cooldown.
        leavePheromone(EntityType.PHEROMONE_DANGER);
        return (SteeringBehaviourOutput) this.evadeBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(),
                ent.getMaxLinearSpeed(), posToEvade);
    }

    /**
     * Evades the danger pheromone; it moves away from the highest value.
     * 
     * @param ent
     * @param lowest
     * @param highest
     * @return SteeringBehaviourOutput with evade danger pheromone behaviour
     */
    private SteeringBehaviourOutput evadeDangerPheromones(MobileEntity ent, AgentBodyPerception lowest,
            AgentBodyPerception highest) {
        // Flees the position of the highest-intensity danger pheromone.
        return (SteeringBehaviourOutput) this.evadeBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(),
                ent.getMaxLinearSpeed(), highest.getEntity().getPosition().getXY());
    }

    /**
     * Follows the the food pheromone; it goes to the lowest value.
     * 
     * @param ent
     * @param lowest
     * @param highest
     */
    private SteeringBehaviourOutput followFoodPheromones(MobileEntity ent, AgentBodyPerception lowest,
            AgentBodyPerception highest) {
        // Seeks the position of the lowest-intensity food pheromone.
        return seek(ent, lowest.getEntity().getPosition().getXY());
    }

    /**
     * @param ent
     * @param target
     * @return SteeringBehaviourOutput with seek behaviour
     */
    private SteeringBehaviourOutput seek(MobileEntity ent, Point2d target) {
        // Seek uses only the position and linear speed, so its output has no turning of its own.
        return (SteeringBehaviourOutput) this.seekBehaviour.run(ent.getPosition().getXY(), ent.getCurrentLinearSpeed(),
                ent.getMaxLinearSpeed(), target);
    }

    /**
     * @param phType
     */
    private void leavePheromone(final EntityType phType) {
        // Only the first call in a cooldown cycle drops a pheromone, with intensity 150. Further
        // calls in the same step, or during the cooldown, do nothing.
        if (this.pheromoneTime == TIME_BETWEEN_PHEROMONE) {
            getAgentBody().influenceAddPheromone(phType, 150);
            this.pheromoneTime--;
        }
    }
}
