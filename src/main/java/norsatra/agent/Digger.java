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
import norsatra.norsaTraEnvironment.perception.AgentBodyPerception;

/**
 * Spider-side state (webCooldown, eatMeMode, isNewBorn, eggsPosition, isFemale and the behaviours)
 * is inherited.
 */
public class Digger extends Spider {

	/**
	 * the hiding cooldown is counted in turns. the spider will hide after a
	 * random amount of turns
	 */
	private int MINIMUM_TIME_BEFORE_HIDE = 100;
	/**
	 * Together with the minimum, this bounds timeBeforeHide to [100, 500).
	 */
	private int MAXIMUM_TIME_BEFORE_HIDE = 500;
	private int timeBeforeHide;

	@Override
	public AgentBody createDefaultBody(
			SituatedEnvironment<? extends SituatedAgent<AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence>, AgentBody, SituatedObject, AgentBodyPerception, AgentInfluence> in) {
		// make the body
		final EntityType type = EntityType.SPIDER_DIGGER;
		// Owner id -1 belongs to no civilization; civilization ids start at 0, so it never
		// collides with them.
		final MobileEntity entity = new MobileEntity(type, false,
				type.getMaxLinearSpeed(), type.getMaxLinearAcceleration(),
				type.getMaxAngularAcceleration(), type.getMaxAngularSpeed(),
				type.getHealth(), -1);
		return new AgentBody(this, entity);
	}

	/**
	 * call the start from superclass, and also init the timeBeforeHide at a
	 * totally random number.
	 */
	@Override
	public void start() {
		super.start();
		// Math.random() * 400 + 100, truncated, gives 100 to 499 turns.
		timeBeforeHide = (int) (Math.random() * (MAXIMUM_TIME_BEFORE_HIDE - MINIMUM_TIME_BEFORE_HIDE))
		+ MINIMUM_TIME_BEFORE_HIDE;

	}

