package norsatra.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import norsatra.simulation.NorsaTra;
import norsatra.norsaTraEnvironment.AgentBody;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.entity.MobileEntity;

public class DrawingPanel extends JPanel {
	private static final long serialVersionUID = 4693107400480860483L;
	private static final int PANEL_WIDTH = NorsaTra.WORLD_SIZE_X;
	private static final int PANEL_HEIGHT = NorsaTra.WORLD_SIZE_Y;
	private static final int NB_FLOORS = 3;
	
	/**
	 * Set on each paint. drawEntity draws with this, so it is null before the first paint and only
	 * meaningful during painting.
	 */
	private Graphics2D g2d;
	
	private Environment environment;
	
	// Floor 0 = Ground, -1/-2/-3 = underground
	private int currentFloor = 0;

	/**
	 * Holds one checkbox per type. Adding a type again replaces its checkbox.
	 */
	private Map<EntityType, JCheckBox> displayedElement = new TreeMap<EntityType, JCheckBox>();
	
	// To know if the simulation started or not
	private boolean isStarted = true;
	
	// false if norsatra mode, true if showall mode
	private boolean showAll = false;
	
	/**
	 * A 0x0 size turns off scaling in show-all mode until setScrollPaneDimension gives a positive
	 * size.
	 */
	private Dimension scrollPaneDim =  new Dimension(0, 0);
	
	public DrawingPanel() {
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
	}
	
	/**
	 * Constructor for DrawingPanel 
	 * @param environment
	 */
	public DrawingPanel(Environment environment) {
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setEnvironment(environment);
	}
	
	public void paintComponent(Graphics g) {
		this.g2d = (Graphics2D) g;
		
		// Draw map background in function of the floor level
		switch (currentFloor) {
		case -3:
			this.g2d.setColor(new Color(0.6f, 0.4f, 0f));
			this.g2d.fillRect(0, 0, getWidth(), getHeight());
			break;
		case -2:
			this.g2d.setColor(new Color(0.8f, 0.6f, 0f));
			this.g2d.fillRect(0, 0, getWidth(), getHeight());
			break;
		case -1:
			this.g2d.setColor(new Color(0.8f, 0.6f, 0.4f));
			this.g2d.fillRect(0, 0, getWidth(), getHeight());
			break;
		case 0:
			this.g2d.setColor(new Color(0.0f, 0.68f, 0.0f));
			this.g2d.fillRect(0, 0, getWidth(), getHeight());
			break;
		}		
		
		
		// Drawing is on by default, so the environment must be set before the first paint. The
		// no-argument constructor leaves it null.
		if (isStarted) {
			drawEntities();
		}
	}

	/**
	 * Displays all the entities in the environment
	 */
	private void drawEntities() {
		// Draws from a copy of the environment's collection, so this loop does not iterate the
		// environment's own list. Null bodies in it are skipped.
		Collection<AgentBody> bodies = new ArrayList<AgentBody>(environment.getAllAgentBodies());
				
		for (AgentBody body : bodies) {
			if (body == null) {
				continue;
			}
			
			MobileEntity mEnt = body.getEntity();
			
			// A type with no registered checkbox is always drawn if it is on this floor. A
			// registered type is drawn only while its checkbox is selected.
			if (displayedElement.get(mEnt.getType()) == null) {
				if (!hasToBeDisplayedOnCurrentFloor(mEnt))
					continue;
				
				drawEntity(mEnt);
				continue;
			}

			if (!displayedElement.get(mEnt.getType()).isSelected())
				continue;

			if (!hasToBeDisplayedOnCurrentFloor(mEnt))
				continue;
			
			drawEntity(mEnt);
		}
		
		Collection<Entity> entities = new ArrayList<Entity>(environment.getEntities());
		
		for (Entity ent : entities) {
			if (ent == null)
				continue;
			
			if (displayedElement.get(ent.getType()) == null) {
				if (!hasToBeDisplayedOnCurrentFloor(ent))
					continue;
				
				drawEntity(ent);
				continue;
			}

			if (!displayedElement.get(ent.getType()).isSelected())
				continue;
			
			if (!hasToBeDisplayedOnCurrentFloor(ent))
				continue;

			drawEntity(ent);
		}
	}
	
