/*
 * Drives the program's real window through the Window helper. Each test opens a fresh window, then
 * clicks buttons, sets sliders or presses keys on the Swing event thread. It checks the kernel's
 * entities, its simulation clock, the console text or pixels painted from the scene. The runs that
 * end the program take place in a child JVM, so this JVM survives them. AfterEach stops the kernel
 * and disposes the frame, so no test sees another's world.
 */
package norsatra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import norsatra.Steps;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.Entity;
import norsatra.norsaTraEnvironment.entity.EntityType;
import norsatra.norsaTraEnvironment.quadTree.QuadTreeNode;
import norsatra.util.EnvironmentGenerator;

/** The window, as NorsaTra.main opens it. Needs a display (Xvfb on CI). */
class WindowTest {

	/**
	 * Colour of the level 0 floor, read at one painted pixel; the three lower levels have their
	 * own colours, listed in the level test.
	 */
	private static final int GROUND = 0x00AD00;
	/**
	 * Counted in painted images to tell whether a tree added by a test is drawn.
	 */
	private static final int YELLOW = 0xFFFF00;

	private Window window;

	@BeforeEach
	void open() throws Exception {
		window = new Window();
	}

	@AfterEach
	void close() throws Exception {
		window.close();
	}

	/**
	 * The sliders are taken in the order the window holds them: civilizations, agents per
	 * civilization, then spiders. They are set on the event thread before START so the click reads
	 * the new values.
	 */
	private void startWith(int civilizations, int agents, int spiders) throws Exception {
		List<JSlider> sliders = window.all(JSlider.class);
		Window.onEdt(() -> {
			sliders.get(0).setValue(civilizations);
			sliders.get(1).setValue(agents);
			sliders.get(2).setValue(spiders);
		});
		window.click("START");
	}

