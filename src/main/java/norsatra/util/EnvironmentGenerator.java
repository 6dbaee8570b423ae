/*
 * Populates a NorsaTra simulation, both at start-up and while it runs. generateEnvironment places
 * the world in this order: nests, then spiders, trees and mushrooms. Nests, trees and mushrooms
 * get random spots that must keep a set distance from spots already chosen, and the environment
 * tree is built at the end. The other helpers each create one agent or item, add its entity to the
 * environment and insert it at the quad tree's root node, usually keeping the returned value with
 * setNodes. Some helpers take the world or environment as an argument, while others fetch the
 * NorsaTra singleton.
 */
package norsatra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import norsatra.agent.Agent;
import norsatra.agent.CivilizationEntity;
import norsatra.agent.CivilizationType;
import norsatra.agent.Cocoon;
import norsatra.agent.Digger;
import norsatra.agent.Nurse;
import norsatra.agent.Queen;
import norsatra.agent.Soldier;
import norsatra.agent.SpiderEgg;
import norsatra.agent.Weaver;
import norsatra.agent.Worker;
import norsatra.simulation.NorsaTra;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.BarkPiece;
import norsatra.norsaTraEnvironment.entity.Corpse;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.LeafPiece;
import norsatra.norsaTraEnvironment.entity.Mushroom;
import norsatra.norsaTraEnvironment.entity.MushroomPiece;
import norsatra.norsaTraEnvironment.entity.Nest;
import norsatra.norsaTraEnvironment.entity.Pheromone;
import norsatra.norsaTraEnvironment.entity.SpiderWeb;
import norsatra.norsaTraEnvironment.entity.Tree;

/**
 * Static helpers that place nests, agents, trees, mushrooms and small items into a NorsaTra and,
 * where needed, into its quad tree.
 */
public class EnvironmentGenerator {
    /**
     * Minimum x-y distance kept between every nest, tree and mushroom that generateEnvironment
     * places; spiders and agents ignore it.
     */
    static private int MIN_DISTANCE_BETWEEN_MAJOR_ENTITIES = 200;
    /**
     * Number of mushrooms each generateEnvironment call places.
     */
    static private int INITIAL_NUMBER_OF_MUSHROOMS = 60;
    /**
     * Number of trees each generateEnvironment call places.
     */
    static private int INITIAL_NUMBER_OF_TREES = 15;

    public static void generateEnvironment(NorsaTra ww, int nbCivilization, int nbAgentPerCivilization, int nbSpiders) {
        Collection<Point3D> coloniesPosition = new ArrayList<Point3D>();
        Random rnd = new Random();
        for (int i = 0; i < nbCivilization; i++) {
            // Scales a 0–99 percentage by the world width less half the nest width, then offsets
            // by 100. x therefore runs from 100 up to 100 + 99*(WORLD_SIZE_X - w/2)/100, in steps
            // of about one percent.
            int r1 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_X - EntityType.ANT_NEST.getWidth() / 2) / 100 + 100;
            int r2 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_Y - EntityType.ANT_NEST.getHeight() / 2) / 100 + 100;

