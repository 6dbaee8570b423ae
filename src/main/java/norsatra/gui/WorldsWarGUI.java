/*
 * Builds and runs the main simulation window: a scrollable scene on the left with level buttons,
 * START/PAUSE/STOP controls and three sliders, and on the right display checkboxes, a food adder
 * and a view toggle. The constructor sizes the window from the screen, lays out the panels, shows
 * the frame, then registers a kernel listener that repaints the scene on refresh and start events.
 * User input reaches the scene or the kernel through keyPressed and actionPerformed, which
 * dispatch on key codes and on button labels. START generates the world from the slider values and
 * runs the kernel on its own thread, while the window holds the kernel only weakly.
 */
package norsatra.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.ref.WeakReference;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.fenvivio.tinyMAS.core.Kernel;
import org.fenvivio.tinyMAS.core.KernelAdapter;

import norsatra.simulation.NorsaTra;
import norsatra.util.EnvironmentGenerator;
import norsatra.norsaTraEnvironment.Environment;
import norsatra.norsaTraEnvironment.Point3D;
import norsatra.norsaTraEnvironment.entity.EntityType;

/**
 * Main interface of the simulation. Allows users to interact with the
 * agent system.
 *
 */
public class WorldsWarGUI extends JFrame implements KeyListener, ActionListener {

	/** Serial version identifier.
	 * <strong>Important: </strong> CHANGE THIS VALUE IF YOU MODIFY THIS CLASS.
	 */
	private static final long serialVersionUID = 1076312663844555310L;
	
	/**
	 * Held weakly, so the window does not keep the kernel alive; get() returns null once the
	 * kernel is only weakly reachable, and every use here dereferences it directly, so the kernel
	 * must stay strongly referenced elsewhere.
	 */
	private final WeakReference<NorsaTra> kernel;
	
	private final JPanel mainContainer = new JPanel();
	private final JPanel leftContainer = new JPanel();
	private final JPanel rightContainer = new JPanel();
	private final JPanel controlSimuContainer = new JPanel();
	private final DrawingPanel scene = new DrawingPanel();
	private final JScrollPane scrollPane = new JScrollPane();
	/**
	 * Each slider starts at half its maximum by integer division: 4 civilizations, 150 agents and
	 * 300 spiders.
	 */
	private final JSlider sliderCiv = new JSlider(0, MAX_NUMBER_CIVILIZATIONS, Math.round(MAX_NUMBER_CIVILIZATIONS / 2));
	private final JSlider sliderNbAg = new JSlider(0, MAX_NUMBER_AGENTS_PER_CIVILIZATION, Math.round(MAX_NUMBER_AGENTS_PER_CIVILIZATION / 2));
	private final JSlider sliderNbSpiders = new JSlider(0, MAX_NUMBER_SPIDERS, Math.round(MAX_NUMBER_SPIDERS / 2));
	
	/**
	 * Its selected item is compared with "Tree" when ADD is pressed; any other selection adds a
	 * mushroom.
	 */
	private JComboBox foodAddition;
	
	/**
	 * Button labels double as action commands, so changing a button's text changes which branch of
	 * actionPerformed it triggers.
	 */
	private JButton startButton;
	private JButton pauseButton;
	private JButton addFoodButton;
	private JButton showAllButton;
	
	/**
	 * Compile-time constants, so the slider field initializers above can use them even though they
	 * are declared later.
	 */
	private static final int MAX_NUMBER_CIVILIZATIONS = 8;
	private static final int MAX_NUMBER_AGENTS_PER_CIVILIZATION = 300;
	private static final int	MAX_NUMBER_SPIDERS = 600;
	