	/**
	 * Draws the entity given in parameter
	 * @param entityToDisplay The entity to draw
	 */
	public void drawEntity(Entity entityToDisplay) {
		EntityType type = entityToDisplay.getType();
		
		int width = type.getWidth();
		int height = type.getHeight();
		// Centers the shape on the entity position by moving the top-left corner back by half the
		// size: x 100 with width 10 draws from x 95.
		int drawingPositionX = Math.round(entityToDisplay.getPosition().getX() - type.getWidth()/2);
		int drawingPositionY = Math.round(entityToDisplay.getPosition().getY() - type.getHeight()/2);
		
		// if we are in "fit to window" mode then we modify width and height
		if (showAll && scrollPaneDim.width > 0 && scrollPaneDim.height > 0) {
			// Scales from world coordinates to the scroll pane size. The products are int
			// arithmetic, so they are truncated: with a panel 800 wide and a pane 400 wide, x 95
			// becomes 47 and a width of 10 becomes 5.
			width = Math.round(scrollPaneDim.width * width / PANEL_WIDTH);
			height = Math.round(scrollPaneDim.height * height / PANEL_HEIGHT);
			drawingPositionX = Math.round(scrollPaneDim.width * drawingPositionX / PANEL_WIDTH);
			drawingPositionY = Math.round(scrollPaneDim.height * drawingPositionY / PANEL_HEIGHT);
		}
		
		// Types not listed here draw nothing.
		switch (type) {
		
		case DEFAULT_TYPE:
			g2d.setColor(new Color(0.9f, 0.61f, 0.26f));
			g2d.fillRect(drawingPositionX, drawingPositionY, width, height);
			break;
		
		case ANT_SOLDIER:
			g2d.setColor(Color.black);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case ANT_WORKER:
			g2d.setColor(Color.black);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case ANT_NURSE:
			g2d.setColor(Color.black);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;		
		case ANT_QUEEN:
			g2d.setColor(Color.black);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;		
		case ANT_COCOON:
			g2d.setColor(Color.gray);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TERMITES_SOLDIER:
			g2d.setColor(Color.white);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TERMITES_WORKER:
			g2d.setColor(Color.white);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TERMITES_NURSE:
			g2d.setColor(Color.white);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TERMITES_QUEEN:
			g2d.setColor(Color.white);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TERMITES_COCOON:
			g2d.setColor(Color.gray);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case SPIDER_DIGGER:
			g2d.setColor(Color.magenta);
			// At z 1 the shape is half size but keeps the same top-left corner, so it is not
			// centered on the position.
			if (entityToDisplay.getPosition().getZ() != 1)
				g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			else {
				// at level 1 only draw it half sized
				g2d.fillOval(drawingPositionX, drawingPositionY, width/2, height/2);
			}
			break;
		case SPIDER_WEAVER:
			g2d.setColor(Color.blue);
			if (entityToDisplay.getPosition().getZ() != 1)
				g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			else {
				// at level 1 only draw it half sized
				g2d.fillOval(drawingPositionX, drawingPositionY, width/2, height/2);
			}
			break;
		case TERMITE_NEST:
			g2d.setColor(Color.cyan);
			g2d.drawRect(drawingPositionX, drawingPositionY, width, height);
			break;
		case ANT_NEST:
			g2d.setColor(Color.pink);
			g2d.drawRect(drawingPositionX, drawingPositionY, width, height);
			break;
		case SPIDER_WEB:
			g2d.setColor(Color.white);
			// Three concentric rings at one third, two thirds and full size. For width 60 the
			// inner ring is offset 20 and 20 wide, and the middle ring is offset 10 and 40 wide.
			g2d.drawOval(drawingPositionX + Math.round(width*2/6), drawingPositionY + Math.round(width*2/6), width*1/3, height*1/3);
			g2d.drawOval(drawingPositionX + Math.round(width*1/6), drawingPositionY + Math.round(width*1/6), width*2/3, height*2/3);
			g2d.drawOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case PHEROMONE_DANGER:
			g2d.setColor(Color.gray);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case PHEROMONE_FOOD:
			g2d.setColor(Color.red);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case TREE:
			g2d.setColor(Color.yellow);
			g2d.drawOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case MUSHROOM:
			g2d.setColor(Color.gray);
			g2d.drawOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case LEAF:
			g2d.setColor(Color.green);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case BARK:
			g2d.setColor(Color.yellow);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case PIECE_MUSHROOM:
			g2d.setColor(Color.gray);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		case CORPSE:
			g2d.setColor(Color.cyan);
			g2d.fillOval(drawingPositionX, drawingPositionY, width, height);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows entities on the current floor. Entities at z 1 also show on floor 0, and nests show on
	 * every floor. The && binds tighter than ||, so the nest test does not depend on the floor.
	 */
	private boolean hasToBeDisplayedOnCurrentFloor(Entity entity) {
		// Displays entities only if their position is the same as current floor
		if (entity.getPosition().getZ() != currentFloor) {
			// UGLY: Display ant and termites nests on both underground & surface 
			if (entity.getPosition().getZ() == 1 && currentFloor == 0 || 
					entity.getType() == EntityType.ANT_NEST || entity.getType() == EntityType.TERMITE_NEST)
				return true;
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets the environment of the map
	 * @param environment The new environment
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
	/**
	 * Returns the environment of the map
	 * @return The environment of the map
	 */
	public Environment getEnvironment() {
		return environment;
	}
	
	/**
	 * Used by the mainPanel to determine which entities types are selected to be displayed.
	 * Will display if the type of the entity is in the map. And if the associated JCheckBox is selected.
	 * @param et
	 */
	public void addDisplayListElement(EntityType et, JCheckBox jb) {
		displayedElement.put(et, jb);
	}
	
	/**
	 * Going one floor up
	 */
	public void floorUp() {
		// Floors stay between 0 and -NB_FLOORS. setFloor does not apply these bounds.
		if (currentFloor < 0) { // Doesn't go higher than the surface
			currentFloor++;
		}
	}
	
	/**
	 * Going one floor down
	 */
	public void floorDown() {
		if (currentFloor > -NB_FLOORS) { // Doesn't go lower than NB_FLOORS underground
			currentFloor--;
		}
	}
	
	/**
	 * Set the current floor level
	 */
	public void setFloor(int floor) {
		currentFloor = floor;
	}
	
	public void startDrawing() {
		isStarted = true;
	}
	
	public void stopDrawing() {
		isStarted = false;
	}
	
	public void setScrollPaneDimension(Dimension dim) {
		scrollPaneDim = dim;
	}
	
	/**
	 * Toggles the view mode (NorsaTra or ShowAll)
	 */
	public void swapViewMode() {
		// Only changes whether drawEntity scales to the scroll pane. Callers must repaint to see
		// it.
		showAll = !showAll;
	}
}
