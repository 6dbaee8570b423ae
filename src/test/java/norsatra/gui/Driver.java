package norsatra.gui;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Test helper run in a child JVM: starts the program as NorsaTra.main does, then clicks the
 * buttons named on its standard input, one a line, or presses Escape for the line ESCAPE.
 */
public class Driver {

	public static void main(String[] args) throws Exception {
		Window window = new Window();
		System.out.print(window.console());
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.equals("ESCAPE")) {
				window.press(window.frame, KeyEvent.VK_ESCAPE);
			} else {
				window.click(line);
			}
			System.out.println("done " + line);
		}
	}
}