	public WorldsWarGUI(NorsaTra kernel) {
		
		// Taille de l'écran pour adapter
		// automatiquement la taille de la fenètre
		Dimension dimScreenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowDimension = new Dimension(
				dimScreenDimension.width*3/4,
				dimScreenDimension.height*7/8);
		
		// Must be assigned before the next call, because getEnvironment reaches the kernel through
		// this field.
		this.kernel = new WeakReference<>(kernel);

		// Dès l'initialisation de la classe graphique,
		// on associe une environnement complet au panel
		scene.setEnvironment(getEnvironment());
		
		// Ajoutons un écouteur pour
		//-escape et -changer les valeur de
		// l'étage courant affiché
		setFocusable(true);
		// The same listener is also added to every focusable control in initComponents, so the
		// shortcuts work whichever component holds focus.
		addKeyListener(this);
		
		// Paramètre de la fenètre
		setSize(windowDimension);
		setTitle("World's War");
        setLocationRelativeTo(null);           
        setResizable(false); 
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // Création et Ajout des différents
        // Panels
        initComponents(windowDimension);
        setContentPane(mainContainer);
        
        // Affichage de l'interface graphique
        setVisible(true);

		// Registered after the frame is visible; the identity check ignores events from any other
		// kernel, and both events only trigger a repaint.
		kernel.addKernelListener(new KernelAdapter() {
			@Override
			public void kernelRefreshAllowed(Kernel<?, ?, ?, ?> aKernel) {
				if (aKernel==getKernel()) {
					changeState();
				}
			}
			
			@Override
			public void kernelStarted(Kernel<?, ?, ?, ?> aKernel) {
				if (aKernel==getKernel()) {
					changeState();
				}
			}
		});
	}
	
