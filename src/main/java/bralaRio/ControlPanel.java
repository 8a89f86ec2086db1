package bralaRio;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;

/**
 Shows a message and simulation control buttons.
*/

class ControlPanel extends CustomPanel
{
	// unique ids for each button.
	static final int STOP=0;
	static final int RUN=1;
	static final int STEP=2;
	static final int RESET=3;
	static final int CLEAR=4;
	/**
	 * Upper bound of the speed slider and its starting value, so a new panel starts at full speed.
	 */
	static final double MAX_SPEED = 1.;

	// reference to the global substrate object.
	// Used to track some parameters of the current simulation.
	AgentsheetsSubstrate agentsheets;

	private Control stopButton;
	private Control runButton;
	private Control stepButton;
	private Control resetButton;
	private Control clearButton;
	private TextField messageCenter;
	private Slider speedSlider;
	private boolean controlVisible;

/** <i>Constructor.</i>
	Creates control buttons.
	Requires a reference to the global substrate object.
*/
	ControlPanel(AgentsheetsSubstrate as)
	{
		agentsheets = as;

		String imgDir = "bralaRio/";

		// Each control has a lit ("on") and an unlit ("off") image, named by rsc strings relative
		// to the package directory.
		Image stopImageOn =  ResLoader.loadImage( imgDir + rsc.str("21"), as);
		Image stopImageOff = ResLoader.loadImage( imgDir + rsc.str("22"), as);
		Image runImageOn = ResLoader.loadImage( imgDir + rsc.str("23"), as);
		Image runImageOff = ResLoader.loadImage( imgDir + rsc.str("24"), as);
		Image stepImageOn = ResLoader.loadImage( imgDir + rsc.str("29"), as);
		Image stepImageOff = ResLoader.loadImage( imgDir + rsc.str("30"), as);
		Image resetImageOn = ResLoader.loadImage( imgDir + rsc.str("25"), as);
		Image resetImageOff = ResLoader.loadImage( imgDir + rsc.str("26"), as);
		Image clearImageOn = ResLoader.loadImage( imgDir + rsc.str("27"), as);
		Image clearImageOff = ResLoader.loadImage( imgDir + rsc.str("28"), as);

		// make sure the images are loaded
		MediaTracker tracker = new MediaTracker(this);
		// The ids only group the images; waitForAll below waits on both groups alike.
		tracker.addImage(stopImageOn, 0);
		tracker.addImage(stopImageOff, 1);
		tracker.addImage(runImageOn, 0);
		tracker.addImage(runImageOff, 1);
		tracker.addImage(stepImageOn, 0);
		tracker.addImage(stepImageOff, 1);
		tracker.addImage(resetImageOn, 1);
		tracker.addImage(resetImageOff, 1);
		tracker.addImage(clearImageOn, 1);
		tracker.addImage(clearImageOff, 1);
		try
		{
			// Up to 10 rounds. statusAll(true) also starts loading any image not yet started. The
			// loop ends once no image is errored or still loading. After 10 rounds it only logs,
			// and the buttons are built with whatever images loaded.
			int i=0;
			while (i < 10)
			{
				tracker.waitForAll();
				int retval = tracker.statusAll(true);
				if (((retval & MediaTracker.ERRORED) == 0) & ((retval & MediaTracker.LOADING) == 0))
				{
					break;
				}
				i++;
			}
			if (i==10) { System.out.println("died"); }
		}
		catch (InterruptedException e)
		{
			// Interruption is only logged; construction goes on.
			System.out.println("yow" + e);
		}

		messageCenter = new TextField();
		messageCenter.setBackground(Color.white);
		messageCenter.setEditable(false);

		stopButton = new Control(STOP, stopImageOn, stopImageOff, this);
		runButton = new Control(RUN, runImageOn, runImageOff, this);
		stepButton = new Control(STEP, stepImageOn, stepImageOff, this);
		resetButton = new Control(RESET, resetImageOn, resetImageOff, this);
		clearButton = new Control(CLEAR, clearImageOn, clearImageOff, this);
		speedSlider = new Slider(0., MAX_SPEED, MAX_SPEED);

		// Must come after every component above exists, since it adds them to the panel.
		addAndArrangeComponents();
	}