	/**
	 * the digger attacks its enemies, mates with other spiders, eats corpses,
	 * and hides or wanders around when nothing is in sight.
	 */
	@Override
	public void doDecisionAndAction() {
		super.doDecisionAndAction();
		// Checked first, so a digger with no health takes no further action this step.
		if (this.getAgentBody().getEntity().getHealth() <= 0) {
			killMe();
			return;
		}
		// add hiding cooldown
		webCooldown++;
		/**
		 * in eat me mode, the spider is helpless and does not act.
		 */
		if (!eatMeMode) {
			/**
			 * a freshly born spider stops being considered a newborn after
			 * 20 turns
			 */
			if (isNewBorn && (webCooldown >= 20)) {
				// webCooldown is reset on leaving the web and on laying eggs, so it counts turns
				// since the last such event.
				isNewBorn = false;
			}

			// some turns after laying eggs, the female offers itself to be eaten
			if (eggsPosition != null) {
				// Equality fires once, exactly 10 turns after laying, because laying resets
				// webCooldown to 0.
				if (webCooldown == 10) {
					// From the next turn the whole decision block is skipped. The health drop
					// removes all but one point.
					eatMeMode = true;
					this.getAgentBody().getEntity()
					.decreaseHealth(
							this.getAgentBody().getEntity()
							.getHealth() - 1);
				}
			}

			final AgentBody body = this.getAgentBody();
			final MobileEntity ent = body.getEntity();

			// defined the new output passed down from steering behaviour
			SteeringBehaviourOutput output = null;

			// define arraylist of perceived spider [for mating and shed]
			final ArrayList<Entity> spiderPerceived = new ArrayList<Entity>();

			if (this.getPerceptionFilter().hasPerceivedObjects()) {

				// if it perceive stuff
				// get the list of percepts and decide
				final List<AgentBodyPerception> percepts = this
				.getPerceptionFilter().getPerceivedObjects();
				AgentBodyPerception bodyTarget = null;

				// whether a mating pheromone is perceived
				boolean perceivePheromone = false;
				for (final AgentBodyPerception per : percepts) {
					final EntityType tp = per.getEntity().getType();
					// getData is the offset to the percept. Among enemies the nearest wins;
					// squared lengths keep the same order without a square root.
					if (isEnemy(tp, per.getData())
							&& ((bodyTarget == null) || (per.getData()
									.lengthSquared() < bodyTarget.getData()
									.lengthSquared()))) {

						bodyTarget = per;

						// leave the web and reset the hiding cooldown
						if (body.getEntity().getPosition().getZ() == 1) {
							// z == 1 is the hidden web level. Seeing an enemy brings the spider
							// back to ground level and restarts the hide timer with a fresh random
							// delay.
							body.getEntity().getPosition().setZ(0);
							webCooldown = 0;
							timeBeforeHide = (int) (Math.random() * (MAXIMUM_TIME_BEFORE_HIDE - MINIMUM_TIME_BEFORE_HIDE))
							+ MINIMUM_TIME_BEFORE_HIDE;
						}

					} else if (tp == EntityType.SPIDER_EGG) {
						// The percept offset plus this spider's position gives the egg's absolute
						// position.
						final Point2d pos = new Point2d(per.getData());
						pos.add(ent.getPosition().getXY());
						if (!pos.equals(eggsPosition)) {
							bodyTarget = per;
						}

					} else if ( ((tp == EntityType.PHEROMONE_SPIDER_MALE) && isFemale)
							|| (tp == EntityType.PHEROMONE_SPIDER_FEMALE)) {
						// A male pheromone matters only to a female; a female pheromone counts for
						// either sex.
						perceivePheromone = true;
					}

					// Outside the enemy/egg/pheromone chain, so a corpse is eaten even when it is
					// also the target.
					if (tp == EntityType.CORPSE) {
						body.influenceEatEntity(per.getEntity());
					}
					// Includes enemy spiders, so the target itself may be in this list.
					if (tp.isSpider()) {
						spiderPerceived.add(per.getEntity());
					}

				}

				// An enemy target has already pulled the spider down to z 0 in the loop. Only an
				// egg target seen while hidden falls through to the hide/wander branch.
				if ((bodyTarget != null) && (body.getEntity().getPosition().getZ() != 1)) {

					// if spider is a newborn/has-just-been-shedded repell stuff
					// near it.
					if (isNewBorn && (spiderPerceived.size() != 0)) {
						// create AVERAGE point of perceived spiders
						final Point2d p = new Point2d();
						for (final Entity spider : spiderPerceived) {
							p.add(spider.getPosition().getXY());
						}
						// Mean position of the nearby spiders; the list is non-empty here. For
						// example, (0,0) and (4,2) give (2,1).
						p.scale(1.0 / spiderPerceived.size());

						// make the guy flee that POINT
						output = (SteeringBehaviourOutput) evadeBehaviour.run(body.getEntity()
								.getPosition().getXY(), ent
								.getCurrentLinearSpeed(), ent
								.getMaxLinearSpeed(), p);
					} else {

						// else (we're not a newborn)
						// if INRANGE, attack!
						if (bodyTarget.getData().length() < EntityType.SPIDER_DIGGER
								.getAttackRadius()) {
							// against a digger or weaver, fight only when
							// other spiders are around, otherwise try to mate
							if ((bodyTarget.getEntity().getType() == EntityType.SPIDER_DIGGER)
									|| (bodyTarget.getEntity().getType() == EntityType.SPIDER_WEAVER)) {
								// The target is in the list when it is a spider; more than one
								// entry means another spider is also near, which triggers a fight
								// instead of mating.
								if (spiderPerceived
										.contains(bodyTarget.getEntity())
										&& (spiderPerceived.size() > 1)) {
									body.influenceAttack(bodyTarget.getEntity(),
											ent.getType().getStrength());
								} else {
									if (isFemale) {

										// A female that already holds eggs attacks even a
										// signalling male; otherwise she lays.
										if (perceivePheromone) {
											// check if female can still lay
											// eggs
											if (eggsPosition != null) {
												body.influenceAttack(
														bodyTarget.getEntity(),
														ent.getType()
														.getStrength());
											} else {
												// strong male nearby, lay some
												// eggs.
												// update eggs position

												body.influenceAddPheromone(
														EntityType.PHEROMONE_SPIDER_FEMALE,
														5);
												// Setting the egg position starts the 10-turn
												// countdown to eat-me mode checked above.
												eggsPosition = this.getAgentBody()
												.getEntity().getPosition()
												.getXY();
												body.influenceAddNewBorn(this
														.getAgentBody()
														.getEntity().getType());
												webCooldown = 0;
											}
										} else {
											body.influenceAttack(
													bodyTarget.getEntity(),
													ent.getType().getStrength());
										}
									} else {
										// A lone male always signals. If a female signal is also
										// present, he gives himself up instead of attacking.
										body.influenceAddPheromone(
												EntityType.PHEROMONE_SPIDER_MALE,
												5);
										if (perceivePheromone) {
											eatMeMode = true;
											this.getAgentBody()
											.getEntity()
											.decreaseHealth(
													this.getAgentBody()
															.getEntity().getHealth() - 1);

										} else {
											body.influenceAttack(
													bodyTarget.getEntity(),
													ent.getType().getStrength());
										}
									}
								}
							} else {
								// Non-spider enemies are attacked without any mating check.
								body.influenceAttack(bodyTarget.getEntity(), ent.getType().getStrength());
							}

						} else {
							// it is trying to reach that place. it can be a
							// prey or a predator.
							final Point2d target = new Point2d(bodyTarget
									.getData());
							// Converts the relative offset into an absolute point for seeking.
							target.add(new Point2d(ent.getPosition().getXY()));
							output = (SteeringBehaviourOutput) seekBehaviour.run(ent.getPosition().getXY(),
									ent.getCurrentLinearSpeed(),
									ent.getMaxLinearSpeed(), target);
						}
					}
				} else {
					// check hiding cooldown
					if (webCooldown >= timeBeforeHide) {
						// Spider can hide freely without toll
						// hiding behaviour
						body.getEntity().getPosition().setZ(1);
					} else {
						// NO ENEMIES PERCEIVED
						// do the act of wandering around.
						output = (SteeringBehaviourOutput) wanderBehaviour.run(ent.getPosition().getXY(),
								new Vector2d(ent.getOrientationX(), ent
										.getOrientationY()), ent
										.getCurrentLinearSpeed(), ent
										.getMaxLinearSpeed(), ent
										.getCurrentAngularSpeed(), ent
										.getMaxAngularSpeed());

					}
				}

			} else {
				// no perception,
				// check hiding cooldown
				if (webCooldown >= timeBeforeHide) {
					// WEBCOOLING IS OVER

					// Spider can hide freely without toll
					// hiding behaviour
					body.getEntity().getPosition().setZ(1);
				} else {

					// do the act of wandering around
					output = (SteeringBehaviourOutput) wanderBehaviour.run(ent.getPosition().getXY(),
							new Vector2d(ent.getOrientationX(), ent
									.getOrientationY()), ent
									.getCurrentLinearSpeed(), ent
									.getMaxLinearSpeed(), ent
									.getCurrentAngularSpeed(), ent
									.getMaxAngularSpeed());
				}
			}
			// create the moves
			if (output != null) {
				// Attacking, laying eggs, signalling and hiding leave output null, so those turns
				// send no steering here.
				body.influenceSteering(output.getLinear(), output.getAngular());
			}
		}

	}
}