	/**
     * Initializes different panels' size.
     * 
     * @param wD is the bigger panels dimension
     */
    private void initComponents(final Dimension wD) {
    	
    	Dimension leftCsd, rightCd, leftD, rightD;
    	
       	// Découpage de la surface de la fenètre.
    	final int widthRight = Math.round(wD.width*1/5);
    	final int widthLeft = Math.round(wD.width*4/5 - 50);
    	final int heightScrollPane = Math.round(wD.height*7/10);
    	final int heightControlPane = Math.round(wD.height*2/10);
    	
    	// Taille des panels
    	leftD = new Dimension(widthLeft,wD.height+50);
    	rightD = new Dimension(widthRight,wD.height+50);
    	leftCsd = new Dimension(widthLeft,wD.height*1/4);
    	rightCd = new Dimension(widthRight,wD.height*4/6);
    	    	
    	// Association de taille aux panels
    	mainContainer.setPreferredSize(wD);
    	rightContainer.setPreferredSize(rightD);
    	leftContainer.setPreferredSize(leftD);
    	
    	// Interface GUI
    	leftContainer.setLayout(new FlowLayout());
    	rightContainer.setLayout(new BorderLayout());
    	
    	JPanel switchViewPane = new JPanel();
    	JLabel labelViewSwitcher = new JLabel("View Switcher", JLabel.LEFT);
    	
    	switchViewPane.add(labelViewSwitcher);
    	
    	// Counts down from 0 to -3, giving buttons labelled "Level 0" to "Level -3"; those labels
    	// are exactly the commands actionPerformed matches to select a floor.
    	for (int i=0; i > -4; --i){	
	    	JButton btn = new JButton("Level "+i);
	    	btn.addActionListener(this);
	    	btn.addKeyListener(this);
	    	btn.setPreferredSize(new Dimension(120,30));
	    	switchViewPane.add(btn);
    	}
    	
    	// leftContainer uses FlowLayout, which ignores the BorderLayout constraint, so the
    	// switcher, scroll pane and controls appear in the order they are added.
    	leftContainer.add(switchViewPane, BorderLayout.NORTH);
    	
    	// === Scroll Pane Setting ===
    	scrollPane.setPreferredSize(new Dimension(widthLeft,heightScrollPane));
    	// The scene receives the same size as the scroll pane's preferred size.
    	scene.setScrollPaneDimension(new Dimension(widthLeft, heightScrollPane));
    	
    	scrollPane.setViewportView(scene);
    	
        // Simulation Scroll wheel with mouse
        scrollPane.setWheelScrollingEnabled(true);
    	
    	leftContainer.add(scrollPane,BorderLayout.CENTER);
    	
    	controlSimuContainer.setPreferredSize(leftCsd);
    	controlSimuContainer.setLayout(new FlowLayout());

    	JPanel controlPanel = new JPanel();
    	controlPanel.setPreferredSize(new Dimension(widthLeft*4/5,heightControlPane));

    	// Pannel Management Section //
    	JPanel buttonManagement = new JPanel();
    	
    	startButton = new JButton("START");
    	// Each control button takes a sixth of four fifths of the left width, less 20: with
    	// widthLeft 1102 that is 1102*4/5 = 881, 881/6 = 146, minus 20 gives 126.
    	startButton.setPreferredSize(new Dimension(widthLeft*4/5/6-20,30));
    	startButton.addKeyListener(this);
    	startButton.addActionListener(this);
    	buttonManagement.add(startButton);

    	pauseButton = new JButton("PAUSE");
    	// Stays disabled until START enables it, together with the ADD button.
    	pauseButton.setEnabled(false);
    	pauseButton.setPreferredSize(new Dimension(widthLeft*4/5/6-20,30));
    	pauseButton.addKeyListener(this);
    	pauseButton.addActionListener(this);
    	buttonManagement.add(pauseButton);

    	JButton stopButton = new JButton("STOP");
    	stopButton.setPreferredSize(new Dimension(widthLeft*4/5/6-20,30));
    	stopButton.addKeyListener(this);
    	stopButton.addActionListener(this);
    	buttonManagement.add(stopButton);
    	
    	final JSeparator sepVS = new JSeparator(SwingConstants.VERTICAL);
    	sepVS.setPreferredSize(new Dimension(10,wD.height*1/4));
    	
    	JPanel dataKernelChoice = new JPanel();

    	sliderCiv.setPreferredSize(new Dimension(widthLeft*4/5*5/6-230,40));
    	// With major spacing equal to the maximum, only 0 and the maximum get labels; snapping
    	// uses the minor spacing, so values land on whole civilizations and on multiples of 50 for
    	// agents and spiders.
    	sliderCiv.setMajorTickSpacing(MAX_NUMBER_CIVILIZATIONS);
    	sliderCiv.setMinorTickSpacing(1);
    	sliderCiv.setPaintTicks(true);
    	sliderCiv.setPaintLabels(true);
    	sliderCiv.addKeyListener(this);
    	sliderCiv.setSnapToTicks(true);
    	sliderNbAg.setPreferredSize(new Dimension(widthLeft*4/5*5/6-230,40));
    	sliderNbAg.setMajorTickSpacing(MAX_NUMBER_AGENTS_PER_CIVILIZATION);
    	sliderNbAg.setMinorTickSpacing(50);
    	sliderNbAg.setPaintTicks(true);
    	sliderNbAg.setPaintLabels(true);
    	sliderNbAg.addKeyListener(this);
    	sliderNbAg.setSnapToTicks(true);
    	sliderNbSpiders.setPreferredSize(new Dimension(widthLeft*4/5*5/6-230,40));
    	sliderNbSpiders.setMajorTickSpacing(MAX_NUMBER_SPIDERS);
    	sliderNbSpiders.setMinorTickSpacing(50);
    	sliderNbSpiders.setPaintTicks(true);
    	sliderNbSpiders.setPaintLabels(true);
    	sliderNbSpiders.addKeyListener(this);
    	sliderNbSpiders.setSnapToTicks(true);
    	
    	JLabel labelSlider1 = new JLabel("Number of civilizations", JLabel.RIGHT);
    	labelSlider1.setPreferredSize(new Dimension(180,40));
    	dataKernelChoice.add(labelSlider1);
    	dataKernelChoice.add(sliderCiv);
    	
    	JLabel labelSlider2 = new JLabel("Number of agent/civ", JLabel.RIGHT);
    	labelSlider2.setPreferredSize(new Dimension(180,40));
    	dataKernelChoice.add(labelSlider2);
    	dataKernelChoice.add(sliderNbAg);
    	
    	JLabel labelSlider3 = new JLabel("Number of spiders", JLabel.RIGHT);
    	labelSlider3.setPreferredSize(new Dimension(180,40));
    	dataKernelChoice.add(labelSlider3);
    	dataKernelChoice.add(sliderNbSpiders);
    	
    	// ============================================================== // 
    	buttonManagement.setPreferredSize(new Dimension(widthLeft*4/5/6, wD.height*1/4));
    	dataKernelChoice.setPreferredSize(new Dimension(widthLeft*4/5*5/6-30, wD.height*1/4));
    	controlPanel.add(buttonManagement);
    	controlPanel.add(sepVS);
    	controlPanel.add(dataKernelChoice);
    	
    	controlSimuContainer.add(controlPanel);
    	leftContainer.add(controlSimuContainer, BorderLayout.SOUTH);

    	
    	final JPanel checkBoxesContainer = new JPanel();

    	checkBoxesContainer.setPreferredSize(rightCd);
    	checkBoxesContainer.add(new JLabel("Check to display"));
    	JCheckBox chkbx;
    	// One checkbox per entity type that is not always drawn; its label is the constant name
    	// lower-cased with underscores turned into spaces, so X_Y shows as "x y". Each starts
    	// selected and is handed to the scene together with its type.
    	for(final EntityType type : EntityType.values()) {

    		if (isMandatoryEntityToDisplay(type)) {
    			continue;
    		}
    		else {
    			chkbx = new JCheckBox(type.name().toLowerCase().replace("_", " "));
    			chkbx.setPreferredSize(new Dimension(200,25));
    			chkbx.setSelected(true);
    			scene.addDisplayListElement(type, chkbx);
    			checkBoxesContainer.add(chkbx);
    		}
    	}
    	
    	// ============================================================== //
    	final JPanel foodPanel = new JPanel();
    	foodPanel.setPreferredSize(new Dimension (widthRight, wD.height*1/6));
    	foodPanel.add(new JLabel("Add Food: "));
    	String [] food = {"Tree", "Mushroom"};
    	
    	// The strings in this array must match the "Tree" test in actionPerformed.
    	foodAddition = new JComboBox<String>(food);
    	foodAddition.addKeyListener(this);
    	addFoodButton = new JButton("ADD");
    	addFoodButton.setEnabled(false);
    	addFoodButton.addActionListener(this);
    	addFoodButton.addKeyListener(this);
    	
    	foodPanel.add(foodAddition);
    	foodPanel.add(addFoodButton);
    	
    	rightContainer.add(checkBoxesContainer, BorderLayout.NORTH);
    	rightContainer.add(foodPanel, BorderLayout.CENTER);

    	final JPanel panelShowAll = new JPanel();
    	panelShowAll.setPreferredSize(new Dimension(widthRight, wD.height*1/6));
    	panelShowAll.setLayout(new FlowLayout());
    	// Its label toggles between "SHOW ALL" and "SHOW SIZE", and both commands lead to the same
    	// branch.
    	showAllButton = new JButton("SHOW ALL");
    	showAllButton.setPreferredSize(new Dimension(150,30));
    	showAllButton.addKeyListener(this);
    	showAllButton.addActionListener(this);
    	panelShowAll.add(showAllButton);
    	
    	rightContainer.add(panelShowAll, BorderLayout.SOUTH);
    	
    	// Section d'ajout final
    	mainContainer.add(leftContainer, BorderLayout.WEST);
    	final JSeparator sepV = new JSeparator(SwingConstants.VERTICAL);
    	sepV.setPreferredSize(new Dimension(7,wD.height-5));
    	mainContainer.add(sepV, BorderLayout.CENTER);
    	
    	mainContainer.add(rightContainer, BorderLayout.EAST);
    }
    