	/**
	 * Each of the message box, the buttons and the speed control can be hidden by a boolean
	 * parameter, and each defaults to shown. Grid: row 0 holds the message across 6 columns. Row 1
	 * holds Stop, Run and Step in columns 0-2, the spacer in column 3, and Reset and Clear in 4-5.
	 */
	private void addAndArrangeComponents()
	{
		AgentsheetsSubstrate as = agentsheets;

		boolean showMessageCtr = as.getBoolParam(Constants.AP_SHOW_MSGBOX, true);
		boolean showButtons    = as.getBoolParam(Constants.AP_SHOW_BUTTONS, true);
		boolean showSpeedControl = as.getBoolParam(Constants.AP_SHOW_SPEED_CTRL, true);

		// False only when all three parts are hidden.
		controlVisible = showMessageCtr || showButtons || showSpeedControl;

		// Layout.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The same constraints object is reused for every add. Each block sets again every field
		// it relies on, because values left over from the block before would otherwise carry into
		// the next add.
		c.gridheight = 1;	// each component uses only one row
		c.insets.top = 5;
		c.insets.bottom = 5;


		// Message center occupies the whole first row.
		if (showMessageCtr)
		{
			// A weight of 100 lets the message field take all the horizontal slack.
			c.gridx = 0; c.gridy = 0; c.gridwidth = 6; c.weightx = 100.0;
			c.fill = c.HORIZONTAL;
			c.insets.left = 5;
			c.insets.right = 5;
			add(messageCenter, c);
		}

		// If no buttons are visible don't use additional space for them.
		if (showButtons)
		{
			c.gridwidth = 1; c.weightx = 0.0;
			c.fill = c.NONE;

			c.gridx = 0; c.gridy = 1;
			c.insets.left = 5;
			c.insets.right = 0;
			add(stopButton, c);
			c.gridx = 1; c.gridy = 1;
			c.insets.left = 0;
			c.insets.right = 0;
			add(runButton, c);
			c.gridx = 2; c.gridy = 1;
			c.insets.left = 0;
			c.insets.right = 0;
			add(stepButton, c);
			c.gridx = 4; c.gridy = 1;
			c.insets.left = 0;
			c.insets.right = 0;
			add(resetButton, c);
			c.gridx = 5; c.gridy = 1;
			c.insets.left = 0;
			c.insets.right = 5;
			add(clearButton, c);
		}

		// The spacer is added even when only buttons are shown. Column 3 then absorbs the extra
		// width and keeps Reset and Clear at the right edge. Without the speed control it is an
		// empty panel.
		if (showButtons || showSpeedControl)
		{
			// Place the slider in the center, taking up the extra space.
			Panel spacerPanel = createSpacerPanel(showSpeedControl);
			c.gridx = 3; c.gridy = 1;
			c.gridwidth = 1; c.weightx = 100.0;
			c.fill = c.HORIZONTAL;
			c.insets.left = 5;
			c.insets.right = 5;
			add(spacerPanel, c);
		}

	}

	/**
	 * Empty panel when the speed control is hidden. Otherwise one row holds a min label, the
	 * slider spanning 2 columns, and a max label.
	 */
	private Panel createSpacerPanel(boolean showSpeedControl)
	{
		Panel p = new CustomPanel();
		if (showSpeedControl)
		{
			p.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.gridheight = 1;
			gbc.weightx = 0.0;
			gbc.fill = gbc.NONE;
			Label minLabel = new Label(rsc.str("44"), Label.CENTER);
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			p.add(minLabel, gbc);
			gbc.gridx = 1;
			gbc.gridwidth = 2;
			p.add(speedSlider, gbc);
			Label maxLabel = new Label(rsc.str("45"), Label.CENTER);
			gbc.gridx = 3;
			gbc.gridwidth = 1;
			p.add(maxLabel, gbc);
		}
		return p;
	}

