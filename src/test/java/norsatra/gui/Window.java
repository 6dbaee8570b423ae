package norsatra.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import norsatra.simulation.NorsaTra;

/**
 * Test helper: the window as NorsaTra.main opens it, and a user's clicks and keys on it, each
 * on the Swing event thread.
 */
public class Window {

	public final WorldsWarGUI frame;
	public final NorsaTra kernel;
	public final DrawingPanel scene;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	/**
	 * Runs NorsaTra.main and takes the window it opens, the console printing into this helper.
	 */
	public Window() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			NorsaTra.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		WorldsWarGUI opened = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof WorldsWarGUI && f.isDisplayable()) {
				opened = (WorldsWarGUI) f;
			}
		}
		frame = opened;
		kernel = frame.getKernel();
		scene = all(DrawingPanel.class).get(0);
	}

	public String console() {
		return console.toString();
	}

	public <T extends Component> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(frame, type, found);
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	public <T extends AbstractButton> T button(Class<T> type, String text) {
		for (T b : all(type)) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Clicks the button that reads the text, with the console printing into this helper.
	 */
	public void click(String text) throws Exception {
		AbstractButton b = button(AbstractButton.class, text);
		PrintStream out = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			onEdt(b::doClick);
		} finally {
			System.setOut(out);
		}
	}

	/**
	 * Presses the key on the given control, as focus would send it there.
	 */
	public void press(Component on, int keyCode) throws Exception {
		onEdt(() -> on.dispatchEvent(new KeyEvent(on, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
				KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * The top-left part of the scene as it is drawn now.
	 */
	public BufferedImage paintScene(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			scene.paintComponent(image.createGraphics());
		});
		return image;
	}

	public static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				n += ((image.getRGB(x, y) & 0xFFFFFF) == rgb) ? 1 : 0;
			}
		}
		return n;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Stops the kernel, waits for its thread to end and closes the window.
	 */
	public void close() throws Exception {
		kernel.stop();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("KernelLauncher")) {
				t.join(10000);
			}
		}
		onEdt(frame::dispose);
	}
}
