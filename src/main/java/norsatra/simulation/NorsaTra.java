/*
 * Starts the simulation kernel, typed with the project's agent and environment classes: main
 * creates the kernel, sets an empty environment sized by the world constants and opens the GUI
 * with the kernel. generateEnvironment swaps in a new environment, fills it with civilizations and
 * spiders through EnvironmentGenerator, builds its tree, then runs the generator's own
 * generateEnvironment.
 */
package norsatra.simulation;

import java.util.concurrent.TimeUnit;

import org.fenvivio.tinyMAS.core.ConstantStepTimeManager;
import org.fenvivio.tinyMAS.core.Kernel;
import org.fenvivio.tinyMAS.core.MessageTransportService;
import org.fenvivio.tinyMAS.core.YellowPages;

import norsatra.agent.Agent;
import norsatra.agent.CivilizationType;
import norsatra.gui.WorldsWarGUI;
import norsatra.util.EnvironmentGenerator;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.Point3D;

public class NorsaTra extends Kernel<Agent, Environment, YellowPages, MessageTransportService>{
	/**
	 * Public and not final, so a change made before an environment is built alters that world's
	 * size; both environment constructions read them.
	 */
	public static int WORLD_SIZE_X = 3200;
	public static int WORLD_SIZE_Y = 2800;
	
	public static void main(String[] args) {
		System.out.println( "VI51 - Project - World War" );
		System.out.println( "DUPONT Alice - MARTIN Bruno - LEROY Claire - MOREAU David" );
		
		// Initialize the Kernel
		NorsaTra ww = new NorsaTra();
		
		// Initialize a basic environment
		Environment environment = new Environment(new ConstantStepTimeManager(1, TimeUnit.SECONDS), WORLD_SIZE_X, WORLD_SIZE_Y);
		ww.setEnvironment(environment);
		
		// Launch graphic interface
		@SuppressWarnings("unused")
		WorldsWarGUI worldsWarGUI = new WorldsWarGUI(ww);
	}
	
	/**
	 * Replaces whatever environment the kernel holds, such as the one set by main, with a new one
	 * before adding entities.
	 */
	public static void generateEnvironment(NorsaTra ww) {
						
		// Initialize a basic environment
		Environment environment = new Environment(new ConstantStepTimeManager(1, TimeUnit.SECONDS), WORLD_SIZE_X, WORLD_SIZE_Y);
		ww.setEnvironment(environment);
			
		EnvironmentGenerator.addCivilization(ww, new Point3D(1500, 2000, 0), CivilizationType.ANT, 100);
		EnvironmentGenerator.addCivilization(ww, new Point3D(700, 200, 0), CivilizationType.TERMITE, 100);
		
		EnvironmentGenerator.addSpidersHalfHalf(ww, 100);
		
		EnvironmentGenerator.addCivilization(ww, new Point3D(200, 200, 0), CivilizationType.TERMITE, 10);
		EnvironmentGenerator.addCivilization(ww, new Point3D(700, 200, 0), CivilizationType.TERMITE, 50);
		EnvironmentGenerator.addSpidersHalfHalf(ww, 100);
		EnvironmentGenerator.addCivilization(ww, new Point3D(2500, 2000, 0), CivilizationType.TERMITE, 50);
		
		// The call to buildEnvironmentTree is made after the entities.
		ww.getEnvironment().buildEnvironmentTree();

		// Called after the tree is built, on an environment that already holds every civilization
		// and spider added above.
		EnvironmentGenerator.generateEnvironment(ww, 6, 10*10, 100);
	}
	
}