	boolean isControlVisible()
	{
		return controlVisible;
	}

/** Called if a mouse button is pressed on a respective control.
	Makes sure that the button is lit.
	@param id the identification number of the pressed control.
*/
	public void controlPressed(int id)
	{
		switch (id)
		{
			case STOP:
			{
				// The lit() check comes first because toggle() flips the lit state; toggling
				// without it would unlight an already lit button.
				if (!stopButton.lit()) { stopButton.toggle(); }
				break;
			}
			case RUN:
			{
				if (!runButton.lit()) { runButton.toggle(); }
				break;
			}
			case STEP:
			{
				// Step also lights Run, matching controlClicked, which presses Run for a step.
				if (!stepButton.lit())  { stepButton.toggle(); }
				if (!runButton.lit()) { runButton.toggle(); }
				break;
			}
			case RESET:
			{
				if (!resetButton.lit()) { resetButton.toggle(); }
				break;
			}
			case CLEAR:
			{
				if (!clearButton.lit()) { clearButton.toggle(); }
				break;
			}
		}
	}

/** Called if the mouse cursor is moved out of a control.
	If it is currently lit and not pressed then it is just toggled.
	@param id the identification number of the control.
*/
	public void controlLeft(int id)
	{
		// A pressed button stays lit when the cursor leaves; only a hover-lit button goes dark.
		switch (id)
		{
			// all the following controls are, if currently lit and not pressed, toggled.
			case STOP:
			{
				if (stopButton.lit() && !stopButton.pressed()) { stopButton.toggle(); }
				break;
			}
			case RUN:
			{
				if (runButton.lit() && !runButton.pressed()) { runButton.toggle(); }
				break;
			}
			case STEP:
			{
				if (stepButton.lit() && !stepButton.pressed()) { stepButton.toggle(); }
				if (runButton.lit() && !runButton.pressed()) { runButton.toggle(); }
				break;
			}
			case RESET:
			{
				if (resetButton.lit() && !resetButton.pressed()) { resetButton.toggle(); }
				break;
			}
			case CLEAR:
			{
				if (clearButton.lit() && !clearButton.pressed()) { clearButton.toggle(); }
				break;
			}
		}
	}

/** Called if the mouse button is released on a displayed control.
	Starts the appropriate action and depresses.
	Requires a reference to the worksheet or substrate.
	@param id the identification number of the clicked control.
*/
	public void controlClicked(int id)
	{
		// in case an error message is still wandering around; cleared before the action, so what
		// the action writes (an agent's words, an error) stays
		clearMessage();

		// Each action runs only while its button is still lit, so a press dragged off the control
		// (unlit by controlLeft) does nothing.
		switch (id)
		{
			// press the "Stop" button, depress "Run" and "Step"
			// and stop the simulation.
			case STOP:
			{
				if (stopButton.lit())
				{
					stopButton.press();
					// Toggle and then depress, so the other buttons are both unlit and released.
					if (runButton.pressed()) { runButton.toggle(); runButton.depress(); }
					if (stepButton.pressed()) { stepButton.toggle(); stepButton.depress(); }
					agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOP);
				}
				break;
			}
			// depress the "Stop" and "Step" buttons
			// and press the "Run" button.
			case RUN:
			{
				if (runButton.lit())
				{
					runButton.press();
					if (stopButton.pressed()) { stopButton.toggle(); stopButton.depress(); }
					if (stepButton.pressed()) { stepButton.toggle(); stepButton.depress(); }
					agentsheets.worksheet.startSimulation();
				}
				break;
			}
			// depress the "Stop" button and press "Step" and "Run".
			case STEP:
			{
				if (stepButton.lit())
				{
					stepButton.press();
					if (stopButton.pressed()) { stopButton.toggle(); stopButton.depress(); }
					// Run stays lit and pressed during a step until endStep releases it.
					if (!runButton.lit()) { runButton.toggle(); }
					runButton.press();
					agentsheets.worksheet.stepSimulation();
				}
				break;
			}
			// depress "Run" and "Step", press the reset button,
			// stop the simulation and fire the reset action.
			case RESET:
			{
				if (resetButton.lit())
				{
					resetButton.press();
					if (runButton.pressed()) { runButton.toggle(); runButton.depress(); }
					if (stepButton.pressed()) { stepButton.toggle(); stepButton.depress(); }
					agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOPWITHRESET);
					// The simulation is stopped before the reset action is fired.
					agentsheets.fireResetAction();
				}
				break;
			}
			// same as for Reset, but with Clear and without a reset action
			case CLEAR:
			{
				if (clearButton.lit())
				{
					clearButton.press();
					if (runButton.pressed()) { runButton.toggle(); runButton.depress(); }
					if (stepButton.pressed()) { stepButton.toggle(); stepButton.depress(); }
					agentsheets.worksheet.stopSimulation(AgentsheetsWorksheet.STOPWITHCLEAR);
				}
				break;
			}
		}
	}

/** Called if a clear action is successfully finished.
	Makes sure that the "Clear" button is depressed and a "Stop" button pressed.
*/
	public void endClear()
	{
		// Reset and Clear leave Stop released; endReset and endClear press it once the action has
		// finished.
		if (clearButton.lit()) { clearButton.toggle(); }
		clearButton.depress();
		if (!stopButton.pressed()) { stopButton.toggle(); stopButton.press(); }
	}

/** Called if a reset action is successfully finished.
	Makes sure that the "Reset" button is depressed and a "Stop" button pressed.
*/
	public void endReset()
	{
		if (resetButton.lit()) { resetButton.toggle(); }
		resetButton.depress();
		if (!stopButton.pressed()) { stopButton.toggle(); stopButton.press(); }
	}

/** Called when a simulation step has finished.
	Resumes a "Stop" state.
*/
	public void endStep()
	{
		if (runButton.pressed()) { runButton.toggle(); runButton.depress(); }
		if (!stopButton.pressed()) { stopButton.toggle(); stopButton.press(); }
		if (stepButton.pressed()) { stepButton.toggle(); stepButton.depress(); }
	}

/** Display a (non-error) message.
	The message box may not be visible.
*/
	public void writeMessage(String message)
	{
		// The color is set on every write because writeErrorMessage leaves it red.
		messageCenter.setForeground(Color.black);
		messageCenter.setText(message);
    }

/** Display an error message.
*/
	public void writeErrorMessage(String message)
	{
		messageCenter.setForeground(Color.red);
		messageCenter.setText(message);
	}

	public void clearMessage()
	{
		messageCenter.setText(" ");
	}

	public double getSimulationSpeed()
	{
		return speedSlider.getValue();
	}

}