            Point3D randomPosition = new Point3D(0, 0, 0);
            randomPosition.setX(r1);
            randomPosition.setY(r2);
            // Redraws both coordinates until the spot is at least
            // MIN_DISTANCE_BETWEEN_MAJOR_ENTITIES from every stored position; the same Point3D
            // object is mutated each time.
            while (isTooCloseToAColony(coloniesPosition, randomPosition)) {
                r1 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_X - EntityType.ANT_NEST.getWidth() / 2) / 100 + 100;
                r2 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_Y - EntityType.ANT_NEST.getHeight() / 2) / 100 + 100;

                randomPosition.setX(r1);
                randomPosition.setY(r2);
            }
            CivilizationType type;
            // Even indices make ant colonies and odd ones make termite colonies, so three
            // civilizations come out as ant, termite, ant.
            if (i % 2 == 0)
                type = CivilizationType.ANT;
            else
                type = CivilizationType.TERMITE;

            addCivilization(ww, randomPosition, type, nbAgentPerCivilization);
            // Recording the nest position is what keeps later nests, trees and mushrooms away from
            // it.
            coloniesPosition.add(randomPosition);


        }
        // Spiders get no distance check and are not recorded in coloniesPosition.
        addSpidersHalfHalf(ww, nbSpiders);


        for (int i = 0; i < INITIAL_NUMBER_OF_TREES; i++) {
            Point3D randomPosition = new Point3D(0, 0, 0);
            // Trees draw from the full 0–99 percent of the world, with no nest-size margin and no
            // 100 offset.
            int r1 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_X / 100;
            int r2 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_Y / 100;

            randomPosition.setX(r1);
            randomPosition.setY(r2);
            while (isTooCloseToAColony(coloniesPosition, randomPosition)) {
                r1 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_X / 100;
                r2 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_Y / 100;

                randomPosition.setX(r1);
                randomPosition.setY(r2);
            }
            // Each tree gets 20 leaves and 20 barks. Its position is then recorded, so mushrooms
            // also keep clear of trees.
            addTree(ww, randomPosition, 20, 20);
            coloniesPosition.add(randomPosition);
        }

        for (int i = 0; i < INITIAL_NUMBER_OF_MUSHROOMS; i++) {
            Point3D randomPosition = new Point3D(0, 0, 0);
            int r1 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_X - EntityType.MUSHROOM.getWidth() / 2) / 100 + 100;
            int r2 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_Y - EntityType.MUSHROOM.getHeight() / 2) / 100 + 100;
            randomPosition.setX(r1);
            randomPosition.setY(r2);

            while (isTooCloseToAColony(coloniesPosition, randomPosition)) {
                r1 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_X - EntityType.MUSHROOM.getWidth() / 2) / 100 + 100;
                r2 = rnd.nextInt(100) * (NorsaTra.WORLD_SIZE_Y - EntityType.MUSHROOM.getHeight() / 2 ) / 100 + 100;

                randomPosition.setX(r1);
                randomPosition.setY(r2);
            }
            // Each mushroom starts with 10 items.
            addMushroom(ww, randomPosition, 10);
            coloniesPosition.add(randomPosition);


        }
        // Runs once, after every nest, tree and mushroom has been added to the environment.
        ww.getEnvironment().buildEnvironmentTree();


    }

    /**
     * Returns true as soon as any stored point lies strictly closer than the minimum in the x-y
     * plane; z is ignored. With (0,0) stored, (120,160) is exactly 200 away and passes, while
     * (120,159) is rejected. An empty collection returns false.
     */
    public static boolean isTooCloseToAColony(Collection<Point3D> coloniesPos, Point3D rdPosition) {
        for (Point3D position : coloniesPos) {
            double distance = Math.sqrt((position.getX() - rdPosition.getX()) * (position.getX() - rdPosition.getX())
                    + (position.getY() - rdPosition.getY()) * (position.getY() - rdPosition.getY()));
            if (distance < MIN_DISTANCE_BETWEEN_MAJOR_ENTITIES)
                return true;
        }
        return false;
    }

    /**
     * Creates a nest with a fresh civilization id, then splits demography among one queen, nurses,
     * workers and soldiers. Integer division rounds each share down. With 10, the queen leaves 9,
     * 9/4 gives 2 nurses and leaves 7, 7/2 gives 3 workers, and the remaining 4 are soldiers. With
     * 0, only the queen is made.
     */
    public static void addCivilization(NorsaTra ww, Point3D position, CivilizationType type, int demography) {

        int civId = CivilizationEntity.getNextCivilizationId();
        ww.getEnvironment().addEntity(new Nest(type, position, civId));

        // The queen sits at the nest's x and y with z -3. Nurses use z -2, and workers and
        // soldiers use z 0, each scattered around the queen.
        Point3D positionQ = new Point3D(position.getX(), position.getY(), -3);
        Agent queen = new Queen(type, civId);
        ww.addAgent(queen);
        queen.getAgentBody().getEntity().setPosition(positionQ);
        demography--;

        int nbNurses = Math.round(demography / 4);
        demography -= nbNurses;
        for (int i = 0; i < nbNurses; i++) {

            Agent nurse = new Nurse(type, civId);
            ww.addAgent(nurse);
            // Radius 100 spreads nurses up to 50 units either side of the queen in x and y.
            position = getRandomPositionAroundPoint(new Point3D(positionQ.getX(), positionQ.getY(), -2), 100);
            nurse.getAgentBody().getEntity().setPosition(new Point3D(position));

        }

        int nbWorker = Math.round(demography / 2);
        int nbSoldier = demography - nbWorker;

        for (int i = 0; i < nbWorker; i++) {

            Agent worker = new Worker(type, civId);
            ww.addAgent(worker);
            // Workers and soldiers use radius 200, so they land up to 100 units either side of the
            // queen.
            position = getRandomPositionAroundPoint(new Point3D(positionQ.getX(), positionQ.getY(), 0), 200);
            worker.getAgentBody().getEntity().setPosition(new Point3D(position));

        }


        for (int i = 0; i < nbSoldier; i++) {

            Agent soldier = new Soldier(type, civId);
            ww.addAgent(soldier);
            position = getRandomPositionAroundPoint(new Point3D(positionQ.getX(), positionQ.getY(), 0), 200);
            soldier.getAgentBody().getEntity().setPosition(new Point3D(position));

        }

    }

    /**
     * Places nbSpiders of the given type at independent spots from 0 to 99 percent of the world
     * size, with z 0; a new Random is made for each spider.
     */
    public static void addNSpidersRandomPlace(NorsaTra ww, int nbSpiders, EntityType type) {

        for (int i = 0; i < nbSpiders; i++) {
            Random rnd = new Random();
            int r1 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_X / 100;
            int r2 = rnd.nextInt(100) * NorsaTra.WORLD_SIZE_Y / 100;

            addSpider(ww, new Point3D(r1, r2, 0), type);
        }
    }

    public static void addSpidersHalfHalf(NorsaTra ww, int nbSpiders) {
        // Integer division gives the digger share, rounded down, and the remainder are weavers.
        // For example, 5 spiders become 2 diggers and 3 weavers.
        int nbWeaver = Math.round(nbSpiders / 2);
        addNSpidersRandomPlace(ww, nbWeaver, EntityType.SPIDER_DIGGER);
        addNSpidersRandomPlace(ww, nbSpiders - nbWeaver, EntityType.SPIDER_WEAVER);
    }

    /**
     * The tree always joins the environment, but it is inserted into the quad tree only while the
     * simulation is not stopped.
     */
    public static void addTree(NorsaTra ww, Point3D position, int nbLeaf, int nbBarks) {

        Tree tree = new Tree(position, nbLeaf, nbBarks);
        ww.getEnvironment().addEntity(tree);
        if (!ww.isStopped())
            ww.getEnvironment().getQuadTree().getRootNode().addEntity(tree);

    }

    /**
     * Uses the same stopped check as addTree; here the value returned by the root-node insert is
     * kept on the mushroom via setNodes.
     */
    public static void addMushroom(NorsaTra ww, Point3D position, int nbItems) {

        Mushroom mushroom = new Mushroom(position, nbItems);
        ww.getEnvironment().addEntity(mushroom);
        if (!ww.isStopped())
            mushroom.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(mushroom));

    }

    /**
     * Adds a leaf piece to the given environment and always inserts it into the quad tree, with no
     * stopped check, storing the returned value via setNodes.
     */
    public static void addLeafPiece(Environment e, Point3D position) {

        LeafPiece piece = new LeafPiece(position);
        e.addEntity(piece);
        piece.setNodes(e.getQuadTree().getRootNode().addEntity(piece));
    }

    /**
     * Same always-insert pattern as addLeafPiece, for a bark piece.
     */
    public static void addBarkPiece(Environment e, Point3D position) {
        BarkPiece piece = new BarkPiece(position);
        e.addEntity(piece);
        piece.setNodes(e.getQuadTree().getRootNode().addEntity(piece));
    }

    /**
     * Same always-insert pattern as addLeafPiece, for a mushroom piece.
     */
    public static void addMushroomPiece(Environment e, Point3D position) {
        MushroomPiece piece = new MushroomPiece(position);
        e.addEntity(piece);
        piece.setNodes(e.getQuadTree().getRootNode().addEntity(piece));
    }

    public static void addSpiderWeb(Environment e, Point3D position) {
        // The web is given a new Point3D built from the caller's position rather than the caller's
        // own object.
        SpiderWeb sw = new SpiderWeb(new Point3D(position));
        e.addEntity(sw);
        sw.setNodes(e.getQuadTree().getRootNode().addEntity(sw));
    }

    /**
     * The pheromone records its type, intensity and owning civilization id alongside its position
     * before being inserted like the other items.
     */
    public static void addPheromone(Environment e, EntityType type, Point3D position, int intensity, int civilization) {

        Pheromone ph = new Pheromone(position, type, intensity, civilization);
        e.addEntity(ph);
        ph.setNodes(e.getQuadTree().getRootNode().addEntity(ph));


    }

    /**
     * Adds a random offset in [0, radius] to each coordinate and subtracts radius/2. With radius
     * 200 around x 500, the result lies between 400 and 600; z is taken from p unchanged.
     */
    public static Point3D getRandomPositionAroundPoint(Point3D p, int radius) {
        Random rnd = new Random();
        int x = Math.round(rnd.nextFloat() * radius) + p.getX() - radius / 2;
        int y = Math.round(rnd.nextFloat()  * radius) + p.getY() - radius / 2;
        return new Point3D(x, y, p.getZ());
    }

    /**
     * Registers the egg agent with the NorsaTra singleton, then positions its body entity, adds it
     * to the environment and inserts it into the quad tree. finalType is passed to the egg's
     * constructor.
     */
    public static void addSpiderEgg(Environment e, Point3D position, EntityType finalType){
        SpiderEgg se = new SpiderEgg(finalType);
        NorsaTra ww = (NorsaTra) NorsaTra.getSingleton();
        ww.addAgent(se);
        Entity ent = se.getAgentBody().getEntity();
        ent.setPosition(new Point3D(position));
        ww.getEnvironment().addEntity(ent);
        ent.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(ent));

    }

    /**
     * Maps an ant EntityType to the matching agent class for CivilizationType.ANT. Any other type,
     * including termite and spider types, leaves agent null and adds nothing.
     */
    public static void addAnt(NorsaTra ww, Point3D position, EntityType type, int civilization){
        Agent agent = null;
        switch(type) {
            case ANT_SOLDIER:
                agent = new Soldier(CivilizationType.ANT, civilization);
                break;
            case ANT_WORKER:
                agent = new Worker(CivilizationType.ANT, civilization);
                break;
            case ANT_NURSE:
                agent = new Nurse(CivilizationType.ANT, civilization);
                break;
            case ANT_QUEEN:
                agent = new Queen(CivilizationType.ANT, civilization);
                break;
            case ANT_COCOON:
                agent = new Cocoon(CivilizationType.ANT, civilization);
                break;
            default: break;
        }

        if(agent != null){

            ww.addAgent(agent);
            Entity ent = agent.getAgentBody().getEntity();
            ent.setPosition(new Point3D(position));
            ww.getEnvironment().addEntity(ent);
            ent.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(ent));
        }
    }


    /**
     * Termite counterpart of addAnt, matching only the TERMITES_ types; any unmatched type adds
     * nothing.
     */
    public static void addTermite(NorsaTra ww, Point3D position, EntityType type, int civilisation){
        Agent agent = null;
        switch(type){
            case TERMITES_SOLDIER: agent = new Soldier(CivilizationType.TERMITE,civilisation) ;
                break;
            case TERMITES_WORKER: agent = new Worker(CivilizationType.TERMITE,civilisation) ;
                break;
            case TERMITES_NURSE: agent = new Nurse(CivilizationType.TERMITE,civilisation) ;
                break;
            case TERMITES_QUEEN: agent = new Queen(CivilizationType.TERMITE,civilisation) ;
                break;
            case TERMITES_COCOON: agent = new Cocoon(CivilizationType.TERMITE,civilisation) ;
                break;
            default: break;
        }

        if(agent != null){
            ww.addAgent(agent);
            Entity ent = agent.getAgentBody().getEntity();
            ent.setPosition(new Point3D(position));
            ww.getEnvironment().addEntity(ent);
            ent.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(ent));
        }
    }

    public static void addSpider(NorsaTra ww, Point3D position, EntityType type){
        // Any type other than SPIDER_DIGGER yields a Weaver.
        Agent spiderman = ( type == EntityType.SPIDER_DIGGER ? new Digger() : new Weaver());
        ww.addAgent(spiderman);
        Entity ent = spiderman.getAgentBody().getEntity();
        ent.setPosition(new Point3D(position));
        ww.getEnvironment().addEntity(ent);
        // As with trees and mushrooms, the quad tree insert is skipped while the simulation is
        // stopped.
        if(!ww.isStopped())
            ent.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(ent));
    }


    /**
     * Registers the cocoon with the NorsaTra singleton, positions its body entity and inserts that
     * entity into the singleton environment's quad tree.
     */
    public static void addCocoon(Point3D position, CivilizationType civilization, int civId) {
        Cocoon cocoon = new Cocoon(civilization, civId);
        NorsaTra ww = (NorsaTra) NorsaTra.getSingleton();
        ww.addAgent(cocoon);
        cocoon.getAgentBody().getEntity().setPosition(new Point3D(position));
        Entity ent = cocoon.getAgentBody().getEntity();
        ent.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(ent));
    }

    /**
     * Creates a corpse with the given type, inserts it into the quad tree of the singleton's
     * environment, and then adds it to that environment.
     */
    public static void addCorpse(Point3D position, EntityType type){
        Entity corpse = new Corpse(position, type);
        NorsaTra ww = (NorsaTra)NorsaTra.getSingleton();
        corpse.setNodes(ww.getEnvironment().getQuadTree().getRootNode().addEntity(corpse));
        ww.getEnvironment().addEntity(corpse);
    }
}