    /**
     * Replies if the specified entity type should be drawn
     * independently to the user choices.
     * 
     * @param type
     * @return <code>true</code> if the type should be displayed; otherwise <code>false</code>.
     */
    private static boolean isMandatoryEntityToDisplay(EntityType type) {
    	// These types get no checkbox in initComponents, so the user cannot hide them.
    	return type == EntityType.DEFAULT_TYPE
    			|| type == EntityType.ANT_QUEEN
    			|| type == EntityType.TERMITES_QUEEN
    			|| type == EntityType.ANT_NEST
    			|| type == EntityType.TERMITE_NEST
    			|| type == EntityType.LEAF
    			|| type == EntityType.MUSHROOM
    			|| type == EntityType.BARK;
    }

	@Override
	public void keyPressed(KeyEvent e) {
		// PAGE_UP and PAGE_DOWN step between floors, digits 0 to 3 on either keyboard row jump to
		// floor 0, -1, -2 or -3, A swaps the view mode and scrolls back to the top-left corner,
		// and ESCAPE stops the kernel and exits.
		switch (e.getKeyCode()) {

		// ===== LEVEL MANAGEMENT ===== //
		// Level Up
		case KeyEvent.VK_PAGE_UP:
			scene.floorUp();
			break;
		
		// Level Down
		case KeyEvent.VK_PAGE_DOWN:
			scene.floorDown();
			break;
		
		// Ground Level
		case KeyEvent.VK_0:
		case KeyEvent.VK_NUMPAD0:
			scene.setFloor(0);
			break;

		// Underground Level 1
		case KeyEvent.VK_1:
		case KeyEvent.VK_NUMPAD1:
			scene.setFloor(-1);
			break;

		// Underground Level 2
		case KeyEvent.VK_2:
		case KeyEvent.VK_NUMPAD2:
			scene.setFloor(-2);
			break;

		// Underground Level 3
		case KeyEvent.VK_3:
		case KeyEvent.VK_NUMPAD3:
			scene.setFloor(-3);
			break;

		// Viewer Mode Management
		case KeyEvent.VK_A:
			scene.swapViewMode();
			scrollPane.getVerticalScrollBar().setValue(0);
			scrollPane.getHorizontalScrollBar().setValue(0);
			break;

		// Press ESCAPE to close Program !
		case KeyEvent.VK_ESCAPE:
			// Escape stops the kernel before exiting, whether or not it is running.
			getKernel().stop();
			System.exit(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {}
	
	/**
	 * @return the kernel
	 */
	public NorsaTra getKernel() {
		// Yields null once the weakly held kernel has been collected.
		return this.kernel.get();
	}
	
	/**
	 * @return the environment
	 */
	protected Environment getEnvironment() {
		return getKernel().getEnvironment();
	}
	
	protected void changeState() {
		// repaint only queues a paint request, so it can be called from the kernel's thread
		// through the listener.
		scene.repaint();
	}

    @Override
	public void actionPerformed(ActionEvent e) {
    	// Commands are the button labels, so a label changed in initComponents or by the toggles
    	// below must stay in step with these strings.
    	if (e.getActionCommand().equals("Level 0")) {
			// Ground Level
			scene.setFloor(0);
		}
    	else if (e.getActionCommand().equals("Level -1")) {
			// Underground Level 1
			scene.setFloor(-1);
		}
    	else if (e.getActionCommand().equals("Level -2")) {
			// Underground Level 2
			scene.setFloor(-2);
		}
    	else if (e.getActionCommand().equals("Level -3")) {
			// Underground Level 3
			scene.setFloor(-3);
		}
    	else if (e.getActionCommand().equals("ADD")) {
    		Random rnd = new Random();
    	  	int r1, r2;
    	  	int max1, max2, min1, min2;
    	  	min1 = 100;
    	  	// X is drawn between 100 and the world width minus half an ant nest's width; Y below
    	  	// uses the height in the same way.
    	  	max1 = NorsaTra.WORLD_SIZE_X - (EntityType.ANT_NEST.getWidth()/2) ;
    	  	min2 = 100;
    	  	max2 = NorsaTra.WORLD_SIZE_Y - (EntityType.ANT_NEST.getHeight()/2);
    	  	// nextInt(100) picks a percentage of max1 - min1, shifted by min1; multiplying before
    	  	// dividing keeps integer precision. With min1 = 100 and max1 = 900, a draw of 50 gives
    	  	// 50*800/100+100 = 500.
    	  	r1 = rnd.nextInt(100) * (max1 - min1)/100 + min1;
    	  	r2 = rnd.nextInt(100) * (max2 - min2)/100 + min2;
    	  	// z is 0, so food is always placed on the ground floor.
    	  	final Point3D position = new Point3D(r1, r2, 0);
    	  	// The kernel runs each step under the environment's lock: the insertion waits for it.
    	  	synchronized (getEnvironment()) {
    		if (foodAddition.getSelectedItem().equals("Tree")) {
    			System.out.println("*** NorsaTra *** > " + 
    					"Tree Added in : (" + position.getX() + ", " + position.getY() + ", " + position.getZ() + ")");
    			EnvironmentGenerator.addTree(getKernel(), position, 20, 20);
    		}
    		else {
    			System.out.println("*** NorsaTra *** > " +
    					"Mushroom Added in : (" + position.getX() + ", " + position.getY() + ", " + position.getZ() + ")");
    			EnvironmentGenerator.addMushroom(getKernel(), position, 10);
    		}
    	  	}
    	}
    	else if (e.getActionCommand().equals("SHOW ALL") || e.getActionCommand().equals("SHOW SIZE")) {
    		// Same effect as the A key; the scroll bars are reset so the new view starts at the
    		// top-left corner.
    		scene.swapViewMode();
			scrollPane.getVerticalScrollBar().setValue(0);
			scrollPane.getHorizontalScrollBar().setValue(0);
    		
    		if (e.getActionCommand().equals("SHOW ALL")) {
    			showAllButton.setText("SHOW SIZE");
    		}
    		else {
    			showAllButton.setText("SHOW ALL");
    		}
    	}
    	else if (e.getActionCommand().equals("PAUSE")){
			getKernel().pause(); 
			// The label is read back from isUnderPause after the call, so it follows the kernel's
			// state rather than flipping on each click.
			pauseButton.setText(getKernel().isUnderPause() ? "PLAY" : "PAUSE");
    	}
    	else if (e.getActionCommand().equals("PLAY")){
			getKernel().pause(); 
			pauseButton.setText(getKernel().isUnderPause() ? "PLAY" : "PAUSE");
    	}
    	else if (e.getActionCommand().equals("STOP")) {
    		// stop is called only when the kernel is not already stopped; the process exits in
    		// both cases.
    		if (!kernel.get().isStopped()) {
    			getKernel().stop(); 
    		}
    		System.exit(0);
    	}
		else if (e.getActionCommand().equals("START")) {
			
			// START disables itself so this branch runs once; PAUSE and ADD become usable from
			// here on.
			startButton.setEnabled(false);
			pauseButton.setEnabled(true);
			addFoodButton.setEnabled(true);

			// Ne lance le noyau que s'il est actuellement arrêté.
			if (getKernel().isStopped()) {
				// Génération de l'environnement virtuel pour le noyau.
				EnvironmentGenerator.generateEnvironment(
						getKernel(),
						sliderCiv.getValue(), 
						sliderNbAg.getValue(), 
						sliderNbSpiders.getValue());
				
				// Redémarage du noyau pour la simulation.
				scene.startDrawing();

				// The world is generated on the event thread with the slider values read at click
				// time, then the kernel runs on its own thread so the window stays responsive
				// during the simulation.
				final Thread launcher = new KernelLauncher(getKernel());
				launcher.start();
				
			}
		}
	}
    
    /**
     * Thread whose only job is to configure and run the given kernel; start is called once, from
     * the START branch.
     */
    private class KernelLauncher extends Thread {
    	
    	final NorsaTra ww;
    	
    	/**
    	 * @param wwToLaunch
    	 */
    	public KernelLauncher(NorsaTra wwToLaunch) {
    		ww = wwToLaunch;
    	}

		@Override
		public void run() {
			// The waiting duration is set before run, since run does not return until the kernel
			// finishes.
			ww.setWaitingDuration(30);
			ww.run();
		}
    	
    }

}