	private void awaitTime(double seconds) throws Exception {
		// A real-time bound of 20 s: if the simulation stalls, the loop gives up and the assertion
		// below fails rather than the test hanging.
		long end = System.currentTimeMillis() + 20000;
		while (window.kernel.getEnvironment().getSimulationClock().getSimulationTime() < seconds
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(window.kernel.getEnvironment().getSimulationClock().getSimulationTime() >= seconds);
	}

	@Test
	void theWindowOpensWithItsControls() {
		assertTrue(window.console().startsWith("VI51 - Project - World War" + System.lineSeparator()
				+ "DUPONT Alice - MARTIN Bruno - LEROY Claire - MOREAU David"));
		assertEquals("World's War", window.frame.getTitle());
		assertTrue(window.frame.isShowing());
		for (String text : new String[] { "Level 0", "Level -1", "Level -2", "Level -3", "START", "STOP", "SHOW ALL" }) {
			assertTrue(window.button(JButton.class, text).isEnabled(), text);
		}
		assertFalse(window.button(JButton.class, "PAUSE").isEnabled());
		assertFalse(window.button(JButton.class, "ADD").isEnabled());
		assertEquals(3, window.all(JSlider.class).size());
		List<JCheckBox> boxes = window.all(JCheckBox.class);
		// One checkbox per drawn type, all ticked at first, so every type is drawn.
		assertEquals(19, boxes.size());
		assertNotNull(window.button(JCheckBox.class, "spider weaver"));
		assertTrue(boxes.stream().allMatch(JCheckBox::isSelected));
		JComboBox<?> food = window.all(JComboBox.class).get(0);
		assertEquals("Tree", food.getItemAt(0));
		assertEquals("Mushroom", food.getItemAt(1));
		// Until START the kernel is stopped and the world holds no entity.
		assertTrue(window.kernel.isStopped());
		assertEquals(0, window.kernel.getEnvironment().getEntities().size());
	}

	@Test
	void startFillsTheWorldFromTheSlidersAndRunsIt() throws Exception {
		startWith(2, 50, 50);

		// Each civilization: a queen, 49 / 4 = 12 nurses, then 18 workers and 19 soldiers.
		assertEquals(1, Steps.entities(window.kernel, EntityType.ANT_NEST).size());
		assertEquals(1, Steps.entities(window.kernel, EntityType.TERMITE_NEST).size());
		int[] expected = { 1, 12, 18, 19 };
		EntityType[][] types = { { EntityType.ANT_QUEEN, EntityType.ANT_NURSE, EntityType.ANT_WORKER, EntityType.ANT_SOLDIER },
				{ EntityType.TERMITES_QUEEN, EntityType.TERMITES_NURSE, EntityType.TERMITES_WORKER, EntityType.TERMITES_SOLDIER } };
		for (EntityType[] civilization : types) {
			for (int i = 0; i < 4; i++) {
				assertEquals(expected[i], Steps.bodies(window.kernel, civilization[i]).size(), civilization[i].name());
			}
		}
		// The 50 spiders split evenly, 25 of each kind.
		assertEquals(25, Steps.bodies(window.kernel, EntityType.SPIDER_DIGGER).size());
		assertEquals(25, Steps.bodies(window.kernel, EntityType.SPIDER_WEAVER).size());
		assertEquals(15, Steps.entities(window.kernel, EntityType.TREE).size());
		assertEquals(60, Steps.entities(window.kernel, EntityType.MUSHROOM).size());
		assertFalse(window.button(JButton.class, "START").isEnabled());
		assertTrue(window.button(JButton.class, "PAUSE").isEnabled());
		assertTrue(window.button(JButton.class, "ADD").isEnabled());

		// Three simulated seconds pass only if the kernel thread really steps.
		awaitTime(3);
		assertFalse(window.kernel.isStopped());
	}

	@Test
	void pauseHaltsTheRunAndPlayResumesIt() throws Exception {
		startWith(1, 50, 0);
		awaitTime(1);

		window.click("PAUSE");
		assertTrue(window.kernel.isUnderPause());
		assertNotNull(window.button(JButton.class, "PLAY"));
		// The 200 ms wait lets a step already under way finish before the clock is read; after
		// that the clock must not move for 500 ms.
		Thread.sleep(200);
		double halted = window.kernel.getEnvironment().getSimulationClock().getSimulationTime();
		Thread.sleep(500);
		assertEquals(halted, window.kernel.getEnvironment().getSimulationClock().getSimulationTime());

		// The same control now reads PLAY; clicking it resumes, and the clock must climb 3 s past
		// where it halted.
		window.click("PLAY");
		assertFalse(window.kernel.isUnderPause());
		assertNotNull(window.button(JButton.class, "PAUSE"));
		awaitTime(halted + 3);
	}

	@Test
	@Timeout(180)
	void stopAndEscapeEndTheProgram() throws Exception {
		// STOP and ESCAPE end the whole program, so each is sent to a Driver in a child JVM. The
		// child must exit with status 0 within 30 s.
		for (String[] clicks : new String[][] { { "START", "STOP" }, { "START", "ESCAPE" } }) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Driver.class.getName())
					.redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
			Writer in = new OutputStreamWriter(child.getOutputStream());
			List<String> lines = new ArrayList<String>();
			// Driver prints the startup console and then "ready"; everything before that is kept
			// so the banner can be checked.
			for (String line = out.readLine(); line != null && !line.equals("ready"); line = out.readLine()) {
				lines.add(line);
			}
			assertTrue(lines.contains("VI51 - Project - World War"), lines.toString());
			in.write(clicks[0] + "\n");
			in.flush();
			// Window.click sends the console output of the click into its own buffer, so the next
			// line the child prints is "done START".
			assertEquals("done START", out.readLine());
			in.write(clicks[1] + "\n");
			in.flush();
			assertTrue(child.waitFor(30, TimeUnit.SECONDS), clicks[1]);
			assertEquals(0, child.exitValue(), clicks[1]);
		}
	}

	@Test
	void theLevelControlsSetTheFloorShown() throws Exception {
		// The colour at pixel (5, 5) for levels 0, -1, -2 and -3, in that order.
		int[] colours = { GROUND, 0xCC9966, 0xCC9900, 0x996600 };
		for (int level = 0; level < 4; level++) {
			window.click("Level " + (level == 0 ? "0" : "-" + level));
			assertEquals(colours[level], window.paintScene(10, 10).getRGB(5, 5) & 0xFFFFFF);
		}
		int[][] keys = { { KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3 },
				{ KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3 } };
		for (int[] row : keys) {
			for (int level = 0; level < 4; level++) {
				window.press(window.frame, row[level]);
				assertEquals(colours[level], window.paintScene(10, 10).getRGB(5, 5) & 0xFFFFFF);
			}
		}
		JButton start = window.button(JButton.class, "START");
		// The keys also act when a button receives them rather than the frame; 0 resets to level
		// 0.
		window.press(start, KeyEvent.VK_0);
		// PAGE_UP at level 0 stays at level 0.
		window.press(start, KeyEvent.VK_PAGE_UP);
		assertEquals(GROUND, window.paintScene(10, 10).getRGB(5, 5) & 0xFFFFFF);
		for (int level = 1; level < 5; level++) {
			window.press(start, KeyEvent.VK_PAGE_DOWN);
			// Four PAGE_DOWN presses go to levels -1, -2 and -3, then stay at -3, which
			// Math.min(level, 3) matches.
			assertEquals(colours[Math.min(level, 3)], window.paintScene(10, 10).getRGB(5, 5) & 0xFFFFFF);
		}
		window.press(start, KeyEvent.VK_PAGE_UP);
		// From -3, one PAGE_UP climbs to level -2.
		assertEquals(colours[2], window.paintScene(10, 10).getRGB(5, 5) & 0xFFFFFF);
	}

	@Test
	void showAllFitsTheWholeWorldIntoTheViewAndShowSizeUndoesIt() throws Exception {
		// A tree at (3000, 2600) lies beyond a 1200 by 700 view, so no yellow is painted before
		// SHOW ALL.
		EnvironmentGenerator.addTree(window.kernel, new Point3D(3000, 2600, 0), 20, 20);
		JScrollPane scroll = window.all(JScrollPane.class).get(0);
		// Scrolling away from 0 first lets the test see SHOW ALL reset the horizontal scroll to 0.
		Window.onEdt(() -> scroll.getHorizontalScrollBar().setValue(500));
		assertEquals(0, Window.count(window.paintScene(1200, 700), YELLOW));

		window.click("SHOW ALL");
		assertTrue(Window.count(window.paintScene(1200, 700), YELLOW) > 0);
		assertEquals(0, scroll.getHorizontalScrollBar().getValue());
		assertNotNull(window.button(JButton.class, "SHOW SIZE"));

		window.click("SHOW SIZE");
		assertEquals(0, Window.count(window.paintScene(1200, 700), YELLOW));
		assertNotNull(window.button(JButton.class, "SHOW ALL"));

		// The A key toggles like the button: the first press fits the world, the second restores
		// the size.
		window.press(window.frame, KeyEvent.VK_A);
		assertTrue(Window.count(window.paintScene(1200, 700), YELLOW) > 0);
		window.press(window.frame, KeyEvent.VK_A);
		assertEquals(0, Window.count(window.paintScene(1200, 700), YELLOW));
	}

	@Test
	void anUntickedTypeIsNoLongerDrawnUntilTickedAgain() throws Exception {
		EnvironmentGenerator.addTree(window.kernel, new Point3D(300, 300, 0), 20, 20);
		BufferedImage drawn = window.paintScene(600, 600);
		assertTrue(Window.count(drawn, YELLOW) > 0);

		// Unticking "tree" removes every tree pixel, and ticking it again brings back exactly the
		// count painted at first.
		window.click("tree");
		assertEquals(0, Window.count(window.paintScene(600, 600), YELLOW));
		window.click("tree");
		assertEquals(Window.count(drawn, YELLOW), Window.count(window.paintScene(600, 600), YELLOW));
	}

	@Test
	void addPutsATreeOrAMushroomIntoTheRunningWorld() throws Exception {
		startWith(1, 50, 50);
		awaitTime(1);
		JComboBox<?> food = window.all(JComboBox.class).get(0);
		String[] choices = { "Tree", "Mushroom" };
		EntityType[] types = { EntityType.TREE, EntityType.MUSHROOM };
		for (int i = 0; i < 2; i++) {
			int before = Steps.entities(window.kernel, types[i]).size();
			String choice = choices[i];
			Window.onEdt(() -> food.setSelectedItem(choice));
			window.click("ADD");
			List<Entity> now = Steps.entities(window.kernel, types[i]);
			assertEquals(before + 1, now.size());
			// The new entity is the last one of the list read after the click.
			Entity added = now.get(now.size() - 1);
			assertTrue(inTree(window.kernel.getEnvironment().getQuadTree().getRootNode(), added), choice);
			// The console line gives the position with z written as 0.
			assertTrue(window.console().contains("*** NorsaTra *** > " + choice + " Added in : (" + added.getPosition().getX()
					+ ", " + added.getPosition().getY() + ", 0)"), window.console());
		}
		// Many adds while the kernel steps: the world goes on.
		for (int i = 0; i < 300; i++) {
			// 300 adds while the kernel steps; the clock must still advance 2 s afterwards.
			window.click("ADD");
		}
		awaitTime(window.kernel.getEnvironment().getSimulationClock().getSimulationTime() + 2);
	}

	/**
	 * Looks only in leaf nodes, never in an inner node's own list, so the added entity must be
	 * filed in a leaf.
	 */
	private static boolean inTree(QuadTreeNode node, Entity e) {
		if (!node.hasChildren()) {
			return node.getEntities().contains(e);
		}
		for (QuadTreeNode child : node.getChildren()) {
			if (inTree(child, e)) {
				return true;
			}
		}
		return false;
	}
}
